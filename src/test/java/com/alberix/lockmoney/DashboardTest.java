/*
 * Exercises DashboardActivity and its three tabs against the test backend. Tests first shape the
 * account with direct posts, such as the registration fee, deposits and a lock. They then check
 * the home tab's balance, state, dialogs, buttons and periodic refresh, the notifications paging,
 * and the settings links. Several tests hold AsyncTask work on a paused executor to switch tabs or
 * destroy the screen while a load is still pending. The field dashboard always holds the activity
 * under test, and tab() selects a tab and runs the resulting fragment transaction.
 */
package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DashboardTest extends BackendTest {

    private DashboardActivity dashboard;

    private DashboardActivity open() throws Exception {
        dashboard = start(DashboardActivity.class);
        waitFor(() -> dashboard.findViewById(R.id.Screen).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /** The view of the tab on show: the hidden tabs stay attached, with views of the same ids. */
    private View tabView() {
        // Hidden fragments report isVisible() as false, so the first visible one is the tab on
        // show.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        throw new AssertionError("no tab shown");
    }

    private String shown(int id) {
        return text(tabView(), id);
    }

    private RecyclerView list() throws Exception {
        RecyclerView list = dashboard.findViewById(R.id.myRecyclerView);
        // Waits until the adapter exists and at least one row has been laid out. Reading rows
        // before then would find no child views.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void newAccountIsAskedForItsRegistrationFee() throws Exception {
        int uid = signedIn();
        // The account is signed in but has not paid the registration fee.
        open();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.welcom), shadowOf(welcome).getTitle().toString());
        // Until the fee is paid the lock button stays disabled, and the dialog leads to a REGISTER
        // payment of 100 whose IDARTICLE is the user's id.
        assertFalse(dashboard.findViewById(R.id.Go_lock).isEnabled());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent pay = opened(dashboard, PaycinetActivity.class);
        assertEquals("REGISTER", pay.getStringExtra("TYPE"));
        assertEquals(100, pay.getIntExtra("AMOUNT", 0));
        assertEquals(uid, pay.getIntExtra("IDARTICLE", 0));
    }

    @Test
    public void homeShowsTheBalanceItsStateAndHistoryAndRefreshes() throws Exception {
        int uid = signedIn();
        pay("REGISTER", uid, 100);
        pay("DEPOSIT", uid, 5000);
        long threads = volleyThreads();
        open();
        assertEquals("5000 Fcfa", shown(R.id.amount));
        assertEquals(str(R.string.statu) + ": " + str(R.string.open), shown(R.id.statu));
        assertEquals(str(R.string.open), shown(R.id.timer));
        // A funded, unlocked account gets this dialog. Lock is enabled and unlock is not.
        assertEquals(str(R.string.youhave), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(dashboard.findViewById(R.id.Go_lock).isEnabled());
        assertFalse(dashboard.findViewById(R.id.Go_open).isEnabled());
        assertEquals(str(R.string.addMon), text(list().getChildAt(0), R.id.title_item));
        assertEquals("5000 Fcfa", text(list().getChildAt(0), R.id.ville_item));

        // The row is kept so the test can later check that the refresh replaced it.
        View row = list().getChildAt(0);
        pay("DEPOSIT", uid, 2000);
        // Advances the main looper's clock by 30 s, after which the home tab is expected to show
        // the new balance of 5000 plus 2000.
        later(30000);
        waitFor(() -> shown(R.id.amount).equals("7000 Fcfa"));
        // The old row leaves the list when the refresh rebuilds it. Clicking it afterwards must
        // not throw, and at most one new Volley queue of four threads may appear.
        waitFor(() -> row.getParent() == null);
        row.performClick();
        assertTrue(volleyThreads() - threads <= 4);
    }

    @Test
    public void lockedAccountOffersPostponeAndUnlock() throws Exception {
        int uid = signedIn();
        pay("REGISTER", uid, 100);
        pay("DEPOSIT", uid, 5000);
        // The lock ends in 2099, so it is still running when home loads.
        post("lock_pay.1.0.php", "id=1&endTime=2099-01-01+10:00:00&amount=100&fees=10&rday=&ramo=");
        open();
        assertEquals(str(R.string.statu) + ": " + str(R.string.lock), shown(R.id.statu));
        assertTrue(shown(R.id.timer).startsWith(str(R.string.unlocin)));
        // The fees line reads the daily fee posted with the lock, 10 here.
        assertEquals("Frais: 10 Fcfa/jour", shown(R.id.fees));
        assertTrue(dashboard.findViewById(R.id.Go_post).isEnabled());
        assertTrue(dashboard.findViewById(R.id.Go_open).isEnabled());
        assertFalse(dashboard.findViewById(R.id.Go_lock).isEnabled());
    }

    @Test
    public void emptyAccountAndEndedLockGetTheirDialogs() throws Exception {
        int uid = signedIn();
        pay("REGISTER", uid, 100);
        open();
        // Registered but with no money, home shows this dialog.
        assertEquals(str(R.string.accoisope), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        pay("DEPOSIT", uid, 5000);
        java.time.LocalDateTime end = java.time.LocalDateTime.now().plusSeconds(1);
        // The end time is built without zero padding, and "+" is a form-encoded space. The lock
        // ends one second from now.
        post("lock_pay.1.0.php", "id=1&amount=100&fees=10&rday=&ramo=&endTime=" + end.getYear() + "-" + end.getMonthValue()
                + "-" + end.getDayOfMonth() + "+" + end.getHour() + ":" + end.getMinute() + ":" + end.getSecond());
        // Sleeping past that second makes the lock already over when home loads, which brings up
        // the ended-lock dialog.
        Thread.sleep(1100);
        open();
        assertEquals(str(R.string.youacopen), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void everyHomeButtonOpensItsScreen() throws Exception {
        signedIn();
        open();
        Object[][] buttons = {
                {R.id.Go_lock, LockActivity.class}, {R.id.Go_lockH, LockActivity.class},
                {R.id.Go_post, PostponeActivity.class}, {R.id.Go_open, UnlockActivity.class},
                {R.id.Go_widra, WithdrawActivity.class}, {R.id.Go_boro, BorrowActivity.class},
                {R.id.Go_locfos, LockinfoActivity.class}, {R.id.Go_histo, HistoricActivity.class}};
        // Each click is checked with opened(), which takes the started intent off the queue, so
        // every button is matched to its own screen in turn.
        for (Object[] b : buttons) {
            dashboard.findViewById((int) b[0]).performClick();
            opened(dashboard, (Class<?>) b[1]);
        }
    }

    @Test
    public void offlineHomeShowsTheNoNetworkPanelAndNoTile() throws Exception {
        signedIn();
        // The server is stopped before the dashboard starts, so home's first load fails.
        server.stop();
        dashboard = start(DashboardActivity.class);
        waitFor(() -> dashboard.findViewById(R.id.noNet).getVisibility() == View.VISIBLE);
        // None of the listed tiles may be shown while the no-network panel is up.
        for (int tile : new int[]{R.id.Go_add, R.id.Go_widra, R.id.Go_boro, R.id.Go_locfos, R.id.Go_histo, R.id.Go_help}) {
            assertFalse(dashboard.findViewById(tile).isShown());
        }
    }

    @Test
    public void helpButtonsOpenContactAndTheAvatarOpensSettings() throws Exception {
        signedIn();
        open();
        tab(R.id.nav_settings);
        BorrowActivity borrow = start(BorrowActivity.class);
        // Each help button starts DashboardActivity with an intent. Starting that intent must in
        // turn open ContactActivity, as DashboardActivity does for PG "help".
        Object[][] helps = {{dashboard, R.id.Go_help}, {dashboard, R.id.goPThelp}, {borrow, R.id.Go_help}};
        for (Object[] help : helps) {
            Activity from = (Activity) help[0];
            from.findViewById((int) help[1]).performClick();
            opened(start(DashboardActivity.class, opened(from, DashboardActivity.class)), ContactActivity.class);
        }
        // The avatar leads to a new dashboard that opens on the settings tab, where the installed
        // version name and code are shown.
        dashboard.findViewById(R.id.topro).performClick();
        dashboard = start(DashboardActivity.class, opened(dashboard, DashboardActivity.class));
        assertEquals(R.id.nav_settings, ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).getSelectedItemId());
        assertEquals("Version 1.2.4.892689 (Build:892689)", shown(R.id.setBuild));
    }

    @Test
    public void switchingTabsWhileHomeLoadsKeepsHomeAndItsInfos() throws Exception {
        int uid = signedIn();
        pay("REGISTER", uid, 100);
        pay("DEPOSIT", uid, 5000);
        PausedExecutorService held = new PausedExecutorService();
        // AsyncTask background work now waits in the held executor until runAll, so home's load is
        // still pending while the tabs change.
        ShadowPausedAsyncTask.overrideExecutor(held);
        dashboard = start(DashboardActivity.class);
        tab(R.id.nav_notification);
        tab(R.id.nav_settings);
        // The load finishes while home is hidden. Because DashboardActivity hides tabs instead of
        // removing them, home stays attached and can still show the result.
        held.runAll();
        tab(R.id.nav_home);
        waitFor(() -> dashboard.findViewById(R.id.Screen).isShown());
        assertEquals("5000 Fcfa", shown(R.id.amount));
    }

    @Test
    public void leavingTheDashboardWhileItLoadsEndsQuietly() throws Exception {
        signedIn();
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        // A controller is kept here, unlike start(), so the test can drive the activity through
        // pause, stop and destroy.
        ActivityController<DashboardActivity> leaving = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = leaving.get();
        // With the server down, the pending loads fail after the screen is destroyed.
        server.stop();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_notification);
        // Runs the tab change at once so the notifications fragment exists and has sent its
        // request before the destroy.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        leaving.pause().stop().destroy();
        // the home load and the notifications answer end after the screen is gone, and throw nothing
        held.runAll();
        Thread.sleep(500);
        // Gives the failing answers time to reach the main thread. The test passes if nothing
        // throws.
        later(1000);
    }

    @Test
    public void addMoneyChecksTheAmountThenPays() throws Exception {
        signedIn();
        open();
        dashboard.findViewById(R.id.Go_add).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView amount = dialog.findViewById(R.id.Amount);
        Button pay = dialog.findViewById(R.id.Go_pay);
        // Pairs of typed amount and expected toast. Empty input, 99 and 150001 are each refused,
        // and 5000 goes on as a DEPOSIT payment.
        String[][] refused = {{"", str(R.string.incorrect)}, {"99", str(R.string.cenmoin)}, {"150001", str(R.string.cenmax)}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            pay.performClick();
            assertEquals(r[1], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        amount.setText("5000");
        pay.performClick();
        Intent paycinet = opened(dashboard, PaycinetActivity.class);
        assertEquals("DEPOSIT", paycinet.getStringExtra("TYPE"));
        assertEquals(5000, paycinet.getIntExtra("AMOUNT", 0));
    }

    @Test
    public void newerServerVersionShowsTheUpdateNotice() throws Exception {
        signedIn();
        // The server now reports a version newer than the appVerCode that signedIn() stored.
        server.version = "1.3.0.900000";
        open();
        // A newer version both posts one system notification and opens the update dialog with the
        // server's news as its message.
        waitFor(() -> shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.mai), shadowOf(notice).getTitle().toString());
        assertEquals(server.appNews, shadowOf(notice).getMessage().toString());
    }

    private void tab(int item) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        // Selecting the item runs DashboardActivity's listener, which commits a transaction.
        // Idling the main looper applies that commit before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsListPageByPage() throws Exception {
        int uid = signedIn();
        // Twenty-four deposits of 100 to 2400. The list is newest first, so the first row is the
        // 2400 deposit.
        for (int i = 1; i <= 24; i++) pay("DEPOSIT", uid, 100 * i);
        open();
        long threads = volleyThreads();
        tab(R.id.nav_notification);
        assertEquals(str(R.string.PGnotifi), shown(R.id.topTitre));
        RecyclerView list = tabView().findViewById(R.id.myRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("Dépôt de 2400 Fcfa", text(list.getChildAt(0), R.id.title_item));
        NestedScrollView scroll = tabView().findViewById(R.id.idNestedSV);
        // Reaching the bottom twice before the second page arrives must still end at 20 rows.
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        scroll.scrollTo(0, 100000);
        // The third page is the last one, and it brings the count to 25.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertTrue(volleyThreads() - threads <= 4);
    }

    @Test
    public void notificationsShowTheEmptyMarkAndTheNoNetworkPanel() throws Exception {
        signedIn();
        open();
        // Switching to user 7, who has no rows, makes the notifications tab show its empty mark.
        prefs().edit().putInt("uId", 7).commit();
        tab(R.id.nav_notification);
        View notifications = tabView();
        waitFor(() -> notifications.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        server.stop();
        // After the server stops, a refresh shows the no-network panel in the same tab.
        notifications.findViewById(R.id.reFresh).performClick();
        waitFor(() -> notifications.findViewById(R.id.noNet).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsShowTheVersionAndOpenAboutAndContact() throws Exception {
        signedIn();
        open();
        tab(R.id.nav_settings);
        assertEquals("Version 1.2.4.892689 (Build:892689)", shown(R.id.setBuild));
        dashboard.findViewById(R.id.goPTus).performClick();
        // The about link passes PG "about", and the contact link opens ContactActivity.
        assertEquals("about", opened(dashboard, AboutActivity.class).getStringExtra("PG"));
        dashboard.findViewById(R.id.goPTtac).performClick();
        opened(dashboard, ContactActivity.class);
    }
}
