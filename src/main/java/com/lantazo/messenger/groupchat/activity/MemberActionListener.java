/*
 * Dialog click handler for one group member. It compares the clicked value with menu item ids and
 * calls the matching settings-activity action: open the profile, remove or add admin status, or
 * remove the member from the group. A value that matches no case is ignored.
 */
package com.lantazo.messenger.groupchat.activity;

import android.content.DialogInterface;

import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;

class MemberActionListener
implements DialogInterface.OnClickListener {
    final GroupChatSettingsActivity activity;
    final Profile member;

    MemberActionListener(GroupChatSettingsActivity groupChatSettingsActivity, Profile profile) {
        this.activity = groupChatSettingsActivity;
        this.member = profile;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n2) {
        switch (n2) {
            case R.id.view_profile: {
                this.activity.openProfile(this.member);
                break;
            }
            case R.id.remove_from_admin: {
                this.activity.removeFromAdmin(this.member);
                break;
            }
            case R.id.add_as_admin: {
                this.activity.makeAdmin(this.member);
                break;
            }
            case R.id.remove_from_chat: {
                this.activity.removeMemberFromGroup(this.member);
                break;
            }
            default:
                break;
        }
    }
}
