/*
 * Personal data of a profile: sex as an int; birthday, age, height and weight as strings; and a
 * UserPrivacy saying which of them others may see. Every field has a setter, so the data can be
 * edited in place.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * Personal data of a profile; sex 1 is male.
 */
public class UserInfoData implements Serializable {

	private int sex;
	/**
	 * age is stored as its own string, not derived from birthday, so setting one leaves the other
	 * unchanged.
	 */
	private String birthday;
	private String age;
	private String height;
	private String weight;
	private UserPrivacy privacy;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public UserPrivacy getPrivacy() {
		return privacy;
	}

	public void setPrivacy(UserPrivacy privacy) {
		this.privacy = privacy;
	}
}
