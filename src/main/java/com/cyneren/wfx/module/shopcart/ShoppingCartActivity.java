/*
 * Hosts the shopping cart as a standalone screen: it supplies the cart layout, sets the cart title
 * and hides the inherited right-hand bar title.
 */
package com.cyneren.wfx.module.shopcart;

import android.os.Bundle;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

public class ShoppingCartActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_shop_cart;
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setTitleRes(R.string.shopcart_title);
        tv_bar_right_title.setVisibility(View.INVISIBLE);
    }
}
