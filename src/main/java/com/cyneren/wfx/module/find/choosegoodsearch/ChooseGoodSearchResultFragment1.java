/*
 * Shows a paged list of product search results, with pull-down and pull-up refresh and three sort
 * buttons. The search key and filter come from the fragment arguments or from refreshSearch. Each
 * request sends the key, the adapter's page, fit_type and orderType to
 * NetworkRepository.requestGoodSearch. The response is filtered: a product stays only if its
 * retail price is above its VIP price, it is in stock or its stock is not tracked, and
 * has_delivery_time is 1. When a full page still leaves fewer than 10 kept products, the next page
 * is fetched automatically, and tempList counts the kept products across those chained requests.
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
import android.widget.LinearLayout;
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

public class ChooseGoodSearchResultFragment1 extends BaseFragment implements TextViewWithTriangle.InnerClickListener {
    private PullToRefreshRecyclerView mRecycleView;
    private Adapter mAdapter;
    /**
     * Starts as null, so requests sent before any sort button is clicked carry a null sort field;
     * the comprehensive button sets it to the empty string.
     */
    private String fit_type;//价格:price;销量:saled;默认综合排序:为空;
    private String orderType = "desc";//升序asc;降序desc
    private Handler handler = new Handler();
    private String mKey;
    private String mFilter;
    private TextViewWithTriangle mComprehensiveBtn;
    private TextViewWithTriangle mSaleBtn;
    private TextViewWithTriangle mPriceBtn;

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_choose_search_result;
    }

    /**
     * Products kept since the last page-1 load or since the count last reached 10; its size
     * decides whether onResponse chains another page request.
     */
    private List<Product_Arr> tempList;

    @Override
    public void initView(View view) {
        super.initView(view);
        mRecycleView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycleView);
        mComprehensiveBtn = (TextViewWithTriangle) view.findViewById(R.id.comprehensiveBtn);
        mSaleBtn = (TextViewWithTriangle) view.findViewById(R.id.saleBtn);
        mPriceBtn = (TextViewWithTriangle) view.findViewById(R.id.priceBtn);

        mComprehensiveBtn.setInnerClickListener(this);
        mSaleBtn.setInnerClickListener(this);
        mPriceBtn.setInnerClickListener(this);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a 1dp divider between rows in the color_de color.
        mRecycleView.getRefreshableView().addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayout.VERTICAL, Utils.dp2px(getActivity(), 1), getResources().getColor(R.color.color_de)));
        mAdapter = new Adapter(getActivity());
        mRecycleView.setAdapter(mAdapter);
        // BOTH allows pull-down (reload from page 1) and pull-up (next page); onResponse narrows
        // this to PULL_FROM_START once a short page shows there is nothing more to load.
        mRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object itemData) {
                Product_Arr item = (Product_Arr) itemData;
                // Opens the product detail page in a web view, built from the fresh domain and the
                // tapped item's product_id.
                UiHelper.startYLBaseWebViewActivity(getActivity(), ServerUrl.getFreshDomain() + ServerUrl.getSearchProductDetailUrl(item.product_id));
            }
        });
        mRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resets to page 1 so that onResponse clears the old rows before adding the new
                // ones.
                mAdapter.setPageZero();
                requestSearch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page is raised before the request; if the request fails, onError steps it
                // back so it again names the last page that loaded.
                mAdapter.pagePlusOne();
                requestSearch();
            }
        });

        // The key must be set before any request runs, because requestSearch reads mKey.
        mKey = getArguments().getString("search_key");
        mFilter = getArguments().getString("filter");
        mRecycleView.postRefreshing();
        tempList = new ArrayList<>();
    }

    @Override
    public void onClickBeforeCheck(TextViewWithTriangle vg) {

    }

    @Override
    public void onClickAfterCheck(TextViewWithTriangle vg) {
        // Maps the clicked button to a sort field; an unknown id leaves fit_type unchanged but
        // still updates the order.
        switch (vg.getId()) {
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
        // The clicked button's arrow state picks the direction, which applies to whichever field
        // was chosen.
        if (vg.isUp()) {
            orderType = "asc";
        } else {
            orderType = "desc";
        }
        mRecycleView.postRefreshing();
    }

    /**
     * Takes a new key and filter and restarts at page 1, so the response replaces the current list
     * instead of appending to it.
     */
    public void refreshSearch(String searchKey, String filter) {
        mAdapter.setPageZero();
        mKey = searchKey;
        mFilter = filter;
        requestSearch();
    }

    private void requestSearch() {
        String shopId = PreferenceUtil.getInstance().getShopId();
        NetworkRepository.requestGoodSearch(shopId, mKey, mAdapter.getPage(), fit_type, orderType, new BaseHttpCallBack<ProductListResult>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Undoes the pagePlusOne done before a pull-up or a chained request;
                // stepBackOnePage never takes the page below 1.
                mAdapter.stepBackOnePage();
                disMissLoadingDiaLog();
                mRecycleView.onRefreshComplete();
            }

            @Override
            public void onResponse(ProductListResult response) {
                super.onResponse(response);
                // When the page-5 response arrives and the list still shows no products, it is
                // dropped and loading ends, which stops the chain after four pages in which
                // filtering kept nothing.
                if (mAdapter.getPage() == 5 && mAdapter.getList().size() == 0) {
                    disMissLoadingDiaLog();
                    mRecycleView.onRefreshComplete();
                } else {
                    // tip 如果为第一步清空原先数据
                    if (mAdapter.getPage() == 1) {
                        // tempList is cleared along with the rows, so the count of kept products
                        // starts over for this search.
                        tempList.clear();
                        mAdapter.clear();
                    }
                    List<Product_Arr> filterList = new ArrayList<>();
                    for (int i = 0; i < response.product_arr.size(); i++) {
                        Product_Arr product_arr = response.product_arr.get(i);
                        // 过滤没有佣金和缺货商品
                        if (Float.parseFloat(product_arr.retail_price) > Float.parseFloat(product_arr.getVip_price()) && ((product_arr.quantity_setting == 1 && product_arr.quantity > 0) || product_arr.quantity_setting == 0) && product_arr.has_delivery_time == 1) {
                            filterList.add(product_arr);
                            tempList.add(product_arr);
                        }
                    }
                    mAdapter.addAll(filterList);
                    // The check uses the raw response size before filtering, so fewer than 10
                    // products from the server means this was the last page and pull-up is turned
                    // off.
                    if (response.product_arr.size() < 10) {
                        // 设置刷新类型
                        mRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mRecycleView.onRefreshComplete();
                        dismissLoadingDialog();
                    } else {
                        mRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
                        // 如果过滤完成后数量不足,则再请求数据
                        if (tempList.size() < 10) {
                            mAdapter.pagePlusOne();
                            requestSearch();
                        } else {
                            // Reset so that the next pull-up counts its kept products from zero.
                            tempList.clear();
                            mRecycleView.onRefreshComplete();
                            dismissLoadingDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds products into rows and holds the 1-based page counter, which requestSearch and the
     * refresh listener move up and down.
     */
    private class Adapter extends BaseRecyclerAdapter<Product_Arr> {

        public Adapter(Context context, List<Product_Arr> list) {
            super(context, list);
            this.page = 1;//当前页从一开始
        }

        /**
         * 初始化page为1
         */
        @Override
        public void setPageZero() {
            this.page = 1;
        }

        public Adapter(Context context) {
            this(context, null);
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
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Product_Arr data) {
            TheViewHolder vh = (TheViewHolder) viewHolder;
            vh.mTitleTv.setText(data.title);
            double sellPrice = Utils.str2Double(data.retail_price);
            double thirdPrice = Utils.str2Double(data.getVip_price());

            SpannableStringBuilder builder = new SpannableStringBuilder();
            String header = "/赚 ";
            builder.append(header);

            // Example: retail "59.9" and VIP "49.9" give a difference of 10.0, which
            // Utils.getPositiveDecimal turns into the text shown after the header.
            String sp = Utils.getPositiveDecimal(sellPrice - thirdPrice);
            SpannableString ss = new SpannableString(sp);
            // The second argument makes 16 a dip size; the span covers only the amount, so the
            // header keeps the view's default size.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(ss);

            vh.mSellPriceTv.setText(builder);
            vh.mThirdPriceTv.setText("¥" + data.getVip_price());
            // The coupon and sale badges are shown only when their flag is exactly 1; any other
            // value hides them.
            vh.mHasCouponTv.setVisibility(data.has_coupon == 1 ? View.VISIBLE : View.GONE);
            vh.mIsSaleTv.setVisibility(data.has_sale == 1 ? View.VISIBLE : View.GONE);
            // Passes the image URL together with 100dp converted to pixels for the logo.
            vh.mLogoIv.setImageURI(Utils.qiniuUrlProcess(data.img, Utils.dp2px(ChooseGoodSearchResultFragment1.this.getContext(), 100)));
            vh.fromSupplierTv.setText("来自" + data.supplier_title);
        }

        /**
         * Looks up each row's child views once, so that onBind only sets their values.
         */
        private class TheViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView mLogoIv;
            public TextView mTitleTv;
            public TextView fromSupplierTv;
            public TextView mSellPriceTv;
            public TextView mThirdPriceTv;
            public TextView mIsSaleTv;
            public TextView mHasCouponTv;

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
