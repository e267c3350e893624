/*
 * Shows a bottom payment sheet for one trade, offering Alipay, WeChat, balance and optional
 * offline payment, and passes each choice to the presenter inherited from BasePayWayView. Building
 * the window lays out the sheet and requests the shop account at once; the reply comes back
 * through onResponseSuccess and fills in the available balance. The chained setters supply the
 * total, the batch flag and the offline-pay switches, and show() opens the sheet. Giving up
 * payment opens a confirmation dialog whose default OK handler routes the user to an order screen
 * and closes the order activities.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Account;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.http.controller.MyRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;
import com.cyneren.wfx.module.view.widget.pay.BasePayWayView;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * 订单支付方式 view
 * @see  BasePayWayView
 */
public class OrderPayWayWindow extends BasePayWayView implements IDataResponse, View.OnClickListener {
    private DialogPlus dialogPlus;
    private String totalPriceMoney;
    private String balanceMoney;
    private TextView tv_total_money;
    private TextView tv_balance_money;
    private RelativeLayout rl_aliPay;
    private ViewGroup rl_wechat_pay;
    private RelativeLayout rl_balance_pay;
    private ImageView iv_cancel_payment;
    private String trade_id;
    private boolean isBatch;
    private Activity m_activity;
    private Account account = null;
    private View lastLine;
    private SimpleMessageDialog simpleMessageDialog;
    /**
     * Default OK action of the give-up dialog. Inside OrderDetailActivity it only closes the
     * sheet. Elsewhere a trade id beginning with "B" opens the order list at index 0, and any
     * other id opens that trade's detail. It then finishes the current activity and the order main
     * activity when DataSource holds one.
     */
    SimpleMessageDialog.OnButtonsClickListener DEFAULT_LISTENER = new SimpleMessageDialog.OnButtonsClickListener() {
        @Override
        public void onOk() {
            if (m_activity == null) {
                return;
            }
            if (m_activity instanceof OrderDetailActivity) {
                dismiss(false);
                return;
            }
            if (getTrade_id().substring(0, 1).equals("B")) {
                UiHelper.startMyOrder(m_activity, 0);

            } else {
                UiHelper.startOrderDetail(m_activity, getTrade_id());
            }
            m_activity.finish();
            final Activity activity = DataSource.getOrderMainActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onCancel() {
        }
    };
    private RelativeLayout rl_pay_offline;
    /**
     * Handed to the give-up dialog only when that dialog is first created in showCancelDialog, so
     * a listener set after the first cancel prompt is never used.
     */
    private SimpleMessageDialog.OnButtonsClickListener onButtonsClickListener;
    /**
     * Asks for the shop account with the stored shop id and account type "shop"; this object
     * receives the reply as the IDataResponse. It runs once at construction and again if balance
     * pay is tapped before a balance has arrived.
     */
    private void requestNetDate_amount() {
        Map<String, Object> zbxParam = new TreeMap<String, Object>();
        zbxParam.put("thirdpart_id", PreferenceUtil.getInstance().getShopId());
        zbxParam.put("account_type", "shop");
        new MyRequestController(OrderPayWayWindow.this).requestNetDate_amount(zbxParam);
    }


    /**
     * The sheet cannot be cancelled from outside, so it closes only through dismiss(). Every
     * dismissal runs destory() through the dismiss listener.
     */
    public OrderPayWayWindow(final Activity activity, String trade_id) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_order_confirm_bottom, null);
        DialogPlusBuilder builder = DialogPlus.newDialog(activity).setContentHolder(new ViewHolder(view));
        this.m_activity = activity;
        this.trade_id = trade_id;
        builder.setCancelable(false);
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                destory();
            }
        });
        dialogPlus = builder.create();
        tv_total_money = (TextView) dialogPlus.findViewById(R.id.tv_total_money);
        tv_balance_money = (TextView) dialogPlus.findViewById(R.id.tv_balance_money);
        rl_aliPay = (RelativeLayout) dialogPlus.findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) dialogPlus.findViewById(R.id.rl_wechat_pay);
        rl_balance_pay = (RelativeLayout) dialogPlus.findViewById(R.id.rl_balance_pay);
        iv_cancel_payment = (ImageView) dialogPlus.findViewById(R.id.iv_cancel_payment);
        lastLine = dialogPlus.findViewById(R.id.lastLine);
        rl_pay_offline = (RelativeLayout) dialogPlus.findViewById(R.id.rl_pay_offline);
        rl_pay_offline.setOnClickListener(this);
        // The show flag is still false while the constructor runs, so this never makes the row
        // visible here. setShouldShowOfflinePay sets the visibility later.
        if (shouldShowOfflinePay()) {
            rl_pay_offline.setVisibility(View.VISIBLE);
            lastLine.setVisibility(View.VISIBLE);
        }
        rl_aliPay.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        iv_cancel_payment.setOnClickListener(this);
        rl_balance_pay.setOnClickListener(this);
        // Starts with the default routing behaviour until setOnButtonsClickListener replaces it.
        onButtonsClickListener = DEFAULT_LISTENER;
        requestNetDate_amount();
    }

    public OrderPayWayWindow setBatch(boolean batch) {
        isBatch = batch;
        return this;
    }

    private boolean shouldShowOfflinePay;
    /**
     * 是否显示线下支付，默认不显示
     */
    public OrderPayWayWindow setShouldShowOfflinePay(boolean show) {
        shouldShowOfflinePay = show;
        rl_pay_offline.setVisibility(shouldShowOfflinePay() ? View.VISIBLE : View.GONE);
        lastLine.setVisibility(shouldShowOfflinePay() ? View.VISIBLE : View.GONE);
        return this;
    }

    private boolean shouldShowOfflinePay() {
        // Both conditions must hold. The type constant is compared by reference, as enum values
        // are.
        return shouldShowOfflinePay && ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise;
    }

    public void setOnButtonsClickListener(SimpleMessageDialog.OnButtonsClickListener listener) {
        this.onButtonsClickListener = listener;
    }

    private boolean isOfflinePayCanBeUsed;
    private boolean isOfflinePayCanBeUsed() {
        return isOfflinePayCanBeUsed;
    }

    /**
     * 线下支付是否可开启
     */
    public OrderPayWayWindow setOfflinePayCanBeUsed(boolean enable) {
        isOfflinePayCanBeUsed = enable;
        if (!shouldShowOfflinePay()) {
            return this;
        }
        rl_pay_offline.setEnabled(isOfflinePayCanBeUsed()); // 启用/禁用元素
        rl_pay_offline.setAlpha(isOfflinePayCanBeUsed() ? 1.0f : 0.5f);
        return this;
    }

    public String getTrade_id() {
        return trade_id;
    }

    /**
     * Keeps the raw string, because the balance check parses it as a number. The text view shows
     * it through Utils.getPriceValue.
     */
    public OrderPayWayWindow setTotalPrice(String totalPrice) {
        this.totalPriceMoney = totalPrice;
        if (tv_total_money != null) {
            tv_total_money.setText(Utils.getPriceValue(totalPriceMoney));
        }
        return this;
    }

    /**
     * Called by the caller or by onResponseSuccess. The raw string is kept for the balance
     * comparison and shown inside the available-balance brackets.
     */
    public OrderPayWayWindow setBalance(String balance) {
        this.balanceMoney = balance;
        if (tv_balance_money != null) {
            tv_balance_money.setText("（可用余额："  + Utils.getPriceValue(balanceMoney) + "）");
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel_payment:
                mPresenter.onCancel();
                break;
            case R.id.rl_alipay:
                mPresenter.onAliPay();
                break;
            case R.id.rl_wechat_pay:
                mPresenter.onWeChatPay();
                break;
            case R.id.rl_balance_pay:
                // Double.valueOf throws on null or non-numeric text; a balance that has not
                // arrived yet is requested again. Equal amounts are allowed: total "10" with
                // balance "10.00" goes to the confirmation.
                if (balanceMoney == null) {
                    requestNetDate_amount();
                    break;
                }
                // Example: total "12.5" and balance "10.00" gives 12.5 > 10.0, so a
                // not-enough-balance toast appears. With a balance of "20" the confirmation shows
                // ￥12.50 in red, because "0.00" always keeps two decimals. Only its OK button
                // starts the balance payment, and cancel does nothing.
                if (Double.valueOf(totalPriceMoney) > Double.valueOf(balanceMoney)) {
                    ToastUtil.showMessage(getContext(), "余额不足");
                } else {
                    Double a = Double.parseDouble(totalPriceMoney);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    Utils_Dialog.ShowTips1(m_activity, "支付确认！",
                            Html.fromHtml("确定使用账户余额支付货款 <font color='#FF0000'>￥" + decimalFormat.format(a) + "</font> ?"), "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.onBalancePay();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;
            case R.id.rl_pay_offline: // 线下付款
                mPresenter.onOfflinePay();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss(boolean animation) {
        dialogPlus.dismiss(animation);
    }

    @Override
    public boolean isBatch() {
        return isBatch;
    }

    @Override
    public void showCancelDialog() {
        if (simpleMessageDialog == null) {
            simpleMessageDialog = new SimpleMessageDialog();
            simpleMessageDialog.setOnButtonsClickListener(onButtonsClickListener);
        }
        simpleMessageDialog.showDialogWithMessage(m_activity, "确定放弃付款");
    }

    @Override
    public void show() {
        dialogPlus.show();
    }

    @Override
    public void onViewResume() {
        super.onViewResume();
        mPresenter.onPayViewResume();
    }

    @Override
    public void onResponseSuccess(int id, String json) {
        if (id == 4000) {
            account = JSON.parseObject(json, Account.class);
            setBalance(account != null && account.getCapital_info() != null ? Utils.formatPrice(account.getCapital_info().getDeposit()) : "0.00");
        }
    }

    @Override
    public void onResponseFail(String json, int id, String msg) {

    }
}
