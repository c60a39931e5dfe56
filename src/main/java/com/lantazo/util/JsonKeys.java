package com.lantazo.util;

/**
 * Wire key names for server JSON. The fields are public static and not final, so any code can
 * reassign them. Several hold the same string as another field, and each copy is independent, so a
 * renamed key must be changed in every twin.
 */
public class JsonKeys {
    public static String latKey = "lat";
    public static String lngKey = "lng";
    public static String toutKey = "tout";
    public static String emoUrlKey = "emoUrl";
    public static String fIdKey = "fId";
    /**
     * kindZero through kindFour hold 0 to 4; their meaning is set by the callers.
     */
    public static int kindFour = 4;
    public static int kindThree = 3;
    public static int kindTwo = 2;
    public static int kindOne = 1;
    public static int kindZero = 0;
    public static String fndNKey = "fndN";
    public static String trKey = "tr";
    public static String mtKey3 = "mt";
    public static String acIdKey = "acId";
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
     * Same string as ilKey; editing one does not change the other.
     */
    public static String ilKey2 = "il";
    public static String tlKey = "tl";
    public static String nsKey = "ns";
    public static String nlKey = "nl";
    public static String ncKey = "nc";
    public static String typeKey = "type";
    public static String istsKey = "ists";
    /**
     * Same value as stsKey.
     */
    public static String stsKey2 = "sts";
    /**
     * Same value as nfIdKey.
     */
    public static String nfIdKey2 = "nfId";
    public static String cptnKey = "cptn";
    public static String imageListKey = "imageList";
    public static String mediaAlbumListKey = "mediaAlbumList";
    public static String albumListKey = "albumList";
    public static String albIdKey = "albId";
    public static String dtlKey = "dtl";
    /**
     * iurlKey, iurlKey2 and iurlKey3 all hold "iurl".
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
     * ihKey2 and iwKey2 repeat ihKey and iwKey.
     */
    public static String ihKey2 = "ih";
    public static String iwKey2 = "iw";
    public static String imgIdKey = "imgId";
    public static String iurlKey2 = "iurl";
    public static String newsFeedListKey = "newsFeedList";
    /**
     * sclKey, sclKey2 and sclKey3 all hold "scl".
     */
    public static String sclKey3 = "scl";
    public static String imTKey = "imT";
    public static String tmKey = "tm";
    public static String dnKey2 = "dn";
    public static String rcvrKey = "rcvr";
    public static String sndrKey = "sndr";
    /**
     * idKey, idKey2 and idKey3 all hold "id".
     */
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
     * Same string as mtKey3.
     */
    public static String mtKey = "mt";
    public static String fdtKey = "fdt";
    public static String issKey = "iss";
    public static String ttKey = "tt";
    public static String skillKey = "skill";
    public static String sklKey = "skl";
    public static String sclKey2 = "scl";
    public static String afKey = "af";
    public static String grtdKey = "grtd";
    public static String cntnKey = "cntn";
    public static String ftKey = "ft";
    public static String descKey = "desc";
    public static String ctKey = "ct";
    public static String pstnKey = "pstn";
    public static String cnmKey = "cnm";
    /**
     * Same value as dnKey2.
     */
    public static String dnKey = "dn";
    public static String fnfHdKey = "fnfHd";
    public static String seqKey = "seq";
    public static String dCDKey = "dCD";
    public static String reKey = "re";
    public static String cImKey = "cIm";
    public static String iurlKey = "iurl";
    public static String prIm = "prIm";
    public static String tmpIdKey = "tmpId";
    public static String uBlKey = "uBl";
    public static String blcKey = "blc";
    /**
     * callIDKey and callIdKey are distinct wire keys: "callID" here, "call_id" further down.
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
     * The field name says success, but the wire key is "sucs"; fetchServerUrls reads the constants
     * response flag through it.
     */
    public static String successKey = "sucs";
    public static String frnSKey = "frnS";
    public static String wimKey = "wim";
    public static String psncKey = "psnc";
    /**
     * elKey, psncKey, wimKey, cntyKey, grKey, fnKey and bDayKey also fill slots of
     * AppUtils2.contactFieldKeys, taken at class load.
     */
    public static String elKey = "el";
    public static String cntyKey = "cnty";
    public static String grKey = "gr";
    public static String contactsKey = "contacts";
    /**
     * Same string as fnKey2.
     */
    public static String fnKey = "fn";
    public static String uIdKey = "uId";
    public static String nvldtKey = "nvldt";
    public static String cwKey = "cw";
    public static String contactIdsKey = "contactIds";
    public static String idcKey = "idc";
    /**
     * Holds "ac", the same key fetchServerUrls reads as a literal for the base URL; the two are
     * not linked.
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
    public static String callIdKey = "call_id";
    public static String clutKey = "clut";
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
     * Same value as utKey.
     */
    public static String utKey3 = "ut";
    public static String vsnKey = "vsn";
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
    public static String smPKey = "smP";
    public static String chIpKey = "chIp";
    public static String chRpKey = "chRp";
    public static String fChpKey = "fChp";
    public static String gChpKey = "gChp";
    public static String chHpKey = "chHp";
    public static String chCpKey = "chCp";
    public static String swIpKey = "swIp";
    public static String pckFsKey = "pckFs";
    public static String mStatusKey = "mStatus";
}
