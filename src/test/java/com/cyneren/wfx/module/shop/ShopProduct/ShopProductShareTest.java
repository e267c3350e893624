/*
 * Checks that destroying the product management screen while a share request is still pending
 * leaves no started screen and no showing dialog. The test first saves a seeded product through
 * the publish screen. It then opens the product list, opens the menu of the last row on screen and
 * taps share. It tears the screen down before any pending work is let run. Each test starts the
 * backend and logs in, and the backend is stopped afterwards.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.publish.PublishProductActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wfx.backend.Backend;

/** 分享 in a product row's menu on the product management screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductShareTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void leavingTheListBeforeTheShareReplyArrives() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The product is found by its exact title in the backend store, so the test relies on that
        // seeded row existing.
        String productId = backend.store.rows("products", "title", "高山绿茶 250g").get(0).getString("product_id");
        UiHelper.startPublishProduct(home, productId, "", false, 202);
        PublishProductActivity publish = ShopProductCategoriesTest.started(home, PublishProductActivity.class);
        AppHost.settle();
        publish.findViewById(R.id.btn_save).performClick();
        AppHost.settle();
        UiHelper.startShopProductActivity(home);
        ActivityController<ShopProductActivity> shop = Robolectric.buildActivity(ShopProductActivity.class, AppHost.settle()).setup();
        AppHost.settle();
        ListView products = ((PullToRefreshListView) shop.get().findViewById(R.id.productListView)).getRefreshableView();
        // getChildAt counts only laid-out children, so this is the last row on screen; its edit
        // button opens the menu that holds shareLayout.
        products.getChildAt(products.getChildCount() - 1).findViewById(R.id.edit).performClick();
        shop.get().findViewById(R.id.shareLayout).performClick();

        // The order matters: the screen is destroyed before settle, so the share reply can only
        // arrive once the screen is gone.
        shop.pause().stop().destroy();

        // With the dialog check below, a null here shows that the late reply started no screen and
        // left no dialog up.
        assertNull(AppHost.settle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
