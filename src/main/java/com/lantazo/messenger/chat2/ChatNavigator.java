/*
 * Opens single and group chat screens in two ways: as activities started with a slide transition,
 * or as fragments carrying the same values in a Bundle. It also shows a dialog listing a group's
 * members. Single chats use the keys friendId, contactName, is_special and is_comesfrom_push, and
 * group chats use tid and is_comesfrom_push. The forward and message variants add the chat type
 * and the original message under ChatConstants keys. Every method is static and the class holds no
 * state.
 */
package com.lantazo.messenger.chat2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.adapter.DialogFriendListAdapter;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class ChatNavigator {



    public static void startSingleFriendChat(Activity activity, long adapterFriendId, String friendFullName, boolean isSftSpecial, boolean isComesFromPush) {
        // A null activity or a friend id of 0 makes this a no-op. CLEAR_TOP makes an existing chat
        // activity in the task come forward, closing the activities above it.
        if (activity != null && adapterFriendId != 0) {
            Intent chatIntent = new Intent(activity, SingleFriendChatActivity.class);
            chatIntent.putExtra("friendId", adapterFriendId);
            chatIntent.putExtra("contactName", friendFullName);
            chatIntent.putExtra("is_special", isSftSpecial);
            chatIntent.putExtra("is_comesfrom_push", isComesFromPush);
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(chatIntent);
            // The transition is set right after startActivity so that it applies to this launch.
            activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }

    }

    /**
     * Always returns a new fragment. With a null activity or a friend id of 0 it carries no
     * arguments, so the fragment receives no friend data.
     */
    public static SingleFriendChatFragment createSingleFriendChatFragment(Activity activity, long adapterFriendId, String friendFullName, boolean isSftSpecial, boolean isComesFromPush) {
        SingleFriendChatFragment chatFragment = new SingleFriendChatFragment();

        if (activity != null && adapterFriendId != 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("friendId", adapterFriendId);
            bundle.putString("contactName", friendFullName);
            bundle.putBoolean("is_special", isSftSpecial);
            bundle.putBoolean("is_comesfrom_push", isComesFromPush);
            chatFragment.setArguments(bundle);

        }

        return chatFragment;
    }

    /**
     * Same as createSingleFriendChatFragment, plus the chat type and the message, which is stored
     * with putSerializable under ChatConstants keys.
     */
    public static SingleFriendChatFragment createSingleFriendChatFragmentWithMessage(Activity activity, long adapterFriendId, String friendFullName, boolean isSftSpecial, boolean isComesFromPush, int chatTypeFrom, com.lantazo.messenger.model.ChatMessage chatMessage) {
        SingleFriendChatFragment chatFragment = new SingleFriendChatFragment();
        if (activity != null && adapterFriendId != 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("friendId", adapterFriendId);
            bundle.putString("contactName", friendFullName);
            bundle.putBoolean("is_special", isSftSpecial);
            bundle.putBoolean("is_comesfrom_push", isComesFromPush);
            bundle.putInt(ChatConstants.chatTypeFromKey,chatTypeFrom);
            bundle.putSerializable(ChatConstants.chatMessageDtoName,chatMessage);
            chatFragment.setArguments(bundle);

        }

        return chatFragment;
    }
    public static void startSingleFriendChatForForward(Activity activity, long adapterFriendId, String friendFullName, boolean isSftSpecial, boolean isComesFromPush, int chatTypeFrom, com.lantazo.messenger.model.ChatMessage originalMessage) {

        // The isTablet resource chooses the path. On tablets nothing is started here: the values
        // go into a plain Intent, with single_chat set to true, which is dispatched to
        // ActivityRegistry under code 1030. On this path the activity and friend id are not
        // checked.
        if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {

            Logger.log("GALLERY_IMAGE", "startSingleFriendChatActivityForForward----" + adapterFriendId);

            Intent intent = new Intent();
            intent.putExtra("single_chat", true);
            intent.putExtra("friendId", adapterFriendId);
            intent.putExtra("contactName", friendFullName);
            intent.putExtra("is_special", isSftSpecial);
            intent.putExtra("is_comesfrom_push", isComesFromPush);
            intent.putExtra(ChatConstants.chatTypeFromKey, chatTypeFrom);
            intent.putExtra(ChatConstants.chatMessageDtoName, originalMessage);

            ActivityRegistry.getInstance().dispatch(1030, intent);

        } else {

            // On phones the guard and flags match startSingleFriendChat, with the chat type and
            // original message added as extras.
            if (activity != null && adapterFriendId != 0) {
                Intent chatIntent = new Intent(activity, SingleFriendChatActivity.class);
                chatIntent.putExtra("friendId", adapterFriendId);
                chatIntent.putExtra("contactName", friendFullName);
                chatIntent.putExtra("is_special", isSftSpecial);
                chatIntent.putExtra("is_comesfrom_push", isComesFromPush);
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                chatIntent.putExtra(ChatConstants.chatTypeFromKey, chatTypeFrom);
                chatIntent.putExtra(ChatConstants.chatMessageDtoName, originalMessage);
                activity.startActivity(chatIntent);
                activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
            }
        }
    }


    /**
     * Unlike the single chat methods there is no null or zero check, so a null activity fails at
     * startActivity. NEW_TASK is combined with CLEAR_TOP here.
     */
    public static void startGroupChat(Activity activity, long tId, boolean isComesFromPush) {
        Intent chatIntent = new Intent(activity, GroupChatActivity.class);
        chatIntent.putExtra("tid", tId);
        chatIntent.putExtra("is_comesfrom_push", isComesFromPush);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(chatIntent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    /**
     * Forward form of startGroupChat: same flags and keys, plus the chat type and original
     * message.
     */
    public static void startGroupChatForForward(Activity activity, long tId, boolean isComesFromPush, int chatTypeFrom, com.lantazo.messenger.model.ChatMessage originalMessage) {
        Intent chatIntent = new Intent(activity, GroupChatActivity.class);
        chatIntent.putExtra("tid", tId);
        chatIntent.putExtra("is_comesfrom_push", isComesFromPush);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        chatIntent.putExtra(ChatConstants.chatTypeFromKey, chatTypeFrom);
        chatIntent.putExtra(ChatConstants.chatMessageDtoName, originalMessage);
        activity.startActivity(chatIntent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    /**
     * Returns a fragment with no arguments when the activity is null or tId is 0. Otherwise the
     * bundle holds tid and the push flag.
     */
    public static GroupChatFragment createGroupChatFragment(Activity activity, long tId, boolean isComesFromPush) {
        GroupChatFragment chatFragment = new GroupChatFragment();
        if (activity != null && tId != 0) {
            Logger.log("onFakeLogGenerate", "tId:" + tId);
            Bundle bundle = new Bundle();
            bundle.putLong("tid", tId);
            bundle.putBoolean("is_comesfrom_push", isComesFromPush);
            chatFragment.setArguments(bundle);
        }
        return chatFragment;
    }

    /**
     * Passes name and startMessage under JsonKeys.nameKey and JsonKeys.valueKey, and always sets
     * is_comesfrom_push to true.
     */
    public static GroupChatFragment createGroupChatFragmentWithNames(Activity activity, long tId,String name,String startMessage) {
        GroupChatFragment chatFragment = new GroupChatFragment();
        if (activity != null && tId != 0) {
            Logger.log("onFakeLogGenerate", "tId:" + tId);
            Bundle bundle = new Bundle();
            bundle.putLong("tid", tId);
            bundle.putBoolean("is_comesfrom_push", true);
            bundle.putString(JsonKeys.nameKey,name);
            bundle.putString(JsonKeys.valueKey,startMessage);
            chatFragment.setArguments(bundle);
        }
        return chatFragment;
    }


    /**
     * Shows the dialog first, then loads the group's members from GroupChatDao on the calling
     * thread. The members are converted to Profile rows with ChatUtils.buildContactList and bound
     * to the list, and type sets the adapter's action mode. The dialog closes on back or through
     * the close icon's DialogDismissListener.
     */
    public static void showGroupFriendListDialog(Activity activity, long tId, int type, String dialogTitle) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.group_friendlist_dialog);
        dialog.show();
        GroupChatDao groupChatDao = new GroupChatDao();
        ArrayList<MemberDTO> groupTempFriendList = groupChatDao.getMembers(tId);
        ArrayList<Profile> adapterFriendList = ChatUtils.buildContactList(groupTempFriendList);

        ListView friendList = (ListView) dialog.findViewById(R.id.group_friend_listView);
        DialogFriendListAdapter adapter = new DialogFriendListAdapter(adapterFriendList, activity);
        adapter.setActionMode(type);
        friendList.setAdapter(adapter);

        TextView dialogTitleText = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitleText.setText(dialogTitle);

        ImageView close = (ImageView) dialog.findViewById(R.id.im_close);
        close.setOnClickListener(new DialogDismissListener(dialog));

    }


}
