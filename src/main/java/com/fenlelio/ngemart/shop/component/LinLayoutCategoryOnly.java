/*
 * Fills a home-screen row with up to two category cards, or with a single promo back button, from
 * a list of CategoryGroup entries. SetData first runs InitComponent to build the managers and bind
 * child views. It then passes each entry, with a left or right side, to SetComponentData, which
 * picks the product or non-product card layout, wires click handlers and calls SetCategoryIconData
 * to draw title, colours and Base64 images from locally stored icon data. Clicks go to whatever
 * Context hosts the view, cast to LinLayoutCategoryOnlyInterface when the click happens. The side
 * being filled is kept in the categorySide field, and the last entry handled stays in
 * categoryGroup, which NotifyToLoadData and the getters read.
 */
package com.fenlelio.ngemart.shop.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.ReceiptBaseData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerViewAdapter;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be inflated with children carrying the ids looked up in InitComponent, and SetActivity must
 * be called before any path that reports an error through the activity field.
 */
public class LinLayoutCategoryOnly extends LinearLayout implements HomeListener
{

    /**
     * Side tags compared with equals in SetComponentData and SetCategoryIcon to choose which
     * card's views receive data.
     */
    public static final String CATEGORY_CARD_LEFT = "Left_Category_Card";
    public static final String CATEGORY_CARD_RIGHT = "Right_Category_Card";
    public static final String CATEGORY_CARD_SINGLE = "Single_Category_Card";
    public static final int RESULT_CODE_LIN_CATEGORY = 9999;
    private static String TAG = "LinLayoutCategoryOnly";
    /**
     * Static, so SetSelectedIndex on any instance changes the value seen by every instance.
     */
    private static int selectedIndex;
    /**
     * Public static dirty flags shared by every instance; NotifyToLoadData clears the history or
     * wish-list flag when its category type is handled.
     */
    public static boolean isHistoryDataSetChange = false;
    public static boolean isFavoriteDataSetChange = false;

    private NgemartCardView.CardListener onClickListener;
    private NgemartCardView.CardListener onClickWishListListener;
    private NgemartCardView.CardListener onClickReceiptListener;
    /**
     * Set only through SetActivity; the not-implemented branches dereference it, so it must be set
     * before SetData or NotifyToLoadData meet an unknown category type.
     */
    private NgemartActivity activity;

    private LinearLayout llPromoBackButton;
    /**
     * Reassigned from getContext() inside each click handler rather than cached once.
     */
    private LinLayoutCategoryOnlyInterface llInterface;
    private RelativeLayout rlCategoryCardLayout;
    private ImageView ivCategoryIcon;
    private CardView cvLeftCategory, cvRightCategory;
    private ImageView ivCtBackgroundLeft, ivCtBackgroundRight;
    private ImageView ivCtIconLeft, ivCtIconRight;
    private TextView tvCtNameLeft, tvCtNameRight;
    private ProgressBar progressBar;
    private FrameLayout flDivider;


    private RelativeLayout rlCategoryNonProductCard;
    private ImageView ivNonProductLeft, ivNonProductRight;
    private ImageView ivFavLeft, ivHistoryRight;
    private TextView tvCtNonProductLeft, tvCtNonProductRight;
    private CardView cvRightNonProductCategory, cvLeftNonProductCategory;

    private CategoryGroup categoryGroup;
    /**
     * Side currently being filled; SetCategoryIcon reads this field, not the parameter of
     * SetComponentData, so SetData must assign it before each SetComponentData call.
     */
    private String categorySide;

    private LinearLayout linearHeader, llOthers;
    private TextView tvOtherItemHeader, tvCategoryHeader;


    private NgemartRecyclerView rowCategoryRecyclerView;



    private FavoriteManager favoriteManager;
    private StockSalesManager stockSalesPromoManager;

    private NgemartRecyclerViewAdapter productRecyclerViewAdapter;
    private final List<ProductData> productDataListForDetail = new ArrayList<>();
    private final List<ProductIdListData2> idListDataListForDetail = new ArrayList<>();
    private ProductManager productManager;
    private ProductCategoryManager productCategoryManager;
    private ProductIdCache2 productIdCache2;
    private ProductStockCache productStockCache;
    private final int LIMIT_DATA_TO_SHOW = 2;

    public LinLayoutCategoryOnly(Context ctx)
    {
        super(ctx);
    }

    public LinLayoutCategoryOnly(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public LinLayoutCategoryOnly(Context ctx, AttributeSet attrs, int def)
    {
        super(ctx, attrs, def);
    }

    public void SetListener(NgemartCardView.CardListener<Data> listener)
    {
        onClickListener = listener;
    }

    public void SetReceiptListener(NgemartCardView.CardListener<Data> listener)
    {
        onClickReceiptListener = listener;
    }

    public void SetFavoriteListener(NgemartCardView.CardListener<Data> listener)
    {
        onClickWishListListener = listener;
    }


    /**
     * Creates one instance of each manager and cache from the view's context and binds the child
     * views by id. SetData calls it on every invocation, so calling SetData again rebuilds the
     * managers. An id not present in the inflated layout leaves its field null, and the first
     * later use of that field throws NullPointerException.
     */
    void InitComponent() throws Exception
    {
        productManager = new ProductManager(getContext());
        productCategoryManager = new ProductCategoryManager(getContext());
        favoriteManager = new FavoriteManager(getContext());
        productIdCache2 = new ProductIdCache2(getContext());
        productStockCache = new ProductStockCache(getContext());
        stockSalesPromoManager=new StockSalesManager(getContext());

        llPromoBackButton = (LinearLayout) findViewById(R.id.llBackButtonPromo);

        progressBar = (ProgressBar) findViewById(R.id.imageCategoryProgress);
        rlCategoryCardLayout = (RelativeLayout) findViewById(R.id.rlCategoryOnlyCard);
        cvLeftCategory = (CardView) findViewById(R.id.cvLeftCategory);
        cvRightCategory = (CardView) findViewById(R.id.cvRightCategory);
        ivCtBackgroundLeft = (ImageView) findViewById(R.id.ivCtBackgroundLeft);
        ivCtBackgroundRight = (ImageView) findViewById(R.id.ivCtBackgroundRight);
        ivCtIconLeft = (ImageView) findViewById(R.id.ivCtIconLeft);
        ivCtIconRight = (ImageView) findViewById(R.id.ivCtIconRight);
        tvCtNameLeft = (TextView) findViewById(R.id.tvCtNameLeft);
        tvCtNameRight = (TextView) findViewById(R.id.tvCtNameRight);
        flDivider = (FrameLayout) findViewById(R.id.flDivider);

        ivNonProductLeft = (ImageView) findViewById(R.id.ivNonProductLeft);
        ivNonProductRight = (ImageView) findViewById(R.id.ivNonProductRight);
        rlCategoryNonProductCard = (RelativeLayout) findViewById(R.id.rlCategoryNonProductCard);
        ivFavLeft = (ImageView) findViewById(R.id.ivFavLeft);
        tvCtNonProductLeft = (TextView) findViewById(R.id.tvCtNonProductLeft);
        ivHistoryRight = (ImageView) findViewById(R.id.ivHistoryRight);
        tvCtNonProductRight = (TextView) findViewById(R.id.tvCtNonProductRight);
        cvLeftNonProductCategory = (CardView)findViewById(R.id.cvLeftNonProductCategory);
        cvRightNonProductCategory = (CardView)findViewById(R.id.cvRightNonProductCategory);
    }

    /**
     * Returns the type of the last CategoryGroup passed to SetComponentData, which in two-card
     * mode is the right-hand entry.
     */
    public String GetCategoryType()
    {
        return categoryGroup.categoryType;
    }

    public ProductCategoryData GetProductCategory()
    {
        return categoryGroup.productCategoryData;
    }




    /**
     * HomeListener callback that acts only on the most recently assigned categoryGroup. History
     * and wish-list entries just clear their shared dirty flag, product entries do nothing, and
     * any type other than these and backButton is reported through the activity's error snackbar.
     */
    @Override
    public void NotifyToLoadData()
    {
        switch (categoryGroup.categoryType)
        {
            case "backButton":
                // The header field is not bound in InitComponent, so it is null-checked before
                // hiding.
                if (linearHeader != null)
                    linearHeader.setVisibility(View.GONE);
                // Shows the back button and hides the category cards, matching the single-entry
                // backButton layout set up in SetComponentData.
                llPromoBackButton.setVisibility(View.VISIBLE);
                rlCategoryCardLayout.setVisibility(View.GONE);
                break;
            case "history_order":
                if(isHistoryDataSetChange)
                    isHistoryDataSetChange=false;
                break;
            case "wishList":
                if(isFavoriteDataSetChange)
                    isFavoriteDataSetChange=false;
                break;
            case "product":

                break;
            default:
                activity.showErrorSnackBar(new Exception("BUG : Not Implemented " + categoryGroup.categoryType));
                break;
        }
    }

    /**
     * With two or more entries, every one is drawn, the first on the left and all others on the
     * right, so a third entry overwrites the right card. With exactly one entry the card is drawn
     * alone on the left. An empty list reaches dataList.get(0) and throws
     * IndexOutOfBoundsException, because the size check admits zero.
     */
    public void SetData(List<CategoryGroup> dataList) throws Exception
    {
        InitComponent();
        if(dataList.size() > 1) {
            llPromoBackButton.setVisibility(GONE);
            for(CategoryGroup data: dataList)
            {
                // indexOf uses equals, so any later entry equal to the first one is also treated
                // as the left side.
                if(dataList.indexOf(data) == 0 )
                {
                    categorySide = CATEGORY_CARD_LEFT;
                }
                else
                {
                    categorySide = CATEGORY_CARD_RIGHT;
                }
                SetComponentData(2, categorySide, data);
            }

        }
        else if(dataList.size()>=0) {
            categorySide = CATEGORY_CARD_LEFT;
            SetComponentData(1, categorySide, dataList.get(0));
        }
    }

    /**
     * The navigation target defaults to the product category id and is replaced by the type string
     * for the three special types; for example a wishList entry navigates with "wishList" and a
     * product entry with its id. data.productCategoryData is read for every type, so it must be
     * non-null even for special entries.
     */
    private void SetComponentData(int sizeCategoryCardData, String categorySide, CategoryGroup data) throws Exception
    {
        categoryGroup = data;

        String categoryNavigationTo = data.productCategoryData.productCategoryId;

        // Special types show the non-product card and hide the product card; other types hide only
        // the non-product card and leave the product card layout as it was.
        if(data.categoryType.equals("wishList"))
        {
            categoryNavigationTo = "wishList";
            rlCategoryNonProductCard.setVisibility(VISIBLE);
            rlCategoryCardLayout.setVisibility(GONE);
        }
        else if(data.categoryType.equals("history_order"))
        {
            categoryNavigationTo = "history_order";
            rlCategoryNonProductCard.setVisibility(VISIBLE);
            rlCategoryCardLayout.setVisibility(GONE);
        }
        else if(data.categoryType.equals("suggestion_order"))
        {
            categoryNavigationTo = "suggestion_order";
            rlCategoryNonProductCard.setVisibility(VISIBLE);
            rlCategoryCardLayout.setVisibility(GONE);
        }
        else
            rlCategoryNonProductCard.setVisibility(GONE);

        // Two-card mode: the product card and the non-product card on the chosen side get the same
        // handler, so whichever layout is visible navigates. A backButton entry here falls into
        // the default branch of SetCategoryIconData.
        if(sizeCategoryCardData > 1) {
            if(categorySide.equals(CATEGORY_CARD_LEFT)) {
                llPromoBackButton.setVisibility(GONE);
                SetCategoryIconData(data);
                // Copied into a final local so the anonymous listener can capture it.
                final String ctNavTo = categoryNavigationTo;
                cvLeftCategory.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The hosting Context must implement LinLayoutCategoryOnlyInterface,
                        // otherwise the click throws ClassCastException.
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.ProductCategoryCardNavigation(ctNavTo);
                    }
                });

                cvLeftNonProductCategory.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.ProductCategoryCardNavigation(ctNavTo);
                    }
                });

            }
            else {
                llPromoBackButton.setVisibility(GONE);
                SetCategoryIconData(data);

                final String ctNavTo = categoryNavigationTo;
                cvRightCategory.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.ProductCategoryCardNavigation(ctNavTo);
                    }
                });

                cvRightNonProductCategory.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.ProductCategoryCardNavigation(ctNavTo);
                    }
                });
            }
        }
        else {

            // A single backButton entry hides both card layouts and shows only the back button,
            // whose click asks the host to leave promo mode.
            if(this.categoryGroup.categoryType.equals("backButton")){
                llPromoBackButton.setVisibility(VISIBLE);
                rlCategoryNonProductCard.setVisibility(GONE);
                rlCategoryCardLayout.setVisibility(GONE);

                llPromoBackButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.SwitchPromoToNormal();

                    }

                });

            }else {
                llPromoBackButton.setVisibility(GONE);
                // The right card becomes INVISIBLE, so it keeps its space, while the divider is
                // removed entirely, leaving the left card in place.
                HideRightCategorySide();
                SetCategoryIconData(data);

                final String ctNavTo = categoryNavigationTo;


                cvLeftCategory.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.ProductCategoryCardNavigation(ctNavTo);
                    }

                });

                cvLeftNonProductCategory.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        llInterface = (LinLayoutCategoryOnlyInterface) getContext();
                        llInterface.ProductCategoryCardNavigation(ctNavTo);
                    }
                });
            }
        }
    }

    // Breaks a dash-separated title into lines no wider than the name view's max ems
    private String SetCategoryTextView(String categoryTitle)
    {
        // Dashes are dropped, and the running width is the character count of the segments since
        // the last break, compared with maxEms. With maxEms 10, "Fresh-Fruit-Vegetables" gives
        // "Fresh" (5), then "FreshFruit" (10, not over), then 20 exceeds 10, so a newline goes
        // before "Vegetables". A title with no dash is returned unchanged.
        String[] definition = categoryTitle.split("-");
        String title = "";
        String horizontalString = "";
        int maxEm = tvCtNameLeft.getMaxEms();
        if(definition.length > 1)
        {
            for(int sp = 0; sp < definition.length; sp++)
            {
                horizontalString += definition[sp];
                if(horizontalString.trim().length() > maxEm)
                {
                    title += "\n" + definition[sp];
                    horizontalString = definition[sp];
                }
                else
                    title += definition[sp];
            }
        }
        else
            title = categoryTitle;
        return title;
    }

    private void HideRightCategorySide()
    {
        cvRightCategory.setVisibility(INVISIBLE);
        flDivider.setVisibility(GONE);
    }

    /**
     * Maps the category type to an icon key. The three special types use fixed keys and are marked
     * special, so their background goes to the non-product image, while products use their
     * category id. Any other type, including backButton, is reported through activity, which must
     * be set.
     */
    private void SetCategoryIconData(CategoryGroup data) throws Exception
    {
        switch (data.categoryType)
        {
            case "history_order":
                SetCategoryIcon("history", true);
                break;
            case "wishList":
                SetCategoryIcon("favorite", true);
                break;
            case "product":
                SetCategoryIcon(data.productCategoryData.productCategoryId, false);
                break;
            case "suggestion_order":
                SetCategoryIcon("suggestion_order", true);
                break;
            default:
                activity.showErrorSnackBar(new Exception("BUG : Not Implemented " + categoryGroup.categoryType));
                break;
        }

    }

    /**
     * Starts from an empty title, a black tint and a fixed font colour, and overrides each with
     * the stored value when that value is non-empty. Stored colours are hex without the leading
     * hash, which is added here; Color.parseColor throws IllegalArgumentException on a malformed
     * value. If productCategoryManager is null, a fresh CategoryIconData is used instead.
     */
    private void SetCategoryIcon(String productCategoryId, boolean isSpecialCategory) throws Exception
    {
        CategoryIconData categoryIconData = new CategoryIconData();

        if (productCategoryManager != null)
            categoryIconData = productCategoryManager.GetCategoryIconDataFromLocal(productCategoryId);


        String ctTitle = "";
        String ctColor = "#000000";
        String fontColor = "#908269";
        // When no icon data is found, only the card on the side being filled is hidden.
        if(categoryIconData != null){
            // equals is called on each field, so every CategoryIconData string read here must be
            // non-null.
            if (!categoryIconData.categoryTitle.equals(""))
                ctTitle = SetCategoryTextView(categoryIconData.categoryTitle);
            if (!categoryIconData.categoryColor.equals(""))
                ctColor = "#" + categoryIconData.categoryColor;
            if (!categoryIconData.fontColor.equals(""))
                fontColor = "#" + categoryIconData.fontColor;
            Bitmap ctIconImage = null;
            if (!categoryIconData.icon.equals(""))
                ctIconImage = Base64Util.ConvertStringToBitmap(categoryIconData.icon);

            Bitmap ctBackgroundImage = null;
            if (!categoryIconData.categoryImage.equals(""))
                ctBackgroundImage = Base64Util.ConvertStringToBitmap(categoryIconData.categoryImage);

            // Title and font colour go to both the product and non-product text views, so either
            // layout shows them. A missing icon hides the icon view with GONE, and nothing here
            // makes it visible again on a later call.
            if (this.categorySide.equals(CATEGORY_CARD_LEFT))
            {
                tvCtNonProductLeft.setText(ctTitle);
                tvCtNameLeft.setText(ctTitle);
                tvCtNameLeft.setTextColor(Color.parseColor(fontColor));
                tvCtNonProductLeft.setTextColor(Color.parseColor(fontColor));
                if (ctIconImage != null)
                {
                    ivCtIconLeft.setImageBitmap(ctIconImage);
                    ivCtIconLeft.setColorFilter(Color.parseColor(ctColor));
                }
                else
                    ivCtIconLeft.setVisibility(GONE);
                if (ctBackgroundImage != null)
                {
                    // Special categories draw their background into the non-product image on this
                    // side, whichever special type it is. Product categories show the product
                    // background and hide the non-product placeholder.
                    if(isSpecialCategory) {
                        ivFavLeft.setImageBitmap(ctBackgroundImage);
                        ivFavLeft.setColorFilter(Color.parseColor(ctColor));
                        tvCtNonProductLeft.setTextColor(Color.parseColor(fontColor));
                    }
                    else
                    {
                        ivCtBackgroundLeft.setImageBitmap(ctBackgroundImage);
                        ivCtBackgroundLeft.setColorFilter(Color.parseColor(ctColor));
                        ivCtBackgroundLeft.setVisibility(VISIBLE);
                        ivNonProductLeft.setVisibility(GONE);
                    }
                }
                else
                {
                    ivCtBackgroundLeft.setVisibility(GONE);
                    ivNonProductLeft.setVisibility(GONE);
                    ivFavLeft.setVisibility(GONE);
                }

            }
            else
            {
                tvCtNonProductRight.setText(ctTitle);
                tvCtNameRight.setText(ctTitle);
                tvCtNameRight.setTextColor(Color.parseColor(fontColor));
                tvCtNonProductRight.setTextColor(Color.parseColor(fontColor));
                if (ctIconImage != null)
                {
                    ivCtIconRight.setImageBitmap(ctIconImage);
                    ivCtIconRight.setColorFilter(Color.parseColor(ctColor));
                }
                else
                    ivCtIconRight.setVisibility(GONE);
                if (ctBackgroundImage != null)
                {
                    if(isSpecialCategory) {
                        ivHistoryRight.setImageBitmap(ctBackgroundImage);
                        ivHistoryRight.setColorFilter(Color.parseColor(ctColor));
                    }
                    else
                    {
                        ivCtBackgroundRight.setImageBitmap(ctBackgroundImage);
                        ivCtBackgroundRight.setColorFilter(Color.parseColor(ctColor));
                        ivCtBackgroundRight.setVisibility(VISIBLE);
                        ivNonProductRight.setVisibility(GONE);
                    }
                }
                else
                {
                    ivCtBackgroundRight.setVisibility(GONE);
                    ivNonProductRight.setVisibility(GONE);
                    ivHistoryRight.setVisibility(GONE);
                }

            }
        }else{
            if (this.categorySide.equals(CATEGORY_CARD_LEFT))
                cvLeftCategory.setVisibility(INVISIBLE);
            else
                cvRightCategory.setVisibility(INVISIBLE);
        }

    }


    /**
     * Drops the bitmap references from the product icon, product background and non-product image
     * views on both sides. InitComponent must have bound these views first, or the calls throw
     * NullPointerException.
     */
    public void close()
    {
        ivCtBackgroundLeft.setImageBitmap(null);
        ivCtBackgroundRight.setImageBitmap(null);
        ivCtIconLeft.setImageBitmap(null);
        ivCtIconRight.setImageBitmap(null);
        ivNonProductLeft.setImageBitmap(null);
        ivNonProductRight.setImageBitmap(null);

    }

    public void SetActivity(Activity activity)
    {
        this.activity = (NgemartActivity) activity;
    }

    /**
     * Stores the index in the static field and scrolls only if rowCategoryRecyclerView has been
     * assigned.
     */
    public void SetSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        if (rowCategoryRecyclerView != null)
            rowCategoryRecyclerView.scrollToPosition(this.selectedIndex);
    }

    /**
     * Enables stable ids and forwards every card click to the receipt listener. SetReceiptListener
     * must have supplied a listener before a click arrives, or the forwarded call throws
     * NullPointerException.
     */
    private NgemartRecyclerViewAdapter<ReceiptBaseData> InitReceiptRecyclerViewAdapter(NgemartRecyclerViewAdapter receiptBaseDataNgemartRecyclerViewAdapter) throws Exception
    {
        receiptBaseDataNgemartRecyclerViewAdapter.setHasStableIds(true);
        receiptBaseDataNgemartRecyclerViewAdapter.setRecyclerListener(new NgemartCardView.CardListener()
        {
            @Override
            public void onCardClick(final int position, final View v, Object data)
            {
                onClickReceiptListener.onCardClick(position, v, data);
            }
        });

        return receiptBaseDataNgemartRecyclerViewAdapter;
    }

    /**
     * Uses the activity's error snackbar when the context is an NgemartActivity, otherwise a long
     * Toast showing the exception message.
     */
    public void showAlertToast(Exception e)
    {
        if(getContext() instanceof NgemartActivity)
            ((NgemartActivity)getContext()).showErrorSnackBar(e);
        else
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
    }

    /**
     * Contract the host Context must implement. Card clicks pass either a product category id or
     * one of the special type strings, and the back button calls SwitchPromoToNormal.
     */
    public interface LinLayoutCategoryOnlyInterface
    {
        void ProductCategoryCardNavigation(String navigateTo);
        void SwitchPromoToNormal();
    }
}
