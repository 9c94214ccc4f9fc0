/*
 * Shows an about screen where three text views each open a fixed web address through Bee.gotoWeb
 * when tapped, and a fourth shows the app version built from two Bee.getAppVersion calls. onCreate
 * sets the layout, wires the links, fills in the version and then sets up and hides the action
 * bar.
 */
package com.alberix.lockmoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alberix.lockmoney.bee.Bee;

public class AboutActivity extends AppCompatActivity {

    Context mcontex = this;
    /**
     * Created as the activity is constructed, before onCreate runs, with this activity as its
     * context.
     */
    Bee Bclas = new Bee(mcontex);
    TextView gotoWeb,gotoPolicy,gotoBeetech,app_ver;
    String www = "https://app.example/", urlw, urlww, urlbeetech;

    SharedPreferences sp;
    public static final String mypreference = "mypref";

    TextView appnam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        app_ver = findViewById(R.id.app_ver);
        urlw = www;
        // The policy link is the base address plus "policy.php", so changing www moves both the
        // site and policy links.
        urlww = www + "policy.php";
        urlbeetech = "http://www.vendor.example/";

        gotoWeb=findViewById(R.id.gotoWeb);
        gotoWeb.setOnClickListener(v ->Bclas.gotoWeb(mcontex,urlw));
        gotoPolicy=findViewById(R.id.gotoPolicy);
        gotoPolicy.setOnClickListener(v ->Bclas.gotoWeb(mcontex,urlww));
        gotoBeetech=findViewById(R.id.gotoBeetech);
        gotoBeetech.setOnClickListener(v ->Bclas.gotoWeb(mcontex,urlbeetech));


        String appVer = Bclas.getAppVersion(mcontex, "VERSION");
        String appCode = Bclas.getAppVersion(mcontex, "CODE");
        // The two parts are joined with a dot: for example, version "1.2" and code "5" show
        // "Version 1.2.5".
        app_ver.setText("Version "+appVer+"."+appCode);

        //Hide action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().hide();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

    }

}
