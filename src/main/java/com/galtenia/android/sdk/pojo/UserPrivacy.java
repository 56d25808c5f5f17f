/*
 * Visibility flags; only im has a setter, so sex and age stay as parsed.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * Which personal data others may see (1 visible).
 */
public class UserPrivacy implements Serializable {

	private int sex;
	private int age;
	private int im;

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public int getIm() {
		return im;
	}

	public void setIm(int im) {
		this.im = im;
	}
}
