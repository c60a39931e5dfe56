package com.lantazo.contacts2;

import java.io.Serializable;
import java.util.ArrayList;

import com.lantazo.model.FeedItem;

/**
 * Serializable wrapper for the Bundle; it keeps a copy of the given list, so that the caller's
 * later changes to its list (a search refreshed, a person removed) do not reach the card's pager.
 */
public class ProfileListHolder implements Serializable {

	private ArrayList<FeedItem> profileList;

	ProfileListHolder(ArrayList<FeedItem> profileList) {
		this.profileList = new ArrayList<FeedItem>(profileList);
	}

	public ArrayList<FeedItem> getProfiles() {
		return profileList;
	}

}
