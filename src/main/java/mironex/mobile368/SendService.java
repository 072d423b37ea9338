/*
 * Sends one prepared transaction per start. It reads the message, PIN text and centre address from
 * default shared preferences. When the XMPP connection reports AUTHENTICATED, it broadcasts a send
 * request, makes sure ReceiveService is running to catch the reply, and writes an outgoing history
 * row. A missing message or centre shows an error toast and nothing is sent.
 */
package mironex.mobile368;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class SendService extends Service {
    private static final String TAG = "SendService";
    private DroidDatabaseHelper db = null;
    private String saved;
    private String savedNOPIN;
    private String savedCENTRE;

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        super.onStartCommand(intent, flags, startId);

        saved = PreferenceManager.getDefaultSharedPreferences(SendService.this).getString("ONLINEsave", null);
        savedNOPIN = PreferenceManager.getDefaultSharedPreferences(SendService.this).getString("NOPINsave", null);
        savedCENTRE = PreferenceManager.getDefaultSharedPreferences(SendService.this).getString("ONLINEcentre", null);

        // NOPINsave may be null here; it is only used as the body of the history row.
        if (saved != null && savedCENTRE != null) {
            sendMessage();
        } else {
            Toast.makeText(SendService.this, "Pesan kosong. Kesalahan.", Toast.LENGTH_SHORT).show();
        }

        // One send per start: the service stops once it is done. Not restarted after being killed,
        // so a send is never repeated on its own.
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    private void LoadDB() {
        db = new DroidDatabaseHelper(this);
    }

    private void sendMessage() {
        MyXMPPConnection.ConnectionState state = MyXMPPConnection.getState();
        // Any state other than AUTHENTICATED only shows a failure toast; nothing is queued for a
        // later attempt.
        if (state.equals(MyXMPPConnection.ConnectionState.AUTHENTICATED)) {
            Toast.makeText(getApplicationContext(), "Klien terautentikasi ke server, mengirim transaksi.", Toast.LENGTH_LONG).show();
            Log.d(TAG,"The client is connected to the server,Sending Message");
            //Send the message to the server
            Intent intent = new Intent("mironex.mobile368.sendmessage");
            intent.putExtra("b_body",saved);
            intent.putExtra("b_to",savedCENTRE);
            // The actual sending is left to whatever receiver handles this action; this service
            // does not wait for a result.
            sendBroadcast(intent);
            // Started after the broadcast so that replies from the centre are picked up and stored
            // as incoming rows.
            turnonReceive();
            String currentDateandTime = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(new Date());
            String jid = PreferenceManager.getDefaultSharedPreferences(SendService.this).getString("xmpp_jid", null);
            String mUsername = "";
            if (jid != null) {
                String[] res = jid.split("@");
                mUsername = res[0];
            } else {
                mUsername = "";
            }
            LoadDB();
            // The outgoing row stores the timestamp, the username plus '/Keluar' and the PIN text
            // rather than the sent message; a jid of user@host gives user/Keluar.
            db.insertPlate(currentDateandTime,
                    mUsername+"/Keluar", savedNOPIN);
            saved = null;
            savedNOPIN = null;
        } else {
            Toast.makeText(getApplicationContext(), "Klien tidak terkoneksi ke server, gagal mengirim transaksi.", Toast.LENGTH_LONG).show();
            saved = null;
        }
    }

    private void turnonReceive() {
        if (!isMyServiceRunning()) {
            Intent receiveStart = new Intent(this, ReceiveService.class);
            SendService.this.startService(receiveStart);
        }
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Matches by fully qualified class name against every running service the system
            // reports.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ReceiveService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
