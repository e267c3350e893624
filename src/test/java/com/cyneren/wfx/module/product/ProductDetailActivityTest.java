/*
 * Checks the product page in two ways against a backend started for each test. One test opens the
 * page through the start helper, loads the product, and taps the bar title three times to put the
 * product's url on the clipboard. The other test feeds a product link with a team parameter to the
 * web-view URL handler. It checks that the handler starts the product page with only the product
 * id.
 */
package com.cyneren.wfx.module.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** A product link opens the product page, which loads the product; its title tapped three times copies the product's link. */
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
        // The first settle returns the intent the helper sent. The second lets the page load the
        // product before the title is tapped.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        // The first two taps only count, and the toast after the second says one tap remains.
        detail.findViewById(R.id.tv_bar_title).performClick();
        detail.findViewById(R.id.tv_bar_title).performClick();
        assertEquals("再点1次复制商品链接", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_bar_title).performClick();

        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the url field of the product row, not the link the
        // page was opened with.
        assertEquals(product.getString("url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aProductLinkThatNamesATeamOpensThatProduct() throws Exception {
        // No log-in happens here, since only the routing is checked.
        String id = backend.store.rows("products").get(0).getString("product_id");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The id is followed by &team_id=5 with no question mark. The extra must still hold the
        // bare id, so the handler cuts the team part off.
        WebViewProcessHelper.processInnerUrl(null, page, "https://m.shopnet.example/supplier/show/" + id + "&team_id=5", new BaseWebViewProcess());
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("key_product_id"));
    }
}
