/*
 * Opens a share route with share_uitype 4 from the logged-in main screen. It finds the product-QR
 * option in the share dialog's grid by its label and taps it. It then expects a shown dialog
 * holding a QR image with a drawable and a visible bottom bar.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.qr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wfx.backend.Backend;

/** A page's share with the product QR option (share_uitype 4): 商品二维码 shows the QR card. */
@RunWith(RobolectricTestRunner.class)
public class ShareQRViewTest {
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
    public void theProductQrOptionShowsTheQrOfTheSharedLink() throws Exception {
        Activity main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle();
        // The route's query carries the title, link, image, text and UI type of the share. The QR
        // is built from share_infourl.
        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, "ylwfx:share?share_title=有机大米 5kg"
                + "&share_infourl=https://shop.shopnet.example/product/10001&share_imageurl=https://pic.cdn.example/product/1.png"
                + "&share_content=产地直供&share_uitype=4");
        GridView options = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_options);
        ListAdapter adapter = options.getAdapter();
        int qr = 0;
        while (!"商品二维码".equals(((ShareOptionBean) adapter.getItem(qr)).share_item)) qr++;

        shadowOf(options).performItemClick(qr);
        // Runs the queued main-thread work, so the QR card is shown before the dialogs are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog card = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing dialog that has a QR view, skipping the share dialog and any
            // that were dismissed.
            if (d.isShowing() && d.findViewById(R.id.iv_qr) != null) card = d;
        }
        assertNotNull("the QR card shows", card);
        // A non-null drawable shows that a QR image was actually set, not just laid out.
        assertNotNull(((ImageView) card.findViewById(R.id.iv_qr)).getDrawable());
        assertTrue(card.findViewById(R.id.lv_qr_bottom).isShown());
    }
}
