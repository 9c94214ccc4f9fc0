package com.alberix.lockmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Runs each test against a fresh backend stand-in, with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0);
        System.setProperty("lockmoney.www", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("lockmoney.www");
    }

    /** Posts a form to one of the backend's files, as the app does, and returns its answer. */
    protected String post(String file, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "source/android/code/" + file).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** A paid payment of the given type, as the payment page's answer would post it. */
    protected String pay(String type, int uid, int amount) throws Exception {
        return post("payment.1.php", "result=00&statu=ACCEPTED&custom=" + java.net.URLEncoder.encode(
                type + " HHH " + uid + " HHH Ann HHH a@b.c HHH " + amount + " HHH art HHH " + uid + " HHH 699",
                "UTF-8"));
    }

    /** Signs up Ann (tel 699, password 12345) and stores her as signed in, as LoginActivity does. */
    protected int signedIn() throws Exception {
        post("signup.1.php", "fname=Ann+Lee&tel=699&pass=12345");
        prefs().edit().putInt("uLogin", 1).putInt("uId", 1).putString("uFname", "Ann Lee")
                .putString("uTel", "699").putString("appVerCode", server.version).commit();
        return 1;
    }

    /** Volley's live network threads, four to a request queue. */
    protected long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the answers come from other threads). */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits for a dialog other than a progress dialog, and returns it. */
    protected android.app.AlertDialog dialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an appcompat dialog (the app's own forms), and returns it. */
    protected androidx.appcompat.app.AlertDialog appDialog() throws InterruptedException {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    protected void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void later(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The screen the activity opened last, or null. */
    protected Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to open another screen, and checks which. */
    protected Intent opened(Activity activity, Class<?> screen) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = next(activity);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
