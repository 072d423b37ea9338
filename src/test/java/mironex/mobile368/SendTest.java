/*
 * Fills a pulsa form and taps send, then follows each channel the confirm dialog offers: positive
 * for XMPP, neutral for WhatsApp or Telegram, negative for SMS. pulsaForm types a number, waits
 * for the code list the number loads and picks its second entry, which sends code S10. choose
 * presses a button on the dialog shown now and returns the next dialog, so the steps must follow
 * the dialogs in the order they open.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.choose;
import static mironex.mobile368.TestUtil.openTrx;
import static mironex.mobile368.TestUtil.pick;
import static mironex.mobile368.TestUtil.send;
import static mironex.mobile368.TestUtil.type;
import static mironex.mobile368.TestUtil.waitForCodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sending a form: the checks, then VIA SMS, VIA WA/TELEGRAM and VIA XMPP without a login. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {
    /**
     * The code list loads after the number is typed; waiting for S5 as its first code makes sure
     * entry 1 is picked from the loaded list.
     */
    private static TrxActivity pulsaForm(String number) {
        TrxActivity trx = openTrx(0, 1);
        type(trx, R.id.tujuan, number);
        waitForCodes(trx, "S5");
        pick(trx, R.id.nominal, 1);
        return trx;
    }

    @Test
    public void incompleteFormIsRefused() {
        TrxActivity trx = pulsaForm("08123456789");
        // With no PIN typed, no confirm dialog opens, so send returns null and a toast asks for
        // the rest.
        assertNull(send(trx));
        assertEquals("Mohon lengkapi.", ShadowToast.getTextOfLatestToast());
        TrxActivity pulsa = openTrx(0, 1);
        type(pulsa, R.id.pwin, "1234");
        // "08" is too short to pick codes, so the list stays on its default first entry and send
        // refuses the form.
        type(pulsa, R.id.tujuan, "08");
        waitForCodes(pulsa, "isi nomor tujuan");
        assertNull("the default list asks for a destination first", send(pulsa));
    }

    @Test
    public void viaSmsOpensTheSmsAppWithTheChosenCentre() {
        TrxActivity trx = pulsaForm("08123456789");
        type(trx, R.id.pwin, "1234");
        // trxke "2" is appended as the last dotted field of the message.
        type(trx, R.id.trxke, "2");
        send(trx);
        // The negative button of the confirm dialog chooses SMS and shows a dialog with a spinner
        // of centres.
        AlertDialog centres = choose(AlertDialog.BUTTON_NEGATIVE);
        ((Spinner) ((ViewGroup) centres.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setSelection(1);
        // Centre index 1 was selected in the spinner, and its number becomes the sms: URI.
        TestUtil.press(centres, AlertDialog.BUTTON_POSITIVE);
        Intent sms = shadowOf(trx).getNextStartedActivity();
        assertEquals("sms:085700000001", sms.getDataString());
        // The SMS body carries the PIN unmasked: code, number, PIN and trxke joined by dots.
        assertEquals("S10.08123456789.1234.2", sms.getStringExtra("sms_body"));
    }

    @Test
    public void viaWhatsAppOrTelegram() {
        // A number with a space shows how the text is encoded: '+' in the WhatsApp URL, a plain
        // space on the clipboard.
        TrxActivity trx = pulsaForm("0812 3456");
        type(trx, R.id.pwin, "1234");
        send(trx);
        AlertDialog wa = choose(AlertDialog.BUTTON_NEUTRAL);
        TestUtil.press(wa, AlertDialog.BUTTON_POSITIVE);
        Intent whatsapp = shadowOf(trx).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+6281200000001&text=S10.0812+3456.1234", whatsapp.getDataString());

        // The negative button of the WhatsApp/Telegram dialog copies the message to the clipboard,
        // then opens the Telegram bot link.
        TestUtil.press(wa, AlertDialog.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) trx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("S10.0812 3456.1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("tg://resolve/?domain=sampletrxbot", shadowOf(trx).getNextStartedActivity().getDataString());
    }

    @Test
    public void viaXmppNeedsALogin() {
        TrxActivity trx = pulsaForm("08123456789");
        type(trx, R.id.pwin, "1234");
        send(trx);
        // Choosing XMPP with no saved login shows a toast and sends the user to the Online screen
        // instead.
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Mohon LOGIN terlebih dahulu untuk TRANSAKSI VIA XMPP!", ShadowToast.getTextOfLatestToast());
        assertEquals(OnlineActivity.class.getName(), shadowOf(trx).getNextStartedActivity().getComponent().getClassName());
    }
}
