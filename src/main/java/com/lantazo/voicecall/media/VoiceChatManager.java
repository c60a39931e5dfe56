/*
 * Static front for the VoiceChat engine. It starts and tears down the engine, ends calls, sets
 * volume, reports device video limits and sends a missed-call push. Call status comes from the
 * CallProperty and CallState singletons, and the sessions map is handed out as is through
 * getSessions.
 */
package com.lantazo.voicecall.media;

import android.os.SystemClock;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.App;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallLogs;
import com.lantazo.voicecall.CallState;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicecall.session.CallSession;
import com.lantazo.voicecall.view.OwnSurfaceView;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

import java.util.concurrent.ConcurrentHashMap;

public class VoiceChatManager
{

	static ConcurrentHashMap<String, CallSession> sessions = new ConcurrentHashMap<>();

	public static void initEngine()
	{
		// Binds the engine to the signed-in user's identity and sends its events to
		// VoiceCallEventHandler.
		VoiceChat.initVoiceChat(UserSession.getInstance(App.getAppContext()).getUserIdentity(), VoiceCallEventHandler.getInstance());
	}

	public static void cleanUpEngine()
	{
		try
		{
			// Any exception during clean-up is swallowed.
			VoiceChat.CleanUp();
		}
		catch(Exception ex)
		{}
	}

	public static ConcurrentHashMap<String, CallSession> getSessions()
	{
		return sessions;
	}

	public static void endCall(long ringId, String sessionId, int reason)
	{

		            // A call that never connected is logged with zero duration and cancelled. A
		            // connected call is logged with the time elapsed since CallState's start time
		            // and ended with Bye.
		            if (!CallProperty.getInstance().isConnected()) {
	                CallLogs.addOutgoingCallLog(ringId, sessionId, 0l, reason);
	                VoiceChat.getInstance().Cancel(ringId);
	            } else {
	                CallLogs.addOutgoingCallLog(ringId, sessionId, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), reason);
	                VoiceChat.getInstance().Bye(ringId);
	            }
	}
	public static void sendMissCallPush(long ringId, String friendName) {

        Logger.debug("MyFMService", "Sedning misscallPush" + (CallState.getInstance().getRetryTimes() == 3) + " " + CallProperty.getInstance().isConnected() + "  " + friendName);
        // The push is sent only when the retry count is exactly 3, the call is not connected and
        // the name has more than one character. Clearing the name afterwards makes a repeat call
        // fail the length check, so one push goes out per name set.
        if (CallState.getInstance().getRetryTimes() == 3 && !CallProperty.getInstance().isConnected() && friendName.length() > 1) {
            Logger.debug("MyFMService", "Sedning misscallPush");
            AuthServerRequests.sendMissedCallRequest(friendName, ringId);
            CallState.getInstance().setFriendName("");
        }

    }
	
	public static void setVolume(int vol){
		try{
			VoiceChat.getInstance().SetVolume(CallProperty.getInstance().getSessionId(), vol);
		} catch (Exception ex){
			
		}
		
	}
    public static void checkCapabilities() {
        // All four stored limits must be positive; the saved flag records that the check was sent.
        if (ChatBackgroundPrefs.getMaxHeight() > 0 && ChatBackgroundPrefs.getMaxWidth() > 0 && ChatBackgroundPrefs.getMinHeight() > 0 && ChatBackgroundPrefs.getMinWidth() > 0) {
            VoiceChat.getInstance().CheckDeviceCapability(0L, ChatBackgroundPrefs.getMaxHeight(), ChatBackgroundPrefs.getMaxWidth(), ChatBackgroundPrefs.getMinHeight(), ChatBackgroundPrefs.getMinWidth());
            ChatBackgroundPrefs.saveVideoCapabilitiesCalled(true);
            Logger.debug(OwnSurfaceView.TAG, "checkCapabilities");
        }
    }

}
