/*
 * Keeps the auth-server session alive as a sticky Android service and handles login and
 * session-validation packets. On creation it registers for action types 20 and 76 with
 * CommunicationProvider, starts the keep-alive timer, sends keep-alive and, when the app was
 * updated, user-detail requests, and starts badge, chat and voice components. onMessage sends type
 * 20 to applyLoginResponse, which copies the login JSON into a Profile and FeedPrefs, and answers
 * type 76 with a fresh login request. onTaskRemoved runs destroyProcess, guarded by a preference
 * flag that onCreate clears, which tears down notifications, networking and chat and then stops
 * the service.
 */
package com.lantazo.authserver;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.component.BadgeManager;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.RegistrationIntentService;
import com.lantazo.stickermarket.utils.DownloadStatus;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;
import com.lantazo.voicecall.media.VoiceChatManager;
import com.lantazo.voicecall.session.GcmAlarmScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthRegisterService extends Service implements ResponseListener {

	private String logTag = "AuthRegisterService";
	private String signalingTag = "AuthSignalingPacket";

	// login response and session validation actions
	private int[] sessionActionTypes = { 20, 76 };

	/**
	 * Returning null means clients cannot bind; the service only runs through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(logTag, "onBind Called");
		return null;
	}

	/**
	 * START_STICKY asks the system to recreate the service after killing it, so onCreate runs
	 * again and re-registers the listeners and restarts keep-alive.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * Listener registration comes first, and its getInstance call also creates the provider socket
	 * and threads, so responses to the requests sent below already have a listener to reach
	 * onMessage.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(logTag, "AuthRegisterService from onCreate");

		CommunicationProvider.getInstance().registerListener(sessionActionTypes, this);

		// The user-detail request is sent only when ServerConfig reports an app update for this
		// tag.
		if (ServerConfig.isAppUpdated(logTag)) {
			AuthServerRequests.sendUserDetailRequest(logTag);
		}
		KeepAliveManager.getInstance().startKeepAlive(0);
		// Clearing the destroyed flag re-arms destroyProcess for the next task removal in this
		// process.
		AppPreferences.putBoolean(Logger.prefProcessDestroyed, false);
		AuthServerRequests.sendKeepAliveToAuth(logTag);
		BadgeManager.init(App.getAppContext());
		ChatManager.getInstance().requestOfflineMessages();

		VoiceChatManager.initEngine();

	}

	/**
	 * A failure in stopKeepAlive is caught so listener removal and provider shutdown still run;
	 * stopping the provider closes the socket and clears the pending-resend map.
	 */
	@Override
	public void onDestroy() {
		Logger.debug(logTag, "onDestroy Called");
		try {
			KeepAliveManager.getInstance().stopKeepAlive(1);
		} catch (Exception ex) {

		}
		DataPacketQueueProcessor.removeActionListener(logTag, sessionActionTypes, this);
		CommunicationProvider.stop(logTag + " onDestroy()");
		super.onDestroy();
	}

	/**
	 * Any exception, such as a required key missing from the login JSON, is caught and logged here
	 * instead of reaching the caller.
	 */
	@Override
	public void onMessage(PacketInfo packet) {

		JSONObject jo;
		try {
			Logger.debug(signalingTag, "Time==" + System.currentTimeMillis() + " action===" + packet.getType());

			jo = packet.getJson();

			switch (packet.getType()) {
			case 20: { // login response
				applyLoginResponse(jo);
			}
				break;

			case 76: { // session validation
				Logger.debug(logTag, "TYPE_SESSION_VALIDATION");

				boolean showSessionExpiredDialog = FeedPrefs.getBoolean("prefSssnInvldUidBl", false);

				// Re-login is skipped when the prefSssnInvldUidBl flag is set, or when the
				// response carries rc 21; otherwise sendFirstLoginRequest runs. Example: {rc:21}
				// sends nothing, while {rc:5} or a body with no rc sends a login request.
				if (!showSessionExpiredDialog) {
					if (jo.has("rc") && jo.getInt("rc") == 21) {

					} else {
						AuthServerRequests.sendFirstLoginRequest();
					}
				}

			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.warn(logTag, e.toString());
		}
	}

	/**
	 * Removing the app's task leads to destroyProcess, which ends with stopSelf and so also brings
	 * onDestroy.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger.debug(logTag, "onTaskRemoved Called");
		destroyProcess();
		Logger.debug(logTag, "onTaskRemoved Called 2");
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Runs at most once until onCreate resets prefProcessDestroyed: the flag is set before
	 * anything else, so a second removal in the same process skips the whole teardown.
	 */
	private void destroyProcess() {
		if (!AppPreferences.getBoolean(Logger.prefProcessDestroyed, false)) {
			AppPreferences.putBoolean(Logger.prefProcessDestroyed, true);

			AppPreferences.putBoolean(Logger.prefNotificationsCleared, false);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();

			VoiceChatManager.cleanUpEngine();

			// Each cached sticker id is written back as NOT_DOWNLOAD under its own number as the
			// key, for example key 42 stored as "42", and then the cache is emptied.
			if (StickerUtils.getNameCache().size() > 0) {
				for (int key : StickerUtils.getNameCache().keySet()) {
					Logger.debug("RECENT_STICKER", "ontaskremove:key" + key);
					AppPreferences.putString("" + key, DownloadStatus.NOT_DOWNLOAD.toString());
				}
				StickerUtils.getNameCache().clear();
			}

			// Network teardown order: stop keep-alive, flush pending chat messages, drop every
			// action listener, empty the send queue, receive buffer and resend map, stop the
			// packet processor, then send a ping burst.
			KeepAliveManager.getInstance().stopKeepAlive(2);
			ChatHelper.flushPendingMessages();
			CommunicationProvider.getInstance().reset();
			CommunicationProvider.getInstance().clearQueues();
			DataPacketQueueProcessor.getInstance().stopProcessor();
			AuthServerRequests.sendPingBurst(logTag);

			// Chat cleanup runs only when a non-empty user name is stored.
			String uid = UserSession.getInstance(App.getAppContext()).getUserName();
			if (uid != null && uid.length() > 0) {
				ChatManager.getInstance().cleanUp();
			}

			GcmAlarmScheduler.cancelGcmAlarm();
			GcmAlarmScheduler.scheduleGcmAlarm();

			Logger.debug(logTag, "Authregisterservive destroyProcess() called ");
			// stopSelf ends the service, so onDestroy follows and stops the CommunicationProvider.
			stopSelf();

		}
	}

	/**
	 * Does nothing unless the success key is true. Session id, user identity, first name, utId,
	 * offline IM ip and port, and imnv are read without a has() check, so a missing one throws
	 * JSONException after the earlier preferences were already written and the registration
	 * service was started; the Profile is then not saved.
	 */
	private void applyLoginResponse(JSONObject jObject) throws JSONException {

		Profile profile = new Profile();
		if (jObject.getBoolean(JsonKeys.successKey)) {
			FeedPrefs.putString("sessionid", jObject.getString(JsonKeys.sessionIdKey));
			FeedPrefs.putBoolean("pref_is_loggedin", true);
			FeedPrefs.putBoolean("issessionexpire", false);
			startRegistrationService();
			AuthServerRequests.sendKeepAliveToAuth(logTag);
			profile.setUserIdentity(jObject.getString(JsonKeys.userIdentityKey));
			profile.setEmail(jObject.optString(JsonKeys.emailKey, ""));
			// Optional keys are copied only when present; mbl and the ring email fall back to
			// empty strings, and other absent keys leave those Profile fields unset.
			if (jObject.has("mbl")) {
				profile.setMobilePhone(jObject.getString("mbl"));
			} else {
				profile.setMobilePhone("");
			}

			profile.setFirstName(jObject.getString(JsonKeys.firstNameKey));

			if (jObject.has(JsonKeys.countryKey))
				profile.setCountry(jObject.getString(JsonKeys.countryKey));
			if (jObject.has("am"))
				profile.setAboutMe(jObject.getString("am"));
			if (jObject.has("cc"))
				profile.setCurrentCity(jObject.getString("cc"));
			if (jObject.has("hc"))
				profile.setHomeCity(jObject.getString("hc"));
			if (jObject.has("mDay"))
				profile.setMarriageDay(jObject.getLong("mDay"));
			if (jObject.has(JsonKeys.whatIsInYourMindKey))
				profile.setWhatIsInYourMind(jObject.getString(JsonKeys.whatIsInYourMindKey));
			// The mblDc value is stored both as the tag and as the dialing code.
			if (jObject.has("mblDc")) {
				profile.setTag(jObject.getString("mblDc"));
				profile.setMobileDialingCode(jObject.getString("mblDc"));
			}
			if (jObject.has(JsonKeys.birthdayKey)) {
				profile.setBirthday(jObject.getString(JsonKeys.birthdayKey));
			}
			if (jObject.has(JsonKeys.ringEmailKey)) {
				profile.setRingEmail(jObject.getString(JsonKeys.ringEmailKey));
			} else {
				profile.setRingEmail("");
			}

			// pvc is read by position: indexes 0 to 4 go to the email, mobile, photo, birthday and
			// cover-image sharing prefs. Extra entries are read but not stored, and a shorter
			// array leaves the later prefs unchanged. Example: [1, 2] writes shareemial=1 and
			// sharemobile=2 only.
			if (jObject.has("pvc")) {
				JSONArray jsonArray = jObject.getJSONArray("pvc");
				for (int i = 0; i < jsonArray.length(); i++) {
					int val = jsonArray.getInt(i);

					if (i == (0)) {
						FeedPrefs.putInt("shareemial", val);
					} else if (i == 1) {
						FeedPrefs.putInt("sharemobile", val);
					} else if (i == 2) {
						FeedPrefs.putInt("sharephoto", val);
					} else if (i == 3) {
						FeedPrefs.putInt("sharebirthday", val);
					} else if (i == 4) {
						FeedPrefs.putInt("sharecoverimage", val);
					}
				}
			}

			// A path counts as an image only when longer than one character, so "" or a single
			// character sets hasImage false.
			if (jObject.has(JsonKeys.imagePathKey)) {
				String imagePath = jObject.getString(JsonKeys.imagePathKey);
				if (imagePath.length() > 1) {
					profile.setHasImage(true);
					profile.setImagePath(imagePath);
				} else {
					profile.setHasImage(false);
				}
			} else {
				profile.setHasImage(false);
			}

			// Unlike the profile image, an absent cover key leaves hasCoverImage untouched.
			if (jObject.has(JsonKeys.coverImageCropPathKey)) {
				String path = jObject.getString(JsonKeys.coverImageCropPathKey);

				if (path.length() > 1) {
					profile.setHasCoverImage(true);
					profile.setCoverImageCropPath(path);
				} else {
					profile.setHasCoverImage(false);
				}
			}
			if (jObject.has("prImId"))
				profile.setProfileImageId(jObject.getLong("prImId"));

			if (jObject.has("cImId"))
				profile.setCoverImageId(jObject.getLong("cImId"));

			if (jObject.has(JsonKeys.balanceKey))
				profile.setBalance(jObject.getLong(JsonKeys.balanceKey));

			if (jObject.has(JsonKeys.startXKey))
				profile.setStartX(jObject.getInt(JsonKeys.startXKey));
			if (jObject.has(JsonKeys.startYKey))
				profile.setStartY(jObject.getInt(JsonKeys.startYKey));

			profile.setUserTableId(jObject.getLong("utId"));

			// The Profile keeps the raw balance, while AppUtils gets it divided by 1000 with
			// integer truncation: 12345 becomes 12.
			if (jObject.has(JsonKeys.balanceKey))
				AppUtils.balance = jObject.getInt(JsonKeys.balanceKey) / 1000;

			FeedPrefs.putString("offline_im_ip", jObject.getString(JsonKeys.offlineImIpKey));
			FeedPrefs.putInt("offline_im_port", jObject.getInt(JsonKeys.offlineImPortKey));

			FeedPrefs.putBoolean("LOGGED_IN_FIRST", false);
			FeedPrefs.putString("username", profile.getUserIdentity());
			FeedPrefs.putString("prefRingID", profile.getUserIdentity());
			FeedPrefs.putInt("prefImnv", jObject.getInt("imnv"));

			// pstd defaults to true when absent and the last online time defaults to 0, so these
			// two prefs are always rewritten on a successful login.
			if (jObject.has("pstd")) {
				FeedPrefs.putBoolean("prefIsPassSet", jObject.getBoolean("pstd"));
			} else {
				FeedPrefs.putBoolean("prefIsPassSet", true);
			}
			if (jObject.has(JsonKeys.lastOnlineTimeKey)) {
				FeedPrefs.putLong("prefLastOnlineTime_new", jObject.getLong(JsonKeys.lastOnlineTimeKey));
			} else {
				FeedPrefs.putLong("prefLastOnlineTime_new", 0L);
			}

			UserSession.saveProfile(getApplicationContext(), profile);
			AppUtils.isUpdatePending = false;
			// Without a balance key, the current AppUtils.balance is written back unchanged.
			FeedPrefs.putInt("balance", AppUtils.balance);

			FeedPrefs.putBoolean("autologin", true);

			// These setting keys are written only when present, so an absent key keeps the
			// preference stored earlier.
			if (jObject.has("wle")) {
				FeedPrefs.putInt("prefWeblgn", jObject.getInt("wle"));
			}

			if (jObject.has("ple")) {
				FeedPrefs.putInt("prefDsklgn", jObject.getInt("ple"));
			}

			if (jObject.has("cfs")) {
				FeedPrefs.putInt("prefcfs", jObject.getInt("cfs"));
			}
			if (jObject.has("pns")) {
				FeedPrefs.putInt("prefpns", jObject.getInt("pns"));
			}
			if (jObject.has("cls")) {
				FeedPrefs.putInt("prefcls", jObject.getInt("cls"));
			}
			if (jObject.has("mood")) {
				FeedPrefs.putInt("prefMoodInt", jObject.getInt("mood"));
			}
		}
	}

	/**
	 * Called on every successful login response, so the registration service is started again for
	 * each login.
	 */
	private void startRegistrationService() {
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}

	/**
	 * Local results are only logged.
	 */
	@Override
	public void onResult(int localAction, Object object) {
		Logger.debug(logTag, "  Localaction==" + localAction);
	}

}
