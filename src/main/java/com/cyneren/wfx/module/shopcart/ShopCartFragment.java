/*
 * Shows the shopping cart as a list of supplier groups, each holding SKU orders, with select-all,
 * per-item quantity editing, deletion and order placement. Cart pages are read from the local
 * database through ShopBeanController, ten groups at a time, and the accumulated list is then
 * handed to the cart request controller. A 2010 response drops SKUs listed in data_error, merges
 * the returned data into cartBeans and writes it back to the database. The adapter owns the
 * selection map, which drives the total price, the order button state and which groups become
 * trades. Quantity edits and deletions change the in-memory list first and persist to the database
 * in the background, and when the DataSource refresh flag is set, onResume removes the selected
 * items from the list and database.
 */
package com.cyneren.wfx.module.shopcart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shopcart.OrdersBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.bean.trade.HttpSkuBean;
import com.cyneren.wfx.bean.trade.HttpTradeBean;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.comparator.ShoppingCartComparator;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.http.controller.ShoppingCartRequestController;
import com.cyneren.wfx.http.controller.TradeRequestController;
import com.cyneren.wfx.logic.ShopBeanController;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.logic.TradeLogic;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.view.adapter.shopcart.ShoppingCartAdapter;
import com.cyneren.wfx.module.view.widget.dialog.DigitalRegulatorDialog;
import com.cyneren.wfx.module.view.widget.dialog.OrderWayDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShopCartFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2,
        DigitalRegulatorDialog.IChangeDigitalRegulator,
        OrderWayDialog.OrderWayClickListener, ShoppingCartAdapter.ShoppingCartAdapterDelegate, View.OnClickListener {

    /**
     * Argument key read in initView; when the key or the whole bundle is absent the back title
     * stays visible.
     */
    public static final String IS_SHOW_BACK = "isShowBack";

    /**
     * Lets a host activity handle the empty-cart action itself; returning true means it did,
     * otherwise the fragment falls back to UiHelper.startMainOfFound.
     */
    public interface MainCallBack {
        boolean onGoFund();
    }

    /**
     * Set only in onAttach when the context implements MainCallBack; stays null otherwise, which
     * onClick allows for.
     */
    private MainCallBack mainCallBack;

    private TextView tv_bar_right_title;
    private TextView tv_back_title;
    private TextView tv_bar_title;
    private PullToRefreshExpandableListView lv_shopping_cart_list;
    private View bottom_bar;
    private ImageView cb_checked_all;
    private TextView tv_total_price;
    private Button btn_order;
    private ShoppingCartDao dbDao;
    private ShoppingCartAdapter shopCartAdapter;
    private DeleteSkuConfirmDialog deleteSkuConfirmDialog;
    /**
     * Maps supplier id to update_at as read from the database, refreshed on every page load and
     * passed to ShoppingCartLogic.updatedShoppingCart when server data is merged.
     */
    private Map<String, Long> shopUpdateTimes = new HashMap<>();
    /**
     * Static, so a single comparator instance is shared by all fragment instances; used by
     * sortShoppingList.
     */
    public static ShoppingCartComparator shoppingCartComparator = new ShoppingCartComparator();
    /**
     * Shared with the adapter by reference, so every add, remove or clear here needs a
     * notifyDataSetChanged call for the list view to follow.
     */
    private List<ShoppingCartBean> cartBeans = new ArrayList<>();
    private ShoppingCartRequestController cartRequestController;
    private TradeRequestController tradeRequestController;
    private ShopBeanController shopBeanController;
    private CompositeSubscription compositeSubscription;
    /**
     * Built anew on each order button press when the split rule check fails.
     */
    private OrderWayDialog orderWaryDialog;
    /**
     * Mirrors the select-all icon, and also decides whether refreshUIWhileCleanChecked empties the
     * whole cart and database or only removes the selected SKUs.
     */
    private boolean isCheckedAllCart = false;
    private DigitalRegulatorDialog digitalRegulatorDialog;
    /**
     * Page size for database loads; a page shorter than this turns pulling off.
     */
    private final int limit = 10;
    /**
     * Database offset for the next page, set to cartBeans.size() by updateRequestOffset;
     * loadDataCallBack does not advance it, so it moves only on a fresh load, a server merge, a
     * deletion or the resume cleanup.
     */
    private int offset = 0;
    /**
     * Assigned by buildEmptyViewWithText, so these three stay null until initView has called it.
     */
    protected ImageView img_empty;
    protected TextView tv_empty_notice;
    protected TextView tv_action_item;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainCallBack) {
            mainCallBack = (MainCallBack) context;
        }
    }

    /**
     * Binds views, creates the controllers and the adapter over cartBeans, and wires the
     * listeners; the list starts in PULL_FROM_START so only pull-down refresh is possible before
     * the first page arrives.
     */
    @Override
    public void initView(View v) {
        super.initView(v);
        Bundle bundle = getArguments();
        boolean isShowBack = true;
        if (bundle != null) {
            isShowBack = bundle.getBoolean(IS_SHOW_BACK, true);
        }
        tv_back_title = (TextView) v.findViewById(R.id.tv_back_title);
        tv_back_title.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        tv_back_title.setOnClickListener(this);
        tv_bar_title = (TextView) v.findViewById(R.id.tv_bar_title);
        tv_bar_title.setText(R.string.shopcart_title);
        dbDao = new ShoppingCartDao(getActivity());
        tv_total_price = (TextView) v.findViewById(R.id.tv_total_price);
        cb_checked_all = (ImageView) v.findViewById(R.id.cb_checked_all);
        bottom_bar = v.findViewById(R.id.include_shop_cart_bottom);
        btn_order = (Button) v.findViewById(R.id.btn_orded);
        lv_shopping_cart_list = (PullToRefreshExpandableListView) v.findViewById(R.id.lv_shopping_cart_list);
        // buildEmptyViewWithText assigns tv_empty_notice, tv_action_item and img_empty, so it must
        // come before the setters below; the cart image then replaces the default background it
        // sets.
        View emptyView = buildEmptyViewWithText();
        tv_empty_notice.setText("购物车空空如也！");
        tv_action_item.setText("去选货");
        img_empty.setBackgroundResource(R.drawable.empty_shopcart);
        tv_action_item.setOnClickListener(this);
        lv_shopping_cart_list.setEmptyView(emptyView);
        cartRequestController = new ShoppingCartRequestController(this);
        tradeRequestController = new TradeRequestController(this);
        shopBeanController = new ShopBeanController();
        compositeSubscription = new CompositeSubscription();
        deleteSkuConfirmDialog = new DeleteSkuConfirmDialog(getActivity());
        lv_shopping_cart_list.getRefreshableView().setGroupIndicator(null);
        shopCartAdapter = new ShoppingCartAdapter(getActivity(), cartBeans);
        lv_shopping_cart_list.getRefreshableView().setAdapter(shopCartAdapter);
        btn_order.setOnClickListener(this);
        lv_shopping_cart_list.setOnRefreshListener(this);
        lv_shopping_cart_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        shopCartAdapter.setCartAdapterDelegate(this);
        // Flips select-all locally and pushes the new state into every group through the adapter;
        // this listener itself does not call setTotalPrice.
        cb_checked_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckedAllCart = !isCheckedAllCart;
                shopCartAdapter.setAllCartCheckedStatus(isCheckedAllCart);
                shopCartAdapter.notifyDataSetChanged();
                changeCheckedBtnBg();
            }
        });

    }

    /**
     * Each time the view is created the selection is cleared, the total recomputed from the now
     * empty selection, and the list reloaded from the first database page.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopCartAdapter.cleanSelectedShop();
        isCheckedAllCart = false;
        changeCheckedBtnBg();
        setTotalPrice();
        loadDataSource(true);
    }

    /**
     * Inflates the shared empty layout and stores its three children in the protected fields,
     * giving the image a default background that callers may replace.
     */
    protected View buildEmptyViewWithText() {
        View emptyView = getLayoutInflater().inflate(R.layout.activity_empty_with_text, null);
        tv_empty_notice = (TextView) emptyView.findViewById(R.id.tv_empty_notice);
        tv_action_item = (TextView) emptyView.findViewById(R.id.tv_action_item);
        img_empty = (ImageView) emptyView.findViewById(R.id.img_empty);
        img_empty.setBackgroundResource(R.drawable.empty_person);
        return emptyView;
    }

    private void changeCheckedBtnBg() {
        cb_checked_all.setBackgroundResource(isCheckedAllCart ? R.drawable.radio_select : R.drawable.radio_normal);
    }


    @Override
    public void onSkuClicked(String product_id, String sku_id) {
        UiHelper.startProductDetail(getActivity(), product_id, sku_id);
    }


    /**
     * Adapter callback that keeps the select-all flag and icon in step without pushing the state
     * back into the adapter.
     */
    @Override
    public void onAllShoppingCartCheckedChange(boolean isChecked) {
        isCheckedAllCart = isChecked;
        changeCheckedBtnBg();
    }


    /**
     * Any selection change refreshes the order button and total through updateUI with checkState
     * true.
     */
    @Override
    public void onSkuCheckedChange() {
        updateUI(true);
    }


    /**
     * Only opens the confirmation; the removal itself happens in DeleteSkuConfirmDialog.onClick.
     */
    @Override
    public void onDeleteSku(int group_position, int child_position) {
        deleteSkuConfirmDialog.showConfirmDialog(group_position, child_position);
    }

    /**
     * Clamps the new quantity between 1 and the parsed stock before storing it: with stock "8", an
     * input of 12 becomes 8 and shows the over-stock toast, 0 becomes 1 without a toast, and 5 is
     * kept. An unchanged value returns early and nothing is saved.
     */
    @Override
    public void onNumberChanged(int group_position, int child_position, long newNumber) {
        ShoppingCartBean cartBean = cartBeans.get(group_position);
        OrdersBean orderBean = cartBean.getOrders().get(child_position);
        if (orderBean.getQuantity() == newNumber) {
            return;
        }
        long orderNum = newNumber;
        boolean isMax = false;
        long stockNum = Utils.str2Long(orderBean.getStock());
        if (orderNum > stockNum) {
            isMax = true;
            orderNum = stockNum;
            orderBean.setQuantity(orderNum);
        } else if (orderNum < 1) {
            orderNum = 1;
            orderBean.setQuantity(orderNum);
        } else {
            orderBean.setQuantity(orderNum);
        }
        if (isMax) {
            showToast("亲，输入的数量超出了库存呢");
        }
        updateShoppingCartItem(cartBean);
    }

    /**
     * Converts the single group with parseCheckedShopToHttpBean; when that yields orders, the
     * total is recomputed through updateFewData. The group is written to the database in the
     * background whether or not it has checked orders.
     */
    private void updateShoppingCartItem(ShoppingCartBean cartBean) {
        List<ShoppingCartBean> tmpList = new ArrayList<>();
        tmpList.add(cartBean);
        List<ShoppingCartBean> httpList = ShoppingCartLogic.parseCheckedShopToHttpBean(tmpList);
        if (httpList.get(0).getOrders().size() > 0) {
            shopCartAdapter.notifyDataSetChanged();
            updateFewData(httpList);
        }
        List<ShoppingCartBean> tempList = new ArrayList<>();
        tempList.add(cartBean);
        saveShoppingCartToDB(tempList);
        shopCartAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a numeric input dialog seeded with the current quantity and the item's positions; the
     * chosen value comes back through the IChangeDigitalRegulator callback set here.
     */
    @Override
    public void onDigitalEditTextClick(int group_position, int child_position) {
        digitalRegulatorDialog = new DigitalRegulatorDialog(getActivity());
        digitalRegulatorDialog.setChildIndex(child_position);
        digitalRegulatorDialog.setItemIndex(group_position);
        digitalRegulatorDialog.setmChangeDigitalRegulator(this);
        long orderNum = cartBeans.get(group_position).getOrders().get(child_position).getQuantity();
        digitalRegulatorDialog.setDefaultNumber(orderNum);
        digitalRegulatorDialog.show();
    }


    /**
     * Pull-down clears the list and reloads from the first page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadDataSource(true);
    }

    /**
     * Pull-up appends the next page, starting at the current offset.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadDataSource(false);
    }

    /**
     * Runs on every resume, but refreshUIWhileCleanChecked does work only while the DataSource
     * refresh flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(), true);
        refreshUIWhileCleanChecked();
    }

    /**
     * Clears the flag first so the cleanup runs once per request. With select-all on, the whole
     * list and database table are emptied; otherwise each selected SKU is deleted from cartBeans
     * and the database by supplier id and SKU id. Selection, total and select-all icon are then
     * reset, the offset follows the shorter list, and a RefreshCartNum event is posted.
     */
    private void refreshUIWhileCleanChecked() {
        if (DataSource.isRefreshShopCart()) {
            DataSource.setRefreshShopCart(false);
            ShoppingCartDao dao = new ShoppingCartDao(getActivity());
            // Snapshot of the selected groups, taken before any list changes.
            List<ShoppingCartBean> removedBeans = new ArrayList<>(shopCartAdapter.getSelectCartBeans().values());
            if (isCheckedAllCart) {
                cartBeans.clear();
                dao.removeAll();
            } else {
                for (ShoppingCartBean removeBean : removedBeans) {
                    for (OrdersBean ordersBean : removeBean.getOrders()) {
                        ShoppingCartLogic.deleteSkuFromCartList(cartBeans, removeBean.getSupplier_id(), ordersBean.getSku_id(), dao);
                    }
                }
            }
            shopCartAdapter.notifyDataSetChanged();
            checkEmptyView(cartBeans);
            updateRequestOffset();
            shopCartAdapter.cleanSelectedShop();
            setTotalPrice();
            isCheckedAllCart = false;
            changeCheckedBtnBg();
            EventBus.getDefault().post(new PlatformMainActivity.RefreshCartNum());
        }
    }


    /**
     * Stores the quantity as given, without the stock and minimum clamping done in
     * onNumberChanged, then saves the group the same way.
     */
    @Override
    public void onSkuNumberChanged(int group_position, int child_position, long newNumber) {
        ShoppingCartBean shopCartBcean = cartBeans.get(group_position);
        OrdersBean orderBean = cartBeans.get(group_position).getOrders().get(child_position);
        orderBean.setQuantity(newNumber);
        updateShoppingCartItem(shopCartBcean);
    }


    /**
     * Dismisses open dialogs, unsubscribes pending background database writes and cancels the
     * ShopBeanController task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteSkuConfirmDialog.dismissDialog();
        if (digitalRegulatorDialog != null) {
            digitalRegulatorDialog.dismiss();
        }
        compositeSubscription.unsubscribe();
        shopBeanController.cancelTask();
    }

    /**
     * OrderWayDialog choice that calls createTrade with canMerge true.
     */
    @Override
    public void onPurchase() {
        createTrade(true);
    }


    /**
     * OrderWayDialog choice that calls createTrade with canMerge false.
     */
    @Override
    public void onOrderCustomerBuy() {
        createTrade(false);
    }

    /**
     * Turns the selected groups into trade beans, and a null or empty result returns quietly. With
     * canMerge the trades are posted with null for both mode arguments. Without it, exactly one
     * trade holding exactly one item opens the multi-receiver order screen for that SKU and sends
     * no request. A larger selection, such as two items from one supplier, is posted with the
     * "share" and "b4c" arguments. The 2008 branch of onResponseSuccess reads the resulting
     * trade_id.
     */
    private void createTrade(boolean canMerge) {
        List<ShoppingCartBean> selectBeans = new ArrayList<>(shopCartAdapter.getSelectCartBeans().values());
        HttpTradeBean[] createTradeBeans = TradeLogic.parseOrders2Trades(selectBeans);
        if (createTradeBeans == null) {
            return;
        }
        if (createTradeBeans.length == 0) {
            return;
        }
        if (canMerge) {
            tradeRequestController.sendPostRequestCreateTradeV1("android_ylwfx", PreferenceUtil.getInstance().getShopId(), null, null, createTradeBeans);
        } else {
            if (createTradeBeans.length == 1 && createTradeBeans[0].trade_item_arr.size() == 1) {
                HttpSkuBean bean = createTradeBeans[0].getTrade_item_arr().get(0);
                UiHelper.startMultiReceiverOrderActivity(getActivity(), bean.product_id, bean.team_id, bean.getSku_id(), bean.getQuantity(), true);
            } else {
                tradeRequestController.sendPostRequestCreateTradeV1("android_ylwfx", PreferenceUtil.getInstance().getShopId(),
                        "share", "b4c", createTradeBeans);
            }


        }
    }

    /**
     * The order button skips the order-way dialog when Utils.checkSpliteRule() holds and calls
     * createTrade(false) directly. The empty-view action asks the host first and falls back to
     * UiHelper.startMainOfFound when there is no host callback or it returns false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_orded:
                if (Utils.checkSpliteRule()) {
                    createTrade(false);
                } else {
                    orderWaryDialog = new OrderWayDialog(getActivity());
                    orderWaryDialog.setOrderWayClickListener(this);
                    orderWaryDialog.show();
                }
                break;
            case R.id.tv_action_item:
                if (mainCallBack == null || !mainCallBack.onGoFund()) {
                    UiHelper.startMainOfFound(getActivity());
                }
                break;
        }
    }

    /**
     * With no selection, dims and disables the order button and blanks every bulk price. With a
     * selection, it re-enables the button and recomputes the bottom bar. checkState false, passed
     * after a server merge, skips updateFewData.
     */
    private void updateUI(boolean checkState) {
        ArrayList<ShoppingCartBean> tempList = new ArrayList<>(shopCartAdapter.getSelectCartBeans().values());
        if (!Utils.isListNotEmpty(tempList)) {
            btn_order.setAlpha(0.6f);
            btn_order.setEnabled(false);
            setTotalPrice();
            cleanBulkPrice();
        } else {
            btn_order.setEnabled(true);
            btn_order.setAlpha(1.0f);
            checkEmptyView(cartBeans);
            setTotalPrice();
            if (checkState) {
                updateFewData(tempList);
            }
        }
    }

    /**
     * The bottom bar and its divider line are shown only while the cart holds at least one group.
     */
    private void checkEmptyView(List<ShoppingCartBean> cartBeans) {
        if (Utils.isListNotEmpty(cartBeans)) {
            hideOrShowBottomView(View.VISIBLE);
        } else {
            hideOrShowBottomView(View.GONE);
        }
    }

    private void hideOrShowBottomView(int visible) {
        // rootView comes from BaseFragment, and the divider is looked up on each call rather than
        // cached.
        rootView.findViewById(R.id.shop_cart_bottom_line).setVisibility(visible);
        bottom_bar.setVisibility(visible);
    }

    /**
     * Skips groups with no order list and orders with no price object.
     */
    void cleanBulkPrice() {
        if (cartBeans == null) {
            return;
        }
        for (ShoppingCartBean cartBean : cartBeans) {
            if (cartBean.getOrders() == null) {
                continue;
            }
            for (OrdersBean orderBean : cartBean.getOrders()) {
                if (orderBean.getPrice() == null) {
                    continue;
                }
                orderBean.getPrice().setBulk_price("");
            }
        }
    }

    /**
     * Sums the selected groups with calculateTotalPrice2, turns the result into a string through
     * doubleValue, and formats it with Utils.getPriceValue; for a total of 12.5 the intermediate
     * string is "12.5".
     */
    private void setTotalPrice() {
        List<ShoppingCartBean> shopCartList = new ArrayList<>(shopCartAdapter.getSelectCartBeans().values());
        Number totalPrice = ShoppingCartLogic.calculateTotalPrice2(shopCartList);
        String str = String.valueOf(totalPrice.doubleValue());
        str = Utils.getPriceValue(str);
        tv_total_price.setText(str);
    }

    /**
     * Recomputes the total from the adapter's selection; the list argument does not affect the
     * result.
     */
    private void updateFewData(List<ShoppingCartBean> httpBeanList) {
        setTotalPrice();
    }

    /**
     * Dismisses the loading dialog for every request, then handles two codes: 2008 opens order
     * confirmation with the trade_id from the response, and 2010 ends the refresh spinner and
     * merges server cart data.
     */
    @Override
    public void onResponseSuccess(int requestCode, String response) {
        super.onResponseSuccess(requestCode, response);
        dismissLoadingDialog();
        switch (requestCode) {
            case 2008:
                //下单成功
                JSONObject res = null;
                try {
                    res = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String tradeId = res.optString("trade_id");
                UiHelper.startOrderConfirmActivity(getActivity(), tradeId, true);
                break;
            case 2010:
                lv_shopping_cart_list.onRefreshComplete();
                try {
                    // data_error is applied first, so invalid SKUs leave cartBeans and the
                    // selection before merging. data is a JSON array parsed into ShoppingCartBean
                    // objects with fastjson. The merged groups are then saved to the database, the
                    // offset is reset to the list size and updateUI runs with checkState false.
                    JSONObject dataObject = new JSONObject(response);
                    String errorData = dataObject.optString("data_error");
                    String data = dataObject.optString("data");
                    updateInvalidData(errorData);
                    List<ShoppingCartBean> temp = JSON.parseArray(data, ShoppingCartBean.class);
                    ShoppingCartLogic.updatedShoppingCart(cartBeans, temp, shopUpdateTimes);
                    saveShoppingCartToDB(temp);
                    updateRequestOffset();
                    shopCartAdapter.notifyDataSetChanged();
                    updateUI(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Starts the next database page after the groups already in memory: with 10 groups loaded, the
     * next page asks for offset 10.
     */
    private void updateRequestOffset() {
        offset = cartBeans.size();
    }

    /**
     * Passes the selection map too, so invalid SKUs are dropped from the selection as well as from
     * the list.
     */
    private void updateInvalidData(String errorData) {
        if (errorData != null) {
            ShoppingCartLogic.removeInVaildSku(errorData, cartBeans, shopCartAdapter.getSelectCartBeans());
        }
    }

    /**
     * Sorts cartBeans in place with the shared comparator; the adapter is not notified here.
     */
    public void sortShoppingList() {
        Collections.sort(this.cartBeans, shoppingCartComparator);
    }


    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_shop_cart;
    }

    /**
     * Writes each group on an io-scheduler thread, adding or updating groups that still have
     * orders and removing the supplier's row for groups whose order list is empty. The
     * subscription joins compositeSubscription so onDestroy can stop it. Exceptions are printed
     * and swallowed, so a failed write leaves the database behind the in-memory list.
     */
    private void saveShoppingCartToDB(final List<ShoppingCartBean> tempList) {
        Observable ob = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object obj) {
                try {
                    for (ShoppingCartBean bean : tempList) {
                        if (Utils.isListNotEmpty(bean.getOrders())) {
                            dbDao.addShoppingBean(bean, false);
                        } else {
                            dbDao.removeShoppingCart(bean.getSupplier_id());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ob = ob.subscribeOn(Schedulers.io());
        compositeSubscription.add(ob.subscribe());
    }

    /**
     * Error code "10003" gets a fixed zero-quantity message and every other failure shows the
     * server's msg; both paths end the refresh spinner and the loading dialog.
     */
    @Override
    public void onResponseFail(String errorCode, int requestCode, String msg) {
        super.onResponseFail(errorCode, requestCode, msg);
        dismissLoadingDialog();
        lv_shopping_cart_list.onRefreshComplete();
        if ("10003".equals(errorCode)) {
            showToast("选中商品的数量不能为0");
        } else {
            showToast(msg);
        }
    }

    /**
     * Receives each database page. A non-empty page is appended, its update times are cached and
     * the whole list is re-sorted, and a page shorter than limit sets DISABLED. A list still in
     * PULL_FROM_START then switches to PULL_FROM_END: a first page of 10 leaves only pull-up
     * available, while a later page of 4 disables pulling for good. The accumulated list is
     * finally sent to the cart request controller.
     */
    ShopBeanController.ShopBeanResult<List<ShoppingCartBean>> loadDataCallBack = new ShopBeanController.ShopBeanResult<List<ShoppingCartBean>>() {
        @Override
        public void onResult(List<ShoppingCartBean> result) {
            lv_shopping_cart_list.onRefreshComplete();
            if (Utils.isListNotEmpty(result)) {
                cartBeans.addAll(result);
                cacheUpdateTime(result);
                sortShoppingList();
                if (result.size() < limit) {
                    lv_shopping_cart_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            if (lv_shopping_cart_list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                lv_shopping_cart_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            cartRequestController.updateShoppingCartInfo(cartBeans);
            setTotalPrice();
            checkEmptyView(cartBeans);
            shopCartAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A fresh load clears the list and resets the offset to 0 before requesting a page; a
     * follow-up load keeps both and reads from the current offset.
     */
    private void loadDataSource(boolean needLoadDB) {
        if (needLoadDB) {
            cartBeans.clear();
            updateRequestOffset();
            shopCartAdapter.notifyDataSetChanged();
        }
        shopBeanController.loadDataFromDB(getActivity(), limit, offset, loadDataCallBack);
    }

    /**
     * A later page overwrites the entry for the same supplier id.
     */
    private void cacheUpdateTime(List<ShoppingCartBean> result) {
        for (ShoppingCartBean ssc : result) {
            shopUpdateTimes.put(ssc.getSupplier_id(), ssc.getUpdate_at());
        }

    }

    /**
     * Remembers the group and child positions of the SKU awaiting confirmation, builds a new
     * dialog per request and uses its own DAO instance for the database delete.
     */
    public class DeleteSkuConfirmDialog implements DialogInterface.OnClickListener {

        private Dialog dialog;
        private int groupPosition, childPosition;
        private ShoppingCartDao shoppingCartDao;

        DeleteSkuConfirmDialog(Context context) {
            shoppingCartDao = new ShoppingCartDao(context);
        }

        /**
         * The positions are stored before the dialog is shown because the positive button acts on
         * them.
         */
        private void showConfirmDialog(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("确定要删除这个宝贝吗？")
                    .setPositiveButton("确定", this)
                    .setNegativeButton("取消", this)
                    .create();
            dialog.show();
        }

        /**
         * Handles a dialog that was never shown, so onDestroy can call it unconditionally.
         */
        public void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    ShoppingCartBean cartBean = cartBeans.get(groupPosition);
                    OrdersBean orderBean = cartBean.getOrders().get(childPosition);
                    ShoppingCartLogic.deleteSkuFromShoppingCart(cartBean.getSupplier_id(), orderBean.getSku_id(), shopCartAdapter.getSelectCartBeans());
                    shoppingCartDao.removeOrderBeanInBackGround(cartBean, orderBean);
                    if (cartBean.getOrders().size() == 0) {
                        cartBeans.remove(groupPosition);
                    }
                    checkEmptyView(cartBeans);
                    shopCartAdapter.verifyCheckedOneShop(cartBean);
                    onSkuCheckedChange();
                    updateRequestOffset();
                    shopCartAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new PlatformMainActivity.RefreshCartNum());
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    }
}
