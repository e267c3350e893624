/*
 * Lets a newly bound user finish their profile: gender, avatar, nickname and location. Picking a
 * gender sends it at once with the passport id. An avatar comes from the camera or gallery dialog,
 * is uploaded through QiNiuUploadHelper, and its uploaded URL is then saved with putUserAvatar.
 * The nickname is edited in MyChangeNicknameActivity and comes back through onActivityResult. The
 * finish button only checks that nickName is set before opening the main screen.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.MyBaseInfoAreaEdit;
import com.cyneren.wfx.module.mine.MyChangeNicknameActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人资料
 */
public class CompleteProfileActivity extends BaseActivity implements View.OnClickListener, CameraCore.CameraResult, QiNiuUploadHelper.OnFinishListener {

    /**
     * Builds the photo dialog, which is created on the first avatar tap and reused.
     */
    private GalleryHelper mGalleryHelper;
    private DialogPlus mPhotoDialog;
    /**
     * Camera and gallery results reach it through onActivityResult and come back through the
     * CameraCore.CameraResult callbacks.
     */
    private CameraCore mCameraCore;
    private RelativeLayout rlIcon;
    private SimpleDraweeView ivCamra;
    private RelativeLayout rlMenBg;
    private RelativeLayout rlWomenBg;
    private RelativeLayout rlLocation;
    private TextView tvLocationValue;
    private TextView cb_men_value;
    private TextView cb_women_value;
    /**
     * Read from preferences in onCreate and handed to the nickname screen.
     */
    private String passport_id;
    private TextView et_nickname;
    /**
     * Starts empty. The finish button refuses to continue while it stays empty.
     */
    private String nickName = "";
    /**
     * Request code that marks the nickname screen's result in onActivityResult.
     */
    public static int REQUEST_CODE_NICKNAME = 3000;
    private LinearLayout lv_nick_name;
    MyBaseInfoAreaEdit areaedit = new MyBaseInfoAreaEdit();

    /**
     * This activity is both the context and the listener, so upload results come back through
     * onUploadSuccess and onUploadFailed.
     */
    private QiNiuUploadHelper qiniuUploadHelper = new QiNiuUploadHelper(this, this);

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_complete_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraCore = new YLCameraCore(this, this);
        mGalleryHelper = new GalleryHelper();
        rlIcon = (RelativeLayout) findViewById(R.id.rl_icon);
        ivCamra = (SimpleDraweeView) findViewById(R.id.iv_camra);
        rlMenBg = (RelativeLayout) findViewById(R.id.rl_men_bg);
        rlWomenBg = (RelativeLayout) findViewById(R.id.rl_women_bg);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        tvLocationValue = (TextView) findViewById(R.id.tv_location_value);
        cb_men_value = (TextView) findViewById(R.id.cb_men_value);
        cb_women_value = (TextView) findViewById(R.id.cb_women_value);
        lv_nick_name = (LinearLayout) findViewById(R.id.lv_nick_name);
        et_nickname = (TextView) findViewById(R.id.et_nickname);
        TextView tv = (TextView) findViewById(R.id.tv_bar_right_title);
        tv.setText("完成");

        rlMenBg.setOnClickListener(this);
        rlWomenBg.setOnClickListener(this);
        ivCamra.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        lv_nick_name.setOnClickListener(this);
        tv.setOnClickListener(this);
        passport_id = PreferenceUtil.getInstance().getPassport_id();
        // A fixed local resource shown by default; setUserIcon below replaces it when an avatar is
        // stored.
        ivCamra.setImageURI(Uri.parse("res://" + ShopexApplication.instance.getPackageName() + "/2131232233"));
        // The location row's text view is handed to areaedit, which handles the location editing.
        areaedit.onCreate(this, tvLocationValue, true);
        ((TextView) findViewById(R.id.tv_bar_title)).setText("完善个人资料");
        // The back view is hidden, so the bar offers no way back from this screen.
        findViewById(R.id.tv_back_title).setVisibility(View.INVISIBLE);

        PreferenceUtil instance = PreferenceUtil.getInstance();
        // setUserIcon returns early for an empty avatar, so the default image stays.
        setUserIcon(instance.getAvatar());
        // The nickname is prefilled when preferences hold one, for example one stored during
        // login; otherwise nickName stays empty.
        if (!TextUtils.isEmpty(instance.getNickName())) {
            nickName = instance.getNickName();
            et_nickname.setText(nickName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_men_bg:
                // switchSelet uses 0 and 1 for the highlight, while changeSex uses 1 for man and 2
                // for woman.
                switchSelet(0);
                changeSex(1);
                break;
            case R.id.rl_women_bg:
                switchSelet(1);
                changeSex(2);
                break;
            case R.id.iv_camra:
                if (mPhotoDialog == null) {
                    mPhotoDialog = mGalleryHelper.getPhotoDialog(this, mCameraCore);
                }
                mPhotoDialog.show();
                break;
            case R.id.lv_nick_name://昵称
                // The current nickname and passport_id are sent along; the new name comes back
                // with REQUEST_CODE_NICKNAME.
                Intent it = new Intent(this, MyChangeNicknameActivity.class);
                it.putExtra("name", nickName);
                it.putExtra("passport_id", passport_id);
                startActivityForResult(it, REQUEST_CODE_NICKNAME);
                break;
            case R.id.tv_bar_right_title://保存数据
                // Only the nickname is required. Gender and avatar were already sent when they
                // changed, so nothing is saved here.
                if(!TextUtils.isEmpty(nickName)){
                    startActivity(UiHelper.getMainIntent(this));
                    finish();
                    handlerBackAnimation();
                }else{
                    showToast("昵称不能为空");
                }
                break;
        }
    }

    /**
     * -1 means no gender chosen yet, so the first choice always sends a request.
     */
    int gender = -1;

    /**
     * 改变性别选择
     *
     * @param sex 1-男 2-女
     */
    private void changeSex(int sex) {
        // Tapping the same gender again sends no request.
        if (gender != sex) {
            gender = sex;

            requestNetDate_sex();
        }

    }

    @Override
    public void onResponseSuccess(int interfaceCode, String responseString) {
        super.onResponseSuccess(interfaceCode, responseString);
        // Hides the loading dialog shown by onUploadSuccess once the avatar save answers; the
        // failure path also shows the reason.
        hideLoadingDialog();
    }

    @Override
    public void onResponseFail(String interfaceStr, int responseCode, String reason) {
        super.onResponseFail(interfaceStr, responseCode, reason);
        hideLoadingDialog();
        showToast(reason);
    }

    void requestNetDate_sex() {

        // Read fresh from preferences; this local variable hides the field of the same name.
        String passport_id = PreferenceUtil.getInstance().getPassport_id();

        try {
            // The payload is passport_id plus data as a JSON string, e.g. gender 1 gives data =
            // {"gender":1}. The TreeMap keeps the keys in sorted order.
            JSONObject json = new JSONObject();
            json.put("gender", gender);
            Map<String, Object> mapData = new TreeMap<String, Object>();
            mapData.put("passport_id", passport_id);
            mapData.put("data", json.toString());
            getRequestController().requestNetDate_passport_change_user_info(mapData, passport_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, data must carry the new nickname. It updates the label, the preferences
        // and nickName, which enables finishing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NICKNAME) {
            String nickname = data.getStringExtra("nickname");
            et_nickname.setText(nickname);
            PreferenceUtil.getInstance().setNickName(nickname);
            nickName = nickname;
        }
        // Every result, the nickname one included, is also passed to the camera core so it can
        // pick out its own requests.
        mCameraCore.onResult(requestCode, resultCode, data);
    }

    /**
     * 展示上传的头像
     *
     * @param imagePath
     */
    private void showTakeUserPhoto(String imagePath) {
        // The upload starts and the local image is shown at once, without waiting for the upload
        // to finish.
        qiniuUploadHelper.startUpload(imagePath);
        setUserIcon(imagePath);
    }

    private void setUserIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) return;
        String display;
        if (iconUrl.startsWith("http") || iconUrl.startsWith("file://")) {
            display = iconUrl;
        } else {
            display = "file://" + iconUrl;
        }
        ivCamra.setImageURI(Uri.parse(display));
        findViewById(R.id.btn_camra).setVisibility(View.GONE);
    }

    private void requestNetDate_save_logo(String img) {
        getRequestController().putUserAvatar(img);
    }

    /**
     * 切换点击事件
     *
     * @param position
     */
    private void switchSelet(int position) {
        // Both options are reset to their unselected look before the chosen one is highlighted;
        // any other position leaves both unselected.
        rlMenBg.setBackgroundResource(R.drawable.info_default);
        rlWomenBg.setBackgroundResource(R.drawable.info_default);
        setLeftDrable(cb_men_value, R.drawable.man);
        rlMenBg.setBackgroundResource(R.drawable.info_default);
        setLeftDrable(cb_women_value, R.drawable.woman);
        switch (position) {
            case 0://男
                rlMenBg.setBackgroundResource(R.drawable.info_man_select);
                setLeftDrable(cb_men_value, R.drawable.man_select);
                break;
            case 1://女
                rlWomenBg.setBackgroundResource(R.drawable.info_woman_select);
                setLeftDrable(cb_women_value, R.drawable.woman_select);
                break;
            default:
                break;
        }
    }

    private void setLeftDrable(TextView view, int resid) {
        Drawable drawable = getResources().getDrawable(resid);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first or it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onSuccess(String photoPath) {
        showTakeUserPhoto(photoPath);
    }

    @Override
    public void onGetListSuccess(List<String> photoPaths) {
        // Only the first picked photo is used.
        if (Utils.isListNotEmpty(photoPaths)) {
            showTakeUserPhoto(photoPaths.get(0));
        }
    }

    @Override
    public void onFail(String failInfo) {

    }

    @Override
    public void onSinglePhotoSuccess(int code, String photoPathOrUrl) {

    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onUploadSuccess(List<String> imgPaths) {
        // The first uploaded path is saved as the avatar; the dialog is hidden again in
        // onResponseSuccess or onResponseFail.
        showLoadingDialog("");
        requestNetDate_save_logo(imgPaths.get(0));
    }
}
