/*
 * Feeds banner images to a ViewPager, one OnboardingItemFragment per BannerImageData in list
 * order.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.newfeature.OnboardingItemFragment;

import java.util.List;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private List<BannerImageData> bannerImageList;

    public OnboardingPagerAdapter(FragmentManager fm, List<BannerImageData> bannerImageList) {
        super(fm);
        this.bannerImageList = bannerImageList;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for the position yet,
        // then keeps that fragment in the FragmentManager.
        return OnboardingItemFragment.newInstance(this.bannerImageList.get(i));
    }

    @Override
    public int getCount() {
        return this.bannerImageList.size();
    }

}
