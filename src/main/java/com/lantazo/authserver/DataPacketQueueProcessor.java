/*
 * Runs a background thread that takes UDP datagrams from PacketRingBuffer, rebuilds multi-part
 * packets from their pieces and passes each decoded PacketInfo to handleResponse. handleResponse
 * drops repeated timestamps, then parses the payload as JSON or as binary attributes and applies
 * the side effects for that action type: preferences, friend and chat state, group chat
 * registration and incoming calls. Afterwards it hands the packet to the ResponseListeners
 * registered for that type through addActionListener. The loop shares state with the rest of the
 * app through the static maps on Logger, the actionListeners map guarded by its own lock, and the
 * singleton that getInstance creates and starts and stopProcessor clears.
 */
package com.lantazo.authserver;

import com.lantazo.cache.CacheManager;
import com.lantazo.contacts.db.FriendListProcessor;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.BasicByteParser;
import com.lantazo.core.CommonPacketAttributes;
import com.lantazo.core.PacketInfo;
import com.lantazo.core.ParsedData;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.HttpHelper;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;
import com.lantazo.voicecall.CallStarter;
import com.lantazo.voicecall.CallState;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicecall.receiver.CallSignalBypassManager;
import com.lantazo.voicecall.receiver.CallSignalBypassThread;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.VoiceChat;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton worker thread; a single instance exists between a getInstance call and the matching
 * stopProcessor call.
 */
public class DataPacketQueueProcessor extends Thread {

	/**
	 * Created lazily by getInstance and reset to null by stopProcessor, so the next getInstance
	 * builds and starts a fresh thread.
	 */
	private static DataPacketQueueProcessor instance = null;

	private String logTag = "DataPacketQueueProcessor";

	private String testLogTag = "DataPacketQueueProcessorTestTag";

	/**
	 * Read by the worker loop and written by stopProcessor from another thread, hence volatile.
	 */
	private volatile boolean running = false;

	/**
	 * Time in milliseconds of the last invalid-session reaction; starting at 0 lets the first one
	 * pass the cooldown check.
	 */
	private long lastInvalidSessionTime = 0;

	/**
	 * Duplicate filter keyed by packet timestamp as a string; it is emptied once it holds more
	 * than 500 entries, so its memory stays bounded.
	 */
	private Map<String, Boolean> processedSessionIds;

	/**
	 * Maps an action type to the listeners for it; every read and write synchronizes on this map
	 * itself.
	 */
	private Map<Integer, ArrayList<ResponseListener>> actionListeners;

	private DataPacketQueueProcessor() {
		// Set before start() is called in getInstance, so the run loop does not exit on its first
		// check.
		running = true;
		processedSessionIds = new HashMap<String, Boolean>();
		actionListeners = new HashMap<Integer, ArrayList<ResponseListener>>();

	}

	/**
	 * The first call creates the thread and starts it; later calls return the same running
	 * instance until stopProcessor is called.
	 */
	public static DataPacketQueueProcessor getInstance() {
		if (instance == null) {
			instance = new DataPacketQueueProcessor();
			instance.start();
		}
		return instance;
	}

	@Override
	public void run() {
		
		// Each pass either waits for data or takes exactly one datagram; the catch below keeps one
		// bad packet from ending the thread.
		while (running) {
			try {
				if ( PacketRingBuffer.getInstance().isEmpty()) {
					synchronized (this) {
						// The emptiness check is repeated under the lock; wait() then parks the
						// thread on this object's monitor until another thread calls notify on it.
						if (PacketRingBuffer.getInstance().isEmpty()) {
							wait();
						}
					}
				} else {
					DatagramPacket responsePacket = PacketRingBuffer.getInstance().take();
					if (responsePacket != null) {
						// Only getLength() bytes are copied, because the datagram's backing buffer
						// can be longer than what was received.
						byte[] incomingData = new byte[responsePacket.getLength()];
						System.arraycopy(responsePacket.getData(), 0, incomingData, 0, responsePacket.getLength());

						// The first byte selects the framing: 0 or 2 is a single packet, 1 or 3 is
						// one part of a multi-part packet. The same value is later stored as the
						// size, where 0 or 1 means a JSON payload and 2 or 3 means binary
						// attributes.
						int size = incomingData[0] &0xFF;
						Logger.debug(logTag, new String(incomingData));
						switch (size) {
							case 0:
							case 2: {
								// Parsing starts at offset 1 to skip the framing byte.
								PacketInfo info = BasicByteParser.parseInfo(incomingData, 1);
								// A confirmation is only sent for packets that carry a positive
								// timestamp.
								if (info.getTimestamp() > 0)
									CommunicationProvider.getInstance().sendConfirmation(info.getType(), info.getTimestamp());
								// Clears the pending entry whose key equals this packet's text, if
								// one exists.
								if ( info.getText() != null && Logger.pendingPacketIds != null && Logger.pendingPacketIds.containsKey(info.getText()))
									Logger.pendingPacketIds.remove(info.getText());
								// Type 200 is confirmed above but never handled or delivered to
								// listeners.
								if (info.getType() != 200) {
									info.setSize(size);
									handleResponse(info);
								}
								break;
							}

							// multi-part packet: parts are collected until all of them arrived
							case 1:
							case 3: {
								// The generic header fields are reused for part metadata: flags
								// hold the total part count, count is the sequence that is
								// confirmed, length is this part's index, and endTime groups the
								// parts.
								ParsedData parsedData = BasicByteParser.parseBasic(incomingData, 1);
								int totalPacket = parsedData.getFlags();
								long seekerKey = parsedData.getEndTime(); // seeker key
								int sequence = parsedData.getCount();
								// The acknowledgement goes out before validation, so parts that
								// are dropped below are still confirmed.
								CommunicationProvider.getInstance().sendConfirmation(sequence, parsedData.getStartTime());
								byte[] data = parsedData.getData();
								ConcurrentHashMap<Integer, byte[]> tempMap = Logger.packetParts.get(seekerKey);
								int nextIndex = parsedData.getLength();
								// Rejects a part with no data, no total, or an index outside 0 to
								// total-1; for example, with total 3 an index of 3 is dropped.
								if (data == null || totalPacket <= 0 || nextIndex < 0 || nextIndex >= totalPacket) {
									break;
								}
								
								if (tempMap != null) {
									// A repeated index overwrites the earlier bytes instead of
									// growing the map.
									tempMap.put(nextIndex, data);
									Logger.packetParts.put(seekerKey, tempMap);
								} else {
									tempMap = new ConcurrentHashMap<Integer, byte[]>();
									tempMap.put(nextIndex, data);
									Logger.packetParts.put(seekerKey, tempMap);
									// The arrival time is recorded only when the first part for a
									// key arrives.
									Logger.packetPartTimes.put(seekerKey, System.currentTimeMillis());
								}

								// The size check alone could be met by other keys, so hasAllParts
								// also confirms that indices 0 to totalPacket-1 are each present.
								if (totalPacket == tempMap.size() && hasAllParts(tempMap, totalPacket)) {
									Iterator<byte[]> props = tempMap.values().iterator();
									int totalLength = 0;
									// The part lengths are summed first so the combined buffer is
									// allocated in one step.
									while (props.hasNext()) {
										totalLength += props.next().length;
									}
									byte[] fullData = new byte[totalLength];
									int currentSize = 0;
									// Parts are copied by index rather than in map iteration
									// order; for example, parts of 500, 500 and 120 bytes land at
									// offsets 0, 500 and 1000 in a 1120-byte buffer.
									for (int b = 0; b < tempMap.size(); b++) {
										byte[] localData = tempMap.get(b);
										System.arraycopy(localData, 0, fullData, currentSize, localData.length);
										currentSize += localData.length;
									}

									Logger.debug(logTag, new String(fullData).trim() + " Combined Unique Key: " + seekerKey + " totalPackets: " + totalPacket);
									// Offset 0 because the combined data has no framing byte of
									// its own.
									PacketInfo partedInfo = BasicByteParser.parseInfo(fullData, 0);
									if (partedInfo.getTimestamp() > 0)
										CommunicationProvider.getInstance().sendConfirmation(partedInfo.getType(), partedInfo.getTimestamp());
									if ( partedInfo.getText() != null && Logger.pendingPacketIds != null && Logger.pendingPacketIds.containsKey(partedInfo.getText()))
										Logger.pendingPacketIds.remove(partedInfo.getText());
									// Keeps 1 or 3, so handleResponse parses a reassembled type 1
									// packet as JSON and a type 3 packet as attributes.
									partedInfo.setSize(size);
									handleResponse(partedInfo);
									// Both maps are cleared for this key so a later packet that
									// reuses the key starts empty.
									Logger.packetParts.remove(Long.valueOf(seekerKey));
									Logger.packetPartTimes.remove(Long.valueOf(seekerKey));
								}

								break;
							}

							default: {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.error(logTag, e);
			}
		}

	}

	/**
	 * Runs the steps in a fixed order: duplicate check, payload parsing, the per-type side
	 * effects, then listener delivery. An exception in any step is logged and skips everything
	 * after it, including listener delivery for that packet.
	 */
	public void handleResponse(PacketInfo packetInfo) {
		Logger.debug(logTag, packetInfo.getText() + " " + packetInfo.getTimestamp());
		try {
			// packets with an already seen timestamp are dropped
			if (packetInfo.getTimestamp() > 0) {

				// Packets with a timestamp of 0 or less never reach this check, so they are
				// handled every time they arrive.
				String timesTampAsString = "" + packetInfo.getTimestamp();
				if (processedSessionIds.containsKey(timesTampAsString)) {
					Logger.debug(logTag, "sv true " + packetInfo.getType() + " " + timesTampAsString);
					return;
				} else {
					Logger.debug(logTag, "sv false " + packetInfo.getType() + " " + timesTampAsString);
					// After more than 500 stored timestamps the whole set is emptied, so duplicate
					// detection covers only the ids since the last clear.
					if (processedSessionIds.size() > 500) {
						processedSessionIds.clear();
					}
					processedSessionIds.put(timesTampAsString, true);
				}
			}
			int actionType = packetInfo.getType();
			// Size 0 or 1 carries a JSON text payload; sizes 2 and 3 carry binary attributes
			// handled in the else branch.
			if (packetInfo.getSize() <= 1) {
				String pay = new String(packetInfo.getPayload()).trim();
				JSONObject jsonObject = new JSONObject(pay);
				Logger.debug(logTag, "test response: action:" + actionType + " data:" + jsonObject.toString());
				// The parsed object is stored on the packet so listeners reading it later do not
				// parse the payload again.
				packetInfo.setJson(jsonObject);
				Logger.debug(logTag, "runUDPProcessor : action = " + actionType);

				switch (actionType) {
					// On success each flag present in the response is copied to its own
					// preference; a missing key leaves the stored value unchanged.
					case 28: {
						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							if (jsonObject.has("ple")) {
								FeedPrefs.putInt("prefDsklgn", jsonObject.getInt("ple"));
							}
							if (jsonObject.has("wle")) {
								FeedPrefs.putInt("prefWeblgn", jsonObject.getInt("wle"));
							}
							if (jsonObject.has("cfs")) {
								FeedPrefs.putInt("prefcfs", jsonObject.getInt("cfs"));
							}
							if (jsonObject.has("pns")) {
								FeedPrefs.putInt("prefpns", jsonObject.getInt("pns"));
							}
							if (jsonObject.has("cls")) {
								FeedPrefs.putInt("prefcls", jsonObject.getInt("cls"));
							}
							if (jsonObject.has("cla")) {

								Logger.debug(logTag, "CALL:" + jsonObject.getInt("cla"));
								FeedPrefs.putInt("prefcallacs", jsonObject.getInt("cla"));
							}
							if (jsonObject.has("chta")) {

								Logger.debug(logTag, "CHAT:" + jsonObject.getInt("chta"));
								FeedPrefs.putInt("prefchatacs", jsonObject.getInt("chta"));
							}
							if (jsonObject.has("fda")) {

								Logger.debug(logTag, "FEED:" + jsonObject.getInt("fda"));
								FeedPrefs.putInt("preffeedacs", jsonObject.getInt("fda"));
							}
							if (jsonObject.has("anc")) {
								FeedPrefs.putInt("prefanocallacs", jsonObject.getInt("anc"));
							}
							if (jsonObject.has("ancht")) {
								FeedPrefs.putInt("prefanochatacs", jsonObject.getInt("ancht"));
							}
						}
						break;
					}
					case 216: {

						Logger.debug(logTag, "TYPE_ACTION_UPDATE_TOGGLE_SETTINGS");
						if (jsonObject.getBoolean(JsonKeys.successKey)) {

							// sn picks which of the preferences filled by action 28 receives sv;
							// for example, sn 3 with sv 1 writes 1 to prefcfs.
							int sn = jsonObject.getInt("sn");
							int sv = jsonObject.getInt("sv");
							String perPrefKey = null;

							if (sn == 1) {
								perPrefKey = "prefWeblgn";
							} else if (sn == 2) {
								perPrefKey = "prefDsklgn";
							} else if (sn == 3) {
								perPrefKey = "prefcfs";
							} else if (sn == 4) {
								perPrefKey = "prefpns";
							} else if (sn == 5) {
								perPrefKey = "prefcls";
							} else if (sn == 6) {
								perPrefKey = "prefcallacs";
							} else if (sn == 7) {
								perPrefKey = "prefchatacs";
							} else if (sn == 8) {
								perPrefKey = "preffeedacs";
							} else if (sn == 9) {
								perPrefKey = "prefanocallacs";
							} else if (sn == 10) {
								perPrefKey = "prefanochatacs";
								// Turning that setting off also sends the non-friend chat
								// unregister through ChatManager.
								if (sv == 0) {
									ChatManager.getInstance().sendNonFriendChatUnregister();
								}
							}
							FeedPrefs.putInt(perPrefKey, sv);

						}

						break;
					}
					case 82: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {

							int sn = jsonObject.getInt("sn");
							int sv = jsonObject.getInt("sv");
							long utId = jsonObject.getLong("utId");
							// The session store is updated first; the block below then applies the
							// same values to the cached profile.
							UserSession.getInstance(App.getAppContext()).updateContactAccess(sn, sv, utId);

							{

								int sn1 = jsonObject.getInt("sn");
								int sv1 = jsonObject.getInt("sv");
								long uId1 = jsonObject.getLong("utId");
								ChatSmsDatabase chatSmsDatabase = ChatSmsDatabase.getInstance();
								Profile friend = UserSession.getInstance(App.getAppContext()).getProfile(uId1);
								// Applies only access codes 6, 7 and 8, and only when the profile
								// was found.
								updateFriendAccess(sn1, sv1, uId1, friend);
								if (friend != null) {
								// With access state 0 only a chat access change (sn 7) sends a
								// block packet; otherwise any local block is lifted, and sn 7
								// sends a block for sv 0 or an unblock for sv 1.
								if (friend.getAccessState() == 0) {
									if (sn1 == 7) {
										ChatManager.getInstance().sendBlockPacketToFriend(friend.getUserTableId(),
												"ServerConstants.TYPE_ACTION_UPDATE_CONTACT_ACCESS");
									}
								} else {
									if (chatSmsDatabase.isBlockedByUser(friend.getUserTableId())) {
										chatSmsDatabase.unblockUser(friend.getUserTableId());
									}
									if (sn1 == 7 && sv1 == 0) {
										ChatManager.getInstance().sendBlockPacketToFriend(friend.getUserTableId(),
												"2222ServerConstants.TYPE_ACTION_UPDATE_CONTACT_ACCESS");
									} else if (sn1 == 7 && sv1 == 1) {
										ChatManager.getInstance().sendUnBlockPacketToFriend(friend.getUserTableId(),
												"TYPE_ACTION_UPDATE_CONTACT_ACCESS");

									}
								}
								}

							}
						}

						break;
					}
					case 76: {

						Logger.debug(logTag, "TYPE_SESSION_VALIDATION " + jsonObject.toString());
						// Falls back to the session's own ring id when the response omits it, so
						// the comparison below only flags a real change.
						String rnId = jsonObject.optString(JsonKeys.ringId, UserSession.getInstance(App.getAppContext()).getRingId());
						if (!rnId.equals(UserSession.getInstance(App.getAppContext()).getRingId())) {
							Logger.debug(logTag, "Uid Changed");
							FeedPrefs.putBoolean("prefSssnInvldUidBl", true);
						}
						// This performs a blocking HTTP request on the worker thread, so no other
						// packet is processed until it returns; the ring id is saved only when
						// that request succeeds.
						if (requestAuthServerIp(logTag, rnId)) {

							FeedPrefs.putString("prefRingID", rnId);

						}
						break;
					}
					case 19: {

						Logger.debug(logTag, "TYPE_INVALID_SESSION");
						// Reacts at most once per 10-second window; the time is updated only when
						// the reaction actually runs.
						if (isInvalidSessionCooldownOver()) {
							CommunicationProvider.getInstance().clearSentPackets();
							AuthServerRequests.sendUserDetailRequest(logTag);
							lastInvalidSessionTime = System.currentTimeMillis();
						}
						break;
					}
					case 83: {

						Logger.debug("OfflinePort", " respnse  " + jsonObject.toString());
						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							FeedPrefs.putString("offline_im_ip", jsonObject.getString(JsonKeys.offlineIp));
							FeedPrefs.putInt("offline_im_port", jsonObject.getInt(JsonKeys.offlinePort));
							// The offline server address is passed to ChatManager through the
							// ServerConfig getters, read after the preference writes above.
							ChatManager.getInstance().setOfflineServer(ServerConfig.getOfflineImIp(),
									ServerConfig.getOfflineImPort());
						}
						break;
					}
					case 63: {
						Logger.debug(logTag + " Profile Image ", jsonObject.toString());
						break;
					}
					case 103: {
						Logger.debug(logTag + " Cover Image ", jsonObject.toString());
						break;
					}
					case 127:
					case 129:
					case 327: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {

							Profile friend = Profile.parseFriend(logTag, jsonObject);
							if (friend != null) {
								UserSession.getInstance(App.getAppContext()).updateFriend(friend);
								// Only 327 refreshes the friend request count; 127 and 129 just
								// update the stored friend.
								if (actionType != 129
										&& actionType != 127) {
									refreshFriendRequestCount();
								}
							}

						} else {
							// On failure the rc code decides the follow-up: 35 requests a user
							// notification, 36 on 129 removes the friend, and 12 on 127 takes the
							// id from the friend id key instead of utId.
							if (actionType == 129) {
								long ftId = jsonObject.getLong("utId");
								int rc = jsonObject.getInt("rc");
								if (rc == 35) {
									AuthServerRequests.sendUserNotifyRequest(ftId);
								} else if (rc == 36) {
									UserSession.getInstance(App.getAppContext()).removeFriend(ftId);
								}

							} else if (actionType == 127) {
								int rc = jsonObject.getInt("rc");
								if (rc == 35) {
									long ftId = jsonObject.getLong("utId");
									AuthServerRequests.sendUserNotifyRequest(ftId);
								} else if (rc == 12) {
									long ftId = jsonObject.getLong(JsonKeys.friendId);
									AuthServerRequests.sendUserNotifyRequest(ftId);
								}
							}
						}
						break;
					}
					case 128:
					case 328: {

						long uId = jsonObject.getLong("utId");
						// Only for 128, and only when the user is still a friend whose chat access
						// is 0, is a block packet sent for that chat thread before the removal.
						if (actionType == 128
								&& UserSession.getInstance(App.getAppContext()).isFriend(uId)) {
							Logger.debug("BLOCK_FRIEND", "TYPE_DELETE_FRIEND isFriend");

							Profile friend = UserSession.getInstance(App.getAppContext()).getProfile(uId);
							Logger.debug("BLOCK_FRIEND", "TYPE_DELETE_FRIEND isFriend" + friend.getChatAccess()
									+ ":" + friend.getAccessState());

							if (friend.getChatAccess() == 0) {
								ChatItem chatItem = new ChatItem();
								chatItem.setThreadId(friend.getUserTableId());
								chatItem.setTitle(friend.getTrimmedFirstName());
								chatItem.setText(friend.getProfileCropUrl());
								chatItem.setUnreadCount(0);
								chatItem.setFlagged(true);
								ChatManager.getInstance().sendBlockPacketToNonFriend(chatItem, friend.getUserTableId(), this.logTag);
							}

						}
						// The friend is removed whether or not the response reports success; the
						// request count refresh below runs only on success.
						UserSession.getInstance(App.getAppContext()).removeFriend(uId);
						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							CacheManager cacheManager = new CacheManager(App.getAppContext());
							cacheManager.updatePreUifc();
							cacheManager.reset();
							CommunicationProvider.getInstance().dispatchLocal(5004,
									"friendReqCount");
						}

						break;

					}
					case 205: {

						Logger.debug("RegIntentService", "Push response:" + jsonObject.toString());
						// The token is marked as sent whatever the response contains.
						FeedPrefs.putBoolean("sentTokenToServer", true);

						break;
					}

					case 199: {

						Logger.debug(logTag, "TYPE_CHECK_PRESENCE " + jsonObject.toString());
						// Each field keeps 0 when its key is missing; a missing futId looks up id
						// 0.
						int mood = 0;
						int deviceType = 0;
						long lastOnlineTime = 0;
						int onlineStatus = 0;
						long friendId = 0;
						if (jsonObject.has("mood"))
							mood = jsonObject.optInt("mood");
						if (jsonObject.has(JsonKeys.deviceType))
							deviceType = jsonObject.getInt(JsonKeys.deviceType);
						if (jsonObject.has(LastSeenFormatter.lotLabel))
							lastOnlineTime = jsonObject.getLong(LastSeenFormatter.lotLabel);
						if (jsonObject.has(JsonKeys.onlineStatus))
							onlineStatus = jsonObject.getInt(JsonKeys.onlineStatus);
						if (jsonObject.has("futId"))
							friendId = jsonObject.getLong("futId");

						// Only the in-memory profile is changed, and nothing happens when the user
						// is not in the session.
						Profile friend = UserSession.getInstance(App.getAppContext()).getProfile(friendId);
						if (friend != null) {
							friend.setMood(mood);
							friend.setStatusSet(true);
							friend.setDeviceType(deviceType);
							friend.setLastOnlineTime(lastOnlineTime);
							friend.setOnlineStatus(onlineStatus);
						}
						break;
					}

					case 31: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							JSONArray users = jsonObject.getJSONArray(JsonKeys.userIds);
							CacheManager cacheManager = new CacheManager(App.getAppContext());
							// Each listed user's cached entry is deleted under the current ring id
							// before the check time is recorded.
							for (int i = 0; i < users.length(); i++) {
								cacheManager.deleteValue(users.getLong(i),
										UserSession.getInstance(App.getAppContext()).getRingId());
							}
							FeedPrefs.putLong("prefSggstnLstChkTm", System.currentTimeMillis());
						}
						break;
					}
					case 32: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {

							JSONArray contacts = jsonObject.getJSONArray(JsonKeys.contacts);
							CacheManager cacheManager = new CacheManager(App.getAppContext());
							for (int i = 0; i < contacts.length(); i++) {
								Profile friend = Profile.parseFriend(logTag, contacts.getJSONObject(i));
								if (friend != null) {
									cacheManager.deleteChatItem(friend,
											UserSession.getInstance(App.getAppContext()).getRingId());
								}
							}
						}

						break;
					}

					case 175:
					case 375: {

						Logger.debug(logTag, "TYPE_START_FRIEND_CHAT : action = " + actionType);
						long fnId = jsonObject.optLong("futId");
						int rc = jsonObject.optInt("rc");

						// For rc 1 or 37 the code is remembered per user and pending messages are
						// held back; the break leaves the switch, so registration is skipped but
						// listeners still get the packet.
						if (rc == 1 || rc == 37) {
							MessageCache.getInstance().getCountsByUser().put(fnId, jsonObject.optInt("rc"));
							ChatManager.getInstance().dontSendPendingMessages(fnId);
							break;

						}

						// Any rc left from an earlier attempt is cleared once a normal response
						// arrives.
						if (MessageCache.getInstance().getCountsByUser().containsKey(fnId)) {
							MessageCache.getInstance().getCountsByUser().remove(Long.valueOf(fnId));
						}

						// Mood defaults to 1 here, unlike the presence handler where it defaults
						// to 0.
						int mood = 1;
						int ec = jsonObject.optInt(JsonKeys.onlineStatus);
						if (jsonObject.has("mood"))
							mood = jsonObject.getInt("mood");
						String fcm = jsonObject.optString(JsonKeys.deviceToken);

						long friendUtId = jsonObject.optLong("futId");
						// Success registers a live chat with the returned server address and port;
						// failure registers the friend for offline delivery with the same profile
						// fields.
						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							Logger.debug(logTag, "TYPE_START_FRIEND_CHAT : SUCCESS");
							String serverIP = jsonObject.getString(JsonKeys.serverIp);
							int serverPort = jsonObject.getInt(JsonKeys.serverPort);
							Logger.debug(logTag, "SingleChat ServerIP = " + serverIP);

							int chatDeviceType = 0;
							if (jsonObject.has(JsonKeys.deviceType)) {
								chatDeviceType = jsonObject.getInt(JsonKeys.deviceType);
							}
							int friendAppType = 1;
							if (jsonObject.has("apt")) {
								friendAppType = jsonObject.getInt("apt");
							}
							int receiverPotocol = jsonObject.optInt("rpt");

							UserSession.getInstance(App.getAppContext()).refreshFriend("" + friendUtId);
							ChatManager.getInstance().registerFriendChat(friendUtId, ec, mood, friendAppType, serverIP,
									serverPort, chatDeviceType, fcm, receiverPotocol,
									jsonObject.optString(JsonKeys.fullName), jsonObject.optString(JsonKeys.profileImage), jsonObject.optLong(JsonKeys.sessionId));
						} else {
							Logger.debug(logTag, "TYPE_START_FRIEND_CHAT : UNSUCCESS");
							int chatDeviceType = 0;
							if (jsonObject.has(JsonKeys.deviceType)) {
								chatDeviceType = jsonObject.getInt(JsonKeys.deviceType);
							}
							int friendAppType = 1;
							if (jsonObject.has("apt")) {
								friendAppType = jsonObject.getInt("apt");
							}
							int receiverPotocol = jsonObject.optInt("rpt");
							ChatManager.getInstance().registerFriendChatForOffline(friendUtId, ec, mood, chatDeviceType, fcm,
									friendAppType, receiverPotocol, jsonObject.optString(JsonKeys.fullName),
									jsonObject.optString(JsonKeys.profileImage), jsonObject.optLong(JsonKeys.sessionId));
						}

						String fullName=jsonObject.optString(JsonKeys.fullName);

						ChatMessageSender.sendDownloadTime(friendUtId);

						// A user outside the session with a non-empty name is stored as a
						// non-profile friend so the chat can show a name.
						if (!UserSession.getInstance(App.getAppContext()).containsProfile(friendUtId) && (fullName != null) && (!fullName.equals(""))) {
							Profile friend = new Profile();
							friend.setUserTableId(friendUtId);
							friend.setFirstName(fullName);
							friend.setImagePath("");

							Logger.debug("NON_FRIEND", "added data 175>>>" + fullName);
							NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
							nonProfileFriendDao.saveFriend(friend);

						}
						if (UserSession.getInstance(App.getAppContext()).getProfile(friendUtId) != null)
							UserSession.getInstance(App.getAppContext()).getProfile(friendUtId).setDeviceToken(fcm);
						// For 375 a friend's id is taken off the pending list once this response
						// has been handled.
						if (actionType == 375) {
							if (UserSession.getInstance(App.getAppContext()).isFriend(friendUtId)) {
								if (MessageCache.getInstance().getPendingIds().contains(friendUtId)) {
									MessageCache.getInstance().getPendingIds().remove(Long.valueOf(friendUtId));
								}
							}
						}

						break;
					}
					case 134:
					case 334:
					case 335:
						Logger.debug(logTag, "TYPE_START_GROUP_CHAT : action = " + actionType);
						if (jsonObject.getBoolean(JsonKeys.successKey)) {

							// -1 marks a response without a group id; with no stored tag such a
							// response does nothing.
							long grpId = -1;
							if (jsonObject.has(JsonKeys.groupId)) {
								grpId = jsonObject.getLong(JsonKeys.groupId);
							}

							String gcServerIP = jsonObject.getString(JsonKeys.serverIp);
							int gcRegPort = jsonObject.getInt(JsonKeys.serverPort);
							Logger.debug(logTag, "GroupChat ServerIP = " + gcServerIP + ", regPort = " + gcRegPort);
							GroupChatDao groupDao = new GroupChatDao();
							// The user's own membership decides below whether registration is
							// allowed and whether group details must be fetched first.
							MemberDTO selfGm = groupDao.getMember(grpId,
									UserSession.getInstance(App.getAppContext()).getUserTableId());

							if (groupDao.hasTag(grpId)) {
								// For a known group, 335 fetches the member list when the user is
								// missing or at or beyond REMOVED, and then registers in every
								// case.
								if (actionType == 335) {

									if (selfGm == null
											|| selfGm.getStatus() >= MemberStatus.REMOVED.getCode()) {
										Logger.debug(logTag, "TYPE_NEW_ADDED_GROUP_CHAT_MEMBER : GET_INFORMATION_WITH_MEMBERS");
										ChatManager.getInstance().getGroupInformationWithMembers(grpId);
									}
									ChatManager.getInstance().registerGroupChat(grpId, gcServerIP, gcRegPort,
											jsonObject.optLong(JsonKeys.sessionId));
								} else {
									ChatMessageSender.sendDownloadTimeQueued(grpId);
									// Other types queue a download-time request and register only
									// while the user is an active member.
									if (selfGm != null
											&& selfGm.getStatus() < MemberStatus.REMOVED.getCode()) {
										ChatManager.getInstance().registerGroupChat(grpId, gcServerIP, gcRegPort,
												jsonObject.optLong(JsonKeys.sessionId));
									}
								}

							} else if (grpId != -1) {
								Logger.debug(logTag, "GET_INFORMATION_WITH_MEMBERS");
								ChatManager.getInstance().getGroupInformationWithMembers(grpId);
								ChatManager.getInstance().registerGroupChat(grpId, gcServerIP, gcRegPort,
										jsonObject.optLong(JsonKeys.sessionId));
							}
						}
						break;
					case 243: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							ChatSmsDatabase chatSmsDatabase = ChatSmsDatabase.getInstance();
							UserSession userSession = UserSession.getInstance(App.getAppContext());
							JSONArray idList = jsonObject.getJSONArray("idList");
							int bv = jsonObject.getInt("bv");
							Logger.debug(logTag, jsonObject.toString());
							for (int i = 0; i < idList.length(); i++) {
								long uId = idList.getLong(i);
								Profile friend = userSession.getProfile(uId);
								Logger.debug("BLOCK_UNBLOCK", "DatapacketQ:" + uId + ":bv:" + bv);
								// bv 0 sets feed (8), call (6) and chat (7) access to 0 for each
								// id and sends a block packet only to users currently connected.
								if (bv == 0) {
									UserSession.getInstance(App.getAppContext()).updateContactAccess(8, bv, uId);
									UserSession.getInstance(App.getAppContext()).updateContactAccess(6, bv, uId);
									UserSession.getInstance(App.getAppContext()).updateContactAccess(7, bv, uId);
									if (ChatManager.getInstance().isFriendConnected(uId)) {
										ChatManager.getInstance().sendBlockPacketToFriend(uId,
												"ServerConstants.ACTION_BLOCK_UNBLOCK_FRIEND");
									}
								} else {
									// The access values come from the top level of the response,
									// so every id in the list gets the same three values.
									int chatAccess = jsonObject.getInt("chta");
									int callAccess = jsonObject.getInt("cla");
									int feedAccess = jsonObject.getInt("fda");
									if (chatSmsDatabase.isBlockedByUser(uId)) {
										chatSmsDatabase.unblockUser(uId);
									}
									UserSession.getInstance(App.getAppContext()).updateContactAccess(8, feedAccess, uId);
									UserSession.getInstance(App.getAppContext()).updateContactAccess(6, callAccess, uId);
									UserSession.getInstance(App.getAppContext()).updateContactAccess(7, chatAccess, uId);
									ChatManager.getInstance().sendUnBlockPacketToFriend(uId,
											"ServerConstants.ACTION_BLOCK_UNBLOCK_FRIEND");
								}
							}
						}
						break;
					}
					case 329: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							Profile friend = Profile.parseFriend(logTag, jsonObject);
							if (friend != null) {
								Profile storedFriend = UserSession.getInstance(App.getAppContext()).getProfile(friend.getUserTableId());
								if (storedFriend != null) {
									// Keeps the locally stored access values, so a parsed profile
									// without them does not overwrite them.
									friend.setFeedAccess(storedFriend.getFeedAccess());
									friend.setCallAccess(storedFriend.getCallAccess());
									friend.setChatAccess(storedFriend.getChatAccess());
								}
								UserSession.getInstance(App.getAppContext()).updateFriend(friend);
								ChatSmsDatabase chatSmsDatabase = ChatSmsDatabase.getInstance();
								if (chatSmsDatabase.isBlockedByUser(friend.getUserTableId())) {
									chatSmsDatabase.unblockUser(friend.getUserTableId());
								}
							}
						}
						break;
					}
					case 374: {

						// A wake lock pulse runs before the call request is handled, and the
						// packet then falls through to the call signal handler as well.
						CallStarter.pulseWakeLock();
						handleVoiceCallRequest(jsonObject);
					}
					// falls through: call packets are also passed on to the call signal handler
					case 174: {
						Logger.debug(CallSignalBypassThread.TAG, "JsonObject Incoming Request " + packetInfo);
						// The whole packet, with its JSON attached, is queued for the call signal
						// handler.
						CallSignalBypassManager.getInstance().addData(packetInfo);
						break;
					}
					case 484: {

						if (jsonObject.getBoolean(JsonKeys.successKey)) {
							Profile friend = Profile.parseFriend(logTag, jsonObject);
							if (friend != null) {
								// The status is set to 2 before the profile is stored.
								friend.setFriendShipStatus(2);
								UserSession.getInstance(App.getAppContext()).updateFriend(friend);
							}
						}
						break;
					}
				}

			} else {
				// Attributes are parsed over the full payload and attached to the packet for
				// listeners.
				CommonPacketAttributes attributes = BasicByteParser.parseAttributes(packetInfo.getPayload(), 0,
						packetInfo.getPayload().length);
				packetInfo.setAttributes(attributes);
				Logger.debug(logTag, packetInfo.getType() + " " + attributes.toString());
				switch (actionType) {
					case 23:
						FriendListProcessor.getInstance().handleContactList(attributes);
						break;
					case 24: {
						// make sure the processor exists before the static call
						FriendListProcessor.getInstance();
						FriendListProcessor.handleContactRemoval(attributes);
						break;
					}
					case 29:
						FriendListProcessor.getInstance().handleContactUpdate(attributes);
						break;
					case 75:
						Logger.debug(logTag, attributes.getSessionId() + " " + ServerConfig.getSessionId());
						// The expiry flag is set only when the notice names the current session
						// id; a notice about another session is ignored.
						if (attributes.isSuccess() && attributes.getSessionId().equals(ServerConfig.getSessionId())) {
							FeedPrefs.putBoolean("issessionexpire", true);
						}
						break;
					default:
						break;
				}
			}
			Logger.debug(logTag, "for actn 1 = " + actionType);
			// Reached for every packet that did not throw, including types with no case above.
			// Callbacks run on this thread while the lock is held, so add or remove calls from
			// other threads wait until delivery ends.
			synchronized (actionListeners) {
				Logger.debug(logTag, "for actn 2 = " + actionType);
				if (actionListeners.containsKey(actionType)) {
					ArrayList<ResponseListener> list = actionListeners.get(actionType);
					Logger.debug(testLogTag, "for actn = " + actionType);
					for (ResponseListener gview : list) {
						gview.onMessage(packetInfo);
						Logger.debug(testLogTag, "onRec actn = " + actionType + " " + gview.getClass().getSimpleName());
					}
				}
			}

		} catch (Exception e) {
			Logger.error(logTag, e);
		}

	}

	/**
	 * Checks each index from 0 to totalPacket-1; for example, total 3 with keys 0, 1 and 5 returns
	 * false at index 2.
	 */
	private boolean hasAllParts(Map<Integer, byte[]> parts, int totalPacket) {
		for (int b = 0; b < totalPacket; b++) {
			if (!parts.containsKey(b)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the change only to a non-null profile whose id matches; code 6 is call, 7 is chat, 8
	 * is feed, and any other code is ignored.
	 */
	private void updateFriendAccess(int accessUpdateType, int accessState, long friendID, Profile friend) {
		if (friend != null && friend.getUserTableId() == friendID) {

			switch (accessUpdateType) {
				case 6:
					friend.setCallAccess(accessState);
					break;
				case 7:
					friend.setChatAccess(accessState);
					break;
				case 8:
					friend.setFeedAccess(accessState);
					break;
			}
		}

	}

	/**
	 * Registers an incoming call with the voice SDK when the response reports success and the
	 * caller is not blocked. A missing required field throws, is logged and stops the
	 * registration.
	 */
	private void handleVoiceCallRequest(JSONObject jObj) {
		try {
			if ( jObj.has(JsonKeys.successKey) && jObj.getBoolean(JsonKeys.successKey)) {
				long friendTableID = jObj.getLong("futId");

				// calls from blocked users are ignored
				if (ChatSmsDatabase.getInstance().isBlockedByUser(friendTableID)) {
					return;
				}

				int callFromDeviceType = jObj.getInt(JsonKeys.deviceType);
				String voiceDomain = jObj.getString(JsonKeys.voiceServer);
				int voiceServerPort = jObj.getInt(JsonKeys.voicePort);
				int callMode = 2;
				if (jObj.has(JsonKeys.callMode)) {
					callMode = jObj.getInt(JsonKeys.callMode);
				}

				long sessionId = 0;
				if (jObj.has(JsonKeys.sessionId)) {
					sessionId = jObj.getLong(JsonKeys.sessionId);
				}
				int callType = 1;
				if (jObj.has(JsonKeys.callType)) {
					callType = jObj.getInt(JsonKeys.callType);
				}
				// Credit starts at 1, or 2 for device type 3, and an explicit credit value in the
				// response replaces either.
				int credit = 1;
				if (callFromDeviceType == 3) {
					credit = 2;
				}
				if (jObj.has(JsonKeys.credit)) {
					credit = jObj.getInt(JsonKeys.credit);
				}
				String defaultCallDuration = jObj.getString(JsonKeys.callDuration);
				String fullName = jObj.getString(JsonKeys.name);
				int chatSettings = jObj.getInt(JsonKeys.onlineStatus);

				// A caller outside the session with a non-empty name is saved as a non-profile
				// friend before registration.
				if (!UserSession.getInstance(App.getAppContext()).containsProfile(friendTableID) && (fullName != null) && (!fullName.equals(""))) {
					Profile friend = new Profile();
					friend.setUserTableId(friendTableID);
					friend.setFirstName(fullName);
					friend.setImagePath("");
					NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
					nonProfileFriendDao.saveFriend(friend);

				}

				if (jObj.has(JsonKeys.sessionId)) {
					sessionId = jObj.getLong(JsonKeys.sessionId);
				}

				Logger.debug(VoiceCallEventHandler.logTag, " CallConstants.isCallEngaged(\"\"+friendId)====" + CallUtils.isInCall() + "friendUtID ==" + friendTableID);

				// For a video call with the speaker off the thread pauses 150 ms before
				// registering; both branches then pass the same arguments to Register.
				if(callType ==2){//For video call
					if (!CallState.getInstance().isSpeakerOn()) {
						Thread.sleep(150);
					}
					VoiceChat.getInstance().Register(com.lantazo.voicesdk.CallSDKTypes$CallSDK_DeviceType.Android, friendTableID, String.valueOf(sessionId), chatSettings, "android",
							com.lantazo.voicesdk.CallSDKTypes$CallSDK_MoodType.Alive, 0, 0, false, true, callType, voiceDomain, voiceDomain, System.currentTimeMillis(), false, 0L, voiceServerPort, voiceServerPort,
							CallUtils.currentNetworkType(App.getAppContext()), CallState.getInstance().isSpeakerOn());
				}else  { //for audio call
					VoiceChat.getInstance()
							.Register(com.lantazo.voicesdk.CallSDKTypes$CallSDK_DeviceType.Android, friendTableID, String.valueOf(sessionId), chatSettings, "android",
									com.lantazo.voicesdk.CallSDKTypes$CallSDK_MoodType.Alive, 0, 0, false, true, callType, voiceDomain, voiceDomain, System.currentTimeMillis(), false, 0L, voiceServerPort, voiceServerPort,
									CallUtils.currentNetworkType(App.getAppContext()), CallState.getInstance().isSpeakerOn());
				}
			}
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
	}

	/**
	 * Same steps as the successful removal path: update the cached counter, reset the cache, then
	 * send local event 5004 so the UI reloads the request count.
	 */
	private void refreshFriendRequestCount() {
		try {
			final CacheManager cacheManager = new CacheManager(App.getAppContext());
			cacheManager.updatePreUifc();
			cacheManager.reset();
			CommunicationProvider.getInstance().dispatchLocal(5004, "friendReqCount");
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
	}

	/**
	 * Keeps at most one listener per concrete class for each action type: registering a second
	 * instance of the same class replaces the first, and empty lists are created on demand.
	 */
	public void addActionListener( int[] actionTypes, ResponseListener listener) {
		synchronized (actionListeners) {
			for (int actn : actionTypes) {
				if (!actionListeners.containsKey(actn)) {
					actionListeners.put(actn, new ArrayList<ResponseListener>());
				}
				
				// a listener of the same class replaces the earlier one
				ArrayList<ResponseListener> lt = actionListeners.get(actn);
				String name = listener.getClass().getName();
				for (ResponseListener olistener : lt) {
					if (olistener.getClass().getName().equals(name)) {
						lt.remove(olistener);
						break;
					}
				}
				Logger.debug(testLogTag, "add actn = " + actn + " " + name);
				actionListeners.get(actn).add(listener);
			}
		}
	}

	/**
	 * Delegates to the current instance and does nothing when no processor has been created.
	 */
	public static void removeActionListener(String n, int[] actionTypes, ResponseListener listener) {
		if(instance!=null){
			instance.removeActionListener(actionTypes, listener);
		}
	}
	/**
	 * Removes by equality for each given type; types with no list are skipped, and emptied lists
	 * stay in the map.
	 */
	public void removeActionListener( int[] actionTypes, ResponseListener listener) {
		synchronized (actionListeners) {
			for ( int actn : actionTypes) {
				if (actionListeners.containsKey(actn)) {
					Logger.debug(testLogTag, "remove actn = " + actn);
					ArrayList<ResponseListener> lt = actionListeners.get(actn);
					lt.remove(listener);
				}
			}
		}
	}

	/**
	 * Drops all registrations at once; the null check guards the map before it is locked.
	 */
	protected void removeAllActionListeners() {
		if (actionListeners != null) {
			synchronized (actionListeners) {
				actionListeners.clear();
				Logger.debug(logTag, "removeAllActionReceiveListener");
			}
		}
	}

	/**
	 * Delivers through onResult instead of onMessage, under the same lock; an exception from one
	 * listener is logged and skips the listeners after it.
	 */
	public void notifyActionListeners(int actionType, Object obj) {
		try {
			synchronized (actionListeners) {
				if (actionListeners.containsKey(actionType)) {
					ArrayList<ResponseListener> list = actionListeners.get(actionType);
					Logger.debug(testLogTag, "for actn = " + actionType);
					for (ResponseListener gview : list) {
						gview.onResult(actionType, obj);
					}
				}
			}
		} catch ( Exception e) {
			Logger.error(logTag, e);
		}
	}

	/**
	 * The loop ends at its next check of running; clearing the instance lets getInstance start a
	 * new processor, and the ring buffer instance is released here as well.
	 */
	public void stopProcessor() {
		running = false;
		PacketRingBuffer.releaseInstance();
		instance = null;
	}

	/**
	 * 10000 ms window; for example, with the last reaction at time T, a packet at T+9000 is
	 * ignored and one at T+10001 is handled, and the initial 0 lets the first one pass.
	 */
	private boolean isInvalidSessionCooldownOver() {
		long COOLDOWN_PERIOD = 10000;
		return (System.currentTimeMillis() -   lastInvalidSessionTime) > COOLDOWN_PERIOD;
	}

	/**
	 * Fetches the server URLs first and returns false when that fails, then posts six fixed form
	 * fields plus the ring id to the comports endpoint. Any exception, including one thrown while
	 * parsing the response, is logged and gives false.
	 */
	protected static boolean requestAuthServerIp(String tag, String rnId) {
		boolean success = false;
		if ( ! ServerConfig.fetchServerUrls(tag))
			return success;
		String url = ServerConfig.getBaseUrl() + "comports";

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Logger.debug(tag, "ringId = " + rnId);
			params.add(new BasicNameValuePair("lt", "1"));
			params.add(new BasicNameValuePair("ringID", rnId));
			params.add(new BasicNameValuePair("pf", "2"));
			params.add(new BasicNameValuePair("v", "144"));
			params.add(new BasicNameValuePair("apt", "2"));
			params.add(new BasicNameValuePair("t", "" + System.currentTimeMillis()));

			// The log reads the parameters by position, so it depends on the six entries added
			// above in that order.
			Logger.debug(tag, "http using ringId \n" + url + " \n" + params.get(0).getName() + " " + params.get(0).getValue() + " \n"
					+ params.get(1).getName() + " " + params.get(1).getValue() + " \n" + params.get(2).getName() + " " + params.get(2).getValue() + " \n"
					+ params.get(3).getName() + " " + params.get(3).getValue() + " \n" + params.get(4).getName() + " " + params.get(4).getValue() + " \n"
					+ params.get(5).getName() + " " + params.get(5).getValue());
			String response = HttpHelper.postFormRequest(url, params);
			Logger.debug(tag, "Http Request Response == " + response);
			success = parseAuthServerResponse(response);

		} catch ( Exception e) {
			Logger.error(tag, e);
		}

		return success;
	}

	/**
	 * Stores the auth server address and port only when success is true and returns that flag; a
	 * missing key throws to the caller.
	 */
	private static boolean parseAuthServerResponse(String response) throws JSONException {
		JSONObject resObj = new JSONObject(response);
		if (resObj.getBoolean("success")) {
			FeedPrefs.putString("authServerIP", resObj.getString("authServerIP"));
			FeedPrefs.putInt("comPort", resObj.getInt("comPort"));
		}
		return resObj.getBoolean("success");
	}
}
