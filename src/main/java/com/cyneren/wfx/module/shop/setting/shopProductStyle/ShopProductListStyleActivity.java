/*
 * Lets the shop owner pick how the product list is displayed, reusing the background-picker screen
 * from its parent with a taller pager, a different hint text and no change-background button.
 * initAdapter builds four preview pages, and choosePage moves the pager to the style stored in the
 * shop bean. Each selection goes through onViewPagerSelected, whose getPageTitle call also records
 * that page's style code in the adapter's currentStyle, so the label shown and the value saved
 * stay in step. onSave sends that code by one of two requests, depending on whether the shop is a
 * vshop.
 */
package com.cyneren.wfx.module.shop.setting.shopProductStyle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.setting.BShopInfoBean;
import com.cyneren.wfx.module.shop.setting.shopBackground.SetShopBackgroundActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopProductListStyleActivity extends SetShopBackgroundActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The cast assumes the pager's parent is a LinearLayout; 211 dp is converted to pixels for
        // the screen density before being set on the existing params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = Utils.dp2px(this, 211);
        notifyTv.setText(getString(R.string.shopProductStyleNotifyText));
        changeBackgroundBtn.setVisibility(View.GONE);
    }

    @Override
    protected void choosePage() {
        // Style codes map to pager indexes 0 to 3 in the same order as the preview paths in
        // initAdapter and the cases in getPageTitle. A missing bean or an empty style falls back
        // to index 0, while a non-empty code matching no case leaves the pager and label
        // untouched. Each case calls onViewPagerSelected directly after setCurrentItem so the
        // label and currentStyle are set here.
        if (mMyShopBean != null) {
            String style = mMyShopBean.vshop.info.product_list_style;
            if (!TextUtils.isEmpty(style)) {
                switch (style) {
                    case "2col":
                        viewPagerIndicator.setCurrentItem(0);
                        onViewPagerSelected(0);
                        break;
                    case "list":
                        viewPagerIndicator.setCurrentItem(1);
                        onViewPagerSelected(1);
                        break;
                    case "large_pic":
                        viewPagerIndicator.setCurrentItem(2);
                        onViewPagerSelected(2);
                        break;
                    case "image_text":
                        viewPagerIndicator.setCurrentItem(3);
                        onViewPagerSelected(3);
                        break;
                }
            }else{
                onViewPagerSelected(0);
            }
        }else{
            onViewPagerSelected(0);
        }
    }

    /**
     * Overrides the parent's default banner step with no action, since this screen shows style
     * previews rather than a banner.
     */
    @Override
    protected void setDefaultShopBanner() {

    }

    @Override
    protected void initAdapter() {
        List<String> pathList = new ArrayList<>();
        String con = "res://";
        String pkg = ShopexApplication.getInstance().getPackageName() + "/";
        pathList.add(con + pkg + (R.drawable.bg_shop_product_2));
        pathList.add(con + pkg + (R.drawable.bg_shop_product_list));
        pathList.add(con + pkg + R.drawable.bg_shop_product_big);
        pathList.add(con + pkg + R.drawable.bg_shop_product_image_text);
        mAdapter = new ShopProductStylePagerAdapter(this, pathList);
    }

    @Override
    protected void onViewPagerSelected(int position) {
        // Shows "currently using" plus the page title. getPageTitle also sets the adapter's
        // currentStyle, so this call is what updates the value onSave sends. For example, position
        // 2 shows the large-picture title and sets currentStyle to "large_pic".
        backgroundTypeTv.setText("当前使用: " + mAdapter.getPageTitle(position).toString());
    }

    @Override
    protected void onSave() {
        requestModifyStyle();
    }

    private void requestModifyStyle() {
        // The dialog is dismissed only in onAfter of whichever callback runs.
        showLoadingDialog("");
        // A vshop gets the style written into its bean before the whole bean is uploaded.
        // Otherwise only the style code is sent, and the bean is changed only after the server
        // replies.
        if(UiHelper.isVShop(mMyShopBean)){
            mMyShopBean.vshop.info.product_list_style = ((ShopProductStylePagerAdapter) mAdapter).currentStyle;
            NetworkRepository.requestUpdateVShop(mMyShopBean, new BaseHttpCallBack<BShopInfoBean>(){
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    ToastUtil.showMessage(ShopProductListStyleActivity.this, "保存失败");
                }

                @Override
                public void onResponse(BShopInfoBean bean) {
                    super.onResponse(bean);
                    ToastUtil.showMessage(ShopProductListStyleActivity.this, "保存成功");
                    setActivityResult();
                    finishActivity();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    dismissLoadingDialog();
                }
            });
        }else {
            NetworkRepository.requestUpdateShopProductStyle(((ShopProductStylePagerAdapter) mAdapter).currentStyle, new BaseHttpCallBack<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    ToastUtil.showMessage(ShopProductListStyleActivity.this, "保存成功");

                    // Updating and caching the local shop info only on success means a failed
                    // request leaves the cached style as it was.
                    mMyShopBean.vshop.info.product_list_style = ((ShopProductStylePagerAdapter) mAdapter).currentStyle;
                    CommonUtils.saveShopInfoBean(mMyShopBean.vshop.info);

                    setActivityResult();
                    finishActivity();

                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    ToastUtil.showMessage(ShopProductListStyleActivity.this, "保存失败");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected String getActivityTitle() {
        return "商品样式";
    }
}
