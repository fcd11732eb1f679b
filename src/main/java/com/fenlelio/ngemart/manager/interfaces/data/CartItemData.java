/*
 * One cart line: product, quantity, price, unit and image, plus cart bookkeeping fields. The copy
 * constructor keeps only the product fields and resets the rest, so a copy starts as a fresh,
 * available, non-suggestion line. CheckoutData.setItemsFromCartItems reads qty and
 * isAvailableInWorkplace to decide which lines reach checkout.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CartItemContract;

import java.io.Serializable;
import java.util.Date;

public class CartItemData extends Data implements Serializable {

    public String productId;
    public String productName;
    /**
     * This is a boxed Integer, so a null qty fails when CheckoutData unboxes it for the qty > 0
     * test.
     */
    public Integer qty;
    public Integer price;
    public String priceId;
    public String uom;
    public String productImg;
    public String cartId;
    public String type;
    public String meId;
    public boolean isSuggestionOrder;
    public Date S_OSD;
    public boolean isAvailableInWorkplace;

    /**
     * data must be non-null. cartId, type and meId become empty strings rather than copies, and
     * S_OSD gets Common.GetMinValueDate().
     */
    public CartItemData(CartItemData data) {
        this.productId = data.productId;
        this.productName = data.productName;
        this.qty = data.qty;
        this.price = data.price;
        this.priceId = data.priceId;
        this.uom = data.uom;
        this.productImg = data.productImg;
        this.cartId = "";
        this.type = "";
        this.meId = "";
        this.isSuggestionOrder = false;
        this.S_OSD = Common.GetMinValueDate();
        this.isAvailableInWorkplace = true;
    }

    /**
     * Leaves isAvailableInWorkplace false and qty null, so checkout skips such an item until both
     * are set.
     */
    public CartItemData() {
        this.cartId = "";
        this.S_OSD = Common.GetMinValueDate();
    }

    @Override
    public String toString() {
        return "CartItemData{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", qty=" + qty +
                ", price=" + price +
                ", priceId='" + priceId + '\'' +
                ", uom='" + uom + '\'' +
                ", productImg='" + productImg + '\'' +
                ", cartId='" + cartId + '\'' +
                ", type='" + type + '\'' +
                ", meId='" + meId + '\'' +
                ", isSuggestionOrder='" + isSuggestionOrder + '\'' +
                ", isAvailableInWorkplace='" + isAvailableInWorkplace + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new CartItemContract();
    }
}
