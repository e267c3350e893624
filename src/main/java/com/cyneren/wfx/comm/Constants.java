package com.cyneren.wfx.comm;

import com.shopex.comm.PreferenceUtil;

import java.text.SimpleDateFormat;

public class Constants {

    /**
     * AUTO_LOGIN and IS_LOGIN are key names only; the values stored under them are handled
     * elsewhere.
     */
    public static final String AUTO_LOGIN = "auto_login";
    public static final String IS_LOGIN = "is_login";

    public static final String KEY_TRADE_ID = "trade_id";

    // 客户订单创建来源于分享
    public static final String CUSTOMER_ORDER_CREATE_TYPE = "share";

    // 客户订单创建B类itemType
    public static final String CUSTOMER_ORDER_CREATE_INFO = "b4c";

    /**
     * These strings are names of native methods or events exchanged with web pages, so they must
     * match the page side exactly.
     */
    public static final String VSHOP_OPEN = "nativeMethod_vShopOpen";
    public static final String NATIVE_POP_VIEW = "native_PopViewController";
    public static final String POP_VIEWCONTROLLER = "popViewController";
    public static final String NATIVE_UPLOAD_PAY_TOKEN_FINISH = "native_UploadPayTokenFinish";

    public static final String TAG_IS_REFRESH_POST = "isrefreshpost";
    /**
     * Fixed host used as the default request domain.
     */
    public static final String DEFAULT_REQUEST_DOMAN = "openapi.shop.example";

    //各种图片名称 地址等统一路径地址

    public static final String GLOBAL_NINE_FILE_PATH = "/wdwd/nine/picture";
    /**
     * Relative folder paths for nine-grid and temporary pictures; they carry no storage root of
     * their own.
     */
    public static final String GLOBAL_SAVE_FILE_PATH = "/wdwd/tmp/picture";

    /**
     * A single shared formatter with year-month-day, 24-hour hour and minute, and no seconds.
     * SimpleDateFormat keeps mutable state, so callers on different threads must not use it at the
     * same time. The field is not final and can be replaced.
     */
    public static SimpleDateFormat sSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final String KEY_PT_PRODUCT_ID = "pt_product_id";
    public static final String KEY_TMP_PRODUCT_ID ="key_tmp_product_id";
    public static final String KEY_TEAM_GROUP_ID ="key_team_group_id";
    public static final String FROM_NOTIFICATION="fromNotification";

    public static final String KEY_IS_FROM_SHOPCART = "isFromShopcart";
    public static final String KEY_CREATE_TEAM="create_team";
    public static final String CANEDIT="can_edit";
    public static final String KEY_REFRESH_TEAM_LIST = "refresh_team_list";
    public static final String KEY_SHORT_URL="key_SHORT_URL";
    /**
     * Not final, unlike most keys here: it can be reassigned at runtime and cannot serve as a
     * switch case label.
     */
    public static String KEY_TYPE_TYPE = "KEY_TYPE_TYPE";

    public static final String KEY_SCREEN_SHOT = "key_screen_shot";

    public static final String ISPT="isPT";//判断分享商品拼团
    public static final String KEY_SHARE_URL = "key_share_url";

    //web 内部链接变量：商家id,商品id
    public static final String KEY_SUPPLIER_ID = "key_supplier_id";
    public static final String KEY_REQUIRE_POSITION="requite_position";

    public static final String KEY_TEAM_AVATAR="teamavatar";
    public static final String KEY_URL = "KEY_URL";

    public static final String KEY_PRODUCT_SELECT = "key_ProductSelectJsData";
    public static final String KEY_SHOP_PRODUCT_SELECT="key_shop_ProductSelectJsData";

    /**
     * Also non-final. Its value "b_product_id" differs from KEY_SHOP_PRODUCT's "key_b_product_id",
     * so writer and reader must use the same constant.
     */
    public static String Intent_KEY_B_PRODUCT_ID = "b_product_id";

    public static final String KEY_SHOP_PRODUCT="key_b_product_id";

    /**
     * Non-final as well; its value matches the plain "order_id" parameter name rather than the
     * key_ prefix style.
     */
    public static String ORDER_ID = "order_id";

    public static final String KEY_IS_ADMIN = "key_is_admin";


    public static final String KEY_SENDER_USER_ID="key_sender_user_id";

    public static final String TEAM_CREATE_FINISH = "teamCreateFinish";

    public static final String KEY_PRESTORE_ID = "prestore_id";

    public static final String KEY_IMAGE_PATH="key_image_path";

    public static final String KEY_SELECTED_SKU_ID = "KEY_SELECTED_SKU_ID";
    public static final String IS_FROM_BATCH="isFromBatch";//判断fragment取值变量
    public static final int PARAM_MAX_HEIGHT_WIDTH = 150;
    public static final String KEY_IS_PULL_TO_REFRESH="ispullTorefresh";
    public static final String KEY_INVOICE_RECEIVER = "key_invoice_receiver";
    public static final String KEY_INVOICE_DETAIL = "key_invoice_detail";

    public static final String AGREE_ID_TAG = "agreeid";
    public static final String IS_INVITE = "isfrommsg";
    /**
     * Same text as the supplier_id parameter that BaseHttpCallBack adds to each request off the YL
     * platform.
     */
    public static final String SUPPLIER_ID_TAG = "supplier_id";

    /**
     * ORDER_TYPE_DAI and ORDER_TYPE_CAI are string tags. ORDER_TYPE_PURCHASE and
     * ORDER_TYPE_CUSTOMER further down encode order type as the integers 1 and 2.
     */
    public static final String ORDER_TYPE_DAI = "dai";
    public static final String ORDER_TYPE_CAI = "cai";

    public static final String IS_FROM_MANAGER_TAG = "isfromManager";
    public static final String EXTRA_BOOK_INDEX = "wdwd.extra.book.index";
    public static final String EXTRA_BOOK_INDEX_COUNTS = "wdwd.extra.book.counts";
    public static final String INTENT_KEY_CHAT_OPEN = "chat_open";
    public static final String MY_SHOP_DATA_BEAN = "MyShopDataBean";
    public static final String INTENT_KEY_ADDRESS_MANAGER = "key_address_manager";
    public static final String SHOP_INFO_BEAN = "shop_info_bean";
    public static final String KEY_SHOP_ID = "key_shop_id";
    /**
     * Request code for a contact pick; it only needs to differ from other codes used by the same
     * Activity.
     */
    public static final int REQUEST_CONTACT = 2060;
    public static final String RMB_UNIT = "￥";

    public static final String KEY_SHARE_INFO = "key_share_info";

    public static final String KEY_BOTTOM_BUTTON = "key_bottom_button";

    public static final String DEFAULT_SPECIFICATION = "默认";

    public static final String KEY_PRODUCT_ID = "key_product_id";

    /**
     * The three chat notification codes are consecutive (10021 to 10023) and lie outside the
     * 1000-range codes elsewhere in this class.
     */
    public static final int CHAT_IM_CONNECTION_ERR = 10021;//个人通知消息： IM 连接错误
    public static final int CHAT_UPDATE_TEAM_MEMBER = 10022;//个人通知消息： 群成员更新 或 群组状态更新
    public static final int CHAT_RECEIVED_MSG = 10023;//个人通知消息： 收到新消息

    public static final String PRODUCT_MODE = "product_mode";

    /**
     * A final inner class used only as a namespace, reached as Constants.MARKETING_ACTIVITY.X. Its
     * TRADE_ID has the same value as KEY_TRADE_ID.
     */
    public final class MARKETING_ACTIVITY {
        public static final String TRADE_ID = "trade_id";

        public static final String FORWARD_SUCCESS = "forward_success";//转发成功
        public static final String AWAKEN = "awaken";
        public static final String ON_PAGE = "page";
        public static final String MAIN = "main";
        public static final String DEAL = "deal";
    }

    /********************获取到通知消息以及未读消息请求标识 BEGIN*****************************/
    public static final int CONVERSATION_CACHE_GROUP = 1001;//缓存群组的通知消息
    /**
     * The cache codes 1001 to 1007 are unique within this group, but several reappear below with
     * other meanings.
     */
    public static final int CONVERSATION_CACHE_FRIENDS = 1003;//缓存好友聊天的通知消息
    public static final int ENTER_APP_CACHE_FRIENDS = 1002;//启动应用开始n个friends的信息
    public static final int ENTER_APP_CACHE_GROUPS = 1004;//启动应用开始n个groups的信息
    public static final int  CONTACTS_CACHE_FRIENDS = 1005;//缓存好友信息
    public static final int  CONTACTS_CACHE_GROUP = 1006;//缓存团队信息
    public static final int  CACHE_GROUP_BACKGROUND = 1007;//缓存群背景图
    /**
     * The four OA_system_ values are fixed identifiers compared as exact strings, so changing them
     * breaks matching.
     */
    public static final String CONSTANT_TRANSACTION_MESSAGE = "OA_system_MHAA";
    public static final String CONSTANT_INTERACTION_MESSAGE = "OA_system_XPTV";
    public static final String CONSTANT_LOGISTICS_MESSAGE = "OA_system_18YDG";
    public static final String CONSTANT_SYS_NOTICE_MESSAGE = "OA_system_B8QP";
    public static final String CONSTANT_SERVER_MESSAGE="constant_server_message";//服务通知消息
    public static final String CONSTANT_NEW_FRIENDS_MESSAGE="constant_new_friend_message";//新的好友通知
    /********************获取到通知消息以及未读消息请求标识 END*****************************/


    /*****************APP生命周期管理 BEGIN*******************************/
    public static final String BACKGROUND_REQUEST_OFFICIAL_ACCOUNT = "background_request_official_account";
    /**
     * Each background task key is the lower-case form of its constant name, which keeps the keys
     * distinct from one another.
     */
    public static final String BACKGROUND_REQUEST_HOME_INFO = "background_request_home_info";
    public static final String BACKGROUND_REQUEST_CONVERSATION_STATUS = "background_request_conversation_status";
    public static final String BACKGROUND_UPDATE_CONVERSATION_STATUS = "background_update_conversation_status";
    public static final String BACKGROUND_SERVICE_UPDATE_ZONE = "background_service_update_zone";
    public static final String BACKGROUND_SERVICE_SMART_SWITCH_SERVICE = "background_service_smart_switch_service";
    public static final String BACKGROUND_SERVICE_PARSE_DOMAIN = "background_service_parse_domain";
    public static final String BACKGROUND_GET_SERVER_TIME = "background_get_server_time";
    public static final String BACKGROUND_REFRESH_TOKEN = "background_refresh_token";
    public static final String BACKGROUND_CACHE_PEOPLE_INFO = "background_cache_people_info";
    public static final String BACKGROUND_CACHE_GROUP_INFO = "background_cache_group_info";
    public static final String BACKGROUND_UPDATE_CUSTOMER = "background_update_customer";
    public static final String BACKGROUND_REQUEST_TEAM_MEMBER="background_request_team_member";//获取群成员
    /*****************APP生命周期管理 END*******************************/

    //发现页默认地址
    public static String FIND_DEFAULT_URL = "";

    public static String getTeamAchievementUrl(String teamId) {
        return "https://" + PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/teamsales/index/id/" + teamId;
    }

    public static String getTeamIncomeUrl(String teamId) {
        return "https://" + PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/teams/income_list/id/" + teamId;
    }

    public static String getCreateTeamUrl() {
        return "https://" + PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/teams/create";
    }

    public static String getFindDefaultUrl() {
        // Side effect: each call overwrites the static field with the stored find URL before
        // returning it.
        FIND_DEFAULT_URL = PreferenceUtil.getInstance().getFindURL();
        return FIND_DEFAULT_URL;
    }

    public static String getAboutEnterpriseUrl(){
        // The stored supplier id goes straight into the query string without URL encoding.
        return "https://" + PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/supplier/about?supplier_id=" + PreferenceUtil.getInstance().getSupplierId();
    }


    //团队背景
    public static final String TEAM_BACKGROUND = "team_background";
    public static final String KEY_TEAM_BACKGROUND = "key_team_background";
    public static final String INTENT_KEY_NOTICE_CONTENT = "key_notice_content";
    public static final String INTENT_KEY_TEAM_DEC = "team_dec";
    public static final String INTENT_KEY_TEAM_NAME = "team_name";
    public static final String TEAMLIST="teamlist";
    public static final String REMOVE_TEAMMEMBER="removeTeamMember";
    public static final String SET_TEAMMANAGER="setTeamManager";
    public static final String REQUEST_MEMBER_STATUS_SUCCESS="success";
    /**
     * POST_DELETED reuses 1000, the same value as REQUEST_CODE_CANCEL_SHARE and
     * CHAT_ACTIVITY_CACHE_GROUP, so it must be read in its own context.
     */
    public static final int POST_DELETED=1000;//发布删除

    //消息发送状态
    public static final int SENT_MESSAGE_STATUS_SUCCESS = 1003;
    /**
     * Send results use 1003 and 1004, which overlap with the conversation cache codes above.
     */
    public static final int SENT_MESSAGE_STATUS_FAIL = 1004;

    //文件操作回调的状态
    //上传回调
    public static final int FILE_ACTION_UPLOAD_SUCCESS = 1008;
    //下载回调
    public static final int FILE_ACTION_DOWNLOAD_SUCCESS = 1009;
    //下载失败回调
    public static final int FILE_ACTION_DOWNLOAD_FAILED = 1010;
    public static final int FILE_ACTION_NONE = 1011;

    public static final int FILE_ACTION_UPLOAD_INPROGRESS = 1012;

    public static final int FILE_ACTION_DOWNLOAD_INPROGRESS = 1013;

    public static final int FILE_ACTION_UPLOAD_FAILED = 1014;


    public static final int KEY_VERIFY_ACTIVITY = 100;

    /**
     * The view modes 0, 1 and 2 differ from each other and select which edit screen variant is
     * shown.
     */
    public static final int VIEW_EDIT_ADDRESS=0;

    public static final int VIEW_ADD_INVOICE_RECEIVER = 2;

    public static final int VIEW_ADD_CUSTOMER = 1;


    public static final int REQUEST_INVOICE = 1003;

    /**
     * END_APP and START_HOME_ACTIVITY use the small values 2 and 1, separate from the request
     * codes.
     */
    public static final int END_APP=2;

    public static final int START_HOME_ACTIVITY = 1;

    public static final int EDIT_PASSPORT_ADDRESS = 1002;
    public static final int EDIT_CUSTOMER_ADDRESS = 1003;

    /**
     * Same spelling as the standard HTTP Authorization header name.
     */
    public static final String KEY_AUTHORIZATION="Authorization";

    //聊天详情界面，增加好友时传递的key
    public static final String KEY_ALLOW_TYPE = "key_allow_type";
    public static final String KEY_TEAM_TYPE = "team_type";

    public static final String REMINDER = "reminder";

    //webview 往函数中传值
    public static final String KEY_SHOP_IS_EDIT = "key_shop_is_edit";
    public static final String KEY_SHOP_PRICE = "key_shop_product";

    //推荐扫码支付的任意 微信 或者 支付宝
    public static final String WEIXINQRCODE = "weixin_qrcode";
    public static final String PAY_RESULT = "pay_result";

    //任意门表示的 uii码
    public static final String PARAM_PATH = "path";

    public static final String PARAM_UII = "UII";

    public static final String KEY_POST = "key_post";

    public static final String KEY_TEAM_ID = "key_team_id";

    public static final String KEY_PRODUCT= "key_product";
    public static final String KEY_PRODUCT_CATEGORY = "product_category";
    public static final String PRODUCT_CATEGORY_LIST = "product_category_list";
    public static final String KEY_MY_ORDER_INDEX = "key_myorder_index";

    public static final String KEY_TEAM_NAME = "key_team_name";
    public static final String KEY_TEAM_MEMBER_IDS = "key_team_member_ids";
    public static final String KEY_MY_LEVEL = "key_my_level";

    public static final String KEY_IS_LOAD_CACHE="key_is_loadcache";
    public static final String KEY_NOTIFICATON_STATUS = "key_notification_status";

    public static final String KEY_IS_SHOW_TITLE_BAR="isShowTitleBar";

    /**
     * Notification id used as is; it only has to differ from other notification ids the app posts.
     */
    public static final int NOTIFYCATION_ID=-2000;

    public static final String MCH_ID = "";

    public static final String KEY_CHOOSE_ADDRESS = "key_choose_address";

    public static final String KEY_SEARCH_TYPE = "search_type";

    public static final String KEY_IS_NEED_SEARCH = "key_is_need_search";

    /**
     * 订单来源标识。
     */
    public static final String ORDER_SOURCE = "android_ylwfx";
    public static final int ORDER_TYPE_PURCHASE = 1;    //代采
    public static final int ORDER_TYPE_CUSTOMER = 2;    //代发

    public static final String SEARCH_KEY = "search_key";

    public static final String KEY_SOURCE_ID = "key_sourceid";
    public static final String SOURCE_ID = "sourceId";
    //聊天中相关边界值
    public static final int MESSAGE_ATTACH_TYPE_AUDIO = 1005;
    public static final int MESSAGE_ATTACH_TYPE_VIDEO = 1006;
    public static final int MESSAGE_ATTACH_TYPE_PIC = 1007;
    public static final int MESSAGE_ATTACH_TYPE_EXCEPTION = 1008;
    public static final int MESSAGE_CONVERSATION_TYPE_SYS = 1015;    //系统通知消息
    public static final int MESSAGE_CONVERSATION_TYPE_NOTICE = 1016;    //通知消息

    public static final String KEY_SENDER = "key_sender";

    public static final String KEY_TARGET_ID = "key_target_id";
    public static final String KEY_CONVERSATION_TYPE = "key_conversation_type";

    public static final String QINIU_UPLOAD_TYPE_MEDIA = "media";

    /**
     * 20 * 1024 * 1024 = 20971520 bytes. The product is computed in int, which it fits, and then
     * widened to long.
     */
    public static final long MEDIA_MAX_SIZE = 20 * 1024 * 1024;   //最大允许发送的文件大小，超过将告警且不发送(默认20M）

    public static final long MEDIA_MAX_DURATION = 60;  //最大允许发送的语音时长，超过将停止录制且截断（默认60s）

    public static final String INTENT_KEY_IS_PURCHASE = "key_is_purchase";
    /**
     * Has the same string value as INTENT_KEY_IS_PURCHASE, so an intent cannot carry both extras
     * separately.
     */
    public static final String INTENT_KEY_ANNOUNCEMENT= "key_is_purchase";
    public static final String INTENT_KEY_BSELECT = "product_b_select";
    public static final String INTENT_KEY_PSELECT = "key_pselect";
    public static final int CHAT_MULITI_SELECT_CODE = 1016;
    public static final String BROAD_REFRESH_POSTS="tagrefreshposts";
    public static final String BROAD_REFRESH_TEAM_HOST="tagrefreshteamhost";

    public static final int DEFAULT_ADDRESS_TAG=1;
    public static final int SAVE_ZONE_PROCESS=3;

    public static final int SHARE_SMALL_PIC_WIDTH=200;

    //catch 错误时候的默认值
    public static final int ERROR_INDEX=-1;

    // 添加成员或者地址
    public static final int ADD_MEMBER_OR_ADDRESS=1002;
    public static final String KEY_ADD_MEMBER="key_add_member";

    public static final String KEY_ACHIEVEMENT_BEAN="key_achievement_bean";
    public  static final int ADDRESS_LIST_MINE=1001;

    //动作传递
    public static final String ACTION_TYPE="action_type";

    public static final String ACTION_PARAMETER="action_params";

    //语音录制结果
    public static final int AUDIO_RECORDING_SUCCESS=1000;
    /**
     * AUDIO_RECORDING_SUCCESS and AUDIO_RECORDING_FAIL only need to differ from each other. They
     * reuse 1000 and 1001 from other groups.
     */
    public static final int AUDIO_RECORDING_FAIL=1001;

    public static final String EXTRA_MEMBER_BEAN="extra_member_bean";

    public  static final String ORDER_REFUNDAPPLY_SUCCESS ="orderRefundApplySuccess";

    public static final int KEY_REQUEST_COUPON = 100;

    public  static final int REQUEST_CODE_FORWARD_PRODUCT = 2016;

    public static final int REQUEST_CODE_CANCEL_SHARE = 1000;       // 取消分享

    public static final int REQUEST_CODE_SEND_TEAM_BRODCAST = 45;

    public static final int CHAT_ACTIVITY_CACHE_GROUP=1000;//说明是通知聊天消息列表

    /**
     * OA获取是否接收通知的状态
     */
    public  static final  int GET_NOTIFY_STATUS_IN_CHAT=1001;

    /**
     * OA修改是否接收通知的状态
     */
    public  static final  int UPDATE_NOTIFY_STATUS_IN_CHAT=1002;

    public static final String KEY_IDENTIFY_ID = "key_identify_id";

    public static final String KEY_PHOTO_FILE_LIST = "FILE_LIST";

    public static final String KEY_PICTURES = "key_pictures";

    public static final String KEY_QUANTITY = "key_quantity";
}
