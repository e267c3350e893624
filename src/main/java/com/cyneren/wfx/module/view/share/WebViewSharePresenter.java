/*
 * Adds nothing to BaseSharePresenter: it passes the share view and model repository straight to
 * the base constructor. All sharing behaviour therefore comes from the base class, under a type of
 * its own.
 */
package com.cyneren.wfx.module.view.share;

import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

/** Shares what a web page asked to share (ylwfx:share). */
public class WebViewSharePresenter extends BaseSharePresenter {

    public WebViewSharePresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);
    }
}
