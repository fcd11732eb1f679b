/*
 * Callback interface for adding or removing a given quantity of a cart item.
 */
package com.fenlelio.ngemart.manager.Handler;

import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;

public interface CartManagerListener {
    void addItem(CartItemData cartItemData, int quantity);
    void removeItem(CartItemData cartItemData, int quantity);
}
