/*
 * Drives the sign-up and login screens against the test backend. It checks the terms switch,
 * refusals shown as toasts, and what a successful login writes to the preferences.
 */
package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

    private SignupActivity signupForm(String tel) {
        SignupActivity signup = start(SignupActivity.class);
        // The password 12345 is long enough to pass. A shorter one is used below to see the
        // refusal.
        type(signup, R.id.fname, "Ann Lee");
        type(signup, R.id.tel, tel);
        type(signup, R.id.pass, "12345");
        return signup;
    }

    @Test
    public void signUpNeedsTheTermsThenOpensTheResultScreen() throws Exception {
        SignupActivity signup = signupForm("699");
        Button ok = signup.findViewById(R.id.oksign);
        // The send button stays disabled until the terms box is clicked.
        assertFalse(ok.isEnabled());
        signup.findViewById(R.id.okcgu).performClick();
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals("SIGNUP", opened(signup, CongratActivity.class).getStringExtra("PG"));
    }

    @Test
    public void signUpWithAUsedNumberOrAShortPasswordIsRefused() throws Exception {
        post("signup.1.php", "fname=Bob&tel=699&pass=54321");
        // The earlier post takes 699 first, so this attempt is refused by the server. Its toast
        // arrives from a network answer, hence the wait. SignUpNow is called directly with a null
        // view.
        signupForm("699").SignUpNow(null);
        waitForToast(str(R.string.phonUsed));

        SignupActivity signup = signupForm("700");
        type(signup, R.id.pass, "123");
        signup.SignUpNow(null);
        // No wait is needed, because the three-character password is refused on the device before
        // any request is made.
        assertEquals(str(R.string.chamObliga), ShadowToast.getTextOfLatestToast());
    }

    private LoginActivity logIn(String pass) throws Exception {
        // Ann is the only account on the fresh server, which is why the checks below expect id 1.
        post("signup.1.php", "fname=Ann+Lee&tel=699&pass=12345");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mail, "699");
        type(login, R.id.pass, pass);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void logInStoresTheUserAndOpensTheDashboard() throws Exception {
        LoginActivity login = logIn("12345");
        opened(login, DashboardActivity.class);
        assertEquals(1, prefs().getInt("uLogin", 0));
        assertEquals(1, prefs().getInt("uId", 0));
        assertEquals("Ann Lee", prefs().getString("uFname", null));
        assertEquals("699", prefs().getString("uTel", null));
    }

    @Test
    public void logInWithAWrongPasswordGetsItsToast() throws Exception {
        logIn("54321");
        waitForToast(str(R.string.incomail));
        // A wrong password must give its own toast and never the no-network one, and it leaves the
        // sign-in flag at 0.
        assertFalse(ShadowToast.showedToast(str(R.string.nonet)));
        assertEquals(0, prefs().getInt("uLogin", 0));
    }
}
