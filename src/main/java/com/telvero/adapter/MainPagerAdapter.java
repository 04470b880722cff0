/*
 * Pager with four fixed pages in this order: recommended wallpapers, app lock, settings and tools.
 * getItem creates a page's fragment on first use and keeps it in a field. FragmentPagerAdapter
 * calls getItem only when its fragment manager holds no fragment for that position yet.
 */
package com.telvero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.selnedor.lib.ui.ToolsFragment;
import com.telvero.fragment.AppLockFragment;
import com.telvero.fragment.RecommendedWallpaperFragment;
import com.telvero.fragment.SettingsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    RecommendedWallpaperFragment firstFragment;
    AppLockFragment secondFragment;
    ToolsFragment fourthFragment;
    SettingsFragment settingsFragment;


    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; any other position makes getItem return null.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment res = null;
        switch (position) {
            case 0:
                if (firstFragment == null)
                    firstFragment = new RecommendedWallpaperFragment();
                res = firstFragment;
                break;
            case 1:
                if (secondFragment == null)
                    secondFragment = new AppLockFragment();
                res = secondFragment;
                break;
            case 2:
                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                }
                // Returns a new SettingsFragment on each call rather than the one kept in
                // settingsFragment.
                res = new SettingsFragment();
                break;
            case 3:
                if (fourthFragment == null)
                    fourthFragment = new ToolsFragment();
                res = fourthFragment;
                break;
        }
        return res;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the fragment the fragment manager already holds for this position when there is
        // one; otherwise it returns the fragment from getItem.
        Object fragment = super.instantiateItem(container, position);

        return fragment;
    }

}
