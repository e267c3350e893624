/*
 * Builds the shared "mine" page. initView binds the order-status tiles, badge counters and menu
 * rows from the child layout, routes all their clicks through one onClick switch, and then creates
 * a MineMainPresenter. The presenter registers itself back through setPresenter. start fetches
 * pending-payment, evaluation and refund counts, which come back through showPaidNum,
 * showEvaluateNum and showRefundNum, and getVersion pushes the app version into showVersion.
 * Subclasses supply the layout via getChildFragmentLayout, adjust rows after calling
 * super.initView, and extend onClick by calling super first so the base routes still run.
 */
package com.cyneren.wfx.module.mine.mineMain;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shopex.comm.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.mine.MyCustomerActivity2;
import com.cyneren.wfx.module.mine.MyIncomeOrWithdrawActivity;
import com.cyneren.wfx.module.mine.MyRelayActivity;
import com.cyneren.wfx.module.mine.MySettingActivity;
import com.cyneren.wfx.module.mine.mycoupon.MyCouponActivity;
import com.cyneren.wfx.module.mine.refundTrade.RefundTradeActivity;
import com.cyneren.wfx.module.product.MainProductActivity;
import com.cyneren.wfx.module.team.teamlist.TeamListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements MineMainContract.View so the presenter can drive the loading dialog, badge counts and
 * version text without knowing which subclass it is talking to.
 */
public class BaseMineFragment extends BaseFragment implements View.OnClickListener, MineMainContract.View {

    protected RelativeLayout layout_my_products;
    protected RelativeLayout layout_my_collect;
    protected RelativeLayout layout_my_address;
    protected RelativeLayout layout_my_customer;
    protected RelativeLayout layout_my_setting;
    protected RelativeLayout layout_my_ent_about;
    protected TextView myAddressTv;
    protected RelativeLayout layout_paid;
    protected RelativeLayout layout_shipped;
    protected RelativeLayout layout_waitingForShip;
    protected RelativeLayout layout_complete;
    protected RelativeLayout layout_evaluate;
    protected RelativeLayout layout_refund;
    protected RelativeLayout layout_allOrders;
    protected RelativeLayout layout_depositAccount;
    protected RelativeLayout layout_team;
    /**
     * Protected views such as this divider and the button spacer below are kept as fields so
     * subclasses can hide or show them after super.initView.
     */
    protected View view_line_depositAccount;
    protected TextView tv_paid_num;
    protected TextView tv_evaluate_num;
    protected TextView tv_refund_num;
    protected RelativeLayout layout_my_income_or_withdraw;
    protected TextView myIncomeTv;
    /**
     * Bound as a plain View because only a click listener is attached; being private, it is not
     * reachable from subclasses.
     */
    private View layout_mycoupon;
    protected TextView tv_version;
    private View layoutproduct;
    protected View v_ent_mine_common_button_space;

    /**
     * Assigned in initView, both directly and through setPresenter from the presenter's
     * constructor; MineMainFragment.onRefresh calls start on it.
     */
    protected MineMainContract.MineMainPresenter mPresenter;

    @Override
    public void initView(View view) {

        super.initView(view);
        layout_paid = (RelativeLayout) view.findViewById(R.id.lv_paid);
        layout_shipped = (RelativeLayout) view.findViewById(R.id.lv_shipped);
        layout_waitingForShip = (RelativeLayout) view.findViewById(R.id.lv_waitingForShip);
        layout_complete = (RelativeLayout) view.findViewById(R.id.lv_complete);

        layout_evaluate = (RelativeLayout) view.findViewById(R.id.layout_evaluate);
        layout_refund = (RelativeLayout) view.findViewById(R.id.rl_refund);
        tv_paid_num = (TextView) view.findViewById(R.id.tv_paid_num);
        tv_evaluate_num = (TextView) view.findViewById(R.id.tv_evaluate_num);
        tv_refund_num = (TextView) view.findViewById(R.id.tv_refund_num);
        layout_allOrders = (RelativeLayout) view.findViewById(R.id.rl_allOrders);

        layout_my_income_or_withdraw = (RelativeLayout) view.findViewById(R.id.layout_my_income_or_withdraw);
        layout_depositAccount = (RelativeLayout) view.findViewById(R.id.layout_depositAccount);
        layout_team = (RelativeLayout) view.findViewById(R.id.layout_team);
        layout_my_products = (RelativeLayout) view.findViewById(R.id.layout_my_products);
        layout_my_collect = (RelativeLayout) view.findViewById(R.id.layout_my_collect);
        layout_my_address = (RelativeLayout) view.findViewById(R.id.layout_my_address);
        layout_my_customer = (RelativeLayout) view.findViewById(R.id.layout_my_customer);
        layout_my_ent_about = (RelativeLayout) view.findViewById(R.id.layout_my_ent_about);
        layout_my_setting = (RelativeLayout) view.findViewById(R.id.layout_my_setting);
        layoutproduct = view.findViewById(R.id.layout_product);
        layout_mycoupon = (View) view.findViewById(R.id.layout_mycoupon);
        myIncomeTv = (TextView) view.findViewById(R.id.myIncomeTv);
        myAddressTv = (TextView) view.findViewById(R.id.myAddressTv);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        view_line_depositAccount = view.findViewById(R.id.view_line_depositAccount);
        v_ent_mine_common_button_space = view.findViewById(R.id.v_ent_mine_common_button_space);
        // Listeners are attached only after every field above is bound, because initListener uses
        // each one, so a child layout must contain every one of these ids.
        initListener();

        // The constructor calls setPresenter(this), so mPresenter holds the same instance either
        // way; start comes after construction because the request callbacks report through this
        // view.
        mPresenter = new MineMainPresenter(this);
        mPresenter.start();
        // getVersion reads package info through the fragment's host activity, so the fragment must
        // be attached when this runs.
        mPresenter.getVersion();

    }

    /**
     * Every clickable row shares this fragment as its listener and onClick tells them apart by
     * view id, so a new row needs both a listener here and a case there.
     */
    void initListener() {

        layout_my_income_or_withdraw.setOnClickListener(this);
        layout_team.setOnClickListener(this);
        layout_my_products.setOnClickListener(this);
        layout_my_collect.setOnClickListener(this);
        layout_my_address.setOnClickListener(this);
        layout_my_customer.setOnClickListener(this);
        layout_my_setting.setOnClickListener(this);
        layout_my_ent_about.setOnClickListener(this);
        layout_depositAccount.setOnClickListener(this);
        layoutproduct.setOnClickListener(this);

        layout_paid.setOnClickListener(this);
        layout_shipped.setOnClickListener(this);
        layout_waitingForShip.setOnClickListener(this);
        layout_complete.setOnClickListener(this);
        layout_evaluate.setOnClickListener(this);
        layout_refund.setOnClickListener(this);
        layout_allOrders.setOnClickListener(this);
        layout_mycoupon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Order tiles map to the status passed to startMyOrder: rl_allOrders 0, lv_paid 1,
        // lv_waitingForShip 2, lv_shipped 3, and both lv_complete and layout_evaluate 4; rl_refund
        // opens its own screen instead.
        switch (v.getId()) {

            case R.id.lv_paid:
                startMyOrder(1);
                break;
            case R.id.lv_shipped:
                startMyOrder(3);
                break;
            case R.id.lv_waitingForShip:
                startMyOrder(2);
                break;
            case R.id.lv_complete:
                startMyOrder(4);
                break;
            case R.id.layout_evaluate:
                startMyOrder(4);
                break;
            case R.id.rl_refund:
                startActivity(new Intent(activity, RefundTradeActivity.class));
                break;
            case R.id.rl_allOrders:
                startMyOrder(0);
                break;
            case R.id.layout_depositAccount:
            {
                Map<String, String> map = new HashMap<>();
                map.put("label", "我的预存账户");
                map.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", map);
                UiHelper.startDepositAccount(activity);
            }
                break;
            case R.id.layout_team:{
                Map<String, String> map = new HashMap<>();
                map.put("label", "我的团队");
                map.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", map);
                startActivity(new Intent(activity, TeamListActivity.class));
            }
                break;
            case R.id.layout_my_products:
                startActivity(new Intent(activity, MyRelayActivity.class));
                break;
            case R.id.layout_my_address:
                UiHelper.startAddressManager(activity);
                break;
            case R.id.layout_my_customer:
                startActivity(new Intent(activity, MyCustomerActivity2.class));
                break;
            case R.id.layout_my_setting:
                // Settings is the only row started for a result, with request code 1002.
                startActivityForResult(new Intent(activity, MySettingActivity.class), 1002);
                break;
            case R.id.layout_mycoupon:
                Map<String, String> map = new HashMap<>();
                map.put("label", "我的优惠券");
                map.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", map);
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.layout_product:
                startActivity(new Intent(activity, MainProductActivity.class));
                break;
            case R.id.layout_my_income_or_withdraw:
                Map<String, String> map1 = new HashMap<>();
                map1.put("label", "我的资金");
                map1.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", map1);
                startActivity(new Intent(activity, MyIncomeOrWithdrawActivity.class));
                break;
            case R.id.layout_my_ent_about:
                UiHelper.startAboutPage(getActivity());
                break;
            // Ids not listed are ignored here, leaving subclasses to handle their own views after
            // calling super.onClick.
            default:
                break;

        }
    }

    /**
     * Every order tile goes through this method, so a subclass can override it to change how an
     * order list opens.
     */
    protected void startMyOrder(int orderStatus) {
        UiHelper.startMyOrder(getActivity(),orderStatus);
    }

    @Override
    protected int getChildFragmentLayout() {
        // The base has no layout of its own; both subclasses override this with their page layout.
        return 0;
    }

    @Override
    public void setPresenter(MineMainContract.MineMainPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        disMissLoadingDiaLog();
    }

    @Override
    public void showVersion(String version) {
        // The null check covers layouts without a version view; the version is set as hint text,
        // not as the text value.
        if (tv_version != null) {
            tv_version.setHint(version);
        }
    }

    @Override
    public void showPaidNum(int num) {
        // Each badge count from the presenter is handed unchanged to UiHelper.showRedNum, which
        // renders it.
        UiHelper.showRedNum(tv_paid_num,num);
    }

    @Override
    public void showEvaluateNum(int num) {
        UiHelper.showRedNum(tv_evaluate_num,num);
    }

    @Override
    public void showRefundNum(int num) {
        UiHelper.showRedNum(tv_refund_num,num);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guarded because mPresenter stays null until initView has run.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

    }
}
