/*
 * The user's profile screen: it first shows the nickname and avatar cached in PreferenceUtil, then
 * requests the passport and overwrites the fields from it. Nickname and signature are edited in
 * separate screens whose results update the view and the cache; the area uses MyBaseInfoAreaEdit,
 * which saves to the passport itself. A new avatar flows from the camera core to a local preview,
 * to a Qiniu upload, to putUserAvatar, and is cached only once the server answers. savingAvatar
 * marks that pending save across those callbacks.
 */
package com.cyneren.wfx.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.shopex.comm.PreferenceUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * 个人资料: the user's avatar, nickname, mobile, signature and area, each editable but the mobile.
 */
public class MyBasicInfoActivity extends BaseActivity implements CameraCore.CameraResult, QiNiuUploadHelper.OnFinishListener {

    /**
     * Request codes for the two edit screens; every other result goes on to the camera core.
     */
    private static final int REQUEST_CODE_NICKNAME = 3000;
    private static final int REQUEST_CODE_SIGN = 3001;

    private SimpleDraweeView ivAvatar;
    private TextView tvNickname;
    private TextView tvMobile;
    private TextView tvSignature;
    private MyBaseInfoAreaEdit areaEdit = new MyBaseInfoAreaEdit();
    private CameraCore cameraCore;
    private DialogPlus photoDialog;
    private QiNiuUploadHelper uploadHelper;
    /** The uploaded avatar being saved to the passport. */
    private String savingAvatar;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_basic_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("个人资料");
        ivAvatar = (SimpleDraweeView) findViewById(R.id.iv_basic_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_basic_nickname);
        tvMobile = (TextView) findViewById(R.id.tv_basic_mobile);
        tvSignature = (TextView) findViewById(R.id.tv_basic_signature);
        // Shown until an avatar is loaded, and kept when the avatar is empty.
        ivAvatar.getHierarchy().setPlaceholderImage(R.drawable.default_avatar);
        findViewById(R.id.rl_basic_avatar).setOnClickListener(this);
        findViewById(R.id.rl_basic_nickname).setOnClickListener(this);
        findViewById(R.id.rl_basic_signature).setOnClickListener(this);
        areaEdit.onCreate(this, (TextView) findViewById(R.id.tv_basic_area), true);
        cameraCore = new YLCameraCore(this, this);
        uploadHelper = new QiNiuUploadHelper(this, this);

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        tvNickname.setText(preferenceUtil.getNickName());
        showAvatar(preferenceUtil.getAvatar());
        // The passport response is handled in onResponseSuccess and replaces the cached values
        // just shown.
        getRequestController().requestNetDate_passport(new TreeMap<String, String>(), preferenceUtil.getPassport_id());
    }

    private void showAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        ivAvatar.setImageURI(Uri.parse(avatar.startsWith("http") || avatar.startsWith("file://") ? avatar : "file://" + avatar));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String passportId = PreferenceUtil.getInstance().getPassport_id();
        switch (v.getId()) {
            case R.id.rl_basic_avatar:
                // The photo dialog is built on first use and reused after.
                if (photoDialog == null) {
                    photoDialog = new GalleryHelper().getPhotoDialog(this, cameraCore);
                }
                photoDialog.show();
                break;
            case R.id.rl_basic_nickname:
                Intent nickname = new Intent(this, MyChangeNicknameActivity.class);
                nickname.putExtra("name", tvNickname.getText().toString());
                nickname.putExtra("passport_id", passportId);
                startActivityForResult(nickname, REQUEST_CODE_NICKNAME);
                break;
            case R.id.rl_basic_signature:
                Intent sign = new Intent(this, MyChangeDIYSignActivity.class);
                sign.putExtra("sign", tvSignature.getText().toString());
                sign.putExtra("passport_id", passportId);
                startActivityForResult(sign, REQUEST_CODE_SIGN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited value is both shown and cached, so later screens read the new one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NICKNAME) {
            String nickname = data.getStringExtra("nickname");
            tvNickname.setText(nickname);
            PreferenceUtil.getInstance().setNickName(nickname);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SIGN) {
            String sign = data.getStringExtra("sign");
            tvSignature.setText(sign);
            PreferenceUtil.getInstance().setSignature(sign);
        }
        // Every result is passed on, so photos from the camera or gallery come back through
        // onSuccess or onGetListSuccess.
        cameraCore.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        // Hides the loading dialog for any response, including the avatar save it was shown for.
        hideLoadingDialog();
        // Only this response is parsed as a Passport, filling nickname, mobile, signature and
        // avatar.
        if (what == 4010) {
            Passport passport = JSON.parseObject(json, Passport.class);
            if (passport != null && passport.getUserinfo() != null) {
                Passport.UserinfoEntity userinfo = passport.getUserinfo();
                tvNickname.setText(userinfo.getNickname());
                tvMobile.setText(userinfo.getMobile());
                tvSignature.setText(userinfo.getSignature());
                showAvatar(userinfo.getAvatar());
            }
        } else if (savingAvatar != null) {
            PreferenceUtil.getInstance().setAvatar(savingAvatar);
            savingAvatar = null;
            showToast("修改成功");
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        hideLoadingDialog();
        // Dropping the pending avatar on failure keeps a later response from being taken as its
        // success.
        savingAvatar = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open area picker first and leaves the screen in place.
        if (keyCode == KeyEvent.KEYCODE_BACK && areaEdit.isShowAddressWindow) {
            areaEdit.dismissAddressWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(String filePath) {
        // The local file is previewed at once, before the upload finishes.
        showAvatar(filePath);
        uploadHelper.startUpload(filePath);
    }

    @Override
    public void onGetListSuccess(List<String> filePaths) {
        if (Utils.isListNotEmpty(filePaths)) {
            // Only the first picked file is used.
            onSuccess(filePaths.get(0));
        }
    }

    @Override
    public void onFail(String msg) {
    }

    @Override
    public void onSinglePhotoSuccess(int position, String url) {
    }

    @Override
    public void onUploadSuccess(List<String> urls) {
        showLoadingDialog("");
        // Only the first uploaded url is saved.
        savingAvatar = urls.get(0);
        getRequestController().putUserAvatar(savingAvatar);
    }

    @Override
    public void onUploadFailed() {
        // Nothing is saved, and the local preview stays on screen.
        showToast("头像上传失败");
    }
}
