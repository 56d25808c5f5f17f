package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A banner of the discovery page; link_type "tag", "web" or "feed" says what link_value is.
 */
public class DiscoveryEvent implements Serializable {

	private String name;
	private String desc;
	private String pic;
	private String link_type;
	/**
	 * link_value is a String even when link_type names a tag or feed, so parse it before use.
	 */
	private String link_value;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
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
