/*
 * Manages a shop's products on one screen with two tabs, a product list fragment and a category
 * (tag) management fragment, chosen by a radio group in the header. The two bottom buttons change
 * their labels and actions with the active tab. Categories are fetched from the network when the
 * screen opens, kept in tags and passed to both fragments, and categories created in the editor
 * screen are inserted locally at the front. In batch-edit mode, reported by the attached fragment
 * through OnChangeTagFragmentMode as mode 2 (mode 1 is normal), the bottom bar is hidden, the tabs
 * are disabled and the header buttons become Save and Cancel. Switching to the tag tab while the
 * product list's sort dialog is open is postponed until the tag selector reports it has closed.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.rock.android.tagselector.interfaces.ITagSelectorTabView;
import com.rock.android.tagselector.views.TagSelectView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.HttpProductTagBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.product.MainProductActivity;
import com.cyneren.wfx.module.shop.ShopProduct.productlist.ShopProductListFragment;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareShopRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class ShopProductActivity extends BaseActivity implements TagSelectView.OnTagViewStatusChangedListener {
    private RadioGroup titleRadioGroup;
    private RadioButton tagsRB, shopProductRB;
    private TextView rightBtn;
    private TextView tv_back_title;

    /**
     * tabType : 1，商品列表
     * tabType : 2，分类管理
     */
    public static final int TAB_TYPE_SHOP_PRODUCT = 1;
    public static final int TAB_TYPE_TAG = 2;

    /**
     * Chooses which action the bottom buttons run. It starts on the product list to match the
     * changeFragment(0) call at the end of initView.
     */
    private int tabType = TAB_TYPE_SHOP_PRODUCT;
    private TextView bottomLeftTv, bottomRightTv;
    /**
     * 底部布局
     */
    private View bottomLayout;
    private View bottomLeftLayout;
    private View bottomRightLayout;
    private DialogPlus shopSettingDialog;

    //商店商品列表
    private ShopProductListFragment shopProductListFragment;
    //标签集合
    private ShopProductTagsFragment shopProductTagsFragment;

    /**
     * Set in onAttachFragment to whichever attached fragment implements the interface, and null
     * until then, so most callers check for null before using it.
     */
    private OnChangeTagFragmentMode onChangeTagFragmentMode;

    /**
     * Holds the categories from the last requestTags response plus any added through
     * onActivityResult. When it is null or empty, onBatEdit refuses to enter batch mode.
     */
    private List<ProductCategoryBean> tags;

    /**
     * Overlay that is visible only while the tag selector is open; tapping it dismisses the
     * product list's sort dialog.
     */
    private View bottomViewMark;

    /**
     * Mode contract used in this file: getCurrentMode returns 1 for normal and 2 for batch
     * editing, and onChangeMode switches between them.
     */
    public interface OnChangeTagFragmentMode {
        int getCurrentMode();

        void onCancelOperate();

        void onChangeMode(int toMode);

        void onSaveOperate();
    }

    @Override
    public void onOpened(ITagSelectorTabView iTagSelectorTabView) {
        bottomViewMark.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClosed(ITagSelectorTabView iTagSelectorTabView) {
        bottomViewMark.setVisibility(View.GONE);
        // Runs the tag-tab switch that was postponed when the sort dialog had to be dismissed
        // first, and clears the flag so it happens only once.
        if (isChangeToTagsFragment) {
            isChangeToTagsFragment = false;
            changeFragment(1);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof OnChangeTagFragmentMode) {
            onChangeTagFragmentMode = (OnChangeTagFragmentMode) fragment;
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.shop_add_product_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // This shop id goes only to the list presenter, while requestTags reads the shop id from
        // PreferenceUtil instead.
        String shopId = getIntent().getStringExtra("key_shop_id");
        shopProductListFragment = ShopProductListFragment.newInstance();
        new ShopProductListPresenter(shopProductListFragment, shopId);

        // Both fragments are created once and reused by every changeFragment call, so tags set on
        // them stay on the same instances across tab switches.
        shopProductTagsFragment = ShopProductTagsFragment.newInstance();
        titleRadioGroup = (RadioGroup) findViewById(R.id.titleRadioGroup);
        shopProductRB = (RadioButton) findViewById(R.id.shopProductRB);
        bottomLeftLayout = findViewById(R.id.bottomLeftLayout);
        bottomRightLayout = findViewById(R.id.bottomRightLayout);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        tv_back_title = (TextView) findViewById(R.id.tv_back_title);

        tagsRB = (RadioButton) findViewById(R.id.tagsRB);
        bottomLayout = findViewById(R.id.bottomLayout);

        bottomLeftTv = (TextView) findViewById(R.id.bottomLeftTv);

        bottomViewMark = findViewById(R.id.bottomViewMark);

        bottomViewMark.setOnClickListener(this);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);

        rightBtn.setOnClickListener(this);
        tv_back_title.setOnClickListener(this);

        bottomRightTv = (TextView) findViewById(R.id.bottomRightTv);
        titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The labels and tabType are updated before any fragment switch, so the bottom
                // buttons already act on categories even while the switch is postponed.
                if (checkedId == R.id.tagsRB) {
                    bottomRightTv.setText("批量管理");
                    bottomRightTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_category_batedit_red, 0, 0, 0);//左
                    bottomLeftTv.setText("添加分类");
                    tabType = TAB_TYPE_TAG;
                    // When dismissSortDialog() returns true, the replace is not done here;
                    // onClosed performs it later by checking isChangeToTagsFragment.
                    if (shopProductListFragment.dismissSortDialog()) {
                        isChangeToTagsFragment = true;
                        return;
                    }
                    changeFragment(1);
                } else {
                    bottomRightTv.setText("分享店铺");
                    bottomLeftTv.setText("添加商品");
                    bottomRightTv.setCompoundDrawablesWithIntrinsicBounds(SkinResourceUtil.getDrawable(R.drawable.icon_shop_share), null, null, null);//左
                    tabType = TAB_TYPE_SHOP_PRODUCT;
                    changeFragment(0);
                }
            }
        });
        // Shows the product list first, then loads categories, which are handed to both fragments
        // when the response arrives.
        changeFragment(0);
        requestTags();
    }

    public void requestTags() {
        NetworkRepository.requestProductTagList(PreferenceUtil.getInstance().getShopId(), new BaseHttpCallBack<HttpProductTagBean>() {
            @Override
            public void onResponse(HttpProductTagBean httpProductTagBean) {
                super.onResponse(httpProductTagBean);
                // The list is stored before it is forwarded so that onBatEdit and onActivityResult
                // work on the same data the fragments received.
                tags = httpProductTagBean.tags;
                setTagsToFragments(httpProductTagBean);
            }

            @Override
            protected void onServerLogicError(String s, String s1) {
                // Converts the server error code and message into the text shown in the toast.
                s1 = BaseRequestController.dealWithCommErrorCode(s, s1);
                Toast.makeText(ShopProductActivity.this, s1, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setTagsToFragments(HttpProductTagBean bean) {
        List<ProductCategoryBean> tags = bean.tags;
        shopProductListFragment.setTags(tags);
        shopProductTagsFragment.setTags(tags);
    }

    /**
     * 是否转换到标签Fragment
     */
    private boolean isChangeToTagsFragment;

    /**
     * Index 0 selects the product list and 1 the tag fragment; any other value leaves baseFragment
     * null.
     */
    private void changeFragment(int showIndex) {
        BaseFragment baseFragment = null;
        switch (showIndex) {
            case 0:
                baseFragment = shopProductListFragment;
                break;
            case 1:
                baseFragment = shopProductTagsFragment;
                break;
        }
        // Replaces whatever fragment occupies contentLayout; commit() schedules the transaction
        // rather than running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, baseFragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottomViewMark:
                shopProductListFragment.dismissSortDialog();
                break;
            case R.id.rightBtn:
                // In batch edit on the tag tab the right button acts as Save; otherwise it opens
                // the shop settings sheet.
                if (isSaveOrCancel()) onCancelOrSaveClick(true);
                else showShopSettingDialog();
                break;
            case R.id.tv_back_title:
                // In batch edit the back title acts as Cancel; otherwise it behaves as the normal
                // back action.
                if (isSaveOrCancel()) onCancelOrSaveClick(false);
                else onBackPressed();
                break;
            case R.id.bottomLeftLayout:
                switch (tabType) {
                    case TAB_TYPE_SHOP_PRODUCT:
                        startActivity(new Intent(this, MainProductActivity.class));
                        break;
                    case TAB_TYPE_TAG:
                        // Request code 301 is matched in onActivityResult, where result code 302
                        // carries the newly created category.
                        UiHelper.startEditProductTag(this, "", "", 301);
                        break;
                }
                break;
            case R.id.bottomRightLayout:
                switch (tabType) {
                    case TAB_TYPE_SHOP_PRODUCT:
                        onShare();
                        break;
                    case TAB_TYPE_TAG:
                        onBatEdit();
                        break;
                }
                break;
        }
    }

    /**
     * 保存或取消批量编辑
     */
    private void onCancelOrSaveClick(boolean isSaveClick) {
        // Saves or cancels first and then returns the fragment to mode 1, so changeHeadButtons
        // below reads mode 1 and restores the normal header.
        if (onChangeTagFragmentMode != null) {
            if (isSaveClick) onChangeTagFragmentMode.onSaveOperate();
            else onChangeTagFragmentMode.onCancelOperate();
            onChangeTagFragmentMode.onChangeMode(1);
        }
        // Undoes what onBatEdit changed: shows the bottom bar again and re-enables the tabs.
        showBottomViews();
        changeHeadButtons();
        enableTabs(true);
    }

    /**
     * 显示设置对话框
     */
    private void showShopSettingDialog() {
        // The sheet is built on first use and the same instance is shown on later taps; each
        // option dismisses it before acting.
        if (shopSettingDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_shop_setting_dialog, null);
            View previewShopTv = dialogView.findViewById(R.id.previewShopTv);
            View settingShopTv = dialogView.findViewById(R.id.settingShopTv);
            View cancelTv = dialogView.findViewById(R.id.cancelTv);
            shopSettingDialog = DialogPlus.newDialog(this)
                    .setGravity(Gravity.BOTTOM)
                    .setContentHolder(new ViewHolder(dialogView))
                    .create();
            previewShopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                    UiHelper.startShopPreviewActivity(ShopProductActivity.this);
                }
            });
            settingShopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                    UiHelper.startShopSettingActivity(ShopProductActivity.this, null, 0);
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                }
            });
        }
        shopSettingDialog.show();
    }

    private boolean isSaveOrCancel() {
        // Save/Cancel handling applies only on the tag tab while the fragment reports mode 2; for
        // example, mode 2 on the product tab still opens the settings sheet.
        return tabType == TAB_TYPE_TAG && getCurrentMode() == 2;
    }

    /**
     * @return 当前模式
     */
    private int getCurrentMode() {
        // Falls back to mode 1 when no fragment has registered, which makes isSaveOrCancel false.
        if (onChangeTagFragmentMode != null) return onChangeTagFragmentMode.getCurrentMode();
        else return 1;
    }

    private void onShare() {
        // A new share dialog and presenter are created on every tap instead of being reused.
        shareDialog = new ShareDialog(this);
        ShareShopProductPresenter shareShopPresenter = new ShareShopProductPresenter(shareDialog, new ShareShopRepository());
        shareDialog.setPresenter(shareShopPresenter);
        shareDialog.show();
    }

    /**
     * 进入批量编辑
     */
    private void onBatEdit() {
        // Returns early with a toast when there are no categories, leaving the bottom bar, header
        // and tabs unchanged.
        if (!Utils.isListNotEmpty(tags)) {
            ToastUtil.showMessage(this, "无可编辑分类");
            return;
        }
        hideBottomViews();
        if (onChangeTagFragmentMode != null) {
            // The mode is switched before changeHeadButtons reads it, so the header shows Save and
            // Cancel.
            onChangeTagFragmentMode.onChangeMode(2);
            changeHeadButtons();
        }
        enableTabs(false);
    }

    private void enableTabs(boolean isEnable) {
        shopProductRB.setEnabled(isEnable);
        tagsRB.setEnabled(isEnable);
        // Dims the whole group to half opacity as a visual cue that both tabs are disabled.
        titleRadioGroup.setAlpha(isEnable ? 1 : 0.5f);
    }

    /**
     * 切换右上角的按钮
     */
    private void changeHeadButtons() {
        // Mode 1 hides the right button and restores the back icon with empty text; mode 2 removes
        // the background and icon and shows the Save and Cancel text labels. Any other mode leaves
        // the header unchanged.
        if (onChangeTagFragmentMode.getCurrentMode() == 1) {
            rightBtn.setVisibility(View.GONE);
            tv_back_title.setCompoundDrawablesWithIntrinsicBounds(SkinResourceUtil.getDrawable(R.drawable.topbar_back), null, null, null);
            tv_back_title.setText("");
        } else if (onChangeTagFragmentMode.getCurrentMode() == 2) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundResource(0);
            rightBtn.setText("保存");
            tv_back_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_back_title.setText("取消");
        }
    }

    /**
     * 隐藏底部的按钮布局
     */
    private void hideBottomViews() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 显示底部的按钮布局
     */
    private void showBottomViews() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == 302) {
                    // The created category comes back under the "product_category" extra and is
                    // passed to both fragments.
                    ProductCategoryBean bean = (ProductCategoryBean) data.getSerializableExtra("product_category");
                    shopProductListFragment.updateTag(bean);
                    shopProductTagsFragment.updateTag(bean);
                    // The list is created if no tag response has arrived yet, and the new category
                    // is put at index 0 so onBatEdit sees it.
                    if (tags == null) tags = new ArrayList<ProductCategoryBean>();
                    tags.add(0, bean);
                }
                break;
            case 100:
                // Result code 204 for request 100 reloads the categories from the server and
                // refreshes the product list.
                if (resultCode == 204) {
                    requestTags();
                    shopProductListFragment.refresh();
                }
        }
    }
}
