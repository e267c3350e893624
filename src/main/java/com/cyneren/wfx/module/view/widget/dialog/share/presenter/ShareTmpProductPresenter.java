/*
 * Product presenter that, after each tapped share, reports a forward of a tmp_product to the
 * server using team, supplier and product ids from the repository's extra data. On a
 * ShareResumeEvent it also sends an analytics event and a click log. Reporting is gated by
 * isRequestForward, which subclasses can loosen, and by requestForward, which skips types whose
 * platform key is empty.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.bean.ClickLogParam;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareResumeEvent;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

import java.util.HashMap;
import java.util.Map;

public class ShareTmpProductPresenter extends ShareShopProductPresenter {


    public ShareTmpProductPresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);
    }


    @Override
    public void share(int position) {
        // The share runs first; the report is then decided from the same option list entry.
        super.share(position);

        if (!isRequestForward(((ShareOptionBean) modelRepository.getShareOptionBeen().get(position)).type)) {
            return;
        }

        SharePlatform type = ((ShareOptionBean) modelRepository.getShareOptionBeen().get(position)).type;

        requestForward(type);
    }

    protected boolean isRequestForward(SharePlatform type) {
        // Reports need extra data and exclude the product QR and WeChat moments options.
        return modelRepository.getExtra() != null && type != SharePlatform.SHARE_PRODUCT_QR
                && type != SharePlatform.SHARE_WECHAT_MOMENTS;
    }

    private void requestForward(SharePlatform type) {


        if (modelRepository.getExtra() == null) {
            return ;
        }

        String teamId = modelRepository.getExtra().getString("key_team_id");
        String supplierId = modelRepository.getExtra().getString("key_supplier_id");
        String tmpProducId = modelRepository.getExtra().getString("key_tmp_product_id");

        String platform = AfterShareUtils.getPlatformByType(type);
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        // A non-empty team id makes the target a team with that id; otherwise it is a supplier,
        // e.g. an empty teamId and supplierId "s1" send supplier and s1.
        NetworkRepository.postCreateFoward("bshop", PreferenceUtil.getInstance().getShopId(),
                platform, TextUtils.isEmpty(teamId) ? "supplier" : "team", TextUtils.isEmpty(teamId) ?
                        supplierId : teamId, "tmp_product",
                tmpProducId, null);
    }


    @Override
    public void onEventMainThread(ShareResumeEvent resumeEvent) {
        // The base handler closes the loading dialog first.
        super.onEventMainThread(resumeEvent);
        // The analytics event goes out only when DataSource's flag is set and a marketing activity
        // is known, and it uses that activity as the event id.
        if (DataSource.shouldRequestUMActivity && !TextUtils.isEmpty(DataSource.getMarketing_activity())) {
            Map<String, String> map = new HashMap<>();
            map.put("page", "forward_success");
            MobclickAgent.onEvent(mView.getContext(), DataSource.getMarketing_activity(), map);
            MLog.e("转发卖", "发送友盟");
        }
        // Without extra data the product id in the click log is null.
        String tmp_product_id = modelRepository.getExtra() == null ? null
                : modelRepository.getExtra().getString("key_tmp_product_id");
        // The click log records the current screen's class name, click type 5 and a JSON payload
        // with the product id and activity id.
        NetworkRepository.clickLog(new ClickLogParam.Builder()
                .track_point(mView.getContext().getClass().getSimpleName())
                .click_type(5)
                .data(JSON.toJSONString(
                        new ClickLogParam.DataObject()
                                .addProduct(new ClickLogParam.DataObject.PRODUCT(tmp_product_id, "", ""))
                                .setActivity_id(DataSource.getMarketing_activity())))
                .build());

    }
}
