/*
 * Builds and sends the app's HTTP calls for accounts, shops, products, trades, payment, addresses
 * and teams, each public method fixing one URL and one set of form fields. Every request goes
 * through call(), which sets URL and fields on a GET or POST builder; get() and post() then
 * execute it with the caller's callback, so results reach the caller only through that callback.
 * Fields come from params(), which pairs names with values and drops nulls, or from fields(),
 * which flattens a bean through fastjson. Many methods read the shop id from PreferenceUtil, so
 * the id stored there decides which shop they act on.
 */
package com.cyneren.wfx.comm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.builder.OkHttpRequestBuilder;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.request.RequestCall;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.bean.ClickLogParam;
import com.cyneren.wfx.bean.MemberInfo;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.bean.ShareIndex;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.address.HttpAddressBean;
import com.cyneren.wfx.bean.member.HttpMemberBean;
import com.cyneren.wfx.bean.product.HttpCreateShopProduct;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.bean.product.ProductListOrSearchBean;
import com.cyneren.wfx.bean.trade.batchCreateTrade.Trade;
import com.cyneren.wfx.http.ServerUrl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One method per endpoint of the callback path: reads go as GET, writes as POST. Beans passed in
 * are sent as their fastjson fields, nested values as JSON text.
 */
public class NetworkRepository {

    // The team-supplier relation has no constant in ServerUrl.
    private static final String TEAM_SUPPLIER_LIST = "/api/team/club/team-supplier/list";
    /**
     * Both team-supplier paths are used exactly as written, with nothing prepended here; the list
     * path serves three request methods below.
     */
    private static final String TEAM_SUPPLIER_CANCEL = "/api/team/club/team-supplier/cancel";

    /**
     * Callers with nothing to send pass null as params.
     */
    private static <T> void get(String url, Map<String, String> params, CallBack<T> callBack) {
        call(NetWorkManager.get(), url, params).execute(callBack);
    }

    /**
     * Same as get() but on a POST builder; a null callback is passed by the fire-and-forget
     * methods below.
     */
    private static <T> void post(String url, Map<String, String> params, CallBack<T> callBack) {
        call(NetWorkManager.post(), url, params).execute(callBack);
    }

    /**
     * Builds the RequestCall without executing it, so the two OAuth builders can return it unsent
     * while get() and post() execute it at once.
     */
    private static RequestCall call(OkHttpRequestBuilder builder, String url, Map<String, String> params) {
        return builder.url(url).params(params).buildRequest().build();
    }

    /** Pairs of name and value; null values are left out. */
    private static Map<String, String> params(Object... pairs) {
        // LinkedHashMap keeps the fields in the order the pairs were given.
        Map<String, String> params = new LinkedHashMap<>();
        // Steps two at a time; i + 1 < length stops before a lone trailing name, so an odd count
        // drops the last element. Example: params("page", 2, "keyword", null, "x") yields only
        // page=2.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                // Names are cast to String, so a non-String name throws ClassCastException; values
                // go through String.valueOf, so the int 2 becomes "2".
                params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return params;
    }

    /** The fastjson fields of a bean; nested values as JSON text. */
    private static Map<String, String> fields(Object bean) {
        Map<String, String> params = new LinkedHashMap<>();
        // Serializes the bean to JSON text and parses it back as a JSONObject, so the field names
        // are the ones fastjson writes for the bean.
        for (Map.Entry<String, Object> field : JSON.parseObject(JSON.toJSONString(bean)).entrySet()) {
            if (field.getValue() != null) {
                // String.valueOf on a nested JSONObject or JSONArray gives its JSON text, so a
                // nested object arrives as one field holding the whole object; null values are
                // skipped as in params().
                params.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        return params;
    }

    private static String shopItem(String item) {
        // Fills both placeholders of the shop item path with the stored shop id and the item name,
        // e.g. item "cover" for the cover endpoint; a null shop id makes String.replace throw
        // NullPointerException.
        return ServerUrl.SHOP.SHOP_INFO_ITEM.replace("${id}", PreferenceUtil.getInstance().getShopId()).replace("${item}", item);
    }

    // ---------------- login, register, password, account ----------------

    public static RequestCall getMobileOauthRequestCall(String phone, String password) {
        // Returned unsent for the caller to execute; a password grant with the phone as username.
        return call(NetWorkManager.post(), ServerUrl.OTHER.OAUTH, params("grant_type", "password", "username", phone, "password", password));
    }

    public static RequestCall getWeChatOauthRequestCall(String openid, String unionid) {
        // Returned unsent; the wechat grant carries openid and unionid instead of a password.
        return call(NetWorkManager.post(), ServerUrl.OTHER.OAUTH, params("grant_type", "wechat", "openid", openid, "unionid", unionid));
    }

    public static <T> void requestOauth(String openid, String unionid, CallBack<T> callBack) {
        // Builds the same call as getWeChatOauthRequestCall and executes it at once.
        getWeChatOauthRequestCall(openid, unionid).execute(callBack);
    }

    public static <T> void requestLogin(String authId, CallBack<T> callBack) {
        get(ServerUrl.OTHER.LOGIN, params("auth_id", authId), callBack);
    }

    /**
     * The passport id goes into the path; no fields are sent.
     */
    public static <T> void requestPassport(String passportId, CallBack<T> callBack) {
        get(ServerUrl.MY.passport_p_id.replace("${p_id}", passportId), null, callBack);
    }

    public static <T> void registerShop(String passportId, String shopTitle, String source, String channel, CallBack<T> callBack) {
        // The passport id fills the path; a null title, source or channel is simply left out of
        // the form.
        post(ServerUrl.OTHER.REGISTER_PASSPORT.replace("${passport_id}", passportId),
                params("shop_title", shopTitle, "source", source, "channel", channel), callBack);
    }

    public static <T> void requestAdminShop(String openid, String unionid, String nickname, String avatar, CallBack<T> callBack) {
        // Each null among openid, unionid, nickname and avatar is dropped rather than sent empty.
        post(ServerUrl.OTHER.SHOP, params("openid", openid, "unionid", unionid, "nickname", nickname, "avatar", avatar), callBack);
    }

    /**
     * Fire and forget: the method is void and passes a null callback, so no result reaches any
     * caller.
     */
    public static void passport_collect(String shopId) {
        get(ServerUrl.OTHER.passport_collect, params("shop_id", shopId), null);
    }

    public static void requestWM_REG(String mobile, String shopId) {
        // Fire and forget like passport_collect, but as a POST.
        post(ServerUrl.WX_REG_SUCCESS, params("mobile", mobile, "shop_id", shopId), null);
    }

    /**
     * App id and secret come from ShopEXConstant, both read with the argument false, and are sent
     * with the code and the authorization_code grant type.
     */
    public static <T> void requestWeChat_access_token(String code, CallBack<T> callBack) {
        get(ServerUrl.OTHER.GET_WEICHAT_ACCESS_TOKEN, params("appid", ShopEXConstant.getWEIXIN_APPID(false),
                "secret", ShopEXConstant.getWEIXIN_SECRET(false), "code", code, "grant_type", "authorization_code"), callBack);
    }

    public static <T> void requestWeChatUserInfo(String accessToken, String openid, CallBack<T> callBack) {
        get(ServerUrl.OTHER.GET_WEICHAT_INFO, params("access_token", accessToken, "openid", openid), callBack);
    }

    public static <T> void requestChangePassword(String passportId, String oldPassword, String newPassword, CallBack<T> callBack) {
        // The passport id travels as a form field here, unlike requestChangeUserInfo, which puts
        // it in the path.
        post(ServerUrl.OTHER.passport_reset_pwd, params("passport_id", passportId, "old_password", oldPassword, "new_password", newPassword), callBack);
    }

    public static <T> void requestChangeUserInfo(String passportId, MemberInfo memberInfo, CallBack<T> callBack) {
        // The passport id fills the path and every non-null field of memberInfo becomes a form
        // field.
        post(ServerUrl.MY.passport_user_change_info.replace("${p_id}", passportId), fields(memberInfo), callBack);
    }

    // ---------------- splash: domain, version, zones ----------------

    public static <T> void requestParseDomain(String host, CallBack<T> callBack) {
        get(ServerUrl.OTHER.PARSE_DOMAIN, params("dn", host), callBack);
    }

    public static <T> void getVersionInfo(String versionName, CallBack<T> callBack) {
        // Replaces the client-type placeholder in the version path, then prefixes the result with
        // the domain version URL.
        String path = ServerUrl.VERSION.getVersionUrl().replace("{$cli_type}", ServerUrl.VERSION.GetClientType());
        get(ServerUrl.getDomainVersionUrl() + path, params("version", versionName), callBack);
    }

    /**
     * The boolean is sent as 1 or 0, so a first update at time 0 sends is_first=1 and time=0.
     */
    public static <T> void requestGetZone(boolean isFirstUpdate, long time, CallBack<T> callBack) {
        get(ServerUrl.OTHER.LIST_DOWN, params("is_first", isFirstUpdate ? 1 : 0, "time", time), callBack);
    }

    // ---------------- home, level, location, click log ----------------

    public static <T> void requestInitInfoForBanner(CallBack<T> callBack) {
        get(ServerUrl.OTHER.LOGIN, null, callBack);
    }

    /**
     * Sent with no fields at all.
     */
    public static <T> void requestMyRankInfo(CallBack<T> callBack) {
        get(ServerUrl.MYLEVEL_INFO, null, callBack);
    }

    public static <T> void requestAllLevel(CallBack<T> callBack) {
        get(ServerUrl.GET_LEVEL, null, callBack);
    }

    /**
     * Shop id is read from preferences; if it is null, the shop_id field is left out.
     */
    public static <T> void getShopLevelInfo(CallBack<T> callBack) {
        get(ServerUrl.TRADE.GET_SHOP_LEVEL_INFO, params("shop_id", PreferenceUtil.getInstance().getShopId()), callBack);
    }

    /**
     * Either id may be null and is then omitted from the query.
     */
    public static <T> void checkLevelNotify(String levelId, String tradeId, CallBack<T> callBack) {
        get(ServerUrl.TRADE.CHECK_LEVEL_NOTIFY, params("level_id", levelId, "trade_id", tradeId), callBack);
    }

    public static <T> void requestSaveLocation(String lat, String lng, CallBack<T> callBack) {
        // Coordinates are sent as the strings given, with no parsing or range check here.
        post(ServerUrl.OTHER.ADD_LOCATION, params("lat", lat, "lng", lng), callBack);
    }

    public static void clickLog(ClickLogParam clickLogParam) {
        // Fire and forget: the click log bean is flattened to fields and posted with a null
        // callback.
        post(ServerUrl.OTHER.getCliclLogUrl(), fields(clickLogParam), null);
    }

    // ---------------- products, search ----------------

    public static <T> void requestGoodSearch(String shopId, String keyword, int page, String fitType, String orderType, CallBack<T> callBack) {
        get(ServerUrl.SHOP.GOODS_SEARCH, params("shop_id", shopId, "keyword", keyword, "page", page, "fit_type", fitType, "order_type", orderType), callBack);
    }

    public static <T> void requestHotKey(CallBack<T> callBack) {
        get(ServerUrl.SHOP.HOT_KEY, null, callBack);
    }

    /**
     * This overload takes all filters from the bean and queries the platform-wide product list.
     */
    public static <T> void requestProductList(ProductListOrSearchBean productListOrSearchBean, CallBack<T> callBack) {
        get(ServerUrl.PLATFORM_PRODUCT_ALL_LIST, fields(productListOrSearchBean), callBack);
    }

    /**
     * This overload queries the shop's own products; any null filter is left out, while page is
     * always sent.
     */
    public static <T> void requestProductList(String shopId, String published, String tagId, String fromsource, String orderItem,
                                              String order, int page, CallBack<T> callBack) {
        get(ServerUrl.SHOP.B_PRODUCT, params("shop_id", shopId, "published", published, "tag_id", tagId, "fromsource", fromsource,
                "orderItem", orderItem, "order", order, "page", page), callBack);
    }

    /**
     * sections is joined with commas, so ["sku", "photo"] becomes "sku,photo"; a null list omits
     * the field, while the four with flags are always sent as numbers.
     */
    public static <T> void requestSupplierProductDetail(String productId, String teamId, String shopId, int withSku, int withPhoto,
                                                        int withDesc, int withBody, List<String> sections, String fields, CallBack<T> callBack) {
        get(ServerUrl.SHOP.GetSupplierProductDetailUrl(productId), params("team_id", teamId, "shop_id", shopId, "with_sku", withSku,
                "with_photo", withPhoto, "with_desc", withDesc, "with_body", withBody,
                "sections", sections == null ? null : TextUtils.join(",", sections), "fields", fields), callBack);
    }

    /**
     * Hits the same detail URL as requestSupplierProductDetail but sends only the fields selector.
     */
    public static <T> void requestSupplierProductDetailForShare(String fields, String productId, CallBack<T> callBack) {
        get(ServerUrl.SHOP.GetSupplierProductDetailUrl(productId), params("fields", fields), callBack);
    }

    /**
     * Sends only the product id.
     */
    public static <T> void requestCheckGroupCombination(String productId, CallBack<T> callBack) {
        get(ServerUrl.GROUP_COMBINATION_CHECK, params("product_id", productId), callBack);
    }

    public static <T> void requestAddTeamProSelection(String supplierId, String teamId, String shopId, String[] productIds,
                                                      List<HttpCreateShopProduct.HttpCreateTag> tags, CallBack<T> callBack) {
        // The team id is formatted into the path; product ids are joined with commas and the tags
        // are sent as one JSON array text in tag_arr.
        post(String.format(ServerUrl.PRODUCT_SELECTION, teamId), params("supplier_id", supplierId, "shop_id", shopId,
                "product_ids", TextUtils.join(",", productIds), "tag_arr", JSON.toJSONString(tags)), callBack);
    }

    // ---------------- shop settings, my shop products ----------------

    public static <T> void requestVShop(String vshopId, CallBack<T> callBack) {
        get(ServerUrl.SHOP.VSHOP_INFO.replace("${v_shop_id}", vshopId), null, callBack);
    }

    public static <T> void requestUpdateVShop(MyShopDataBean myShopDataBean, CallBack<T> callBack) {
        // The id in the path comes from the bean's vshop, so vshop must be non-null; only the
        // vshop part is flattened into fields.
        post(ServerUrl.SHOP.VSHOP_INFO.replace("${v_shop_id}", myShopDataBean.vshop.v_shop_id), fields(myShopDataBean.vshop), callBack);
    }

    public static <T> void requestUpdateShopInfo(String title, String desc, String picPath, String shopBanner, String qq, CallBack<T> callBack) {
        // The shop id in the path comes from preferences, not from an argument.
        post(ServerUrl.SHOP.SHOP_INFO.replace("${id}", PreferenceUtil.getInstance().getShopId()),
                params("title", title, "desc", desc, "pic_path", picPath, "shop_banner", shopBanner, "qq", qq), callBack);
    }

    public static <T> void requestUpdateShopCover(String cover, String showCover, CallBack<T> callBack) {
        // Goes to the cover item of the stored shop via shopItem.
        post(shopItem("cover"), params("cover", cover, "show_cover", showCover), callBack);
    }

    public static <T> void requestUpdateShopBanner(String shopBanner, String shopBannerStyle, CallBack<T> callBack) {
        post(shopItem("banner"), params("shop_banner", shopBanner, "shop_banner_style", shopBannerStyle), callBack);
    }

    public static <T> void requestUpdateShopProductStyle(String productListStyle, CallBack<T> callBack) {
        // Only the list style field is sent to the stored shop's item path.
        post(shopItem("product_list_style"), params("product_list_style", productListStyle), callBack);
    }

    public static <T> void requestUpdateShopWexinQrcode(String wexinQrcode, CallBack<T> callBack) {
        post(shopItem("wexin_qrcode"), params("wexin_qrcode", wexinQrcode), callBack);
    }

    public static <T> void requestDefaultCovers(CallBack<T> callBack) {
        get(ServerUrl.SHOP.DEFAULT_COVERS, null, callBack);
    }

    /**
     * Only the page number is sent.
     */
    public static <T> void requestMyShopList(int page, CallBack<T> callBack) {
        get(ServerUrl.SHOP.MYSHOP_LIST, params("page", page), callBack);
    }

    public static <T> void requestProductTagList(String shopId, CallBack<T> callBack) {
        get(ServerUrl.SHOP.PRODUCT_TAG_LIST, params("shop_id", shopId), callBack);
    }

    public static <T> void requestBulkEditTags(List<ProductCategoryBean> tags, CallBack<T> callBack) {
        // The whole tag list is sent as one JSON text field together with the stored shop id.
        post(ServerUrl.SHOP.SHOP_PRODUCT_TAG_EDIT, params("shop_id", PreferenceUtil.getInstance().getShopId(), "tags", JSON.toJSONString(tags)), callBack);
    }

    /**
     * Same URL as requestDeleteShopProduct; here it is read with GET.
     */
    public static <T> void requestBProductDetail(String bproductId, CallBack<T> callBack) {
        get(ServerUrl.SHOP.GetBProductDelUrl(bproductId), null, callBack);
    }

    public static <T> void requestCreateBProduct(HttpCreateShopProduct httpCreateShopProduct, CallBack<T> callBack) {
        // Every non-null field of the product bean becomes a form field; nested values arrive as
        // JSON text.
        post(ServerUrl.SHOP.CREATE_B_PRODUCT, fields(httpCreateShopProduct), callBack);
    }

    public static <T> void requestDeleteShopProduct(String bproductId, CallBack<T> callBack) {
        // Deletes by POSTing to the detail URL with a _method field of DELETE.
        post(ServerUrl.SHOP.GetBProductDelUrl(bproductId), params("_method", "DELETE"), callBack);
    }

    public static <T> void requestTopProduct(String bproductId, CallBack<T> callBack) {
        post(ServerUrl.SHOP.B_PRODUCT_TOP, params("bproduct_id", bproductId), callBack);
    }

    public static <T> void requestPublishProduct(String shopId, String bproductId, int published, CallBack<T> callBack) {
        // published is sent as a number string.
        post(ServerUrl.SHOP.B_PRODUCT_PUBLISH, params("shop_id", shopId, "bproduct_id", bproductId, "published", published), callBack);
    }

    public static <T> void requestProductYjkmStatistics(String shopId, String passportId, String productId, CallBack<T> callBack) {
        // All three ids are form fields; a null one is left out.
        post(ServerUrl.SHOP.B_PRODUCT_SHARE_STATIS, params("shop_id", shopId, "passport_id", passportId, "product_id", productId), callBack);
    }

    // ---------------- order, trade, pay ----------------

    public static <T> void requestBatchCreateOrder(int isUsedPrestore, String prestoreId, String shopId, String source, String note,
                                                   String scene, String tradeType, List<Trade> trades, int isUsedEncourage, CallBack<T> callBack) {
        // Both flags are sent as number strings and the trades as one JSON array text; a null
        // prestore id or note is omitted.
        post(ServerUrl.TRADE.BATCH_CREATE, params("is_used_prestore", isUsedPrestore, "prestore_id", prestoreId, "shop_id", shopId,
                "source", source, "note", note, "scene", scene, "trade_type", tradeType, "trades", JSON.toJSONString(trades),
                "is_used_encourage", isUsedEncourage), callBack);
    }

    public static <T> void requestShippingPriceList(String supplierId, String teamId, Address_arrEntity address, long buyNum, long grams,
                                                    String amount, CallBack<T> callBack, ProductBean product) {
        // The callback is not the last argument here; address and product are sent as JSON text,
        // counts and grams as number strings.
        post(ServerUrl.SHOPCART.SHIPPING_PRICE, params("supplier_id", supplierId, "team_id", teamId, "address", JSON.toJSONString(address),
                "buy_num", buyNum, "grams", grams, "amount", amount, "product", JSON.toJSONString(product)), callBack);
    }

    public static <T> void getPayDetail(String tradeId, CallBack<T> callBack) {
        get(ServerUrl.PAY.GET_PAY_DETAIL, params("trade_id", tradeId), callBack);
    }

    public static <T> void requestgetWechatPayInfo(String tradeId, CallBack<T> callBack) {
        // The trade id is posted to get the data for starting a WeChat payment.
        post(ServerUrl.PAY.GET_WECHAT_PAY_INFO, params("trade_id", tradeId), callBack);
    }

    /**
     * Used after returning from WeChat; both ids are needed to look up the result.
     */
    public static <T> void requestGetWechatPayResult(String tradeId, String transId, CallBack<T> callBack) {
        get(ServerUrl.PAY.GET_WECHAT_PAY_RESULT, params("trade_id", tradeId, "trans_id", transId), callBack);
    }

    public static <T> void requestGetAlipayInfo(String tradeId, String returnUrl, String extendParams, String showUrl, CallBack<T> callBack) {
        // Null return, extend or show URLs are left out.
        post(ServerUrl.PAY.GET_ALIPAY_PAY_INFO, params("trade_id", tradeId, "return_url", returnUrl, "extend_params", extendParams,
                "show_url", showUrl), callBack);
    }

    public static <T> void requestBalancePay(String tradeId, CallBack<T> callBack) {
        // Posts only the trade id.
        post(ServerUrl.PAY.BALANCE_PAY, params("trade_id", tradeId), callBack);
    }

    public static <T> void requestOfflinePay(String tradeId, CallBack<T> callBack) {
        post(ServerUrl.PAY.OFFLINE_PAY, params("trade_id", tradeId), callBack);
    }

    public static <T> void requestRefundTrade(String status, int page, CallBack<T> callBack) {
        get(ServerUrl.MY.S_TRADE_REFUND_V1, params("status", status, "page", page), callBack);
    }

    /**
     * Same trade list endpoint as requestEvaluateCount, filtered to open trades whose payment is
     * pending.
     */
    public static <T> void requestPendingPayCountV1(CallBack<T> callBack) {
        get(ServerUrl.MY.LIST_SHOP_TRADE_V1, params("shop_id", PreferenceUtil.getInstance().getShopId(), "financial_status", "pending", "status", "open"), callBack);
    }

    /**
     * Same endpoint as requestPendingPayCountV1, filtered only by a pending rate status.
     */
    public static <T> void requestEvaluateCount(CallBack<T> callBack) {
        get(ServerUrl.MY.LIST_SHOP_TRADE_V1, params("shop_id", PreferenceUtil.getInstance().getShopId(), "rate_status", "pending"), callBack);
    }

    // ---------------- coupon, encourage ----------------

    public static <T> void requestMyCouponList(String type, int page, CallBack<T> callBack) {
        get(ServerUrl.Coupon.MY_COUPON, params("type", type, "page", page), callBack);
    }

    public static <T> void requestEncourage(CallBack<T> callBack) {
        get(ServerUrl.GET_ENCOURAGE, null, callBack);
    }

    public static <T> void requestVoucher(String supplierId, CallBack<T> callBack) {
        get(ServerUrl.GET_VOUCHER, params("supplier_id", supplierId), callBack);
    }

    // ---------------- address, customer ----------------

    public static <T> void APIParseAddress(String text, CallBack<T> callBack) {
        // Posts the free text as one field.
        post(ServerUrl.PARSE_ADDRESS, params("text", text), callBack);
    }

    public static <T> void createCustomer(String shopId, HttpMemberBean httpMemberBean, CallBack<T> callBack) {
        // Shop id fills the path; the member bean becomes the form fields.
        post(ServerUrl.CUSTOMER.SHOP_CUSTOMER.replace("${shop_id}", shopId), fields(httpMemberBean), callBack);
    }

    public static <T> void createCustomerAddress(String shopId, String customerId, HttpAddressBean httpAddressBean, CallBack<T> callBack) {
        // Shop and customer ids fill the path; a null one makes String.replace throw
        // NullPointerException.
        post(ServerUrl.CUSTOMER.CREATE_ADDRESS.replace("${shop_id}", shopId).replace("${customer_id}", customerId),
                fields(httpAddressBean), callBack);
    }

    public static <T> void updateCustomerAddress(String shopId, String customerId, String addrId, HttpAddressBean httpAddressBean, CallBack<T> callBack) {
        // Shop, customer and address ids fill the path; the address bean supplies the body.
        post(ServerUrl.CUSTOMER.DELETE_ADDRESS.replace("${shop_id}", shopId).replace("${customer_id}", customerId)
                .replace("${addr_id}", addrId), fields(httpAddressBean), callBack);
    }

    public static <T> void requestCreatePassportAddress(String passportId, HttpAddressBean httpAddressBean, CallBack<T> callBack) {
        // The passport id fills the path; the address bean supplies the fields.
        post(ServerUrl.CUSTOMER.POST_CREATE_SHOP_ADDRESS.replace("${p_id}", passportId), fields(httpAddressBean), callBack);
    }

    public static <T> void updatePassportAddress(String passportId, String addrId, HttpAddressBean httpAddressBean, CallBack<T> callBack) {
        // Passport and address ids fill the path; the address bean supplies the body.
        post(ServerUrl.CUSTOMER.POST_UPDATE_PASSPORT_ADDRESS.replace("${p_id}", passportId).replace("${addr_id}", addrId),
                fields(httpAddressBean), callBack);
    }

    // ---------------- mine, fund, user info, rank ----------------

    public static <T> void requestAccountList(int page, CallBack<T> callBack) {
        get(ServerUrl.MY.account_list, params("page", page), callBack);
    }

    public static <T> void requestUnaccountList(int page, CallBack<T> callBack) {
        get(ServerUrl.MY.unaccount_list, params("page", page), callBack);
    }

    /**
     * updated_at is sent as a long, so 0 is sent as "0", not omitted.
     */
    public static <T> void requestUserInfoById(String bId, long updatedAt, CallBack<T> callBack) {
        get(ServerUrl.FRIEND.GET_USER_INFO, params("b_id", bId, "updated_at", updatedAt), callBack);
    }

    /**
     * Sent with no fields.
     */
    public static <T> void requestSaleNum(CallBack<T> callBack) {
        get(ServerUrl.SALE_RANK.SALE_NUM, null, callBack);
    }

    public static <T> void requestSalePower(CallBack<T> callBack) {
        get(ServerUrl.SALE_RANK.SALE_POWER, null, callBack);
    }

    public static <T> void requestSaleCustomer(CallBack<T> callBack) {
        get(ServerUrl.SALE_RANK.SALE_CUSTOMER, null, callBack);
    }

    // ---------------- team, supplier, member, official account ----------------

    public static <T> void requestTeamList(String shopId, boolean withMembers, CallBack<T> callBack) {
        get(ServerUrl.MY.my_team.replace("${b_id}", shopId), params("with_members", withMembers ? 1 : 0), callBack);
    }

    /**
     * Shop id fills the path; no fields are sent.
     */
    public static <T> void requestTeamListApplied(String shopId, CallBack<T> callBack) {
        get(ServerUrl.MY.my_team_applied.replace("${b_id}", shopId), null, callBack);
    }

    /**
     * The flag becomes 1 or 0 next to the last update time.
     */
    public static <T> void requestTeamGroupIncr(String shopId, long lastUpdatedAt, boolean isFirst, CallBack<T> callBack) {
        get(ServerUrl.TEAM.TEAM_GROUP_WHOSE, params("b_id", shopId, "last_updated_at", lastUpdatedAt, "is_first", isFirst ? 1 : 0), callBack);
    }

    public static <T> void requestMemberInfo(String shopId, String teamId, long updatedAt, CallBack<T> callBack) {
        get(ServerUrl.TEAM.TEAM_MEMBER_INFO, params("b_id", shopId, "team_id", teamId, "updated_at", updatedAt), callBack);
    }

    /**
     * Sends only the team id.
     */
    public static <T> void requestTeamProductCate(String teamId, CallBack<T> callBack) {
        get(ServerUrl.TEAM.TEAM_PRODUCT_CATE, params("team_id", teamId), callBack);
    }

    public static <T> void requestTeamProductCateAsProductAllTag(String teamId, CallBack<T> callBack) {
        get(ServerUrl.TEAM.TEAM_PRODUCT_CATE, params("team_id", teamId), callBack);
    }

    /**
     * Same endpoint as requestTeamProductCate, adding the shop id as b_id.
     */
    public static <T> void requestTeamProductTagList(String shopId, String teamId, CallBack<T> callBack) {
        get(ServerUrl.TEAM.TEAM_PRODUCT_CATE, params("b_id", shopId, "team_id", teamId), callBack);
    }

    public static <T> void requestBulkEditTeamProductTags(List<ProductCategoryBean> tags, String teamId, CallBack<T> callBack) {
        // The tags go as one JSON array text with the team id.
        post(ServerUrl.TEAM.TEAM_PRODUCT_TAG_BULK_EDIT, params("team_id", teamId, "tags", JSON.toJSONString(tags)), callBack);
    }

    public static <T> void requestUpdateTeamProTag(String shopId, String teamId, String tagIds, String productIds, String action, CallBack<T> callBack) {
        // Tag and product ids are passed through as given; no joining is done here.
        post(ServerUrl.SHOP.Edit_TEAM_TAG_NAME, params("b_id", shopId, "team_id", teamId, "tag_ids", tagIds, "product_ids", productIds,
                "action", action), callBack);
    }

    /**
     * Paged by page number; the overload below pages by offset and limit.
     */
    public static <T> void requestSuppliers(String teamId, String status, int page, CallBack<T> callBack) {
        get(TEAM_SUPPLIER_LIST, params("team_id", teamId, "status", status, "page", page), callBack);
    }

    /**
     * Sends offset and limit in place of page.
     */
    public static <T> void requestSuppliers(String teamId, String status, int offset, int limit, CallBack<T> callBack) {
        get(TEAM_SUPPLIER_LIST, params("team_id", teamId, "status", status, "offset", offset, "limit", limit), callBack);
    }

    public static <T> void requestSuppliersApply(String teamId, String status, int page, CallBack<T> callBack) {
        get(TEAM_SUPPLIER_LIST, params("team_id", teamId, "status", status, "page", page), callBack);
    }

    public static <T> void requestSupplierCancel(String id, String supplierId, String teamId, String ownerBId, String cancelledOpId,
                                                 String cancelledReason, CallBack<T> callBack) {
        // Every field is optional in the sense of params(): null ones are not sent.
        post(TEAM_SUPPLIER_CANCEL, params("id", id, "supplier_id", supplierId, "team_id", teamId, "owner_b_id", ownerBId,
                "cancelled_op_id", cancelledOpId, "cancelled_reason", cancelledReason), callBack);
    }

    /**
     * updatedAt is a boxed Long, so null leaves the field out while is_all is always sent as 1 or
     * 0.
     */
    public static <T> void requestOfficialAccountList(boolean isGetAll, Long updatedAt, CallBack<T> callBack) {
        get(ServerUrl.OFFICIAL_ACCOUNT.official_account, params("is_all", isGetAll ? 1 : 0, "updated_at", updatedAt), callBack);
    }

    // ---------------- posts, share ----------------

    public static <T> void requestForwards(ShareIndex shareIndex, CallBack<T> callBack) {
        // The share index bean is flattened into the form fields.
        post(ServerUrl.INDEX.serv_forwards, fields(shareIndex), callBack);
    }

    public static <T> void postCreateFoward(String ownerType, String ownerId, String platform, String fromType, String fromId,
                                            String fType, String fId, CallBack<T> callBack) {
        // Owner, source and forward pairs are all passed through; null ones are omitted.
        post(ServerUrl.PRODUCT.CREATE_FORWARD, params("owner_type", ownerType, "owner_id", ownerId, "platform", platform,
                "from_type", fromType, "from_id", fromId, "f_type", fType, "f_id", fId), callBack);
    }
}
