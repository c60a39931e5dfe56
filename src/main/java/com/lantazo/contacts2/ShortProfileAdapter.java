/*
 * Binds feed items into short profile cards for ShortProfileDialogFragment. Each bind looks the
 * profile up in UserSession: a session profile gets ProfileCardClickListener, touch feedback and
 * the access switch listener, and any other profile gets the non-session listeners. Block taps
 * come back into handleBlockAction and openChat, and chat taps come back into startChat. After a
 * request, listeners post runnables on the fragment's static handler that dispatch event 1032 a
 * second later. Presence text and icon are set last for both kinds of profile.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

import java.util.ArrayList;

public class ShortProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Host fragment; listeners read host.activity from it for strings, dialogs and navigation.
	 */
	final ShortProfileDialogFragment host;
	/**
	 * The list reference is kept as passed in; each element must return a non-null profile from
	 * getProfile, since onBindViewHolder dereferences it without a check.
	 */
	private ArrayList<FeedItem> items;
	/**
	 * Loaded once and reused by every view that plays it through playClickAnimation.
	 */
	private Animation clickAnimation;

	public ShortProfileAdapter(ShortProfileDialogFragment host, ArrayList data) {
		this.host = host;
		items = data;
		// Loading needs host.activity, so the fragment must have its activity set before it builds
		// the adapter.
		clickAnimation = AnimationUtils.loadAnimation(host.activity, R.anim.click_animation);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_profile_single_item, parent, false);
		return new FriendRequestViewHolder(this, v);
	}

	/**
	 * Toggles the chat block for a contact. If chat storage reports no block by the user, it sends
	 * a block packet with a flagged chat item; otherwise it sends an unblock packet.
	 */
	private void openChat(Profile item, FriendRequestViewHolder holder) {
		if (!ChatSmsDatabase.getInstance().isBlockedByUser(item.getUserTableId())) {
			ChatItem chatItem = new ChatItem();
			chatItem.setThreadId(item.getUserTableId());
			chatItem.setTitle(item.getTrimmedFirstName());
			chatItem.setText(item.getProfileCropUrl());
			chatItem.setUnreadCount(0);
			chatItem.setFlagged(true);
			ChatManager.getInstance().sendBlockPacketToNonFriend(chatItem, item.getUserTableId(), "ShortProfileDialog");
		} else {
			ChatManager.getInstance().sendUnBlockPacketToNonFriend(item.getUserTableId(), "ShortProfileDialog");
		}
		// Both branches post the same notifier, which dispatches event 1032 one second later.
		ShortProfileDialogFragment.handler.postDelayed(new ShortProfileBlockNotifier(this, item), 1000);

	}

	/**
	 * Picks the block button label. For friends (status 1), access state 1 shows the block label
	 * and any other state shows the unblock label. For everyone else, the block label shows when
	 * chat storage reports no block by the user; for example, a non-friend who is already blocked
	 * gets the unblock text.
	 */
	private void updateBlockButton(FriendRequestViewHolder holder, Profile item) {
		boolean isBlocked = false;
		if (item.getFriendShipStatus() == 1) {
			isBlocked = item.getAccessState() == 1;
		} else {
			isBlocked = !ChatSmsDatabase.getInstance().isBlockedByUser(item.getUserTableId());
		}
		if (isBlocked) {
			holder.blockButton.setText(host.activity.getString(R.string.short_profile_block_btn_txt));
		} else {
			holder.blockButton.setText(host.activity.getString(R.string.unblock_text));
		}

	}

	/**
	 * Routes a block tap. A friend with access state 0 gets a direct batch request with value 1,
	 * sent only when the network is up and skipped with no message offline. A friend in any other
	 * state gets a No/Yes dialog whose Yes sends value 0 through BlockConfirmClickListener. A
	 * non-friend goes to openChat.
	 */
	void handleBlockAction(final Profile item, final FriendRequestViewHolder holder, boolean isFriend) {
		if (isFriend) {
			if (item.getAccessState() == 0) {
				if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
					AuthServerRequests.sendBatchIdListRequest("ShortProfileDialog", item.getAccessState() == 0 ? 1 : 0, new long[] { item.getUserTableId() });
				}
			} else {
				String title = host.activity.getString(R.string.block_title);
				String message = String.format(host.activity.getString(R.string.block_friend), item.getTrimmedFirstName());
				View.OnClickListener rightOnClickListener = new BlockConfirmClickListener(this, item);
				View.OnClickListener leftOnClickListener = new EmptyClickListener(this);
				DialogHelper.createTwoButtonDialog(host.activity, title, message, host.activity.getString(R.string.no),
						host.activity.getString(R.string.yes), leftOnClickListener, rightOnClickListener, false);
			}
		} else {
			openChat(item, holder);
		}
	}

	/**
	 * Each switch is disabled while its checked state is set. ProfileCardAccessSwitchListener acts only on
	 * enabled buttons, so a value copied from the profile sends no request. This matters for
	 * recycled holders that still carry a listener from an earlier bind.
	 */
	private void bindAccessToggles(Profile item, FriendRequestViewHolder holder, boolean isFriend) {
		if (isFriend) {
			holder.infoText.setText(host.activity.getString(R.string.short_profile_access_tooltip));
			holder.callAccessSwitch.setVisibility(View.VISIBLE);
			holder.chatAccessSwitch.setVisibility(View.VISIBLE);

			holder.callAccessSwitch.setEnabled(false);

			if (item.getCallAccess() == 0) {
				holder.callAccessSwitch.setChecked(false);
			} else {
				holder.callAccessSwitch.setChecked(true);
			}

			holder.callAccessSwitch.setEnabled(true);

			holder.chatAccessSwitch.setEnabled(false);

			if (item.getChatAccess() == 0) {
				holder.chatAccessSwitch.setChecked(false);
			} else {
				holder.chatAccessSwitch.setChecked(true);
			}

			holder.chatAccessSwitch.setEnabled(true);
			updateBlockButton(holder, item);
		} else {
			updateBlockButton(holder, item);
			holder.infoText.setText(host.activity.getString(R.string.short_profile_access_tooltip_non_frnd));
			holder.callAccessSwitch.setVisibility(View.VISIBLE);
			holder.chatAccessSwitch.setVisibility(View.VISIBLE);

			// Non-friends see both switches, disabled and unchecked, so they cannot be toggled and
			// setting them sends nothing.
			holder.callAccessSwitch.setEnabled(false);
			holder.callAccessSwitch.setChecked(false);
			holder.chatAccessSwitch.setEnabled(false);
			holder.chatAccessSwitch.setChecked(false);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder builds only FriendRequestViewHolder.
		FriendRequestViewHolder holder = (FriendRequestViewHolder) viewHolder;
		Profile userItem;
		// Profiles known to UserSession use the session's profile, so friendship, access and
		// presence come from the session and not from the feed item.
		if (UserSession.getInstance(host.activity).containsProfile(items.get(position).getProfile().getUserIdentity())) {
			userItem = UserSession.getInstance(host.activity).getProfile(items.get(position).getProfile().getUserIdentity());
			// Cover path and id are taken from the feed item, and hasCoverImage is set true on the
			// session profile object before binding.
			userItem.setCoverImagePath(items.get(position).getProfile().getCoverImagePath());
			userItem.setCoverImageId(items.get(position).getProfile().getCoverImageId());
			userItem.setHasCoverImage(true);
			final Profile item = userItem;
			// One listener serves the block, remove, accept, reject, cancel and add buttons, and
			// tells them apart by view id.
			View.OnClickListener acceptRejectOnClickListener = new ProfileCardClickListener(this,item, holder);

			// All friend action views are hidden first because holders are recycled; the status
			// switch below then shows exactly one of them.
			holder.addFriendButton.setVisibility(View.GONE);
			holder.removeFriendButton.setVisibility(View.GONE);
			holder.incomingRequestView.setVisibility(View.GONE);
			holder.cancelRequestButton.setVisibility(View.GONE);
			holder.blockButton.setVisibility(View.VISIBLE);
			holder.blockButton.setOnClickListener(acceptRejectOnClickListener);
			holder.userNameView.setText(item.getTrimmedFirstName());
			holder.userIdView.setText(item.getFormatedUId());

			Glide.with(host.activity).load(item.getProfileCropUrl()).centerCrop().placeholder(R.drawable.profile_image)
					.override(500, 500).into(holder.profileImageView);

			Logger.debug("ShortProfileDialog", item.toString());
			Glide.with(host.activity).load(item.getCoverImageUrl()).centerCrop().placeholder(R.drawable.default_cover_pic)
					.override(600, 600).into(holder.coverPictureView);

			// Friendship status picks the visible action: 1 shows remove with friend toggles, 2
			// shows incoming accept and reject, 3 shows cancel request, and anything else shows
			// add friend. Only status 1 binds the toggles as a friend.
			if (item.getFriendShipStatus() == 1) {
				holder.removeFriendButton.setVisibility(View.VISIBLE);
				holder.removeFriendButton.setOnClickListener(acceptRejectOnClickListener);
				bindAccessToggles(item, holder, true);
			} else if (item.getFriendShipStatus() == 2) {
				holder.incomingRequestView.setVisibility(View.VISIBLE);
				holder.acceptButton.setOnClickListener(acceptRejectOnClickListener);
				holder.rejectButton.setOnClickListener(acceptRejectOnClickListener);
				bindAccessToggles(item, holder, false);
			} else if (item.getFriendShipStatus() == 3) {
				holder.cancelRequestButton.setVisibility(View.VISIBLE);
				holder.cancelRequestButton.setOnClickListener(acceptRejectOnClickListener);
				bindAccessToggles(item, holder, false);
			} else {
				holder.addFriendButton.setVisibility(View.VISIBLE);
				holder.addFriendButton.setOnClickListener(acceptRejectOnClickListener);
				bindAccessToggles(item, holder, false);
			}

			// The subtitle is set when the name is non-empty and cleared otherwise.
			if (!TextUtils.isEmpty(item.getTrimmedFirstName())) {
				holder.subtitleText.setText(String.format(host.activity
						.getString(R.string.short_profile_permission_settings_title), item.getShortName(20)));
			} else {
				holder.subtitleText.setText("");
			}

			// Session rows also get touch listeners that dim the voice, video and chat buttons
			// while pressed.
			holder.voiceCallButton.setOnClickListener(new VoiceAvatarClickListener(this, holder, item));
			holder.voiceCallButton.setOnTouchListener(new AvatarTouchListener(this, holder));

			holder.videoCallButton.setOnClickListener(new VideoAvatarClickListener(this, holder, item));
			holder.videoCallButton.setOnTouchListener(new VideoAvatarTouchListener(this, holder));

			holder.chatButton.setOnClickListener(new MessageButtonClickListener(this, item, holder));
			holder.chatButton.setOnTouchListener(new CoverTouchListener(this, holder));
			// One switch listener handles both switches by view id; it is attached after
			// bindAccessToggles, so setting the switches during this bind never reaches it.
			CompoundButton.OnCheckedChangeListener accessSwitchListener = new ProfileCardAccessSwitchListener(this, item);
			holder.callAccessSwitch.setOnCheckedChangeListener(accessSwitchListener);
			holder.chatAccessSwitch.setOnCheckedChangeListener(accessSwitchListener);
		} else {
			// Profiles not in the session come straight from the feed item and use the non-session
			// listeners, whose block tap always takes the non-friend path.
			userItem = items.get(position).getProfile();
			final Profile item = userItem;
			Logger.debug("ShortProfileDialog", "else Name-->" + item.getTrimmedFirstName() + " CoverImage-->"
					+ item.getCoverImageUrl());
			View.OnClickListener addFriendOnClickListener = new NonSessionProfileActionClickListener(this, item, holder);

			holder.addFriendButton.setVisibility(View.GONE);
			holder.removeFriendButton.setVisibility(View.GONE);
			holder.incomingRequestView.setVisibility(View.GONE);
			holder.cancelRequestButton.setVisibility(View.GONE);
			holder.blockButton.setVisibility(View.VISIBLE);
			holder.blockButton.setOnClickListener(addFriendOnClickListener);
			holder.userNameView.setText(item.getTrimmedFirstName());
			holder.userIdView.setText(item.getFormatedUId());

			holder.voiceCallButton.setOnClickListener(new NonSessionVoiceCallClickListener(this, item));
			holder.videoCallButton.setOnClickListener(new NonSessionVideoCallClickListener(this, item));
			holder.chatButton.setOnClickListener(new MessageClickListener(this, item, holder));

			Glide.with(holder.profileImageView.getContext()).load(item.getProfileCropUrl()).centerCrop()
					.placeholder(R.drawable.profile_image).override(500, 500).into(holder.profileImageView);

			Glide.with(holder.coverPictureView.getContext()).load(item.getCoverImageUrl()).centerCrop()
					.placeholder(R.drawable.default_cover_pic).override(600, 600).into(holder.coverPictureView);

			// Non-session rows always show the add friend button, whatever their friendship
			// status, and never get friend access toggles.
			holder.addFriendButton.setVisibility(View.VISIBLE);
			holder.addFriendButton.setOnClickListener(addFriendOnClickListener);

			bindAccessToggles(item, holder, false);

			if (!TextUtils.isEmpty(item.getTrimmedFirstName())) {
				holder.subtitleText.setText(String.format(host.activity
						.getString(R.string.short_profile_permission_settings_title), item.getShortName(20)));
			} else {
				holder.subtitleText.setText("");
			}
		}

		// Presence shows only when the profile has its status set; otherwise text and icon are
		// made invisible and keep their layout space.
		if (userItem.isStatusSet()) {
			String lastVisitText = LastSeenFormatter.formatLastSeen(userItem.getLastOnlineTime());
			// Mood 2 is checked first, so do not disturb shows even for a user who is online.
			if (userItem.getMood() == 2) {
				holder.presenceStatusText.setVisibility(View.VISIBLE);
				holder.presenceStatusText.setText(R.string.doNotdisturb);
				holder.presenceStatusIcon.setVisibility(View.VISIBLE);
			} else if (userItem.getOnlineStatus() == AppUtils.STATUS_ONLINE) {
				holder.presenceStatusText.setVisibility(View.VISIBLE);
				holder.presenceStatusText.setText(R.string.online);
				holder.presenceStatusIcon.setVisibility(View.VISIBLE);

				// Device types 1 to 6 select the desktop, android, apple, windows, web and away
				// icons.
				if (userItem.getDeviceType() == 1) {
					holder.presenceStatusIcon.setImageResource(R.drawable.desktop_online);
				} else if (userItem.getDeviceType() == 2) {

					holder.presenceStatusIcon.setImageResource(R.drawable.android_online);
				} else if (userItem.getDeviceType() == 3) {

					holder.presenceStatusIcon.setImageResource(R.drawable.apple_online);
				} else if (userItem.getDeviceType() == 4) {

					holder.presenceStatusIcon.setImageResource(R.drawable.windows_online);

				} else if (userItem.getDeviceType() == 5) {
					holder.presenceStatusIcon.setImageResource(R.drawable.web_online);
				} else if (userItem.getDeviceType() == 6) {
					holder.presenceStatusIcon.setImageResource(R.drawable.away);
				}

			} else if (userItem.getOnlineStatus() == 3) {
				holder.presenceStatusText.setVisibility(View.VISIBLE);
				holder.presenceStatusText.setText(lastVisitText);
				holder.presenceStatusIcon.setVisibility(View.GONE);
				holder.presenceStatusIcon.setImageResource(R.drawable.away);
			} else {
				holder.presenceStatusText.setVisibility(View.VISIBLE);
				holder.presenceStatusText.setText(lastVisitText);
				holder.presenceStatusIcon.setVisibility(View.GONE);
				holder.presenceStatusIcon.setImageResource(R.drawable.away);
			}

		} else {
			holder.presenceStatusIcon.setVisibility(View.INVISIBLE);
			holder.presenceStatusText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * refreshIfShowing runs first in both cases. On tablets it builds a chat log item for the
	 * friend, leaves the current screen, and after 500 ms dispatches the item as event 1027
	 * through ProfileCardChatMessageSender. On phones it animates the given view and opens the
	 * single friend chat screen directly.
	 */
	final void startChat(final Activity activity, final long friendId, String friendName, final ImageView holder) {
		ShortProfileDialogFragment.refreshIfShowing();
		if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
			com.lantazo.messenger.chatlog.ChatItem chatItem = new com.lantazo.messenger.chatlog.ChatItem();
			chatItem.setChatId(friendId);
			chatItem.setFriendId(friendId);
			chatItem.setTimestamp(System.currentTimeMillis());
			chatItem.setItemType(10);
			chatItem.setStatus(2);
			chatItem.setMessage(activity.getString(R.string.chat_no_message));
			chatItem.setUnreadCount(20);
			chatItem.setConversationId("" + friendId);
			chatItem.setName(friendName);
			// Any activity whose local class name differs from ProfileActivity's simple name is
			// finished; ProfileActivity stays open and switches to tab 0.
			if (!activity.getLocalClassName().equals(ProfileActivity.class.getSimpleName())) {
				activity.finish();
			} else {
				Logger.debug("GALLERY_IMAGE", "ProfileActivity.SELECTED_TAB_CHAT0");
				((ProfileActivity) activity).selectTab(0);
			}
			// new Handler() binds to the calling thread's looper, which is the UI thread for click
			// callbacks, so the dispatch runs there half a second later.
			new Handler().postDelayed(new ProfileCardChatMessageSender(this, chatItem), 500);
		} else {
			playClickAnimation(holder);
			ChatNavigator.startSingleFriendChat(activity, friendId, friendName, false, false);
		}
	}

	void playClickAnimation(View view) {
		view.startAnimation(clickAnimation);
	}

	void setViewAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return items == null ? 0 : items.size();
	}
}
