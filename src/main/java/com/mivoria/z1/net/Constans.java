/*
 * Holds the program's shared constants and a small amount of shared mutable state in one class
 * made only of static members. Integer codes from 1 to 315 mostly come in consecutive success/fail
 * pairs. A second block runs from 1001 to 1017, and two codes sit above one million. String
 * constants give key names, three-digit device type tags and four-character command codes. The
 * non-final static fields (flags, a device number list with a position, the current
 * HomeListEntity, a room position and address ids) are shared by every class that reads them, so
 * whatever one caller writes is what the next caller reads. The int arrays map list positions to
 * drawable resources from R.
 */
package com.mivoria.z1.net;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * There are no instance fields or methods, so every member is reached through the class name and
 * no object of this class is needed for any of them.
 */
public class Constans {

    /**
     * Each int code here is a compile-time constant, so the compiler copies its value into every
     * class that uses it. After changing a number, recompile all users or they keep the old value.
     * The codes must stay distinct wherever callers tell them apart in one switch, because Java
     * rejects duplicate case labels.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAIL = 2;

    /**
     * From here the codes rise in steps of one, usually as SUCCESS then FAIL. A new pair should
     * take the next free numbers after the last one used instead of reusing a value. For example,
     * a new code set to 27 would equal SHARE_DEVICE_SUCCESS and could not be told apart from it.
     */
    public static final int GET_CODE_SUCCESS = 3;
    public static final int GET_CODE_FAIL = 4;
    public static final int UPDATE_PW_SUCCESS = 5;
    public static final int UPDATE_PW_FAIL = 6;
    public static final int UPDATE_SEC = 7;
    public static final int CHECK_USER_NAME_SUCCESS = 8;
    public static final int CHECK_USER_CODE_SUCCESS = 9;
    public static final int ADD_PERSONINFO_SUCCESS = 10;
    public static final int ADD_PERSONINFO_FAIL = 11;
    public static final int GET_USER_DETAIL_SUCCESS = 12;
    public static final int GET_USER_DETAIL_FAIL = 13;
    /**
     * This is a third outcome beside the GET_USER_DETAIL pair (12 and 13). Its own value, 14, lets
     * it be told apart from both.
     */
    public static final int GET_USER_SESSION_NULL = 14;
    public static final int BIND_SUCCESS = 15;
    public static final int BIND_FAIL = 16;
    public static final int GETZIINFO_SUCCESS = 17;
    public static final int GETZIINFO_FAIL = 18;
    public static final int DELETE_DEVICE_SUCCESS = 19;
    public static final int DELETE_DEVICE_FAIL = 20;
    public static final int ADD_CHILDDEVICE_SUCCESS = 21;
    public static final int ADD_CHILDDEVICE_FAIL = 22;
    public static final int DELETE_CHILDDEVICE_SUCCESS= 23;
    public static final int DELETE_CHILDDEVICE_FAIL= 24;
    public static final int MODIFY_DEVICE_SUCCESS= 25;
    public static final int MODIFY_DEVICE_FAIL= 26;
    public static final int SHARE_DEVICE_SUCCESS = 27;
    public static final int SHARE_DEVICE_FAIL = 28;
    /**
     * Fan learning codes are spread out: this one is 29, FAN_LEARN_ING and FAN_LEARN_FAIL are 127
     * and 128, and FAN_LEARN_WHAT is 213. Code that handles fan learning has to name all four
     * values, because they do not form a contiguous range.
     */
    public static final int FAN_LEARN_SUCCESS = 29;
    public static final int AIR_AUTO_FIND= 30;
    public static final int QUERY_STUDY_SUCCESS= 31;
    public static final int QUERY_STUDY_FAIL = 32;
    public static final int AIR_SURE_ORDER_SUCCESS= 33;
    public static final int GET_TIME_SUCCESS= 34;
    public static final int GET_TIME_FAIL = 35;
    public static final int UPDATE_ONCE_TIMER_SUCCESS = 36;
    public static final int UPDATE_ONCE_TIMER_FAIL = 37;
    public static final int UPDATE_TIMER_SWITCH_SUCCESS = 38;
    public static final int UPDATE_TIMER_SWITCH_FAIL= 39;
    public static final int QUERY_SHARE_LIST_SUCCESS = 40;
    public static final int QUERY_SHARE_LIST_FAIL = 41;
    public static final int AIR_CONTROL_SUCCESS = 42;
    public static final int QUERY_DEVICE_DETAIL_SUCCESS = 43;
    public static final int QUERY_DEVICE_DETAIL_FAIL= 44;
    public static final int QUERY_NEXT_TIMER_SUCCESS= 45;
    public static final int QUERY_NEXT_TIMER_FAIL = 46;
    public static final int GET_MSG_SUCCESS = 47;
    public static final int GET_MSG_FAIL = 48;
    public static final int GET_LOG_SUCCESS = 49;
    public static final int GET_LOG_FAIL = 50;
    public static final int UPDATE_STATE_SUCCESS = 51;
    public static final int UPDATE_STATE_FAIL = 52;
    public static final int DEL_SYSINITMSG_BYID_SUCCESS = 53;
    /**
     * REQUEST_ADD_CHILDDEVICE (54), ADD_CHILDDEVICE (189) and the ADD_CHILDDEVICE_SUCCESS/FAIL
     * pair (21, 22) are four separate values despite their similar names.
     */
    public static final int REQUEST_ADD_CHILDDEVICE= 54;
    public static final int TRUNCATE_LISTINFO_SUCCESS = 55;
    public static final int TRUNCATE_LISTINFO_FAIL= 56;
    public static final int SELECTINFO_BYZI_SUCCESS= 57;
    public static final int SELECTINFO_BYZI_FAIL = 58;
    /**
     * ADDLIGHT_ENTITY (59, 60) and ADD_LIGHT_ENTITY (171, 172) differ only by an underscore but
     * hold different values, so using the wrong spelling produces a different code.
     */
    public static final int ADDLIGHT_ENTITY_SUCCESS = 59;
    public static final int ADDLIGHT_ENTITY_FAIL = 60;
    public static final int SEND_CONTROL_ORDER_SUCCESS = 61;
    public static final int SEND_CONTROL_ORDER_FAIL = 62;
    public static final int DELLIGHT_ENTITY_SUCCESS = 63;
    public static final int DELLIGHT_ENTITY_FAIL = 64;
    public static final int SAVELIGHT_STUDYINFO_SUCCESS = 65;
    public static final int SAVELIGHT_STUDYINFO_FAIL = 66;
    public static final int STUDY_ANDCONTROLL_SUCCESS = 67;
    public static final int STUDY_ANDCONTROLL_FAIL = 68;
    public static final int UPDATE_LIGHT_ENTITYNAME_SUCCESS = 69;
    public static final int UPDATE_LIGHT_ENTITYNAME_FAIL = 70;
    public static final int ALLOW_VOICE_CONTROLL_SUCCESS = 71;
    public static final int ALLOW_VOICE_CONTROLL_FAIL = 72;
    public static final int SEND_VOICECONTROLL_INFO_SUCCESS= 73;
    public static final int SEND_VOICECONTROLL_INFO_FAIL = 74;
    public static final int LIGHT_LEARN_SUCCESS = 75;
    public static final int BLIND_LEARN_SUCCESS = 76;
    public static final int SELECTBLIND_BYZI_FAIL = 77;
    public static final int SELECTBLIND_BYZI_SUCCESS= 78;
    public static final int SENDPID_STUDYBLIND_SUCCESS= 79;
    public static final int SENDPID_STUDYBLIND_FAIL= 80;
    /**
     * The same spelling trap applies here: ADDBLIND_ENTITY is 81/82 while ADD_BLIND_ENTITY is
     * 165/166, and UPDATEBLIND_ENTITYNAME is 85/86 while UPDATE_BLINDENTITY_NAME is 169/170.
     */
    public static final int ADDBLIND_ENTITY_SUCCESS = 81;
    public static final int ADDBLIND_ENTITY_FAIL= 82;
    public static final int DELBLIND_ENTITY_SUCCESS= 83;
    public static final int DELBLIND_ENTITY_FAIL = 84;
    public static final int UPDATEBLIND_ENTITYNAME_SUCCESS = 85;
    public static final int UPDATEBLIND_ENTITYNAME_FAIL = 86;
    /**
     * SENDVOICE_BLINDMSG (87, 88) and SEND_VOICE_BLINDMSG (89, 90) are two distinct pairs whose
     * names differ by a single underscore.
     */
    public static final int SENDVOICE_BLINDMSG_SUCCESS = 87;
    public static final int SENDVOICE_BLINDMSG_FAIL = 88;
    public static final int SEND_VOICE_BLINDMSG_SUCCESS= 89;
    public static final int SEND_VOICE_BLINDMSG_FAIL = 90;
    /**
     * UPDATE_STUDYFLAG (91, 92) and UPDATE_STUDY_FLAG (129, 130) are likewise separate pairs, so
     * check the underscores before matching on either.
     */
    public static final int UPDATE_STUDYFLAG_SUCCESS = 91;
    public static final int UPDATE_STUDYFLAG_FAIL = 92;
    public static final int UPDATEBLIND_STUDYFLAG_SUCCESS = 93;
    public static final int UPDATEBLIND_STUDYFLAG_FAIL = 94;
    public static final int REVERSE_BLIND_CONTROL_SUCCESS = 95;
    public static final int REVERSE_BLIND_CONTROL_FAIL = 96;
    public static final int SEND_REVERSE_BLINDMSG_SUCCESS = 97;
    public static final int SEND_REVERSE_BLINDMSG_FAIL= 98;
    /**
     * The numbering skips 99 here: the SEND_REVERSE_BLINDMSG pair ends at 98 and this code starts
     * at 100, so this class never uses 99.
     */
    public static final int LONGPRESS_TV_SUCCESS= 100;
    public static final int LONGPRESS_TV_FAIL= 101;
    public static final int CANCLE_LONGPRESS_SUCCESS= 102;
    public static final int CANCLE_LONGPRESS_FAIL= 103;
    public static final int LONGPRESS_SAO_SUCCESS = 104;
    public static final int LONGPRESS_SAO_FAIL= 105;
    public static final int UPDATE_WAIT= 106;
    public static final int PLAY_SOUND = 107;
    public static final int CHILD_CONTROL_SUCCESS = 108;
    public static final int CHILD_CONTROL_FAIL= 109;
    public static final int OPEN_LOCK_SUCCESS = 110;
    public static final int CLOSE_LOCK_SUCCESS = 111;
    public static final int VOLUME_SWITCH_SUCCESS = 112;
    public static final int VOLUME_SWITCH_FAIL = 113;
    public static final int OPEN_VOLUME_SUCCESS = 114;
    public static final int CLOSE_VOLUME_SUCCESS = 115;
    public static final int VOLUME_CONTROL_SUCCESS = 116;
    public static final int VOLUME_CONTROL_FAIL = 117;
    public static final int CHANGE_VOLUME_SUCCESS = 118;
    public static final int QUERY_DEVICE_BRAND_SUCCESS = 119;
    public static final int QUERY_DEVICE_BRAND_FAIL = 120;
    public static final int DEL_ERROR_STUDY_SUCCESS = 121;
    public static final int DEL_ERROR_STUDY_FAIL = 122;
    public static final int UPDATE_CONN_DEVICE_SUCCESS = 123;
    public static final int UPDATE_CONN_DEVICE_FAIL = 124;
    public static final int QUERY_AIR_LASTSTATUS_SUCCESS = 125;
    public static final int QUERY_AIR_LASTSTATUS_FAIL = 126;
    /**
     * These two sit far from FAN_LEARN_SUCCESS (29), and ING takes the place a SUCCESS code holds
     * in the other pairs.
     */
    public static final int FAN_LEARN_ING = 127;
    public static final int FAN_LEARN_FAIL= 128;
    public static final int UPDATE_STUDY_FLAG_SUCCESS= 129;
    public static final int UPDATE_STUDY_FLAG_FAIL= 130;
    public static final int START_CLICK = 131;
    public static final int MODEL_SELECT= 132;
    public static final int GETROUNDINFO_BY_BRANDID_SUCCESS = 133;
    /**
     * Its suffix is TAIL, not FAIL, yet it takes the value after its success partner (133), the
     * slot every FAIL code holds in the other pairs.
     */
    public static final int GETROUNDINFO_BY_BRANDID_TAIL = 134;
    /**
     * The generic download success code (135) is separate from the per-device success codes 259 to
     * 263 further down. A handler that must react to every successful infrared download has to
     * cover all six values.
     */
    public static final int DOWNLOAD_INFRARED_BYRID_SUCCESS= 135;
    public static final int DOWNLOAD_INFRARED_BYRID_FAIL = 136;
    public static final int SENDKEY_INFRARED_2MAC_SUCCESS = 137;
    public static final int SENDKEY_INFRARED_2MAC_FAIL = 138;
    public static final int SELECT_CONNDEVICE_PUSHKEY_SUCCESS = 139;
    public static final int SELECT_CONNDEVICE_PUSHKEY_FAIL = 140;
    public static final int SELECT_CONFRIMKEY_BYRID_SUCCESS= 141;
    public static final int SELECT_CONFRIMKEY_BYRID_FAIL = 142;
    public static final int SELECT_CONNDEVICE_BYUSER_SUCCESS = 143;
    public static final int SELECT_CONNDEVICE_BYUSER_FAIL = 144;
    public static final int SELECT_MODEL_DETAIL_SUCCESS = 145;
    public static final int SELECT_MODEL_DETAIL_FAIL = 146;
    public static final int BATCH_UPDATE_MODEL_CONTROL_SUCCESS = 147;
    public static final int BATCH_UPDATE_MODEL_CONTROL_FAIL = 148;
    public static final int UPDATE_MODEL_BASIC_SUCCESS = 149;
    public static final int UPDATE_MODEL_BASIC_FAIL = 150;
    public static final int DEL_MODEL_CONTROL_SUCCESS = 151;
    public static final int DEL_MODEL_CONTROL_FAIL = 152;
    public static final int UPDATE_MODEL_CONTROL_SUCCESS = 153;
    public static final int UPDATE_MODEL_CONTROL_FAIL= 154;
    public static final int ADD_MODEL_TIME_SUCCESS = 155;
    public static final int ADD_MODEL_TIME_FAIL = 156;
    public static final int SELECT_MODEL_TIME_SUCCESS= 157;
    public static final int SELECT_MODEL_TIME_FAIL = 158;
    public static final int DEL_MODEL_TIME_SUCCESS = 159;
    public static final int DEL_MODEL_TIME_FAIL = 160;
    public static final int UPDATE_MODEL_TIME_SUCCESS = 161;
    public static final int UPDATE_MODEL_TIME_FAIL = 162;
    public static final int CREATE_TEST_BLIND_SUCCESS = 163;
    public static final int CREATE_TEST_BLIND_FAIL = 164;
    public static final int ADD_BLIND_ENTITY_SUCCESS = 165;
    public static final int ADD_BLIND_ENTITY_FAIL = 166;
    public static final int REVERSE_CONTROL_SUCCESS = 167;
    public static final int REVERSE_CONTROL_FAIL = 168;
    public static final int UPDATE_BLINDENTITY_NAME_SUCCESS = 169;
    public static final int UPDATE_BLINDENTITY_NAME_FAIL = 170;
    public static final int ADD_LIGHT_ENTITY_SUCCESS = 171;
    public static final int ADD_LIGHT_ENTITY_FAIL = 172;
    public static final int CANCEL_ADD_LIGHT_SUCCESS = 173;
    public static final int CANCEL_ADD_LIGHT_FAIL = 174;
    public static final int SUREADD_SENDVOIC_MSG_SUCCESS = 175;
    public static final int SUREADD_SENDVOIC_MSG_FAIL = 176;
    /**
     * The AVTIVE_MODEL group has four outcomes (177 to 180) instead of a pair, so code that
     * distinguishes them cannot treat the group as simply success or fail.
     */
    public static final int AVTIVE_MODEL_SUCCESS = 177;
    public static final int AVTIVE_MODEL_FAIL = 178;
    public static final int AVTIVE_MODEL_TO_SET = 179;
    public static final int AVTIVE_MODEL_TO_OPEN = 180;
    public static final int SEARCH_ROUND_SUCCESS = 181;
    public static final int SEARCH_ROUND_FAIL = 182;
    public static final int CANCEL_DOWNLOAD_SUCCESS = 183;
    public static final int CANCEL_DOWNLOAD_FAIL = 184;
    public static final int SEND_ADDVOICE_CONTROL_SUCCESS= 185;
    public static final int SEND_ADDVOICE_CONTROL_FAIL= 186;
    /**
     * CHECK_MODEL_STATUS has a SUCCESS code (187) and a SET code (188) but no FAIL code in this
     * class.
     */
    public static final int CHECK_MODEL_STATUS_SUCCESS= 187;
    public static final int CHECK_MODEL_STATUS_SET = 188;
    public static final int ADD_CHILDDEVICE = 189;
    public static final int SEND_DELVOICE_CONTROL_SUCCESS= 190;
    public static final int SEND_DELVOICE_CONTROL_FAIL= 191;
    public static final int DEL_SAFETY_ENTITY_SUCCESS= 192;
    public static final int DEL_SAFETY_ENTITY_FAIL= 193;
    public static final int ADD_SAFETY_ENTITY_SUCCESS = 194;
    public static final int ADD_SAFETY_ENTITY_FAIL = 195;
    public static final int SEND_UPDATEVOICE_CONTROL_SUCCESS= 196;
    public static final int SEND_UPDATEVOICE_CONTROL_FAIL= 197;
    public static final int SELECT_SAFETY_DETAIL_SUCCESS= 198;
    public static final int SELECT_SAFETY_DETAIL_FAIL= 199;
    public static final int SAFE_VOICE_SUCCESS = 200;
    public static final int GET_TOKEN_SUCCESS = 201;
    public static final int GET_TOKEN_FAIL = 202;
    public static final int KEY_MATCH_SUCCESS = 203;
    public static final int KEY_MATCH_FAIL= 204;
    /**
     * The HTTP key-match group has four outcomes, SUCCESS, FAIL, CONTINUE and ERROR (205 to 208),
     * plus the air-specific success at 209. Callers that only expect a pair would miss two of
     * them.
     */
    public static final int KEY_MATCH_HTTP_SUCCESS = 205;
    public static final int KEY_MATCH_HTTP_FAIL= 206;
    public static final int KEY_MATCH_HTTP_CONTINUE = 207;
    public static final int KEY_MATCH_HTTP_ERROR = 208;
    public static final int AIR_KEY_MATCH_HTTP_SUCCESS= 209;
    public static final int RELOAD_INFRARED_SUCCESS = 210;
    public static final int NIGHT_LIGHT_SUCCESS = 211;
    public static final int NIGHT_LIGHT_FAIL= 212;
    public static final int FAN_LEARN_WHAT= 213;
    public static final int WX_LOGIN_SUCCESS = 214;
    public static final int WX_LOGIN_FAIL= 215;
    public static final int WX_LOGIN_REGISTER = 216;
    public static final int DOWNLOAD_TV_SUCCESS = 217;
    public static final int DOWNLOAD_TV_FAIL= 218;
    public static final int START_SOLID_DATEUP = 219;
    public static final int GET_NEWOTA_VER_SUCCESS = 220;
    public static final int GET_NEWOTA_VER_FAIL= 221;
    public static final int SURE_BUTTON = 222;
    public static final int SCENCE_CONTROL_ORDER = 223;
    public static final int GET_USER_MSGS_SUCCESS = 224;
    public static final int GET_USER_MSGS_FAIL= 225;
    public static final int GET_WEATHER_SUCCESS = 226;
    public static final int GET_Z1_INFO = 227;
    public static final int DOWNLOAD_FILE_FAIL= 228;
    public static final int CHANGE_SAHRENAME = 229;
    public static final int UPDATE_LIGHTTYPE4_ADD_SUCCESS= 230;
    public static final int UPDATE_LIGHTTYPE4_ADD_FAIL= 231;
    public static final int UPDATE_LIGHT_TYPE_SUCCESS = 232;
    public static final int UPDATE_LIGHT_TYPE_FAIL = 233;
    public static final int UPDATE_PLUG_TYPE_SUCCESS = 234;
    public static final int UPDATE_PLUG_TYPE_FAIL = 235;
    public static final int SHOW_LOCAL_CONTROL= 236;
    public static final int DOWN_BACKMUSIC_INFR_SUCCESS = 237;
    public static final int DOWN_BACKMUSIC_INFR_FAIL= 238;
    public static final int GET_APP_LOG_SUCCESS = 239;
    public static final int GET_VOICE_LOG_SUCCESS = 240;
    public static final int APP_CONTROL_SUCCESS = 241;
    public static final int QUERY_DEVICE_LASTINFO_SUCCESS = 242;
    public static final int QUERY_DEVICE_LASTINFO_FAIL = 243;
    /**
     * The numbering skips 244 between QUERY_DEVICE_LASTINFO_FAIL (243) and this code, so 244 is
     * unused in this class.
     */
    public static final int GET_ZI_VER_SUCCESS = 245;
    public static final int GET_ZI_VER_FAIL= 246;
    public static final int CHANGE_PIC_SUCCESS = 247;
    public static final int QUERY_SYS_BANNERS_SUCCESS= 248;
    public static final int QUERY_SYS_BANNERS_FAIL= 249;
    public static final int GET_SWITCHER_CHANGE_INFO = 250;
    public static final int GET_ONLINE_DEVICELIST_SUCCESS = 251;
    public static final int GET_ONLINE_DEVICELIST_FAIL= 252;
    public static final int HAS_BIND_DEVICE_SUCCESS = 253;
    public static final int HAS_BIND_DEVICE_FAIL= 254;
    public static final int RELIEVE_BIND_DEVICES_SUCCESS= 255;
    public static final int RELIEVE_BIND_DEVICES_FAIL= 256;
    public static final int ADD_BIND_DEVICES_SUCCESS = 257;
    public static final int ADD_BIND_DEVICES_FAIL= 258;
    /**
     * These five success codes are split by device kind (fan, TV, sweep, air, music) and run from
     * 259 to 263, apart from the generic DOWNLOAD_INFRARED_BYRID_SUCCESS (135).
     */
    public static final int DOWNLOAD_INFRARED_BYRID_SUCCESS_FAN = 259;
    public static final int DOWNLOAD_INFRARED_BYRID_SUCCESS_TV = 260;
    public static final int DOWNLOAD_INFRARED_BYRID_SUCCESS_SWEEP = 261;
    public static final int DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR = 262;
    public static final int DOWNLOAD_INFRARED_BYRID_SUCCESS_MUSIC = 263;
    public static final int GET_DEVICEVOICE_CHATLIST_SUCCESS= 264;
    public static final int GET_DEVICEVOICE_CHATLIST_FAIL= 265;
    public static final int GET_USERDEVICES4_SIMPLEINFO_SUCCESS= 266;
    public static final int GET_USERDEVICES4_SIMPLEINFO_FAIL= 267;
    public static final int QUERY_HOUSES_SUCCESS = 268;
    public static final int QUERY_HOUSES_FAIL = 269;
    public static final int CREATE_ORUPDATE_HOUSE_SUCCESS = 270;
    public static final int CREATE_ORUPDATE_HOUSE_FAIL = 271;
    public static final int QUERY_HOUSE_INFO_SUCCESS = 272;
    public static final int QUERY_HOUSE_INFO_FAIL = 273;
    public static final int QUERY_FAMILY_INFO_SUCCESS = 274;
    public static final int QUERY_FAMILY_INFO_FAIL = 275;
    public static final int DEL_HOUSE_SUCCESS = 276;
    public static final int DEL_HOUSE_FAIL = 277;
    public static final int MOVE_DEVICE_SUCCESS = 278;
    public static final int MOVE_DEVICE_FAIL = 279;
    public static final int MAP_RESULT = 280;
    public static final int GET_PHONE_NUMBER= 281;
    public static final int APP_PAY_SUCCESS = 282;
    public static final int APP_PAY_FAIL= 283;
    public static final int NEEDUPGRADE_TOONLINE_DEVICES_SUCCESS= 284;
    public static final int NEEDUPGRADE_TOONLINE_DEVICES_FAIL= 285;
    public static final int GET_PHONE_AREA = 286;
    public static final int EXECUTE_PHONE_SUCCESS = 287;
    public static final int EXECUTE_PHONE_FAIL= 288;
    public static final int ONE_KEY_SWITCH_SUCCESS = 289;
    public static final int ONE_KEY_SWITCH_FAIL= 290;
    public static final int YBL_ADD_SUCCESS = 291;
    public static final int YBL_ADD_FAIL= 292;
    public static final int YBL_SCENE_ADD_SUCCESS = 293;
    public static final int YBL_SCENE_ADD_FAIL = 294;
    public static final int ADD_MODEL_BASIC_SUCCESS = 295;
    public static final int ADD_MODEL_BASIC_FAIL= 296;
    public static final int CHECK_USER_BIND_SUCCESS= 297;
    public static final int CHECK_USER_BIND_FAIL= 298;
    public static final int USER_BIND_SMS_SUCCESS = 299;
    public static final int USER_BIND_SMS_FAIL= 300;
    public static final int FIND_DEVICES_SUCCESS = 301;
    public static final int FIND_DEVICES_FAIL= 302;
    public static final int HOUSE_TYPE_LIST_SUCCESS = 303;
    public static final int HOUSE_TYPE_LIST_FAIL= 304;
    public static final int INDEX_APPLICANCE_LIST_SUCCESS= 305;
    public static final int DEIVCE_DEVICEMODEL_LIST_SUCCESS= 306;
    public static final int CAMERA_ISADD_SUCCESS = 307;
    public static final int CAMERA_ISADD_FAIL= 308;
    public static final int MODIFY_ALARM_STATUS_SUCCESS= 309;
    public static final int FIND_DEVICES_BYGROUPID_SUCCESS= 310;
    public static final int TUYA_DEVICELISTOFTOKEN_SUCCESS= 311;
    public static final int TUYA_DEVICELISTOFTOKEN_FAIL= 312;
    public static final int MODIFY_NAME_SUCCESS = 313;
    public static final int MODIFY_NAME_FAIL = 314;
    /**
     * This is the highest value in the first block. The next new code in this block would be 316
     * and would still sit below the 1001 block, as long as the block stays under 1001.
     */
    public static final int SKYWORTH_ISADD_SUCCESS = 315;

    /**
     * A second block starts at 1001, above every value of the first block (1 to 315), so a code
     * from one block never equals a code from the other.
     */
    public static final int MODIFY_NAME_RESULT = 1001;
    public static final int MODIFY_ADDRESS_RESULT = 1002;
    public static final int MODIFY_DEVICE_RESULT = 1003;
    public static final int LEARN_RESULT = 1004;
    public static final int TIME_RESULT = 1005;
    public static final int NICKNAME_RESULT = 1006;
    public static final int DEL_SYSINITMSG_BYID_RESULT = 1007;
    public static final int CLOSE_THIS_ACTIVITY = 1008;
    public static final int MODIFY_DEVICE_NAME = 1009;
    public static final int SHOW_SAHRE_DEVICE= 1010;
    public static final int SHOW_MY_DEVICE= 1011;
    public static final int MODEL_REAPEAT = 1012;
    /**
     * REQUEST_CODE and REQUEST_IMAGE continue the same 1001-based sequence at 1013 and 1014 and
     * stay distinct from the other values in the block.
     */
    public static final int REQUEST_CODE = 1013;
    public static final int REQUEST_IMAGE = 1014;
    public static final int KEY_MATCH_RECEIVE= 1015;
    public static final int SHOW_FULL_WARN= 1016;
    public static final int SHOW_ADD_HOME= 1017;

    /**
     * REFRESH_DATA and MORE_DATA sit at 1000001 and 1000002, far above both blocks, so they cannot
     * collide with either as those blocks grow.
     */
    public static final int REFRESH_DATA = 1000001;
    public static final int MORE_DATA = 1000002;

    /**
     * These are string key names shared by writers and readers. A value stored under one key is
     * only found again under the identical string, and String.equals is case-sensitive, so
     * "userid" would not match USERID. SEESSIONID keeps that spelling as its name, while its value
     * is "sessionId".
     */
    public static final String USERID = "userId";
    public static final String TOKENID = "tokenId";
    public static final String SEESSIONID = "sessionId";
    public static final String USERNAME = "userName";
    public static final String PASSWORD = "password";
    public static final String UPDATEPW = "updatepw";
    public static final String I18N = "i18n";
    public static final String SSID = "ssid";
    public static final String TYPE = "type";
    public static final String MODE = "mode";
    public static final String PHONEAREA = "phoneArea";

    public static final String VOICE = "voice";
    /**
     * Device type tags are three-digit strings with leading zeros and must be compared as strings.
     * For example, Integer.parseInt would turn both "001" and "1" into 1, but "1".equals(AIR_TAG)
     * is false. The tags in this class hold distinct values spread over several groups, so check a
     * new tag against all of them.
     */
    public static final String AIR_TAG = "001";
    public static final String WATER_TAG = "016";
    public static final String GAS_TAG = "015";
    public static final String SWEEP_TAG = "005";
    public static final String FAN_TAG = "003";
    public static final String TV_TAG = "004";
    public static final String TVONE_TAG = "006";
    public static final String SMOKE_TAG = "014";
    public static final String INFRARED_TAG = "013";
    public static final String LIGHT_TAG = "008";
    public static final String CURTAINS_TAG = "009";
    public static final String SWITCH_TAG = "010";
    public static final String DOOR_LOCK_TAG = "012";

    /**
     * This group is not in numeric order; for example, "022" comes before "021". The three-digit
     * values here do not repeat any tag in the group above or the groups further down.
     */
    public static final String GATE_WAY = "022";
    public static final String WINDOW_OPENER = "021";
    public static final String ZIGBEE_DOOR = "035";
    public static final String ZIGBEE_INFRARED = "033";
    public static final String CLOTHES_HANGER = "019";
    public static final String ZIGBEE_PLUG = "032";
    public static final String ZIGBEE_CO = "036";
    public static final String ZIGBEE_LIGHT = "031";
    public static final String SITUATIONAL_TRIGGER = "041";
    public static final String SAFETY_DISPLACEMENT = "043";
    public static final String SAFETY_ACOUSTO_OPTIC = "044";
    public static final String SAFETY_WIRELESS_REMOTE = "045";
    public static final String SECURITY_TRIGGER = "048";



    /**
     * The air command codes begin with "01", the last two digits of AIR_TAG. The same holds for
     * the fan ("03"), TV ("04"), sweep ("05"), light ("08") and switch ("10") commands below.
     * Letters in these codes are lowercase, like the "c" in AIR_CLOSE, so "010C" would not match
     * it under equals.
     */
    public static final String AIR_OPEN = "0101";
    public static final String AIR_CLOSE = "010c";
    public static final String AIR_TEM_ADD = "0102";
    public static final String AIR_TEM_REDUCE = "0103";


    /**
     * ADD_TYPE has the same three-character shape as the device tags, and its value "100" matches
     * none of them.
     */
    public static final String ADD_TYPE = "100";

    /**
     * These YBL control values have two characters, not four, so they cannot equal any
     * four-character command code in this class.
     */
    public static final String YBL_SINGLE_CONTROL = "01";
    public static final String YBL_DIMMING_CONTROL = "02";
    public static final String YBL_DOUBLE_CONTROL = "03";

    /**
     * This sequence goes 0105, 0106, 0107, then 0109, 010d, 010e and 010f, with AIR_OPEN and
     * AIR_CLOSE above. The class defines no air command "0104", "0108", "010a" or "010b".
     */
    public static final String AIR_WIND_SPEED ="0105";
    public static final String AIR_RIGHT_LEFT = "0106";
    public static final String AIR_UP_DOWN = "0107";
    public static final String AIR_POWER = "0109";
    public static final String AIR_COLD = "010d";
    public static final String AIR_WARM = "010e";
    public static final String AIR_SLEEP = "010f";


    /**
     * Fan commands run without gaps from "0301" to "0307". FAN_WIND_REDUCE is its own code,
     * "0307", not a variant of FAN_WIND ("0303").
     */
    public static final String FAN_OPEN = "0301";
    public static final String FAN_SHAKE = "0302";
    public static final String FAN_WIND = "0303";
    public static final String FAN_TIME = "0304";
    public static final String FAN_CLOSE = "0305";
    public static final String FAN_TYPE = "0306";
    public static final String FAN_WIND_REDUCE ="0307";

    /**
     * The sweep constants mix word keys with four-character codes. SWEEP_POWER has the same value
     * as POWERTV and POWER ("power"), and SWEEP_TIMER equals TIMER ("timer"), so a comparison by
     * value cannot tell which constant a string came from.
     */
    public static final String SWEEP_POWER = "power";
    public static final String SWEEP_TIMER = "timer";
    public static final String SWEEP_CHARGE = "charge";
    public static final String SWEEP_PAUSE = "pause";
    public static final String SWEEP_AUTO = "auto";
    public static final String SWEEP_EDGEWISE = "edgewise";
    public static final String SWEEP_FIXEDPOINT = "fixedpoint";
    public static final String SWEEP_Z = "z";
    /**
     * These four-character sweep codes run without gaps from "0501" to "0508" and do not overlap
     * the word keys above.
     */
    public static final String SWEEP_OK = "0501";
    public static final String SWEEP_UP = "0502";
    public static final String SWEEP_DOWN = "0503";
    public static final String SWEEP_LEFT = "0504";
    public static final String SWEEP_RIGHT = "0505";
    public static final String SWEEP_OPEN = "0506";
    public static final String SWEEP_ALONG = "0507";
    public static final String SWEEP_STRONG = "0508";


    /**
     * Letters in the TV codes are uppercase ("040A", "040B"), unlike the lowercase air codes, so
     * each code must be matched in its exact case.
     */
    public static final String TV_OPEN = "0401";
    public static final String TV_UP = "0402";
    public static final String TV_DOWN = "0403";
    public static final String TV_LEFT = "0404";
    public static final String TV_RIGHT = "0405";
    public static final String TV_OK = "0406";
    public static final String TV_HOME = "0407";
    public static final String TV_BACK = "0408";
    public static final String TV_MENU = "0409";
    public static final String TV_VOLADD = "040A";
    public static final String TV_VOLREDUCE = "040B";
    public static final String TV_VOICE = "040C";
    public static final String TV_JIDINGHE = "040D";
    /**
     * The digit keys follow one rule: digit d maps to "041" followed by d. So TV_SEVEN is "0417"
     * and TV_ZERO is "0410", and TV_SIGNAL takes the next slot after nine, "041A".
     */
    public static final String TV_ONE = "0411";
    public static final String TV_TWO = "0412";
    public static final String TV_THREE = "0413";
    public static final String TV_FOUR = "0414";
    public static final String TV_FIVE = "0415";
    public static final String TV_SIX = "0416";
    public static final String TV_SEVEN = "0417";
    public static final String TV_EIGHT = "0418";
    public static final String TV_NINE = "0419";
    public static final String TV_ZERO = "0410";
    public static final String TV_SIGNAL = "041A";


    /**
     * The open and close switch codes are strings. SWITCH_OPEN's text matches the int
     * MODIFY_NAME_RESULT (1001), but a String never equals an Integer, so the two never compare
     * equal.
     */
    public static final String SWITCH_OPEN = "1001";
    public static final String SWITCH_CLOSE = "1002";

    public static final String TIMER = "timer";
    /**
     * The music commands start with "13", which is not the last two digits of MUSIC_TAG ("017"),
     * so the tag-prefix pattern of the air, fan and TV codes does not hold here.
     */
    public static final String MUSIC_OPEN = "1301";
    public static final String MUSIC_VOICEADD = "1302";
    public static final String MUSIC_VOICERED = "1303";
    public static final String MUSIC_UP= "1304";
    public static final String MUSIC_NEXT= "1305";
    public static final String MUSIC_CHANGE= "1306";
    public static final String MUSIC_NOVOICE= "1307";
    public static final String MUSIC_MODEL= "1308";
    public static final String MUSIC_STOP = "1309";


    /**
     * These TV key names are plain digits and lowercase words, unlike the "04xx" TV codes above,
     * so a key string from this set never equals one of those codes.
     */
    public static final String ONETV = "1";

    public static final String TWOTV = "2";

    public static final String THREETV = "3";

    public static final String FOURTV = "4";

    public static final String FIVETV = "5";

    public static final String SIXTV = "6";

    public static final String SEVENTV = "7";

    public static final String EIGHTTV = "8";

    public static final String NINETV = "9";

    public static final String ZEROTV = "0";

    public static final String OKTV = "ok";

    /**
     * POWERTV has the same value as SWEEP_POWER and POWER, so once the string is passed along,
     * nothing shows which constant produced it.
     */
    public static final String POWERTV = "power";

    public static final String POWERBOXTV = "powerbox";

    public static final String LEFTTV = "left";

    public static final String UPTV = "up";

    public static final String DOWNTV = "down";

    public static final String RIGHTTV = "right";

    public static final String CHADDTV = "chplus";

    public static final String CHREDTV = "chminus";

    /**
     * VOLADDTV and VOLREDTV contain "+" and "-", so wherever these values are placed into text
     * with special meaning for those characters, they may need escaping.
     */
    public static final String VOLADDTV = "vol+";

    public static final String VOLREDTV = "vol-";

    public static final String MUTETV = "mute";

    /**
     * POWEROFFTV and POWEROFF both hold "poweroff" and are interchangeable wherever only the value
     * is compared.
     */
    public static final String POWEROFFTV = "poweroff";

    public static final String BACKTV = "back";

    public static final String RECALLTV = "recall";

    public static final String MENUTV = "menu";

    public static final String SIGNALTV = "signal";

    public static final String BOOTTV = "boot";


    /**
     * The light codes follow the same tag-prefix pattern: "08" matches the last two digits of
     * LIGHT_TAG ("008").
     */
    public static final String LIGHT_OPEN = "0801";

    public static final String LIGHT_CLOSE = "0802";


    /**
     * This group mixes further key names with more three-digit device tags. The keys are matched
     * by exact string, and each tag keeps the zero-padded three-digit form described above.
     */
    public static final String USERICON = "usericon";

    public static final String USERSEX = "usersex";

    public static final String NETPASSWORD = "pswd";

    public static final String PORT = "port";

    public static final String USERPHONE = "userphone";

    public static final String HOUSEID = "houseId";

    /**
     * These three-digit tags continue the groups above and do not repeat any of their values.
     */
    public static final String ZIGBEE_TEMPERATURE = "034";

    public static final String AIR_CLEANER = "029";

    public static final String FLOOR_HEATING = "050";

    public static final String INDEPENDENT_CODE_AC = "057";

    public static final String FRESH_AIR = "049";

    public static final String CAT_EYE = "051";

    public static final String SITUATIONAL_PANEL = "018";

    public static final String SAFE_DEVICE_TAG = "011";

    public static final String LOCALE_LANGUAGE = "locale_language";

    public static final String GEMSTONE_ELVES = "027";

    public static final String INTELLIGENT_DOOR_LOCK = "023";

    public static final String CARD_ACCESS = "030";

    public static final String RGB_LIGHT = "047";

    public static final String ZIGBEE_GAS = "039";

    public static final String ZIGBEE_SMOKE = "038";

    public static final String WIRELESS_EMERGENCY_BUTTON = "024";

    public static final String CAMERA_TAG  = "020";

    public static final String SAFETY_VALVE = "052";

    /**
     * SERVICE_PANEL is five characters, "04200", and begins with SERVICE_PANEL_485's "042". A
     * startsWith("042") test is true for both, so only equals or a length check separates them.
     */
    public static final String SERVICE_PANEL = "04200";
    public static final String SERVICE_PANEL_485  = "042";


    /**
     * The keys keep their names as spelled (VESION), while their values are "version" and
     * "version_now". Readers must use these constants, or the exact values, to find what was
     * stored.
     */
    public static final String VESION = "version";

    public static final String VESION_NOW = "version_now";

    public static final String TEMP_CONTROL = "040";

    public static final String INFRARED_CURTAIN_DETECTOR = "025";

    public static final String MULTIFUNCTIONAL_CONTROLLER = "026";

    public static final String OSCILLATION = "oscillation";

    public static final String MUSIC_TAG = "017";

    public static final String ISBIND = "isBind";

    public static final String ISOVER = "isOver";

    public static final String POWER = "power";

    public static final String MOVIE_CAMERA = "028";

    public static final String ZIGBEE_WATER = "037";

    public static final String FANSPEED = "fanspeed";

    public static final String POWEROFF = "poweroff";

    /**
     * This key name is spelled differently from the constant that holds it, so look it up through
     * ISADDBAOSHI instead of retyping the string.
     */
    public static final String ISADDBAOSHI = "is_add_baoshi";

    public static final String KUQI_PANEL = "054";

    public static final String SECURITY_MANIPULATOR = "053";

    public static final String SKYWORTH_TV = "056";

    /**
     * This flag starts true when the class loads. Because it is static and not final, any class
     * can change it, and every later reader sees the new value.
     */
    public static boolean isUseDefFlag = true;

    /**
     * The position starts at 0 and the list starts empty, so reading
     * deviceNumList.get(deviceNumListPosition) before anything is added throws
     * IndexOutOfBoundsException. The field is not final, so a caller can replace the list, and
     * code still holding the old list object would not see later changes.
     */
    public static int deviceNumListPosition;
    public static List<String> deviceNumList=new ArrayList<>();

    /**
     * This stays null until some caller assigns it, so readers must handle null on any path that
     * can run before that assignment.
     */
    public static HomeListEntity homeListEntity;

    /**
     * This is false by Java's default for a static boolean until some caller sets it.
     */
    public static boolean isLocalControl ;

    /**
     * These are more key names; each value must match the key the reader uses, character for
     * character.
     */
    public static final String ISALLSCREEN = "IsAllScreen";

    public static final String ADIMAGEURL = "startUpImgUrl";

    /**
     * The ids start as the string "1", not the int 1, so they compare equal only to the string
     * "1". Both are shared and writable by any caller.
     */
    public static String localAddAddressId = "1";
    public static String localAddFloorId = "1";

    /**
     * The room position starts at 0 and is shared by every class that reads or sets it.
     */
    public static int roomPosition = 0;

    /**
     * This holds two drawable ids, so only indices 0 and 1 are valid. The array field is not final
     * and its elements can be changed, and any such change is seen by every user of Z_PIC.
     */
    public static int[] Z_PIC = {
            R.drawable.pic_z1,
            R.drawable.pic_a2,
    };

    /**
     * These URL key names follow the same exact-match rule as the other keys.
     */
    public static final String MAIN_BG_URL ="mainBgUrl";

    public static final String WEATHERPICURL ="weatherpicurl";

    public static final String APP_NAME = "UniKong";

    /**
     * Img holds 15 drawable ids, so valid indices run from 0 to 14. A position outside that range
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int[] Img = {R.drawable.icon_tv,R.drawable.icon_kt,R.drawable.icon_fs,R.drawable.icon_clean,
    R.drawable.icon_light,R.drawable.icon_curtains,R.drawable.icon_chazuo,R.drawable.icon_infrared,R.drawable.icon_gatemagnetic,
    R.drawable.icon_carbonmonoxide,R.drawable.icon_waterimmersion,R.drawable.icon_humiture,R.drawable.icon_smoke,
            R.drawable.icon_music,R.drawable.icon_scene_four};


    /**
     * SAFE_BIG_IMG and SAFE_IMG each hold five ids in the same order by resource name: water, gas,
     * smoke, magnetometer, infrared. Index i in one therefore lines up with index i in the other.
     * Reordering or adding to one array without the other breaks that match.
     */
    public static int [] SAFE_BIG_IMG={R.drawable.pic_security_water,R.drawable.pic_security_gas,
            R.drawable.pic_security_smoke,R.drawable.pic_security_magnetometer,
            R.drawable.pic_security_infrared};

    public static int [] SAFE_IMG={R.drawable.icon_security_water,R.drawable.icon_security_gas,
    R.drawable.icon_security_smoke,R.drawable.icon_security_magnetometer,
    R.drawable.icon_security_infrared};


}
