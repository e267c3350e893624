/*
 * Central registry of the server addresses used by the app's HTTP and web-view calls, grouped into
 * nested static classes by feature area. Most entries are relative paths to be joined to a host
 * chosen elsewhere. The absolute bases are picked per build environment by getDomainVersionUrl,
 * getFreshDomain and getIndexDetailUrl from ShopEXConstant.getEnvironmental(), and
 * getDomainVersionUrl first prefers a host held in MemoryData. Templates use several placeholder
 * styles: %s slots are filled by String.format helpers, {DOMAIN} templates go through
 * WebViewProcessHelper.replaceSpecialUrl, and the ${name}, {$cli_type}, {id} and $name forms are
 * returned unfilled. Fields computed from PreferenceUtil or getFreshDomain in a static initializer
 * are evaluated once, when their enclosing class is first initialized.
 */
package com.cyneren.wfx.http;

import android.content.Context;
import android.text.TextUtils;

import com.shopex.comm.MLog;
import com.shopex.comm.MemoryData;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地址管理类
 */
public class ServerUrl {

	/**
	 * Shared by the whole class rather than held per instance; the constructor below is the only
	 * place that assigns it, so each new instance replaces the context stored by the previous one.
	 */
	private static Context mContext;
	//前往商店url
	public static final String OPEN_SHOP_URL = PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/vshop/apply/id/%s";

	public ServerUrl(Context context) {
		mContext = context;
	}


	/*
		获取域名，先用版本接口返回的版本域名，否则按当前环境返回默认域名
	 */
	public static String getDomainVersionUrl() {
		String ip_version_url = MemoryData.getIp_version_url();
		if (!TextUtils.isEmpty(ip_version_url)) {
			return "https://" + ip_version_url;
		}
		// DEBUG and STAGE each get their own host and every other environment value falls through
		// to the production host; getFreshDomain below maps STAGE differently.
		if (ShopEXConstant.getEnvironmental() == ShopEXConstant.DEV_ENVIRONMENTAL.DEBUG) {
			return "https://openapi.sandbox.shopnet.example";
		}
		if (ShopEXConstant.getEnvironmental() == ShopEXConstant.DEV_ENVIRONMENTAL.STAGE){
			return "https://openapi.stage.shopnet.example";
		}

		return "https://openapi.shopnet.example";
	}

	// ***************获取版本信息*******
	public static class VERSION {
		/**
		 * Chooses the client type from whether ShopEXConstant reports the YL platform; the two
		 * results differ only by the "_ent" suffix.
		 */
		public static  String GetClientType() {
			if(ShopEXConstant.isYLPlatform()) {
				return "wfx";
			} else {
				return "wfx_ent";
			}
		}
		/**
		 * Returns the template with its {$cli_type} token still in place; nothing in this class
		 * substitutes GetClientType into it, so the caller has to.
		 */
		public static  String getVersionUrl() {
            return "/api/app/app/{$cli_type}/version";
		}
	}

	/**
	 * Cashier and trade paths with no placeholders, used exactly as written.
	 */
	public static class PAY{
		//0.获取支付明细
		public static String GET_PAY_DETAIL = "/api/s-trade/s-trade/v1/payment/get";

		//2.拉取支付参数
		//（1）拉取支付宝
		public static String GET_ALIPAY_PAY_INFO = "/api/nova-cashier/checkout/pay/alipay_mobile";
		//（2）拉取微信
		public static String GET_WECHAT_PAY_INFO = "/api/nova-cashier/checkout/pay/weixin/app";
		public static String GET_WECHAT_PAY_RESULT = "/api/nova-cashier/checkout/pay/weixin/info";
		//（3）预存款
		public static String BALANCE_PAY = "/api/nova-cashier/checkout/pay/deposit/pay";
		//（4）货到付款
		public static String OFFLINE_PAY = "/api/nova-cashier/checkout/pay/offline/pay";
	}


	public static class MSG {
		// 获取系统消息列表
		public static String sys_lists = "/api/nova-notify/notify/msg-list";
		public static String sys_lists_read = "/api/nova-notify/notify/read";

		// 获取公告列表
		public static String notice_lists = "/api/manager/notice/lists";
		public static String notice_info = "/api/manager/notice/info";
		public static String notice_unread = "/api/manager/notice/unread";

	}

	public static final class REPORT {
		public static final String REPORT = "/api/manager/reports/add";
	}

	/**
	 * Ranking endpoints live under the /api/fresh prefix, the same prefix as SHOP.GOODS_SEARCH and
	 * SHOP.HOT_KEY.
	 */
	public static final class SALE_RANK {
		// 销量排行
		public static final String SALE_NUM = "/api/fresh/api/rank/get_product_top";
		// 业绩排行
		public static final String SALE_POWER = "/api/fresh/api/rank/get_trade_top";
		// 客户排行
		public static final String SALE_CUSTOMER = "/api/fresh/api/rank/get_custom_top";
	}

	/**
	 * Shop and product endpoints. Every %s template here has a static helper that fills it with
	 * String.format, while the ${id}, ${item} and ${v_shop_id} templates are returned unfilled.
	 */
	public static class SHOP {
		/**
		 * SHOP_INFO_ITEM is SHOP_INFO with one more segment; both tokens are replaced by the
		 * caller.
		 */
		public static final String SHOP_INFO = "/api/nova-shop/admin/shop/${id}";
		public static final String SHOP_INFO_ITEM = "/api/nova-shop/admin/shop/${id}/${item}";
		public static final String VSHOP_INFO = "/api/wfx/wfx/vshop/${v_shop_id}";
		public static final String DEFAULT_COVERS= "/api/nova-shop/admin/shop/default-covers";
		public static String SHOP_PRODUCT_TAG_EDIT = "/api/wfx/wfx/bproduct-tag/bulk-edit";
		public static String SHOP_GOODS_SOURCE = "/api/wfx/wfx/goods-source";
		public static String TOP_GOODS_SOURCE = "/api/wfx/wfx/top-goods-source";
		//编辑货源名字
		public static final String Edit_NAME = "/api/wfx/wfx/bproduct-tag/edit-name";
		//编辑团队货源名字
		public static final String Edit_TEAM_PRODUCT_TAG_NAME = "/api/wfx/wfx/tproduct-tag/edit-name";
		//编辑团队标签
		public static final String Edit_TEAM_TAG_NAME = "/api/wfx/wfx/tproduct/edit-tag";
		//编辑商品标签
		public static final String EDIT_PRODUCT_TAG = "/api/wfx/wfx/bproduct/edit-tag";

		//获取我的货源信息
		public static final String B_PRODUCT = "/api/wfx/wfx/bproduct/list";
		public static final String PRODUCT_TAG_LIST = "/api/wfx/wfx/bproduct-tag/list";
		public static final String ADD_TAG = "/api/wfx/wfx/bproduct-tag";
		/**
		 * Built at call time from SUPPLIER_PRODUCT, which is declared further down: productId "7"
		 * gives "/api/supplier/supplier/product/7", and a null id becomes the text "null" through
		 * string concatenation.
		 */
		public static String GetSupplierProductDetailUrl(String productId){
			return SUPPLIER_PRODUCT+"/"+productId;
		}
		public static final String B_PRODUCT_TOP = "/api/wfx/wfx/bproduct/top";
		public static final String B_PRODUCT_DEL = "/api/wfx/wfx/bproduct/%s";

		/**
		 * String.format writes the id in place of the single %s, so "7" gives
		 * "/api/wfx/wfx/bproduct/7"; a null argument is rendered as "null".
		 */
		public static String GetBProductDelUrl(String productId){
			return String.format(B_PRODUCT_DEL,productId);
		}

		public static final String B_PRODUCT_SHARE_STATIS = "/api/wfx/wfx/bproduct/share/statistics";
		public static String shop_follow_goods_source = "/api/wfx/wfx/follow/goods-source";
		public static String shop_follow_search_like = "/api/wfx/wfx/follow/goods/search-like";
		public static String shop_follow_onsale = "/api/wfx/wfx/follow/onsale";

		/**
		 * Not final, so GetSupplierProductDetailUrl above reads whatever value this field holds at
		 * the moment it runs.
		 */
		public static String SUPPLIER_PRODUCT = "/api/supplier/supplier/product";

		public static String TERM_SHOP = "/api/wfx/wfx/follow/term-shop";

		//创建拼团商品
		public static String PT_PRODUCT_URL = "/api/wfx/wfx/pt-product";

		//停止拼团商品
		public static String STOP_PIN_TUAN_URL = "/api/wfx/wfx/pt-product/%1s/term";

		/**
		 * Appends "/%1s" to PT_PRODUCT_URL before formatting. Width 1 never truncates, so "42"
		 * gives "/api/wfx/wfx/pt-product/42", while an empty id is padded to a single space.
		 */
		public static String getPTProductDetailURL(String ptProductId){
			return String.format(PT_PRODUCT_URL+"/%1s", ptProductId);
		}

		/**
		 * STOP_PIN_TUAN_URL uses the same %1s slot: "42" yields "/api/wfx/wfx/pt-product/42/term",
		 * and an empty id becomes one space.
		 */
		public static String getStopPinTuan(String ptProductId){
			return String.format(STOP_PIN_TUAN_URL,ptProductId);
		}

		public static final String CREATE_B_PRODUCT = "/api/wfx/wfx/bproduct";
		public static final String B_PRODUCT_PUBLISH = "/api/wfx/wfx/bproduct/publish";
		/**
		 * The %s sits mid-path, before "/b-open", and is filled by Get_PT_SHARE_URL.
		 */
		public static final String PT_SHARE_URL = "/api/wfx/wfx/pt-product/%s/b-open";
		public static String Get_PT_SHARE_URL(String ptProductId){
			return String.format(PT_SHARE_URL,ptProductId);
		}
		/**
		 * Reads the shop share rule from PreferenceUtil on every call and passes it once through
		 * WebViewProcessHelper.replaceSpecialUrl; the one-argument overload below does the same
		 * for a URL the caller supplies.
		 */
		public static String getShopShareUrl(){
			return WebViewProcessHelper.replaceSpecialUrl(PreferenceUtil.getInstance().getShopUrlRule());
		}
		public static String getShopShareUrl(String url){
			return WebViewProcessHelper.replaceSpecialUrl(url);
		}
		/**
		 * Runs the one-argument replaceSpecialUrl first, then hands its result and the id to the
		 * two-argument form. getShopProductShareUrl repeats this two-step order with the product
		 * rule from PreferenceUtil.
		 */
		public static String getShopShareUrl(String url,String id){
			return WebViewProcessHelper.replaceSpecialUrl(WebViewProcessHelper.replaceSpecialUrl(url),id);
		}
		/**获取商品链接*/
		public static String getShopProductShareUrl(String productId){
			return WebViewProcessHelper.replaceSpecialUrl(WebViewProcessHelper.replaceSpecialUrl(PreferenceUtil.getInstance().getProductUrlRule()),productId);
		}
		//搜索货源
		public static final String GOODS_SEARCH = "/api/fresh/api/good/search";
		public static final String HOT_KEY = "/api/fresh/api/good/get_hotkeyword";
		public static final String MYSHOP_LIST = "/api/wfx/wfx/vshop/list";

	}

	public static class SHOPCART {
		/**
		 * Shipping price for a shared cart; CUSTOMER holds the trade and s-trade variants of the
		 * same cart shipping-price action.
		 */
		public static final String SHIPPING_PRICE = "/api/nova-cart/cart/share/shipping-price";
		public static String UPDATE_SHOP_CART_DETAIL = "/api/nova-cart/cart/b";

	}

	public static class INVOICE {
		public static final String GET_INVOICE_LIST = "/api/nova-passport/passport/%s/invoice";

		/**
		 * The passport id fills the middle segment, so "p1" gives
		 * "/api/nova-passport/passport/p1/invoice".
		 */
		public static String GetInvoiceListURL(String passportId) {
			return String.format(GET_INVOICE_LIST, passportId);
		}
	}

	public static class PRODUCT {
		/**
		 * CREATE_FORWARD holds the same string as MY.my_relay and INDEX.serv_forwards. Each is a
		 * separate field, so editing one leaves the others unchanged.
		 */
		public static String CREATE_TMP_PRODUCT = "/api/wfx/wfx/tmp-product";
		public static String CREATE_FORWARD = "/api/serv/serv/forwards";
	}

	/**
	 * Several trade variants sit side by side: paths with /v1/ and without, and the
	 * "tmp-trade/to-trade" action under both the nova-trade and the s-trade service. The field
	 * chosen, not the action name, decides which service is called.
	 */
	public static class TRADE {
		public static String CREATE_TRADE = "/api/s-trade/s-trade/v1/create";
		public static String TRADE_DETAIL = "/api/s-trade/s-trade/v1/fullinfo/get";
		public static String CREATE_B_FOR_C = "/api/nova-trade/trade/create/b-for-c";
		public static String EXTEND_TRADE = "/api/s-trade/s-trade/v1/delayed_receipt";
		public static String CREATE_S_TRADE = "/api/s-trade/s-trade/create";
		public static String TMP_TRADE_DAI = "/api/nova-trade/trade/tmp-trade/to-trade";
		public static String TMP_TRADE_TO_TRADE = "/api/s-trade/s-trade/v1/tmp-trade/to-trade";
		public static String TMP_TRADE_CAI = "/api/s-trade/s-trade/tmp-trade/to-trade";
		public static  final String BATCH_CREATE = "/api/s-trade/s-trade/v1/batch-create";

		/**
		 * These two use the /api/ft/v0 prefix rather than the s-trade service.
		 */
		public static String CHECK_LEVEL_NOTIFY = "/api/ft/v0/shop/check_level_notify";
		public static String GET_SHOP_LEVEL_INFO = "/api/ft/v0/shop/get_shop_level_info";

	}

	/**
	 * Fields that read the YL domain from PreferenceUtil are evaluated once, when MY is first
	 * initialized, so a later domain change does not reach them.
	 */
	public static class MY {
		public static String my_relay = "/api/serv/serv/forwards";
		public static String customer_trade_V1 = "/api/nova-trade/trade/v1/customer-trade";
		//增加创建交易前置接口的终端域名也请记得修改
		public static String my_order_request_refund_money = "http://"+ PreferenceUtil.getInstance().getYLDomainUrl()+"/my/wfxrefund/apply/trade_id/${order_id}";
		/**
		 * Built from the same http-prefixed domain as the apply URL above. The ${order_id} token
		 * here, and the ${item_id} and ${sku_id} tokens in my_order_refund_money_detail1, are
		 * returned unfilled.
		 */
		public static String my_order_refund_money_detail = "http://"+PreferenceUtil.getInstance().getYLDomainUrl()+"/my/wfxrefund/process/trade_id/${order_id}";
		/**
		 * Relative, unlike its neighbours, and carries no domain.
		 */
		public static String my_order_refund_policy = "/my/wfxrefund/policy";
		public static String customer_trade = "/api/nova-trade/trade/customer-trade";
		public static String my_order_refund_money_detail1 = "http://"+PreferenceUtil.getInstance().getYLDomainUrl()+"/my/wfxrefund/process/trade_id/${order_id}/item_id/${item_id}/sku_id/${sku_id}";
		public static String WEEK_ANALYSIS = "/api/manager/distribution/week_analysis";
		public static String my_order_analysis = "/api/manager/distribution/today_analysis";


		/**
		 * Relative counterpart of the refund apply page, with three %s slots filled in trade,
		 * item, sku order by GetRefundApplyUrl.
		 */
		public final static String REFUND_APPLY_URL = "/my/wfxrefund/apply/trade_id/%s/item_id/%s/sku_id/%s";

		/**
		 * Argument order must match the template: ("t1","i2","s3") gives
		 * "/my/wfxrefund/apply/trade_id/t1/item_id/i2/sku_id/s3".
		 */
		public static String GetRefundApplyUrl(String trade_id, String item_id, String sku_id) {
			return String.format(REFUND_APPLY_URL, trade_id, item_id, sku_id);
		}

		public static  final String REFUND_PROCESS_URL = "/my/wfxrefund/process/trade_id/%s/item_id/%s/sku_id/%s";


		/**
		 * Same three-slot order as GetRefundApplyUrl, but against the process page.
		 */
		public static String GetRefundProcessUrl(String trade_id, String item_id, String sku_id) {
			return String.format(REFUND_PROCESS_URL, trade_id, item_id, sku_id);
		}

		//查看物流
		public static final String EXPRESS_DETAIL_URL = PreferenceUtil.getInstance().getYLDomainUrl()+"/my/express/id/%s/fulfill_id/%s";
		/**
		 * Unlike the refund pages, these two prepend the YL domain without adding a scheme, and
		 * both are fixed when MY initializes.
		 */
		public static final String EXPRESS_LIST_URL = PreferenceUtil.getInstance().getYLDomainUrl()+"/my/wfxorder/express/trade_id/%s";

		/**
		 * trade_id fills the %s after "/id/" and fulfill_id the one after "/fulfill_id/";
		 * GetExpressListUrl needs only the trade id.
		 */
		public static String GetExpressDetailUrl(String trade_id, String fulfill_id) {
			return String.format(EXPRESS_DETAIL_URL, trade_id, fulfill_id);
		}

		public static String GetExpressListUrl(String trade_id) {
			return String.format(EXPRESS_LIST_URL, trade_id);
		}

		public static String logistic_path = "/api/express/express/logistic-path";


		
		public static String feedback_add = "/api/manager/feedback/add";
		public static String supplier_info_qrcode = "/api/wfx/wfx/follow/broker-url";
		public static String customer_search = "/api/supplier/supplier/search-like";
		//修改用户信息
		public static String passport_user_change_info = "/api/nova-passport/passport/${p_id}";
		//分享店铺 得到二维码和店铺 信息
		public static String PASSPORT ="/api/nova-passport/passport/${p_id}";
		/**
		 * PASSPORT, passport_p_id and passport_user_change_info are three separate fields that
		 * hold the same ${p_id} path.
		 */
		public static String passport_p_id = "/api/nova-passport/passport/${p_id}";
		//设置登录密码
		public static String passport_set_pwd =  "/api/nova-passport/passport/set-pwd";
		/**
		 * Carries a {DOMAIN} token but has no helper in this class, so it is returned with the
		 * token in place; the outer {DOMAIN} templates are passed through
		 * WebViewProcessHelper.replaceSpecialUrl by their helpers.
		 */
		public static final String DEPOSIT_ACCOUNT = "{DOMAIN}/apps/prestore/index";

		//隐私权限 上传图片
		public static String privacy_upload_img = "/api/privacy/upload-img";

		//店铺认证
		public static String shop_apply_auth = "/api/manager/shop/apply_auth";
		public static String shop_auth_info = "/api/manager/shop/auth_info";

		//资金账户
		public static String AMOUNT = "/api/manager/capital/amount";
		public static String account_list = "/api/manager/capital/account_list";
		public static String unaccount_list = "/api/manager/capital/account_unstlist";
		public static String create_cash_account = "/api/manager/capital/create_cash_account";
		//提现
		public static String capitalwithdraw_create = "/api/manager/capitalwithdraw/create";
		public static String Capitalwithdraw_List = "/api/manager/capitalwithdraw/lists";

		//关注的供货商
		public static String FOLLOW_INFO = "/api/wfx/wfx/follow/info";
		public static String LIST_COMMEND = "/api/wfx/wfx/follow/broker";
		public static String LIST_SUPPLIER = "/api/wfx/wfx/follow/supplier";
		public static String LIST_PRODUCT = "/api/wfx/wfx/tmp-product";
		/**
		 * ${t_id} names a temporary product here, while TRADE_DETAIL and the S_TRADE paths below
		 * reuse the same token name for a trade.
		 */
		public static String TEMP_PRODUCT = "/api/wfx/wfx/tmp-product/${t_id}";

		//客户
		public static String LIST_SHOP_CUSTOMER = "/api/nova-shop-cus/admin/shop/${shop_id}/shop-customer";
		/**
		 * ${shop_id} and ${customer_id} are both left for the caller; my_custom_search shares the
		 * same shop-customer base.
		 */
		public static String DELETE_CUSTOMER = "/api/nova-shop-cus/admin/shop/${shop_id}/shop-customer/${customer_id}";
		public static String my_custom_search ="/api/nova-shop-cus/admin/shop/${shop_id}/shop-customer/search-like";

		//订单
		public static String LIST_TRADE = "/api/nova-trade/trade/shop-trade";
		public static String TRADE_DETAIL = "/api/nova-trade/trade/${t_id}";
		public static String LIST_SHOP_TRADE = "/api/s-trade/s-trade/shop-trade";
		public static String LIST_SHOP_TRADE_V1 = "/api/s-trade/s-trade/v1/shop-trade";
		public static String S_TRADE_DETAIL = "/api/s-trade/s-trade/${t_id}";
		/**
		 * Cancel, fulfil and refund each come in two shapes: the older one carries ${t_id} in the
		 * path, and the /v1/ one has no placeholder.
		 */
		public static String S_TRADE_CANCEL = "/api/s-trade/s-trade/${t_id}/cancel";
		public static String S_TRADE_CANCEL_V1 = "/api/s-trade/s-trade/v1/cancel";
		public static String S_TRADE_FULLFILL = "/api/s-trade/s-trade/${t_id}/fulfill";
		public static String S_TRADE_FULLFILL_V1 = "/api/s-trade/s-trade/v1/finish";
		public static String S_TRADE_REFUND_APPLY = "/api/s-trade/s-trade/${t_id}/refund-apply";
		public static String S_TRADE_REFUND_V1 = "/api/s-trade/s-trade/v1/refund-trade/list";

		//我的团队
		public static String my_team = "/api/team/club/b/${b_id}/teams";
		/**
		 * ${b_id} is shared by the three team listing paths; search, supplier and change-level use
		 * a different token or none.
		 */
		public static String my_teams = "/api/team/club/b/${b_id}/myteams";
		public static String my_team_applied = "/api/team/club/b/${b_id}/applied_teams";
		public static String my_team_search = "/api/team/club/team/search";
		public static String my_team_supplier = "/api/team/club/team/${t_id}";
		public static String my_team_change_level = "/api/team-group/club/team-group/batch-change-level";

		//通知设置
		public static String notify_setting_get = "/api/nova-notify/notify/wfx-shop/setting";
		/**
		 * Identical to notify_setting_get; the two fields name the same path.
		 */
		public static String notify_setting_save = "/api/nova-notify/notify/wfx-shop/setting";
	}

	//客户
	public static  class  CUSTOMER {
		//和我相关的客户
		public static String LIST_SHOP_CUSTOMER ="/api/nova-shop-cus/admin/shop/${shop_id}/list-shop-customer";
		//创建添加客户
		public static  String SHOP_CUSTOMER ="/api/nova-shop-cus/admin/shop/${shop_id}/shop-customer";
		//创建客户地址
		public static  String CREATE_ADDRESS = SHOP_CUSTOMER+"/${customer_id}/address";
		//删除客户地址
		public static  String DELETE_ADDRESS = CREATE_ADDRESS+"/${addr_id}";
		//获取客户信息详情
		public static  String GET_ADDRESS_DETAIl =  SHOP_CUSTOMER+"/${customer_id}";
		/**
		 * The shop-customer fields above are joined to SHOP_CUSTOMER and CREATE_ADDRESS while
		 * CUSTOMER initializes, so DELETE_ADDRESS is
		 * "/api/nova-shop-cus/admin/shop/${shop_id}/shop-customer/${customer_id}/address/${addr_id}",
		 * and reassigning SHOP_CUSTOMER later would not change them. The passport address paths
		 * from here on are literal; the first two are the same string, and so are the last three.
		 */
		public static  String GET_ADDRESS_List = "/api/nova-passport/passport/${p_id}/address";
		public static  String POST_CREATE_SHOP_ADDRESS = "/api/nova-passport/passport/${p_id}/address";
		public static  String POST_DELETE_SHOP_ADDRESS ="/api/nova-passport/passport/${p_id}/address/${addr_id}";
		public static  String POST_UPDATE_PASSPORT_ADDRESS = "/api/nova-passport/passport/${p_id}/address/${addr_id}" ;
		public static  String POST_ADDRESS_DEFAULT = "/api/nova-passport/passport/${p_id}/address/${addr_id}";

		/**
		 * GET_trade and GET_S_trade differ only in service, nova-trade versus s-trade, and take
		 * the same ${t_id}.
		 */
		public static  String GET_trade = "/api/nova-trade/trade/${t_id}";


		public static  String GET_S_trade = "/api/s-trade/s-trade/${t_id}";

		// 运费计算
		public static String GET_trade_sheep = "/api/nova-cart/cart/trade/shipping-price";

		/**
		 * The v1 s-trade shipping price path; GET_S_trade_sheep below is the same action without
		 * /v1/.
		 */
		public static String GET_TRADE_SHIP = "/api/nova-cart/cart/v1/s-trade/shipping-price";

		public static String GET_S_trade_sheep = "/api/nova-cart/cart/s-trade/shipping-price";

	}

	public static class SUPPLIER_MANAGER {
		/**
		 * These two match DYNAMIC.BIG_B_shop_supplierauth_info and DYNAMIC.get_security_by_type
		 * character for character, but are held in separate fields.
		 */
		public static String SUPPLIER_AUTH_INFO = "/api/manager/supplierauth/info";
		public static String SUPPLIER_SECURITY = "/api/manager/supplierauth/get_security";
	}

	public static class CustomerService {
		public static String customerService = "/api/c-serv/club/customer-service/smart-switch";
	}

	// ****************其他接口*******************************************

	public static class OTHER {
		public static String GET_VERIFY_CODE = "/api/nova-passport/passport/verify-code";
		public static String BIND_THIRD = "/api/nova-passport/passport/tp-bind-mobile";
		public static String IS_REGISTER = "/api/nova-passport/passport/is-register";
		//解析域名
		public static String PARSE_DOMAIN = "http://119.29.29.29/d";
		//查看页面是不是被推荐
		public static final String RECOMMEND_UIRL = "http://sj.qq.com/myapp/detail.htm?apkName=com.cyneren.wfx";
		//分享weixin转发
		public static String FORWARD = "/api/wfx/wfx/forward";
		//分享查看页面
		public static String GET_TMP_PRODUCT_DETAIL = "/api/wfx/wfx/tmp-product/${tmp_product_id}";
		//修改密码
		public static String passport_reset_pwd =  "/api/nova-passport/passport/reset-pwd";
		public static String passport_collect = "http://t.shopnet.example/collect";
		/**
		 * Absolute addresses on an outside service rather than paths on the app's own host.
		 */
		public static String GET_WEICHAT_INFO = "https://api.weixin.qq.com/sns/userinfo";
		public static String GET_WEICHAT_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
		public static String LOGIN = "/api/nova-passport/passport/init-info";//登陆
		public static String QINIU_UPLOAD_TOKEN = "/api/nova-image/image/qiniu-uploadtoken";//创建商品需要获取七牛token
		public static String REGISTER_PASSPORT = "/api/nova-passport/passport/${passport_id}/create-shop";//创建店铺
		public static String SHOP = "/api/nova-shop/admin/shop";
		public static String ZONE = "/api/zone/zone";
		public static String ZONE_UPDATE_TIME = "/api/zone/zone/updated-at";
		/**
		 * Joined to ZONE while OTHER initializes, giving "/api/zone/zone/list-down"; a later
		 * change to ZONE does not reach it.
		 */
		public static String LIST_DOWN = ZONE+"/list-down";
		public static final String TIME_STAMP = "/api/platform/timestamp";
		public static String OAUTH = "/oauth/token/";
		public static String OAUTH_NEW = "/api/platform/token/agent";
		//获取流量入口 推荐供货商 只获取编号
		public static String get_supplier_recommcat= "/api/manager/supplier/recommcat";

		//获取供货商列表
		public static String get_supplier_list = "/api/manager/supplier/supplier_list";

		public static final String ADD_LOCATION = "/api/fresh/api/lbs/add_location";

		/**
		 * Front-end page paths rather than API calls; none of them carries a host.
		 */
		public static final String MAIN_HOME = "/event/xhh/home"; //首页
		public static final String MAIN_H5 = "/event/xhh/index"; //首页导航
		public static final String POSTS_H5 = "/event/xhh/youliao";//幺妹有料

		/**
		 * Only the path part: getCliclLogUrl below rebuilds the full address from getFreshDomain
		 * on every call instead of reading this field.
		 */
		public static final String CLICL_LOG="/webapi/collect/click_log";

		/**
		 * Evaluated on each call, so it follows the current environment: PRODUCT gives the
		 * production fresh host, anything else the sandbox one.
		 */
		public static String getCliclLogUrl(){
			return "https://"+ServerUrl.getFreshDomain()+"/webapi/collect/click_log";
		}

		/**
		 * Unlike getCliclLogUrl, getFreshDomain is called here only once, when OTHER is first
		 * initialized, so the host stays fixed from then on. The %s receives the already encoded
		 * return URL from getReloadMainH5.
		 */
		public static  final String RELOAD_MAIN_H5="https://"+getFreshDomain()+"/webrouter/router/jump?return_url=%s";

		/**
		 * Form-encodes the target in UTF-8 so it can sit in the return_url query value: "a b/c"
		 * becomes "a+b%2Fc". UTF-8 is a charset every Java platform must support, so the catch
		 * branch is not expected to run; if it did, the error would be logged and the raw url
		 * formatted in unchanged.
		 */
		public static  String getReloadMainH5(String url) {
			try {
				url = URLEncoder.encode(url, "utf-8");
			} catch ( UnsupportedEncodingException uee ) {
				MLog.e( "getReloadMainH5", "urlEncoder error==>"+uee.toString() );
			}
			return String.format( RELOAD_MAIN_H5,url );
		}

		public static final String MAIN_PAGE = "/webapi/mainpage/page_data";

		/**
		 * Built per call from getFreshDomain, like getCliclLogUrl; MAIN_PAGE holds just its path.
		 */
		public static String getMainPageURL(){
			return "https://"+ServerUrl.getFreshDomain()+"/webapi/mainpage/page_data";
		}

	}

	// *********************************************************************

	//发说说
	public static class DYNAMIC {
		/**
		 * Several paths here repeat others: BIG_B_shop_follow_info equals MY.FOLLOW_INFO, and the
		 * two comment-delete fields at the end are identical.
		 */
		public static String BIG_B_shop_feed_info = "/api/feed/feed/shop-feed/info";
		public static String BIG_B_shop_feed = "/api/feed/feed/shop-feed";
		//大B商店
		public static String BIG_B_apply_shop = "/api/wfx/wfx/follow/apply-shop";
		public static String BIG_B_wfx_follow_record = "/api/wfx/wfx/follow/save_visit_record";
		public static String BIG_B_wfx_follow = "/api/wfx/wfx/follow";
		public static String BIG_B_wfx_unfollow = "/api/wfx/wfx/unfollow";
		public static String BIG_B_shop_supplierauth_info = "/api/manager/supplierauth/info";
		public static String BIG_B_shop_follow_info = "/api/wfx/wfx/follow/info";
		/**
		 * ${su_id} is shared by BIG_B_shop_supplier_id, GET_ALL_P_LIST_TAG and
		 * get_supplier_showcase, and is returned unfilled.
		 */
		public static String BIG_B_shop_supplier_id = "/api/supplier/supplier/${su_id}";
		public static String BIG_B_product_search_like = "/api/supplier/supplier/product/search-like";
		public static String GET_ALL_P_LIST_TAG = "/api/supplier/supplier/${su_id}/product-tag";
		public static String GET_ALL_P_LIST_BY_TAG = "/api/supplier/supplier/product/list-by-tags";
		public static String get_supplier_showcase = "/api/supplier/supplier/${su_id}/showcase";
		public static String get_security_by_type = "/api/manager/supplierauth/get_security";
		public static String BIG_B_shop_feed_like = "/api/feed/feed/like";
		public static String BIG_B_shop_feed_like_cancel = "/api/feed/feed/like-cancel";
		public static String BIG_B_shop_feed_supplier = "/api/feed/feed/shop-feed/supplier";
		//评论
		public static String BIG_B_shop_feed_comment_create = "/api/feed/feed/comment/create";
		public static String BIG_B_shop_feed_comment_replay = "/api/feed/feed/comment/reply";
		public static String getP_Shop_Feed_comment = "/api/feed/feed/comment/shop";
		//删除评论
		public static String getP_Shop_Feed_comment_delete = "/api/feed/feed/comment/delete";
		public static String BIG_B_shop_feed_comment_delete="/api/feed/feed/comment/delete";
	}

	//团队
	public static final class TEAM{

		/**
		 * The field named passport holds the member apply path, the same string as MEMBER_VERIFY
		 * further down.
		 */
		public static final String  passport = "/api/t-member/club/member/apply" ;
		public static final String  TOPLIST = "/api/team_posts/club/team_posts/toplist" ;
		/**
		 * Ends in a trailing slash, unlike TEAM_INFO, which places its id through a %s slot.
		 */
		public static final String  OFFICIAL_TEAMINFO = "/api/team/club/team/official/";
		public static final String  TEAM_CONTACT_INVITE = "/api/t-member/club/member/invite";
		public static final String  TEAM_INVITE = "/api/team/club/team/invite";
		/**
		 * Uses bare $team_id and $passport_id tokens, a different form from the ${...} tokens
		 * elsewhere, so any replacement must match this exact spelling.
		 */
		public static final String  ADD_MEMBER_INVAID = "/invite/index/team/$team_id/source/$passport_id";
		public static final String  TEAM_GROUP_WHOSE = "/api/t-group/club/team-group/whose";
		/**
		 * Formats the id into TEAM_INFO, declared just below: "5" yields "/api/team/club/team/5".
		 */
		public static String getTeamInfoUrl(String team_id){
			return String.format(TEAM_INFO,team_id);
		}
		public final static String TEAM_INFO = "/api/team/club/team/%s" ;

		/**
		 * The first argument fills the post id segment and the second the field segment:
		 * ("9","top") gives "/api/team_posts/club/team_posts/9/top".
		 */
		public static String getTEAM_POST_MODIFY_URL(String id,String field ){
			return String.format(TEAM_POST_MODIFY,id,field);
		}

		public final static String TEAM_POST_MODIFY =  "/api/team_posts/club/team_posts/%s/%s";

		/**
		 * Both leader helpers put the team id before a fixed action, "/bedit" or "/announcement".
		 */
		public static String getTEAM_LEADER_EDITUrl(String team_id){
			return String.format(TEAM_LEADER_EDIT,team_id);
		}

		public static String getTEAM_LEADER_EDITAnnouncement(String team_id){
			return String.format(TEAM_LEADER_EDIT_announcement,team_id);
		}

		public final static String TEAM_LEADER_EDIT = "/api/team/club/team/%s/bedit" ;
		public final static String TEAM_LEADER_EDIT_announcement = "/api/team/club/team/%s/announcement" ;
		/**
		 * APPROVE_APPLY, REFUSE_APPLY and AGREE_INVITE each place one id before a trailing action
		 * word; "3" gives "/api/t-member/club/member/apply/3/approve".
		 */
		public static String getAPPROVE_APPLYUrl(String id){
			return String.format(APPROVE_APPLY,id);
		}
		public final static String APPROVE_APPLY =   "/api/t-member/club/member/apply/%s/approve";

		public static String getREFUSE_APPLYUrl(String id){
			return String.format(REFUSE_APPLY,id);
		}
		public final static String REFUSE_APPLY =   "/api/t-member/club/member/apply/%s/refuse";

		public static String getAgreeInviteUrl(String id){
			return String.format(AGREE_INVITE,id);
		}

		public final static String AGREE_INVITE =   "/api/t-member/club/member/invite/%s/agree";


		public final static String TEAM_PRODUCT_CATE =   "/api/wfx/wfx/tproduct-tag/list";
		public final static String TEAM_PRODUCT_TAG_BULK_EDIT =   "/api/wfx/wfx/tproduct-tag/bulk-edit";

		public final static String TEAM_MEMBER_INFO = "/api/t-member/club/member/member/info";

		public final static String TEAM_MODIFY_NICK = "/api/t-member/club/member/edit-nick";

		public final static String TEAM_MEMBER = "/api/t-member/club/member/member";

		public final static String TEAM_MEMBER_DND = "/api/t-member/club/member/dnd";

		public final static String TEAM_AVATAR = "/api/t-member/club/member/member/avatar";

		public final static String MEMBER_TEAM_RELATION = "/api/t-member/club/member/member/relation";

		public final static String MEMBER_RELATION = "/api/m-relation/club/member-relation/get-relation";

		//新增会员
		public static final String MEMBER_VERIFY = "/api/t-member/club/member/apply";

		//踢出会员
		public static final String MEMBER_KICK = "/api/t-member/club/member/kick";

		public static final String MEMBER_ADMIRED = "/api/t-member/club/member/admired";

		//禁言/解除禁言
		public static final String MEMBER_BANNED_TALK = "/api/t-member/club/member/banned";

		public static final String ADD_TEAM_TAG = "/api/wfx/wfx/tproduct-tag";

		public static final String TEAM_QUIT = "/api/t-member/club/member/quit_team";

		// 获取我的团
		public static String GET_TEAM_BY_SHOP_ID = "/api/team/club/b/${b_id}/teams";

		//踢出会员
		public static final String TEAM_BATCH_KICK_MEMBER = "/api/t-member/club/member/batch_kick";
		/**
		 * getProductCate below formats the supplier id into the segment before
		 * "/product-category".
		 */
		public static final String  PRODUCT_CATE = "/api/supplier/supplier/%s/product-category";
		public static String getProductCate(String supplierId){
			return String.format(PRODUCT_CATE,supplierId);

		}

	}
	public static class INDEX {

		/**
		 * The ${id} and ${action} tokens in this group are returned unfilled; team_recommend_click
		 * has no /api prefix.
		 */
		public static String team_posts_list = "/api/team_posts/club/team_posts/list";

		public static String team_posts_add = "/api/team_posts/club/team_posts";
		public static String team_posts_like = "/api/team_posts/club/team_posts/${id}/like";
		public static String team_posts_unlike = "/api/team_posts/club/team_posts/${id}/unlike";
		/**在首页点赞*/
		public static  String team_recommend_click = "/club/team_posts/recommend/${id}/${action}";
		/**
		 * Uses {id} without the dollar sign, unlike the ${id} paths around it, so any substitution
		 * must target that spelling.
		 */
		public static String team_posts_detail = "/api/team_posts/club/team_posts/{id}";
		public static String team_posts_detail_comment = "/api/team_posts/club/team_posts/comments";
		public static String team_posts_detail_comment_click = "/api/team_posts/club/team_posts/comments/${id}/delete";

		/**
		 * Appends to getIndexDetailUrl, whose result ends in a slash in every environment, so the
		 * environment's host is followed by "forum/topic/id/" with exactly one slash between them.
		 */
		public static String getTeamPostDetailContentUrl(){
			return ServerUrl.getIndexDetailUrl()+"forum/topic/id/";
		}
		public static String serv_forwards = "/api/serv/serv/forwards";
	}

	//邀请好友加入团队
	public static final class TEAM_GROUP_INDEPENDENT{
		public  static final String TEAM_GROUP = "/api/team-group/club/team-group/independent";
		public  static final String TEAM_GROUP_APPLY = "/api/team-group/club/team-group/independent/apply";
	}

	// 动态详情
	public static final String PERSON_INFO = "{DOMAIN}/apps/teams/account/b_id/%s";
	/**
	 * Both templates start with {DOMAIN}. Their helpers resolve the template through
	 * replaceSpecialUrl first and format the ids in afterwards, so the ids never pass through that
	 * helper.
	 */
	public static final String MEMBER_INFO = "{DOMAIN}/apps/teams/account/team_id/%s/b_id/%s/source/%s";

	public static String GetPersonInfo(String b_id) {
		return String.format(WebViewProcessHelper.replaceSpecialUrl(PERSON_INFO), b_id);
	}

	/**
	 * Arguments fill team_id, b_id and source in that order.
	 */
	public static String GetMemberInfoUrl(String team_id, String b_id, String source) {
		return String.format(WebViewProcessHelper.replaceSpecialUrl(MEMBER_INFO), team_id, b_id, source);
	}

	/**
	 * OPEN_SHOP_URL was built when ServerUrl initialized, from the YL domain at that moment; only
	 * the shop id is inserted here.
	 */
	public static String GetOpenShopUrl(String id) {
		return String.format(OPEN_SHOP_URL, id);
	}

	public static final class Coupon {
		//厂家的优惠券详情
		public static final String MY_COUPON = "/api/fresh/api/coupon/my_coupon";
	}


	//添加评论
	public static final String ADD_ORDER_COMMENT = "{DOMAIN}/apps/rate/change?trade_id=%s&item_id=%s";
	//评论详情
	public static final String COMMENT_DETAIL =  "{DOMAIN}/apps/rate/info?trade_id=%s&item_id=%s";
	/**
	 * The three brace tokens are filled by plain replace in getOfflinePayDetailUrl, not by
	 * String.format, so the spelling {TRAN_id}, with a lower-case id, must match there exactly.
	 */
	public static final String OFFLINE_PAY_DETAIL_URL = "{DOMAIN}/apps/order/offline_payinfo?trade_id={TRADE_ID}&tran_id={TRAN_id}&supplier_id={SUPPLIER_ID}";
	public static  final String SWITCHTABLE_SUPPLIER = "/api/wfx/wfx/follow/switchable-supplier";

	public static final String BAIDU_EXPRESS ="https://wwww.baidu.com/s?wd=%s";

	/**
	 * Resolves the template through replaceSpecialUrl, then swaps each token in turn;
	 * String.replace throws NullPointerException if any of the three ids is null.
	 */
	public static String getOfflinePayDetailUrl(String trade_id, String tran_id, String supplier_id) {
		return WebViewProcessHelper.replaceSpecialUrl(OFFLINE_PAY_DETAIL_URL)
				.replace("{TRADE_ID}", trade_id).replace("{TRAN_id}", tran_id).replace("{SUPPLIER_ID}", supplier_id);
	}

	/**
	 * Same resolve-then-format order as GetPersonInfo: ("t1","i2") puts trade_id=t1 and item_id=i2
	 * into the query string.
	 */
	public static String getAddOrderCommentUrl(String trade_id, String item_id) {
		return String.format(WebViewProcessHelper.replaceSpecialUrl(ADD_ORDER_COMMENT), trade_id, item_id);
	}

	public static String getCommentDetailUrl(String trade_id, String item_id) {
		return String.format(WebViewProcessHelper.replaceSpecialUrl(COMMENT_DETAIL), trade_id, item_id);
	}

	/*
		城市推广栏目模速奖励（N/天）数据

	 */
	public static  final String GET_ENCOURAGE = "/api/manager/capital/encourage";
	/*
		奖金记录
	 */
	public static  final String GET_VOUCHER = "/api/manager/capital/voucher";

	public static final String GET_ENCOURAGE_MONEY = "{DOMAIN}/apps/encourage/index?event_id=%s&trade_id=%s";

	/**
	 * The order is reversed here: the ids are formatted in first, and the finished string, ids
	 * included, goes through replaceSpecialUrl.
	 */
	public static String GetEncourageMoney(String event_id, String trade_id) {
		return WebViewProcessHelper.replaceSpecialUrl(String.format(GET_ENCOURAGE_MONEY, event_id, trade_id));
	}

	//会员等级
	public static final String GET_LEVEL = "/api/fresh/api/rank/get_level";

	public static  final String MYLEVEL_INFO = "/api/fresh/api/rank/get_level_info";

	public static final String ENTERPRISE_NOTICE = "/api/team_posts/club/team_posts/notice";

	//拼团
	public static final String GROUP_COMBINATION_CHECK = "/api/wfx/wfx/vshop/check-pt";
	public static final String GROUP_COMBINATION_LIST = "/api/wfx/wfx/pt-product/list";

	//地址解析
	public static final String PARSE_ADDRESS = "/api/manager/address/match";

	public static String PLATFORM_PRODUCT_ALL_LIST = "/api/supplier/supplier/product/list";
	/**
	 * Carries a %s slot, but no helper in this class fills it.
	 */
	public static String PRODUCT_SELECTION = "/api/supplier/supplier/product/selection/%s";

	public static final String WX_REG_SUCCESS = "/api/fresh/api/market/wm_reg_success";


	public static class ENTERPRISE{
		public static final String COMPANY_ANALYSIS = "/api/manager/distribution/company_app_analysis";
	}

	/**
	 * Built per call from getFreshDomain, with a plain HTTP scheme rather than the https used by
	 * the click-log and main-page helpers.
	 */
	public static String getCouponDescUrl() {
		return "http://" + getFreshDomain() + "/event/coupon/explain";
	}

	/**
	 * Returns a relative page path with no host added, so "8" yields
	 * "/event/goods/xhhshow?product_id=8".
	 */
	public static String getSearchProductDetailUrl(String product_id) {
		return String.format("/event/goods/xhhshow?product_id=%s", product_id);
	}

	/**
	 * Only PRODUCT selects the production fresh host. DEBUG shares the default branch, so DEBUG,
	 * STAGE and any other value all get the sandbox host.
	 */
	public static String getFreshDomain(){
		switch (ShopEXConstant.getEnvironmental()){
			case PRODUCT:
				return "freshm.shopnet.example";
			case DEBUG:
			default:
				return "freshm.sandbox.shopnet.example";
		}
	}

	/**
	 * A fixed host with a trailing slash and no scheme, independent of the environment.
	 */
	public static String getHost2() {
		return "shopnet.example/";
	}

	public static  class OFFICIAL_ACCOUNT{
		public static String official_account = "/api/o-account/club/official-account/my-follow";
	}

	public static final class FINDMAIN {

		public static final String GET_DISCOVERY_BANNERS = "/api/manager/discovery/banners";
		public static final String GET_APP_TAB_LIST = "/api/manager/apptab/lists";
		public static final String GET_DISCOVERY_PROJECTS_APP = "/api/manager/discovery/projects_app";
		public static final String PRODUCT_CATEGORY = "/api/manager/discovery/goodscat";
		public static final String GLOBAL_SEARCH = "/api/serv/serv/global/search";

	}

	public static class FRIEND{
		/**
		 * APPROVE_APPLY in this group uses a ${apply_id} token and is a separate field from
		 * TEAM.APPROVE_APPLY, which uses %s.
		 */
		public static String GET_FRIEND_INFO = "/api/m-relation/club/member-relation/friend-info";

		public static String GET_USER_INFO = "/api/m-relation/club/member-relation/user-info";
		//点击申请加友
		public static String APPLY_FRIEND = "/api/m-relation/club/member-relation/apply";
		//申请好友
		public static String APPROVE_APPLY =   "/api/m-relation/club/member-relation/apply/${apply_id}/approve";
		public static String REFUSE_RELATION =  "/api/m-relation/member-relation/apply/${apply_id}/refuse";
		//好友列表
		public static String MY_FRIENDS =   "/api/m-relation/club/member-relation/my-friend";
		//删除好友
		public static String BREAK_RELATION =   "/api/m-relation/club/member-relation/break";

	}

	/**
	 * Three-way choice on the environment like getDomainVersionUrl, but with no MemoryData
	 * override. Every branch ends in a slash, and getTeamPostDetailContentUrl appends to it
	 * without adding one.
	 */
	public static String getIndexDetailUrl(){//分享店铺 得到二维码和店铺 信息
		if (ShopEXConstant.getEnvironmental() == ShopEXConstant.DEV_ENVIRONMENTAL.DEBUG) {
			return "https://m.sandbox.shopnet.example/";

		}else if(ShopEXConstant.getEnvironmental() == ShopEXConstant.DEV_ENVIRONMENTAL.STAGE){
			return "https://m.stage.shopnet.example/";
		}else{
			return "https://m.shopnet.example/";
		}
	}


}
