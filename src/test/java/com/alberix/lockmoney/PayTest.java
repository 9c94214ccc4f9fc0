/*
 * Tests the payment flow: the order screen, the hand-off to the CinetPay page, and the page's
 * answer. `order` builds the intent for PaycinetActivity, and `payWithCinetpay` sets the user's
 * country and clicks through to the intent for MyCinetPayActivity. The tests check that intent's
 * currency, amount, channels and metadata. `payPage` opens the payment page directly, and `answer`
 * fakes the page's JavaScript reply. The outcome is then checked on the server through `balance()`
 * or the borrow info, and on the result screen.
 */
package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends BackendTest {

    /**
     * PLUS is carried through unchanged and ends up as the last metadata field.
     */
    private Intent order(String type, int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaycinetActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("IDARTICLE", 1);
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("ARTICLE", "Dépôt");
        intent.putExtra("DESC", "Dépôt d'argent");
        intent.putExtra("PLUS", "699");
        return intent;
    }

    private Intent payWithCinetpay(String country) throws Exception {
        // The stored "uPays" value selects the currency, amount and channel the next screen passes
        // on.
        prefs().edit().putString("uPays", country).commit();
        PaycinetActivity order = start(PaycinetActivity.class, order("DEPOSIT", 5000));
        order.findViewById(R.id.Pay_cinetpay).performClick();
        return opened(order, MyCinetPayActivity.class);
    }

    @Test
    public void orderShowsItsDetailsAndANewNumberEachTime() throws Exception {
        signedIn();
        View order = start(PaycinetActivity.class, order("DEPOSIT", 5000)).getWindow().getDecorView();
        assertEquals("5000 XAF", text(order, R.id.tota_pay));
        assertEquals("Dépôt", text(order, R.id.arti_pay));
        assertEquals("Ann Lee", text(order, R.id.nam_pay));
        assertEquals(View.VISIBLE, order.findViewById(R.id.user_pay).getVisibility());
        View second = start(PaycinetActivity.class, order("DEPOSIT", 5000)).getWindow().getDecorView();
        // Two orders opened one after the other must show different order numbers.
        assertFalse(text(order, R.id.num_pay).equals(text(second, R.id.num_pay)));

        // With preferences cleared no user is signed in, so the user block is hidden.
        prefs().edit().clear().commit();
        View visitor = start(PaycinetActivity.class, order("DEPOSIT", 5000)).getWindow().getDecorView();
        assertEquals(View.GONE, visitor.findViewById(R.id.user_pay).getVisibility());
    }

    @Test
    public void cinetpayGetsTheCurrencyAmountAndMetadataOfTheCountry() throws Exception {
        signedIn();
        Intent cm = payWithCinetpay("Cameroon");
        assertEquals("XAF", cm.getStringExtra("currency"));
        assertEquals(5000, cm.getIntExtra("amount", 0));
        assertEquals("ALL", cm.getStringExtra("channels"));
        // Metadata joins the order fields with " HHH ": type, a 1, name, mail, amount, article,
        // another 1, and the PLUS value.
        assertEquals("DEPOSIT HHH 1 HHH Ann Lee HHH contact@mail.example HHH 5000 HHH Dépôt HHH 1 HHH 699",
                cm.getStringExtra("metadata"));
        assertNull(cm.getStringExtra("customer_name"));

        assertEquals("XOF", payWithCinetpay("Senegal").getStringExtra("currency"));
        // Countries outside the XAF zone get converted amounts: 16800 and 75700 for the same 5000
        // order.
        assertEquals(16800, payWithCinetpay("Democratic Republic of Congo").getIntExtra("amount", 0));
        assertEquals(75700, payWithCinetpay("Guinée").getIntExtra("amount", 0));
        // France pays by card in USD, with 8 as the amount, and is the only case here that passes
        // customer_name.
        Intent card = payWithCinetpay("France");
        assertEquals("USD", card.getStringExtra("currency"));
        assertEquals(8, card.getIntExtra("amount", 0));
        assertEquals("CREDIT_CARD", card.getStringExtra("channels"));
        assertEquals("Ann Lee", card.getStringExtra("customer_name"));
    }

    private MyCinetPayActivity payPage(String metadata) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCinetPayActivity.class);
        intent.putExtra("transaction_id", "LM1");
        intent.putExtra("amount", 5000);
        intent.putExtra("currency", "XAF");
        intent.putExtra("metadata", metadata);
        return start(MyCinetPayActivity.class, intent);
    }

    /** Plays the payment page: its answer through the JavaScript interface the app injected, on the bridge's own thread. */
    private void answer(MyCinetPayActivity page, String status, String metadata) throws InterruptedException {
        // The WebView is the first child of the content frame, and "Android" is the name its
        // JavaScript interface was registered under.
        MyCinetPayWebAppInterface js = (MyCinetPayWebAppInterface) shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getJavascriptInterface("Android");
        Thread bridge = new Thread(() -> js.onResponse("{\"status\":\"" + status + "\",\"metadata\":\"" + metadata + "\"}"));
        bridge.start();
        // Joining makes the reply's handling start, and its thread end, before the test asserts
        // anything.
        bridge.join();
    }

    private String balance() throws Exception {
        // Keeps only the quoted amount2 value; if the pattern does not match, replaceAll returns
        // the whole response unchanged.
        return post("lock_infos.1.0.php", "id=1&pass=ok").replaceAll(".*\"amount2\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void acceptedDepositIsPostedAndEndsOnTheResultScreen() throws Exception {
        signedIn();
        String meta = "DEPOSIT HHH 1 HHH Ann HHH a@b.c HHH 5000 HHH Dépôt HHH 1 HHH 699";
        MyCinetPayActivity page = payPage(meta);
        answer(page, "ACCEPTED", meta);
        AlertDialog done = dialog();
        // The deposit is already on the server while the result dialog is still open, before OK is
        // pressed.
        assertEquals("5000", balance());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("DEPOSIT", opened(page, CongratActivity.class).getStringExtra("PG"));
    }

    @Test
    public void acceptedRefundRepaysTheLoan() throws Exception {
        int uid = signedIn();
        pay("REGISTER-BORROW", uid, 100);
        // Takes a loan of 550 with fees of 40, so the refund metadata carries 590 (550 + 40).
        post("borrow_loan.1.0.php?name=borrow-loan", "id=1&endTime=2&amount=550&fees=40");
        String meta = "REFUND HHH 1 HHH Ann HHH a@b.c HHH 590 HHH Remboursement HHH 1 HHH 699";
        MyCinetPayActivity page = payPage(meta);
        answer(page, "ACCEPTED", meta);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("REFUND", opened(page, CongratActivity.class).getStringExtra("PG"));
        // After the accepted refund, the amount still owed reads 0.00.
        assertTrue(post("borrow_infos.1.0.php", "id=1&pass=ok").contains("\"amount2\":\"0.00\""));
    }

    @Test
    public void refusedPaymentIsPostedAndChangesNothing() throws Exception {
        signedIn();
        String meta = "DEPOSIT HHH 1 HHH Ann HHH a@b.c HHH 5000 HHH Dépôt HHH 1 HHH 699";
        answer(payPage(meta), "REFUSED", meta);
        // A refused answer shows only a toast and leaves the balance at "0".
        waitForToast("Echec de la commande ");
        assertEquals("0", balance());
    }

    @Test
    public void payPageChecksTheNetworkEveryFifteenSeconds() throws Exception {
        // Empty metadata is enough here, because no answer is sent.
        MyCinetPayActivity page = payPage("");
        later(1000);
        // Lets pending work run; with the server up, no toast may appear.
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        server.stop();
        // Once the server stops, the check after fifteen seconds shows the nonet2 toast.
        later(15000);
        waitForToast(str(R.string.nonet2));
        // Back finishes the payment page and opens MainActivity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        opened(page, MainActivity.class);
    }
}
