/*
 * Holds no screen of its own: it reads the stored sign-in flag, starts one screen and closes
 * itself.
 */
package com.alberix.lockmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Routing screen: a signed-in user (uLogin 1) goes on to the dashboard, anyone else to login.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The preferences file that LoginActivity fills and the tests read under the same name.
     */
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // A missing flag reads as 0, so a fresh install goes to login.
        if (sp.getInt("uLogin", 0) == 1) {
            startActivity(new Intent(this, DashboardActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
