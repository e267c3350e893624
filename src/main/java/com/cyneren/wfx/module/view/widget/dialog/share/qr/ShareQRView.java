/*
 * Builds a centred share dialog that shows a title, a QR code made from the share content URL, a
 * product image loaded with Fresco, and a horizontal row of share options. Setting the presenter
 * calls its start(). onGetShareInfo fills the title, QR and image, and setData fills the option
 * row. When an option is clicked, the dialog's lv_root view is first rendered to a JPEG file; for
 * a ShareQrPresenter that file's path is passed on before share(position) runs. The QR bitmap is
 * kept until onDestroy recycles it, and show and dismiss act on both the base view and the dialog.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.orhanobut.simplelistview.SimpleListView;
import com.shopex.comm.LoadingDialogController;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.QRCode;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.album.BitmapUtils;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.BaseDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.BaseShareView;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareQrPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;

import java.io.File;
import java.util.List;

public class ShareQRView extends BaseShareView {
    private SimpleDraweeView iv_product_icon;
    private ShareQRDialog mDialog;
    private TextView tv_share_title;
    private ImageView iv_qr;
    private ImageView iv_advertisement_close;
    private SimpleListView simpleListView;
    /**
     * QR bitmap shown in iv_qr; this view owns it, and onDestroy recycles it and clears the
     * reference.
     */
    private Bitmap qr_bitmap;
    /**
     * Cached snapshot of the dialog content, written on the first option click and reused on every
     * later click.
     */
    private File fileFromView;

    public ShareQRView(Context context) {
        super(context);
        // The dialog must exist before initView, because every view lookup in initView goes
        // through this dialog's inflated layout.
        mDialog = new ShareQRDialog(context);
        ShopexApplication.instance.initShareSDK();
        initView();
    }

    private void initView() {
        iv_product_icon = (SimpleDraweeView) mDialog.findViewById(R.id.iv_product_icon);
        tv_share_title = (TextView) mDialog.findViewById(R.id.tv_share_title);
        iv_qr = (ImageView) mDialog.findViewById(R.id.iv_qr);
        iv_advertisement_close = (ImageView) mDialog.findViewById(R.id.iv_advertisement_close);
        iv_advertisement_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        simpleListView = (SimpleListView) mDialog.findViewById(R.id.lv_qr_bottom);
        simpleListView.setOrientation(LinearLayout.HORIZONTAL);
        simpleListView.setOnItemClickListener(new SimpleListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                // The snapshot path must reach a ShareQrPresenter before share is called, so that
                // it shares the rendered card; other presenter types receive only the position.
                if(mPresenter instanceof ShareQrPresenter){
                    ((ShareQrPresenter)mPresenter).setImageFromView(getFileFromView().getPath());
                }
                // position follows the list order given to setData, because ShareQRAdapter shows
                // shareOptionBeen in list order.
                mPresenter.share(position);
            }
        });
    }

    /**
     * Shows a progress dialog, then loads img at a width of 230dp through Fresco;
     * teamBgControllerListener hides the progress dialog again on both success and failure.
     * setOldController lets Fresco reuse the image view's current controller instead of building a
     * new one from scratch.
     */
    private void loadImage(String img) {
        LoadingDialogController.getInstance().showProgressDialog("",mContext);
        LoadingDialogController.getInstance().showProgressDialog("",mContext);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(teamBgControllerListener)
                .setUri(Utils.qiniuUrlProcess(img, 0, Utils.dp2px(getContext(), 230)))
                .setOldController(iv_product_icon.getController())
                .build();
        iv_product_icon.setController(controller);
    }

    /**
     * Only final and failed loads end the progress dialog; an intermediate (progressive) image
     * leaves it showing.
     */
    private ControllerListener teamBgControllerListener = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            onLoadingFinish();
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            onLoadingFinish();
        }
    };

    private void onLoadingFinish() {
        // new Handler() binds to the looper of the thread this runs on, and the progress dialog is
        // hidden 240 ms after the load ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                     LoadingDialogController.getInstance().dismissProgressDialog();
            }
        }, 240);
    }


    /**
     * Dialog width is ShopexApplication.mWidth minus 40dp. For example, with mWidth 1080 and
     * dp2px(40) = 120 at density 3, the window is 960 px wide and centred, leaving 60 px on each
     * side.
     */
    private class ShareQRDialog extends BaseDialog {

        public ShareQRDialog(Context context) {
            super(context, R.layout.dialog_share_qr, R.style.MyDialog);
            final WindowManager.LayoutParams params = getParams();
            params.gravity = Gravity.CENTER;
            params.width = (ShopexApplication.mWidth - Utils.dp2px(context, 40));
            params.windowAnimations = R.style.anim_menu_bottombar;
        }
    }

    /**
     * Inflates a new row for every position without reusing convertView, and gives each row weight
     * 1 so the options share the row width equally.
     */
    private class ShareQRAdapter extends BaseAdapter{

        private List<ShareOptionBean> shareOptionBeen;
        public ShareQRAdapter(List<ShareOptionBean>  shareOptionBeen){
            this.shareOptionBeen = shareOptionBeen;
        }

        @Override
        public int getCount() {
            return shareOptionBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return shareOptionBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qrdialog_share_item, parent, false);
            ((LinearLayout.LayoutParams)rootView.getLayoutParams()).weight =1;
            ImageView imageView = (ImageView) rootView.findViewById(R.id.shareQrImageView);
            // share_option must hold a decimal drawable id here, as ShareQrRepository sets it with
            // String.valueOf(R.drawable...), because Integer.valueOf parses it as a resource id.
            imageView.setImageResource(Integer.valueOf(shareOptionBeen.get(position).share_option));
            return rootView;
        }
    }

    @Override
    public void setPresenter(ShareDialogContract.SharePresenter presenter) {
        super.setPresenter(presenter);
        // start runs after super.setPresenter, which sets mPresenter.
        this.mPresenter.start();
    }

    @Override
    public void onDestroy() {
        if (qr_bitmap != null) {
            qr_bitmap.recycle();
            qr_bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void setData(List<ShareOptionBean> shareData) {
        super.setData(shareData);
        // Replaces the option row each time data arrives; clicks report positions in this same
        // list.
        simpleListView.setAdapter(new ShareQRAdapter(shareData));
    }

    @Override
    public void onGetShareInfo(ShareInfo shareInfo) {
        super.onGetShareInfo(shareInfo);
        tv_share_title.setText(shareInfo.getQrTitle());
        // The QR code encodes getContentUrl, and the resulting bitmap is kept in qr_bitmap so it
        // can be recycled later.
        qr_bitmap = QRCode.createQRCode(shareInfo.getContentUrl());
        iv_qr.setImageBitmap(qr_bitmap);
        loadImage(shareInfo.getImgPath());
    }

    private File getFileFromView() {
        if(fileFromView == null){
            // The file name comes from the current time in milliseconds; the snapshot covers the
            // lv_root view as it looks at the first click.
            fileFromView = BitmapUtils.bitmap2File(DataSource.getWfxTmpFile(System.currentTimeMillis()+".jpg"),Utils.getBitmapFromView(mDialog.findViewById(R.id.lv_root)),2048);
        }
        return fileFromView;
    }

    @Override
    public void show() {
        super.show();
        mDialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mDialog.dismiss();
    }
}
