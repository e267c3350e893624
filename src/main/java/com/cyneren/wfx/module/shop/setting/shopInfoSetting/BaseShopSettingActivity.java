/*
 * Runs a shop settings screen that opens an edit screen for each setting and changes the shop logo
 * through a photo picker and an image upload. Clicks on rows start other screens via UiHelper,
 * handing over the shared myShopDataBean. Those screens return an updated bean through
 * onActivityResult, which replaces the field and refreshes the name, description and QQ text. A
 * logo pick flows from the photo dialog through CameraCore into onSuccess, then into
 * QiNiuUploadHelper. The upload callbacks are left empty here for subclasses to fill in, and
 * subclasses must set myShopDataBean in initView before any click.
 */
package com.cyneren.wfx.module.shop.setting.shopInfoSetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareShopRepository;

import java.util.List;

public class BaseShopSettingActivity extends BaseActivity implements CameraCore.CameraResult, QiNiuUploadHelper.OnFinishListener {

    /**
     * Request codes for the screens started from here. onActivityResult treats all five the same
     * way.
     */
    public static final int REQUEST_TITLE = 1;
    public static final int REQUEST_DESC = 2;
    public static final int REQUEST_QQ = 3;
    public static final int REQUEST_DECORAROR = 4;
    public static final int REQUEST_QRCODE = 5;


    protected SimpleDraweeView iv_logo;


    protected View view_shop_name;

    protected View view_shop_desc;

    protected View view_weixin_qrcode;

    protected View view_shop_qq;

    protected View view_shop_decorator;

    protected View view_shop_qrcode;

    protected View view_shopqrcode_preview;
    protected View view_shop_preview;


    protected TextView tv_shop_name;
    protected TextView tv_shop_desc;
    protected TextView tv_shop_qq;

    /**
     * Built on the first logo click and reused after that, so the dialog is created at most once
     * per activity.
     */
    protected DialogPlus mPhotoDialog;

    protected GalleryHelper mGalleryHelper;

    protected CameraCore mCameraCore;

    protected QiNiuUploadHelper mQiNiuUploadHelper;

    /**
     * The shop state shared by the click handlers, the result handler and onBackPressed. It stays
     * null until a subclass sets it.
     */
    protected MyShopDataBean myShopDataBean;


    @Override
    protected int getContentViewRes() {
        return R.layout.activity_shop_setting;
    }


    @Override
    protected void initView() {
        super.initView();
        tv_bar_title.setText("店铺设置");
        tv_bar_right_title.setText("分享店铺");

        iv_logo = (SimpleDraweeView) findViewById(R.id.iv_logo);
        view_shop_name = findViewById(R.id.view_shop_name);
        view_shop_desc = findViewById(R.id.view_shop_desc);
        view_weixin_qrcode = findViewById(R.id.view_weixin_qrcode);
        view_shop_qq = findViewById(R.id.view_shop_qq);
        view_shop_decorator = findViewById(R.id.view_shop_decorator);
        view_shop_qrcode = findViewById(R.id.view_shop_qrcode);

        view_shop_preview = findViewById(R.id.view_shop_preview);
        view_shopqrcode_preview = findViewById(R.id.view_shopqrcode_preview);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_desc = (TextView) findViewById(R.id.tv_shop_desc);
        tv_shop_qq = (TextView) findViewById(R.id.tv_shop_qq);

        tv_bar_right_title.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        view_shop_name.setOnClickListener(this);
        view_shop_desc.setOnClickListener(this);
        view_weixin_qrcode.setOnClickListener(this);
        view_shop_qq.setOnClickListener(this);
        view_shop_decorator.setOnClickListener(this);
        view_shop_qrcode.setOnClickListener(this);
        view_shop_preview.setOnClickListener(this);
        // The share action is hidden after its listener is registered, so shareShop cannot be
        // reached from the bar while the view stays GONE.
        tv_bar_right_title.setVisibility(View.GONE);

        // The camera core and upload helper both get this activity as their callback, which routes
        // picked photos to onSuccess and finished uploads to onUploadSuccess or onUploadFailed.
        mGalleryHelper = new GalleryHelper();
        mCameraCore = new YLCameraCore(this, this);
        mQiNiuUploadHelper = new QiNiuUploadHelper(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_shop_qrcode:
                // This branch, weixin_qrcode, decorator, preview and share all read
                // myShopDataBean. A click that arrives before a subclass sets it would dereference
                // null.
                UiHelper.startShopQRSaveActivity(this,myShopDataBean.vshop);
                break;
            case R.id.view_weixin_qrcode:
                UiHelper.startShopQRcodeActivity(this, myShopDataBean);
                break;
            case R.id.tv_bar_right_title:
                shareShop();
                break;
            case R.id.view_shop_name:
                // The field's current text is passed as the starting value. The edit screen's
                // result comes back here under REQUEST_TITLE; the description and QQ rows work the
                // same way with their own codes.
                UiHelper.startModifyInfoBaseActivity(this, "店铺名称", tv_shop_name.getText().toString(), 20, myShopDataBean, REQUEST_TITLE);
                break;
            case R.id.view_shop_desc:
                UiHelper.startModifyInfoBaseActivity(this, "店铺介绍", tv_shop_desc.getText().toString(), 200, myShopDataBean, REQUEST_DESC);
                break;
            case R.id.view_shop_qq:
                UiHelper.startModifyInfoBaseActivity(this, "客服QQ", tv_shop_qq.getText().toString(), 0, myShopDataBean, REQUEST_QQ);
                break;
            case R.id.view_shop_decorator:
                UiHelper.startShopDecoratorActivity(this, myShopDataBean);
                break;

            case R.id.view_shop_preview:
                UiHelper.startShopPreviewActivity(this, myShopDataBean.vshop.getShopUrl());
                break;
            case R.id.iv_logo:
                showPhotoDialog();
                break;
        }
    }

    private void shareShop() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setPresenter(new ShareShopProductPresenter(shareDialog, new ShareShopRepository(myShopDataBean)));
        shareDialog.show();
    }

    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = mGalleryHelper.getPhotoDialog(this, mCameraCore);
        }
        mPhotoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera core sees every result before the null check, so a camera result with no data
        // Intent is still passed to it.
        mCameraCore.onResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_TITLE:
            case REQUEST_DESC:
            case REQUEST_QQ:
            case REQUEST_DECORAROR:
            case REQUEST_QRCODE:
                // An edit screen returns the whole updated bean under the key "MyShopDataBean". If
                // the extra is missing, the current bean and text are kept.
                MyShopDataBean myShopDataBean = (MyShopDataBean) data.getSerializableExtra("MyShopDataBean");
                if (myShopDataBean != null) {
                    this.myShopDataBean = myShopDataBean;
                    tv_shop_name.setText(myShopDataBean.vshop.shop_title);
                    tv_shop_desc.setText(myShopDataBean.vshop.shop_desc);
                    // All three text views are refreshed from the returned bean, whichever screen
                    // returned it.
                    tv_shop_qq.setText(myShopDataBean.vshop.info.qq);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with the current bean under the same key, so the caller
        // receives edits made on this screen.
        Intent intent = new Intent();
        intent.putExtra("MyShopDataBean", myShopDataBean);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    public void onSinglePhotoSuccess(int requestCode, String path) {
    }

    @Override
    public void onSuccess(String path) {
        mQiNiuUploadHelper.startUpload(path);
    }

    @Override
    public void onGetListSuccess(List<String> data) {
        // Only the first path in the list is uploaded, and any others are ignored.
        onSuccess(data.get(0));
    }

    @Override
    public void onFail(String msg) {
    }


    /**
     * No-op here. A subclass overrides it to save the uploaded image key to the server.
     */
    @Override
    public void onUploadSuccess(List<String> imgKeyList) {
    }

    @Override
    public void onUploadFailed() {
    }
}
