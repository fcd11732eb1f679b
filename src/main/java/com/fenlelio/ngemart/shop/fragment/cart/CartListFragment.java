/*
 * Shows the shopping cart as a list and lets the user change quantities, remove one or all items,
 * open a product's detail page and start checkout. Every change is written through CartItemManager
 * to local storage and announced with CartListBroadcaster. RefreshDataList then reloads the cart
 * into the single cartItemDataList instance that the RecyclerView adapter also holds.
 * RefreshDataList can reprice items and mark those unavailable in the workplace.
 * UpdateTotalInformation then sums only the available items into shopTotal and itemCount, and
 * InitButtons reads itemCount to pick which order button is visible. The host must be a
 * HomeActivity, which receives this fragment as its CartListener and can trigger a reload through
 * RemoveCartList.
 */
package com.fenlelio.ngemart.shop.fragment.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.ProductIdList2Manager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.FavoriteData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.ProductStockData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.ProductDetailActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.CartListRecyclerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.checkout.CheckoutAddressActivity;
import com.fenlelio.ngemart.shop.component.CartListBroadcaster;
import com.fenlelio.ngemart.shop.component.ShopInfo;
import com.fenlelio.ngemart.shop.interfacing.CartListener;
import com.fenlelio.ngemart.shop.interfacing.CategoryListener;
import com.fenlelio.ngemart.shop.login.AuthActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's row callback, where each int position indexes cartItemDataList, and as
 * the cart listener registered with HomeActivity in onAttach.
 */
public class CartListFragment extends ShopFragment implements CartListRecyclerAdapter.ItemClickCallback, CartListener {

    /**
     * Root of the inflated layout; every later findViewById call goes through it, so it must be
     * set before any of the Init steps run.
     */
    private View view;
    ImageButton trashButton;
    Button orderButtonEnabled;
    Button orderButtonDisabled;
    View emptyCartMessage;


    /**
     * The one list the adapter displays; RefreshDataList replaces its contents in place with clear
     * and addAll rather than assigning a new list, so the adapter keeps seeing the current items.
     */
    private List<CartItemData> cartItemDataList;
    private CartItemManager cartItemManager;
    private CartListRecyclerAdapter cartListRecyclerAdapter;
    private CheckoutManager checkoutManager;
    private ProductIdCache2 productIdCache2;
    private StockSalesManager stockSalesPromoManager;
    private ProductStockCache productStockCache;
    private LinearLayout favoriteContainer;
    private TextView tvWishListReminder;
    Button btnGoToWishList;
    private FavoriteManager favoriteManager;
    private final String TAG = "HomeMenu_CartList";
    private UserManager userManager;
    private ProductIdList2Manager productIdList2Manager;

    public CartListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            view = inflater.inflate(R.layout.fragment_cart_list, container, false);

            // The managers must exist first, and InitDataList must run before InitRecyclerView so
            // the adapter binds the list that later refreshes fill. UpdateTotalInformation has to
            // precede InitButtons, because InitButtons reads the itemCount it computes. At this
            // point the list is still empty, so the screen starts in its empty-cart state.
            InitObject();
            InitDataList();
            InitWishListComponent(view);
            InitRecyclerView();
            UpdateTotalInformation();
            InitButtons();
            InitButtonsOnClickListener();


        } catch (Exception ex) {
            // On any setup failure an error dialog is shown and the view is still returned,
            // possibly with some widgets left unset.
            getFragmentActivity().showErrorDialog(ex);
        }
        return view;
    }

    private void InitWishListComponent(View view) throws Exception {
        favoriteContainer = (LinearLayout) view.findViewById(R.id.wishListContainer);
        // The wishlist reminder starts hidden; only ShowNotificationThread can make it visible.
        favoriteContainer.setVisibility(View.GONE);
        tvWishListReminder = (TextView) view.findViewById(R.id.tvWishListReminder);
        btnGoToWishList = (Button) view.findViewById(R.id.btnGoToWishList);
    }

    private void InitRecyclerView() throws Exception {
        RecyclerView cartListRecyclerView = (RecyclerView) view.findViewById(R.id.cart_list_rv);
        cartListRecyclerView.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));
        cartListRecyclerAdapter = new CartListRecyclerAdapter(cartItemDataList, getFragmentActivity());
        cartListRecyclerView.setAdapter(cartListRecyclerAdapter);
        // The adapter reports taps back to this fragment's increment, decrement, body, delete and
        // not-available callbacks with the row position.
        cartListRecyclerAdapter.setItemClickCallback(this);
    }

    private void InitDataList() throws Exception {
        cartItemDataList = new ArrayList<>();
    }

    private void InitButtons() throws Exception {
        trashButton = view.findViewById(R.id.btnRemoveAll);
        orderButtonEnabled = view.findViewById(R.id.order_btn_enabled);
        orderButtonDisabled = view.findViewById(R.id.order_btn_disabled);
        emptyCartMessage = view.findViewById(R.id.empty_cart_img_and_txt);


        // Three states: an empty list shows the empty-cart message and the disabled order button
        // and hides the trash button. A non-empty list shows the trash button, and the order
        // button is enabled only when itemCount is above zero. Because itemCount counts only items
        // available in the workplace, a cart whose single item is unavailable, for example at qty
        // 2, keeps the trash button but shows the disabled order button.
        if (cartItemDataList.isEmpty()){
            orderButtonDisabled.setVisibility(View.VISIBLE);
            orderButtonEnabled.setVisibility(View.GONE);
            trashButton.setVisibility(View.GONE);
            emptyCartMessage.setVisibility(View.VISIBLE);
        } else {
            if (itemCount > 0)
            {
                orderButtonDisabled.setVisibility(View.GONE);
                orderButtonEnabled.setVisibility(View.VISIBLE);
            }
            else {
                orderButtonDisabled.setVisibility(View.VISIBLE);
                orderButtonEnabled.setVisibility(View.GONE);
            }
            trashButton.setVisibility(View.VISIBLE);
            emptyCartMessage.setVisibility(View.GONE);
        }



    }

    private void InitButtonsOnClickListener() throws Exception {
        orderButtonEnabled.setOnClickListener(v -> {
            try {

                getFragmentActivity().LogButtonClickEvent(TAG + "_OrderButton_Click");

                // Checkout data must exist before the cartId is read below, so an empty
                // CheckoutData is created and saved locally when none is stored yet.
                CheckoutData checkoutData = checkoutManager.GetCheckoutDataLocally();

                if (checkoutData == null) {
                    checkoutData = new CheckoutData();
                    checkoutManager.SaveCheckoutDataLocally(checkoutData);
                    getFragmentActivity().LogButtonClickEvent(TAG + "_orderButton_Click");
                }

                // A first-time user is sent to sign in, with CheckoutAddressActivity recorded as
                // the screen to return to. Otherwise checkout analytics are sent and the address
                // step opens.
                if (userManager.IsUsedForTheFirstTime()) {
                    ((ShopActivity) getFragmentActivity()).setSharedprefsReturnActivity("CheckoutAddressActivity");
                    ((HomeActivity) getActivity()).ClearAll();
                    startActivity(new Intent(getFragmentContext(), AuthActivity.class));
                } else {

                    // These totals come from the full local cart and, unlike
                    // UpdateTotalInformation, include items that are not available in the
                    // workplace. Example: price 5000 at qty 2 plus price 3000 at qty 1 gives
                    // totalCartPrice 13000 and totalItem 3, which is cast to int for tracking.
                    List<CartItemData> cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();
                    double totalCartPrice = 0, totalItem = 0;
                    for (CartItemData cartItem : cartItemDataList) {
                        totalCartPrice += cartItem.price * cartItem.qty;
                        totalItem += cartItem.qty;
                    }

                    NgLytic.trackStartCheckout(checkoutData.cartId, (int) totalItem, totalCartPrice, "");

                    startActivity(new Intent(getFragmentContext(), CheckoutAddressActivity.class));
                }

            } catch (Exception ex) {
                getFragmentActivity().showErrorDialog(ex);
            }
        });

        trashButton.setOnClickListener(v -> {
            try {
                DialogInterface.OnClickListener onClickOK = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {

                            // The ids are read before deletion because the reload below empties
                            // cartItemDataList, and the broadcast needs to say which products left
                            // the cart.
                            List<String> removedItemsIdList = GetProductIdList();

                            cartItemManager.DeleteAllCartItemDataByType();

                            CartListBroadcaster.NotifyAllCartDelete(removedItemsIdList);

                            // After the reload, the stored customer id and the open-cart flag are
                            // reset in the activity's shared preferences, matching what
                            // RefreshDataList does whenever the list comes back empty.
                            RefreshDataList();

                            ((ShopActivity) getFragmentActivity()).setSharedPrefsOsdCustomerId("");
                            ((ShopActivity) getFragmentActivity()).setSharedPrefsOpenCart(false);

                            getFragmentActivity().LogButtonClickEvent(TAG + "_trashButton_Click");

                        } catch (Exception ex) {
                            getFragmentActivity().showErrorDialog(ex);
                        }
                    }
                };
                // Deletion runs only in onClickOK after the user confirms, and the negative choice
                // has no listener. A failure while showing the dialog is only printed.
                getFragmentActivity().showAskDialog(getResources().getString(R.string.dialog_title_confirmation), getResources().getString(R.string.cart_confirm_to_delete_all_cart_list_message), onClickOK, null);

            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        });

        btnGoToWishList.setOnClickListener(v -> {
            getFragmentActivity().LogButtonClickEvent(TAG + "_GotoFavorite_Click");

            NgemartActivity activity = getFragmentActivity();
            // The host activity must implement CategoryListener to switch to the favourites menu;
            // any other host makes this click throw.
            if (activity instanceof CategoryListener) {
                //pindah menu
                ((CategoryListener) activity).Favorite_OnClickOther();
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement Product Category Listener");
            }

        });
    }

    /**
     * Returns the product id of each row in display order; an empty cart gives an empty list, not
     * null.
     */
    private List<String> GetProductIdList() {
        List<String> removedItemsIdList = new ArrayList<>();
        if (cartItemDataList.size() > 0) {
            for (CartItemData item : cartItemDataList) {
                removedItemsIdList.add(item.productId);
            }
        }
        return removedItemsIdList;
    }

    /**
     * Creates the managers and caches that every other method relies on. It also creates a cart
     * list, which InitDataList replaces before the adapter is built.
     */
    private void InitObject() throws Exception {
        favoriteManager = new FavoriteManager(getFragmentContext());
        cartItemManager = new CartItemManager(getFragmentContext());
        cartItemDataList = new ArrayList<CartItemData>();
        checkoutManager = new CheckoutManager(getFragmentContext());
        productIdCache2 = new ProductIdCache2(getFragmentContext());
        stockSalesPromoManager = new StockSalesManager(getFragmentContext());
        productStockCache = new ProductStockCache(getFragmentContext());
        productIdList2Manager = new ProductIdList2Manager(getFragmentContext());
        userManager = new UserManager(getFragmentContext());
    }

    /**
     * A row priced at zero or less cannot be changed. The toast then says either that stock-sales
     * data is missing locally or that the product was not found in the promo.
     */
    @Override
    public void onBtnIncrementQtyClick(int methodPosition) {
        try {
            CartItemData cartItem = cartItemDataList.get(methodPosition);
            if (cartItem.price > 0) {
                // In promo mode the new quantity is checked against cached stock. Example: qty 3
                // with stock 3 gives 4 > 3, so a snackbar is shown and the stored quantity is not
                // raised; with stock 5 the quantity rises to 4.
                if (stockSalesPromoManager.IsPromoMode()) {
                    ProductStockData productStock = productStockCache.GetProductStockByProductId(cartItem.productId);
                    if (cartItem.qty + 1 > productStock.stock) {
                        getFragmentActivity().showErrorSnackBar(getResources().getString(R.string.card_qty_order_greater_than_stock));

                    } else {
                        cartItemManager.AddQtyOfCartItemDataToLocal(cartItem.productId);
                    }
                } else {
                    cartItemManager.AddQtyOfCartItemDataToLocal(cartItem.productId);
                }

                // The broadcast, reload and click log run in both promo branches, including the
                // one that refused the increment.
                CartListBroadcaster.NotifyAllReceiver(cartItem.productId);

                RefreshDataList();

                getFragmentActivity().LogButtonClickEvent(TAG + "_BtnIncQty_Click");

            } else {
                if (stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
                    Toast.makeText(getFragmentContext(), getResources().getString(R.string.info_price_product_is_zero), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getFragmentContext(), getResources().getString(R.string.message_product_promo_not_found), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    /**
     * Taking the last unit removes the product, so at qty 1 the user is first asked to confirm,
     * with the product name inserted into the message by MessageFormat. Above qty 1 the quantity
     * drops at once.
     */
    @Override
    public void onBtnDecrementQtyClick(int methodPosition) {
        try {
            final CartItemData cartItem = cartItemDataList.get(methodPosition);
            String message = getResources().getString(R.string.cart_remove_product);
            final MessageFormat messageFormat = new MessageFormat(message);
            Object[] messageArguments = {cartItem.productName};
            if (cartItem.qty == 1) {
                DialogInterface.OnClickListener onClickOK = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            DecrementQtyProcess(cartItem);
                        } catch (Exception e) {
                            getFragmentActivity().showErrorDialog(e);
                        }
                    }
                };
                getFragmentActivity().showAskDialog(getResources().getString(R.string.dialog_title_confirmation), messageFormat.format(messageArguments), onClickOK, null);
            } else {
                DecrementQtyProcess(cartItem);
            }

        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    /**
     * At qty 1 the stored quantity is reduced and the row is then deleted by product id, so the
     * product leaves the cart instead of staying at zero. As in the increment path, an item priced
     * at zero or less is left unchanged and only a toast is shown.
     */
    private void DecrementQtyProcess(CartItemData cartItem) throws Exception {
        if (cartItem.price > 0) {
            if (cartItem.qty == 1) {
                cartItemManager.ReduceQtyOfCartItemDataToLocal(cartItem.productId);
                cartItemManager.DeleteCartItemDataByProductId(cartItem.productId);
            } else {
                cartItemManager.ReduceQtyOfCartItemDataToLocal(cartItem.productId);
            }
            RefreshDataList();

            CartListBroadcaster.NotifyAllReceiver(cartItem.productId);

            getFragmentActivity().LogButtonClickEvent(TAG + "_BtnDecQty_Click");
        } else {
            if (stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
                Toast.makeText(getFragmentContext(), getResources().getString(R.string.info_price_product_is_zero), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getFragmentContext(), getResources().getString(R.string.message_product_promo_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCardBodyClick(int methodPosition) {
        try {
            // The clicked row's product id picks the detail page in the product list sorted by
            // cart order.
            List<ProductIdListData2> productIdListDataList = GetProductDataListByCartItem();
            SendToProductDetailThread(methodPosition, productIdListDataList);

            getFragmentActivity().LogButtonClickEvent(TAG + "_ProductDetail_Click");

        } catch (Exception ex) {
            getFragmentActivity().showErrorDialog(ex);
        }
    }

    /**
     * The row's item is captured before the dialog opens, so confirming removes that product by id
     * even if the list is refreshed while the dialog is up.
     */
    @Override
    public void onDeleteItem(int position) {

        final CartItemData removedCartItem = cartItemDataList.get(position);
        DialogInterface.OnClickListener onClickOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    removeCartItem(removedCartItem);
                } catch (Exception e) {
                    getFragmentActivity().showErrorDialog(e);
                }
            }
        };
        String messageString = MessageFormat.format(getString(R.string.cart_list_remove_item_confirmation), cartItemDataList.get(position).productName);
        getFragmentActivity().showAskDialog(getString(R.string.dialog_title_confirmation), messageString, onClickOK  , null);
    }

    @Override
    public void onNotAvailableInfoClick(int methodPosition) {
        // Shows an info dialog that names the tapped row's product, using the
        // not-available-in-workplace message.
        String message = MessageFormat.format(getString(R.string.product_not_available_in_workplace), cartItemDataList.get(methodPosition).productName);
        getFragmentActivity().showInfoDialog(getString(R.string.shop_info), message);
    }

    /**
     * Deletes the product from storage first, then reloads the list and announces the change for
     * that product id.
     */
    private void removeCartItem(CartItemData removedCartItem) throws Exception {
        cartItemManager.DeleteCartItemDataByProductId(removedCartItem.productId);
        RefreshDataList();
        CartListBroadcaster.NotifyAllReceiver(removedCartItem.productId);
    }

    private void SendToProductDetailThread(final int onClickedPosition, final List<ProductIdListData2> idDataList) {
        // The clicked product id is read before the background step. The product is found again by
        // id once the data returns, so its position comes from the sorted result and not from the
        // row index.
        final String clickedProductId = cartItemDataList.get(onClickedPosition).productId;

        ThreadStart(new NgemartActivity.ThreadHandler<List<ProductData>>() {
            @Override
            public void onPrepare() throws Exception {
            }

            @Override
            public List<ProductData> onBackground() throws Exception {
                ProductManager productManager = new ProductManager(getFragmentContext());
                List<ProductData> productDataListLocal = productManager.GetProductListFromLocal(idDataList);

                // Local data is used only when it holds exactly one product for every id record.
                // Any shortfall refetches the whole set from the server and saves it locally.
                if (idDataList.size() == productDataListLocal.size()) {
                    return productDataListLocal;
                } else {
                    List<ProductData> productDataList = productManager.GetListOfProductDataFromServer(idDataList);
                    productManager.saveProductData(productDataList);
                    return productDataList;
                }
            }

            @Override
            public void onSuccess(List<ProductData> productDataListServer) throws Exception {
                // The loaded products are put back in cart order, and the clicked product's
                // position there becomes the detail page's starting index. If that id is not among
                // them, no screen opens.
                List<String> sortingList = idListForSorting();
                List<ProductData> productSortedDataList = SortProductDataByCartList(productDataListServer, sortingList);
                for (int productPosition = 0; productPosition < productSortedDataList.size(); productPosition++) {
                    if (clickedProductId.equals(productSortedDataList.get(productPosition).id)) {
                        StartProductDetailActivity(productPosition, productSortedDataList);
                        break;
                    }
                }
            }

            // Failures here are shown as an error dialog, and the detail screen does not open.
            @Override
            public void onError(Exception ex) {
                getFragmentActivity().showErrorDialog(ex);
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Cart product ids in display order, which is the order SortProductDataByCartList restores.
     */
    private List<String> idListForSorting() {
        List<String> idList = new ArrayList<>();
        for (CartItemData cartItem : cartItemDataList) {
            idList.add(cartItem.productId);
        }

        return idList;
    }

    /**
     * Looks up the id-list records for every cart product through ProductIdCache2. These records
     * decide which products SendToProductDetailThread loads.
     */
    private List<ProductIdListData2> GetProductDataListByCartItem() throws Exception {
        List<ProductIdListData2> idDataList = null;
        List<String> productIdList = new ArrayList<>();
        for (CartItemData cartItem : cartItemDataList) {
            productIdList.add(cartItem.productId);
        }
        idDataList = productIdCache2.GetIdDataByProductId(productIdList);
        return idDataList;
    }

    /**
     * The detail screen gets the loaded products, the starting index and an empty id list.
     * senderClass is the lowercased Class.toString text, which includes the "class " prefix and
     * the full package name.
     */
    private void StartProductDetailActivity(int onClickedPosition, List<ProductData> productDataList) {
        List<ProductIdListData2> idDataList = new ArrayList<ProductIdListData2>();
        ProductDetailGroupData productDetailGroup = new ProductDetailGroupData();
        productDetailGroup.idDataList = idDataList;
        productDetailGroup.productDataList = productDataList;
        productDetailGroup.index = onClickedPosition;
        productDetailGroup.senderClass = CartListFragment.class.toString().toLowerCase();
        Intent productDetailIntent = new Intent(getFragmentContext(), ProductDetailActivity.class);
        productDetailIntent.putExtra("DetailGroupData", productDetailGroup);
        startActivity(productDetailIntent);
    }

    /**
     * Groups products into buckets keyed by the cart's ids, then emits the buckets in cart order.
     * Products whose id is not in the cart are dropped, and several products with the same id stay
     * together. Example: cart ids [B, A] and products [A, C, B] give [B, A], with C discarded.
     */
    private List<ProductData> SortProductDataByCartList(List<ProductData> productDataList, List<String> productIdListByCart) {
        List<ProductData> productDataListSorted = new ArrayList<>();
        productDataListSorted.addAll(productDataList);
        Map<String, List<ProductData>> productDataCollection = new HashMap<String, List<ProductData>>();
        for (String productId : productIdListByCart) {
            productDataCollection.put(productId, new ArrayList<ProductData>());
        }
        for (ProductData productData : productDataListSorted) {
            List<ProductData> productDataListByProductId = productDataCollection.get(productData.id);
            if (productDataListByProductId != null) {
                productDataListByProductId.add(productData);
            }
        }
        productDataListSorted.clear();
        for (String productId : productIdListByCart) {
            List<ProductData> productDataListByProductId = productDataCollection.get(productId);
            for (ProductData productData : productDataListByProductId) {
                productDataListSorted.add(productData);
            }
        }


        return productDataListSorted;
    }

    /**
     * Reloads the cart from local storage in ThreadStart's background step. On success it redraws
     * the list, totals and buttons and updates the home screen's cart counter.
     */
    public void RefreshDataList() throws Exception {

        ThreadStart(new NgemartActivity.ThreadHandler<List<CartItemData>>() {

            // Read once per refresh from the cart manager's need-check flag; it decides whether
            // prices and workplace availability are checked again.
            boolean needCheck;
            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public List<CartItemData> onBackground() throws Exception {
                List<CartItemData> cartItemDataList = cartItemManager.GetCartItemDataListLocally();
                List<String> productIdNotAvailableList = null;

                // When the flag is set, each item's price is replaced by the cached price, cut to
                // an int by intValue. The ids are then sent to ProductIdList2Manager to learn
                // which are not available in the workplace.
                needCheck = cartItemManager.GetCartProductNeedCheckToServer();
                if(needCheck){
                    List<String> cartActiveProductId = new ArrayList<>();
                    for (CartItemData cartItem : cartItemDataList) {
                        cartItem.price = new ProductPriceCache2(getFragmentContext()).GetPrice(cartItem.productId).priceProduct.intValue();
                        cartActiveProductId.add(cartItem.productId);
                    }
                    productIdNotAvailableList = productIdList2Manager.GetListOfNotAvailableProductIdInWorkplace(cartActiveProductId);
                }
                // Availability is reset to true and set to false only for ids in the not-available
                // list. When no check was needed, the stored availability is left as loaded.
                for (CartItemData cartItem : cartItemDataList) {
                    if(needCheck){
                        cartItem.isAvailableInWorkplace = true;
                        for (String productIdNotAvailable : productIdNotAvailableList) {
                            if (productIdNotAvailable.equals(cartItem.productId)) {
                                cartItem.isAvailableInWorkplace = false;
                            }
                        }
                    }
                }

                return cartItemDataList;

            }

            @Override
            public void onSuccess(List<CartItemData> cartItemDataListLocal) throws Exception {
                // The flag is cleared only here, so a failed background step leaves it set and the
                // next refresh checks again.
                cartItemManager.SetCartProductNeedCheckToServer(false);
                cartItemDataList.clear();
                // Contents are copied into the existing list instance the adapter holds. Each
                // item, with its new price and availability, is then written back through the cart
                // manager.
                cartItemDataList.addAll(cartItemDataListLocal);
                for (CartItemData cartItem : cartItemDataListLocal) {
                    cartItemManager.UpdateCartItemDataAndUpdateCache(cartItem);
                }

                // An empty cart also resets the stored customer id and the open-cart flag.
                if (cartItemDataList.size() == 0) {
                    ((ShopActivity) getFragmentActivity()).setSharedPrefsOsdCustomerId("");
                    ((ShopActivity) getFragmentActivity()).setSharedPrefsOpenCart(false);
                }

                cartListRecyclerAdapter.notifyDataSetChanged();

                // UpdateTotalInformation must run before InitButtons, because the button state
                // reads the itemCount it sets. The home screen's cart counter is refreshed last.
                UpdateTotalInformation();
                InitButtons();
                ((HomeActivity)getFragmentActivity()).RefreshCartCounter();
            }

            @Override
            public void onError(Exception ex) {
                getFragmentActivity().showErrorDialog(ex);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Totals over the rows available in the workplace, written by UpdateTotalInformation;
     * itemCount also decides whether the order button is enabled.
     */
    Integer shopTotal = 0;
    Integer itemCount = 0;

    /**
     * Sums qty times price, and qty, over available rows only. Example: an available row at qty 2
     * and price 5000 plus an unavailable row at qty 1 and price 3000 give shopTotal 10000 and
     * itemCount 2. The amount text is the currency symbol, or "Rp." when the shop has none, then a
     * space, the formatted number and ",-".
     */
    private void UpdateTotalInformation() {
        try {
                shopTotal = 0;
                itemCount = 0;
            for (CartItemData cartItem : cartItemDataList) {
                if(cartItem.isAvailableInWorkplace){
                    shopTotal += cartItem.qty * cartItem.price;
                    itemCount += cartItem.qty;
                }
            }

            ShopInfo shopInfo = new ShopInfo(getFragmentContext());
            String currency = shopInfo.getCurrencySymbol();

            if(currency.equals("")){
                currency = "Rp.";
            }
            currency +=" ";

            String totalAmount = currency + Common.GetNumberSignedWithoutFractionFormat().format(shopTotal) + ",-";
            String cartTotal = getString(R.string.cartItem_grandTotal) + " " + Common.GetNumberSignedWithoutFractionFormat().format(itemCount) + " Item";

            TextView totalAmountText = view.findViewById(R.id.tvSubTotal);
            TextView cartTotalText = view.findViewById(R.id.tvItemCount);
            totalAmountText.setText(totalAmount);
            cartTotalText.setText(cartTotal);


        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    /**
     * The background step counts how many active wishlist products are not in the cart. The
     * reminder is then shown with that count only when the count is above zero and promo mode is
     * off; in every other case it is hidden.
     */
    public void ShowNotificationThread() throws Exception {
        ThreadStart(new NgemartActivity.ThreadHandler<Integer>() {
            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public Integer onBackground() throws Exception {
                return IsAllWishListInCart();
            }

            @Override
            public void onSuccess(Integer data) throws Exception {
                StockSalesManager stockSalesManager = new StockSalesManager(getFragmentContext());
                boolean promoMode = stockSalesManager.IsPromoMode();

                if (data != 0) {
                    tvWishListReminder.setText(getResources().getString(R.string.cartlist_wishlist_item_prefix) + " " + data + "  item");

                    if (!promoMode) {
                        favoriteContainer.setVisibility(View.VISIBLE);
                    } else {
                        favoriteContainer.setVisibility(View.GONE);
                    }
                } else {
                    favoriteContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception ex) {
                getFragmentActivity().showErrorSnackBar(ex);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Returns a count, not a flag: the favourites that are still active products, minus the ids of
     * cart items with qty above zero. Example: active favourites [A, B, C] and a cart of B at qty
     * 1 and C at qty 0 give 2, because C at qty 0 is ignored.
     */
    private int IsAllWishListInCart() throws Exception {

        List<CartItemData> cartItemDataList = cartItemManager.GetCartItemDataListLocally();
        List<CartItemData> cartActiveListData = new ArrayList<>();
        List<FavoriteData> favoriteListData;
        List<FavoriteData> favoriteActiveListData;

        for (CartItemData cartItem : cartItemDataList) {
            if(cartItem.qty > 0){
                cartActiveListData.add(cartItem);
            }
        }

        favoriteListData = favoriteManager.GetAllFavoriteDataFromLocal();
        favoriteActiveListData = GetActiveProduct(favoriteListData);

        List<String> productIdByCart = new ArrayList<>();
        List<String> productIdByFavorite = new ArrayList<>();
        for (CartItemData cartItem : cartActiveListData) {
            productIdByCart.add(cartItem.productId);
        }

        for (FavoriteData favorite : favoriteActiveListData) {
            productIdByFavorite.add(favorite.productId);
        }

        // removeAll is skipped when either list is empty, so with an empty active cart every
        // active favourite is counted.
        if (!productIdByCart.isEmpty() && !productIdByFavorite.isEmpty() && productIdByCart.size() > 0 && productIdByFavorite.size() > 0) {
            productIdByFavorite.removeAll(productIdByCart);
        }
        // jika data list favorite masih ada, berarti ada wishlist yang tdk ada didalam cart
        return productIdByFavorite.size();
    }

    /**
     * Keeps the favourites whose product id has a record in ProductIdCache2, so favourites without
     * a record are not counted. An empty lookup result gives an empty list.
     */
    private List<FavoriteData> GetActiveProduct(List<FavoriteData> favoriteListData) throws Exception {

        ProductIdCache2 productIdCache2 = new ProductIdCache2(getContext());
        List<ProductIdListData2> idListDatas;
        List<String> productIdList = new ArrayList<>();
        List<FavoriteData> activeFavorite = new ArrayList<>();

        for(FavoriteData data : favoriteListData){
            productIdList.add(data.productId);
        }
        idListDatas = productIdCache2.GetIdDataByProductId(productIdList);

        if (idListDatas.size() > 0) {
            for (FavoriteData favorite : favoriteListData) {
                for (ProductIdListData2 productId : idListDatas) {
                    if (favorite.productId.equals(productId.productId)) {
                        activeFavorite.add(favorite);
                    }
                }
            }
        }

        return activeFavorite;
    }

    /**
     * Registers this fragment as the host's cart listener; attaching to any activity other than
     * HomeActivity throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof HomeActivity) {
            ((HomeActivity) context).SetCartListener(this);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Home Activity");
        }
    }

    /**
     * Called by the host through CartListener. It broadcasts the ids currently shown as deleted
     * and reloads from local storage, without calling cartItemManager itself.
     */
    @Override
    public void RemoveCartList() {
        try {
            List<String> removedItemsIdList = GetProductIdList();
            CartListBroadcaster.NotifyAllCartDelete(removedItemsIdList);
            RefreshDataList();
        } catch (Exception ex) {
            getFragmentActivity().showErrorDialog(ex);
        }
    }
}
