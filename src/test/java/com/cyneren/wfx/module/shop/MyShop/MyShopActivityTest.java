/*
 * Checks the shop list opened through the ylwfx:myshopindex route, with each test starting a
 * backend, logging in and opening the list. The helpers read list rows, the account's vshops row,
 * and the feature grid of the first row. A feature is tapped by its label, which returns the
 * screen it starts. The rename test walks from the setting screen to the text editor and back.
 * Because it hands the editor's result back by hand, the setting screen's refresh can be checked.
 */
package com.cyneren.wfx.module.shop.MyShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.shop.ShopQRSaveActivity;
import com.cyneren.wfx.module.shop.setting.BaseShopTextActivity;
import com.cyneren.wfx.module.shop.setting.shopInfoSetting.VShopSettingActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import wfx.backend.Backend;

/** 我的小店 (ylwfx:myshopindex): the list of my shops, rename a shop (an empty name refused), its QR card. */
@RunWith(RobolectricTestRunner.class)
public class MyShopActivityTest {
    private Backend backend;
    /**
     * The list screen, built in setUp and read by every helper.
     */
    private MyShopActivity myShops;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppHost.logIn();
        // The route is handled from a plain activity with a null first argument, and the started
        // intent is read from that activity's shadow.
        WebViewProcessHelper.processInnerUrl(null, home, "ylwfx:myshopindex", new BaseWebViewProcess());
        Intent toMyShops = shadowOf(home).getNextStartedActivity();
        assertEquals(MyShopActivity.class.getName(), toMyShops.getComponent().getClassName());
        myShops = Robolectric.buildActivity(MyShopActivity.class, toMyShops).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list refreshes 300 ms after it shows
        // After the delayed refresh starts, settle lets it finish.
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The account's shop row, found by matching b_id to the shop id of the seeded account. The
     * first row is taken.
     */
    private JSONObject myVShop() {
        return backend.store.rows("vshops", "b_id", backend.store.accountsByPhone.get("13800000000").shopId).get(0);
    }

    /**
     * getChildAt reads laid-out children, so the row must be on screen.
     */
    private String shopName(int row) {
        return ((TextView) shops().getChildAt(row).findViewById(R.id.shopNameTv)).getText().toString();
    }

    private RecyclerView shops() {
        return ((PullToRefreshRecyclerView) myShops.findViewById(R.id.myShopRecyclerView)).getRefreshableView();
    }

    /** Taps a feature (店铺设置, 店铺二维码...) of my shop in the first row and returns the screen it starts. */
    private Intent tapFeature(String name) {
        // Builds each grid cell with a null convertView and clicks every cell whose label matches.
        // With no match nothing is clicked and the result is null.
        GridView features = (GridView) shops().getChildAt(0).findViewById(R.id.shopFeaturesGV);
        for (int i = 0; i < features.getAdapter().getCount(); i++) {
            android.view.View feature = features.getAdapter().getView(i, null, features);
            if (name.equals(((TextView) feature.findViewById(R.id.shopFeatureTv)).getText().toString())) {
                feature.performClick();
            }
        }
        return shadowOf(myShops).getNextStartedActivity();
    }

    @Test
    public void listsMyShops() {
        // my shop under each supplier; the own shop is listed only in the ztbest and mengmeng builds
        assertEquals(1, shops().getAdapter().getItemCount());
        assertEquals(myVShop().getString("title"), shopName(0));
    }

    @Test
    public void renameTheShop() throws Exception {
        Intent toSetting = tapFeature("店铺设置");
        assertEquals(VShopSettingActivity.class.getName(), toSetting.getComponent().getClassName());
        VShopSettingActivity setting = Robolectric.buildActivity(VShopSettingActivity.class, toSetting).setup().get();
        AppHost.settle();
        setting.findViewById(R.id.view_shop_name).performClick();
        Intent toName = shadowOf(setting).getNextStartedActivity();
        BaseShopTextActivity name = Robolectric.buildActivity(BaseShopTextActivity.class, toName).setup().get();
        EditText text = (EditText) name.findViewById(R.id.modifyEditText);

        // Text of spaces alone is refused by the same dialog as empty text, so the check treats
        // blanks as empty.
        text.setText("  ");
        name.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals("内容不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        text.setText("新名字小店");
        name.findViewById(R.id.tv_bar_right_title).performClick();
        // settle lets the rename request reach the store before its title is read.
        AppHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字小店", myVShop().getString("title"));
        assertTrue(name.isFinishing());
        // The editor's result is passed to the setting screen by hand, because the test builds
        // both screens separately. The name on that screen then updates from it.
        shadowOf(setting).receiveResult(toName, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("新名字小店", ((TextView) setting.findViewById(R.id.tv_shop_name)).getText().toString());
    }

    @Test
    public void shopQrCardIsShownAndSaved() throws Exception {
        Intent toQr = tapFeature("店铺二维码");
        ShopQRSaveActivity qr = Robolectric.buildActivity(ShopQRSaveActivity.class, toQr).setup().get();
        // The QR image must hold a real bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
        assertEquals(myVShop().getString("title"), ((TextView) qr.findViewById(R.id.tv_shop_title)).getText().toString());

        qr.findViewById(R.id.btn_save_picture).performClick();
        // Idling the main looper lets the save post its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
