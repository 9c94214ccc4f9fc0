package com.alberix.lockmoney;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Home screen: HomeFragment first, NotificationFragment and SettingsFragment through the bottom
 * navigation. Each tab is added once and then shown or hidden, so a load in flight finishes on an
 * attached fragment. The PG extra "PROFIL" opens on the settings tab, "help" opens ContactActivity.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().hide();

        BottomNavigationView nav = findViewById(R.id.bottom_nav);
        nav.setOnItemSelectedListener(item -> {
            show(item.getItemId());
            return true;
        });
        if (savedInstanceState == null) {
            String pg = getIntent().getStringExtra("PG");
            nav.setSelectedItemId("PROFIL".equals(pg) ? R.id.nav_settings : R.id.nav_home);
            if ("help".equals(pg)) {
                startActivity(new Intent(this, ContactActivity.class));
            }
        }
    }

    private void show(int tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int id : new int[]{R.id.nav_home, R.id.nav_notification, R.id.nav_settings}) {
            Fragment fragment = manager.findFragmentByTag(String.valueOf(id));
            if (id == tab && fragment == null) {
                fragment = id == R.id.nav_notification ? new NotificationFragment()
                        : id == R.id.nav_settings ? new SettingsFragment() : new HomeFragment();
                transaction.add(R.id.fragment_container, fragment, String.valueOf(id));
            } else if (id == tab) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
