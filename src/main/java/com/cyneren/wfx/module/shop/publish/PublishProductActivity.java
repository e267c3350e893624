/*
 * Loads one product's details, shows its image, title, tags and SKU prices, and on save sends a
 * create request with the chosen tags and SKU prices. initView calls getData for the intent
 * extras, then requestProductDetail. In edit mode that fetches the shop product with an inline
 * callback; otherwise it goes through ProductRequestController, whose reply arrives in
 * onResponseSuccess with code 1002. Both paths end in refreshUI, which fills the views and shows
 * the save button. A successful save finishes the page with result 204 and the highest SKU price
 * when editing, or 203 and the new id when creating. Tags come back from the category picker
 * through onActivityResult. A layout listener watches the save button's screen position to infer
 * the soft keyboard.
 */
package com.cyneren.wfx.module.shop.publish;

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
import com.cyneren.wfx.http.controller.ProductRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.shop.publish.PublishProductSkuView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishProductActivity extends BaseActivity {
    //标题
    private SimpleDraweeView iv_product_icon;
    private TextView tv_product_dec;
    //分类
    private ViewGroup publish_product_item_pane;
    private PublishProductSkuView publishProductSkuView;



    /**
     * Taken from the intent. In edit mode it is the id for the shop product detail request, while
     * the save sends shop_arr.product_id instead.
     */
    private String product_id;
    private String team_id;
    /**
     * Read from preferences, not from the intent.
     */
    private String shop_id;

    private TextView tv_product_category;
    /**
     * SKUs shown in the list and sent on save; filled from the edit response or, in create mode,
     * from productBean in refreshUI.
     */
    private List<SkuBean> skuBeanList = new ArrayList<>();
    /**
     * Chosen tags; passed to the category picker, replaced by its result and sent through
     * parseTags.
     */
    private List<ProductCategoryBean> categoryBeanList = new ArrayList<>();
    private View btn_save;
    private ScrollView sc_view;
    /**
     * Highest SKU retail price found by parseSkuList. It is reset at the start of each parse, so it
     * holds the highest value from the latest save only.
     */
    private double price = 0;

    /**
     * Save button's last on-screen Y. Zero means no earlier measurement, so the first layout pass
     * only records a value.
     */
    private int lastPositionY = 0;

    /**
     * From the key_shop_is_edit extra, false by default; chooses the detail request, the product
     * id sent, and the result code.
     */
    private boolean isEdit;
    /**
     * Set only by the edit-mode detail response; save reads it only when isEdit is true.
     */
    private ShopProductArr shop_arr;
    /**
     * Stays null until a detail request succeeds; the save click refuses to run while it is null.
     */
    private ProductBean productBean;
    private View tv_control_keyboard;
    /**
     * Shown while the keyboard is judged to be up and hidden again when it is judged to be down.
     */
    private View control_keyboard;

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("上架商品");
        iv_product_icon = (SimpleDraweeView) findViewById(R.id.iv_product_icon);
        tv_product_dec = (TextView) findViewById(R.id.tv_product_dec);
        tv_product_category = (TextView) findViewById(R.id.tv_product_category);
        tv_control_keyboard = findViewById(R.id.tv_control_keyboard);
        control_keyboard = findViewById(R.id.control_keyboard);

        publish_product_item_pane = (ViewGroup) findViewById(R.id.product_category);
        btn_save = findViewById(R.id.btn_save);
        sc_view = (ScrollView) findViewById(R.id.sc_view);
        publishProductSkuView = (PublishProductSkuView) findViewById(R.id.lv_sku_list);

        tv_control_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(PublishProductActivity.this);
            }
        });

        // getData must run first, because requestProductDetail uses product_id, shop_id and
        // isEdit.
        getData();
        skuBeanList = new ArrayList<>();
        // Must exist before requestProductDetail, which uses it in create mode.
        productRequestController = new ProductRequestController(this);
        requestProductDetail();

        publish_product_item_pane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.startProductCategoryList(PublishProductActivity.this, categoryBeanList);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a save before any detail arrived, since supplier_id comes from
                // productBean.
                if (productBean == null){
                    showToast("获取数据失败，请关闭页面，再重新打开");
                    return;
                }
                HttpCreateShopProduct request = new HttpCreateShopProduct();
                request.supplier_id = productBean.getSupplier_id();
                request.team_id = team_id;
                request.passport_id = PreferenceUtil.getInstance().getPassport_id();
                request.product_id = isEdit ? shop_arr.product_id : product_id;
                request.shop_id = shop_id;

                // parseSkuList also recomputes the price field, which the edit branch of
                // onResponse returns to the caller.
                request.sku_arr = parseSkuList();
                // Null rather than an empty list when no tag is chosen.
                request.tag_arr = parseTags();

                NetworkRepository.requestCreateBProduct(request, new BaseHttpCallBack<String>() {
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
                    public void onResponse(String response) {
                        super.onResponse(response);
                        String success = isEdit ? "编辑成功" : "上架成功";

                        showToast(success);
                        if(isEdit){
                            // Returns the highest SKU price worked out during this save.
                            getIntent().putExtra("key_shop_product", price);
                            setResult(204, getIntent());
                        } else {
                              // If the response is not valid JSON, the empty string is kept and
                              // still returned with result 203.
                              String product_id = "";
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                product_id = jsonObject.optString("bproduct_id","");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getIntent().putExtra("key_b_product_id", product_id);
                            setResult(203, getIntent());
                        }
                        finish();

                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Only a toast; the page stays open so the user can retry.
                        String success = isEdit ? "编辑失败" : "上架失败";
                        showToast(success);
                    }
                });

            }
        });
    }

    /**
     * Builds one request tag per chosen category, keeping their order; returns null when none are
     * chosen.
     */
    private List<HttpCreateShopProduct.HttpCreateTag> parseTags() {
        if (!com.cyneren.wfx.comm.Utils.isListNotEmpty(categoryBeanList)) {
            return null;
        }
        List<HttpCreateShopProduct.HttpCreateTag> arr = new ArrayList<>(categoryBeanList.size());
        for (ProductCategoryBean bean : categoryBeanList) {
            HttpCreateShopProduct.HttpCreateTag skuEle = new HttpCreateShopProduct.HttpCreateTag();
            skuEle.tag_id = bean.tag_id;
            skuEle.name = bean.name;
            arr.add(skuEle);
        }
        return arr;
    }

    /**
     * Builds request SKUs from skuBeanList and keeps the highest retail price in price. Example:
     * prices "12.5", "30", "20" make price 12.5, then 30, and it stays 30. Each retail price must
     * parse as a double, otherwise Double.parseDouble throws. With no SKUs it returns null and
     * price stays 0.
     */
    private List<HttpCreateShopProduct.HttpCreateSku> parseSkuList() {
        price = 0;
        if (!com.cyneren.wfx.comm.Utils.isListNotEmpty(skuBeanList)) {
            return null;
        }

        List<HttpCreateShopProduct.HttpCreateSku> arr = new ArrayList<>(skuBeanList.size());
        for (SkuBean skuBean : skuBeanList) {
            HttpCreateShopProduct.HttpCreateSku skuEle = new HttpCreateShopProduct.HttpCreateSku();

            skuEle.price = skuBean.getRetail_price();
            skuEle.sku_id = skuBean.getSku_id();
            double thisprice = Double.parseDouble(skuEle.price);
            // A zero price is treated as unset, so the first SKU's value is taken before
            // comparisons start.
            if (price == 0){
                price = thisprice;
            } else if (price < thisprice){
                price = thisprice;
            }

            arr.add(skuEle);
        }
        return arr;
    }



    private ProductRequestController productRequestController;
    private void requestProductDetail() {
        // Hidden so saving can't start before data arrives; refreshUI or onResponseFail shows it
        // again.
        btn_save.setVisibility(View.GONE);
        if(isEdit){
            NetworkRepository.requestBProductDetail(product_id, new BaseHttpCallBack<HttpShopProductBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    showToast("获取数据失败，请关闭页面，再重新打开");
                }

                @Override
                public void onResponse(HttpShopProductBean response) {
                    super.onResponse(response);
                    shop_arr = response.b_product;
                    // Tags and SKUs from the response are appended to the lists, which start empty
                    // here.
                    productBean = response.b_product.product;
                    if(com.cyneren.wfx.comm.Utils.isListNotEmpty(response.b_product.tag_arr)){
                        categoryBeanList.addAll(response.b_product.tag_arr);
                    }
                    if(com.cyneren.wfx.comm.Utils.isListNotEmpty(response.b_product.sku_arr)){
                        for(Product_Arr.SkuArrBean bean : response.b_product.sku_arr){
                            SkuBean bean1 = bean.getSku();
                            skuBeanList.add(bean1);
                        }
                    }
                    refreshUI();
                }
            });
        }else {
            // The reply comes back through onResponseSuccess or onResponseFail of this activity.
            productRequestController.sendGetProductDetail(product_id, shop_id,team_id, false, false);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        team_id = intent.getStringExtra("team_id");
        shop_id  = PreferenceUtil.getInstance().getShopId();
        isEdit = intent.getBooleanExtra("key_shop_is_edit", false);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_publish_product;
    }

    private void refreshUI() {
        // Uses only the first photo, with its URL processed for a 48dp pixel size.
        if(com.cyneren.wfx.comm.Utils.isListNotEmpty(productBean.getPhoto_arr())) {
            Uri uri = com.cyneren.wfx.comm.Utils.parseStr2Uri(com.cyneren.wfx.comm.Utils.qiniuUrlProcess(
                    ((PhotoBean) productBean.getPhoto_arr().get(0)).getUrl(),
                    com.cyneren.wfx.comm.Utils.dp2px(this, 48)));
            iv_product_icon.setImageURI(uri);
        }
        tv_product_dec.setText(productBean.getTitle());
        setCategoryText();

        // In edit mode the SKUs were already added from the response, so only create mode adds
        // productBean's SKUs.
        if(!isEdit && com.cyneren.wfx.comm.Utils.isListNotEmpty(productBean.getSku_arr()))
            skuBeanList.addAll(productBean.getSku_arr());
        publishProductSkuView.setData(skuBeanList);
        btn_save.setVisibility(View.VISIBLE);
        sc_view.smoothScrollTo(0,0);

        // Infers the keyboard from how far the save button moved on screen between layout passes.
        btn_save.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                btn_save.getLocationOnScreen(location);
                boolean isShowKeyBoard = false;
                if (lastPositionY != 0) {
                    // Positive when the button moved up. Example: 1800 before and 1100 now gives
                    // 700, which is over 350, so the keyboard is taken as up and onHideKeyBoard
                    // hides the save button. Going back from 1100 to 1800 gives -700 and calls
                    // onShowKeyBoard.
                    int disY = lastPositionY - location[1];
                    if (disY > 350) {
                        //有键盘升起
                        onHideKeyBoard();
                        isShowKeyBoard = true;
                    } else if (disY <= -350) {
                        //按键盘消失
                        onShowKeyBoard();
                        isShowKeyBoard = false;
                    }
                }
                MLog.e("test", "location_x" + location[0] + "location_y" + location[1]);
                // The local flag is false unless this pass saw a rise; the price check runs only
                // when it is false and differs from the isShowKeyboard field.
                if (lastPositionY != 0 && isShowKeyBoard != PublishProductActivity.this.isShowKeyboard) {
                    //键盘收起时检查当前输入的价格
                    if(publishProductSkuView!=null && !isShowKeyBoard) {
                        publishProductSkuView.checkCurrentInputPrice();
                        isShowKeyboard = isShowKeyBoard;
                    }
                }
                // Stored last so the next pass measures its movement from this position.
                lastPositionY = location[1];


            }
        });


    }

    private void onShowKeyBoard() {
        // Acts only while the button is not visible, so repeated calls during later layouts do
        // nothing.
        if (btn_save.getVisibility() != View.VISIBLE){
            btn_save.setVisibility(View.VISIBLE);
            if (null != publishProductSkuView){
                // Checks the price being typed before the SKU view is told the keyboard is gone.
                publishProductSkuView.checkCurrentInputPrice();
                control_keyboard.setVisibility(View.GONE);
                publishProductSkuView.setShowKeyBoard(false);
            }
        }
    }

    private void onHideKeyBoard() {
        // Acts only while the button is not already GONE, so repeated calls do nothing.
        if (btn_save.getVisibility() != View.GONE){
            btn_save.setVisibility(View.GONE);
            control_keyboard.setVisibility(View.VISIBLE);
            publishProductSkuView.setShowKeyBoard(true);

        }
    }


    @Override
    public void onResponseSuccess(int requestCode, String response) {
        super.onResponseSuccess(requestCode, response);
        // 1002 is the code this activity handles as the product detail reply from
        // ProductRequestController.
        if(requestCode == 1002){
            HttpProductBean bean = JSON.parseObject(response, HttpProductBean.class);
            productBean = bean.getProduct();
            refreshUI();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the visible area of the focused EditText's parent, the keyboard
        // is hidden. The event is still passed to super, so the touch is not consumed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                ((View)v.getParent()).getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    InputMethodManager manager = (InputMethodManager) PublishProductActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 22 carries the picker's tag list as a JSON array string; "[]" means no tags.
        if(resultCode == 22){
            String categoryJson = data.getStringExtra("product_category_list");
            // Cleared before either branch, so earlier tags never remain alongside the new choice.
            categoryBeanList.clear();
            tv_product_category.setText("");
            if(categoryJson.equals("[]")){
                setNoneCategory();
            }else {
                tv_product_category.setTextColor(getResources().getColor(R.color.color_585758));
                List<ProductCategoryBean> beanList = JSON.parseArray(categoryJson, ProductCategoryBean.class);
                categoryBeanList.addAll(beanList);
                setCategoryText();
            }

        }
    }

    /**
     * Joins tag names with single spaces and no trailing space; for example "A", "B", "C" give "A
     * B C", and no tags give an empty text.
     */
    private void setCategoryText(){
        int count = categoryBeanList.size();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for(ProductCategoryBean categoryBean : categoryBeanList){
            sb.append(categoryBean.name);
            if(i < count-1) {
                sb.append(" ");
            }
            i++;
        }
        tv_product_category.setText(sb.toString());
    }

    private void setNoneCategory(){
        tv_product_category.setText("");
    }

    @Override
    public void onResponseFail(String requestTag, int requestCode, String responseStr) {
        super.onResponseFail(requestTag, requestCode, responseStr);
        showToast(responseStr);
        // Shown again after a failure; the save click still refuses to run while productBean is
        // null.
        btn_save.setVisibility(View.VISIBLE);
    }

    /**
     * Remembered keyboard state, compared with each layout pass's local flag.
     */
    private boolean isShowKeyboard = false;
}
