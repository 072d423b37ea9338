/*
 * Shows the three XMPP account actions as a list. A tap opens the login dialog or the registration
 * or change-password screen. A local "intentKey" receiver, registered in onCreate and removed in
 * onDestroy, closes the progress dialog of the latest login dialog once MyXMPPConnection reports
 * either result.
 */
package mironex.mobile368;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The Online tab: log in to XMPP, register a new account or change the password.
 */
public class OnlineActivity extends AppCompatActivity {
    /**
     * menuALL and descALL are parallel, and the clicked position indexes both. A new row also
     * needs a matching case in the switch in onCreate.
     */
    private final String[] menuALL = {"Login", "Daftar Akun Baru", "Ganti Password"};
    private final String[] descALL = {"Masuk dengan akun XMPP Anda untuk transaksi VIA XMPP", "Buat akun XMPP baru", "Ganti password akun XMPP Anda"};
    private UserDialogClass userDialog;

    // The login result is known: close the progress dialog that the login dialog opened.
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // The "key" extra is not read, so success and failure both close the dialog. Both null
        // checks cover a broadcast that arrives before any login tap.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (userDialog != null && userDialog.dialog != null) {
                userDialog.dialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylistview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registration lasts from onCreate to onDestroy, so a result that arrives while another
        // activity covers this one still closes the dialog.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("intentKey"));

        UserDealerListAdapter adapter = new UserDealerListAdapter(this, menuALL, descALL);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    // Each tap builds a new dialog. The field keeps only the latest one, which is
                    // the one the receiver closes.
                    userDialog = new UserDialogClass(this);
                    userDialog.show();
                    break;
                case 1:
                    startActivity(new Intent(this, RegisterActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, ChangePassActivity.class));
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
