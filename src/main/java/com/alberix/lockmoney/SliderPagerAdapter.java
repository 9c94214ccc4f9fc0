/*
 * Supplies four slides; each page's fragment comes from SliderItemFragment.newInstance with its
 * position 0 to 3, and the behavior flag passes straight to FragmentPagerAdapter.
 */
package com.alberix.lockmoney;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SliderPagerAdapter extends FragmentPagerAdapter {



    public SliderPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        return SliderItemFragment.newInstance(position);
    }

    @Override
    public int getCount() {

        //Number of slides
        return 4;
    }
}
