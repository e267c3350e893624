/*
 * Shows a strip of candidate shop covers with a large preview of the selected one. Candidates come
 * from the cached cover list or from the server's default covers, with the shop's current cover
 * put in front when absent. The add tile opens a photo dialog; a taken or picked photo is uploaded
 * through QiNiuUploadHelper and placed at the front of the strip. Selection flows from the adapter
 * through litener into selectedUrl and the preview. Save sends selectedUrl through the VShop or
 * shop endpoint and returns the bean.
 */
package com.cyneren.wfx.module.shop.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.AlbumUtil.YLCameraCore;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.http.QiNiuUploadHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopCoverSettingActivity extends BaseActivity implements CameraCore.CameraResult, QiNiuUploadHelper.OnFinishListener {
    private RecyclerView recyclerView;
    private View view_add;
    /**
     * Shared by reference with the adapter, which appends into it through addList.
     */
    private List<String> mDatas = new ArrayList<String>();
    private CameraCore mCameraCore;
    private GalleryHelper mGalleryHelper;
    private DialogPlus mPhotoDialog;
    private QiNiuUploadHelper mQiNiuUploadHelper;
    private MyShopDataBean myShopDataBean;
    private RecycleImageAdapter adapter;
    private Button btn_enter_shop;
    private SimpleDraweeView imageBig;
    /**
     * Set only by litener; save does nothing while it is empty.
     */
    private String selectedUrl;

    @Override
    protected void initView() {
        super.initView();
        tv_bar_title.setText("封面设置");
        tv_bar_right_title.setText("保存");

        myShopDataBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");
        mGalleryHelper = new GalleryHelper();
        mCameraCore = new YLCameraCore(this, this);
        mQiNiuUploadHelper = new QiNiuUploadHelper(this, this);

        imageBig = (SimpleDraweeView) findViewById(R.id.imageBig);
        view_add = findViewById(R.id.view_add);
        btn_enter_shop = (Button) findViewById(R.id.btn_enter_shop);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        LinearLayoutManager manager = new LinearLayoutManager(ShopCoverSettingActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dp2px(this, 10)));
        tv_bar_right_title.setOnClickListener(this);
        view_add.setOnClickListener(this);
        btn_enter_shop.setOnClickListener(this);

        // setBottomView must run before getListData, because it creates the adapter that
        // getListData fills.
        setBottomView();
        getListData();
    }

    private void getListData() {

        List<String> cacheList = CommonUtils.getListCovers();
        // The cache is used only when both the cached list and the shop info exist; otherwise
        // default covers are fetched even if a cache exists.
        if (cacheList != null && myShopDataBean.vshop.info != null) {
            if (!TextUtils.isEmpty(myShopDataBean.vshop.info.cover) && !cacheList.contains(myShopDataBean.vshop.info.cover)) {
                cacheList.add(0, myShopDataBean.vshop.info.cover);
                // Passing true makes the adapter treat the prepended current cover as replaceable,
                // so a later upload overwrites it instead of adding beside it.
                adapter.addList(cacheList, true);
            } else {
                adapter.addList(cacheList);
            }
        } else {
            requestDefaultCovers();
        }
    }


    private void requestDefaultCovers() {

        NetworkRepository.requestDefaultCovers(new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissLoadingDialog();
                List<String> covers = JSONArray.parseArray(response, String.class);
                // The parsed list is saved before the current cover is prepended to it.
                CommonUtils.saveListCovers(covers);
                // add cover
                if (covers != null) {
                    // Same rule as getListData: the current cover goes in front only when it is
                    // set and not already among the defaults.
                    if (myShopDataBean != null && myShopDataBean.vshop.info != null
                            && !TextUtils.isEmpty(myShopDataBean.vshop.info.cover)
                            && !covers.contains(myShopDataBean.vshop.info.cover)) {
                        covers.add(0, myShopDataBean.vshop.info.cover);
                        adapter.addList(covers, true);
                    } else {
                        adapter.addList(covers);
                    }
                }


            }

            @Override
            public void onError(Call call, Exception e) {
                dismissLoadingDialog();
                super.onError(call, e);
            }
        });
    }

    /**
     * Called by the adapter whenever the selected item is bound; it records the URL and loads the
     * preview sized to the screen dimensions held in ShopexApplication.
     */
    RecycleImageAdapter.OnItemSelectedLitener litener = new RecycleImageAdapter.OnItemSelectedLitener() {
        @Override
        public void onItemSelected(int position) {
            selectedUrl = adapter.getData().get(position);
            imageBig.setImageURI(Utils.qiniuUrlProcess(selectedUrl, ShopexApplication.mWidth, ShopexApplication.mHeight));
        }
    };

    private void requestShopCover() {

        NetworkRepository.requestUpdateShopCover(selectedUrl, null, new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }


            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissLoadingDialog();

                // The bean's cover and the cached info change only after the server accepts the
                // new cover.
                myShopDataBean.vshop.info.cover = selectedUrl;
                CommonUtils.saveShopInfoBean(myShopDataBean.vshop.info);
                onRequestResult();
            }
        });
    }

    private void requestVShopCover() {
        // The cover is written into the bean before the request, so the bean already carries it
        // whatever the outcome.
        myShopDataBean.vshop.info.cover = selectedUrl;
        NetworkRepository.requestUpdateVShop(myShopDataBean, new BaseHttpCallBack<BShopInfoBean>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }


            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(BShopInfoBean response) {
                super.onResponse(response);
                dismissLoadingDialog();
                onRequestResult();
            }
        });
    }

    private void onRequestResult() {
        Intent intent = new Intent();
        intent.putExtra("MyShopDataBean", myShopDataBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_bar_right_title) {
            if (TextUtils.isEmpty(selectedUrl)) return;
            if (UiHelper.isVShop(myShopDataBean)) {
                requestVShopCover();
            } else {
                requestShopCover();
            }
        } else if (id == R.id.view_add) {
            showPhotoDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Prompt: "You have not saved the shop cover; go back anyway?" Confirming returns the bean
        // with RESULT_CANCELED; the other button leaves the screen open.
        Utils_Dialog.ShowTips(this, "您尚未保存店铺封面，是否继续返回？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("MyShopDataBean", myShopDataBean);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    private void setBottomView() {

        // Example: a 1080px screen with 50dp = 150px gives (1080 - 150) * 2 / 9 = 206px wide, and
        // 206 * 7 / 6 = 240px tall; integer division truncates both.
        int width = (ShopexApplication.mWidth - Utils.dp2px(this, 10 + 20 + 20)) * 2 / 9;
        int hight = width * 7 / 6;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, hight);
        params.leftMargin = params.rightMargin = Utils.dp2px(this, 10);
        view_add.setLayoutParams(params);

        // The add tile and every strip item share this size.
        adapter = new RecycleImageAdapter(this, width, hight, mDatas, litener);
        recyclerView.setAdapter(adapter);
    }

    private void showPhotoDialog() {
        // The photo dialog is built once and then reused.
        if (mPhotoDialog == null) {
            mPhotoDialog = mGalleryHelper.getPhotoDialog(this, mCameraCore);
        }
        mPhotoDialog.show();
    }


    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only a right gap is added, so items sit 10dp apart with no leading space.
            outRect.right = space;
        }
    }


    @Override
    protected int getContentViewRes() {
        return R.layout.activity_shop_cover_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands camera and gallery results to the CameraCore so its callbacks on this activity can
        // fire.
        mCameraCore.onResult(requestCode, resultCode, data);
    }

    //拍照完成回调

    @Override
    public void onSuccess(String photoPath) {
        // The photo is uploaded first; it reaches the strip only through onUploadSuccess.
        mQiNiuUploadHelper.startUpload(photoPath);
    }

    @Override
    public void onFail(String mes) {
    }

    @Override
    public void onSinglePhotoSuccess(int requestCode, String path) {
    }

    //选择照片上传成功

    @Override
    public void onUploadSuccess(List<String> mPhotos) {
        // Only the first uploaded URL is used; it goes to the front of the strip, replacing an
        // earlier upload if slot 0 already holds one.
        adapter.addToTop(mPhotos.get(0));
    }

    @Override
    public void onUploadFailed() {
    }

    /**
     * 拍照回调
     */
    @Override
    public void onGetListSuccess(List<String> mPhotos) {
        // Only the first photo in the list goes through the same upload path as a camera shot.
        onSuccess(mPhotos.get(0));
    }
}
