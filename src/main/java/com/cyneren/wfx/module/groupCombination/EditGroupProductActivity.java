/*
 * initView reads the extras and fills the two fields with 2 people and 3 days unless the intent
 * gives other values. When editing, it then replaces them with the group-buy's current values from
 * the server. Both buttons go through onClick: save posts the form to the create URL or the detail
 * URL, and stop posts an empty form to the stop URL. The callback in post ends the screen with
 * RESULT_OK. isEdit picks the URL, adds the parameters needed only on create, and decides whether
 * the success screen follows.
 */
package com.cyneren.wfx.module.groupCombination;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shop.combinationgroup.CreateGroupBuySuccessActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼团编辑: the group size ("group_num") and days ("group_days") of a group-buy. Without "edit" it
 * makes one of the shop product "product_id" and shows CreateGroupBuySuccessActivity; with "edit",
 * "product_id" is the group-buy's, which it changes or stops. Answers RESULT_OK once saved.
 */
public class EditGroupProductActivity extends BaseActivity {

    private String productId;
    private boolean isEdit;
    private EditText etGroupNum;
    private EditText etGroupDays;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_edit_group_product;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        productId = intent.getStringExtra("product_id");
        // Read once here and reused by save and by the post callback, so the whole screen works in
        // a single mode.
        isEdit = intent.getBooleanExtra("edit", false);
        setTitle(isEdit ? "编辑拼团" : "创建拼团");
        etGroupNum = (EditText) findViewById(R.id.et_group_num);
        etGroupDays = (EditText) findViewById(R.id.et_group_days);
        // Defaults used when the extras are absent; in edit mode the request below overwrites them
        // once it answers.
        etGroupNum.setText(String.valueOf(intent.getIntExtra("group_num", 2)));
        etGroupDays.setText(String.valueOf(intent.getIntExtra("group_days", 3)));
        findViewById(R.id.btn_save).setOnClickListener(this);
        View stop = findViewById(R.id.btn_stop);
        // Stop applies only to an existing group-buy, so it is hidden when creating.
        stop.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        stop.setOnClickListener(this);
        if (isEdit) {
            // The same detail URL serves this GET and the POST that save sends in edit mode.
            NetWorkManager.get().url(ServerUrl.SHOP.getPTProductDetailURL(productId)).tag(getClass().getName()).buildRequest().build()
                    .execute(new BaseHttpCallBack<String>() {
                        @Override
                        public void onResponse(String data) {
                            JSONObject ptProduct = JSON.parseObject(data);
                            etGroupNum.setText(ptProduct.getString("group_num"));
                            etGroupDays.setText(ptProduct.getString("group_days"));
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_save) {
            save();
        } else if (v.getId() == R.id.btn_stop) {
            // Sends an empty form, since the URL alone names the group-buy. It goes through post,
            // so it also ends with RESULT_OK.
            post(ServerUrl.SHOP.getStopPinTuan(productId), new HashMap<String, String>());
        }
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        // Sent as trimmed text, so " 5 " goes out as "5".
        params.put("group_num", etGroupNum.getText().toString().trim());
        params.put("group_days", etGroupDays.getText().toString().trim());
        if (isEdit) {
            post(ServerUrl.SHOP.getPTProductDetailURL(productId), params);
            return;
        }
        // Only a new group-buy needs the shop, the shop product and the team; an edit is addressed
        // by the URL alone. team_id is null if the intent lacks it.
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("bproduct_id", productId);
        params.put("team_id", getIntent().getStringExtra("team_id"));
        post(ServerUrl.SHOP.PT_PRODUCT_URL, params);
    }

    private void post(String url, Map<String, String> params) {
        NetWorkManager.post().url(url).params(params).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Only creation opens the success screen, passing the new pt_product_id
                        // and image from the answer; edits and stops only close.
                        if (!isEdit) {
                            JSONObject ptProduct = JSON.parseObject(data);
                            Intent success = new Intent(EditGroupProductActivity.this, CreateGroupBuySuccessActivity.class);
                            success.putExtra("pt_product_id", ptProduct.getString("pt_product_id"));
                            success.putExtra("img_url", ptProduct.getString("img"));
                            startActivity(success);
                        }
                        // Set for every successful post, whether create, edit or stop, so the
                        // caller learns that something was saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
