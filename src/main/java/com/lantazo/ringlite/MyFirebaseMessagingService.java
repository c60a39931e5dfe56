/*
 * Turns Firebase data pushes into chat notifications, call handling, group chat registration and
 * friend notifications. onMessageReceived passes a non-empty data map to handleDataPayload. That
 * method refreshes the session, parses the numeric action code and drops the push unless the user
 * is logged in with a non-empty server session id. It then branches on the action code, and most
 * branches return. Friend request codes, and a failed 484 parse, break out to shared code after
 * the switch that posts a "Friend Request" notification. Friend and group chat branches share
 * MessageCache.unreadCounts, which gives each chat id a stable notification index, and they set
 * ChatConstants.pendingUpload when that chat's screen is not on top.
 */
package com.lantazo.ringlite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.component.BadgeManager;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat.ChatNotifier;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.model.TextCount;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.sound.RingtonePlayer;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;
import com.lantazo.voicecall.CallPushDTO;
import com.lantazo.voicecall.CallStarter;
import com.lantazo.voicecall.IncomingRingCallScreen;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicecall.media.VoiceChatManager;
import com.lantazo.voicecall.session.CallSession;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private String pendingMessage = "";
    private int callMode = 2;
    private int pushStatus = 1;
    private int pushSessionType;
    ArrayList<String> pendingMessages = new ArrayList<>();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.debug("MyFMService", "From: " + remoteMessage.a());

        // The map returned by b() is processed only when it has at least one entry, so a push
        // without data never reaches the action switch.
        if (remoteMessage.b().size() > 0) {
            Logger.debug("MyFMService", "PUSH Message data payload: " + remoteMessage.b());

            handleDataPayload(remoteMessage.b());

        }

        // When c() is non-null its a() value is only logged, and no notification is built from it
        // here.
        if (remoteMessage.c() != null) {
            Logger.debug("MyFMService", "Message Notification Body: " + remoteMessage.c().a());
        }
    }

    /**
     * Any exception in this method ends up in the outer catch and is only logged, so the push is
     * dropped. That includes a missing or non-numeric action, because Integer.parseInt(null)
     * throws NumberFormatException. Branches with their own try blocks catch errors locally
     * instead.
     */
    private void handleDataPayload(Map<String, String> message) {
        Logger.debug("MyFMService", "msg data==" + message.toString());
        try {
            App.getAppContext();
            // Reloads session state before the login check below reads it.
            refreshAccountState();
            Logger.debug("MyFMService", "pushReceived  ===============" + message.get(JsonKeys.ACTION));
            int action = Integer.parseInt(message.get(JsonKeys.ACTION));
            Logger.debug("MyFMService", "received push======================= a =" + action);
            // Both a logged-out user and an empty server session id end processing before any
            // branch runs.
            if (UserSession.isLoggedIn(App.getAppContext())) {
                if (ServerConfig.getSessionId().equalsIgnoreCase("")) {
                    return;
                }
            } else {
                return;
            }

            // Every case either returns or breaks to the shared friend request code after the
            // switch, and unknown actions hit the default return.
            switch (action) {
                // friend chat message
                case 6:
                    String msg = message.get(JsonKeys.MESSAGE);
                    String fullName = message.get(JsonKeys.FULL_NAME);
                    // A missing or non-numeric utId or futId throws here, and the outer catch
                    // drops the whole push.
                    long uId = Long.parseLong(message.get("utId"));
                    long friendId = Long.parseLong(message.get("futId"));
                    Logger.debug("MyFMService", "FRIEND_TO_FRIEND.CHAT_MESSAGE : message = " + msg + ", fullName = " + fullName + ", uId = " + uId);
                    Logger.debug("MyFMService", "pushReceived  ===============" + msg + "  friendId " + friendId);
                    // Acts only when the push is addressed to the current user and the sender is a
                    // friend, or the "prefanochatacs" pref is 1, which is also its default when
                    // unset.
                    if (uId == UserSession.getInstance(App.getAppContext()).getUserId() && (UserSession.getInstance(App.getAppContext()).isFriend(friendId) ||
                            FeedPrefs.getInt("prefanochatacs", 1) == 1)) {
                        // Without AuthRegisterService running, only the notification (last
                        // argument false) and the badge are updated. No download time is sent and
                        // the per-friend counter is not changed.
                        if (!App.isServiceRunning(AuthRegisterService.class, App.getAppContext())) {


                            int currentIndex = resolveChatIndex(friendId);
                            ChatNotifier.showFriendChatNotificationFromPush(App.getAppContext(), currentIndex, fullName, msg, friendId, false);
                            updateBadgeCount(message);
                            return;

                        }
                        // With the service running, the download time is sent and the friend's
                        // count is incremented before local event 5024 is dispatched. For example,
                        // no stored count gives 1 and a stored 2 becomes 3.
                        ChatMessageSender.sendDownloadTime(friendId);
                        int count = ChatCounter.getInstance().hasCount(friendId) ? ChatCounter.getInstance().getCount(friendId) : 0;
                        ChatCounter.getInstance().putCount(friendId, ++count);
                        CommunicationProvider.getInstance().dispatchLocal(5024, null);

                        // A visible, unlocked screen with the app in the foreground suppresses the
                        // notification, though the counter was already updated.
                        if (!MediaHelper.isScreenLockedOrOff() && App.isForeground()) return;

                        int currentIndex = resolveChatIndex(friendId);
                        ChatNotifier.showFriendChatNotificationFromPush(App.getAppContext(), currentIndex, fullName, msg, friendId, true);
                    }
                    return;
                // group chat message
                case 63:
                    String mgs = message.get(JsonKeys.MESSAGE);
                    // The group push reuses the REG_PORT and SERVER_IP keys for the count text and
                    // sender text. countText must parse as an int when the service branch runs, or
                    // the outer catch drops the push.
                    String countText = message.get(JsonKeys.REG_PORT);
                    String senderText = message.get(JsonKeys.SERVER_IP);
                    long groupId = Long.parseLong(message.get("gId"));
                    Logger.debug("MyFMService", "GROUP_TO_MEMBER.CHAT_MESSAGE : message = " + mgs + ", tagId = " + groupId);
                    // Same indexing rule as resolveChatIndex: a known group keeps its index, and a
                    // new one gets the map size plus one. For example, a map of 3 entries gives
                    // index 4.
                    int index = MessageCache.unreadCounts.containsKey(groupId) ? MessageCache.unreadCounts.get(groupId) : MessageCache.unreadCounts.size() + 1;
                    if (!MessageCache.unreadCounts.containsKey(groupId)) {
                        MessageCache.unreadCounts.put(groupId, index);
                    }
                    // Only with the service running is the download time queued and the group
                    // registered, with the sender text and count in the argument positions that
                    // the 334/335 branch fills with server ip and registration port.
                    if (App.isServiceRunning(AuthRegisterService.class, this)) {
                        ChatMessageSender.sendDownloadTimeQueued(groupId);
                        TextCount textCount = new TextCount();
                        textCount.setText(senderText);
                        textCount.setCount(Integer.parseInt(countText));
                        ChatManager.getInstance().registerGroupChat(groupId, textCount.getText(), textCount.getCount(), 0);
                    }
                    GroupChatDao groupChatDao = new GroupChatDao();
                    // Groups unknown to GroupChatDao get no notification, but the badge below is
                    // updated either way.
                    if (groupChatDao.hasTag(groupId)) {
                        String groupName = groupChatDao.getTagName(groupId);
                        if (!ActivityTracker.getTopActivityName(App.getAppContext()).equals(GroupChatActivity.class.getCanonicalName())) {
                            ChatConstants.pendingUpload = true;
                        }
                        ChatNotifier.showGroupChatNotificationFromPush(App.getAppContext(), index, groupName, mgs, groupId, senderText, countText);
                    }
                    updateBadgeCount(message);
                    return;
                // call ended on the other side
                case 176:
                case 275:
                    // This try keeps a bad call id or badge value from reaching the outer catch;
                    // the failure is only logged.
                    try {
                        updateBadgeCount(message);
                        long callId;
                        if (message.get(JsonKeys.CALL_ID) instanceof String) {
                            callId = Long.parseLong(message.get(JsonKeys.CALL_ID));
                        } else {
                            callId = Long.parseLong(message.get(JsonKeys.CALL_ID));
                        }
                        Logger.debug("MyFMService", "callID====" + callId + "   " + CallProperty.getInstance().getCurrentCallId());
                        // Records the ended call as an inactive CallSession keyed by the call id
                        // string, using the id itself as start time.
                        CallSession callSession = new CallSession();
                        callSession.setStartTime(callId);
                        callSession.setActive(false);

                        VoiceChatManager.getSessions().put(callId + "", callSession);
                        // Only the call currently tracked by CallProperty gets its call screen
                        // closed; other ended calls are just recorded.
                        boolean isCurrentAudioCall = CallProperty.getInstance().getCurrentCallId().equals(callId + "");
                        if (isCurrentAudioCall) {
                            Logger.debug(VoiceCallEventHandler.logTag, "notifyCallScreenForFinish");
                            VoiceCallEventHandler.getInstance().notifyCallScreenFinished();
                        }
                    } catch (Exception e) {
                        Logger.warn("MyFMService", "ACTION_SEND_PUSH_COUNT" + e.toString());
                    }
                    return;
                // friend requests, handled after the switch
                case 327:
                case 372:
                case 373:
                    break;
                case 334:
                case 335:
                    // A missing "user_data" or SUCCESS field throws JSONException, which the outer
                    // catch logs.
                    JSONObject userData = new JSONObject(message.get("user_data"));
                    boolean success = userData.getBoolean(JsonKeys.SUCCESS);
                    Logger.debug("MyFMService", "TYPE_UPDATE_START_GROUP_CHAT : action = " + action + ", success = " + success);

                    if (success) {
                        // tagId stays -1 when the payload has no TAG_ID. The member lookup still
                        // runs with -1, but the unknown-group branch below skips registration for
                        // it.
                        long tagId = -1;
                        if (userData.has(JsonKeys.TAG_ID)) {
                            tagId = userData.getLong(JsonKeys.TAG_ID);
                        }
                        String serverIp = userData.getString(JsonKeys.SERVER_IP);
                        int regPort = userData.getInt(JsonKeys.REG_PORT);
                        Logger.debug("MyFMService", "GroupChat ServerIP = " + serverIp + ", regPort = " + regPort);
                        GroupChatDao groupDao = new GroupChatDao();
                        MemberDTO member = groupDao.getMember(tagId, UserSession.getInstance(App.getAppContext()).getUserId());
                        if (groupDao.hasTag(tagId)) {
                            // 335: a new member was added to the group chat
                            if (action != 335) {
                                // For 334 on a known group, the download time is queued, and
                                // registration happens only when the user is a member whose status
                                // code is below REMOVED.
                                ChatMessageSender.sendDownloadTimeQueued(tagId);
                                if (member != null && member.getStatus() < MemberStatus.REMOVED.getCode()) {
                                    ChatManager.getInstance().registerGroupChat(tagId, serverIp, regPort, 0);
                                }
                            } else {
                                // For 335, group details are fetched first when the user is
                                // missing or at least REMOVED. Registration then happens in every
                                // case.
                                if (member == null || member.getStatus() >= MemberStatus.REMOVED.getCode()) {
                                    Logger.debug("MyFMService", "TYPE_NEW_ADDED_GROUP_CHAT_MEMBER : GET_INFORMATION_WITH_MEMBERS");
                                    ChatManager.getInstance().getGroupInformationWithMembers(tagId);
                                }
                                ChatManager.getInstance().registerGroupChat(tagId, serverIp, regPort, 0);
                            }
                        } else {
                            // An unknown group is fetched and registered only when the payload
                            // carried a tag id.
                            if (tagId != -1) {
                                Logger.debug("MyFMService", "GET_INFORMATION_WITH_MEMBERS");
                                ChatManager.getInstance().getGroupInformationWithMembers(tagId);
                                ChatManager.getInstance().registerGroupChat(tagId, serverIp, regPort, 0);
                            }
                        }
                    }
                    return;
                // incoming call
                case 374:
                    try {
                        // "pd" carries the comma-separated call fields in the order parsePushData
                        // expects.
                        String pd = message.get("pd");
                        Logger.debug("MyFMService", " pd " + pd);
                        if (pd != null) {


                            String[] parts = pd.split(",");

                            Logger.debug("MyFMService", " parts== " + parts.length + " parts==" + parts);
                            // The wake lock is pulsed before parsing, and it is released below
                            // only when the user turns out to be in a call.
                            CallStarter.pulseWakeLock();


                            // parsePushData catches its own errors and still returns the object,
                            // so a short pd reaches the callee check with only the fields it set.
                            CallPushDTO pushDTO = parsePushData(parts);
                            Logger.debug("MyFMService", "getCalleeId ==" + pushDTO.getCalleeId());
                            // Calls addressed to another user id are only logged.
                            if (pushDTO.getCalleeId() == UserSession.getInstance(App.getAppContext()).getUserId()) {
                                // A push is ignored while the user is already in another call.
                                boolean isUserInOtherCall = CallUtils.isInCall();
                                if (!isUserInOtherCall) {
                                    VoiceChatManager.initEngine();
                                    CallUtils.fromPush = true;
                                    // The caller name is the text after the last "from" in "mg";
                                    // see extractSenderName.
                                    String name = extractSenderName(message.get("mg"));
                                    Logger.debug("MyFMService", " friendName ==" + name + " pushDTO=" + pushDTO.getDeviceType());
                                    // A caller with no stored profile is saved through
                                    // NonProfileFriendDao with the pushed name and an empty image
                                    // path, but only when that name is non-empty.
                                    if (!UserSession.getInstance(App.getAppContext()).containsProfile(pushDTO.getCallerId())) {
                                        if (name != null && !name.equals("")) {
                                            Profile profile = new Profile();
                                            profile.setUserTableId(pushDTO.getCallerId());
                                            profile.setFirstName(name);
                                            profile.setImagePath("");
                                            new NonProfileFriendDao().saveFriend(profile);
                                        }
                                    }
                                    AuthServerRequests.sendFriendBlockRequestDummy(pushDTO.getCallId());
                                    int acceptType = pushDTO.getCallType() == 3 ? 2 : 1;
                                    // Registers the call with the VoiceChat engine using the
                                    // caller id, call id, calling mode and the pushed server ip
                                    // and port, each passed twice, before any screen opens.
                                    VoiceChat.getInstance().Register(com.lantazo.voicesdk.CallSDKTypes$CallSDK_DeviceType.Android, pushDTO.getCallerId(), pushDTO.getCallId(), com.lantazo.voicesdk.CallSDKTypes$CallSDK_Presence.Online, "android", com.lantazo.voicesdk.CallSDKTypes$CallSDK_MoodType.Alive, 0, 0, false, true, pushDTO.getCallingMode(), pushDTO.getServerIp(), pushDTO.getServerIp(), System.currentTimeMillis(), false, 0,
                                            pushDTO.getServerPort(), pushDTO.getServerPort(), CallUtils.currentNetworkType(App.getAppContext()), com.lantazo.voicecall.CallState.getInstance().isSpeakerOn());

                                    Logger.debug("MyFMService", "completed");
                                    // In-call state is checked again after registration. If a call
                                    // is now active, the wake lock is released instead of opening
                                    // the ring screen.
                                    if (!CallUtils.isInCall()) {
                                        openIncomingCallScreen(pushDTO.getCallingMode());
                                    } else {
                                        Logger.debug("MyFMService", "User Already In Call ");
                                        CallStarter.releaseWakeLock();
                                    }
                                }
                            } else {
                                Logger.debug("MyFMService", "This call is not for me ");
                            }
                        }
                    } catch (Exception e) {
                        Logger.debug("MyFMService", "PushReceived onMessage ==" + e.toString());
                        e.printStackTrace();
                    }

                    return;
                // friend added by phone contact
                case 484:
                    try {
                        // 484 parses the same "user_data" JSON as friend requests. Any failure,
                        // including a null profile reaching the log line, breaks to the shared
                        // friend request code.
                        String ud = message.get("user_data");
                        org.json.JSONObject jObject = new org.json.JSONObject(ud);
                        Logger.debug("MyFMService", jObject.toString());
                        Profile profile = Profile.parseFriend("MyFMService", jObject);

                        String lnMsg = null;
                        Logger.debug("MyFMService", profile.getUserIdentity() + "=====" + profile.getUserIdentity() + "====" + profile.getUserTableId());
                        if (profile != null) {
                            UserSession.getInstance(App.getAppContext()).putProfile(profile);
                            lnMsg = profile.getFirstName();
                        } else {
                            lnMsg = "No profile found";
                        }

                        // The body is the profile's first name plus " added by phone contact". The
                        // notification opens that user's profile.
                        showProfileNotification("Friend added",
                                lnMsg + " added by phone contact",
                                profile.getUserIdentity(), profile.getUserTableId());
                        return;

                    } catch (Exception e) {
                        Logger.warn("MyFMService", e.toString());
                        // on failure fall back to the friend request notification below
                        break;
                    }
                // Unknown action codes are ignored.
                default:
                    return;
            }
            // Shared path for actions 327, 372 and 373, and for a failed 484. It stores the parsed
            // profile and shows "Friend Request" with the "mg" text as body. Errors are only
            // logged.
            try {
                String mg = message.get("mg");
                String ud = message.get("user_data");
                org.json.JSONObject jObject = new org.json.JSONObject(ud);
                Logger.debug("MyFMService", jObject.toString());
                Profile profile = Profile.parseFriend("MyFMService", jObject);
                Logger.debug("MyFMService", profile.getUserIdentity() + "=====" + profile.getUserIdentity() + "====" + profile.getUserTableId());
                if (profile != null) {
                    UserSession.getInstance(App.getAppContext()).putProfile(profile);

                }
                showProfileNotification("Friend Request", mg, profile.getUserIdentity(), profile.getUserTableId());
            } catch (Exception e) {
                Logger.warn("MyFMService", e.toString());
            }
        } catch (Exception e) {
            Logger.warn("MyFMService", "onMessage===" + e.toString());
        }
    }

    /**
     * Gives each chat id a stable notification index in MessageCache.unreadCounts. The first id
     * seen gets size plus one and later pushes reuse it. For example, an empty map gives 1 and the
     * next new id gets 2. The method also marks pendingUpload when the single friend chat screen
     * is not on top.
     */
    private int resolveChatIndex(long friendId) {
        int currentIndex = MessageCache.unreadCounts.containsKey(friendId) ? MessageCache.unreadCounts.get(friendId) : MessageCache.unreadCounts.size() + 1;
        if (!MessageCache.unreadCounts.containsKey(friendId)) {
            MessageCache.unreadCounts.put(friendId, currentIndex);
        }

        Logger.warn("MyFMService", "messageDate>>>>>>" + DateUtils2.timeAgo(ChatManager.getInstance().getServerSyncedTime()) + ":index:" + currentIndex + ":friendId:" + friendId);
        if (!ActivityTracker.getTopActivityName(App.getAppContext()).equals(SingleFriendChatActivity.class.getCanonicalName())) {
            ChatConstants.pendingUpload = true;
        }
        return currentIndex;
    }

    /**
     * Thin wrapper so handleDataPayload refreshes UserSession with the app context.
     */
    private void refreshAccountState() {
        UserSession.refresh(App.getAppContext());
    }

    /**
     * Sets the app badge from the "badge" value only when it is present and non-zero, so an absent
     * or zero value leaves the badge unchanged. A non-numeric value throws NumberFormatException
     * to the caller.
     */
    private void updateBadgeCount(Map<String, String> message) {

        if (message.get("badge") != null && Integer.parseInt(message.get("badge")) != 0) {
            int count = 0;
            if (message.get("badge") instanceof String) {
                count = Integer.parseInt(message.get("badge"));
            } else {
                count = Integer.parseInt(message.get("badge"));
            }
            Logger.debug("MyFMService", "ACTION_SEND_PUSH_COUNT===" + count);
            BadgeManager.setBadgeCount(App.getAppContext(), count);
        }
    }

    /**
     * Field order in pd: 0 server ip, 1 port, 2 call id, 3 caller id, 4 call type, 5 extra node
     * flag, 6 device type, 7 calling mode. Index 8 holds the callee id, or the extra node id when
     * the flag is positive, which moves the callee id to 9. The object is created first, so on a
     * failure it is returned with only the fields parsed before it.
     */
    public static CallPushDTO parsePushData(String[] pd) {
        CallPushDTO dto = null;
        try {
            dto = new CallPushDTO();
            dto.setServerIp(pd[0]);
            dto.setServerPort(Integer.parseInt(pd[1]));
            dto.setCallId(pd[2]);
            dto.setCallerId(Long.parseLong(pd[3]));
            dto.setCallType(Integer.parseInt(pd[4]));
            int hasExtraNode = Integer.parseInt(pd[5]);
            dto.setDeviceType(Integer.parseInt(pd[6]));
            dto.setCallingMode(Integer.parseInt(pd[7]));
            // an optional extra node shifts the callee id by one field
            int start_index = 8;
            // For example, with flag 0 a 9-field string ends with the callee id at index 8; with
            // flag 1 it needs 10 fields, with the callee id at index 9.
            if (hasExtraNode > 0) {
                start_index = 9;
                dto.setExtraNodeId(Long.parseLong(pd[8]));
                dto.setHasExtraNode(true);
            }
            dto.setCalleeId(Long.parseLong(pd[start_index]));
        } catch (Exception e) {
            Logger.warn("MyFMService", "pushParserFromString " + e.toString());
        }
        return dto;
    }

    /**
     * Returns the text starting 5 characters after the last "from", skipping the word and one
     * separator. For example, "Call from Ann" gives "Ann". A null message, or one ending in
     * "from", throws inside the try and yields null, as does a message without "from".
     */
    private String extractSenderName(String msg) {
        String friendName = null;
        try {
            if (msg.lastIndexOf("from") >= 0) {
                friendName = msg.substring(msg.lastIndexOf("from") + 5,
                        msg.length());
            }
        } catch (Exception e) {

        }
        return friendName;
    }
    
    /**
     * Sets the open-incoming-call pref flag and then starts IncomingRingCallScreen. The activity
     * needs FLAG_ACTIVITY_NEW_TASK because it is started from the application context rather than
     * an activity. The extras mark a new session and carry the calling mode.
     */
    private void openIncomingCallScreen(int callingMode) {

        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putBoolean(CallUtils.actionOpenIncomingCall, true).apply();

        Intent intent = new Intent(App.getAppContext(), IncomingRingCallScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CallUtils.newActivitySessionKey, true);
        intent.putExtra(CallUtils.callingModeKey, callingMode);

        App.getAppContext().startActivity(intent);

        Logger.debug("IncomingRingCallScreen", "openIncomingCallScreen Called from GCM Listener ... ");
    }

    /**
     * Posts a notification that opens ProfileActivity. The fullName parameter receives the
     * profile's user identity and is sent as the "friendId" extra, while uId goes in "utid".
     */
    private void showProfileNotification(String title, String message, String fullName, long uId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        Logger.warn("MyFMService", "Notification Aise " + uId);
        intent.putExtra("friendId", fullName);
        intent.putExtra("utid", uId);
        intent.putExtra("is_comesfrom_push", true);

        // The request code is the current millis masked to 28 bits, which keeps it a non-negative
        // int and usually distinct, so FLAG_UPDATE_CURRENT does not overwrite another user's
        // pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.support.v4.app.NotificationCompat.Builder notificationBuilder = null;
        // Lollipop and later get a category, priority, public lock-screen visibility and a large
        // icon. Older versions get only the basic fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

            notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(
                    App.getAppContext()).setCategory("promo")
                    .setContentTitle((CharSequence) title).setContentText(message)
                    .setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.notification_icon_lolipop)
                    .setLargeIcon(largeIcon);
        } else {
            notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(
                    App.getAppContext())
                    .setContentTitle((CharSequence) title).setContentText(message)
                    .setAutoCancel(true).setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.app_icon);

        }
        // The ringtone is played through the builder only while the "turnoffsound" pref is true
        // (its default) and no call is connected.
        if (AppPreferences.getBoolean("turnoffsound", true) && !CallProperty.getInstance().isConnected())
            RingtonePlayer.playRingtoneWithVolume(App.getAppContext(), 5, notificationBuilder);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The user id cast to int is the notification id, so a newer notification for the same
        // user replaces the older one.
        notificationManager.notify((int) uId, notificationBuilder.build());
    }

}
