/*
 * Hosts a group chat fragment for the thread id in the tid extra and lets that fragment decide
 * whether a back press may leave the screen. When the intent is flagged as coming from a push, the
 * group name and photo from the extras are also passed to the fragment.
 */
package com.lantazo.messenger.groupchat.activity;

import android.os.Bundle;

import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

public class GroupChatActivity
extends android.support.v7.app.AppCompatActivity {
    private GroupChatFragment groupChatFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_group_chat);
        // A missing tid extra gives 0.
        long threadId = this.getIntent().getLongExtra("tid", 0L);
        if (this.getIntent().getBooleanExtra("is_comesfrom_push", false)) {
            this.groupChatFragment = ChatNavigator.createGroupChatFragmentWithNames(this, threadId, this.getIntent().getExtras().getString(JsonKeys.GROUP_NAME), this.getIntent().getExtras().getString(JsonKeys.GROUP_PHOTO));
            this.getSupportFragmentManager().beginTransaction().replace(R.id.groupchat_framelayout, this.groupChatFragment, "group").commit();
        } else {
            this.groupChatFragment = ChatNavigator.createGroupChatFragment(this, threadId, false);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.groupchat_framelayout, this.groupChatFragment, "group").commit();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug("Keyboard_Operate", "onBackPressed>>groupchat");
        // Only a true result from the fragment lets the default back handling run; otherwise the
        // press ends here.
        if (this.groupChatFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }
}
