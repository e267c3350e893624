/*
 * Hands out a root view that init inflates from getChildFragmentLayout, binds and passes to
 * initView, reusing it across view recreation when the key_is_loadcache argument allows. Lifecycle
 * callbacks report to an optional ComponentLifeStateListener and to Umeng page analytics, post a
 * ShareResumeEvent on each resume and release the share dialog on destroy. Responses, toasts and
 * title changes go to the hosting BaseActivity, which is held in two fields: activity, cast in
 * onCreate, and mActivity, set in init only when the host is a BaseActivity.
 */
package com.cyneren.wfx.module;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.shopex.comm.ComponentFragment;
import com.shopex.comm.ComponentLifeStateListener;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.comm.event.LongPressPhotoViewEvent;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareResumeEvent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment that caches its root view across view recreation. It registers with EventBus in
 * onCreate and again in onStart, unregisters in onStop, and forwards responses and toasts to the host BaseActivity.
 */
public abstract class BaseFragment extends ComponentFragment implements IDataResponse {
    public static final String IS_NESTED_SCROLL = "isNestedScroll";
    public static final String TAG = "com.cyneren.wfx.module.BaseFragment";
    protected boolean isNestedScroll;
    protected View rootView;
    protected OnRefreshCompleteListener onRefreshCompleteListener;
    protected BaseActivity mActivity;
    public ComponentLifeStateListener componentLifeStateListener;
    /**
     * Cast unconditionally in onCreate, so a host that is not a BaseActivity fails there with
     * ClassCastException; onResponseSuccess and the toast methods use it without a null check.
     */
    protected BaseActivity activity;
    protected ShareDialog shareDialog;

    /**
     * 获取布局
     */
    protected abstract int getChildFragmentLayout();

    /**
     * 初始化视图
     */
    public void initView(View view) {
    }

    public void setOnRefreshCompleteListener(OnRefreshCompleteListener listener) {
        this.onRefreshCompleteListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a second register call from throwing after onCreate has
        // already registered; onStop unregisters, so each later onStart registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (componentLifeStateListener!=null){
            componentLifeStateListener.onStart(getClass().getName());
        }
    }

    @Override
    public void onResponseSuccess(int flag, String json) {
        activity.onResponseSuccess(flag,json);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        setCreated(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the support Fragment's private child fragment manager by reflection, so
            // getChildFragmentManager builds a new one for the next view. If that field name does
            // not exist in the support library in use, view teardown fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (componentLifeStateListener!=null){
            componentLifeStateListener.onDestroy(getClass().getName());
        }
    }

    @Override
    public void onResponseFail(String flag,int errorType, String json) {
        // Only the json text is shown, as a toast; flag and errorType are ignored, and an empty
        // json shows nothing.
        if (!TextUtils.isEmpty(json)){
            ToastUtil.showMessage(getActivity(),json);
        }
    }

    private boolean isCreated;

    public boolean isCreated() {
        return isCreated;
    }

    public BaseFragment setCreated(boolean created) {
        isCreated = created;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching stays on unless the arguments explicitly set key_is_loadcache to false; with no
        // arguments, isNestedScroll keeps its current value.
        boolean isLoadCache = true;
        if(getArguments() != null){
            isNestedScroll = getArguments().getBoolean(IS_NESTED_SCROLL);
            if(getArguments().containsKey("key_is_loadcache")){
                isLoadCache = getArguments().getBoolean("key_is_loadcache");
            }
        }
        if(isLoadCache) {
            if (rootView == null) {
                init(inflater);
            }
            // A reused root view may still be attached to the container of the previous view, and
            // Android rejects adding a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else{
            // Without caching, every call inflates a fresh view and runs initView again.
            init(inflater);
        }
        return rootView;
    }
    protected void init(LayoutInflater inflater){
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // here. View injection runs before initView, so annotated fields are already bound when
        // initView reads them.
        rootView = inflater.inflate(getChildFragmentLayout(), null);
        ViewUtils.inject(this, rootView);
        FragmentActivity mActivity = getActivity();
        if(mActivity instanceof BaseActivity) {
            this.mActivity = (BaseActivity) mActivity;
        }
        initView(rootView);
    }
    public boolean onBackPreviousPage() {
        return true;
    }
    protected void setViewNestedScroll(){

    }
    protected void disMissLoadingDiaLog() {
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    protected void showLoadingDialog() {
        LoadingDialogController.getInstance().showProgressDialog("", getActivity());
    }

    private boolean isDetached =true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isDetached=false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDetached = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before onCreate are ignored. After that, each time the fragment
        // becomes visible it starts the Umeng page named after the concrete class, and each time
        // it hides it ends that page.
        if (!isCreated()) {
            return;
        }
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getClass().getName());
        } else {
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }


    protected void showCenterToast(String notClearCart) {
        activity.showCenterToast(notClearCart);
    }

    public void showLoadingDialog(String msg){
        LoadingDialogController.getInstance().showProgressDialog(msg, getActivity());
    }

    public void dismissLoadingDialog(){
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    public void showToast(String msg){
        activity.showToast(msg);
    }
    protected void showToast(@StringRes int resId){
        activity.showToast(resId);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Posted to the default bus on every resume for any subscriber of ShareResumeEvent.
        EventBus.getDefault().post(new ShareResumeEvent());
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public Context getContext() {
        return  getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    protected void setTitleRes(int resId){
        setTitleBar(resId);
    }
    public void setTitleBar(@StringRes int resId){
        if(mActivity != null && ! mActivity.isFinishing()){
            mActivity.setTitleRes(resId);
        }
    }
    public void setTitleBar(String title){
        if(mActivity != null && ! mActivity.isFinishing()){
            mActivity.setTitleRes(title);
        }
    }
    protected void setBackTitle(@StringRes int resId){
        if(mActivity != null && ! mActivity.isFinishing()){
            mActivity.setBackTitle(resId);
        }
    }
    public void onHideKeyBoard(){

    }
    public interface OnRefreshCompleteListener{
        public void onRefreshComplete();
    }

    public void changeToOtherTab() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDialog!=null){
            shareDialog.onDestroy();
        }
    }

    @Subscribe
    public void onEventMainThread(LongPressPhotoViewEvent event){

    }
}
