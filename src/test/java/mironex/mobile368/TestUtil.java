package mironex.mobile368;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app the way a person does: from MainActivity through the screens it opens. */
final class TestUtil {
    static final String CONFIRM = "Anda akan mengirim transaksi dengan kode: \n";

    private TestUtil() {
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app; the permission request it makes at start is taken as answered. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Taps a dialog's button; dialogs hand the tap on through the main looper. */
    static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog shown now and returns the dialog that shows next. */
    static AlertDialog choose(int button) {
        press(ShadowDialog.getLatestDialog(), button);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a bottom tab, then a row of the list it shows, and returns the intent that opened. */
    static Intent tapRow(Activity activity, int tabId, int row) {
        if (tabId != 0) {
            activity.findViewById(tabId).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = activity.findViewById(R.id.list);
        shadowOf(list).performItemClick(row);
        return shadowOf(activity).getNextStartedActivity();
    }

    static OnlineActivity openOnline() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_online).performClick();
        return open(OnlineActivity.class, shadowOf(main).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static TrxActivity openTrx(int tabId, int row) {
        return open(TrxActivity.class, tapRow(startMain(), tabId, row));
    }

    /** Opens the form stored under this key, as the rows of the lists do. */
    static TrxActivity openForm(String operator) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("NAMEoperator", operator).apply();
        return open(TrxActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrxActivity.class));
    }

    static void waitForCodes(TrxActivity trx, String firstCode) {
        Spinner nominal = trx.findViewById(R.id.nominal);
        waitFor(() -> nominal.getAdapter() != null && nominal.getAdapter().getCount() > 0
                && firstCode.equals(((CustomSpinnerAdapter) nominal.getAdapter()).kodes.get(0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks an entry of a spinner, as a tap in its drop-down does. */
    static void pick(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps send; returns the confirm dialog's message, or null when none opened. */
    static String send(TrxActivity trx) {
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(trx).clickMenuItem(R.id.action_send);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialogMessage(dialog);
    }

    /** The form's menu as the action bar shows it now. */
    static Menu optionsMenu(TrxActivity trx) {
        Menu menu = new PopupMenu(trx, null).getMenu();
        trx.onCreateOptionsMenu(menu);
        trx.onPrepareOptionsMenu(menu);
        return menu;
    }

    static int connectionIcon(Menu menu) {
        return shadowOf(menu.findItem(R.id.checkconnect).getIcon()).getCreatedFromResId();
    }

    static String dialogTitle(Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    static String dialogMessage(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
