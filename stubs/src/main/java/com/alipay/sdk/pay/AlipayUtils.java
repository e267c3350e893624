// Stand-in for the Alipay payment wrapper: a payment stand-in that never pays; every order ends as cancelled by the user (6001).
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class AlipayUtils {
    private static final int SDK_PAY_FLAG = 1;
    private static final String STATUS_USER_CANCELLED = "6001";

    private final Activity activity;

    public AlipayUtils(Activity activity) {
        this.activity = activity;
    }

    public void pay(Handler handler, String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
    }
}
