/*
 * Checks product screens reached through ylwfx: routes. Before each test the backend starts, the
 * log-in intent builds the main screen, and the first supplier is picked. A test routes a URL from
 * the main screen, checks which screen the resulting intent targets, and builds that screen. List
 * contents are gathered as texts from every adapter row. The checks therefore cover all rows, not
 * just those laid out on screen.
 */
package com.cyneren.wfx.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.find.FindMainSearchActivity;
import com.cyneren.wfx.module.shop.publish.PublishProductActivity;
import com.cyneren.wfx.module.view.adapter.shop.publish.PublishProductSkuView;
import com.cyneren.wfx.module.view.widget.StableSearchView;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rock.android.tagselector.views.TagSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import wfx.backend.Backend;

/** A supplier's products by category, global search and a product of my shop (put on sale and edited), opened as web pages route them. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private Backend backend;
    /**
     * The context that every route is processed from.
     */
    private PlatformMainActivity main;
    /**
     * First seeded supplier, whose id goes into the allgoods route.
     */
    private JSONObject supplier;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // AppHost.logIn returns the intent that builds the main screen.
        main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle();
        supplier = backend.store.rows("suppliers").get(0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Processes the route as NATIVE from the main screen, then takes the intent that settle
     * returns. It fails at once if the intent names another screen. The built screen is settled
     * again, so its first load is done when it is returned.
     */
    private <T extends Activity> T open(Class<T> screen, String route) throws InterruptedException {
        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, route);
        Intent next = AppHost.settle();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        AppHost.settle();
        return activity;
    }

    /**
     * Builds each adapter position with a null convertView and collects its texts. Any header or
     * footer rows the pull-to-refresh list adds are gathered too.
     */
    private static List<String> rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppStart.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    @Test
    public void aCategoryNarrowsTheSuppliersProducts() throws Exception {
        ProductAllActivity products = open(ProductAllActivity.class, "ylwfx:allgoods?supplier_id=" + supplier.getString("supplier_id"));
        PullToRefreshListView list = (PullToRefreshListView) products.findViewById(R.id.p_gridview);
        List<String> all = rows(list);
        // Before filtering, the title of each seeded product must appear, and the joined list is
        // the failure message.
        for (JSONObject product : backend.store.rows("products")) {
            assertTrue(all.toString(), all.contains(product.getString("title")));
        }

        TagSelectView tags = (TagSelectView) products.findViewById(R.id.productAllTagSelectView);
        ((View) tags.getTabView(0)).performClick();
        assertEquals("粮油", tags.getTabView(0).getTagSelectorView().getData().get(1).name);
        ListView categories = (ListView) ((android.view.ViewGroup) tags.getTabView(0).getTagSelectorView().getView()).getChildAt(0);
        // After the item click, the main looper is idled and then settle runs. This lets both the
        // click's posted work and the reload finish before rows are read.
        categories.performItemClick(null, 1, 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.settle();

        List<String> shown = rows(list);
        for (JSONObject product : backend.store.rows("products")) {
            // Compares two booleans, so a product must be shown exactly when its tag_name is the
            // chosen category, and hidden otherwise.
            assertEquals(shown.toString(), "粮油".equals(product.getString("tag_name")), shown.contains(product.getString("title")));
        }
    }

    @Test
    public void globalSearchShowsTheProductsPriceToTheShop() throws Exception {
        FindMainSearchActivity search = open(FindMainSearchActivity.class, "ylwfx:globalsearch");
        EditText input = ((StableSearchView) search.findViewById(R.id.searchView)).getSearchSrcTextView();
        input.setText("大米");
        // The search action from the keyboard is what submits the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();

        JSONObject rice = backend.store.rows("products").get(0);
        List<String> shown = AppStart.texts(search.getWindow().getDecorView());
        // Both the title and the vip_price with a ￥ prefix must appear among the window's texts.
        assertTrue(shown.toString(), shown.contains(rice.getString("title")) && shown.contains("￥" + rice.getString("vip_price")));
    }

    @Test
    public void aProductPutOnSaleShowsTheShopsPriceWhenEdited() throws Exception {
        JSONObject rice = backend.store.rows("products").get(0);
        PublishProductActivity publish = open(PublishProductActivity.class, "ylwfx:fxpublishproduct?product_id=" + rice.getString("product_id"));
        EditText price = (EditText) publish.findViewById(R.id.et_sell_price);
        price.requestFocus();
        price.setText("79.00");
        // the keyboard goes down: the screen takes the price being typed
        ((PublishProductSkuView) publish.findViewById(R.id.lv_sku_list)).checkCurrentInputPrice();
        publish.findViewById(R.id.btn_save).performClick();
        AppHost.settle();
        // The saved row is looked up by the source product_id and must carry the typed price as a
        // string.
        JSONObject onSale = backend.store.rows("bproducts", "product_id", rice.getString("product_id")).get(0);
        assertEquals("79.00", onSale.getString("price"));

        // The edit route takes the bproduct_id of the saved row, not the product_id.
        PublishProductActivity edit = open(PublishProductActivity.class, "ylwfx:fxeditproduct?product_id=" + onSale.getString("bproduct_id"));

        assertEquals("79.00", ((EditText) edit.findViewById(R.id.et_sell_price)).getText().toString());
    }
}
