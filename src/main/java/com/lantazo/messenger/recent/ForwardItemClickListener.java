/*
 * Row click handler for the forward lists. An item with unread-count value 20 takes the friend
 * path, which starts with an access check. Any other value takes the group path, which first
 * checks the member counts. When a chat message is being forwarded, a click toggles the row in the
 * shared selection and refuses chats already picked in another tab. Otherwise it opens a confirm
 * dialog whose confirm listener does the forward.
 */
package com.lantazo.messenger.recent;

import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class ForwardItemClickListener implements View.OnClickListener {

    final ForwardListAdapter adapter;
    final ChatItem item;
    final long userId;
    final SearchViewHolder holder;
    final int position;

    ForwardItemClickListener(ForwardListAdapter adapter, ChatItem item, long userId, SearchViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.userId = userId;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (item.getUnreadCount()) {
            case 20: {

                ChatAccessChecker chatAccessChecker = new ChatAccessChecker(adapter.activity);
                // A true result from the access check ends the click with no selection change and
                // no dialog.
                if (chatAccessChecker.checkChatAccess(userId, holder.userName.getText().toString())) {
                    return;
                }
                // Toggling needs the forwarded message; the other forward types go to the dialog
                // instead.
                if (adapter.messageType == ChatConstants.stateOne && adapter.selectedGroupMessage != null) {
                    // setSelected must run before updateSelection, which reads isSelected to
                    // decide whether to add or remove the chat.
                    if (item.isSelected()) {
                        item.setSelected(false);
                        adapter.notifyItemChanged(position);
                        adapter.updateSelection(item);
                    } else {
                        // The cast needs the adapter's activity to be a ChatForwardActivity. Its
                        // isSelected compares chat ids, so a chat already picked in one tab is
                        // refused with a toast when picked again in another.
                        if (((ChatForwardActivity) adapter.activity).isSelected(item.getChatId())) {
                            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
                        } else {
                            item.setSelected(true);
                            adapter.notifyItemChanged(position);
                            adapter.updateSelection(item);
                        }
                    }
                } else {

                    Logger.debug("SINGLE_FRIEND_MESSSAGE_TYPE", adapter.messageType + "      " + String.valueOf(adapter.selectedGroupMessage));
                    MediaHelper.showConfirmDialog(adapter.activity, holder.userName.getText().toString(), new EmptyClickListener(this), new ForwardFriendClickListener(this));
                }
                break;
            }

            default: {
                GroupChatDao groupChatDao = new GroupChatDao();
                // A group reporting one member is refused before the member table is counted.
                GroupInfo group = groupChatDao.getTag(item.getChatId());
                if (group.getMemberCount() == 1) {
                    Toast.makeText(adapter.activity.getApplicationContext(), adapter.activity.getResources().getString(R.string.group_left), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored members are counted next: fewer than 2 shows the minimum-member
                // toast, so a group needs at least 2 to be chosen.
                if (groupChatDao.countMembers(item.getChatId()) < 2) {
                    Toast.makeText(adapter.activity.getApplicationContext(), adapter.activity.getResources().getString(R.string.group_minimum_member), Toast.LENGTH_SHORT).show();
                } else {
                    if (adapter.messageType == ChatConstants.stateOne && adapter.selectedGroupMessage != null) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                            adapter.notifyItemChanged(position);
                            adapter.updateSelection(item);
                        } else {
                            if (((ChatForwardActivity) adapter.activity).isSelected(item.getChatId())) {
                                Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
                            } else {
                                item.setSelected(true);
                                adapter.notifyItemChanged(position);
                                adapter.updateSelection(item);
                            }
                        }

                    } else {
                        // The group dialog pairs NoOpClickListener with ForwardGroupClickListener,
                        // in the same shape as the friend case.
                        MediaHelper.showConfirmDialog(adapter.activity, holder.userName.getText().toString(), new NoOpClickListener(this), new ForwardGroupClickListener(this));
                    }

                }
                break;
            }

        }

    }
}
