/*
 * Shows the shop account's balance and submits withdrawals against it. onResume calls
 * requestAmount, and the account reply sets both the displayed text and the balance field. onClick
 * checks the typed amount against that field before sending a withdraw request. A successful
 * withdraw clears the input and calls requestAmount again, so the shown balance follows. The other
 * two rows open the fund details and withdrawal records pages.
 */
package com.cyneren.wfx.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Account;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.MineRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.funddetail.FundDetailsActivity;
import com.shopex.comm.PreferenceUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 我的资金: the shop account's balance, a withdrawal from it, its records and its withdrawals.
 */
public class MyIncomeOrWithdrawActivity extends BaseActivity {

    private TextView tvBalance;
    private EditText etAmount;
    /**
     * Deposit parsed from the latest account reply. It stays 0 until the first reply arrives, so
     * any positive amount before then is refused as exceeding the balance.
     */
    private double balance;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_income_withdraw;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("我的资金");
        tvBalance = (TextView) findViewById(R.id.tv_income_balance);
        etAmount = (EditText) findViewById(R.id.et_withdraw_amount);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_income_details).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_records).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestAmount();
    }

    private void requestAmount() {
        // The TreeMap keeps the parameters in key order.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("thirdpart_id", PreferenceUtil.getInstance().getShopId());
        params.put("account_type", "shop");
        getRequestController().requestNetDate_amount(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_withdraw:
                // The checks run in order: not positive first, then above the balance. With a
                // balance of 50, an input of 80 gives the 余额不足 toast and an input of 30 sends the
                // request.
                double amount = Utils.str2Double(etAmount.getText().toString().trim());
                if (amount <= 0) {
                    showToast("请输入提现金额");
                } else if (amount > balance) {
                    showToast("余额不足");
                } else {
                    showLoadingDialog("");
                    // The amount is sent formatted by formatPrice. The dialog shown above is
                    // hidden in onResponseSuccess or onResponseFail.
                    new MineRequestController(this).requestWithdraw(PreferenceUtil.getInstance().getShopId(), Utils.formatPrice(amount));
                }
                break;
            case R.id.tv_income_details:
                startActivity(new Intent(this, FundDetailsActivity.class));
                break;
            case R.id.tv_withdraw_records:
                startActivity(new Intent(this, MyWithDrawRecordsActivity.class));
                break;
        }
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        hideLoadingDialog();
        // The 4000 reply is read as an Account. A null account or null capital info falls back to
        // "0", so balance becomes 0 instead of failing.
        if (what == 4000) {
            Account account = JSON.parseObject(json, Account.class);
            String deposit = account != null && account.getCapital_info() != null ? account.getCapital_info().getDeposit() : "0";
            balance = Utils.str2Double(deposit);
            // The label shows the formatted deposit, while balance keeps the parsed number that
            // onClick compares against.
            tvBalance.setText(Utils.formatPrice(deposit));
        } else if (what == MineRequestController.WITHDRAW) {
            etAmount.setText("");
            showToast("提现申请已提交");
            // Fetches the balance again so both the label and the balance field reflect the
            // withdrawal.
            requestAmount();
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        // Also runs after a failed balance request, where no dialog was shown.
        hideLoadingDialog();
    }
}
