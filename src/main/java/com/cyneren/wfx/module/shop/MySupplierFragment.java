/*
 * Lists the shop's goods sources page by page and lets the user act on one entry through a bottom
 * sheet: move it to the top, share it, or end the cooperation. requestData asks the inherited
 * controller for a page, and onProcessResponse either appends the parsed page or edits the
 * adapter's list in place. The sheet stores the tapped row in lastPosition before it shows. The
 * success branches that remove or move a row read that index, so it must still point at the
 * acted-on item when the response arrives. Listed failures show toasts and close the loading
 * dialog.
 */
package com.cyneren.wfx.module.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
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

public class MySupplierFragment extends BaseShopChildFragment {

    /**
     * Created in onCreate with this fragment as the callback target; used here only to quit an
     * independent team.
     */
    private TeamRequestController teamRequestController;

    /**
     * Built once, on the first row tap, and reused for every later row; only its click listeners
     * change between shows.
     */
    private DialogPlus mModifyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamRequestController = new TeamRequestController(this, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Text shown when the adapter has no rows.
        setEmptyText("还未代理供应商哦");
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_mysupplier;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Replaces whatever adapter super.initAdapter set, so the list shows supplier rows and
        // each row's modify tap opens the sheet for its position.
        mAdapter = new MySupplierAdapter(getActivity());
        ((MySupplierAdapter) mAdapter)
                .setModifyItemTvClickListener(new MySupplierAdapter.OnModifyItemTvClickListener() {
                    @Override
                    public void onModifyItemTvClick(int positon) {
                        showModifyDialog(positon);
                    }
                });
    }

    private void showModifyDialog(final int position) {
        // Inflating only when null keeps a single dialog, so the findViewById calls below return
        // the same views on every show.
        if (mModifyDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_modify_my_product_source_item, null);
            DialogPlusBuilder builder = DialogPlus.newDialog(getActivity())
                    .setContentHolder(new ViewHolder(view));
            builder.setGravity(Gravity.BOTTOM);
            mModifyDialog = builder.create();
        }

        View setTopTv = mModifyDialog.findViewById(R.id.setItemTopTv);
        View shareTv = mModifyDialog.findViewById(R.id.shareTv);
        View cancelCooperationView = mModifyDialog.findViewById(R.id.cancelCooperation);
        View cancelTv = mModifyDialog.findViewById(R.id.cancelTv);

        // All four listeners are reassigned on every show so that each captures the current
        // position, overwriting those captured for the previous row.
        setTopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched when the button is clicked, so it is whatever sits at
                // position in the adapter at that moment.
                requestSetTop((GoodsSourceArray) mAdapter.getItem(position));
                mModifyDialog.dismiss();
            }
        });

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare((GoodsSourceArray) mAdapter.getItem(position));
                mModifyDialog.dismiss();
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


        // Saved because onProcessResponse only receives a request code and the raw result, not the
        // row that was acted on.
        lastPosition = position;
        mModifyDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Index of the row whose sheet was opened last; 0 until the first show.
     */
    private int lastPosition;

    /**
     * A "supplier" that still has supplier_teams gets an OK-only notice naming the first team. A
     * supplier with no teams gets a confirm dialog that calls termShop. An "indep_team" entry
     * confirms and then quits the team with supplier_arr.id. Any other type leaves the title
     * empty, the message null and no buttons set.
     */
    private void showCancelCooperationDialog(final GoodsSourceArray supplier_arr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

    private void onShare(GoodsSourceArray arr) {
        ShareInfo si = new ShareInfo();
        si.setTitle(arr.share_title);
        si.setMessage(arr.share_desc);
        si.setImgPath(arr.logo);
        // The same share_url fills both the full and the short link.
        si.setShare_infourls(arr.share_url);
        si.setShort_url(arr.share_url);
        // A new share dialog and presenter are built for each share, replacing any earlier dialog
        // in shareDialog.
        shareDialog = new ShareDialog(getActivity());
        BaseSharePresenter presenter = new BaseSharePresenter(shareDialog, new BaseShareModelRepository(2, si));
        shareDialog.setPresenter(presenter);
        shareDialog.show();
    }

    /**
     * 拉取数据
     */
    @Override
    protected void requestData() {
        super.requestData();

        // The shop id is read from PreferenceUtil on every call, and the page number is taken from
        // the adapter.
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
        // The entry's type is sent along with its id.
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
        // This is the adapter's backing list: the branches below change it directly and then call
        // notifyDataSetChanged to redraw.
        List list = mAdapter.getList();
        switch (requestCode) {
            case 6001:
                // Parses the whole result and appends gs_arr. For example, a page with 10 entries
                // adds 10 rows and passes 10 to both the refresh-mode and page-advance helpers.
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
                // The item is read before removal and then reinserted at index 0. With
                // lastPosition 3 in [a,b,c,d,e], the list becomes [d,a,b,c,e].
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

    @Override
    public void onResponseFail(String tag, int requestCode, String msg) {
        super.onResponseFail(tag, requestCode, msg);
        // 7001 and 7600 show their own toast before the server msg; 7700 shows only msg. Any other
        // code returns early, without a toast and without closing the loading dialog.
        switch (requestCode) {
            case 7001:
                ToastUtil.showMessage(getActivity(), "取消合作失败");
                break;
            case 7600:
                ToastUtil.showMessage(getActivity(), "置顶失败");
                break;
            case 7700:
                break;
            default:
                return;
        }
        ToastUtil.showMessage(getActivity(), msg);
        disMissLoadingDiaLog();
    }
}
