/*
 * Shows the screen reached after a group buy is created and lets the user share it. onCreate reads
 * a product id and image URL from the launching intent, wraps them in a ShareGroupBuyRepository
 * and starts a ShareGroupBuyPresenter with this activity as its ShareView. setData fills the grid
 * with share options, and a tapped cell hands its index back to the presenter's share. Leaving
 * through the close button or the back key both set RESULT_OK, so the caller gets the same result
 * either way.
 */
package com.cyneren.wfx.module.shop.combinationgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareGridView;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareGroupBuyPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareGroupBuyRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;

import java.io.File;
import java.util.List;

/**
 * 创建拼团成功的 页面
 *
 */
public class CreateGroupBuySuccessActivity extends BaseActivity implements ShareDialogContract.ShareView {


    private ImageView close;
    private ShareGridView shareOptionView;
    private BaseSharePresenter sharePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        close = (ImageView) findViewById(R.id.close);
        // Clicks go to the onClick override below, which passes them to the base class before
        // checking for the close id.
        close.setOnClickListener(this);

        shareOptionView = (ShareGridView) findViewById(R.id.gv_share_options);
        // The grid shows three share options per row.
        shareOptionView.setNumColumns(3);

        Intent intent = getIntent();
        String productId = intent.getStringExtra("pt_product_id");
        String imageUrl = intent.getStringExtra("img_url");

        // The extras are read before the presenter is built; a missing extra comes back from
        // getStringExtra as null and is passed on as is.
        sharePresenter = new ShareGroupBuyPresenter(this, new ShareGroupBuyRepository(imageUrl, productId));
        sharePresenter.start();
        shareOptionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the cell's index in the adapter that setData built from the
                // presenter's option beans.
                sharePresenter.share(position);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close) {
            // The result must be set before finish() for the caller to receive it.
            setResult(RESULT_OK);
            finish();

        }
    }




    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed(), which finishes the activity, so the result is already
        // in place.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.create_combination_group_success;
    }


    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void showSimpleDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        // A null listener leaves the button with the dialog's default behavior, which closes it.
        builder.setPositiveButton("确定", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setData(List<ShareOptionBean> beans) {
        shareOptionView.setAdapter(new ShareGridView.ShareGridAdapter(this, beans));
    }

    @Override
    public void copyContent(String content) {
        Utils.copyContent(this, content);
    }

    @Override
    public boolean startShareWeChatMomentMultiPic(List<File> fileList, String title) {
        return ShareUtil.shareWechatFriendMultiplePictures(this, fileList, title);
    }

    @Override
    public boolean startShareWeChatFriendMultiPic(List<File> fileList, String title) {
        return ShareUtil.shareWechatFriendMultiplePictures(this, fileList, title);
    }

    @Override
    public void showLoadingDialog() {
        // Uses the base class loading dialog with an empty message.
        showLoadingDialog("");
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void setPresenter(ShareDialogContract.SharePresenter presenter) {

    }

    @Override
    public void onGetShareInfo(ShareInfo shareInfo) {

    }

    @Override
    public void postShow() {

    }
}
