/*
 * Declares five callbacks: one takes a category string, one a promo-mode flag, and three take
 * nothing.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface CategoryListener {
    void Category_OnClickOther(String category);
    void SuggestionOrder_OnClickListener();
    void HistoryOrder_OnClickListener();
    void LeavePromoMode(boolean isOnPromo);
    void Favorite_OnClickOther();
}
