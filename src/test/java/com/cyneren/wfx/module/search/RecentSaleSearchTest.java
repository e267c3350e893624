/*
 * Checks the search on the recent-sale screen. It seeds a follow of the first supplier by the
 * account's shop and a published tea product from an unrelated supplier. It then logs in, opens
 * the screen and submits a word. The result screen must show the followed supplier's matching
 * product and not the unrelated one, though both titles contain the word.
 */
package com.cyneren.wfx.module.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.RecentSaleActivity;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** The recent-sale search finds the products on sale from the shop's goods sources whose title holds the word. */
@RunWith(RobolectricTestRunner.class)
public class RecentSaleSearchTest {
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
    public void theSearchFindsTheGoodsSourcesProductsByTitle() throws Exception {
        Store store = backend.store;
        // The shop of the seeded account, which becomes b_id of the follow row.
        String shopId = store.accountsByPhone.get("13800000000").shopId;
        String supplier = store.rows("suppliers").get(0).getString("supplier_id");
        // The shop distributes for the seeded supplier; another supplier's tea is no recent sale of it.
        store.insert("follows", "id", store.row("id", shopId + "|" + supplier, "b_id", shopId, "supplier_id", supplier,
                "b_status", "success", "source", "", "created_at", Store.now(), "top_at", 0L));
        // Gives the product a fresh supplier id that no follow row names, so this title must be
        // left out of the results.
        store.insert("products", "product_id", store.row("supplier_id", store.newId(), "title", "明前绿茶", "published", 1));
        AppHost.logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startRecentSaleActivity(host, true);
        RecentSaleActivity recentSale = Robolectric.buildActivity(RecentSaleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        AppHost.settle();

        // The search bar has to be clicked to open the search view before text is entered.
        recentSale.findViewById(R.id.searchBar).performClick();
        MaterialSearchView search = (MaterialSearchView) recentSale.findViewById(R.id.search_view);
        search.getSearchSrcTextView().setText("绿茶");
        search.getSearchSrcTextView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting starts SearchResultActivity, built from the intent that settle returns.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        List<String> texts = AppStart.texts(result);
        // This title comes from the seeded data of the followed supplier.
        assertTrue(texts.toString(), texts.contains("高山绿茶 250g"));
        assertFalse(texts.contains("明前绿茶"));
    }
}
