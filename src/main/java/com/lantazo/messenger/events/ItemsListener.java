/*
 * Receives a list of Profile items loaded for an action code.
 */
package com.lantazo.messenger.events;

import com.lantazo.model.Profile;

import java.util.ArrayList;

public interface ItemsListener {
	
	public void onItemsLoaded(ArrayList<Profile> list, int actn);

}
