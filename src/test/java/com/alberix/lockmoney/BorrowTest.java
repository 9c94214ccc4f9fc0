/*
 * Covers the borrow screen, the loan summary screen and the borrow history against the test
 * backend. Each test sets the server state with direct posts, such as the borrow registration fee,
 * loans and refunds, then opens a screen and checks the dialogs, texts and next screens it shows.
 * The shared field borrow holds the screen last opened with open().
 */
package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

public class BorrowTest extends BackendTest {

    private BorrowActivity borrow;

    private BorrowActivity open() throws Exception {
        borrow = start(BorrowActivity.class);
        // The screen panel turns visible only once the first answer has been shown, so the checks
        // that follow read loaded values.
        waitFor(() -> borrow.findViewById(R.id.Screen).getVisibility() == View.VISIBLE);
        return borrow;
    }

    private String shown(int id) {
        return text(borrow.getWindow().getDecorView(), id);
    }

    private int registered() throws Exception {
        int uid = signedIn();
        // Paying the REGISTER-BORROW fee is what lets the borrow screen skip its welcome dialog.
        pay("REGISTER-BORROW", uid, 100);
        return uid;
    }

    @Test
    public void borrowingNeedsItsRegistrationFee() throws Exception {
        signedIn();
        open();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        // Without that fee the screen offers to pay it, and the positive button opens the payment
        // screen with TYPE "REGISTER-BORROW".
        assertEquals(str(R.string.youShouldBorrow), shadowOf(welcome).getMessage().toString());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("REGISTER-BORROW", opened(borrow, PaycinetActivity.class).getStringExtra("TYPE"));
    }

    @Test
    public void withNoLoanRefundGetsItsToast() throws Exception {
        registered();
        open();
        // With no open loan, the dialog carries this title and the refund button only shows a
        // toast.
        assertEquals(str(R.string.lonolo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        borrow.findViewById(R.id.Go_refun).performClick();
        assertEquals(str(R.string.noloa), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLoanIsShownWithItsHistoryAndRefunded() throws Exception {
        registered();
        // An open loan of 550 with 40 in fees, so the screen shows 590 due with two decimals.
        post("borrow_loan.1.0.php?name=borrow-loan", "id=1&endTime=2&amount=550&fees=40");
        // The thread count is taken before opening, so the last check bounds how many request
        // queues the screen and its refresh add.
        long threads = volleyThreads();
        open();
        assertEquals("590.00 Fcfa", shown(R.id.amount));
        assertTrue(shown(R.id.timer).startsWith(str(R.string.unlocin)));
        assertEquals(View.VISIBLE, borrow.findViewById(R.id.datesboro).getVisibility());
        RecyclerView list = borrow.findViewById(R.id.myRecyclerView);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(str(R.string.bomo2), text(list.getChildAt(0), R.id.title_item));
        borrow.findViewById(R.id.Go_refun).performClick();
        Intent refund = opened(borrow, PaycinetActivity.class);
        assertEquals("REFUND", refund.getStringExtra("TYPE"));
        // The refund screen gets the whole amount owed, 550 plus 40.
        assertEquals(590, refund.getIntExtra("AMOUNT", 0));

        pay("REFUND", 1, 590);
        // Advances the main looper's clock by 30 s. The screen is then expected to show the
        // refunded balance of 0.00 without being reopened.
        later(30000);
        waitFor(() -> shown(R.id.amount).equals("0.00 Fcfa"));
        // Volley starts four network threads per queue, so at most four new ones means the refresh
        // reused one queue or made a single one.
        assertTrue(volleyThreads() - threads <= 4);
    }

    @Test
    public void lateLoanGetsItsDialogAndPenalty() throws Exception {
        registered();
        // An end time of 0 makes the loan late. The expected penalty of 115 equals one tenth of
        // the 1150 owed (1050 plus 100 in fees).
        post("borrow_loan.1.0.php?name=borrow-loan", "id=1&endTime=0&amount=1050&fees=100");
        open();
        assertEquals(str(R.string.lope), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(str(R.string.penalty) + ": 115Fcfa", shown(R.id.penalty));
    }

    @Test
    public void borrowDialogChecksTheAmountThenShowsTheFees() throws Exception {
        registered();
        open();
        borrow.findViewById(R.id.Go_boro).performClick();
        androidx.appcompat.app.AlertDialog dialog = appDialog();
        TextView amount = dialog.findViewById(R.id.Amount);
        // Pressing pay after choosing moi_jui is refused with its own toast before the typed
        // amount matters.
        dialog.findViewById(R.id.moi_jui).performClick();
        dialog.findViewById(R.id.Go_pay).performClick();
        assertEquals(str(R.string.anci), ShadowToast.getTextOfLatestToast());
        // Each pair is a typed amount and its expected toast: empty, 150 (too low) and 1600 (too
        // high) are all refused.
        String[][] refused = {{"", str(R.string.selamo)}, {"150", str(R.string.minn200)}, {"1600", str(R.string.maxx1550)}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            dialog.findViewById(R.id.Go_pay).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        dialog.findViewById(R.id.moi_fev).performClick();
        // Choosing moi_fev fills in 550, which passes and is forwarded as AMOUNT.
        assertEquals("550", amount.getText().toString());
        dialog.findViewById(R.id.Go_pay).performClick();
        assertEquals(550, opened(borrow, BorrowresumeActivity.class).getIntExtra("AMOUNT", 0));
    }

    /**
     * Opens the summary screen directly with an amount, as the borrow dialog would.
     */
    private BorrowresumeActivity resume(int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowresumeActivity.class);
        intent.putExtra("AMOUNT", amount);
        return start(BorrowresumeActivity.class, intent);
    }

    @Test
    public void loanIsPostedOnceWithItsFees() throws Exception {
        registered();
        BorrowresumeActivity resume = resume(550);
        assertEquals("40 Fcfa", text(resume.getWindow().getDecorView(), R.id.Bor_fee));
        assertEquals("590 Fcfa", text(resume.getWindow().getDecorView(), R.id.Bor_ref));
        resume.findViewById(R.id.Go_borro).performClick();
        assertEquals("BORROW", opened(resume, CongratActivity.class).getStringExtra("PG"));
        // A second loan while the 550 one is still open is refused with a toast that comes from
        // the server's answer.
        resume(250).findViewById(R.id.Go_borro).performClick();
        waitForToast(str(R.string.detcou));
    }

    /**
     * Each of the six loans of 250 with 25 in fees is refunded at once with 275, so every loan is
     * closed and the history gains rows for both steps.
     */
    private void sixLoans() throws Exception {
        int uid = registered();
        for (int i = 0; i < 6; i++) {
            post("borrow_loan.1.0.php?name=borrow-loan", "id=1&endTime=2&amount=250&fees=25");
            pay("REFUND", uid, 275);
        }
    }

    @Test
    public void borrowHistoryPagesOnScrollAndShowsTheNoNetworkPanel() throws Exception {
        sixLoans();
        BorrowhistoricActivity history = start(BorrowhistoricActivity.class);
        RecyclerView list = history.findViewById(R.id.myRecyclerView);
        // The first page holds 10 rows. A later check shows that its newest row is a refund.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(str(R.string.loreff), text(list.getChildAt(0), R.id.title_item));
        history.findViewById(R.id.idNestedSV).scrollTo(0, 100000);
        // Scrolling the nested scroll view to the bottom loads the next page, which brings the
        // count to 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        server.stop();
        history.findViewById(R.id.reFresh).performClick();
        // With the server stopped, a refresh shows the no-network panel instead of the list.
        waitFor(() -> history.findViewById(R.id.noNet).getVisibility() == View.VISIBLE);

        // The new server reuses the old port because the app's server setting still points at that
        // address.
        server = new BackendServer(java.net.URI.create(server.url()).getPort());
        sixLoans();
        history.findViewById(R.id.reFresh).performClick();
        waitFor(() -> history.findViewById(R.id.myLoading).getVisibility() == View.GONE);
        // After a refresh the list starts again from the first page of 10 instead of adding to the
        // 13 already shown.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
