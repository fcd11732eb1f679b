/*
 * Shows the push notifications stored on the device as a list, opens the screen a tapped
 * notification points to, and marks every notification as read. onCreate builds the toolbar, the
 * list and the swipe-refresh layout and creates the mapper and manager. Each onStart then loads
 * the list off the UI thread through InitData, and on success builds the adapter and sets the
 * mark-all menu item. Swipe refresh and updateAllData reload the list and push it into the
 * existing adapter through RefreshData. The code never edits notificationActivityData in place: it
 * swaps in a whole new holder, and saves it as JSON in the instance state.
 */
package com.fenlelio.ngemart.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.PushNotificationManager;
import com.fenlelio.ngemart.manager.interfaces.data.PushNotificationData;
import com.fenlelio.ngemart.shop.adapter.NotificationRecyclerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.suggestionOrder.SuggestionListActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends ShopActivity implements
        NotificationRecyclerAdapter.ItemClickCallback, NgemartActivity.RefreshLayoutHandler<Boolean>
{
    /**
     * Current list holder: null until the first load or a state restore sets it, then replaced as
     * a whole by each reload.
     */
    NotificationActivityData notificationActivityData;
    GsonMapper jsonMapper ;
    PushNotificationManager pushNotificationManager;
    /**
     * Bundle key under which onSaveInstanceState stores the holder as JSON and
     * onRestoreInstanceState reads it back.
     */
    final String STATE_PARAM ="STATE_PARAM";
    private final String TAG = "Notification Activity";

    // Declare RecyclerView Element
    private RecyclerView mRecyclerView;
    // Adapter to Set RecyclerView
    private NotificationRecyclerAdapter mAdapter;
    /**
     * Assigned in onCreateOptionsMenu; SetMarkAllAsReadVisibility returns early while it is still
     * null.
     */
    Menu menu =null;

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Runs on every start, so coming back to this screen reloads the list from local
            // storage.
            LoadDataThread();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            InitComponent();
            InitObject();

            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * The whole shown list is marked as read in the background before the screen is dismissed;
     * failures here show a snack bar, not a dialog.
     */
    public void onBackPressed() {
        super.onBackPressed();
        try {
            updateAllData();
            DismissActivity();
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    /**
     * InitData runs in onBackground; onSuccess then builds a new adapter over the loaded list and
     * sets the mark-all item, and any exception goes to onError as a dialog.
     */
    private void LoadDataThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public Boolean onBackground() throws Exception {
                InitData();
                return true;
            }

            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                // A fresh adapter replaces any earlier one after each onStart load; swipe and
                // mark-all reloads reuse the adapter through RefreshData instead.
                InitViewAdapter();
                SetMarkAllAsReadVisibility();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onPrepare() {

            }
        });
    }

    private void InitComponent() {
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.notification_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was installed on the line above, so the support action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.notification_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshNotification);
        // Makes this activity the refresh handler: OnSwipeRefresh does the reload, then
        // OnSwipeFinish or OnSwipeError gets the outcome.
        this.setRefreshListenerStart(swipeRefreshLayout, this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary, R.color.color_clickable);
    }

    void InitViewAdapter() {

        // Needs notificationActivityData already loaded; the adapter shares the holder's list, so
        // a clicked position indexes the same list in onItemClick.
        mAdapter = new NotificationRecyclerAdapter(notificationActivityData.pushNotificationDataList, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickCallback(this);
    }

    /**
     * Also called from onRestoreInstanceState, so that jsonMapper exists before the saved JSON is
     * read.
     */
    void InitObject() throws Exception {
        jsonMapper = new GsonMapper();
        pushNotificationManager = new PushNotificationManager(getApplicationContext());
    }

    /**
     * Runs from LoadDataThread's background step and from OnSwipeRefresh.
     */
    void InitData() throws Exception {

        // The holder is filled before it is published, so no reader sees it without its list.
        NotificationActivityData loaded = new NotificationActivityData();
        loaded.pushNotificationDataList = pushNotificationManager.GetNotificationListLocally();
        notificationActivityData = loaded;
    }

    /**
     * Reuses the adapter from InitViewAdapter, creating it when missing, and must run on the UI
     * thread.
     */
    void RefreshData() {
        if (mAdapter == null) {
            InitViewAdapter();
            return;
        }
        // The new list reference goes into the existing adapter, and since no per-item change is
        // worked out, the whole list is redrawn.
        mAdapter.setListData(notificationActivityData.pushNotificationDataList);
        mAdapter.notifyDataSetChanged();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Mark-all asks for confirmation first, while the up/home button marks everything read
            // without asking and then closes the screen.
            switch (item.getItemId()) {
                case R.id.action_notification_mark_all_as_read:
                    showAskDialog(getString(R.string.confirm), getString(R.string.ask_notif_delete), (dialog, which) -> {
                        try {
                            updateAllData();
                            // The toast appears as soon as the background work has started, not
                            // when it has finished.
                            Toast.makeText(getBaseContext(), R.string.confirm_notif_all_has_read, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            showErrorDialog(e);
                        }
                    }, null);
                    return true;
                case android.R.id.home:
                    updateAllData();
                    DismissActivity();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            showErrorDialog(e);
            // After an error the item is reported as not handled.
            return false;
        }
    }

    /**
     * Takes the shown list on the calling thread, marks those entries read in the background,
     * reloads the stored list there, and on success swaps in a new holder and redraws through
     * RefreshData.
     */
    private void updateAllData() {
        // Before the first load nothing is listed, so nothing is marked as read.
        final List<PushNotificationData> currentList = notificationActivityData == null
                ? new ArrayList<PushNotificationData>() : notificationActivityData.pushNotificationDataList;
        ThreadStart2(new NgemartActivity.ThreadHandler2<Boolean>(this) {
            // Written in onBackground and read in onSuccess, so the reload happens off the UI
            // thread.
            List<PushNotificationData> loadedList;

            @Override
            public Boolean onBackground() throws Exception {
                pushNotificationManager.UpdateNotificationAllAsRead(currentList);
                loadedList = pushNotificationManager.GetNotificationListLocally();
                return true;
            }

            @Override
            public void onSuccess(Boolean booleans) throws Exception {
                super.onSuccess(booleans);
                NotificationActivityData loaded = new NotificationActivityData();
                loaded.pushNotificationDataList = loadedList;
                notificationActivityData = loaded;
                RefreshData();

            }
        });
    }

    /**
     * Shows the item only when some notification has status "0", the unread value onItemClick also
     * checks. For example, statuses "1","0","1" make it visible, while all "1" or an empty list
     * hide it; it needs the holder loaded.
     */
    private void SetMarkAllAsReadVisibility() {
        MenuItem menuItem ;
        boolean isReaded = true;
        for(PushNotificationData data :notificationActivityData.pushNotificationDataList)
        {
            if(data.status.equals("0"))
                isReaded = false;
        }
        // menu is assigned in onCreateOptionsMenu; when that has not run yet, it sets the item
        // itself once the list is loaded.
        if (menu == null)
            return;
        menuItem = menu.findItem(R.id.action_notification_mark_all_as_read);

        if(isReaded)
            menuItem.setVisible(false);
        else
            menuItem.setVisible(true);
    }

    /**
     * A non-null adapter means a load has already finished, so the item can be set at once;
     * otherwise LoadDataThread's onSuccess sets it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_notifikasi, menu);
            this.menu = menu;
            if (mAdapter != null)
                SetMarkAllAsReadVisibility();
            return true;
        } catch (Exception e) {
            showErrorDialog(e);
            return false;
        }
    }

    /**
     * Only the stored record is updated, by id, through the manager; the shown list is not
     * reloaded here.
     */
    @Override
    public void onItemClick(int p) {
        try {
            PushNotificationData data =notificationActivityData.pushNotificationDataList.get(p);
            // mark an unread notification as read
            if(data.status.equals("0"))
            {
                pushNotificationManager.UpdateNotificationStatusLocally(data.id);
            }

            String refId;
            // A null referenceId is treated as empty and opens the home screen.
            refId = data.referenceId == null ? "" : data.referenceId;
            // The reference id picks the target: the suggestion id opens the suggestion list, an
            // empty or null id opens the home screen, and any other value is sent as "id" to the
            // order history detail.
            switch (refId){
                case "shop.suggestion.order":
                    startActivity(new Intent(getApplicationContext(), SuggestionListActivity.class));
                    break;
                case "" :
                    Intent intent;
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                    // Here referenceId is null or empty, so that is the value the "id" extra
                    // carries.
                    intent.putExtra("id", data.referenceId);
                    startActivity(intent);
                    break;
                default:
                    Intent intentOrder;
                    intentOrder = new Intent(getApplicationContext(), HistoryDetailActivity.class);
                    intentOrder.putExtra("id", data.referenceId);
                    startActivity(intentOrder);
            }
        }catch(Exception e)
        {
            showErrorDialog(e);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putString(STATE_PARAM, jsonMapper.write(notificationActivityData));
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            // Android calls this after onStart, so the load started there may later replace the
            // restored holder.
            InitObject();
            String param = savedInstanceState.getString(STATE_PARAM);
            notificationActivityData = jsonMapper.read(param, NotificationActivityData.class);
        } catch (Exception e) {
            showErrorDialog(e);
        }

    }

    /**
     * Reloads the list and reports success; OnSwipeFinish then applies it, and RefreshData builds
     * the adapter if no load has made one yet.
     */
    @Override
    public Boolean OnSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) throws Exception {
        InitData();
        return true;
    }

    @Override
    public void OnSwipeFinish(SwipeRefreshLayout swipeRefreshLayout, Boolean isSuccess) {
        RefreshData();
    }

    @Override
    public void OnSwipeError(SwipeRefreshLayout swipeRefreshLayout, Exception ex) {
        showErrorDialog(ex);
    }

    /**
     * Serialized as a whole by GsonMapper; the list is its only field.
     */
    class NotificationActivityData {
        List<PushNotificationData> pushNotificationDataList;
    }
}
