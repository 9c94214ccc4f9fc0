package com.alberix.lockmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends BackendTest {

    /** The app's start: the manifest's launcher activity, followed to the screen it opens. */
    @Test
    public void splashShowsVersionThenOnboardingOnFirstLaunch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);
        assertEquals("Version 1.2.4.892689", text(welcome.getWindow().getDecorView(), R.id.app_ver));
        assertEquals("1.2.4.892689", prefs().getString("appVerCode", null));
        later(3000);
        System.out.println("The app opened " + opened(welcome, GetstartActivity.class).getComponent().getShortClassName());
        assertEquals(1, prefs().getInt("showGetStart", 0));
    }

    @Test
    public void splashGoesToMainAfterThreeLaunches() throws Exception {
        prefs().edit().putInt("showGetStart", 3).commit();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        later(3000);
        opened(welcome, MainActivity.class);
    }

    @Test
    public void onboardingShowsFourSlidesThenMain() throws Exception {
        GetstartActivity getstart = start(GetstartActivity.class);
        ViewPager pager = getstart.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = getstart.getResources().getStringArray(R.array.slide_titles);
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment slide = getstart.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertEquals(titles[i], text(slide.getView(), R.id.slide_title));
        }
        getstart.findViewById(R.id.Go_start).performClick();
        opened(getstart, MainActivity.class);
    }

    @Test
    public void mainRoutesBySignIn() throws Exception {
        opened(start(MainActivity.class), LoginActivity.class);
        prefs().edit().putInt("uLogin", 1).commit();
        opened(start(MainActivity.class), DashboardActivity.class);
    }
}
