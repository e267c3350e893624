/*
 * Shows a team's product list, reusing ProductAllFragment but restricting queries to one team. It
 * offers two sort choices and fills the first tag tab from the team's product categories. When the
 * search option is on, it adds a search-bar header that opens the team product search screen.
 * After the first page loads or fails with the search bar off, it posts a scroll to list position
 * 2.
 */
package com.cyneren.wfx.module.team;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.tagselector.interfaces.ITagSelector;
import com.rock.android.tagselector.model.DataBean;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ProductAllTag;
import com.cyneren.wfx.bean.product.ProductTagBase;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.product.ProductAllFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TeamProductAllFragment extends ProductAllFragment implements View.OnClickListener{
    /**
     * Posted to the list rather than run directly, so the selection applies after the list has
     * taken its new data; it does nothing while the search header is shown.
     */
    private Runnable setSelectionRunn = new Runnable() {
        @Override
        public void run() {
            if (!isShowSearch) {
                ((ListView) mPullRefreshListView.getRefreshableView()).setSelection(2);
            }
        }
    };
    public static TeamProductAllFragment newInstance(boolean showBack, boolean isInput,String teamId, String passportId) {
        TeamProductAllFragment fragment = new TeamProductAllFragment();
        fragment.setArguments(ProductAllFragment.getProductAllBundle(showBack,isInput,teamId,passportId));
        return fragment;
    }

    @Override
    protected void requestAllProduct() {
        // An empty or null tag becomes a null array, meaning no tag filter; otherwise the single
        // tag is wrapped. The offset is page × 10, so page 2 requests from item 20, scoped by
        // teamId with the "team" source.
        String[] tags = !TextUtils.isEmpty(tag) ? new String[]{tag} : null;
        controller.getProductList(mAdapter.getPage() * 10, sortType, getOrder(), supplier_id, PreferenceUtil.getInstance().getShopId(),
                title, teamId, "team", tags, null, false);
    }

    @NonNull
    @Override
    protected List<DataBean> getSortList() {
        // onSelectChangeSort matches these exact labels, so a label changed here must change there
        // too.
        List<DataBean> sortList = new ArrayList<>();
        sortList.add(new DataBean("默认排序"));
        sortList.add(new DataBean("按上架时间"));
        return sortList;
    }

    @Override
    protected void onSelectChangeSort(int position, int parentPosition) {
        // Reads the label of the chosen item in that tab; a label matching neither case changes
        // nothing. "默认排序" sends an empty sort key and "按上架时间" sends "created_at".
        String s = ((DataBean) (tagSelectView.getTabView(parentPosition)
                .getTagSelectorView().getData().get(position))).name;
        switch (s) {
            case "默认排序":
                onChangeSort(true, "");
                break;
            case "按上架时间":
                onChangeSort(true, "created_at");
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Both paths request the tags; only the search path adds the header and its click handler
        // first.
        if (!isShowSearch) {
            requestAllTag();
            return;
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_bar, null);
        mPullRefreshListView.getRefreshableView().addHeaderView(headerView);
        searchLayout = view.findViewById(R.id.layout_search_input);
        searchLayout.setOnClickListener(this);
        requestAllTag();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_input:
                onSearchClick();
                break;
        }
    }

    @Override
    protected void requestAllTag() {
        // A loading dialog is shown in onBefore and dismissed in onAfter, so it closes whether the
        // request succeeds or fails.
        NetworkRepository.requestTeamProductCateAsProductAllTag(teamId, new BaseHttpCallBack<ProductAllTag>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                disMissLoadingDiaLog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(ProductAllTag productAllTag) {
                super.onResponse(productAllTag);
                // Each ProductTagBase is copied field by field into a new ProductAllTag. The
                // results are appended to whatever the first tab already holds, then that selector
                // is redrawn.
                List<ProductAllTag> tags = new ArrayList<>();
                for (ProductTagBase tagBase : productAllTag.tags) {
                    ProductAllTag productAllTag1 = new ProductAllTag();
                    productAllTag1.name = tagBase.name;
                    productAllTag1.category_id = tagBase.category_id;
                    productAllTag1.position = tagBase.position;
                    productAllTag1.tag_id = tagBase.tag_id;
                    tags.add(productAllTag1);
                }
                ITagSelector leftSelector = tagSelectView.getTabView(0).getTagSelectorView();
                leftSelector.getData().addAll(tags);
                leftSelector.refresh();
            }
        });
    }

    protected void onSearchClick() {
        UiHelper.startTeamProductSearchResultActivity(getActivity(),supplier_id,teamId);
    }

    @Override
    protected void afterAddData() {
        super.afterAddData();
        // Only the first page triggers the scroll, so loading later pages keeps the user's
        // position.
        if (mAdapter.getPage() == 0) {
            mPullRefreshListView.getRefreshableView().post(setSelectionRunn);
        }
    }

    @Override
    public void onResponseFail(String methodName, int resultCode, String resultMsg) {
        super.onResponseFail(methodName, resultCode, resultMsg);
        // The same scroll runs when a request fails, so on the first page the position is set even
        // without data.
        if (mAdapter.getPage() == 0) {
            mPullRefreshListView.getRefreshableView().post(setSelectionRunn);
        }
    }
}
