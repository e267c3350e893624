/*
 * Changes the signature from the profile screen and checks both the backend account and the
 * profile row. The edit screen is built from the intent the profile screen started; after saving
 * and confirming, its result code and intent are fed back to the profile screen with
 * receiveResult, keyed by that same intent.
 */
package com.cyneren.wfx.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import wfx.backend.Backend;

/** The signature is changed from the profile screen (the nickname's screen runs in CompleteProfileActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class MyBasicInfoActivityTest {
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
    public void aNewSignatureIsSavedAndShown() throws Exception {
        AppHost.logIn();
        // The profile screen is built after logIn so it loads the logged-in account.
        MyBasicInfoActivity info = Robolectric.buildActivity(MyBasicInfoActivity.class).setup().get();
        AppHost.settle();
        info.findViewById(R.id.rl_basic_signature).performClick();
        Intent edit = AppHost.settle();
        MyChangeDIYSignActivity sign = Robolectric.buildActivity(MyChangeDIYSignActivity.class, edit).setup().get();

        ((EditText) sign.findViewById(R.id.et_diysign)).setText("好货分享");
        // Saving brings up a confirm dialog, whose positive button is pressed next.
        sign.findViewById(R.id.tv_bar_right_title).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // This runs after settle so the save has finished and the edit screen's result is set
        // before it is handed back.
        shadowOf(info).receiveResult(edit, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        assertEquals("好货分享", backend.store.accountsByPhone.get("13800000000").signature);
        // The profile row shows the new signature only after the result has been delivered.
        assertEquals("好货分享", ((TextView) info.findViewById(R.id.tv_basic_signature)).getText().toString());
    }
}
