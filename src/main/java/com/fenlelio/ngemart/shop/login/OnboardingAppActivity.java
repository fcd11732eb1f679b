/*
 * Full-screen onboarding screen that fetches banner images from the server and shows them in a
 * swipeable pager with one indicator dot per page. Selecting a page highlights its dot and paints
 * the pager container in that banner's background color, read from bannerImageDataList by page
 * index. An empty banner list, or a tap on the hide text, moves on to ReferralActivity. The tap
 * also records through the banner manager that the banners were hidden. Back presses are ignored
 * here.
 */
package com.fenlelio.ngemart.shop.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.BannerImageManager;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.BannerImagePagerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.CustomViewPager;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.List;

public class OnboardingAppActivity extends ShopActivity
{
    private BannerImagePagerAdapter pagerAdapter;

    private ImageView[] dots;
    private int dotsCount;

    private LinearLayout pager_indicator;
    private CustomViewPager bannerImagePager;
    private ProgressBar progressBar;
    private TextView tvHideBannerImage;
    private RelativeLayout rlViewPagerContainer;

    private BannerImageManager bannerImageManager;

    /**
     * Holds the same banners the adapter pages over, so a page index picks the matching background
     * color.
     */
    private List<BannerImageData> bannerImageDataList = new ArrayList<BannerImageData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Requested before setContentView, as window features require.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_onboarding_app);

            // Order matters: the manager and the views must exist before GetBannerImageThread,
            // whose onPrepare shows progressBar and whose background step uses bannerImageManager.
            InitObject();
            InitComponent();
            GetBannerImageThread();
            InitSetListener();

        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    private void InitSetListener() {
        tvHideBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records that the banners were hidden before leaving for the referral screen.
                bannerImageManager.setHidenBannerImage();
                startActivity(ReferralActivity.class);
            }
        });
    }

    private void InitObject() throws Exception{
        bannerImageManager = new BannerImageManager(getApplicationContext());
    }

    private void GetBannerImageThread(){
        ThreadStart(new NgemartActivity.ThreadHandler<List<BannerImageData>>() {
            @Override
            public void onPrepare() throws Exception {
                // The spinner shows while banners load; onFinish hides it again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public List<BannerImageData> onBackground() throws Exception {
                return bannerImageManager.GetBannerImageDataFromServer();
            }

            @Override
            public void onError(Exception e) {
                showErrorSnackBar(e);
            }

            @Override
            public void onSuccess(List<BannerImageData> listBannerImages) throws Exception {
                // With banners, the list is copied before the pager and the dots are built,
                // because both read it; with none, the referral screen opens directly.
                if (listBannerImages.size() > 0) {
                    bannerImageDataList.clear();
                    bannerImageDataList.addAll(listBannerImages);
                    SetViewPager(listBannerImages);
                    setUiPageViewController();
                }else{
                    startActivity(ReferralActivity.class);
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void SetViewPager(List<BannerImageData> listBannerImages){
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new BannerImagePagerAdapter(fragmentManager, listBannerImages);

        bannerImagePager.setAdapter(pagerAdapter);
        SetPagerListener();
    }

    private void SetPagerListener(){
        AddViewPagerListener();
    }

    /**
     * On each page change every dot is reset to unselected and then dot i is selected. With three
     * pages and i = 2, dots 0 and 1 end unselected, dot 2 is selected and the background comes
     * from the third banner.
     */
    private void AddViewPagerListener() {
        bannerImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < dotsCount; j++) {
                    // API 21 and later use the theme-aware getDrawable overload with a null theme;
                    // older versions use the single-argument form.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        dots[j].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot, null));
                    else
                        dots[j].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot));
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot, null));
                else
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));

                // Color.parseColor accepts formats such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for any other string.
                rlViewPagerContainer.setBackgroundColor(Color.parseColor(bannerImageDataList.get(i).backgroundColor));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void InitComponent(){
        bannerImagePager = (CustomViewPager) findViewById(R.id.bannerImagePager);
        progressBar = (ProgressBar) findViewById(R.id.progressBannerImage);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        tvHideBannerImage = (TextView) findViewById(R.id.tv_unshow_banner_Image);
        rlViewPagerContainer = (RelativeLayout) findViewById(R.id.pager_container);
    }

    /**
     * The dot count comes from the adapter, so it matches the number of pages; this must run after
     * SetViewPager has created pagerAdapter.
     */
    private void setUiPageViewController() {
        dotsCount = pagerAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot, null));
            else
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, leaving 4 px on each side of every dot.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        // Page 0 starts selected, so its dot and the first banner's background color are applied
        // here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot, null));
        else
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));

        rlViewPagerContainer.setBackgroundColor(Color.parseColor(bannerImageDataList.get(0).backgroundColor));
    }

    /**
     * Back does nothing, so this screen is left through the hide text or when no banners arrive.
     */
    @Override
    public void onBackPressed() {
        //remove back press
    }
}
