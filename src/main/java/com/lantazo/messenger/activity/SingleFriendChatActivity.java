/*
 * Hosts the one-to-one chat fragment for the friend id from the intent. Other code can close the
 * chat through a static reference to the live instance. When the screen is opened from a call
 * notification, it also dismisses that notification and drops its cached entry.
 */
package com.lantazo.messenger.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.notification.CallNotificationService;
import com.lantazo.voicecall.session.CallUtils;

public class SingleFriendChatActivity extends AppCompatActivity
{
    private SingleFriendChatFragment chatFragment;
    private static SingleFriendChatActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_singlefriend_chat);
        // A missing extra gives friend id 0.
        long friendId = getIntent().getLongExtra("friendId", 0L);
        chatFragment = ChatNavigator.createSingleFriendChatFragment(this, friendId, getIntent().getStringExtra("contactName"), false, getIntent().getBooleanExtra("is_comesfrom_push", false));
        getSupportFragmentManager().beginTransaction().replace(R.id.singlechat_framelayout, chatFragment, "single").commit();
        if (getIntent().hasExtra(CallNotificationService.messageFromNotiServiceKey)) {
            // The long id is cut to int before the offset is added; friend id 1000 gives
            // notification id 1374, which is used both to cancel the notification and to remove
            // the cache entry.
            int notificationId = (int) friendId + 374;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
            CallUtils.getCacheMap().remove(Integer.valueOf(notificationId));
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("Keyboard_Operate", "onBackPressed>>singlechat");
        // The screen is left only when the fragment's handleBack returns true; otherwise the
        // fragment has used the back press itself.
        if (chatFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference stops finishChat from calling finish on a destroyed activity.
        instance = null;
    }

    public static void finishChat() {
        if (instance != null) {
            instance.finish();
        }
    }
}
