/*
 * Collects a text and the URLs of uploaded pictures, then posts them to team_posts_add with the
 * team id from the intent and the shop id. Pictures come from the photo sheet: a single file
 * arrives through onSuccess and a list through onGetListSuccess, and each file goes to
 * QiNiuUploadHelper. Each URL reported by onSinglePhotoSuccess is appended to imageUrls and shown
 * as a 64dp thumbnail. After a successful post, the activity broadcasts a team refresh and closes.
 */
package com.cyneren.wfx.module.post;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Writes a post for a team (Constants.KEY_TEAM_ID): a text and pictures, each taken or picked
 * through the photo sheet and uploaded at once. 发布 sends it; the team's post list reloads and
 * the page closes.
 */
public class PostIndexActivity extends BaseActivity implements CameraCore.CameraResult, QiNiuUploadHelper.OnFinishListener {

    private EditText et_post_content;
    private LinearLayout ll_post_images;
    private CameraCore mCameraCore;
    private DialogPlus mPhotoDialog;
    private QiNiuUploadHelper mQiNiuUploadHelper;
    /**
     * Uploaded URLs in the order their callbacks arrive; this is the only picture data sent with
     * the post.
     */
    private final List<String> imageUrls = new ArrayList<>();

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_post_index;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("发话题");
        setRightTitle("发布");
        // The "发布" title on the right goes through onClick to publish().
        tv_bar_right_title.setOnClickListener(this);
        et_post_content = (EditText) findViewById(R.id.et_post_content);
        ll_post_images = (LinearLayout) findViewById(R.id.ll_post_images);
        findViewById(R.id.tv_add_picture).setOnClickListener(this);
        mCameraCore = new YLCameraCore(this, this);
        mQiNiuUploadHelper = new QiNiuUploadHelper(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_picture:
                // The photo sheet is built on the first tap and reused after that.
                if (mPhotoDialog == null) {
                    mPhotoDialog = new GalleryHelper().getPhotoDialog(this, mCameraCore);
                }
                mPhotoDialog.show();
                break;
            case R.id.tv_bar_right_title:
                publish();
                break;
        }
    }

    private void publish() {
        String content = et_post_content.getText().toString().trim();
        // Either some text or one uploaded picture is enough. The text is trimmed, so whitespace
        // alone counts as empty.
        if (TextUtils.isEmpty(content) && imageUrls.isEmpty()) {
            showToast("内容不能为空");
            return;
        }
        List<Map<String, String>> images = new ArrayList<>();
        for (String url : imageUrls) {
            // For example, two URLs a and b become [{"url":"a"},{"url":"b"}], sent as a JSON
            // string in the "images" parameter.
            images.add(Collections.singletonMap("url", url));
        }
        Map<String, String> params = new HashMap<>();
        params.put("team_id", getIntent().getStringExtra(Constants.KEY_TEAM_ID));
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("content", content);
        params.put("images", JSON.toJSONString(images));
        NetWorkManager.post().url(ServerUrl.INDEX.team_posts_add).params(params)
                .tag(getClass().getName()).buildRequest().build().execute(new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                // The loading dialog stays up during the request; both the error and the response
                // paths dismiss it.
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                showToast("发布成功");
                // Tells the team's post list to reload before this page finishes.
                sendBroadcastToRefreshTeam(true);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the camera core, which was built with this activity as its
        // CameraResult.
        mCameraCore.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(String filePath) {
        mQiNiuUploadHelper.startUpload(filePath);
    }

    @Override
    public void onFail(String error) {
    }

    @Override
    public void onGetListSuccess(List<String> result) {
        for (String filePath : result) {
            // Each file starts its own upload.
            mQiNiuUploadHelper.startUpload(filePath);
        }
    }

    @Override
    public void onSinglePhotoSuccess(int position, String url) {
        // The URL is kept for publish() and also shown at once as a thumbnail.
        imageUrls.add(url);
        SimpleDraweeView image = new SimpleDraweeView(this);
        image.setImageURI(url);
        // 64dp converted to pixels, for example 128px at a density of 2.
        int size = Utils.dp2px(this, 64);
        ll_post_images.addView(image, new LinearLayout.LayoutParams(size, size));
    }

    @Override
    public void onUploadSuccess(List<String> urls) {
    }

    @Override
    public void onUploadFailed() {
        // Shows only a toast; imageUrls is left unchanged.
        showToast("图片上传失败");
    }
}
