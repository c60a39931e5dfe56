/*
 * Builds auth-server requests, mostly as a JSONObject that carries an action code and a packet id,
 * wraps each in an OutgoingPacket with that id, the action and a further integer, and hands it to
 * the CommunicationProvider singleton, mostly through sendChecked. Packet ids mostly come from
 * AppUtils.generateRandomId, and most requests read ServerConfig.getSessionId, while several
 * account requests such as signup, login and recovery send the Android device id and no session
 * id. Static AppUtils fields, FeedPrefs, UserSession and the local databases hold shared state,
 * and some methods read it to decide whether to send at all. Most methods catch and log or drop
 * their exceptions, so only the boolean results and the methods declaring throws report failure to
 * callers. uploadAndSaveImage produces the ImageEntry that sendSavedImageRequest later reports,
 * and the confirm methods either show a block dialog or send at once.
 */
package com.lantazo.authserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;

import com.lantazo.util.AppUtils;
import com.lantazo.contacts.db.FileUploader;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.cache.CacheManager;
import com.lantazo.core.OutgoingPacket;
import com.lantazo.imsdk.GroupInformation;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.FeedItem;
import com.lantazo.model.ImageDTO;
import com.lantazo.model.ImageEntry;
import com.lantazo.model.Profile;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.ServerConfig;
import com.lantazo.util.SignUpData;
import com.lantazo.util.ThemeConstants;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.RegistrationIntentService;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods for sending auth server requests.
 */
public class AuthServerRequests
{
	/**
	 * Builds a login request from the ring id and password stored in FeedPrefs, so it needs no
	 * arguments once those preferences exist. All errors are logged and swallowed, so the caller
	 * cannot tell whether a packet went out.
	 */
	public static void sendFirstLoginRequest()
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 20);
			obj.put(JsonKeys.PACKET_ID, pckId);

			String x = FeedPrefs.getString("prefRingID", null);
			String pass = FeedPrefs.getString("password", null);
			// A null or empty stored ring id skips the whole request. The password and the push
			// token below are optional and are left out of the payload when they are null or
			// empty.
			if (x != null && x.length() >= 1)
			{
				obj.put(JsonKeys.RING_ID, x);
				obj.put("did", AppUtils.getAndroidId(App.getAppContext()));
				obj.put("lt", 1);
				if (pass != null && pass.length() > 0)
					obj.put(JsonKeys.AuthStrng, pass);

				String gcm = RegistrationIntentService.getGcmToken();
				if (gcm != null && gcm.length() > 0)
					obj.put(JsonKeys.DT, gcm);
				obj.put(JsonKeys.AppVersion, "144");
				obj.put(JsonKeys.DvcTp, 2);
				obj.put("apt", 2);

				// sendLoginWithCodeRequest, sendMobileLoginRequest and sendEmailLoginRequest also
				// use action 20. They differ in the "lt" value and in the identity fields they
				// carry.
				OutgoingPacket packet = new OutgoingPacket(pckId, 20, 3, obj);
				CommunicationProvider.getInstance().sendChecked(packet);
				Logger.debug("MakeServerRequest", "Execute sendFirstLoginReuest");
			}
		}
		catch (Exception e)
		{
			Logger.logException("MakeServerRequest", e);
		}
	}


	/**
	 * Returns true only when the packet reached sendChecked without an exception. The throttle
	 * time stamp and the two indexes are static AppUtils fields, so every caller in the process
	 * shares them.
	 */
	public static boolean sendContactUtidListRequest(String tag, Context ctx, boolean bypassTimeCheck)
	{
		boolean isRequested = false;
		try
		{
			// Skips the request when the last one was sent within AppUtils.minToUpdate
			// milliseconds, unless bypassTimeCheck is set. Returns false in that case and also
			// when building or sending fails.
			if (bypassTimeCheck == false && System.currentTimeMillis() - AppUtils.lastContactsRequestedTime <= AppUtils.minToUpdate)
			{
				// Example: with minToUpdate at 60000 and the last request at t=10000, a call at
				// t=50000 gives 40000 <= 60000 and is skipped. A difference exactly equal to
				// minToUpdate is also skipped.
				Logger.debug(tag, "less than one min");
				return isRequested;
			}

			// The cache is opened only to read the stored id range for the current user name and
			// is reset right after. loadIds must return at least two entries; otherwise the index
			// access below throws, the exception is logged, and false is returned with the time
			// stamp unchanged.
			CacheManager cm = new CacheManager(ctx);
			long[] ids = cm.loadIds(UserSession.getInstance(ctx).getUserName());
			cm.reset();

			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 29);
			obj.put(JsonKeys.PACKET_ID, pckId);
			// ids[0] and ids[1] are sent as the lower and upper bounds of the contact list range.
			obj.put(JsonKeys.CONTACT_LIST_FROM, ids[0]);
			obj.put(JsonKeys.CONTACT_LIST_TO, ids[1]);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

			OutgoingPacket packet = new OutgoingPacket(pckId, 29, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

			Logger.debug(tag, "sendContactUtidListRequest " + obj.toString());

			// The time stamp and both indexes change only after a successful send. A failed
			// attempt does not start the throttle window, so it can be retried at once.
			isRequested = true;
			AppUtils.lastContactsRequestedTime = System.currentTimeMillis();
			AppUtils.groupIndex = 0;
			AppUtils.currentindex = 0;
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
		return isRequested;
	}

	/**
	 * Packs each long id into 8 bytes and sends the buffer through sendContactListFetchRequest.
	 * batchSize starts at ids.length, so count first equals batchSize at the last id and the whole
	 * array goes out in one request. For 25 ids the send happens at i=24 with 200 bytes; batchSize
	 * then becomes 25-24-1=0 and the loop ends. An empty array allocates zero bytes, never enters
	 * the loop and sends nothing.
	 */
	public static void sendContactIdsInBatches(final String tag, final long[] ids)
	{
		Logger.debug(tag, ids.length + " " + ids);

		// the first batch holds all ids, later batches at most 10
		int batchSize = ids.length;
		byte[] bytes = new byte[8 * batchSize];
		int count = 0;
		int index = 0;
		for (int i = 0; i < ids.length; i++)
		{
			// Shifting from 56 down to 0 writes the most significant byte first, and the (byte)
			// cast keeps only the low 8 bits. The id 258 (0x102) becomes 0,0,0,0,0,0,1,2.
			long value = ids[i];
			bytes[index++] = (byte) (value >> 56);
			bytes[index++] = (byte) (value >> 48);
			bytes[index++] = (byte) (value >> 40);
			bytes[index++] = (byte) (value >> 32);
			bytes[index++] = (byte) (value >> 24);
			bytes[index++] = (byte) (value >> 16);
			bytes[index++] = (byte) (value >> 8);
			bytes[index++] = (byte) (value);
			count++;

			if (count == batchSize)
			{
				sendContactListFetchRequest(tag, bytes);

				if (ids.length - i > 10)
				{
					batchSize = 10;
				}
				else
				{
					batchSize = ids.length - i - 1;
				}
				bytes = new byte[8 * batchSize];
				count = 0;
				index = 0;
			}
		}
	}

	/**
	 * Sends one packed byte buffer as a JSON array of signed byte values together with the stored
	 * "pref_uo" flag, read with false as the default. Each call gets its own random packet id.
	 */
	private static void sendContactListFetchRequest(String tag, byte[] bytes)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 23);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put("uo", FeedPrefs.getBoolean("pref_uo", false));

			JSONArray array = new JSONArray();
			for (byte b : bytes)
			{
				// JSONArray stores each byte as a number from -128 to 127, so a buffer byte of
				// 0xFF appears as -1 in the payload.
				array.put(b);
			}

			obj.put("utIDs", array);
			OutgoingPacket packet = new OutgoingPacket(pckId, 23, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

			Logger.debug(tag, "sendContactListFetchRequest " + bytes.length + " " + obj.toString());
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Collapses runs of adjacent items that share a type into one entry whose values are joined
	 * with commas. For example, types A,A,B with values 1,2,3 give [{A,"1,2"},{B,"3"}]. Items of
	 * one type that are not adjacent produce separate entries, and an empty list sends an empty
	 * sync list.
	 */
	public static void sendContactsSyncRequest(List<FeedItem> allFeedItems)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.ACTION, 284);
			obj.put(JsonKeys.PACKET_ID, pckId);
			JSONArray feedItems = new JSONArray();
			int i = 0;
			while (i < allFeedItems.size())
			{
				JSONObject feedItem = new JSONObject();
				feedItem.put(JsonKeys.SYNC_TYPE, allFeedItems.get(i).getType());

				String type = allFeedItems.get(i).getType();
				String ids = allFeedItems.get(i).getValue();

				// join the values of consecutive items of the same type
				int j;
				// i only moves forward, through i = j, when a type change is found. The outer loop
				// ends through the break below once the scan reaches the list end, so each value
				// is appended exactly once.
				for (j = i + 1; j < allFeedItems.size(); j++)
				{
					// If the item that starts a run has a null type and another item follows, this
					// call throws. The generic catch logs the exception and nothing is sent.
					if (!type.equals(allFeedItems.get(j).getType()))
					{
						i = j;
						break;
					}
					ids += "," + allFeedItems.get(j).getValue();
				}
				feedItem.put(JsonKeys.SYNC_VALUES, ids);
				feedItems.put(feedItem);

				// Reaching the list end means the last run has been emitted. Without this break, i
				// would still point at that run's start and the same run would be added again and
				// again.
				if (j == allFeedItems.size())
					break;
			}
			obj.put(JsonKeys.SYNC_LIST, feedItems);
			Logger.debug("CONTACTS", obj.toString());
			OutgoingPacket packet = new OutgoingPacket(pckId, 284, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			Logger.logException("MakeServerRequest", e);
		}
	}

	/**
	 * Uses the caller's call id as both the packet id and the payload call id and returns it, so
	 * the caller can match replies. A JSONException returns an empty string; other runtime
	 * exceptions are not caught here. Any media type other than 2 is sent as 1.
	 */
	public static String sendFriendCallAuthSignal(long futId, int mediaType, String callId)
	{
		try
		{
			Logger.debug("OutgoingRingCallScreen", "sendFriendCallAuthSignalRequest == " + futId + " callID " + callId);
			JSONObject object = new JSONObject();
			object.put("futId", futId);
			object.put(JsonKeys.ACTION, 174);
			object.put(JsonKeys.PACKET_ID, callId);
			object.put(JsonKeys.CallId, callId);
			object.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			if (mediaType == 2)
				object.put(JsonKeys.MdTp, 2);
			else
				object.put(JsonKeys.MdTp, 1);

			OutgoingPacket packet = new OutgoingPacket(callId, 174, 6, object);
			CommunicationProvider.getInstance().sendChecked(packet);
			Logger.debug("OutgoingRingCallScreen", "sendFriendCallAuthSignalRequest == " + object.toString());
			return callId;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Unlike the JSON requests, the keep-alive packet carries the bare session id string with an
	 * empty packet id and action 0, and it goes through sendPacket. It is skipped while the
	 * session id is null or empty.
	 */
	public static void sendKeepAliveToAuth(String tag)
	{
		try
		{
			String session_id = ServerConfig.getSessionId();
			if (session_id != null && session_id.length() > 0)
			{
				OutgoingPacket packet = new OutgoingPacket("", 0, 1, session_id);
				CommunicationProvider.getInstance().sendPacket(packet);
				Logger.debug(tag, "sendKeepAliveToAuth Session: " + session_id + " UserId: " + UserSession.getInstance(App.getAppContext()).getUserId());
			}
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Sends the same JSON object three times under one packet id, pausing 10 ms after each send,
	 * so the calling thread is blocked for at least 30 ms. An interrupt during a sleep ends the
	 * burst early and is logged.
	 */
	public static void sendPingBurst(String tag)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject object = new JSONObject();

			object.put(JsonKeys.ACTION, 190);
			object.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			object.put(JsonKeys.PACKET_ID, pckId);
			object.put("lsts", 3);

			for (int i = 0; i < 3; i++)
			{
				OutgoingPacket packet = new OutgoingPacket(pckId, 190, 3, object);
				CommunicationProvider.getInstance().sendPacket(packet);
				Thread.sleep(10);
			}
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	// settings update
	public static void sendSettingUpdateRequest(String tag, String settings, int value)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 34);
			// The setting name goes under the title key and its integer value under the data key.
			// PfId is always 0 in this request.
			obj.put(JsonKeys.NTITLE, settings);
			obj.put(JsonKeys.NDATA, value);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.PfId, 0);
			OutgoingPacket packet = new OutgoingPacket(pckId, 34, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Takes a boxed Long, and confirmAcceptFriend's primitive long is autoboxed when passed in.
	 * Action 129 carries only this id under "utId".
	 */
	public static void sendUtIdRequest129(String tag, Long utId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put("utId", utId);
			obj.put(JsonKeys.ACTION, 129);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

			OutgoingPacket packet = new OutgoingPacket(pckId, 129, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Checks ChatSmsDatabase for whether the member is marked blocked. If so, it shows a Yes/No
	 * dialog and leaves the next step to ConversationClickListener; otherwise it sends request 129
	 * for the member at once. The activity is used only for the dialog resources and builder.
	 */
	public static void confirmAcceptFriend(final String tag, final long memberIdentity, final Activity activity)
	{
		boolean isBlockedByUser = ChatSmsDatabase.getInstance().isBlockedByUser(memberIdentity);

		if (isBlockedByUser == true)
		{
			Resources res = activity.getResources();

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle(res.getString(R.string.block_title_accept_friend));
			alertDialog.setMessage(res.getString(R.string.unblock_text_accept));
			alertDialog.setPositiveButton("Yes", new ConversationClickListener(memberIdentity, tag));
			alertDialog.setNegativeButton("No", new IgnoreClickListener());
			alertDialog.create().show();
		}
		else
		{
			sendUtIdRequest129(tag, memberIdentity);
		}
	}

	// dialog for add friend
	public static void confirmAddFriend(final String tag, final String name, final long futId, Context context)
	{
		// Follows the same flow as confirmAcceptFriend. Here the unblocked path sends the
		// add-friend request, the Yes handler also receives the name, and No uses
		// DismissClickListener.
		boolean isBlockedByUser = ChatSmsDatabase.getInstance().isBlockedByUser(futId);

		if (isBlockedByUser == true)
		{
			Resources res = context.getResources();

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(res.getString(R.string.block_title_add_friend));
			alertDialog.setMessage(res.getString(R.string.unblock_text_accept));
			alertDialog.setPositiveButton("Yes", new ConversationNamedClickListener(futId, tag, name));
			alertDialog.setNegativeButton("No", new DismissClickListener());
			alertDialog.create().show();
		}
		else
		{
			sendAddFriendRequest(tag, name, futId);
		}
	}

	/**
	 * The payload carries only memberId under "utId" with action 127. sendAddFriendRequestById
	 * builds an identical packet.
	 */
	public static void sendAddFriendRequest(String tag, String string, long memberId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put("utId", memberId);
			obj.put(JsonKeys.ACTION, 127);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			OutgoingPacket packet = new OutgoingPacket(pckId, 127, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	// add friend with memeberodentity
	public static void sendAddFriendRequestById(String tag, long memberIdentity)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put("utId", memberIdentity);
			obj.put(JsonKeys.ACTION, 127);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			OutgoingPacket packet = new OutgoingPacket(pckId, 127, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Removal uses action 128 with the same "utId" shape, and only futId reaches the payload.
	 */
	public static void sendFriendRemoveRequest(String tag, String name, long futId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put("utId", futId);
			obj.put(JsonKeys.ACTION, 128);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			OutgoingPacket packet = new OutgoingPacket(pckId, 128, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * The given string goes under the DT key, with token type 1. Only JSONException is caught, so
	 * a runtime error from ServerConfig or sendChecked reaches the caller.
	 */
	public static void sendAccountStatusRequest(String from)
	{
		String packetId = AppUtils.generateRandomId();
		final JSONObject jo = new JSONObject();

		try
		{
			jo.put(JsonKeys.ACTION, 205);
			jo.put(JsonKeys.PACKET_ID, packetId);
			jo.put(JsonKeys.DT, from);
			jo.put(JsonKeys.TokenType, 1);
			jo.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

			OutgoingPacket packet = new OutgoingPacket(packetId, 205, 4, jo);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * The given string serves as both the packet id and the call id, so repeated calls with the
	 * same string reuse one packet id.
	 */
	public static void sendFriendBlockRequestDummy(String name)
	{
		try
		{
			JSONObject o = new JSONObject();
			o.put(JsonKeys.ACTION, 223);
			o.put(JsonKeys.PACKET_ID, name);
			o.put(JsonKeys.CallId, name);
			o.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			OutgoingPacket packet = new OutgoingPacket(name, 223, 6, o);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends only when the network is available and the time since "prefSggstnLstChkTm" exceeds
	 * four times AppUtils.suggestionListFetchTime, or is negative because the stored time is ahead
	 * of the clock. A missing preference reads as 0, so the elapsed time is the whole clock value.
	 * The cache database is cleared before sending and stays cleared if the send fails, and this
	 * method never writes the time stamp itself.
	 */
	public static boolean sendInitialSuggestionRequest(String tag, Context ctx)
	{
		boolean isRequested = false;
		long millis = System.currentTimeMillis() - FeedPrefs.getLong("prefSggstnLstChkTm", 0L);
		// Example: with a fetch time of 60000, a last check 100000 ms ago gives 100000 <= 240000.
		// The method then returns false without touching the cache.
		if (NetworkUtils.isNetworkAvailable(ctx) && (millis < 0 || millis > AppUtils.suggestionListFetchTime * 4))
		{
			CacheManager cm = new CacheManager(ctx);
			cm.clearDatabase();

			try
			{
				String pckId = AppUtils.generateRandomId();
				JSONObject obj = new JSONObject();
				obj.put(JsonKeys.ACTION, 31);
				obj.put(JsonKeys.PACKET_ID, pckId);
				obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
				OutgoingPacket packet = new OutgoingPacket(pckId, 31, 5, obj);
				CommunicationProvider.getInstance().sendChecked(packet);
			}
			catch (Exception e)
			{
				Logger.logException(tag, e);
				return isRequested;
			}

			Logger.debug(tag, "InitialSuggestion Send");
			isRequested = true;
		}
		return isRequested;
	}

	public static void sendIdListRequest(String tag, ArrayList<Long> ids)
	{
		try
		{
			// An empty list sends nothing. A null list throws inside the try and is only logged.
			if (ids.size() > 0)
			{
				String pckId = AppUtils.generateRandomId();
				JSONObject obj = new JSONObject();
				obj.put(JsonKeys.ACTION, 32);
				JSONArray array = new JSONArray();
				for (int i = 0; i < ids.size(); i++)
				{
					array.put(ids.get(i));
				}

				obj.put("idList", array);
				obj.put(JsonKeys.PACKET_ID, pckId);
				obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
				OutgoingPacket packet = new OutgoingPacket(pckId, 32, 5, obj);
				CommunicationProvider.getInstance().sendChecked(packet);
			}
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * The fields depend on signupData.signUpType. Type 2 adds the mobile fields only when a mobile is
	 * given. Type 3 adds the email when given, plus the mobile fields. Types 4 and 5 add the
	 * social id under "fb" or "twtr", the token and the mobile fields. Any other type sends no
	 * contact fields.
	 */
	public static void sendSignupRequest(String tag, Context context, SignUpData signupData)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 126);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.RING_ID, signupData.ringId);
			obj.put("nm", signupData.name);
			obj.put(JsonKeys.DvcTp, 2);
			obj.put("did", AppUtils.getAndroidId(context));
			obj.put("apt", 2);

			// This log runs before the password is added, so it never contains it.
			Logger.debug(tag, "" + obj.toString());
			if (signupData.password != null && signupData.password.length() > 0)
				obj.put(JsonKeys.AuthStrng, signupData.password);

			if (signupData.signUpType == 2)
			{
				if (signupData.mobileNumber != null && signupData.mobileNumber.length() > 0)
				{
					obj.put("mbl", signupData.mobileNumber);
					obj.put("mblDc", signupData.mobileDialingCode);
					obj.put("ispc", signupData.mobileConfirmed ? 1 : 0);
				}
			}
			else if (signupData.signUpType == 3)
			{
				if (signupData.emailAddress != null && signupData.emailAddress.length() > 0)
				{
					obj.put(JsonKeys.EMAIL, signupData.emailAddress);
					obj.put("isepc", signupData.emailConfirmed ? 1 : 0);
				}

				// For types 3 to 5 the mobile fields are written even when empty, unlike type 2.
				// org.json's put removes the key for a null value, so a null mobile number leaves
				// no "mbl" key while "ispc" is still sent.
				obj.put("mbl", signupData.mobileNumber);
				obj.put("mblDc", signupData.mobileDialingCode);
				obj.put("ispc", signupData.mobileConfirmed ? 1 : 0);
			}
			else if (signupData.signUpType == 4)
			{
				obj.put("fb", signupData.socialId);
				obj.put("it", signupData.socialToken);

				obj.put("mbl", signupData.mobileNumber);
				obj.put("mblDc", signupData.mobileDialingCode);
				obj.put("ispc", signupData.mobileConfirmed ? 1 : 0);
			}
			else if (signupData.signUpType == 5)
			{
				obj.put("twtr", signupData.socialId);
				obj.put("it", signupData.socialToken);

				obj.put("mbl", signupData.mobileNumber);
				obj.put("mblDc", signupData.mobileDialingCode);
				obj.put("ispc", signupData.mobileConfirmed ? 1 : 0);
			}

			// keep the password out of the log
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove(JsonKeys.AuthStrng);
			Logger.debug(tag, "" + logObj.toString());
			OutgoingPacket packet = new OutgoingPacket(pckId, 126, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Recovery names the account under "rb" together with the device id and sends no session id.
	 */
	public static void sendRecoveryRequest(String tag, Context ctx, String accountId)
	{
		// Sending Recovery Request
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 217);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put("rb", accountId);
			obj.put("did", AppUtils.getAndroidId(ctx));
			OutgoingPacket packet = new OutgoingPacket(pckId, 217, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	public static void sendVerifyCodeRequest(String tag, Context ctx, String accountId, String code)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 218);
			obj.put(JsonKeys.PACKET_ID, pckId);
			// The ring id is added only when it is non-empty, so the code can go out with just the
			// device id.
			if (accountId != null && accountId.length() > 0)
				obj.put(JsonKeys.RING_ID, accountId);
			obj.put("vc", code);
			obj.put("did", AppUtils.getAndroidId(ctx));
			OutgoingPacket packet = new OutgoingPacket(pckId, 218, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Uses the same optional ring-id rule as sendVerifyCodeRequest. The new password goes under
	 * PWD, and the request carries neither a session id nor a device id.
	 */
	public static void sendPasswordChangeRequest(String tag, String accountId, String password)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 219);
			obj.put(JsonKeys.PACKET_ID, pckId);
			if (accountId != null && accountId.length() > 0)
				obj.put(JsonKeys.RING_ID, accountId);
			obj.put(JsonKeys.PWD, password);
			OutgoingPacket packet = new OutgoingPacket(pckId, 219, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Has the same "rb" and device-id shape as sendRecoveryRequest, but uses action 222 and adds
	 * the app version.
	 */
	public static void sendDeviceBindRequest(String tag, Context ctx, String accountId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 222);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put("rb", accountId);
			obj.put("did", AppUtils.getAndroidId(ctx));
			obj.put(JsonKeys.AppVersion, "144");

			OutgoingPacket packet = new OutgoingPacket(pckId, 222, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Sends a mobile verification (type 2) or an email verification otherwise.
	 */
	public static void sendVerificationCodeRequest(String tag, Context ctx, SignUpData signupData, String code)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();

			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.RING_ID, signupData.ringId);
			int id;
			// The action code is chosen per branch and written after it. Type 2 gives 100 with the
			// mobile fields; every other type gives 220 with the email. A null code omits the code
			// key, so one method builds both the code-less and the code-bearing form.
			if (signupData.signUpType == 2)
			{
				id = 100;
				obj.put("mblDc", signupData.mobileDialingCode);
				obj.put("mbl", signupData.mobileNumber);
				if (code != null)
					obj.put("vc", code);
			}
			else
			{
				id = 220;
				obj.put(JsonKeys.EMAIL, signupData.emailAddress);
				if (code != null)
					obj.put("evc", code);
			}
			obj.put(JsonKeys.ACTION, id);
			obj.put(JsonKeys.AppVersion, "144");
			obj.put(JsonKeys.DvcTp, 2);
			obj.put("did", AppUtils.getAndroidId(ctx));

			OutgoingPacket packet = new OutgoingPacket(pckId, id, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Logs in as type 1 with a ring id and a caller-given auth string. The auth string is removed
	 * only from the logged copy, after the packet has been handed to sendChecked.
	 */
	public static void sendLoginWithCodeRequest(String tag, Context ctx, String ringID, String authSt)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 20);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.RING_ID, ringID);
			obj.put("did", AppUtils.getAndroidId(ctx));
			obj.put("lt", 1);
			obj.put(JsonKeys.AuthStrng, authSt);
			obj.put(JsonKeys.AppVersion, "144");
			obj.put(JsonKeys.DvcTp, 2);
			obj.put("apt", 2);

			OutgoingPacket packet = new OutgoingPacket(pckId, 20, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
			// keep the password out of the log
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove(JsonKeys.AuthStrng);
			Logger.debug(tag, "Execute sendFirstLoginReuest    " + logObj.toString());
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Login type 2 identifies the user by dialing code and mobile number along with the ring id.
	 * The password is sent as given, and only a fixed message is logged. sendEmailLoginRequest
	 * mirrors this with the email address and type 3.
	 */
	public static void sendMobileLoginRequest(String tag, Context ctx, SignUpData signupData)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 20);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.RING_ID, signupData.ringId);
			obj.put("mblDc", signupData.mobileDialingCode);
			obj.put("mbl", signupData.mobileNumber);
			obj.put(JsonKeys.AuthStrng, signupData.password);
			obj.put("did", AppUtils.getAndroidId(ctx));
			obj.put("lt", 2);
			obj.put(JsonKeys.AppVersion, "144");
			obj.put(JsonKeys.DvcTp, 2);
			obj.put("apt", 2);

			OutgoingPacket packet = new OutgoingPacket(pckId, 20, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
			Logger.debug(tag, "Execute sendLoginReuest");
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	public static void sendEmailLoginRequest(String tag, Context ctx, SignUpData signupData)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 20);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.RING_ID, signupData.ringId);
			obj.put(JsonKeys.EMAIL, signupData.emailAddress);
			obj.put(JsonKeys.AuthStrng, signupData.password);
			obj.put("did", AppUtils.getAndroidId(ctx));
			obj.put("lt", 3);
			obj.put(JsonKeys.AppVersion, "144");
			obj.put(JsonKeys.DvcTp, 2);
			obj.put("apt", 2);

			OutgoingPacket packet = new OutgoingPacket(pckId, 20, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
			Logger.debug(tag, "Execute sendLoginReuest");
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * The account id goes under RING_ID with action 28, which asks about another account rather
	 * than the current session user.
	 */
	public static void sendUserInfoRequest(String tag, String accounId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();

			obj.put(JsonKeys.RING_ID, accounId);
			obj.put(JsonKeys.ACTION, 28);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);

			OutgoingPacket packet = new OutgoingPacket(pckId, 28, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Reads the current user's table id from UserSession and the device id from the app context,
	 * and always asks for info type 3.
	 */
	public static void sendUserDetailRequest(String tag)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 76);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put("utId", UserSession.getInstance(App.getAppContext()).getUserTableId());
			obj.put("did", AppUtils.getAndroidId(App.getAppContext()));
			obj.put(JsonKeys.InfoType, 3);
			obj.put(JsonKeys.AppVersion, "144");
			obj.put("apt", 2);

			OutgoingPacket packet = new OutgoingPacket(pckId, 76, 3, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
			Logger.debug(tag, obj.toString());
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Puts the old and new passwords in one payload. Any failure is reduced to a debug message
	 * holding the exception text.
	 */
	public static void sendChangePasswordRequest(String passwordOld, String passwordNew)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.OldPwd, passwordOld);
			obj.put(JsonKeys.PWD, passwordNew);
			obj.put(JsonKeys.ACTION, 130);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

			OutgoingPacket packet = new OutgoingPacket(pckId, 130, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.debug("MakeServerRequest", "change password " + e.toString());
		}
	}

	/**
	 * order and subOrder go out as "sn" and "sv", and newsfeedId goes under "utId". Errors are
	 * logged only as debug text.
	 */
	public static void sendVersionUpdateRequest(String tag, int order, int subOrder, long newsfeedId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 82);
			obj.put("sn", order);
			obj.put("sv", subOrder);
			obj.put("utId", newsfeedId);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			OutgoingPacket packet = new OutgoingPacket(pckId, 82, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.debug(tag, e.toString());
		}
	}

	public static void sendUserStatusRequest(long frndId, String msg)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 204);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			// A "utId" key is added only for a positive id, so 0 or a negative id sends the
			// request without a target. Every exception in this method is swallowed without
			// logging.
			if (frndId > 0)
				obj.put("utId", frndId);
			obj.put(JsonKeys.PACKET_ID, pckId);

			OutgoingPacket packet = new OutgoingPacket(pckId, 204, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Send UserStatus Request by Id
	 *
	 * @param frndId
	 */
	public static void sendUserStatusByIdRequest(long frndId)
	{
		// Builds the same packet as sendUserStatusRequest, including the rule that a non-positive
		// id omits "utId".
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 204);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			if (frndId > 0)
				obj.put("utId", frndId);
			obj.put(JsonKeys.PACKET_ID, pckId);

			OutgoingPacket packet = new OutgoingPacket(pckId, 204, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
		}
	}

	public static void sendMissedCallListRequest()
	{
		// Exceptions are dropped silently, so a failed send leaves no trace beyond the debug line
		// above.
		try
		{
			Logger.debug("MakeServerRequest", "Sending Missed Call List Request........");
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 224);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);

			OutgoingPacket packet = new OutgoingPacket(pckId, 224, 6, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Declared to throw JSONException, so the caller handles build errors. pkid appears only in
	 * the log lines, and the packet gets a fresh random id.
	 */
	public static void sendFriendChatAuthRequest(long futId, String pkid) throws JSONException
	{
		Logger.debug("MakeServerRequest", "sendFriendChatAuthRequest friendID = " + futId + ":from:" + pkid);
		String pckId = AppUtils.generateRandomId();
		JSONObject obj = new JSONObject();
		obj.put(JsonKeys.ACTION, 175);
		obj.put(JsonKeys.PACKET_ID, pckId);
		obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
		obj.put("futId", futId);
		Logger.debug("MakeServerRequest", "sendFriendChatAuthRequest from:" + pkid + ":jsonObject" + obj.toString());
		OutgoingPacket packet = new OutgoingPacket(pckId, 175, 7, obj);
		CommunicationProvider.getInstance().sendChecked(packet);
	}

	/**
	 * Reuses a recent registration when it can. If the group is stored and its last activity is
	 * under 3 minutes old (180000 ms), it registers the group chat directly with the stored server
	 * address. Otherwise it sends request 134 listing the members. Example: activity 120000 ms ago
	 * registers directly; activity 200000 ms ago sends the request.
	 */
	public static void sendGroupMembersRequest(long groupId) throws JSONException
	{
		GroupChatDao groupChatDao = new GroupChatDao();
		ArrayList<MemberDTO> memberlist = groupChatDao.getMembers(groupId);
		GroupInformation group = groupChatDao.getGroupInformation(groupId);
		if (group != null && (System.currentTimeMillis() - group.getLastActivityTime()) < (3 * 60 * 1000))
		{
			ChatManager.getInstance().registerGroupChat(groupId, group.getRegisterServerIp(), group.getRegisterServerPort(), 0L);
		}
		else
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 134);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			JSONArray mems = new JSONArray();
			for (int i = 0; i < memberlist.size(); i++)
			{
				// Each member id is compared with the current user's table id, so the user's own
				// id never goes into MEMBER_IDS.
				if (UserSession.getInstance(App.getAppContext()).getUserTableId() != memberlist.get(i).getMemberIdentity())
					mems.put(memberlist.get(i).getMemberIdentity());
			}
			obj.put(JsonKeys.MEMBER_IDS, mems);
			// The group id is sent as a string here, while sendGroupMemberAddRequest and
			// sendFriendStatusRequest send it as a number.
			obj.put(JsonKeys.GROUP_ID, groupId + "");

			OutgoingPacket packet = new OutgoingPacket(pckId, 134, 7, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}

	}

	public static void sendGroupMemberAddRequest(JSONArray memberIds, long groupId)
	{

		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.PACKET_ID, pckId);
			// The group's registered server ip and port come from ChatManager. If no group
			// information is found, the next line throws, and the empty catch drops the error so
			// nothing is sent or logged.
			GroupInformation group = ChatManager.getInstance().getGroupInformation(groupId);
			obj.put(JsonKeys.SERVER_PORT, group.getRegisterServerPort());
			String serverIp = group.getRegisterServerIp();
			obj.put(JsonKeys.SERVER_IP, serverIp);
			obj.put(JsonKeys.MEMBER_IDS, memberIds);
			obj.put(JsonKeys.ACTION, 135);

			obj.put(JsonKeys.GROUP_ID, groupId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			OutgoingPacket packet = new OutgoingPacket(pckId, 135, 7, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
			Logger.debug("MakeServerRequest", "sendFriendAddRequestToAuth key==" + pckId + " serverIp==" + serverIp);

		}
		catch (Exception e)
		{
		}
	}

	public static void sendFriendOnlineStatusRequest(long friendId)
	{
		try
		{
			// The friend id goes under "futId" with action 199, and errors are dropped silently.
			Logger.debug("MakeServerRequest", "sendFriendOnlineOfflineStatus friendID = " + friendId);
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 199);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put("futId", friendId);
			OutgoingPacket packet = new OutgoingPacket(pckId, 199, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
		}
	}

	public static void sendFriendStatusRequest(ArrayList<MemberDTO> memberlist, long groupId)
	{
		// The member array is built before the try, so a null list throws to the caller. JSON and
		// send errors after this point are swallowed.
		JSONArray mems = new JSONArray();
		for (MemberDTO member : memberlist)
		{
			Logger.log("MakeServerRequest", "sendFriendStatusRequestToAuth : id = " + member.getMemberIdentity());
			mems.put(member.getMemberIdentity());
		}
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.MEMBER_IDS, mems);
			obj.put(JsonKeys.ACTION, 136);
			obj.put(JsonKeys.GROUP_ID, groupId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

			OutgoingPacket packet = new OutgoingPacket(pckId, 136, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
		}

	}

	/**
	 * The current user's id goes under USER_IDENTITY, and build errors propagate to the caller.
	 */
	public static void sendUserSettingsRequest() throws JSONException
	{
		String pckId = AppUtils.generateRandomId();
		JSONObject obj = new JSONObject();
		obj.put(JsonKeys.PACKET_ID, pckId);
		obj.put(JsonKeys.USER_IDENTITY, UserSession.getInstance(App.getAppContext()).getUserId());
		obj.put(JsonKeys.ACTION, 83);
		obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

		OutgoingPacket packet = new OutgoingPacket(pckId, 83, 5, obj);
		CommunicationProvider.getInstance().sendChecked(packet);
	}

	public static void sendBatchIdListRequest(String tag, int batchValue, long[] ids)
	{
		try
		{
			// A zero-length array sends nothing. batchValue goes out as "bv" next to the id list.
			if (ids.length != 0)
			{
				String pckId = AppUtils.generateRandomId();
				JSONObject obj = new JSONObject();
				obj.put(JsonKeys.ACTION, 243);
				obj.put("bv", batchValue);
				JSONArray array = new JSONArray();
				for (long id : ids)
				{
					array.put(id);
				}

				obj.put("idList", array);
				obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
				obj.put(JsonKeys.PACKET_ID, pckId);
				OutgoingPacket packet = new OutgoingPacket(pckId, 243, 5, obj);
				CommunicationProvider.getInstance().sendChecked(packet);

			}
		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	public static void sendSettingsListRequest(String tag)
	{
		try
		{

			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 104);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			OutgoingPacket packet = new OutgoingPacket(pckId, 104, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	public static void sendBlockListRequest(String tag)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 43);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			OutgoingPacket packet = new OutgoingPacket(pckId, 43, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException(tag, e);
		}
	}

	/**
	 * Uploads a cropped image, records it in the stored profile and returns an ImageEntry for
	 * sendSavedImageRequest. The entry has position 1 with an ImageDTO on success, or position 0
	 * with a message otherwise. ThemeConstants.PROFILE_IMAGE_TYPE takes the profile path with
	 * image type 2; any other imageType takes the cover path with image type 3. Upload, URL and
	 * JSON errors propagate to the caller.
	 */
	public static ImageEntry uploadAndSaveImage(int imageType, String imagePath, int focusedX, int focusedY, int saveX, int saveY,
			int imageWidth, int imageHeight) throws FileNotFoundException, MalformedURLException, JSONException
	{
		Logger.debug("ProfileUdpRequest", "Save: " + imagePath);

		ImageEntry entry = new ImageEntry();

		if (imageType == ThemeConstants.PROFILE_IMAGE_TYPE)
		{
			JSONObject response = null;
			boolean uploadSucess = false;
			// An empty path skips the upload and counts as success, so the profile is saved with
			// an empty image URL.
			if (!imagePath.equalsIgnoreCase(""))
			{
				String result = FileUploader.uploadImageWithSize(ServerConfig.getImageUploadUrl(), imagePath, focusedX, focusedY, saveX, saveY);
				Logger.debug("response", result);
				response = new JSONObject(result);
				Logger.debug("saveImageAndSendToServer", "Response: " + result);
				// getBoolean throws when the response lacks the success key. A malformed response
				// therefore reaches the caller as a JSONException, and the local file below is not
				// deleted.
				uploadSucess = response.getBoolean(JsonKeys.SUCCESS);
			}
			else
			{
				Logger.debug("saveImageAndSendToServer", "Response:  always true");
				uploadSucess = true;
			}

			if (uploadSucess)
			{
				entry.setPosition(1);
				String imageUrl = "";
				if (response != null)
				{
					imageUrl = response.getString(JsonKeys.MUrl);
				}

				// The profile is read, changed and written back through UserSession, so the new
				// image flag and URL persist before the entry is returned.
				Profile profile = UserSession.getInstance(App.getAppContext()).getProfile();
				profile.setHasImage(true);
				profile.setImagePath(imageUrl);
				UserSession.getInstance(App.getAppContext()).saveProfile(profile);

				// set url, width and height
				ImageDTO image = new ImageDTO();
				image.setImageUrl(imageUrl);
				image.setWidth(imageWidth);
				image.setHeight(imageHeight);
				// sendSavedImageRequest checks for type 2 to choose action 63.
				image.setImageType(2);
				entry.setLabel("" + App.getAppContext().getString(R.string.upload_successful_msg));
				entry.setImage(image);
			}
			else
			{
				if (response != null)
				{
					entry.setPosition(0);
					// On a refused upload, the label shows the server's message text instead of a
					// fixed string.
					entry.setLabel(response.getString(JsonKeys.MESSAGE));
				}
				else
				{
					entry.setPosition(0);
					entry.setLabel(App.getAppContext().getString(R.string.delete_img_fail_msg));
				}
			}

		}
		else
		{
			// Cover Photo Upload
			JSONObject response = null;
			boolean uploadSucess = false;
			if (!imagePath.equalsIgnoreCase(""))
			{
				String urlStr = ServerConfig.getCoverImageUploadUrl();
				// The cover upload uses a different uploader method and URL but the same crop
				// arguments as the profile upload.
				String result = FileUploader.uploadImageSpec(urlStr, imagePath, focusedX, focusedY, saveX, saveY);
				Logger.debug("CoverImage upload response", result);
				response = new JSONObject(result);
				Logger.debug("saveImageAndSendToServer", "Response: " + result);
				uploadSucess = response.getBoolean(JsonKeys.SUCCESS);
			}
			else
			{
				uploadSucess = true;
				Logger.debug("saveImageAndSendToServer", "Response:  always true");
			}

			if (uploadSucess)
			{
				entry.setPosition(1);
				String imageUrl = "";
				if (response != null)
				{
					imageUrl = response.getString(JsonKeys.MUrl);
				}
				Profile profile = UserSession.getInstance(App.getAppContext()).getProfile();
				profile.setHasCoverImage(true);
				profile.setCoverImagePath(imageUrl);
				UserSession.getInstance(App.getAppContext()).saveProfile(profile);
				// set url, width and height
				ImageDTO image = new ImageDTO();
				image.setImageUrl(imageUrl);
				image.setWidth(imageWidth);
				image.setHeight(imageHeight);
				// Any type other than 2 makes sendSavedImageRequest use action 103.
				image.setImageType(3);
				entry.setImage(image);
				entry.setLabel(App.getAppContext().getString(R.string.cover_upload_sucess_msg));
			}
			else
			{
				if (response != null)
				{
					entry.setPosition(0);
					entry.setLabel(response.getString(JsonKeys.MESSAGE));
				}
				else
				{
					entry.setPosition(0);
					entry.setLabel(App.getAppContext().getString(R.string.delete_img_fail_msg));
				}
			}
		}
		// The local file is deleted after both accepted and refused uploads, and the result of
		// delete is only logged.
		if (!imagePath.equalsIgnoreCase(""))
		{
			Logger.debug("saveImageAndSendToServer", " file delete : " + new File(imagePath).delete());
		}

		return entry;
	}

	public static void sendSavedImageRequest(ImageEntry imageEntry)
	{
		try
		{
			int serviceId = 63;
			// Only entries with position 1 are sent, so a refused upload from uploadAndSaveImage
			// produces no packet. serviceId follows the chosen action, so the packet header and
			// the payload agree.
			if (imageEntry.getPosition() == 1)
			{
				String pckId = AppUtils.generateRandomId();
				ImageDTO image = imageEntry.getImage();
				JSONObject obj = new JSONObject();
				obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
				obj.put(JsonKeys.PACKET_ID, pckId);
				obj.put(JsonKeys.Width, image.getWidth());
				obj.put(JsonKeys.Height, image.getHeight());
				obj.put(JsonKeys.MUrl, image.getImageUrl());
				obj.put(JsonKeys.streamType, 1);

				if (image.getImageType() == 2)
				{
					obj.put("imT", image.getImageType());
					obj.put(JsonKeys.ACTION, 63);
				}
				else
				{
					obj.put(JsonKeys.ACTION, 103);
					obj.put("imT", 3);
					serviceId = 103;
				}

				OutgoingPacket packet = new OutgoingPacket(pckId, serviceId, 4, obj);
				CommunicationProvider.getInstance().sendChecked(packet);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void sendFriendBlockRequest(long futId, boolean isBlock)
	{
		try
		{
			// Blocking sends action 95 with the user id. Unblocking sends action 21 with only the
			// session id and packet id, and no user id.
			int action = 95;
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();

			if (isBlock)
			{
				obj.put(JsonKeys.ACTION, 95);
				obj.put("utId", futId);
			}
			else
			{
				obj.put(JsonKeys.ACTION, 21);
				action = 21;
			}

			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);

			OutgoingPacket packet = new OutgoingPacket(pckId, action, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void sendMobileVerifyRequest(int statusFlag, String mblDc, String mbl, String vc)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 212);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put("mblDc", mblDc);
			obj.put("mbl", mbl);
			// statusFlag 1 adds the verification code; any other value sends the number without
			// one.
			if (statusFlag == 1)
				obj.put("vc", vc);

			OutgoingPacket packet = new OutgoingPacket(pckId, 212, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void sendEmailVerifyRequest(int statusFlag, String x, String email, String evc)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			// The email is added only when AppUtils.isValidEmail accepts it, while x always goes
			// under RING_ID. The code is sent under "vc" when statusFlag is 1.
			if (AppUtils.isValidEmail(email))
			{
				obj.put(JsonKeys.EMAIL, email);
			}

			obj.put(JsonKeys.RING_ID, x);
			obj.put(JsonKeys.ACTION, 221);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);

			if (statusFlag == 1)
			{
				obj.put("vc", evc);
			}

			OutgoingPacket packet = new OutgoingPacket(pckId, 221, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same action 212 as sendMobileVerifyRequest, but never includes a code and always
	 * sets "pkd" to true.
	 */
	public static void sendMobilePackageRequest(String mblDc, String mbl)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 212);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put("mblDc", mblDc);
			obj.put("mbl", mbl);
			obj.put("pkd", true);

			OutgoingPacket packet = new OutgoingPacket(pckId, 212, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException("MakeServerRequest", e);
		}
	}

	public static void sendDeviceInfoRequest(String tag, int order, int subOrder)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();

			// order and subOrder go out as "sn" and "sv", as in sendVersionUpdateRequest, but
			// under action 216 and with no user id.
			obj.put(JsonKeys.ACTION, 216);
			obj.put("sn", order);
			obj.put("sv", subOrder);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());

			OutgoingPacket packet = new OutgoingPacket(pckId, 216, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.debug(tag, e.toString());
		}
	}

	public static void sendUserNotifyRequest(long utId)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();

			obj.put(JsonKeys.ACTION, 24);
			obj.put(JsonKeys.PACKET_ID, pckId);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			// The target user id goes under "utId" with action 24. Errors are logged under a fixed
			// tag.
			obj.put("utId", utId);

			OutgoingPacket packet = new OutgoingPacket(pckId, 24, 5, obj);
			CommunicationProvider.getInstance().sendChecked(packet);
		}
		catch (Exception e)
		{
			Logger.logException("MakeServerRequest", e);
		}
	}

	public static void sendStatusUpdateRequest(Editable status)
	{
		try
		{
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();

			obj.put(JsonKeys.AppType, 1);
			obj.put(JsonKeys.ACTION, 25);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			// The Editable is put into the JSON as an object, together with app type 1 and action
			// 25.
			obj.put(JsonKeys.ST, status);

			OutgoingPacket packet = new OutgoingPacket(pckId, 25, 4, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
			Logger.logException("MakeServerRequest", e);
		}
	}

	public static void sendMissedCallRequest(String from, long friend_id)
	{
		try
		{
			Logger.debug("MakeServerRequest", "Sending Missed Call List Request........" + friend_id);
			String pckId = AppUtils.generateRandomId();
			JSONObject obj = new JSONObject();
			obj.put(JsonKeys.ACTION, 176);
			obj.put(JsonKeys.SESSION_ID, ServerConfig.getSessionId());
			obj.put(JsonKeys.PACKET_ID, pckId);
			// The caller's string goes under the call-id key and the friend id under FriendId.
			// Errors are dropped silently.
			obj.put(JsonKeys.CallId, from);
			obj.put(JsonKeys.FriendId, friend_id);

			OutgoingPacket packet = new OutgoingPacket(pckId, 176, 6, obj);
			CommunicationProvider.getInstance().sendChecked(packet);

		}
		catch (Exception e)
		{
		}
	}
}
