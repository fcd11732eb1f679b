/*
 * Product card variant whose quantity controls are driven by a suggested order rather than the
 * live cart. On binding it asks its CardSuggestionListener for this product's
 * SuggestionOrderItemData and draws the controls from that item's qty. Add, increase and decrease
 * clicks change the qty in memory, redraw the controls, then persist the change through a
 * SuggestionOrderManager created at bind time. The listener must be set before setData is called.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;
import com.fenlelio.ngemart.shop.R;

public class CardProductSuggestion<T extends ProductData> extends CardProduct implements View.OnClickListener {

    protected CardSuggestionListener cardSuggestionListener;
    private SuggestionOrderManager orderSuggestionManager;
    private SuggestionOrderItemData suggestionOrderItemData;
    public CardProductSuggestion(Context context) {
        super(context);
    }

    public CardProductSuggestion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardProductSuggestion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setData(ProductData data) {
        try{
            super.setData((T) data);
            orderSuggestionManager = new SuggestionOrderManager(getCardContext());
            // With no listener set, this throws and the catch passes the error to ShowError. A
            // null item skips the cart update.
            suggestionOrderItemData = cardSuggestionListener.onGetSuggestionItemData(getVerticalScrollbarPosition(), data);
            if (suggestionOrderItemData != null)
                SetUI(data, suggestionOrderItemData);
        }catch (Exception ex){
            ShowError(ex);
        }
    }

    private void SetUI(ProductData productData, SuggestionOrderItemData suggestionOrderItemData) throws Exception {
        // The item is applied only when its productId matches this card's product id, so a
        // mismatched item from the listener is ignored.
        if (productData.id.equals(suggestionOrderItemData.productId)) {
            UpdateCartUI(suggestionOrderItemData);
        }
    }

    /**
     * Left empty because this card's quantity state comes from the suggestion item, not from the
     * cart.
     */
    @Override
    protected void GetCartDataAndUpdateUI(ProductData data) throws Exception {
    }

    protected void UpdateCartUI(SuggestionOrderItemData suggestionOrderItemData) {
        if (suggestionOrderItemData != null) {
            // A qty of 1 or more calls SetVisibilityCartButton(false) and writes the count. A qty
            // of 0 or below calls SetVisibilityCartButton(true), so decreasing from 1 to 0 flips
            // the controls back.
            if (suggestionOrderItemData.qty > 0) {
                SetVisibilityCartButton(false);
                tvQtyItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(suggestionOrderItemData.qty));
            } else {
                SetVisibilityCartButton(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Every click is first forwarded to cardListener with the view and data, whatever the
            // view id.
            cardListener.onCardClick(getVerticalScrollbarPosition(), v, data);
            switch (v.getId()) {
                case R.id.btnAddToCart:
                    // Each branch changes qty in memory and redraws before calling the manager. If
                    // the manager throws, the shown qty already reflects the click and the error
                    // goes to ShowError.
                    suggestionOrderItemData.qty = suggestionOrderItemData.qty + 1;
                    UpdateCartUI(suggestionOrderItemData);
                    orderSuggestionManager.increaseQty(suggestionOrderItemData.hashkey,suggestionOrderItemData.productId);
                    break;
                case R.id.btnDecreaseQtyItem:
                    suggestionOrderItemData.qty = suggestionOrderItemData.qty - 1;
                    UpdateCartUI(suggestionOrderItemData);
                    orderSuggestionManager.decreaseQty(suggestionOrderItemData.hashkey,suggestionOrderItemData.productId);
                    break;
                case R.id.btnIncreaseQtyItem:
                    suggestionOrderItemData.qty = suggestionOrderItemData.qty + 1;
                    UpdateCartUI(suggestionOrderItemData);
                    orderSuggestionManager.increaseQty(suggestionOrderItemData.hashkey,suggestionOrderItemData.productId);
                    break;
            }
        } catch (Exception ex) {
            ShowError(ex);
        }
    }

    public void SetCardSuggestionListener(CardSuggestionListener listener) {
        this.cardSuggestionListener = listener;
    }

    public interface CardSuggestionListener<T> {

        SuggestionOrderItemData onGetSuggestionItemData(int position, T data);
    }
}
