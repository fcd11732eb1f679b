/*
 * Hosts a HomeProductListFragment that lists products for a search keyword passed in the launching
 * intent, and shows a toast when the user adds a product card to the cart or removes one. onCreate
 * sets the layout, colors the status bar and keeps the keyboard hidden. It then places the
 * fragment in frame_layout_result, forwarding the keyword under the same "searchProduct" key.
 */
package com.fenlelio.ngemart.shop;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.product.HomeProductListFragment;
import com.fenlelio.ngemart.shop.interfacing.ProductCardListener;

public class ProductResultActivity extends ShopActivity implements ProductCardListener {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_result);
        initComponent();
        initFragment();
    }
    private void initFragment()
    {
        Fragment productListFragment = new HomeProductListFragment();
        productListFragment.setArguments(putBundleProductList());
        FragmentManager fragmentManager = getSupportFragmentManager();

        // replace, not add, so when onCreate runs again a new fragment takes the old one's place
        // instead of stacking on top of it.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_layout_result, productListFragment)
                .commit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private  void initComponent(){
        Window window = getWindow();
        // Status bar coloring exists only from Lollipop on; older devices keep their default bar.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // change the status bar color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }
        // The keyboard stays hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private Bundle putBundleProductList()
    {
        Bundle bundle = new Bundle();
        bundle.putString("searchProduct", getKeyWord());
        return bundle;
    }

    private  String getKeyWord()
    {
        // With no extras the keyword stays empty; with extras that lack the key, Bundle.getString
        // returns null.
        String keyword = "";
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            keyword = bundle.getString("searchProduct");
        }
        return keyword;
    }

    /**
     * These two callbacks arrive through ProductCardListener and only show a toast.
     */
    @Override
    public void onAddToCartList() {
        showAlertToast(getString(R.string.cart_get_into_cart_info));
    }

    @Override
    public void onRemoveFromCartList() {
        showAlertToast(getString(R.string.cart_out_from_cart_info));
    }
}
