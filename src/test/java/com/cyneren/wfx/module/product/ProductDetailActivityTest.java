package com.cyneren.wfx.module.product;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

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
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** J23: the product page loads the product; its title tapped three times copies the product's link. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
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
    public void theTitleTappedThreeTimesCopiesTheProductLink() throws Exception {
        AppHost.logIn();
        JSONObject product = backend.store.rows("products").get(0);
        UiHelper.startProductDetail(RuntimeEnvironment.getApplication(), product.getString("product_id"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        detail.findViewById(R.id.tv_bar_title).performClick();
        detail.findViewById(R.id.tv_bar_title).performClick();
        assertEquals("再点1次复制商品链接", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_bar_title).performClick();

        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(product.getString("url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
