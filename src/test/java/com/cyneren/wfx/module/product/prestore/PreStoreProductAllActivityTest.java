/*
 * Checks that the prestoregoods route is handled, starting from a plain activity after log-in. It
 * lists the first supplier's products and carries the prestore id into the intent. Clicking the
 * first data row must then lead to the order screen.
 */
package com.cyneren.wfx.module.product.prestore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.order.OrderMainActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wfx.backend.Backend;

/** The web route prestoregoods lists the products a pre-store account buys; a row opens the SKU chooser. */
@RunWith(RobolectricTestRunner.class)
public class PreStoreProductAllActivityTest {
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
    public void theRouteListsTheSuppliersProductsAndARowOpensTheOrder() throws Exception {
        AppHost.logIn();
        String supplierId = backend.store.rows("suppliers").get(0).getString("supplier_id");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes with the literal type "native". p1 is an arbitrary prestore id that is only
        // checked for being passed through.
        WebViewProcessHelper.processUrl(page, "native", "ylwfx:prestoregoods?supplier_id=" + supplierId + "&prestore_id=p1");
        Intent route = AppHost.settle();
        assertEquals("p1", route.getStringExtra(Constants.KEY_PRESTORE_ID));
        PreStoreProductAllActivity list = Robolectric.buildActivity(PreStoreProductAllActivity.class, route).setup().get();
        AppHost.settle();

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.p_gridview)).getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        // Header and footer rows are subtracted from the adapter count. The remainder must equal
        // the number of products stored for the supplier.
        assertEquals(backend.store.rows("products", "supplier_id", supplierId).size(), adapter.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first data row sits right after the header rows. Its view is clicked directly
        // instead of through the list's item click.
        adapter.getView(rows.getHeaderViewsCount(), null, rows).performClick();

        Intent next = AppHost.settle();
        assertEquals(OrderMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
