/*
 * Serializable set of four int interval values, per the existing comment, named index,
 * notification, fans and notice. Each defaults to 0 until its setter runs. The units are not
 * stated anywhere in the class.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

public class DefaultLoop implements Serializable {

    private static final long serialVersionUID = 1L;

    // values 循环时间间隔
    private int index;
    private int notification;
    private int fans;
    private int notice;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

}
