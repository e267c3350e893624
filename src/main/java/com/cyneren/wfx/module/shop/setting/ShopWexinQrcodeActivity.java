/*
 * Lets the user choose or capture an image and upload it with QiNiuUploadHelper. The resulting URL
 * is then saved as the shop's WeChat QR code, or, in isPT mode, handed back to the caller with a
 * reminder text. Tapping the upload row opens the photo dialog. The chosen file comes back through
 * the CameraCore callbacks to startUpload, and onUploadSuccess stores qrcodeUrl and shows the
 * preview. On save, isPT mode returns the reminder and URL directly. Otherwise a network call is
 * picked by shop type, and onRequestResult returns the updated bean and closes the screen. The
 * intent extras isPT, reminder, weixin_qrcode and can_edit configure the mode, and can_edit false
 * makes the screen read-only.
 */
package com.cyneren.wfx.module.shop.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

import java.util.List;

import okhttp3.Call;

/**
 * des: 设置店铺二维码
 */
public class ShopWexinQrcodeActivity extends BaseActivity implements CameraCore.CameraResult, QiNiuUploadHelper.OnFinishListener {
    private View view_upload, view_qrcode, view_line, view_reminder;
    private SimpleDraweeView iv_qrcode;
    private EditText et_reminder;
    private TextView tv_weixin_tip;
    private MyShopDataBean myShopDataBean;
    private CameraCore mCameraCore;
    private GalleryHelper mGalleryHelper;
    private DialogPlus mPhotoCropDialog;
    private QiNiuUploadHelper mQiNiuUploadHelper;
    /**
     * Holds the URL from the latest upload or the preloaded one; a non-isPT save does nothing
     * while it is empty.
     */
    private String qrcodeUrl;
    private boolean isPT;//拼团,增加了提示
    private boolean canEdit;//是否可编辑

    @Override
    protected void initView() {
        super.initView();
        myShopDataBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");
        tv_bar_title.setText("微信二维码");
        tv_bar_right_title.setText("保存");
        // The helpers are created before any click can reach them; the camera core reports back
        // through CameraResult and the upload helper through OnFinishListener, both implemented
        // here.
        mGalleryHelper = new GalleryHelper();
        mCameraCore = new YLCameraCore(this, this);
        mQiNiuUploadHelper = new QiNiuUploadHelper(this, this);
        view_upload = findViewById(R.id.view_upload);
        view_qrcode = findViewById(R.id.view_qrcode);
        iv_qrcode = (SimpleDraweeView) findViewById(R.id.iv_qrcode);
        view_line = findViewById(R.id.view_line);
        view_reminder = findViewById(R.id.view_reminder);
        et_reminder = (EditText) findViewById(R.id.et_reminder);
        tv_weixin_tip = (TextView) findViewById(R.id.tv_weixin_tip);

        view_upload.setOnClickListener(this);
        tv_bar_right_title.setOnClickListener(this);

        // Must run after the views are found, because initPT writes to et_reminder, view_upload
        // and the reminder views.
        initPT();

        // In isPT mode the shop's stored QR code is ignored; only the weixin_qrcode extra handled
        // in initPT preloads a preview.
        if (!isPT && !TextUtils.isEmpty(myShopDataBean.vshop.info.wexin_qrcode)) {
            qrcodeUrl = myShopDataBean.vshop.info.wexin_qrcode;
            showWeixinQrcode(qrcodeUrl);
        }
    }

    private void initPT() {
        isPT = getIntent().getBooleanExtra("isPT", false);
        String reminder = getIntent().getStringExtra("reminder");
        String weixin_qrcode = getIntent().getStringExtra("weixin_qrcode");
        // Defaults to true, so callers that omit the extra get an editable screen.
        canEdit = getIntent().getBooleanExtra("can_edit", true);

        isShowReminder(isPT);

        if (!TextUtils.isEmpty(reminder)) {
            et_reminder.setText(reminder);
        } else {
            et_reminder.setText("请长按识别二维码进群查询拼团状态,享更多拼团福利!");
        }
        // Puts the cursor at the end of the reminder text.
        et_reminder.setSelection(et_reminder.getText().length());

        if (!TextUtils.isEmpty(weixin_qrcode)) {
            qrcodeUrl = weixin_qrcode;
            showWeixinQrcode(qrcodeUrl);
        }


        // Read-only mode blocks uploads and reminder editing and hides the save button, so no save
        // path can run.
        if (!canEdit) {
            view_upload.setClickable(false);
            et_reminder.setEnabled(false);
            tv_bar_right_title.setVisibility(View.GONE);
        }

        if (isPT){
            tv_bar_title.setText("参团成功后提示");
            tv_weixin_tip.setText("上传您的个人微信二维码，微信二维码将显示在用户分享拼团后，便于多次转发后消费者仍能联系您。");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_upload:      // 上传图片
                Utils.hideKeyboard(this);
                showPhotoCropDialog();
                break;
            case R.id.tv_bar_right_title:   // 保存
                // isPT mode never contacts the server; the reminder is trimmed, and qrcodeUrl is
                // returned as is, even if nothing was uploaded.
                if (isPT) {
                    Utils.hideKeyboard(this);
                    Intent data = new Intent();
                    data.putExtra("reminder", et_reminder.getText().toString().trim());//提示语
                    data.putExtra("weixin_qrcode", qrcodeUrl);//二维码地址
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Without a URL, a non-isPT save is ignored and gives no feedback.
                    if (!TextUtils.isEmpty(qrcodeUrl)) {
                        if (UiHelper.isVShop(myShopDataBean)) {
                            requestVShopWexinQrcode();
                        } else {
                            requestShopWexinQrcode();
                        }
                    }
                }
                break;
        }
    }

    private void isShowReminder(boolean show_reminder) {
        if (show_reminder) {
            view_reminder.setVisibility(View.VISIBLE);
            et_reminder.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) view_qrcode.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            view_reminder.setVisibility(View.GONE);
            et_reminder.setVisibility(View.GONE);
        }
    }

    private void showWeixinQrcode(String url) {
        view_line.setVisibility(View.VISIBLE);
        view_qrcode.setVisibility(View.VISIBLE);
        // The URL is passed through qiniuUrlProcess with the application's stored width and height
        // before the image loads.
        iv_qrcode.setImageURI(com.cyneren.wfx.comm.Utils.qiniuUrlProcess(url, ShopexApplication.mWidth, ShopexApplication.mHeight));
    }

    private void showPhotoCropDialog() {
        // The dialog is built on first use and reused for later taps.
        if (mPhotoCropDialog == null) {
            mPhotoCropDialog = mGalleryHelper.getPhotoDialog(this, mCameraCore);
        }
        mPhotoCropDialog.show();
    }

    private void requestShopWexinQrcode() {
        NetworkRepository.requestUpdateShopWexinQrcode(qrcodeUrl, new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }


            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissLoadingDialog();
                // Here the bean changes only after success and is also saved locally; this path
                // sends just the URL.
                myShopDataBean.vshop.info.wexin_qrcode = qrcodeUrl;
                CommonUtils.saveShopInfoBean(myShopDataBean.vshop.info);
                onRequestResult();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }
        });
    }

    private void requestVShopWexinQrcode() {
        // Written before the request because requestUpdateVShop sends the whole bean, so the new
        // URL must already be in it.
        myShopDataBean.vshop.info.wexin_qrcode = qrcodeUrl;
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
            }

            @Override
            public void onResponse(BShopInfoBean bShopInfoBean) {
                super.onResponse(bShopInfoBean);
                dismissLoadingDialog();
                onRequestResult();
            }
        });
    }

    private void onRequestResult() {
        // Both server save paths end here: the caller gets the updated bean with RESULT_OK, and
        // the screen closes.
        Intent intent = new Intent();
        intent.putExtra("MyShopDataBean", myShopDataBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_shop_qrcode;
    }

    @Override
    public void onSuccess(String file) {
        // A chosen or captured file path goes straight to upload, and the result arrives in
        // onUploadSuccess or onUploadFailed.
        mQiNiuUploadHelper.startUpload(file);
    }

    @Override
    public void onGetListSuccess(List<String> fileList) {
        // Only the first file of a multi-selection is uploaded.
        onSuccess(fileList.get(0));
    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void onSinglePhotoSuccess(int taskID, String taskFilePath) {

    }

    @Override
    public void onUploadSuccess(List<String> url_list) {
        // Only the first returned URL is kept, and it replaces any earlier one; the preview is
        // updated the same way as in showWeixinQrcode.
        qrcodeUrl = url_list.get(0);
        view_line.setVisibility(View.VISIBLE);
        view_qrcode.setVisibility(View.VISIBLE);
        iv_qrcode.setImageURI(com.cyneren.wfx.comm.Utils.qiniuUrlProcess(qrcodeUrl, ShopexApplication.mWidth, ShopexApplication.mHeight));
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the camera core, which picks the ones it started
        // and reports through onSuccess or onGetListSuccess.
        mCameraCore.onResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Only editable isPT mode asks for confirmation. Confirming finishes without setting a
        // result, so the caller gets RESULT_CANCELED, and the negative button leaves the screen
        // open.
        if (isPT && canEdit) {
            Utils_Dialog.ShowTips(ShopWexinQrcodeActivity.this, "是否放弃正在编辑的内容？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            super.onBackPressed();
        }
    }
}
