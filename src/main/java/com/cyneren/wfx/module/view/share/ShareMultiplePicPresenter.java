/*
 * Caps a url list at nine, downloads those through one DownLoadFilesLogic and passes the resulting
 * files to the listener. The setters return this for chaining. The listener field is read only
 * when the download finishes, so a listener set after ninePicturesShare but before completion
 * still receives the files.
 */
package com.cyneren.wfx.module.view.share;

import com.cyneren.wfx.logic.DownLoadFilesLogic;
import com.cyneren.wfx.logic.SimpleDownLoadFiles;

import java.io.File;
import java.util.List;

/**
 * Fetches the pictures of a multi-picture share (WeChat takes nine at most) and hands the files
 * to the listener.
 */
public class ShareMultiplePicPresenter {
    private static final int MAX_PICTURES = 9;
    private final List<String> urls;
    private final DownLoadFilesLogic downLoadFilesLogic = new DownLoadFilesLogic();
    private OnFinishedListener listener;

    public ShareMultiplePicPresenter(List<String> urls) {
        this.urls = urls;
    }

    public ShareMultiplePicPresenter setListener(OnFinishedListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareMultiplePicPresenter setUseSlimUrl(boolean useSlimUrl) {
        downLoadFilesLogic.setUseSlimUrl(useSlimUrl);
        return this;
    }

    public void ninePicturesShare() {
        // subList is a view of the first nine: with 12 urls, indexes 0 to 8 are fetched and the
        // other 3 are dropped.
        List<String> pictures = urls.size() > MAX_PICTURES ? urls.subList(0, MAX_PICTURES) : urls;
        downLoadFilesLogic.downLoadFiles(pictures, new SimpleDownLoadFiles() {
            @Override
            public void downLoadFileFinished(List<File> files) {
                if (listener != null) {
                    listener.onFinished(files);
                }
            }
        });
    }

    public interface OnFinishedListener {
        void onFinished(List<File> files);
    }
}
