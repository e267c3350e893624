/*
 * Team version of the product tag management screen: it takes the team id from the arguments the
 * host activity builds, sends bulk tag edits to the team endpoint, and opens a team category
 * detail page when a tag is picked. A save sends the edited list (mTempList), and only a
 * successful response copies it over the committed list (realList). A server logic error shows a
 * toast and leaves realList unchanged.
 */
package com.cyneren.wfx.module.team.teamProductManage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductTagsFragment;
import com.cyneren.wfx.module.shop.ShopProduct.TagsListAdapter;

public class TeamProductTagsFragment extends ShopProductTagsFragment {
    private String teamId;

    public static TeamProductTagsFragment newInstance(Bundle bundle) {
        TeamProductTagsFragment fragment = new TeamProductTagsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the one TeamShopProductManageActivity puts in the bundle it passes to
        // newInstance.
        teamId = getArguments().getString("key_team_id");
    }

    @Override
    public void onSaveOperate() {
        NetworkRepository.requestBulkEditTeamProductTags(
                mTempList,
                teamId, new BaseHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // Clearing before adding keeps the committed list an exact copy of what
                        // was saved, with no old entries and no duplicates.
                        realList.clear();
                        realList.addAll(mTempList);
                    }

                    @Override
                    protected void onServerLogicError(String status, String message) {
                        String errorMessage = BaseRequestController.dealWithCommErrorCode(status, message);
                        // realList is not touched here, so the tags the screen treats as saved
                        // stay as they were before the save.
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @NonNull
    @Override
    protected TagsListAdapter getAdapter() {
        return new TeamProductTagAdapter(getActivity(), this);
    }

    class TeamProductTagAdapter extends TagsListAdapter {

        public TeamProductTagAdapter(Activity activity, OnStartDragListener listener) {
            super(activity, listener);
        }

        @Override
        protected void startCategoryDetail(ProductCategoryBean tag) {
            // 100 is the request code that the host activity's onActivityResult checks for (with
            // result 204) before reloading tags and the product list.
            UiHelper.startTeamCategoryDetailsActivity(mFragment, tag, 100);
        }

    }
}
