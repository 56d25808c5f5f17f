package com.galtenia.android.sdk.pojo;

/**
 * A recommended user: the same fields as a user in a user list; feeds holds none or at least three
 * feeds.
 */
public class RecommendFriend extends RelationUserInfo {
}
