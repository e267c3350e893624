/*
 * Configures a shop identified by the bean passed in the Intent. Unlike ShopSettingActivity it has
 * no fallback bean, so the extra must be present. At startup it fetches the shop by v_shop_id and
 * copies the response fields into the shared bean before showing them. After a logo upload it
 * sends the whole bean to the server, and it restores the previous pic_path if that request fails.
 */
package com.cyneren.wfx.module.shop.setting.shopInfoSetting;

import android.net.Uri;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.shop.setting.BShopInfoBean;
import com.cyneren.wfx.module.shop.setting.ShopInfoBean;

import java.util.List;

import okhttp3.Call;

/**
 * ****************************************************
 * 微店设置
 * ****************************************************
 */
public class VShopSettingActivity extends BaseShopSettingActivity {

    /**
     * The pic_path from before the latest upload, used to roll the bean back when the update
     * request fails.
     */
    private String previousPicPath;

    @Override
    protected void initView() {
        super.initView();
        initData();
    }

    private void initData() {
        // Reads the bean without a null check, so vshop must already be set. The info object is
        // created if missing so that a later info.qq read has a target.
        myShopDataBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");
        if (myShopDataBean.vshop.info == null){
            myShopDataBean.vshop.info = new ShopInfoBean();
        }
        requestVShopInfo();
    }

    private void requestVShopInfo(){
        // The fields stay empty until this request returns. The loading dialog shows from onBefore
        // until either onError or onResponse dismisses it.
        NetworkRepository.requestVShop(myShopDataBean.vshop.v_shop_id,new BaseHttpCallBack<BShopInfoBean>(){
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(BShopInfoBean response) {
                super.onResponse(response);
                dismissLoadingDialog();
                // Copies the server values field by field into the existing bean, so the fields
                // not copied here keep the values the Intent carried.
                myShopDataBean.supplier.supplier_id = response.supplier_id;
                myShopDataBean.vshop.shop_banner = response.shop_banner;
                myShopDataBean.vshop.b_id = response.b_id;
                myShopDataBean.vshop.shop_title = response.title;
                myShopDataBean.vshop.passport_id = response.passport_id;
                myShopDataBean.vshop.shop_desc = response.desc;
                myShopDataBean.vshop.pic_path = response.pic_path;
                myShopDataBean.vshop.info = response.getShop_info();
                myShopDataBean.vshop.shop_url_rule = response.shop_url_rule;
                showInfo();
            }
        });
    }

    private void showInfo() {
        iv_logo.setImageURI(Uri.parse(Utils.qiniuUrlProcess(myShopDataBean.vshop.pic_path)));
        tv_shop_name.setText(myShopDataBean.getTitle());
        tv_shop_desc.setText(myShopDataBean.vshop.shop_desc);
        // A null QQ leaves the text view as it was, rather than setting null.
        if (myShopDataBean.vshop.info.qq != null){
            tv_shop_qq.setText(myShopDataBean.vshop.info.qq);
        }
    }

    @Override
    public void onUploadSuccess(List<String> imgKeyList) {
        // The new key is written into the bean before the request, because requestUpdateVShop
        // sends the whole bean.
        previousPicPath = myShopDataBean.vshop.pic_path;
        myShopDataBean.vshop.pic_path = imgKeyList.get(0);
        requestUpdateVShopPicPath();
    }

    private void requestUpdateVShopPicPath() {
        NetworkRepository.requestUpdateVShop(myShopDataBean,new BaseHttpCallBack<BShopInfoBean>(){
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
                // Rolls back to the earlier key after a failure, so later edits do not resend the
                // rejected path.
                myShopDataBean.vshop.pic_path = previousPicPath;
            }

            @Override
            public void onResponse(BShopInfoBean response) {
                super.onResponse(response);
                dismissLoadingDialog();
                com.cyneren.wfx.comm.commomUtil.Utils.showToastShort(VShopSettingActivity.this,"修改成功");
                // Unlike ShopSettingActivity, success updates only the view and writes no
                // preference.
                iv_logo.setImageURI(Uri.parse(Utils.qiniuUrlProcess(myShopDataBean.vshop.pic_path)));
            }
        });
    }

}
