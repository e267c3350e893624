package com.cyneren.wfx.module.view.adapter.shop.publish;

import android.content.Context;
import android.util.AttributeSet;

import com.cyneren.wfx.module.view.widget.MultipleSkuView;

/**
 * The SKU rows of a product being published to the shop: one retail price field per SKU, kept in
 * the SKU's allowed range as in MultipleSkuView.
 */
public class PublishProductSkuView extends MultipleSkuView {

    public PublishProductSkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks the price field being edited, e.g. when the keyboard goes away.
     */
    public void checkCurrentInputPrice() {
        checkPrice();
    }
}
