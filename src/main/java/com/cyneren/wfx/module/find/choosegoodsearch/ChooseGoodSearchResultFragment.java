/*
 * Shows the product results for a search key as a paged list that can be pulled to refresh, with
 * sort tabs for overall, sales and price in ascending or descending order. A pull-down or an
 * external refreshSearch resets the adapter to page 1, and a pull-up moves to the next page. Both
 * then call requestSearch, which sends the shop id, key, page and sort to the server. Each
 * response is filtered on the client, and when fewer than 10 items have passed the filter, the
 * next page is fetched automatically. tempList counts the items kept across that chain of
 * requests. initView must run before refreshSearch, because both requests and refreshes use
 * mAdapter and mRecycleView.
 */
package com.cyneren.wfx.module.find.choosegoodsearch;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;
import com.cyneren.wfx.module.view.adapter.RecycleViewDivider;
import com.cyneren.wfx.module.view.widget.TextViewWithTriangle;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChooseGoodSearchResultFragment extends BaseFragment implements TextViewWithTriangle.InnerClickListener {

    private PullToRefreshRecyclerView mRecycleView;

    private TextViewWithTriangle mComprehensiveBtn;

    private TextViewWithTriangle mSaleBtn;
    private Adapter mAdapter;

    private TextViewWithTriangle mPriceBtn;
    /**
     * The sort field sent with the request: null until a tab is picked, then "", "saled" or
     * "price".
     */
    private String fit_type;
    private String orderType = "desc";
    private String mKey;
    private String mFilter;

    private Handler handler = new Handler();

    /**
     * Called by the hosting activity when a new search arrives, and restarts from the first page
     * with the new key and filter.
     */
    public void refreshSearch(String key, String filter) {
        mAdapter.setPageZero();
        mKey = key;
        mFilter = filter;
        requestSearch();
    }


    /**
     * Page number, sort field and direction all come from the current adapter and field state, so
     * callers set these before calling.
     */
    private void requestSearch() {
        NetworkRepository.requestGoodSearch(PreferenceUtil.getInstance().getShopId(), mKey
                , mAdapter.getPage(), fit_type, orderType, new BaseHttpCallBack<ProductListResult>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Undoes the page step of a failed pull-up so the next pull-up asks for
                        // the same page again; the page never goes below 1.
                        mAdapter.stepBackOnePage();
                        disMissLoadingDiaLog();
                        mRecycleView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(ProductListResult result) {
                        super.onResponse(result);
                        // Ends the automatic refill chain once it reaches page 5 with nothing
                        // shown yet; that page's results are dropped and loading stops.
                        if (mAdapter.getPage() == 5 && mAdapter.getList().size() == 0) {
                            disMissLoadingDiaLog();
                            mRecycleView.onRefreshComplete();
                            return;
                        }
                        // Page 1 means a new search, so the earlier results and the kept-item
                        // count are cleared before anything is added.
                        if (mAdapter.getPage() == 1) {
                            tempList.clear();
                            mAdapter.clear();
                        }
                        List<Product_Arr> filter_list = new ArrayList<Product_Arr>();
                        for (int i = 0; i < result.product_arr.size(); i++) {
                            Product_Arr tmp = result.product_arr.get(i);
                            //过滤掉售价低于分享价的，不可购买的数据
                            if (Float.parseFloat(tmp.retail_price) > Float.parseFloat(tmp.getVip_price())
                                    && ( (tmp.quantity_setting==1&&tmp.quantity>0)  || tmp.quantity_setting==0)
                                    && tmp.has_delivery_time==1) {
                                filter_list.add(tmp);
                                tempList.add(tmp);
                            }
                        }
                        mAdapter.addAll(filter_list);
                        //如果取的结果小于10个，说明没有更多了
                        if (result.product_arr.size() < 10) {
                            mRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRecycleView.onRefreshComplete();
                            dismissLoadingDialog();
                        } else {
                            mRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
                            // For example, page 1 returns 10 items and 4 pass, so tempList holds
                            // 4, the page becomes 2 and the request repeats. If 7 of those pass,
                            // tempList holds 11, is cleared, and loading stops.
                            if (tempList.size() < 10) {
                                mAdapter.pagePlusOne();
                                requestSearch();///如果过滤出来的不足10个，就再次获取
                            } else {
                                tempList.clear();
                                mRecycleView.onRefreshComplete();
                                dismissLoadingDialog();
                            }
                        }
                    }
                });

    }

    /**
     * Created at the end of initView; it is cleared on page 1 and whenever a chain of requests
     * reaches 10 kept items.
     */
    private List<Product_Arr> tempList;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRecycleView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycleView);
        mComprehensiveBtn = (TextViewWithTriangle) rootView.findViewById(R.id.comprehensiveBtn);
        mSaleBtn = (TextViewWithTriangle) rootView.findViewById(R.id.saleBtn);
        mPriceBtn = (TextViewWithTriangle) rootView.findViewById(R.id.priceBtn);
        mComprehensiveBtn.setInnerClickListener(this);
        mSaleBtn.setInnerClickListener(this);
        mPriceBtn.setInnerClickListener(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.getRefreshableView().addItemDecoration(new RecycleViewDivider(getActivity(), 1,
                Utils.dp2px(getActivity(), 1), getResources().getColor(R.color.color_de)));
        mAdapter = new Adapter(getActivity());
        mRecycleView.setAdapter(mAdapter);
        // Both pull directions start enabled; responses later switch pull-up off or back on,
        // depending on whether more pages exist.
        mRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                Product_Arr productArr = (Product_Arr) model;
                // Opens the product detail page in a web view, using the product id of the tapped
                // item.
                UiHelper.startYLBaseWebViewActivity(getActivity(), ServerUrl.getFreshDomain() + ServerUrl.getSearchProductDetailUrl(productArr.product_id));
            }
        });
        mRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // setPageZero sets the page to 1, so a pull-down always reloads from the first
                // page.
                mAdapter.setPageZero();
                requestSearch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page is raised before the request is sent; onError lowers it again if the
                // request fails.
                mAdapter.pagePlusOne();
                requestSearch();
            }
        });
        // Fills the key and filter from the arguments set by ChooseGoodSearchResultActivity.
        mKey = getArguments().getString(ChooseGoodSearchResultActivity.SEARCH_KEY);
        mFilter = getArguments().getString(ChooseGoodSearchResultActivity.FILTER_KEY);
        mRecycleView.postRefreshing(); //初始化进入，主动下拉刷新
        tempList = new ArrayList<>();
    }

    @Override
    public void onClickBeforeCheck(TextViewWithTriangle v) {

    }

    @Override
    public void onClickAfterCheck(TextViewWithTriangle v) {
        // Maps the tapped tab to the sort field; the overall tab sends an empty field.
        int id = v.getId();
        switch (id) {
            case R.id.comprehensiveBtn:
                fit_type = "";
                break;
            case R.id.saleBtn:
                fit_type = "saled";
                break;
            case R.id.priceBtn:
                fit_type = "price";
                break;
        }
        // The tab's arrow state picks the direction: up gives "asc", anything else gives "desc".
        if (v.isUp())
            orderType = "asc";
        else
            orderType = "desc";
        // Starts a refresh so the list reloads with the new sort settings.
        mRecycleView.postRefreshing();
    }


    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_choose_search_result;
    }


    /**
     * Keeps the page counter inherited from BaseRecyclerAdapter, which starts at 1 and never drops
     * below it.
     */
    private class Adapter extends BaseRecyclerAdapter<Product_Arr> {
        public Adapter(Context mContext, List<Product_Arr> list) {
            super(mContext, list);
            page = 1;
        }

        public Adapter(Context mContext) {
            this(mContext, null);
        }

        @Override
        public void setPageZero() {
            page = 1;
        }

        private void stepBackOnePage() {
            if (this.page > 1) {
                this.page--;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new TheViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_productsearch_result, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, Product_Arr model) {
            TheViewHolder theHolder = (TheViewHolder) holder;
            theHolder.mTitleTv.setText(model.title);
            double retailPrice = Utils.str2Double(model.retail_price);
            double vipPrice = Utils.str2Double(model.getVip_price());
            final SpannableStringBuilder priceSpan = new SpannableStringBuilder("/赚 ");
            SpannableString price = new SpannableString(Utils.getPositiveDecimal(retailPrice-vipPrice));
            // The true flag makes the 16 a dip size, so the amount scales with screen density.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            price.setSpan(sizeSpan, 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceSpan.append(price);
            theHolder.mSellPriceTv.setText(priceSpan);
            theHolder.mThirdPriceTv.setText("¥" + model.getVip_price());
            theHolder.mHasCouponTv.setVisibility(model.has_coupon == 1 ? View.VISIBLE : View.GONE);
            theHolder.mIsSaleTv.setVisibility(model.has_sale == 1 ? View.VISIBLE : View.GONE);
            // Passes the image URL and the pixel size of 100dp to Utils.qiniuUrlProcess.
            theHolder.mLogoIv.setImageURI(Utils.qiniuUrlProcess(model.img, Utils.dp2px(getContext(), 100)));
            theHolder.fromSupplierTv.setText("来自" + model.supplier_title);
        }

        /**
         * Caches the item's child views once, so binding does not repeat the findViewById lookups.
         */
        private class TheViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView mLogoIv;
            public TextView mTitleTv;
            public TextView mSellPriceTv;
            public TextView mThirdPriceTv;
            public TextView mIsSaleTv;
            public TextView mHasCouponTv;
            public TextView fromSupplierTv;

            public TheViewHolder(View itemView) {
                super(itemView);
                mLogoIv = (SimpleDraweeView) itemView.findViewById(R.id.iv_logo);
                mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
                mHasCouponTv = (TextView) itemView.findViewById(R.id.hasCouponTv);
                mIsSaleTv = (TextView) itemView.findViewById(R.id.isSaleTv);
                mThirdPriceTv = (TextView) itemView.findViewById(R.id.tv_third_price);
                mSellPriceTv = (TextView) itemView.findViewById(R.id.tv_sell_price);
                fromSupplierTv = (TextView) itemView.findViewById(R.id.fromSupplierTv);
            }
        }
    }
}
