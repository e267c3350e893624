/*
 * Shows a shop card with the shop icon, title, an optional QQ line and a QR code of the shop URL,
 * and saves a snapshot of the card as a JPEG. The shop data comes from the intent's "vshop" extra,
 * and loadData must run before the QR code and title are set because both read it. loadImg opens a
 * loading dialog that the Fresco listener closes, 350 ms after the image either loads or fails.
 * The shared handler carries that delayed dismissal, and onDestroy clears it.
 */
package com.cyneren.wfx.module.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.QRCode;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shop.setting.ShopInfoBean;
import com.cyneren.wfx.module.view.album.BitmapUtils;

import java.io.File;

public class ShopQRSaveActivity extends BaseActivity {
    private View card_root;
    private SimpleDraweeView iv_shop_icon;
    private TextView tv_shop_title;
    private ImageView iv_qr;
    private View btn_save_picture;
    private Bitmap qr_bitmap;
    private File file;
    private MyShopDataBean.Vshop vshop;
    private TextView tv_qq;

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("店铺二维码");

        iv_shop_icon = (SimpleDraweeView) findViewById(R.id.iv_shop_icon);
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        btn_save_picture = findViewById(R.id.btn_save_picture);
        card_root = findViewById(R.id.card_root);

        loadData();

        // 260 dp is converted to pixels and used for both sides, so the QR bitmap is square.
        int size = Utils.dp2px(ShopQRSaveActivity.this, 260);
        qr_bitmap = QRCode.create2DCode(vshop.getShopUrl(), size, size);
        iv_qr.setImageBitmap(qr_bitmap);
        tv_shop_title.setText(vshop.shop_title);

        loadImg();
        btn_save_picture.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The saved image is drawn from card_root, so it
                                                    // includes the icon, title, QQ line and QR code as
                                                    // they appear on screen.
                                                    Bitmap bm = Utils.getBitmapFromView(card_root);
                                                    // The file name is the current time in milliseconds,
                                                    // so each tap writes a new file rather than
                                                    // overwriting the last one.
                                                    file = BitmapUtils.bitmap2File(DataSource.getWfxTmpFile(System.currentTimeMillis() + ".jpg"), bm, 2048);
                                                    ToastUtil.showMessage(ShopexApplication.getInstance(), "保存成功");

                                                    // The file is passed on after being written, so the
                                                    // toast above appears before this call finishes.
                                                    Utils.saveImageToMedia(ShopQRSaveActivity.this, file);
                                                }
                                            }

        );
        ShopInfoBean info = vshop.info;
        // Returning here only skips the QQ line; the QR code, title and save button are already
        // set up.
        if (info == null) return;

        // With an empty QQ value the text view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(info.qq)) {
            tv_qq.setText("QQ：" + info.qq);
        }
    }

    private void loadData() {
        vshop = (MyShopDataBean.Vshop) getIntent().getSerializableExtra("vshop");
    }

    private void loadImg() {
        showLoadingDialog("");
        AbstractDraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(teamBgControllerListener)
                        .setUri(Utils.qiniuUrlProcess(vshop.pic_path, 0, Utils.dp2px(this, 61)))
                        .setOldController(iv_shop_icon.getController()).build();
        iv_shop_icon.setController(draweeController);
    }

    /**
     * Both the final-image and failure callbacks dismiss the dialog, so it closes whether or not
     * the icon loads; intermediate images are ignored.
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

    @Override
    protected int getContentViewRes() {
        return R.layout.shop_qr_view;
    }

    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending delayed dismissal so it does not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void onLoadingFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 350L);
    }
}
