/*
 * Shows the address list of either one shop customer or the logged-in passport, and lets the user
 * choose, set as default, delete, add or edit an address. The mode comes from intent extras (view
 * type, manager flag, choose flag and customer id). It decides which controller endpoint each
 * action calls and what the title shows. The list is loaded in onResume, and the numbered response
 * flags fill address_arrEntityList, the same list object the adapter draws. While search is open,
 * tmpAddress_ArrEntity holds a snapshot of the full list. Typed queries pass through a debounced
 * PublishSubject, are filtered off the main thread, and replace the displayed list. Default and
 * delete responses also update the snapshot, so closing search restores a list that is up to date.
 */
package com.cyneren.wfx.module.order.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.comm.AddressUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.CustomerRequestController;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.view.adapter.member.MemberAddressAdapter;
import com.cyneren.wfx.module.view.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import swipelistview.SwipeMenu;
import swipelistview.SwipeMenuListView;

public class MemberAddressActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener,
        MemberAddressAdapter.MemberAddressAdapterDelegate {
    /**
     * The next two values are request codes for the address editor: one for editing an existing
     * entry, one for adding a new entry. In choose mode both results are forwarded to the caller;
     * otherwise only this code copies the returned fields into detailBean.
     */
    private static final int REQUEST_CODE_EDIT_ADDRESS_NORMAL = 0;
    private static final int REQUEST_CODE_EDIT_ADDRESS_FOR_RESULT = 1002;

    private final String TAG = getClass().getName();
    private CustomerRequestController customerRequestController;
    private SwipeMenuListView sp_list_view;
    @ViewInject(R.id.tv_bar_right_title)
    private TextView tv_bar_right_title;
    private RelativeLayout layout_search_input;

    /**
     * The same instance is handed to the adapter, so every update clears and refills it in place
     * rather than assigning a new list.
     */
    private List<Address_arrEntity> address_arrEntityList = new ArrayList<>();

    private MemberBean memberBean;

    private String customerId = "";
    private int edit_type = EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER();
    /**
     * Index in the displayed list of the row last tapped; choiceAddressSuccess reads it when the
     * set-default response arrives.
     */
    private int selectedPosition;
    private boolean isChooseAddress = false;
    /**
     * Set by goDetail so that the next onResume skips one reload; onResume then resets it to
     * false.
     */
    private boolean isGoForEditAddress = false;
    private MemberAddressAdapter memberAddressAdapter;
    /**
     * The entry opened in the editor; because the list holds the same object, copying the edited
     * fields into it updates the row in place.
     */
    private Address_arrEntity detailBean;
    private boolean isManagerAddress = false;
    private String shopId;
    /**
     * Index confirmed in the delete dialog; the delete response handler reads it to remove that
     * row.
     */
    private int deletePosition = -1;


    @ViewInject(R.id.tv_bar_title)
    private TextView tv_bar_title;

    private MaterialSearchView search_view;
    /**
     * Full-list snapshot taken when search opens; getSearchResult reads it on a worker thread, so
     * writers lock on it.
     */
    private List<Address_arrEntity> tmpAddress_ArrEntity = new ArrayList<Address_arrEntity>();
    /**
     * Carries each query string into the debounced pipeline built in init.
     */
    PublishSubject<String> mSubject;

    {
        mSubject = PublishSubject.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Created after init because init's first step looks up sp_list_view, which the adapter is
        // attached to.
        memberAddressAdapter = new MemberAddressAdapter(address_arrEntityList, this);
        memberAddressAdapter.setMemberAddressAdapterDelegate(this);
        sp_list_view.setAdapter(memberAddressAdapter);
        sp_list_view.setOnItemClickListener(this);
        customerRequestController = new CustomerRequestController(this);
        tv_bar_right_title.setOnClickListener(this);
        tv_bar_right_title.setOnClickListener(this);
        layout_search_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchTitleClick();
            }
        });
        search_view.setHint("请输入用户名或者手机号码");
        search_view.setSubmitOnClick(true);
        search_view.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                layout_search_input.setVisibility(View.GONE);
                // Takes the snapshot that filtering and restoring work from for as long as search
                // stays open.
                synchronized (tmpAddress_ArrEntity) {
                    tmpAddress_ArrEntity.clear();
                    tmpAddress_ArrEntity.addAll(address_arrEntityList);
                }
            }

            @Override
            public void onSearchViewClosed() {
                layout_search_input.setVisibility(View.VISIBLE);
                // Puts the full snapshot back on screen when search closes.
                restoreData(tmpAddress_ArrEntity);
            }
        });

        search_view.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting queues the query just as typing does, then hides the keyboard.
                startSearch(query);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                startSearch(newText);
                return false;
            }
        });
    }

    /**
     * Uses the search view's window token to dismiss the soft keyboard.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
    }

    /**
     * Only emits into the subject; the filtering itself happens after the debounce in init.
     */
    protected void startSearch(String newText) {
        mSubject.onNext(newText);
    }

    /**
     * bindViewById must run first because the later steps use the views. getDataByBundle must run
     * before setTitle because the title depends on the manager and choose flags.
     */
    private void init() {
        bindViewById();
        getDataByBundle();
        initSwipeMenuList();
        setTitle();
        // Debounce typed queries before filtering
        mSubject.debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The emitted string is ignored: the filter uses whatever the search box
                        // holds once 500 ms pass without a new emission. For example, quickly
                        // typing "1", "13", "138" leads to one onSubmit("138").
                        onSubmit(search_view.getSearchKey());
                    }
                })
                .subscribe();

    }

    private void bindViewById() {
        tv_bar_right_title.setBackgroundResource(R.drawable.topbar_search);
        // This later call decides the button's final background over the resource set on the line
        // above.
        tv_bar_right_title.setBackground(SkinResourceUtil.getDrawable(R.drawable.topbar_add));
        layout_search_input = (RelativeLayout) findViewById(R.id.layout_search_input);
        sp_list_view = (SwipeMenuListView) findViewById(R.id.sp_listView);
        search_view = (MaterialSearchView) findViewById(R.id.search_view);
    }

    private void setTitle() {
        // Manager mode takes precedence over choose mode, and it also loads the shop id from
        // preferences.
        if (isManagerAddress) {
            tv_bar_title.setText("地址管理");
            shopId = PreferenceUtil.getInstance().getShopId();
        } else if (isChooseAddress) {
            tv_bar_title.setText("选择地址");
        } else {
            tv_bar_title.setText("收货地址");
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_chooice_address;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {

    }

    @Override
    public void onBackPressed() {
        if (search_view.isSearchOpen()) {
            search_view.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void goDetail(Address_arrEntity excutor) {
        this.detailBean = excutor;
        String keyViewType = EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE();
        int viewType = getIntent().getIntExtra(keyViewType, EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER());
        UiHelper.startEditAddressActivityForResult(this, viewType, excutor, customerId, REQUEST_CODE_EDIT_ADDRESS_NORMAL);
        // The returning onResume will skip one reload, so the edits applied locally in
        // onActivityResult are what the list shows.
        isGoForEditAddress = true;
    }


    /**
     * An empty snapshot just redraws the list, and an empty query shows the whole snapshot. Any
     * other query is filtered on a new thread and delivered on the main thread, where the search
     * view's tint is shown only when nothing matched.
     */
    private void onSubmit(final String query) {
        if (!Utils.isListNotEmpty(tmpAddress_ArrEntity)) {
            refreshView();
            return;
        }
        if (TextUtils.isEmpty(query)) {
            restoreData(tmpAddress_ArrEntity);
            return;
        }

        Observable.create(new Observable.OnSubscribe<List<Address_arrEntity>>() {
            @Override
            public void call(Subscriber<? super List<Address_arrEntity>> subscriber) {
                subscriber.onNext(getSearchResult(query));
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<List<Address_arrEntity>>() {
                    @Override
                    public void call(List<Address_arrEntity> list) {
                        if (Utils.isListNotEmpty(list)) {
                            search_view.hideTint();
                        } else {
                            search_view.showTint();
                        }
                        restoreData(list);
                    }
                });
    }


    @NonNull
    private List<Address_arrEntity> getSearchResult(String query) {
        List<Address_arrEntity> list = new ArrayList<>();
        synchronized (tmpAddress_ArrEntity) {
            for (int i = 0; i < tmpAddress_ArrEntity.size(); i++) {
                Address_arrEntity entity = tmpAddress_ArrEntity.get(i);
                if (entity.getMobile().contains(query) || AddressUtil.getName(this, entity).contains(query)) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Clears and refills the adapter's own list instead of replacing it, then redraws.
     */
    private void restoreData(List<Address_arrEntity> list) {
        address_arrEntityList.clear();
        address_arrEntityList.addAll(list);
        refreshView();
    }

    protected void onSearchTitleClick() {
        search_view.showSearch();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed editor results change nothing.
        if (resultCode != RESULT_OK) return;
        // In choose mode, an add or edit result counts as the choice: its data is forwarded
        // unchanged to this screen's caller, and the screen closes.
        if (isChooseAddress && (requestCode == REQUEST_CODE_EDIT_ADDRESS_NORMAL || requestCode == REQUEST_CODE_EDIT_ADDRESS_FOR_RESULT)) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CODE_EDIT_ADDRESS_NORMAL) {
            // Copies the returned fields into detailBean one by one, so the object shared by the
            // displayed list and the snapshot keeps its identity.
            Address_arrEntity newBean = (Address_arrEntity) data.getExtras().get("address");
            detailBean.setName(newBean.getName());
            detailBean.setMobile(newBean.getMobile());
            detailBean.setZipcode(newBean.getZipcode());
            detailBean.setZip_code_path(newBean.getZip_code_path());
            detailBean.setCity(newBean.getCity());
            detailBean.setProvince(newBean.getProvince());
            detailBean.setDistrict(newBean.getDistrict());
            detailBean.setAddress1(newBean.getAddress1());

            if (search_view.isSearchOpen()) {
                // While searching, the current query runs again so that the edited entry is
                // filtered by its new name and mobile.
                startSearch(search_view.getSearchKey());
            } else {
                refreshView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume except the one right after goDetail. After adding an address the
        // flag is still false, so the new entry arrives through this reload.
        if (!isGoForEditAddress) {
            requestGetList();
        } else {
            isGoForEditAddress = !isGoForEditAddress;
        }
    }

    private void requestGetList() {
        // The passport address list is used for the passport view type or in manager mode;
        // otherwise the detail of the shop customer is requested, and its address_arr is shown.
        if (edit_type == EditAddressActivity.InnerConstants.getPRESENT_TYPE_PASSPORT() || isManagerAddress) {
            customerRequestController.getAddressList(PreferenceUtil.getInstance().getPassport_id());
        } else {
            customerRequestController.sendGetRequestGetDetail(shopId, customerId);
        }
    }

    @Override
    public void onResponseSuccess(int flag, String requestJson) {
        super.onResponseSuccess(flag, requestJson);
        hideLoadingDialog();
        switch (flag) {
            // customer detail
            case 2007:
                // If address_arr is null, the list stays empty and the empty view appears.
                memberBean = JSON.parseObject(requestJson, MemberBean.class);
                address_arrEntityList.clear();
                if (memberBean.getAddress_arr() != null) {
                    address_arrEntityList.addAll(memberBean.getAddress_arr());
                }
                refreshView();
                break;
            // address list
            case 2100:
                address_arrEntityList.clear();
                List<Address_arrEntity> newAddress_arrEntityList = JSON.parseArray(requestJson, Address_arrEntity.class);
                if (newAddress_arrEntityList != null) {
                    address_arrEntityList.addAll(newAddress_arrEntityList);
                }
                refreshView();
                break;
            // address deleted
            case 2105:
            case 2109:
                // deletePosition indexes the displayed list, which is the filtered result while
                // searching.
                Address_arrEntity deleteBean = address_arrEntityList.get(deletePosition);
                address_arrEntityList.remove(deletePosition);
                int removeIndex = -1;
                if (search_view.isSearchOpen()) {
                    // While searching, the same address is found in the snapshot by addr_id and
                    // removed there too, so closing search does not bring it back.
                    for (int i = 0; i < tmpAddress_ArrEntity.size(); i++) {
                        if (tmpAddress_ArrEntity.get(i).getAddr_id().equals(deleteBean.getAddr_id())) {
                            removeIndex = i;
                            break;
                        }
                    }
                    if (removeIndex >= 0) {
                        synchronized (tmpAddress_ArrEntity) {
                            tmpAddress_ArrEntity.remove(removeIndex);
                        }
                    }
                }
                refreshView();
                break;
            // default address set
            case 2107:
            case 2108:
                choiceAddressSuccess();
                break;
        }

    }

    /**
     * Outside choose mode, the new default moves to the top of both the displayed list and the
     * snapshot. In choose mode, the selected entry is returned under "address", with "customer_id"
     * added only when a customer id is set, and the screen closes.
     */
    private void choiceAddressSuccess() {
        if (!isChooseAddress) {
            // The id is read before swap, because swap changes the indices.
            String addressId = address_arrEntityList.get(selectedPosition).getAddr_id();
            swap(address_arrEntityList, selectedPosition);
            swapCacheData(addressId);
            refreshView();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address_arrEntityList.get(selectedPosition));
            if (!TextUtils.isEmpty(customerId)) {
                bundle.putString("customer_id", customerId);
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Marks the selected entry as default and moves it to index 0, clearing the tag on the old
     * head if it was set. For example, [A(default), B, C] with position 2 becomes [C(default), A,
     * B]. The new head is the same object, so it stays shared with the other list.
     */
    private void swap(List<Address_arrEntity> addresses, int selectedPosition) {
        Address_arrEntity oldDefault = addresses.get(0);
        Address_arrEntity newDefault = addresses.get(selectedPosition);
        newDefault.setDefault_tag(1);
        if (oldDefault.getDefault_tag() == 1) {
            oldDefault.setDefault_tag(0);
        }

        addresses.remove(selectedPosition);
        // 重新设置默认地址
        addresses.add(0, newDefault);
    }

    /**
     * Applies the same move-to-top to the snapshot while search is open, finding the address there
     * by addr_id because its index in the snapshot can differ from the filtered one. Since both
     * lists share the entry, its default tag was already set by the first swap, and this call only
     * reorders the snapshot.
     */
    private void swapCacheData(String addressId) {
        if (!search_view.isSearchOpen()) {
            return;
        }
        int selectedPosition1 = 0;
        for (int i = 0; i < tmpAddress_ArrEntity.size(); i++) {
            if (tmpAddress_ArrEntity.get(i).getAddr_id().equals(addressId)) {
                selectedPosition1 = i;
                break;
            }
        }

        synchronized (tmpAddress_ArrEntity) {
            swap(tmpAddress_ArrEntity, selectedPosition1);
        }
    }

    /**
     * The empty view text is first set to the add-address prompt, then replaced by the no-results
     * text while search is open. ListView shows that view only while the adapter is empty.
     */
    private void refreshView() {
        View emptyView = buildEmptyView();
        if (search_view.isSearchOpen()) {
            tv_empty_notice.setText("未搜索到相关内容");
        }
        sp_list_view.setEmptyView(emptyView);
        memberAddressAdapter.notifyDataSetChanged();
    }

    private View buildEmptyView() {
        View emptyView = getEmptyView();
        tv_empty_notice.setText("添加新的地址");
        return emptyView;
    }


    /**
     * Makes the notice visible so that ListView.setEmptyView can take over its visibility.
     */
    private View getEmptyView() {
        tv_empty_notice = (TextView) findViewById(R.id.tv_empty_notice);
        tv_empty_notice.setVisibility(View.VISIBLE);
        return tv_empty_notice;
    }

    @Override
    public void onResponseFail(String url, int errCode, String errDesc) {
        super.onResponseFail(url, errCode, errDesc);
        hideLoadingDialog();
        showToast(errDesc);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address_arrEntity entity = address_arrEntityList.get(position);
        selectedPosition = position;
        // Tapping the current default sends no request: in choose mode it is returned at once,
        // otherwise the tap is ignored.
        if (entity.getDefault_tag() == 1) {
            if (!isChooseAddress) return;
            choiceAddressSuccess();
            return;
        }
        // The shop endpoint is used only for the customer view type outside manager mode; every
        // other case goes to the passport endpoint. The list changes only when the set-default
        // response arrives.
        if (edit_type == EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER() && !isManagerAddress) {
            customerRequestController.setShopDefaultAddress(shopId, customerId, entity.getAddr_id());
        } else {
            String passport_id = PreferenceUtil.getInstance().getPassport_id();
            customerRequestController.setCustomerDefaultAddress(passport_id, entity.getAddr_id());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lv_delete_item:

                break;
            case R.id.tv_bar_right_title:
                String customer = null;
                // The customer id is passed to the editor only in shop-customer mode, and null
                // otherwise.
                if (edit_type == EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER() && !isManagerAddress) {
                    customer = customerId;
                }
                UiHelper.startEditAddressActivityForResult(this, edit_type, null, customer, REQUEST_CODE_EDIT_ADDRESS_FOR_RESULT);
                break;
        }
    }

    private void getDataByBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // When the extra is absent, the view type here defaults to 0, not to the customer type
        // used as the field's initial value.
        edit_type = getIntent().getIntExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), 0);
        isManagerAddress = intent.getBooleanExtra("key_address_manager", false);
        if (bundle != null) {
            customerId = bundle.getString(EditAddressActivity.InnerConstants.getKEY_CUSTOMER_ID());
            isChooseAddress = bundle.getBoolean("key_choose_address", false);
        }
        // The shop id is loaded only when a customer id was given; manager mode loads it in
        // setTitle instead.
        if (TextUtils.isEmpty(customerId)) return;
        shopId = PreferenceUtil.getInstance().getShopId();
    }

    private void initSwipeMenuList() {
        // A long press opens a DeleteDialog. Confirming it records deletePosition and sends the
        // delete request, and the row is removed only when the response arrives. The return value
        // true consumes the press, so no item click follows.
        sp_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DeleteDialog.with(MemberAddressActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejects a position outside the list before it is stored and used.
                        if (position > address_arrEntityList.size() || position < 0) return;
                        deletePosition = position;
                        Address_arrEntity bean = address_arrEntityList.get(position);
                        if (edit_type == EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER() && !isManagerAddress) {
                            customerRequestController.sendRequestDeleteShopAddress(shopId, customerId, bean.getAddr_id());
                        } else {
                            customerRequestController.sendRequestDeleteCustomerAddress(PreferenceUtil.getInstance().getPassport_id(), bean.getAddr_id());
                        }
                    }
                });
                return true;
            }
        });
    }

}
