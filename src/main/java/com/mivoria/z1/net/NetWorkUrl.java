/*
 * Holds the app's HTTP endpoint strings: base server addresses, a runtime choice of base through
 * getSERVER, and a long list of request paths. Most paths are relative, with no scheme or host,
 * and end in "?", so a query string can be appended directly. A few upload and photo constants are
 * already absolute, built by calling getSERVER while the class initializes, so they keep whichever
 * base was stored at that moment. The class also defines an OkHttp media type for form-urlencoded
 * UTF-8 request bodies; every member is static and no instance state exists.
 */
package com.mivoria.z1.net;

import com.mivoria.z1.fragment.person.changeserver.SP;

import okhttp3.MediaType;

/**
 * Declares no constructor, so Java supplies a default public one; every member is a static
 * constant or the static getSERVER method.
 */
public class NetWorkUrl {
    /**
     * Path prefix ending in "/", so a relative path placed right after it becomes a nested
     * segment, for example "a/" + "login?" gives "a/login?".
     */
    public static final String SERVER_A = "a/";
    /**
     * Matches the "api/" segment that ADD_TALK_IMG and FEEDBACK_UPLOAD write out literally after
     * getSERVER(), for example base + "api/" + "user/delete?" gives base + "api/user/delete?".
     */
    public static final String SERVER_API = "api/";
    /**
     * Default base returned by getSERVER when nothing is stored; the trailing "/" is what lets
     * prefixes such as "api/" be joined without adding a separator.
     */
    public static final String SERVER_URL = "https://api.vendor.example:443/";
    /**
     * Alternative base in the same form as SERVER_URL: scheme, host, port and a trailing "/", so
     * it can be swapped in wherever a base is joined to a prefix.
     */
    public static final String SERVER_BACKUP = "https://api.stress.vendor.example:443/";
    /**
     * Another alternative base with a trailing "/", but it uses plain HTTP rather than TLS.
     */
    public static final String SERVER_BACKUP2 = "http://192.168.3.117:18181/";
    /**
     * Same shape as SERVER_BACKUP2: plain HTTP with a trailing "/".
     */
    public static final String SERVER_BACKUP3 = "http://192.168.3.119:18181/";

    // Uses the server saved in public preferences, falling back to SERVER_URL
    public static String getSERVER() {
        // Reads the stored value on every call, so code that calls getSERVER at request time sees
        // the latest choice, while the static fields initialized with getSERVER() hold only the
        // value present when the class first loaded.
        String server = SP.getPublic().getString("server");
        // An empty string counts as "no choice made"; any non-empty value is returned exactly as
        // stored, with no check of scheme or trailing slash.
        if (!server.isEmpty()) {
            return server;
        }
        // Reached only when the stored string is empty, so the default production base is used.
        return SERVER_URL;
    }

    /**
     * Like most constants here, it is relative and ends in "?": "login?" + "a=1&b=2" gives
     * "login?a=1&b=2", and the caller must add a base and prefix in front.
     */
    public static final String LOGIN_URL = "login?";
    /**
     * One of several paths under "login/", alongside WX_QUICK_REGIST, FORGET_PASS_WORD and
     * WX_CANCLE_BINDING.
     */
    public static final String WX_QUICK_LOGIN = "login/quickLogin?";
    /**
     * Sibling of WX_QUICK_LOGIN under "login/", differing only in the final segment.
     */
    public static final String WX_QUICK_REGIST = "login/quickRegist?";

    //获取短信验证码
    public static final String GET_MSMCODE = "sms/sendCode?";
    //检验短信验证码
    public static final String CHECK_USER_CODE = "sms/check?";
    //检验用户名是否可用
    public static final String CHECK_USER_NAME = "register/checkUserName?";
    //检验用户是否已注册
    public static final String CHECK_USER_ISREGISTERED = "register/isRegistered?";
    //图形验证码
    public static final String PIC_CODE = "code?";
    //账号注册
    public static final String REGIST_URL = "register/?";
    //账号忘记密码
    public static final String FORGET_PASS_WORD = "login/forgetPwd?";
    //个人信息界面
    public static final String PERSONAL_URL = "user/getUserInfoDetail?";
    /**
     * First of two paths under "user/mobile/change/"; it ends in "check", while
     * MOBILE_CHANGE_UPDATE ends in "update".
     */
    public static final String MOBILE_CHANGE_CHECK = "user/mobile/change/check?";
    /**
     * Shares the "user/mobile/change/" path with MOBILE_CHANGE_CHECK and differs only in its last
     * segment.
     */
    public static final String MOBILE_CHANGE_UPDATE = "user/mobile/change/update?";

    //上传头像
    public static final String ADD_TALK_IMG = getSERVER() + "api/user/uploadAvator?";

    //服务器图片的URL
    public static final String SERVER_URL_PHOTO = getSERVER() + "userfiles/userphoto/";
    //房屋图片上传接口
    public static final String UPLOAD_HOUSE_PIC = getSERVER() + "ysz/v1/house/uploadHousePic?";
    //发送音频
    public static final String UPLOAD_VOICE = getSERVER() + "ysz/v1/chat/message/uploadVoice?";
    //保存用户信息
    public static final String SAVE_USERINFO_URL = "userInfo/saveUserInfo?";


    /**
     * Lives under "appliance/" like INDEX_APPLICANCE_LIST and SEARCH_DEVICE_INFO, but adds the
     * "listByAddress" segment.
     */
    public static final String INDEX_APPLICANCE_LISTBYADDRESS = "appliance/listByAddress?";
    //删除设备
    public static final String DELETE_DEVICE_ZI = "device/aiDevice/delete?";
    //反馈类型列表
    public static final String FEEDBACK_TYPES = "feedback/types?";
    //保存反馈信息
    public static final String FEEDBACK_SAVE = "feedback/save?";
    //上传feedback图片
    public static final String FEEDBACK_UPLOAD = getSERVER() + "api/feedback/upload?";
    //保存useinfo 状态
    public static final String UPDATE_USERINFO_STATE = "userInfo/updateUserInfoOfState?";
    //删除账号
    public static final String USER_DELETE = "user/delete?";
    //保存应用设置
    public static final String SAVE_APP_SETTING = "userInfo/saveAppSetting?";


    /**
     * Unlike the other appliance paths, this one starts with "index/", so it resolves to a
     * different path root than "appliance/list?".
     */
    public static final String INDEX_APPLICANCE_UPDATESORT = "index/appliance/updateSort?";
    /**
     * Plain list path under "appliance/", without the address or AI qualifiers used by its
     * neighbours.
     */
    public static final String INDEX_APPLICANCE_LIST = "appliance/list?";
    /**
     * Despite its name, the path is "appliance/listByAi", placing it in the appliance group rather
     * than with the device/aiDevice paths.
     */
    public static final String SEARCH_DEVICE_INFO = "appliance/listByAi?";


    //获取授权码
    public static final String AUTH_GETCODE = "auth/getCode?";
    //第三方设备列表
    public static final String DEVICE_LIST = "thirdDevice/deviceList?";
    //第三方用户token
    public static final String USER_TOKEN = "thirdDevice/userToken?";
    //第三方绑定设备
    public static final String BIND_DEVICE = "thirdDevice/bindDevice?";
    //是否有第三方设备添加
    public static final String CAMERA_ISADD = "thirdDevice/isAdd?";
    //第三方用户的验证码绑定
    public static final String USER_BIND_SMS = "thirdDevice/userBindSms?";
    /**
     * Pairs with USER_BIND_SMS: both sit under "thirdDevice/", and this one lacks the "Sms"
     * suffix.
     */
    public static final String USER_BIND = "thirdDevice/userBind?";
    //判断用户是否有绑定
    public static final String CHECK_USER_BIND = "thirdDevice/checkUserBind?";
    //解绑第三方设备
    public static final String UNBIND_DEVICE = "thirdDevice/unBindDevice?";
    //获取第三方门锁开锁历史记录
    public static final String FIND_DOORLOCK_RECORDS = "thirdDevice/findDoorLockRecords?";
    //获取抓拍key
    public static final String GET_DEVICE_SNAPKEY = "thirdDevice/getDeviceSnapKey?";
    //修改报警状态
    public static final String MODIFY_ALARM_STATUS = "thirdDevice/modifyAlarmStatus?";
    //第三方设置告警状态
    public static final String SET_APALARM_STATUS = "thirdDevice/setApAlarmStatus?";
    //查询设备详情
    public static final String QUERY_DEVICE_DETAIL = "device/aiDevice/detail?";
    //修改设备名称
    public static final String MODIFY_DEVICE_INFO = "device/aiDevice/updateName?";
    //修改第三方设备
    public static final String MODIFY_DEVICE = "thirdDevice/modifyDevice?";
    //第三方设备查询
    public static final String FIND_DEVICES = "thirdDevice/findDevices?";
    //获取第三方设备信息
    public static final String GET_LC_DEVICE_INFO = "thirdDevice/getDeviceInfo?";
    /**
     * Nested one level deeper, under "thirdDevice/tuya/", the same sub-root as
     * TUYA_DEVICELISTOFTOKEN.
     */
    public static final String TUYA_GETDEVICETOKEN = "thirdDevice/tuya/getDeviceToken?";
    //设置显示标识
    public static final String SUBSET_SETSHOWFLAG = "subset/setShowFlag?";
    /**
     * Companion to SUBSET_SETSHOWFLAG in the "subset/" group; it sets a mode-trigger flag instead
     * of a show flag.
     */
    public static final String SUBSET_SETMODETRIGGERFLAG = "subset/setModeTriggerFlag?";
    //swaiot同步设备列表
    public static final String SWAIOT_SYNCDEVICELIST = "swaiot/device/syncDeviceList?";
    //第三方查询云端设备列表
    public static final String TUYA_DEVICELISTOFTOKEN = "thirdDevice/tuya/deviceListOfToken?";
    //swaiot设备是否绑定
    public static final String SWAIOT_DEVICE_ISBIND = "swaiot/device/isBind?";
    //swaiot用户解绑
    public static final String SWAIOT_SUSERUNBIND = "swaiot/device/userUnBind?";
    //添加子设备
    public static final String SUBSET_ADD = "subset/add?";
    /**
     * Multi-item variant of SUBSET_ADD, differing only in the final segment "addMulti".
     */
    public static final String SUBSET_ADDMULTI = "subset/addMulti?";
    //更新定时开关
    public static final String TIMEMANAGER_UPDATEOPENFLAG = "timeManager/updateOpenFlag?";
    //请求服务器中的天气
    public static final String GET_WEATHER = "util/getWeather?";
    //分组下设备列表
    public static final String FIND_DEVICES_BYGROUPID = "scene/houseScene/findDevicesByGroupId?";
    //按父类型查询设备型号列表
    public static final String GET_LIST_BYPARENTID = "device/model/listByParentType?";
    //修改分组名称
    public static final String UPDATE_GROUPNAME = "scene/houseScene/updateGroupName?";
    /**
     * Starts the run of "zidevice/" constants that continues through GET_USERDEVICES4_SIMPLEINFO.
     */
    public static final String GET_ZI_VER = "zidevice/getZiVer?";
    /**
     * Another "zidevice/" path, ending in "?" like most of its group.
     */
    public static final String QUERY_CONTROL_KEY = "zidevice/queryControlKey?";
    //查询设备品牌
    public static final String QUERY_DEVICE_BRAND = "zidevice/queryDeviceBrand?";
    //更新连接设备
    public static final String UPDATE_CONN_DEVICE = "zidevice/updateConnDevice?";
    //修改排序
    public static final String UPDATE_SORT_NUM = "zidevice/updateSortNum";
    //查询共享列表
    public static final String QUERY_SHARE_LIST = "zidevice/queryShareList?";
    //获取最新OTA版本
    public static final String GET_NEWOTA_VER = "zidevice/getNewOtaVer?";

    //用户设备简要信息
    public static final String GET_USERDEVICES4_SIMPLEINFO = "zidevice/getUserDevices4SimpleInfo";
    //更新子设备
    public static final String UPDATE_SUB_DEVICE = "/zidevice/updateSubDevice";
    //更新安防实体
    public static final String UPDATE_SAFETY_ENTITY = "safety/updateSafetyEntity?";
    //查询安防日志
    public static final String SELECT_SAFETY_LOG = "safety/selectSafetyLog?";
    //设置语音提醒
    public static final String SEND_UPDATEVOICE_CONTROL = "safety/sendUpdateVoice?";
    //防区重复数据处理
    public static final String REP_CHECK = "safety/repCheck?";
    //清空安防日志
    public static final String CLEAR_SAFETY_LOG = "safety/clearSafetyLog?";
    //一键布防
    public static final String ONE_KEY_SWITCH = "safety/oneKeySwitch?";
    //更新场景基本信息
    public static final String UPDATE_MODEL_BASIC = "scene/houseScene/updateModelBasic?";
    //删除场景
    public static final String SCENE_HOUSESCENE_DELETE = "scene/houseScene/delete?";
    //场景控制排序
    public static final String SCENE_CONTROL_SORT = "scene/houseScene/control/sort?";
    //场景控制列表
    public static final String SCENE_CONTROL_LIST = "scene/houseScene/control/list?";

    //情景场景设置controlOperation
    public static final String SET_CONTROL_OPERATION = "scene/houseScene/setControlOperation?";
    //查询定时及执行列表
    public static final String FIND_TIME_ANDEXECLIST = "scene/houseScene/findTimeAndExecList?";

    // 更新场景名称
    public static final String SCENE_SETALIAS = "scene/setAlias?";

    // 更新场景定时
    public static final String UPDATE_MODEL_TIME = "timeManager/updateSceneTime?";

    //场景排序
    public static final String MODEL_SORTMODEL = "scene/houseScene/sort?";
    //设置场景显示标识
    public static final String SCENE_SETSHOWFLAG = "scene/setShowFlag?";
    //修改设备状态
    public static final String CHANGE_DEVICE_STATE = "zidevice/chageDeviceState?";
    //创建场景
    public static final String ADD_MODEL_BASIC = "scene/add?";
    //增加定时器
    public static final String ADD_MODEL_TIME = "scene/houseScene/addModelTime?";
    //查询场景详情
    public static final String QUERY_MODEL_DETAIL = "scene/houseScene/queryModelDetail?";
    //批量更新场景控制
    public static final String BATCH_UPDATE_MODEL_CONTROL = "scene/houseScene/batchUpdateModeControl?";
    //批量更新分组场景控制
    public static final String BATCH_UPDATEGROUP_MODECONTROL = "scene/houseScene/batchUpdateGroupModeControl?";

    //激活或者禁用
    public static final String AVTIVE_MODEL_NEW = "scene/houseScene/activeModel?";
    //查询定时列表
    public static final String FIND_MODETIME_LIST = "scene/houseScene/findModeTimeList?";
    //查询场景定时
    public static final String SELECT_MODEL_TIME = "scene/houseScene/selectModelTime?";
    /**
     * Grouped with the other "scene/houseScene/" timing and detail paths that precede it.
     */
    public static final String CHECK_MODEL_STATUS = "scene/houseScene/checkModelStatus?";

    //查询分组场景详情
    public static final String QUERY_GROUPMODEL_DETAIL = "scene/houseScene/queryGroupModelDetail?";
    //保存插座学习信息
    public static final String SAVE_PLUG_STUDYINFO = "plug/savePlugStudyInfo?";
    //获取下一个定时
    public static final String QUERY_NEXT_TIMER = "device/timer/queryTimerNext?";
    /**
     * Second "device/timer/" path, following QUERY_NEXT_TIMER in the same sub-root.
     */
    public static final String SELECT_TIMER_SWITCH = "device/timer/selectTimerSwitch?";
    /**
     * Goes by the path, not the name: it maps to "infrared/cmd/sendAuthAgree", the same
     * "infrared/cmd/" root as KEY_MATCH and SEND_CONTROL_AIR_ORDER.
     */
    public static final String AIR_AUTO_ADD = "infrared/cmd/sendAuthAgree?";
    //检查设备是否已添加
    public static final String AIDEVICE_ISADD = "device/aiDevice/add/check?";
    /**
     * The base "device/aiDevice/add" path; AIDEVICE_ISADD extends it with "/check".
     */
    public static final String SEARCH_DEVICE_BIND = "device/aiDevice/add?";
    //红外品牌列表
    public static final String GETBRANDID_BY_DEVICEID = "infrared/yky/brand/list?";
    //按品牌获取匹配轮次
    public static final String GETROUNDINFO_BY_BRANDID = "infrared/yky/round/list?";
    //删除错误学习
    public static final String DEL_ERROR_STUDY = "zidevice/delErrorStudy?";
    //删除学习失败
    public static final String DEL_STUDY_FAIL = "plug/delStudyFail?";
    /**
     * Under "infrared/history/", together with the list, add, modify and batchDelete history paths
     * further down.
     */
    public static final String INFRARED_HISTORY_DOWNLOAD = "infrared/history/download?";
    /**
     * Match endpoint under "infrared/yky/"; KEY_MATCH_HTTP uses the same sub-root with "keyMatch".
     */
    public static final String AIR_KEY_MATCH = "infrared/yky/airKeyMatch?";
    /**
     * Download path under "infrared/yky/", the same group as CANCEL_DOWNLOAD.
     */
    public static final String YKY_DOWNLOAD = "infrared/yky/download?";

    //更新学习的状态
    public static final String UPDATE_STUDY_FLAG = "infrared/updateStudyFlag?";

    //按rid查询确认按键
    public static final String SELECT_CONFRIMKEY_BYRID = "infrared/yky/selectConfrimKeyByRid?";

    /**
     * First of three "cms/article/" paths; the "more/pdg" form matches the shape of
     * CMS_ARTICLE_MORE_LATEST.
     */
    public static final String CMS_ARTICLE_MORE_PDG = "cms/article/more/pdg?";
    //首页文章
    public static final String CMS_ARTICLE_HOMEPAGE = "cms/article/homepage?";
    //最新文章
    public static final String CMS_ARTICLE_MORE_LATEST = "cms/article/more/latest?";
    /**
     * Starts with "yky/" directly, not with "infrared/yky/" as the other yky paths here do.
     */
    public static final String SELECT_CONNDEVICE_PUSHKEY = "yky/selectConnDevicePushkey?";
    //取消下载
    public static final String CANCEL_DOWNLOAD = "infrared/yky/cancelDownload?";

    //红外记录列表
    public static final String INFRARED_HISTORY_LIST = "infrared/history/list?";

    //新建单条红外记录
    public static final String INFRARED_HISTORY_ADD = "infrared/history/add?";
    //修改红外记录
    public static final String INFRARED_HISTORY_MODIFY = "infrared/history/modify?";

    //批量删除红外记录
    public static final String INFRARED_HISTORY_BATCHDELETE = "infrared/history/batchDelete?";

    //设备的红外记录列表
    public static final String INFRARED_HISTORY_AIDEVICE = "infrared/history/aiDevice/list?";
    //房屋地址列表
    public static final String HOUSEADDRESS_LIST = "house/houseaddress/list?";
    //修改设备地址
    public static final String UPDATE_DEVICE_ADDRESS = "device/aiDevice/updateAddress?";
    //修改子设备
    public static final String SUBSET_MODIFY = "subset/modify?";


    /**
     * Block of four "infrared/cmd/" paths that share a root with AIR_AUTO_ADD.
     */
    public static final String KEY_MATCH = "infrared/cmd/sendKeyMatch?";
    /**
     * The path ends "sendSearchInfo", whatever the constant name suggests.
     */
    public static final String AIR_AUTO_SURE_ORDER = "infrared/cmd/sendSearchInfo?";
    /**
     * Path "infrared/cmd/sendRound"; GETROUNDINFO_BY_BRANDID fetches rounds through
     * "infrared/yky/round/list" instead.
     */
    public static final String SEARCH_ROUND = "infrared/cmd/sendRound?";
    /**
     * The last "infrared/cmd/" path, ending in "controlDevice".
     */
    public static final String SEND_CONTROL_AIR_ORDER = "infrared/cmd/controlDevice?";
    /**
     * Nested under "automation/subset/", the same sub-root as AUTOMATION_SUBSET_LIST.
     */
    public static final String AUTOMATION_SUBSET_OPERS = "automation/subset/opers?";

    /**
     * Start of the flat "automation/" group: setOpen, setNotify, add, list, delete, execute and
     * info.
     */
    public static final String AUTOMATION_SETOPEN = "automation/setOpen?";
    public static final String AUTOMATION_SUBSET_LIST = "automation/subset/list?";
    public static final String AUTOMATION_SETNOTIFY = "automation/setNotify?";
    /**
     * The add path; AUTOMATION_INFO and AUTOMATION_DELETE use the same root.
     */
    public static final String AUTOMATION_ADD = "automation/add?";
    public static final String AUTOMATION_LIST = "automation/list?";
    public static final String AUTOMATION_DELETE = "automation/delete?";
    /**
     * Execute path in the "automation/" group.
     */
    public static final String AUTOMATION_EXECUTE = "automation/execute?";
    public static final String AUTOMATION_INFO = "automation/info?";
    /**
     * First of four "subset/scene/" paths, followed by safetyBindList, canBindList and clearBind.
     */
    public static final String SCENE_OFFLINEBINDLIST = "subset/scene/offlineBindList?";
    public static final String SCENE_SAFETYBINDLIST = "subset/scene/safetyBindList?";
    public static final String SCENE_CANBINDLIST = "subset/scene/canBindList?";
    public static final String SUBSET_SETSCENE = "subset/scene/setScene?";
    /**
     * Clears the bindings in the "subset/scene/" group; SUBSET_SETSCENE sets them.
     */
    public static final String SCENE_CLEARBIND = "subset/scene/clearBind?";
    /**
     * The "DEIVCE" spelling appears only in the constant name; the path itself begins
     * "device/devicemodel/".
     */
    public static final String DEIVCE_DEVICEMODEL_CATEGORY_LIST = "device/devicemodel/category/list?";
    public static final String SUBSET_BINDAIDEVICE = "subset/bindAiDevice?";
    //子设备型号列表
    public static final String DEIVCE_DEVICEMODEL_SUBSET_LIST = "device/model/subset/list?";
    /**
     * Begins a run of single-segment "subset/" actions: test, search, study, control, getDetail
     * and info.
     */
    public static final String SUBSET_TEST = "subset/test?";
    public static final String SUBSET_SEARCH = "subset/search?";
    public static final String SUBSET_STUDY = "subset/study?";
    public static final String SUBSET_CONTROL = "subset/control?";
    public static final String SUBSET_GETDETAIL = "subset/getDetail?";
    public static final String SUBSET_INFO = "subset/info?";

    /**
     * Scene-mode system list under "scene/scenemode/".
     */
    public static final String SCENE_SCENEMODE_SYSLIST = "scene/scenemode/syslist?";

    /**
     * One of two "expose/" paths, along with GET_TOKEN.
     */
    public static final String GET_TELAREA_CODES = "expose/getTelAreaCodes?";
    public static final String ACTUATOR_INFO = "actuator/info?";
    public static final String SUBSETMODE_SAVE = "subsetmode/save?";
    public static final String SUBSETMODE_LIST = "subsetmode/list?";
    public static final String ADD_BIND_DEVICES = "online/addBindDevices?";
    public static final String ADDRESS_TYPE_LIST = "house/addresstype/list?";
    /**
     * The path is "expose/getTokenAndVers", which covers more than the constant name says.
     */
    public static final String GET_TOKEN = "expose/getTokenAndVers?";
    public static final String TIMEMANAGER_UPDATEDEVICETIME = "timeManager/updateDeviceTime?";
    public static final String TIMEMANAGER_UPDATEDEVICEONCETIME = "timeManager/updateDeviceOnceTime?";
    /**
     * Holds the same string as UPDATE_MODEL_TIME, so both names resolve to one endpoint.
     */
    public static final String TIMEMANAGER_UPDATESCENETIME = "timeManager/updateSceneTime?";
    /**
     * List path for "timeManager/", next to its device, device-once and scene update paths.
     */
    public static final String TIMEMANAGER_LIST = "timeManager/list?";
    public static final String SET_DEFAULT_HOUSE = "house/setDefaultHouse?";
    public static final String DEL_SHARER_HOUSE = "house/delSharerHouse?";
    public static final String QUERY_FAMILY_INFO = "house/queryFamilyInfo?";
    public static final String EXEC_SEND = "exec/send?";
    /**
     * Maps to a paged path, "device/log/page", even though the name says list.
     */
    public static final String GET_DEVICE_LOG_LIST = "device/log/page?";
    /**
     * Path "house/userHouse/list", one level deeper than the other "house/" paths.
     */
    public static final String QUERY_HOUSES = "house/userHouse/list?";
    public static final String DEL_HOUSE = "house/delHouse?";
    public static final String HOUSE_TYPE_LIST = "house/housetype/list?";
    public static final String SHARE_HOUSE = "house/shareHouse?";
    public static final String QUERY_HOUSE_MEMBER = "house/queryHouseMember?";
    public static final String QUERY_HOUSE_INFO = "house/queryHouseInfo?";
    public static final String HOUSE_TRANSFER = "house/transfer?";
    public static final String HOUSE_ADDHOUSE = "house/addHouse?";
    public static final String MOVE_DEVICE = "house/moveDevice?";
    /**
     * Relative form of a house-picture upload; UPLOAD_HOUSE_PIC is absolute, fixed at class load,
     * and uses a different "ysz/v1/house/" path.
     */
    public static final String UPLOAD_HOUSE_PIC_LOCAL = "house/uploadHousePic?";
    public static final String GET_DEVICEVOICE_CHATLIST = "log/getDeviceVoiceChatList?";
    /**
     * HTTP match path under "infrared/yky/", separate from KEY_MATCH under "infrared/cmd/".
     */
    public static final String KEY_MATCH_HTTP = "infrared/yky/keyMatch?";
    public static final String SAFETY_SETREMINDS = "subset/safety/setReminds?";
    public static final String SAFETY_SETINTERVAL = "subset/safety/setInterval?";
    public static final String INFRARED_KEYSTUDY = "subset/infrared/keyStudy?";
    public static final String UPDAT_PLUG_STUDYFLAG = "plug/updateStudyFlag?";
    /**
     * Begins the "userSms/" group of package list, user info, order creation and notify manager.
     */
    public static final String GET_SMSPACKAGE_LIST = "userSms/getSmsPackageList?";
    public static final String GET_USERSMS_INFO = "userSms/getUserSmsInfo?";
    public static final String USERSMS_CREATEORDER = "userSms/createOrder?";
    public static final String THIRDDEVICE_GOPAYACCESSPOINT = "thirdDevice/goPayAccessPoint?";
    /**
     * One of two "pay/" paths, with APP_PAY.
     */
    public static final String NEEDUPGRADE_TOONLINE_DEVICES = "pay/needUpgradeToOnlineDevices?";
    public static final String USERSMS_SAFETYSMSNOTIFYMANAGER = "userSms/safetySmsNotifyManager?";
    public static final String APP_PAY = "pay/appPay?";
    /**
     * Upgrade path; DEVICE_CANUPGRADE and DEVICE_QUERYUPGRADETASK share "device/aiDevice/".
     */
    public static final String DEVICE_UPGRADE = "device/aiDevice/upgrade?";
    /**
     * Path ends "queryOtaTask", not the "queryUpgradeTask" the name suggests.
     */
    public static final String DEVICE_QUERYUPGRADETASK = "device/aiDevice/queryOtaTask?";
    public static final String THEME_GET_CODE = "theme/get?";
    public static final String DEVICE_CANUPGRADE = "device/aiDevice/canUpgrade?";
    public static final String DEIVCE_AIDEVICE_LIST = "device/aiDevice/list?";
    public static final String AIDEVICE_CHILDLOCKSWITCH = "device/aiDevice/childLockSwitch?";
    public static final String AIDEVICE_RESET = "device/aiDevice/reset?";
    /**
     * Sits under "aiDevice/config/", a different root from the "device/aiDevice/" paths around it.
     */
    public static final String AIDEVICE_SETNODISTURB = "aiDevice/config/setNoDisturb?";
    public static final String IGNORE_FREQUENTOFFLINE = "device/aiDevice/ignoreFrequentOffline?";
    /**
     * Start of the "office/" group: area, area staff, staff, join and company paths.
     */
    public static final String OFFICE_AREA_LIST = "office/area/list?";
    public static final String OFFICE_AREA_ADD = "office/area/add?";
    public static final String OFFICE_AREA_UPDATE = "office/area/update?";
    public static final String OFFICE_AREA_DELETE = "office/area/delete?";
    public static final String OFFICE_AREA_STAFF_LIST = "office/area/staff/list?";
    public static final String OFFICE_AREA_STAFF_DELETE = "office/area/staff/delete?";
    public static final String OFFICE_STAFF_LIST = "office/staff/list?";
    public static final String OFFICE_STAFF_ADD = "office/staff/add?";
    public static final String OFFICE_STAFF_DELETE = "office/staff/delete?";
    /**
     * First of six "office/join/" paths: list, my, apply, audit, invite and accept.
     */
    public static final String OFFICE_JOIN_LIST = "office/join/list?";
    public static final String OFFICE_JOIN_MY = "office/join/my?";
    public static final String OFFICE_JOIN_APPLY = "office/join/apply?";
    public static final String OFFICE_JOIN_AUDIT = "office/join/audit?";
    public static final String OFFICE_JOIN_INVITE = "office/join/invite?";
    public static final String OFFICE_JOIN_ACCEPT = "office/join/accept?";
    /**
     * Three "device/aiDevice/" switches follow: changeVolume, volumeSwitch and nightLightSwitch.
     */
    public static final String VOLUME_CONTROL = "device/aiDevice/changeVolume?";
    public static final String VOLUME_SWITCH = "device/aiDevice/volumeSwitch?";
    public static final String NIGHT_LIGHT = "device/aiDevice/nightLightSwitch?";
    /**
     * "office/company/" paths; COMPANY_ADD appears further down in the same group.
     */
    public static final String COMPANY_LIST = "office/company/list?";
    public static final String COMPANY_INFO = "office/company/info?";
    public static final String SUBSET_OPENINIT_SET = "subset/openInit/set?";
    public static final String SUBSET_SCENEMODETRIGGER_SET = "subset/sceneModeTrigger/set?";
    public static final String SUBSET_GETCONTROLKEYS = "subset/getControlKeys?";
    public static final String SYSMSG_CLEAR = "sysmsg/clear?";
    public static final String GET_USER_MSGS = "sysMsg/getUserMsgs?";
    public static final String GET_SYS_MESSAGE = "sysMsg/getSysList?";
    public static final String COMPANY_ADD = "office/company/add?";
    /**
     * Uses the "msg/" root, which is neither "sysMsg/" nor "chat/message/".
     */
    public static final String MSG_CLEARUNREAD = "msg/clearUnread?";
    public static final String SUBSET_SETDEVICEALIAS = "subset/setDeviceAlias?";
    //设置语音开关
    public static final String SUBSET_SETVOICE = "subset/setVoice?";
    /**
     * One of several "online/" paths, along with HAS_BIND_DEVICE, RELIEVE_BIND_DEVICES and
     * ADD_BIND_DEVICES.
     */
    public static final String GET_ONLINE_DEVICELIST = "online/getOnlineDeviceList?";
    public static final String SUBSET_ONLINE = "subset/online?";
    public static final String HAS_BIND_DEVICE = "online/hasBindDevice?";
    public static final String RELIEVE_BIND_DEVICES = "online/relieveBindDevices?";
    /**
     * Door-lock paths under "subset/doorLock/", parallel to GET_DEVICE_SNAPKEY and
     * FIND_DOORLOCK_RECORDS under "thirdDevice/".
     */
    public static final String GET_DOORLOCK_SNAPKEY = "subset/doorLock/getDeviceSnapKey?";
    public static final String SUBSET_DOORLOCK_RECORDS = "subset/doorLock/findDoorLockRecords?";
    public static final String APPLIANCE_MANAGE_LIST = "appliance/manage/list?";
    public static final String SUBSET_EXTEND = "subset/extend?";
    public static final String SUBSET_DELETE = "subset/delete?";
    /**
     * Monthly form of SUBSET_ELECTRICQUANTITY; both sit under "subset/plug/".
     */
    public static final String SUBSET_ELECTRICQUANTITYBYMONTH = "subset/plug/electricQuantityByMonth?";
    public static final String SUBSET_ELECTRICQUANTITY = "subset/plug/electricQuantity?";
    /**
     * Three "subset/wifi/" paths follow: upgradeInfo, confirmUpgrade and resetFactory.
     */
    public static final String SUBSET_WIFI_UPGRADEINFO = "subset/wifi/upgradeInfo?";
    public static final String SUBSET_WIFI_CONFIRMUPGRADE = "subset/wifi/confirmUpgrade?";
    public static final String SUBSET_WIFI_RESETFACTORY = "subset/wifi/resetFactory?";

    /**
     * The path is nested three levels deep, under "hotel/manager/info/".
     */
    public static final String HOTEL_UPDATEROOMS = "hotel/manager/info/updateRooms?";
    public static final String QUERY_DEVICE_LASTINFO = "subset/getLastStatus?";
    /**
     * The three "chat/" paths cover a message list, message send and user info.
     */
    public static final String PHONE_MESSAGE_LIST = "chat/message/list?";
    public static final String PHONE_MESSAGE_SEND = "chat/message/send?";
    public static final String PHONE_USER_INFO = "chat/user/info?";
    /**
     * Three "sysMsg/" paths handle fetching and deleting single items and truncating the list.
     */
    public static final String GET_SINGLE_SYSMESSAGE_BYID = "sysMsg/selectSysMsgById?";
    public static final String DEL_SYSINITMSG_BYID = "sysMsg/delSysInitmsgById?";
    public static final String TRUNCATE_LISTINFO = "sysMsg/truncateListInfo?";
    /**
     * Start of the "tvchannel/" group; TVCHANNEL_ACTION_EXEC goes one level deeper, under
     * "action/".
     */
    public static final String TVCHANNEL_ADD = "tvchannel/add?";
    public static final String TVCHANNEL_LIST = "tvchannel/list?";
    //系统电视频道列表
    public static final String TVCHANNEL_SYSLIST = "tvchannel/syslist?";
    public static final String TVCHANNEL_DEL = "tvchannel/del?";
    public static final String TVCHANNEL_BIND = "tvchannel/bind?";
    public static final String TVCHANNEL_SORT = "tvchannel/sort?";
    public static final String TVCHANNEL_ACTION_EXEC = "tvchannel/action/exec?";
    /**
     * Three light paths under "subset/light/ybl/": add, search and control.
     */
    public static final String YBL_ADD = "subset/light/ybl/add?";
    public static final String YBL_SEARCH = "subset/light/ybl/search?";
    /**
     * The last relative path before the media type; it follows the same "?"-terminated form.
     */
    public static final String YBL_CONTROL = "subset/light/ybl/control?";
    //网络请求类型
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    //取消账号绑定
    public static final String WX_CANCLE_BINDING = "login/cancleBinding?";
}
