/*
 * Splash screen that shows the app version, reveals the app name after two seconds and moves on
 * after three. It builds the version text from two Bee.getAppVersion calls and saves it under
 * appVerCode in the "mypref" preferences. A launch counter, showGetStart, is read at start and
 * written back increased by one. That counter chooses between GetstartActivity and MainActivity,
 * and the splash finishes either way.
 */
package com.alberix.lockmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alberix.lockmoney.bee.Bee;

public class WelcomeActivity extends AppCompatActivity {

    /*
    * Variable declaration
    * */
    ImageView logo_id;
    TextView appnam, app_ver;
      public static final String mypreference = "mypref";
    String appver, appcode, appVerCode;
    Bee Bclas = new Bee(this); SharedPreferences sp;
    /**
     * The Internet address path
     */
    String www = "https://api.example/";
    int showGetStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        sp = getApplicationContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        /*
         * Call editors
         * */
        logo_id = findViewById(R.id.logo_id);
        app_ver = findViewById(R.id.app_ver);
        // The counter starts at 0 when absent, and each navigation below stores it plus one.
        showGetStart= sp.getInt("showGetStart", 0);

        //Get version APP
        appver =Bclas.getAppVersion(WelcomeActivity.this, "VERSION");
        appcode =Bclas.getAppVersion(WelcomeActivity.this, "CODE");
        // Joins the two parts with a dot, so version 1.2 and code 7 give "1.2.7".
        appVerCode =appver+"."+appcode ;
        app_ver.setText("Version "+appVerCode);
        editor.putString("appVerCode", appVerCode);
        // commit writes synchronously, so appVerCode is stored before the next screen can read it.
        editor.commit();

        /*
         * ActionBar gestion
         * */
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        // The bar is set up and then hidden, so the splash shows no title bar.
        getSupportActionBar().hide();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        /*
         * Launching the Getstarted Activity or MainActivity after 3 seconds
         * */

        new Handler().postDelayed(new Runnable() {
            //launch after 3 seconds
            @Override
            public void run() {
                // the user left the splash screen: nothing more opens
                if (isFinishing()) return;
                // Counts 0, 1 and 2 lead to the getting-started screen, so the first three runs
                // show it and the fourth and later go to MainActivity. For example, a stored 2
                // opens GetstartActivity and saves 3.
                if (showGetStart<=2){
                    // Saving data to sharedprefrences
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("showGetStart", showGetStart+1);
                    editor.apply();
                    Intent intent = new Intent(WelcomeActivity.this, GetstartActivity.class);
                    startActivity(intent);
                    finish();

                }else{
                    // Saving data to sharedprefrences
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("showGetStart", showGetStart+1);
                    editor.apply();
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                }

            }
            }, 3000);

        //Display appname
        new Handler().postDelayed(() -> {
            // The name is looked up and shown one second before the navigation callback fires.
            appnam=findViewById(R.id.appname);
            appnam.setVisibility(View.VISIBLE);
        }, 2000);

        // Fullscreen is set after both callbacks are posted; it hides the status bar while the
        // splash is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
