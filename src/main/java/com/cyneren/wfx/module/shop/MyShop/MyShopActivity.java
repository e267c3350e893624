/*
 * Shows a pull-to-refresh list of the user's shops, loaded a page at a time, with an optional
 * locally built "own shop" entry at the top. initView builds the list, adapter and refresh
 * listener, then posts a delayed setRefreshing. Pulling down resets the adapter page to zero
 * before requesting, and pulling up requests the adapter's current page. Each response trims the
 * list on page zero, appends results and decides whether more pages can be pulled.
 * onActivityResult either swaps in an edited shop or refreshes after a shop is opened.
 */
package com.cyneren.wfx.module.shop.MyShop;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.bean.trade.MyShopListResult;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyShopActivity extends BaseActivity {
    public static final String SHOW_MY_OWN_SHOP = "showmyownshop";
    public static final int REQUEST_SHOP_SETTING = 100;
    public static final int REQUEST_OPEN_SHOP = 101;
    private PullToRefreshRecyclerView myShopRecyclerView;
    private MyShopsAdapter mAdapter;
    private List<MyShopDataBean> mShopList;
    private boolean isShowMyShop;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_shop;
    }

    @Override
    protected void preInit() {
        super.preInit();
        // A missing extra defaults to true, so callers must pass false explicitly to hide the
        // own-shop entry.
        isShowMyShop = getIntent().getBooleanExtra(SHOW_MY_OWN_SHOP, true);
    }

    @Override
    protected void initView() {
        super.initView();
        myShopRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.myShopRecyclerView);
        // BOTH enables pull-down (reload) and pull-up (next page); the response handler narrows
        // this once a short page arrives.
        myShopRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myShopRecyclerView.setLayoutManager(linearLayoutManager);

        mShopList = new ArrayList<>();
        // The own-shop entry is added before the adapter exists so it shows at the top even before
        // the first response.
        addMyOwnShop(mShopList);

        mAdapter = new MyShopsAdapter(MyShopActivity.this, mShopList);
        myShopRecyclerView.setAdapter(mAdapter);
        myShopRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // Resetting the page first makes the response take the page-zero branch, which
                // clears the old rows.
                mAdapter.setPageZero();
                requestMyShopList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                requestMyShopList();
            }
        });

        setTitle("我的小店");
        // No request is made directly here; the first load relies on the posted runnable putting
        // the view into its refreshing state.
        pullToRefresh(300);// 延迟触发下拉刷新
    }

    private void requestMyShopList() {
        NetworkRepository.requestMyShopList(mAdapter.getPage(), new BaseHttpCallBack<MyShopListResult>() {
            @Override
            public void onResponse(MyShopListResult httpData) {
                super.onResponse(httpData);
                myShopRecyclerView.onRefreshComplete();
                // On page zero the list is cleared and the own-shop entry re-added, so a reload
                // never shows that entry twice.
                if (mAdapter.getPage() == 0) {
                    mAdapter.clear();
                    addMyOwnShop(mAdapter.getList());
                }
                mAdapter.addAll(httpData.supplier_arr);
                // A page with fewer than 10 items is treated as the last one, so pull-up is turned
                // off and the page number is not advanced. For example, 10 items on page 0 move
                // the page to 1, while 7 items leave it at 0.
                if (httpData.supplier_arr.size() < 10) {
                    myShopRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    myShopRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    mAdapter.pagePlusOne();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onRefreshComplete also runs here, which stops the spinner after a failure as
                // well.
                myShopRecyclerView.onRefreshComplete();
            }
        });
    }

    private MyShopDataBean newMyOwnShop() {
        MyShopDataBean myShopDataBean = new MyShopDataBean();
        MyShopDataBean.Vshop vshop = MyShopDataBean.Vshop.GetMyOwnShop();
        myShopDataBean.vshop = vshop;
        return myShopDataBean;
    }

    private void addMyOwnShop(List<MyShopDataBean> list) {
        // The entry is added only when isShowMyOwnShop() returns true.
        if (!isShowMyOwnShop())
            return;
        list.add(newMyOwnShop());
    }

    private boolean isShowMyOwnShop() {
        // Because && binds tighter than ||, this reads (flag && not YL platform && ztbest) ||
        // mengmeng; for mengmeng the entry is shown whatever the intent flag or platform.
        return isShowMyShop && !ShopEXConstant.isYLPlatform()
                && ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.ztbest
                || ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.mengmeng;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHOP_SETTING) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MyShopDataBean myShopDataBean = (MyShopDataBean) data.getSerializableExtra("MyShopDataBean");
                    // The row at lastClickedData is replaced only if it still holds the same shop
                    // id, so a list reloaded in the meantime is not overwritten with the wrong
                    // shop.
                    if (mAdapter.getItem(mAdapter.lastClickedData).vshop.v_shop_id.equals(myShopDataBean.vshop.v_shop_id)) {
                        mAdapter.getList().set(mAdapter.lastClickedData, myShopDataBean);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == REQUEST_OPEN_SHOP) {
            if (resultCode == RESULT_OK) {
                pullToRefresh(0);// 开设店铺返回之后直接刷新
            }
        }
    }

    private void pullToRefresh(int delayMillis) {
        handler.postDelayed(refreshRunnable, delayMillis);
    }

    /**
     * The Handler is created with the activity, so the posted runnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            myShopRecyclerView.setRefreshing();
        }
    };
}
