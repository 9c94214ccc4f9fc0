/*
 * Drives the lock screens end to end against the test backend inherited from BackendTest: the
 * deposit, lock, postpone, unlock, lock-info and history screens. Most tests first fund an account
 * through `funded` or `locked`, then open a screen and click through its pickers and dialogs. They
 * check what the screen shows, the toasts, the next activity opened, and the server's view through
 * `infos()`. `lockScreen` passes the mode in the "PG" extra, which decides between the plain lock
 * ("LOCKA") and the weekly-release lock ("LOCKH").
 */
package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class LockTest extends BackendTest {

    /**
     * Registers the signed-in user with a 100 payment and then deposits `amount`, so
     * `funded(5000)` leaves 5000 to lock; returns the user id from `signedIn()`.
     */
    private int funded(int amount) throws Exception {
        int uid = signedIn();
        pay("REGISTER", uid, 100);
        pay("DEPOSIT", uid, amount);
        return uid;
    }

    /**
     * Starts a LockActivity subclass with the mode in the "PG" extra; PostponeActivity is started
     * through here with a null mode.
     */
    private <T extends LockActivity> T lockScreen(Class<T> type, String pg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("PG", pg);
        return start(type, intent);
    }

    /** Picks an end date some days ahead and a time, with the screen's pickers. */
    private void pickEnd(LockActivity lock, int daysAhead) {
        // Calendar.MONTH is zero-based, and so is the month DatePickerDialog.updateDate expects,
        // so the value passes through without adjustment.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        lock.findViewById(R.id.End_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets tasks posted by the date dialog run before the time picker is opened.
        later(0);
        lock.findViewById(R.id.End_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 10:05, which the screen writes unpadded as "10:5:00", as the next test asserts.
        time.updateTime(10, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(0);
    }

    /**
     * Fetches the stored lock as JSON text for user 1, which the tests search for quoted fields.
     */
    private String infos() throws Exception {
        return post("lock_infos.1.0.php", "id=1&pass=ok");
    }

    @Test
    public void lockUntilADateChecksShowsTheSummaryAndPays() throws Exception {
        funded(5000);
        LockActivity lock = lockScreen(LockActivity.class, "LOCKA");
        pickEnd(lock, 10);
        assertEquals("10:5:00", text(lock.getWindow().getDecorView(), R.id.End_time));
        lock.findViewById(R.id.Go_showlock).performClick();
        AlertDialog summary = appDialog();
        // The summary shows 100 Fcfa and 10 Fcfa/day; after paying, the balance of 5000 becomes
        // 4900, which is the 5000 deposit less the 100 in the summary.
        assertEquals("100 Fcfa", text(summary.getWindow().getDecorView(), R.id.To_date));
        assertEquals("10 Fcfa/jour", text(summary.getWindow().getDecorView(), R.id.Fees_date));
        summary.findViewById(R.id.Go_lockA).performClick();
        assertEquals("BLOC", opened(lock, CongratActivity.class).getStringExtra("PG"));
        assertTrue(infos().contains("\"status\":\"1\""));
        assertTrue(infos().contains("\"amount2\":\"4900\""));
    }

    @Test
    public void lockWithAWeeklyReleaseNeedsItsFields() throws Exception {
        funded(5000);
        LockActivity lock = lockScreen(LockActivity.class, "LOCKH");
        // The "LOCKH" mode shows the weekly-release block, whose day and amount fields must be
        // filled before the summary opens.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.Lock_h).getVisibility());
        pickEnd(lock, 10);
        lock.findViewById(R.id.Go_showlock).performClick();
        assertEquals(str(R.string.chamObliga), ShadowToast.getTextOfLatestToast());
        type(lock, R.id.relea_day1, "Lundi");
        type(lock, R.id.relea_amo, "150");
        lock.findViewById(R.id.Go_showlock).performClick();
        // A release amount of 150 is refused with the amosup200 message.
        assertEquals(str(R.string.amosup200), ShadowToast.getTextOfLatestToast());
        // The very large amount is not refused and still reaches the summary and the payment.
        type(lock, R.id.relea_amo, "99999999999");
        lock.findViewById(R.id.Go_showlock).performClick();
        appDialog().findViewById(R.id.Go_lockA).performClick();
        opened(lock, CongratActivity.class);
        assertTrue(infos().contains("\"openday\":\"Lundi\""));
    }

    @Test
    public void lockIsCheckedForTheSignedInUser() throws Exception {
        // User 1 already holds a lock here; the test signs up a second account and takes its id to
        // be 2.
        locked();
        post("signup.1.php", "fname=Bob&tel=700&pass=54321");
        pay("REGISTER", 2, 100);
        pay("DEPOSIT", 2, 5000);
        // Switches the signed-in user to the second account, so the summary must come from that
        // user's own check rather than user 1's existing lock.
        prefs().edit().putInt("uId", 2).commit();
        LockActivity lock = lockScreen(LockActivity.class, "LOCKA");
        pickEnd(lock, 10);
        lock.findViewById(R.id.Go_showlock).performClick();
        assertEquals("100 Fcfa", text(appDialog().getWindow().getDecorView(), R.id.To_date));
    }

    @Test
    public void lockRefusesBadEndsAndAnEmptyBalance() throws Exception {
        signedIn();
        LockActivity lock = lockScreen(LockActivity.class, "LOCKA");
        // A typed end in the past gives datinco, one day ahead gives twoday, and ten days ahead
        // gets through the checks to the payment.
        type(lock, R.id.End_date, "2020-01-1");
        type(lock, R.id.End_time, "10:0:00");
        lock.findViewById(R.id.Go_showlock).performClick();
        waitForToast(str(R.string.datinco));
        pickEnd(lock, 1);
        lock.findViewById(R.id.Go_showlock).performClick();
        waitForToast(str(R.string.twoday));
        pickEnd(lock, 10);
        lock.findViewById(R.id.Go_showlock).performClick();
        appDialog().findViewById(R.id.Go_lockA).performClick();
        // The user was only signed in and never funded, so confirming the lock ends on the foni
        // toast.
        waitForToast(str(R.string.foni));
    }

    @Test
    public void lockInfoShowsTheStoredLock() throws Exception {
        // Seeds the stored lock in preferences, which LockinfoActivity reads without calling the
        // server.
        prefs().edit().putFloat("Damount", 4900f).putString("Dstatus", "1").putString("Dlocktype", "Weekly")
                .putString("Dstartdate", "2026-01-01 10:00:00").putString("Denddate", "2026-02-01 10:00:00")
                .putInt("Dfees", 10).putString("Dopenday", "sunday").commit();
        View info = start(LockinfoActivity.class).getWindow().getDecorView();
        assertEquals("4900.0 Fcfa", text(info, R.id.Loc_amo));
        assertEquals(str(R.string.lock), text(info, R.id.Loc_sta));
        // The expected type and end date carry a trailing space, and the open day "sunday" comes
        // out as "DIMANCHE".
        assertEquals("Weekly ", text(info, R.id.Loc_typ));
        assertEquals("2026-02-01 10:00:00 ", text(info, R.id.Loc_ope));
        assertEquals("10 Fcfa/J", text(info, R.id.Loc_fee));
        assertEquals("DIMANCHE", text(info, R.id.Loc_oday));
    }

    /**
     * Creates a lock of 100 with fees of 10 for user 1 directly on the server, ending ten days
     * from now at 10:00.
     */
    private void locked() throws Exception {
        funded(5000);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 10);
        // Adds 1 to Calendar.MONTH to make a calendar month, and '+' stands for the space between
        // date and time in the form body.
        post("lock_pay.1.0.php", "id=1&amount=100&fees=10&rday=&ramo=&endTime=" + c.get(Calendar.YEAR) + "-"
                + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + "+10:0:00");
    }

    @Test
    public void postponeMovesTheEndLaterOnly() throws Exception {
        locked();
        PostponeActivity postpone = lockScreen(PostponeActivity.class, null);
        assertEquals(str(R.string.PGpostpone), text(postpone.getWindow().getDecorView(), R.id.topTitre));
        // Five days ahead is before the existing ten-day end, so it gives datinco; twenty days is
        // later and goes through.
        pickEnd(postpone, 5);
        postpone.findViewById(R.id.Go_showlock).performClick();
        waitForToast(str(R.string.datinco));
        pickEnd(postpone, 20);
        postpone.findViewById(R.id.Go_showlock).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("POSTPONE", opened(postpone, CongratActivity.class).getStringExtra("PG"));
    }

    @Test
    public void unlockShowsThePenaltyAndOpensTheLock() throws Exception {
        locked();
        // With 4900 stored and an end far ahead, the penalty shown is -1225 (a quarter of 4900)
        // and the payout is 3675 (4900 - 1225).
        prefs().edit().putFloat("Damount", 4900f).putString("Denddate", "2099-01-01").commit();
        UnlockActivity unlock = start(UnlockActivity.class);
        View screen = unlock.getWindow().getDecorView();
        assertEquals("-1225.0 Fcfa", text(screen, R.id.un_pena));
        assertEquals("3675.0 Fcfa", text(screen, R.id.un_end));
        unlock.findViewById(R.id.Go_un).performClick();
        appDialog().findViewById(R.id.Go_unA).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("UNLOCK", opened(unlock, CongratActivity.class).getStringExtra("PG"));
        assertTrue(infos().contains("\"amount2\":\"3675\""));
        assertTrue(infos().contains("\"timer\":\"OPEN\""));
    }

    @Test
    public void lockHistoryListsEveryRow() throws Exception {
        // One deposit of 1000, then ten more of 200 to 1100; the newest, 1100, is expected at the
        // top.
        int uid = funded(1000);
        for (int i = 2; i <= 11; i++) pay("DEPOSIT", uid, 100 * i);
        HistoricActivity historic = start(HistoricActivity.class);
        RecyclerView list = historic.findViewById(R.id.myRecyclerView);
        // The first page of history holds ten items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(str(R.string.addMon), text(list.getChildAt(0), R.id.title_item));
        assertEquals("Dépôt de 1100 Fcfa", text(list.getChildAt(0), R.id.desc_item));
        // Scrolling the nested scroll view to its end loads the next page, bringing the count to
        // 11.
        historic.findViewById(R.id.idNestedSV).scrollTo(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
