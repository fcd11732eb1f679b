/*
 * Serves a mutable list of ShopFragment pages to a ViewPager through FragmentStatePagerAdapter and
 * lets ReplaceFragment swap one page in place. getItemPosition and instantiateItem work with the
 * replacedFragments list so that a swapped-in fragment does not inherit the state saved for the
 * page it replaced.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.fenlelio.ngemart.shop.base.ShopFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    List<ShopFragment> fragmentList = new ArrayList<>();
    /**
     * Fragments swapped in by ReplaceFragment whose inherited state has not been cleared yet; each
     * is removed on its first instantiateItem.
     */
    private final List<ShopFragment> replacedFragments = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm, List<ShopFragment> fragments) {
        super(fm);
        fragmentList = fragments;
    }

    @Override
    public ShopFragment getItem(int i) {
        Log.d("HomeFragmentAdapter", "getItem: " + Integer.toString(i));
        return fragmentList.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        ShopFragment fragment = (ShopFragment)object;
        // contains uses equals: a fragment still in the list keeps its page, while one swapped out
        // gets POSITION_NONE and the pager destroys it.
        if(fragmentList.contains(fragment)){
            return POSITION_UNCHANGED;
        }else{
            return POSITION_NONE;
        }
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // super may give the new fragment the state saved for this position by the previous
        // fragment; clearing it here gives the replacement a fresh start.
        if (replacedFragments.remove(item)) {
            ((ShopFragment) item).setInitialSavedState(null);
        }
        return item;
    }

    /**
     * position must be within 0..size-1. The pager destroys the old fragment after the swap, and the
     * count stays the same. getItemPosition then reports the replaced fragment as gone.
     */
    public void ReplaceFragment(int position, ShopFragment fragment) {
        fragmentList.remove(position);
        fragmentList.add(position, fragment);
        replacedFragments.add(fragment);
        this.notifyDataSetChanged();
    }
}
