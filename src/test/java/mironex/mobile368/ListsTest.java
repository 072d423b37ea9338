/*
 * Taps rows of the main lists and sub-lists and checks both the activity class each tap starts and
 * the "NAMEoperator" preference the row stored, which names the form TrxActivity then shows. tabId
 * 0 keeps the default Beli list; other tab ids switch the bottom tab first.
 */
package mironex.mobile368;

import static mironex.mobile368.TestUtil.open;
import static mironex.mobile368.TestUtil.startMain;
import static mironex.mobile368.TestUtil.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of the Beli, PPOB, User and Dealer lists and of the sub-lists open their forms. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Reads the key the last tapped row stored; null if no row has stored one.
     */
    private static String operator() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("NAMEoperator", null);
    }

    /**
     * Intents only carry a component, so the class names are compared rather than activities.
     */
    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void beliRowsOpenTheirFormsAndSubLists() {
        MainActivity main = startMain();
        assertOpens(TrxActivity.class, tapRow(main, 0, 1));
        assertEquals("PulsaAllOperator", operator());
        assertOpens(TrxActivity.class, tapRow(main, 0, 7));
        assertEquals("TransferBank", operator());

        // Row 5 opens a sub-list screen rather than a form; its list here has 9 rows.
        Intent wallets = tapRow(main, 0, 5);
        assertOpens(BeliFragmentGameOnlineActivity.class, wallets);
        BeliFragmentGameOnlineActivity walletList = open(BeliFragmentGameOnlineActivity.class, wallets);
        assertEquals(9, ((ListView) walletList.findViewById(R.id.list)).getAdapter().getCount());
        assertOpens(TrxActivity.class, tapRow(walletList, 0, 0));
        assertEquals("SaldoOVO", operator());

        // Row 6 opens the same sub-list class with another title and its own rows.
        BeliFragmentGameOnlineActivity games = open(BeliFragmentGameOnlineActivity.class, tapRow(main, 0, 6));
        assertEquals("Game Online", games.getTitle().toString());
        assertOpens(TrxActivity.class, tapRow(games, 0, 2));
        assertEquals("GameFreefire", operator());
    }

    @Test
    public void ppobUserAndDealerRowsOpenTheirForms() {
        MainActivity main = startMain();
        assertOpens(TrxActivity.class, tapRow(main, R.id.tab_ppob, 3));
        assertEquals("PPOBpdam", operator());
        assertOpens(TrxActivity.class, tapRow(main, R.id.tab_ppob, 7));
        assertEquals("PPOBtvkabel", operator());
        assertOpens(TrxActivity.class, tapRow(main, R.id.tab_user, 2));
        assertEquals("UserTopupSaldo", operator());
        // User row 8 opens the complaint screen instead of a form.
        assertOpens(KomplainActivity.class, tapRow(main, R.id.tab_user, 8));
        // Nothing further was started, so that tap started one activity only.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertOpens(TrxActivity.class, tapRow(main, R.id.tab_dealer, 4));
        assertEquals("DealerRegister", operator());
    }
}
