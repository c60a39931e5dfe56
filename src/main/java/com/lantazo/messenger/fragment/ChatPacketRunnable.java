/*
 * Runs one server packet against the single-friend chat fragment, switching on actionCode. Code
 * 204 refreshes the friend's name and profile and stores the profile, 127 hides the block panel,
 * and 329 calls onChatLoaded. All three need SUCCESS to be true.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import org.json.JSONObject;

class ChatPacketRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;
    final int actionCode;
    final JSONObject payload;

    ChatPacketRunnable(SingleFriendChatFragment fragment, int packetType, JSONObject json) {
        chat = fragment;
        actionCode = packetType;
        payload = json;
    }

    /**
     * Applies one server response to this chat. The three handled codes act only when the
     * payload's "utId" equals chat.lastMessageTime. Every other code is passed on with the friend id.
     */
    public void run() {
        switch (actionCode) {
            case 204:
                Logger.debug("BLOCK_UNBLOCK", "details action:" + payload.toString());
                try {
                    // getBoolean throws when SUCCESS is missing. This case's catch then
                    // prints the stack trace and drops the packet.
                    if (payload.getBoolean(JsonKeys.SUCCESS)) {
                        // USER_DETAILS must exist, since getJSONObject throws otherwise; the name
                        // and "utId" use opt getters, which give an empty name or 0 when absent.
                        JSONObject jSONObject = payload.getJSONObject(JsonKeys.USER_DETAILS);
                        // friendName is overwritten even when the id does not match this chat.
                        chat.friendName = jSONObject.optString(JsonKeys.NAME);
                        // The boxed id is unboxed for the comparison, so the check is a numeric
                        // long equality.
                        Long friendId = Long.valueOf(jSONObject.optLong("utId"));
                        if (friendId == chat.lastMessageTime) {
                            // The stored profile has an empty image path, so only the id and the
                            // first name come from the packet.
                            Profile friendProfile = new Profile();
                            friendProfile.setUserTableId(chat.lastMessageTime);
                            friendProfile.setFirstName(chat.friendName);
                            friendProfile.setImagePath("");
                            Logger.debug("NON_FRIEND", "added data single friend ACTION_USER_SHORT_DETAILS>>>" + chat.friendName);
                            new NonProfileFriendDao().saveFriend(friendProfile);
                            // An empty or missing name leaves the name view as it was, but
                            // friendInfo and the block reason still receive it.
                            if (chat.friendName != null && !chat.friendName.equalsIgnoreCase("")) {
                                chat.tv_FriendName.setText(chat.friendName);
                            }
                            chat.friendInfo.setFirstName(chat.friendName);
                            chat.blockBanner.setBlockReason(chat.friendName, null);
                            chat.updateProfileImage(chat.friendInfo);
                        }
                    }
                } catch (Exception e) {
                    // A failed getBoolean or getJSONObject is printed and the packet is dropped;
                    // earlier writes such as friendName remain.
                    e.printStackTrace();
                }
                break;
            case 127:
                try {
                    if (payload.getBoolean(JsonKeys.SUCCESS)) {
                        // optLong yields 0 without "utId", which matches only if lastMessageTime
                        // is 0.
                        long mFriendId = payload.optLong("utId");
                        if (mFriendId == chat.lastMessageTime) {
                            chat.blockBanner.hideBlockPanel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 329:
                try {
                    if (payload.getBoolean(JsonKeys.SUCCESS)) {
                        long mToId = payload.optLong("utId");
                        Logger.debug("TYPE_ACCEPT_FRIEND", "uId:" + mToId + ":mFriendIdentity:" + chat.lastMessageTime);
                        if (mToId == chat.lastMessageTime) {
                            chat.onChatLoaded();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                chat.blockStateListener.handleMessage(actionCode, payload, chat.lastMessageTime);
                break;
        }
    }
}
