/*
 * A system notice with title, content, picture and a link, where link_value is read according to
 * link_type; all fields are read-only.
 */
package com.galtenia.android.sdk.pojo;

/**
 * A system notice; created_at is ready to show.
 */
public class NoticeInfo {

	private String title;
	private String content;
	private String created_at;
	private String pic;
	private String link_type;
	private String link_value;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getPic() {
		return pic;
	}

	public String getLink_type() {
		return link_type;
	}

	public String getLink_value() {
		return link_value;
	}
}
