package mironex.mobile368;

import static mironex.mobile368.TestUtil.openTrx;
import static mironex.mobile368.TestUtil.pick;
import static mironex.mobile368.TestUtil.tapRow;
import static mironex.mobile368.TestUtil.type;
import static mironex.mobile368.TestUtil.waitFor;
import static mironex.mobile368.TestUtil.waitForCodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Jobs over XMPP against the local prosody (scripts/setup.sh): logging in from the Online tab,
 * sending VIA XMPP to the centre, and the centre's reply. A plain Smack client plays the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only when a login asked for the service to start; logOut skips it while null.
     */
    private ServiceController<MyXMPPConnectionService> connection;
    /**
     * Set by centreInbox so logOut can disconnect the centre client.
     */
    private XMPPTCPConnection centre;

    @Before
    public void pointAtThisMachine() {
        // The connection service reads the host from this preference; INTERNET is granted so the
        // socket is permitted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("xmpp_host", "127.0.0.1").apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void logOut() {
        if (connection != null) {
            connection.destroy();
            // MyXMPPConnection's state is static and outlives the test, so the wait keeps it from
            // leaking into the next test.
            waitFor(() -> MyXMPPConnection.getState() == MyXMPPConnection.ConnectionState.DISCONNECTED);
        }
        if (centre != null) {
            centre.disconnect();
        }
    }

    /** Logs in through the Online tab's dialog, as a person does; returns the dialog. */
    private Dialog login(String user, String password) {
        // Row 0 of the Online screen shows the login dialog; btn_yes then swaps in a progress
        // dialog if the input is accepted.
        OnlineActivity online = TestUtil.openOnline();
        tapRow(online, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.username)).setText(user);
        ((TextView) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.btn_yes).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Intent start = shadowOf(online).getNextStartedService();
        // Robolectric records started services without running them, so the service is built and
        // started by hand; with no start, connection stays null.
        if (start != null) {
            connection = Robolectric.buildService(MyXMPPConnectionService.class, start).create().startCommand(0, 1);
            // The progress dialog hiding marks the login attempt as finished, whether it failed or
            // succeeded.
            waitFor(() -> !progress.isShowing());
        }
        // Returns the login dialog, not the progress one, so a caller can check it stayed open.
        return dialog;
    }

    /** A plain XMPP client on the local server, logged in as this account. */
    private static XMPPTCPConnection client(String user) throws Exception {
        // TLS is disabled for the local server, and every account this helper logs in uses the
        // same password.
        XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("xmpp.example").setHostAddress(InetAddress.getByName("127.0.0.1"))
                .setUsernameAndPassword(user, "rahasia")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // connect and login block and throw if the server refuses.
        client.connect().login();
        return client;
    }

    private ConcurrentLinkedQueue<String> centreInbox() throws Exception {
        centre = client("centre1");
        ConcurrentLinkedQueue<String> inbox = new ConcurrentLinkedQueue<>();
        // The listener runs on a Smack thread, so a concurrent queue lets the test thread poll it
        // through waitFor.
        ChatManager.getInstanceFor(centre).addIncomingListener((from, message, chat) -> inbox.add(from + " " + message.getBody()));
        return inbox;
    }

    private static List<Cars> history() {
        // A new helper per call reads the rows as they are now.
        return new DroidDatabaseHelper(RuntimeEnvironment.getApplication()).getData();
    }

    @Test
    public void loginFromTheOnlineTab() {
        // An empty password keeps the dialog open, shows a toast and starts no service.
        assertTrue("the dialog stays open to correct the input", login("budi", "").isShowing());
        assertEquals("Mohon isi Password", ShadowToast.getTextOfLatestToast());
        assertNull(connection);

        // A wrong password starts the service, which ends DISCONNECTED with no login flag written.
        login("budi", "salah");
        assertEquals(MyXMPPConnection.ConnectionState.DISCONNECTED, MyXMPPConnection.getState());
        assertNull(app.getSharedPreferences("CEKLOGIN", Context.MODE_PRIVATE).getString("loginKU", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login XMPP gagal"));
        // The next login overwrites connection, so the failed service is destroyed here.
        connection.destroy();

        login("budi", "rahasia");
        assertEquals(MyXMPPConnection.ConnectionState.AUTHENTICATED, MyXMPPConnection.getState());
        assertEquals("TERLOGIN", app.getSharedPreferences("CEKLOGIN", Context.MODE_PRIVATE).getString("loginKU", null));
        assertEquals("budi@xmpp.example", PreferenceManager.getDefaultSharedPreferences(app).getString("xmpp_jid", null));
    }

    @Test
    public void viaXmppReachesTheCentreAndIsStoredMasked() throws Exception {
        ConcurrentLinkedQueue<String> inbox = centreInbox();
        login("budi", "rahasia");
        TrxActivity trx = openTrx(0, 1);
        // With the connection authenticated, the form's menu shows the connected icon.
        assertEquals(R.drawable.ic_check_on, TestUtil.connectionIcon(TestUtil.optionsMenu(trx)));

        type(trx, R.id.tujuan, "08123456789");
        waitForCodes(trx, "S5");
        pick(trx, R.id.nominal, 1);
        type(trx, R.id.pwin, "1234");
        TestUtil.send(trx);
        // The positive button chooses XMPP; the form hands the job to a service and finishes.
        TestUtil.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(trx.isFinishing());
        Intent send;
        // Other services may be started before SendService, so their intents are skipped.
        do {
            send = shadowOf(trx).getNextStartedService();
        } while (!SendService.class.getName().equals(send.getComponent().getClassName()));
        SendService sender = Robolectric.buildService(SendService.class, send).create().startCommand(0, 1).get();
        // The service stops itself after the one message it was started for.
        assertTrue("one send per start", shadowOf(sender).isStoppedBySelf());

        // The centre sees the bare JID and the full message with the PIN.
        waitFor(() -> inbox.contains("budi@xmpp.example S10.08123456789.1234"));
        Cars row = history().get(0);
        // The stored row keeps "user/Keluar" in color and the message in place, with the PIN
        // masked.
        assertEquals("budi/Keluar", row.getColor());
        assertEquals("S10.08123456789.***", row.getPlace());
    }

    @Test
    public void centreRepliesAreNotifiedAndStoredOthersOnlyLogged() throws Exception {
        centreInbox();
        login("budi", "rahasia");
        // The reply listener runs only once ReceiveService is started, so it is built by hand
        // before the centre sends.
        Robolectric.buildService(ReceiveService.class).create().startCommand(0, 1);
        ChatManager.getInstanceFor(centre).chatWith(JidCreate.entityBareFrom("budi@xmpp.example")).send("SUKSES S10.0812");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A row appears once the reply is received.
        waitFor(() -> !history().isEmpty());
        Cars row = history().get(0);
        assertEquals("budi/Masuk", row.getColor());
        assertEquals("SUKSES S10.0812", row.getPlace());
        // The reply's notification shows the message and opens HistoryActivity when tapped.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("SUKSES S10.0812", shadowOf(shown).getContentText().toString());
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        XMPPTCPConnection other = client("orang");
        // A message from an account other than the centre is only logged.
        ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom("budi@xmpp.example")).send("halo");
        waitFor(() -> ShadowLog.getLogsForTag("ReceiveService").stream()
                .anyMatch(log -> log.msg.equals("Got a message from jid :orang@xmpp.example")));
        other.disconnect();
        // History still holds just the centre's reply, so the other message was not stored.
        assertEquals(1, history().size());
    }

    @Test
    public void receiveServiceBoundBesideOrInsteadOfAStartStopsCleanly() {
        // Started and bound at once, as the test name describes.
        ServiceController<ReceiveService> started = Robolectric.buildService(ReceiveService.class).create().startCommand(0, 1);
        started.bind();
        // The broadcast names the app's package and carries the centre's address and a message in
        // its extras.
        Intent reply = new Intent("mironex.mobile368.newmessage").setPackage(app.getPackageName())
                .putExtra("b_from", app.getString(R.string.onlinecentre_1)).putExtra("b_body", "SUKSES S10.0812");
        app.sendBroadcast(reply);
        // Receivers run on the main looper, so it is idled before history is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history().size());
        started.destroy();
        app.sendBroadcast(reply);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the receiver is gone, so the second broadcast stores nothing.
        assertEquals("no longer listening", 1, history().size());
        // A service that is only bound must also go through create, bind and destroy without
        // error.
        Robolectric.buildService(ReceiveService.class).create().bind().destroy();
    }
}
