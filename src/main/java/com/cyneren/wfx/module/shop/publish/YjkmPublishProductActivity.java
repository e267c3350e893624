/*
 * Shows a supplier product so the current shop can list it, or edits an existing shop listing when
 * the intent's key_shop_is_edit flag is true. initView reads the intent, then requestProductDetail
 * loads the product either through NetworkRepository (edit) or through ProductRequestController,
 * whose reply arrives in onResponseSuccess. Both routes end in refreshUI, which fills the views
 * and the shared skuBeanList and categoryBeanList and reveals the save button. Tapping save builds
 * an HttpCreateShopProduct from those lists; on success it puts a result on the launching intent
 * and, for a new listing, opens a share dialog. A layout listener on the save button watches its
 * screen position to switch keyboard-related views.
 */
package com.cyneren.wfx.module.shop.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.bean.product.HttpCreateShopProduct;
import com.cyneren.wfx.bean.product.HttpProductBean;
import com.cyneren.wfx.bean.product.HttpShopProductBean;
import com.cyneren.wfx.bean.product.PhotoBean;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.http.controller.ProductRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.shop.publish.PublishProductSkuView;
import com.cyneren.wfx.module.view.share.ShareHelper;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.BaseShareModelRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class YjkmPublishProductActivity extends BaseActivity {

    /**
     * Id from the intent. In edit mode it is the id sent to requestBProductDetail, while the save
     * request uses shop_arr.product_id instead.
     */
    private String product_id;
    private String team_id;
    private SimpleDraweeView iv_product_icon;
    private TextView tv_product_dec;
    private PublishProductSkuView publishProductSkuView;
    /**
     * SKUs shown in publishProductSkuView and sent on save. They are filled from the edit response
     * or, when creating, from productBean.getSku_arr() in refreshUI.
     */
    private List<SkuBean> skuBeanList = new ArrayList<>();
    private View tv_control_keyboard;
    private View control_keyboard;
    private ProductRequestController productRequestController;
    private ProductBean productBean;
    private TextView tv_product_category;
    /**
     * Selected tags, first set from the edit response and then replaced wholesale by the category
     * picker result in onActivityResult.
     */
    private List<ProductCategoryBean> categoryBeanList = new ArrayList<>();
    private ViewGroup publish_product_item_pane;
    private boolean isEdit;
    private String shop_id;
    private TextView btn_save;
    /**
     * Shop listing from the edit response; it is only read when isEdit is true, so it stays null
     * when creating.
     */
    private ShopProductArr shop_arr;
    /**
     * Highest SKU retail price from the last parseSkuList call, returned as the key_shop_product
     * extra after a successful edit.
     */
    private double price = 0;

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("一键开卖");
        iv_product_icon = (SimpleDraweeView) findViewById(R.id.iv_product_icon);
        tv_product_dec = (TextView) findViewById(R.id.tv_product_dec);
        tv_product_category = (TextView) findViewById(R.id.tv_product_category);
        tv_control_keyboard = findViewById(R.id.tv_control_keyboard);
        control_keyboard = findViewById(R.id.control_keyboard);
        publish_product_item_pane = (ViewGroup) findViewById(R.id.product_category);
        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_save.setText("上架并一键开卖");
        sc_view = (ScrollView) findViewById(R.id.sc_view);

        publishProductSkuView = (PublishProductSkuView) findViewById(R.id.lv_sku_list);
        tv_control_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(YjkmPublishProductActivity.this);
            }
        });
        // getData must run before requestProductDetail, because the request branches on isEdit and
        // uses the ids that getData reads.
        getData();
        skuBeanList = new ArrayList<>();
        // Created before requestProductDetail, because the create-mode path sends its request
        // through this controller.
        productRequestController = new ProductRequestController(this);
        requestProductDetail();
        publish_product_item_pane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The current tags are passed to the picker, and its reply comes back through
                // onActivityResult with result code 22.
                UiHelper.startProductCategoryList(YjkmPublishProductActivity.this, categoryBeanList);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // productBean stays null until a detail response arrives, so saving after a failed
                // load is refused.
                if (productBean == null) {
                    showToast("获取数据失败，请关闭页面，再重新打开");
                    return;
                }
                HttpCreateShopProduct httpCreateShopProduct = new HttpCreateShopProduct();
                httpCreateShopProduct.supplier_id = productBean.getSupplier_id();
                httpCreateShopProduct.team_id = team_id;
                httpCreateShopProduct.passport_id = PreferenceUtil.getInstance().getPassport_id();
                // In edit mode the id comes from the loaded listing, not from the intent extra.
                httpCreateShopProduct.product_id = isEdit ? shop_arr.product_id : product_id;
                httpCreateShopProduct.shop_id = shop_id;
                // parseSkuList also recomputes price, which the edit branch below hands back to
                // the caller.
                httpCreateShopProduct.sku_arr = parseSkuList();
                httpCreateShopProduct.tag_arr = parseTags();
                NetworkRepository.requestCreateBProduct(httpCreateShopProduct, new BaseHttpCallBack<String>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        showLoadingDialog("");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        // The statistics call uses the shop and passport ids from preferences and
                        // the intent's product_id, not the new listing id; its reply is ignored.
                        requestProductYjkmStatistics(PreferenceUtil.getInstance().getShopId(), PreferenceUtil.getInstance().getPassport_id(), product_id);
                        String tip = "上架成功";
                        if(isEdit) {
                            tip = "编辑成功";
                        }
                        showToast(tip);
                        if (isEdit) {
                            //编辑的
                            getIntent().putExtra("key_shop_product", price);
                            setResult(204, getIntent());
                        } else {
                            String b_productId = "";
                            //不是编辑
                            try {
                                // If the body is not JSON or has no bproduct_id, the id stays an
                                // empty string, and the share URLs below are built from it anyway.
                                JSONObject jsonObject = new JSONObject(s);
                                b_productId = jsonObject.optString("bproduct_id", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getIntent().putExtra("key_b_product_id", b_productId);

                            // Result code 203 carries the new listing id. The activity is not
                            // finished here; the share dialog is shown on top of it.
                            setResult(203, getIntent());

                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setShare_infourls(ServerUrl.SHOP.getShopProductShareUrl(b_productId));
                            // Takes the first photo, if the product has one.
                            if (com.cyneren.wfx.comm.Utils.isListNotEmpty(productBean.getPhoto_arr())) {
                                shareInfo.setImgPath(productBean.getPhoto_arr().get(0).getUrl());
                            }
                            shareInfo.setMessage(productBean.getYl_desc());
                            shareInfo.setTitle(productBean.title);
                            shareInfo.setShort_url(ServerUrl.SHOP.getShopProductShareUrl(b_productId));
                            shareInfo.setShare_imageurls(ShareHelper.getUrls(productBean));
                            shareInfo.setQrTitle(productBean.title);
                            shareInfo.setIsMAIFOUShare(2);

                            shareDialog = new ShareDialog(YjkmPublishProductActivity.this);
                            // The repository receives the constant 3 together with the share info,
                            // and the presenter drives the dialog built above.
                            BaseSharePresenter baseSharePresenter = new BaseSharePresenter(shareDialog, new BaseShareModelRepository(3, shareInfo));
                            shareDialog.setPresenter(baseSharePresenter);
                            shareDialog.show();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Only the toast text depends on isEdit; the loading dialog is dismissed
                        // by onAfter.
                        String tip = "上架失败";
                        if(isEdit) {
                            tip = "编辑失败";
                        }
                        showToast(tip);

                    }
                });
            }
        });
    }

    /**
     * Both callbacks only defer to BaseHttpCallBack, so a failure here does not change the outcome
     * the user sees for the save.
     */
    private void requestProductYjkmStatistics(String shop_id, String passport_id, String product_id) {
        NetworkRepository.requestProductYjkmStatistics(shop_id, passport_id, product_id, new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }
        });
    }

    /**
     * Maps each selected tag to its id and name, keeping their order. It returns null rather than
     * an empty list when no tag is selected.
     */
    private List<HttpCreateShopProduct.HttpCreateTag> parseTags() {
        if (!com.cyneren.wfx.comm.Utils.isListNotEmpty(categoryBeanList)) {
            return null;
        }
        List<HttpCreateShopProduct.HttpCreateTag> tagList = new ArrayList<>(categoryBeanList.size());
        for (ProductCategoryBean categoryBean : categoryBeanList) {
            HttpCreateShopProduct.HttpCreateTag tag = new HttpCreateShopProduct.HttpCreateTag();
            tag.tag_id = categoryBean.tag_id;
            tag.name = categoryBean.name;
            tagList.add(tag);
        }

        return tagList;
    }

    /**
     * Returns null when there are no SKUs. As a side effect, price keeps the highest retail price
     * seen, and 0 counts as unset. For example, prices "12.5", "30" and "20" leave price at 30. A
     * price that is not numeric makes Double.parseDouble throw NumberFormatException. price is
     * reset at the start of each call.
     */
    private List<HttpCreateShopProduct.HttpCreateSku> parseSkuList() {
        price = 0;
        if (!com.cyneren.wfx.comm.Utils.isListNotEmpty(skuBeanList)) {
            return null;
        }
        List<HttpCreateShopProduct.HttpCreateSku> skuList = new ArrayList<>(skuBeanList.size());
        for (SkuBean skuBean : skuBeanList) {
            HttpCreateShopProduct.HttpCreateSku sku = new HttpCreateShopProduct.HttpCreateSku();
            sku.price = skuBean.getRetail_price();
            sku.sku_id = skuBean.getSku_id();
            // sku.price is the retail price string held by the SKU bean. It is parsed before the
            // SKU is added, so one bad price ends the whole save click before any request is sent.
            double price_f = Double.parseDouble(sku.price);
            if (price == 0) {
                price = price_f;
            } else {
                if (price < price_f) {
                    price = price_f;
                }
            }

            skuList.add(sku);
        }
        return skuList;
    }

    private void requestProductDetail() {
        // The save button stays hidden until refreshUI runs after a successful load. In create
        // mode, onResponseFail shows it again.
        btn_save.setVisibility(View.GONE);
        if (isEdit) {
            // Edit mode loads the shop listing directly; on failure only a toast is shown and the
            // button stays hidden.
            NetworkRepository.requestBProductDetail(product_id, new BaseHttpCallBack<HttpShopProductBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    showToast("获取数据失败，请关闭页面，再重新打开");
                }

                @Override
                public void onResponse(HttpShopProductBean httpShopProductBean) {
                    super.onResponse(httpShopProductBean);
                    shop_arr = httpShopProductBean.b_product;
                    // productBean is the listing's nested product, so refreshUI and the save
                    // handler read the same fields in both modes.
                    productBean = httpShopProductBean.b_product.product;
                    if (com.cyneren.wfx.comm.Utils.isListNotEmpty(httpShopProductBean.b_product.tag_arr)) {
                        categoryBeanList.addAll(httpShopProductBean.b_product.tag_arr);
                    }
                    if (com.cyneren.wfx.comm.Utils.isListNotEmpty(httpShopProductBean.b_product.sku_arr)) {
                        // Each listing entry wraps a SkuBean, which is unwrapped so the SKU view
                        // and parseSkuList work on one type.
                        for (Product_Arr.SkuArrBean skuArrBean : httpShopProductBean.b_product.sku_arr) {
                            SkuBean skuBean = skuArrBean.getSku();
                            skuBeanList.add(skuBean);
                        }
                    }
                    refreshUI();
                }
            });
        } else {
            // The reply comes back through onResponseSuccess with code 1002, or through
            // onResponseFail.
            productRequestController.sendGetProductDetail(product_id, shop_id, team_id, false, false);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        team_id = intent.getStringExtra("team_id");
        // The shop id comes from stored preferences, not from the intent.
        shop_id = PreferenceUtil.getInstance().getShopId();
        // Without the extra the screen defaults to create mode.
        isEdit = intent.getBooleanExtra("key_shop_is_edit", false);
    }

    private void refreshUI() {
        if (com.cyneren.wfx.comm.Utils.isListNotEmpty(productBean.getPhoto_arr())) {
            // The first photo is requested at 48dp through qiniuUrlProcess before being shown as
            // the thumbnail.
            Uri uri = com.cyneren.wfx.comm.Utils.parseStr2Uri(com.cyneren.wfx.comm.Utils.qiniuUrlProcess(productBean.getPhoto_arr().get(0).getUrl(), com.cyneren.wfx.comm.Utils.dp2px(this, 48)));
            iv_product_icon.setImageURI(uri);
        }
        tv_product_dec.setText(productBean.getTitle());
        setCategoryText();
        // In edit mode the SKUs were already added from the listing response, so only create mode
        // takes them from productBean.
        if (!isEdit && com.cyneren.wfx.comm.Utils.isListNotEmpty(productBean.getSku_arr())) {

            skuBeanList.addAll(productBean.getSku_arr());
        }
        publishProductSkuView.setData(skuBeanList);
        btn_save.setVisibility(View.VISIBLE);

        // Scrolls back to the top once the content is filled.
        sc_view.smoothScrollTo(0, 0);
        // Each refreshUI call adds one listener. It runs on every layout pass and compares the
        // save button's on-screen y with the value from the previous pass.
        btn_save.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] locations = new int[2];
                btn_save.getLocationOnScreen(locations);
                boolean isShowKeyboardTmp = false;
                // The first pass only records the position. A rise of more than 350 px, for
                // example y going from 1800 to 1000 (subtract 800), calls onHideKeyBoard. A drop
                // of 350 px or more calls onShowKeyBoard. Smaller moves change nothing.
                if (lastPositionY != 0) {
                    int subtract = lastPositionY - locations[1];

                    if (subtract > 350) {
                        //隐藏键盘
                        onHideKeyBoard();
                        isShowKeyboardTmp = true;
                    } else if (subtract <= -350) {
                        //显示键盘
                        onShowKeyBoard();
                        isShowKeyboardTmp = false;
                    }

                }
                MLog.e("test", "location_x" + locations[0] + "location_y" + locations[1]);
                // When the computed state is false and differs from isShowKeyboard, the SKU view
                // re-reads the price being typed and the flag is stored; a true state is never
                // stored here.
                if (lastPositionY != 0 && isShowKeyboardTmp != isShowKeyboard) {
                    if (publishProductSkuView != null) {
                        if (!isShowKeyboardTmp) {
                            publishProductSkuView.checkCurrentInputPrice();
                            isShowKeyboard = isShowKeyboardTmp;
                        }
                    }
                }
                lastPositionY = locations[1];
            }
        });
    }

    /**
     * Listener state. A lastPositionY of 0 means no position has been recorded yet.
     */
    private int lastPositionY = 0;
    private boolean isShowKeyboard = false;
    private ScrollView sc_view;

    /**
     * The visibility guard makes repeated layout passes act only once. It shows save, reads the
     * pending price input, hides control_keyboard and tells the SKU view.
     */
    private void onShowKeyBoard() {
        if (btn_save.getVisibility() != View.VISIBLE) {
            btn_save.setVisibility(View.VISIBLE);
            if (publishProductSkuView != null) {
                //立刻去取一下输入框里面的值
                publishProductSkuView.checkCurrentInputPrice();

                control_keyboard.setVisibility(View.GONE);
                publishProductSkuView.setShowKeyBoard(false);
            }
        }
    }

    private void onHideKeyBoard() {

        // Counterpart of onShowKeyBoard, also guarded by visibility: it hides save, shows
        // control_keyboard and informs the SKU view.
        if (btn_save.getVisibility() != View.GONE) {
            btn_save.setVisibility(View.GONE);

            control_keyboard.setVisibility(View.VISIBLE);

            publishProductSkuView.setShowKeyBoard(true);
        }
    }

    @Override
    public void onResponseSuccess(int mRequstCode, String response) {
        super.onResponseSuccess(mRequstCode, response);
        switch (mRequstCode) {
            case 1002:
                // The controller reply is parsed with fastjson, and the product is taken from its
                // wrapper.
                HttpProductBean httpProductBean = JSON.parseObject(response, HttpProductBean.class);
                productBean = httpProductBean.getProduct();
                refreshUI();
                break;
            default:
                break;
        }
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if an EditText has focus and the touch lies outside its parent's
        // visible screen rectangle, the soft keyboard is hidden. The event is always passed on, so
        // taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect rect = new Rect();
                ((View) v.getParent()).getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_publish_product;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 22 is handled. The list is cleared first so that the picker's selection
        // replaces the old one.
        if (resultCode == 22) {
            String productCategoryStrList = data.getStringExtra("product_category_list");
            categoryBeanList.clear();
            tv_product_category.setText("");
            //本地判断 如果没有选择分类，直接不显示
            if (productCategoryStrList.equals("[]")) {
                setNoneCategory();
            } else {
                tv_product_category.setTextColor(getResources().getColor(R.color.color_585758));
                categoryBeanList.addAll(JSON.parseArray(productCategoryStrList, ProductCategoryBean.class));
                setCategoryText();
            }
        }
    }

    private void setCategoryText() {
        // Joins tag names with single spaces and no trailing space, so tags A, B and C give "A B
        // C"; an empty list gives an empty string.
        int categorySize = categoryBeanList.size();
        int startIndex = 0;
        StringBuffer stringBuffer = new StringBuffer();
        for (ProductCategoryBean productCategoryBean : categoryBeanList) {
            stringBuffer.append(productCategoryBean.name);
            if (startIndex < categorySize - 1) {
                stringBuffer.append(" ");
            }
            startIndex++;
        }
        tv_product_category.setText(stringBuffer.toString());
    }

    private void setNoneCategory() {
        tv_product_category.setText("");
    }

    @Override
    public void onResponseFail(String method, int mRequstCode, String error) {
        super.onResponseFail(method, mRequstCode, error);
        // Shows the error and reveals save so the user can retry; productBean may still be null,
        // which the save handler checks.
        showToast(error);
        btn_save.setVisibility(View.VISIBLE);
    }
}
