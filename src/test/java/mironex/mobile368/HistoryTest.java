/*
 * Robolectric tests of HistoryActivity over rows inserted straight through DroidDatabaseHelper,
 * each given as date, user/direction and transaction text. They check the row layout by direction
 * and the copy, complaint and delete actions on a long-press. They also check the search and date
 * filters, the three bulk deletes, the table rebuild on upgrade and the menu. Dialogs are driven
 * through ShadowDialog, and the main looper is idled after each change so the list reloads.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** History: the list, a row's long-press actions, the bulk deletes and the filters. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Formatted like the date part of the stored rows, so rows can be dated today and earlier this
     * month.
     */
    private final String today = new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(new Date());

    /**
     * The rows come in groups of three. A count that is not a multiple of 3 makes rows[i + 1] or
     * rows[i + 2] throw ArrayIndexOutOfBoundsException.
     */
    private HistoryActivity openHistory(String... rows) {
        DroidDatabaseHelper db = new DroidDatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < rows.length; i += 3) {
            db.insertPlate(rows[i], rows[i + 1], rows[i + 2]);
        }
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_history);
        HistoryActivity history = TestUtil.open(HistoryActivity.class, shadowOf(main).getNextStartedActivity());
        // Idling lets the list load before the test reads the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    private static ListView list(HistoryActivity history) {
        return history.findViewById(R.id.simpleListView);
    }

    private static View row(HistoryActivity history, int position) {
        ListView list = list(history);
        // A null convertView makes the adapter build a new row view each time.
        return list.getAdapter().getView(position, null, list);
    }

    /** Long-presses a row and picks one of Salin, Komplain via WhatsApp, Hapus; returns the title. */
    private static String longPress(HistoryActivity history, int position, int action) {
        ListView list = list(history);
        // Calls the listener directly with a freshly built row. Action 0 is Salin, 1 is Komplain
        // via WhatsApp and 2 is Hapus.
        list.getOnItemLongClickListener().onItemLongClick(list, row(history, position), position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = TestUtil.dialogTitle(dialog);
        shadowOf(dialog.getListView()).performItemClick(action);
        return title;
    }

    private static void filter(HistoryActivity history, int option) {
        history.findViewById(R.id.filtertrx).performClick();
        // Filter option 0 shows all rows, 1 opens a date picker and 2 opens a text search.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(option);
    }

    /** Hapus, then one of: all, all but today, all but this month; confirmed. */
    private static void delete(HistoryActivity history, int option) {
        history.findViewById(R.id.hapushistory).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(option);
        confirm();
    }

    private static void confirm() {
        TestUtil.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyHistorySaysSo() {
        openHistory();
        assertEquals("Belum ada history", TestUtil.dialogTitle(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void rowsAreLaidOutByDirectionAndCanBeCopiedAndDeleted() {
        HistoryActivity history = openHistory("02/01/24 10:00:00", "budi/Keluar", "S10.0812.***",
                "03/01/24 10:00:01", "budi/Masuk", "SUKSES S10.0812");
        assertEquals(2, list(history).getAdapter().getCount());
        // Rows with "Keluar" get the blue shadow and 80 left padding. Rows with "Masuk" get the
        // plain shadow and 80 right padding.
        Drawable out = ((View) row(history, 0).findViewById(R.id.buatbeground)).getBackground();
        Drawable in = ((View) row(history, 1).findViewById(R.id.buatbeground)).getBackground();
        assertEquals(R.drawable.border_shadow_blue, shadowOf(out).getCreatedFromResId());
        assertEquals(R.drawable.border_shadow, shadowOf(in).getCreatedFromResId());
        assertEquals(80, row(history, 0).getPaddingLeft());
        assertEquals(80, row(history, 1).getPaddingRight());
        assertEquals(history.getColor(R.color.black), ((TextView) row(history, 0).findViewById(R.id.carPlace)).getCurrentTextColor());

        // The long-press dialog is titled with the transaction text, and Salin copies that same
        // text to the clipboard.
        assertEquals("SUKSES S10.0812", longPress(history, 1, 0));
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SUKSES S10.0812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(history, 1, 1);
        // The complaint opens a WhatsApp link with the transaction text URL-encoded (spaces as
        // "+") and "%23Apk368" added at the end.
        assertEquals("https://api.whatsapp.com/send?phone=+6281200000000&text=SUKSES+S10.0812+%23Apk368",
                shadowOf(history).getNextStartedActivity().getDataString());
        longPress(history, 0, 2);
        confirm();
        assertEquals(1, list(history).getAdapter().getCount());
        assertEquals("Berhasil dihapus", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFilterThenLongPressActsOnTheShownRow() {
        HistoryActivity history = openHistory("02/01/24 10:00:00", "budi/Keluar", "S10.0812.***",
                "03/01/24 10:00:01", "budi/Masuk", "GAGAL X5.0817");
        filter(history, 2);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) search.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("x5");
        TestUtil.press(search, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list(history).getAdapter().getCount());
        assertEquals("GAGAL X5.0817", longPress(history, 0, 2));
        confirm();
        // Deleting from the filtered list removes the row that was shown, not the one at that
        // position in the full list.
        assertEquals("S10.0812.***", ((Cars) list(history).getAdapter().getItem(0)).getPlace());

        filter(history, 2);
        search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) search.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("tidak ada");
        TestUtil.press(search, AlertDialog.BUTTON_POSITIVE);
        // A search with no match shows a dialog and leaves the previous list, with one row, in
        // place.
        assertEquals("Filter: history tidak ditemukan", TestUtil.dialogTitle(ShadowDialog.getLatestDialog()));
        confirm();
        assertEquals(1, list(history).getAdapter().getCount());
    }

    @Test
    public void dateFilterAndBulkDeletesKeepTheRightRows() {
        // Same month and year as today, on day 01 or 02 but never today. For example, "15/06/24"
        // gives "01/06/24" and "01/06/24" gives "02/06/24".
        String otherDay = (today.startsWith("01") ? "02" : "01") + today.substring(2);
        HistoryActivity history = openHistory(otherDay + " 08:00:00", "budi/Keluar", "bulan ini",
                today + " 09:00:00", "budi/Masuk", "hari ini", "15/01/19 09:00:00", "budi/Keluar", "dulu");
        filter(history, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's default date, which is today, leaves only today's row.
        TestUtil.press(picker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals(1, list(history).getAdapter().getCount());
        filter(history, 0);
        assertEquals(3, list(history).getAdapter().getCount());

        // Option 2 keeps this month and drops the 2019 row. Option 1 keeps today and drops the
        // other day. Option 0 clears everything and shows the empty-history dialog.
        delete(history, 2);
        assertEquals(2, list(history).getAdapter().getCount());
        delete(history, 1);
        assertEquals(1, list(history).getAdapter().getCount());
        delete(history, 0);
        assertEquals(0, list(history).getAdapter().getCount());
        assertEquals("Belum ada history", TestUtil.dialogTitle(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void upgradeRecreatesTheHistoryTable() {
        DroidDatabaseHelper db = new DroidDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertPlate("02/01/24 10:00:00", "budi/Keluar", "S10.0812.***");
        // Upgrading from 1 to 2 drops the old row, so after one more insert getData holds exactly
        // one row.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.insertPlate("03/01/24 10:00:00", "budi/Keluar", "S5.0812.***");
        assertEquals(1, db.getData().size());
    }

    @Test
    public void menuShowsInfoAndRefreshReloads() {
        HistoryActivity history = openHistory("02/01/24 10:00:00", "budi/Keluar", "S10.0812.***");
        shadowOf(history).clickMenuItem(R.id.action_infohistory);
        assertEquals("Info history", TestUtil.dialogTitle(ShadowDialog.getLatestDialog()));
        shadowOf(history).clickMenuItem(R.id.action_refresh);
        // Refresh finishes this activity and starts a new HistoryActivity instead of reloading in
        // place.
        assertTrue(history.isFinishing());
        assertEquals(HistoryActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }
}
