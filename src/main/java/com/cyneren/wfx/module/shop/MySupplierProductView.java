/*
 * Custom view that lists the shop's goods sources page by page, with a bottom sheet per row to
 * move the entry to the top, share it, or end the cooperation. requestData fetches a page through
 * the inherited controller, and onProcessResponse appends the parsed page or edits the adapter's
 * list after an action succeeds. showModifyDialog saves the tapped row in lastPosition, and the
 * remove and move branches use that index, so it has to still name the acted-on row when the reply
 * comes back. The view's lifecycle hooks do nothing.
 */
package com.cyneren.wfx.module.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shop.GoodsSource;
import com.cyneren.wfx.bean.shop.GoodsSourceArray;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.BaseShareModelRepository;

import java.util.List;

public class MySupplierProductView extends BaseShopView {

    /**
     * Built in init with this view as the callback target; used only to quit an independent team.
     */
    private TeamRequestController teamRequestController;

    /**
     * Created lazily on the first row tap and then reused; only its listeners are replaced on each
     * show.
     */
    private DialogPlus mModifyDialog;

    public MySupplierProductView(Context context) {
        super(context);
    }

    public MySupplierProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySupplierProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        teamRequestController = new TeamRequestController(this, getContext());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Text shown when the list is empty.
        setEmptyText("还未代理供应商哦");
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_mysupplier;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        mAdapter = new MySupplierAdapter(((Activity) getContext()));
        ((MySupplierAdapter) mAdapter)
                .setModifyItemTvClickListener(new MySupplierAdapter.OnModifyItemTvClickListener() {
                    @Override
                    public void onModifyItemTvClick(int positon) {
                        showModifyDialog(positon);
                    }
                });
    }

    private void showModifyDialog(final int position) {
        // Because the dialog is inflated only once, the findViewById lookups below return the same
        // views every time.
        if (mModifyDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_my_product_source_item, null);
            DialogPlusBuilder builder = DialogPlus.newDialog(getContext())
                    .setContentHolder(new ViewHolder(view));
            builder.setGravity(Gravity.BOTTOM);
            mModifyDialog = builder.create();
        }

        View setTopTv = mModifyDialog.findViewById(R.id.setItemTopTv);
        View shareTv = mModifyDialog.findViewById(R.id.shareTv);
        View cancelCooperationView = mModifyDialog.findViewById(R.id.cancelCooperation);
        View cancelTv = mModifyDialog.findViewById(R.id.cancelTv);

        // Listeners are set again on every show so that they capture the current position,
        // replacing those captured for the previous row.
        setTopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSetTop((GoodsSourceArray) mAdapter.getItem(position));
                mModifyDialog.dismiss();
            }
        });

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the share dialog is built and shown.
                mModifyDialog.dismiss(true);
                onShare((GoodsSourceArray) mAdapter.getItem(position));
            }
        });

        cancelCooperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelCooperationDialog((GoodsSourceArray) mAdapter.getItem(position));
                mModifyDialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModifyDialog.dismiss();
            }
        });

        // Kept for onProcessResponse, whose success branches act on this index because the reply
        // carries no row.
        lastPosition = position;
        mModifyDialog.show();
    }

    /**
     * A "supplier" with supplier_teams gets an OK-only notice naming the first team. A supplier
     * without teams gets a confirm dialog that calls termShop. An "indep_team" entry confirms and
     * then quits the team using supplier_arr.id. Other types get an empty title, a null message
     * and no buttons.
     */
    private void showCancelCooperationDialog(final GoodsSourceArray supplier_arr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String message = null;
        String title = "";
        if ("supplier".equals(supplier_arr.type)) {
            if (Utils.isListNotEmpty(supplier_arr.supplier_teams)) {
                message = "您已加入了该供应商的团队\"" + supplier_arr.supplier_teams.get(0).team_name
                        + "\",请退出后再取消合作.";
                builder.setPositiveButton("确定", null);
            } else {
                title = "取消合作";
                message = "您将删除并取消与供应商\"" + supplier_arr.title + "\"的合作关系，请确认!";
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCancelCooperateWithSupplier(supplier_arr);
                    }
                });
                builder.setNegativeButton("取消", null);
            }
        } else if ("indep_team".equals(supplier_arr.type)) {
            title = "取消合作";
            message = "您将删除并退出团队\"" + supplier_arr.title + "\", 请确认!";
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String team_id = supplier_arr.id;
                    //退出团队
                    teamRequestController.quitTeam(team_id,
                            PreferenceUtil.getInstance().getShopId());
                }
            });
            builder.setNegativeButton("取消", null);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.create().show();
    }

    /**
     * Holds the share dialog from the latest share; each call to onShare replaces it.
     */
    protected com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog shareDialog;

    private void onShare(GoodsSourceArray arr) {
        ShareInfo si = new ShareInfo();
        si.setTitle(arr.share_title);
        si.setMessage(arr.share_desc);
        si.setImgPath(arr.logo);
        // share_url is used for both the full and the short link.
        si.setShare_infourls(arr.share_url);
        si.setShort_url(arr.share_url);
        shareDialog = new com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog(getContext());
        BaseSharePresenter presenter = new BaseSharePresenter(shareDialog, new BaseShareModelRepository(2, si));
        shareDialog.setPresenter(presenter);
        shareDialog.postShow();
    }

    /**
     * 拉取数据
     */
    @Override
    protected void requestData() {
        super.requestData();

        // The shop id comes from PreferenceUtil on each call, and the page number from the
        // adapter.
        controller.getGoodsSource(PreferenceUtil.getInstance().getShopId()
                , mAdapter.getPage(), false);
    }

    /**
     * 请求取消与供应商的合作,成功后,就在本地删除
     */
    private void requestCancelCooperateWithSupplier(GoodsSourceArray arr) {
        controller.termShop(arr.id, PreferenceUtil.getInstance().getShopId());
    }

    private void requestSetTop(GoodsSourceArray arr) {
        // The entry's type is passed along with its id.
        controller.setGoodsSourceTop(PreferenceUtil.getInstance().getShopId(),
                arr.type, arr.id);
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        super.onResponseSuccess(requestCode, result);
    }

    @Override
    protected void onProcessResponse(int requestCode, String result) {
        super.onProcessResponse(requestCode, result);
        // This is the adapter's own list: the branches below modify it in place and then refresh
        // the adapter with notifyDataSetChanged.
        List list = mAdapter.getList();
        switch (requestCode) {
            case 6001:
                // Parses the result and appends gs_arr. Its size, for example 10 for a page of 10
                // entries, goes to both the refresh-mode and the page-advance helpers.
                GoodsSource gs = JSON.parseObject(result, GoodsSource.class);
                mAdapter.addAll(gs.gs_arr);
                setPullToRefreshMode(gs.gs_arr.size());
                decidePagePlusOne(gs.gs_arr.size());
                break;
            case 7001:
                list.remove(lastPosition);
                disMissLoadingDiaLog();
                mAdapter.notifyDataSetChanged();
                break;
            case 7600:
                // The item is read before removal and then put back at index 0. With lastPosition
                // 3 in [a,b,c,d,e], the list becomes [d,a,b,c,e].
                GoodsSourceArray arr = (GoodsSourceArray) mAdapter.getItem(lastPosition);
                list.remove(lastPosition);
                list.add(0, arr);
                disMissLoadingDiaLog();
                mAdapter.notifyDataSetChanged();
                break;
            case 7700:
                list.remove(lastPosition);
                disMissLoadingDiaLog();
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Goes through the LoadingDialogController singleton, so it closes whatever progress dialog
     * that controller currently has open.
     */
    private void disMissLoadingDiaLog() {
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    @Override
    public void onResponseFail(String tag, int requestCode, String msg) {
        super.onResponseFail(tag, requestCode, msg);
        // Listed codes fall through to the final msg toast and dismissal. Other codes return
        // without dismissing the loading dialog.
        switch (requestCode) {
            case 7001:
                ToastUtil.showMessage(getContext(), "取消合作失败");
                break;
            case 7600:
                ToastUtil.showMessage(getContext(), "置顶失败");
                break;
            case 7700:
                break;
            default:
                return;
        }
        // For 7001 and 7600 this server message follows the fixed toast; for 7700 it is the only
        // toast.
        ToastUtil.showMessage(getContext(), msg);
        disMissLoadingDiaLog();
    }

    /**
     * These lifecycle hooks are empty, so the view does no cleanup or refresh when its host
     * pauses, resumes or is destroyed.
     */
    @Override
    public void onViewDestroy() {}

    @Override
    public void onViewPause() {}

    @Override
    public void onViewResume() {}

    @Override
    public void onViewStart() {}

    @Override
    public void onViewStop() {}

}
