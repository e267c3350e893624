/*
 * Shows share options in a DialogPlus grid and forwards the user's choice to a SharePresenter.
 * Clicking a grid cell passes its position to presenter.share, the cancel button dismisses the
 * dialog, and any dismissal calls presenter.onDestroy. setPresenter immediately calls start on the
 * presenter, and setData fills the grid with a new adapter. A presenter must be set before the
 * dialog can be clicked or dismissed.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;

import java.util.List;

public class ShareDialog extends BaseShareView {
    protected ShareGridView shareOptionView;
    /**
     * Separate from the base class field of the same name; the dismiss listener and grid clicks
     * read this one.
     */
    private ShareDialogContract.SharePresenter mPresenter;

    private Context mContext;
    private DialogPlus mDialog;

    public ShareDialog(Context context) {
        super(context);
        // The dialog is built before initView because initView looks up the grid and cancel button
        // inside it.
        mDialog = newInstance(context);
        mContext = context;
        initView();
    }

    private DialogPlus newInstance(Context context) {
        return DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.share_dialog))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mPresenter.onDestroy();
                    }
                })
                .create();
    }


    private void initView() {
        shareOptionView = (ShareGridView) mDialog.findViewById(R.id.gv_share_options);
        shareOptionView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The position is the index of the clicked entry in the option list given to
                // setData.
                mPresenter.share(position);
            }
        });
        mDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void setPresenter(ShareDialogContract.SharePresenter presenter) {
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void setData(List<ShareOptionBean> shareOptionBeans) {
        shareOptionView.setAdapter(new ShareGridView.ShareGridAdapter(mContext, shareOptionBeans));
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog before dismissing the share dialog itself.
        dismissLoadingDialog();
        mDialog.dismiss();
    }

    @Override
    public void postShow() {
        super.postShow();
        mDialog.postShow();
    }
}
