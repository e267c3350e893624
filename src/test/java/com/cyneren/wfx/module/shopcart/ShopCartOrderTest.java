/*
 * Tests the cart screen that the app's ylwfx:shopcart link opens, holding one unit of the first
 * SKU of a seeded product tied to an official team. setUp builds the SKU bean by hand and stores
 * it through the DAO under that team. It then opens the main screen, routes the link through
 * WebViewProcessHelper and builds the resulting ShoppingCartActivity, keeping its "shopCart"
 * fragment for both tests. One test taps the row and checks that the detail intent carries the
 * product and the team. The other adds a default address, orders the cart as a purchase, picks
 * express shipping, sets an invoice title through the invoice screen's result and checks the trade
 * saved in the store.
 */
package com.cyneren.wfx.module.shopcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.order.OrdersConfirmActivity;
import com.cyneren.wfx.module.order.invoice.InvoiceSettingActivity;
import com.cyneren.wfx.module.product.ProductDetailActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import wfx.backend.Backend;
import wfx.backend.Store;

/** The cart (ylwfx:shopcart) holding one SKU of a team's product: its row, its order with an invoice. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartOrderTest {
    private Backend backend;
    private JSONObject product;
    private String teamId;
    private ShopCartFragment cart;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        Intent mainIntent = AppHost.logIn();
        product = backend.store.rows("products").get(0);
        JSONObject sku = product.getJSONArray("sku_arr").getJSONObject(0);
        // The first team whose type is official supplies the id that the tapped row must later
        // pass on as key_team_id.
        teamId = backend.store.rows("teams", "type", "official").get(0).getString("id");
        // As the order screen puts a chosen SKU of a team's product in the cart (加入购物车).
        SkuBean bean = new SkuBean();
        bean.sku_id = sku.getString("sku_id");
        bean.product_id = product.getString("product_id");
        // bean.quantity copies the SKU's own quantity field, while setNum sets how many go in the
        // cart, here one.
        bean.quantity = sku.getIntValue("quantity");
        bean.setVip_price(sku.getString("vip_price"));
        bean.setNum(1);
        // The DAO uses the application context because no activity exists yet; the stored row
        // carries teamId.
        new ShoppingCartDao(RuntimeEnvironment.getApplication()).addShoppingBean(ShoppingCartLogic.parseSku2Shop(
                PreferenceUtil.getInstance().getShopId(), product.getString("supplier_id"), teamId, Collections.singletonList(bean), 1));

        Activity main = Robolectric.buildActivity(PlatformMainActivity.class, mainIntent).setup().get();
        AppHost.settle();
        // The shopcart link is handled as in-app navigation, and the screen it starts is taken
        // from the application's queue by nextStarted.
        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, "ylwfx:shopcart");
        FragmentActivity cartScreen = Robolectric.buildActivity(ShoppingCartActivity.class, nextStarted()).setup().get();
        AppHost.settle();
        cart = (ShopCartFragment) cartScreen.getSupportFragmentManager().findFragmentByTag("shopCart");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Every activity here shares the application's started-activity queue; each call pops one
     * intent, or returns null when nothing is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aTappedRowOpensItsProductInItsTeam() {
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.getView().findViewById(R.id.lv_shopping_cart_list)).getRefreshableView();
        // getChildView builds the row for group 0, child 0 straight from the adapter, so no layout
        // pass is needed before clicking its trigger view.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.v_sku_item_click_trigger).performClick();

        Intent detail = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(product.getString("product_id"), detail.getStringExtra("key_product_id"));
        assertEquals(teamId, detail.getStringExtra("key_team_id"));
    }

    @Test
    public void theChosenInvoiceGoesWithTheOrder() throws Exception {
        Store store = backend.store;
        // A default address (default_tag 1) for the logged-in passport is inserted before
        // ordering, so the confirm screen can load it as the default; zip_code_path holds the
        // province, city and district codes in that order.
        store.insert("passport_addresses", "addr_id", store.row("passport_id", PreferenceUtil.getInstance().getPassport_id(),
                "name", "张三", "mobile", "13800000001", "province", "北京市", "city", "北京市", "district", "朝阳区",
                "address1", "建国路1号", "zipcode", "110105", "zip_code_path", "110000,110100,110105", "default_tag", 1));
        cart.getView().findViewById(R.id.cb_checked_all).performClick();
        cart.getView().findViewById(R.id.btn_orded).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_list)).performItemClick(1); // 采购: one order

        Intent confirmIntent = AppHost.settle();
        assertEquals(OrdersConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        OrdersConfirmActivity confirm = Robolectric.buildActivity(OrdersConfirmActivity.class, confirmIntent).setup().get();
        AppHost.settle();
        ListView trades = (ListView) confirm.findViewById(R.id.orderConfirmLV);
        // Headers come first in the list, so the first trade card sits at position
        // getHeaderViewsCount(); the adapter builds it directly.
        View card = trades.getAdapter().getView(trades.getHeaderViewsCount(), null, trades);
        card.findViewById(R.id.ll_ship_way).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 快递
        card.findViewById(R.id.ll_invoice).performClick();
        // The invoice screen is started for a result, and this read takes its intent and request
        // code.
        ShadowActivity.IntentForResult invoiceRequest = shadowOf(confirm).getNextStartedActivityForResult();
        shadowOf(confirm).getNextStartedActivity(); // also off the host's list, so that the last settle waits for the order
        assertEquals(InvoiceSettingActivity.class.getName(), invoiceRequest.intent.getComponent().getClassName());
        Activity invoice = Robolectric.buildActivity(InvoiceSettingActivity.class, invoiceRequest.intent).setup().get();
        ((EditText) invoice.findViewById(R.id.et_invoice_head)).setText("示例科技有限公司");
        invoice.findViewById(R.id.confirmBtn).performClick();
        // Robolectric does not hand an activity's result back to its caller by itself, so it is
        // passed here; without this step the order would be placed without the title.
        shadowOf(confirm).receiveResult(invoiceRequest.intent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        confirm.findViewById(R.id.tv_order).performClick();
        AppHost.settle();

        // The first trade stored for this passport is taken as the one just placed.
        JSONObject trade = store.rows("trades", "passport_id", PreferenceUtil.getInstance().getPassport_id()).get(0);
        assertEquals(1, trade.getIntValue("has_invoice"));
        assertEquals("示例科技有限公司", trade.getJSONObject("invoice").getString("invoice_title"));
    }
}
