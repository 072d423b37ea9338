/*
 * Drives the complaint screen and checks what each of its first four rows starts, then the pages
 * the web screens load with and without a network. Each screen is reached the way a person reaches
 * it: startMain, a menu click or tab tap, then open builds the activity from the intent that step
 * started. The offline test removes the active network before any web screen is created, so the
 * dialog comes up as the screen is set up.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.dialogTitle;
import static mironex.mobile368.TestUtil.open;
import static mironex.mobile368.TestUtil.startMain;
import static mironex.mobile368.TestUtil.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Komplain's four ways, and the web screens with and without a network. */
@RunWith(RobolectricTestRunner.class)
public class KomplainWebTest {
    /**
     * The menu click only records the started intent, so the complaint screen is built from that
     * intent to get a live activity.
     */
    private static KomplainActivity openKomplain() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_komplain);
        return open(KomplainActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void komplainOffersWhatsAppCallsMessageAndInfo() {
        KomplainActivity komplain = openKomplain();
        // Row 0 needs no dialog: tapRow returns its started intent directly, and only the data URI
        // is compared.
        assertEquals("https://api.whatsapp.com/send?phone=+6281200000000", tapRow(komplain, 0, 0).getDataString());

        // Row 1 shows a dialog instead of starting anything, so the dialog is fetched as the
        // latest one shown.
        tapRow(komplain, 0, 1);
        AlertDialog cs = (AlertDialog) ShadowDialog.getLatestDialog();
        TestUtil.press(cs, AlertDialog.BUTTON_NEUTRAL);
        // With CALL_PHONE not yet granted, the neutral button asks for it; the first requested
        // permission is checked.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(komplain).getLastRequestedPermission().requestedPermissions[0]);
        // The grant has to come between the two presses so that the negative press finds the
        // permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestUtil.press(cs, AlertDialog.BUTTON_NEGATIVE);
        Intent call = shadowOf(komplain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081200000000", call.getDataString());

        TrxActivity message = open(TrxActivity.class, tapRow(komplain, 0, 2));
        TestUtil.type(message, R.id.additional1, "saldo belum masuk");
        TestUtil.type(message, R.id.pwin, "1234");
        // The form joins the fields with dots under the KOMPLAIN code and shows the PIN as *** in
        // the confirm message.
        assertEquals(TestUtil.CONFIRM + "KOMPLAIN.saldo belum masuk.***", TestUtil.send(message));
        assertEquals(WebInfoActivity.class.getName(), tapRow(komplain, 0, 3).getComponent().getClassName());
    }

    @Test
    public void webScreensLoadTheirPages() {
        WebInfoActivity info = open(WebInfoActivity.class, tapRow(openKomplain(), 0, 3));
        // The shadow WebView records the last URL handed to it, so no page is fetched during the
        // test.
        assertEquals("https://promo-info.example/p/promo.html", shadowOf((WebView) info.findViewById(R.id.webView1)).getLastLoadedUrl());

        // The Online screen's rows 1 and 2 open the register and change-password pages in the same
        // webView1 view.
        OnlineActivity online = TestUtil.openOnline();
        RegisterActivity register = open(RegisterActivity.class, tapRow(online, 0, 1));
        assertEquals("https://jabberix.com/new", shadowOf((WebView) register.findViewById(R.id.webView1)).getLastLoadedUrl());
        ChangePassActivity change = open(ChangePassActivity.class, tapRow(online, 0, 2));
        assertEquals("https://jabberix.com/change_password", shadowOf((WebView) change.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkTheWebScreensSaySoAndClose() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection for every screen opened after this
        // line.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebInfoActivity info = open(WebInfoActivity.class, tapRow(openKomplain(), 0, 3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tidak Ada Koneksi Internet", dialogTitle(dialog));
        TestUtil.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button closes the web screen as well as the dialog.
        assertTrue(info.isFinishing());
        // The register screen, opened straight from the closed info screen's context, shows the
        // same no-connection dialog.
        open(RegisterActivity.class, new Intent(info, RegisterActivity.class));
        assertEquals("Tidak Ada Koneksi Internet", dialogTitle(ShadowDialog.getLatestDialog()));
    }
}
