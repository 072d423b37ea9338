/*
 * Robolectric tests that open each TrxActivity form through TestUtil. They fill in its fields and
 * check the code list loaded into the nominal spinner and the message the form composes. Each
 * message joins a code, the field values and the PIN with dots. The PIN is masked as "***" in the
 * confirmation text.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.CONFIRM;
import static mironex.mobile368.TestUtil.choose;
import static mironex.mobile368.TestUtil.open;
import static mironex.mobile368.TestUtil.openForm;
import static mironex.mobile368.TestUtil.openTrx;
import static mironex.mobile368.TestUtil.pick;
import static mironex.mobile368.TestUtil.send;
import static mironex.mobile368.TestUtil.startMain;
import static mironex.mobile368.TestUtil.tapRow;
import static mironex.mobile368.TestUtil.text;
import static mironex.mobile368.TestUtil.type;
import static mironex.mobile368.TestUtil.waitForCodes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each form's fields, code lists and the message it composes (shown with the PIN masked). */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    @Test
    public void pulsaAndDataPickTheOperatorByPrefix() {
        TrxActivity pulsa = openTrx(0, 1);
        waitForCodes(pulsa, "isi nomor tujuan");
        type(pulsa, R.id.tujuan, "08123456789");
        waitForCodes(pulsa, "S5");
        type(pulsa, R.id.tujuan, "0857123456");
        waitForCodes(pulsa, "I5");
        type(pulsa, R.id.tujuan, "0831123456");
        waitForCodes(pulsa, "X5");
        pick(pulsa, R.id.nominal, 1);
        type(pulsa, R.id.pwin, "1234");
        // Item 1 on the X list is X10, so the message is the code, the destination and the masked
        // PIN.
        assertEquals(CONFIRM + "X10.0831123456.***", send(pulsa));
        type(pulsa, R.id.tujuan, "083");
        waitForCodes(pulsa, "isi nomor tujuan");

        // The data form maps the same prefixes to other lists: AD for 0831 and TD for 0896.
        TrxActivity data = openTrx(0, 2);
        type(data, R.id.tujuan, "0831123456");
        waitForCodes(data, "AD1");
        type(data, R.id.tujuan, "0896123456");
        waitForCodes(data, "TD1");
    }

    @Test
    public void otherFormsLoadTheirOwnCodes() {
        waitForCodes(openTrx(0, 3), "VI5");
        TrxActivity pln = openTrx(0, 4);
        waitForCodes(pln, "PLN20");
        assertEquals("Kode produk diawali PLN", text(pln, R.id.kodetrx));
        BeliFragmentGameOnlineActivity wallets = open(BeliFragmentGameOnlineActivity.class, tapRow(startMain(), 0, 5));
        waitForCodes(open(TrxActivity.class, tapRow(wallets, 0, 0)), "OVO20");
        TrxActivity bank = openTrx(0, 7);
        waitForCodes(bank, "BANK");
        // Dropdown item 2 adds the prefix "BNI" to the destination. For example, "6281234" is sent
        // as "BNI6281234" after the code "BANK".
        pick(bank, R.id.ppobdropdown, 2);
        type(bank, R.id.tujuan, "6281234");
        type(bank, R.id.pwin, "1234");
        assertEquals(CONFIRM + "BANK.BNI6281234.***", send(bank));
    }

    @Test
    public void ppobFormsTakeTheirDropdownCodes() {
        TrxActivity pdam = openTrx(R.id.tab_ppob, 3);
        // The PDAM dropdown holds 9 entries. Item 1 puts "PDAMJKT" in kodeoperator, and with
        // nominal item 1 the code becomes "BYRKPDAMJKT".
        assertEquals(9, ((Spinner) pdam.findViewById(R.id.ppobdropdown)).getAdapter().getCount());
        waitForCodes(pdam, "CEK");
        pick(pdam, R.id.ppobdropdown, 1);
        assertEquals("PDAMJKT", text(pdam, R.id.kodeoperator));
        pick(pdam, R.id.nominal, 1);
        type(pdam, R.id.tujuan, "1234567");
        type(pdam, R.id.pwin, "1234");
        assertEquals(CONFIRM + "BYRKPDAMJKT.1234567.***", send(pdam));
        // Switching only the dropdown to item 2 changes the whole code, to "BYRPDAMSBY", and keeps
        // the destination and PIN.
        pick(pdam, R.id.ppobdropdown, 2);
        assertEquals(CONFIRM + "BYRPDAMSBY.1234567.***", send(pdam));

        TrxActivity bpjs = openTrx(R.id.tab_ppob, 1);
        waitForCodes(bpjs, "CEK");
        type(bpjs, R.id.tujuan, "8888");
        type(bpjs, R.id.pwin, "1234");
        // The default code "CEK" is joined with "BPJS", which gives "CEKBPJS".
        assertEquals(CONFIRM + "CEKBPJS.8888.***", send(bpjs));
    }

    /** Taps the form's date field and sets the picker to the day given (month from 0). */
    private static void pickDate(TrxActivity trx, int year, int month, int day) {
        trx.findViewById(R.id.additional1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        TestUtil.press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void userFormsComposeTheirMessages() {
        TrxActivity topup = openTrx(R.id.tab_user, 2);
        type(topup, R.id.additional1, "1500");
        // 1500 is spelled "satu ribu lima ratus " by NumberToWords. The form shortens "satu ribu"
        // to "seribu" and adds "rupiah".
        assertEquals("seribu lima ratus rupiah", text(topup, R.id.additional1note));
        type(topup, R.id.pwin, "1234");
        assertEquals(CONFIRM + "TIKET.1500.***", send(topup));

        TrxActivity status = openTrx(R.id.tab_user, 4);
        pickDate(status, 2024, 2, 5);
        assertEquals("05032024", text(status, R.id.additional1));
        type(status, R.id.tujuan, "0812");
        type(status, R.id.pwin, "1234");
        assertEquals(CONFIRM + "CEK.05032024.0812.***", send(status));

        TrxActivity laporan = openTrx(R.id.tab_user, 5);
        waitForCodes(laporan, "LAP");
        pick(laporan, R.id.nominal, 1);
        pickDate(laporan, 2026, 10, 7);
        type(laporan, R.id.pwin, "5151");
        assertEquals(CONFIRM + "MUT.07112026.***", send(laporan));
        // The negative choice followed by confirming starts an activity. Its "sms_body" holds the
        // real PIN "5151", while the confirmation showed it masked.
        TestUtil.press(choose(DialogInterface.BUTTON_NEGATIVE), DialogInterface.BUTTON_POSITIVE);
        assertEquals("MUT.07112026.5151", shadowOf(laporan).getNextStartedActivity().getStringExtra("sms_body"));

        TrxActivity pin = openTrx(R.id.tab_user, 7);
        type(pin, R.id.pwin, "1234");
        type(pin, R.id.additional1, "5678");
        // Both the old and the new PIN are masked.
        assertEquals(CONFIRM + "GANTIPIN.***.***", send(pin));

        TrxActivity saldo = openTrx(R.id.tab_user, 1);
        // The balance form hides the destination row, so its message is just "SAL." and the PIN.
        assertEquals(View.GONE, saldo.findViewById(R.id.layoutTujuan).getVisibility());
        type(saldo, R.id.pwin, "1234");
        assertEquals(CONFIRM + "SAL.***", send(saldo));

        TrxActivity manual = openTrx(R.id.tab_user, 0);
        type(manual, R.id.tujuan, "TIKET 50000 1234");
        // The manual form sends the typed text as it is, with no code and no masking.
        assertEquals(CONFIRM + "TIKET 50000 1234", send(manual));
    }

    @Test
    public void dealerFormsComposeTheirMessages() {
        TrxActivity kirim = openTrx(R.id.tab_dealer, 0);
        type(kirim, R.id.additional1, "50000");
        type(kirim, R.id.tujuan, "0812");
        type(kirim, R.id.pwin, "1234");
        assertEquals(CONFIRM + "TRF.50000.0812.***", send(kirim));

        TrxActivity tarik = openTrx(R.id.tab_dealer, 1);
        type(tarik, R.id.additional1, "50000");
        type(tarik, R.id.tujuan, "0812");
        type(tarik, R.id.pwin, "1234");
        // Withdrawal negates the amount, so "50000" is sent as "-50000".
        assertEquals(CONFIRM + "TARIK.-50000.0812.***", send(tarik));

        TrxActivity list = openTrx(R.id.tab_dealer, 2);
        type(list, R.id.pwin, "1234");
        // This message joins the code and the PIN with a space, not a dot.
        assertEquals(CONFIRM + "LISTDL ***", send(list));

        TrxActivity register = openTrx(R.id.tab_dealer, 4);
        waitForCodes(register, "L1");
        pick(register, R.id.nominal, 1);
        type(register, R.id.additional1, "Andi");
        type(register, R.id.additional2, "Bandung");
        type(register, R.id.tujuan, "0812");
        type(register, R.id.pwin, "1234");
        // The registration message is name, city, destination and then the level code "L2" from
        // nominal item 1.
        assertEquals(CONFIRM + "REGDL.Andi.Bandung.0812.L2.***", send(register));

        TrxActivity level = openForm("DealerUbahLevel");
        waitForCodes(level, "L1");
        type(level, R.id.tujuan, "DL01");
        type(level, R.id.pwin, "1234");
        assertEquals(CONFIRM + "LEVEL.DL01.L1.***", send(level));
    }
}
