/*
 * Holds one feed as the server returns it, nesting author, sport type, picture, picture tags,
 * topic tags, liked users, comments and video. Most fields are read-only; only id, liked,
 * like_count, liked_users and comments have setters, so like state and the comment preview can be
 * changed in place. It is Serializable, so every type it holds must stay Serializable too, or
 * writing it fails.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feed: cat 0 text, 1 picture, 2 multi-picture, 3 video; flag 1 marks a subscription-list item.
 * liked is the current user's like state.
 */
public class FeedDetail implements Serializable {

	private int id;
	private int cat;
	private int flag;
	private String content;
	/**
	 * A String here, unlike the int seconds in FeedComment, so it cannot be compared numerically
	 * without parsing.
	 */
	private String created_at;
	private SportType type;
	private FeedUserInfo user;
	private Pic pic;
	/**
	 * pic_width and pic_height describe pic, so a view can size itself before the image loads:
	 * 640x480 shown 320 px wide gives a 240 px tall slot.
	 */
	private int pic_width;
	private int pic_height;
	private ArrayList<PicTag> pic_tags;
	private ArrayList<FeedTag> tags;
	/**
	 * liked and like_count are set separately: setLiked(true) does not raise like_count, so both
	 * must be set together.
	 */
	private boolean liked;
	private int like_count;
	private ArrayList<LikedUser> liked_users;
	private int comment_count;
	private ArrayList<FeedComment> comments;
	private FeedVideo video;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCat() {
		return cat;
	}

	public int getFlag() {
		return flag;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public SportType getType() {
		return type;
	}

	public FeedUserInfo getUser() {
		return user;
	}

	public Pic getPic() {
		return pic;
	}

	public int getPic_width() {
		return pic_width;
	}

	public int getPic_height() {
		return pic_height;
	}

	public ArrayList<PicTag> getPic_tags() {
		return pic_tags;
	}

	public ArrayList<FeedTag> getTags() {
		return tags;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public ArrayList<LikedUser> getLiked_users() {
		return liked_users;
	}

	public void setLiked_users(ArrayList<LikedUser> liked_users) {
		this.liked_users = liked_users;
	}

	public int getComment_count() {
		return comment_count;
	}

	public ArrayList<FeedComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<FeedComment> comments) {
		this.comments = comments;
	}

	public FeedVideo getVideo() {
		return video;
	}

	/**
	 * The feed picture: url the full picture, url_small the thumbnail.
	 */
	public static class Pic implements Serializable {

		private String url;
		private String url_small;

		public String getUrl() {
			return url;
		}

		public String getUrl_small() {
			return url_small;
		}
	}
}
