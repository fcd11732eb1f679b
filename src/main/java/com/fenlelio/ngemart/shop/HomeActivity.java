/*
 * Runs the shop's home screen. Its pager has a single slot, entry 0 of fragmentList, that is
 * swapped between the picture-category page, a product list and the refresh page. The current
 * ProductListManager is kept in a field that list fragments read through GetProductListManager.
 * onCreate builds the views, pager, cart drawer and search, reads the starting intent, then loads
 * promo, banner and suggestion-order state on a background thread. onResume handles requests left
 * by other screens (the static reset flag, a pending return to checkout, an open-cart request)
 * before it refreshes the cart badge, the cart list and the side menu.
 */
package com.fenlelio.ngemart.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.BannerImageManager;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.PushNotificationManager;
import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.SearchHistoryManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.constants.CartItemContract;
import com.fenlelio.ngemart.manager.interfaces.ProductSortEnum;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ReferralData;
import com.fenlelio.ngemart.manager.interfaces.data.SearchHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.adapter.HomePagerAdapter;
import com.fenlelio.ngemart.shop.balance.history.BalanceHistoryActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.checkout.CheckoutAddressActivity;
import com.fenlelio.ngemart.shop.component.ActionBarHomeMenuModule;
import com.fenlelio.ngemart.shop.component.CartListBroadcaster;
import com.fenlelio.ngemart.shop.component.LinLayoutCategory;
import com.fenlelio.ngemart.shop.component.SideMenuModule;
import com.fenlelio.ngemart.shop.fragment.cart.CartListFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomeError;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomeProductListFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomeRefreshFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomeSuggestionFragment;
import com.fenlelio.ngemart.shop.fragment.product.ProductListCategory;
import com.fenlelio.ngemart.shop.fragment.product.ProductListFavorite;
import com.fenlelio.ngemart.shop.fragment.product.ProductListSearchBarcode;
import com.fenlelio.ngemart.shop.fragment.product.ProductListSearchProduct;
import com.fenlelio.ngemart.shop.fragment.product.SortDialogFragment;
import com.fenlelio.ngemart.shop.interfacing.CartListener;
import com.fenlelio.ngemart.shop.interfacing.CategoryListener;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.fenlelio.ngemart.shop.interfacing.HomeProductListener;
import com.fenlelio.ngemart.shop.interfacing.ProductCardListener;
import com.fenlelio.ngemart.shop.interfacing.ProductDetailListener;
import com.fenlelio.ngemart.shop.interfacing.ProductListListener;
import com.fenlelio.ngemart.shop.interfacing.ProductListManager;
import com.fenlelio.ngemart.shop.interfacing.SuggestionListener;
import com.fenlelio.ngemart.shop.login.AuthActivity;
import com.fenlelio.ngemart.shop.login.LoginActivity;
import com.fenlelio.ngemart.shop.newfeature.OnboardingFragment;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.suggestionOrder.SuggestionListActivity;
import com.fenlelio.ngemart.shop.suggestionOrder.SuggestionOrderPopup;
import com.evnonex.ngemart.baseui.NgemartActivity;

import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main screen every other screen returns to. Its pager shows one page at a time: the picture
 * categories, a product list (category, keyword, barcode or favourites) or the refresh page after
 * an error. The side menu opens from the start edge, the cart (CartListFragment) from the end edge.
 * Intents with METHOD_NAME=SHOW_CART_DRAWER open the cart.
 */
public class HomeActivity extends ShopActivity implements CategoryListener, HomeError.HomeErrorListener,
        ProductCardListener, ProductListListener, HomeProductListener, HomeRefreshFragment.IRefreshHomeFragment,
        OnboardingFragment.OnboardingFragmentListener, SortDialogFragment.SortDialogFragmentListener,
        SuggestionListener, SuggestionOrderPopup.ISuggestionOrderPopup, ActionBarHomeMenuModule.EventListener,
        SideMenuModule.HeaderClick {

    private static final String TAG = "HomeMenu";
    /**
     * Compared with the return-activity shared preference in onResume; a match sends a returning,
     * signed-in user on to CheckoutAddressActivity.
     */
    private static final String RETURN_TO_CHECKOUT = "CheckoutAddressActivity";
    /**
     * Fragment manager tags for the dialogs shown from this screen.
     */
    private static final String TAG_SUGGESTION_POPUP = "TAG_SUGGESTION_POPUP";
    private static final String TAG_SORT = "TAG_SORT";

    /**
     * Set by ResetProductIdList, which other screens call while this one waits underneath; the
     * home page is rebuilt on the next resume.
     */
    private static boolean isProductIdListReset = false;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarHomeMenuModule toolbar;
    private SideMenuModule sideMenuModule;
    private EditText etSearch;
    private View suggestionContainer;

    /**
     * Given to HomePagerAdapter as its page list; GetCurrentFragment reads entry 0 of it as the
     * page shown.
     */
    private final List<ShopFragment> fragmentList = new ArrayList<>();
    private HomePagerAdapter homePagerAdapter;
    private HomeSuggestionFragment suggestionFragment;
    /**
     * Null while the home page is shown. ShowProductList sets it, and OnRefresh and onSort use it
     * to rebuild the same kind of list with the same key.
     */
    private ProductListManager productListManager;
    /**
     * Registered by a home fragment through SetOnRefreshProductList; onSort asks it to reload when
     * no product list is shown.
     */
    private HomeListener homeListener;
    /**
     * Set through SetCartListener; SwitchPromoMode empties the cart through it when one is set.
     */
    private CartListener cartListener;
    /**
     * Set by HandleIntent for the cart intent. onResume opens the end drawer and clears the flag,
     * so the cart opens once for each request.
     */
    private boolean isOpenCartRequested = false;

    /**
     * The workplace or default address changed: the cached product ids and home rows no longer
     * fit. Safe to call from a background thread.
     */
    public static void ResetProductIdList(NgemartActivity activity) throws Exception {
        new ProductIdCache2(activity).ClearAllListId();
        HomePictureCategoryFragment.DataCache.Clear();
        // Only a flag is set here; the page itself is rebuilt later by onResume on the UI thread.
        isProductIdListReset = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_home);
            // A new activity builds its own home page, so a reset flagged before it existed must
            // not cause a second rebuild on the first resume.
            isProductIdListReset = false;

            InitComponent();
            InitHomePager();
            // Adds the cart fragment at once, so RefreshCartList in onResume can find it.
            InitCartDrawer();
            InitSearch();
            // Only marks the cart to open; the drawer itself opens in onResume.
            HandleIntent(getIntent());
            FetchServerInfoThread();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. HandleIntent marks the cart to open, and the onResume
        // that follows onNewIntent opens it.
        setIntent(intent);
        HandleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isProductIdListReset) {
                // The flag is cleared first, so one reset gives one rebuild.
                isProductIdListReset = false;
                ShowHome();
            }

            // After signing in from the cart, the checkout resumes where it stopped.
            if (RETURN_TO_CHECKOUT.equals(getSharedprefsReturnActivity()) && !new UserManager(this).IsUsedForTheFirstTime()) {
                // Cleared before checkout starts, so coming back to this screen does not start
                // checkout again.
                setSharedprefsReturnActivity("");
                startActivity(CheckoutAddressActivity.class);
                // The cart and side menu refresh below is skipped; it runs when this screen
                // resumes after checkout.
                return;
            }

            // A suggestion order just put into the cart opens the cart.
            if (isOpenCartRequested || getSharedPrefsOpenCart()) {
                // Both sources are cleared whichever one asked, so the cart opens once.
                isOpenCartRequested = false;
                setSharedPrefsOpenCart(false);
                drawerLayout.openDrawer(GravityCompat.END);
            }

            // The badge shows the number of cart lines stored locally.
            RefreshCartCounter();
            // Does nothing until the cart fragment has its view.
            RefreshCartList();
            // The product cards read their cart line again, as an order may have emptied the cart.
            CartListBroadcaster.NotifyAllReceiver();
            // Reloaded on every resume, so the header, balance and unread count follow changes
            // made on other screens.
            LoadSideMenuThread();
        } catch (Exception e) {
            // A failure in any step skips the steps after it and is shown in a snackbar, not a
            // dialog.
            showErrorSnackBar(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in this order: close an open drawer, then close the suggestion overlay, then
        // go from a list or refresh page to home, and only on the home page move the task back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else if (suggestionFragment != null) {
            HideSuggestion();
        } else if (!(GetCurrentFragment() instanceof HomePictureCategoryFragment)) {
            ShowHome();
        } else {
            // The screens below only route back here, so leaving the home page leaves the app.
            moveTaskToBack(true);
        }
    }

    /**
     * Answers of ProductDetailActivity (777 with "groupData") to the product lists (333) and to
     * the category rows (9999) go to the page shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == ProductDetailActivity.REQUEST_CODE || requestCode == LinLayoutCategory.RESULT_CODE_LIN_CATEGORY)
                && resultCode == ProductDetailActivity.RESULT_CODE_OK && data != null) {
            ShopFragment fragment = GetCurrentFragment();
            // Pages that do not implement ProductDetailListener ignore the answer.
            if (fragment instanceof ProductDetailListener) {
                ((ProductDetailListener) fragment).OnProductDetailActivityDismiss(
                        (ProductDetailGroupData) data.getSerializableExtra(ProductDetailActivity.GROUP_DATA_FROM_DETAIL));
            }
        }
    }

    @Override
    protected void HandleBroadcastMessage(Intent intent) {
        super.HandleBroadcastMessage(intent);
        // The side menu is reloaded from local data after each broadcast message the base class
        // handles.
        LoadSideMenuThread();
    }

    // INIT ============================================================================================================
    private void InitComponent() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        toolbar = (ActionBarHomeMenuModule) findViewById(R.id.home_toolbar);
        // Menu, cart and logo taps on the toolbar come back here through
        // ActionBarHomeMenuModule.EventListener.
        toolbar.setActionBarListener(this);

        findViewById(R.id.btnSort).setOnClickListener(v -> {
            try {
                LogButtonClickEvent(TAG + "_Sort_Click");
                // The chosen sort comes back through onSort.
                SortDialogFragment.newInstance().show(getSupportFragmentManager(), TAG_SORT);
            } catch (Exception e) {
                showErrorDialog(e);
            }
        });
    }

    private void InitHomePager() {
        ViewPager homePager = (ViewPager) findViewById(R.id.home_pager);
        // The home screen starts on the picture categories; ShowFragment later replaces this
        // entry.
        fragmentList.add(new HomePictureCategoryFragment());
        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentList);
        homePager.setAdapter(homePagerAdapter);
    }

    private void InitCartDrawer() {
        // After a configuration change the fragment manager restores the cart fragment itself, so
        // a new one is added only when none is present.
        if (getSupportFragmentManager().findFragmentById(R.id.cart_container) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.cart_container, new CartListFragment()).commitNow();
        }
    }

    private void InitSearch() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        suggestionContainer = findViewById(R.id.suggestion_container);

        // Focusing the box opens the suggestions. HideSuggestion closes them and drops the focus,
        // so the next tap fires this listener again.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ShowSuggestion();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the trimmed keyword, and whether it is empty, to the open
                // suggestion page; with no page open the text goes nowhere.
                if (suggestionFragment != null) {
                    String keyword = s.toString().trim();
                    suggestionFragment.isEmpty(keyword.isEmpty(), keyword);
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter key sends a down and an up event, and only the down one searches.
            // The keyboard's action button gives a null event and searches once. Every event is
            // consumed.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            SearchKeyword(v.getText().toString());
            return true;
        });
    }

    private void HandleIntent(Intent intent) {
        // The cart opens only when the extra holds CART_METHOD_NAME; any other intent leaves the
        // flag as it is.
        if (intent != null && CartItemContract.KeyLabel.CART_METHOD_NAME.equals(
                intent.getStringExtra(CartItemContract.KeyLabel.CART_EXTRA_LABEL))) {
            isOpenCartRequested = true;
        }
    }

    // PAGES ===========================================================================================================
    private ShopFragment GetCurrentFragment() {
        // Slot 0 is the only page.
        return fragmentList.get(0);
    }

    private void ShowFragment(ShopFragment fragment) {
        // Pages are never stacked. The old page is replaced, so leaving a list goes to a new home
        // page built by ShowHome.
        homePagerAdapter.ReplaceFragment(0, fragment);
    }

    private void ShowHome() {
        // A null manager is how onSort and OnRefresh tell that the home page is shown.
        productListManager = null;
        // Turns the menu button back into the drawer button; ShowProductList turns it into a back
        // arrow.
        toolbar.EnableMenu();
        ShowFragment(new HomePictureCategoryFragment());
    }

    /**
     * The fragment asks for the manager when it attaches, so it is set before the page changes.
     */
    private void ShowProductList(ProductListManager manager, String keySearch) throws Exception {
        manager.SetKeySearch(keySearch);
        productListManager = manager;
        toolbar.DisableMenu();
        ShowFragment(HomeProductListFragment.newInstance());
    }

    /**
     * A fresh manager of the same type, for reloading a list from its first page.
     */
    private ProductListManager NewProductListManager(String type) throws Exception {
        // Any type not matched below, keyword search included, gives a ProductListSearchProduct.
        switch (type) {
            case ProductListManager.Type.CATEGORY:
                return new ProductListCategory(this);
            case ProductListManager.Type.SEARCH_BY_BARCODE:
                return new ProductListSearchBarcode(this);
            case ProductListManager.Type.FAVORITE:
                return new ProductListFavorite(this);
            default:
                return new ProductListSearchProduct(this);
        }
    }

    // SEARCH ==========================================================================================================
    private void ShowSuggestion() {
        // A second focus while the page is open does nothing, so at most one suggestion page
        // exists.
        if (suggestionFragment != null) {
            return;
        }
        suggestionFragment = HomeSuggestionFragment.newInstance();
        // commitNow places the page at once, so the text watcher can reach it on the next edit.
        getSupportFragmentManager().beginTransaction().replace(R.id.suggestion_container, suggestionFragment).commitNow();
        suggestionContainer.setVisibility(View.VISIBLE);
    }

    private void HideSuggestion() {
        if (suggestionFragment == null) {
            return;
        }
        // Removed with commitNow and the field set to null, so onBackPressed and the text watcher
        // see it gone at once.
        getSupportFragmentManager().beginTransaction().remove(suggestionFragment).commitNow();
        suggestionFragment = null;
        suggestionContainer.setVisibility(View.GONE);
        // The focus is cleared because the focus listener only reacts to a change; without this,
        // tapping the box again would not reopen the suggestions.
        etSearch.clearFocus();
        HideSoftInputKeyboard();
    }

    private void SearchKeyword(String keyword) {
        try {
            // Trimming first means "  8991234 " is saved and searched as "8991234", which is all
            // digits and so goes to the barcode list; "milk 1L" goes to the keyword list.
            keyword = keyword.trim();
            // Blank input, spaces only included, does nothing and leaves the suggestion page open.
            if (keyword.isEmpty()) {
                return;
            }
            HideSuggestion();
            // The box shows the keyword that is saved and searched; a suggestion picked from the
            // list is written into the box here.
            etSearch.setText(keyword);

            // Every search is saved to the history before the list opens, so a failed save stops
            // the search and shows a dialog.
            SearchHistoryData searchHistoryData = new SearchHistoryData();
            searchHistoryData.searchKeyWord = keyword;
            searchHistoryData.created = new Date();
            searchHistoryData.updated = new Date();
            new SearchHistoryManager(this).SaveSearchHistory(searchHistoryData);

            // A scanner types the barcode's digits into the search box.
            ShowProductList(keyword.matches("\\d+") ? new ProductListSearchBarcode(this) : new ProductListSearchProduct(this), keyword);
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    public void onSuggestionSelected(String value) {
        // A picked suggestion takes the same path as a typed search.
        SearchKeyword(value);
    }

    // CART ============================================================================================================
    public void SetCartListener(CartListener listener) {
        // Kept for SwitchPromoMode; null until a cart fragment registers.
        cartListener = listener;
    }

    public void RefreshCartCounter() throws Exception {
        // Reads the local cart lines on the calling thread.
        toolbar.setCartBadgeNumber(new CartItemManager(this).GetCartItemDataListActualLocally().size());
    }

    /**
     * The cart list refreshes the counter when it has reloaded.
     */
    private void RefreshCartList() throws Exception {
        CartListFragment cartListFragment = (CartListFragment) getSupportFragmentManager().findFragmentById(R.id.cart_container);
        // The refresh is skipped while the cart fragment has no view; the next resume tries again.
        if (cartListFragment != null && cartListFragment.getView() != null) {
            cartListFragment.RefreshDataList();
            cartListFragment.ShowNotificationThread();
        }
    }

    /**
     * Called before the cart sends a new user to sign in.
     */
    public void ClearAll() {
        // Closes both drawers and the suggestion overlay; the page shown stays as it is.
        drawerLayout.closeDrawers();
        HideSuggestion();
    }

    @Override
    public void onAddToCartList() {
        try {
            // A line added or removed on a product card reloads the cart drawer's list.
            RefreshCartList();
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    @Override
    public void onRemoveFromCartList() {
        // Removing a line is handled like adding one: the cart list is reloaded.
        onAddToCartList();
    }

    // HOME FRAGMENTS ==================================================================================================
    public void SetOnRefreshProductList(HomeListener listener) {
        homeListener = listener;
    }

    @Override
    public ProductListManager GetProductListManager() {
        // Null on the home page.
        return productListManager;
    }

    @Override
    public void OnResultShow(int length) {
        // The list shows its own message when nothing is found.
    }

    @Override
    public void Category_OnClickOther(String category) {
        try {
            LogButtonClickEvent(TAG + "_Category_Click");
            // The category name serves as the list's key.
            ShowProductList(new ProductListCategory(this), category);
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    public void Favorite_OnClickOther() {
        try {
            // Opened from the side menu, so the drawer is closed first; the FAVORITE type name
            // serves as the key.
            drawerLayout.closeDrawers();
            ShowProductList(new ProductListFavorite(this), ProductListManager.Type.FAVORITE);
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    public void SuggestionOrder_OnClickListener() {
        startActivity(SuggestionListActivity.class);
    }

    @Override
    public void HistoryOrder_OnClickListener() {
        HistoryActivity.Start(this);
    }

    /**
     * The promo row's back button passes false; a promo that has ended on the server passes true,
     * and its toolbar icon goes too.
     */
    @Override
    public void LeavePromoMode(boolean isOnPromo) {
        try {
            // Promo mode is turned off locally before the switch, so the rebuilt home page and
            // cart are the normal ones.
            new StockSalesManager(this).RemovePromoMode();
            if (isOnPromo) {
                toolbar.DisablePromoIcon();
            }
            SwitchPromoMode();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * Promo and normal mode keep separate carts and product lists.
     */
    private void SwitchPromoMode() throws Exception {
        ResetProductIdList(this);
        // ResetProductIdList sets the rebuild flag for onResume, but ShowHome below rebuilds now,
        // so the flag is cleared to avoid a second rebuild.
        isProductIdListReset = false;
        if (cartListener != null) {
            // Skipped when no cart fragment has registered.
            cartListener.RemoveCartList();
        }
        ShowHome();
    }

    @Override
    public void onError(HomeError.HomeErrorData homeErrorData) {
        HomeRefreshFragment fragment = new HomeRefreshFragment();
        Bundle bundle = new Bundle();
        // The error data goes to the refresh page as JSON under the key "fragmentName", and the
        // refresh page takes slot 0.
        bundle.putString("fragmentName", new GsonMapper().write(homeErrorData));
        fragment.setArguments(bundle);
        ShowFragment(fragment);
    }

    @Override
    public void OnRefresh(HomeError.HomeErrorData homeErrorData) {
        try {
            // A list is rebuilt, with a new manager of the same type and key, only when a list was
            // shown and the error came from HOME_MENU_FRAGMENT. Any other error, or a null one,
            // returns to the home page.
            if (productListManager != null && homeErrorData != null
                    && HomeError.HOME_MENU_FRAGMENT.equals(homeErrorData.fragmentName)) {
                ShowProductList(NewProductListManager(productListManager.GetType()), productListManager.GetKeySearch());
            } else {
                ShowHome();
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    public void onSort(ProductSortEnum sortType) {
        try {
            // A shown list is reloaded from its first page with a new manager. Otherwise the home
            // fragment is asked to reload through homeListener, and with neither present nothing
            // happens.
            if (productListManager != null) {
                ShowProductList(NewProductListManager(productListManager.GetType()), productListManager.GetKeySearch());
            } else if (homeListener != null) {
                homeListener.NotifyToLoadData();
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    // TOOLBAR =========================================================================================================
    @Override
    public void onClickButtonMenu() {
        // In a list the menu button is a back arrow.
        if (toolbar.getIsDisableMenu()) {
            // getIsDisableMenu is true while a list is shown, because ShowProductList disables the
            // menu and ShowHome enables it.
            ShowHome();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onClickButtonCart() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * The logo enters the promo shown next to it, when there is one.
     */
    @Override
    public void onClickLogo() {
        try {
            StockSalesManager stockSalesManager = new StockSalesManager(this);
            // The mode switches only when a promo is stored locally and promo mode is not already
            // on; otherwise the tap does nothing.
            if (stockSalesManager.GetStockSalesDataFromLocal() != null && !stockSalesManager.IsPromoMode()) {
                LogButtonClickEvent(TAG + "_Promo_Click");
                // Promo mode is stored before SwitchPromoMode clears the lists and rebuilds the
                // home page.
                stockSalesManager.SetPromoMode(true);
                SwitchPromoMode();
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    // OVERLAYS ========================================================================================================
    /**
     * Promo, "what's new" banners and the suggestion-order popup and menu, from the server.
     */
    private void FetchServerInfoThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            // Filled in onBackground and read in onSuccess. promoList and bannerImageDataList are
            // read there without a null check, so onBackground sets both before it returns.
            List<StockSalesData> promoList;
            List<BannerImageData> bannerImageDataList;
            boolean isShowSuggestionPopup = false;

            @Override
            public void onPrepare() throws Exception {
            }

            @Override
            public Boolean onBackground() throws Exception {
                promoList = new StockSalesManager(HomeActivity.this).GetPromoIsActiveFromServerAndSaveToLocal();
                // An empty list means there is no active promo, and the stock fetch is skipped.
                if (!promoList.isEmpty()) {
                    // The promo's stock per category, shown on its cards and limiting the cart.
                    new ProductStockCache(HomeActivity.this).FillForceProductStockListAllCategory();
                }
                bannerImageDataList = new BannerImageManager(HomeActivity.this).GetPopupBannerImageDataList();

                // Anonymous users skip the suggestion-order checks, so the popup flag stays false.
                if (!new UserManager(HomeActivity.this).GetActiveUserIsAnonymous()) {
                    SuggestionOrderManager suggestionOrderManager = new SuggestionOrderManager(HomeActivity.this);
                    suggestionOrderManager.IsSuggestionMenuEnableFromServer();
                    // Hidden by the user means hidden for the rest of that day.
                    isShowSuggestionPopup = suggestionOrderManager.IsSuggestionPopupEnableFromServer()
                            && !IsToday(suggestionOrderManager.getDateIsHideSuggestion())
                            && !new StockSalesManager(HomeActivity.this).IsPromoMode();
                }
                return true;
            }

            @Override
            public void onError(Exception ex) {
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {
                if (!promoList.isEmpty()) {
                    // The toolbar names the first promo in the list.
                    toolbar.SetPromoName(promoList.get(0).promoName);
                    toolbar.EnablePromoIcon();
                }

                // The promo icon is set even while the screen finishes, but fragment transactions
                // are not run: committing after the state is saved throws.
                if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                if (!bannerImageDataList.isEmpty()) {
                    // Replacing the content of onboarding_container keeps at most one banner
                    // overlay.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.onboarding_container, OnboardingFragment.newInstance(bannerImageDataList), OnboardingFragment.TAG_NEWFEATURE)
                            .commit();
                }
                if (isShowSuggestionPopup) {
                    SuggestionOrderPopup.newInstance().show(getSupportFragmentManager(), TAG_SUGGESTION_POPUP);
                }
                // The side menu is reloaded once the server data is in.
                LoadSideMenuThread();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private boolean IsToday(Date date) {
        // Compares calendar days in the default time zone. A hide time of 23:50 yesterday and a
        // current time of 00:10 give different yyyyMMdd strings, so the popup shows again. A null
        // date never counts as today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return date != null && dateFormat.format(date).equals(dateFormat.format(new Date()));
    }

    @Override
    public void onCloseOnboarding(Fragment parent) {
        // commitAllowingStateLoss lets the close go through even after the state is saved.
        getSupportFragmentManager().beginTransaction().remove(parent).commitAllowingStateLoss();
        try {
            // Banners up to now have been seen; the server sends only newer ones.
            new BannerImageManager(this).setOnboardingLatestUpdate(new DateTime());
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    @Override
    public void onButtonSuggestionOrderViewClick() {
        startActivity(SuggestionListActivity.class);
    }

    @Override
    public void onButtonSuggestionOrderHideClick() {
        try {
            // Stores the hide date that FetchServerInfoThread reads back through
            // getDateIsHideSuggestion and checks with IsToday.
            new SuggestionOrderManager(this).setDateIsHideSuggestion();
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    // SIDE MENU =======================================================================================================
    /**
     * Header and menu from what is stored locally: user, balance, last order, referral id and the
     * unread notifications.
     */
    private void LoadSideMenuThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<SideMenuModule.ParameterSideMenu>() {
            // Filled in the background alongside the returned parameter and read in onSuccess on
            // the UI thread.
            boolean isAnonymous;
            boolean isSuggestionMenuEnable;
            int unreadNotificationCount;

            @Override
            public void onPrepare() throws Exception {
            }

            @Override
            public SideMenuModule.ParameterSideMenu onBackground() throws Exception {
                UserManager userManager = new UserManager(HomeActivity.this);
                SideMenuModule.ParameterSideMenu parameter = new SideMenuModule.ParameterSideMenu();
                parameter.resources = getResources();
                // The views only travel in the parameter to SideMenuModule; only the reads below
                // need the background.
                parameter.drawerLayout = drawerLayout;
                parameter.navigationView = navigationView;

                parameter.userData = userManager.GetUserDataFromLocal();
                // With no stored user an empty UserData is shown, so the module never gets a null
                // user.
                if (parameter.userData == null) {
                    parameter.userData = new UserData();
                }
                parameter.usersBalance = new BalanceManager(HomeActivity.this).GetBalanceValueFromLocal();
                parameter.orderHistoryData = new OrderHistoryManager(HomeActivity.this).getLastOrderHistoryDataLocally();
                // An empty order stands for no last order; OnClickLastOrder ignores it because its
                // id is empty.
                if (parameter.orderHistoryData == null) {
                    parameter.orderHistoryData = new OrderHistoryData();
                }
                ReferralData referralData = new ReferralManager(HomeActivity.this).GetLocally();
                // No stored referral gives an empty referral id.
                parameter.referralId = referralData == null ? "" : referralData.referralId;

                isAnonymous = userManager.GetActiveUserIsAnonymous();
                isSuggestionMenuEnable = new SuggestionOrderManager(HomeActivity.this).IsSuggestionOrderMenuEnable();
                unreadNotificationCount = new PushNotificationManager(HomeActivity.this).GetUnreadPushNotificationCount();
                return parameter;
            }

            @Override
            public void onError(Exception ex) {
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(SideMenuModule.ParameterSideMenu parameter) throws Exception {
                // Each reload builds a new module over the same views.
                sideMenuModule = new SideMenuModule(parameter);
                sideMenuModule.setHeaderClickListener(HomeActivity.this);
                sideMenuModule.setAnonymous(isAnonymous);
                // The module's own item listener only closes the drawer.
                navigationView.setNavigationItemSelectedListener(HomeActivity.this::OnSideMenuItemSelected);

                // The suggestion-order item shows only for non-anonymous users when the local flag
                // allows it.
                navigationView.getMenu().findItem(R.id.nav_suggestion_order).setVisible(!isAnonymous && isSuggestionMenuEnable);
                sideMenuModule.setMenuCounter(R.id.nav_notification, unreadNotificationCount);
                // Any unread notification puts an asterisk on the toolbar; the count itself goes
                // on the menu item.
                toolbar.SetBadgeAsterisk(unreadNotificationCount > 0);

                // Hands the current toolbar and module to the push message receiver set up by
                // ShopActivity.
                InitFCMBroadcastReceiver(toolbar, sideMenuModule);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private boolean OnSideMenuItemSelected(MenuItem menuItem) {
        // Every item closes the drawer first; ids not listed below do nothing more.
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.nav_notification:
                startActivity(NotificationActivity.class);
                break;
            case R.id.nav_order_history:
                HistoryActivity.Start(this);
                break;
            case R.id.nav_suggestion_order:
                startActivity(SuggestionListActivity.class);
                break;
            case R.id.nav_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.nav_contact_us:
                startActivity(ContactUsActivity.class);
                break;
            case R.id.nav_sign_in:
                startActivity(AuthActivity.class);
                break;
            case R.id.nav_sign_out:
                SignOutThread();
                break;
        }
        // Returning false leaves no item shown as selected in the navigation view.
        return false;
    }

    @Override
    public void OnClickProfile(SideMenuModule module, UserData userData) {
        drawerLayout.closeDrawers();
        startActivity(ProfileActivity.class);
    }

    @Override
    public void OnClickLastOrder(SideMenuModule module, OrderHistoryData lastOrderData) {
        // The empty OrderHistoryData built in LoadSideMenuThread has no id, so a tap when there is
        // no last order does nothing.
        if (lastOrderData.id == null || lastOrderData.id.isEmpty()) {
            return;
        }
        drawerLayout.closeDrawers();
        Intent intent = new Intent(this, HistoryDetailActivity.class);
        intent.putExtra("id", lastOrderData.id);
        startActivity(intent);
    }

    @Override
    public void OnClickBalanceHistory(SideMenuModule module) {
        drawerLayout.closeDrawers();
        startActivity(BalanceHistoryActivity.class);
    }

    @Override
    public void OnClickShare(SideMenuModule module) {
        drawerLayout.closeDrawers();
        startActivity(ShareReferralActivity.class);
    }

    /**
     * Suggestion-order items belong to the customer signing out and leave the cart with them.
     * The entry screen then routes like a first start.
     */
    private void SignOutThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
                // The progress dialog stays open until onFinish dismisses it.
                startProgressDialog(getString(R.string.process_message_default), 0);
            }

            @Override
            public Boolean onBackground() throws Exception {
                CartItemManager cartItemManager = new CartItemManager(HomeActivity.this);
                if (cartItemManager.IsCheckoutFromSuggestionOrder()) {
                    cartItemManager.DeleteCartItemDataBySuggestionOrder();
                    // The suggestion-checkout flag is removed together with its items.
                    cartItemManager.RemoveCheckoutFromSuggestionOrder();
                }
                // Sign-out runs before the reset, so a failure in it leaves the cached lists as
                // they are and is shown by onError.
                new UserManager(HomeActivity.this).SignOut();
                // The rebuild flag this sets is cleared again by the next HomeActivity's onCreate.
                ResetProductIdList(HomeActivity.this);
                return true;
            }

            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {
                // The OsdCustomerId preference is emptied in the UI step, only after the
                // background sign-out has succeeded.
                setSharedPrefsOsdCustomerId("");
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the
                // login screen cannot return to the signed-out screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }
}
