/*
 * Shows the profile screen: a toolbar with up navigation, a tab layout holding one "my account"
 * tab, and a ViewPager whose ProfilePagerAdapter is sized by that tab count. InitComponent builds
 * these in order, because the adapter needs the finished tab count. It then links tabs and pager
 * both ways: swiping pages selects tabs, and selecting a tab moves the pager. Choosing a menu item
 * first hides the soft keyboard, then leaves the handling to the base class.
 */
package com.fenlelio.ngemart.shop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.shop.adapter.ProfilePagerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;

public class ProfileActivity extends ShopActivity
{
    private final String TAG = "Profile";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_profile);
            InitComponent();
            // Runs only when the layout and components were set up without an exception.
            NgLytic.trackContent(this,TAG,TAG);
        }
        catch (Exception ex)
        {
            showErrorDialog(ex);
        }
    }

    private void InitComponent() throws Exception
    {
        // Tabs come before the pager, which reads their count, and the listener comes last, once
        // both exist.
        InitActionBar();
        TabLayout tabLayout = InitTabLayout();
        ViewPager viewPager = InitViewPager(tabLayout);
        InitTabListener(tabLayout, viewPager);
    }

    private void InitActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.profile_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.profile_address_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private TabLayout InitTabLayout() throws Exception
    {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if(tabLayout!=null){
            tabLayout.addTab(tabLayout.newTab().setText(R.string.profile_tab_title_my_account));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        return tabLayout;
    }

    private ViewPager InitViewPager(TabLayout tabLayout) throws Exception
    {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // If tab_layout is missing, tabLayout is null and this call throws, which onCreate reports
        // in an error dialog.
        final ProfilePagerAdapter adapter = new ProfilePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        if(viewPager!=null){
            viewPager.setAdapter(adapter);
            //tab menu view pager
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // ViewPager clamps the index to the adapter's page range, so with fewer than two pages
            // this lands on the last page.
            viewPager.setCurrentItem(1);
        }
        return viewPager;
    }

    private void InitTabListener(TabLayout tabLayout, final ViewPager viewPager) {
        // Tab selection moves the pager, while the page listener added above moves the tab
        // indicator on swipes, keeping the two in step.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hide the keyboard before handling the menu item
        InputMethodManager inputMethodMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no keyboard to hide, so the call is skipped.
        View view = getCurrentFocus();

        if (view != null) {
            inputMethodMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The item itself, including up navigation, is handled by the base class.
        return super.onOptionsItemSelected(item);
    }

}
