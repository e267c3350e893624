/*
 * Shows a preview image above a grid of share targets and shares one local picture file directly
 * through ShareUtil, without a presenter. Callers set the preview with setShareImg, the file with
 * setShareFile and the grid entries with setData, then call show. A grid click maps its position
 * to a fixed target: positions 0 to 4 call the ShareUtil picture-share methods for WeChat chat,
 * WeChat moment, QQ, QQ zone and Sina in that order, 5 saves the file to the media store, and
 * other positions do nothing. The cancel button dismisses the dialog, and its dismiss listener
 * does nothing.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;

import java.io.File;
import java.util.List;

public class ShareLevelDialog extends BaseShareView {
    protected ShareGridView shareOptionView;
    private Context mContext;
    private DialogPlus mDialog;
    private ImageView iv_share;
    /**
     * Must be set through setShareFile before any grid click, since the click handler reads its
     * path unconditionally.
     */
    private File file;


    public ShareLevelDialog(Context context) {
        super(context);
        mDialog = newInstance(context);
        mContext = context;
        initView();
    }

    private DialogPlus newInstance(Context context) {
        return DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.share_level_dialog)).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        }).create();
    }

    private void initView() {
        shareOptionView = (ShareGridView) mDialog.findViewById(R.id.gv_share_options);
        iv_share = (ImageView) mDialog.findViewById(R.id.iv_share);
        shareOptionView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The path is read before the branch, so every position, including unmapped ones,
                // needs the file set.
                String path = file.getPath();
                if (position == 0) {
                    ShareUtil.wechatPictureShare(path, null);
                } else if (position == 1) {
                    ShareUtil.wechatMomentPictureShare(path, null);
                } else if (position == 2) {
                    ShareUtil.qqPictureShare(path, null);
                } else if (position == 3) {
                    // Only the context and image path carry values; the other string arguments are
                    // empty.
                    ShareUtil.qqZoneShare(mContext, "", "", "", path, "", "", null);
                } else if (position == 4) {
                    ShareUtil.sinaAppShare(mContext, "", path, null);
                } else if (position == 5) {
                    // The toast appears before saveImageToMedia runs, so it shows regardless of
                    // the save's result.
                    ToastUtil.showMessage(ShopexApplication.getInstance(), "保存成功");
                    Utils.saveImageToMedia(mContext, file);
                }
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

    public void setShareImg(Bitmap bit) {
        iv_share.setImageBitmap(bit);
    }

    public void setShareFile(File file) {
        this.file = file;
    }

    @Override
    public void setData(List<ShareOptionBean> shareOptionBeans) {
        // The order of these options must match the fixed position mapping in the click handler.
        shareOptionView.setAdapter(new ShareGridView.ShareGridAdapter(mContext, shareOptionBeans));
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        mDialog.dismiss();
    }

    @Override
    public void postShow() {
        super.postShow();
        mDialog.postShow();
    }
}
