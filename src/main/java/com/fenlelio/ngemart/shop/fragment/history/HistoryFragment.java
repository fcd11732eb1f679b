/*
 * Lists the user's order history. The list is first filled from locally stored order ids and then
 * replaced by a fetch from OrderHistoryManager on a background thread. orderHistoryIdList is the
 * same list the recycler adapter was built with, so every reload changes it in place and then
 * notifies the adapter. Card taps are routed by the tapped view's id to the detail, return-goods
 * or redelivery screens. The detail screen reports a cancelled order through onActivityResult,
 * which starts a reload, and a swipe-to-refresh clears the order history cache before reloading.
 */
package com.fenlelio.ngemart.shop.fragment.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenlelio.ngemart.manager.LruCache.OrderHistoryCache;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryIdData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.CardOrderHistoryList;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.order.history.RedeliveryTimeActivity;
import com.fenlelio.ngemart.shop.order.history.ReturnOrderActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.NgemartSwipeRefresh;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerViewAdapter;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends ShopFragment {

    private static final String TAG ="ohd";
    private View view;
    /**
     * Static, so a single field is shared by every instance of this fragment. The detail and
     * return launchers overwrite it on each tap.
     */
    private static Intent intent;
    /**
     * Final because the adapter keeps this same list. Reloads must use clear and addAll; assigning
     * a new list would leave the adapter showing the old one.
     */
    private final List<OrderHistoryIdData> orderHistoryIdList = new ArrayList<>();
    private OrderHistoryManager orderHistoryManager;
    /**
     * Holds the tapped row so the confirm handler of the redelivery dialog can read it after the
     * dialog closes.
     */
    private int rowPosition = 0;
    NgemartSwipeRefresh swipeRefreshLayout;

    private ProgressBar progressBar;

    private NgemartRecyclerViewAdapter<OrderHistoryIdData> historyRecyclerAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters. The manager has to exist before the local load. The
        // background callbacks use progressBar, swipeRefreshLayout and the adapter, so all three
        // are set up before the fetch starts.
        try {
            view = inflater.inflate(R.layout.fragment_history, container, false);
            InitComponent();
            InitObject();
            GetHistoryDataFromLocal();
            InitSwipeRefreshLayout();
            InitRecyclerView();
            GetHistoryDataFromThread();
        } catch (Exception e) {
            // Any setup failure shows an error dialog, and the view is still returned as far as it
            // was set up.
            getFragmentActivity().showErrorDialog(e);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the detail screen are handled. A reload runs only when that screen
        // returns the cancel_order_key flag set to true.
        if (requestCode == HistoryDetailActivity.REQ_HISTORY_DETAIL) {
            if (data != null) {
                boolean cancel = data.getBooleanExtra("cancel_order_key", false);
                if (cancel) {
                    GetHistoryDataFromThread();
                    historyRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void GetHistoryDataFromLocal() throws Exception {
        // Adds to the list rather than replacing it, so rows can be shown before the server fetch
        // finishes.
        orderHistoryIdList.addAll(orderHistoryManager.getOrderHistoryIdListLocally());
        Log.d(TAG,"Local OrderId Count:"+orderHistoryIdList.size());
    }

    private void InitSwipeRefreshLayout() throws Exception {
        swipeRefreshLayout = (NgemartSwipeRefresh) view.findViewById(R.id.history_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The cache is cleared so the reload below fetches fresh data, and the card
                    // list's scrolling flag is reset before the list changes.
                    OrderHistoryCache.ClearOrderHistoryCache();
                    CardOrderHistoryList.setIsScrolling(false);
                    GetHistoryDataFromThread();
                    historyRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    getFragmentActivity().showErrorSnackBar(e);
                }
            }
        });
    }

    private void GetHistoryDataFromThread() {
        // onPrepare shows the spinner and onBackground fetches the order ids. On success the
        // fetched ids replace the list, while onError hides the spinner and shows an error dialog.
        // onFinish hides the spinner and stops the swipe indicator.
        ThreadStart(new NgemartActivity.ThreadHandler<List<OrderHistoryIdData>>() {
            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public List<OrderHistoryIdData> onBackground() throws Exception {
                return orderHistoryManager.GetOrderHistoryIdList();
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
                getFragmentActivity().showErrorDialog(e);
            }

            @Override
            public void onSuccess(List<OrderHistoryIdData> data) throws Exception {
                // The list is replaced in place so the adapter keeps its reference. A failed fetch
                // never reaches this point, so any earlier rows stay in the list.
                orderHistoryIdList.clear();
                orderHistoryIdList.addAll(data);
                historyRecyclerAdapter.notifyDataSetChanged();
                Log.d(TAG,"Server OrderId Count:"+orderHistoryIdList.size());
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    private void InitComponent() {
        progressBar = (ProgressBar)view.findViewById(R.id.loading_progress_spinner);
        // SRC_ATOP tints only the spinner's drawn pixels with the given color and keeps their
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#11b387"), PorterDuff.Mode.SRC_ATOP);
    }

    private void InitObject() throws Exception {
        orderHistoryManager = new OrderHistoryManager(getContext());
    }

    private void InitRecyclerView() {
        NgemartRecyclerView recyclerView = (NgemartRecyclerView) view.findViewById(R.id.history_list_rv);
        recyclerView.setHasFixedSize(false);

        LinearLayoutManager llm = new LinearLayoutManager(getFragmentActivity());
        recyclerView.setLayoutManager(llm);

        // The adapter is built on orderHistoryIdList itself, so changes to that list appear after
        // notifyDataSetChanged.
        historyRecyclerAdapter = new NgemartRecyclerViewAdapter<>(getFragmentActivity(), R.layout.card_order_history_list, orderHistoryIdList);
        historyRecyclerAdapter.setRecyclerListener(new NgemartCardView.CardListener() {
            @Override
            public void onCardClick(int Position, View view, Object component) {
                // The screen to open is chosen by the id of the tapped view inside the card. Taps
                // on any other view are ignored.
                switch (view.getId()) {
                    case R.id.ohd_card_view:
                        ShowOrderHistoryDetailActivity(Position);
                        break;
                    case R.id.btnReturnGoods:
                        ShowReturGoodsActivity(Position);
                        break;
                    case R.id.btnRedeliver:
                        ShowRedeliveryTimeActivity(Position);
                        break;
                }
            }
        });
        recyclerView.setAdapter(historyRecyclerAdapter);
    }

    private void ShowRedeliveryTimeActivity(int Position){
        try {
            // The tap position is saved in a field because the confirm handler runs later, after
            // the dialog has been answered.
            rowPosition = Position;

            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // Does nothing when the stored row is no longer in the list, for example after a
                    // refresh returned fewer orders.
                    if (rowPosition < orderHistoryIdList.size()){
                        OrderHistoryIdData orderHistoryIdData = orderHistoryIdList.get(rowPosition);
                        Intent intent = new Intent(getFragmentContext(), RedeliveryTimeActivity.class);
                        intent.putExtra("soId", orderHistoryIdData.orderId);
                        startActivity(intent);
                    }
                }
            };

            // Only the confirm choice opens the redelivery screen; cancel just closes the dialog.
            getFragmentActivity().showAskDialog("Konfirmasi", getString(R.string.redelivery_confirmation_message), confirm,cancel);
        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    private void ShowReturGoodsActivity(int Position){
        try {
            // When the list is empty the screen is not opened.
            if (orderHistoryIdList.size()>0){
                OrderHistoryIdData orderHistoryIdData = orderHistoryIdList.get(Position);
                intent = new Intent(getFragmentContext(), ReturnOrderActivity.class);
                intent.putExtra("id", orderHistoryIdData.orderId);
                startActivity(intent);
            }
        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    private void ShowOrderHistoryDetailActivity(int Position){
        try {
            // When the list is empty no screen opens. Otherwise the tapped order's id is passed
            // under the "id" key.
            if (orderHistoryIdList.size()>0){
                OrderHistoryIdData orderHistoryIdData = orderHistoryIdList.get(Position);
                intent = new Intent(getFragmentContext(), HistoryDetailActivity.class);
                intent.putExtra("id", orderHistoryIdData.orderId);
                // The result comes back to onActivityResult, which reloads the list when the order
                // was cancelled.
                startActivityForResult(intent, HistoryDetailActivity.REQ_HISTORY_DETAIL); // Activity is started with requestCode 99
            }
        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }
}
