package com.cyneren.wfx.module.view.widget.dialog.share.shareinterface;

import com.cyneren.wfx.module.view.BaseView;

/** What the share flows need from whatever shows them: toasts, the loading dialog, a message box. */
public interface IBaseShareView<T> extends BaseView<T> {

    void showLoadingDialog();

    void showToast(int resId);

    void showSimpleDialog(String title, String message);

    void postShow();

    void onDestroy();
}
