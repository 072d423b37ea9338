/*
 * Shows a web page inside the activity: the URL passed in the linkSesuaiOperator extra, or a fixed
 * default page when that extra is missing. Without a connected network, a non-cancelable dialog
 * closes the activity instead.
 */
package mironex.mobile368;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class WebInfoActivity extends AppCompatActivity {

    /**
     * Kept between calls and only overwritten when a ConnectivityManager is available; it starts
     * out null.
     */
    private NetworkInfo activeNetworkInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout, which supplies the webView1 WebView.
        setContentView(R.layout.activity_register);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent loadpage = getIntent();
        String cekvar = loadpage.getStringExtra("linkSesuaiOperator");

        if(!isNetworkAvailable()) {
            new AlertDialog.Builder(this)
                    .setTitle("Tidak Ada Koneksi Internet")
                    .setCancelable(false)
                    .setMessage("Butuh koneksi internet untuk akses INFO.\nMohon periksa koneksi internet Anda lalu coba lagi.")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                    .show();
        } else {
            WebView myWebView = findViewById(R.id.webView1);
            myWebView.getSettings().setBuiltInZoomControls(true);
            // Scale 1 with overview mode and a wide viewport starts the page zoomed out to fit the
            // screen width; the built-in controls let the user zoom in.
            myWebView.setInitialScale(1);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            // A plain WebViewClient keeps followed links inside this WebView instead of passing
            // them to a browser.
            myWebView.setWebViewClient(new WebViewClient());
            if (cekvar != null) {
                myWebView.loadUrl(cekvar);
            } else {
                myWebView.loadUrl("https://promo-info.example/p/promo.html");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu is empty.
        return true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
