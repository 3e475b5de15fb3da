/*
 * Collects integer result codes as public constants so callers can compare an iRet from a response
 * against named values instead of literals. MM_OK is 0 and most failures are negative, but the
 * class mixes ranges: 102 to 104 for IGG_CLI states, 201 to 212 for SNS results, 3889 to 3891 for
 * other errors, small positives for member states, and -65532 to -65535 at the far negative end.
 * Nothing here maps codes to messages or enforces uniqueness, so adding a constant needs a manual
 * check of every existing value for collisions.
 */
package com.syvitia.im.core.constant;

/**
 * 错误码.
 */
public class ErrCode {
	/**
	 * 操作成功.
	 */
	public static final int MM_OK = 0;

	/**
	 * 系统错误.
	 */
	public static final int MM_ERR_SYS = -1;
	
	/**
	 * 参数错误.
	 */
	public static final int MM_ERR_ARG = -2;
	
	/**
	 * 隐私账号不存在.
	 */
	public static final int MM_ERR_PRIVACY_NOUSER = -4;
	
	/**
	 * The codes between -4 and -49 are not sorted: -11 precedes -10 and -43 precedes -42, so scan
	 * the whole class rather than the neighbouring lines before choosing a new value.
	 */
	public static final int MM_ERR_NOUSER = -11;
	
	public static final int MM_ERR_PASSWORD = -10;
	
	public static final int MM_ERR_ACCESS_DENIED = -12;
	
	public static final int MM_ERR_NEED_VERIFY = -13;
	
	public static final int MM_ERR_USEREXIST = -14;
	
	public static final int MM_ERR_EMAILEXIST = -15;
	
	/**
	 * 绑定邮箱不存在.
	 */
	public static final int IGG_ERR_EMAIL_NOTEXIST = -16;
	
	public static final int IGG_ERR_EMOJI_SEND = -17;
	
	public static final int MM_ERR_NO_HDHEADIMG = -18;
	
	public static final int MM_ERR_MOBILE_BINDED = -19;
	
	public static final int MM_ERR_MOBILE_UNBINDED = -20;
	
	public static final int MM_ERR_USER_BIND_MOBILE = -21;
	
	public static final int MM_ERR_VERIFYCODE_NOTEXIST = -22;
	
	/**
	 * 验证码不匹配.
	 */
	public static final int MM_ERR_VERIFYCODE_UNMATCH = -23;
	
	public static final int MM_ERR_VERIFYCODE_TIMEOUT = -24;
	
	public static final int MM_ERR_UNBIND_REGBYMOBILE = -25;
	
	public static final int MM_ERR_MOBILE_FORMAT = -26;
	
	/**
	 * 手机号未注册.
	 */
	public static final int IGG_ERR_MOBILE_NOT_EXIST = -27;
	
	public static final int IGG_ERR_USERNAME_HADMOD = -28;
	
	public static final int IGG_ERR_TICKET_NOTEXIST = -29;
	
	public static final int IGG_ERR_TICKET_NOTMATCH = -30;
	
	/**
	 * 消息发送失败.
	 */
	public static final int IGG_ERR_SENDMSG = -31;
	
	/**
	 * -32 and -50 are declared much further down, so the run from -31 to -36 here is not complete
	 * on its own.
	 */
	public static final int MM_ERR_BLACKLIST = -33;
	
	public static final int MM_ERR_NEED_VERIFY_USER = -34;
	
	public static final int MM_ERR_NOTCHATROOMCONTACT = -35;
	
	public static final int IGG_ERR_NOTFIND_LBSMATCH = -36;

	public static final int MM_ERR_IS_NOT_OWNER = -43;
	
	public static final int MM_ERR_MEMBER_TOOMUCH = -42;

	/**
	 * 群组设置为只读.
	 */
	public static final int IGG_ERR_READONLY = -41;
	
	public static final int MM_ERR_ISCHATROOMCONTACT = -49;
	
	/**
	 * Activity and group limit codes occupy -115 to -128, with -127 not assigned, and -115 and
	 * -116 are listed after -128.
	 */
	public static final int MM_ERR_CREATE_GROUP_LIMIT = -117;
	public static final int MM_ERR_UPDATE_ACTIVITY_LIMIT = -118;
	public static final int MM_ERR_UPDATE_ACTIVITY_BEGINTIME = -119;
	public static final int MM_ERR_ACTIVITYCLOSE_APPLY = -120;
	public static final int MM_ERR_ACTIVITYCLOSE_CANCLEAPPLY = -121;
	public static final int MM_ERR_ACTIVITYBEGIN_APPLY = -122;
	public static final int MM_ERR_ACTIVITYBEGIN_CANCLEAPPLY = -123;
	public static final int MM_ERR_UPDATE_ACTIVITY_REMINDTIME = -124;
	public static final int MM_ERR_WARTIMEMEETING_CLOSE = -125;
	public static final int MM_ERR_MSG_WARTIMEMEETING_TALK_FORBID = -126;
	public static final int MM_ERR_DELETE_ACTIVITY_LIMIT = -128;
	public static final int MM_ERR_NOT_ACTIVITY = -115;
	public static final int MM_ERR_NOT_ACTIVITY_MEMBER = -116;

	/**
	 * From -52 to -81 the values run mostly in order; -72 is not assigned anywhere in the class.
	 */
	public static final int MM_ERR_ADD_SELF = -52;

	/**
	 * 验证码号码错误.
	 */
	public static final int MM_ERR_VERIFYCODE_BAD_NUMBER = -53;

	/**
	 * 验证码系统繁忙.
	 */
	public static final int MM_ERR_VERIFYCODE_BUSY = -54;

	/**
	 * 验证码系统未知错误.
	 */
	public static final int MM_ERR_VERIFYCODE_UNKNOWN_ERR = -55;

	public static final int MM_ERR_AUTH_FAIL = -56;

	public static final int MM_ERR_GAG = -57;

	public static final int MM_ERR_FB_TOKEN_INVALID = -58;

	public static final int MM_ERR_PWD_EXIST = -59;

	public static final int MM_ERR_NICKNAME_FORMAT = -60;

	public static final int MM_ERR_CHATROOMNAME_FORMAT = -61;

	public static final int MM_ERR_CONTACTCOUNT_MYLIMIT = -62;

	public static final int MM_ERR_CONTACTCOUNT_OTHERLIMIT = -63;

	public static final int MM_ERR_CHATROOMCOUNT_MYLIMIT = -64;

	public static final int MM_ERR_CHATROOMCOUNT_OTHERLIMIT = -65;

	public static final int MM_ERR_MSG_NOT_EXIST = -66;

	public static final int MM_ERR_CHATROOMCOUNT_CREATELIMIT = -67;

	public static final int MM_ERR_NOT_QUALIFIED_CHATROOM_MEMBER = -68;

	public static final int MM_ERR_NOT_QUALIFIED_CHATROOM_MEMBER_NOT_CHILDREN = -69;

	public static final int MM_ERR_NOT_QUALIFIED_CHATROOM_MEMBER_NOT_ADULT = -70;

	public static final int MMSNS_ERR_OBJECT_DELETED = -71;

	public static final int MM_ERROR_USER_OTHERDEVICE_LOGINED = -73;

    /**
     * Codes from -101 to -112 and from -201 to -217 are spread across several blocks in this class
     * rather than kept together.
     */
    public static final int MM_ERR_SNS_LIMITED = -107;

    public static final int MM_ERR_INVITE_CONTACT_MSG_TOOMUCH = -108;
    public static final int MM_ERR_LBS_LIMITED = -106;
    public static final int MM_ERR_AGE_ULIMITED = -103;
    public static final int MM_ERR_GOOGLE_TOKEN_INVALID = -109;
    public static final int MM_ERR_SYS_REG = -112;
    /**
     * -211 belongs to the -201 to -217 series declared further down, not to the -100 range around
     * it.
     */
    public static final int MM_ERR_REG_AOTH_ERR = -211;

    public static final int MM_ERR_FORBID_JOIN_CHATROOM = -201;

	public static final int MM_ERR_FORBID_CHAT = -80;

	public static final int MM_ERR_USER_OFFLINE = -74;

	public static final int MM_ERR_P2P_INVALID = -75;

	public static final int MM_ERR_P2P_BLACKLIST = -76;

	public static final int MM_ERR_P2P_NEED_VERIFY_USER = -77;

	public static final int MM_ERR_P2P_VERSION_NOT_SUPPORT = -78;

	public static final int MM_ERR_P2P_VERSION_LOWER = -79;

	public static final int MM_ERR_ROAM_TIME_LIMIT = -81;

	public static final int MM_ERR_SERVICES = -84;

	public static final int MM_ERR_GETGAMEINFO = -83;

	/**
	 * -82, -85, -90 and -91 have no constant here, so a ret with those values matches none of the
	 * names.
	 */
	public static final int MM_ERR_SIGNIN_AGAIN = -92;

	public static final int MM_ERR_GROUP_QRCODE_TIME_LIMIT = -89;

	public static final int MM_CHATROOM_SHAREFILESIZE_LIMIT = -86;

	public static final int MM_CHATROOM_SINGLEFILESIZE_LIMIT = -87;

	public static final int MM_ERR_TOO_RECPTS = -101;
	public static final int MM_ERR_UPLOAD_FILE_ERR = -102;
	/**
	 * MM_ERR_UPLOAD_FILE_ERR and MM_ERR_COMMENT_ERR share -102, so a ret of -102 cannot tell them
	 * apart and the two cannot both be case labels in one switch.
	 */
	public static final int MM_ERR_COMMENT_ERR = -102;

	/**
	 * -177 and -178 are the only codes in the -170 range.
	 */
	public static final int MM_ERR_IMG_FORMAT = -178;

	public static final int MM_ERR_WRONG_SESSION_KEY = -177;

	public static final int MM_ERR_MSG_BE_RECALL = -88;
	
	/**
	 * These values lie between -65535 and -65532, far from all other codes in the class;
	 * IGG_CLI__P2P_KEY_DESTROYED below takes -65532.
	 */
	public static final int IGG_ERR_GET_LOCATION = -65533;
	
	public static final int IGG_CLI_TIMEOUT = -65535;
	
	public static final int IGG_CLI_TIMEOUT_A_DEATH = -65534;

	/**
	 * Unlike most failures these codes are positive, and 102 has the opposite sign of
	 * MM_ERR_UPLOAD_FILE_ERR, so comparisons must keep the sign.
	 */
	public static final int IGG_CLI_CONNECT_SERVER_FAIL = 102;
	
	
	public static final int IGG_CLI_NET_BREAK = 103;
	
	public static final int IGG_CLI_NEED_RESEND = 104;

	public static final int IGG_CLI__P2P_KEY_DESTROYED = -65532;
	public static final int IGG_P2PCMD_FILERECVFAIL = -111;
	/**
	 * 3889 to 3891 lie far above every other code and are positive, so a test of iRet < 0 for
	 * failure would miss them, as well as the 102 to 104 and 201 to 212 values.
	 */
	public static final int IGG_DECRY_ERR = 3889;
	public static final int IGG_UIN_NOTMATCH_ERR = 3890;
	public static final int IGG_OFFLINE_ERR = 3891;
	
	public static final int MM_ERR_FORBID_LOGIN = -51;

	/**
	 * -202 to -217 are listed in descending order here; -209 and -210 are not assigned.
	 */
	public static final int MM_ERR_FB_EXIST= -208;
	public static final int MM_ERR_RECALL_NOSUPPORT= -207;
	public static final int MM_ERR_RECALL_NOTSENDER= -206;
	public static final int MM_ERR_RECALL_TIMEOUT= -205;
	public static final int MM_ERR_FORBID_CHATUSER= -204;
	public static final int MM_ERR_FORBID_CREATE_CHATROOM= -203;
    public static final int MM_ERR_CHATROOM_FORBID_PUPIL= -202;
	public static final int MM_ERR_SNS_IMPORT= -212;
	public static final int MM_ERR_ACTIVITY1_LINKID_INVALID1= -213;
	public static final int MM_ERR_ACTIVITY1_LINKID_INVALID2= -214;
	public static final int MM_ERR_ACTIVITY1_LINKID_INVALID3= -215;
	public static final int MM_ERR_ACTIVITY1_OVER= -216;
	public static final int MM_ERR_ACTIVITY1_TOO_LATE= -217;

	/**
	 * -324 to -329 are listed out of order, with -324 and -325 after -329.
	 */
	public static final int IGG_ERR_BEACON_TIMELIMTE= -326;
	public static final int IGG_ERR_BINDGAME_AUTH_FAILED= -327;
	public static final int IGG_ERR_BINDGAME_EXISTED= -328;
	public static final int IGG_ERR_GAME_NOT_BINDED=	-329;
    public static final int IGG_ERR_NOT_ALLOW_WARALARM=-324;
	public static final int IGG_ERR_WARALARM_SENDED=	-325;

    public static final int MM_ERR_FB_BIND_ALREADY = -50;

    public static final int MM_ERR_MSG_SEND_SELF = -32;
    /**
     * 206 is a positive SNS result that also fits inside the 201 to 212 MMSNS_RET block below,
     * where 206 is otherwise unused.
     */
    public static final int MMSNS_RET_CLIENTID_EXIST = 206;



    //公众号权限开关
    public static final int IGG_ERR_PUBUSER_DISABLED= -331;

    /**
     * VoIP codes use -302 to -308, with -304 and -307 unassigned.
     */
    public static final int IGG_VOIP_RET_ROOMINDEX_ROOM_NOT_EXIST= -302;// 语音聊天房间号不存在
    public static final int IGG_VOIP_RET_SVR_LOGIC_ERROR= -303;// 服务器逻辑错误
    public static final int IGG_VOIP_RET_CHECKCONTACT_ERROR= -305;//检查频道成员错误

    public static final int IGG_VOIP_RET_USER_IN_BLACKLIST= -306;// 频道内的好友之一在群内黑名单中
    public static final int IGG_VOIP_RET_USER_LIMIT= -308;// 频道内的好友已达到4个或者小于设置的要求

    /**
     * -44 to -48 fill the gap between -43 and -49 near the top of the class.
     */
    public static final int IGG_CHATROOM_NOTEXIST = -44;
    public static final int IGG_ERR_CHATROOM_CLOSED = -45;
    public static final int IGG_ERR_LBSFIND_MAXTAKE = -46;
    public static final int IGG_ERR_CDN = -47;
    public static final int IGG_ERR_SYSTEM_ACCOUNT = -48;

    /**
     * These SNS results are positive even when they report refusals such as spam or privacy, so a
     * check of iRet < 0 does not catch them.
     */
    public static final int MMSNS_RET_SPAM = 201;
    public static final int MMSNS_RET_PRIVACY = 203;
    public static final int MMSNS_RET_COMMENT_HAVE_LIKE = 204;
    public static final int MMSNS_RET_COMMENT_NOT_ALLOW = 205;
    public static final int MMSNS_RET_CHATROOM_CLOSED = 202;
    public static final int MMSNS_RET_CHATROOM_MEMBER = 208;
    public static final int MMSNS_RET_ISALL = 207;
    public static final int MMSNS_RET_COMMENT_ID_ERROR = 209;
    public static final int MMSNS_RET_FORWARD_FAILED = 210;
    public static final int MMSNS_RET_OBJECT_DELETED = 211;
    public static final int MMSNS_RET_COMMENT_DELETED = 212;

	//群成员角色
	public static final int MM_MEMBER_NOUSER = 1;
	/**
	 * Member states run 1 to 12 without gaps and reuse no value from the ret codes above, where
	 * the smallest positive is 102.
	 */
	public static final int MM_MEMBER_USERNAMEINVALID = 2;
	public static final int MM_MEMBER_BLACKLIST = 3;
	public static final int MM_MEMBER_NEEDVERIFYUSER = 4;
	public static final int MM_MEMBER_IS_MEMBER = 5;
	public static final int MM_MEMBER_ERROR = 6;
	public static final int MM_SYS_ACCOUNT = 7;
	public static final int MM_MEMBER_NOT_MEMBER = 8;
    public static final int MM_MEMBER_IS_ADMIN = 9;
    public static final int MM_MEMBER_IS_NOT_ADMIN = 10;
    public static final int MM_MEMBER_OPT_ERROR = 11;
    /**
     * MM_MEMBER_ADMIN_MAX is 12, the last value in the run; a new state would take 13 to keep the
     * run unbroken.
     */
    public static final int MM_MEMBER_ADMIN_MAX= 12;
}
