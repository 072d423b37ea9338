/*
 * Opens a web registration page inside the activity, but only when a connected network is found.
 * Otherwise a non-cancelable dialog explains that there is no connection and closes the activity
 * when confirmed. Before the page loads, a notice lists the characters and forms a username must
 * avoid.
 */
package mironex.mobile368;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class RegisterActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Kept between calls and only overwritten when a ConnectivityManager is available.
     */
    private NetworkInfo activeNetworkInfo;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if(!isNetworkAvailable()) {
            new AlertDialog.Builder(this)
                    .setTitle("Tidak Ada Koneksi Internet")
                    .setCancelable(false)
                    .setMessage("Mohon periksa koneksi internet Anda lalu coba lagi.")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                    .setIcon(R.drawable.ic_warning_blue)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Perhatian")
                    .setCancelable(false)
                    .setMessage("Username TIDAK diperbolehkan diawali dengan angka 0, terdapat tanda \" & ' / : < > @, dan tanda spasi")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                    })
                    .setIcon(R.drawable.ic_warning_blue)
                    .show();

            webView = findViewById(R.id.webView1);
            // JavaScript is needed for the scripts injected after each page load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every finished page load, hiding the first element with class
                    // title, the first paragraph and the first element named host. If an element
                    // is missing, that script throws inside the page and does nothing.
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('title')[0].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByTagName('p')[0].style.display='none';})()");
                    webView.loadUrl("javascript:(function() { document.getElementsByName('host')[0].style.display='none';})()");
                }
            });

            webView.loadUrl("https://jabberix.com/new");
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            // The action bar's up arrow simply closes the activity.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
