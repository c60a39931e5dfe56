/*
 * A chat-screen view that shows why messaging with one user is limited and offers block, unblock
 * and add-friend actions. setUserData must run first; it loads the user id, the profile and the
 * block flags from chatUser, MessageCache, UserSession and FeedPrefs. generateBlockPanel then
 * picks a dialog or panel from those flags. Events 1023 and 1032 arrive through ActivityRegistry
 * and are posted to the main thread as BlockStatusUpdater or BlockStatusRefresher, which read and
 * write the package-private fields directly, as the dialog listener classes do.
 */
package com.lantazo.messenger.chat2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

public class ChatBlockPanel extends LinearLayout implements View.OnClickListener, ActivityListener {
   
   Button blockButton, addButton;
   LinearLayout blockPanel;
   LinearLayout blockedByFriendPanel;
   long userId;
   String userName;
   Dialog dialog;
   ChatSmsDatabase chatUser;
   /**
    * Loaded from chatUser.isBlockedByUser; BlockStatusUpdater flips it after a successful request.
    */
   boolean blockByMe;
   /**
    * True when userId is among MessageCache's pending ids or when chatUser reports a block by the
    * friend.
    */
   private boolean blockedByFriend;
   /**
    * For friends this comes from profile chat access 0; for non-friends checkChatAccess copies
    * anonChatDisabled; the dialog listeners clear it.
    */
   boolean chatAccessDisabled;
   /**
    * True unless the prefanochatacs preference equals 1; an absent preference defaults to 1 and so
    * gives false.
    */
   boolean anonChatDisabled;
   final String TAG = "ChatUserBlockPanel";
   /**
    * Sent as the chat item text when a non-friend is blocked; it stays empty until setBlockReason
    * runs.
    */
   String blockReason = "";
   /**
    * Null when UserSession holds no profile for userId; in that case the inline block panel is
    * shown.
    */
   Profile profile;
   /**
    * Created on the first event and bound to the application's main looper, so the posted
    * runnables change views on the UI thread.
    */
   private Handler mainHandler;
   // Block status event (1023) and block state refresh event (1032)
   private int[] eventTypes = new int[] { 1023, 1032 };
   boolean isTablet;
    RelativeLayout fakeBar;

    /**
     * bar must be non-null, because initViews attaches this panel as its click listener.
     */
    public ChatBlockPanel(Context context,RelativeLayout bar) {
      super(context);
       isTablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);
       fakeBar = bar;
       ActivityRegistry.getInstance().register(eventTypes, this);
        initViews();
      
   }

   private void initViews() {
      // inflate adds chat_block_panel's views as children of this LinearLayout, so the lookups
      // below search this view's own children.
      inflate(getContext(), R.layout.chat_block_panel, this);
      blockPanel = (LinearLayout) findViewById(R.id.blockPannel);
      blockedByFriendPanel = (LinearLayout) findViewById(R.id.blockByFriendPannel);
      addButton = (Button) findViewById(R.id.addBtn);
      blockButton = (Button) findViewById(R.id.blockBtn);
      addButton.setOnClickListener(this);
      blockButton.setOnClickListener(this);
      ((ImageView) findViewById(R.id.close_popup)).setOnClickListener(this);
       fakeBar.setOnClickListener(this);
       
   }

   @Override
   public void onClick(View v) {
      // One listener serves four views; tab_fake_view is the id of the fake bar.
      switch (v.getId()) {
         case R.id.close_popup:
            blockPanel.setVisibility(View.GONE);
            break;
         case R.id.addBtn:
            AuthServerRequests.confirmAddFriend(TAG, null, userId, getContext());
            break;
         case R.id.blockBtn:
            blockOrUnblock();
            break;
         case R.id.tab_fake_view:
            Logger.log(TAG,"onClick tab_fake_view");
            if(!isTablet)
             SingleFriendChatActivity.finishChat();
         break;
         default:
            break;

      }
   }

   /**
    * Must be called before generateBlockPanel, refreshBlockState or any button click, since those
    * dereference chatUser. Example: prefanochatacs 0 gives anonChatDisabled true, while 1 or no
    * value gives false.
    */
   public void setUserData(long fid, String aUsername, ChatSmsDatabase chatUserInstance) {
      Logger.log(TAG, "setUserData");
      userId = fid;
       userName = aUsername;
       chatUser = chatUserInstance;
      profile = UserSession.getInstance(App.getAppContext()).getProfile(userId);
      blockByMe = chatUser.isBlockedByUser(userId);
      blockedByFriend = (MessageCache.getInstance().getPendingIds().contains(userId) || chatUser.isBlockedByFriend(userId)) ? true
            : false;
      anonChatDisabled = FeedPrefs.getInt("prefanochatacs", 1) != 1;
   }

   public void setBlockReason(String aUsername, String aBlockReason) {
      userName = aUsername;
      blockReason = aBlockReason;
   }

   public void hideBlockPanel() {
      if (blockPanel.getVisibility() == View.VISIBLE) {
         blockPanel.setVisibility(View.GONE);
      }
   }

   /**
    * Reloads the same flags as generateBlockPanel but opens no dialog; it only reveals the inline
    * panel when there is no profile, and chatAccessDisabled is left as it was.
    */
   public void refreshBlockState() {
      blockByMe = chatUser.isBlockedByUser(userId);
      blockedByFriend = (MessageCache.getInstance().getPendingIds().contains(userId) || chatUser.isBlockedByFriend(userId)) ? true
            : false;
      anonChatDisabled = FeedPrefs.getInt("prefanochatacs", 1) != 1;
      profile = UserSession.getInstance(App.getAppContext()).getProfile(userId);
      if (profile == null) {
         showBlockPanel();
      }
   }

   public void generateBlockPanel() {
      // Dismisses the earlier dialog so that only one is on screen; the field is replaced by
      // whichever show method runs below.
      if (dialog != null && dialog.isShowing()) {
         dialog.dismiss();
      }
      Logger.log("CHAT_BLOCK_PANEL", "generateBlockPanel" + MessageCache.getInstance().getPendingIds());
      blockByMe = chatUser.isBlockedByUser(userId);
      blockedByFriend = (MessageCache.getInstance().getPendingIds().contains(userId) || chatUser.isBlockedByFriend(userId)) ? true
            : false;
      anonChatDisabled = FeedPrefs.getInt("prefanochatacs", 1) != 1;
      profile = UserSession.getInstance(App.getAppContext()).getProfile(userId);
      // No profile: the inline panel is shown, and the anonymous restriction outranks the user's
      // own block or disabled access, which in turn outrank a block by the friend.
      if (profile == null) {
         showBlockPanel();
         if (anonChatDisabled) {
            showAnonymousBlockDialog();
         }
         else if (blockByMe || chatAccessDisabled) {
            showUnblockDialog();
         }
         else if (blockedByFriend) {
            showBlockedByFriend();
         }

      }
      else if (UserSession.getInstance(App.getAppContext()).isFriend(userId)) {
         chatAccessDisabled = (profile.getChatAccess() == 0) ? true : false;
         if (blockByMe || chatAccessDisabled) {
            showUnblockDialog();
         }
         else if (blockedByFriend) {
            showBlockedByFriend();
         }
      }
      else {
         if (anonChatDisabled) {
            showAnonymousBlockDialog();
         }
         else if (blockByMe || chatAccessDisabled) {
            showUnblockDialog();
         }
         else if (blockedByFriend) {
            showBlockedByFriend();
         }
      }
      Logger.log(TAG, "isChatAccessDisable:" + chatAccessDisabled + ":isBlockByMe:" + blockByMe + ":isBlockedByFriend:"
            + blockedByFriend);
   }

   private void showBlockPanel() {
      blockPanel.setVisibility(View.VISIBLE);
      // The label offers unblock for either own block or disabled access, matching isBlockByMe.
      if (blockByMe || chatAccessDisabled) {
         blockButton.setText(getContext().getString(R.string.unblock_text));
      }
      else {
         blockButton.setText(getContext().getString(R.string.block_fragment));
      }
   }

   /**
    * Own block yields the unblock-user wording; otherwise the text is about chat access and the
    * positive button reads OK. Cancel raises the fake bar, and OK runs UnblockDialogListener. The
    * dialog is stored so that generateBlockPanel can dismiss it later.
    */
   public void showUnblockDialog() {
       String unblockChatDialogBody, unblockChatDialogTitle, blockPositiveBtn;
      if (blockByMe) {
         unblockChatDialogBody = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_dialog_body), userName);
         unblockChatDialogTitle = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_dialog_title), userName);
         blockPositiveBtn=getContext().getString(R.string.unblock_text);
      }
      else {
         unblockChatDialogBody = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_access_dialog_body), userName);
         unblockChatDialogTitle = App.getAppContext().getResources().getString(R.string.unblock_chat_access_title);
         blockPositiveBtn=getContext().getString(R.string.ok);
      }
      View.OnClickListener cancelListener = new FakeBarShowListener(this);
      View.OnClickListener okListener = new UnblockDialogListener(this);
      dialog = DialogHelper.createTwoButtonDialog(getContext(), unblockChatDialogTitle, unblockChatDialogBody,
            getContext().getString(R.string.cancel), blockPositiveBtn, cancelListener,
            okListener, false);
   }

   /**
    * Same two-button pattern for the anonymous restriction: cancel raises the fake bar and OK runs
    * AnonymousUnblockListener.
    */
   public void showAnonymousBlockDialog() {
       String firstMsg, resolveStr;
       firstMsg = App.getAppContext().getResources().getString(R.string.anonymous_chat_block_message);
       resolveStr = App.getAppContext().getResources().getString(R.string.anonymous_chat_block_title);
       View.OnClickListener cancelListener = new AnonymousBlockDialogListener(this);
       View.OnClickListener okListener = new AnonymousUnblockListener(this);
      dialog = DialogHelper.createTwoButtonDialog(getContext(), resolveStr, firstMsg,
            getContext().getString(R.string.cancel), getContext().getString(R.string.ok), cancelListener,
            okListener, false);
   }

   /**
    * When there is no profile, the inline block panel gives way to the friend panel. The toast
    * appears only on tablets or when the single-friend chat activity is on top, and the fake bar
    * is raised in every case.
    */
   public void showBlockedByFriend() {
      blockedByFriendPanel.setVisibility(View.VISIBLE);
      if (profile == null) {
         blockPanel.setVisibility(View.GONE);
      }
      if(isTablet || ActivityTracker.getTopActivityName(App.getAppContext()).equals(SingleFriendChatActivity.class.getCanonicalName())){
          ToastUtils.showToastNoRepeat(getContext(),getResources().getString(R.string.block_by_friend_text));
      }
        setVisibilityFakeBar(true);
   }

   /**
    * Reverses showBlockedByFriend: the inline panel returns only when there is no profile, and the
    * fake bar is hidden.
    */
   public void hideBlockedByFriend() {
      if (blockedByFriendPanel.getVisibility() == View.VISIBLE) {
         blockedByFriendPanel.setVisibility(View.GONE);
      }
      if (profile == null) {
         blockPanel.setVisibility(View.VISIBLE);
      }
       setVisibilityFakeBar(false);
   }


    /**
     * true shows the bar and brings it in front of its siblings so it receives touches; false
     * hides it only if it is currently visible.
     */
    final void setVisibilityFakeBar(boolean yeah){
        if(yeah){
            fakeBar.setVisibility(View.VISIBLE);
            fakeBar.bringToFront();
        }else {
            if(fakeBar.getVisibility() == View.VISIBLE)
                fakeBar.setVisibility(View.GONE);
        }
    }

   final void blockOrUnblock() {
      // Friends with a profile go through a batch request that inverts the access state: state 0
      // sends 1 and any other state sends 0. Without a network connection nothing is sent.
      if (profile != null && UserSession.getInstance(App.getAppContext()).isFriend(userId)) {
         Logger.log(TAG, "blockUnblock profile!=null");
         if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            AuthServerRequests.sendBatchIdListRequest(TAG, profile.getAccessState() == 0 ? 1 : 0,
                  new long[] { profile.getUserTableId() });
         }
      }
      else {
         // Non-friends, and users without a profile, use block packets instead.
         toggleBlockByMe();
      }
   }

   /**
    * Blocking sends a flagged chat item carrying the user's name, the block reason and zero unread
    * messages; unblocking sends only the id.
    */
   private void toggleBlockByMe() {
      if (!blockByMe) {
         ChatItem chatItem = new ChatItem();
         chatItem.setThreadId(userId);
         chatItem.setThreadId(userId);
         chatItem.setTitle(userName);
         chatItem.setText(blockReason);
         chatItem.setUnreadCount(0);
         chatItem.setFlagged(true);
         ChatManager.getInstance().sendBlockPacketToNonFriend(chatItem, userId, TAG);
      }
      else {
         ChatManager.getInstance().sendUnBlockPacketToNonFriend(userId, TAG);
      }
   }

   /**
    * Unknown users and non-friends inherit anonChatDisabled; friends count chat access 0 as
    * disabled. The result is also stored in the field.
    */
   public boolean checkChatAccess() {
      profile = UserSession.getInstance(App.getAppContext()).getProfile(userId);
      if (profile == null) {
         chatAccessDisabled = anonChatDisabled;
      }
      else if (!UserSession.getInstance(App.getAppContext()).isFriend(userId)) {
         chatAccessDisabled = anonChatDisabled;
      }
      else {
         chatAccessDisabled = (profile.getChatAccess() == 0) ? true : false;
      }
      Logger.log(TAG, "isChatAccess()" + chatAccessDisabled);
      return chatAccessDisabled;
   }

   public void setIsChatAccess(boolean isDisable) {
      chatAccessDisabled = isDisable;
   }

   public boolean isBlockedByFriend() {
      Logger.log(TAG, "isBlockedByFriend");
      return blockedByFriend;
   }

   public void setIsBlockedByFriend(boolean isBlock) {
      blockedByFriend = isBlock;
   }

   /**
    * Returns true for either the user's own block or disabled chat access, so callers cannot tell
    * the two apart.
    */
   public boolean isBlockByMe() {
      Logger.log(TAG, "isBlockByMe");
      return blockByMe || chatAccessDisabled;
   }

   public void setIsBlockByMe(boolean is) {
      blockByMe = is;
   }

   @Override
   public void onActivity(int type, final Object object) {
       // Events are acted on only on tablets or while the single-friend chat activity is on top;
       // the work is posted rather than run on the caller's thread.
       if(isTablet || ActivityTracker.getTopActivityName(App.getAppContext()).equals(SingleFriendChatActivity.class.getCanonicalName())) {
           switch (type) {
               case 1023:
                   // A 1023 event without an object is dropped.
                   if (object != null) {
                       if (mainHandler == null) mainHandler = new Handler(App.getAppContext().getMainLooper());
                       mainHandler.post(new BlockStatusUpdater(this, object));
                   }
                   break;

               case 1032:
                   if (mainHandler == null) mainHandler = new Handler(App.getAppContext().getMainLooper());
                   mainHandler.post(new BlockStatusRefresher(this, object));
                   break;

               default:
                   break;
           }
       }
   }




   @Override
   public void onActivityChanged(int type, Object object) {
   }

   @Override
   protected void onDetachedFromWindow() {
      Logger.log(TAG, "onDetachedFromWindow");
      // Removes runnables still queued on mainHandler so they don't update a detached panel, and
      // the registration made in the constructor, so the closed chat's panel gets no more events.
      if (mainHandler != null) {
         mainHandler.removeCallbacksAndMessages(null);
      }
      ActivityRegistry.getInstance().unregister(eventTypes, this);
      super.onDetachedFromWindow();
   }
}
