/*
 * Takes one product order and ships it to several receivers at once, with at most 10 rows, each
 * holding its own address, shipping way, quantity and coupon. preInit reads the intent extras and
 * builds the presenter, and initView builds the list with its header and footer, starts the
 * presenter and asks for the shop account balance. When product details arrive, onGetProductDetail
 * maps the coupons, finds the chosen SKU and enables the add button. The button opens a member
 * picker (request 1002), whose address goes to presenter.requestShippingList. onGetShipWay then
 * either appends a row or updates the row at mAdapter.currentRefreshPosition, depending on
 * isCreateNewTrade, and recomputes the total with onChangePrice. The order button passes the rows
 * to the presenter, which opens the pay-way window through showPayWayDialog.
 */
package com.cyneren.wfx.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.azimolabs.keyboardwatcher.KeyboardWatcher;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ClickLogParam;
import com.cyneren.wfx.bean.EntInfo;
import com.cyneren.wfx.bean.HttpWechatPayBean;
import com.cyneren.wfx.bean.MultiReceiverOrderBean;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.my.Account;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWay;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWayResult;
import com.cyneren.wfx.bean.orderShipWay.Postage;
import com.cyneren.wfx.bean.product.ProductDetail;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.trade.PreStoreAccount;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.DoubleUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.memeber.MemberListActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.order.multiOrder.MultiReceiverAdapter;
import com.cyneren.wfx.module.order.multiOrder.MultiReceiverContract;
import com.cyneren.wfx.module.order.multiOrder.MultiReceiverOrderPresenter;
import com.cyneren.wfx.module.view.widget.DefaultAnimationLayoutManager;
import com.cyneren.wfx.module.view.widget.PayDialog;
import com.cyneren.wfx.module.view.widget.PreStoreAccountDialogHelper;
import com.cyneren.wfx.module.view.widget.dialog.OrderPayWayWindow;
import com.cyneren.wfx.module.view.widget.pay.MultiplePayWayPresenter;
import com.cyneren.wfx.module.view.widget.pay.WeChatPayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the presenter's view and also as the listener for the adapter's rows, the soft keyboard,
 * the pre-store dialog and the ship selector, so most public methods here are callbacks rather
 * than entry points.
 */
public class MultiReceiverOrderActivity extends BaseActivity implements MultiReceiverContract.View, ShipSelector.OnChangeValueListener, MultiReceiverAdapter.OnReceiverParamsChangedListener, KeyboardWatcher.OnKeyboardToggleListener, PreStoreAccountDialogHelper.OnProcessListener, MultiReceiverAdapter.OnCouponItemSelectedListener {
    private View addReceiverLayout;
    private MultiReceiverAdapter mAdapter;
    private RecyclerView receiversRecyclerView;
    private TextView tvorder;
    private TextView teamNameTv, productNameTv, priceInAllTv, itemsInallTv;
    private MultiReceiverContract.MultiReceiverOrderPresenter mPresenter;
    private View footerBtn;
    private View encourageMoneyLayout;
    private TextView encourageMoneyText;
    private ToggleButton encourageToggleButton;
    private View couponLayout;
    private TextView couponText;
    private ToggleButton couponToggleButton;
    private ProductDetail productDetail;
    private String selectedSkuId;
    /**
     * Maps coupon id to coupon entry. It is built in onGetProductDetail and stays null until then,
     * and the usedNum and selected fields of its entries are changed in place as rows pick and
     * drop coupons.
     */
    private HashMap<String, MyCoupon.CouponList> idToCouponListMap;
    private View preDepositLayout;
    private TextView depositUsedTv;
    private PreStoreAccountDialogHelper preStoreAccountDialogHelper;
    private SkuBean selectedSku;
    /**
     * Set when the add button is pressed. onActivityResult(1002) and onGetShipWay read it to
     * append a new row instead of updating an existing one, and cancelling the picker or a
     * shipping error clears it.
     */
    private boolean isCreateNewTrade;
    private long defaultQuantity = 1;   //传过来的默认购买数量
    private SimpleDraweeView productLogoImage;
    /**
     * Tracked from KeyboardWatcher callbacks. isShouldHideInput hides the keyboard on outside
     * touches only while this is true.
     */
    private boolean isShowingKeyboard;
    private boolean isFromShopCart;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Sum of quantityBuy over all rows, recomputed from zero on each onChangePrice call and used
     * for the pre-store count check.
     */
    private long itemQuantityInall = 0;
    /**
     * List index of the row whose coupon is being chosen. onCouponItemSelected sets it, the
     * request-100 result reads it, and it is reset to -1 afterwards.
     */
    private int currentSelectedCouponPosition = -1;
    /**
     * Last payable total worked out by onChangePrice. getTotalPrice returns it and the pay-way
     * window shows it.
     */
    private double priceInAll;
    /**
     * Footer view shown before any receiver exists. addNewTradeToList hides it on the first add
     * and shows addReceiverLayout instead.
     */
    private View firstAddReceiverLayout;
    private PayReq req;
    private IWXAPI msgApi = null;
    /**
     * Stays null until the balance response (flag 4000) is parsed in onResponseSuccess.
     */
    private Account account = null;
    private boolean isOfflinePayOpen;
    private OrderPayWayWindow orderPayWayWindow;
    private boolean isWechatPay;
    @Override
    protected void preInit() {
        super.preInit();
        // Reads the product, team and SKU ids plus the quantity from the launching intent, and
        // hands the ids to the presenter that initView later starts.
        final String productId = getIntent().getStringExtra("key_product_id");
        final String teamId = getIntent().getStringExtra("key_team_id");
        selectedSkuId = getIntent().getStringExtra("KEY_SELECTED_SKU_ID");
        // Falls back to a quantity of 1 when the caller passed none.
        defaultQuantity = getIntent().getLongExtra("key_quantity", 1);
        mPresenter = new MultiReceiverOrderPresenter(this, productId, teamId, this);
        // Offline pay is offered only when the stored enterprise info has offline_open equal to 1.
        isOfflinePayOpen = EntInfo.obtain(PreferenceUtil.getInstance().getEnt_Info()).offline_open == 1;
        isFromShopCart = getIntent().getBooleanExtra("isFromShopcart", false);
        initWXPay();
    }
    private void initWXPay() {
        req = new PayReq();
        // The WeChat API is created and registered with the same app id, and wechatPay sends all
        // its requests through this msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, ShopEXConstant.getWEIXIN_APPID(false));
        msgApi.registerApp(ShopEXConstant.getWEIXIN_APPID(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher reports keyboard show and close to onKeyboardShown and onKeyboardClosed, and
        // onDestroy releases it.
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("下单");
        receiversRecyclerView = (RecyclerView) findViewById(R.id.receiversRecyclerView);
        tvorder = (TextView) findViewById(R.id.tv_order);
        priceInAllTv = (TextView) findViewById(R.id.priceInAllTv);
        itemsInallTv = (TextView) findViewById(R.id.itemsInallTv);
        tvorder.setOnClickListener(this);
        receiversRecyclerView.setLayoutManager(new DefaultAnimationLayoutManager(this));
        // The adapter starts with no rows. Rows are added only by addNewTradeToList, once a
        // shipping lookup succeeds.
        final List<MultiReceiverOrderBean> list = new ArrayList<>();
        mAdapter = new MultiReceiverAdapter(this, list);
        // The footer holds the add-receiver buttons and the pre-store, encourage-money and coupon
        // rows. It is inflated without a parent, so its layout params are set by hand further
        // down.
        final View footerView = LayoutInflater.from(this).inflate(R.layout.layout_multi_receiver_footer, null);
        footerBtn = footerView.findViewById(R.id.footerBtn);
        firstAddReceiverLayout = footerView.findViewById(R.id.firstAddReceiverLayout);
        addReceiverLayout = footerView.findViewById(R.id.addNewReceiverLayout);
        initPreDepositLayout(footerView);

        final int defaultScreenLeftAndRightMargin = getResources().getDimensionPixelSize(R.dimen.defaultScreenLeftAndRightMargin);
        encourageMoneyLayout = footerView.findViewById(R.id.encourageMoneyLayout);
        // Stays hidden until onGetProductDetail sees encourage_avilable equal to 1. Coupons below
        // follow the same rule with voucher_avilable.
        encourageMoneyLayout.setVisibility(View.GONE);
        encourageMoneyText = (TextView) encourageMoneyLayout.findViewById(R.id.contentText);
        encourageMoneyText.setPadding(defaultScreenLeftAndRightMargin, 0, 0, 0);
        encourageMoneyText.setText(R.string.canBeUsedEncourageMoney);
        encourageToggleButton = (ToggleButton) encourageMoneyLayout.findViewById(R.id.toggleButton);
        // Both toggles only forward the change to the presenter. The amounts they deduct are
        // applied in onChangePrice and calculatePriceExceptShip by reading isChecked.
        encourageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.onEncourageToggleClicked(buttonView, isChecked);
            }
        });

        couponLayout = footerView.findViewById(R.id.couponLayout);
        couponLayout.setVisibility(View.GONE);
        couponText = (TextView) couponLayout.findViewById(R.id.contentText);
        couponText.setText(R.string.canBeUsedcoupon);
        couponText.setPadding(defaultScreenLeftAndRightMargin, 0, 0, 0);
        couponToggleButton = (ToggleButton) couponLayout.findViewById(R.id.toggleButton);
        couponToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.onCouponToggleClicked(buttonView, isChecked);
            }
        });

        // One full-width, wrap-height params object is shared by the header and the footer,
        // because both were inflated without a parent.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        final View headerView = LayoutInflater.from(this).inflate(R.layout.layout_multireceiver_order_header, null);
        teamNameTv = (TextView) headerView.findViewById(R.id.teamNameTv);
        productNameTv = (TextView) headerView.findViewById(R.id.productNameTv);
        productLogoImage = (SimpleDraweeView) headerView.findViewById(R.id.productLogoImage);
        headerView.setLayoutParams(params);
        mAdapter.setFooterView(footerView);
        mAdapter.setHeaderView(headerView);
        mAdapter.setOnChangeValueListener(this);
        mAdapter.setOnReceiverParamsChangedListener(this);
        mAdapter.setOnCouponItemSelectedListener(this);
        mAdapter.setHasStableIds(true);
        receiversRecyclerView.setAdapter(mAdapter);

        footerBtn.setOnClickListener(this);
        // Adding a receiver needs selectedSku, so the button stays disabled until product details
        // arrive and a matching SKU is found.
        footerBtn.setEnabled(false);
        // With no rows yet, this shows a total of 0 and sets priceInAll to 0.
        onChangePrice(isUsePrestore());  //calculate for totalPrice

        mPresenter.start();

        // Starts the balance request. Its result is only read when the pay-way window is built.
        requestNetDate_amount();
    }

    private void requestNetDate_amount() {
        // A TreeMap keeps the request parameters in key order.
        Map<String, Object> map = new TreeMap<String, Object>();

        map.put("thirdpart_id", PreferenceUtil.getInstance().getShopId());
        map.put("account_type", "shop");

        getRequestController().requestNetDate_amount(map);
    }

    /**
     * The pre-store row is hidden until product details and receivers make it visible. Tapping it
     * opens the pre-store dialog through onClick.
     */
    private void initPreDepositLayout(View footerView) {
        preDepositLayout = footerView.findViewById(R.id.preDepositLayout);
        preDepositLayout.setVisibility(View.GONE);
        TextView title = (TextView) preDepositLayout.findViewById(R.id.contentText);
        title.setText(R.string.usePreDeposit);
        depositUsedTv = (TextView) preDepositLayout.findViewById(R.id.arrowText);
        preDepositLayout.setOnClickListener(this);
    }


    @Override
    public void onPriceZeroCheckedToggleButton(CompoundButton buttonView) {
        if (!buttonView.isChecked()) {
            return;
        }
        if (priceInAll == 0) {
            ToastUtil.showMessage(this, getString(R.string.canNotUseCoupon));
            buttonView.setChecked(false);
        }
    }

    @Override
    public double getTotalPrice() {
        return priceInAll;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_order:
                setCustomerMessageToTradeArr();
                // Notes are copied into each row's tradeArr first, so that the presenter receives
                // them with the order.
                mPresenter.onOrder(mAdapter.getList());
                break;
            case R.id.footerBtn:
                // Caps the rows at 10, checked before the picker opens.
                if (mAdapter.getList().size() == 10) {
                    showToast("最多选择10个收货人");
                    return;
                }
                // selectedSku is null when no SKU in the product matched the requested id, and new
                // rows cannot be built without it.
                if (selectedSku == null) {
                    showToast("获取已选中sku出错,请重试!");
                    return;
                }
                // Tells the 1002 result and the later shipping callback that the address is for a
                // new row.
                isCreateNewTrade = true;
                //添加地址
                final Intent intent = new Intent(this, MemberListActivity.class);
                intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER());
                intent.putExtra("key_choose_address", true);
                startActivityForResult(intent, 1002);
                break;
            case R.id.preDepositLayout:
                showPreDepositDialog();
                break;
            default:
                break;
        }
    }

    private void showPreDepositDialog() {
        // The helper is created once from the product's pre-store accounts. Price and quantity are
        // refreshed on every open because rows may have changed since the last one.
        if (preStoreAccountDialogHelper == null) {
            preStoreAccountDialogHelper = new PreStoreAccountDialogHelper(this, mPresenter.getProductDetail().product.prestore_accts, this);
        }
        // Passes the goods price without shipping. With pre-store in use, onChangePrice leaves
        // only the shipping to be paid.
        preStoreAccountDialogHelper.setTotalPriceExceptShip(calculatePriceExceptShip());
        preStoreAccountDialogHelper.setQuantity(itemQuantityInall);
        preStoreAccountDialogHelper.showPreDepositDialog();
    }

    private void setCustomerMessageToTradeArr() {
        for (MultiReceiverOrderBean orderBean : mAdapter.getList()) {
            // Notes are kept in the adapter's editValue map keyed by row bean. A row with no entry
            // gets a null note.
            orderBean.tradeArr.note = mAdapter.editValue.get(orderBean);
        }
    }

    @Override
    public void onGetProductDetail(final ProductDetail product) {
        footerBtn.setEnabled(true);
        productDetail = product;
        // The map is rebuilt on every product-detail callback. If coupon_arr is null, the map
        // stays empty and the adapter gets no coupon data.
        idToCouponListMap = new HashMap<>();
        List<MyCoupon.CouponList> coupon_arr = productDetail.product.coupon_arr;
        if (coupon_arr != null) {
            for (int i = 0; i < coupon_arr.size(); i++) {
                MyCoupon.CouponList couponList = coupon_arr.get(i);
                idToCouponListMap.put(couponList.id, couponList);
            }
            mAdapter.setCouponLists(coupon_arr);
            mAdapter.setIdToCouponListMap(idToCouponListMap);
        }
        if (productDetail.product.encourage_avilable == 1) {
            encourageMoneyLayout.setVisibility(View.VISIBLE);
        }
        if (productDetail.product.voucher_avilable == 1) {
            couponLayout.setVisibility(View.VISIBLE);
        }

        if (product.product.team_info != null) {
            teamNameTv.setText("商品来自 " + product.product.team_info.team_name);
        } else {
            teamNameTv.setVisibility(View.GONE);
        }
        // Requests the image sized to 60 dp, converted to pixels.
        productLogoImage.setImageURI(Utils.qiniuUrlProcess(product.product.img, Utils.dp2px(this, 60)));
        productNameTv.setText(product.product.title);
        //获取选中sku是哪个
        List<SkuBean> sku_arr = productDetail.product.getSku_arr();
        // Finds the SKU whose id equals the intent's selected SKU id. The logo switches to that
        // SKU's image only when the first-add layout is already hidden, that is, after a receiver
        // exists.
        for (SkuBean sku_bean : sku_arr) {
            if (sku_bean.getSku_id().equals(selectedSkuId)) {
                selectedSku = sku_bean;
                if (firstAddReceiverLayout.getVisibility() == View.GONE) {
                    productLogoImage.setImageURI(Utils.qiniuUrlProcess(sku_bean.getImg_url(), Utils.dp2px(this, 60)));
                }
                break;
            }
        }

        // Disables adding when no SKU matched, since every new row clones selectedSku.
        if (selectedSku == null) {
            showToast("获取已选中sku出错,请重试!");
            footerBtn.setEnabled(false);
        }

        //显示预存款
        preDepositLayout.setVisibility(isPreDepositLayoutVisible(false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshAddressView(Address_arrEntity addressBuy, int currentRefreshPosition) {
        // The index is a list position. The adapter is notified at the matching adapter position
        // from getRealPositionByListPosition, because the two numberings differ.
        MultiReceiverOrderBean bean = mAdapter.getList().get(currentRefreshPosition);
        bean.tradeArr.address = addressBuy;
        mAdapter.notifyItemChanged(mAdapter.getRealPositionByListPosition(currentRefreshPosition));
    }

    @Override
    public void showDialog() {
        showLoadingDialog("");
    }

    @Override
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void onGetShipWay(OrderShipWayResult orderShipWayResult, Address_arrEntity addressBuy) {
        //1、刷新地址
        if (isCreateNewTrade) {
            isCreateNewTrade = false;
            addNewTradeToList(addressBuy);
            mAdapter.currentRefreshPosition = mAdapter.getList().size() - 1;
            updateReceiverNum();
        } else if (mAdapter.currentRefreshPosition > -1) {
            refreshAddressView(addressBuy, mAdapter.currentRefreshPosition);
        }
        // An update with no target row stops here, and no shipping way or price is touched.
        if (mAdapter.currentRefreshPosition == -1) {
            return;
        }
        //2、重置运送方式
        TradeArr tradeArr = mAdapter.getList().get(mAdapter.currentRefreshPosition).tradeArr;
        // Replaces the row's shipping options with the new result. The loop keeps the last option
        // marked is_default 1. If none is marked, orderShipWay keeps its old value, which for a
        // new row is null and so costs 0 in onChangePrice.
        tradeArr.postage = new Postage();
        tradeArr.postage.postage_items = orderShipWayResult.results;
        for (OrderShipWay shipWay : orderShipWayResult.results) {
            if (shipWay.is_default == 1) {
                tradeArr.orderShipWay = shipWay;
            }
        }
        mAdapter.notifyDataSetChanged();
        //3、重算价格
        onChangePrice(isUsePrestore());
    }

    @Override
    public void onGetShippingListError(String code_, String code_msg_, Exception e) {
        // Both markers are cleared so a later shipping result is not applied to the wrong row, and
        // a failed lookup for a new receiver adds no row.
        mAdapter.currentRefreshPosition = -1;
        isCreateNewTrade = false;
        showToast(R.string.error_address_invalid);
        code_.equals("36969");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {       //选择优惠券返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker returns a coupon id. An id not found in idToCouponListMap is treated
                // as choosing no coupon.
                final String coupListId = data.getStringExtra(KEY_COUPON_ID);
                // Uses the row index saved by onCouponItemSelected before the picker was opened.
                MultiReceiverOrderBean currentOrderBean = mAdapter.getList().get(currentSelectedCouponPosition);
                final MyCoupon.CouponList couponList = idToCouponListMap.get(coupListId);
                if (couponList == null) {            //不用优惠券
                    // onCouponItemSelected has usually cleared couponListid already, in which case
                    // this call changes nothing.
                    deselecteLastCoupon(currentOrderBean);
                    currentOrderBean.couponListid = null;
                    currentSelectedCouponPosition = -1;
                    mAdapter.notifyDataSetChanged();
                    onChangePrice();
                    return;
                }
                if (mPresenter.getProductDetail() != null) {
                    // usedNum grows only when the row holds no coupon. Example: coupon A at
                    // usedNum 1 on row 0; opening the picker drops it to 0 and clears the row, and
                    // picking A again raises it back to 1.
                    if (currentOrderBean.couponListid == null) {
                        couponList.usedNum += 1;
                    }
                    currentOrderBean.couponListid = couponList.id;
                    if (idToCouponListMap != null) {
                        MyCoupon.CouponList couponList2 = idToCouponListMap.get(currentOrderBean.couponListid);
                        couponList2.selected = false;
                    }

                    mAdapter.notifyDataSetChanged();
                }
                // Clears the pending row and recomputes totals with the new coupon deduction.
                currentSelectedCouponPosition = -1;
                onChangePrice();
            }
        } else if (requestCode == 1002) {   //为批量发货选择地址返回
            // A cancelled or empty result drops the new-row flag, so the next shipping result
            // updates an existing row instead.
            if (data == null || resultCode != Activity.RESULT_OK) {
                isCreateNewTrade = false;
                return;
            }
            Address_arrEntity address = (Address_arrEntity) data.getExtras().get("address");
            long quantity;
            long grams;
            SkuBean sku;
            // A new row uses the shared selectedSku and the default quantity. An existing row uses
            // its own SKU and current quantity.
            if (isCreateNewTrade) {
                sku = selectedSku;
                quantity = defaultQuantity;
                grams = sku.grams;
            } else {
                // No row is marked for update, so the chosen address is ignored.
                if (mAdapter.currentRefreshPosition == -1) {
                    return;
                }
                MultiReceiverOrderBean bean = mAdapter.getList().get(mAdapter.currentRefreshPosition);
                grams = bean.selectedSku.grams;
                sku = bean.selectedSku;
                quantity = mAdapter.getBuyQuantity(mAdapter.currentRefreshPosition);
            }

            // Sends weight as grams times quantity and the goods amount as a string. Example: 500
            // g at quantity 3 gives 1500, and a price of 20.0 gives "60.0".
            mPresenter.requestShippingList(address, quantity, grams * quantity, getSkuAmount(sku, quantity));
        }

    }

    private void deselecteLastCoupon(MultiReceiverOrderBean currentOrderBean) {//取消上次选择的优惠券
        // Acts only when the map exists and the row holds a non-empty coupon id. It then gives one
        // use back to that coupon and unmarks it.
        if (idToCouponListMap != null) {
            if (currentOrderBean != null && !TextUtils.isEmpty(currentOrderBean.couponListid)) {
                MyCoupon.CouponList couponList = idToCouponListMap.get(currentOrderBean.couponListid);
                couponList.usedNum -= 1;
                couponList.selected = false;
            }
        }
    }


    private MyCoupon.CouponList findCouponByCouponId(String coupListId) {
        // Scans the product's coupon list in order and returns the first coupon whose id equals
        // the argument. It returns null when the list is null or nothing matches.
        List<MyCoupon.CouponList> coupon_arr = mPresenter.getProductDetail().product.coupon_arr;
        if (coupon_arr != null) {
            final int length = coupon_arr.size();
            for (int i = 0; i < length; i++) {
                MyCoupon.CouponList couponList = coupon_arr.get(i);
                if (couponList.id.equals(coupListId)) {
                    return couponList;
                }
            }
        }
        return null;
    }

    //检测预存款是否可见
    private boolean isPreDepositLayoutVisible(boolean isAddReceiver) {
        // When a receiver is being added, the row count is skipped because a row is about to
        // exist. Both branches read productDetail, so it must already be set.
        if (isAddReceiver) {
            return Utils.isListNotEmpty(productDetail.product.prestore_accts);
        } else {
            return mAdapter.getItemCount() > 2 && Utils.isListNotEmpty(productDetail.product.prestore_accts);
        }
    }

    private String getSkuAmount(SkuBean skuBean, long quantity) {
        // Example: a split-rule VIP price of "19.9" at quantity 2 gives the string "39.8", subject
        // to double rounding.
        return String.valueOf(Utils.str2Double(skuBean.getVip_priceBySpliteRule()) * quantity);
    }

    private void addNewTradeToList(Address_arrEntity addressBuy) {
        // Only the first add swaps the footer from the first-add layout to the add-another layout.
        if (addReceiverLayout.getVisibility() == View.GONE) {
            addReceiverLayout.setVisibility(View.VISIBLE);
            firstAddReceiverLayout.setVisibility(View.GONE);
        }

        // The set of rows changes, so pre-store visibility is rechecked and any chosen pre-store
        // account is reset.
        showOrHidePrestoreLayout();
        resetPreStoreDialog();

        //1.1 添加新条目到列表
        mAdapter.add(newMultiReceiverOrder(addressBuy), false);
        // Delete buttons appear only once there are two or more rows.
        if (mAdapter.getList().size() > 1) {
            mAdapter.setShouldShowDelBtn(true);
            mAdapter.notifyDataSetChanged();
        }
        //1.2 设置按钮可用
        if (!tvorder.isEnabled()) {
            tvorder.setEnabled(true);
            tvorder.setTextColor(getResources().getColor(R.color.white));
            tvorder.setBackgroundResource(R.drawable.rectangle_round_default_button);
        }
        //1.3 重算价格
        onChangePrice(isUsePrestore());
    }

    private void showOrHidePrestoreLayout() {
        // The visibility is set only when it differs from the current one.
        final int visibility = isPreDepositLayoutVisible(true) ? View.VISIBLE : View.GONE;
        if (preDepositLayout.getVisibility() != visibility) {
            preDepositLayout.setVisibility(visibility);
        }
    }

    private MultiReceiverOrderBean newMultiReceiverOrder(Address_arrEntity addressBuy) {
        MultiReceiverOrderBean bean = new MultiReceiverOrderBean();
        // Each row takes the product from the presenter and a new TradeArr holding the chosen
        // address.
        bean.productBean = mPresenter.getProductDetail().product;
        TradeArr tradeArr = new TradeArr();
        tradeArr.address = addressBuy;
        bean.tradeArr = tradeArr;
        //2.1复制选中sku
        //2.2重置购买数量为默认购买数量
        bean.selectedSku = selectedSku.clone();//使用clone
        bean.selectedSku.quantityBuy = defaultQuantity;
        if (selectedSku != null) {
            // total_price here holds the unit VIP price, not a total. onChangePrice multiplies it
            // by quantityBuy.
            bean.tradeArr.total_price = bean.selectedSku.getVip_priceBySpliteRule();
            bean.skuContent = bean.selectedSku.getSkuContent();
        }
        return bean;
    }

    private void updateReceiverNum() {
        itemsInallTv.setText("共 " + mAdapter.getList().size() + " 个收件人");
    }

    @Override
    public void onShipSelected() {
        onChangePrice(isUsePrestore());
    }

    protected boolean isUsePrestore() {
        // False until the pre-store dialog has been opened once and its helper exists.
        return preStoreAccountDialogHelper != null && preStoreAccountDialogHelper.isUsedPreStore();
    }

    public void onChangePrice(boolean isPrestore) {

        double totalPrice = 0;
        itemQuantityInall = 0;
        double shippingPriceTotal = 0;

        if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            for (MultiReceiverOrderBean orderBean : mAdapter.getList()) {
                double shipPrice = 0;
                if (orderBean.tradeArr.orderShipWay != null) {
                    shipPrice = Utils.str2Double(orderBean.tradeArr.orderShipWay.shipping_price);
                }
                itemQuantityInall += orderBean.selectedSku.quantityBuy;
                shippingPriceTotal += shipPrice;
                double priceInThisTrade = shipPrice + orderBean.selectedSku.quantityBuy * Utils.str2Double(orderBean.tradeArr.total_price);
                if (orderBean.couponListid != null && idToCouponListMap != null) {
                    MyCoupon.CouponList couponList = idToCouponListMap.get(orderBean.couponListid);
                    // couponListid is expected to be a key of idToCouponListMap, since the lookup
                    // result is used directly.
                    priceInThisTrade -= Utils.str2Double(couponList.getValue());
                    if (priceInThisTrade < 0) {
                        priceInThisTrade = 0;
                    }
                }
                // Each row's tradeArr keeps its own total, which calculatePriceExceptShip
                // overwrites with a goods-only figure until this method runs again.
                orderBean.tradeArr.totalPriceIncludShipping = priceInThisTrade;
                totalPrice += priceInThisTrade;
            }
            if (encourageToggleButton.isChecked()) {  //鼓励金
                totalPrice = DoubleUtil.sub(totalPrice, Utils.getUsedMoney(totalPrice, mPresenter.getEncourageMoneyValue()));
            }
            if (couponToggleButton.isChecked()) {    //优惠券
                totalPrice = DoubleUtil.sub(totalPrice, Utils.getUsedMoney(totalPrice, mPresenter.getCouponValue()));
            }
            if (isPrestore) {   //使用预存款
                totalPrice = shippingPriceTotal;
            }
        }
        // Updated even with no rows, when it becomes 0.
        priceInAll = totalPrice;
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder("合计支付:");
        final SpannableString spannableString = new SpannableString(Utils.getPriceValue(String.valueOf(totalPrice)));
        // Shows the amount at 1.2 times the label size, after the plain "合计支付:" prefix.
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(spannableString);
        priceInAllTv.setText(stringBuilder);
    }

    private String getTotalPriceAsString() {
        // Plain String.valueOf, so 58 shows as "58.0".
        return String.valueOf(priceInAll);
    }

    @Override
    public void setUsedEncourageMoney(double usedMoney) {
        // Shows the label, then the amount passed by the presenter after a ¥ sign.
        encourageMoneyText.setText(getString(R.string.canBeUsedEncourageMoney) + " " + "¥" + usedMoney);
    }

    @Override
    public void setUsedCoupon(double usedMoney) {
        couponText.setText(getString(R.string.canBeUsedcoupon) + " " + "¥" + usedMoney);
    }

    @Override
    public void lockUi() {
    }

    @Override
    public boolean isCouponChecked() {
        return couponToggleButton.isChecked();
    }

    @Override
    public boolean isEncourageChecked() {
        return encourageToggleButton.isChecked();
    }

    @Override
    public void onBuyNumChanged(int position, long num) {
        // The presenter gets the whole list, so it can act on the changed row by its position.
        mPresenter.onBuyNumChanged(mAdapter.getList(), position, num);
    }

    @Override
    public void onDeleteReceiver() {
        // Removing a row changes the count and the totals, so any chosen pre-store account is
        // reset.
        updateReceiverNum();
        resetPreStoreDialog();
    }

    @Override
    public void showPayWayDialog(List<MultiReceiverOrderBean> list) {
        String totalPrice = getTotalPriceAsString();
        // Any open pay-way window is closed first, so only one exists at a time.
        dismissPayWayDialog();
        orderPayWayWindow = new OrderPayWayWindow(this, "")
                .setShouldShowOfflinePay(isOfflinePayOpen)
                .setOfflinePayCanBeUsed(isOfflinePayCanBeUsed())
                .setBatch(true);
        // Reads the account loaded by requestNetDate_amount for the balance, once it has arrived.
        if (account != null) {
            orderPayWayWindow.setBalance(Utils.formatPrice(account.getCapital_info().getDeposit()));
        }
        orderPayWayWindow.setTotalPrice(totalPrice);
        // The presenter receives the encourage and voucher toggle states as 1 or 0, along with all
        // the rows.
        MultiplePayWayPresenter payWayPresenter = new MultiplePayWayPresenter("", orderPayWayWindow);
        payWayPresenter.setIs_used_encourage(isEncourageChecked() ? 1 : 0)
                .setIs_used_voucher(isCouponChecked() ? 1 : 0)
                .setList(mAdapter.getList())
                .setFromShopCart(isFromShopCart);
        orderPayWayWindow.setPresenter(payWayPresenter);
        orderPayWayWindow.show();

        final ClickLogParam.DataObject dataObject = new ClickLogParam.DataObject()
                .setActivity_id(DataSource.getMarketing_activity());
        // Adds one logged product per row. A row without a SKU logs empty SKU id and price.
        for (MultiReceiverOrderBean orderBean : list) {
            SkuBean skuBean = orderBean.selectedSku;
            if (skuBean == null) {
                dataObject.addProduct(new ClickLogParam.DataObject.PRODUCT(
                        orderBean.productBean.product_id, "", ""
                ));
            } else {
                dataObject.addProduct(new ClickLogParam.DataObject.PRODUCT(
                        orderBean.productBean.product_id,
                        skuBean.getSku_id(),
                        skuBean.getPrice()
                ));
            }

        }
        // Sends the click log with this class's simple name as the track point and the product
        // data as fastjson JSON.
        NetworkRepository.clickLog(new ClickLogParam.Builder()
                .track_point(getClass().getSimpleName())
                .click_type(6)
                .data(JSON.toJSONString(dataObject))
                .build());
    }

    protected boolean isOfflinePayCanBeUsed() {
        // Example: two rows, or one row paid with pre-store, gives false. Only a single row
        // without pre-store allows offline pay.
        return (preStoreAccountDialogHelper == null || !preStoreAccountDialogHelper.isUsedPreStore())
                && mAdapter.getList().size() == 1;
    }

    private void startPayResultPage(boolean isPrestore) {
        // Opens the result page for the presenter's trade id, passing whether pre-store paid.
        UiHelper.startPayResultPage(this, isPrestore, mPresenter.getTradeId(), true);
    }

    @Override
    public boolean prePayWay(String toPrice) {//预存款完全支付
        // Returns true after opening the result page when the amount parses to 0, e.g. "0.00". Any
        // other amount, or a string that fails to parse (including null), returns false so the
        // caller goes on to pay.
        try {
            double price = Double.valueOf(toPrice);
            if (price == 0) {
                startPayResultPage(true);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void resetPreStoreDialog() {
        // Does nothing before the helper exists. Otherwise it clears the deduction text, keeping
        // it only when it shows the "not using pre-store" label.
        if (preStoreAccountDialogHelper == null) {
            return;
        }
        preStoreAccountDialogHelper.reset();
        if (!depositUsedTv.getText().toString().equals(getString(R.string.notUsePreStoreAccount))) {
            depositUsedTv.setText("");
        }
    }

    @Override
    public void onAliPayFailed() {
        showToast("请求支付宝数据失败");
    }

    @Override
    public void dismissPayWayDialog() {
        if (orderPayWayWindow != null) {
            // Does nothing when no window has been created yet.
            orderPayWayWindow.dismiss(false);
        }
    }

    @Override
    public void onChangePrice() {
        onChangePrice(isUsePrestore());
    }

    @Override
    public void wechatPay(HttpWechatPayBean httpWechatPayBean) {

        // A fully pre-paid order skips WeChat entirely.
        if (prePayWay(httpWechatPayBean.paid_price)) {
            return;
        }
        String PreferenceIsNewWxPay = PreferenceUtil.getInstance().getIsNewWxPay();
        // A stored flag of "1" opens a mini program instead of in-app pay. Its path carries the
        // trade id and the price times 100 as a float, so "12.5" becomes "1250.0".
        if ("1".equals(PreferenceIsNewWxPay)) {
            WXLaunchMiniProgram.Req wxReq = new WXLaunchMiniProgram.Req();
            wxReq.userName = "gh_xxxxxxxxxxxx";
            //拉起小程序页面的路径
            wxReq.path = "/pages/order/apporder" + "?scene=" + mPresenter.getTradeId() + "." + (Float.valueOf(httpWechatPayBean.paid_price) * 100f);
            wxReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(wxReq);
        } else {
            // Otherwise pays through the SDK and shows the paying dialog so the user can confirm
            // or cancel.
            WeChatPayHelper.wechatPay(msgApi, httpWechatPayBean);
            showPayingDialog(mPresenter.getTradeId());
        }
    }

    @Override
    protected void showPayingDialog(String tradeId) {//微信支付dialog
        // The dialog is built once and reused. Both buttons open the order list (with 2 on confirm
        // and 1 on cancel), close the order main activity and finish this one.
        if (payingDialog == null) {
            payingDialog = new PayDialog(this);
            payingDialog.setOnPayButtonClickListener(new PayDialog.OnPayButtonClickListener() {
                public void onPayConfirmClick() {
                    UiHelper.startMyOrder(MultiReceiverOrderActivity.this, 2);
                    finishOrderMain();
                    finishActivity();
                }

                public void onPayCancelClick() {
                    UiHelper.startMyOrder(MultiReceiverOrderActivity.this, 1);
                    finishOrderMain();
                    finishActivity();
                }
            });
        }
        payingDialog.show();
    }

    private void finishOrderMain() {
        // The activity held by DataSource may be null, in which case nothing is finished.
        final Activity mainActivity = DataSource.getOrderMainActivity();
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
        if (orderPayWayWindow != null) {
            // Lets an open pay-way window react to the activity coming back to the foreground.
            orderPayWayWindow.onViewResume();
        }
    }

    protected void onStop() {
        super.onStop();
        // Sets DataSource's pay result to -1000 whenever this activity stops.
        DataSource.setPay_result(-1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the keyboard watcher created in preInit and onCreate.
        mPresenter.onDestroy();
        keyboardWatcher.destroy();
    }

    @Override
    public void onKeyboardShown(int i) {
        isShowingKeyboard = true;
    }

    @Override
    public void onKeyboardClosed() {
        isShowingKeyboard = false;
        // When the keyboard closes during a quantity edit, the typed value is pushed through
        // setNumberAndCheck and read back, since the check may change it. It is then stored on
        // that row's SKU, marked as the refresh target and sent to the presenter. Clearing the
        // reference stops the next close from repeating this.
        if (mAdapter.currentShowingAmountET != null) {
            int currentAmountETPosition = mAdapter.currentShowingAmountET.getPosition();
            long lastAmount = mAdapter.currentShowingAmountET.getCurrent_digital_value();
            mAdapter.currentShowingAmountET.setNumberAndCheck(lastAmount, true);
            long resumeAmount = mAdapter.currentShowingAmountET.getCurrent_digital_value();
            mAdapter.getList().get(currentAmountETPosition).selectedSku.quantityBuy = resumeAmount;
            mAdapter.currentRefreshPosition = currentAmountETPosition;
            onBuyNumChanged(currentAmountETPosition, resumeAmount);
            mAdapter.currentShowingAmountET = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden if the touch falls outside the focused field, and
        // the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) { //未点击输入框,则隐藏键盘
                ((EditText) v).clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 不可缺的一行代码，否则无法分发Touch事件（当通过返回true屏蔽Touch事件后，其他view无法触发)
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 是否需要隐藏输入法
     * 1） 点击的是输入框区域，不需要隐藏
     * 2） 点击其他区域，隐藏
     *
     * @param v
     * @param event
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the field's bounds in window coordinates using strict
        // limits, so a touch exactly on an edge counts as outside. Example: left 100 and width 200
        // hides the keyboard at x = 100 or x = 300 but not at 150.
        if (v != null && (v instanceof EditText) && isShowingKeyboard) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private double calculatePriceExceptShip() {
        //1.1 calculate priceInall except shipPrice
        double priceExceptShip = 0;
        for (MultiReceiverOrderBean orderBean : mAdapter.getList()) {
            double priceInThisTrade = (orderBean.selectedSku.quantityBuy) * Utils.str2Double(orderBean.tradeArr.total_price);
            orderBean.tradeArr.totalPriceIncludShipping = priceInThisTrade;
            priceExceptShip += priceInThisTrade;
        }

        //1.2 encourageMoney
        if (encourageToggleButton.isChecked()) {  //鼓励金
            priceExceptShip = DoubleUtil.sub(priceExceptShip, Utils.getUsedMoney(priceExceptShip, mPresenter.getEncourageMoneyValue()));
        }

        //1.3 coupon
        if (couponToggleButton.isChecked()) {    //优惠券
            priceExceptShip = DoubleUtil.sub(priceExceptShip, Utils.getUsedMoney(priceExceptShip, mPresenter.getCouponValue()));
        }
        return priceExceptShip;
    }

    @Override
    public boolean onPreAccountMoney(PreStoreAccount selectedAccount) {
        //1.1 calculate priceInall except shipPrice
        double priceExceptShip = calculatePriceExceptShip();

        //1.2 check if deposit is enough
        boolean result = Utils.str2Double(selectedAccount.amount) >= priceExceptShip;
        if (result) {
            depositUsedTv.setText("已抵扣" + getString(R.string.rmb) + priceExceptShip);
        }
        return result;
    }

    @Override
    public boolean onPreAccountNum(PreStoreAccount selectedAccount) {
        // Compares the account's item count with the quantity total from the last onChangePrice
        // call, e.g. a count of 5 covers 5 items but not 6.
        boolean result = selectedAccount.count >= itemQuantityInall;
        if (result) {
            depositUsedTv.setText("已抵扣" + itemQuantityInall + "件");
        }
        return result;
    }

    @Override
    public void showPriceInall() {
        onChangePrice();
    }

    @Override
    public void onChecked(PreStoreAccount selectedAccount, boolean isChecked) {
        // Shows the "not using" label when that entry is checked, and clears the label when any
        // entry is unchecked.
        if (isChecked && selectedAccount.prestore_name.equals(getString(R.string.notUsePreStoreAccount))) {
            depositUsedTv.setText(R.string.notUsePreStoreAccount);
        } else if (!isChecked) {
            depositUsedTv.setText("");
        }
    }

    @Override
    public void onCouponItemSelected(int currentPosition) {
        // Before product details arrive, the map is null and nothing opens.
        if (idToCouponListMap == null) {
            return;
        }
        currentSelectedCouponPosition = currentPosition;
        ArrayList<MyCoupon.CouponList> couponList = (ArrayList<MyCoupon.CouponList>) mPresenter.getProductDetail().product.coupon_arr;
        MultiReceiverOrderBean currentOrderBean = mAdapter.getList().get(currentPosition);
        // The row's current coupon is released first, by clearing couponListid and returning one
        // use. It stays marked selected so the picker can show it, and every other coupon is
        // unmarked.
        MyCoupon.CouponList selectedCouponList = idToCouponListMap.get(currentOrderBean.couponListid);
        ArrayList<MyCoupon.CouponList> canBeUseCouponList = new ArrayList<>();
        // Coupon eligibility is judged on the row's goods price without shipping, e.g. quantity 2
        // at 30 gives 60.
        double priceInThis = currentOrderBean.selectedSku.quantityBuy * Utils.str2Double(currentOrderBean.tradeArr.total_price);
        for (int i = 0; i < couponList.size(); i++) {
            MyCoupon.CouponList coupon = couponList.get(i);
            coupon.selected = false;
            if (selectedCouponList != null && coupon.id.equals(selectedCouponList.id)) {
                currentOrderBean.couponListid = null;
                selectedCouponList.usedNum -= 1;
                coupon.selected = true;
            }
            if (coupon.couponCanBeUse(priceInThis)) {
                canBeUseCouponList.add(coupon);
            }
        }
        // The picker is opened with request code 100, which onActivityResult handles.
        UiHelper.startSelectCouponActivity(this, canBeUseCouponList, 100);
    }

    @Override
    public void onResponseSuccess(int flag, String resultData) {
        super.onResponseSuccess(flag, resultData);
        dismissLoadingDialog();
        // Flag 4000 carries the account whose deposit showPayWayDialog shows as the balance.
        if (flag == 4000) {
            account = JSON.parseObject(resultData, Account.class);
        }
    }

    @Override
    public void onResponseFail(String errorId, int flag, String retMsg) {
        super.onResponseFail(errorId, flag, retMsg);
        dismissLoadingDialog();
        // Only a failure under flag 4000 is shown to the user. Every failure closes the loading
        // dialog.
        if (flag == 4000) {
            showToast(retMsg);
        }
    }

    @Override
    public void setPresenter(MultiReceiverContract.MultiReceiverOrderPresenter presenter) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_multi_receiver_order;
    }

    @Override
    public void onClickInvoice(int position) {
    }

    /**
     * Extra key under which the coupon picker returns the chosen coupon id.
     */
    public static final String KEY_COUPON_ID = "key_coupon_id";
    public static final String KEY_COUPON_POSITION = "key_coupon_position";
    public static final int PAY_WAY_ZERO = 0;
    public static final int PAY_WAY_ALI = 1;
    public static final int PAY_WAY_WX = 2;
    public static final int PAY_WAY_OFFLINE = 3;
    public static final int PAY_WAY_BALANCE = 4;

}
