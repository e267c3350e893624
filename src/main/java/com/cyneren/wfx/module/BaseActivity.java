/*
 * Shared base for the app's screens. onCreate fixes portrait orientation, registers with EventBus
 * and AppManager, inflates the subclass layout unless getContentViewRes returns -1, looks up the
 * optional title-bar views and then calls the preInit, initView and present hooks in that order.
 * Server replies arrive through IDataResponse and are told apart by request code. On each resume
 * the activity may start a region refresh and an official-account refresh, each gated by hours
 * elapsed. A static owner field lets only one activity at a time show the dialog for being logged
 * in elsewhere. onDestroy unregisters from the bus and dismisses the dialogs.
 */
package com.cyneren.wfx.module;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.shopex.comm.ComponentActivity;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.MLog;
import com.shopex.comm.OAuth;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.AppManager;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.KickedOfflineByOtherEvent;
import com.cyneren.wfx.comm.event.LongPressPhotoViewEvent;
import com.cyneren.wfx.http.controller.MyRequestController;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;
import com.cyneren.wfx.module.view.widget.PayDialog;
import com.cyneren.wfx.module.view.widget.PopoverView;
import com.cyneren.wfx.module.view.widget.dialog.SimpleMessageDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareResumeEvent;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewActivity;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public abstract class BaseActivity extends ComponentActivity implements IDataResponse, View.OnClickListener {
    /**
     * Static, so one value is shared by every subclass. preCreate overwrites it with the simple
     * class name of the activity created most recently.
     */
    protected static String TAG;

    /**
     * onBackPressed asks this first, and a true result consumes the back press.
     */
    protected ActivityOnBackPressedListener onBackPressedListener;
    /**
     * Filled by onAttachFragment and used by onActivityResult to forward results. Only the
     * fragment attached last is kept.
     */
    private YLBaseWebViewActivity.OnActivityResultListener onActivityResultListener;
    protected RequestController mRequestController;
    protected MyRequestController mRequestController_my;

    /**
     * A value of -1 from getContentViewRes skips inflation, and rootView then stays null.
     */
    private int layoutId = -1;
    public View rootView;

    public void setOnBackPressedListener(ActivityOnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    public interface ActivityOnBackPressedListener {
        public boolean onBackClicked();
    }

    protected void applicationBroughtToBackGround() {

    }

    /**
     * overridePendingTransition affects the transition just started, so this must follow a finish
     * or startActivity call.
     */
    public void handlerBackAnimation() {
        overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only notification ids 0 to 4 are cancelled; any other id stays posted.
     */
    protected void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 5; i++) {
            notificationManager.cancel(i);
        }
    }


    @Subscribe
    public void onEventMainThread(KickedOfflineByOtherEvent event) {
        // Going through a main-looper Handler runs the body on the UI thread even if the event is
        // delivered on another thread.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // One re-login dialog at a time. The posts run in registration order, so the
                // activity created last (the one on top) takes it over from an older one.
                if (kickedDialogOwner == BaseActivity.this) {
                    return;
                }
                // The previous owner's dialog is closed before ownership moves, so at most one
                // such dialog stays visible.
                if (kickedDialogOwner != null && kickedDialogOwner.simpleMessageDialog != null) {
                    kickedDialogOwner.simpleMessageDialog.dismissDiaLog();
                }
                kickedDialogOwner = BaseActivity.this;
                simpleMessageDialog = new SimpleMessageDialog();
                simpleMessageDialog.setCancelable(false);
                simpleMessageDialog.setOk_title("重新登录").setCancel_title("取消").setOnButtonsClickListener(new SimpleMessageDialog.OnButtonsClickListener() {
                    @Override
                    public void onOk() {
                        // Clearing the owner lets a later kick event open the dialog again.
                        kickedDialogOwner = null;
                        //强制使用自动登录
                        UiHelper.startAutoLogin();
                    }

                    @Override
                    public void onCancel() {
                        kickedDialogOwner = null;
                        // Cancel wipes the stored login before opening the login page, while Ok
                        // keeps it so auto-login can use it.
                        PreferenceUtil.getInstance().cleanLoginInfo();
                        UiHelper.startLoginPage();

                    }
                });
                simpleMessageDialog.showDialogWithMessage(BaseActivity.this, "你的帐号在另外一台设备登录");
            }
        });

    }


    /**
     * 发送广播刷新群列表
     *
     * @param isRefershPost 是否刷新帖子
     */
    public void sendBroadcastToRefreshTeam(boolean isRefershPost) {
        Intent intent = new Intent();
        // Receivers must filter on this exact action string and read the boolean extra under the
        // same key.
        intent.setAction("tagrefreshteamhost");
        intent.putExtra("isrefreshpost", isRefershPost);
        sendBroadcast(intent);
    }

    /**
     * 发送广播刷新帖子
     *
     * @param isRefershPost 是否刷新帖子
     */
    public void sendBroadcastToRefreshPost(boolean isRefershPost) {
        Intent intent = new Intent();
        intent.setAction("tagrefreshposts");
        intent.putExtra("isrefreshpost", isRefershPost);
        sendBroadcast(intent);
    }

    /**
     * 发送广播刷新群列表
     */
    public void sendBroadcastToRefreshTeamList() {
        Intent intent = new Intent();
        intent.setAction("refresh_team_list");
        sendBroadcast(intent);
    }


    /**
     * Holds only the most recently shown popover. Each call to showNotifyPopView replaces it.
     */
    protected PopoverView popoverView;


    /**
     * 展示弹出view，一般用于显示操作提示语
     *  @param container 弹出view所在界面的parent view
     * @param anchorView 弹出view参照的目标view
     * @param msg       提示语
     * @param width     弹出view的宽度
     */
    protected void showNotifyPopView(ViewGroup container, View anchorView, String msg, int width) {
        View contentView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_shop_product_activity_popover_view, null);
        TextView textView = (TextView) contentView.findViewById(R.id.pop_msg);
        textView.setText(msg);

        popoverView = new PopoverView(BaseActivity.this, contentView);
        popoverView.DELTA = 1;
        popoverView.setPopoverArrowUpDrawable(R.drawable.icon_shop_popover_up_arrow);
        popoverView.setPopoverBackgroundDrawable(R.drawable.shape_shop_product_popup);
        popoverView.setPadding(0, 0, Utils.dp2px(BaseActivity.this, 10), 0);


        // The width is passed through unchanged, while the height is converted from 50dp for the
        // current screen density.
        popoverView.setContentSizeForViewInPopover(new Point(width,
                Utils.dp2px(BaseActivity.this, 50)));
        popoverView.showPopoverFromRectInViewGroup(container, PopoverView.getFrameForView(anchorView),
                1, true);

        popoverView.setDelegate(new PopoverView.PopoverViewDelegate() {

            @Override
            public void popoverViewWillShow(PopoverView view) {

            }

            @Override
            public void popoverViewWillDismiss(PopoverView view) {

            }

            @Override
            public void popoverViewDidShow(PopoverView view) {
                // The vertical offset moves from 10 to 0 over 700 ms and then reverses without
                // end. The popover bobs in a 1400 ms cycle for as long as it stays shown.
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                        0.0f, 0.0f, 10, 0.0f);
                mTranslateAnimation.setDuration(700);
                mTranslateAnimation
                        .setRepeatCount(Animation.INFINITE);
                mTranslateAnimation.setRepeatMode(Animation.REVERSE);
                view.startAnimation(mTranslateAnimation);
            }

            @Override
            public void popoverViewDidDismiss(PopoverView view) {

            }
        });
    }

    protected void onHideKeyboard() {

    }

    protected abstract int getContentViewRes();
    private SimpleMessageDialog simpleMessageDialog;
    private static BaseActivity kickedDialogOwner;


    protected Uri getConversationListUri() {

        // The host is the app package name and the path is conversationlist. A query parameter set
        // to "false" is added for each of the six listed conversation types.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .build();
        return uri;
    }


    protected ImageView img_empty;
    protected TextView tv_empty_notice;
    protected TextView tv_action_item;
    /**
     * 带提示的空界面,会添加到父节点
     */
    protected void addEmptyWithText(ViewGroup rootView) {
        // A container that already has children is left alone, and the empty-view fields keep
        // their earlier values.
        if (rootView.getChildCount() != 0) {
            return;
        }

        // With attachToRoot set to true, inflate returns the container itself, so the lookups
        // below search the whole container.
        View convertView = getLayoutInflater().inflate(R.layout.activity_empty_with_text, rootView, true);
        tv_empty_notice = (TextView) convertView.findViewById(R.id.tv_empty_notice);
        tv_action_item = (TextView) convertView.findViewById(R.id.tv_action_item);
        img_empty = (ImageView) convertView.findViewById(R.id.img_empty);
        img_empty.setBackgroundResource(R.drawable.empty_person);
    }

    /**
     * 提示文字的空页面
     */
    protected View buildEmptyViewWithText() {
        // The view comes back detached; the caller must add it. The shared empty-view fields are
        // overwritten each time.
        View convertView = getLayoutInflater().inflate(R.layout.activity_empty_with_text, null);
        tv_empty_notice = (TextView) convertView.findViewById(R.id.tv_empty_notice);
        tv_action_item = (TextView) convertView.findViewById(R.id.tv_action_item);
        img_empty = (ImageView) convertView.findViewById(R.id.img_empty);
        img_empty.setBackgroundResource(R.drawable.empty_person);
        return convertView;
    }


    /**
     * Created lazily on first use, separately from mRequestController, which onCreate always
     * builds.
     */
    public MyRequestController getRequestController() {
        if (mRequestController_my == null) {
            mRequestController_my = new MyRequestController(BaseActivity.this);
        }
        return mRequestController_my;
    }

    public void hideLoadingDialog() {
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showLoadingDialog(String message) {
        LoadingDialogController.getInstance().showProgressDialog(message, BaseActivity.this);
    }

    /**
     * These setters do nothing when the layout has no matching title view or when they are called
     * before onCreate has looked the views up.
     */
    public void setBackTitle(int resId) {
        if (tv_back_title != null) {
            tv_back_title.setText(getString(resId));
        }
    }

    public void setRightTitle(int resId) {
        if (tv_bar_right_title != null) {
            tv_bar_right_title.setText(getString(resId));
        }
    }

    public void setRightTitle(String text) {
        if (tv_bar_right_title != null) {
            tv_bar_right_title.setText(text);
        }
    }

    public void setTitleRes(int resId) {
        if (tv_bar_title != null) {
            tv_bar_title.setText(getString(resId));
        }
    }

    public void setTitleRes(String text) {
        if (tv_bar_title != null) {
            tv_bar_title.setText(text);
        }
    }

    protected void initView() {

    }

    protected void present() {

    }

    protected ShareDialog shareDialog;
    protected PayDialog payingDialog;
    private String payingTradeId;
    protected TextView tv_back_title, tv_bar_title, tv_bar_right_title;

    protected void showPayingDialog(final String trade_id) {

        // The dialog is built once per activity and reused. Its listener is attached only on that
        // first build and reads the trade_id of the latest call. A later call dismisses the
        // dialog before showing it again.
        payingTradeId = trade_id;
        if (payingDialog == null) {
            payingDialog = new PayDialog(BaseActivity.this);
            payingDialog.setOnPayButtonClickListener(new PayDialog.OnPayButtonClickListener() {
                @Override
                public void onPayCancelClick() {
                }

                @Override
                public void onPayConfirmClick() {
                    // Inside the order detail screen, confirm just closes the dialog. Elsewhere it
                    // opens the order detail for the latest trade id and finishes this screen.
                    if (BaseActivity.this instanceof OrderDetailActivity) {
                        payingDialog.dismiss();
                    } else {
                        UiHelper.startOrderDetail(BaseActivity.this, payingTradeId);
                        BaseActivity.this.finish();
                    }
                }
            });
        } else {
            payingDialog.dismiss();
        }

        payingDialog.show();
    }

    protected void dismissPayingDialog() {
        if (payingDialog != null) {
            payingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back title is handled here, so subclasses that add clickable views should
        // override this and fall back to super.
        switch (v.getId()) {
            case R.id.tv_back_title:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void intentToActivity(Intent intent, boolean isFinish, boolean hasJumpAnimation) {
        startActivity(intent);
        if (hasJumpAnimation) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        if (isFinish) {
            finish();
        }
    }

    /**
     * Routing through onBackPressed lets a registered back listener intercept the call and applies
     * the back animation.
     */
    public void finishActivity() {
        onBackPressed();
    }

    public void intentToActivityForResult(Intent intent, boolean isFinish, boolean hasJumpAnimation, int requestCode) {
        startActivityForResult(intent, requestCode);
        if (hasJumpAnimation) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        if (isFinish) {
            finish();
        }
    }

    public void dismissLoadingDialog() {
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        // 1000 stores the access token and auth id, 4010 stores the profile fields, 2128 reads
        // to_userinfo and 7001 broadcasts a team refresh without post refresh. Any other code is
        // ignored.
        switch (what) {
            case 1000:
                OAuth auth = JSON.parseObject(json, OAuth.class);
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                preferenceUtil.setAccessToken(auth.getAccess_token());
                preferenceUtil.setAuthId(auth.getData().getId());
                break;
            case 4010:
                Passport passport = JSON.parseObject(json, Passport.class);
                if (passport == null) return;
                //设置手机号、用户名和头像
                PreferenceUtil preferenceUtil4 = PreferenceUtil.getInstance();
                preferenceUtil4.setNickName(passport.getUserinfo().getNickname());
                preferenceUtil4.setMobilePhone(passport.getUserinfo().getMobile());
                preferenceUtil4.setAvatar(passport.getUserinfo().getAvatar());
                preferenceUtil4.setSignature(passport.getUserinfo().getSignature());
                // With an empty nickname the user is sent to profile completion and this screen is
                // closed through finishActivity.
                if (TextUtils.isEmpty(passport.getUserinfo().getNickname())) {
                    showToast("请先完善个人资料");
                    UiHelper.startProfileCompleteActivity(this);
                    finishActivity();
                    return;
                }
                break;
            case 2128:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String to_userinfoStr = jsonObject.optString("to_userinfo");
                    // An empty to_userinfo or a parse failure returns, and the break inside the
                    // try ends the switch, so this case never runs into 7001.
                    if (TextUtils.isEmpty(to_userinfoStr)) return;
                    HttpUserInfoBean httpUserInfoBean = null;
                    if (!TextUtils.isEmpty(to_userinfoStr))
                        httpUserInfoBean = JSON.parseObject(to_userinfoStr, HttpUserInfoBean.class);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7001:
                sendBroadcastToRefreshTeam(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        if (!TextUtils.isEmpty(json)) {
            ToastUtil.showMessage(this, json);
        }

        //挽救措施
        if (what != 2120 && what != 2139 && Utils.str2Int(errorcode) == -2000) {
            UiHelper.startParseDomainService();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // preCreate runs before super.onCreate so TAG is already set for anything the superclass
        // triggers. The orientation is fixed before the window is built.
        preCreate();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Closes any loading dialog left over from the previous screen.
        LoadingDialogController.getInstance().dismissProgressDialog();

        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        AppManager.addActivity(this);
        layoutId = getContentViewRes();
        if (layoutId != -1) {
            rootView = LayoutInflater.from(this).inflate(layoutId, null);
            setContentView(rootView);
        }

        mRequestController = new RequestController(this);
        // Injection must follow setContentView so the annotated views can be found.
        ViewUtils.inject(this);
        tv_back_title = (TextView) findViewById(R.id.tv_back_title);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_right_title = (TextView) findViewById(R.id.tv_bar_right_title);

        if (tv_back_title != null) {
            tv_back_title.setOnClickListener(this);
        }

        ImmersiveModeUtil.setDefaultImmersiveMode(this);
        // The hooks run after the content and title views are wired up, so subclasses can use them
        // directly.
        preInit();
        initView();
        present();
    }

    protected void preCreate() {
        TAG = this.getClass().getSimpleName();
    }

    protected void preInit() {
    }

    public void showToast(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showCenterToast(String text) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView topicNumber = (TextView) layout.findViewById(R.id.chapterName);
        topicNumber.setText(text);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Calls super.onBackPressed directly, which skips the back listener. Subclasses that return
     * true from takeBackAnimation provide their own transition.
     */
    public void backToPrevious() {
        super.onBackPressed();
        if (!takeBackAnimation()) {
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    protected boolean takeBackAnimation() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            if (onBackPressedListener.onBackClicked()) {
                return;
            }
        }
        backToPrevious();
    }

    protected void setTitle(String title) {
        if (tv_bar_title != null) {
            tv_bar_title.setText(title);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static owner drops the reference to this destroyed activity, so another
        // activity can show the next re-login dialog.
        dismissPayingDialog();
        EventBus.getDefault().unregister(this);
        if (kickedDialogOwner == this) {
            kickedDialogOwner = null;
        }
        if (simpleMessageDialog != null) {
            simpleMessageDialog.dismissDiaLog();
        }
        if (shareDialog != null) {
            shareDialog.onDestroy();
        }
    }

    protected void onResume() {
        super.onResume();
        // The analytics resume call is paired with the onPause call, and a ShareResumeEvent is
        // posted on every resume.
        EventBus.getDefault().post(new ShareResumeEvent());
        MobclickAgent.onResume(this);
        // When isESCHome is true, neither background refresh runs.
        if (PreferenceUtil.getInstance().isESCHome()) return;
        checkZoneLocalUpdate();
        updatedOfficialAccount();
    }

    //检查本地地区时间
    private boolean checkZoneLocalUpdate() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        long localUpdate = preferenceUtil.getZoneLocalUpdateTime();
        long currentTime = System.currentTimeMillis();
        // Integer division truncates to whole hours. A gap of 4 h 59 min gives 4, which is not
        // above 4, so a refresh needs at least 5 full hours. Stamping the time before starting the
        // service keeps resumes in between from starting it again.
        long difference = (currentTime - localUpdate) / 1000 / 60 / 60;
        if (difference > 4 && !TextUtils.isEmpty(preferenceUtil.getShopId())) {
            MLog.e(TAG, "正在更新地区");
            preferenceUtil.setZoneLocalUpdateTime(currentTime);
            UiHelper.startUpdateZoneService();
        }
        // Returns false on every path.
        return false;
    }

    private void updatedOfficialAccount() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        long localUpdate = preferenceUtil.getOfficialAccountLocalUpdatedTime();
        long currentTime = System.currentTimeMillis();
        long difference = (currentTime - localUpdate) / 1000 / 60 / 60;
        // The same truncation applies here, so at least 25 full hours must pass, and the refresh
        // also requires a stored access token.
        if (difference > 24 && !TextUtils.isEmpty(preferenceUtil.getAccessToken())) {
            MLog.e(TAG, "正在更新订阅好列表");
            preferenceUtil.setOfficialAccountLocalUpdatedTime(currentTime);
            UiHelper.startRequestOfficialAccountInBackGround(this);
        }
    }


    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Records the simple class name of the screen paused last, which is shared through
        // DataSource.
        DataSource.LAST_ACTIVITY_NAME = this.getClass().getSimpleName();
    }


    /**
     * 长按图片事件
     */
    @Subscribe
    public void onEventMainThread(LongPressPhotoViewEvent event) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the shared loading dialog once this window leaves the screen, so it does not
        // outlive the activity.
        dismissLoadingDialog();
    }

    @Override
    public void onAttachFragment(android.support.v4.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        // A fragment attached later replaces the earlier listener.
        if (fragment instanceof YLBaseWebViewActivity.OnActivityResultListener) {
            onActivityResultListener = (YLBaseWebViewActivity.OnActivityResultListener) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            // Results reach the kept fragment after the superclass has handled them.
            onActivityResultListener.onActivityResultDelegate(requestCode, resultCode, data);
        }
    }
}
