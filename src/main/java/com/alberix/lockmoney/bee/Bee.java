package com.alberix.lockmoney.bee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Small helpers shared by the screens. It is built in field initialisers, often before any
 * context exists, so it only keeps the context it is given; each method uses the one it is handed.
 */
public class Bee {

    private static final AtomicLong LAST_TRANS = new AtomicLong(System.currentTimeMillis());

    Context context;
    /**
     * The backend's base address: the "lockmoney.www" setting, else the app's own server.
     */
    public String www = System.getProperty("lockmoney.www", "https://api.example/");
    public String getCurrency = "Fcfa";
    /**
     * A new payment reference for each Bee, never the same twice in a run.
     */
    public String TRANS_ID = "LM" + LAST_TRANS.incrementAndGet();

    public Bee(Context context) {
        this.context = context;
    }

    public int ranDom(int n) {
        return new Random().nextInt(n);
    }

    /**
     * "VERSION" gives the installed versionName, "CODE" its versionCode.
     */
    public String getAppVersion(Context context, String what) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return what.equals("CODE") ? String.valueOf(info.versionCode) : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public void gotoWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToWhatsApp(Context context, String number, String text) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://wa.me/" + number + "?text=" + Uri.encode(text))));
    }

    public void gotoCall(Context context, String tel) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public void gotoMail(Context context, String email, String subject, String message) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(mail);
    }

    /**
     * The dialog telling of a newer version of the app, with the server's news as its message.
     */
    public void AlertMAJ(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
