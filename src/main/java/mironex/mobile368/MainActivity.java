/*
 * Hosts the main screen: a bottom navigation bar that swaps one of four fragments into
 * content_main, or starts OnlineActivity for a fifth tab. onCreate asks for runtime permissions
 * and reads the XMPP credentials and the login flag into fields. When all three are present, the
 * flag is "TERLOGIN" and MyXMPPConnection is not AUTHENTICATED, it starts ReceiveService and, if
 * it is not already running, MyXMPPConnectionService. onResume reuses those same fields to restart
 * ReceiveService, warns when automatic time is off and moves the selection off the online tab. The
 * options menu opens the history and complaint screens or an about dialog with feedback and rating
 * actions.
 */
package mironex.mobile368;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {
	private int id;
	private FragmentTransaction ft;
	private Fragment fragment;
	private String jid,mPassword;
	private String hasilceklogin;
	private BottomNavigationView navigation;
	
	/**
	 * Returns true as soon as any listed permission is not granted. Below API 23, or with a null
	 * context or array, it returns false, since those platforms grant permissions at install time.
	 */
	public static boolean hasntPermissions(Context context, String... permissions){
		if(Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean isTimeAutomatic(Context context) {
		// A missing AUTO_TIME setting defaults to 0, so it is treated the same as manual time.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		navigation = findViewById(R.id.navigation);
		// Each fragment tab clears fragment, builds a new instance and replaces the content. The
		// online tab instead starts OnlineActivity with no transaction. Returning true marks the
		// item as selected in every case, including the online tab, which onResume later switches
		// back.
		navigation.setOnItemSelectedListener(item -> {
			fragment = null;
			if (item.getItemId() == R.id.tab_trx) {
				fragment = new BeliFragment();
				lakuindiFragment();
			} else if (item.getItemId() == R.id.tab_ppob) {
				fragment = new PPOBFragment();
				lakuindiFragment();
			} else if (item.getItemId() == R.id.tab_user) {
				fragment = new UserFragment();
				lakuindiFragment();
			} else if (item.getItemId() == R.id.tab_dealer) {
				fragment = new DealerFragment();
				lakuindiFragment();
			} else if (item.getItemId() == R.id.tab_online) {
				startActivity(new Intent(MainActivity.this,OnlineActivity.class));
			}
			return true;
		});
		if(getSupportActionBar() != null) {
			getSupportActionBar().setElevation(0);
		}
		View view = navigation.findViewById(R.id.tab_trx);
		// Clicking the tab view fires the listener above, so BeliFragment is shown on launch; the
		// listener must be registered before this call.
		view.performClick();
		TextView mTextView = findViewById(R.id.updatext);
		// The marquee scrolls only while the view is single-line and selected, so
		// setSelected(true) is what starts the scrolling.
		mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTextView.setSelected(true);
		mTextView.setSingleLine(true);
		mTextView.setText(R.string.welcome_text);
		String[] permissions = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
		if (hasntPermissions(this, permissions)) {
			ActivityCompat.requestPermissions(this, permissions, 1);
		}
		// Credentials come from the default preferences and the login flag from the separate
		// CEKLOGIN file. All three must be non-null before any service is started.
		jid = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("xmpp_jid", null);
		mPassword = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("xmpp_password", null);
		SharedPreferences sharedPrefs = getSharedPreferences("CEKLOGIN", MODE_PRIVATE);
		hasilceklogin = sharedPrefs.getString("loginKU",null);
		if (hasilceklogin != null && jid != null && mPassword != null) {
			// ReceiveService is started whenever this branch is reached. MyXMPPConnectionService
			// is started only if the running-services list does not already contain it.
			if (hasilceklogin.equals("TERLOGIN") && !MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.AUTHENTICATED)) {
			final Intent mServiceIntent = new Intent(this, MyXMPPConnectionService.class);
			turnonReceive();
			if (isntMyServiceRunning(MyXMPPConnectionService.class)) {
				MainActivity.this.startService(mServiceIntent);
			}
			}
		}
	}
	
	/**
	 * The first back press sets this flag and a posted runnable clears it 2000 ms later. Only a
	 * second press inside that window reaches super.onBackPressed.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Tekan tombol kembali sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();
		// A Handler built with no arguments uses the current thread's looper, which is the main
		// thread here.
		new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		SharedPreferences wmbPreference = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// The flag defaults to true when absent and is written false the first time the menu is
		// built; the menu itself does not depend on it.
		boolean isFirstRun = wmbPreference.getBoolean("my_first_time", true);
		if (isFirstRun) {
			wmbPreference.edit().putBoolean("my_first_time", false).apply();
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		id = item.getItemId();
		if (id == R.id.action_history) {
			Intent pindah = new Intent(MainActivity.this, HistoryActivity.class);
			startActivity(pindah);
		} else if (id == R.id.action_komplain) {
			Intent pindah = new Intent(MainActivity.this, KomplainActivity.class);
			startActivity(pindah);
		} else if (id == R.id.action_about) {
			// Opening the about dialog also cancels all notifications this app has posted.
			NotificationManager notificationManager = (NotificationManager) MainActivity.this.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
					.setTitle("Tentang")
					.setMessage("Nama: " + this.getString(R.string.app_name) + "\nVersi: " + this.getString(R.string.app_version))
					.setPositiveButton("Tutup", (dialog, which) -> { })
					.setNeutralButton("Kirim Saran", (dialog, which) -> {
                        Intent feedback = new Intent(Intent.ACTION_SENDTO);
                        feedback.putExtra(Intent.EXTRA_SUBJECT, "Saran Aplikasi 368 SMS/XMPP/WA");
                        feedback.putExtra(Intent.EXTRA_TEXT, "Isi bagian ini dengan kritik atau saran Anda");
                        feedback.setData(Uri.parse("mailto:saran@mail.example"));
                        feedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(feedback);
					}).setNegativeButton("Beri Rating", (dialog, which) -> {
						// It first tries the Play Store app through the market scheme. If no
						// activity handles that scheme, ActivityNotFoundException falls back to
						// opening the web store page.
						Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so the older
							// branch leaves it out.
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
						} else {
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						}
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
						}
					})
					.setIcon(R.drawable.ic_info_blue)
					.show();
		}
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	protected void onResume() {
		// This uses the values loaded in onCreate, so preference changes made later are not seen
		// until the activity is recreated. Only ReceiveService is restarted here, and only when it
		// is not running.
		if (hasilceklogin != null && jid != null && mPassword != null) {
			if (hasilceklogin.equals("TERLOGIN") && !MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.AUTHENTICATED)) {
				if (isntMyServiceRunning(ReceiveService.class)) {
					turnonReceive();
				}
			}
		}
		// The warning appears on every resume for as long as automatic time stays off.
		if (!isTimeAutomatic(this)) {
			new androidx.appcompat.app.AlertDialog.Builder(this)
					.setTitle("Peringatan")
					.setMessage("Pengaturan tanggal dan waktu sistem Anda kemungkinan salah.\nMohon dijadikan otomatis untuk menghindari kesalahan data pada aplikasi.")
					.setNegativeButton("Abaikan", (dialog, which) -> { })
					.setPositiveButton("Atur Sekarang", (dialog, which) -> startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)))
					.setIcon(R.drawable.ic_warning_blue)
					.show();
		}
		// Picking the online tab leaves it selected while OnlineActivity is on top. Re-clicking
		// the first tab on return shows a fragment again and lets the online tab be picked again.
		if (navigation.getSelectedItemId() == R.id.tab_online) {
			View view = navigation.findViewById(R.id.tab_trx);
			view.performClick();
		}
		super.onResume();
	}
	
	private void turnonReceive() {
		final Intent receiverIntent = new Intent(this, ReceiveService.class);
		startService(receiverIntent);
	}
	
	/**
	 * Returns true when the manager is null or no running service matches the class name. On API
	 * 26 and later, getRunningServices reports only the caller's own services, which is enough to
	 * find this app's services.
	 */
	private boolean isntMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return false;
				}
			}
		}
		return true;
	}
	
	void lakuindiFragment() {
		// The replace uses whatever is currently in the fragment field, so the caller must assign
		// it first; commit schedules the transaction rather than running it at once.
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
	}
	
	
}
