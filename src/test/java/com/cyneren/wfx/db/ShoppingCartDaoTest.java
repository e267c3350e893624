/*
 * Exercises ShoppingCartDao against the app's database with carts built the way the order screen
 * builds them: add wraps one SKU in a cart bean through ShoppingCartLogic.parseSku2Shop and stores
 * it. One test checks the supplier count, paging one supplier per page with the newest first,
 * merging of a repeated SKU, and background removal. The other checks that the adapter's selection
 * totals only SKUs that are on sale.
 */
package com.cyneren.wfx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.shopcart.OrdersBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.module.view.adapter.shopcart.ShoppingCartAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new instance per test, since JUnit creates a fresh test object for each test method.
     */
    private final ShoppingCartDao dao = new ShoppingCartDao(context);

    @Before
    public void emptyCart() {
        // The database helper is one per process, so it outlives each test's application.
        dao.removeAll();
    }

    /** As OrderCustomerFragment adds the chosen SKU ("加入购物车"). */
    private void add(String supplierId, String skuId, String vipPrice, long num, int published) {
        SkuBean sku = new SkuBean();
        sku.sku_id = skuId;
        sku.product_id = "p" + skuId;
        // A stock of 100, above every quantity added here.
        sku.quantity = 100;
        sku.setVip_price(vipPrice);
        sku.setNum(num);
        // published goes into the cart bean; the tests use 1 for on sale and 0 for off the shelf.
        dao.addShoppingBean(ShoppingCartLogic.parseSku2Shop("shop1", supplierId, "team1", Collections.singletonList(sku), published));
    }

    @Test
    public void addReadPagedMergeAndRemove() throws Exception {
        add("s1", "sku1", "10.00", 2, 1);
        Thread.sleep(5);
        add("s2", "sku2", "5.00", 1, 1);
        // Repeats s1's sku1 with 3 more, so s1 is the supplier touched last and its quantity
        // becomes 2 + 3 = 5.
        add("s1", "sku1", "10.00", 3, 1);

        // Two suppliers, not three adds, because the repeat merges into s1.
        assertEquals(Long.valueOf(2), dao.getItemCount());
        // Called as (page size, page index): size 1 with pages 0 and 1 gives one supplier each,
        // and page 2 is past the end and empty.
        List<ShoppingCartBean> first = dao.getShoppingBeans(1, 0);
        assertEquals("the supplier added last comes first", "s1", first.get(0).getSupplier_id());
        OrdersBean sku1 = first.get(0).getOrders().get(0);
        assertEquals("sku1", sku1.getSku_id());
        assertEquals("the same SKU again adds to its quantity", 5, sku1.getQuantity());
        assertEquals("10.00", sku1.getPrice().getVip_price());
        assertEquals("team1", sku1.getTeam_id());
        List<ShoppingCartBean> second = dao.getShoppingBeans(1, 1);
        assertEquals("s2", second.get(0).getSupplier_id());
        assertEquals(0, dao.getShoppingBeans(1, 2).size());

        ShoppingCartBean s2 = second.get(0);
        // Removal empties the bean's orders in memory at once but updates the database in the
        // background, hence the poll below.
        dao.removeOrderBeanInBackGround(s2, s2.getOrders().get(0));
        assertTrue(s2.getOrders().isEmpty());
        // Polls up to 50 times at 20 ms, about one second, until the count drops.
        for (int i = 0; i < 50 && dao.getItemCount() > 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(Long.valueOf(1), dao.getItemCount());
        // With s2's only SKU gone, just s1 remains.
        assertEquals("a supplier without SKUs leaves the cart", 1, dao.getShoppingBeans(10, 0).size());
    }

    @Test
    public void totalCountsOnlySelectedValidSkus() {
        add("s1", "a", "12.50", 2, 1);
        add("s1", "b", "3.33", 3, 1);
        add("s2", "c", "99.00", 1, 0);
        List<ShoppingCartBean> cart = dao.getShoppingBeans(10, 0);
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(context, cart);

        for (ShoppingCartBean group : cart) {
            // Iterates a copy of each group's orders, so the loop does not depend on the list
            // staying unchanged while SKUs are checked.
            for (OrdersBean order : new ArrayList<>(group.getOrders())) {
                // Checks every SKU, the off-shelf one included; the total must still leave that
                // one out.
                adapter.refreshCheckedSku(group, order);
            }
        }

        // As ShopCartFragment.setTotalPrice: the selection's quantity x price, to the cent; "c" is off the shelf.
        Number total = ShoppingCartLogic.calculateTotalPrice2(new ArrayList<>(adapter.getSelectCartBeans().values()));
        // 2 × 12.50 + 3 × 3.33 = 25.00 + 9.99 = 34.99; c's 99.00 is not counted.
        assertEquals(34.99, total.doubleValue(), 0.0001);
    }
}
