/*
 * Builds intents for the app's screens, puts on each the extras that screen expects, and starts
 * them, mostly through the private start helper, which adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity. The ForResult variants call startActivityForResult on the given
 * Activity or Fragment, so the result returns to that caller. When several starters reach the same
 * screen, they get its intent from one private builder, which keeps their extras alike. Background
 * jobs all go through startCacheService, which hands CacheBackgroundService a bundle holding an
 * action string plus parameters. The rest connect the IM client, open outside apps and fill badge,
 * level and certification views.
 */
package com.cyneren.wfx.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.bean.invoice.InvoiceDetail;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.KickedOfflineByOtherEvent;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.precache.CacheBackgroundService;
import com.cyneren.wfx.logic.precache.executors.CacheExecutorFactory;
import com.cyneren.wfx.module.EnterpriseMainActivity;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.PlatformMainActivity1;
import com.cyneren.wfx.module.enterprise.EnterpriseSelectActivity;
import com.cyneren.wfx.module.find.choosegoodsearch.ChooseGoodsSearchActivity;
import com.cyneren.wfx.module.groupCombination.EditGroupProductActivity;
import com.cyneren.wfx.module.groupCombination.GroupCombinationActivity;
import com.cyneren.wfx.module.groupCombination.GroupCombinationSelectActivity;
import com.cyneren.wfx.module.message.im.MentionMemberListActivity;
import com.cyneren.wfx.module.message.im.PrivateChatActivity;
import com.cyneren.wfx.module.message.im.YLFriendActivity;
import com.cyneren.wfx.module.message.im.chat.ChatDetailActivity;
import com.cyneren.wfx.module.message.im.chat.ReportActivity;
import com.cyneren.wfx.module.message.im.contacts.ContactsActivity;
import com.cyneren.wfx.module.message.im.contacts.SearchOfficialAccountList;
import com.cyneren.wfx.module.mine.MyBasicInfoActivity;
import com.cyneren.wfx.module.mine.MyCustomerDetailActivity;
import com.cyneren.wfx.module.mine.MyOrder.MyOrdersListActivity;
import com.cyneren.wfx.module.mine.login.BindPhoneActivity;
import com.cyneren.wfx.module.mine.login.CompleteProfileActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;
import com.cyneren.wfx.module.order.MultiReceiverOrderActivity;
import com.cyneren.wfx.module.order.OrderMainActivity;
import com.cyneren.wfx.module.order.OrdersConfirmActivity;
import com.cyneren.wfx.module.order.PayResultActivity;
import com.cyneren.wfx.module.order.address.MemberAddressActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.order.coupon.SelectCouponActivity;
import com.cyneren.wfx.module.order.invoice.InvoiceSettingActivity;
import com.cyneren.wfx.module.post.IndexDetailActivity;
import com.cyneren.wfx.module.post.PostIndexActivity;
import com.cyneren.wfx.module.product.CreateForwardActivity;
import com.cyneren.wfx.module.product.EnterpriseProductAllActivity;
import com.cyneren.wfx.module.product.ProductAllActivity;
import com.cyneren.wfx.module.product.ProductDetailActivity;
import com.cyneren.wfx.module.product.category.ProductTagListActivity;
import com.cyneren.wfx.module.product.category.TeamProductTagListListActivity;
import com.cyneren.wfx.module.product.prestore.PreStoreProductAllActivity;
import com.cyneren.wfx.module.search.SearchResultActivity;
import com.cyneren.wfx.module.shop.RecentSaleActivity;
import com.cyneren.wfx.module.shop.ShopQRSaveActivity;
import com.cyneren.wfx.module.shop.MyShop.MyShopActivity;
import com.cyneren.wfx.module.shop.ShopProduct.CategoryDetailsActivity;
import com.cyneren.wfx.module.shop.ShopProduct.EditProductTagActivity;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductActivity;
import com.cyneren.wfx.module.shop.publish.PublishProductActivity;
import com.cyneren.wfx.module.shop.publish.YjkmPublishProductActivity;
import com.cyneren.wfx.module.shop.setting.BaseShopTextActivity;
import com.cyneren.wfx.module.shop.setting.ShopCoverSettingActivity;
import com.cyneren.wfx.module.shop.setting.ShopDecoratorActivity;
import com.cyneren.wfx.module.shop.setting.ShopWexinQrcodeActivity;
import com.cyneren.wfx.module.shop.setting.shopBackground.SetShopBackgroundActivity;
import com.cyneren.wfx.module.shop.setting.shopInfoSetting.BaseShopSettingActivity;
import com.cyneren.wfx.module.shop.setting.shopInfoSetting.ShopSettingActivity;
import com.cyneren.wfx.module.shop.setting.shopInfoSetting.VShopSettingActivity;
import com.cyneren.wfx.module.shop.setting.shopProductStyle.ShopProductListStyleActivity;
import com.cyneren.wfx.module.shopcart.ShoppingCartActivity;
import com.cyneren.wfx.module.team.AddMembersActivity;
import com.cyneren.wfx.module.team.ModifyInfo.ApplyToJoinTeamActivity;
import com.cyneren.wfx.module.team.ModifyInfo.ModifyInfoBaseActivity;
import com.cyneren.wfx.module.team.ModifyInfo.SendNoticeActivity;
import com.cyneren.wfx.module.team.NoticeDetailActivity;
import com.cyneren.wfx.module.team.Supplier.SupplierListActivity;
import com.cyneren.wfx.module.team.SupplierTeamHostActivity;
import com.cyneren.wfx.module.team.TeamBusinessActivity;
import com.cyneren.wfx.module.team.TeamMessageProductActivity;
import com.cyneren.wfx.module.team.teamInfo.NewTeamInfoActivity;
import com.cyneren.wfx.module.team.teamInfo.TeamSettingActivity;
import com.cyneren.wfx.module.team.teamProductManage.TeamShopProductManageActivity;
import com.cyneren.wfx.module.team.verifyFragment.VerifyActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the app's screens and background work with the extras each screen reads, and a few view
 * helpers shared by several screens.
 */
public class UiHelper {

    /**
     * Log tag for MLog, used when the IM connection fails in startImService.
     */
    private static final String TAG = "UiHelper";

    // ---------------------------------------------------------------- start, login, main

    /** The main screen of the flavour: the tag-driven platform main on YL, the 4-tab main otherwise. */
    public static Intent getMainIntent(Context context) {
        // Returned without flags so callers can set their own, and startMainPage adds the
        // back-stack flags. The class is chosen from ShopEXConstant.isYLPlatform() at call time.
        return new Intent(context, ShopEXConstant.isYLPlatform() ? PlatformMainActivity.class : EnterpriseMainActivity.class);
    }

    public static void startMainPage(Activity context) {
        Intent intent = getMainIntent(context);
        // CLEAR_TOP with SINGLE_TOP: if the main screen is already in the task, every screen above
        // it is finished. That instance then gets the intent in onNewIntent instead of a second
        // copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startMainPage1(Activity context) {
        Intent intent = new Intent(context, PlatformMainActivity1.class);
        // Same back-stack handling as startMainPage, but it always opens PlatformMainActivity1,
        // whatever the flavour.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** The main screen selects its "found" tab on resume when DataSource says so. */
    public static void startMainOfFound(Activity context) {
        // The flag is set before the start so the value is already in DataSource when the main
        // screen comes up.
        DataSource.setGoToFound(true);
        startMainPage(context);
    }

    public static void startFoundPage(Activity context) {
        // Same as startMainOfFound: it sets the found flag and brings up the main screen with the
        // same flags.
        startMainOfFound(context);
    }

    public static void startLoginPage() {
        // Started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required. FLAG_ACTIVITY_CLEAR_TASK works only together with it
        // and finishes every activity already in the task, so Back from the login screen cannot
        // return to the screens behind it.
        Intent intent = new Intent(ShopexApplication.getInstance(), MobileLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ShopexApplication.getInstance().startActivity(intent);
    }

    /** The login screen logs in by itself when it gets the stored phone and password. */
    public static void startAutoLogin() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // Uses the same task-clearing start as startLoginPage. The stored phone and password are
        // read from PreferenceUtil at call time and go under "mobile" and "password".
        Intent intent = new Intent(ShopexApplication.getInstance(), MobileLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("mobile", preferenceUtil.getLoginPhone());
        intent.putExtra("password", preferenceUtil.getPassword());
        ShopexApplication.getInstance().startActivity(intent);
    }

    public static void startBindPhoneActivity(Activity context, String nickName, String headImgUrl, String openId) {
        // The three values are passed as given under the literal keys "nick_name", "headimgurl"
        // and "open_id". A null value is stored as a null extra.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("headimgurl", headImgUrl);
        intent.putExtra("open_id", openId);
        context.startActivity(intent);
    }

    public static void startProfileCompleteActivity(Activity context) {
        context.startActivity(new Intent(context, CompleteProfileActivity.class));
    }

    // ---------------------------------------------------------------- background work

    public static void startParseDomainService() {
        // Each background starter passes a fresh Bundle because startCacheService writes the
        // action into the bundle it is given.
        startCacheService(Constants.BACKGROUND_SERVICE_PARSE_DOMAIN, new Bundle());
    }

    public static void startUpdateZoneService() {
        startCacheService(Constants.BACKGROUND_SERVICE_UPDATE_ZONE, new Bundle());
    }

    public static void startUpdateTime() {
        startCacheService(Constants.BACKGROUND_GET_SERVER_TIME, new Bundle());
    }

    public static void startHomeInfoRefreshService() {
        startCacheService(Constants.BACKGROUND_REQUEST_HOME_INFO, new Bundle());
    }

    public static void startRequestOfficialAccountInBackGround(Context context) {
        startCacheService(Constants.BACKGROUND_REQUEST_OFFICIAL_ACCOUNT, new Bundle());
    }

    /** Caches the people (friends) info; limit/limit_minutes say whether a recent cache may be kept. */
    public static void startPreRefresh(boolean limit, int limitMinutes) {
        Bundle bundle = new Bundle();
        // "limit" and "limit_minutes" are the parameters of the people-info cache job, and
        // startCacheService adds the action to this same bundle.
        bundle.putBoolean("limit", limit);
        bundle.putInt("limit_minutes", limitMinutes);
        startCacheService(Constants.BACKGROUND_CACHE_PEOPLE_INFO, bundle);
    }

    /** Connects the IM client with the stored token, then caches the groups of the account. */
    public static void startImService() {
        // The listener is registered before connecting, so it is already in place for a kick that
        // arrives during or right after the connect. Only KICKED_OFFLINE_BY_OTHER_CLIENT posts
        // KickedOfflineByOtherEvent on the default EventBus; every other status change is ignored
        // here.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) EventBus.getDefault().post(new KickedOfflineByOtherEvent());
            }
        });
        // Connects with the IM token stored in PreferenceUtil. Group caching starts only from
        // onSuccess, after the connection is up. On failure the error code is logged, and nothing
        // is retried or cached.
        RongIM.getInstance().connect(PreferenceUtil.getInstance().getIMToken(), new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                Bundle bundle = new Bundle();
                // Marks the group-cache request with ENTER_APP_CACHE_GROUPS under the key
                // GroupInfoCacheLogic.GROUP_CACHE_TYPE.
                bundle.putInt(GroupInfoCacheLogic.GROUP_CACHE_TYPE, Constants.ENTER_APP_CACHE_GROUPS);
                startCacheService(Constants.BACKGROUND_CACHE_GROUP_INFO, bundle);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MLog.e(TAG, "IM connect failed: " + errorCode);
            }
        });
    }

    /**
     * Every background job starts here with the application context, so no Activity is needed. The
     * action is written into the caller's bundle under CacheExecutorFactory.ACTION. A parameter
     * under the same key would be overwritten, and the caller's bundle is changed too.
     */
    private static void startCacheService(String action, Bundle bundle) {
        ShopexApplication app = ShopexApplication.getInstance();
        Intent intent = new Intent(app, CacheBackgroundService.class);
        bundle.putString(CacheExecutorFactory.ACTION, action);
        intent.putExtras(bundle);
        // From API 26 an app in the background may not start a plain service, so
        // startForegroundService is used. Android then expects the started service to call
        // startForeground within a few seconds. Older versions use plain startService.
        if (Build.VERSION.SDK_INT >= 26) {
            app.startForegroundService(intent);
        } else {
            app.startService(intent);
        }
    }

    // ---------------------------------------------------------------- web pages

    /** isPullToRefresh: whether a pull on the page reloads it. */
    public static Intent getWebViewActIntent(Context context, String url, boolean isPullToRefresh) {
        // Returned without being started so the ForResult and offline-pay starters can reuse it
        // and add their own extras. The url goes under Constants.KEY_URL and the refresh choice
        // under KEY_IS_PULL_TO_REFRESH.
        Intent intent = new Intent(context, YLBaseWebViewActivity.class);
        intent.putExtra(Constants.KEY_URL, url);
        intent.putExtra(Constants.KEY_IS_PULL_TO_REFRESH, isPullToRefresh);
        return intent;
    }

    public static void startYLBaseWebViewActivity(Context context, String url) {
        // Pull-to-refresh is on by default.
        startYLBaseWebViewActivity(context, url, true);
    }

    public static void startYLBaseWebViewActivity(Context context, String url, boolean isPullToRefresh) {
        startYLBaseWebViewActivity(context, getWebViewActIntent(context, url, isPullToRefresh));
    }

    public static void startYLBaseWebViewActivity(Context context, Intent intent) {
        // Goes through start, so a non-Activity context gets FLAG_ACTIVITY_NEW_TASK.
        start(context, intent);
    }

    public static void startYLBaseWebViewActivityForResult(Activity context, String url, boolean isPullToRefresh, int requestCode) {
        context.startActivityForResult(getWebViewActIntent(context, url, isPullToRefresh), requestCode);
    }

    /** The enterprise offline-pay page where the payer uploads the transfer voucher. */
    public static void startMMZLUploadTokenWebViewActivity(Activity context, String url, String tradeId, String transId, boolean isBatch) {
        // Pull-to-refresh is off for this page. The trade id, the transfer id under the literal
        // "trans_id" and the batch flag go on the same intent as the url.
        Intent intent = getWebViewActIntent(context, url, false);
        intent.putExtra(Constants.KEY_TRADE_ID, tradeId);
        intent.putExtra("trans_id", transId);
        intent.putExtra(Constants.IS_FROM_BATCH, isBatch);
        context.startActivity(intent);
    }

    public static void startProfileWebView(Context context, String bId) {
        // ServerUrl builds the page url from the id, and the page opens with pull-to-refresh on.
        startYLBaseWebViewActivity(context, ServerUrl.GetPersonInfo(bId));
    }

    public static void startMemberInfoWebViewActivity(Context context, String teamId, String shopId, String source) {
        startYLBaseWebViewActivity(context, ServerUrl.GetMemberInfoUrl(teamId, shopId, source));
    }

    public static void startDepositAccount(Context context) {
        // The fixed deposit-account address goes through WebViewProcessHelper.replaceSpecialUrl,
        // and the page loads that call's result rather than the raw constant.
        startYLBaseWebViewActivity(context, WebViewProcessHelper.replaceSpecialUrl(ServerUrl.MY.DEPOSIT_ACCOUNT));
    }

    public static void startAboutPage(Context context) {
        startYLBaseWebViewActivity(context, Constants.getAboutEnterpriseUrl());
    }

    public static void startShopPreviewActivity(Context context) {
        // Reads the url at call time from the own shop returned by
        // MyShopDataBean.Vshop.GetMyOwnShop().
        startShopPreviewActivity(context, MyShopDataBean.Vshop.GetMyOwnShop().getShopUrl());
    }

    public static void startShopPreviewActivity(Context context, String shopUrl) {
        startYLBaseWebViewActivity(context, shopUrl);
    }

    // ---------------------------------------------------------------- products and search

    public static void startProductDetail(Context context, String productId) {
        // No team: the team id is the empty string, not null, and selection mode is off.
        startProductDetail(context, "", false, productId);
    }

    public static void startProductDetail(Context context, String teamId, String productId) {
        // Selection mode is off.
        startProductDetail(context, teamId, false, productId);
    }

    /** pselect: the page opens in the team's product-selection mode. */
    public static void startProductDetail(Context context, String teamId, boolean pselect, String productId) {
        start(context, getProductDetailIntent(context, teamId, pselect, productId));
    }

    public static void startProductDetailForResult(Activity context, String teamId, boolean pselect, String productId, int requestCode) {
        context.startActivityForResult(getProductDetailIntent(context, teamId, pselect, productId), requestCode);
    }

    public static void startProductDetailForResult(Fragment fragment, String teamId, boolean pselect, String productId, int requestCode) {
        // The Fragment's activity is the intent's context, and the Fragment starts it, so the
        // result arrives in the Fragment's own onActivityResult. The Fragment must be attached, or
        // getActivity() is null.
        fragment.startActivityForResult(getProductDetailIntent(fragment.getActivity(), teamId, pselect, productId), requestCode);
    }

    /** bselect: the page of a product in the own shop, which can be edited or taken off sale. */
    public static void startProductDetailForShop(Fragment fragment, String teamId, int requestCode, boolean bselect, String productId, ShopProductArr shopProduct) {
        // Selection mode is always off here. The shop-edit flag and the ShopProductArr are added
        // on top of the three common extras.
        Intent intent = getProductDetailIntent(fragment.getActivity(), teamId, false, productId);
        intent.putExtra(Constants.INTENT_KEY_BSELECT, bselect);
        intent.putExtra(Constants.KEY_SHOP_PRODUCT, shopProduct);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Every product-detail starter builds its intent here, so KEY_PRODUCT_ID, KEY_TEAM_ID and
     * INTENT_KEY_PSELECT are always present. The team id may be the empty string.
     */
    private static Intent getProductDetailIntent(Context context, String teamId, boolean pselect, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(Constants.KEY_PRODUCT_ID, productId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        intent.putExtra(Constants.INTENT_KEY_PSELECT, pselect);
        return intent;
    }

    public static void startCreateForwardActivity(Context context, String productId, String teamId) {
        Intent intent = new Intent(context, CreateForwardActivity.class);
        intent.putExtra(Constants.KEY_PRODUCT_ID, productId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    public static void startProductAll(Context context, String supplierId) {
        Intent intent = new Intent(context, ProductAllActivity.class);
        intent.putExtra(Constants.SUPPLIER_ID_TAG, supplierId);
        // Opens in MODE_PRODUCTS with no team id. startSupplierSelectProduct opens the same screen
        // in MODE_SELECT_PRODUCTS with a team id.
        intent.putExtra(ProductAllActivity.MODE, ProductAllActivity.MODE_PRODUCTS);
        start(context, intent);
    }

    public static void startSupplierSelectProduct(Context context, String supplierId, String teamId) {
        Intent intent = new Intent(context, ProductAllActivity.class);
        intent.putExtra(Constants.SUPPLIER_ID_TAG, supplierId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        intent.putExtra(ProductAllActivity.MODE, ProductAllActivity.MODE_SELECT_PRODUCTS);
        start(context, intent);
    }

    public static void startEnterpriseProductAllActivity(Context context, String supplierId, String vShopId) {
        Intent intent = new Intent(context, EnterpriseProductAllActivity.class);
        // This screen gets the supplier under Constants.KEY_SUPPLIER_ID, not SUPPLIER_ID_TAG as
        // the other product lists do. The shop id goes under the literal "key_v_shop_id".
        intent.putExtra(Constants.KEY_SUPPLIER_ID, supplierId);
        intent.putExtra("key_v_shop_id", vShopId);
        start(context, intent);
    }

    public static void startPreStoreProductAllActivity(Context context, String supplierId, String prestoreId) {
        Intent intent = new Intent(context, PreStoreProductAllActivity.class);
        intent.putExtra(Constants.SUPPLIER_ID_TAG, supplierId);
        intent.putExtra(Constants.KEY_PRESTORE_ID, prestoreId);
        start(context, intent);
    }

    public static void startSearchTagActivity(Context context, String supplierId, String teamId) {
        // Opens the search result without a keyword, so no "title" extra is put.
        // startTeamProductSearchResultActivity does exactly the same.
        startSearchResult(context, supplierId, teamId, null);
    }

    public static void startTeamProductSearchResultActivity(Context context, String supplierId, String teamId) {
        startSearchResult(context, supplierId, teamId, null);
    }

    /** Searches the recent sales (the products on sale from the shop's goods sources) with an optional first keyword. */
    public static void startRecentSaleSearchActivity(Context context, String supplierId, String keyword) {
        // No team id, and KEY_RECENT_SALE true is added to the shared search intent. A null or
        // empty keyword leaves out the "title" extra.
        start(context, getSearchResultIntent(context, supplierId, null, keyword).putExtra(SearchResultActivity.KEY_RECENT_SALE, true));
    }

    private static void startSearchResult(Context context, String supplierId, String teamId, String keyword) {
        start(context, getSearchResultIntent(context, supplierId, teamId, keyword));
    }

    /**
     * Shared by all search starters. Supplier and team always go in, even when null.
     */
    private static Intent getSearchResultIntent(Context context, String supplierId, String teamId, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(Constants.SUPPLIER_ID_TAG, supplierId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        // The keyword becomes "title" only when it is non-empty. For example, "shoes" puts title
        // "shoes", while null or "" puts nothing, so the screen finds no title extra at all.
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("title", keyword);
        }
        return intent;
    }

    /** The goods search of the market page; the search screen parses the route's filter itself. */
    public static void startMarketSearch(Context context, String url) {
        Intent intent = new Intent(context, ChooseGoodsSearchActivity.class);
        intent.putExtra("filter", url);
        start(context, intent);
    }

    public static void startRecentSaleActivity(Context context, boolean supportSearch) {
        Intent intent = new Intent(context, RecentSaleActivity.class);
        intent.putExtra(RecentSaleActivity.KEY_SUPPORT_SEARCH, supportSearch);
        start(context, intent);
    }

    public static void startSupplierTeamHostActivityBySupplierId(Context context, String supplierId) {
        // Both overloads take their intent from getSupplierHostIntent, so the supplier id is under
        // SUPPLIER_ID_TAG either way.
        start(context, getSupplierHostIntent(context, supplierId));
    }

    public static void startSupplierTeamHostActivityBySupplierId(Activity context, String supplierId, int requestCode) {
        context.startActivityForResult(getSupplierHostIntent(context, supplierId), requestCode);
    }

    private static Intent getSupplierHostIntent(Context context, String supplierId) {
        Intent intent = new Intent(context, SupplierTeamHostActivity.class);
        intent.putExtra(Constants.SUPPLIER_ID_TAG, supplierId);
        return intent;
    }

    public static void startIndexDetailActivity(Context context, String postId) {
        // Opens the post at its top, with isComment false.
        startIndexDetailActivityComment(context, postId, false);
    }

    /** isComment: the post opens at its comments. */
    public static void startIndexDetailActivityComment(Context context, String postId, boolean isComment) {
        Intent intent = new Intent(context, IndexDetailActivity.class);
        // The post id goes under the literal "id" and the comment choice under "flag".
        intent.putExtra("id", postId);
        intent.putExtra("flag", isComment);
        start(context, intent);
    }

    // ---------------------------------------------------------------- cart, orders and payment

    public static void startShopCart(Context context) {
        start(context, new Intent(context, ShoppingCartActivity.class));
    }

    public static void startOrderMainActivity(Context context, String productId, String teamId) {
        // Leaves the stored last order type as it is; the overload below stores a new one first.
        Intent intent = new Intent(context, OrderMainActivity.class);
        intent.putExtra(Constants.KEY_PRODUCT_ID, productId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    /** The SKU chooser opens on the tab it was last left on; a web page picks the tab itself. */
    public static void startOrderMainActivity(Context context, boolean fromMemberOrder, String productId, String teamId) {
        // The order type is saved before the screen starts, so it is already in PreferenceUtil
        // when the screen opens: true stores ORDER_TYPE_CUSTOMER, false stores
        // ORDER_TYPE_PURCHASE. It stays saved for later opens through the other overload too.
        PreferenceUtil.getInstance().setLastOrderType(fromMemberOrder ? Constants.ORDER_TYPE_CUSTOMER : Constants.ORDER_TYPE_PURCHASE);
        startOrderMainActivity(context, productId, teamId);
    }

    public static void startOrderConfirmActivity(Context context, String tradeId, boolean isFromShopCart) {
        Intent intent = new Intent(context, OrdersConfirmActivity.class);
        // The trade id is put under Constants.ORDER_ID, and no product or team is passed.
        intent.putExtra(Constants.ORDER_ID, tradeId);
        intent.putExtra(Constants.KEY_IS_FROM_SHOPCART, isFromShopCart);
        start(context, intent);
    }

    /** orderId "3" makes the order screen build the order from the product itself. */
    public static void startOrderConfirmActivity1(Context context, String orderId, String productId, String teamId, boolean isFromShopCart) {
        Intent intent = new Intent(context, OrdersConfirmActivity.class);
        // Unlike startOrderConfirmActivity, product and team go along with the order id.
        intent.putExtra(Constants.ORDER_ID, orderId);
        intent.putExtra(Constants.KEY_PRODUCT_ID, productId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        intent.putExtra(Constants.KEY_IS_FROM_SHOPCART, isFromShopCart);
        start(context, intent);
    }

    public static void startMultiReceiverOrderActivity(Context context, String productId, String teamId, String skuId, long quantity, boolean isFromShopCart) {
        Intent intent = new Intent(context, MultiReceiverOrderActivity.class);
        intent.putExtra(Constants.KEY_PRODUCT_ID, productId);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        intent.putExtra(Constants.KEY_SELECTED_SKU_ID, skuId);
        // Quantity is a long extra, so the screen must read it with getLongExtra; getIntExtra
        // would miss it and return its default.
        intent.putExtra(Constants.KEY_QUANTITY, quantity);
        intent.putExtra(Constants.KEY_IS_FROM_SHOPCART, isFromShopCart);
        start(context, intent);
    }

    public static void startSelectCouponActivity(Activity context, ArrayList<MyCoupon.CouponList> couponList, int requestCode) {
        Intent intent = new Intent(context, SelectCouponActivity.class);
        // The key comes from SelectCouponActivity.InnerConstant. The list must be an ArrayList of
        // Parcelable coupons, as putParcelableArrayListExtra requires.
        intent.putParcelableArrayListExtra(SelectCouponActivity.InnerConstant.getKEY_COUPON_LIST(), couponList);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startInvoiceSettingActivity(Activity context, InvoiceDetail invoiceDetail, ArrayList<String> allowTypes) {
        Intent intent = new Intent(context, InvoiceSettingActivity.class);
        intent.putExtra("invoiceDetail", invoiceDetail);
        intent.putStringArrayListExtra(Constants.KEY_ALLOW_TYPE, allowTypes);
        // The request code is always Constants.REQUEST_INVOICE, so callers match the result on
        // that code, not one of their own.
        context.startActivityForResult(intent, Constants.REQUEST_INVOICE);
    }

    public static void startPayResultPage(Context context, boolean isSuccess, String tradeId, boolean isFromBatch) {
        Intent intent = new Intent(context, PayResultActivity.class);
        // PAY_RESULT is the success flag, and the trade id goes under ORDER_ID as on the confirm
        // screen.
        intent.putExtra(Constants.PAY_RESULT, isSuccess);
        intent.putExtra(Constants.ORDER_ID, tradeId);
        intent.putExtra(Constants.IS_FROM_BATCH, isFromBatch);
        start(context, intent);
    }

    /** index: the tab of the order list (0 all). */
    public static void startMyOrder(Context context, int index) {
        Intent intent = new Intent(context, MyOrdersListActivity.class);
        // The index goes under KEY_MY_ORDER_INDEX as given, with no range check here.
        intent.putExtra(Constants.KEY_MY_ORDER_INDEX, index);
        start(context, intent);
    }

    public static void startOrderDetail(Context context, String tradeId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // The trade id goes under KEY_TRADE_ID here, while the confirm and pay-result screens use
        // ORDER_ID.
        intent.putExtra(Constants.KEY_TRADE_ID, tradeId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- addresses and customers

    public static void startAddressManager(Context context) {
        Intent intent = new Intent(context, MemberAddressActivity.class);
        // Address management of the own account: view type PRESENT_TYPE_PASSPORT plus
        // INTENT_KEY_ADDRESS_MANAGER true, with no customer id.
        intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_PASSPORT());
        intent.putExtra(Constants.INTENT_KEY_ADDRESS_MANAGER, true);
        start(context, intent);
    }

    public static void startAddressListNotOrder(Context context, String customerId) {
        Intent intent = new Intent(context, MemberAddressActivity.class);
        // Addresses of one customer: view type PRESENT_TYPE_CUSTOMER with the customer id, and no
        // address-manager flag.
        intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER());
        intent.putExtra(EditAddressActivity.InnerConstants.getKEY_CUSTOMER_ID(), customerId);
        start(context, intent);
    }

    public static void startEditAddressActivityForResult(Activity context, int viewType, Address_arrEntity address, String customerId, int requestCode) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), viewType);
        // The address travels as a fastjson string under KEY_ADDRESS_ARR. A null address leaves
        // that key out entirely, and the customer id is put in either case.
        if (address != null) {
            intent.putExtra(EditAddressActivity.InnerConstants.getKEY_ADDRESS_ARR(), JSON.toJSONString(address));
        }
        intent.putExtra(EditAddressActivity.InnerConstants.getKEY_CUSTOMER_ID(), customerId);
        context.startActivityForResult(intent, requestCode);
    }

    /** The system contact picker; the caller reads the picked contact under Constants.REQUEST_CONTACT. */
    public static void startToContacts(Activity context) {
        // On success, ACTION_PICK on the contacts list returns a content Uri of the chosen contact
        // in the result's data. The request code is fixed to Constants.REQUEST_CONTACT.
        context.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), Constants.REQUEST_CONTACT);
    }

    public static void startCustomerDetail(Context context, String customerId) {
        Intent intent = new Intent(context, MyCustomerDetailActivity.class);
        // The customer id goes under the literal "customer_id".
        intent.putExtra("customer_id", customerId);
        start(context, intent);
    }

    public static void startMyBasicInfo(Context context, String passportId, String shopId) {
        Intent intent = new Intent(context, MyBasicInfoActivity.class);
        intent.putExtra("passport_id", passportId);
        intent.putExtra("shop_id", shopId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- shop

    public static boolean isVShop(MyShopDataBean myShopDataBean) {
        // Only a bean with a vshop whose shopType is 0 counts. A null bean or a null vshop gives
        // false, so startShopSettingActivity opens ShopSettingActivity for them.
        return myShopDataBean != null && myShopDataBean.vshop != null && myShopDataBean.vshop.shopType == 0;
    }

    /** needOpenShop: the list also offers the own shop. */
    public static void startMyShop(Context context, boolean needOpenShop) {
        Intent intent = new Intent(context, MyShopActivity.class);
        intent.putExtra(MyShopActivity.SHOW_MY_OWN_SHOP, needOpenShop);
        start(context, intent);
    }

    public static void startShopProductActivity(Context context) {
        // Defaults to the shop id stored in PreferenceUtil.
        startShopProductActivity(context, PreferenceUtil.getInstance().getShopId());
    }

    public static void startShopProductActivity(Context context, String shopId) {
        Intent intent = new Intent(context, ShopProductActivity.class);
        intent.putExtra(Constants.KEY_SHOP_ID, shopId);
        start(context, intent);
    }

    /** A null bean is the own shop. */
    public static void startShopSettingActivity(Activity context, MyShopDataBean myShopDataBean, int requestCode) {
        // The bean is put even when it is null, so the chosen screen can receive no bean.
        Intent intent = new Intent(context, isVShop(myShopDataBean) ? VShopSettingActivity.class : ShopSettingActivity.class);
        intent.putExtra(Constants.MY_SHOP_DATA_BEAN, myShopDataBean);
        context.startActivityForResult(intent, requestCode);
    }

    /** The enterprise builds' shop: a supplier's vshop, or ("self") the own shop. */
    public static void startEnterpriseShopSettingActivity(Activity context, String shopId, String supplierId, boolean isVShop) {
        // Without isVShop the bean stays null. With it, a new bean gets a vshop holding only the
        // shop id and a supplier holding only the supplier id, and startShopSettingActivity then
        // picks the screen through isVShop.
        MyShopDataBean myShopDataBean = null;
        if (isVShop) {
            myShopDataBean = new MyShopDataBean();
            myShopDataBean.vshop = new MyShopDataBean.Vshop();
            myShopDataBean.vshop.v_shop_id = shopId;
            myShopDataBean.supplier = new MyShopDataBean.Supplier();
            myShopDataBean.supplier.supplier_id = supplierId;
        }
        // Request code 0, so the caller gets no distinct code for this screen.
        startShopSettingActivity(context, myShopDataBean, 0);
    }

    public static void startModifyInfoBaseActivity(Activity context, String title, String content, int textNum, MyShopDataBean myShopDataBean, int requestCode) {
        Intent intent = new Intent(context, BaseShopTextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // Always editable here. The request code goes into the extras under
        // BaseShopTextActivity.REQUEST_CODE and is also the real request code, so the screen
        // itself knows it as well.
        intent.putExtra("canmodify", true);
        intent.putExtra(BaseShopTextActivity.TEXTNUM, textNum);
        intent.putExtra(BaseShopTextActivity.REQUEST_CODE, requestCode);
        intent.putExtra(Constants.MY_SHOP_DATA_BEAN, myShopDataBean);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startShopQRSaveActivity(Context context, MyShopDataBean.Vshop vshop) {
        Intent intent = new Intent(context, ShopQRSaveActivity.class);
        // The vshop object itself travels under the literal "vshop".
        intent.putExtra("vshop", vshop);
        start(context, intent);
    }

    public static void startShopQRcodeActivity(Activity context, MyShopDataBean myShopDataBean) {
        // Uses the fixed request code BaseShopSettingActivity.REQUEST_QRCODE.
        startShopBeanActivity(context, ShopWexinQrcodeActivity.class, myShopDataBean, BaseShopSettingActivity.REQUEST_QRCODE);
    }

    public static void startShopDecoratorActivity(Activity context, MyShopDataBean myShopDataBean) {
        // Uses the fixed request code BaseShopSettingActivity.REQUEST_DECORAROR.
        startShopBeanActivity(context, ShopDecoratorActivity.class, myShopDataBean, BaseShopSettingActivity.REQUEST_DECORAROR);
    }

    public static void startShopCoverSettingActivity(Activity context, MyShopDataBean myShopDataBean, int requestCode) {
        startShopBeanActivity(context, ShopCoverSettingActivity.class, myShopDataBean, requestCode);
    }

    public static void startSetShopBackgroundActivity(Activity context, MyShopDataBean myShopDataBean, int requestCode) {
        startShopBeanActivity(context, SetShopBackgroundActivity.class, myShopDataBean, requestCode);
    }

    public static void startShopProductStyleActivity(Activity context, MyShopDataBean myShopDataBean, int requestCode) {
        startShopBeanActivity(context, ShopProductListStyleActivity.class, myShopDataBean, requestCode);
    }

    /**
     * Shared by the shop-setting starters: the bean goes under MY_SHOP_DATA_BEAN, and the screen
     * starts for a result with the given code.
     */
    private static void startShopBeanActivity(Activity context, Class<?> screen, MyShopDataBean myShopDataBean, int requestCode) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(Constants.MY_SHOP_DATA_BEAN, myShopDataBean);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startPublishProduct(Activity context, String productId, String teamId, boolean isEdit, int requestCode) {
        startPublish(context, PublishProductActivity.class, productId, teamId, isEdit, requestCode);
    }

    public static void startPublishProductYjkm(Activity context, String productId, String teamId, boolean isEdit, int requestCode) {
        startPublish(context, YjkmPublishProductActivity.class, productId, teamId, isEdit, requestCode);
    }

    /**
     * Both publish screens take the same extras: the literal "product_id" and "team_id" plus the
     * edit flag.
     */
    private static void startPublish(Activity context, Class<?> screen, String productId, String teamId, boolean isEdit, int requestCode) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("product_id", productId);
        intent.putExtra("team_id", teamId);
        intent.putExtra(Constants.KEY_SHOP_IS_EDIT, isEdit);
        context.startActivityForResult(intent, requestCode);
    }

    /** The category chooser answers with result code 22 and the chosen list as JSON. */
    public static void startProductCategoryList(Activity context, List<ProductCategoryBean> selected) {
        Intent intent = new Intent(context, ProductTagListActivity.class);
        // The current choice is serialised with fastjson, and the request code is always 22.
        intent.putExtra(Constants.PRODUCT_CATEGORY_LIST, JSON.toJSONString(selected));
        context.startActivityForResult(intent, 22);
    }

    public static void startTeamProductCategoryListByActivity(Activity context, String teamId, String supplierId, String[] productIds, int requestCode, boolean isUpdate, String productId) {
        context.startActivityForResult(getTeamProductCategoryIntent(context, teamId, supplierId, productIds, isUpdate, productId), requestCode);
    }

    public static void startTeamProductCategoryListByFragment(Fragment fragment, String teamId, String supplierId, String[] productIds, int requestCode, boolean isUpdate, String productId) {
        fragment.startActivityForResult(getTeamProductCategoryIntent(fragment.getActivity(), teamId, supplierId, productIds, isUpdate, productId), requestCode);
    }

    /** Without a list of products, the one product is categorised. */
    private static Intent getTeamProductCategoryIntent(Context context, String teamId, String supplierId, String[] productIds, boolean isUpdate, String productId) {
        Intent intent = new Intent(context, TeamProductTagListListActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra(Constants.SUPPLIER_ID_TAG, supplierId);
        // Example: productIds null and productId "p1" give ["p1"]. A non-null array is sent as is,
        // and productId is then ignored. If both are null, the array holds one null.
        intent.putExtra("product_ids", productIds != null ? productIds : new String[]{productId});
        intent.putExtra("update", isUpdate);
        return intent;
    }

    /** An empty tagId adds a category; the screen answers 302 with it under "product_category". */
    public static void startEditProductTag(Activity context, String tagId, String tagName, int requestCode) {
        context.startActivityForResult(getEditProductTagIntent(context, tagId, tagName), requestCode);
    }

    public static void startEditProductTag(Fragment fragment, String tagId, String tagName, int requestCode) {
        fragment.startActivityForResult(getEditProductTagIntent(fragment.getActivity(), tagId, tagName), requestCode);
    }

    private static Intent getEditProductTagIntent(Context context, String tagId, String tagName) {
        Intent intent = new Intent(context, EditProductTagActivity.class);
        // "tag_id" and "content" are shared by the product and team-category editors; the team
        // variant adds "team_id" on top.
        intent.putExtra("tag_id", tagId);
        intent.putExtra("content", tagName);
        return intent;
    }

    public static void startEditTeamProductCategory(Activity context, String tagId, String tagName, String teamId, int requestCode) {
        context.startActivityForResult(getEditProductTagIntent(context, tagId, tagName).putExtra("team_id", teamId), requestCode);
    }

    public static void startCategoryDetailsActivity(Fragment fragment, ProductCategoryBean category, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CategoryDetailsActivity.class)
                .putExtra("category", category), requestCode);
    }

    /** The team is the one of the category list (its Constants.KEY_TEAM_ID argument). */
    public static void startTeamCategoryDetailsActivity(Fragment fragment, ProductCategoryBean category, int requestCode) {
        // The Fragment must have arguments, or getArguments() is null. A missing KEY_TEAM_ID just
        // puts a null team id.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CategoryDetailsActivity.class).putExtra("category", category)
                .putExtra("team_id", fragment.getArguments().getString(Constants.KEY_TEAM_ID)), requestCode);
    }

    public static void startGroupCombinationActivity(Context context) {
        start(context, new Intent(context, GroupCombinationActivity.class));
    }

    public static void startGroupCombinationSelectActivity(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, GroupCombinationSelectActivity.class), requestCode);
    }

    /** The list's edit request (REQUEST_GROUP_COMBINATION_EDIT) hands on a group-buy; the others a shop product to make one of. */
    public static void startEditGroupProductByActivity(Context context, String productId, String teamId, int groupNum, int groupDays, int requestCode) {
        ((Activity) context).startActivityForResult(getEditGroupProductIntent(context, productId, teamId, groupNum, groupDays, requestCode), requestCode);
    }

    public static void startEditGroupProductByActivity(Fragment fragment, String productId, String teamId, int groupNum, int groupDays, int requestCode) {
        // Same intent as the Activity overload, but the result returns to the Fragment.
        fragment.startActivityForResult(getEditGroupProductIntent(fragment.getActivity(), productId, teamId, groupNum, groupDays, requestCode), requestCode);
    }

    private static Intent getEditGroupProductIntent(Context context, String productId, String teamId, int groupNum, int groupDays, int requestCode) {
        Intent intent = new Intent(context, EditGroupProductActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("team_id", teamId);
        intent.putExtra("group_num", groupNum);
        intent.putExtra("group_days", groupDays);
        // Example: with REQUEST_GROUP_COMBINATION_EDIT, "edit" is true, and any other request code
        // gives false. The request code therefore both routes the result and sets the screen's
        // mode.
        intent.putExtra("edit", requestCode == GroupCombinationActivity.REQUEST_GROUP_COMBINATION_EDIT);
        return intent;
    }

    public static void startEnterpriseSelectActivity(Context context, boolean isFinishOnSelect) {
        Intent intent = new Intent(context, EnterpriseSelectActivity.class);
        // The flag goes under the literal "isFinishOnSelect", which is the spelling the screen
        // must read.
        intent.putExtra("isFinishOnSelect", isFinishOnSelect);
        start(context, intent);
    }

    // ---------------------------------------------------------------- teams

    public static void startTeamBusinessPage(Context context, String teamName, String teamAvatar, String teamId) {
        // Not newly created, so isCreated is false.
        startTeamBusinessPage(context, teamName, teamAvatar, teamId, false);
    }

    /** isCreated: the team was just created, so the page offers to invite members. */
    public static void startTeamBusinessPage(Context context, String teamName, String teamAvatar, String teamId, boolean isCreated) {
        // No group id is known here, so the sender info carries a null id with the team's name and
        // avatar.
        Intent intent = getTeamBusinessIntent(context, teamId, null, teamName, teamAvatar);
        intent.putExtra(Constants.KEY_CREATE_TEAM, isCreated);
        start(context, intent);
    }

    /** An invitation opened from a message or link: agreeId is the invitation, sourceId who sent it. */
    public static void startTeamBusinessActivityForResult(Activity context, String teamId, boolean isInvite, int isFromManager, String agreeId, String sourceId, int requestCode) {
        // Name and avatar are empty strings, not null, in the sender info. The invitation data
        // goes along as extras.
        Intent intent = getTeamBusinessIntent(context, teamId, null, "", "");
        intent.putExtra(Constants.IS_INVITE, isInvite);
        intent.putExtra(Constants.IS_FROM_MANAGER_TAG, isFromManager);
        intent.putExtra(Constants.AGREE_ID_TAG, agreeId);
        intent.putExtra(Constants.SOURCE_ID, sourceId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by the team-page starters and goChat. The team id goes under the literal "team_id",
     * and the group id, name and avatar are packed into a ChatUserInfo under KEY_SENDER.
     */
    private static Intent getTeamBusinessIntent(Context context, String teamId, String groupId, String name, String avatar) {
        Intent intent = new Intent(context, TeamBusinessActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra(Constants.KEY_SENDER, getChatUserInfo(groupId, name, avatar));
        return intent;
    }

    public static void startNewTeamInfoActivity(Activity context, View sharedView, String teamBackground, String teamId, int requestCode) {
        Intent intent = new Intent(context, NewTeamInfoActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra(Constants.TEAM_BACKGROUND, teamBackground);
        context.startActivityForResult(intent, requestCode);
    }

    public static void goAddMembersActivity(Context context, String teamName, String teamAvatar, boolean isAdmin, String teamId) {
        Intent intent = new Intent(context, AddMembersActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        intent.putExtra(Constants.KEY_IS_ADMIN, isAdmin);
        intent.putExtra(Constants.KEY_TEAM_NAME, teamName);
        intent.putExtra(Constants.KEY_TEAM_AVATAR, teamAvatar);
        start(context, intent);
    }

    /** Invites members from the contacts list. */
    public static void startInvitationMemberPage(Context context, boolean isAdmin, String teamId) {
        Intent intent = new Intent(context, ContactsActivity.class);
        // The admin flag is put as the string "true" or "false", not as a boolean, so the screen
        // must read it with getStringExtra.
        intent.putExtra(Constants.KEY_ADD_MEMBER, String.valueOf(isAdmin));
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    public static void startTeamProductManageActivity(Context context, String teamId) {
        Intent intent = new Intent(context, TeamShopProductManageActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    public static void startSupplierListActivity(Context context, String teamId) {
        Intent intent = new Intent(context, SupplierListActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    public static void startVerifyActivity(Activity context, String teamId, String memberId, int requestCode) {
        Intent intent = new Intent(context, VerifyActivity.class);
        // The keys here are "teamid" and "memberid", without the underscore used by "team_id"
        // elsewhere.
        intent.putExtra("teamid", teamId);
        intent.putExtra("memberid", memberId);
        context.startActivityForResult(intent, requestCode);
    }

    /** The group's chat details list its members. */
    public static void startMemberManagerActivityForResult(Activity context, String teamAvatar, String teamId, String teamName, String groupId, int requestCode) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        // The conversation type travels as its fastjson string. The team id goes under
        // KEY_SENDER_USER_ID, and the group id and avatar go under literal keys.
        intent.putExtra(Constants.KEY_CONVERSATION_TYPE, JSON.toJSONString(Conversation.ConversationType.GROUP));
        intent.putExtra(Constants.KEY_SENDER_USER_ID, teamId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("current_avatar", teamAvatar);
        context.startActivityForResult(intent, requestCode);
    }

    /** The text editor of the ModifyInfo screens; only the owner may change the text. */
    public static void startInfoModifyActivity(Activity context, String title, String teamId, int requestCode, boolean canModify, String content) {
        Intent intent = new Intent(context, ModifyInfoBaseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("teamid", teamId);
        intent.putExtra("canmodify", canModify);
        intent.putExtra("content", content);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startTextDetail(Context context, String teamId, String notice) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        intent.putExtra(Constants.INTENT_KEY_NOTICE_CONTENT, notice);
        start(context, intent);
    }

    public static void startTeamSettingActivity(Activity context, String teamId, TeamInfo teamInfo, int requestCode) {
        Intent intent = new Intent(context, TeamSettingActivity.class);
        intent.putExtra("team_id", teamId);
        // teamInfo must not be null; only its team field goes along, under "team".
        intent.putExtra("team", teamInfo.team);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startApplyToJoinTeamPage(Activity context, String teamId) {
        startApplyToJoinTeam(context, teamId, false);
    }

    public static void startApplyToJonTeamByKeyPage(Activity context, String teamId) {
        startApplyToJoinTeam(context, teamId, true);
    }

    /** Request 15 is the one the team pages read to show the team again after applying. */
    private static void startApplyToJoinTeam(Activity context, String teamId, boolean byKey) {
        Intent intent = new Intent(context, ApplyToJoinTeamActivity.class);
        intent.putExtra("team_id", teamId);
        // by_key is the only difference between the two public apply starters.
        intent.putExtra("by_key", byKey);
        // Both ways of applying use the fixed request code 15, whatever the caller's own codes
        // are.
        context.startActivityForResult(intent, 15);
    }

    public static void startSendNoticePage(Activity context, String teamId, String announcement, int requestCode) {
        Intent intent = new Intent(context, SendNoticeActivity.class);
        // The title is a fixed literal, and the announcement is the starting text under "content".
        intent.putExtra("title", "团队公告");
        intent.putExtra("teamid", teamId);
        intent.putExtra("content", announcement);
        context.startActivityForResult(intent, requestCode);
    }

    /** The post goes to the team; the chat it is written from (targetId) needs nothing of it. */
    public static void startPostIndex(Context context, String teamId, String targetId) {
        Intent intent = new Intent(context, PostIndexActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    /** The team's members are listed; the only caller has no group, title or avatar to give. */
    public static void startMentionMemberListActivity(Activity context, String groupId, String teamId, String title, String avatar) {
        Intent intent = new Intent(context, MentionMemberListActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        start(context, intent);
    }

    /** The team's products are listed; the team page sends the one picked to its chat. */
    public static void startTeamMessageProductActivity(Activity context, String teamId, String teamName, String targetId, String teamType, int requestCode) {
        Intent intent = new Intent(context, TeamMessageProductActivity.class);
        intent.putExtra(Constants.KEY_TEAM_ID, teamId);
        context.startActivityForResult(intent, requestCode);
    }

    // ---------------------------------------------------------------- chat

    /**
     * A group chat lives on its team's page; a private chat on its own screen. A caller that has only
     * the conversation names no team (""): the group's target id, its team's group id, opens the team.
     */
    public static void goChat(Context context, String teamId, String targetId, String title, String avatar, Conversation.ConversationType type) {
        // Only GROUP goes to the team page. Every other conversation type, not just PRIVATE, opens
        // the private chat screen.
        if (type == Conversation.ConversationType.GROUP) {
            // Example: teamId "" and targetId "g1" open team "g1" with sender id "g1". teamId "t1"
            // and targetId "g1" open team "t1" with sender id "g1".
            start(context, getTeamBusinessIntent(context, TextUtils.isEmpty(teamId) ? targetId : teamId, targetId, title, avatar));
        } else {
            startPrivateChat(context, targetId, title, avatar);
        }
    }

    public static void startPrivateChat(Context context, String targetId, String title, String avatar) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra(Constants.KEY_SENDER, getChatUserInfo(targetId, title, avatar));
        // The conversation type is always PRIVATE here, sent as a fastjson string; the target,
        // title and avatar go in the sender info.
        intent.putExtra(Constants.KEY_CONVERSATION_TYPE, JSON.toJSONString(Conversation.ConversationType.PRIVATE));
        start(context, intent);
    }

    /**
     * Packs the chat partner into one ChatUserInfo; any of the three values may be null.
     */
    private static ChatUserInfo getChatUserInfo(String id, String name, String avatar) {
        ChatUserInfo info = new ChatUserInfo();
        info.setId(id);
        info.setName(name);
        info.setPortraitUri(avatar);
        return info;
    }

    public static void startPrivateChatDetail(Context context, String targetId) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        // Same chat-detail screen as the group member list, but with type PRIVATE and the target
        // user under KEY_SENDER_USER_ID.
        intent.putExtra(Constants.KEY_CONVERSATION_TYPE, JSON.toJSONString(Conversation.ConversationType.PRIVATE));
        intent.putExtra(Constants.KEY_SENDER_USER_ID, targetId);
        start(context, intent);
    }

    /** The messages of the platform's helper account: friend and team requests. */
    public static void startYLFriendPage(Context context, String targetId, Conversation.ConversationType type) {
        Intent intent = new Intent(context, YLFriendActivity.class);
        intent.putExtra(Constants.KEY_TARGET_ID, targetId);
        // The conversation type is passed as given, serialised with fastjson.
        intent.putExtra(Constants.KEY_CONVERSATION_TYPE, JSON.toJSONString(type));
        start(context, intent);
    }

    public static void startServerAccountPage(Context context) {
        start(context, new Intent(context, SearchOfficialAccountList.class));
    }

    public static void goReport(Context context, String relType, String targetId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("rel_type", relType);
        // The report target goes under KEY_SENDER_USER_ID, the key the chat-detail screens use for
        // a user, and its kind goes under "rel_type".
        intent.putExtra(Constants.KEY_SENDER_USER_ID, targetId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- outside apps

    public static void callPhone(Context context, String tel) {
        // ACTION_DIAL only fills the number into the dialer, and the user must still place the
        // call, so no call permission is needed. The number is appended as given, without
        // escaping.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static void startQQ(Context context, String qq) {
        // When no installed app handles the mqqwpa scheme, startActivity throws
        // ActivityNotFoundException. The exception is caught, and a toast asks the user to install
        // QQ.
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage(context, "请先安装QQ");
        }
    }

    public static void LaunchMiniProgram(Context context, String userName, String path, String miniProgramType) {
        // The API object is made with the app id from ShopEXConstant.getWEIXIN_APPID(false).
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShopEXConstant.getWEIXIN_APPID(false));
        // Without the WeChat app installed, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage(context, R.string.wechat_client_inavailable);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The mini-program type arrives as a string and is converted with Utils.str2Int.
        req.miniprogramType = Utils.str2Int(miniProgramType);
        api.sendReq(req);
    }

    // ---------------------------------------------------------------- views

    /** A count badge: hidden at 0, "99+" above 99. */
    public static void showRedNum(TextView textView, long num) {
        // Zero and negative counts both hide the badge. Examples: 5 shows "5", 99 shows "99", and
        // 100 or 150 show "99+".
        if (num <= 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    /** The supplier's credit level as icons: 1-5 stars, 6-10 diamonds, 11-15 crowns. */
    public static void addViewToLevelLayout(int level, LinearLayout levelLayout) {
        // Cleared first so a repeated call replaces the icons instead of adding to them.
        levelLayout.removeAllViews();
        int levelCount = 0;
        int imageResId = 0;
        // Examples: level 3 gives 3 stars, level 7 gives 7 - 5 = 2 diamonds, and level 13 gives 13
        // - 10 = 3 crowns. Level 0, a negative level or one above 15 keeps levelCount at 0, so the
        // layout stays empty.
        if (level > 0 && level <= 5) {
            levelCount = level;
            imageResId = R.drawable.star_level;
        } else if (level > 5 && level <= 10) {
            levelCount = level - 5;
            imageResId = R.drawable.diamond_level;
        } else if (level > 10 && level <= 15) {
            levelCount = level - 10;
            imageResId = R.drawable.crown;
        }
        Context context = levelLayout.getContext();
        for (int i = 0; i < levelCount; i++) {
            ImageView imageView = new ImageView(context);
            // Each icon is 20 dp square, converted into pixels for the screen's density, and
            // centred in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(com.cyneren.wfx.comm.commomUtil.Utils.dip2px(context, 20), com.cyneren.wfx.comm.commomUtil.Utils.dip2px(context, 20));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            imageView.setImageResource(imageResId);
            levelLayout.addView(imageView);
        }
    }

    /** The supplier's certification badge: its name and icon, framed and written in its colour. */
    public static void setAuthInfo(Context context, String name, String color, String icon, View badge, SimpleDraweeView iconView, TextView nameView) {
        nameView.setText(name);
        // The name and icon are set on every call; only the colour is optional.
        iconView.setImageURI(Utils.parseStr2Uri(icon));
        // With an empty colour, the text keeps its own colour and the badge keeps its old
        // background. A non-empty colour goes through Color.parseColor, which accepts forms such
        // as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything it cannot
        // parse.
        if (!TextUtils.isEmpty(color)) {
            int badgeColor = Color.parseColor(color);
            nameView.setTextColor(badgeColor);
            GradientDrawable frame = new GradientDrawable();
            // A 2 dp corner radius and a 1 dp stroke in the badge colour frame the badge, with no
            // fill colour set.
            frame.setCornerRadius(com.cyneren.wfx.comm.commomUtil.Utils.dip2px(context, 2));
            frame.setStroke(com.cyneren.wfx.comm.commomUtil.Utils.dip2px(context, 1), badgeColor);
            badge.setBackground(frame);
        }
    }

    /**
     * Used by most starters. An Activity starts the screen in its own task, but any other context,
     * such as the application, cannot, so FLAG_ACTIVITY_NEW_TASK is added. addFlags keeps any
     * flags already on the intent.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException if nothing handles the intent; in this class only
        // startQQ catches it.
        context.startActivity(intent);
    }
}
