/*
 * Turns requests from pages shown in a WebView into native actions. startProcessJS takes a JS
 * function name and a JSON payload. It parses the payload once with fastjson into JSDataBean, then
 * calls the IWebViewProcess callback, one of the optional listeners, or processInnerUrl.
 * processInnerUrl is the shared URL router: ylwfx and service: URLs are matched by keyword to a
 * callback, two supplier paths and oauth URLs get their own callbacks, and the callback's
 * onOtherUrl decides the rest. Static helpers build javascript: bridge URLs and fill {PLACEHOLDER}
 * tokens from stored preferences or a given id.
 */
package com.cyneren.wfx.module.view.widget.WebViewProcess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.share.ShareInfo;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 用来处理JS请求的原生操作
 */
public class WebViewProcessHelper {


    //***************************************其他页面跳转***************************************//

    public static final String YLWFX = "ylwfx";
    /**
     * Keywords that processInnerUrl looks for in the text left after "ylwfx:" is removed. Because
     * most are tested with startsWith or contains in a fixed order, a keyword that begins another
     * one must be tested after it. For example, "team" comes after "teamgoodsmanager", and
     * "shopsetting" comes after "shopsetting_mmzl".
     */
    public static final String TRANSMIT = "transmit";
    public static final String TAKEORDER = "takeorder";
    public static final String GOODS = "goods";
    public static final String SUPPLIER = "supplier";
    public static final String POSTS = "posts";
    public static final String TEAM_LIST = "teamlist";
    public static final String TEAMINDEX = "teamindex";
    public static final String TEAMINFO = "teaminfo";
    public static final String TEAMMEMBER_INFO = "teammemberinfo";
    public static final String TEAM = "team";
    public static final String AGENTSUPPLY = "agentsupply";
    public static final String REPORT = "report";
    public static final String PRESONINFO = "personinfo";
    public static final String MEMBER = "member";
    public static final String MEMBER_SOURCE_TEAM = "team";
    public static final String MEMBER_SOURCE_TOPICINDEX = "topicindex";
    public static final String MEMBER_SOURCE_TOPICINFO = "topicinfo";
    public static final String SENDTOPIC = "sendtopic";
    public static final String ORDER_INFO = "orderinfo";
    public static final String CUSTOMERINFO = "customerinfo";
    public static final String CHAT = "chat";
    public static final String SHOPCART = "shopcart";
    public static final String DISCOVER = "discover";
    public static final String ALLGOODS = "allgoods";
    public static final String ORDER_LIST = "orderlist";
    public static final String MY_CAPITAL = "mycapital";
    public static final String CUSTOMER_LIST = "customerlist";
    public static final String REPOSITORY = "repository";
    public static final String RECENTSALE = "recentsale";
    public static final String GLOBAL_SEARCH = "globalsearch";
    public static final String ADD_PEOPLE = "addpeople";
    public static final String SHOP_MANAGE = "fxshopindex";
    public static final String MY_SHOP = "myshopindex";
    public static final String MAIN_INDEX = "mainindex";
    public static final String APP_STORE = "appstore";
    public static final String POSTS_SHARE = "sharePosts";
    public static final String SAVE_PICTURES = "savePictures";
    public static final String TEAM_GOODS_MANAGER = "teamgoodsmanager";
    public static final String GOODSMANAGER_MMZL = "goodsmanager_mmzl"; //企业版商品管理页面
    public static final String FXEDIT_PRODUCT = "fxeditproduct";
    public static final String PUBLISH_PRODUCT = "fxpublishproduct";
    public static final String LINK = "link";
    public static final String ACHIEVEMENT_INFO = "achieveinfo";
    public static final String GROUP_COMBINATION = "pintuanindex"; //拼团列表
    public static final String GROUP_COMBINATION_CREATE = "createpintuan"; //创建拼团商品
    public static final String ADDRESS_SELECT_VIEW = "addressSelectView"; //省市区地址选择
    public static final String PAY_VIEW = "payview"; //支付
    public static final String CREATE_ORDER = "createorder"; //前往订单界面
    public static final String QIYU_CHAT = "qiyuchat";
    public static final String MSGLIST = "msglist";
    public static final String SHOP_SETTING = "shopsetting";
    public static final String ENTERPRISE_SHOP_SETTING = "shopsetting_mmzl";    //企业版店铺设置
    public static final String TELPHONE = "telphone";
    public static final String QQ = "qq";
    public static final String PASTE = "paste";
    public static final String DEL_PASTE = "deletepaste";
    public static final String BACK_NEAR_PAGE = "backnearpage";
    public static final String RECENT_SALE_SEARCH = "recentSaleSearch";//销售统计搜索
    public static final String CALLTELPHONE = "calltelephone"; //拨打指定电话
    public static final String LAUNCHMINIPROGRAM = "launchminiprogram";

    //***************************************其他页面跳转***************************************//

    public static final String WEB_VIEW = "webView";
    /**
     * Matched with startsWith in the ylwfx branch. A plain "webView" contains test runs just
     * before it; that test is case-sensitive, so it does not catch "newWebViewPage".
     */
    public static final String NEW_WEB_VIEW_PAGE = "newWebViewPage";

    /**
     * JS function names that startProcessJS switches on. Some of them hand the raw JSON string on
     * to the callback, and others use the parsed bean.
     */
    public static final String PRELOAD_REQUEST = "preloadRequest";
    public static final String REQUEST_API = "requestApi";
    public static final String SHOW_PAGE = "showPage";
    public static final String ENTER_APP = "enterApp";
    public static final String KEY_LOGOUT = "ylwfx:logout";
    public static final String HIDE_SHAREMENU = "hideShareMenu";
    public static final String SHOW_SHAREMENU = "showShareMenu";
    public static final String SYSTEM_PHOTO = "systemPhoto";

    /**
     * JS function names that carry the "ylwfx:" prefix. startProcessJS compares them as whole
     * strings and does not send them through processInnerUrl.
     */
    public static final String YLWFX_SHARE = "ylwfx:share";
    public static final String YLWFX_PRODUCT_SELECT = "ylwfx:productSelect";
    public static final String YLWFX_SHOP_PRODUCT_SELECT = "ylwfx:shopProductSelect";
    public static final String PREVIEW_IMAGE = "previewImage";
    public static final String NATIVE = "native";
    public static final String NATIVE_SELECTOR = "nativeSelector";
    public static final String JS_SHARE = "share";

    public static final String CONFIG = "config";
    public static final String CONFIG_RIGHTBAR_BUTTONITEMS = "configRightBarButtonItems";

    /**
     * Used in two ways: as a JS function name in startProcessJS, and as the "service:" URL prefix
     * and the type value in processUrl.
     */
    public static final String SERVICE = "service";
    public static final String MARKET_SEARCH = "marketsearch";
    public static final String PRE_STORE_GOODS = "prestoregoods";

    /**
     * Same text as JS_SHARE. Here it is matched in processInnerUrl only after "sharePosts", so
     * "sharePosts..." reaches onPostsShare rather than onOpenSharePage.
     */
    public static final String DEFAULT_SHARE_PAGE = "share";

    public static final String PHOTO_CHOOSE = "choose";
    public static final String PHOTO_PREVIEW = "preview";
    public static final String PHOTO_UPLOAD = "upload";


    /**
     * Set once by the constructor; both static router calls and instance dispatch use them. The
     * listener and selector fields below are optional, stay null until their setters run, and are
     * null-checked before use.
     */
    private WebView mWebView;
    private Activity mActivity;
    private IWebViewProcess mProcess;
    private HandleShareMenuListener mListener;
    private NativeSelectorMethod mNativeSelectorMethod;
    private HandleRightButtonListener mHandleRightButtonListener;


    //淘宝PID
    public static final String TAOBAO_PID = "YOUR_TAOBAO_PID";
    public static final String TAOBAO_COM = "taobao.com";

    /**
     * Path fragments tested with contains, only for URLs that did not match the ylwfx or service:
     * branches. The product-detail fragment is tested first.
     */
    public static final String FIND_SHOPHOMEURL = "supplier/sindex/";
    public static final String FIND_PRODUCTDETAILURL = "supplier/show/";


    /**
     * Optional. If it is never set, configRightBarButtonItems requests are dropped without notice.
     */
    public void setHandleRightButtonListener(HandleRightButtonListener handleRightButtonListener) {
        mHandleRightButtonListener = handleRightButtonListener;
    }

    /**
     * Receives share-menu show/hide requests and the ShareInfo that startProcessJS builds from a
     * "ylwfx:share" payload.
     */
    public interface HandleShareMenuListener {

        void onHideShareMenu();

        void onShowShareMenu();

        void onShare(ShareInfo shareInfo);
    }

    /**
     * Gets the button list parsed from a configRightBarButtonItems payload. The list may be null
     * if the JSON had no buttons field.
     */
    public interface HandleRightButtonListener {
        void onRightButton(List<JSDataBean.Buttons> mRightButtonData);
    }

    /**
     * Optional. Without it, hideShareMenu, showShareMenu and "ylwfx:share" are parsed but have no
     * effect.
     */
    public void setShareMenuHandleListener(HandleShareMenuListener listener) {
        mListener = listener;
    }

    /**
     * Passed unchanged to the callback's onNativeSelector; it may still be null at that point.
     */
    public void setNativeSelector(NativeSelectorMethod method) {
        mNativeSelectorMethod = method;
    }

    /**
     * In layout preview (edit mode) it returns before assigning anything, so all fields stay null.
     * Otherwise the WebView's context is cast to Activity, so the view must be created with an
     * Activity context.
     */
    public WebViewProcessHelper(WebView webView, IWebViewProcess process) {
        if (webView.isInEditMode()) return;
        mProcess = process;
        mWebView = webView;
        mActivity = (Activity) webView.getContext();
    }

    /**
     * Replaces the callback used by later startProcessJS calls. The static processInnerUrl takes
     * its callback as an argument and does not read this field.
     */
    public void setProcess(IWebViewProcess process) {
        mProcess = process;
    }

    /**
     * Entry point for bridge calls. The payload is parsed once up front; each case then uses
     * either the parsed bean or the raw string. A null payload stops every case, even enterApp,
     * which does not read the data.
     */
    public void startProcessJS(String jsFunctionName, String dataJSONStr) {
        if (dataJSONStr == null) return;
        // parseData yields null when the JSON cannot be mapped. That is why the cases that read
        // bean fields check dataBean first, while cases that pass the raw string still run.
        JSDataBean dataBean = parseData(dataJSONStr);
        switch (jsFunctionName) {
            case WebViewProcessHelper.SHOW_PAGE:
                if (dataBean != null)
                    processInnerUrl(mWebView, mActivity, dataBean.url, mProcess);
                break;
            // Uses neither payload form, but still needs a non-null payload because of the early
            // return above.
            case WebViewProcessHelper.ENTER_APP:
                mProcess.onEnterApp(mActivity);
                break;
            case WebViewProcessHelper.WEB_VIEW:
                if (dataBean != null)
                    newWebViewActivity(dataBean.url, dataBean.pageType);
                break;
            // Routes the bean's action field, not its url, through processInnerUrl. A payload such
            // as {"action":"service:telphone..."} therefore reaches onTel.
            case WebViewProcessHelper.SERVICE:
                //自定义服务，从JS调用单独区分开
                if (dataBean != null)
                    processInnerUrl(mWebView, mActivity, dataBean.action, mProcess);
                break;
            case WebViewProcessHelper.HIDE_SHAREMENU:
                if (mListener != null)
                    mListener.onHideShareMenu();
                break;
            case WebViewProcessHelper.SHOW_SHAREMENU:
                if (mListener != null)
                    mListener.onShowShareMenu();
                break;
            // The unparsed JSON string goes straight to the callback, so the callback does its own
            // parsing.
            case WebViewProcessHelper.PRELOAD_REQUEST:
                mProcess.onPreloadRequest(mWebView, mActivity, dataJSONStr);
                break;
            case WebViewProcessHelper.REQUEST_API:
                mProcess.requestApi(mWebView, mActivity, dataJSONStr);
                break;
            case WebViewProcessHelper.SYSTEM_PHOTO:
                mProcess.onChooseImage(mActivity, dataJSONStr);
                break;
            // Reads the share fields by name with optString, which gives "" for missing keys.
            // share_url is stored as the link, and share_type must be an integer string. An empty
            // or non-numeric share_type makes Integer.valueOf throw; the catch logs it and no
            // share is sent.
            case WebViewProcessHelper.YLWFX_SHARE:
                try {
                    JSONObject jsonObject = new JSONObject(dataJSONStr);
                    String image = jsonObject.optString("share_image");
                    String title = jsonObject.optString("share_title");
                    String desc = jsonObject.optString("share_desc");
                    String thumb = jsonObject.optString("share_url");
                    String type = jsonObject.optString("share_type");
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setTitle(title);
                    shareInfo.setShare_infourls(thumb);
                    shareInfo.setMessage(desc);
                    shareInfo.setImgPath(image);
                    shareInfo.setShare_type(Integer.valueOf(type));
                    if (mListener != null) {
                        mListener.onShare(shareInfo);
                    }
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                }
                break;

            case WebViewProcessHelper.NATIVE_SELECTOR:
                mProcess.onNativeSelector(mWebView, mActivity, dataJSONStr, mNativeSelectorMethod);
                break;

            case WebViewProcessHelper.JS_SHARE:
                mProcess.onPageShare(mActivity, dataJSONStr);
                break;

            case WebViewProcessHelper.PREVIEW_IMAGE:
                if (dataBean != null)
                    mProcess.onImageShow(mActivity, dataBean);
                break;
            case WebViewProcessHelper.YLWFX_PRODUCT_SELECT:
                mProcess.onProductSelect(mActivity, dataJSONStr);
                break;

            // Both the listener and a parsed bean are required. If either is missing, the request
            // is ignored.
            case WebViewProcessHelper.CONFIG_RIGHTBAR_BUTTONITEMS:
                if (mHandleRightButtonListener != null && dataBean != null)
                    mHandleRightButtonListener.onRightButton(dataBean.buttons);
                break;
            case WebViewProcessHelper.YLWFX_SHOP_PRODUCT_SELECT:
                mProcess.onShopProductSelect(mActivity, dataJSONStr);
                break;

            // Any unknown function name whose payload parses and has a non-empty url goes to
            // onJSOtherUrl. Anything else is dropped without notice.
            default:
                if (dataBean != null && !TextUtils.isEmpty(dataBean.url)) {
                    mProcess.onJSOtherUrl(mWebView, mActivity, dataBean.url);
                }
                break;
        }
    }

    /**
     * Builds a javascript: URL that calls the page's bridge, with the name quoted as a JS string
     * literal. For example, "showPage" becomes
     * javascript:android.__yl_bridge_invoke('showPage',android.__yl_bridge_exec('showPage')).
     */
    public static String getJsLoadUrl(String jsFunctionName) {
        return "javascript:android.__yl_bridge_invoke('" + jsFunctionName + "',android.__yl_bridge_exec('" + jsFunctionName + "'))";
    }

    /**
     * Same as getJsLoadUrl, but the argument is inserted without quotes. The caller must pass text
     * that is already a valid JS expression, such as a quoted name or a variable.
     */
    public static String getJsLoadUrlByTotal(String jsFunctionName) {
        return "javascript:android.__yl_bridge_invoke(" + jsFunctionName + ",android.__yl_bridge_exec(" + jsFunctionName + "))";
    }


    /**
     * Returns null instead of throwing when fastjson cannot map the string to JSDataBean; the
     * failure is only logged.
     */
    private JSDataBean parseData(String dataJSONStr) {
        JSDataBean jsBean = null;
        try {
            jsBean = JSON.parseObject(dataJSONStr, JSDataBean.class);
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
        return jsBean;
    }

    /**
     * Shortcut that opens the page with the title bar shown.
     */
    public boolean newWebViewActivity(String url) {
        return newWebViewActivity(url, "normal");
    }

    /**
     * The title bar is shown only when pageType is empty or "normal"; any other value, such as
     * "full", hides it. The method always returns true.
     */
    public boolean newWebViewActivity(String url, String pageType) {

        Intent urlIntent = UiHelper.getWebViewActIntent(mActivity, url, false);
        urlIntent.putExtra("isShowTitleBar", TextUtils.isEmpty(pageType) || "normal".equals(pageType));
        UiHelper.startYLBaseWebViewActivity(mActivity, urlIntent);
        return true;
    }

    /**
     * @param urlContent 拦截的内容
     * @param process    回调
     * @return 是否已处理
     */
    public static boolean processInnerUrl(@Nullable WebView webView, Activity activity, String urlContent, IWebViewProcess process) {


        MLog.e("processInnerUrl", "urlContent=====>" + urlContent);
        if (urlContent == null) return false;
        // A contains test, not a prefix test, so a link that merely mentions ylwfx also lands here
        // and returns true.
        if (urlContent.contains(YLWFX)) {

            // Removes every "ylwfx:" occurrence. Callbacks still receive the full urlContent, not
            // functionName. For example, "ylwfx:goods?id=5" gives functionName "goods?id=5", which
            // matches GOODS, and onGoods then gets "ylwfx:goods?id=5".
            String functionName = urlContent.replace(YLWFX + ":", "");

            if (functionName.startsWith(TRANSMIT)) {                                  //倒卖
                process.onTransmit(activity, urlContent);
            } else if (functionName.startsWith(TAKEORDER)) {                          //下单
                process.onTakeOrder(activity, urlContent);
            } else if (functionName.startsWith(GOODS)) {                               //商品详情页面
                // "goodsmanager_mmzl" also starts with "goods", so the enterprise manage page has
                // to be split out inside this branch.
                if (functionName.contains(GOODSMANAGER_MMZL)) {
                    process.onEnterpriseShopManage(activity, urlContent);
                } else {
                    process.onGoods(activity, urlContent);
                }
            } else if (functionName.startsWith(SUPPLIER)) {                            //供货商
                process.onSupplier(activity, urlContent);
            } else if (functionName.startsWith(POSTS)) {                              //进入帖子页面
                process.onPosts(activity, urlContent);
            } else if (functionName.startsWith(TEAM_GOODS_MANAGER)) { //团队商品管理
                process.onStartTeamGoodsManage(activity, urlContent);
            } else if (functionName.startsWith(TEAM)) {                                      //进入团队页面
                if (functionName.contains(TEAM_LIST)) {                                               //进入团队列表页面
                    process.onTeamList(activity);
                } else if (functionName.contains(TEAMINDEX)) {                                   //进入某个团队的首页
                    process.onTeamIndex(activity, urlContent);
                } else if (functionName.contains(TEAMINFO)) {
                    process.onTeamInfo(activity, urlContent);
                } else if (functionName.contains(TEAMMEMBER_INFO)) {
                    process.onTeamMemberInfo(activity, urlContent);
                } else {
                    //进入团队的某个页面
                    process.onTeam(activity, urlContent);
                }
            } else if (functionName.startsWith(AGENTSUPPLY)) {                        //进入代卖界面
                process.onAgentSupply(activity, urlContent);
            } else if (functionName.startsWith(REPORT)) {
                process.onReport(activity, urlContent);
            } else if (functionName.startsWith(PRESONINFO) || functionName.startsWith(MEMBER)) {                                                 //进入个人主页
                process.onPersonInfo(activity, urlContent);
            } else if (functionName.startsWith(SENDTOPIC)) {                          //进入发表主页
                process.onSendtopic(activity, urlContent);
            } else if (functionName.startsWith(ORDER_INFO)) {                         //进入订单详情界面
                process.onOrderInfo(activity, urlContent);
            } else if (functionName.startsWith(CUSTOMERINFO)) {                       //粉丝详情页面
                process.onCustomerInfo(activity, urlContent);
            } else if (functionName.startsWith(CHAT)) {                               //联系TA
                process.onChat(activity, urlContent);
            } else if (functionName.startsWith(SHOPCART)) {                           //购物车页面
                process.onShopCart(activity, urlContent);
            } else if (functionName.startsWith(DISCOVER)) {                           //发现

                process.onDiscover(activity, urlContent);
            } else if (functionName.startsWith(ALLGOODS)) {     //所有商品列表
                process.onAllGoods(activity, urlContent);
            } else if (functionName.startsWith(ORDER_LIST)) {      //订单列表页
                process.onOrderList(activity, urlContent);
            } else if (functionName.equals(MY_CAPITAL)) {    //我的财务
                process.onMyCapital(activity);
            } else if (functionName.equals(CUSTOMER_LIST)) {  //粉丝列表
                process.onCustomerList(activity);
            } else if (functionName.startsWith(REPOSITORY)) {   //仓库
                ToastUtil.showMessage(activity, "功能开发中!");
            } else if (functionName.startsWith(RECENTSALE)) { //近期销售
                process.onRecentSale(activity, urlContent);
            } else if (functionName.startsWith(GLOBAL_SEARCH)) {             //全局搜索
                process.onGlobalSearch(activity);
            } else if (functionName.startsWith(ADD_PEOPLE)) {                 //添加朋友
                process.onAddPeople(activity, urlContent);
            } else if (functionName.startsWith(SHOP_MANAGE)) {             //店铺预览
                process.onShop(activity, urlContent);

            } else if (functionName.startsWith(MY_SHOP)) {     //我的店铺

                process.onMyShop(activity, urlContent);
            } else if (functionName.startsWith(MAIN_INDEX)) {     //首页
                process.onMainIndex(activity, urlContent);

            } else if (functionName.startsWith(APP_STORE)) {     //App Store
                process.onAppStore(activity, urlContent);
            } else if (functionName.startsWith(POSTS_SHARE)) {     //朋友圈图片以多图片形式分享
                process.onPostsShare(activity, urlContent);
            } else if (functionName.startsWith(SAVE_PICTURES)) {     //保存图片
                process.onSavePictures(activity, urlContent);
            } else if (functionName.startsWith(PUBLISH_PRODUCT)) {     //发布商品
                process.onPublishProduct(activity, urlContent);
            } else if (functionName.startsWith(FXEDIT_PRODUCT)) { //编辑商品
                process.onEditProduct(activity, urlContent);
            } else if (functionName.startsWith(DEFAULT_SHARE_PAGE)) { //打开分享页面
                process.onOpenSharePage(activity, urlContent);
            } else if (functionName.startsWith(ACHIEVEMENT_INFO)) { //打开业绩页面
                process.onOpenAchievement(activity, urlContent);
            } else if (functionName.startsWith(GROUP_COMBINATION)) { //开启拼团商品列表
                process.onGroupCombination(activity, urlContent);
            } else if (functionName.startsWith(GROUP_COMBINATION_CREATE)) { //创建拼团商品
                process.onCreateGroupCombination(activity, urlContent);
            } else if (functionName.startsWith(CREATE_ORDER)) { //前往订单页面
                process.onCreateOrder(activity, urlContent);
            } else if (functionName.startsWith(PRE_STORE_GOODS)) { //预备商品列表
                process.onPreStoreGoods(activity, urlContent);
            } else if (functionName.startsWith(ENTERPRISE_SHOP_SETTING)) { //企业版店铺设置
                process.onEnterpriseShopSetting(activity, urlContent);
            } else if (functionName.startsWith(SHOP_SETTING)) { //店铺设置
                process.onShopSetting(activity, urlContent);
            } else if (functionName.startsWith(PAY_VIEW)) { //支付
                process.onPayView(activity, urlContent);
            } else if (functionName.startsWith(ADDRESS_SELECT_VIEW)) { //省市区地址
                process.onAddressSelect(activity, urlContent);
            } else if (functionName.startsWith(QIYU_CHAT)) { //七鱼聊天
                process.onQiyuChat(activity, urlContent);
            } else if (functionName.contains(WEB_VIEW)) {
                if (webView != null)
                    webView.loadUrl(replaceSpecialUrl(functionName.replace("webView=", "")));
            } else if (functionName.startsWith(NEW_WEB_VIEW_PAGE)) {
                process.onNewWebViewPage(activity, urlContent);
            } else if (functionName.contains(MARKET_SEARCH)) {
                process.onMarketSearch(activity, urlContent);
            } else if (functionName.contains("addressManager")) { //收货地址页面
                process.onAddressManager(activity, urlContent);
            } else if (functionName.contains("mycoupon")) { //优惠券页面
                process.onMyCoupon(activity, urlContent);
            } else if (functionName.contains("myforward")) {    //我的代销页面
                process.onMyForward(activity, urlContent);
            } else if (functionName.contains("myproduct")) {    //进入我的商品页面
                process.onMyProduct(activity, urlContent);
            } else if (functionName.contains(LAUNCHMINIPROGRAM)) {    //进入微信小程序
                process.onLaunchMiniProgram(activity, urlContent);
            } else if (functionName.contains(MSGLIST)) {    //进入消息列表
                process.onStartMsgList(activity, urlContent);
            } else if (functionName.contains(DEL_PASTE)) {    //删除帖子
                process.onDeletepaste(activity, urlContent);
            } else if (functionName.contains(BACK_NEAR_PAGE)) {    //返回上一页面
                process.onBacknearpage(activity, urlContent);
            } else if (functionName.contains(RECENT_SALE_SEARCH)) {    //销售统计
                process.onRecentSaleSearch(activity, urlContent);
            } else if (functionName.contains(CALLTELPHONE)) {    //拨打指定号码
                process.onCalltelephone(activity, urlContent);
            }
            // Returned even when no keyword matched, so unmatched ylwfx text is treated as handled
            // and never reaches onOtherUrl.
            return true;
        } else if (urlContent.startsWith(SERVICE + ":")) { //自定义服务（电话、QQ、说说）
            // As in the ylwfx branch, the callbacks get the full "service:..." string. Unknown
            // service names are still reported as handled.
            String functionName = urlContent.replace(SERVICE + ":", "");
            if (functionName.startsWith(TELPHONE)) {    // 拨打电话
                process.onTel(activity, urlContent);

            } else if (functionName.startsWith(QQ)) {  // 打开QQ聊天
                process.onQQ(activity, urlContent);

            } else if (functionName.startsWith(PASTE)) { //打开说说
                process.onPaste(activity, urlContent);
            }
            return true;
        } else if (urlContent.contains(FIND_PRODUCTDETAILURL)) { //商品详情
            process.onFindProductDetailUrl(activity, urlContent);
        } else if (urlContent.contains(FIND_SHOPHOMEURL)) {         //供应商首页
            process.onFindShopHomeUrl(activity, urlContent);
        } else if (urlContent.contains("/oauth/authorize")) {         //授权页面
            // The oauth case needs a WebView. Without one, nothing is called, yet true is still
            // returned below.
            if (webView != null)
                process.onOauth(webView, activity, urlContent);
        } else {
            // Only this fallback lets the callback decide whether the URL was handled.
            return process.onOtherUrl(webView, activity, urlContent);
        }
        return true;
    }

    /**
     * Rebuilds the URL with its query parameters re-added one name at a time. The value of "pid"
     * is swapped for the pid constant, and the others are copied. Uri.getQueryParameter returns
     * the first value for a name, so repeated parameters keep only one value. For example,
     * "?a=1&pid=x" becomes "?a=1&pid=" followed by the constant.
     */
    public static String getSpecialTaoBaoUrl(Uri originalUri) {
        Set<String> parameterSet = originalUri.getQueryParameterNames();
        Uri.Builder tempBuilder = originalUri.buildUpon().clearQuery();
        for (String param : parameterSet) {
            tempBuilder.appendQueryParameter(param, param.equals("pid") ? TAOBAO_PID : originalUri.getQueryParameter(param));
        }
        return tempBuilder.build().toString();
    }


    /**
     * Lets non-WebView code reuse the router. "native" and "service" both go through
     * processInnerUrl with a new BaseWebViewProcess and no WebView, so the webView= and oauth
     * branches do nothing. "link" opens a web page, and any other type is ignored. The context
     * must be an Activity for the first two types.
     */
    public static void processUrl(Context context, String type, String content) {
        if (NATIVE.equals(type)) {
            processInnerUrl(null, (Activity) context, content, new BaseWebViewProcess());
        } else if (SERVICE.equals(type)) {
            processInnerUrl(null, (Activity) context, content, new BaseWebViewProcess());
        } else if (LINK.equals(type)) {
            UiHelper.startYLBaseWebViewActivity(context, content);
        }
    }

    public static String replaceSpecialUrl(String url) {
        return replaceSpecialUrl(url, null);
    }

    /**
     * Chooses one of two placeholder sets. Without a productId, session tokens are filled from
     * PreferenceUtil. With a productId, every id-type token gets that same id. The sets never mix:
     * "{DOMAIN}/goods/{GOODS_ID}" with "42" gives "{DOMAIN}/goods/42", leaving {DOMAIN} in place.
     */
    public static String replaceSpecialUrl(String url, String productId) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String resultUrl = null;

        // Tokens whose stored value is empty stay in the URL unchanged, because replaceRegexToKey
        // skips empty values.
        if (TextUtils.isEmpty(productId)) {
            resultUrl = replaceRegexToKey(url, "{DOMAIN}", PreferenceUtil.getInstance().getYLDomainUrl());
            resultUrl = replaceRegexToKey(resultUrl, "{SUPPLIER_ID}", PreferenceUtil.getInstance().getSupplierId());
            resultUrl = replaceRegexToKey(resultUrl, "{SHOP_ID}", PreferenceUtil.getInstance().getShopId());
            resultUrl = replaceRegexToKey(resultUrl, "{PASSPORT_ID}", PreferenceUtil.getInstance().getPassport_id());
            resultUrl = replaceRegexToKey(resultUrl, "{MAIFOU_DOMAIN}", PreferenceUtil.getInstance().getMaiFouDomain());
            resultUrl = replaceRegexToKey(resultUrl, "{SUPPLIER_TITLE}", PreferenceUtil.getInstance().getSupplierTitle());
        } else {
            // The tokens include their braces, so replacing {GOODS} first cannot touch {GOODS_URL}
            // or {GOODS_ID}.
            resultUrl = replaceRegexToKey(url, "{GOODS}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{GOODS_URL}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{GOODS_ID}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{SUPPLIER}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{SUPPLIER_URL}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{TEAM_ID}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{B_PRODUCT_ID}", productId);
            resultUrl = replaceRegexToKey(resultUrl, "{V_SHOP_ID}", productId);
        }

        return resultUrl;
    }

    /**
     * A plain literal replacement of every occurrence of key, not a regular expression. An empty
     * url or empty replaceValue returns url as is. For example, key "{SHOP_ID}" with "7" turns
     * "/s/{SHOP_ID}" into "/s/7".
     */
    public static String replaceRegexToKey(String url, String key, String replaceValue) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(replaceValue)) {

            return url;
        }

        String resultUrl = "";

        if (url.contains(key)) {

            resultUrl = url.replace(key, replaceValue);
        } else {

            resultUrl = url;
        }

        return resultUrl;
    }
}
