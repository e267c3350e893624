/*
 * Saves a set of remote pictures to the device gallery and puts the accompanying text on the
 * clipboard, reporting progress and outcome through an IBaseShareView. save() either starts a
 * download through DownLoadFilesLogic, whose completion arrives in the inner DownLoadSharePictures
 * callback, or, with no URLs, copies the text and shows the success alert at once. The download
 * callback inserts each file into the MediaStore, closes the loading dialog and shows the same
 * alert; download failures are reported as toasts.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

import com.shopex.http.FileDownloadListener;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.FileUtils;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.DownLoadFilesLogic;
import com.cyneren.wfx.logic.SimpleDownLoadFiles;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.IBaseShareView;

import java.io.File;
import java.util.List;

public class SavePictureAndContentHelper {
    DownLoadFilesLogic downLoadFilesLogic = new DownLoadFilesLogic();
    DownLoadSharePictures downLoadPicturesTask;
    private String content;

    private List<String> urls;
    private IBaseShareView baseShareView;

    public SavePictureAndContentHelper(IBaseShareView baseShareView, List<String> urls, String
            content) {
        downLoadPicturesTask = new DownLoadSharePictures();
        this.urls = urls;
        this.content = content;
        this.baseShareView = baseShareView;
        // Only onFailed reacts, with a failure toast; start, progress and success events are
        // ignored.
        downLoadFilesLogic.setFileDownloadListener(new FileDownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float rate, long total) {

            }

            @Override
            public void onFailed(Exception e, int type) {
                if (baseShareView == null) return;
                baseShareView.showToast("文件下载失败");
            }

            @Override
            public void onSuccess(int fileSize, String fileLocationPath) {

            }
        });
    }

    /**
     * Returns this for chaining; call it before save(), since it only configures the download
     * logic.
     */
    public SavePictureAndContentHelper setUseSlimUrl(boolean isUseSlimUrl) {
        downLoadFilesLogic.setUseSlimUrl(isUseSlimUrl);
        return this;
    }

    public void save() {
        if (Utils.isListNotEmpty(urls)) {
            baseShareView.showLoadingDialog();
            downLoadFilesLogic.downLoadFiles(urls, downLoadPicturesTask);
            // The text is copied right after the download is started, without waiting for the
            // pictures.
            Utils.copyContent(ShopexApplication.getInstance(), content);
        } else {
            Utils.copyContent(ShopexApplication.getInstance(), content);
            showSuccessDialog();
        }
    }

    private void showSuccessDialog() {
        baseShareView.showSimpleDialog("保存图文", "图片已保存至相册,文字已复制");
    }

    public class DownLoadSharePictures extends SimpleDownLoadFiles {
        @Override
        public void downLoadFileFinished(List<File> files) {
            super.downLoadFileFinished(files);
            // An empty or null file list counts as failure: the spinner is closed, a toast is
            // shown and no success alert appears.
            if (baseShareView != null && !Utils.isListNotEmpty(files)) {
                baseShareView.dismissLoadingDialog();
                baseShareView.showToast("文件下载失败");
                return;
            }
            for (File f : files) {
                FileUtils.insertImageToMediaStore(ShopexApplication.getInstance(), f, f.getName());
            }
            if (baseShareView != null) baseShareView.dismissLoadingDialog();
            showSuccessDialog();
        }
    }
}
