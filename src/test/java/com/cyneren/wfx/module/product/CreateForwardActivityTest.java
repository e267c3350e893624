/*
 * Checks the price rule of the forward screen against a backend started fresh for each test. A
 * price below the range is refused, nothing is written, and the field is reset. A second tap then
 * forwards the product at the reset price. The screen is built from the intent that AppHost.settle
 * returns after the start helper runs.
 */
package com.cyneren.wfx.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** Forward a product with an own retail price; a price below the sellable range (the shop's own price) is refused and put back in range. */
@RunWith(RobolectricTestRunner.class)
public class CreateForwardActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPriceOutOfRangeIsRefusedAndAnInRangeOneIsForwarded() throws Exception {
        AppHost.logIn();
        JSONObject product = backend.store.rows("products").get(0);
        UiHelper.startCreateForwardActivity(RuntimeEnvironment.getApplication(), product.getString("product_id"), "");
        // The first settle hands back the intent the start helper sent. The second settle lets the
        // built screen load the product.
        CreateForwardActivity forward = Robolectric.buildActivity(CreateForwardActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
        EditText price = (EditText) forward.findViewById(R.id.et_sell_price);

        price.setText("10.00");
        forward.findViewById(R.id.btn_immediately_create).performClick();
        // Only the main looper is idled, with no settle, so the refusal shows as a toast and no
        // request reaches tmp_products.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("零售价需在可销售区间内", ShadowToast.getTextOfLatestToast());
        // After the refusal the field holds the product's vip_price.
        assertEquals(product.getString("vip_price"), price.getText().toString());
        assertTrue(backend.store.table("tmp_products").isEmpty());

        // The unchanged field now holds vip_price, which is in range, so this tap goes through.
        forward.findViewById(R.id.btn_immediately_create).performClick();
        AppHost.settle();
        // The first value of tmp_products must carry the product, and exactly one forwards row
        // must exist, while a dialog stays shown.
        JSONObject tmp = backend.store.table("tmp_products").values().iterator().next();
        assertEquals(product.getString("product_id"), tmp.getString("product_id"));
        assertEquals(1, backend.store.rows("forwards").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
