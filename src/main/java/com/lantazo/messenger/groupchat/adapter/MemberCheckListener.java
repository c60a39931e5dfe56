/*
 * Handles a member row's checkbox. Members in the adapter's original id list stay checked. Others
 * are added to or removed from the selection and reported to the selection listener.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.widget.CompoundButton;

class MemberCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MemberListAdapter adapter;

	MemberCheckListener(MemberListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The row position comes from the checkbox tag set in getView.
		int position = (int) buttonView.getTag();
		if (adapter.originalIds.contains(adapter.members.get(position).getUserTableId())) {
			// Forces the stored state back to true and redraws, so an original member's box checks
			// itself again.
			adapter.checkStates.remove(position);
			adapter.checkStates.add(position, true);
			adapter.notifyDataSetChanged();
		} else {
			if (adapter.selectedIds.contains(adapter.members.get(position).getUserTableId())) {
				if (!isChecked) {
					adapter.selectedIds.remove(adapter.members.get(position).getUserTableId());
					int selectedMemberIndex = adapter.selectedMembers.indexOf(adapter.members.get(position));
					// The index passed to the listener points at a neighbour that remains. For
					// example, removing index 2 of three items reports index 1, while removing
					// index 0 of a single item reports 0.
					if(selectedMemberIndex == adapter.selectedMembers.size()-1 && selectedMemberIndex != 0) {
						selectedMemberIndex--;
					}
					adapter.selectedMembers.remove(adapter.members.get(position));
					if(adapter.selectionListener != null) {
						adapter.selectionListener.onItemsLoaded(adapter.selectedMembers, selectedMemberIndex);
					}
				}
			} else {
				if (isChecked) {
					adapter.selectedIds.add(adapter.members.get(position).getUserTableId());
					adapter.selectedMembers.add(adapter.members.get(position));
					if(adapter.selectionListener != null) {
						adapter.selectionListener.onItemsLoaded(adapter.selectedMembers, adapter.selectedMembers.size()-1);
					}
				}
			}

			adapter.checkStates.remove(position);
			adapter.checkStates.add(position, isChecked);
			adapter.notifyDataSetChanged();
		}

		adapter.activity.updateMemberCount(adapter.getSelectedCount());
	}
}
