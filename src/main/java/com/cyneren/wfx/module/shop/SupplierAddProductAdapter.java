/*
 * Extends the product list adapter so each row has a button that adds the product to a team or
 * removes it. A tap checks has_auth, then sends an "add" or "del" request through
 * ShopProductController, with this adapter as its callback. requestPending allows only one request
 * at a time, and lastSelectedProduct records which row the reply belongs to. A success flips that
 * row's is_selected flag, and after an add it opens the team's product category list. When a
 * fragment is set, the screens it opens return their results to the fragment instead of the
 * activity.
 */
package com.cyneren.wfx.module.shop;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.http.controller.ShopProductController;
import com.cyneren.wfx.logic.UiHelper;

import java.util.List;

public class SupplierAddProductAdapter extends ProductListAdapter implements IDataResponse {
    private String teamId;
    private Fragment fragment;
    protected ShopProductController controller;
    private boolean isSelected;
    public Product_Arr lastClickSelectedProduct;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponseSuccess(int value, String showMessage) {
        LoadingDialogController.getInstance().dismissProgressDialog();
        requestPending = false;
        // Only the value 7500 updates the row; any other success value just closes the dialog and
        // clears the pending flag.
        if (value == 7500) {
            // lastSelectedProduct is set just before the request; taps before the reply are
            // ignored, so the reply applies to the item that sent it.
            if (lastSelectedProduct == null) {
                return;
            }
            // The new state is the opposite of the old one: 1 becomes 0 with the removal toast,
            // and any other value becomes 1 with the add toast.
            int isSelected = 0;
            if (lastSelectedProduct.is_selected == 1) {
                ToastUtil.showMessage(mContext, "商品已从团队下架");
                isSelected = 0;
            } else {
                ToastUtil.showMessage(mContext, "商品已上架至团队");
                isSelected = 1;
            }
            //更新数据
            lastSelectedProduct.is_selected = isSelected;
            notifyDataSetChanged();

            //上架成功后跳转到分组页
            if (lastSelectedProduct.is_selected == 1) {
                if (fragment != null) {
                    UiHelper.startTeamProductCategoryListByFragment(fragment, teamId, lastSelectedProduct.supplier_id, null, 101, true, lastSelectedProduct.product_id);
                } else {
                    UiHelper.startTeamProductCategoryListByActivity(mContext, teamId, lastSelectedProduct.supplier_id, null, 101, true, lastSelectedProduct.product_id);
                }
            }
        }
    }

    @Override
    public void onResponseFail(String tag, int failCode, String showMessage) {
        LoadingDialogController.getInstance().dismissProgressDialog();
        // Clearing the flag on failure lets the user tap again to retry.
        requestPending = false;
        ToastUtil.showMessage(mContext, showMessage);
    }

    @Override
    protected void onConvertViewClick(Product_Arr data) {
        // Records the tapped row before the base class handles the click, so the caller can find
        // which product was opened.
        lastClickSelectedProduct = data;
        super.onConvertViewClick(data);
    }

    @Override
    protected void startProductDetail(Product_Arr data) {
        if (fragment != null) {
            // Request code 100 is used here, separate from 101 for the category list, so the
            // result handler can tell the two returns apart.
            UiHelper.startProductDetailForResult(fragment, data.team_id, true, data.product_id, 100);
        } else {
            UiHelper.startProductDetailForResult(mContext, data.team_id, true, data.product_id, 100);
        }
    }

    public SupplierAddProductAdapter(Activity context, String teamId) {
        this(context, null, teamId);
    }

    public SupplierAddProductAdapter(Activity context, List<Product_Arr> list, String teamId) {
        super(context, list);
        this.teamId = teamId;
        // The controller reports back to this adapter through onResponseSuccess and
        // onResponseFail.
        controller = new ShopProductController(this, context);
    }

    @Override
    protected void setRightBottomBtns(ViewHolder viewHolder, final Product_Arr data) {
        // This cast holds because getViewHolder always builds an AddProductViewHolder.
        AddProductViewHolder myHolder = (AddProductViewHolder) viewHolder;
        if (data.is_selected == 1) {
            //已上架
            myHolder.selectProductOrCancelBtn.setImageResource(R.drawable.icon_added_product);
        } else {
            myHolder.selectProductOrCancelBtn.setImageResource(R.drawable.icon_add_product);
        }
        myHolder.selectProductOrCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only products with has_auth equal to 1 can be toggled; any other value shows the
                // authorisation toast and sends no request.
                if (data.has_auth == 1) {
                    onSelectOrUnSelectedProduct(data);
                } else {
                    ToastUtil.showMessage(mContext, "上架失败，请联系供应商获得商品授权");
                }
            }
        });
    }

    public Product_Arr lastSelectedProduct;
    private boolean requestPending;

    protected void onSelectOrUnSelectedProduct(Product_Arr data) {
        // Taps while a request is in flight are dropped, which keeps lastSelectedProduct pointing
        // at the item that sent it.
        if (requestPending) {
            return;
        }
        requestPending = true;
        isSelected = data.is_selected == 1;
        // is_selected equal to 1 sends "del"; 0 or any other value sends "add".
        String type = isSelected ? "del" : "add";
        lastSelectedProduct = data;
        controller.getSelectionAddOrDel(type, teamId, data.supplier_id, data.product_id);
    }

    @Override
    protected ViewHolder getViewHolder(View convertView) {
        return new AddProductViewHolder(convertView);
    }

    @Override
    protected int getConvertViewRes() {
        return R.layout.item_supplier_add_product;
    }

    class AddProductViewHolder extends ViewHolder {
        private ImageButton selectProductOrCancelBtn;

        public AddProductViewHolder(View view) {
            super(view);
            selectProductOrCancelBtn = (ImageButton) view.findViewById(R.id.selectProductOrCancelBtn);
        }


    }
}
