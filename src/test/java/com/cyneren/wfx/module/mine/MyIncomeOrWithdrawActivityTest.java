/*
 * Withdraws from the balance and then opens the fund details, all against a logged-in account
 * whose deposit the test sets. The balance is shown with two decimals. A withdrawal above it is
 * refused without reaching the store, and a valid one is stored and lowers the shown balance. The
 * details list then loads after a delay and shows one settled entry.
 */
package com.cyneren.wfx.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.mine.funddetail.FundDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** 我的资金: the balance, a withdrawal (more than the balance refused), then 资金明细 lists it. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeOrWithdrawActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void withdrawFromTheBalanceAndSeeItInTheFundDetails() throws Exception {
        Store.Account me = backend.store.accountsByPhone.get("13800000000");
        // A deposit of 100 is shown as 100.00.
        me.deposit = 100;
        MyIncomeOrWithdrawActivity funds = Robolectric.buildActivity(MyIncomeOrWithdrawActivity.class).setup().get();
        AppHost.settle();
        TextView balance = (TextView) funds.findViewById(R.id.tv_income_balance);
        assertEquals("100.00", balance.getText().toString());

        EditText amount = (EditText) funds.findViewById(R.id.et_withdraw_amount);
        amount.setText("150");
        funds.findViewById(R.id.btn_withdraw).performClick();
        // No settle is needed, since the toast is checked straight after the click.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        amount.setText("30");
        funds.findViewById(R.id.btn_withdraw).performClick();
        AppHost.settle();
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        List<JSONObject> withdrawals = backend.store.rows("withdrawals", "passport_id", me.passportId);
        assertEquals(1, withdrawals.size());
        // A withdrawal of 30 is stored as "30.00" and leaves 100 - 30 = 70, shown as 70.00.
        assertEquals("30.00", withdrawals.get(0).getString("amount"));
        assertEquals("70.00", balance.getText().toString());

        funds.findViewById(R.id.tv_income_details).performClick();
        Intent toDetails = shadowOf(funds).getNextStartedActivity();
        assertEquals(FundDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        FundDetailsActivity details = Robolectric.buildActivity(FundDetailsActivity.class, toDetails).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the settled list loads 500 ms after it shows
        AppHost.settle();
        // This view id is read from the com.cyneren.wfxjt R class, unlike the other ids here.
        RecyclerView settled = ((PullToRefreshRecyclerView) details.findViewById(com.cyneren.wfxjt.R.id.ptrRecycleView)).getRefreshableView();
        // The single row is the withdrawal made above.
        assertEquals(1, settled.getAdapter().getItemCount());
    }
}
