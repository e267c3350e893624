/*
 * Runs the forward-to-sell screen for one product. onCreate takes the product, team and shop ids
 * from the intent and preferences and asks for the product detail. The reply with what 1002 fills
 * the header, installs a MultipleTmpProductFragment for sku prices and enables the create button.
 * Pressing the button checks the prices and posts an HttpCreateProductBean. Reply 1003 stores the
 * share links and temp id and sends the forward request, and reply 1004 opens the share dialog. A
 * layout listener follows the button's screen position to swap it for a keyboard bar, and
 * checkIsSame with isCanShare lets a repeat press with unchanged prices reopen the dialog without
 * new requests.
 */
package com.cyneren.wfx.module.product;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.HttpCreateProductBean;
import com.cyneren.wfx.bean.product.HttpProSku;
import com.cyneren.wfx.bean.product.HttpProductBean;
import com.cyneren.wfx.bean.product.PhotoBean;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.ProductRequestController;
import com.cyneren.wfx.logic.CreateProLogic;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.share.ShareHelper;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.SoftKeyboardLayout;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareTmpProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareTmpProductRepository;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 转发销售
 */
public class CreateForwardActivity extends BaseActivity implements View.OnClickListener, SoftKeyboardLayout.SoftKeyboardVisibilityChangeListener, View.OnTouchListener {

    /**
     * Log tag for the messages written by getDataByBundle and the 1003 reply handler.
     */
    private final String TAG = getClass().getSimpleName();
    private ProductRequestController productRequestController;

    private TextView btn_immediately_create;
    private ImageButton ib_remove_pro;
    private SimpleDraweeView icon_product;
    private TextView tv_product_name;

    /**
     * Once set, holds the same object as fragmentMultipleCretePro; createTmpProduct casts it back
     * to MultipleTmpProductFragment.
     */
    private BaseTmpProductFragment currentFragment;
    private MultipleTmpProductFragment fragmentMultipleCretePro;

    private String product_id;
    private String team_id;
    private String shop_id;
    /**
     * Set only from the product detail reply, so a button press before that reply arrives is
     * refused with a toast.
     */
    private String supplier_id;

    private HttpProductBean httpProductBean;
    private ProductBean productBean;
    private EditText et_desc;

    /**
     * Filled by the 1003 reply together with short_url and read by showShareDialog.
     */
    private String shareUrl;
    private String passport_id;
    /**
     * Rebuilt on every button press; the 1003 reply adds the temp id to it before sending the
     * forward request, and showShareDialog reads its supplier and temp ids.
     */
    private HttpCreateProductBean createProductBean;
    private String short_url;
    private SoftKeyboardLayout rl_keyboard_view;

    private View control_keyboard;

    // 获取view高度
    private int lastPositionY = 0;
    /**
     * Keyboard state last settled by the layout listener; a price check runs when it flips from
     * true to false.
     */
    private boolean isShowKeyboard = false;
    /**
     * Sku list of the last posted create, kept by checkIsSame as the baseline for spotting
     * unchanged prices.
     */
    private List<HttpProSku> lastHttpSkuBeans = null;
    /**
     * True after a 1003 reply succeeds; cleared when a new create is posted or a 1003 failure
     * carries the error code checked in onResponseFail.
     */
    private boolean isCanShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes("转发销售");
        productRequestController = new ProductRequestController(this);
        // Must follow the controller's creation because it sends the detail request straight away.
        getDataByBundle();

        rl_keyboard_view = (SoftKeyboardLayout) findViewById(R.id.rl_keyboard_view);

        ib_remove_pro = (ImageButton) findViewById(R.id.ib_remove_pro);
        icon_product = (SimpleDraweeView) findViewById(R.id.iv_product_icon);
        tv_product_name = (TextView) findViewById(R.id.tv_product_dec);
        control_keyboard = findViewById(R.id.control_keyboard);

        btn_immediately_create = (TextView) findViewById(R.id.btn_immediately_create);
        et_desc = (EditText) findViewById(R.id.et_desc);

        ib_remove_pro.setOnClickListener(this);
        btn_immediately_create.setOnClickListener(this);

        // The button stays disabled until the detail reply calls enableButton, so a press cannot
        // come before productBean exists.
        disableButton();

        rl_keyboard_view.setListener(this);

        findViewById(R.id.tv_control_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            }
        });

        btn_immediately_create.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // After getLocationOnScreen, location[1] holds the button's top on the
                        // screen in pixels.
                        int[] location = new int[2];
                        btn_immediately_create.getLocationOnScreen(location);

                        boolean isShow = isShowKeyboard;
                        // The first layout pass has no earlier position, so it only records one.
                        if (lastPositionY != 0) {
                            // Example: the button top moves from 1800 to 1100, so iii is 700 and
                            // above 350; the button was pushed up, so the button is hidden for the
                            // keyboard bar and isShow becomes true. Moving back from 1100 to 1800
                            // gives -700 and isShow false. Moves of 350 pixels or less in either
                            // direction keep the earlier state.
                            int iii = lastPositionY - location[1];
                            if (iii > 350) {
                                onHideKeyBoard();
                                isShow = true;
                            } else if (iii <= -350) {
                                onShowKeyBoard();
                                isShow = false;
                            }
                        }

                        // 判断键盘显示影藏
                        if (lastPositionY != 0 && isShow != isShowKeyboard) {
                            //键盘由显示到隐藏
                            if (fragmentMultipleCretePro != null && !isShow) {
                                // The price check runs only once the sku fragment exists. The
                                // line below is the only place isShowKeyboard changes.
                                fragmentMultipleCretePro.checkAllPrice();
                            }
                            isShowKeyboard = isShow;
                        }
                        // Saved for the next layout pass to compare against.
                        lastPositionY = location[1];
                    }
                }
        );
    }

    /**
     * Called once the product detail has loaded.
     */
    public void enableButton() {
        btn_immediately_create.setEnabled(true);
        btn_immediately_create.setAlpha(1.0f);
    }

    public void disableButton() {
        btn_immediately_create.setEnabled(false);
        btn_immediately_create.setAlpha(0.6f);
    }

    /**
     * Runs when the layout listener sees the button pushed up: swaps the create button for the
     * keyboard bar and puts the fragment in keyboard mode. The GONE check makes repeated calls do
     * nothing.
     */
    private void onHideKeyBoard() {
        if (btn_immediately_create.getVisibility() != View.GONE) {
            btn_immediately_create.setVisibility(View.GONE);
            control_keyboard.setVisibility(View.VISIBLE);

            if (currentFragment != null) {
                currentFragment.onShowKeyBoard();
            }
        }
    }

    /**
     * Intentionally empty; the downward branch of the layout listener relies only on its isShow
     * update.
     */
    private void onShowKeyBoard() {
    }

    /**
     * Called by SoftKeyboardLayout when it sees the keyboard close. The fragment part runs only
     * once the sku fragment exists, and its onHideKeyBoard also checks prices.
     */
    @Override
    public void onSoftKeyboardHide() {
        if (btn_immediately_create.getVisibility() != View.VISIBLE) {
            btn_immediately_create.setVisibility(View.VISIBLE);
            if (fragmentMultipleCretePro != null) {
                currentFragment.onHideKeyBoard();
                control_keyboard.setVisibility(View.GONE);
                btn_immediately_create.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 点击输入框所在区域以外时隐藏键盘
            if (v instanceof EditText) {
                Rect rect = new Rect();
                ((View) v.getParent()).getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();
    }

    /**
     * setProductBean must come before the commit because the fragment reads the bean in
     * onActivityCreated. commitAllowingStateLoss lets this run from a network reply even after the
     * activity state has been saved, without throwing.
     */
    private void initializationSkuView() {
        fragmentMultipleCretePro = new MultipleTmpProductFragment();
        fragmentMultipleCretePro.setProductBean(productBean);
        currentFragment = fragmentMultipleCretePro;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_create_pro_middle_pane, currentFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_create_pro_page;
    }

    /**
     * Without intent extras no request is sent, so the button stays disabled and the screen stays
     * empty.
     */
    private void getDataByBundle() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return;
            }

            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();

            product_id = bundle.getString("key_product_id");
            passport_id = preferenceUtil.getPassport_id();
            team_id = bundle.getString("key_team_id");

            // 获取 Y_shopId
            shop_id = preferenceUtil.getShopId();

            // The reply comes back through onResponseSuccess with what 1002, or through
            // onResponseFail.
            productRequestController.sendGetProductDetail(product_id, shop_id, team_id, false, false);
        } catch (Exception e) {
            // Errors are only logged, so a failure here leaves the button disabled.
            MLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills the header from productBean: the first photo as a 51 dp square image, then the title.
     */
    private void initValue() {

        if (productBean == null) {
            return;
        }

        // Icon
        List<PhotoBean> photoBeanList = productBean.getPhoto_arr();
        if (Utils.isListNotEmpty(photoBeanList)) {
            int dp2px = Utils.dp2px(this, 51);
            icon_product.setImageURI(Utils.qiniuUrlProcess(
                    photoBeanList.get(0).getUrl(), dp2px, dp2px));
        }

        // 商品描述
        tv_product_name.setText(productBean.getTitle());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        switch (id) {
            case R.id.ib_remove_pro:
                finishActivity();
                break;
            case R.id.btn_immediately_create:
                // supplier_id is empty until the detail reply sets it.
                if (TextUtils.isEmpty(shop_id) || TextUtils.isEmpty(supplier_id)) {
                    showToast("数据获取失败，请重新进入");
                    return;
                }
                createTmpProduct();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果可以滑动 禁止父控件拦截事件
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    @Override
    protected boolean takeBackAnimation() {
        // Plays the bottom-out animations for leaving the screen and returns true.
        overridePendingTransition(R.anim.pop_bottom_out_and_fade_in, R.anim.pop_bottom_out_and_fade_out);
        return true;
    }

    private void createTmpProduct() {
        if (productBean == null) {
            return;
        }

        createProductBean = new HttpCreateProductBean();
        // currentFragment is only ever assigned a MultipleTmpProductFragment in this class.
        MultipleTmpProductFragment multipleTmpProductFragment = (MultipleTmpProductFragment) currentFragment;

        // 判断当前是否入力非法数据
        if (multipleTmpProductFragment.checkAllPrice()) {
            return;
        }

        List<HttpProSku> httpProSkuList = CreateProLogic.parseSku2HttpBean(multipleTmpProductFragment.getSkuBeanList());

        createProductBean.setShop_id(shop_id);
        createProductBean.setPassport_id(passport_id);
        createProductBean.setSupplier_id(supplier_id);
        createProductBean.setTeam_id(team_id);
        createProductBean.setProduct_id(productBean.getProduct_id());
        createProductBean.setDesc(et_desc.getText().toString());
        createProductBean.setSku_arr(httpProSkuList);

        // Same prices after an earlier successful create: the dialog reopens with the share links
        // stored from that reply and no new request. Otherwise a new temp product is created.
        if (checkIsSame(httpProSkuList) && isCanShare) {
            showShareDialog();
        } else {
            // Cleared until the new 1003 reply succeeds, so presses in the meantime cannot take
            // the shortcut.
            isCanShare = false;
            productRequestController.postCreateTempProduct(createProductBean);
        }
    }

    /**
     * The first call stores the list as the baseline and returns false. After that it returns true
     * only if the lists have the same size and every new c_price equals the earlier c_price at the
     * same position. On a mismatch the new list becomes the baseline. c_price must be non-null.
     */
    private boolean checkIsSame(List<HttpProSku> httpSkuBeans) {
        if (!Utils.isListNotEmpty(lastHttpSkuBeans)) {
            lastHttpSkuBeans = httpSkuBeans;
            return false;
        }

        if (lastHttpSkuBeans.size() != httpSkuBeans.size()) {
            lastHttpSkuBeans = httpSkuBeans;
            return false;
        }

        // Example: baseline prices [10, 12] and new prices [10, 13] differ at index 1, so it
        // returns false and [10, 13] becomes the baseline; the next press with [10, 13] returns
        // true.
        for (int i = 0; i < lastHttpSkuBeans.size(); i++) {
            HttpProSku lastHttpProSku = lastHttpSkuBeans.get(i);
            HttpProSku httpProSku = httpSkuBeans.get(i);
            if (!httpProSku.getC_price().equals(lastHttpProSku.getC_price())) {
                lastHttpSkuBeans = httpSkuBeans;
                return false;
            }
        }

        return true;
    }

    @Override
    public void onResponseFail(String errorCodes, int what, String error_msg) {
        super.onResponseFail(errorCodes, what, error_msg);
        // Every failed request hides the loading dialog and shows the server's message.
        hideLoadingDialog();
        showToast(error_msg);
        // 1003: 创建临时商品
        if (what == 1003 && errorCodes.equals("36969")){
            // After this failure a later press posts a fresh create instead of reusing the earlier
            // share.
            isCanShare = false;
        }
    }

    @Override
    public void onResponseSuccess(int what, String data) {
        super.onResponseSuccess(what, data);

        switch (what) {
            case 1002:
                hideLoadingDialog();
                //获取产品详情
                httpProductBean = JSON.parseObject(data, HttpProductBean.class);
                // A reply that parses to null ends handling and leaves the button disabled.
                if (httpProductBean == null) {
                    return;
                }

                productBean = httpProductBean.getProduct();
                // supplier_id comes only from here, which the button press checks.
                supplier_id = productBean.getSupplier_id();

                initValue();
                // Runs after productBean is set, since the fragment takes its sku list from it.
                initializationSkuView();
                // Prefills the description box only when the product has one, so text already
                // typed is otherwise kept.
                if (!TextUtils.isEmpty(productBean.getYl_desc())) {
                    et_desc.setText(productBean.getYl_desc());
                }

                enableButton();
                break;

            case 1003:
                // 创建临时商品
                try {
                    // Set before parsing, so a parse failure still leaves it true.
                    isCanShare = true;
                    JSONObject jsonObject = new JSONObject(data);
                    shareUrl = jsonObject.optString("url");
                    short_url = jsonObject.optString("short_url");
                    shareUrl = jsonObject.optString("url");

                    // The temp id from this reply goes on the stored bean before the forward
                    // request, and showShareDialog later reads it from the same bean.
                    createProductBean.setTmp_product_id(jsonObject.optString("tmp_id"));
                    // The reply arrives as what 1004, which opens the share dialog.
                    productRequestController.sendCreateForward(createProductBean);

                } catch (Exception e) {
                    // No loading dialog is hidden here; the 1004 reply or a failure callback does
                    // that.
                    MLog.e(TAG, e);
                }
                break;

            case 1004:
                // 转发
                hideLoadingDialog();

                // Opens the share dialog using the links saved from the 1003 reply.
                showShareDialog();

                break;
        }
    }

    /**
     * Builds ShareInfo from the stored links and the product's share image. The repository also
     * gets the team id plus the supplier and temp product ids from createProductBean, so it must
     * run after that bean exists.
     */
    private void showShareDialog() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShare_infourls(shareUrl);
        shareInfo.setShort_url(short_url);
        shareInfo.setImgPath(ShareHelper.getShareImg(productBean));

        shareDialog = new ShareDialog(this);
        ShareTmpProductRepository repository = new ShareTmpProductRepository(productBean, shareInfo, ShareTmpProductRepository.getNeededBundle(team_id, createProductBean.getSupplier_id(), createProductBean.getTmp_product_id()));
        ShareTmpProductPresenter shareTmpProductPresenter = new ShareTmpProductPresenter(shareDialog, repository);
        shareDialog.setPresenter(shareTmpProductPresenter);
        shareDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
