/*
 * Decides whether the user may open a chat with a given person and, if not, tells them why.
 * checkChatAccess gathers block flags from ChatSmsDatabase, the pending ids in MessageCache, a
 * FeedPrefs setting and the session profile, then shows one of three things: an anonymous-chat
 * dialog, an unblock dialog or a toast. The dialog buttons are listener objects holding this
 * checker; the unblock one calls back into blockOrUnblock, which sends a batch request to the auth
 * server for friends and a block or unblock packet through ChatManager for everyone else. The
 * activity given to the constructor hosts the dialogs.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

public class ChatAccessChecker {

    /**
     * Host for the two-button dialogs; string resources and toasts use the application context
     * instead.
     */
    private Activity activity;

    public ChatAccessChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Check chat access for a user
     *
     * @return True if Blocked
     */
    public boolean checkChatAccess(long userId, String name) {

        boolean isBlockedByUser = ChatSmsDatabase.getInstance().isBlockedByUser(userId);
        // A pending id in MessageCache counts as blocked by the friend even when the database flag
        // is not set.
        boolean isBlockedByFriend = MessageCache.getInstance().getPendingIds().contains(userId) || ChatSmsDatabase.getInstance().isBlockedByFriend(userId);
        // Any stored value other than 1 means anonymous chats are blocked; with no stored value
        // the default of 1 leaves them open.
        boolean isAnonymousChatBlock = (FeedPrefs.getInt("prefanochatacs", 1) != 1);
        Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(userId);

        Logger.debug("ChatUserAccess", "generateBlockPanel>>>:isBlockByMe:" + isBlockedByUser
                + ":isBlockedByFriend:" + isBlockedByFriend + ":isAnonymousChatBlock:" + isAnonymousChatBlock);


        // The branch order sets precedence: with no profile, the anonymous block wins over a block
        // by me, which wins over a block by the friend. Example: profile null, preference 1 and
        // isBlockedByUser true shows the unblock dialog and returns true.
        if (profile == null) { // Profile null
            if (isAnonymousChatBlock) {
                showAnonymousBlockDialog(name);
            } else if (isBlockedByUser) {
                showBlockDialog(isBlockedByUser, false, userId, name, profile);
            } else if (isBlockedByFriend) {
                showBlockedByFriendMessage();
            } else {
                return false;
            }
            return true;
        } else if (UserSession.getInstance(App.getAppContext()).isFriend(userId)) { // Profile Not null & Is friend
            // chatAccess 0 and accessState 0 each lead to the block dialog; the first is passed to
            // it as its isBlockedByFriend argument.
            boolean isFriend = profile.getChatAccess() == 0;
            boolean isBlockByMe = profile.getAccessState() == 0;//Blocked By me
            Logger.debug("ChatUserAccess", "isFriend>>" + isFriend + ":isBlockByMe>>" + isBlockByMe);
            if (isBlockByMe || isFriend) {
                showBlockDialog(isBlockByMe, isFriend, userId, name, profile);
                return true;
            } else if (isBlockedByFriend) {
                showBlockedByFriendMessage();
                return true;
            } else {
                return false;
            }
        } else if (isAnonymousChatBlock) { // Profile Not null & Not a friend(Check for Anonymous Chat)
            showAnonymousBlockDialog(name);
            return true;
        } else { // Profile Not null
            if (isBlockedByUser) {
                showBlockDialog(isBlockedByUser, false, userId, name, profile);
                return true;
            } else if (isBlockedByFriend) {
                showBlockedByFriendMessage();
                return true;
            } else {
                return false;
            }
        }


    }

    /**
     * Show dialog for cant chat with this person
     */
    public void showBlockDialog(boolean isBlockedByMe, boolean isBlockedByFriend, long userTableId, String name, Profile profile) {
        String message, title;
        // Blocked by me uses the unblock-chat strings with the name put into both title and body;
        // otherwise the chat-access strings are used, with the name only in the body.
        if (isBlockedByMe) {
            message = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_dialog_body), name);
            title = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_dialog_title), name);
        } else {
            message = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_access_dialog_body), name);
            title = App.getAppContext().getResources().getString(R.string.unblock_chat_access_title);
        }
        BlockDialogCancelListener cancelListener = new BlockDialogCancelListener(ChatAccessChecker.this);
        // The OK listener carries everything blockOrUnblock or the auth-server request needs,
        // because the dialog is answered after this method has returned.
        UnblockDialogListener okListener = new UnblockDialogListener(ChatAccessChecker.this, isBlockedByMe, profile, userTableId, name, isBlockedByFriend);
        DialogHelper.createTwoButtonDialog(activity, title, message, App.getAppContext().getString(R.string.cancel),
                App.getAppContext().getString(R.string.unblock_text),
                cancelListener, okListener, false);
    }

    /**
     * Blocks or unblocks the participant; friends go through the auth server
     */
    final void blockOrUnblock(boolean block, Profile profile, long mParticipentId, String name) {
        // The friend path needs both a profile and friend status; otherwise the non-friend packet
        // path is taken, even when a profile exists.
        if (profile != null && UserSession.getInstance(App.getAppContext()).isFriend(mParticipentId)) { //Check if friend
            Logger.debug("ChatUserAccess", "blockUnblock profile!=null");
            // With no network the friend request is not sent and nothing else happens.
            if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                // The batch value flips the current state: accessState 0 sends 1 and any other
                // state sends 0; the block argument does not affect this path.
                AuthServerRequests.sendBatchIdListRequest("ChatUserAccess", profile.getAccessState() == 0 ? 1 : 0,
                        new long[]{profile.getUserTableId()});
            }
        } else { //Not a friend
            updateBlockStatus(block, mParticipentId, name);
        }

    }

    /**
     * Invoked if it is not a friend
     */
    private void updateBlockStatus(boolean isBlockByMe, long mParticipentId, String name) {
        // false sends a block packet built around a new flagged ChatItem for this thread with zero
        // unread; true sends an unblock packet. Example: the unblock dialog passes true for a
        // non-friend, so an unblock packet goes out.
        if (!isBlockByMe) {
            ChatItem item = new ChatItem();
            item.setThreadId(mParticipentId);
            item.setThreadId(mParticipentId);
            item.setTitle(name);
            item.setText(null);
            item.setUnreadCount(0);
            item.setFlagged(true);
            ChatManager.getInstance().sendBlockPacketToNonFriend(item, mParticipentId, "ChatUserAccess");
        } else {
            ChatManager.getInstance().sendUnBlockPacketToNonFriend(mParticipentId, "ChatUserAccess");
        }
    }

    /**
     * Anonymous Chat block dialog
     */
    public void showAnonymousBlockDialog(String name) {
        String message, title;
        // Both texts come from fixed string resources; the OK button then sends an auth-server
        // request.
        message = App.getAppContext().getResources().getString(R.string.anonymous_chat_block_message);
        title = App.getAppContext().getResources().getString(R.string.anonymous_chat_block_title);
        AnonymousBlockCancelListener cancelListener = new AnonymousBlockCancelListener(ChatAccessChecker.this);
        AnonymousBlockOkListener okListener = new AnonymousBlockOkListener(ChatAccessChecker.this);
        DialogHelper.createTwoButtonDialog(activity, title, message, App.getAppContext().getString(R.string.cancel),
                App.getAppContext().getString(R.string.ok),
                cancelListener, okListener, false);
    }

    /**
     * Blocked by friend message
     */
    public void showBlockedByFriendMessage() {
        // Shown as a toast rather than a dialog, so there is no follow-up action for the user.
        ToastUtils.showToast(App.getAppContext(), App.getAppContext().getResources().getString(R.string.block_by_friend_text));
    }
}
