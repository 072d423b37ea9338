/*
 * A login dialog that builds a jid from the typed username and the chosen service and checks that
 * username and password are filled. It then saves the credentials to default shared preferences
 * and restarts the XMPP connection service. The cancel button just dismisses it.
 */
package mironex.mobile368;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

@SuppressWarnings("deprecation")
class UserDialogClass extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private TextInputEditText username;
    private Spinner servicename;
    private TextInputEditText password;
    ProgressDialog dialog;
    private String myusername;
    private String mypassword;

    UserDialogClass(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_dialog);
        Button btn_yes = findViewById(R.id.btn_yes);
        Button btn_no = findViewById(R.id.btn_no);

        username = findViewById(R.id.username);
        servicename = findViewById(R.id.servicename);
        password = findViewById(R.id.password);

        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);

        username.requestFocus();

        dialog = null;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {
            // Joins the two parts with '@': user and host give user@host. It is built before
            // validation but only stored if both checks pass.
            myusername = Objects.requireNonNull(username.getText()).toString() + "@" + servicename.getSelectedItem().toString();
            mypassword = Objects.requireNonNull(password.getText()).toString();

            // The progress dialog appears before validation; each failed check cancels it and
            // moves focus to the empty field.
            dialog = ProgressDialog.show(getContext(), "", "Memproses login...", true);
            // Checks the raw username field, since myusername always contains '@' and so is never
            // empty.
            if (TextUtils.isEmpty(username.getText().toString())) {
                dialog.cancel();
                username.requestFocus();
                Toast.makeText(getContext(), "Mohon isi Username", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(mypassword)) {
                dialog.cancel();
                password.requestFocus();
                Toast.makeText(getContext(), "Mohon isi Password", Toast.LENGTH_SHORT).show();
            } else {
                connecttoServer();
                dismiss();
            }
        } else if (v.getId() == R.id.btn_no) {
            dismiss();
        }
    }

    private void connecttoServer() {
        Log.d(VolleyLog.TAG, "connecttoServer() called.");
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so reads made afterwards in this process see the new jid, password and flag.
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putString("xmpp_jid", myusername)
                .putString("xmpp_password", mypassword)
                .putBoolean("xmpp_logged_in", true)
                .apply();

        Toast.makeText(getContext(), "Mencoba login...", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(activity, MyXMPPConnectionService.class);
        // Stopping before starting makes a running connection service be recreated instead of only
        // receiving another start command.
        activity.stopService(intent);
        activity.startService(intent);
    }
}
