/*
 * Writes one call-history record per call through CallLogManager: rank 1 for outgoing, rank 2 for
 * incoming and rank 3 for missed calls, and the missed variant also raises a missed-call
 * notification. All three methods resolve the display name the same way. A saved profile's trimmed
 * first name wins, then a friend stored by NonProfileFriendDao, and otherwise the passed fullName
 * is used. Records are UserInfo objects whose setters carry call fields. A friend id of zero or
 * below writes nothing, and any exception is logged and swallowed, so callers never see a failure.
 */
package com.lantazo.voicecall;

import android.annotation.SuppressLint;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.util.AppUtils;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.notification.CallNotificationService;

@SuppressLint("NewApi")
public class CallLogs {

	public static String tag = "AddCallLog";

	/**
	 * Field mapping shared by all three methods: statusText holds the name, rank the direction,
	 * createdAt the duration passed in, updatedAt the call time in epoch milliseconds, lastSeen
	 * the friend id, bio the formatted current date, avatar a fresh random id, total the session
	 * total and level the category. RingOutgoingCallService passes a duration of 0 for calls that
	 * never connected.
	 */
	public static void addOutgoingCallLog(long friendId, String fullName, long duration, int category) {
		try {
			if (friendId > 0) {
				UserInfo outgoingCallLog = new UserInfo();
				String firstName = fullName;
				// A new random id for each record, so two records for the same friend and time
				// still differ in this field.
				String hashValue = AppUtils.generateRandomId();
				if (UserSession.getInstance(App.getAppContext()).containsProfile(friendId)) {
					firstName = UserSession.getInstance(App.getAppContext()).getProfile(friendId).getTrimmedFirstName();
				}else {
					NonProfileFriendDao dao = new NonProfileFriendDao();
					if (dao.isNonProfileFriend(friendId)) {
						firstName = dao.loadFriend(friendId).getTrimmedFirstName();
					}
				}
				outgoingCallLog.setStatusText(firstName);
				outgoingCallLog.setRank(1);
				outgoingCallLog.setCreatedAt(duration);
				outgoingCallLog.setUpdatedAt(System.currentTimeMillis());
				outgoingCallLog.setLastSeen(friendId);
				outgoingCallLog.setBio(DateUtils2.formatDate(System.currentTimeMillis()));
				outgoingCallLog.setAvatar(hashValue);
				outgoingCallLog.setTotal(UserSession.getInstance(App.getAppContext()).getTotal());
				outgoingCallLog.setLevel(category);
				CallLogManager callLogHandler = new CallLogManager(App.getAppContext());
				callLogHandler.saveCallLog(outgoingCallLog);
			}
		} catch (Exception e) {
			Logger.warn(tag, "Exception in addOutgoingCallLog=" + e.toString());
		}
	}

	/**
	 * Identical to addOutgoingCallLog except that the record gets rank 2.
	 */
	public static void addIncomingCallLog(long friendId, String fullName, long duration, int category) {
		try {
			if (friendId > 0) {
				UserInfo incomingCallLog = new UserInfo();
				String name = fullName;

				String hashValue = AppUtils.generateRandomId();
				if (UserSession.getInstance(App.getAppContext()).containsProfile(friendId)) {
					name = UserSession.getInstance(App.getAppContext()).getProfile(friendId).getTrimmedFirstName();
				}else {
					NonProfileFriendDao dao = new NonProfileFriendDao();
					if (dao.isNonProfileFriend(friendId)) {
						name = dao.loadFriend(friendId).getTrimmedFirstName();
					}
				}

				incomingCallLog.setStatusText(name);
				incomingCallLog.setRank(2);
				incomingCallLog.setCreatedAt(duration);
				incomingCallLog.setUpdatedAt(System.currentTimeMillis());
				incomingCallLog.setLastSeen(friendId);
				incomingCallLog.setBio(DateUtils2.formatDate(System.currentTimeMillis()));
				incomingCallLog.setAvatar(hashValue);
				incomingCallLog.setTotal(UserSession.getInstance(App.getAppContext()).getTotal());
				incomingCallLog.setLevel(category);
				CallLogManager callLogHandler = new CallLogManager(App.getAppContext());
				callLogHandler.saveCallLog(incomingCallLog);
			}
		} catch (Exception e) {
			Logger.warn(tag, "Exception in addIncomingCallLog=" + e.toString());
		}
	}

	/**
	 * Unlike the other two, updatedAt takes the caller's timeStamp instead of the current time,
	 * while bio still formats the current time. After saving, the missed-call notification shows
	 * the same resolved name.
	 */
	public static void addMissedCallLog(long friendId, String fullName, long duration, long timeStamp, int category) {
		try {
			if (friendId > 0) {
				UserInfo missedCallLog = new UserInfo();
				String name = fullName;

				String hashValue = AppUtils.generateRandomId();

				if (UserSession.getInstance(App.getAppContext()).containsProfile(friendId)) {
					name = UserSession.getInstance(App.getAppContext()).getProfile(friendId).getTrimmedFirstName();
				}else {
					NonProfileFriendDao dao = new NonProfileFriendDao();
					if (dao.isNonProfileFriend(friendId)) {
						name = dao.loadFriend(friendId).getTrimmedFirstName();
					}
				}

				missedCallLog.setStatusText(name);
				missedCallLog.setRank(3);
				missedCallLog.setCreatedAt(duration);
				missedCallLog.setUpdatedAt(timeStamp);
				missedCallLog.setLastSeen(friendId);
				missedCallLog.setBio(DateUtils2.formatDate(System.currentTimeMillis()));
				missedCallLog.setAvatar(hashValue);
				missedCallLog.setTotal(UserSession.getInstance(App.getAppContext()).getTotal());
				missedCallLog.setLevel(category);
				CallLogManager callLogHandler = new CallLogManager(App.getAppContext());
				callLogHandler.saveCallLog(missedCallLog);
				CallNotificationService.getInstance().showMissedCallNotification(App.getAppContext(), name, friendId);
			}
		} catch (Exception e) {
			Logger.warn(tag, "Exception in addMissedCallLog=" + e.toString());
		}
	}
}
