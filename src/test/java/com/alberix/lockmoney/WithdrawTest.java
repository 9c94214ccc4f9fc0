package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends BackendTest {

    private WithdrawActivity withdraw(String amount, String pin) {
        WithdrawActivity withdraw = start(WithdrawActivity.class);
        type(withdraw, R.id.Tamount, amount);
        type(withdraw, R.id.Tpin, pin);
        withdraw.findViewById(R.id.Go_take).performClick();
        return withdraw;
    }

    @Test
    public void amountRulesAreCheckedBeforeSending() {
        prefs().edit().putFloat("Damount", 2000f).commit();
        String[][] refused = {{"", "12345", str(R.string.veusai)}, {"999", "12345", str(R.string.min1000)},
                {"500001", "12345", str(R.string.max500)}, {"3000", "12345", str(R.string.monsup)}};
        for (String[] r : refused) {
            withdraw(r[0], r[1]);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withdrawalIsPostedAndThenPending() throws Exception {
        int uid = signedIn();
        pay("REGISTER", uid, 100);
        pay("DEPOSIT", uid, 5000);
        prefs().edit().putFloat("Damount", 5000f).commit();
        withdraw("2000", "11111");
        waitForToast(str(R.string.inpin));
        WithdrawActivity sending = withdraw("2000", "12345");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("WITHDRAW", opened(sending, CongratActivity.class).getStringExtra("PG"));
        assertTrue(post("lock_infos.1.0.php", "id=1&pass=ok").contains("\"amopending\":\"2000.00\""));
        withdraw("1000", "12345");
        waitForToast(str(R.string.recour));
    }

    @Test
    public void pendingWithdrawalIsShown() {
        prefs().edit().putFloat("Damopending", 2000f).putString("Ddatepending", "2026-12-01 10:00:00")
                .putString("uTel", "699").commit();
        View screen = start(WithdrawActivity.class).getWindow().getDecorView();
        assertEquals("2000.0 Fcfa", text(screen, R.id.wi_amo));
        assertEquals("699", text(screen, R.id.wi_num));
        assertEquals("Pending", text(screen, R.id.wi_sta));
    }
}
