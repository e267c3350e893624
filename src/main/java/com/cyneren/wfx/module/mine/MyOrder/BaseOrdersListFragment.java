/*
 * Shows one tab of the shop's orders as a paged pull-to-refresh list backed by OrdersListAdapter.
 * initView reads the tab type from the fragment arguments, turns it into filter entries in the
 * shared datamaps map, and wires pull-down (restart at page zero) and pull-up (next page) to
 * requestData. Each request adds paging, shop, field and sort entries to that same map and sends
 * it through MyRequestController. onResponseSuccess fills the adapter, advances its page and
 * reports tab counts to the hosting activity. onTopPopClick and onTopPopClick1 change the
 * order-type or delayed-delivery filter and post a delayed refresh through handler.
 */
package com.cyneren.wfx.module.mine.MyOrder;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.handmark.pulltorefresh.library.NestedScrollListView;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeListResult;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.MyRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * 所有订单列表
 */
public class BaseOrdersListFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_TAB_TYPE = "key_tab_type";
    public static final String IS_REQUEST_ON_CREATE = "isRequestOnCreate";
    public static final int TAB_ALL = 0;
    public static final int TAB_PENDING = 1;
    public static final int TAB_WAITINGFORSHIP = 2;
    public static final int TAB_FULFILLED = 3;
    public static final int TAB_RATE_PENDING = 4;
    /**
     * Shares the value 4 with TAB_RATE_PENDING, so a tab given either constant gets the
     * rate_status pending filter.
     */
    @Deprecated
    public static final int TAB_FINISHED = 4;
    private int tab_type = TAB_ALL;

    /**
     * Last value passed to onTopPopClick1; starts at 0, so onTopPopClick1(0) is skipped while it
     * is still 0 and the last request has finished.
     */
    private int delayed_delivery = 0;

    /**
     * Order-type choices for onTopPopClick; getJsonArrParams turns each one into the create_type
     * array sent with every request.
     */
    public static final int ALL_ORDER = 100;
    public static final int PROCUREMENT_ORDER = 101; //采购订单
    public static final int PURCHASING_ORDER = 102; //进货订单
    private int order_type = ALL_ORDER;

    protected PullToRefreshListView mListView;
    protected OrdersListAdapter mAdapter;
    private OnGetCountsListener onGetCountsListener;
    /**
     * False while a list request is pending and true once a success response is parsed; a failed
     * response leaves it false, so the next filter click always refreshes.
     */
    protected boolean isRequestDone;
    /**
     * One map is reused for every request: filters, create_type, paging and fields are written
     * into it and never removed, so a key set once goes out on all later requests unless
     * overwritten.
     */
    protected Map<String, Object> datamaps = new TreeMap<>();
    protected MyRequestController mRequestController_my;
    private View mEmptyView;
    private View emptyViewRoot;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The count listener is only set when the host activity implements it; otherwise counts
        // are not reported.
        if (activity instanceof OnGetCountsListener) {
            onGetCountsListener = (OnGetCountsListener) activity;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRequestController_my = new MyRequestController(this, getActivity());
        // Arguments must be set before the view is built; a bundle without KEY_TAB_TYPE reads as
        // 0, which is TAB_ALL.
        tab_type = getArguments().getInt(KEY_TAB_TYPE);
        initRequestParams();
        mListView = (PullToRefreshListView) view.findViewById(R.id.ordersListView);
        mAdapter = getOrdersListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<NestedScrollListView> nestedScrollListViewPullToRefreshBase) {
                // Going back to page zero makes the next success response clear the adapter before
                // adding rows.
                mAdapter.setPageZero();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<NestedScrollListView> nestedScrollListViewPullToRefreshBase) {
                // Keeps the current page, which pagePlusOne advanced after the last successful
                // load, so this fetches the next ten rows.
                requestData();
            }
        });

        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_search_with_text_two, null);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.img_empty);
        TextView tvAction = (TextView) mEmptyView.findViewById(R.id.tv_action_item);
        TextView tvEmptyNotice = (TextView) mEmptyView.findViewById(R.id.tv_empty_notice);
        mEmptyView.setVisibility(View.GONE);
        ivEmpty.setImageResource(R.drawable.empty_order);
        tvEmptyNotice.setText(R.string.no_order);
        tvAction.setText(R.string.iWantGoods);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setOnClickListener(this);
        mListView.setEmptyView(mEmptyView);
        // The empty view stays hidden until a response calls showEmptyView.
        mListView.setEmptyViewVisibility(false);

        // Running this again writes the same keys with the same values for the unchanged tab_type,
        // so the map ends the same.
        initRequestParams();

        // Only a fragment created with this flag loads at once; after 300 ms runn puts the list
        // into its refreshing state rather than calling requestData directly.
        if (getArguments().getBoolean(IS_REQUEST_ON_CREATE)) {
            handler.postDelayed(runn, 300);
        }
    }

    @NonNull
    protected OrdersListAdapter getOrdersListAdapter() {
        return new OrdersListAdapter(getActivity(),getOrderType());
    }

    protected void requestData() {
        isRequestDone = false;
        requestNetDate_listshoptrade(getRequestParams(), false, 4005);
    }

    /**
     * 初始化请求参数,未上传page,limit
     */
    protected void initRequestParams() {
        // An empty string means no filter, since only non-empty values are put into datamaps
        // below; the "null" set for fulfillment_status is a four-letter string and is sent as a
        // value.
        String financial_status = "";
        String status = "";
        String fulfillment_status = "";
        String rate_status = "";

        // For example TAB_WAITINGFORSHIP adds financial_status paid, status open and
        // fulfillment_status "null", while TAB_ALL or any unknown value adds nothing.
        switch (tab_type) {
            case TAB_PENDING:
                financial_status = "pending";
                status = "open";
                break;
            case TAB_WAITINGFORSHIP:
                financial_status = "paid";
                status = "open";
                fulfillment_status = "null";
                break;
            case TAB_FULFILLED:
                fulfillment_status = "fulfilled";
                break;
            case TAB_RATE_PENDING:
                rate_status = "pending";
                break;
            case 0://ALL
            default:
                break;
        }
        if (!TextUtils.isEmpty(financial_status)) datamaps.put("financial_status", financial_status);
        if (!TextUtils.isEmpty(status)) datamaps.put("status", status);
        if (!TextUtils.isEmpty(fulfillment_status))
            datamaps.put("fulfillment_status", fulfillment_status);
        if (!TextUtils.isEmpty(rate_status))
            datamaps.put("rate_status", rate_status);
    }

    /**
     * 每次请求从这里获取map
     */
    protected Map<String, Object> getRequestParams() {
        // Rebuilt on each call, so an order_type changed by onTopPopClick applies to the next
        // request.
        datamaps.put("create_type", getJsonArrParams());
        return datamaps;
    }

    /**
     * 请求
     */
    protected void requestNetDate_listshoptrade(Map<String, Object> params, boolean showProgress, int requestCode) {
        // Page size is fixed at ten: page 0 gives offset 0 and page 3 gives offset 30, and the
        // value is sent as a JSON object string.
        String pages = "{\"offset\":" + String.valueOf(mAdapter.getPage() * 10) + ",\"limit\":10}";
        params.put("shop_id", PreferenceUtil.getInstance().getShopId());
        params.put("limit", pages);
        params.put("fields", "[\"supplier_info\",\"trade_item_arr\", \"trade_info\"]");
        params.put("order_by", "{\"item\":\"created_at\",\"order\":\"desc\"}");
        // requestData passes showProgress false, so pull gestures rely on the list's own refresh
        // indicator.
        mRequestController_my.requestNetDate_listshoptradeV1(params, showProgress, requestCode);
    }


    @Override
    public void onResponseSuccess(int requestCode, String responseString) {
        super.onResponseSuccess(requestCode, responseString);
        // The dialog and the refresh indicator are cleared before the request code is checked, so
        // the spinner stops for any code.
        LoadingDialogController.getInstance().dismissProgressDialog();
        mListView.onRefreshComplete();
        switch (requestCode) {
            case 4005:
                isRequestDone = true;
                TradeListResult listResult = JSON.parseObject(responseString, TradeListResult.class);
                int count = listResult.count;
                // Counts come from the total in the response, not from the number of rows on this
                // page.
                if (tab_type == TAB_PENDING && onGetCountsListener != null) {
                    onGetCountsListener.onGetPendingNum(count);
                }
                if (tab_type == TAB_RATE_PENDING && onGetCountsListener != null) {
                    onGetCountsListener.onGetRateCount(count);
                }
                // Page zero is a fresh load, so earlier rows are dropped before the new ones are
                // added.
                if (mAdapter.getPage() == 0) {
                    mAdapter.clear();
                }
                // A full page of ten rows keeps pull-up enabled for another page; fewer means the
                // end was reached, e.g. 7 rows leaves only pull-down.
                if (listResult.trade_arr.size() >= 10) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // An empty first page shows the empty view and returns before pagePlusOne, so the
                // page stays at zero for the next pull.
                if (!Utils.isListNotEmpty(listResult.trade_arr) && mAdapter.getPage() == 0) {
                    showEmptyView(true);
                    return;
                }
                for (TradeArr tradeArr : listResult.trade_arr) {
                    tradeArr.setChildTradeItemInAll();
                }
                mAdapter.addAll(listResult.trade_arr);
                mAdapter.pagePlusOne();
                break;
        }
    }

    @Override
    public void onResponseFail(String msg, int requestCode, String status) {
        super.onResponseFail(msg, requestCode, status);
        LoadingDialogController.getInstance().dismissProgressDialog();
        mListView.onRefreshComplete();
        // A failure shows the empty view only when no rows are loaded; rows from earlier pages
        // stay visible.
        if (mAdapter.getCount() == 0) {
            showEmptyView(true);
        }
    }

    protected void showEmptyView(boolean isShow) {
        mListView.setEmptyViewVisibility(isShow);
    }


    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_orderslist;
    }

    /**
     * ALL_ORDER sends both "" and "share", PROCUREMENT_ORDER only "", PURCHASING_ORDER only
     * "share"; any other value sends an empty array.
     */
    private JSONArray getJsonArrParams() {
        JSONArray sbf = new JSONArray();
        switch (order_type) {
            case ALL_ORDER:
                sbf.put("");
                sbf.put("share");
                break;
            case PROCUREMENT_ORDER:
                sbf.put("");
                break;
            case PURCHASING_ORDER:
                sbf.put("share");
                break;
        }
        return sbf;
    }

    public void onTopPopClick(int index) {
        // The same type is ignored only after a finished request; if the last request failed or is
        // pending, the refresh is posted again.
        if (order_type == index && isRequestDone) {
            return;
        }
        order_type = index;
        handler.postDelayed(runn, 300);
    }

    public void onTopPopClick1(int index) {
        if (delayed_delivery == index && isRequestDone) {
            return;
        }
        delayed_delivery = index;
        // Stored in datamaps, so this value goes out with every later request from this fragment.
        datamaps.put("delayed_delivery", index);
        handler.postDelayed(runn, 300);
    }


    /**
     * 订单数量回调
     */
    public interface OnGetCountsListener {
        public void onGetPendingNum(int pendingNum);

        public void onGetRateCount(int ratePendingNum);
    }

    /**
     * Created with the fragment object, so it posts to the looper of the thread that constructed
     * the fragment.
     */
    private Handler handler = new Handler();
    private Runnable runn = new Runnable() {
        @Override
        public void run() {
            // The check lets runn do nothing if it runs before initView has set the list.
            if (mListView != null) {
                mListView.setRefreshing();
            }
        }
    };

    protected int getOrderType() {
        // Passed to the adapter constructor by getOrdersListAdapter; a subclass can override
        // either method.
        return 2;
    }

    @Override
    public void onClick(View view) {
        // Only the empty view's action button is registered with this listener.
        switch (view.getId()) {
            case R.id.tv_action_item:
                UiHelper.startMainOfFound(getActivity());
                break;
        }
    }
}
