/*
 * Serializable container of three lists: big and small DiscoveryEvent lists and a DiscoveryTags
 * list. It declares no serialVersionUID, so one is computed from the class shape and changes when
 * members change. Serializing succeeds only if the list elements are Serializable.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class DiscoveryData implements Serializable {

	private ArrayList<DiscoveryEvent> big;
	private ArrayList<DiscoveryEvent> small;
	private ArrayList<DiscoveryTags> tags;

	public ArrayList<DiscoveryEvent> getBig() {
		return big;
	}

	public void setBig(ArrayList<DiscoveryEvent> big) {
		this.big = big;
	}

	public ArrayList<DiscoveryEvent> getSmall() {
		return small;
	}

	public void setSmall(ArrayList<DiscoveryEvent> small) {
		this.small = small;
	}

	public ArrayList<DiscoveryTags> getTags() {
		return tags;
	}

	public void setTags(ArrayList<DiscoveryTags> tags) {
		this.tags = tags;
	}

}
