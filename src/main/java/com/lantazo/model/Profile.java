/*
 * Holds one user's profile or contact record: identity, names, contact details, image paths,
 * privacy levels, friendship and access values. Records are filled from JSON by parseBasicInfo and
 * the two parseFriend methods, from a CommonPacketAttributes by fromContact, and merged into an
 * existing object by copyFrom. Several setters keep derived fields in step: setUserIdentity
 * rebuilds two display forms of the id, setUserTableId recomputes the profile colour, setImagePath
 * derives thumbnail and crop paths, and setBirthDayMiliSeconds and setMarriageDay build date
 * strings. The URL getters prepend the ServerConfig image base to stored paths, and the display
 * getters gate those URLs on privacy and friendship status.
 */
package com.lantazo.model;

import android.content.Context;

import com.lantazo.core.CommonPacketAttributes;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every non-transient field, derived strings included, travels with the object; a
 * new field must itself be serializable or writing the object fails at run time.
 */
public class
		Profile implements Serializable {

	/**
	 * Palette used by colorForId: an id modulo 8 indexes it, so it must keep exactly eight
	 * entries, while the random fallback uses its length.
	 */
	public static final int[] profileColors = new int[] {
			-686972,
			-666748,
			-5249412,
			-8525672,
			-8074507,
			-8089611,
			-1538827,
			-686938,
	};

	private String userIdentity = "";
	/**
	 * Defaults to an empty string; getTrimmedFirstName and getShortName call trim on it directly
	 * and rely on it being non-null.
	 */
	private String firstName = "";
	private String email = "";
	private String gender = "";
	private String mobilePhone = "";
	private String country = "";
	private int presence = 0;
	private String whatisInYourMind = "";
	private int friendShipStatus = 0;
	private int device;
	private String deviceToken;

	private boolean hasImage = false;
	private String imagePath = "";
	private String profileImagePathThumb = "";
	private String profileImagePathCrop = "";
	private String birthday = "";
	/**
	 * Boxed, so it stays null until setBirthDayMiliSeconds runs, and toString then prints null;
	 * the birthday text is derived from it only in that setter.
	 */
	private Long birthDayMiliSeconds;
	private String ringEmail = "";
	private long updateTime = 0L;
	private long contactUpdateTime = 0L;

	private boolean isRecent = false;
	private long contactAddedTime = 0L;
	private long contactRecentExpireTime = 0L;
	private int isRecentSeen = 0;

	private int status = 0;
	private int totalFriend = 0;
	private int commonFriend = 0;
	private String friendTag = "";

	private boolean hasCoverImage = false;
	private String coverImagePath = "";

	/**
	 * Privacy levels start at 1, the level at which the display getters return the image URL with
	 * no friendship check; parseFriend overwrites them from the pvc array.
	 */
	private int emailPrivacy = 1;
	private int mobilePrivacy = 1;
	private int profileImagePrivacy = 1;
	private int birthdayPrivacy = 1;
	private int coverImagePrivacy = 1;
	private int countryId = 0;
	private long profileImageId = 0L;
	private long coverImageId = 0L;

	private long userTableId = 0L;
	private long balance = 0L;
	private int friendActive = 0;

	private int startX = 0;
	private int startY = 0;

	private String mobileDialingCode = "";
	private int contactType = 1;

	private String currentCity = "";
	private String homeCity = "";
	private long marriageDay = 0L;
	private String aboutMe = "";

	/**
	 * Written only by updateMarriageDayString, when setMarriageDay runs, and by copyFrom.
	 */
	private String marriageDayString = "";

	private int feedAccess = 0;
	private int callAccess = 0;
	private int chatAccess = 0;

	private int mood;
	private int deviceType;

	private long lastOnlineTime;
	private int onlineStatus;

	private boolean isStatusSet = false;

	/**
	 * Both are written only by setUserIdentity and by copyFrom, so they always follow the identity
	 * they were built from.
	 */
	private String showAbleUId = "";
	private String formatedUId = "";

	private int matchedBy = 0;

	private int isFavorite = 0;

	private long numberOfCalls = 0;
	private long numberOfChats = 0;

	private int isTop = 0;

	/**
	 * Set only by updateProfileColor, so it stays 0 until setUserTableId or an explicit
	 * updateProfileColor call.
	 */
	private int profileColor = 0;

	private boolean isSelected = false;
	private boolean isInTotalFavorite = false;
	public boolean editSelect = false;

	/**
	 * Printed under the label TAG by toString.
	 */
	public String logTag = "Profile";

	private boolean isHeader = false;

	private String tag = "";

	public long getContactRecentExpireTime() {
		return contactRecentExpireTime;
	}

	public void setContactRecentExpireTime(long contactRecentExpireTime) {
		this.contactRecentExpireTime = contactRecentExpireTime;
	}

	public int getIsRecentSeen() {
		return isRecentSeen;
	}

	public void setIsRecentSeen(int isRecentSeen) {
		this.isRecentSeen = isRecentSeen;
	}

	public boolean isStatusSet() { return isStatusSet; }

	public void setStatusSet(boolean statusSet) { this.isStatusSet = statusSet;	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public long getLastOnlineTime() {
		return lastOnlineTime;
	}

	public void setLastOnlineTime(long lastOnlineTime) {
		this.lastOnlineTime = lastOnlineTime;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public long getContactAddedTime() {
		return contactAddedTime;
	}

	public void setContactAddedTime(long contactAddedTime) {
		this.contactAddedTime = contactAddedTime;
	}

	/**
	 * Takes a primitive, so the boxed field is non-null after this call; 0 is the sentinel that
	 * updateBirthdayString turns into N/A, and parseBasicInfo passes 0 when the server sends 1.
	 */
	public void setBirthDayMiliSeconds(long birthDayMiliSeconds) {
		this.birthDayMiliSeconds = birthDayMiliSeconds;
		updateBirthdayString();
	}

	private void updateBirthdayString() {
		// Unboxes the field, which is safe here because the only caller assigns it first. Any
		// other value is formatted by DateUtils2 with the month, day and year pattern, overwriting
		// any text set through setBirthday.
		if(birthDayMiliSeconds == 0L) {
			birthday = "N/A";
		} else {
			birthday = DateUtils2.formatWithWeekdayName(birthDayMiliSeconds, "MMMM dd,yyyy");
		}
	}

	public boolean hasCoverImage() {
		return hasCoverImage;
	}

	public void setHasCoverImage(boolean hasCoverImage) {
		this.hasCoverImage = hasCoverImage;
	}

	/**
	 * Returns an absolute URL only for a non-empty path; a null or empty path is returned as it
	 * is, so callers can get null after setCoverImageCropPath with empty input, or an empty
	 * string.
	 */
	public String getCoverImageUrl() {
		if (coverImagePath != null && coverImagePath.length() > 0)
			return ServerConfig.getImageResourceBaseUrl() + coverImagePath;
		else
			return coverImagePath;
	}

	public void setCoverImageCropPath(String coverImagePath) {
		if (coverImagePath != null && coverImagePath.length() > 0) {
			StringBuilder sbPrpCrp = new StringBuilder(coverImagePath);
			// Inserts pcrp after the last slash, so cover/abc.jpg becomes cover/pcrpabc.jpg; with
			// no slash, lastIndexOf gives -1 and the prefix goes at position 0. Unlike
			// setCoverImagePath, this leaves hasCoverImage unchanged, and empty input stores null,
			// not an empty string.
			sbPrpCrp.insert(sbPrpCrp.lastIndexOf("/") + 1, "pcrp");
			this.coverImagePath = sbPrpCrp.toString();
		} else {
			this.coverImagePath = null;
		}
	}

	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
		// hasCoverImage follows the path here, but a later setHasCoverImage call can make the two
		// disagree.
		this.hasCoverImage = coverImagePath != null && coverImagePath.length() > 0;
	}

	public String getUserIdentity() {
		return userIdentity;
	}

	public int getTotalFriend() {
		return totalFriend;
	}

	public void setTotalFriend(int totalFriend) {
		this.totalFriend = totalFriend;
	}

	public int getCommonFriend() {
		return commonFriend;
	}

	public void setCommonFriend(int commonFriend) {
		this.commonFriend = commonFriend;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
		// Both display ids are rebuilt from the new identity on every call, but the profile colour
		// is not: when userTableId is 0 or less, the colour reflects whatever identity was held
		// when setUserTableId last ran.
		updateShowableUId();
		updateFormatedUId();
	}

	public String getEmail() {

		return email;
	}

	public void setEmail(String email) {

		this.email = email;
	}

	public String getGender() {

		return gender;
	}

	public void setGender(String gender) {

		this.gender = gender;
	}

	public String getMobileNumber() {

		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {

		this.mobilePhone = mobilePhone;
	}

	public void setEmailPrivacy(int emailPrivacy) {
		this.emailPrivacy = emailPrivacy;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public void setProfileImageId(long profileImageId) {
		this.profileImageId = profileImageId;
	}

	public void setCoverImageId(long coverImageId) {
		this.coverImageId = coverImageId;
	}

	public void setUserTableId(long userTableId) {
		this.userTableId = userTableId;
		// Recomputes the colour from the new table id, falling back to the current userIdentity
		// when the id is 0 or less, which is why the parsers set the identity first.
		updateProfileColor();
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setFriendActive(int friendActive) {
		this.friendActive = friendActive;
	}

	public void setStartX(int x) {
		startX = x;
	}

	public void setStartY(int y) {
		startY = y;
	}

	public void setMobileDialingCode(String code) {
		mobileDialingCode = code;
	}

	public String getFirstName() {

		return firstName;
	}

	public void setFirstName(String firstName) {

		this.firstName = firstName;
	}

	public void setPresence(int presence) {

		this.presence = presence;
	}

	public String getWhatIsInYourMind() {
		return whatisInYourMind;
	}

	public void setWhatIsInYourMind(String whatisInYourMind) {
		this.whatisInYourMind = whatisInYourMind;
	}

	public String getCountry() {

		return country;
	}

	public void setCountry(String country) {

		this.country = country;
	}

	public void setFriendShipStatus(int friendShipStatus) {

		this.friendShipStatus = friendShipStatus;
	}

	public int getFriendShipStatus() {
		return this.friendShipStatus;
	}

	public boolean hasImage() {

		return hasImage;
	}

	public void setHasImage(boolean hasImage) {

		this.hasImage = hasImage;
	}

	/**
	 * Same pass-through as getCoverImageUrl: a null or empty thumbnail path comes back unchanged
	 * rather than as a URL.
	 */
	public String getProfileThumbUrl() {
		if (profileImagePathThumb != null && profileImagePathThumb.length() > 0)
			return ServerConfig.getImageResourceBaseUrl() + profileImagePathThumb;
		else
			return profileImagePathThumb;
	}

	public String getFullMobileNumber() {
		// Needs a non-empty number and a non-null dialing code, and joins them with no separator,
		// so code +44 and number 1234 give +441234; a null or empty number gives an empty string
		// even when a code is set.
		return mobilePhone != null && mobileDialingCode != null && mobilePhone.length() > 0 ? mobileDialingCode + mobilePhone : "";
	}

	public void setImagePath(String imagePath) {
		if (imagePath != null && imagePath.length() > 0) {
			this.imagePath = imagePath;

			StringBuilder sbPrpThm = new StringBuilder(imagePath);
			StringBuilder sbPrpCrp = new StringBuilder(imagePath);

			// Both derived paths share the index of the last slash: for img/u/p.jpg the index is
			// 5, giving img/u/pthumbp.jpg and img/u/pcrpp.jpg. A path without a slash gets the
			// prefix at the front.
			int slashIndex = sbPrpThm.lastIndexOf("/");
			sbPrpThm.insert(slashIndex + 1, "pthumb");
			sbPrpCrp.insert(slashIndex + 1, "pcrp");

			profileImagePathThumb = sbPrpThm.toString();
			profileImagePathCrop = sbPrpCrp.toString();

			this.hasImage = true;
		} else {
			// Null or empty input clears all three paths to empty strings and clears hasImage, so
			// the URL getters then return an empty string.
			this.imagePath = "";
			profileImagePathThumb = "";
			profileImagePathCrop = "";

			this.hasImage = false;
		}
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setMatchedBy(int matchedBy) {
		this.matchedBy = matchedBy;
	}

	public void setNumberOfCalls(long numberOfCalls) {
		this.numberOfCalls = numberOfCalls;
	}

	public void setNumberOfChats(long numberOfChats) {
		this.numberOfChats = numberOfChats;
	}

	public void updateProfileColor() {
		profileColor = colorForId(userTableId, userIdentity);
	}

	public static int colorForId(long utId, String userIdentity) {
		// A positive table id decides the colour on its own: 13 % 8 = 5 picks profileColors[5],
		// and the same id always gives the same colour.
		if (utId > 0) {
			return profileColors[(int) (utId % 8)];
		} else {
			// Only reached when utId is 0 or less. A numeric identity is used the same way. A
			// non-numeric one makes parseLong throw, and a negative one gives a negative remainder
			// whose array access throws; both are caught here.
			if (userIdentity != null && userIdentity.length() > 0) {
				try {
					long uId = Long.parseLong(userIdentity);
					return profileColors[(int) (uId % 8)];
				} catch (Exception ignore) {
				}
			}
			// Last resort: a fresh Random on each call, so the result can differ between calls and
			// between two Profile objects for the same user.
			Random random = new Random();
			return profileColors[random.nextInt(profileColors.length)];
		}
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthdate) {
		this.birthday = birthdate;
	}

	public String getRingEmail() {
		return ringEmail;
	}

	public void setRingEmail(String ringEmail) {
		this.ringEmail = ringEmail;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getContactUpdateTime() {
		return contactUpdateTime;
	}

	public void setContactUpdateTime(long ContactUpdateTime) {
		this.contactUpdateTime = ContactUpdateTime;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public void setMarriageDay(long marriageDay) {
		this.marriageDay = marriageDay;
		// Keeps marriageDayString in step with the value; 0 becomes N/A, anything else is
		// formatted as a date.
		updateMarriageDayString();
	}

	private void updateMarriageDayString() {
		if(marriageDay == 0L) {
			marriageDayString = "N/A";
		} else {
			marriageDayString = DateUtils2.formatWithWeekdayName(marriageDay, "MMMM dd,yyyy");
		}
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFriendTag() {
		return friendTag;
	}

	public void setFriendTag(String friendTag) {
		this.friendTag = friendTag;
	}

	public int getMobilePrivacy() {
		return mobilePrivacy;
	}

	public void setMobilePrivacy(int mobilePrivacy) {
		this.mobilePrivacy = mobilePrivacy;
	}

	public int getProfileImagePrivacy() {
		return profileImagePrivacy;
	}

	public void setProfileImagePrivacy(int profileImagePrivacy) {
		this.profileImagePrivacy = profileImagePrivacy;
	}

	public int getBirthdayPrivacy() {
		return birthdayPrivacy;
	}

	public void setBirthdayPrivacy(int birthdayPrivacy) {
		this.birthdayPrivacy = birthdayPrivacy;
	}

	public int getCoverImagePrivacy() {
		return coverImagePrivacy;
	}

	public void setCoverImagePrivacy(int coverImagePrivacy) {
		this.coverImagePrivacy = coverImagePrivacy;
	}

	public String getTrimmedFirstName() {
		return firstName.trim();
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public void setFeedAccess(int feedAccess) {
		this.feedAccess = feedAccess;
	}

	public void setCallAccess(int callAccess) {
		this.callAccess = callAccess;
	}

	public void setChatAccess(int chatAccess) {
		this.chatAccess = chatAccess;
	}

	public int getEmailPrivacy() {
		return emailPrivacy;
	}

	public int getCountryId() {
		return countryId;
	}

	public long getProfileImageId() {
		return profileImageId;
	}

	public long getCoverImageId() {
		return coverImageId;
	}

	public long getUserTableId() {
		return userTableId;
	}

	public long getBalance() {
		return balance;
	}

	public int getFriendActive() {
		return friendActive;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public String getMobileDialingCode() {
		return mobileDialingCode;
	}

	public int getContactType() {
		return contactType;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public int getMatchedBy() {
		return matchedBy;
	}

	public int getProfileColor() {
		return profileColor;
	}

	public String getDisplayImageUrl() {
		String displayImageUrl = "";
		// Privacy 1 returns the URL with no check, 2 returns it only when friendShipStatus is 1,
		// and 3 or any other value leaves the empty string. This getter resolves to the pthumb
		// path; getDisplayThumbUrl applies the same rule to the pcrp path.
		if (profileImagePrivacy == 1) {
			displayImageUrl = getProfileThumbUrl();
		} else if (profileImagePrivacy == 2) {
			if (friendShipStatus == 1) {
				displayImageUrl = getProfileThumbUrl();
			}
		} else if (profileImagePrivacy == 3) {
			displayImageUrl = "";
		}
		return displayImageUrl;
	}

	public String getDisplayThumbUrl() {
		String displayThumbUrl = "";
		if (profileImagePrivacy == 1) {
			displayThumbUrl = getProfileCropUrl();
		} else if (profileImagePrivacy == 2) {
			if (friendShipStatus == 1) {
				displayThumbUrl = getProfileCropUrl();
			}
		} else if (profileImagePrivacy == 3) {
			displayThumbUrl = "";
		}
		return displayThumbUrl;
	}

	/**
	 * Same null or empty pass-through as the other URL getters, so getDisplayThumbUrl can return
	 * an empty string even for privacy 1.
	 */
	public String getProfileCropUrl() {
		if (profileImagePathCrop != null && profileImagePathCrop.length() > 0)
			return ServerConfig.getImageResourceBaseUrl() + profileImagePathCrop;
		else
			return profileImagePathCrop;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public long getMarriageDay() {
		return marriageDay;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public int getAccessState() {
		// Folds three values into one: 0 only when feed, call and chat access are all 0, and 1 for
		// any other combination, whatever the non-zero values are.
		return feedAccess == 0 && callAccess == 0 && chatAccess == 0 ? 0 : 1;
	}

	public int getFeedAccess() {
		return feedAccess;
	}

	public int getCallAccess() {
		return callAccess;
	}

	public int getChatAccess() {
		return chatAccess;
	}

	private void updateShowableUId() {

		String ringId = new String(userIdentity);

		try {
			// Keeps the first two characters and everything from index 7 on, masking those
			// between: 2110012345 gives +878 21* *** *345. An id shorter than 7 characters makes
			// substring throw and yields only the fixed prefix.
			ringId = "+878 " + ringId.substring(0, 2) + "* *** *" + ringId.substring(7, ringId.length());
		} catch (Exception ex) {
			ringId = "+878";
		}

		showAbleUId = ringId;
	}

	public String getFormatedUId() {
		return formatedUId;
	}

	private void updateFormatedUId() {

		String ringId = new String(userIdentity);

		try {
			// Drops the first two characters and splits the rest after four: 2110012345 gives 1001
			// 2345, and an id of exactly 6 characters gives four characters and a trailing space.
			ringId = ringId.substring(2, 6) + " " + ringId.substring(6, ringId.length());
		} catch (Exception ex) {
			// too short to format: keep the id unchanged
		}

		formatedUId = ringId;

	}

	public String getShortName(int limit) {
		String firstName = getTrimmedFirstName();

		try {
			// Cuts the trimmed name to limit characters and appends three dots: Jonathan with
			// limit 4 gives Jona..., which is 7 characters, so the result can be longer than
			// limit. A negative limit makes substring throw, and an empty string is returned.
			if (firstName.length() > limit) {
				firstName = firstName.substring(0, limit) + "...";
			}
		} catch (Exception ex) {
			firstName = "";
		}

		return firstName;
	}

	/**
	 * Fills a profile from a basic-info JSON object, creating one when none is passed. Only keys
	 * that are present are applied, so absent keys leave earlier values in place.
	 */
	public static Profile parseBasicInfo(Context context, JSONObject jData, Profile profile) {
		if (profile == null)
			profile = new Profile();

		// Only JSONException is caught: its stack trace is printed and the partly filled profile
		// is still returned, keeping every field set before the failing key.
		try {

			if (jData.has(JsonKeys.GENDER))
				profile.setGender(jData.getString(JsonKeys.GENDER));

			if (jData.has(JsonKeys.COUNTRY))
				profile.setCountry(jData.getString(JsonKeys.COUNTRY));

			if (jData.has(JsonKeys.COVER_IMAGE))
				profile.setCoverImagePath(jData.getString(JsonKeys.COVER_IMAGE));

			if (jData.has("cImId"))
				profile.setCoverImageId(jData.getLong("cImId"));

			if (jData.has(JsonKeys.START_X))
				profile.setStartX(jData.getInt(JsonKeys.START_X));

			if (jData.has(JsonKeys.START_Y))
				profile.setStartY(jData.getInt(JsonKeys.START_Y));

			if (jData.has(JsonKeys.BIRTHDAY)) {
				// A value of 1 stands for no date and is stored as 0, which the setter turns into
				// N/A; any other value is read as milliseconds. The mDay block below follows the
				// same rule.
				if (jData.getInt(JsonKeys.BIRTHDAY) == 1) {
					profile.setBirthDayMiliSeconds(0L);
				} else {
					profile.setBirthDayMiliSeconds(jData.getLong(JsonKeys.BIRTHDAY));
				}
			}

			if (jData.has("mDay")) {
				if (jData.getInt("mDay") == 1) {
					profile.setMarriageDay(0L);
				} else {
					profile.setMarriageDay(jData.getLong("mDay"));
				}
			}

			if (jData.has("hc"))
				profile.setHomeCity(jData.getString("hc"));

			if (jData.has("cc"))
				profile.setCurrentCity(jData.getString("cc"));

			if (jData.has("am"))
				profile.setAboutMe(jData.getString("am"));

			// Unlike parseFriend, these privacy values go to FeedPrefs rather than into the
			// profile: positions 0 to 4 map to the five share keys in order, and later positions
			// are ignored.
			if (jData.has("pvc")) {
				JSONArray jPvc = jData.getJSONArray("pvc");
				for (int i = 0; i < jPvc.length(); i++) {
					int pvc = jPvc.getInt(i);
					if (i == 0)
						FeedPrefs.putInt("shareemial", pvc);
					else if (i == 1)
						FeedPrefs.putInt("sharemobile", pvc);
					else if (i == 2)
						FeedPrefs.putInt("sharephoto", pvc);
					else if (i == 3)
						FeedPrefs.putInt("sharebirthday", pvc);
					else if (i == 4)
						FeedPrefs.putInt("sharecoverimage", pvc);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return profile;
	}

	/**
	 * Builds or updates a profile from a friend JSON object. USER_IDENTITY, FIRST_NAME and utId
	 * are read without a has check, so a missing one throws. Any exception is logged and null is
	 * returned, even when a profile was passed in, and that profile may by then be partly updated.
	 */
	public static Profile parseFriend(String TAG, JSONObject jData, Profile profile) {
		try {
			if (profile == null)
				profile = new Profile();

			String userIdentity = jData.getString(JsonKeys.USER_IDENTITY);
			// Set before setUserTableId, so the colour fallback for a non-positive table id can
			// use this identity.
			profile.setUserIdentity(userIdentity);

			if (jData.has(JsonKeys.EMAIL))
				profile.setEmail(jData.getString(JsonKeys.EMAIL));

			if (jData.has(JsonKeys.GENDER))
				profile.setGender(jData.getString(JsonKeys.GENDER));

			if (jData.has("mblDc"))
				profile.setMobileDialingCode(jData.getString("mblDc"));

			if (jData.has("mbl")) {
				profile.setMobilePhone(jData.getString("mbl"));
			}

			// An empty name falls back to the user identity as the display name.
			if (jData.getString(JsonKeys.FIRST_NAME) != null && jData.getString(JsonKeys.FIRST_NAME).length() >= 1) {
				profile.setFirstName(jData.getString(JsonKeys.FIRST_NAME));
			} else {
				profile.setFirstName(jData.getString(JsonKeys.USER_IDENTITY));
			}

			if (jData.has(JsonKeys.COUNTRY))
				profile.setCountry(jData.getString(JsonKeys.COUNTRY));

			profile.setUserTableId(jData.getLong("utId"));

			if (jData.has(JsonKeys.DEVICE_TOKEN))
				profile.setDeviceToken(jData.getString(JsonKeys.DEVICE_TOKEN));

			// Ring email, friendship status, friend tag and the two image flags are reset when
			// their keys are absent. Most other keys are applied only when present, so a reused
			// profile keeps their old values.
			if (jData.has(JsonKeys.RING_EMAIL))
				profile.setRingEmail(jData.getString(JsonKeys.RING_EMAIL));
			else
				profile.setRingEmail("");

			if (jData.has(JsonKeys.FRIENDSHIP_STATUS))
				profile.setFriendShipStatus(jData.getInt(JsonKeys.FRIENDSHIP_STATUS));
			else
				profile.setFriendShipStatus(0);

			if (jData.has(JsonKeys.BIRTHDAY)) {
				// Stored as the raw server string through setBirthday, not as milliseconds;
				// birthDayMiliSeconds and the N/A rule of parseBasicInfo are not involved.
				profile.setBirthday(jData.getString(JsonKeys.BIRTHDAY));
				Logger.debug(TAG, "Birthdate without change:" + jData.getString(JsonKeys.BIRTHDAY));
			}

			if (jData.has(JsonKeys.PROFILE_IMAGE)) {
				String imagePath = jData.getString(JsonKeys.PROFILE_IMAGE);
				// A value of one character or less counts as no image. In that branch only the
				// flag is cleared, so a reused profile keeps its old imagePath and derived paths
				// while hasImage is false.
				if (imagePath.length() > 1) {
					profile.setImagePath(imagePath);
					profile.setHasImage(true);
					Logger.debug(JsonKeys.PROFILE_IMAGE, imagePath);
				} else
					profile.setHasImage(false);
			} else
				profile.setHasImage(false);

			if (jData.has(JsonKeys.COVER_IMAGE)) {

				String coverImagePath = jData.getString(JsonKeys.COVER_IMAGE);

				// Same one-character rule for the cover: a short value clears only the flag and
				// leaves any previous coverImagePath in place.
				if (coverImagePath.length() > 1) {
					profile.setCoverImagePath(coverImagePath);
					profile.setHasCoverImage(true);
				} else
					profile.setHasCoverImage(false);
			} else
				profile.setHasCoverImage(false);

			// Array positions are matched against the JsonKeys index constants. A position
			// matching none is skipped, and positions missing from a short array keep the previous
			// privacy, which starts at 1.
			if (jData.has("pvc")) {
				JSONArray jPvc = jData.getJSONArray("pvc");
				for (int i = 0; i < jPvc.length(); i++) {
					int pvc = jPvc.getInt(i);
					if (i == JsonKeys.PRIVACY_EMAIL_INDEX)
						profile.setEmailPrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_MOBILE_INDEX)
						profile.setMobilePrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_PROFILE_IMAGE_INDEX)
						profile.setProfileImagePrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_BIRTHDAY_INDEX)
						profile.setBirthdayPrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_COVER_IMAGE_INDEX)
						profile.setCoverImagePrivacy(pvc);
				}
			}

			if (jData.has(JsonKeys.UPDATE_TIME)) {
				profile.setUpdateTime(jData.getLong(JsonKeys.UPDATE_TIME));
			}

			if (jData.has(JsonKeys.CONTACT_UPDATE_TIME)) {
				profile.setContactUpdateTime(jData.getLong(JsonKeys.CONTACT_UPDATE_TIME));
			}

			if (jData.has(JsonKeys.FRIEND_TAG))
				profile.setFriendTag(jData.getString(JsonKeys.FRIEND_TAG));
			else
				profile.setFriendTag("");

			if (jData.has(JsonKeys.STATUS)) {
				profile.setStatus(jData.getInt(JsonKeys.STATUS));
			}

			if (jData.has("cnId"))
				profile.setCountryId(jData.getInt("cnId"));

			if (jData.has("prImId"))
				profile.setProfileImageId(jData.getLong("prImId"));

			if (jData.has("cImId"))
				profile.setCoverImageId(jData.getLong("cImId"));

			if (jData.has(JsonKeys.BALANCE))
				profile.setBalance(jData.getLong(JsonKeys.BALANCE));

			if (jData.has("actv"))
				profile.setFriendActive(jData.getInt("actv"));

			if (jData.has(JsonKeys.START_X))
				profile.setStartX(jData.getInt(JsonKeys.START_X));

			if (jData.has(JsonKeys.START_Y))
				profile.setStartY(jData.getInt(JsonKeys.START_Y));

			if (jData.has("ct"))
				profile.setContactType(jData.getInt("ct"));

			if (jData.has("cc"))
				profile.setCurrentCity(jData.getString("cc"));

			if (jData.has("hc"))
				profile.setHomeCity(jData.getString("hc"));

			// Read as milliseconds with no special value: unlike parseBasicInfo, a 1 here is
			// stored as it is and formatted as a date.
			if (jData.has("mDay"))
				profile.setMarriageDay(jData.getLong("mDay"));

			if (jData.has("am"))
				profile.setAboutMe(jData.getString("am"));

			if (jData.has("tf"))
				profile.setTotalFriend(jData.getInt("tf"));

			if (jData.has("nmf"))
				profile.setCommonFriend(jData.getInt("nmf"));
	
			if (jData.has("mb"))
				profile.setMatchedBy(jData.getInt("mb"));

			if (jData.has("fda"))
				profile.setFeedAccess(jData.getInt("fda"));

			if (jData.has("cla"))
				profile.setCallAccess(jData.getInt("cla"));

			if (jData.has("chta"))
				profile.setChatAccess(jData.getInt("chta"));

			// Debug log of the whole record through toString.
			Logger.debug("Edited Friend", profile.toString());
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			Logger.logException(TAG, e);
			profile = null;
		}
		return profile;
	}

	/**
	 * Same mapping as the three-argument parseFriend, but always on a fresh Profile, so fields not
	 * in the JSON keep their defaults. It returns null on any failure and does not log the
	 * finished record.
	 */
	public static Profile parseFriend(String TAG, JSONObject jData) {
		Profile profile = null;

		try {
			profile = new Profile();
			String userIdentity = jData.getString(JsonKeys.USER_IDENTITY);
			profile.setUserIdentity(userIdentity);

			if (jData.has(JsonKeys.EMAIL))
				profile.setEmail(jData.getString(JsonKeys.EMAIL));

			if (jData.has(JsonKeys.GENDER))
				profile.setGender(jData.getString(JsonKeys.GENDER));

			if (jData.has("mblDc"))
				profile.setMobileDialingCode(jData.getString("mblDc"));

			if (jData.has("mbl")) {
				profile.setMobilePhone(jData.getString("mbl"));
			}

			if (jData.getString(JsonKeys.FIRST_NAME) != null && jData.getString(JsonKeys.FIRST_NAME).length() >= 1) {
				profile.setFirstName(jData.getString(JsonKeys.FIRST_NAME));
			} else {
				profile.setFirstName(jData.getString(JsonKeys.USER_IDENTITY));
			}

			if (jData.has(JsonKeys.COUNTRY))
				profile.setCountry(jData.getString(JsonKeys.COUNTRY));

			// Required: a missing or non-numeric utId throws, and the whole parse returns null.
			profile.setUserTableId(jData.getLong("utId"));

			if (jData.has(JsonKeys.DEVICE_TOKEN))
				profile.setDeviceToken(jData.getString(JsonKeys.DEVICE_TOKEN));

			if (jData.has(JsonKeys.RING_EMAIL))
				profile.setRingEmail(jData.getString(JsonKeys.RING_EMAIL));
			else
				profile.setRingEmail("");

			if (jData.has(JsonKeys.FRIENDSHIP_STATUS))
				profile.setFriendShipStatus(jData.getInt(JsonKeys.FRIENDSHIP_STATUS));
			else
				profile.setFriendShipStatus(0);

			if (jData.has(JsonKeys.BIRTHDAY)) {
				profile.setBirthday(jData.getString(JsonKeys.BIRTHDAY));
				Logger.debug(TAG, "Birthdate without change:" + jData.getString(JsonKeys.BIRTHDAY));
			}

			if (jData.has(JsonKeys.PROFILE_IMAGE)) {
				String imagePath = jData.getString(JsonKeys.PROFILE_IMAGE);
				if (imagePath.length() > 1) {
					profile.setImagePath(imagePath);
					profile.setHasImage(true);
					Logger.debug(JsonKeys.PROFILE_IMAGE, imagePath);
				} else
					profile.setHasImage(false);
			} else
				profile.setHasImage(false);

			if (jData.has(JsonKeys.COVER_IMAGE)) {

				String coverImagePath = jData.getString(JsonKeys.COVER_IMAGE);

				if (coverImagePath.length() > 1) {
					profile.setCoverImagePath(coverImagePath);
					profile.setHasCoverImage(true);
				} else
					profile.setHasCoverImage(false);
			} else
				profile.setHasCoverImage(false);

			if (jData.has("pvc")) {
				JSONArray jPvc = jData.getJSONArray("pvc");
				for (int i = 0; i < jPvc.length(); i++) {
					int pvc = jPvc.getInt(i);
					if (i == JsonKeys.PRIVACY_EMAIL_INDEX)
						profile.setEmailPrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_MOBILE_INDEX)
						profile.setMobilePrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_PROFILE_IMAGE_INDEX)
						profile.setProfileImagePrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_BIRTHDAY_INDEX)
						profile.setBirthdayPrivacy(pvc);
					else if (i == JsonKeys.PRIVACY_COVER_IMAGE_INDEX)
						profile.setCoverImagePrivacy(pvc);
				}
			}

			if (jData.has(JsonKeys.UPDATE_TIME)) {
				profile.setUpdateTime(jData.getLong(JsonKeys.UPDATE_TIME));
			}

			if (jData.has(JsonKeys.CONTACT_UPDATE_TIME)) {
				profile.setContactUpdateTime(jData.getLong(JsonKeys.CONTACT_UPDATE_TIME));
			}

			if (jData.has(JsonKeys.FRIEND_TAG))
				profile.setFriendTag(jData.getString(JsonKeys.FRIEND_TAG));
			else
				profile.setFriendTag("");

			if (jData.has(JsonKeys.STATUS)) {
				profile.setStatus(jData.getInt(JsonKeys.STATUS));
			}

			if (jData.has("cnId"))
				profile.setCountryId(jData.getInt("cnId"));

			if (jData.has("prImId"))
				profile.setProfileImageId(jData.getLong("prImId"));

			if (jData.has("cImId"))
				profile.setCoverImageId(jData.getLong("cImId"));

			if (jData.has(JsonKeys.BALANCE))
				profile.setBalance(jData.getLong(JsonKeys.BALANCE));

			if (jData.has("actv"))
				profile.setFriendActive(jData.getInt("actv"));

			if (jData.has(JsonKeys.START_X))
				profile.setStartX(jData.getInt(JsonKeys.START_X));

			if (jData.has(JsonKeys.START_Y))
				profile.setStartY(jData.getInt(JsonKeys.START_Y));

			if (jData.has("ct"))
				profile.setContactType(jData.getInt("ct"));

			if (jData.has("cc"))
				profile.setCurrentCity(jData.getString("cc"));

			if (jData.has("hc"))
				profile.setHomeCity(jData.getString("hc"));

			if (jData.has("mDay"))
				profile.setMarriageDay(jData.getLong("mDay"));

			if (jData.has("am"))
				profile.setAboutMe(jData.getString("am"));

			if (jData.has("tf"))
				profile.setTotalFriend(jData.getInt("tf"));

			if (jData.has("nmf"))
				profile.setCommonFriend(jData.getInt("nmf"));
			
			if (jData.has("mb"))
				profile.setMatchedBy(jData.getInt("mb"));

			if (jData.has("fda"))
				profile.setFeedAccess(jData.getInt("fda"));

			if (jData.has("cla"))
				profile.setCallAccess(jData.getInt("cla"));

			if (jData.has("chta"))
				profile.setChatAccess(jData.getInt("chta"));

		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			Logger.logException(TAG, e);
			profile = null;
		}
		return profile;
	}

	/**
	 * Builds or updates a profile from a CommonPacketAttributes contact. The table id is applied
	 * before the identity check, so a passed-in profile can have its table id and colour changed
	 * even when null is returned.
	 */
	public static Profile fromContact(String TAG, Profile profile, CommonPacketAttributes cpa) {
		Profile prof = null;

		try {
			Profile target = (profile == null) ? new Profile() : profile;

			if (cpa.hasUserID()) {
				// Runs before setUserIdentity, so for a non-positive id the colour comes from the
				// identity the target held before this call, or is random for a fresh Profile,
				// whose identity is empty.
				target.setUserTableId(cpa.getUserID());
			}

			// only a contact with a user identity yields a profile
			if (cpa.hasUserIdentity()) {
				target.setUserIdentity(cpa.getUserIdentity());

				if (cpa.hasUserName())
					target.setFirstName(cpa.getUserName());

				if (cpa.hasProfileImage()) {
					String imagePath = cpa.getProfileImage();
					// Same one-character rule as the JSON parsers; a short value clears only
					// hasImage.
					if (imagePath.length() > 1) {
						target.setImagePath(imagePath);
						target.setHasImage(true);
					} else
						target.setHasImage(false);
				} else
					target.setHasImage(false);

				if (cpa.hasProfileImageId()) {
					target.setProfileImageId(cpa.getProfileImageId());
				}

				if (cpa.hasUpdateTime()) {
					target.setUpdateTime(cpa.getUpdateTime());
				}

				if (cpa.hasContactUpdateTime()) {
					target.setContactUpdateTime(cpa.getContactUpdateTime());
				}

				if (cpa.hasContactType()) {
					target.setContactType(cpa.getContactType());
				}

				if (cpa.hasDeleted()) {
					// The deleted value is stored in status.
					target.setStatus(cpa.getDeleted());
				 }
	
				if (cpa.hasFriendshipStatus())
					target.setFriendShipStatus(cpa.getFriendshipStatus());

				if (cpa.hasMutualFriendCount())
					target.setCommonFriend(cpa.getMutualFriendCount());

				if (cpa.hasFeedAccess()) {
					target.setFeedAccess(cpa.getFeedAccess());
				}

				if (cpa.hasCallAccess()) {
					target.setCallAccess(cpa.getCallAccess());
				}

				if (cpa.hasChatAccess()) {
					target.setChatAccess(cpa.getChatAccess());
				}

				if (cpa.hasContactAddedTime()) {
					target.setContactAddedTime(cpa.getContactAddedTime());
				}

				// Assigned last, so an exception anywhere above leaves prof null; the method then
				// returns null while the target may be partly updated.
				prof = target;
			}

		} catch (Exception e) {
			Logger.logException(TAG, e);
		}

		return prof;
	}

	public void copyFrom(Profile holder) {
		// Copies only when both identity and table id match, and otherwise returns without a
		// change. Fields not assigned below, among them profileColor, mood, the online fields,
		// isSelected, isFavorite, contactAddedTime and the call and chat counts, keep this
		// object's values.
		if (!this.userIdentity.equals(holder.userIdentity) || this.userTableId != holder.userTableId) {
			return;
		}

		// Derived fields such as the display ids and the marriage-day text are copied directly
		// rather than rebuilt, so they stay consistent with the holder's inputs. Strings and the
		// boxed birthday are immutable, so sharing references is harmless.
		userIdentity = holder.userIdentity;
		firstName = holder.firstName;
		email = holder.email;
		gender = holder.gender;
		mobilePhone = holder.mobilePhone;
		country = holder.country;
		presence = holder.presence;
		whatisInYourMind = holder.whatisInYourMind;
		friendShipStatus = holder.friendShipStatus;
		device = holder.device;
		deviceToken = holder.deviceToken;
		hasImage = holder.hasImage;
		imagePath = holder.imagePath;
		profileImagePathThumb = holder.profileImagePathThumb;
		profileImagePathCrop = holder.profileImagePathCrop;
		birthday = holder.birthday;
		birthDayMiliSeconds = holder.birthDayMiliSeconds;
		ringEmail = holder.ringEmail;
		updateTime = holder.updateTime;
		contactUpdateTime = holder.contactUpdateTime;
		status = holder.status;
		totalFriend = holder.totalFriend;
		commonFriend = holder.commonFriend;
		friendTag = holder.friendTag;
		hasCoverImage = holder.hasCoverImage;
		coverImagePath = holder.coverImagePath;
		emailPrivacy = holder.emailPrivacy;
		mobilePrivacy = holder.mobilePrivacy;
		profileImagePrivacy = holder.profileImagePrivacy;
		birthdayPrivacy = holder.birthdayPrivacy;
		coverImagePrivacy = holder.coverImagePrivacy;
		countryId = holder.countryId;
		profileImageId = holder.profileImageId;
		coverImageId = holder.coverImageId;
		userTableId = holder.userTableId;
		balance = holder.balance;
		friendActive = holder.friendActive;
		startX = holder.startX;
		startY = holder.startY;
		mobileDialingCode = holder.mobileDialingCode;
		contactType = holder.contactType;
		currentCity = holder.currentCity;
		homeCity = holder.homeCity;
		marriageDay = holder.marriageDay;
		aboutMe = holder.aboutMe;
		marriageDayString = holder.marriageDayString;
		showAbleUId = holder.showAbleUId;
		formatedUId = holder.formatedUId;
		matchedBy = holder.matchedBy;
		editSelect = holder.editSelect;
		isHeader = holder.isHeader;

		feedAccess = holder.feedAccess;
		callAccess = holder.callAccess;
		chatAccess = holder.chatAccess;
	}

	// Drops the first two characters of a ring id.
	public static String toPlainRingId(String str) {
		// Concatenating with an empty string turns a null argument into the text null instead of
		// throwing.
		String ringId = new String("" + str);
		try {
			// For 6 or more characters the two substrings join back to everything after index 2:
			// 2110012345 gives 10012345.
			ringId = ringId.substring(2, 6) + ringId.substring(6, ringId.length());
		} catch (Exception ex) {
			// Shorter ids throw above and fall back here: ABCD gives CD, while an id of two
			// characters or fewer is returned unchanged.
			try {
				if (str.length() > 2) {
					ringId = ringId.substring(2);
				}
			} catch (Exception ex2) {

			}
		}
		return ringId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// Used by the debug log at the end of the three-argument parseFriend.
		return "Profile{" +
				"userIdentity='" + userIdentity + '\'' +
				", firstName='" + firstName + '\'' +
				", email='" + email + '\'' +
				", gender='" + gender + '\'' +
				", mobilePhone='" + mobilePhone + '\'' +
				", country='" + country + '\'' +
				", presence=" + presence +
				", whatisInYourMind='" + whatisInYourMind + '\'' +
				", friendShipStatus=" + friendShipStatus +
				", device=" + device +
				", deviceToken='" + deviceToken + '\'' +
				", hasImage=" + hasImage +
				", imagePath='" + imagePath + '\'' +
				", profileImagePathThumb='" + profileImagePathThumb + '\'' +
				", profileImagePathCrop='" + profileImagePathCrop + '\'' +
				", birthday='" + birthday + '\'' +
				", birthDayMiliSeconds=" + birthDayMiliSeconds +
				", ringEmail='" + ringEmail + '\'' +
				", updateTime=" + updateTime +
				", contactUpdateTime=" + contactUpdateTime +
				", isRecent=" + isRecent +
				", contactAddedTime=" + contactAddedTime +
				", contactRecentExpireTime=" + contactRecentExpireTime +
				", isRecentSeen=" + isRecentSeen +
				", status=" + status +
				", totalFriend=" + totalFriend +
				", commonFriend=" + commonFriend +
				", friendTag='" + friendTag + '\'' +
				", hasCoverImage=" + hasCoverImage +
				", coverImagePath='" + coverImagePath + '\'' +
				", emailprivacy=" + emailPrivacy +
				", mobileprivacy=" + mobilePrivacy +
				", profileimageprivacy=" + profileImagePrivacy +
				", birthdayprivacy=" + birthdayPrivacy +
				", coverimageprivacy=" + coverImagePrivacy +
				", countryId=" + countryId +
				", profileImageId=" + profileImageId +
				", coverImageId=" + coverImageId +
				", userTableId=" + userTableId +
				", balance=" + balance +
				", friendActive=" + friendActive +
				", startX=" + startX +
				", startY=" + startY +
				", mobileDialingCode='" + mobileDialingCode + '\'' +
				", contactType=" + contactType +
				", currentCity='" + currentCity + '\'' +
				", homeCity='" + homeCity + '\'' +
				", marriageDay=" + marriageDay +
				", aboutMe='" + aboutMe + '\'' +
				", marriageDayString='" + marriageDayString + '\'' +
				", feedAccess=" + feedAccess +
				", callAccess=" + callAccess +
				", chatAccess=" + chatAccess +
				", mood=" + mood +
				", deviceType=" + deviceType +
				", lastOnlineTime=" + lastOnlineTime +
				", onlineStatus=" + onlineStatus +
				", isStatusSet=" + isStatusSet +
				", showAbleUId='" + showAbleUId + '\'' +
				", formatedUId='" + formatedUId + '\'' +
				", matchedBy=" + matchedBy +
				", isFavorite=" + isFavorite +
				", numberOfCalls=" + numberOfCalls +
				", numberOfChats=" + numberOfChats +
				", isTop=" + isTop +
				", profileColor=" + profileColor +
				", isSelected=" + isSelected +
				", is_in_total_favorite=" + isInTotalFavorite +
				", editSelect=" + editSelect +
				", TAG='" + logTag + '\'' +
				", isHeader=" + isHeader +
				'}';
	}

	/**
	 * The words of the full name after the first one, "" for a single word.
	 */
	public String getLastName() {
		// A null name counts as empty. Only the first space splits, and the rest is trimmed: Ann
		// Lee with two spaces gives Lee, and a name with no space gives an empty string.
		String fullName = getFirstName() == null ? "" : getFirstName().trim();
		int space = fullName.indexOf(' ');
		return space < 0 ? "" : fullName.substring(space + 1).trim();
	}

	public Long getKey() {
		// Boxes userTableId, so all profiles without a table id share the key 0.
		return getUserTableId();
	}

	public static int getDefaultColor(long utId, Object userIdentity) {
		// Any object is turned into text with String.valueOf before the lookup, so a numeric
		// identity passed as a Long behaves like its digits. Null skips the parse and, with a
		// non-positive utId, gives a random colour.
		return colorForId(utId, userIdentity == null ? null : String.valueOf(userIdentity));
	}

	public static String nameOf(Object profile) {
		// Returns an empty string for null or any object that is not a Profile; a Profile's first
		// name is returned untrimmed.
		return profile instanceof Profile ? ((Profile) profile).getFirstName() : "";
	}
}
