package com.lantazo.contacts2;

import java.io.Serializable;
import java.util.ArrayList;

import com.lantazo.model.FeedItem;

/**
 * Serializable wrapper for the Bundle; it keeps the given list itself without copying it.
 */
public class ProfileListHolder implements Serializable {

	private ArrayList<FeedItem> profileList;

	ProfileListHolder(ArrayList<FeedItem> profileList) {
		this.profileList = profileList;
	}

	public ArrayList<FeedItem> getProfiles() {
		return profileList;
	}

}
