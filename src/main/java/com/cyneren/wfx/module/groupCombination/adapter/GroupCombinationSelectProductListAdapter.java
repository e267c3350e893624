/*
 * Reuses the shop product list rows so the user can pick a product for a group-buy, with each
 * row's edit control hidden. Tapping a row sends the product_id to requestCheckGroupCombination.
 * If the response's status is exactly "no", the group-product editor opens through the host
 * fragment; otherwise a toast says the product has already joined a group-buy. A progress dialog
 * opens in onBefore and closes in onAfter. setFragment must be called before rows are tapped.
 */
package com.cyneren.wfx.module.groupCombination.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListAdapter;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCombinationSelectProductListAdapter extends ShopProductListAdapter {

    /**
     * Used as the host when starting the editor. If it is still null, a product that passes the
     * check opens nothing.
     */
    private Fragment fragment;

    public GroupCombinationSelectProductListAdapter(Activity context) {
        super(context, null);
    }

    public GroupCombinationSelectProductListAdapter(Activity context, List<ShopProductArr> mList) {
        super(context, mList, null);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The listener is set on every getView call, including recycled convertViews, so each tap
        // uses the item at the current position i.
        View view = super.getView(i, convertView, parent);
        final ShopProductArr item = mList.get(i);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCheck(item.product_id, item);
            }
        });
        return view;
    }

    @Override
    protected void onBind(int i, ViewHolder holder, ShopProductArr data) {
        super.onBind(i, holder, data);
        // Runs after the parent bind so it overrides whatever visibility the parent gave the edit
        // control.
        holder.edit.setVisibility(View.GONE);
    }

    private void requestCheck(String productId, final ShopProductArr item) {
        NetworkRepository.requestCheckGroupCombination(productId, new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                LoadingDialogController.getInstance().showProgressDialog("", mContext);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Adds nothing to the parent's error handling. The progress dialog is closed only
                // in onAfter.
                super.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string when the key is missing, so only an exact
                    // "no" opens the editor. For example, {"status":"no"} opens it, while
                    // {"status":"yes"} or {} shows the toast.
                    String status = jsonObject.optString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("no")) {
                        if (fragment != null) {
                            // The editor gets bproduct_id, not the product_id sent in the check,
                            // along with the item's team_id.
                            UiHelper.startEditGroupProductByActivity(fragment, item.bproduct_id, item.team_id, 2, 3, 10);
                        }
                    } else {
                        ToastUtil.showMessage(mContext, "此商品已加入拼团");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. No toast or navigation follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                LoadingDialogController.getInstance().dismissProgressDialog();
            }
        });
    }
}
