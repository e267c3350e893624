/*
 * View base: receives a presenter of type T and offers a context, a loading dialog and toasts.
 */
package com.cyneren.wfx.module.view;

import android.content.Context;

public interface BaseView<T> {

    void setPresenter(T presenter);

    Context getContext();

    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    void showToast(String text);
}
