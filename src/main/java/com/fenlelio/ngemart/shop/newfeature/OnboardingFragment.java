/*
 * Pager that shows one onboarding page per banner, with a row of dot indicators that follows the
 * current page. newInstance stores the banner list in the arguments as a JSON string, and onCreate
 * parses it back, so the list stays in the argument Bundle. onCreateView binds the close button to
 * the host listener set in onAttach, attaches the adapter, and then builds the dots. The
 * page-change listener added in SetViewPager reads dots and dotsCount, which
 * setUiPageViewController fills right afterwards. The host activity must implement
 * OnboardingFragmentListener.
 */
package com.fenlelio.ngemart.shop.newfeature;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.OnboardingPagerAdapter;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.CustomViewPager;

import java.util.List;

public class OnboardingFragment extends ShopFragment {

    public static final String TAG_NEWFEATURE = "TAG_NEWFEATURE";
    private OnboardingFragmentListener listener;

    private static final String ARG_BANNER_IMAGE_DATA = "ARG_BANNER_IMAGE_DATA";

    private CustomViewPager vpOnboarding;
    private OnboardingPagerAdapter pagerAdapter;

    // region #Dots ViewPager Indicator
    private LinearLayout viewPagerCountDots;
    /**
     * Holds one ImageView per adapter page, in page order, so an index equals a ViewPager
     * position.
     */
    private ImageView[] dots;
    private int dotsCount;
    private RelativeLayout viewPagerIndicator;
    // endregion

    private List<BannerImageData> bannerImageDataList;

    public static OnboardingFragment newInstance(List<BannerImageData> bannerImageDatas) {
        // Serializing to JSON lets the whole list go into the Bundle as a single string.
        String gson = (new GsonMapper()).write(bannerImageDatas);
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BANNER_IMAGE_DATA, gson);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String gson = getArguments().getString(ARG_BANNER_IMAGE_DATA);
            // readList is given the array class and returns a List of the parsed banners.
            bannerImageDataList = (new GsonMapper()).readList(gson, BannerImageData[].class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_newfeature, container, false);

        ImageButton btnClose = view.findViewById(R.id.btnClose);
        // Closing is left to the host, which receives this fragment as its argument.
        btnClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseOnboarding(this);
            }
        });

        vpOnboarding = view.findViewById(R.id.vpOnboarding);
        viewPagerCountDots = view.findViewById(R.id.viewPagerCountDots);
        viewPagerIndicator = view.findViewById(R.id.viewPagerIndicator);

        // With zero or one banner the indicator is hidden; INVISIBLE keeps its space in the
        // layout.
        if (bannerImageDataList.size() <= 1) {
            viewPagerIndicator.setVisibility(View.INVISIBLE);
        }

        // Must run before setUiPageViewController, which reads the page count from pagerAdapter.
        SetViewPager();

        setUiPageViewController();

        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching throw at once.
        if (context instanceof OnboardingFragmentListener) {
            listener = (OnboardingFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnboardingFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity; the close handler
        // checks for null.
        listener = null;
    }

    public interface OnboardingFragmentListener {
        void onCloseOnboarding(Fragment parent);
    }

    private void SetViewPager() {
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new OnboardingPagerAdapter(fragmentManager, bannerImageDataList);
        vpOnboarding.setAdapter(pagerAdapter);

        AddViewPagerListener();
    }

    private void AddViewPagerListener() {
        vpOnboarding.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is first reset to unselected, then the one at position is marked. For
                // example, selecting position 1 of three pages leaves dots 0 and 2 unselected and
                // dot 1 selected.
                for(int i = 0; i< dotsCount; i++){
                    // The getDrawable overload with a theme argument exists from API 21; older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot, null));
                    } else {
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot));
                    }
                }

                //Set selected dot pos
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot, null));
                } else {
                    dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));
                }

            }
        });
    }

    private void setUiPageViewController() {

        // The dot count is taken from the adapter, so the dot count always matches the page count.
        dotsCount = pagerAdapter.getCount();
        dots = new ImageView[dotsCount];

        for(int i = 0; i < dotsCount; i++){
            dots[i] = new ImageView(getFragmentActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot, null));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // setMargins takes pixels, so each dot gets 4 px on its left and right regardless of
            // screen density.
            params.setMargins(4, 0, 4, 0);
            viewPagerCountDots.addView(dots[i], params);
        }

        // The first page starts selected. With no pages there is no dot to select.
        if (dotsCount == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot, null));
        } else {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));
        }
    }
}
