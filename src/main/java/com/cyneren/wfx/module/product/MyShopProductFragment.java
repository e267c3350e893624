/*
 * Hosts a shop's product list and its product tags (categories) as two child fragments, swapped in
 * one container by a title radio group. A bottom bar under them has two buttons whose action
 * depends on the active tab. Tags are fetched in initView, kept in the tags field and pushed to
 * both children; a category newly created in the edit screen is prepended and pushed the same way.
 * Batch editing of tags goes through the OnChangeTagFragmentMode child captured in
 * onAttachFragment, where mode 1 is normal and mode 2 is batch edit. Entering or leaving batch
 * edit hides or restores the bottom bar, swaps the header buttons and locks or unlocks the tabs.
 */
package com.cyneren.wfx.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListPresenter;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductTagsFragment;
import com.cyneren.wfx.module.shop.ShopProduct.productlist.ShopProductListFragment;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareShopRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link MyShopProductFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyShopProductFragment extends BaseFragment implements View.OnClickListener, TagSelectView.OnTagViewStatusChangedListener {


    private TextView rightBtn, tv_back_title;
    private View bottomLayout, bottomLeftLayout, bottomRightLayout, bottomViewMark;
    private RadioGroup titleRadioGroup;
    private RadioButton shopProductRB, tagsRB;
    private ShopProductListFragment shopProductListFragment;
    private ShopProductTagsFragment shopProductTagsFragment;
    private DialogPlus shopSettingDialog;

    /**
     * Values of tabType; onClick uses them to pick what the bottom-left and bottom-right buttons
     * do.
     */
    public final static int TAB_TYPE_SHOP_PRODUCT = 1;
    public final static int TAB_TYPE_TAG = 2;
    private TextView bottomLeftTv;
    private TextView bottomRightTv;
    private int tabType = TAB_TYPE_SHOP_PRODUCT;
    /**
     * Latest tag list from the server plus any categories added since; onBatEdit refuses to start
     * when it is null or empty.
     */
    private List<ProductCategoryBean> tags;
    private ShareDialog shareDialog;
    /**
     * Child fragment that understands edit modes, set in onAttachFragment; while it is null,
     * getCurrentMode reports 1.
     */
    private OnChangeTagFragmentMode onChangeTagFragmentMode;
    /**
     * Set when the tags tab is chosen while the product list's sort dialog had to be dismissed
     * first; onClosed then performs the postponed switch and clears the flag.
     */
    private boolean isChangeToTagsFragment;

    @Override
    public void onOpened(ITagSelectorTabView view) {
        // Show bottomViewMark while the tag selector is open, so tapping it reaches onClick and
        // dismisses the sort dialog.
        bottomViewMark.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClosed(ITagSelectorTabView view) {
        bottomViewMark.setVisibility(View.GONE);
        // Finish a switch to the tags child that was postponed until the selector closed; clearing
        // the flag first keeps later closes from switching again.
        if (isChangeToTagsFragment) {
            isChangeToTagsFragment = false;
            changeFragment(1);
        }
    }

    public interface OnChangeTagFragmentMode {

        int getCurrentMode();

        void onChangeMode(int mode);

        void onCancelOperate();

        void onSaveOperate();

    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Any attached child that implements the interface replaces the previous reference, so the
        // last such child wins.
        if (childFragment instanceof OnChangeTagFragmentMode) {
            onChangeTagFragmentMode = (OnChangeTagFragmentMode) childFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Packs the display flags and ids under the keys isShowTitle, isShowSearch, teamId and
     * supplier_id; newInstance sets this bundle as the fragment's arguments.
     */
    public static Bundle getProductAllBundle(boolean isshowTitle, boolean isShowSearch, String teamId, String supplierUserId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", isshowTitle);
        bundle.putBoolean("isShowSearch", isShowSearch);
        bundle.putString("teamId", teamId);
        bundle.putString("supplier_id", supplierUserId);
        return bundle;
    }

    public static MyShopProductFragment newInstance(boolean isShowTitle, boolean isShowSearch, String teamId, String supplierUserId) {
        MyShopProductFragment fragment = new MyShopProductFragment();
        Bundle args = getProductAllBundle(isShowTitle, isShowSearch, teamId, supplierUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Both child fragments are created anew on each initView call, and the list presenter is
        // given the current shop id read from preferences.
        String shopId = PreferenceUtil.getInstance().getShopId();
        shopProductListFragment = ShopProductListFragment.newInstance();
        new ShopProductListPresenter(shopProductListFragment, shopId);
        shopProductTagsFragment = ShopProductTagsFragment.newInstance();
        titleRadioGroup = (RadioGroup) view.findViewById(R.id.titleRadioGroup);
        shopProductRB = (RadioButton) view.findViewById(R.id.shopProductRB);
        bottomLeftLayout = view.findViewById(R.id.bottomLeftLayout);
        bottomRightLayout = view.findViewById(R.id.bottomRightLayout);
        rightBtn = (TextView) view.findViewById(R.id.rightBtn);
        tv_back_title = (TextView) view.findViewById(R.id.tv_back_title);
        tagsRB = (RadioButton) view.findViewById(R.id.tagsRB);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        bottomLeftTv = (TextView) view.findViewById(R.id.bottomLeftTv);
        bottomViewMark = view.findViewById(R.id.bottomViewMark);
        bottomViewMark.setOnClickListener(this);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        tv_back_title.setOnClickListener(this);
        bottomRightTv = (TextView) view.findViewById(R.id.bottomRightTv);
        titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching to tags relabels the bottom bar as batch manage and add category. If
                // dismissSortDialog returns true, the container swap waits for onClosed; otherwise
                // it happens at once.
                if (i == R.id.tagsRB) {
                    bottomRightTv.setText("批量管理");
                    bottomRightTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_category_batedit_red, 0, 0, 0);
                    bottomLeftTv.setText("添加分类");
                    tabType = TAB_TYPE_TAG;
                    if (shopProductListFragment.dismissSortDialog()) {
                        isChangeToTagsFragment = true;
                    } else {
                        changeFragment(1);
                    }
                } else {
                    // Product tab labels are share shop and add product, with the share icon taken
                    // from the current skin.
                    bottomRightTv.setText("分享店铺");
                    bottomLeftTv.setText("添加商品");
                    bottomRightTv.setCompoundDrawablesWithIntrinsicBounds(SkinResourceUtil.getDrawable(R.drawable.icon_shop_share), null, null, null);
                    tabType = TAB_TYPE_SHOP_PRODUCT;
                    changeFragment(0);
                }
            }
        });
        // Start on the product list to match the initial tabType, then fetch tags for both
        // children.
        changeFragment(0);

        requestTags();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the dark status bar mode each time the fragment resumes.
        ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(),true);
          }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * get tags
     */
    public void requestTags() {
        // Fetches tags for the current shop id. On success the list is stored and given to both
        // children; on a server logic error a toast shows the message dealWithCommErrorCode
        // returns for that code.
        NetworkRepository.requestProductTagList(PreferenceUtil.getInstance().getShopId(),new BaseHttpCallBack<HttpProductTagBean>() {
            @Override
            public void onResponse(HttpProductTagBean httpBaseBean) {
                super.onResponse(httpBaseBean);
                // Replaces the stored list, including any categories prepended by
                // onActivityResult, with the server's list.
                tags = httpBaseBean.tags;
                setTagsToFragments(httpBaseBean);
            }

            @Override
            protected void onServerLogicError(String code, String messgage) {
                String errorMessage = BaseRequestController.dealWithCommErrorCode(code, messgage);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setTagsToFragments(HttpProductTagBean httpProductTagBean) {
        List<ProductCategoryBean> tags = httpProductTagBean.tags;
        shopProductListFragment.setTags(tags);
        shopProductTagsFragment.setTags(tags);
    }


    /**
     * 0: product list, 1: tags
     */
    private void changeFragment(int tab1) {
        // Only 0 and 1 select a child; replace leaves a single child in contentLayout.
        BaseFragment fragment = null;
        switch (tab1) {
            case 0:
                fragment = shopProductListFragment;
                break;
            case 1:
                fragment = shopProductTagsFragment;
                break;
        }
        getChildFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottomLeftLayout:
                // Bottom-left adds a product on the product tab. On the tag tab it opens the tag
                // editor with empty values and request code 301, and onActivityResult handles the
                // result.
                switch (tabType) {
                    case TAB_TYPE_SHOP_PRODUCT:
                        startActivity(new Intent(getActivity(), MainProductActivity.class));
                        break;
                    case TAB_TYPE_TAG:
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
            case R.id.rightBtn:
                // During batch edit on the tag tab, the right header button saves; otherwise it
                // opens the shop settings sheet.
                if (isSaveOrCancel()) {
                    onCancelOrSaveClick(true);
                } else {
                    showShopSettingDialog();
                }
                break;
            case R.id.bottomViewMark:
                shopProductListFragment.dismissSortDialog();
                break;
            case R.id.tv_back_title:
                // The back title acts as cancel only during batch edit; otherwise this fragment
                // ignores the click.
                if (isSaveOrCancel()) {
                    onCancelOrSaveClick(false);
                }
                break;
        }
    }

    /**
     * Saves or cancels in the child, returns it to mode 1, then restores the bottom bar, header
     * and tabs, reversing what onBatEdit changed.
     */
    private void onCancelOrSaveClick(boolean isOk) {
        if (onChangeTagFragmentMode != null) {
            if (isOk) {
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
        // The bottom sheet is built once and reused; each option dismisses it before launching
        // shop preview or shop settings.
        if (shopSettingDialog == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shop_setting_dialog, null);
            View previewShopTv = contentView.findViewById(R.id.previewShopTv);
            View settingShopTv = contentView.findViewById(R.id.settingShopTv);
            View cancelTv = contentView.findViewById(R.id.cancelTv);
            shopSettingDialog = DialogPlus.newDialog(getActivity()).setGravity(Gravity.BOTTOM)
                    .setContentHolder(new ViewHolder(contentView))
                    .create();
            previewShopTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                    UiHelper.startShopPreviewActivity(getActivity());
                }
            });
            settingShopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSettingDialog.dismiss();
                    UiHelper.startShopSettingActivity(getActivity(), null,0);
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
        // Both conditions are needed, because mode 2 reported by the tags child does not count
        // while the product tab is active.
        return tabType == TAB_TYPE_TAG && getCurrentMode() == 2;
    }

    private int getCurrentMode() {
        if (onChangeTagFragmentMode != null) {
            return onChangeTagFragmentMode.getCurrentMode();
        }
        // With no mode-aware child attached, normal mode is assumed.
        return 1;
    }


    private void onShare() {
        // A new share dialog and presenter are built on every tap, replacing the previous
        // shareDialog reference.
        shareDialog = new ShareDialog(getActivity());
        ShareShopProductPresenter productPresenter = new ShareShopProductPresenter(shareDialog, new ShareShopRepository());
        shareDialog.setPresenter(productPresenter);
        shareDialog.show();
    }

    private void onBatEdit() {
        // Batch edit needs at least one tag; with null or empty tags, only a toast saying there is
        // no editable category appears.
        if (!Utils.isListNotEmpty(tags)){
            ToastUtil.showMessage(getActivity(),"无可编辑分类");
            return;
        }
        hideBottomViews();
        if (onChangeTagFragmentMode != null) {
            onChangeTagFragmentMode.onChangeMode(2);
            changeHeadButtons();
        }
        // Tabs are locked so the tag tab stays active until save or cancel calls enableTabs(true).
        enableTabs(false);


    }

    private void enableTabs(boolean b) {
        shopProductRB.setEnabled(b);
        tagsRB.setEnabled(b);
        // Half opacity marks the tab group as disabled.
        titleRadioGroup.setAlpha(b ? 1.0f : 0.5f);
    }

    /**
     * switch head buttons between normal mode and batch edit mode
     */
    private void changeHeadButtons() {
        // Mode 1 shows only the back arrow and hides the right button. Mode 2 drops the arrow,
        // shows cancel on the left and save on the right.
        if (onChangeTagFragmentMode.getCurrentMode() == 1) {
            rightBtn.setVisibility(View.GONE);
            tv_back_title.setCompoundDrawablesWithIntrinsicBounds(SkinResourceUtil.getDrawable(R.drawable.topbar_back), null, null, null);
            tv_back_title.setText("");
        } else if (onChangeTagFragmentMode.getCurrentMode() == 2) {
            rightBtn.setVisibility(View.VISIBLE);
            // Clearing the background leaves save as plain text.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 with result 204 reloads the tags and refreshes the product list.
            case 100:
                if (resultCode == 204) {
                    requestTags();
                    shopProductListFragment.refresh();
                }
                break;
            // Request 301 with result 302 carries the new category under product_category. It goes
            // to both children and is inserted at index 0 of tags, which is created first if no
            // fetch has filled it yet.
            case 301:
                if (resultCode == 302) {
                    ProductCategoryBean categoryBean = (ProductCategoryBean) data.getSerializableExtra("product_category");
                    shopProductListFragment.updateTag(categoryBean);
                    shopProductTagsFragment.updateTag(categoryBean);
                    if (tags == null) {
                        tags = new ArrayList<>();
                    }
                    tags.add(0,categoryBean);
                }
                break;
        }

    }

    @Override
    protected int getChildFragmentLayout() {
        // The layout must contain every view id that initView looks up, including contentLayout,
        // which changeFragment uses as the container.
        return R.layout.shop_add_product_activity1;
    }

}
