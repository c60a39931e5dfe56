package com.lantazo.messenger.listener;

import com.lantazo.messenger.events.ItemsListener;
import com.lantazo.model.Profile;

import java.util.ArrayList;

/**
 * Told when the set of members picked for a group changes: the selected profiles and the index of
 * the one just changed. MemberListAdapter reports through ItemsListener, which this hands on.
 */
public interface MemberSelectionListener extends ItemsListener {

	void onSelectionChanged(ArrayList<Profile> selected, int position);

	@Override
	default void onItemsLoaded(ArrayList<Profile> list, int position) {
		onSelectionChanged(list, position);
	}
}
