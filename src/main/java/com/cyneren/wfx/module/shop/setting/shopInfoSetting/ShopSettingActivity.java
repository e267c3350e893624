/*
 * Configures the user's own shop: it takes the bean from the Intent, or builds one from
 * Vshop.GetMyOwnShop when the Intent has none. It fills the logo and text fields from saved
 * preferences. After a logo upload it sends only the new pic_path to the server. On success it
 * updates the logo view and the saved preference; on error it restores the old path.
 */
package com.cyneren.wfx.module.shop.setting.shopInfoSetting;

import android.net.Uri;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.shop.setting.ShopInfoBean;

import java.util.List;

import okhttp3.Call;

/**
 * 微店信息设置
 */

public class ShopSettingActivity extends BaseShopSettingActivity {

    @Override
    protected void initView() {
        super.initView();
        initData();
    }

    private void initData() {
        // Falls back to a fresh own-shop bean, so the base class handlers never see null here. A
        // non-null info is also ensured, because onActivityResult reads info.qq.
        myShopDataBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");
        if (myShopDataBean == null) {
            myShopDataBean = newMyOwnShop();
        }
        if (myShopDataBean.vshop.info == null){
            myShopDataBean.vshop.info = new ShopInfoBean();
        }

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();

        // The displayed values come from preferences, not from the bean, so the bean's own title
        // and description are not shown at startup.
        iv_logo.setImageURI(Uri.parse(Utils.qiniuUrlProcess(preferenceUtil.getShopLogo())));
        tv_shop_name.setText(preferenceUtil.getShopTitle());
        tv_shop_desc.setText(preferenceUtil.getShopDesc());
        tv_shop_qq.setText(preferenceUtil.getShopQQ());
    }

    /**
     * Holds pic_path from before the latest upload, so a failed server update can restore it.
     */
    private String previousPicPath;

    private MyShopDataBean newMyOwnShop(){
        MyShopDataBean myShopDataBean = new MyShopDataBean();
        myShopDataBean.vshop = MyShopDataBean.Vshop.GetMyOwnShop();
        return myShopDataBean;
    }

    @Override
    public void onUploadSuccess(List<String> imgKeyList) {
        previousPicPath = myShopDataBean.vshop.pic_path;
        myShopDataBean.vshop.pic_path = imgKeyList.get(0);
        requestUpdateShopPicPath();
    }

    private void requestUpdateShopPicPath(){
        // Only the picture argument is non-null, so this call updates just the logo path.
        NetworkRepository.requestUpdateShopInfo(null,null,myShopDataBean.vshop.pic_path,null,null,new BaseHttpCallBack<String>(){
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Restores the previous path, so the bean keeps matching the logo still shown.
                myShopDataBean.vshop.pic_path = previousPicPath;
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissLoadingDialog();
                com.cyneren.wfx.comm.commomUtil.Utils.showToastShort(ShopSettingActivity.this,"修改成功");
                iv_logo.setImageURI(Uri.parse(Utils.qiniuUrlProcess(myShopDataBean.vshop.pic_path)));
                // The new key is saved to preferences, which initData reads on the next launch.
                PreferenceUtil.getInstance().setShopLogo(myShopDataBean.vshop.pic_path);
            }
        });
    }

}
