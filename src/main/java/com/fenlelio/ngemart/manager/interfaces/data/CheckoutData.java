/*
 * Builds a checkout request from a cart. Field initializers run first, giving a random
 * five-character checkoutId, the current time as tanggalPengiriman and an empty item list. The
 * constructor then sets updated to now and the remaining text fields to empty strings.
 * setItemsFromCartItems replaces the item list with one CheckoutItemData for each qualifying cart
 * line.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CheckoutContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CheckoutData extends Data implements Serializable {

    /**
     * Assigned once per instance at construction; calling getRandomId later does not change it.
     */
    public String checkoutId = getRandomId();
    public String customerId = "";
    public String fsoId = "";
    public Date tanggalPengiriman = new Date();
    public String paymentMethod = "";
    public Integer subTotal = 0;
    public double deliveryCharge = 0;
    public List<CheckoutItemData> items = new ArrayList<>();

    public String cartId;
    public String specialNoteDelivery;
    public String promoId;
    public Date S_OSD;
    public String refCustomerId;
    public String courierId;
    public String courierServiceTypeId;

    public CheckoutData() {
        // updated is the field inherited from Data.
        this.updated = new Date();
        this.cartId = "";
        this.specialNoteDelivery = "";
        this.promoId = "";
        this.S_OSD = Common.GetMinValueDate();
        this.refCustomerId = "";
        this.courierId = "";
        this.courierServiceTypeId = "";
    }

    @Override
    public String toString() {
        return "CheckoutData{" +
                "checkoutId='" + checkoutId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", fsoId='" + fsoId + '\'' +
                ", tanggalPengiriman=" + tanggalPengiriman +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", subTotal=" + subTotal +
                ", deliveryCharge=" + deliveryCharge +
                ", items=" + items +
                ", cartId='" + cartId + '\'' +
                ", specialNoteDelivery='" + specialNoteDelivery + '\'' +
                ", promoId='" + promoId + '\'' +
                ", S_OSD=" + S_OSD +
                ", refCustomerId='" + refCustomerId + '\'' +
                ", courierId='" + courierId + '\'' +
                ", courierServiceTypeId='" + courierServiceTypeId + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new CheckoutContract();
    }

    /**
     * Picks five characters independently from 36 symbols, which gives 36^5 = 60,466,176 possible
     * ids. A new Random is created on every call.
     */
    public String getRandomId(){
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "0123456789";
        int length = 5;
        StringBuilder result = new StringBuilder();
        char[] chars = AlphaNumericString.toCharArray();

        Random rand = new Random();
        for (int i = 0; i<length; i++) {
            char ch = chars[rand.nextInt(chars.length)];
            result.append(ch);
        }

        return result.toString();
    }

    /**
     * items must be non-null because of the isEmpty call. An empty list just leaves this.items
     * cleared.
     */
    public void setItemsFromCartItems(List<CartItemData> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Clears the list before refilling it, so items from an earlier call do not remain on a
        // second call.
        this.items.clear();

        if (!items.isEmpty()) {
            for (CartItemData cartItem : items) {
                // For example, lines with qty 2 and available, qty 0, and qty 1 but unavailable
                // give one checkout item. qty must be non-null to unbox.
                if (cartItem.qty > 0 && cartItem.isAvailableInWorkplace) { // add to checkout only item with qty > 0
                    CheckoutItemData checkoutItem = new CheckoutItemData();
                    checkoutItem.productId = cartItem.productId;
                    checkoutItem.qty = cartItem.qty;
                    checkoutItem.price = cartItem.price;
                    checkoutItem.priceId = cartItem.priceId;
                    checkoutItem.uom = cartItem.uom;
                    checkoutItem.isSuggestionOrder = cartItem.isSuggestionOrder;

                    // productName, productImg and cartId are not copied, and subTotal and
                    // deliveryCharge are not recalculated here.
                    this.items.add(checkoutItem);
                }
            }
        }
    }
}
