/*
 * Shows the customer's order history in a tabbed pager under a toolbar, and chooses how back and
 * up navigation leave the screen. The two static starters open it in a new task, and only
 * StartAndRefresh puts the NEED_REFRESH extra; onCreate copies that extra into
 * isNeedRefreshOnBack. onCreate builds the toolbar, then the tabs, then the pager, then the tab
 * listener, and this order is needed because the pager adapter is sized from the tab count. When
 * the flag is set, leaving navigates up to the parent activity with NavUtils; otherwise it calls
 * DismissActivity.
 */
package com.fenlelio.ngemart.shop.order.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.HistoryPagerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;

public class HistoryActivity extends ShopActivity {
    /**
     * Extra key that StartAndRefresh writes and onCreate reads.
     */
    static public String NEED_REFRESH = "Need Refresh";
    /**
     * Stays false unless the launching intent carried NEED_REFRESH as true.
     */
    boolean isNeedRefreshOnBack;

    static public void StartAndRefresh(Context context)
    {
        Intent intent = new Intent(context, HistoryActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_REFRESH,true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    static public void Start(Context context)
    {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_history);
            Bundle extras = getIntent().getExtras();
            // Start adds no extras, so getExtras() returns null here and the flag keeps its
            // default of false.
            if(extras != null)
                this.isNeedRefreshOnBack = extras.getBoolean(NEED_REFRESH);
            initToolbar();
            TabLayout tabLayout = initTabLayout();
            ViewPager viewPager = initViewPager(tabLayout);
            initTabListener(tabLayout, viewPager);
        }
        catch (Exception e)
        {
            showErrorDialog(e);
        }
    }

    private void initToolbar() throws Exception
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.history_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private TabLayout initTabLayout() throws Exception
    {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if(tabLayout != null)
        {
            // Only one tab is added, so the adapter built in initViewPager gets a page count of 1.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.history_activity_tab_title_all));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        return  tabLayout;
    }

    private ViewPager initViewPager(TabLayout tabLayout) throws Exception
    {
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final HistoryPagerAdapter mAdapter =
                new HistoryPagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(mAdapter);
        // Pager swipes move the tab selection, and the listener set in initTabListener moves the
        // pager when a tab is tapped, which keeps the two in step.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(1);
        return viewPager;
    }

    private void initTabListener(TabLayout tabLayout, final ViewPager viewPager)
    {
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            int id = item.getItemId();
            // The toolbar arrow enabled in initToolbar arrives as android.R.id.home; returning
            // true marks the event as handled.
            if (id == android.R.id.home)
            {
                if(this.isNeedRefreshOnBack)
                    NavUtils.navigateUpFromSameTask(this);
                else
                    this.DismissActivity();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        catch (Exception e)
        {
            showErrorSnackBar(e);
        }
        // Reached only when the handling above threw after the snackbar was shown.
        return false;
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            super.onBackPressed();
            // Uses the same refresh-or-dismiss choice as the toolbar up arrow.
            if(this.isNeedRefreshOnBack)
                NavUtils.navigateUpFromSameTask(this);
            else
                this.DismissActivity();
        }
        catch (Exception e)
        {
            showErrorSnackBar(e);
        }
    }
}
