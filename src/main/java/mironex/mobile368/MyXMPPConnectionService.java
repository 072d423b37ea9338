package mironex.mobile368;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the XMPP connection while it runs. Connecting and disconnecting run one after another on a
 * background thread shared by every instance, so a stop followed by a start keeps its order.
 */
public class MyXMPPConnectionService extends Service {
    private static final String TAG = "MyXMPPConnService";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private MyXMPPConnection mConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        if (mConnection == null) {
            mConnection = new MyXMPPConnection(this);
            EXECUTOR.execute(mConnection::connect);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if (mConnection != null) {
            EXECUTOR.execute(mConnection::disconnect);
        }
    }
}
