/*
 * Opens the server's change-password page in an embedded WebView after checking that a network
 * connection is up. Without a connection it shows a dialog whose only button closes the activity.
 * With one, each finished page load runs two small scripts that hide the page's title and host
 * field.
 */
package mironex.mobile368;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ChangePassActivity extends AppCompatActivity {
    private NetworkInfo activeNetworkInfo;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (!isNetworkAvailable()) {
            // setCancelable(false) means neither back nor an outside tap can dismiss the dialog,
            // so the user must press the button, which finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Tidak Ada Koneksi Internet")
                    .setCancelable(false)
                    .setMessage("Mohon periksa koneksi internet Anda lalu coba lagi.")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> finish()).show();
        } else{
            webView = findViewById(R.id.webView1);
            // JavaScript must be enabled for the javascript: URLs loaded in onPageFinished to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hide the page title and the host field
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('title')[0].style.display='none'; })()");
                    // onPageFinished fires for every page loaded in this view, so the fields are
                    // hidden again after a form submit or redirect. If no element matches, the
                    // script fails inside the page and nothing else happens.
                    webView.loadUrl("javascript:(function() { document.getElementsByName('host')[0].style.display='none';})()");
                }
            });
            webView.loadUrl("https://jabberix.com/change_password");
        }
    }

    /**
     * Returns true only when the system reports an active network that is connected; with no
     * ConnectivityManager or no active network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
