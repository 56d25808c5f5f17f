/*
 * Stand-in for the Umeng analytics SDK's Gender (not the SDK).
 */
package com.umeng.analytics;

public enum Gender {
    Male, Female
}
