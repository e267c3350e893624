/*
 * Shows a product detail page in a WebView and lays native controls over it: a share icon, a cart
 * icon and a title bar. onCreate picks one of two modes from the intent extras. With a product_id
 * it builds a show URL and also requests the product natively. With only f_id it asks for a
 * temporary product, and the response supplies the page URL, the ShareInfo and the product.
 * Success callbacks fill productBean, which the share, sell, copy-link and order actions all check
 * first. The selection modes (pselect, bselect) hide the cart and share icons, and on back they
 * push page state through a JS bridge before finishing. The page can show, hide or trigger sharing
 * through the HandleShareMenuListener callbacks.
 */
package com.cyneren.wfx.module.product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopexUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.product.HttpProductBean;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ShopCartFlagController;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.WebViewUtil;
import com.cyneren.wfx.http.controller.ProductRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shopcart.ShoppingCartActivity;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.IWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.WebViewProcess.YLBaseWebView;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareTmpProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareProductRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareTmpProductRepository;

import org.json.JSONObject;

/**
 * 商品详情页
 *
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, WebViewProcessHelper.HandleShareMenuListener {
    /**
     * Callers use these request and result codes; onActivityResult here switches only on the
     * result codes 203 and 204.
     */
    public static final int REQUEST_CODE_PUBLISH_PRODUCT = 202;
    public static final int RESULT_CODE_PUBLISH_PRODUCT = 203;
    public static final int REQUEST_CODE_B_SELECT_PRODUCT = 200;
    public static final int RESULT_CODE_B_SELECT_PRODUCT = 201;
    public static final int RESULT_CODE_EDIT_SHOP_PRODUCT = 204;
    private final String TAG = ProductDetailActivity.class.getSimpleName();
    private YLBaseWebView wv_view;
    /**
     * Read from preferences rather than from the intent, and passed only to the native detail
     * request.
     */
    private String shop_id;
    private String product_id;
    private String team_id;
    /**
     * Read from the "f_id" extra; an empty product_id together with a non-empty f_id selects the
     * shared, temporary-product mode.
     */
    private String f_id;
    /**
     * Stays null until a success response parses it; every share, sell, copy and order action
     * tests it first.
     */
    private ProductBean productBean;
    /**
     * Comes from the "product_b_select" extra. It adds "/bselect/1" to the URL, sends selling to
     * the shop-product share dialog and sends back presses to the shopProductSelect bridge call.
     */
    private boolean isBSelect = false;
    private ProductRequestController productRequestController;
    private ImageView iv_share;
    private ProgressBar progressBar;
    /**
     * Comes from the "key_pselect" extra. It adds "/pselect/1" to the URL, hides and disables the
     * cart and share icons, and takes precedence over isBSelect on back.
     */
    private boolean pselect;
    private ViewGroup rl_content;
    // 购物车icon
    private ImageView iv_shop_cart, icon_shop_cart_tip;
    private RelativeLayout rl_top_bar_cart;
    /**
     * Drives the cart tip icon; it is refreshed in onResume and its task is cancelled in
     * onDetachedFromWindow.
     */
    private ShopCartFlagController shopCartFlagController;
    /**
     * mExitTime and clickTime back the title triple-tap: clickTime counts down from 3 and
     * mExitTime stamps the last counted tap.
     */
    long mExitTime;
    int clickTime = 3;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_product_detial;
    }

    private ShareInfo shareInfo;
    /**
     * Comes from the "key_b_product_id" extra and may be null. The 1002 response stores the loaded
     * product in it, and the bselect share dialog reads it.
     */
    private ShopProductArr productArr;
    /**
     * True only in the shared mode; goSell uses it to choose between the share dialog and the
     * create-forward page.
     */
    private boolean isFrom_forward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the views are set up, because the mode checks below read the fields it
        // fills.
        initParams();
        productRequestController = new ProductRequestController(this);

        wv_view = (YLBaseWebView) findViewById(R.id.wv_view);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_top_bar_cart = (RelativeLayout) findViewById(R.id.rl_top_bar_cart);
        icon_shop_cart_tip = (ImageView) findViewById(R.id.icon_shop_cart_tip);
        iv_shop_cart = (ImageView) findViewById(R.id.iv_shopcart);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_right_title = (TextView) findViewById(R.id.tv_bar_right_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rl_content = (ViewGroup) findViewById(R.id.rl_content);

        shopCartFlagController = new ShopCartFlagController(icon_shop_cart_tip);

        // Installs the clients before any URL is loaded, so progress and link handling apply from
        // the first page.
        configWebView();

        rl_top_bar_cart.setVisibility(View.VISIBLE);
        tv_bar_right_title.setVisibility(View.GONE);

        iv_share.setOnClickListener(this);
        rl_top_bar_cart.setOnClickListener(this);
        iv_shop_cart.setOnClickListener(this);
        tv_bar_title.setOnClickListener(this);

        // checkSpliteRule can hide the share icon here, before any mode-specific visibility is
        // applied.
        if (Utils.checkSpliteRule()) {
            iv_share.setVisibility(View.GONE);
        }

        boolean isFrom_Share = false;
        // For example, product_id null with f_id "abc" gives the shared mode; a non-empty
        // product_id always gives the normal mode, whatever f_id holds.
        if (TextUtils.isEmpty(product_id) && !TextUtils.isEmpty(f_id)) {
            isFrom_Share = true;
        }
        // Keeps the share icon dimmed and disabled until a 1002 response with a published,
        // in-stock product enables it.
        disableProductButtons();
        if (isFrom_Share) { //临时商品，从分享页面进来
            setIsFrom_forward(true);
            // No page is loaded yet in this mode; the page URL arrives in the response and is
            // loaded from onResponseSuccess.
            productRequestController.getTmpProduct(f_id, false);
            rl_top_bar_cart.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        } else {
            tv_bar_title.setText(getString(R.string.str_goods_detial_title));
            setIsFrom_forward(false);
            requestProductDetail();
        }

        // Runs after the mode branch, so its hidden and disabled state overrides any visibility
        // set above.
        if (isPselect()) {
            rl_top_bar_cart.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
            iv_share.setEnabled(false);
        }

        setOnBackPressedListener(new ActivityOnBackPressedListener() {
            @Override
            public boolean onBackClicked() {
                // pselect is tested first, so when both flags are set only the productSelect
                // callback runs; the listener returns false in every case.
                boolean needFinish = false;
                if (isPselect()) {
                    needFinish = true;
                    // Asks the page to evaluate App.getState() and hand the result to
                    // android.__yl_bridge_invoke under the "ylwfx:productSelect" name; the page
                    // must define App.
                    String jsCallbackName = String.format("javascript:android.__yl_bridge_invoke('%s',App.getState())", "ylwfx:productSelect");
                    wv_view.loadUrl(jsCallbackName);
                } else if (isBSelect) {
                    needFinish = true;
                    String jsCallbackName = String.format("javascript:android.__yl_bridge_invoke('%s',AppShow.getState())", "ylwfx:shopProductSelect");
                    wv_view.loadUrl(jsCallbackName);
                }
                if (needFinish) {
                    finish();
                }
                return false;
            }
        });

        // The layout listener is registered only when this preference call returns true.
        if (PreferenceUtil.getInstance().isShowedShareShopPop()) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes that happen while the share icon is not visible are skipped,
                    // and the listener stays attached until the icon shows.
                    if (iv_share.getVisibility() == View.VISIBLE) {
                        showNotifyPopView(rl_content, iv_share, "\"转发销售\"在这里哦", Utils.dp2px(ProductDetailActivity.this, 160));
                        // Removing the listener and setting the preference right after the popup
                        // keeps the tip from showing again on later layout passes.
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        PreferenceUtil.getInstance().setShowShareShopPop();
                    }
                }
            });
        }
    }

    private void configWebView() {
        // Software layering is requested only on API 11 and up, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= 11) {
            wv_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT < 18) {
            wv_view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        wv_view.getSettings().setCacheMode(2);
        // Registers this activity so the page can call onHideShareMenu, onShowShareMenu and
        // onShare.
        wv_view.setHandleMenuListener(this);

        // A single process instance is shared by every URL this WebView hands to processInnerUrl.
        final IWebViewProcess baseWebViewProcess = new BaseWebViewProcess();
        wv_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any other value shows it if hidden and sets the value,
                // e.g. 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches the substring anywhere in the URL and opens it in a separate web
                // activity; returning true keeps this WebView from navigating.
                if (url.contains("article/auth_server/id/")) {
                    UiHelper.startYLBaseWebViewActivity(ProductDetailActivity.this, url);
                    return true;
                }
                // All other URLs are delegated; the helper's return value decides whether this
                // WebView loads them itself.
                return WebViewProcessHelper.processInnerUrl(view, ProductDetailActivity.this ,url, baseWebViewProcess);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void loadFailPage() {
        // A minimal empty page shown in place of the product page when there is no network.
        String data = "<html><head><head><body><body></html>";
        wv_view.loadData(data, "text/html; charset=UTF-8", null);
    }

    @Override
    public void onHideShareMenu() {
        // Called by the page through the listener registered in configWebView; it changes
        // visibility only, not the enabled state.
        iv_share.setVisibility(View.GONE);
    }

    @Override
    public void onShowShareMenu() {
        iv_share.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShare(ShareInfo info) {
        // This share is driven by the page. The repository reads productBean, so a request that
        // arrives before the product is loaded is ignored.
        if (info == null || productBean == null) return;
        shareDialog = new ShareDialog(this);
        // Uses the ShareInfo supplied by the page, not the shareInfo field; the bundle combines
        // team_id, the product's supplier id and f_id.
        ShareTmpProductPresenter presenter = new ShareTmpProductPresenter(shareDialog, new ShareTmpProductRepository(productBean, info, ShareTmpProductRepository.getNeededBundle(team_id, productBean.getSupplier_id(), f_id)));
        shareDialog.setPresenter(presenter);
        shareDialog.show();
    }

    /**
     * Returns this so the call can be chained.
     */
    public ProductDetailActivity setIsFrom_forward(boolean isFrom_forward) {
        this.isFrom_forward = isFrom_forward;
        return this;
    }

    public boolean isFrom_forward() {
        return isFrom_forward;
    }

    private void requestProductDetail() {
        String domainUrl = PreferenceUtil.getInstance().getYLDomainUrl();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(domainUrl);
        urlBuilder.append("/apps/show/");
        urlBuilder.append(product_id);
        if (!TextUtils.isEmpty(team_id))
            urlBuilder.append("/team_id/" + team_id);

        if (isPselect()) {
            urlBuilder.append("/pselect/1");
        }
        if (isBSelect) {
            urlBuilder.append("/bselect/1");
        }
        // The page load and the native request are both started; neither waits for the other, so
        // the page can show even if the request fails.
        loadDefaultUrl(urlBuilder.toString());
        // The native request is what fills productBean, so the share and sell actions stay
        // unusable until it succeeds.
        productRequestController.sendGetProductDetail(product_id, shop_id, team_id, false, false);
    }

    private void loadDefaultUrl(String url) {
        // When offline, only the blank page is loaded; the native request in requestProductDetail
        // is still sent afterwards.
        if (!ShopexUtil.isNetworkConnected(ProductDetailActivity.this)) {
            loadFailPage();
            return;
        }
        MLog.e("product_detail_url", url);
        WebViewUtil.loadDefaultUrl(url, wv_view, ProductDetailActivity.this);
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        shop_id = PreferenceUtil.getInstance().getShopId();
        Intent intent = getIntent();
        product_id = intent.getStringExtra("key_product_id");
        productArr = (ShopProductArr) intent.getSerializableExtra("key_b_product_id");
        team_id = intent.getStringExtra("key_team_id");
        pselect = intent.getBooleanExtra("key_pselect", false);
        isBSelect = intent.getBooleanExtra("product_b_select", false);
        f_id = getIntent().getStringExtra("f_id");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Order button: skipToOrderView checks only that the product and its SKU array exist.
            case R.id.btn_orded:
                //下单
                skipToOrderView();
                break;
            // The share icon and the sell button both go through goSell.
            case R.id.iv_share:
            case R.id.btn_product_sell:
                //转发销售
                goSell();
                break;
            case R.id.rl_top_bar_cart:
            case R.id.iv_shopcart:
                //进入购物车页面
                intentToActivity(new Intent(this, ShoppingCartActivity.class), false, true);
                break;
            case R.id.tv_bar_title:
                {
                    // Trace: the first tap (clickTime 3) sets it to 2 and stamps the time. A
                    // second tap within 2000 ms sets it to 1 and restamps. A third tap within 2000
                    // ms resets it to 3 and copies the link. A gap over 2000 ms restarts at 2; a
                    // gap of exactly 2000 ms passes the outer test but not the inner one, so that
                    // tap does nothing.
                    if (clickTime != 3 && System.currentTimeMillis() - mExitTime <= 2000) {
                        if (System.currentTimeMillis() - mExitTime < 2000) {//只考虑2秒内，2秒后的第一次点击不算
                            if (clickTime == 1) {//已经点了3次
                                clickTime = 3;
                                // The counter is already reset, so with no product loaded the
                                // third tap returns silently.
                                if (productBean == null) return;
                                StringBuffer buffer = new StringBuffer(productBean.getUrl());
                                if (!TextUtils.isEmpty(team_id)) {
                                    // team_id is appended as a query string, e.g. a product URL
                                    // ending "/p" becomes "/p?team_id=7".
                                    buffer.append("?team_id=" +team_id);
                                }
                                Utils.copyContent(this, buffer.toString());
                                showToast("复制成功");
                            } else {
                                clickTime--;
                                mExitTime = System.currentTimeMillis();
                                showToast("再点" + clickTime + "次复制商品链接");
                            }
                        }
                    } else {//第一次点
                        clickTime = 3;
                        mExitTime = System.currentTimeMillis();
                        clickTime--;
                        showToast("再点" + clickTime + "次复制商品链接");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 转发销售
     */
    private void goSell() {
        // The forward mode needs both shareInfo and productBean from the temporary-product
        // response; without them the tap is ignored silently.
        if (isFrom_forward()) {
            if (shareInfo == null || productBean == null) return;
            shareDialog = new ShareDialog(this);
            ShareTmpProductPresenter presenter = new ShareTmpProductPresenter(shareDialog,new ShareTmpProductRepository(productBean, shareInfo, ShareTmpProductRepository.getNeededBundle(team_id, productBean.getSupplier_id(), f_id)));
            shareDialog.setPresenter(presenter);
            shareDialog.show();
        } else {
            startCreateTmpProductPage();
        }
    }

    /**
     * 跳转到创建临时商品界面
     */
    private void startCreateTmpProductPage() {
        // Without a loaded product, neither mode can proceed, so the user is asked to refresh.
        if (productBean != null) {
            if (isBSelect) {
                shareDialog = new ShareDialog(this);
                // The bselect share dialog is built from productArr, which the 1002 response
                // updates with the loaded product, not from productBean alone.
                ShareShopProductPresenter presenter = new ShareShopProductPresenter(shareDialog,new ShareProductRepository(productArr));
                shareDialog.setPresenter(presenter);
                shareDialog.show();
            } else {
                // The normal mode opens the create-forward page with the loaded product's id and
                // the intent's team_id.
                UiHelper.startCreateForwardActivity(this, productBean.getProduct_id(), team_id);
            }
        } else {
            showToast("数据请求失败，请重新刷新");
        }

    }

    private void skipToOrderView(){
        // A missing product and a missing SKU array show the same toast.
        if (productBean == null) {
            showToast("商品库存为空");
            return;
        }
        if(productBean.getSku_arr() == null){
            showToast("商品库存为空");
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag in DataSource when this activity is destroyed.
        if (DataSource.shouldRequestUMActivity) {
            DataSource.shouldRequestUMActivity = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart tip each time the page returns to the foreground.
        shopCartFlagController.displayShopCartFlag(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the controller's pending task once the window is detached.
        shopCartFlagController.cancelTask() ;
    }

    @Override
    public void onResponseSuccess(int tag, String result) {
        super.onResponseSuccess(tag, result);
        switch (tag) {
            case 2135://从分享页面过来请求商品详情
                // Shared-mode response: a missing "url" returns early, but the finally block still
                // hides the loading dialog. Any exception is printed and leaves the fields only
                // partly set.
                try {
                    JSONObject json = new JSONObject(result);
                    Object url = json.opt("url");
                    if (url == null) {
                        return;
                    }
                    wv_view.loadUrl(url.toString());
                    JSONObject productJson = json.optJSONObject("product");
                    Object product_id = json.opt("product_id");
                    shareInfo = new ShareInfo();
                    shareInfo.setShort_url(json.optString("short_url"));
                    shareInfo.setShare_infourls(json.optString("url"));

                    this.product_id = product_id.toString();
                    // An unpublished product ("0") hides the share icon instead of dimming it.
                    if("0".equals(productJson.optString("published"))){
                        iv_share.setVisibility(View.GONE);
                    }
                    productBean = JSON.parseObject(productJson.toString(), ProductBean.class);
                    // Only the first photo, when the list is non-empty, becomes the share image.
                    if (Utils.isListNotEmpty(productBean.getPhoto_arr())) {
                        shareInfo.setImgPath(productBean.getPhoto_arr().get(0).getUrl());
                    }
                    tv_bar_title.setText(productBean.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideLoadingDialog();
                }
                break;
            // Normal-mode detail response: it replaces productBean and mirrors the product into
            // productArr when that exists.
            case 1002:
                hideLoadingDialog();
                HttpProductBean prodDetailBean = JSON.parseObject(result, HttpProductBean.class);
                productBean = prodDetailBean.getProduct();
                if (productArr != null) {
                    productArr.product = productBean;
                }
                // For example, quantity "0" gives 0 <= 0, so the product counts as sold out;
                // quantity "5" with published "1" enables the share icon.
                boolean isSoldOut = Utils.str2Long(productBean.getQuantity()) <= 0;
                if (productBean.getPublished().equals("0") || isSoldOut) {//商品已下架或无库存
                    disableProductButtons();
                } else {
                    enableProductButtons();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode only; requestCode is not examined.
        switch (resultCode) {
            case RESULT_CODE_PUBLISH_PRODUCT:
                // Defaults to an empty id when no data comes back, and the id is then passed as-is
                // to AppShow.add2shop.
                String b_product_id = "";
                if (null != data) {
                    b_product_id = data.getStringExtra("key_b_product_id");
                }
                // Reports the selection to whoever started this activity before the page is told
                // to add the product.
                setResult(RESULT_CODE_B_SELECT_PRODUCT);
                String jsCallbackName = "javascript:AppShow.add2shop('" + b_product_id + "')";
                wv_view.loadUrl(jsCallbackName);
                break;
            case RESULT_CODE_EDIT_SHOP_PRODUCT:
                // Reloads the page so the edits show, and passes the edit result on to the caller.
                wv_view.reload();
                setResult(RESULT_CODE_EDIT_SHOP_PRODUCT);
                break;
        }
    }

    private void disableProductButtons() {
        // Dims the icon to 0.6 alpha and disables clicks; enableProductButtons restores full alpha
        // and clicks.
        iv_share.setAlpha(0.6f);
        iv_share.setEnabled(false);
    }

    private void enableProductButtons() {
        iv_share.setAlpha(1);
        iv_share.setEnabled(true);
    }

    @Override
    public void onResponseFail(String tag, int errno, String error) {
        super.onResponseFail(tag, errno, error);
        hideLoadingDialog();
        showToast(error);
        // Only these error numbers disable the share icon; any other failure only shows the error
        // toast.
        switch (errno) {
            case 1002:
            case 5012:
            case 2114:
            case 2115:
                disableProductButtons();
                break;
        }
    }

    public boolean isPselect() {
        return pselect;
    }

    /**
     * Changes only the flag; views, the loaded URL and the back behaviour already set up are not
     * updated.
     */
    public void setPselect(boolean pselect) {
        this.pselect = pselect;
    }
}
