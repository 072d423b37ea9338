/*
 * Listens for new-message broadcasts inside the app. For each message whose sender matches one of
 * nine configured centre strings, it posts a notification and writes an incoming row to the
 * history database. onCreate builds the receiver, the first onStartCommand registers it and
 * onDestroy unregisters it; the registered flag links the last two. The receiver fills shared
 * fields (body, timestamp, username) before calling sendNotifCoba, which reads body and the
 * timestamp from those fields, so they must be set first. When the task is removed, the service
 * schedules its own restart through an alarm.
 */
package mironex.mobile368;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Foreground-less service that listens for "mironex.mobile368.newmessage" broadcasts, shows a
 * notification and stores each message from a listed centre as an incoming history row.
 */
@SuppressWarnings("deprecation")
public class ReceiveService extends Service {
    private static final String TAG = "ReceiveService";
    private BroadcastReceiver mBroadcastReceiver;
    private String action;
    private String from;
    private String body;
    private SimpleDateFormat sdf;
    private String currentDateandTime;
    private DroidDatabaseHelper db = null;
    private String namaserver;
    private String adapesan;
    private String jid;
    private String mUsername;
    /**
     * Set only by onStartCommand. It stops a second start from registering the same receiver twice
     * and tells onDestroy whether there is anything to unregister.
     */
    private boolean registered;

    public IBinder onBind(Intent intent) {
        LoadDB();
        // The receiver built in onCreate is kept, so the one that a start registered can still be
        // unregistered.
        if (mBroadcastReceiver == null) {
            receiveMessage();
        }
        // Returning null means binding gives clients no interface; messages are only handled once
        // the service has been started.
        return null;
    }

    private void LoadDB() {
        db = new DroidDatabaseHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        super.onStartCommand(intent, flags, startId);

        //Register the broadcast receiver
        IntentFilter i = new IntentFilter("mironex.mobile368.newmessage");
        // mBroadcastReceiver is built in onCreate, which runs before the first onStartCommand, so
        // it is not null here. Only the first start registers it.
        if (!registered) {
            ContextCompat.registerReceiver(this, mBroadcastReceiver, i, ContextCompat.RECEIVER_NOT_EXPORTED);
            registered = true;
        }

        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance rebuilds the receiver in onCreate and registers it again in the next
        // onStartCommand, since its registered flag starts false.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiveMessage();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Removes every notification this app has posted, including message notifications, when
        // the service goes away.
        NotificationManager the_notification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        the_notification.cancelAll();
        stopSelf();
        // A service that was only bound never registered the receiver.
        if (registered) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void receiveMessage() {
        LoadDB();
        // Only builds the callback; nothing is delivered to it until onStartCommand registers it.
        mBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                action = i.getAction();
                adapesan = null;
                if (action != null) {
                    if ("mironex.mobile368.newmessage".equals(action)) {
                        //Got a new message from server
                        from = i.getStringExtra("b_from");
                        body = i.getStringExtra("b_body");

                        // The sender must equal one of nine string resources exactly, with case
                        // counting; any other sender is only logged.
                        if (from.equals(getString(R.string.onlinecentre_1)) ||
                                from.equals(getString(R.string.onlinecentre_2)) ||
                                from.equals(getString(R.string.onlinecentre_3)) ||
                                from.equals(getString(R.string.onlinecentre_4)) ||
                                from.equals(getString(R.string.onlinecentre_5)) ||
                                from.equals(getString(R.string.onlinecentre_6)) ||
                                from.equals(getString(R.string.onlinecentre_7)) ||
                                from.equals(getString(R.string.onlinecentre_8)) ||
                                from.equals(getString(R.string.onlinecentre_9))) {

                            // The timestamp is two-digit day, month and year, then 24-hour time.
                            // It is kept in a field because sendNotifCoba shows it as the
                            // notification subtext.
                            sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
                            currentDateandTime = sdf.format(new Date());
                            jid = PreferenceManager.getDefaultSharedPreferences(ReceiveService.this).getString("xmpp_jid", null);
                            if (jid != null) {
                                // Keeps the part before the first '@': a jid of user@host gives
                                // user, and a jid without '@' is kept whole.
                                String[] res = jid.split("@");
                                mUsername = res[0];
                            } else {
                                mUsername = "";
                            }

                            // Called only after body and currentDateandTime are set, since the
                            // notification reads both from the fields.
                            sendNotifCoba(context);

                            namaserver = "Masuk";
                            // The row holds the timestamp, the username plus '/Masuk' (for example
                            // user/Masuk) and the message body; an unset jid gives just '/Masuk'.
                            db.insertPlate(currentDateandTime,
                                    mUsername+"/"+namaserver, body);
                        } else {
                            adapesan = null;
                            Log.d(TAG, "Got a message from jid :" + from);
                        }
                    }
                }
            }
        };
    }

    private void sendNotifCoba(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "my_channel_01");
        Intent intent = new Intent(context.getApplicationContext(), HistoryActivity.class);

        // If HistoryActivity is already on top, it is reused instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Create the PendingIntent
        int requestCode = (int)System.currentTimeMillis();
        // The current time cast to int serves as both the PendingIntent request code and the
        // notification id, so successive messages get separate notifications and separate tap
        // targets instead of replacing one another; FLAG_IMMUTABLE is required for PendingIntents
        // on recent Android versions.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE
        );

        builder.setAutoCancel(true);
        builder.setTicker("Notifikasi transaksi online");
        builder.setContentIntent(notifyPendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(body);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setOngoing(false);
        builder.setSubText(currentDateandTime);
        // This second setPriority call overrides the earlier MAX, so HIGH is used; priority only
        // matters on versions before notification channels.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Points at the app's raw notif sound resource. The builder uses it on older versions, and
        // the channel uses it from Android O on.
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notif);
        builder.setSound(soundUri);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(body);
        builder.setStyle(textStyle);

        builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, sound and importance come from the channel, so channel "1" is created
        // with the sound and the builder is switched to it, replacing the id given to the
        // constructor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("1", "Balasan Transaksi XMPP", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    // Setting the AudioAttributes is important as it identifies the purpose of your
                    // notification sound.
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(soundUri, audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder.setChannelId("1");
        }

        if (notificationManager != null) {
            notificationManager.notify(requestCode, builder.build());
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "TASK REMOVED");
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; it starts this same service with a
        // plain intent.
        PendingIntent service = PendingIntent.getService(
                getApplicationContext(),
                1,
                new Intent(getApplicationContext(), ReceiveService.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // A trigger of 1000 ms after boot on the elapsed-realtime clock is already in the
            // past, so the alarm fires as soon as the system allows, waking the device if needed.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, service);
        }
        // Sent so other components can react to the service stopping.
        sendBroadcast(new Intent("mironex.mobile368.ServiceStopped"));
    }
}
