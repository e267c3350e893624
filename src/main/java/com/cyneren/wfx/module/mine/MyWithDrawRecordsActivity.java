/*
 * Fetches the shop's withdrawal list once from initView and shows each record as a row of amount,
 * time and status. The reply's lists field is parsed into raw JSONObjects instead of a bean.
 * RecordAdapter reads the amount, created_at and status keys from each object when the row is
 * drawn.
 */
package com.cyneren.wfx.module.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.MineRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;
import com.shopex.comm.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 提现记录: the shop account's withdrawals, newest first.
 */
public class MyWithDrawRecordsActivity extends BaseActivity {

    private RecordAdapter adapter;
    private View emptyView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("提现记录");
        ListView listView = (ListView) findViewById(R.id.lv_mine_list);
        emptyView = findViewById(R.id.tv_mine_list_empty);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        showLoadingDialog("");
        new MineRequestController(this).requestWithdrawList(PreferenceUtil.getInstance().getShopId());
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        hideLoadingDialog();
        if (what == MineRequestController.WITHDRAW_LIST) {
            // lists is a JSON array string inside the reply. If it is absent, parseArray yields
            // null and the list ends up empty.
            List<JSONObject> records = JSON.parseArray(JSON.parseObject(json).getString("lists"), JSONObject.class);
            adapter.clear();
            if (records != null) {
                adapter.addAll(records);
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        hideLoadingDialog();
    }

    private static class RecordAdapter extends ArrayListAdapter<JSONObject> {
        /**
         * One formatter per adapter, used only from getView; it formats in the device's default
         * time zone.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        RecordAdapter(Activity activity) {
            super(activity, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mine_two_lines, parent, false);
            }
            // created_at is read as seconds and multiplied by 1000 for Date's milliseconds, so
            // 1500000000 becomes 1500000000000 ms. A missing created_at reads as 0 through
            // getLongValue.
            JSONObject record = mList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_line_title)).setText("提现 ¥" + Utils.formatPrice(record.getString("amount")));
            ((TextView) convertView.findViewById(R.id.tv_line_detail)).setText(dateFormat.format(new Date(record.getLongValue("created_at") * 1000)));
            ((TextView) convertView.findViewById(R.id.tv_line_right)).setText(statusText(record.getString("status")));
            return convertView;
        }

        /**
         * Maps the status value to a label: success and refused each have their own, and any other
         * value, null included, shows as 处理中.
         */
        private static String statusText(String status) {
            if ("success".equals(status)) {
                return "已到账";
            } else if ("refused".equals(status)) {
                return "已拒绝";
            }
            return "处理中";
        }
    }
}
