/*
 * Supplies one ProductDetailFragment per loaded product to a swipeable pager, built from a
 * ProductDetailGroupData that carries the loaded products, the full id list, optional suggestion
 * order items and a customer id. Each time the pager asks getItem for a page, SetLoadMore and
 * SendLoadMore decide whether to ask the registered listener for more products. That happens when
 * enough products are loaded, the id list still holds more entries than are loaded, and the page
 * being built is five from the end. Destroyed pages are removed with a fragment transaction.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;
import com.fenlelio.ngemart.shop.fragment.product.ProductDetailFragment;

import java.util.List;

public class ProductDetailPagerAdapter extends FragmentPagerAdapter {
    private List<ProductData> productDataList;
    private List<ProductIdListData2> idListDataList;
    private List<SuggestionOrderItemData> suggestionOrderItemList;
    /**
     * Static, so one value is shared by every instance; it picks the load-more threshold and has
     * to be set before pages are built.
     */
    public static boolean isTablet;
    private String customerId;
    private OnProductDetailLoadMoreListener loadMoreListener;

    public ProductDetailPagerAdapter(FragmentManager fm, ProductDetailGroupData productDetail) {
        super(fm);
        this.productDataList = productDetail.productDataList;
        this.idListDataList = productDetail.idDataList;
        this.suggestionOrderItemList = productDetail.suggestionOrderItemList;
        this.customerId = productDetail.customerId;
    }

    @Override
    public int getCount() {
        // The page count follows the loaded products, not the id list; the list is the one held by
        // the group data, not a copy.
        return productDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A non-empty suggestion list is read at the same position, so it must be at least as long
        // as productDataList.
        Fragment fragment = suggestionOrderItemList.size() > 0 ?
                ProductDetailFragment.newInstance(productDataList.get(position),
                suggestionOrderItemList.get(position), this.customerId) :
                ProductDetailFragment.newInstance(productDataList.get(position));

        SetLoadMore(position);

        return fragment;
    }

    private void SetLoadMore(int position){
        if(isTablet){
            // Example: on a phone with 20 products loaded and 50 ids, building page 15 (20 - 5)
            // calls onLoadMore(15, 20); with 19 loaded, nothing is sent.
            if(productDataList.size() >= 40)
                SendLoadMore(position);
        }else{
            if(productDataList.size() >= 20)
                SendLoadMore(position);
        }

    }

    private void SendLoadMore(int position) {
        if (loadMoreListener != null) {
            //ensure there still something to load
            if (getCount() < idListDataList.size()) {
                if (position == getCount() - 5) {
                    loadMoreListener.onLoadMore(position, getCount());
                }
            }
        }
    }

    public void setDetailLoadMoreListener(OnProductDetailLoadMoreListener loadMore) {
        this.loadMoreListener = loadMore;
    }

    public interface OnProductDetailLoadMoreListener {
        /**
         * position is the page that triggered the request and listCount is the number of products
         * loaded at that moment.
         */
        void onLoadMore(int position , int listCount);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(position <= getCount()) {
            // The fragment is removed, not detached, through its own FragmentManager, and the
            // commit runs asynchronously.
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }
}
