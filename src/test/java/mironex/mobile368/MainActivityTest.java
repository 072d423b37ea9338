/*
 * Checks MainActivity's start and its controls: the default Beli list and welcome marquee, the
 * permission request, services started from a saved login, the double back press, the time-setting
 * warning, the bottom tabs and the menu. Preferences and settings are written through the shared
 * application context before startMain, because the activity reads them as it is created.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context shared by the tests for preferences, settings and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsBeliListWelcomeAndAsksPermissions() {
        MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof BeliFragment);
        // The Beli list shown at start has 8 rows.
        assertEquals(8, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        TextView marquee = main.findViewById(R.id.updatext);
        assertEquals(main.getString(R.string.welcome_text), marquee.getText().toString());
        // A TextView marquee only scrolls while selected, so selection is checked alongside the
        // text.
        assertTrue(marquee.isSelected());
        // Only the last permission request is checked, and it must include READ_CONTACTS among its
        // permissions.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        assertNull("no login, no service", shadowOf(main).getNextStartedService());
    }

    @Test
    public void savedLoginStartsConnectionAndReceiveServices() {
        // The JID and password go to the default preferences, the login flag to the separate
        // "CEKLOGIN" file; both must be written before startMain.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("xmpp_jid", "budi@xmpp.example").putString("xmpp_password", "rahasia").apply();
        app.getSharedPreferences("CEKLOGIN", Context.MODE_PRIVATE).edit().putString("loginKU", "TERLOGIN").apply();
        MainActivity main = startMain();
        // Started services come back in start order: ReceiveService first, then the connection
        // service.
        assertEquals(ReceiveService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(MyXMPPConnectionService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backTwiceExitsAndManualTimeIsWarned() {
        // AUTO_TIME 0 marks the clock as set by hand; it is written before start so the warning
        // dialog shows during creation.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        MainActivity main = startMain();
        assertEquals("Peringatan", TestUtil.dialogTitle(ShadowDialog.getLatestDialog()));
        // The first back press only shows a toast and leaves the activity running; the second one
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Tekan tombol kembali sekali lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsShowTheirScreens() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_ppob).performClick();
        // Fragment replacement runs through the main looper, so it is idled before the shown
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PPOBFragment);
        main.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof UserFragment);
        main.findViewById(R.id.tab_dealer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DealerFragment);
        // The Online tab starts an activity instead of swapping a fragment, so no idle is needed
        // before reading the intent.
        main.findViewById(R.id.tab_online).performClick();
        assertEquals(OnlineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensHistoryKomplainAndAbout() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_history);
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_komplain);
        assertEquals(KomplainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The about dialog's message joins the app name and the version on two lines.
        assertEquals("Nama: " + main.getString(R.string.app_name) + "\nVersi: 5.6.0.6", TestUtil.dialogMessage(about));
        // The neutral button writes a mail and the negative button opens the store page; each
        // press starts one intent, read in order.
        TestUtil.press(about, AlertDialog.BUTTON_NEUTRAL);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:saran@mail.example", mail.getDataString());
        TestUtil.press(about, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=mironex.mobile368", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
