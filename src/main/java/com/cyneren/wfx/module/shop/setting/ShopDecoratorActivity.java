/*
 * Lets the user manage the shop's decoration: it switches whether the shop cover is shown and
 * opens sub-screens for cover settings, custom background and product-list style. One
 * MyShopDataBean, read from the launching intent, is shared by all paths. Each sub-screen gets it
 * and may return an updated copy, and the current bean goes back to the caller on back press.
 * show_cover mirrors the bean's show_cover flag and drives the switch image and the visibility of
 * the cover-setting row. A toggle picks a network call by shop type. On success it flips both
 * values, and if the cover is now on it opens the cover-setting screen at once.
 */
package com.cyneren.wfx.module.shop.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

import okhttp3.Call;

/**
 * 店铺装修
 */
public class ShopDecoratorActivity extends BaseActivity {
    private View view_cover_setting;
    private View view_banner;
    private View view_product_list;
    private ImageView iv_cover_open;
    private View view_line;
    private MyShopDataBean myShopDataBean;
    private boolean show_cover; // 当前是否显示封面状态，接口返回顺序为“0 : 不显示封面，1 : 显示封面”

    /**
     * Request codes passed to the sub-screens and matched again in onActivityResult to decide how
     * the returned data is handled.
     */
    public static final int REQUEST_COVER = 1;
    public static final int REQUEST_BANNER = 2;
    public static final int REQUEST_PRODUCTSTYLE = 3;

    @Override
    protected void initView() {
        super.initView();
        tv_bar_title.setText("装修店铺");
        myShopDataBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");

        view_cover_setting = findViewById(R.id.view_cover_setting);
        view_banner = findViewById(R.id.view_banner);
        view_product_list = findViewById(R.id.view_product_list);
        iv_cover_open = (ImageView) findViewById(R.id.iv_cover_open);
        view_line = findViewById(R.id.view_line);

        tv_bar_right_title.setOnClickListener(this);
        view_cover_setting.setOnClickListener(this);
        view_banner.setOnClickListener(this);
        view_product_list.setOnClickListener(this);
        iv_cover_open.setOnClickListener(this);

        // Only the value 1 counts as shown; 0 or any other value hides the cover.
        if (myShopDataBean.vshop.info.show_cover == 1) {
            show_cover = true;
        } else {
            show_cover = false;
        }
        showCoverView(show_cover);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_cover_setting:       // 封面设置
                UiHelper.startShopCoverSettingActivity(this, myShopDataBean, REQUEST_COVER);
                break;
            case R.id.view_banner:              // 自定义背景
                // 跳转到设置 banner 功能
                UiHelper.startSetShopBackgroundActivity(this, myShopDataBean, REQUEST_BANNER);
                break;
            case R.id.view_product_list:        // 商品列表样式
                UiHelper.startShopProductStyleActivity(this, myShopDataBean, REQUEST_PRODUCTSTYLE);
                break;
            case R.id.iv_cover_open:            // 开关封面
                requestCover();
                break;
        }
    }

    private void requestCover() {
        // Shop type chooses the endpoint: the VShop path sends the whole bean, the other path
        // sends only the target flag.
        if (UiHelper.isVShop(myShopDataBean)) {
            requestVShopShowCover();
        } else {
            requestShopShowCover();
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current bean, even if nothing changed, so the caller
        // can take over beans replaced by sub-screens.
        Intent intent = new Intent();
        intent.putExtra("MyShopDataBean", myShopDataBean);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 显示封面预览
     */
    private void showCoverView(boolean showCover) {
        // When the cover is off, the divider and the cover-setting row are hidden, so cover
        // settings can only be reached while the switch is on.
        if (showCover) {        // 显示封面预览
            view_line.setVisibility(View.VISIBLE);
            view_cover_setting.setVisibility(View.VISIBLE);
            iv_cover_open.setImageDrawable(getResources().getDrawable(
                    R.drawable.switch_on));
        } else {
            view_line.setVisibility(View.GONE);
            view_cover_setting.setVisibility(View.GONE);
            iv_cover_open.setImageDrawable(getResources().getDrawable(
                    R.drawable.switch_off));
        }
    }

    /**
     * 切换是否显示封面  0:否   1:是
     */
    private void requestShopShowCover() {
        // Sends the target state, the opposite of the current one: with show_cover true it sends
        // "0". The bean flag is untouched until onRequestResult, so an error leaves nothing to
        // restore.
        NetworkRepository.requestUpdateShopCover(null, show_cover ? "0" : "1", new BaseHttpCallBack<String>() {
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
            public void onResponse(String response) {
                super.onResponse(response);
                dismissLoadingDialog();
                // onRequestResult flips the bean flag before it is saved locally, so the stored
                // info already holds the new value.
                onRequestResult();
                CommonUtils.saveShopInfoBean(myShopDataBean.vshop.info);
                if (myShopDataBean.vshop.info.show_cover == 1) {
                    UiHelper.startShopCoverSettingActivity(ShopDecoratorActivity.this, myShopDataBean, REQUEST_COVER);
                }
            }
        });
    }

    private void requestVShopShowCover() {
        // The flag is written before the request because requestUpdateVShop sends the bean itself;
        // onError restores it from show_cover, which has not flipped yet.
        myShopDataBean.vshop.info.show_cover = show_cover ? 0 : 1;    // 0:关闭显示封面    1:打开显示封面
        NetworkRepository.requestUpdateVShop(myShopDataBean, new BaseHttpCallBack<BShopInfoBean>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
                myShopDataBean.vshop.info.show_cover = show_cover ? 1 : 0;
            }

            @Override
            public void onResponse(BShopInfoBean response) {
                super.onResponse(response);
                dismissLoadingDialog();
                onRequestResult();
                // Example: show_cover false sets the flag to 1, and after success the cover screen
                // opens so a cover image can be uploaded.
                if (myShopDataBean.vshop.info.show_cover == 1) {
                    UiHelper.startShopCoverSettingActivity(ShopDecoratorActivity.this, myShopDataBean, REQUEST_COVER);
                }
            }
        });
    }

    private void onRequestResult() {
        // On the VShop path this rewrites the value already set before the request; on the other
        // path this is where the flag first changes.
        myShopDataBean.vshop.info.show_cover = show_cover ? 0 : 1;    // 0:关闭显示封面    1:打开显示封面
        show_cover = !show_cover;
        showCoverView(show_cover);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_shop_decorator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data intent, neither branch below runs, whatever the result code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_COVER:
                // The cover was switched on but left without an image, so requestCover runs again
                // and toggles it back off on the server.
                if (resultCode == RESULT_CANCELED) {    // 如果是开启封面，没有上传图片时，关闭页面的情况
                    if (myShopDataBean.vshop.info.show_cover == 1) {
                        if (TextUtils.isEmpty(myShopDataBean.vshop.info.cover)) {
                            requestCover();
                        }
                    }
                } else {
                    MyShopDataBean tempBean = (MyShopDataBean) data.getSerializableExtra("MyShopDataBean");
                    if (tempBean != null) {
                        myShopDataBean = tempBean;
                    }
                }
                break;
            case REQUEST_BANNER:
            // Both codes fall through to the same handling: a returned bean replaces the current
            // one, and a missing bean keeps the old one.
            case REQUEST_PRODUCTSTYLE:
                MyShopDataBean tempBean = (MyShopDataBean) data.getSerializableExtra("MyShopDataBean");
                if (tempBean != null) {
                    myShopDataBean = tempBean;
                }
                break;
        }
    }
}
