/*
 * Lets a customer pick a product's specification labels and a quantity, then either place an order
 * through the multi-receiver screen or add the item to the local shopping cart. Product JSON
 * passed to setJsonData becomes productBean; refreshView then resets limits and price, feeds the
 * categories to SpecificationsView and shows product-level stock. Each label change comes back
 * through onLabelSelected, which resolves the selection to SKUs and, only when exactly one
 * matches, shows its price and stock and bounds the quantity regulator. The fields selectedSkus,
 * currentQuantity and vip_price are shared state read by the bottom total and by both buttons, and
 * views exist only after onActivityCreated.
 */
package com.cyneren.wfx.module.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ClickLogParam;
import com.cyneren.wfx.bean.order.CategoryBean;
import com.cyneren.wfx.bean.order.CategoryItem;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.bean.trade.HttpSkuBean;
import com.cyneren.wfx.bean.trade.HttpTradeBean;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.http.controller.TradeRequestController;
import com.cyneren.wfx.logic.ProductInfoLogic;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.logic.TradeLogic;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.widget.DigitalRegulator;
import com.cyneren.wfx.module.view.widget.SoftKeyboardLayout;
import com.cyneren.wfx.module.view.widget.dialog.DigitalRegulatorDialog;
import com.cyneren.wfx.module.view.widget.specification.SpecificationsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户下单选择
 */
public class OrderCustomerFragment extends BaseOrderFragment implements SpecificationsView.ILabelSelectedListener, DigitalRegulator.DigitalRegulatorDelegate, View.OnClickListener, SoftKeyboardLayout.SoftKeyboardVisibilityChangeListener {

    @ViewInject(R.id.lv_specifaction)
    private LinearLayout lv_specification;
    private SpecificationsView specificationsView;

    private TextView btn_order;
    private TextView btn_add_shop_cart;
    private TextView tv_clearing_price;
    private TextView tv_quality_desc;
    private DigitalRegulator view_number_controller;
    private TextView tv_investment_num;
    private ProductBean productBean;
    private SoftKeyboardLayout activityRoot;

    /**
     * Rewritten by checkSelectedAll on every label change and set to null when the selection is
     * cleared; both buttons refuse to act while it is null or empty, and otherwise use only its
     * first element.
     */
    private List<SkuBean> selectedSkus = new ArrayList<>();
    private TradeRequestController tradeRequestController;
    private DigitalRegulatorDialog digitalRegulatorDialog;
    /**
     * Mirrors the regulator's value: it is set through setDefaultNum and onDigitalValueChanged,
     * and multiplied by vip_price for the bottom total.
     */
    private long currentQuantity = 1;//skuQuantiy

    /**
     * Unit price of the chosen SKU; total_vip_Price is that price times currentQuantity, e.g. 12.5
     * × 3 = 37.5.
     */
    private double vip_price;
    private double total_vip_Price;

    @Override
    public void setJsonData(String data) {
        // Empty data keeps the previous productBean. The view is refreshed here only when the
        // fragment is resumed; before that, onActivityCreated calls refreshView itself, so data
        // set early is still shown.
        try {
            if (!TextUtils.isEmpty(data)) {
                productBean = JSON.parseObject(data, ProductBean.class);
            }
            if (isResumed() && productBean != null) {
                refreshView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_order_customer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tradeRequestController = new TradeRequestController(this);
        // All view lookups use rootView and happen here, so refreshView and every handler that
        // touches views need this method to have run.
        lv_specification = (LinearLayout) rootView.findViewById(R.id.lv_specifaction);
        specificationsView = new SpecificationsView(lv_specification, activity,this);
        btn_order = (TextView) rootView.findViewById(R.id.btn_immediately_orderd);
        btn_add_shop_cart = (TextView) rootView.findViewById(R.id.btn_add_shop_cart);
        tv_clearing_price = (TextView) rootView.findViewById(R.id.tv_money);
        tv_quality_desc = (TextView) rootView.findViewById(R.id.tv_quality_desc);
        view_number_controller = (DigitalRegulator) rootView.findViewById(R.id.view_number_controller);
        tv_investment_num = (TextView) rootView.findViewById(R.id.tv_inventent_num);
        activityRoot = (SoftKeyboardLayout) rootView.findViewById(R.id.activityRoot);
        rootView.findViewById(R.id.tv_title_vip_price).setVisibility(View.GONE);
        TextView tv_title_trade = (TextView) rootView.findViewById(R.id.tv_title_trade);
        tv_title_trade.setText("支付:");
        activityRoot.setListener(this);

        view_number_controller.setDigitalRegulatorDelegate(this);
        btn_order.setOnClickListener(this);
        // The number can't be typed in: focus and input are disabled, and a tap goes to onClick,
        // which opens the quantity dialog instead.
        view_number_controller.getTvNumber().setFocusable(false);
        view_number_controller.getTvNumber().setInputType(InputType.TYPE_NULL);
        view_number_controller.getTvNumber().setOnClickListener(this);

        btn_add_shop_cart.setOnClickListener(this);

        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Before any SKU is chosen, the limits come from product stock; a quantity of "20" sets the
     * regulator's max to 20 and min to 1. The shown number, currentQuantity and the bottom total
     * are all reset to 0.
     */
    private void initValue() {

        if (productBean == null) return;

        long max_value = Utils.str2Long(productBean.getQuantity());

        view_number_controller.setMax_value(max_value);

        view_number_controller.setMin_value(1);

        setDefaultNum(0);
        tv_quality_desc.setVisibility(View.INVISIBLE);
        // 更新价格
        setBottomPrice(0);
    }

    @Override
    public void onLabelSelected(List<CategoryItem> selectedItems) {
        // checkSelectedAll returns true when the labels do not resolve to exactly one SKU, so this
        // branch clears the SKU details and the else branch shows them.
        if (checkSelectedAll(selectedItems)) {
            //不全选的操作
            setUnselectedSkuView();
        } else {
            tv_quality_desc.setVisibility(View.VISIBLE);

            // Index 0 exists because checkSelectedAll has just confirmed exactly one SKU; the cast
            // below requires the host activity to be an OrderMainActivity.
            SkuBean skuBean = selectedSkus.get(0);
            ((OrderMainActivity) getActivity()).setProductImg(skuBean.getImg_url());//更新图片
            vip_price = Utils.str2Double(skuBean.getVip_priceBySpliteRule());//skuPrice
            tv_quality_desc.setText("结算价: " + Utils.getPriceValue(skuBean.getVip_priceBySpliteRule()) + "/件");//sku价格

            long sku_quantity = Utils.str2Long(String.valueOf(skuBean.getQuantity()));//skuQuantity
            String quantity_string = sku_quantity <= 0 ? "不足" : String.valueOf(sku_quantity);

            tv_investment_num.setText(String.format(this.getString(R.string.order_customer_inventent), quantity_string));//库存
            view_number_controller.setMax_value(sku_quantity);//sku库存
            // With stock 5, the regulator allows 1 to 5 and starts at 1. With stock 0, the stock
            // text reads 不足, both limits are 0 and the quantity is 0, which the order button later
            // rejects.
            if (sku_quantity > 0) {//当sku库存大于０的时候，默认设置数量１
                setDefaultNum(1);
                view_number_controller.setMin_value(1);
            } else {
                view_number_controller.setMin_value(0);
                setDefaultNum(0);
            }
            // vip_price is already stored above, so returning here only skips the bottom total.
            if (productBean == null) return;
            setBottomPrice(vip_price);
        }
    }

    /**
     * 取消显示价格和库存等信息
     */
    private void setUnselectedSkuView() {
        // Leaves no SKU chosen: the price text is hidden and cleared, product-level stock is shown
        // again, the quantity and both limits are 0, and selectedSkus is null, so both buttons
        // show the select-a-specification toast.
        tv_quality_desc.setVisibility(View.GONE);//结算价
        tv_quality_desc.setText("");//结算价
        view_number_controller.setMax_value(Long.MAX_VALUE);//直接开放到最大
        setDefaultQuantity();//库存
        setDefaultNum(0);
        //不全选的操作
        view_number_controller.setMax_value(0);//库存最大设置为０
        view_number_controller.setMin_value(0);//库存最小设置为０
        selectedSkus = null;
    }

    private void setDefaultNum(long defaultNum) {
        // Keeps the regulator's shown number and currentQuantity in step; the bottom total is not
        // recalculated here.
        view_number_controller.setDefaultNumber(defaultNum);
        currentQuantity = defaultNum;
    }

    @Override
    public void onCancelSelectedLabel() {
        setUnselectedSkuView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_immediately_orderd://点击立即订购
                // Ordering needs a SKU, a non-empty trade item list from TradeLogic and a positive
                // quantity, checked in that order; each failure shows a toast and returns.
                if (!Utils.isListNotEmpty(selectedSkus)) {
                    ToastUtil.showMessage(activity, "至少选择一个商品规格");
                    return;
                }

                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                // The first SKU's price, parsed to a double, is used both to build the trade items
                // and, formatted, as the first item's price.
                Double price = Utils.str2Double(selectedSkus.get(0).getVip_priceBySpliteRule());
                List<HttpSkuBean> httpSkuBeans = TradeLogic.parseSku2Trades(price, selectedSkus);
                if (!Utils.isListNotEmpty(httpSkuBeans)) {
                    ToastUtil.showMessage(activity, "至少选择一个商品规格");
                    return;
                }

                if (currentQuantity <= 0) {
                    showToast("库存不足");
                    return;
                }

                // Only the first trade item receives the price, quantity and team id. The screen
                // opened below gets the product id, team id, first SKU id and currentQuantity.
                httpSkuBeans.get(0).setPrice(Utils.formatPrice(price));
                httpSkuBeans.get(0).setQuantity(currentQuantity);
                httpSkuBeans.get(0).team_id = team_id;
                String supplier_id = getSupplier_id();
                preferenceUtil.getShopId();

                HttpTradeBean httpTradeBean = new HttpTradeBean();
                httpTradeBean.setSource("android_ylwfx");
                httpTradeBean.setPassport_id(preferenceUtil.getPassport_id());
                httpTradeBean.setTrade_item_arr(httpSkuBeans);
                httpTradeBean.supplier_id = supplier_id;
                // 跳转到多个收货人下单界面
                UiHelper.startMultiReceiverOrderActivity(getActivity(),productBean.product_id, team_id,
                        selectedSkus.get(0).getSku_id(),currentQuantity,false);
                break;

            case R.id.btn_add_shop_cart://点击加入购物车
                if (!Utils.isListNotEmpty(selectedSkus)) {
                    ToastUtil.showMessage(activity, "至少选择一个商品规格");
                    return;
                }

                // A quantity of 0, as for a SKU with no stock, is still added to the cart as 1.
                String shopId = PreferenceUtil.getInstance().getShopId();
                String supplier_id1 = getSupplier_id();
                if (currentQuantity <= 0) {
                    //需要设置默认数量，设置为1
                    selectedSkus.get(0).setNum(1);
                } else {
                    selectedSkus.get(0).setNum(currentQuantity);
                }
                // The published flag is parsed to an int for the cart bean; a null result stops
                // here with a toast, and nothing is saved.
                ShoppingCartBean shoppingCartBean = ShoppingCartLogic.parseSku2Shop(shopId, supplier_id1, team_id, selectedSkus,Utils.str2Int(productBean.getPublished()));
                if (shoppingCartBean == null) {
                    showToast("至少一个商品数量不为0");
                    return;
                }
                ShoppingCartDao shoppingCartDao = new ShoppingCartDao(activity);
                // The item is stored locally through ShoppingCartDao. Then a click log of type 2,
                // carrying the selected SKUs and the marketing activity id, is sent, and the
                // activity is finished.
                shoppingCartDao.addShoppingBean(shoppingCartBean);

                showToast("添加成功");
                //添加购物车上报
                NetworkRepository.clickLog(new ClickLogParam.Builder()
                        .track_point(this.getClass().getName())
                        .click_type(2)
                        .data(JSON.toJSONString(new ClickLogParam.DataObject()
                                .setProduct(selectedSkus)
                                .setActivity_id(DataSource.getMarketing_activity())))
                        .build());

                //退出当前界面
                activity.finishActivity();

                break;
            case R.id.v_cover://点击透明色
                //隐藏键盘
                com.cyneren.wfx.comm.commomUtil.Utils.hideKeyboard(activity);
                break;
            case R.id.tv_digital_value:
                //弹出数量对话框
                digitalRegulatorDialog = new DigitalRegulatorDialog(activity);
                // The dialog starts at the regulator's current value and is kept in a field so
                // onDestroy can dismiss it.
                digitalRegulatorDialog.setDefaultNumber(view_number_controller.getCurrent_digital_value());
                digitalRegulatorDialog.setmChangeDigitalRegulator(changeDigitalRegulator);
                digitalRegulatorDialog.show();
                break;
        }
    }

    /**
     * Receives the quantity picked in the dialog: it writes cursor into the number text and runs
     * checkValueCorrectness(true). It then reprices from the value read back from the regulator
     * rather than from cursor.
     */
    DigitalRegulatorDialog.IChangeDigitalRegulator changeDigitalRegulator = new DigitalRegulatorDialog.IChangeDigitalRegulator() {
        @Override
        public void onNumberChanged(int index, int item_value, long cursor) {

            view_number_controller.getTvNumber().setText(String.valueOf(cursor));
            view_number_controller.checkValueCorrectness(true);
            //更新视图
            onDigitalValueChanged(0, view_number_controller.getCurrent_digital_value());
        }
    };

    @Override
    public void onResponseSuccess(int requestId, String result) {
        super.onResponseSuccess(requestId, result);
        // The loading dialog is dismissed on success here and on failure below, where the server
        // message is also shown.
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    @Override
    public void onSoftKeyboardHide() {

    }

    @Override
    public void onResponseFail(String method, int errorType, String message) {
        super.onResponseFail(method, errorType, message);
        LoadingDialogController.getInstance().dismissProgressDialog();
        showToast(message);
    }

    /**
     * 更新ui
     *
     * @param index     数量的下标
     * @param cursorVal 当前数量
     */
    @Override
    public void onDigitalValueChanged(int index, long cursorVal) {
        // Called by the regulator and by the dialog callback; it recomputes the total with the
        // stored unit price, e.g. 9.9 × 3.
        currentQuantity = cursorVal;
        setBottomPrice(vip_price);//底部要根据当前的数量重新刷新价格
    }

    private void setBottomPrice(double vip_price) {
        // Overwrites the stored unit price, so initValue's call with 0 also clears any earlier SKU
        // price.
        this.vip_price = vip_price;
        total_vip_Price = vip_price * currentQuantity;
        // The double total goes through String.valueOf before Utils.getPriceValue formats it for
        // display.
        String priceValue = Utils.getPriceValue(String.valueOf(total_vip_Price));
        tv_clearing_price.setText(priceValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open quantity dialog from outliving the fragment.
        if (digitalRegulatorDialog != null) {
            digitalRegulatorDialog.dismiss();
        }
    }

    /**
     * 设置默认商品库存
     */
    private void setDefaultQuantity() {
        // Shows stock for the whole product, not for a SKU; a value of 0 or less reads 不足.
        if (productBean == null) return;
        long quantity = Utils.str2Long(String.valueOf(productBean.getQuantity()));//商品库存
        String defaultQuantity = quantity <= 0 ? "不足" : String.valueOf(quantity);
        tv_investment_num.setText(String.format(this.getString(R.string.order_customer_inventent), defaultQuantity));//商品库存数量
    }


    /**
     * 选择某个标签的时候
     */
    private boolean checkSelectedAll(List<CategoryItem> selectedItems) {
        // Side effect: replaces selectedSkus with the SKUs matching the chosen labels. Returns
        // true for null labels, a null result or any count other than one, e.g. two matching SKUs.
        if (selectedItems == null)
            return true;
        selectedSkus = ProductInfoLogic.getSelectedCategoryItem(selectedItems);
        if (selectedSkus == null)
            return true;
        return !(selectedSkus.size() == 1);
    }

    /**
     * 刷新整个界面
     */
    private void refreshView() {
        // initValue runs first, so limits and totals are reset before SpecificationsView receives
        // the new categories; the product-level stock text is written last.
        initValue();
        //刷新
        List<CategoryBean> categoryBeans = ProductInfoLogic.parseProductBeans(productBean);
        specificationsView.setCategories(categoryBeans);

        setDefaultQuantity();
    }
}
