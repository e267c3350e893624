/*
 * Checks the shop's product management screen, which setUp opens through the start helper after
 * log-in. Screens started for a result are built with started and answered by hand with
 * receiveResult. This is how addCategory names a category and returns the editor's result. The
 * publish test chains three screens: publish, the category chooser, and the category editor. The
 * final step reloads the categories and opens the new category's details.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.product.MainProductActivity;
import com.cyneren.wfx.module.product.category.ProductTagListActivity;
import com.cyneren.wfx.module.shop.publish.PublishProductActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import wfx.backend.Backend;

/** My shop's categories and 添加商品 on the product management screen; publishing a product into a category. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductCategoriesTest {
    private Backend backend;
    /**
     * The management screen, built in setUp and used as the start point of every test.
     */
    private ShopProductActivity shop;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
        // The helper only needs a plain activity to start from, and settle hands back its intent.
        UiHelper.startShopProductActivity(Robolectric.buildActivity(Activity.class).setup().get());
        shop = Robolectric.buildActivity(ShopProductActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }


    /** Builds the screen that the activity started for a result. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Consumes the same start from the plain queue as well. Otherwise a later
        // getNextStartedActivity on this activity would return it again.
        shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** Names a new category on the edit screen the activity started, and hands its answer back. */
    private static void addCategory(Activity from, String name) throws InterruptedException {
        // Peeks without consuming, so the original request stays on hand to match the result that
        // is passed back.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        EditProductTagActivity editor = started(from, EditProductTagActivity.class);
        ((EditText) editor.findViewById(R.id.modifyEditText)).setText(name);
        editor.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        // 302 is the code the editor sets on a save, and the same code is passed back with its
        // result intent.
        assertEquals(302, shadowOf(editor).getResultCode());
        shadowOf(from).receiveResult(request, 302, shadowOf(editor).getResultIntent());
        AppHost.settle();
    }

    @Test
    public void aCategoryAddedOnTheCategoryTabIsSavedAndListed() throws Exception {
        ((RadioGroup) shop.findViewById(R.id.titleRadioGroup)).check(R.id.tagsRB);
        shop.findViewById(R.id.bottomLeftLayout).performClick();
        addCategory(shop, "新品");

        // Exactly one b_tags row may have this shop and name, so the save is not repeated.
        assertEquals(1, backend.store.rows("b_tags", "shop_id", PreferenceUtil.getInstance().getShopId(), "name", "新品").size());
        assertTrue(AppStart.texts(shop).contains("新品"));
    }

    @Test
    public void addProductsOpensTheProductsToAdd() throws Exception {
        shop.findViewById(R.id.bottomLeftLayout).performClick();

        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(MainProductActivity.class.getName(), next.getComponent().getClassName());
        MainProductActivity products = Robolectric.buildActivity(MainProductActivity.class, next).setup().get();
        AppHost.settle();
        assertTrue(AppStart.texts(products.getWindow().getDecorView()).contains("有机大米 5kg"));
    }

    @Test
    public void aProductPublishedIntoANewCategoryIsListedInIt() throws Exception {
        String productId = backend.store.rows("products", "title", "高山绿茶 250g").get(0).getString("product_id");
        // Started with request code 202. The save later must set 203 as the publish screen's
        // result.
        UiHelper.startPublishProduct(shop, productId, "", false, 202);
        PublishProductActivity publish = started(shop, PublishProductActivity.class);
        AppHost.settle();
        publish.findViewById(R.id.product_category).performClick();
        // Peeked and kept, because the chooser's answer is sent back to publish by hand further
        // down.
        Intent chooserRequest = shadowOf(publish).peekNextStartedActivityForResult().intent;
        ProductTagListActivity chooser = started(publish, ProductTagListActivity.class);
        AppHost.settle();
        chooser.findViewById(R.id.tv_new_tag).performClick();
        addCategory(chooser, "新品");
        ListView categories = (ListView) chooser.findViewById(R.id.lv_product_tags);
        // Position 0 is taken as the category just added, so the chooser is expected to list new
        // categories first.
        categories.performItemClick(null, 0, 0);
        chooser.findViewById(R.id.tv_bar_right_title).performClick();
        // Passes back the chooser's own result code and intent, so the publish screen sees exactly
        // what the chooser set.
        shadowOf(publish).receiveResult(chooserRequest, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        publish.findViewById(R.id.btn_save).performClick();
        AppHost.settle();

        assertEquals(203, shadowOf(publish).getResultCode());
        JSONObject tag = backend.store.rows("b_tags", "name", "新品").get(0);
        JSONObject bproduct = backend.store.rows("bproducts", "product_id", productId).get(0);
        assertTrue(bproduct.getJSONArray("tag_ids").contains(tag.getString("tag_id")));
        ((RadioGroup) shop.findViewById(R.id.titleRadioGroup)).check(R.id.tagsRB);
        // Called directly after checking the tab, so the list is refetched with the new category.
        shop.requestTags();
        AppHost.settle();
        RecyclerView tags = (RecyclerView) shop.findViewById(R.id.tagsRecyclerView);
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first category starts its details for a result, which started builds.
        CategoryDetailsActivity details = started(shop, CategoryDetailsActivity.class);
        AppHost.settle();
        assertTrue(AppStart.texts(details).contains("高山绿茶 250g"));
    }
}
