/*
 * Supplies the home pager's three pages, the popular, categories and favourites fragments, with
 * matching tab titles. getItem and getPageTitle switch on the same positions 0 to 2 that getCount
 * reports.
 */
package com.selnetra.naturewallpapers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selnetra.naturewallpapers.frags.FG_discover;
import com.selnetra.naturewallpapers.frags.FG_home;
import com.selnetra.naturewallpapers.frags.F_favs;

public class VPA_main extends FragmentPagerAdapter {


    VPA_main(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new FG_home();
            case 1:
                return new FG_discover();
            case 2:
                return new F_favs();
            // The pager asks only for positions below getCount, so this branch is not reached.
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        // Changing this count needs new cases in both switches and a new icon in
        // MainActivity.setupTabIcons.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Popular";
            case 1:
                return "Categories";
            case 2:
                return "Favourites";
        }
        return null;
    }
}
