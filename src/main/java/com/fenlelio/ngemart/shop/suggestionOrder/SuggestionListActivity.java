/*
 * Shows the shop's suggested orders in a swipe-to-refresh RecyclerView. The first load and each
 * pull fetch the list in the background through SuggestionOrderManager, while returning to the
 * screen reloads it from local storage. onCreate builds the managers, views and adapter before
 * starting the first load, because the load's callbacks use the swipe layout and the adapter.
 * Every reload clears and refills the one list the adapter was built with. A tapped or sole
 * suggestion opens SuggestionOrderActivity only once the server date has arrived and is not past
 * that suggestion's start date, and an OK result closes this screen.
 */
package com.fenlelio.ngemart.shop.suggestionOrder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.shortcut_badger.ShortcutBadger;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.UtilityManager;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartSwipeRefresh;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuggestionListActivity extends ShopActivity {
    private List<SuggestionOrderData> suggestionOrderDataList;
    private NgemartRecyclerViewAdapter<SuggestionOrderData> recyclerViewAdapter;
    private NgemartSwipeRefresh swipeRefreshLayout;
    private SuggestionOrderManager suggestionOrderManager;
    private ProgressBar progressBar;
    private RelativeLayout rlInfoContainer;
    private LinearLayout llSuggestionNotAvailable;
    private UtilityManager utilityManager;
    /**
     * Stays null until the background fetch started in InitObject finishes. Until then
     * showSuggestionOrder ignores taps. It is later overwritten with its own time-stripped value.
     */
    private Date serverDate;
    private GsonMapper jsonMapper;
    
    /**
     * Set at the end of a successful onCreate so that the onStart right after creation skips the
     * local reload, since the network load is already running. Each later onStart, such as on
     * returning from the order screen, reloads from local storage.
     */
    private boolean bFromOnCreate = false;
    
    public SuggestionListActivity() {
        suggestionOrderDataList = new ArrayList<>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_suggestion_list);
            
            InitObject();
            InitComponent();
            InitRecyclerView();
            
            GetAllSuggestionOrderThread();
            
            resetBadgeNumber();
            bFromOnCreate = true;
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!bFromOnCreate) {
                GetAllSuggestionOrderFromLocal();
            } else {
                bFromOnCreate = false;
            }
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }
    
    /**
     * If exactly one suggestion is stored, the activity is dismissed and the adapter is left
     * unnotified. Otherwise the list is refilled in place, the adapter is notified and the panels
     * are updated.
     */
    private void GetAllSuggestionOrderFromLocal() throws Exception {
        suggestionOrderDataList.clear();
        
        List<SuggestionOrderData> listTemp = suggestionOrderManager.GetAllSuggestionOrderFromLocal();
        if (listTemp.size() == 1) {
            DismissActivity();
        } else {
            suggestionOrderDataList.addAll(listTemp);
            recyclerViewAdapter.notifyDataSetChanged();
            
            SetSuggestionInfo();
        }
    }
    
    /**
     * Clears the launcher icon's badge count, then has the manager update its badge-last-displayed
     * preference.
     */
    private void resetBadgeNumber() throws Exception {
        ShortcutBadger.removeCount(getApplicationContext());
        suggestionOrderManager.setSuggestionOrderBadgeLastDisplayedPreference();
    }
    
    /**
     * With 0 suggestions, only the not-found panel shows. With 1, both panels are hidden. With 2
     * or more, the info panel shows unless the user closed it earlier with its close button.
     */
    private void SetSuggestionInfo() {
        switch (suggestionOrderDataList.size()) {
            case 0:
                llSuggestionNotAvailable.setVisibility(View.VISIBLE);
                rlInfoContainer.setVisibility(View.GONE);
                break;
            case 1:
                llSuggestionNotAvailable.setVisibility(View.GONE);
                rlInfoContainer.setVisibility(View.GONE);
                break;
            default:
                llSuggestionNotAvailable.setVisibility(View.GONE);
                if (suggestionOrderManager.IsSuggestionInfoHidden()) {
                    rlInfoContainer.setVisibility(View.GONE);
                } else {
                    rlInfoContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    
    private void InitObject() throws Exception {
        suggestionOrderManager = new SuggestionOrderManager(this);
        utilityManager = new UtilityManager(this);
        jsonMapper = new GsonMapper();
        
        // The date arrives asynchronously. If the first list load finishes sooner, a single result
        // is not opened, because serverDate is still null.
        FetchDateFromServer();
    }
    
    private void FetchDateFromServer() {
        ThreadStart2(new ThreadHandler2<Boolean>(this) {
            @Override
            public Boolean onBackground() throws Exception {
                serverDate = utilityManager.GetCurrentDateOnServer();
                return true;
            }
        });
    }
    
    private void InitComponent() throws Exception {
        InitToolbar();
        initSwipeRefreshLayout();
        
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_spinner);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#11b387"), PorterDuff.Mode.SRC_ATOP);
    
        rlInfoContainer = (RelativeLayout) findViewById(R.id.rl_suggestion_info);
        Button btnClose = (Button) findViewById(R.id.btn_close_info);
        // Persists the hidden flag, so later SetSuggestionInfo calls keep the panel hidden as
        // well.
        btnClose.setOnClickListener((view) -> {
            suggestionOrderManager.SetHiddenSuggestionInfo(true);
            rlInfoContainer.setVisibility(View.GONE);
        });
        
        llSuggestionNotAvailable = (LinearLayout) findViewById(R.id.ll_container_suggestion_notfound);
    }
    
    private void initSwipeRefreshLayout() throws Exception {
        swipeRefreshLayout = (NgemartSwipeRefresh) findViewById(R.id.swipeRefreshSuggestion);
        // Pull-to-refresh reruns the full background load. Any failure to start it is shown as a
        // snackbar.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                GetAllSuggestionOrderThread();
            } catch (Exception e) {
                showErrorSnackBar(e);
            }
        });
    }

    private void InitToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.suggestion_list_title_bar);
        }
    }
    
    private void InitRecyclerView() {
        NgemartRecyclerView recyclerView = (NgemartRecyclerView) findViewById(R.id.rv_suggestion_order);
        recyclerView.setHasFixedSize(false);
    
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        
        InitAdapter();
        recyclerView.setAdapter(recyclerViewAdapter);
    }
    
    private void InitAdapter() {
        // The adapter is given suggestionOrderDataList itself, which the load methods clear and
        // refill before notifying. A tap passes the item to showSuggestionOrder, and errors appear
        // in a dialog.
        recyclerViewAdapter = new NgemartRecyclerViewAdapter<>(this, R.layout.card_suggestion_order_list, suggestionOrderDataList);
        recyclerViewAdapter.setRecyclerListener((position, view, item) -> {
            try {
                showSuggestionOrder(item);
            }
            catch (Exception e) {
                showErrorDialog(e);
            }
        });
    }
    
    private void showSuggestionOrder(SuggestionOrderData item) throws Exception {
        // The start date is S_OSD moved forward by S_TWS days. For example, with a start date on
        // the 13th, a server date on the 12th or 13th opens the order, while the 14th does
        // nothing.
        Date startDate = Common.AddDays(item.S_OSD, item.S_TWS);
        if (serverDate != null) {
            // Time of day is dropped so that a server date on the start day itself still compares
            // as not later.
            serverDate = Common.RemoveTimeFromDate(this.serverDate);
        
            if (serverDate.compareTo(startDate) <= 0) {
                StartActivitySuggestionOrder(item);
            }
        }
    }
    
    private void StartActivitySuggestionOrder(SuggestionOrderData item) {
        String jsonString = jsonMapper.write(item);
        Intent intent = new Intent(this, SuggestionOrderActivity.class);
        intent.putExtra("INTENT_KEY_ORDER_SUGGESTION_DATA", jsonString);
        // The JSON form of the item travels as an intent extra. The request code lets
        // onActivityResult recognise the reply.
        startActivityForResult(intent, SuggestionOrderActivity.OSD_REQUEST_CODE);
    }
    
    /**
     * onPrepare shows the refresh spinner and onBackground fetches the suggestions. onSuccess
     * refills the list on success, or onError shows a snackbar on failure. onFinish then hides the
     * spinner.
     */
    private void GetAllSuggestionOrderThread() {
        ThreadStart(new ThreadHandler<List<SuggestionOrderData>>() {
            @Override
            public void onPrepare() throws Exception {
                swipeRefreshLayout.setRefreshing(true);
            }
            
            @Override
            public List<SuggestionOrderData> onBackground() throws Exception {
                return suggestionOrderManager.GetAllSuggestionOrder();
            }
            
            @Override
            public void onError(Exception ex) {
                showErrorSnackBar(ex);
            }
            
            @Override
            public void onSuccess(List<SuggestionOrderData> result) throws Exception {
                suggestionOrderDataList.clear();
                if (result.size() > 0) {
                    suggestionOrderDataList.addAll(result);
                }
                
                // A single suggestion goes straight to the order screen when the date check allows
                // it, and the panels are not updated. Two or more, or none, update the panels
                // instead. The adapter is notified in every case.
                if (result.size() == 1) {
                    showSuggestionOrder(result.get(0));
                } else {
                    SetSuggestionInfo();
                }
    
                recyclerViewAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the order screen closes this list. Any other result leaves it
        // open, and the following onStart reloads it from local storage.
        if (requestCode == SuggestionOrderActivity.OSD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    DismissActivity();
                } catch (Exception e) {
                    showErrorDialog(e);
                }
                
            }
        }
    }
    
    
}
