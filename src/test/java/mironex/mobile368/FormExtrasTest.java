/*
 * Robolectric tests of TrxActivity behaviour beyond composing messages. They cover contact picking
 * and the per-form number rules, remembering the PIN and spinner choice across launches, the
 * price-check menu item, and the connection watch. TestUtil opens the forms, types into fields,
 * picks spinner items and returns the confirmation text, in which the PIN shows as "***". Contacts
 * stands in for the address book once it is registered under ContactsContract.AUTHORITY.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.CONFIRM;
import static mironex.mobile368.TestUtil.openForm;
import static mironex.mobile368.TestUtil.openTrx;
import static mironex.mobile368.TestUtil.pick;
import static mironex.mobile368.TestUtil.send;
import static mironex.mobile368.TestUtil.text;
import static mironex.mobile368.TestUtil.type;
import static mironex.mobile368.TestUtil.waitForCodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The contact picker and the 628 rule, the remembered PIN and spinners, cek harga, the icon. */
@RunWith(RobolectricTestRunner.class)
public class FormExtrasTest {
    /** The phone's address book, holding one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Always succeeds, so Robolectric can register the provider.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI and selection. The ID column echoes args[0], and the number is
            // always "+62 812-3456-789", so every pick returns that one number.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{args[0], "+62 812-3456-789"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Taps the pick button and checks that it asked for ACTION_PICK. It then answers with a phone
     * data URI and returns what the form wrote into the destination field.
     */
    private static String pickContact(TrxActivity trx) {
        trx.findViewById(R.id.pick).performClick();
        Intent picker = shadowOf(trx).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(trx).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));
        return text(trx, R.id.tujuan);
    }

    @Test
    public void contactPickerAndSendingApplyThe628Rule() {
        TrxActivity pulsa = openTrx(0, 1);
        pulsa.findViewById(R.id.pick).performClick();
        // Without READ_CONTACTS the tap only shows a toast. The permission is granted on the next
        // line.
        assertEquals("Mohon izikan permission dahulu, lalu coba lagi.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The same picked number ends up differently per form. The pulsa form gives "08123456789":
        // spaces and dashes are dropped and "+62" becomes "0". BPJS gives "628123456789".
        // Pascabayar gives the 0 form. The game form keeps "+62" and only drops the space.
        assertEquals("08123456789", pickContact(pulsa));
        assertEquals("628123456789", pickContact(openForm("PPOBbpjs")));
        assertEquals("08123456789", pickContact(openForm("PPOBpascabayar")));
        assertEquals("+62812-3456-789", pickContact(openForm("GameFreefire")));

        TrxActivity ovo = openForm("SaldoOVO");
        waitForCodes(ovo, "OVO20");
        // On send, OVO turns the typed "628123456" into "08123456". E-money, below, keeps
        // "628123456" unchanged.
        type(ovo, R.id.tujuan, "628123456");
        type(ovo, R.id.pwin, "1234");
        assertEquals(CONFIRM + "OVO20.08123456.***", send(ovo));
        TrxActivity emoney = openForm("SaldoEmoney");
        waitForCodes(emoney, "EM20");
        type(emoney, R.id.tujuan, "628123456");
        type(emoney, R.id.pwin, "1234");
        assertEquals(CONFIRM + "EM20.628123456.***", send(emoney));
    }

    @Test
    public void pinAndCentresAreRememberedWhenTicked() {
        // One intent is reused for all three launches. The form type comes from "NAMEoperator",
        // not from the intent.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), TrxActivity.class);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("NAMEoperator", "UserCekSaldo").apply();
        ActivityController<TrxActivity> first = Robolectric.buildActivity(TrxActivity.class, form).setup();
        type(first.get(), R.id.pwin, "1234");
        ((CheckBox) first.get().findViewById(R.id.checkBox)).setChecked(true);
        pick(first.get(), R.id.onlinecentre, 2);
        // The values are saved on pause. The second launch restores PIN "1234" and spinner
        // position 2.
        first.pause();

        ActivityController<TrxActivity> second = Robolectric.buildActivity(TrxActivity.class, form).setup();
        assertEquals("1234", text(second.get(), R.id.pwin));
        assertEquals(2, ((Spinner) second.get().findViewById(R.id.onlinecentre)).getSelectedItemPosition());
        ((CheckBox) second.get().findViewById(R.id.checkBox)).setChecked(false);
        second.pause();

        TrxActivity third = Robolectric.buildActivity(TrxActivity.class, form).setup().get();
        assertEquals("", text(third, R.id.pwin));
        assertFalse(((CheckBox) third.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void cekHargaMenuAndConnectionIcon() {
        TrxActivity pulsa = openTrx(0, 1);
        Menu menu = TestUtil.optionsMenu(pulsa);
        // With no XMPP session in this test, the menu shows the off icon.
        assertEquals(R.drawable.ic_check_off, TestUtil.connectionIcon(menu));
        assertTrue(menu.findItem(R.id.action_cek_harga).isVisible());

        // Cek harga opens another TrxActivity. With code "XR" its message is "HARGA.XR.<PIN>".
        shadowOf(pulsa).clickMenuItem(R.id.action_cek_harga);
        Intent next = shadowOf(pulsa).getNextStartedActivity();
        TrxActivity harga = TestUtil.open(TrxActivity.class, next);
        type(harga, R.id.additional1, "XR");
        type(harga, R.id.pwin, "1234");
        assertEquals(CONFIRM + "HARGA.XR.***", send(harga));
    }

    /** How many open forms answer one "reconnected" broadcast with their toast. */
    private static int answersToAReconnect(Application app) {
        // Counts the toasts shown after one "successcredential" broadcast, once the main looper
        // has run everything queued.
        int toasts = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intentKey").putExtra("key", "successcredential"));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount() - toasts;
    }

    @Test
    public void connectionWatchRunsOnlyWhileTheFormIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        // The saved account, the login flag and a running-service list naming
        // MyXMPPConnectionService together make the form act as logged in.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NAMEoperator", "UserCekSaldo")
                .putString("xmpp_jid", "budi@xmpp.example").putString("xmpp_password", "rahasia").apply();
        app.getSharedPreferences("CEKLOGIN", Context.MODE_PRIVATE).edit().putString("loginKU", "TERLOGIN").apply();
        ActivityManager.RunningServiceInfo xmpp = new ActivityManager.RunningServiceInfo();
        xmpp.service = new ComponentName(app, MyXMPPConnectionService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(xmpp));
        ActivityController<TrxActivity> form = Robolectric.buildActivity(TrxActivity.class, new Intent(app, TrxActivity.class)).setup();
        // While paused, 5 seconds of idling start no service. After resume, ReceiveService is
        // started within 3 seconds.
        form.pause();
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("no watch while paused", shadowOf(app).getNextStartedService());
        form.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ReceiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        int resumed = answersToAReconnect(app);
        assertEquals("Berhasil terkoneksi kembali", ShadowToast.getTextOfLatestToast());
        form.pause();
        // The resumed form showed a toast and the paused one did not, so the two counts differ by
        // exactly one.
        assertEquals("one answer from the shown form, none once paused", 1, resumed - answersToAReconnect(app));
    }
}
