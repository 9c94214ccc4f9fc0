/*
 * Shows the onboarding slides in a ViewPager and, when the start button is pressed, moves on to
 * MainActivity, which routes to login or the dashboard. Finishing here means Back never returns to
 * the slides.
 */
package com.alberix.lockmoney;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Onboarding: the four slides of SliderPagerAdapter, then on to MainActivity.
 */
public class GetstartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getstart);
        getSupportActionBar().hide();

        ViewPager viewPager = findViewById(R.id.viewpager);
        // With this behaviour only the slide on screen reaches the resumed state, and its
        // neighbours kept by the pager stay started.
        viewPager.setAdapter(new SliderPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));

        findViewById(R.id.Go_start).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes onboarding from the back stack.
            finish();
        });
    }
}
