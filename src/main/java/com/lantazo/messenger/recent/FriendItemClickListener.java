/*
 * Handles a tap on a row in the friend search list. It first runs the chat-access check, which
 * shows its own dialog or toast and ends the tap when the friend is blocked. In multi-select mode
 * it toggles the row's checked flag and updates the send bar; otherwise it asks for confirmation
 * before forwarding to that one friend.
 */
package com.lantazo.messenger.recent;

import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class FriendItemClickListener implements View.OnClickListener {
    final SearchFriendAdapter adapter;

    final Profile friend;

    final FeedItem item;
    /**
     * Adapter position captured at bind time, used to redraw just this row.
     */
    final int position;

    FriendItemClickListener(SearchFriendAdapter searchFriendAdapter, Profile friend, FeedItem feedItem, int position) {
        this.adapter = searchFriendAdapter;
        this.friend = friend;
        this.item = feedItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ChatAccessChecker cac = new ChatAccessChecker(adapter.fragment.activity);
        // checkChatAccess returns true when blocked, so a blocked friend gets the checker's
        // message and no selection change or dialog.
        if (!cac.checkChatAccess(this.friend.getUserTableId(), this.friend.getTrimmedFirstName())) {//check block access
            // Multi-select needs both mode stateOne and the listener that
            // setGroupSelectionListener stores.
            if (adapter.fragment.mode == ChatConstants.stateOne && this.adapter.fragment.listener != null) {
                if (item.isChecked()) {
                    item.setChecked(false);
                    adapter.notifyItemChanged(this.position);
                    adapter.updateSelection(item);
                } else {
                    // Checking is refused with a toast when the activity already holds this user
                    // id as a selection; unchecking is always allowed.
                    if (((ChatForwardActivity) adapter.fragment.activity).isSelected(this.friend.getUserTableId())) {
                        Toast.makeText(App.getAppContext(), adapter.fragment.getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        item.setChecked(true);
                        adapter.notifyItemChanged(this.position);
                        adapter.updateSelection(item);
                    }
                }
            } else {
                // Cancel does nothing; the confirm listener gets this object to reach the friend
                // and the adapter.
                MediaHelper.showConfirmDialog(this.adapter.fragment.activity, this.friend.getTrimmedFirstName(), new DialogNoOpClickListener(this), new ChatForwardClickListener(this));
            }
        }
    }
}
