/*
 * Plain holder for today's promo state, defaulting to no promo and empty strings.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class PromoPriceData {
    public boolean isPromoToday = false;
    public String promoName = "";
    public String promoPriceId = "";
}
