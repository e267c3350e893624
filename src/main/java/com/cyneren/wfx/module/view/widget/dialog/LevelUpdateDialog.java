/*
 * Shows a level-change dialog and, from the same data, builds an off-screen share card with the
 * shop title, avatar, level name and image, and a QR code. That card can be rendered to an image
 * and handed to a share dialog. The constructor wires the visible views, lays out the share card
 * at screen size, then calls setDialogInfo, which fills both sets of views and starts the image
 * loads. Glide callbacks set isCanShow and isCanShare. onClick reads isUpgradeNotify and
 * isCanShare to choose between going to the main page and sharing.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.ComponentActivity;
import com.shopex.comm.ComponentLifeStateListener;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.QRCode;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.view.album.BitmapUtils;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareLevelDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LevelUpdateDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Must be an Activity, because both the constructor and onClick cast it to one.
     */
    private Context context;
    private ImageView iv_level_bg;
    private ImageView iv_level;
    private TextView levelName;
    private TextView btn_cancel;
    private TextView btn_ok;
    /**
     * Mode flag stored by setDialogInfo. The value 1 selects the upgrade artwork. The value 0
     * makes OK go to the main page. Any other value shares on OK, like 1, but with the alternative
     * artwork and button labels.
     */
    private int isUpgradeNotify;
    public  boolean isCanShow;  // 是否可以显示
    /**
     * Becomes true only when the share card's level image finishes loading. Until then OK shows a
     * wait toast instead of sharing.
     */
    private  boolean isCanShare = false;     // 是否可以弹出分享
    /**
     * These views belong to the share card, which is inflated without a parent and never attached
     * to a window.
     */
    private View shareLayout;
    private SimpleDraweeView iv_circle;
    private TextView tv_shop_title;
    private TextView tv_level_name;
    /**
     * Holds the JPEG written by the most recent share and is replaced on each new share.
     */
    private File file;
    private ImageView iv_level_star;

    public LevelUpdateDialog(Context context,int isUpgradeNotify,String name, String imgUrl) {
        super(context, R.layout.dialog_level_update, R.style.MyDialog);
        this.context = context;
        // The window wraps its content in width and uses the bottom-bar enter and exit animation.
        WindowManager.LayoutParams params = getParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.anim_menu_bottombar;
        iv_level_bg = (ImageView) findViewById(R.id.iv_level_bg);
        iv_level = (ImageView) findViewById(R.id.iv_level);

        levelName = (TextView) findViewById(R.id.tv_level_name);

        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // The screen size is read so the detached share card can be measured. For example, on a
        // 1080x1920 display the card is laid out exactly 1080 wide and at most 1920 tall.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Inflated with a null parent, so the card is only ever used as a source for a bitmap.
        View shareView = LayoutInflater.from(context).inflate(R.layout.share_level, null, false);
        layoutView(shareView, width, height);
        shareLayout = shareView.findViewById(R.id.rl_share_root);
        tv_level_name = (TextView) shareView.findViewById(R.id.tv_level_name);
        iv_level_star = (ImageView) shareView.findViewById(R.id.iv_level);
        iv_circle = (SimpleDraweeView) shareView.findViewById(R.id.iv_circle);
        tv_shop_title = (TextView) shareView.findViewById(R.id.tv_shop_title);
        tv_shop_title.setText(PreferenceUtil.getInstance().getShopTitle());
        // The avatar URL is passed through the image URL helper with a 40dp square size, converted
        // to pixels, before loading.
        int px = Utils.dp2px(context, 40);
        iv_circle.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(PreferenceUtil.getInstance().getAvatar(), px, px)));
        ImageView im_qr = (ImageView) shareView.findViewById(R.id.iv_qr);

        // The QR code is rendered as a 260dp square bitmap and encodes the invite link with the
        // user's passport id appended.
        im_qr.setImageBitmap(QRCode.create2DCode("https://m.shop.example/apps/reg/index/invite_passport_id/" +
                PreferenceUtil.getInstance().getPassport_id(), Utils.dp2px(context, 260), Utils.dp2px(context, 260)));

        // This call must come last, because setDialogInfo writes to levelName, tv_level_name and
        // iv_level_star, which are all assigned above.
        setDialogInfo(isUpgradeNotify,name, imgUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // In mode 0 the dialog closes and opens the main page. Navigation is skipped when
                // the host already is the main activity.
                if (isUpgradeNotify == 0) {
                    dismiss();
                    // 判断是否在主页
                    if (!(context instanceof PlatformMainActivity)) {
                        UiHelper.startMainPage((Activity) context);
                    }
                } else {
                    // In the other modes, sharing waits until the card's level image has loaded,
                    // so the captured bitmap includes it.
                    if (isCanShare) {
                        dismiss();
                        getShareImg();
                    } else {
                        Toast.makeText(context, "图片生成中，请稍等！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * 获取分享图片
     */
    private void getShareImg() {
        // Draws the card into a bitmap. This relies on layoutView having given the card real
        // bounds in the constructor.
        Bitmap bitmap = Utils.getBitmapFromView(shareLayout);
        // The bitmap is saved through DataSource.getWfxTmpFile under a name built from the current
        // milliseconds, so each share writes a new file.
        file = BitmapUtils.bitmap2File(DataSource.getWfxTmpFile(System.currentTimeMillis() + ".jpg"), bitmap, 2048);
        final ShareLevelDialog shareDialog = new ShareLevelDialog(context);
        // Six share options are built, each with a label, a resource URI for its icon and a
        // platform type, and the dialog shows them in this order.
        List<ShareOptionBean> result = new ArrayList<>();
        result.add(ShareOptionBean.newInstance().share_item("微信好友").share_option("res://com.cyneren.wfx/2131231887").type(SharePlatform.SHARE_WECHAT));
        result.add(ShareOptionBean.newInstance().share_item("朋友圈").share_option("res://com.cyneren.wfx/2131231888").type(SharePlatform.SHARE_WECHAT_MOMENTS));
        result.add(ShareOptionBean.newInstance().share_item("QQ好友").share_option("res://com.cyneren.wfx/2131231882").type(SharePlatform.SHARE_QQ));
        result.add(ShareOptionBean.newInstance().share_item("QQ空间").share_option("res://com.cyneren.wfx/2131231881").type(SharePlatform.SHARE_QQ_ZONE));
        result.add(ShareOptionBean.newInstance().share_item("微博").share_option("res://com.cyneren.wfx/2131231886").type(SharePlatform.SHARE_WEIBO));
        result.add(ShareOptionBean.newInstance().share_item("保存图片").share_option("res://com.cyneren.wfx/2131231884").type(SharePlatform.SAVE_PICTURE));
        // The share dialog receives both the in-memory bitmap and the saved file.
        shareDialog.setShareImg(bitmap);
        shareDialog.setData(result);
        shareDialog.setShareFile(file);
        shareDialog.show();
        // Ties cleanup of the share dialog to the host's destroy callback. The assignment replaces
        // any listener set earlier on that activity.
        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).componentLifeStateListener = new ComponentLifeStateListener() {
                @Override
                public void onStart(String tag) {

                }

                @Override
                public void onDestroy(String tag) {
                    if (shareDialog != null) {
                        shareDialog.onDestroy();
                    }
                }
            };
        }

    }

    /**
     * Uses a two-pass layout. Width is forced to exactly the given width, while height may shrink
     * to fit the content up to the given height. The view is then laid out at its measured size,
     * so getBitmapFromView sees its final bounds.
     */
    private void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    /**
     * 显示升级信息
     */
    public void setDialogInfo(int isUpgradeNotify, String name, String imgUrl) {
        // Stored so that onClick can pick its branch.
        this.isUpgradeNotify = isUpgradeNotify;
        // The same name goes on both the dialog and the share card.
        levelName.setText(name);
        tv_level_name.setText(name);
        // The same image is loaded twice, once per view. Each load sets its own flag, so dialog
        // readiness and share readiness are tracked separately.
        Glide.with(context).load(imgUrl).dontAnimate().into(new GlideDrawableImageViewTarget(iv_level) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(drawable, glideAnimation);
                MLog.e("=====升级对话框图片加载完成====", "=====升级对话框图片加载完成====");
                isCanShow = true;
            }
        });
        Glide.with(context).load(imgUrl).dontAnimate().into(new GlideDrawableImageViewTarget(iv_level_star) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(drawable, glideAnimation);
                MLog.e("=====分享图片加载完成====", "=====分享图片加载完成====");
                isCanShare = true;
            }
        });
        // Mode 1 loads the upgrade background, with the level_upgrade drawable as a placeholder
        // while it loads, and one shared image as both button backgrounds.
        if (isUpgradeNotify == 1) {
            Glide.with(context).load("http://cdn.shop.example/5d8350a78e27e.png")
                    .placeholder(R.drawable.level_upgrade).into(iv_level_bg);
            // A ViewTarget is used because the image becomes the TextView's background rather than
            // an image source. The drawable's current frame is the one applied.
            Glide.with(context).load("http://cdn.shop.example/5d83510278e92.png").into(new ViewTarget<View, GlideDrawable>(btn_cancel) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    this.view.setBackground(drawable.getCurrent());
                }
            });
            Glide.with(context).load("http://cdn.shop.example/5d83510278e92.png").into(new ViewTarget<View, GlideDrawable>(btn_ok) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    this.view.setBackground(drawable.getCurrent());
                }
            });
        } else {
            // Other modes load alternative artwork and also relabel both buttons.
            Glide.with(context).load("http://cdn.shop.example/5d8350d035297.png")
                    .placeholder(R.drawable.level_upgrade).into(iv_level_bg);
            Glide.with(context).load("http://cdn.shop.example/5d8350ebdf535.png").into(new ViewTarget<View, GlideDrawable>(btn_cancel) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    this.view.setBackground(drawable.getCurrent());
                }
            });
            Glide.with(context).load("http://cdn.shop.example/5d8350ebdf535.png").into(new ViewTarget<View, GlideDrawable>(btn_ok) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    this.view.setBackground(drawable.getCurrent());
                }
            });
            // This branch is the only place that overrides the button text from the layout.
            btn_cancel.setText("我知道了");
            btn_ok.setText("去恢复");
        }
    }
}
