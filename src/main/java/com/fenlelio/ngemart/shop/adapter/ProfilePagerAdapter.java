/*
 * Pager adapter whose page count comes from the caller; only position 0 yields a fragment, a new
 * ProfileFragment, and every other position returns null.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenlelio.ngemart.shop.fragment.profile.ProfileFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter{

    /**
     * Reported unchanged by getCount; it is set only in the constructor.
     */
    int mNumOfTabs;
    public ProfilePagerAdapter(FragmentManager fm,int NumOfTab) {
        super(fm);
        this.mNumOfTabs = NumOfTab;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 :
                return new ProfileFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
            return mNumOfTabs;
    }

}
