/*
 * Shows suggestions under the home search field: recent search history when the keyword is empty,
 * and product-name suggestions otherwise. The host calls isEmpty to switch between the two modes,
 * and product suggestions are loaded on a background thread through ThreadStart. Both paths refill
 * the shared suggestionDataList, then build a new adapter over it and attach the row listeners
 * again. suggestionRequestId goes up on every refill, so a late search result for an older keyword
 * is dropped instead of overwriting newer rows. A row tap passes the suggestion name to the host
 * activity, and a row button deletes that history entry and reloads the list.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.SearchHistoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.SearchHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.SuggestionAdapter;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.interfacing.HomeSearchListener;
import com.fenlelio.ngemart.shop.interfacing.SuggestionListener;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeSuggestionFragment extends ShopFragment implements HomeSearchListener {
    /**
     * One list instance is shared by every adapter this fragment builds; it is cleared and
     * refilled in place and never reassigned.
     */
    private final List<SuggestionData> suggestionDataList = new ArrayList<>();
    private SearchHistoryManager historyManager;
    private SuggestionAdapter keywordAdapter;
    private ProductManager productManager;
    private ProgressBar progressBarSuggestion;
    private TextView tvDeleteAllHistory;
    private ProductIdCache2 productIdCache2;
    private View view;
    /**
     * Counter shared by history loads and search requests; a background result is applied only if
     * no other load started after it.
     */
    private int suggestionRequestId;

    public HomeSuggestionFragment() {
    }

    public static HomeSuggestionFragment newInstance() {
        HomeSuggestionFragment fragment = new HomeSuggestionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the managers must exist and the view must be inflated before
        // GetHistoryData, which queries history and touches tvDeleteAllHistory and the
        // RecyclerView. If any step throws, the error dialog is shown and the partly built view is
        // still returned.
        try {
            InitObject();
            InitFragment(inflater, container);
            GetHistoryData();
            InitRecyclerViewWithAdapter();
            SetCommunicationWithAdapter();
            ShowInputKeyboard();
        } catch (Exception e) {
            ShowErrorDialog(e);
        }
        return view;
    }

    private void ShowInputKeyboard() {
        Context context = getFragmentContext();
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard for the focused search field as soon as the suggestion screen opens,
        // without a tap on the search field.
        View focusedView = getFragmentActivity().getCurrentFocus();
        // getCurrentFocus returns null when nothing in the activity has focus, and then no
        // keyboard is requested.
        if (focusedView != null) {
            inputManager.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void InitFragment(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_suggestion, container, false);
        tvDeleteAllHistory = (TextView) view.findViewById(R.id.tvDeleteAllHistory);
        progressBarSuggestion = (ProgressBar) view.findViewById(R.id.progressBarSuggestion);
        SetOnClickListener();
    }

    private void InitObject() throws Exception {
        historyManager = new SearchHistoryManager(getFragmentContext());
        productManager = new ProductManager(getFragmentContext());
        productIdCache2 = new ProductIdCache2(getFragmentContext());
    }

    private void SetOnClickListener() {
        // Once all history is deleted, the reload leaves the list empty, and GetHistoryData then
        // hides this button.
        tvDeleteAllHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    historyManager.DeleteAllSearchHistory();
                    GetHistoryData();
                    keywordAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ShowErrorDialog(e);
                }
            }
        });
    }

    private void GetHistoryData() throws Exception {
        // Bumping the counter here invalidates any search still running, so its onSuccess returns
        // early and cannot replace the history rows after the field is cleared.
        suggestionRequestId++;
        List<SearchHistoryData> historyData = historyManager.GetSelectTopSearchHistory(10);
        suggestionDataList.clear();
        suggestionDataList.addAll(ConvertHistoryToSuggestion(historyData));
        // The delete-all button is visible only while there is history to delete.
        if (suggestionDataList.isEmpty()) {
            tvDeleteAllHistory.setVisibility(View.GONE);
        } else {
            tvDeleteAllHistory.setVisibility(View.VISIBLE);
        }
        // A new adapter is built over the refilled list, so the listeners have to be attached
        // again; they belong to the old adapter instance.
        InitRecyclerViewWithAdapter();
        SetCommunicationWithAdapter();
    }

    /**
     * Builds a row that repeats the typed keyword itself, so the user can search exactly what was
     * typed. It has a fixed placeholder id and the same type code "S" as product rows, while
     * history rows use "H".
     */
    private SuggestionData GetKeywordSuggestion(String keyword) {
        SuggestionData keywordSuggestion = new SuggestionData();
        keywordSuggestion.id = "00000-000";
        keywordSuggestion.name = keyword;
        keywordSuggestion.updated = new Date();
        keywordSuggestion.type = "S";
        keywordSuggestion.created = new Date();
        return keywordSuggestion;
    }

    private void GetSuggestionDataThread(final String keyword, final int maxLength) throws Exception {
        // Captures this request's number. If the user types again or clears the field before the
        // thread finishes, the counter moves on and onSuccess discards this result.
        final int requestId = ++suggestionRequestId;
        ThreadStart(new NgemartActivity.ThreadHandler<List<SuggestionData>>() {
            @Override
            public void onPrepare() throws Exception {
                // The spinner stays visible until onError or onFinish hides it.
                progressBarSuggestion.setVisibility(View.VISIBLE);
            }

            @Override
            public List<SuggestionData> onBackground() throws Exception {
                // Both variables start on the same empty list, so a search that finds no ids
                // returns an empty list, which clears the rows in onSuccess.
                List<SuggestionData> suggestion = new ArrayList<>(), unDistinctSuggestions;
                List<String> listProductId;

                unDistinctSuggestions = suggestion;
                listProductId = productManager.GetLimitedProductBySearch(keyword, maxLength);
                if (listProductId != null && listProductId.size() > 0) {
                    List<ProductIdListData2> idListData = productIdCache2.GetIdDataByProductId(listProductId);
                    // The cache may return records in its own order; they are reordered to follow
                    // the search result, so suggestions keep the search ranking.
                    idListData = SortIdDataByIdList(idListData, listProductId);
                    List<ProductData> listProductData = productManager.GetProductListFromLocal(idListData);
                    // Local data is used only when it covers every id record; if any product is
                    // missing, the whole list is fetched from the server instead.
                    if (listProductData.size() == 0 || listProductData.size() != idListData.size()) {
                        listProductData = productManager.GetListOfProductDataFromServer(idListData);
                    }

                    //add keyword as suggestion
                    suggestion.add(GetKeywordSuggestion(keyword));

                    //add product as suggestion
                    suggestion.addAll(ConvertProductToSuggestion(idListData, listProductData));
                    // The keyword row is added before the product rows, so it competes in the name
                    // deduplication like any other row.
                    unDistinctSuggestions = GetDistinctSuggestionList(suggestion);
                }
                // Returns the deduplicated list, or the empty list when the search matched
                // nothing.
                return unDistinctSuggestions;
            }

            @Override
            public void onError(Exception e) {
                progressBarSuggestion.setVisibility(View.GONE);
                ShowErrorDialog(e);
            }

            @Override
            public void onSuccess(List<SuggestionData> list) throws Exception {
                // A newer history load or search has started since this request, so the result no
                // longer fits the field and is ignored.
                if (requestId != suggestionRequestId) {
                    return;
                }
                suggestionDataList.clear();
                suggestionDataList.addAll(list);
                InitRecyclerViewWithAdapter();
                SetCommunicationWithAdapter();
                // Search suggestions are not history, so the delete-all button is hidden while
                // they are shown.
                tvDeleteAllHistory.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                progressBarSuggestion.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Deduplicates by name. For each entry of the input, it counts same-named entries in the
     * current result, and on the second match it removes one element equal to that entry. Example:
     * names [tea, tea, milk]: on the first pass "tea" is counted twice and one "tea" element is
     * removed. On the second pass only one "tea" is left, so it stays. The result holds one "tea"
     * and "milk".
     */
    private List<SuggestionData> GetDistinctSuggestionList(List<SuggestionData> unDistinctSuggestion) {
        List<SuggestionData> distinctSuggestion = new ArrayList<>(), tempList;
        distinctSuggestion.addAll(unDistinctSuggestion);
        int countSameObject = 0;
        for (SuggestionData suggestionData : unDistinctSuggestion) {
            countSameObject = 0;
            // Iterates over a snapshot because distinctSuggestion is modified inside the loop;
            // iterating it directly would throw ConcurrentModificationException.
            tempList = new ArrayList<>(distinctSuggestion);
            for (SuggestionData data : tempList) {
                // A suggestion with a null name throws a NullPointerException here.
                if (suggestionData.name.equals(data.name)) {
                    countSameObject++;
                    // The count includes the entry itself, so a second match means a real
                    // duplicate.
                    if (countSameObject > 1) {
                        distinctSuggestion.remove(suggestionData);
                        break;
                    }
                }
            }
        }
        return distinctSuggestion;
    }

    /**
     * Produces one row per id record, in the id list's order. The name and creation date come from
     * the matched product, and the updated date comes from the id record.
     */
    private List<SuggestionData> ConvertProductToSuggestion(List<ProductIdListData2> idListData, List<ProductData> listProductData) {
        List<SuggestionData> suggestionData = new ArrayList<>();
        if (!idListData.isEmpty()) {
            for (ProductIdListData2 productId : idListData) {
                // When no product matches the id, GetProductData returns a fresh ProductData, so
                // the row takes whatever default name and date that object holds.
                ProductData productData = GetProductData(productId.productId, listProductData);
                SuggestionData data = new SuggestionData();
                data.id = productId.productId;
                data.name = productData.name;
                data.created = productData.created;
                data.updated = productId.updated;
                data.type = "S";
                suggestionData.add(data);
            }
        }
        return suggestionData;
    }

    /**
     * Linear scan with no early exit: if several products share the id, the last one wins. With no
     * match it returns a new empty ProductData, never null.
     */
    private ProductData GetProductData(String id, List<ProductData> listProductData) {
        ProductData productData = new ProductData();
        for (ProductData data : listProductData) {
            if (data.id.equals(id)) {
                productData = data;
            }
        }
        return productData;
    }

    /**
     * The local list shadows the field of the same name, so this method builds a new list and
     * leaves the displayed one untouched.
     */
    private List<SuggestionData> ConvertHistoryToSuggestion(List<SearchHistoryData> searchHistoryData) {
        List<SuggestionData> suggestionDataList = new ArrayList<>();
        for (SearchHistoryData history : searchHistoryData) {
            SuggestionData data = new SuggestionData();
            data.id = history.id;
            data.name = history.searchKeyWord;
            data.created = history.created;
            data.updated = history.updated;
            data.type = "H";
            suggestionDataList.add(data);
        }
        return suggestionDataList;
    }

    private void SetCommunicationWithAdapter() {
        // Both listeners attach to the current keywordAdapter, so this must follow every
        // InitRecyclerViewWithAdapter call.
        SetRowButtonClick();
        SetRowTextClick();
    }

    private void SetRowButtonClick() {
        keywordAdapter.SetButtonOnClick(new SuggestionAdapter.rowButtonSearchClickListener() {
            @Override
            public void onRowButtonClick(int position, Object item, View view) {
                try {
                    // Rebuilds a history record from the row's id, name and dates and passes it to
                    // DeleteSelectedIndex. A null item skips the delete but still reloads the
                    // list.
                    SuggestionData suggestionData = (SuggestionData) item;
                    if (suggestionData != null) {
                        SearchHistoryData historyData = new SearchHistoryData();
                        historyData.id = suggestionData.id;
                        historyData.searchKeyWord = suggestionData.name;
                        historyData.updated = suggestionData.updated;
                        historyData.created = suggestionData.created;
                        historyManager.DeleteSelectedIndex(historyData);
                    }
                    // Reloading history also bumps the request counter, so any pending search
                    // result is discarded.
                    GetHistoryData();
                    InitRecyclerViewWithAdapter();
                    SetCommunicationWithAdapter();
                } catch (Exception e) {
                    ShowErrorDialog(e);
                }
            }
        });
    }

    private void SetRowTextClick() {
        keywordAdapter.SetLayoutOnClick(new SuggestionAdapter.layoutOnClickListener() {
            @Override
            public void onLayoutClick(int position, Object item, View view) {
                // If the host activity is not a SuggestionListener, row taps do nothing.
                if (getFragmentActivity() instanceof SuggestionListener) {
                    SuggestionData suggestionData = (SuggestionData) item;
                    ((SuggestionListener) getFragmentActivity()).onSuggestionSelected(
                            suggestionData.name);
                }
            }
        });
    }

    private void InitRecyclerViewWithAdapter() {
        // Each call creates a new adapter and layout manager; listeners set on the previous
        // adapter do not carry over.
        RecyclerView rvHistorySearch = (RecyclerView) view.findViewById(R.id.rvHistorySearch);
        keywordAdapter = new SuggestionAdapter(getFragmentContext(), suggestionDataList);
        rvHistorySearch.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        rvHistorySearch.setItemAnimator(new DefaultItemAnimator());
        rvHistorySearch.setAdapter(keywordAdapter);
    }

    @Override
    public void isEmpty(boolean isEmpty, String Keyword) {
        try {
            if (isEmpty) {
                GetHistoryData();
            } else {
                GetSuggestionDataThread(Keyword, 10);
            }
        } catch (Exception e) {
            ShowErrorDialog(e);
        }
    }

    /**
     * Reorders id records to follow productIds: each record goes into a bucket keyed by its
     * productId, then the buckets are concatenated in productIds order. Records whose id is not
     * listed are dropped. An id listed twice emits its records twice. Example: ids [B, A] with
     * records [A1, B1] gives [B1, A1].
     */
    private List<ProductIdListData2> SortIdDataByIdList(List<ProductIdListData2> idListData, List<String> productIds) {
        List<ProductIdListData2> sortedList = new ArrayList<>();
        sortedList.addAll(idListData);

        Map<String, List<ProductIdListData2>> keyWithId = new HashMap<String, List<ProductIdListData2>>();
        for (String key : productIds) {
            keyWithId.put(key, new ArrayList<ProductIdListData2>());
        }

        for (ProductIdListData2 data : sortedList) {
            List<ProductIdListData2> tempDataList = keyWithId.get(data.productId);
            if (tempDataList != null) {
                tempDataList.add(data);
            }
        }

        sortedList.clear();
        List<ProductIdListData2> tempList;
        for (String key : productIds) {
            tempList = keyWithId.get(key);
            for (ProductIdListData2 newData : tempList) {
                sortedList.add(newData);
            }
        }
        return sortedList;
    }
}
