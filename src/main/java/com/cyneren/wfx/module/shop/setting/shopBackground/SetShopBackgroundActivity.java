/*
 * Lets the user choose one of two shop-banner layouts (avatar on the left or centred) from a
 * two-page pager, optionally replace the banner image, and save both. handleIntent stores the shop
 * bean from the intent, and initView builds the pager, shows the stored banner and selects the
 * page that matches the stored style. A picked photo's local path is kept in the adapter and
 * previewed on both pages. On save, a kept path is uploaded first and the returned name is passed
 * to requestModifyShopInfo; without one, that method runs at once with null. The request goes to
 * one of two endpoints depending on UiHelper.isVShop, and on success the bean is returned as the
 * activity result.
 */
package com.cyneren.wfx.module.shop.setting.shopBackground;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shop.setting.BShopInfoBean;
import com.cyneren.wfx.module.view.widget.LinePageIndicator;
import com.cyneren.wfx.module.view.widget.zoomInViewPager.ZoomInViewPager;
import com.cyneren.wfxjt.R;

import java.util.List;

import okhttp3.Call;

/**
 * Function 设置店招
 */
public class SetShopBackgroundActivity extends BaseActivity implements QiNiuUploadHelper.OnFinishListener {

    // //////////////////////////////////////////////////////////////////////
    // UI控件 //
    // //////////////////////////////////////////////////////////////////////
    protected ZoomInViewPager viewPager;
    protected TextView backgroundTypeTv;
    protected Button changeBackgroundBtn;
    protected TextView notifyTv;
    protected LinePageIndicator viewPagerIndicator;


    // //////////////////////////////////////////////////////////////////////
    // 基础变量 //
    // //////////////////////////////////////////////////////////////////////
    protected PagerAdapter mAdapter;

    // //////////////////////////////////////////////////////////////////////
    // 其他数据和辅助类 //
    // //////////////////////////////////////////////////////////////////////
    protected CameraCore mCameraCore;
    /**
     * Built with this activity as its listener, so a finished single upload continues the save
     * through onSinglePhotoSuccess.
     */
    protected QiNiuUploadHelper mUploadHelper;

    /**
     * Created on the first showPhotoDialog call and reused after that.
     */
    protected DialogPlus mPhotoDialog;
    protected GalleryHelper mGalleryHelper;

    /**
     * Read from the "MyShopDataBean" intent extra and may be null; the save changes it and returns
     * it under the same key.
     */
    protected MyShopDataBean mMyShopBean;

    @Override
    protected void initView() {
        super.initView();
        viewPager = (ZoomInViewPager) findViewById(R.id.viewPager);
        backgroundTypeTv = (TextView) findViewById(com.cyneren.wfx.R.id.backgroundTypeTv);
        changeBackgroundBtn = (Button) findViewById(com.cyneren.wfx.R.id.changeBackgroundBtn);
        notifyTv = (TextView) findViewById(com.cyneren.wfx.R.id.notifyTv);
        viewPagerIndicator = (LinePageIndicator) findViewById(com.cyneren.wfx.R.id.viewPagerIndicator);

        changeBackgroundBtn.setOnClickListener(this);
        tv_bar_right_title.setOnClickListener(this);

        initAdapter();
        viewPager.setAdapter(mAdapter);
        // The adapter has 2 pages, so this keeps both attached and neither is removed by
        // destroyItem while the user swipes.
        viewPager.setOffscreenPageLimit(mAdapter.getCount());//预加载所有页面

        //修改布局
        if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise) {
            findViewById(com.cyneren.wfx.R.id.top_line).setVisibility(View.GONE);
            backgroundTypeTv.setTextColor(getResources().getColor(com.cyneren.wfx.R.color.color_e6e7ec));
        }
        initIndicator();
        viewPagerIndicator.setViewPager(viewPager);

        //-------------------------------------------------------------------------
        setTitle(getActivityTitle());
        setRightTitle("保存");

        //-------------------------------------------------------------------------
        viewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onViewPagerSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The style is chosen before the banner is set; both rely on the adapter's page views,
        // which its constructor already inflated.
        choosePage();
        setDefaultShopBanner();
    }

    protected void setDefaultShopBanner() {
        // With no bean or no vshop there is no stored banner, and the pages keep their layout
        // default.
        if (mMyShopBean == null || mMyShopBean.vshop == null) {
            return;
        }

        String banner = mMyShopBean.vshop.shop_banner;
        // Before display, the stored banner name goes through Utils.qiniuUrlProcess along with a
        // width of 251 dp converted to pixels.
        setBanner(Utils.qiniuUrlProcess(banner, Utils.dp2px(this, 251)));
    }

    /**
     * Puts the same URI on the image views of both pages, so the preview matches whichever layout
     * is selected. initAdapter must produce a ShopBackgroundViewPagerAdapter, or the cast throws.
     */
    private void setBanner(String banner) {
        ShopBackgroundViewPagerAdapter adapter = (ShopBackgroundViewPagerAdapter) mAdapter;
        SimpleDraweeView leftBanner = adapter.getShopBackgroundImageView(0);
        SimpleDraweeView centerBanner = adapter.getShopBackgroundImageView(1);
        leftBanner.setImageURI(banner);
        centerBanner.setImageURI(banner);
    }

    /**
     * Turns the stored shop_banner_style into a page: "logo_center" gives page 1 and "logo_left"
     * gives page 0. An empty style or a missing bean shows the label for page 0. Any other style
     * leaves the page and the label unchanged.
     */
    protected void choosePage() {
        if (mMyShopBean != null) {//可能为空
            //默认显示左边
            if (TextUtils.isEmpty(mMyShopBean.vshop.info.shop_banner_style)) {
                onViewPagerSelected(0);
                return;
            }
            String style = mMyShopBean.vshop.info.shop_banner_style;
            switch (style) {
                case "logo_center":
                    // Moves the pager through the indicator; the label is then set directly so it
                    // is right even before any page-change callback.
                    viewPagerIndicator.setCurrentItem(1);
                    onViewPagerSelected(1);
                    break;
                case "logo_left":
                    viewPagerIndicator.setCurrentItem(0);
                    onViewPagerSelected(0);
                    break;
                default:
                    break;
            }
        } else {
            onViewPagerSelected(0);
        }
    }


    protected void initIndicator() {
        viewPagerIndicator.setCentered(true);
        viewPagerIndicator.setSelectedColor(getResources().getColor(com.cyneren.wfx.R.color.white));
        viewPagerIndicator.setUnselectedColor(getResources().getColor(com.cyneren.wfx.R.color.color_99ffffff));
    }

    /**
     * Builds the label from the adapter's title; for example, position 1 gives "当前使用: 头像居中".
     */
    protected void onViewPagerSelected(int position) {
        String title = mAdapter.getPageTitle(position).toString();
        backgroundTypeTv.setText("当前使用: " + title);
    }

    @Override
    protected void preInit() {
        super.preInit();
        handleIntent();
        mGalleryHelper = new GalleryHelper();
        // Both success callbacks lead to onGetPhotoSuccess, and the list callback uses only the
        // first path. A failure is ignored and leaves the earlier choice in place.
        mCameraCore = new YLCameraCore(new CameraCore.CameraResult() {
            @Override
            public void onSuccess(String path) {
                onGetPhotoSuccess(path);
            }

            @Override
            public void onGetListSuccess(List<String> paths) {
                onGetPhotoSuccess(paths.get(0));
            }

            @Override
            public void onFail(String cause) {

            }
        }, this);
        mUploadHelper = new QiNiuUploadHelper(this, this);
    }

    protected void handleIntent() {
        mMyShopBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");
    }

    private void onGetPhotoSuccess(String path) {
        ShopBackgroundViewPagerAdapter adapter = (ShopBackgroundViewPagerAdapter) mAdapter;
        adapter.setPath(path);
        setBanner("file://" + path);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.cyneren.wfx.R.id.changeBackgroundBtn) {
            showPhotoDialog();
        } else if (id == com.cyneren.wfx.R.id.tv_bar_right_title) {
            onSave();
        }
    }


    /**
     * An empty path means no new image was picked, so only the style is saved, with a null name.
     */
    protected void onSave() {

        ShopBackgroundViewPagerAdapter adapter = (ShopBackgroundViewPagerAdapter) mAdapter;
        String path = adapter.getPath();

        if (TextUtils.isEmpty(path)) {
            requestModifyShopInfo(null);
            return;
        }
        // The upload's result comes back through onSinglePhotoSuccess, which then makes the save
        // request with the uploaded name.
        mUploadHelper.startUpload(path);
    }

    private void requestModifyShopInfo(String name) {

        // Maps the current page back to a style string, the reverse of choosePage; any index other
        // than 0 or 1 leaves it null.
        String shop_banner_style = null;
        int index = viewPager.getCurrentItem();
        switch (index) {
            case 0:
                shop_banner_style = "logo_left";
                break;
            case 1:
                shop_banner_style = "logo_center";
                break;
            default:
                break;
        }
        // A final copy is made so the anonymous callback below can read the style.
        final String finalShop_banner_style = shop_banner_style;

        showLoadingDialog("");

        // The new name is written into the bean only when it is non-empty, so a style-only save
        // keeps the current banner.
        if (!TextUtils.isEmpty(name) && mMyShopBean != null) {
            mMyShopBean.vshop.shop_banner = name;
        }

        // Here the whole bean is sent. Its style is written before the request, so the bean keeps
        // the new style even if the request fails.
        if (UiHelper.isVShop(mMyShopBean)) {
            mMyShopBean.vshop.info.shop_banner_style = shop_banner_style;

            NetworkRepository.requestUpdateVShop(mMyShopBean, new BaseHttpCallBack<BShopInfoBean>() {
                @Override
                public void onResponse(BShopInfoBean response) {
                    super.onResponse(response);
                    ToastUtil.showMessage(SetShopBackgroundActivity.this, "保存成功");
                    setActivityResult();
                    SetShopBackgroundActivity.this.finishActivity();
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    ToastUtil.showMessage(SetShopBackgroundActivity.this, "保存失败");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    // Closes the loading dialog that was shown before the request.
                    dismissLoadingDialog();
                }
            });
            return;
        }

        // The other branch sends the name, which may be null, together with the style. On success,
        // a non-empty name is cached in preferences and the style is saved into the stored shop
        // info.
        NetworkRepository.requestUpdateShopBanner(name, shop_banner_style, new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (!TextUtils.isEmpty(name)) {
                    PreferenceUtil.getInstance().setShopBanner(name);
                }
                if (mMyShopBean != null) {
                    mMyShopBean.vshop.info.shop_banner_style = finalShop_banner_style;
                    CommonUtils.saveShopInfoBean(mMyShopBean.vshop.info);
                }
                ToastUtil.showMessage(SetShopBackgroundActivity.this, "保存成功");
                setActivityResult();
                SetShopBackgroundActivity.this.finishActivity();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                ToastUtil.showMessage(SetShopBackgroundActivity.this, "保存失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns the bean with any changes from this save, under the same key that handleIntent
     * reads.
     */
    protected void setActivityResult() {
        Intent data = new Intent();
        data.putExtra("MyShopDataBean", mMyShopBean);
        setResult(RESULT_OK, data);
    }

    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = mGalleryHelper.getPhotoDialog(this, mCameraCore);
        }
        mPhotoDialog.show();
    }

    protected void initAdapter() {
        mAdapter = new ShopBackgroundViewPagerAdapter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the camera helper so it can report a taken or picked photo
        // through its CameraResult.
        mCameraCore.onResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewRes() {
        return com.cyneren.wfx.R.layout.activity_set_shop_background;
    }

    @Override
    public void onUploadSuccess(List<String> names) {

    }

    @Override
    public void onUploadFailed() {
    }

    /**
     * The name returned for the uploaded image becomes the new banner in the save request.
     */
    @Override
    public void onSinglePhotoSuccess(int position, String name) {
        requestModifyShopInfo(name);
    }

    protected String getActivityTitle() {
        return "设置店招";
    }
}
