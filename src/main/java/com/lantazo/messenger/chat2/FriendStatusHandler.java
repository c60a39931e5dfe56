/*
 * Reacts to server replies about a friend's status and passes the outcome to an AnimationCallback.
 * Actions 175 and 375 check the response code and two id arrays to choose one callback. Action 199
 * only reports presence. Both paths ignore a reply whose futId differs from the expected value.
 * lastOnlineTime persists between calls, so a reply without it reuses the last time seen.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.App;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendStatusHandler {

    AnimationCallback callback;
    long lastOnlineTime;

    public FriendStatusHandler(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * value is the friend id the caller expects. jsonObject must not be null, because it is logged
     * before any try block.
     */
    public void handleMessage(int action, JSONObject jsonObject, long value) {

        Logger.log("AuthReceiverMessageClass", "setData>>>>>action:" + action + ":" + value + ":" + jsonObject.toString());
        switch (action) {
            case 175:
            case 375: {
                try {

                    long futId = jsonObject.optLong("futId");
                    // optLong returns 0 for a missing futId, so such a reply only passes when
                    // value is 0.
                    if (futId == value) {
                        // Codes 1 and 37 take the array path, code 33 gets its own callback, and
                        // any other code takes the presence path.
                        if (jsonObject.optInt("rc") == 1 || jsonObject.optInt("rc") == 37) {

                            JSONArray ja = jsonObject.optJSONArray("bb");

                            // The session user id is compared with each entry of bb first. A match
                            // calls onMoveFinished and returns, so abb is never checked in that
                            // case.
                            if (ja != null) {
                                for (int i = 0; i < ja.length(); i++) {

                                    Logger.log("AuthReceiverMessageClass", "bbbbb" + UserSession.getInstance(App.getAppContext()).getUserId() + ":::" + ja.getInt(i));
                                    if (UserSession.getInstance(App.getAppContext()).getUserId() == ja.getInt(i)) {
                                        Logger.log("AuthReceiverMessageClass", "bbbbb" + UserSession.getInstance(App.getAppContext()).getUserId() + ":::" + ja.getInt(i));
                                        callback.onMoveFinished();
                                        return;
                                    }

                                }
                            }

                            // Only reached when the user is not in bb. A match here calls
                            // onDispatchFinished and returns; with no match in either array,
                            // onAddFinished is called.
                            ja = jsonObject.optJSONArray("abb");

                            if (ja != null) {

                                for (int i = 0; i < ja.length(); i++) {

                                    if (UserSession.getInstance(App.getAppContext()).getUserId() == ja.getInt(i)) {
                                        callback.onDispatchFinished();
                                        return;
                                    }
                                }
                            }

                            Logger.log("AuthReceiverMessageClass", "onShowBlockFriend");
                            callback.onAddFinished();
                        } else if (jsonObject.optInt("rc") == 33) {
                            callback.onChangeFinished();
                        } else {
                            Logger.log("AuthReceiverMessageClass", "TYPE_UPDATE_START_CHAT");
                            // For action 375, onRemoveFinished runs first when the session holds a
                            // profile for futId. The presence update below still follows.
                            if (action == 375) {
                                if (UserSession.getInstance(App.getAppContext()).containsProfile(futId)) {
                                    callback.onRemoveFinished();
                                }
                            }
                            // lastOnlineTime is a field, so it keeps its previous value when the
                            // key is absent.
                            if (jsonObject.has(JsonKeys.lastOnlineTimeKey)) {
                                lastOnlineTime = jsonObject.getLong(JsonKeys.lastOnlineTimeKey);
                            }
                            // Missing mood, presence or device values read as 0.
                            int moodId = jsonObject.optInt("mood");
                            int presenceId = jsonObject.optInt(JsonKeys.presenceKey);
                            int deviceType = jsonObject.optInt(JsonKeys.deviceKey);
                            callback.onMoveAnimated(lastOnlineTime, presenceId, moodId, deviceType);

                        }
                    }

                } catch (Exception e) {
                    // Any JSON or callback failure is printed and dropped, so the caller sees no
                    // error and no callback runs after the failing point.
                    e.printStackTrace();
                }
                break;
            }
            case 199: {
                try {
                    // Same futId check and zero defaults as the presence path above, without any
                    // response code test.
                    long futId = jsonObject.optLong("futId");
                    if (futId == value) {
                        int deviceType = jsonObject.optInt(JsonKeys.deviceKey);
                        int moodId = jsonObject.optInt("mood");
                        int presenceId = jsonObject.optInt(JsonKeys.presenceKey);

                        // As above, lastOnlineTime keeps its previous value when the key is absent.
                        if (jsonObject.has(JsonKeys.lastOnlineTimeKey)) {
                            lastOnlineTime = jsonObject.getLong(JsonKeys.lastOnlineTimeKey);
                        }
                        callback.onMoveAnimated(lastOnlineTime, presenceId, moodId, deviceType);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }
}
