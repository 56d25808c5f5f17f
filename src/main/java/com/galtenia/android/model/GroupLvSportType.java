/*
 * Row model for a grouped list. Each instance carries an item level, a group name and two
 * SportType slots, all set through plain setters with no checks.
 */
package com.galtenia.android.model;

import com.galtenia.android.sdk.pojo.SportType;

public class GroupLvSportType {
    
    /**
     * Constants for itemLevel; setItemLevel accepts any int, so callers must pass one of these
     * themselves.
     */
    public static final int ITEM_LEVEL_0 = 0;
    public static final int ITEM_LEVEL_1 = 1;
    
    /**
     * Defaults to 0, which equals ITEM_LEVEL_0, until setItemLevel is called.
     */
    private int itemLevel;
    private String groupName;
    /**
     * Either slot stays null until its setter runs.
     */
    private SportType sportType1;
    private SportType sportType2;
    
    /**
     * @return the itemLevel
     */
    public int getItemLevel() {
        return itemLevel;
    }
    /**
     * @param itemLevel the itemLevel to set
     */
    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }
    
    
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public SportType getSportType1() {
        return sportType1;
    }
    public void setSportType1(SportType sportType1) {
        this.sportType1 = sportType1;
    }
    public SportType getSportType2() {
        return sportType2;
    }
    public void setSportType2(SportType sportType2) {
        this.sportType2 = sportType2;
    }

}
