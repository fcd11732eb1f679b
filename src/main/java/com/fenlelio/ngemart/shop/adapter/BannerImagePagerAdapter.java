/*
 * Pager adapter that builds one OnboardingAppFragment per banner image and passes each fragment
 * its banner, its index and the total count. FragmentPagerAdapter keeps created fragments, so
 * getItem runs only for a page that has none yet.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.login.OnboardingAppFragment;

import java.util.List;

public class BannerImagePagerAdapter extends FragmentPagerAdapter {

    private List<BannerImageData> bannerImageList;

    public BannerImagePagerAdapter(FragmentManager fm, List<BannerImageData> bannerImageList) {
        super(fm);

        this.bannerImageList = bannerImageList;
    }

    @Override
    public Fragment getItem(int position) {
        // Index and list size go to each fragment so it can tell where it sits among the pages.
        return OnboardingAppFragment.newInstance(bannerImageList.get(position), position, bannerImageList.size());
    }

    @Override
    public int getCount() {
        return bannerImageList.size();
    }
}
