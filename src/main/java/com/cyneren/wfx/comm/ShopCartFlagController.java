/*
 * Shows or hides a shopping-cart badge view from a count reported by ShopBeanController. A
 * displayShopCartFlag call asks for the count, and the result goes either to the built-in callback
 * or to a caller-supplied one. cancelTask passes cancellation through to the same controller.
 */
package com.cyneren.wfx.comm;

import android.content.Context;
import android.view.View;

import com.cyneren.wfx.logic.ShopBeanController;
import com.cyneren.wfx.logic.ShopBeanController.ShopBeanResult;

//购物车小红点的控制器
public class ShopCartFlagController {

    private View view; //这是那个红点的View，用android:visibility="invisible"

    private ShopBeanController shopBeanController;

    /**
     * Any count above zero shows the badge, and zero or a negative count hides it. INVISIBLE keeps
     * the badge's layout space, so the surrounding views do not shift. A null view makes the
     * callback do nothing.
     */
    ShopBeanResult<Long> DEFAULT_CALLBACL = new ShopBeanResult<Long>() {
        @Override
        public void onResult(Long count) {
            if (view == null) {
                return;
            }
            if (count > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    };


    public ShopCartFlagController(View shopCartFlagView) {
        view = shopCartFlagView;
        shopBeanController = new ShopBeanController();
    }

    //开始设置控制
    public void displayShopCartFlag(Context context) {
        shopBeanController.getShopBeanCount(context, DEFAULT_CALLBACL);
    }

    //开始设置控制
    public void displayShopCartFlag(Context context,ShopBeanResult<Long> result) {
        shopBeanController.getShopBeanCount(context, result);
    }

    //终止任务
    public void cancelTask() {
        shopBeanController.cancelTask();
    }


}
