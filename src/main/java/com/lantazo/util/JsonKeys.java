/*
 * Holds string keys for JSON fields, plus a few small int constants, all as public static fields
 * with no methods; ServerConfig reads successKey from a JSON reply. Many fields are aliases:
 * different names holding the same key, so code written against either name reads or writes the
 * same JSON field. None of the fields is final, so each read takes the field's current value.
 * Assigning to one alias changes only that field, not the others that hold the same key.
 */
package com.lantazo.util;

/**
 * Every field is public static and not final, so none is a compile-time constant. None can serve
 * as a switch case label, and any code may reassign any of them at run time.
 */
public class JsonKeys {
    public static String latKey = "lat";
    public static String lngKey = "lng";
    public static String toutKey = "tout";
    public static String emoUrlKey = "emoUrl";
    public static String fIdKey = "fId";
    /**
     * kindFour down to kindZero hold 4, 3, 2, 1 and 0, each value matching its name.
     */
    public static int kindFour = 4;
    public static int kindThree = 3;
    public static int kindTwo = 2;
    public static int kindOne = 1;
    public static int kindZero = 0;
    public static String fndNKey = "fndN";
    public static String trKey = "tr";
    /**
     * mtKey3 holds the same "mt" as mtKey further down, so either name reads the same field.
     */
    public static String mtKey3 = "mt";
    public static String acIdKey = "acId";
    /**
     * "id" is also held by idKey2 and idKey3, so all three name one JSON field.
     */
    public static String idKey = "id";
    public static String tnKey = "tn";
    public static String ntKey = "nt";
    public static String idsKey = "ids";
    public static String oPrtKey = "oPrt";
    public static String oIPKey = "oIP";
    public static String mrktIPKey = "mrktIP";
    public static String imgIPKey = "imgIP";
    public static String imapPrtKey = "imapPrt";
    public static String smtpPrtKey = "smtpPrt";
    public static String mailIPKey = "mailIP";
    /**
     * "sts" is shared with stsKey2 and STATUS; stKey just below is the distinct key "st".
     */
    public static String stsKey = "sts";
    public static String stKey = "st";
    public static String mDateKey = "mDate";
    public static String ptKey = "pt";
    public static String fprImPrKey = "fprImPr";
    public static String fprImKey = "fprIm";
    public static String ffnKey = "ffn";
    public static String gutKey = "gut";
    public static String futKey = "fut";
    public static String twidKey = "twid";
    public static String tidKey = "tid";
    public static String ntgKey = "ntg";
    public static String tgKey = "tg";
    public static String gpmutKey = "gpmut";
    /**
     * cutKey and utKey hold the same keys as CONTACT_UPDATE_TIME and UPDATE_TIME, and also as
     * CONTACT_LIST_TO and CONTACT_LIST_FROM.
     */
    public static String cutKey = "cut";
    public static String utKey = "ut";
    public static String nfIdKey = "nfId";
    public static String likesKey = "likes";
    public static String cmnKey = "cmn";
    public static String cmnIdKey = "cmnId";
    public static String commentsKey = "comments";
    public static String bkImgListKey = "bkImgList";
    public static String bkImgQKey = "bkImgQ";
    public static String ilKey = "il";
    public static String isKey = "is";
    public static String icKey = "ic";
    /**
     * ilKey2 repeats ilKey's "il", which I_LIKE also holds.
     */
    public static String ilKey2 = "il";
    public static String tlKey = "tl";
    public static String nsKey = "ns";
    public static String nlKey = "nl";
    public static String ncKey = "nc";
    public static String typeKey = "type";
    public static String istsKey = "ists";
    /**
     * stsKey2 and nfIdKey2 repeat the values of stsKey and nfIdKey above.
     */
    public static String stsKey2 = "sts";
    public static String nfIdKey2 = "nfId";
    public static String cptnKey = "cptn";
    public static String imageListKey = "imageList";
    public static String mediaAlbumListKey = "mediaAlbumList";
    public static String albumListKey = "albumList";
    public static String albIdKey = "albId";
    public static String dtlKey = "dtl";
    /**
     * "iurl" is held by iurlKey, iurlKey2, iurlKey3 and MUrl, so all four name one field.
     */
    public static String iurlKey3 = "iurl";
    public static String albnKey = "albn";
    public static String imagesKey = "images";
    public static String cvImgKey = "cvImg";
    public static String ctgNmKey = "ctgNm";
    public static String ctgIdKey = "ctgId";
    public static String stkrCgLstKey = "stkrCgLst";
    public static String stkIdKey = "stkId";
    /**
     * ihKey2 and iwKey2 repeat ihKey and iwKey, which Height and Width also hold.
     */
    public static String ihKey2 = "ih";
    public static String iwKey2 = "iw";
    public static String imgIdKey = "imgId";
    public static String iurlKey2 = "iurl";
    public static String newsFeedListKey = "newsFeedList";
    /**
     * sclKey3 shares "scl" with sclKey, sclKey2 and NDATA.
     */
    public static String sclKey3 = "scl";
    public static String imTKey = "imT";
    public static String tmKey = "tm";
    /**
     * dnKey2 repeats dnKey's "dn".
     */
    public static String dnKey2 = "dn";
    public static String rcvrKey = "rcvr";
    public static String sndrKey = "sndr";
    public static String idKey2 = "id";
    public static String contactListKey = "contactList";
    public static String removedMembersKey = "removedMembers";
    public static String groupMembersKey = "groupMembers";
    public static String mcKey = "mc";
    public static String dwnMndKey = "dwnMnd";
    public static String vsnMsgKey = "vsnMsg";
    public static String cImPrKey = "cImPr";
    public static String bdPrKey = "bdPr";
    public static String prImPrKey = "prImPr";
    public static String mblPhPrKey = "mblPhPr";
    public static String ePrKey = "ePr";
    public static String secCoKey = "secCo";
    public static String adminKey = "admin";
    public static String emVsnKey = "emVsn";
    public static String scatKey = "scat";
    public static String schPmKey = "schPm";
    public static String bDayKey = "bDay";
    public static String inOHKey = "inOH";
    public static String nMIdsKey = "nMIds";
    public static String oMIdsKey = "oMIds";
    public static String mIdsKey = "mIds";
    public static String sAdKey = "sAd";
    public static String grpIdKey = "grpId";
    public static String gNmKey = "gNm";
    public static String shKey = "sh";
    public static String fhKey = "fh";
    /**
     * mtKey holds the same "mt" as mtKey3 above.
     */
    public static String mtKey = "mt";
    public static String fdtKey = "fdt";
    public static String issKey = "iss";
    public static String ttKey = "tt";
    public static String skillKey = "skill";
    public static String sklKey = "skl";
    /**
     * sclKey2 is one of four fields holding "scl".
     */
    public static String sclKey2 = "scl";
    public static String afKey = "af";
    public static String grtdKey = "grtd";
    public static String cntnKey = "cntn";
    public static String ftKey = "ft";
    public static String descKey = "desc";
    public static String ctKey = "ct";
    public static String pstnKey = "pstn";
    public static String cnmKey = "cnm";
    public static String dnKey = "dn";
    public static String fnfHdKey = "fnfHd";
    public static String seqKey = "seq";
    public static String dCDKey = "dCD";
    public static String reKey = "re";
    public static String cImKey = "cIm";
    public static String iurlKey = "iurl";
    /**
     * prIm holds the same key as PROFILE_IMAGE, profileImage, profileImageKey and imagePathKey,
     * although it lacks the Key suffix.
     */
    public static String prIm = "prIm";
    public static String tmpIdKey = "tmpId";
    public static String uBlKey = "uBl";
    public static String blcKey = "blc";
    /**
     * callIDKey and callIdKey hold different keys, "callID" and "call_id". A reader must use the
     * one its message carries, because JSON lookups match case and underscores exactly.
     */
    public static String callIDKey = "callID";
    public static String rptKey = "rpt";
    public static String calTKey = "calT";
    public static String calDKey = "calD";
    public static String tCallKey = "tCall";
    public static String caTmKey = "caTm";
    public static String duntKey = "dunt";
    public static String pstKey = "pst";
    public static String frndsKey = "frnds";
    public static String fidsKey = "fids";
    public static String lotKey = "lot";
    public static String nmKey = "nm";
    public static String ridKey = "rid";
    /**
     * fnKey2 shares "fn" with fnKey and with the FIRST_NAME, FULL_NAME and USER aliases.
     */
    public static String fnKey2 = "fn";
    public static String friendIDsKey = "friendIDs";
    public static String futIdsKey = "futIds";
    public static String fndIdKey = "fndId";
    public static String cnvKey = "cnv";
    public static String cnnKey = "cnn";
    public static String cnLstKey = "cnLst";
    public static String rcKey = "rc";
    public static String pckIdKey = "pckId";
    public static String udKey = "ud";
    public static String actnKey = "actn";
    public static String mgKey = "mg";
    public static String skillListKey = "skillList";
    public static String educationListKey = "educationList";
    public static String workListKey = "workList";
    public static String userDetailsKey = "userDetails";
    /**
     * fetchServerUrls reads this key with JSONObject.getBoolean. A reply lacking "sucs" therefore
     * throws there, and the fetch counts as failed.
     */
    public static String successKey = "sucs";
    public static String frnSKey = "frnS";
    public static String wimKey = "wim";
    public static String psncKey = "psnc";
    /**
     * elKey, psncKey, wimKey, cntyKey, grKey, fnKey and bDayKey also fill slots of
     * AppUtils.contactFieldKeys, taken at class load.
     */
    public static String elKey = "el";
    public static String cntyKey = "cnty";
    public static String grKey = "gr";
    public static String contactsKey = "contacts";
    public static String fnKey = "fn";
    public static String uIdKey = "uId";
    public static String nvldtKey = "nvldt";
    public static String cwKey = "cw";
    public static String contactIdsKey = "contactIds";
    public static String idcKey = "idc";
    /**
     * fetchServerUrls reads the base URL with the literal "ac" rather than through this field, so
     * reassigning acKey does not change that lookup.
     */
    public static String acKey = "ac";
    public static String lcKey = "lc";
    public static String ccKey = "cc";
    public static String mdaIdsKey = "mdaIds";
    public static String valKey = "val";
    public static String htgLstKey = "htgLst";
    public static String mdcKey = "mdc";
    public static String sclKey = "scl";
    public static String pvtidKey = "pvtid";
    public static String skKey = "sk";
    public static String htidKey = "htid";
    public static String ukeyKey = "ukey";
    public static String htnKey = "htn";
    public static String sgstnKey = "sgstn";
    public static String fmKey = "fm";
    public static String sugtKey = "sugt";
    /**
     * Holds "call_id", unlike callIDKey, CallId and CALL_ID, which hold "callID".
     */
    public static String callIdKey = "call_id";
    public static String clutKey = "clut";
    /**
     * idKey3 is the third field holding "id".
     */
    public static String idKey3 = "id";
    public static String wrkKey = "wrk";
    public static String eduKey = "edu";
    public static String swPrKey = "swPr";
    public static String sIdKey = "sId";
    public static String cimXKey = "cimX";
    public static String cimYKey = "cimY";
    public static String iwKey = "iw";
    public static String ihKey = "ih";
    /**
     * utKey3 repeats utKey's "ut".
     */
    public static String utKey3 = "ut";
    public static String vsnKey = "vsn";
    /**
     * oPwKey and nPwKey hold the same keys as OldPwd and PWD.
     */
    public static String oPwKey = "oPw";
    public static String nPwKey = "nPw";
    public static String nOfHdKey = "nOfHd";
    public static String phNKey = "phN";
    public static String dvcKey = "dvc";
    public static String dvccKey = "dvcc";
    public static String p2pKey = "p2p";
    public static String penKey = "pen";
    public static String dtKey = "dt";
    public static String usrNmKey = "usrNm";
    public static String usrPwKey = "usrPw";
    public static String smIpKey = "smIp";
    /**
     * smPKey and smIpKey are separate from chIpKey and chRpKey, so each address and port pair has
     * its own keys.
     */
    public static String smPKey = "smP";
    public static String chIpKey = "chIp";
    public static String chRpKey = "chRp";
    public static String fChpKey = "fChp";
    public static String gChpKey = "gChp";
    public static String chHpKey = "chHp";
    public static String chCpKey = "chCp";
    /**
     * swIpKey shares "swIp" with voiceServer and addressKey.
     */
    public static String swIpKey = "swIp";
    public static String pckFsKey = "pckFs";
    /**
     * mStatusKey and callStatusKey both hold "mStatus".
     */
    public static String mStatusKey = "mStatus";
    /**
     * Keys named after the fields they carry. Where a request and its reply, or two readers of one
     * reply, use different names, both hold the same wire key (e.g. SUCCESS and successKey).
     * The PRIVACY_*_INDEX values are positions in the privacy array of a profile.
     */
    public static String ACTION = "actn";
    public static String PACKET_ID = "pckId";
    public static String SESSION_ID = "sId";
    /**
     * sessionIdKey and SESSION_ID hold "sId". The sessionId field further down holds the different
     * key "sesnId".
     */
    public static String sessionIdKey = "sId";
    public static String SUCCESS = "sucs";
    public static String MESSAGE = "mg";
    public static String message = "mg";
    public static String messageKey = "mg";
    public static String RING_ID = "rid";
    public static String ringId = "rid";
    public static String USER_IDENTITY = "uId";
    public static String userIdentityKey = "uId";
    public static String USER_ID = "uId";
    /**
     * fetchServerUrls reads "utId" as a long with a literal string, not through this field.
     */
    public static String userTableIdKey = "utId";
    /**
     * friendId and FriendId hold "futId", which differs from futKey ("fut") and futIdsKey
     * ("futIds").
     */
    public static String friendId = "futId";
    public static String FriendId = "futId";
    /**
     * AuthStrng and PASSWORD hold the same key as usrPwKey.
     */
    public static String AuthStrng = "usrPw";
    public static String PASSWORD = "usrPw";
    public static String OldPwd = "oPw";
    public static String PWD = "nPw";
    public static String AppVersion = "vsn";
    public static String AppType = "apt";
    public static String DvcTp = "dvc";
    public static String DEVICE = "dvc";
    public static String deviceType = "dvc";
    public static String deviceKey = "dvc";
    public static String DT = "dt";
    public static String DEVICE_TOKEN = "dt";
    public static String deviceToken = "dt";
    public static String TokenType = "tknT";
    public static String InfoType = "infT";
    public static String RECOVERY_TOKEN = "rcvrT";
    public static String NEW_VERSION = "nwVsn";
    public static String FIRST_NAME = "fn";
    public static String firstNameKey = "fn";
    public static String FULL_NAME = "fn";
    public static String fullName = "fn";
    public static String fullNameKey = "fn";
    public static String NAME = "nm";
    /**
     * USER holds "fn", the same key as FIRST_NAME and FULL_NAME, not "nm" as NAME does.
     */
    public static String USER = "fn";
    /**
     * SUBTITLE holds "psnc", the same key as PRESENCE, presenceKey, onlineStatus, onlineStatusKey
     * and psncKey.
     */
    public static String SUBTITLE = "psnc";
    public static String name = "nm";
    public static String nameKey = "nm";
    public static String memberKey = "nm";
    public static String EMAIL = "el";
    public static String email = "el";
    public static String emailKey = "el";
    public static String emailAddress = "el";
    public static String RING_EMAIL = "rEl";
    public static String ringEmailKey = "rEl";
    public static String COUNTRY = "cnty";
    public static String country = "cnty";
    public static String countryKey = "cnty";
    public static String GENDER = "gr";
    public static String BIRTHDAY = "bDay";
    public static String birthdayKey = "bDay";
    public static String PROFILE_IMAGE = "prIm";
    public static String profileImage = "prIm";
    public static String profileImageKey = "prIm";
    public static String imagePathKey = "prIm";
    public static String COVER_IMAGE = "cIm";
    public static String coverImageCropPathKey = "cIm";
    public static String START_X = "cimX";
    public static String startXKey = "cimX";
    public static String START_Y = "cimY";
    public static String startYKey = "cimY";
    public static String BALANCE = "blc";
    public static String balanceKey = "blc";
    public static String whatIsInYourMindKey = "wim";
    public static String LAST_ONLINE_TIME = "lot";
    public static String lastOnlineTimeKey = "lot";
    public static String STATUS = "sts";
    public static String ST = "st";
    public static String FRIEND_TAG = "tg";
    public static String tagKey = "tg";
    public static String TAG_ID = "tid";
    public static String FRIENDSHIP_STATUS = "frnS";
    public static String friendStatusKey = "frnS";
    public static String PRESENCE = "psnc";
    public static String presenceKey = "psnc";
    public static String onlineStatus = "psnc";
    public static String onlineStatusKey = "psnc";
    public static String UPDATE_TIME = "ut";
    public static String CONTACT_UPDATE_TIME = "cut";
    /**
     * CONTACT_LIST_FROM and CONTACT_LIST_TO reuse the keys of UPDATE_TIME ("ut") and
     * CONTACT_UPDATE_TIME ("cut").
     */
    public static String CONTACT_LIST_FROM = "ut";
    public static String CONTACT_LIST_TO = "cut";
    public static String SYNC_LIST = "cnLst";
    public static String SYNC_TYPE = "type";
    public static String SYNC_VALUES = "val";
    public static String valueKey = "val";
    public static String USER_DETAILS = "userDetails";
    public static String userDetails = "userDetails";
    public static String contacts = "contacts";
    public static String userIds = "uIds";
    public static String rangeKey = "re";
    public static String SEQUENCE = "seq";
    /**
     * NTITLE, searchParam, searchTextKey and targetIdKey all hold "schPm", the same key as
     * schPmKey.
     */
    public static String NTITLE = "schPm";
    public static String NDATA = "scl";
    public static String PfId = "pfId";
    public static String searchParam = "schPm";
    public static String searchTextKey = "schPm";
    public static String targetIdKey = "schPm";
    /**
     * imUrl, offlineImIpKey and offlineIp hold oIPKey's "oIP"; the three port names below hold
     * oPrtKey's "oPrt".
     */
    public static String imUrl = "oIP";
    public static String offlineImIpKey = "oIP";
    public static String offlineIp = "oIP";
    public static String imPort = "oPrt";
    public static String offlineImPortKey = "oPrt";
    public static String offlinePort = "oPrt";
    public static String serverIp = "chIp";
    public static String SERVER_IP = "chIp";
    public static String serverPort = "chRp";
    public static String SERVER_PORT = "chRp";
    public static String REG_PORT = "chRp";
    /**
     * Holds "sesnId", a key distinct from the "sId" of SESSION_ID and sessionIdKey.
     */
    public static String sessionId = "sesnId";
    public static String GROUP_ID = "grpId";
    public static String groupId = "grpId";
    public static String GROUP_NAME = "gNm";
    public static String groupNameKey = "gNm";
    public static String GROUP_PHOTO = "gIm";
    public static String groupImageKey = "gIm";
    public static String MEMBER_IDS = "mIds";
    public static String CallId = "callID";
    public static String CALL_ID = "callID";
    public static String MdTp = "calT";
    public static String callType = "calT";
    public static String callDuration = "calD";
    public static String callMode = "clMd";
    public static String credit = "crdt";
    public static String voiceServer = "swIp";
    public static String addressKey = "swIp";
    /**
     * voicePort and portKey hold "swPt", which is a different key from swPrKey's "swPr".
     */
    public static String voicePort = "swPt";
    public static String portKey = "swPt";
    public static String callCategoryKey = "cCat";
    public static String callPhaseKey = "clPh";
    public static String callStatusKey = "mStatus";
    public static String retryCountKey = "rtCnt";
    public static String retryTimesKey = "rtTms";
    public static String statusTextKey = "stTxt";
    public static String timeKey = "tm";
    public static String MUrl = "iurl";
    public static String Width = "iw";
    public static String Height = "ih";
    public static String streamType = "strmTp";
    public static String ALBUM_ID = "albId";
    public static String ALBUM_NAME = "albn";
    public static String ACCESS_COUNT = "acc";
    /**
     * LIKE_COUNT, I_LIKE, I_COMMENT and I_SHARE hold the same keys as nlKey, ilKey, icKey and
     * isKey.
     */
    public static String LIKE_COUNT = "nl";
    public static String I_LIKE = "il";
    public static String I_COMMENT = "ic";
    public static String I_SHARE = "is";
    /**
     * The five privacy indexes run 0 to 4 with no gaps, so a privacy array needs at least five
     * slots to hold all of them.
     */
    public static int PRIVACY_EMAIL_INDEX = 0;
    public static int PRIVACY_MOBILE_INDEX = 1;
    public static int PRIVACY_PROFILE_IMAGE_INDEX = 2;
    public static int PRIVACY_BIRTHDAY_INDEX = 3;
    public static int PRIVACY_COVER_IMAGE_INDEX = 4;
}
