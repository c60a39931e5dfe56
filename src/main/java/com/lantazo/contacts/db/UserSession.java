package com.lantazo.contacts.db;

import android.content.Context;

import com.google.gson.Gson;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.cache.CacheManager;
import com.lantazo.model.Profile;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's session: the own profile, kept in FeedPrefs so that clearing them on logout
 * ends the session, and the contacts received from the server, indexed by ringID (user identity)
 * and by user table id and written through to the friend cache of this user.
 */
public class UserSession {

	private static final String PROFILE_KEY = "prefUserSessionProfile";

	private static UserSession instance;

	private final Context context;
	private Profile myProfile;
	private final Map<String, Profile> contactsByIdentity = new ConcurrentHashMap<String, Profile>();
	private final Map<Long, Profile> contactsByTableId = new ConcurrentHashMap<Long, Profile>();
	private ProcessedFriendListHelper friendListHelper = new ProcessedFriendListHelper();

	private UserSession(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		myProfile = loadStoredProfile();
		if (myProfile.getUserIdentity() != null) {
			for (Profile each : new CacheManager(this.context).loadChatItems(getUserName())) {
				index(each);
			}
		}
	}

	/**
	 * A new session is built when none exists, or when the stored profile was cleared (logout)
	 * while the one in memory still belongs to a user.
	 */
	public static synchronized UserSession getInstance(Context context) {
		if (instance == null || (instance.myProfile.getUserTableId() != 0 && !FeedPrefs.hasKey(PROFILE_KEY))) {
			instance = new UserSession(context);
		}
		return instance;
	}

	public static boolean isLoggedIn(Context context) {
		return FeedPrefs.hasKey(PROFILE_KEY) && getInstance(context).getUserTableId() != 0;
	}

	/**
	 * Drops the session in memory and reads it again from the stored profile and the cache.
	 */
	public static synchronized void refresh(Context context) {
		instance = new UserSession(context);
		instance.notifyFriendListChanged();
	}

	public static void saveProfile(Context context, Profile profile) {
		getInstance(context).saveProfile(profile);
	}

	private static Profile loadStoredProfile() {
		String json = FeedPrefs.getString(PROFILE_KEY, "");
		if (json.length() > 0) {
			try {
				return new Gson().fromJson(json, Profile.class);
			} catch (Exception e) {
				Logger.error("UserSession", e);
			}
		}
		return new Profile();
	}

	// the own profile

	public void saveProfile(Profile profile) {
		myProfile = profile;
		save(false);
	}

	/**
	 * Stores the own profile; with contacts true, also writes every contact to the cache again.
	 */
	public void save(boolean contacts) {
		FeedPrefs.putString(PROFILE_KEY, new Gson().toJson(myProfile));
		if (contacts) {
			CacheManager cacheManager = new CacheManager(context);
			for (Profile each : contactsByTableId.values()) {
				cacheManager.saveChatItem(each, getUserName());
			}
		}
	}

	public Profile getProfile() {
		return myProfile;
	}

	public Profile getMyProfile() {
		return myProfile;
	}

	public Profile getCurrentProfile() {
		return myProfile;
	}

	public Profile getUserProfile() {
		return myProfile;
	}

	public void setProfileImageId(long imageId) {
		myProfile.setProfileImageId(imageId);
		save(false);
	}

	public void setCoverImageId(long imageId) {
		myProfile.setCoverImageId(imageId);
		save(false);
	}

	public void clearProfileImage() {
		myProfile.setHasImage(false);
		myProfile.setImagePath("");
		save(false);
	}

	public void clearCoverImage() {
		myProfile.setHasCoverImage(false);
		myProfile.setCoverImagePath("");
		save(false);
	}

	// the own ids: the user table id (utId) and the ringID, which also names the user's cache rows

	public long getUserId() {
		return myProfile.getUserTableId();
	}

	public long getUserTableId() {
		return myProfile.getUserTableId();
	}

	public long getMyUserId() {
		return myProfile.getUserTableId();
	}

	public long getMyUserTableId() {
		return myProfile.getUserTableId();
	}

	public long getOwnUserTableId() {
		return myProfile.getUserTableId();
	}

	public long getUserIdentity() {
		return myProfile.getUserTableId();
	}

	public Long getMyUtId() {
		return Long.valueOf(myProfile.getUserTableId());
	}

	public String getUserIdString() {
		return String.valueOf(myProfile.getUserTableId());
	}

	public String getRingId() {
		return myProfile.getUserIdentity();
	}

	public String getMyUserIdentity() {
		return myProfile.getUserIdentity();
	}

	public String getCurrentUserId() {
		return myProfile.getUserIdentity();
	}

	public String getUserName() {
		return myProfile.getUserIdentity();
	}

	public String getMyName() {
		return myProfile.getFirstName();
	}

	/**
	 * The number of friends (friendship status 1).
	 */
	public int getTotal() {
		return getFriendList().size();
	}

	public boolean isCurrentUser(long userTableId) {
		return userTableId != 0 && userTableId == myProfile.getUserTableId();
	}

	public boolean isOwnId(String userIdentity) {
		return userIdentity != null && userIdentity.equals(myProfile.getUserIdentity());
	}

	// contacts

	private void index(Profile profile) {
		if (profile.getUserIdentity() != null) {
			contactsByIdentity.put(profile.getUserIdentity(), profile);
		}
		contactsByTableId.put(profile.getUserTableId(), profile);
	}

	/**
	 * Stores the profile in the session and in this user's friend cache.
	 */
	public void putProfile(Profile profile) {
		Profile old = contactsByTableId.get(profile.getUserTableId());
		if (old != null && old.getUserIdentity() != null && !old.getUserIdentity().equals(profile.getUserIdentity())) {
			contactsByIdentity.remove(old.getUserIdentity());
		}
		index(profile);
		if (getUserName() != null) {
			new CacheManager(context).saveChatItem(profile, getUserName());
		}
	}

	public void updateFriend(Profile profile) {
		putProfile(profile);
		notifyFriendListChanged();
	}

	public void removeProfile(long userTableId) {
		Profile profile = contactsByTableId.remove(userTableId);
		if (profile != null && profile.getUserIdentity() != null) {
			contactsByIdentity.remove(profile.getUserIdentity());
		}
		if (getUserName() != null) {
			new CacheManager(context).saveValue(userTableId, getUserName());
		}
	}

	public void removeFriend(long userTableId) {
		removeProfile(userTableId);
		notifyFriendListChanged();
	}

	public void removeStoredFriend(String userIdentity) {
		Profile profile = contactsByIdentity.get(userIdentity);
		if (profile != null) {
			removeFriend(profile.getUserTableId());
		}
	}

	/**
	 * Asks the server for the user's details again; the answer is stored by FriendListProcessor.
	 */
	public void refreshFriend(String userTableId) {
		AuthServerRequests.sendUserNotifyRequest(Long.parseLong(userTableId));
	}

	/**
	 * Setting 6 is call access, 7 chat access, 8 feed access.
	 */
	public void updateContactAccess(int setting, int value, long userTableId) {
		Profile profile = contactsByTableId.get(userTableId);
		if (profile == null) {
			return;
		}
		if (setting == 6) {
			profile.setCallAccess(value);
		} else if (setting == 7) {
			profile.setChatAccess(value);
		} else if (setting == 8) {
			profile.setFeedAccess(value);
		}
		putProfile(profile);
	}

	/**
	 * Rebuilds the processed friend list; helpers handed out before keep the previous lists.
	 */
	public void notifyFriendListChanged() {
		ProcessedFriendListHelper helper = new ProcessedFriendListHelper();
		helper.generateFriendList(context);
		friendListHelper = helper;
	}

	public ProcessedFriendListHelper getProcessedFriendList() {
		return friendListHelper.copy();
	}

	public ProcessedFriendListHelper getFriendListHelper() {
		return friendListHelper.copy();
	}

	public ProcessedFriendListHelper getContactList() {
		return friendListHelper.copy();
	}

	public ProcessedFriendListHelper getContactCache() {
		return friendListHelper.copy();
	}

	public Map<String, Profile> getFriendMap() {
		return contactsByIdentity;
	}

	public Map<String, Profile> getContacts() {
		return contactsByIdentity;
	}

	public Map<String, Profile> getContactMap() {
		return contactsByIdentity;
	}

	public Map<String, Profile> getUserIdMap() {
		return contactsByIdentity;
	}

	public Map<Long, Profile> getProfiles() {
		return contactsByTableId;
	}

	/**
	 * The contacts received from the server so far.
	 */
	public Map<Long, Profile> getReceivedMessages() {
		return contactsByTableId;
	}

	/**
	 * The friends: contacts with friendship status 1.
	 */
	public Collection<Profile> getFriendList() {
		ArrayList<Profile> friends = new ArrayList<Profile>();
		for (Profile each : contactsByTableId.values()) {
			if (each.getFriendShipStatus() == 1) {
				friends.add(each);
			}
		}
		return friends;
	}

	public Profile getProfile(String userIdentity) {
		return userIdentity == null ? null : contactsByIdentity.get(userIdentity);
	}

	public Profile getProfile(long userTableId) {
		return contactsByTableId.get(userTableId);
	}

	public String getContactName(long userTableId) {
		Profile profile = getProfile(userTableId);
		return profile == null ? null : profile.getFirstName();
	}

	/**
	 * The user table id of the contact with this ringID, 0 if there is none.
	 */
	public long getUserTableId(String userIdentity) {
		Profile profile = getProfile(userIdentity);
		return profile == null ? 0 : profile.getUserTableId();
	}

	public boolean containsProfile(String userIdentity) {
		return userIdentity != null && contactsByIdentity.containsKey(userIdentity);
	}

	public boolean containsProfile(long userTableId) {
		return contactsByTableId.containsKey(userTableId);
	}

	public boolean isFriend(String userIdentity) {
		Profile profile = getProfile(userIdentity);
		return profile != null && profile.getFriendShipStatus() == 1;
	}

	public boolean isFriend(long userTableId) {
		Profile profile = getProfile(userTableId);
		return profile != null && profile.getFriendShipStatus() == 1;
	}
}
