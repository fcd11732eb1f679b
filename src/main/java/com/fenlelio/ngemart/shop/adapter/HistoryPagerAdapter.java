/*
 * Supplies the pages of a history tab view. The page count comes from the constructor, and only
 * position 0 yields a page: a new HistoryFragment each time it is requested.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenlelio.ngemart.shop.fragment.history.HistoryFragment;

public class HistoryPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public HistoryPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                HistoryFragment historyFragment = new HistoryFragment();
                return historyFragment;
            // Every position other than 0 returns null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
