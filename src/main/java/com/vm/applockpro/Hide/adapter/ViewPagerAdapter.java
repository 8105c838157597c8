/*
 * Supplies fragments and tab titles to a ViewPager whose page count is given by the caller; only
 * position 0 has a page, a new FragmentImages.
 */
package com.vm.applockpro.Hide.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vm.applockpro.Hide.Fragment.FragmentImages;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    int[] icons;
    CharSequence[] Titles;
    int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numbOfTabs, int[] icons) {
        super(fm);
        this.icons = icons;
        this.Titles = titles;
        this.NumbOfTabs = numbOfTabs;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet; any
     * other position gets null.
     */
    public Fragment getItem(int position) {
        if (position == 0) {
          return new FragmentImages();
        }

        return null;
    }


    /**
     * The titles array needs at least numbOfTabs entries.
     */
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    public int getCount() {
        return NumbOfTabs;
    }
}
