/*
 * Hosts a team's product management screen with two tabs, team products and tags (categories), and
 * swaps one of two reused fragments into a single container. The tag list is fetched for the team,
 * cached here and pushed to both fragments. Any fragment that implements
 * ShopProductActivity.OnChangeTagFragmentMode and attaches is recorded. The title bar and bottom
 * bar then drive its mode: mode 2 is bulk editing, and mode 1 is the state it returns to after
 * save or cancel. Results from the add category and category detail screens, and a refresh event,
 * reload or patch the tags and the product list.
 */
package com.cyneren.wfx.module.team.teamProductManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.rock.android.tagselector.interfaces.ITagSelectorTabView;
import com.rock.android.tagselector.views.TagSelectView;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.HttpProductTagBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.RefreshTeamProTagEvent;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductActivity;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareShopRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class TeamShopProductManageActivity extends BaseActivity implements TagSelectView.OnTagViewStatusChangedListener {
    public static final int TAB_TYPE_SHOP_PRODUCT = 1;
    public static final int TAB_TYPE_TAG = 2;

    private TextView rightBtn;
    private RadioGroup titleRadioGroup;
    private RadioButton shopProductRB, tagsRB;
    private View bottomLayout;
    private View bottomViewMark;
    private View bottomLeftLayout, bottomRightLayout;
    private TextView bottomLeftTv, bottomRightTv;

    /**
     * Set when the tags tab is chosen while the sort dialog is still open, so that the fragment
     * switch waits until onClosed reports the selector has closed.
     */
    private boolean isChangeToTagsFragment;
    private TeamProductListManageFragment shopProductListFragment;
    private TeamProductTagsFragment shopProductTagsFragment;
    private DialogPlus shopSettingDialog;
    /**
     * Holds the last attached fragment that implements the interface. It is never cleared, so it
     * still points there after switching back to the products tab.
     */
    private ShopProductActivity.OnChangeTagFragmentMode onChangeTagFragmentMode;
    private int tabType = TAB_TYPE_SHOP_PRODUCT;
    /**
     * Cached copy of the most recent tag list. onBatEdit checks it, and a newly added category is
     * inserted at its front.
     */
    private List<ProductCategoryBean> tags;

    private String teamId;
    private TextView tv_back_title;

    @Override
    public void onOpened(ITagSelectorTabView iTagSelectorTabView) {
        // The mark covers the bottom area while the selector is open. Tapping it dismisses the
        // sort dialog (see onClick).
        bottomViewMark.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClosed(ITagSelectorTabView iTagSelectorTabView) {
        bottomViewMark.setVisibility(View.GONE);
        // Finishes a tab switch that onCheckedTagsRB put off because the sort dialog was open. The
        // flag is reset first so later closes do not switch again.
        if (isChangeToTagsFragment) {
            isChangeToTagsFragment = false;
            changeFragment(TAB_TYPE_TAG);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ShopProductActivity.OnChangeTagFragmentMode) {
            onChangeTagFragmentMode = (ShopProductActivity.OnChangeTagFragmentMode) fragment;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The same team id feeds the presenter and, through the bundle, the tags fragment's
        // onCreate.
        teamId = getIntent().getStringExtra("key_team_id");
        shopProductListFragment = TeamProductListManageFragment.newInstance();
        // The presenter is built with the list fragment and team id, and no reference to it is
        // kept here.
        new TeamProductListFragmentPresenter(shopProductListFragment, teamId);
        Bundle bundle = new Bundle();
        bundle.putString("key_team_id", teamId);
        shopProductTagsFragment = TeamProductTagsFragment.newInstance(bundle);

        titleRadioGroup = (RadioGroup) findViewById(R.id.titleRadioGroup);

        shopProductRB = (RadioButton) findViewById(R.id.shopProductRB);
        shopProductRB.setTextColor(getResources().getColorStateList(R.color.selector_team_product_manager_title_color));
        shopProductRB.setBackgroundResource(R.drawable.selector_team_product_manage_titlebar_left);
        shopProductRB.setText("团队商品");
        bottomLeftLayout = findViewById(R.id.bottomLeftLayout);
        bottomRightLayout = findViewById(R.id.bottomRightLayout);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        tv_back_title = (TextView) findViewById(R.id.tv_back_title);

        tv_back_title.setTextColor(Color.WHITE);
        rightBtn.setTextColor(Color.WHITE);
        tagsRB = (RadioButton) findViewById(R.id.tagsRB);
        tagsRB.setTextColor(getResources().getColorStateList(R.color.selector_team_product_manager_title_color));
        tagsRB.setBackgroundResource(R.drawable.selector_team_product_manage_titlebar_right);
        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLeftTv = (TextView) findViewById(R.id.bottomLeftTv);
        bottomViewMark = findViewById(R.id.bottomViewMark);

        findViewById(R.id.titleBarLayout).setBackgroundColor(getResources().getColor(R.color.color_2a292e));
        tv_back_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_arrow_left_white, 0, 0, 0);

        bottomViewMark.setOnClickListener(this);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        tv_back_title.setOnClickListener(this);

        bottomRightTv = (TextView) findViewById(R.id.bottomRightTv);
        titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.tagsRB) {
                    onCheckedTagsRB();
                } else {
                    onCheckedProductRB();
                }
            }
        });

        // The screen opens on the products tab, where the right bottom button stays hidden.
        bottomRightLayout.setVisibility(View.GONE);
        changeFragment(TAB_TYPE_SHOP_PRODUCT);
        requestTags();
    }

    protected void onCheckedProductRB() {
        bottomRightTv.setText("分享店铺");
        bottomRightLayout.setVisibility(View.GONE);
        bottomLeftTv.setText("添加商品");
        bottomRightTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shop_share, 0, 0, 0);
        tabType = TAB_TYPE_SHOP_PRODUCT;
        changeFragment(TAB_TYPE_SHOP_PRODUCT);
    }

    protected void onCheckedTagsRB() {
        bottomRightTv.setText("批量管理");
        bottomRightLayout.setVisibility(View.VISIBLE);
        bottomRightTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_category_batedit_red, 0, 0, 0);
        bottomLeftTv.setText("添加分类");
        tabType = TAB_TYPE_TAG;
        // When dismissSortDialog reports that it closed the dialog, the switch is left to
        // onClosed. Otherwise the tags fragment is shown at once.
        if (shopProductListFragment.dismissSortDialog()) {
            isChangeToTagsFragment = true;
        } else {
            changeFragment(TAB_TYPE_TAG);
        }
    }

    /**
     * On success the tags are cached and handed to both fragments. onError only calls the base
     * handler, so a failure leaves the cached tags and both fragments as they were.
     */
    public void requestTags() {
        NetworkRepository.requestTeamProductCate(
                teamId,
                new BaseHttpCallBack<HttpProductTagBean>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(HttpProductTagBean response) {
                        super.onResponse(response);
                        tags = response.tags;
                        setTagsToFragments(response);
                    }
                }
        );
    }

    private void setTagsToFragments(HttpProductTagBean response) {
        List<ProductCategoryBean> tags = response.tags;
        // Both fragments get the same list reference.
        shopProductListFragment.setTags(tags);
        shopProductTagsFragment.setTags(tags);
    }


    /**
     * The two fragments are created once in initView and re-added on every switch with replace.
     * Callers pass only TAB_TYPE_SHOP_PRODUCT or TAB_TYPE_TAG.
     */
    private void changeFragment(int tabType) {
        BaseFragment fragment = null;
        switch (tabType) {
            case TAB_TYPE_SHOP_PRODUCT:
                fragment = shopProductListFragment;
                break;
            case TAB_TYPE_TAG:
                fragment = shopProductTagsFragment;
                break;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                // In edit mode the right title button acts as Save. Otherwise it opens the shop
                // setting sheet.
                if (isSaveOrCancel()) {
                    onCancelOrSaveClick(true);
                } else {
                    showShopSettingDialog();
                }
                break;
            case R.id.tv_back_title:
                // In edit mode the back title acts as Cancel, which leaves edit mode instead of
                // closing the screen.
                if (isSaveOrCancel()) {
                    onCancelOrSaveClick(false);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.bottomViewMark:
                shopProductListFragment.dismissSortDialog();
                break;
            case R.id.bottomLeftLayout:
                switch (tabType) {
                    case TAB_TYPE_SHOP_PRODUCT:
                        //添加商品
                        UiHelper.startSupplierListActivity(this,teamId);
                        break;
                    case TAB_TYPE_TAG:
                        //添加分类
                        UiHelper.startEditTeamProductCategory(this, "", "", teamId, 301);
                        break;
                }
                break;
            case R.id.bottomRightLayout:
                switch (tabType) {
                    case TAB_TYPE_SHOP_PRODUCT:
                        onShare();
                        //分享
                        break;
                    case TAB_TYPE_TAG:
                        onBatEdit();
                        //批量管理
                        break;
                }
        }
    }

    /**
     * This undoes what onBatEdit did. The fragment saves or discards its edits, goes back to mode
     * 1, and then the bottom bar, header buttons and tabs are restored. Save runs before the mode
     * change, so the fragment still holds its edited list when it saves.
     */
    private void onCancelOrSaveClick(boolean isSave) {
        if (onChangeTagFragmentMode != null) {
            if (isSave) {
                onChangeTagFragmentMode.onSaveOperate();
            } else {
                onChangeTagFragmentMode.onCancelOperate();
            }
            onChangeTagFragmentMode.onChangeMode(1);
        }
        showBottomViews();
        changeHeadButtons();
        enableTabs(true);
    }

    private void showShopSettingDialog() {
        // The sheet is built once on first use and shown again afterwards. Each option dismisses
        // it before acting.
        if (shopSettingDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_shop_setting_dialog, null);
            View previewShopTv = view.findViewById(R.id.previewShopTv);
            View settingShopTv = view.findViewById(R.id.settingShopTv);
            View cancelTv = view.findViewById(R.id.cancelTv);
            shopSettingDialog = DialogPlus.newDialog(this)
                    .setGravity(Gravity.BOTTOM)
                    .setContentHolder(new ViewHolder(view))
                    .create();
            previewShopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                    UiHelper.startShopPreviewActivity(TeamShopProductManageActivity.this);
                }
            });
            settingShopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                    UiHelper.startShopSettingActivity(TeamShopProductManageActivity.this, null, 0);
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

    // Save/cancel applies only while the tags tab is in edit mode (mode 2)
    private boolean isSaveOrCancel() {
        return tabType == TAB_TYPE_TAG && getCurrentMode() == 2;
    }

    /**
     * With no fragment recorded, the mode is reported as 1, so isSaveOrCancel is false.
     */
    private int getCurrentMode() {
        if (onChangeTagFragmentMode != null) {
            return onChangeTagFragmentMode.getCurrentMode();
        }
        return 1;
    }

    private void onShare() {
        shareDialog = new ShareDialog(this);
        ShareShopProductPresenter presenter = new ShareShopProductPresenter(shareDialog, new ShareShopRepository());
        shareDialog.setPresenter(presenter);
        shareDialog.show();
    }

    private void onBatEdit() {
        // Bulk editing is refused with a toast while Utils.isListNotEmpty rejects the cached tags,
        // for example before requestTags has returned.
        if (!Utils.isListNotEmpty(tags)) {
            ToastUtil.showMessage(this, "无可编辑分类");
            return;
        }
        hideBottomViews();
        // The header is switched only after the fragment is in mode 2, because changeHeadButtons
        // reads the mode from that fragment.
        if (onChangeTagFragmentMode != null) {
            onChangeTagFragmentMode.onChangeMode(2);
            changeHeadButtons();
        }
        // Disabling both tabs keeps the user on the tags tab until save or cancel re-enables them.
        enableTabs(false);
    }

    private void enableTabs(boolean isEnable) {
        shopProductRB.setEnabled(isEnable);
        tagsRB.setEnabled(isEnable);
        // 0.5 alpha dims the tab group while it is disabled.
        titleRadioGroup.setAlpha(isEnable ? 1 : 0.5f);
    }

    /**
     * Reads the mode from the recorded fragment. Mode 1 hides the right button and restores the
     * back arrow. Mode 2 shows text buttons for save and cancel.
     */
    private void changeHeadButtons() {
        if (onChangeTagFragmentMode.getCurrentMode() == 1) {
            rightBtn.setVisibility(View.GONE);
            tv_back_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_arrow_left_white, 0, 0, 0);
            tv_back_title.setText("");
        } else if (onChangeTagFragmentMode.getCurrentMode() == 2) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundResource(0);
            rightBtn.setText("保存");
            tv_back_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_back_title.setText("取消");
        }
    }

    private void hideBottomViews() {
        bottomLayout.setVisibility(View.GONE);
    }


    private void showBottomViews() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventMainThread(RefreshTeamProTagEvent event) {

        // Tags and the product list are reloaded together, so the product list follows category
        // changes made elsewhere.
        requestTags();
        shopProductListFragment.refresh();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // 100 is the request code TeamProductTagAdapter passes when opening a category's
                // details. Only result 204 triggers the reload.
                if (resultCode == 204) {
                    requestTags();
                    shopProductListFragment.refresh();
                }
                break;
            case 301:
                if (resultCode == 302) {
                    // The new category is passed straight to both fragments instead of being
                    // fetched again.
                    ProductCategoryBean tag = (ProductCategoryBean) data.getSerializableExtra("product_category");
                    shopProductListFragment.updateTag(tag);
                    shopProductTagsFragment.updateTag(tag);
                    // The list may still be null if the first tag request has not answered yet. It
                    // is created here so the insert does not fail.
                    if (tags == null) {
                        tags = new ArrayList<ProductCategoryBean>();
                    }
                    // The category goes in at index 0, so onBatEdit now sees at least one tag even
                    // if the list was empty.
                    tags.add(0, tag);
                }
                break;
        }
    }


    @Override
    protected int getContentViewRes() {
        return R.layout.activity_team_shop_product_manage;
    }
}
