/*
 * Shared static keys, flags, chat-type and state codes, and device-dependent UI sizes for the chat
 * screens, plus a few mutable globals that the chat code reads and writes.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.util.HashMap;

public class ChatConstants {

    public static String chatMessageDtoName = "ChatMessageDTO";
    public static String mediaDtoName = "MediaDTO";
    public static String imageDtoName = "ImageDTO";


    public static String chatTypeFromKey = "chat_type_from";
    /** The extras' names in ChatLogFragment, and the chat type of a forward (stateOne). */
    public static String EXTRA_CHAT_FLAG = chatTypeFromKey;
    /**
     * Same string as chatMessageDtoName, so the message extra and the DTO name are one key.
     */
    public static String EXTRA_CHAT_MESSAGE = chatMessageDtoName;
    public static int INFO_TYPE_FORWARD = 1;
    public static int chatTypeFromSelf = 0;
    public static int chatTypeFromFriend = 1;
    public static int chatTypeFromGroup = 2;
    public static int stateNone = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;
    /**
     * Evaluated when the class loads, so App's context must exist before any field here is first
     * touched.
     */
    public static final String sendingLabel = App.getAppContext().getString(R.string.sending);
    public static int typeFirst = 1000;
    public static int typeSecond = 1001;
    public static int typeThird = 1002;
    public static String imagePacketIdKey = "IMAGE_PACKEET_ID";
    /**
     * Tablets, as reported by the isTablet resource, get the larger value of each pair.
     */
    public static float marginTiny = App.getAppContext().getResources().getBoolean(R.bool.isTablet) ? 10 : 5;
    public static float marginSmall = App.getAppContext().getResources().getBoolean(R.bool.isTablet) ? 16 : 8;
    public static float marginMedium = App.getAppContext().getResources().getBoolean(R.bool.isTablet) ? 16 : 8;
    public static float marginLarge = App.getAppContext().getResources().getBoolean(R.bool.isTablet) ?  10 : 5;
    public static int marginDefault = App.getAppContext().getResources().getBoolean(R.bool.isTablet) ?  10 : 5;
    /**
     * getDimension returns pixels, and the cast drops the fraction.
     */
    public static int fontSizeNormal = (int) App.getAppContext().getResources().getDimension(R.dimen.font_size_14sp);
    public static boolean pendingUpload = false;
    /**
     * Mutable global map shared by every user of the class; nothing here clears it.
     */
    public static HashMap<String, Integer> messageIndexByKey = new HashMap<>();

    public static boolean hasPendingSend = false;
    public static boolean isLoading = false;

}
