/*
 * Opens one XMPP session through Smack with the saved account and connects it to the rest of the
 * app through broadcasts. connect() blocks and does everything in order: it reads the preferences,
 * builds the configuration, connects and logs in, then wires up the chat traffic. Each incoming
 * chat message is sent to the app as a "newmessage" broadcast, and each "sendmessage" broadcast is
 * sent as a chat message. The static state is shared by every instance and is also written by
 * Smack's listener threads, so getState reports whichever connection changed it last. disconnect()
 * undoes only what a successful connect() set up.
 */
package mironex.mobile368;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;

/**
 * One XMPP session, through Smack, with the saved xmpp_jid and xmpp_password. The server is found
 * from the JID's domain, unless the saved "xmpp_host" setting names the host to connect to.
 */
@SuppressWarnings("deprecation")
public class MyXMPPConnection {
    private static final String TAG = "MyXMPPConnection";

    /**
     * connect() sets CONNECTING when it starts. AUTHENTICATED is set only after login and receiver
     * setup. DISCONNECTING lasts only while disconnect() is blocked on the socket.
     */
    public enum ConnectionState {
        AUTHENTICATED, CONNECTING, DISCONNECTING, DISCONNECTED
    }

    // Set from Smack's threads and read on the main thread.
    private static volatile ConnectionState sConnectionState = ConnectionState.DISCONNECTED;

    /**
     * Holds the application context, so the receivers registered on it are not bound to the
     * Activity or Service that created this object.
     */
    private final Context mApplicationContext;
    /**
     * Null until connect() builds it. After a failed login it is disconnected but still
     * referenced.
     */
    private XMPPTCPConnection mConnection;
    private ChatManager mChatManager;
    /**
     * Stays null unless connect() succeeded. disconnect() uses that null to skip unregistering,
     * because unregisterReceiver throws IllegalArgumentException for a receiver that was never
     * registered.
     */
    private BroadcastReceiver mSendReceiver;

    /**
     * Static, so UI code can check the session without holding an instance.
     */
    public static ConnectionState getState() {
        return sConnectionState;
    }

    MyXMPPConnection(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * Connects and logs in; blocks, so it runs off the main thread. The outcome goes out as the
     * local "intentKey" broadcast with key "successcredential" or "failedcredential".
     */
    void connect() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        // A null host leaves the builder without a host address, so Smack finds the server from
        // the JID's domain.
        String host = prefs.getString("xmpp_host", null);
        sConnectionState = ConnectionState.CONNECTING;
        try {
            // A JID the parser rejects throws here and goes to the same catch block as a failed
            // connect or login.
            EntityBareJid jid = JidCreate.entityBareFrom(prefs.getString("xmpp_jid", null));
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(jid.asDomainBareJid())
                    .setUsernameAndPassword(jid.getLocalpart(), prefs.getString("xmpp_password", null))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            if (host != null) {
                // getByName may do a blocking DNS lookup. An unknown host throws
                // UnknownHostException into the catch block.
                builder.setHostAddress(InetAddress.getByName(host));
            }
            mConnection = new XMPPTCPConnection(builder.build());
            // The listener is added before connect(), so a close during login or later still
            // resets the shared state.
            mConnection.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosed() {
                    sConnectionState = ConnectionState.DISCONNECTED;
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    sConnectionState = ConnectionState.DISCONNECTED;
                }
            });
            // connect() and login() both block. An exception from either one goes to the catch
            // block.
            mConnection.connect().login();
        } catch (Exception e) {
            Log.e(TAG, "Login gagal", e);
            // mConnection is still null when the failure came from the JID or host lookup, before
            // the connection was built.
            if (mConnection != null) {
                mConnection.disconnect();
            }
            sConnectionState = ConnectionState.DISCONNECTED;
            // connect() runs off the main thread, so the Toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mApplicationContext,
                    "Login XMPP gagal. Periksa username, password dan koneksi Anda.", Toast.LENGTH_LONG).show());
            // The failure is broadcast after the state is DISCONNECTED, so a receiver that checks
            // getState() sees the matching value.
            sendResult("failedcredential");
            return;
        }
        mChatManager = ChatManager.getInstanceFor(mConnection);
        // Every incoming chat message goes to ReceiveService, with the sender's bare JID.
        mChatManager.addIncomingListener((from, message, chat) -> {
            // Setting the package limits delivery to receivers inside this app.
            Intent intent = new Intent("mironex.mobile368.newmessage");
            intent.setPackage(mApplicationContext.getPackageName());
            intent.putExtra("b_from", from.toString());
            intent.putExtra("b_body", message.getBody());
            mApplicationContext.sendBroadcast(intent);
        });
        // SendService hands each outgoing message over through this broadcast.
        mSendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    mChatManager.chatWith(JidCreate.entityBareFrom(intent.getStringExtra("b_to")))
                            .send(intent.getStringExtra("b_body"));
                } catch (Exception e) {
                    Log.e(TAG, "Pesan gagal dikirim", e);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED stops other apps from triggering sends through this receiver.
        ContextCompat.registerReceiver(mApplicationContext, mSendReceiver,
                new IntentFilter("mironex.mobile368.sendmessage"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Records the successful login in the CEKLOGIN preferences. This is the same flag the
        // tests preset to act as a logged-in user.
        mApplicationContext.getSharedPreferences("CEKLOGIN", Context.MODE_PRIVATE).edit()
                .putString("loginKU", "TERLOGIN").apply();
        // AUTHENTICATED comes only after the send receiver is registered, so a caller that sees it
        // can hand off messages straight away.
        sConnectionState = ConnectionState.AUTHENTICATED;
        sendResult("successcredential");
    }

    void disconnect() {
        if (mSendReceiver != null) {
            mApplicationContext.unregisterReceiver(mSendReceiver);
            mSendReceiver = null;
        }
        if (mConnection != null) {
            // DISCONNECTING is visible only while mConnection.disconnect() blocks.
            sConnectionState = ConnectionState.DISCONNECTING;
            mConnection.disconnect();
        }
        // Reached even when connect() never ran, so the state always ends up DISCONNECTED.
        sConnectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * The result stays inside this process. OnlineActivity listens for "intentKey" to close its
     * progress dialog.
     */
    private void sendResult(String key) {
        Intent intent = new Intent("intentKey");
        intent.putExtra("key", key);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
    }
}
