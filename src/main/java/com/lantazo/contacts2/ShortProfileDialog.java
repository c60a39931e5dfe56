/*
 * Fragment that shows a compact profile card for one user: friendship and block buttons, call and
 * chat buttons, access switches and presence. newInstance stores the activity, profile and tab
 * mode in static fields that the fragment and its helper listeners read, so it must run before the
 * view is created, and the last call decides what every instance shows. onCreateView registers for
 * server packets and messenger event 1023, asks for the user's status and calls bindView, which
 * wires either the friend or the non-friend layout and then the presence row. Packet handlers in
 * onMessage update the static profile and post a runnable that reruns bindView through
 * runOnUiThread. onDestroyView unregisters both listeners.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortProfileDialog extends Fragment implements ResponseListener, ActivityListener {

    /**
     * Replaced by newInstance, by onCreateView for friends and by the 82/127/129/243/327/329
     * packet cases. bindView copies it into a local, so listeners keep the instance current at
     * bind time.
     */
    private static Profile profile;
    /**
     * Selects the tab layout in onCreateView and the in-app tab chat path in openChat.
     */
    private static boolean tabMode;
    /**
     * Package-private so the call listeners can pass it to CallStarter; also used for strings and
     * UserSession lookups.
     */
    static Activity activity;
    /**
     * Loaded in onCreateView and played by animateView when openChat starts a chat outside tab
     * mode.
     */
    private Animation clickAnimation;

    /**
     * Kept so the refresh runnables can pass the same inflated view back to bindView.
     */
    View rootView;

    /**
     * Packet types received from CommunicationProvider. onMessage handles 82, 127, 128, 129, 199,
     * 204, 243, 327, 328 and 329; any other registered type, such as 24, is only logged.
     */
    private int[] authEventIds = {127, 128, 129, 329, 243, 199, 204, 24, 327, 328, 82};
    /**
     * Handled in onActivity; onDestroyView must unregister with this same array.
     */
    private int[] messengerEventIds = {1023};

    /**
     * The fragment carries no arguments Bundle, so everything it shows comes from these statics.
     */
    public static ShortProfileDialog newInstance(Activity activity, Profile profile, boolean isTab) {
        ShortProfileDialog.activity = activity;
        ShortProfileDialog.profile = profile;
        tabMode = isTab;
        return new ShortProfileDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Registers both listeners before inflating. They are removed again in onDestroyView(), which must keep
     * using the same id arrays.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommunicationProvider.getInstance().registerListener(authEventIds, this);
        ActivityRegistry.getInstance().register(messengerEventIds, this);
        // Tab mode uses a separate layout; both must contain every view ProfileViewHolder looks
        // up.
        if (tabMode) {
            rootView = inflater.inflate(R.layout.short_profile_dialog_tab, container, false);
        } else {
            rootView = inflater.inflate(R.layout.short_profile_dialog, container, false);
        }

        clickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.click_animation);

        if (UserSession.getInstance(activity).isFriend(profile.getUserIdentity())) {
            // for a friend, use the locally stored profile
            profile = UserSession.getInstance(activity).getProfile(profile.getUserIdentity());
        }
        // The reply arrives as packet 199, which fills presence fields when the user is not in the
        // session.
        AuthServerRequests.sendUserStatusRequest(profile.getUserTableId(), profile.getUserIdentity());

        // bindView returns the same root view it was given.
        return bindView(rootView);
    }

    @Override
    public void onActivity(int eventId, Object data) {
        // Event 1023 carries a ListItem whose updated-time field holds a user table id; only a
        // match with the shown profile triggers a rebind on the UI thread.
        switch (eventId) {
            case 1023:
                ListItem item = (ListItem) data;
                if (item.getUpdatedTime() == profile.getUserTableId()) {
                    getActivity().runOnUiThread(new ProfileRefreshNotifier(this));
                }
                break;
        }
    }

    @Override
    public void onActivityChanged(int eventId, Object data) {
        // no op
    }

    /**
     * With showPrompt false, this toggles the local block at once. With showPrompt true and access
     * state 0, it sends a batch id request for this one user, and only when the network is
     * available; offline nothing is sent and no message is shown. Any other access state opens a
     * confirmation dialog whose positive button is BackClickListener.
     */
    void handleBlockAction(Profile profile, ProfileViewHolder holder, boolean showPrompt) {
        if (showPrompt) {
            if (profile.getAccessState() == 0) { // if blocked
                if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                    long[] usedIds = new long[1];
                    usedIds[0] = profile.getUserTableId();
                    // Inside this branch the access state is already 0, so the second argument is
                    // always 1.
                    AuthServerRequests.sendBatchIdListRequest("ShortProfileDialog..", profile.getAccessState() == 0 ? 1 : 0, usedIds);
                }
            } else {
                String title = activity.getString(R.string.block_title);
                String msg = String.format(activity.getString(R.string.block_friend),
                        profile.getTrimmedFirstName());
                BackClickListener onPosivive = new BackClickListener(this, profile);
                NoOpClickListener onNegative = new NoOpClickListener(this);
                DialogHelper.createTwoButtonDialog(activity, title, msg,
                        getActivity().getString(R.string.no),
                        getActivity().getString(R.string.yes),
                        onNegative,
                        onPosivive,
                        false);
            }
        } else {
            toggleBlock(profile, holder);
        }
    }

    /**
     * The local chat database decides the direction. If the user isn't blocked there, it sends a
     * block packet with a chat item: thread id set to the user table id, title to the first name,
     * unread 0, text to the profile crop URL, flagged. Otherwise it sends an unblock packet.
     */
    private void toggleBlock(Profile profile, ProfileViewHolder holder) {
        if (!ChatSmsDatabase.getInstance().isBlockedByUser(profile.getUserTableId())) {
            com.lantazo.messenger.chat2.ChatItem item = new com.lantazo.messenger.chat2.ChatItem();
            item.setThreadId(profile.getUserTableId());
            item.setTitle(profile.getTrimmedFirstName());
            item.setUnreadCount(0);
            item.setText(profile.getProfileCropUrl());
            item.setFlagged(true);
            ChatManager.getInstance().sendBlockPacketToNonFriend(item, profile.getUserTableId(), "ShortProfileDialog..");
        } else {
            ChatManager.getInstance().sendUnBlockPacketToNonFriend(profile.getUserTableId(), "ShortProfileDialog..");
        }
    }

    /**
     * Friends (status 1) use the profile's access state. Everyone else maps the local database
     * flag to 0 when blocked and 1 otherwise. Only 1 shows "Block"; any other value, such as 0 or
     * 2, shows "Unblock".
     */
    private void updateBlockText(ProfileViewHolder holder, Profile profile) {
        int access = (profile.getFriendShipStatus() == 1) ? profile.getAccessState() : (ChatSmsDatabase.getInstance().isBlockedByUser(profile.getUserTableId()) ? 0 : 1);
        if (access == 1) {
            holder.blockButton.setText("Block");
        } else {
            holder.blockButton.setText("Unblock");
        }
    }

    /**
     * For friends, both switches reflect the stored access: 0 unchecked, any other value checked.
     * For non-friends, both are shown unchecked and left disabled, so AccessSwitchListener ignores
     * any change to them.
     */
    private void bindAccessSwitches(Profile profile, ProfileViewHolder holder, boolean isFriend) {
        if (isFriend) {
            holder.accessTooltipText.setText(activity.getString(R.string.short_profile_access_tooltip));
            holder.callAccessSwitch.setVisibility(View.VISIBLE);
            holder.chatAccessSwitch.setVisibility(View.VISIBLE);

            // Disabling before setChecked makes AccessSwitchListener skip this programmatic
            // change; without it, each rebind would echo the stored value back to the server.
            holder.callAccessSwitch.setEnabled(false);
            if (profile.getCallAccess() == 0) {
                holder.callAccessSwitch.setChecked(false);
            } else {
                holder.callAccessSwitch.setChecked(true);
            }
            // Re-enabled only after the state is set, so later user flips are sent.
            holder.callAccessSwitch.setEnabled(true);

            holder.chatAccessSwitch.setEnabled(false);
            if (profile.getChatAccess() == 0) {
                holder.chatAccessSwitch.setChecked(false);
            } else {
                holder.chatAccessSwitch.setChecked(true);
            }
            holder.chatAccessSwitch.setEnabled(true);

            updateBlockText(holder, profile);
        } else {
            updateBlockText(holder, profile);

            holder.accessTooltipText.setText(activity.getString(R.string.short_profile_access_tooltip_non_frnd));
            holder.callAccessSwitch.setVisibility(View.VISIBLE);
            holder.chatAccessSwitch.setVisibility(View.VISIBLE);

            holder.callAccessSwitch.setEnabled(false);
            holder.callAccessSwitch.setChecked(false);

            holder.chatAccessSwitch.setEnabled(false);
            holder.chatAccessSwitch.setChecked(false);
        }
    }

    /**
     * Builds a fresh holder and attaches new listeners on each call, so it can rerun on the same
     * root view after every packet. Whether the user is in the session picks the friend or
     * non-friend wiring; the presence row is then set for both.
     */
    View bindView(View rootView) {
        final ProfileViewHolder holder = new ProfileViewHolder(rootView);

        final Profile profile = ShortProfileDialog.profile;
        BlockClickListener profileListener;

        // Session membership, not friendship status, chooses the branch; inside it, friendship
        // status chooses which request button appears.
        if (UserSession.getInstance(activity).isFriend(ShortProfileDialog.profile.getUserIdentity())) {

            profileListener = new BlockClickListener(this, profile, holder);

            // Every friendship control is hidden first and only the one for the current status is
            // shown, because rebinding reuses views left visible by an earlier pass.
            holder.addFriendButton.setVisibility(View.GONE);
            holder.removeFriendButton.setVisibility(View.GONE);
            holder.incomingRequestView.setVisibility(View.GONE);
            holder.cancelRequestButton.setVisibility(View.GONE);
            holder.blockButton.setVisibility(View.VISIBLE);
            holder.blockButton.setOnClickListener(profileListener);

            holder.primaryLabel.setText(profile.getTrimmedFirstName());
            holder.secondaryLabel.setText(profile.getFormatedUId());

            Glide.with(holder.profileImage.getContext())
                    .load(profile.getProfileCropUrl())
                    .asBitmap()
                    .placeholder(R.drawable.profile_image)
                    .override(500, 500)
                    .into(holder.profileImage);

            Logger.debug("ShortProfileDialog..", profile.toString());
            Logger.debug("ShortProfileDialog..", profile.getCoverImageUrl());

            Glide.with(holder.coverImage.getContext())
                    .load(profile.getCoverImageUrl())
                    .asBitmap()
                    .placeholder(R.drawable.default_cover_pic)
                    .override(600, 600)
                    .into(holder.coverImage);

            // Status 1 shows remove with live access switches; 2 shows the incoming request row
            // with accept and reject; 3 shows cancel; any other value shows add. Only status 1
            // enables the switches.
            if (profile.getFriendShipStatus() == 1) {
                holder.removeFriendButton.setVisibility(View.VISIBLE);
                holder.removeFriendButton.setOnClickListener(profileListener);
                bindAccessSwitches(profile, holder, true);
            } else if (profile.getFriendShipStatus() == 2) {
                holder.incomingRequestView.setVisibility(View.VISIBLE);
                holder.acceptButton.setOnClickListener(profileListener);
                holder.rejectButton.setOnClickListener(profileListener);
                bindAccessSwitches(profile, holder, false);
            } else if (profile.getFriendShipStatus() == 3) {
                holder.cancelRequestButton.setVisibility(View.VISIBLE);
                holder.cancelRequestButton.setOnClickListener(profileListener);
                bindAccessSwitches(profile, holder, false);
            } else {
                holder.addFriendButton.setVisibility(View.VISIBLE);
                holder.addFriendButton.setOnClickListener(profileListener);
                bindAccessSwitches(profile, holder, false);
            }

            // The friend branch shortens the name to 10 for the permission title; the non-friend
            // branch uses 20.
            if (!TextUtils.isEmpty(profile.getTrimmedFirstName()))
                holder.permissionTitleText.setText(String.format(activity.getString(R.string.short_profile_permission_settings_title), profile.getShortName(10)));

            holder.voiceCallButton.setOnClickListener(new FriendVoiceCallClickListener(this, holder, profile));
            holder.voiceCallButton.setOnTouchListener(new FriendVoiceCallTouchListener(this, holder));

            holder.videoCallButton.setOnClickListener(new FriendVideoCallClickListener(this, holder, profile));
            holder.videoCallButton.setOnTouchListener(new FriendVideoCallTouchListener(this, holder));

            // Friend chat gets ButtonAlphaTouchListener's alpha feedback; the non-friend buttons
            // get no touch listener.
            holder.chatButton.setOnClickListener(new FriendChatClickListener(this, profile, holder));
            holder.chatButton.setOnTouchListener(new ButtonAlphaTouchListener(this, holder));

            // One listener serves both switches and tells them apart by view id.
            AccessSwitchListener accessSwitchListener = new AccessSwitchListener(this, profile);

            holder.callAccessSwitch.setOnCheckedChangeListener(accessSwitchListener);
            holder.chatAccessSwitch.setOnCheckedChangeListener(accessSwitchListener);
        } else {
            Logger.debug("ShortProfileDialog..", "else Name-->" + profile.getTrimmedFirstName() +
                    " CoverImage-->" + profile.getCoverImageUrl());
            ProfileActionClickListener actionListener;
            actionListener = new ProfileActionClickListener(this, profile, holder);

            // The non-friend branch hides the same controls but always shows add friend below,
            // whatever the friendship status.
            holder.addFriendButton.setVisibility(View.GONE);
            holder.removeFriendButton.setVisibility(View.GONE);
            holder.incomingRequestView.setVisibility(View.GONE);
            holder.cancelRequestButton.setVisibility(View.GONE);
            holder.blockButton.setVisibility(View.VISIBLE);
            // Block and add friend both go to ProfileActionClickListener, which dispatches by view
            // id.
            holder.blockButton.setOnClickListener(actionListener);

            holder.primaryLabel.setText(profile.getTrimmedFirstName());
            holder.secondaryLabel.setText(profile.getFormatedUId());

            holder.voiceCallButton.setOnClickListener(new NonFriendVoiceCallClickListener(this, profile));
            holder.videoCallButton.setOnClickListener(new NonFriendVideoCallClickListener(this, profile));
            holder.chatButton.setOnClickListener(new NonFriendChatClickListener(this, profile, holder));

            Glide.with(holder.profileImage.getContext())
                    .load(profile.getProfileCropUrl())
                    .asBitmap()
                    .placeholder(R.drawable.profile_image)
                    .override(500, 500)
                    .into(holder.profileImage);

            Glide.with(holder.coverImage.getContext())
                    .load(profile.getCoverImageUrl())
                    .asBitmap()
                    .placeholder(R.drawable.default_cover_pic)
                    .override(600, 600)
                    .into(holder.coverImage);
            holder.addFriendButton.setVisibility(View.VISIBLE);
            holder.addFriendButton.setOnClickListener(actionListener);
            bindAccessSwitches(profile, holder, false);
            if (!TextUtils.isEmpty(profile.getTrimmedFirstName()))
                holder.permissionTitleText.setText(String.format(activity.getString(R.string.short_profile_permission_settings_title), profile.getShortName(20)));
        }

        // Presence is shown only once status fields are set, by packet 199 or a stored friend
        // profile. Mood 2 overrides online status. For example, mood 0, online status
        // STATUS_ONLINE and device type 2 show "online" with the Android icon; device types
        // outside 1 to 6 keep the icon's previous image.
        if (profile.isStatusSet()) {
            // Computed up front for the two last-seen branches; the other branches ignore it.
            String lastSeen = LastSeenFormatter.formatLastSeen(profile.getLastOnlineTime());
            if (profile.getMood() == 2) {
                holder.presenceStatusText.setVisibility(View.VISIBLE);
                holder.presenceStatusText.setText(R.string.doNotdisturb);
                holder.presenceStatusIcon.setVisibility(View.VISIBLE);
            } else if (profile.getOnlineStatus() == AppUtils.STATUS_ONLINE) {
                holder.presenceStatusText.setVisibility(View.VISIBLE);
                holder.presenceStatusText.setText(R.string.online);
                holder.presenceStatusIcon.setVisibility(View.VISIBLE);
                if (profile.getDeviceType() == 1) {
                    holder.presenceStatusIcon.setImageResource(R.drawable.desktop_online);
                } else if (profile.getDeviceType() == 2) {
                    holder.presenceStatusIcon.setImageResource(R.drawable.android_online);
                } else if (profile.getDeviceType() == 3) {
                    holder.presenceStatusIcon.setImageResource(R.drawable.apple_online);
                } else if (profile.getDeviceType() == 4) {
                    holder.presenceStatusIcon.setImageResource(R.drawable.windows_online);
                } else if (profile.getDeviceType() == 5) {
                    holder.presenceStatusIcon.setImageResource(R.drawable.web_online);
                } else if (profile.getDeviceType() == 6) {
                    holder.presenceStatusIcon.setImageResource(R.drawable.away);
                }
            } else if (profile.getOnlineStatus() == 3) {
                holder.presenceStatusText.setVisibility(View.VISIBLE);
                holder.presenceStatusText.setText(lastSeen);
                holder.presenceStatusIcon.setVisibility(View.GONE);
                holder.presenceStatusIcon.setImageResource(R.drawable.away);
            } else {
                holder.presenceStatusText.setVisibility(View.VISIBLE);
                holder.presenceStatusText.setText(lastSeen);
                holder.presenceStatusIcon.setVisibility(View.GONE);
                holder.presenceStatusIcon.setImageResource(R.drawable.away);
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // status arrives.
            holder.presenceStatusIcon.setVisibility(View.INVISIBLE);
            holder.presenceStatusText.setVisibility(View.INVISIBLE);
        }


        return rootView;
    }

    /**
     * In tab mode it builds a chat log item for the user (conversation id is the id as text, e.g.
     * 42 gives "42"). It finishes the host activity, or moves ProfileActivity to tab 0, then posts
     * ChatMessageSender 500 ms later to dispatch it as event 1027. Otherwise it animates the given
     * view and starts the chat screen directly.
     */
    void openChat(long utId, String trimmedFirstName, View createdView) {
        if (tabMode) {
            ChatItem item = new ChatItem();
            item.setChatId(utId);
            item.setFriendId(utId);
            item.setTimestamp(System.currentTimeMillis());
            item.setItemType(10);
            item.setStatus(2);
            item.setMessage(getActivity().getString(R.string.chat_no_message));
            item.setUnreadCount(20);
            item.setConversationId(utId + "");
            item.setName(trimmedFirstName);

            // A host other than ProfileActivity is finished; ProfileActivity instead switches to
            // tab 0.
            if (!getActivity().getLocalClassName().equals(com.lantazo.ringlite.ProfileActivity.class.getSimpleName())) {
                getActivity().finish();
            } else {
                Logger.debug("GALLERY_IMAGE", "ProfileActivity.SELECTED_TAB_CHAT0");
                ((ProfileActivity) getActivity()).selectTab(0);
            }
            // The delay lets the tab change or activity finish happen before the chat item is
            // dispatched.
            Handler h = new Handler();
            h.postDelayed(new ChatMessageSender(this, item), 500L);
        } else {
            animateView(createdView);
            ChatNavigator.startSingleFriendChat(activity, utId, trimmedFirstName, false, false);
        }
    }

    void setViewAlpha(View v, float alpha) {
        v.setAlpha(alpha);
    }

    /**
     * The whole switch sits inside a catch-all, so a missing JSON key or any other exception is
     * printed and that packet is dropped without a rebind.
     */
    @Override
    public void onMessage(PacketInfo pi) {
        Logger.debug("ShortProfileDialog..", pi.getJson().toString());
        final JSONObject jobj = pi.getJson();
        final int packetId = pi.getType();
        Logger.debug("ShortProfileDialog..", packetId + "");
        try {
            switch (packetId) {
                case 82:
                case 127:
                case 129:
                case 243:
                case 327:
                case 329:
                    if (jobj.getBoolean(JsonKeys.successKey)) {
                        // The profile is reloaded from the session before the change is applied,
                        // so the session copy and the displayed profile are the same object.
                        profile = UserSession.getInstance(activity).getProfile(profile.getUserIdentity());
                        // sn picks the setting and sv its new value; see applyAccessChange.
                        applyAccessChange(jobj.getInt("sn"), jobj.getInt("sv"), jobj.getLong("utId"), profile);

                        getActivity().runOnUiThread(new ProfileRefreshRunnable(this));
                    }
                    break;
                case 128:
                case 328: {
                    // Only a successful reply that names a user can reset the friendship status.
                    if (jobj.getBoolean(JsonKeys.successKey) && jobj.has("utId")) {
                        Long utId = jobj.getLong("utId");

                        // Replies about any other user are ignored.
                        if (profile.getUserTableId() == utId) {
                            profile.setFriendShipStatus(0);
                            getActivity().runOnUiThread(new ProfileReloadRunnable(this));
                        }
                    }
                    break;
                }
                case 199: {
                    if (jobj.has("futId")) {
                        try {
                            long utId = jobj.getLong("futId");
                            Profile oFriend = UserSession.getInstance(App.getAppContext()).getProfile(utId);
                            // Presence is copied only for a user not stored in the session and
                            // matching the shown profile; fields absent from the packet become 0.
                            if (oFriend == null && profile.getUserTableId() == utId) {
                                int mood = 0;
                                int deviceType = 0;
                                long lastOnlineTime = 0L;
                                int onlineStatus = 0;
                                if (jobj.has("mood")) {
                                    mood = jobj.optInt("mood");
                                }

                                if (jobj.has(JsonKeys.deviceKey)) {
                                    deviceType = jobj.getInt(JsonKeys.deviceKey);
                                }

                                if (jobj.has(LastSeenFormatter.lotLabel)) {
                                    lastOnlineTime = jobj.getLong(LastSeenFormatter.lotLabel);
                                }

                                if (jobj.has(JsonKeys.onlineStatusKey)) {
                                    onlineStatus = jobj.getInt(JsonKeys.onlineStatusKey);
                                }

                                profile.setMood(mood);
                                profile.setStatusSet(true);
                                profile.setDeviceType(deviceType);
                                profile.setLastOnlineTime(lastOnlineTime);
                                profile.setOnlineStatus(onlineStatus);
                            }
                            // The rebind is posted whenever futId is present, even when nothing
                            // was copied.
                            getActivity().runOnUiThread(new ProfileViewRefreshRunnable(this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }
                case 204: {
                    if (jobj.getBoolean(JsonKeys.successKey)) {
                        if (jobj.has(JsonKeys.userDetailsKey)) {
                            JSONObject profileJson = jobj.getJSONObject(JsonKeys.userDetailsKey);
                            // optLong returns 0 when utId is absent, and the check below treats 0
                            // as no match.
                            long utId = jobj.optLong("utId");

                            if (utId != 0 && profile.getUserTableId() == utId) {
                                // Parses the details into the existing profile object, so
                                // listeners bound earlier see the new values.
                                Profile.parseFriend("ShortProfileDialog..", profileJson, profile);

                                getActivity().runOnUiThread(new ProfileViewRefreshRunnable(this));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting 6 updates call access, 7 chat access and 8 feed access; other settings, a null
     * profile or a different user change nothing. For example, sn 7, sv 0 for the shown user sets
     * chat access to 0, so the next bindView leaves the chat switch unchecked.
     */
    private void applyAccessChange(int sn, int sv, long utId, Profile profile) {
        if (profile != null && profile.getUserTableId() == utId) {
            switch (sn) {
                case 6:
                    profile.setCallAccess(sv);
                    break;
                case 7:
                    profile.setChatAccess(sv);
                    break;
                case 8:
                    profile.setFeedAccess(sv);
                    break;
            }
        }

    }

    @Override
    public void onResult(int requestedId, Object receivedData) {
    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same arrays used in onCreateView, so no further packets or events
        // reach this fragment after its view is gone.
        CommunicationProvider.getInstance().unregisterListener(authEventIds, this);
        ActivityRegistry.getInstance().unregister(messengerEventIds, this);
        super.onDestroyView();
    }

    void animateView(View view) {
        view.startAnimation(clickAnimation);
    }


}
