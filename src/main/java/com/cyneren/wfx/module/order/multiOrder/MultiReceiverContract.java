/*
 * Declares the two halves of a screen that orders one product for several receivers: a View that
 * shows results, prices, toasts and pay dialogs, and a presenter that fetches the product,
 * shipping options and payment data and places the order. The orders, one MultiReceiverOrderBean
 * per receiver, pass as a list from the view into onBuyNumChanged, onOrder and requestOrder, and
 * back out through showPayWayDialog. The payment paths shown here are WeChat (wechatPay with the
 * presenter's info and result requests), an Alipay failure callback, and the pre-store check in
 * prePayWay.
 */
package com.cyneren.wfx.module.order.multiOrder;

import android.content.Context;
import android.widget.CompoundButton;

import com.cyneren.wfx.bean.HttpWechatPayBean;
import com.cyneren.wfx.bean.MultiReceiverOrderBean;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWayResult;
import com.cyneren.wfx.bean.product.ProductDetail;

import java.util.List;

/** Ordering one product for several receivers. */
public interface MultiReceiverContract {

    interface View {

        /**
         * The presenter is handed to the view here.
         */
        void setPresenter(MultiReceiverOrderPresenter presenter);

        Context getContext();

        void showToast(String text);

        void showDialog();

        void dismissDialog();

        void lockUi();

        void onGetProductDetail(ProductDetail product);

        /**
         * The row position travels with the address, so the view knows which row to redraw.
         */
        void refreshAddressView(Address_arrEntity addressBuy, int currentRefreshPosition);

        /**
         * The address is passed back with the shipping result, so the view can tie the options to
         * the address they were asked for.
         */
        void onGetShipWay(OrderShipWayResult orderShipWayResult, Address_arrEntity addressBuy);

        void onGetShippingListError(String code, String msg, Exception e);

        double getTotalPrice();

        void onChangePrice();

        boolean isCouponChecked();

        boolean isEncourageChecked();

        void onPriceZeroCheckedToggleButton(CompoundButton buttonView);

        void setUsedCoupon(double usedMoney);

        void setUsedEncourageMoney(double usedMoney);

        void showPayWayDialog(List<MultiReceiverOrderBean> list);

        void dismissPayWayDialog();

        /** True when the order is paid in full from the pre-store account. */
        boolean prePayWay(String toPrice);

        void resetPreStoreDialog();

        void wechatPay(HttpWechatPayBean httpWechatPayBean);

        void onAliPayFailed();

        void onClickInvoice(int position);
    }

    interface MultiReceiverOrderPresenter {

        void start();

        void requestProductDetail();

        ProductDetail getProductDetail();

        /**
         * The shipping options are asked for with the address, the quantity, the grams and the
         * amount, which is passed as a string.
         */
        void requestShippingList(Address_arrEntity address, long buyNum, long grams, String amount);

        /**
         * position picks the row in orderBeans whose quantity changed to buyNum.
         */
        void onBuyNumChanged(List<MultiReceiverOrderBean> orderBeans, int position, long buyNum);

        void onCouponToggleClicked(CompoundButton buttonView, boolean isChecked);

        void onEncourageToggleClicked(CompoundButton buttonView, boolean isChecked);

        double getCouponValue();

        double getEncourageMoneyValue();

        void onOrder(List<MultiReceiverOrderBean> orderBeans);

        /**
         * Besides the list, the request takes int flags for online pay and voucher use, and the
         * pay way as an int.
         */
        void requestOrder(int syncOnLinePay, int isUsedVoucher, List<MultiReceiverOrderBean> orderBeans, int payWay);

        String getTradeId();

        void requestWeChatPayInfo();

        void requestWeChatPayResult();

        void onDestroy();
    }
}
