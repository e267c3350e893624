/*
 * Covers the SKU choice on the product page. setUp logs in, opens OrderMainActivity for the
 * backend's first product, and keeps the view of its OrderCustomerFragment, which holds the spec
 * list and both buttons. chooseLabel clicks every TextView under a view whose text equals the
 * label, so a label shown twice is clicked twice. The cart test empties the local cart first, so
 * the count after adding is exactly one.
 */
package com.cyneren.wfx.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.logic.UiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** Choose a SKU and add it to the cart (no choice refused); buy now opens the order for receivers. */
@RunWith(RobolectricTestRunner.class)
public class OrderMainActivityTest {
    private Backend backend;
    private JSONObject product;
    private OrderMainActivity order;
    private View page;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
        product = backend.store.rows("products").get(0);
        UiHelper.startOrderMainActivity(RuntimeEnvironment.getApplication(), product.getString("product_id"), "");
        order = Robolectric.buildActivity(OrderMainActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
        page = order.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderCustomerFragment).findFirst().get().getView();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void chooseLabel(View view, String label) {
        // A matching TextView is clicked and not searched further, while a ViewGroup is walked
        // child by child.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                chooseLabel(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    @Test
    public void aChosenSkuGoesIntoTheCartAndNoChoiceIsRefused() throws Exception {
        // Clears the local cart database so that rows left from earlier runs don't inflate the
        // count below.
        new ShoppingCartDao(order).removeAll();
        page.findViewById(R.id.btn_add_shop_cart).performClick();
        assertEquals("至少选择一个商品规格", ShadowToast.getTextOfLatestToast());

        chooseLabel(page.findViewById(R.id.lv_specifaction), "默认");
        page.findViewById(R.id.btn_add_shop_cart).performClick();

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, (long) new ShoppingCartDao(order).getItemCount());
        // A successful add also closes the screen.
        assertTrue(order.isFinishing());
    }

    @Test
    public void buyNowOpensTheOrderForReceiversWithTheChosenSku() throws Exception {
        chooseLabel(page.findViewById(R.id.lv_specifaction), "默认");
        page.findViewById(R.id.btn_immediately_orderd).performClick();

        Intent next = AppHost.settle();
        assertEquals(MultiReceiverOrderActivity.class.getName(), next.getComponent().getClassName());
        // Choosing the label selects the product's first SKU, and that SKU's id must arrive in the
        // Intent.
        assertEquals(product.getJSONArray("sku_arr").getJSONObject(0).getString("sku_id"), next.getStringExtra(Constants.KEY_SELECTED_SKU_ID));
        // The 0 default of getLongExtra would show the quantity extra missing, so 1 proves it was
        // passed.
        assertEquals(1L, next.getLongExtra(Constants.KEY_QUANTITY, 0));
    }
}
