/*
 * Shows a bottom sheet for one image, offering to save it to the device or share it to WeChat.
 * showPictureOperation must run first: it stores the host context and the ShareInfo, creates the
 * download controller and shows the dialog, and all buttons do nothing until a ShareInfo is set.
 * Remote images are saved through an asynchronous download whose listener reports back to the host
 * activity. Local images are copied into a temporary file at once. The dialog also listens for
 * ShareSDK results and reports them as toasts.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.shopex.comm.MLog;
import com.shopex.http.FileDownloadListener;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.rongcloud.FileModelController;
import com.cyneren.wfx.http.controller.DownloadFileRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.share.ShareInfo;

import java.io.File;
import java.util.HashMap;

/**
 * 图片操作（保存图片、分享微信）dialog。
 */
public class PictureOperationDialog extends BaseDialog implements View.OnClickListener, PlatformActionListener {
    /**
     * The host given to showPictureOperation. Loading dialogs and toasts use it instead of the
     * dialog's own context.
     */
    private Context context;
    private String url;
    /**
     * Download target for remote images, set just before downloading so the success callback can
     * add it to the media store.
     */
    private File serverFile = null;
    private DownloadFileRequestController downloadFileRequestController;
    private ShareInfo shareInfo;


    public PictureOperationDialog(Context context) {
        super(context, R.layout.chat_opration_view, R.style.MyDialog);
        // 改变dialog的布局，使其显示在底部
        WindowManager.LayoutParams params = getParams();
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.anim_menu_bottombar;
        View btnSavePicture = findViewById(R.id.btn_save_picture);
        View btnShareWechat = findViewById(R.id.btn_share_wechat);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        btnShareWechat.setOnClickListener(this);
        btnSavePicture.setOnClickListener(this);

    }

    public void showPictureOperation(Context context, ShareInfo shareInfo) {
        this.context = context;
        this.shareInfo = shareInfo;
        // Its response callbacks are empty; download progress and results arrive through
        // downloadPictureCallback instead.
        downloadFileRequestController = new DownloadFileRequestController(getContext(), new IDataResponse() {
            @Override
            public void onResponseSuccess(int id, String json) {

            }

            @Override
            public void onResponseFail(String error_msg, int id, String json) {

            }
        });
        show();
    }

    // 下载网络图片并保存
    FileDownloadListener downloadPictureCallback = new FileDownloadListener() {
        @Override
        public void onStart() {
            if (!(context instanceof BaseActivity)) {
                return;
            }
            ((BaseActivity) context).showLoadingDialog("");
        }

        @Override
        public void onProgress(float pro, long total) {

        }

        @Override
        public void onSuccess(int arg0, final String arg1) {
            if (!(context instanceof BaseActivity)) {
                return;
            }

            ((BaseActivity) context).dismissLoadingDialog();
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
            Utils.saveImageToMedia(getContext(), serverFile);
            dismiss();
        }

        @Override
        public void onFailed(Exception exception, int arg1) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissLoadingDialog();
            }
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        // Cancel is inside this guard too, so it does nothing before showPictureOperation.
        if (shareInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_save_picture: // 保存到本地
                File localFile = null;
                try {
                    // A path starting with "http" is downloaded asynchronously into a temporary
                    // file named with the current milliseconds and ".jpg". The dialog stays open
                    // until a callback fires.
                    if (shareInfo.getImgPath().startsWith("http")) {
                        serverFile = DataSource.getWfxTmpFile(System.currentTimeMillis() + ".jpg");
                        downloadFileRequestController.downloadFile(shareInfo.getImgPath(), serverFile, downloadPictureCallback);
                    } else {
                        String destPath = copyFile("file://" + shareInfo.getImgPath());
                        if (!TextUtils.isEmpty(destPath)) {
                            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                            localFile = new File(destPath);
                        } else {
                            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                        Utils.saveImageToMedia(v.getContext(), localFile);
                        dismiss();
                    }
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_share_wechat: // 分享微信
                if (shareInfo == null) {
                    break;
                }
                String imagePath = shareInfo.getImgPath();
                // Only "file" paths are copied to a temporary file before sharing; http URLs and
                // any other path are shared as they are.
                if (!imagePath.startsWith("http") && imagePath.startsWith("file")) {
                    imagePath = copyFile(imagePath);
                }
                ShareUtil.setAsMAIFOUShare();
                // A false return is reported as the WeChat client being unavailable. The dialog
                // closes either way, and the outcome arrives later in the three platform callbacks
                // below.
                if (!ShareUtil.wechatPictureShare(imagePath, this)) {
                    Toast.makeText(v.getContext(), R.string.wechat_client_inavailable, Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    private String copyFile(String sourceFile) {
        sourceFile = sourceFile.replace("file://", ""); // 去掉 file:// 前缀
        String destPath = DataSource.getWfxTmpFile(System.currentTimeMillis() + ".jpg").getPath();
        boolean result = FileModelController.copyFile(sourceFile, destPath);
        if (result) {
            return destPath;
        }
        return "";
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
    }
}
