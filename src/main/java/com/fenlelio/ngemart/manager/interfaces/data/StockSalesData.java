/*
 * Describes a promo for a workplace: names, a price id, a date range, an order type, text fields
 * and the product ids it covers; getContract returns StockSalesContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.StockSalesContract;

import java.util.Date;
import java.util.List;

public class StockSalesData extends Data {

    public String promoId;
    public String promoName;
    public String workplaceId;
    public String promoPriceId;
    public Date startDate;
    /**
     * startDate and endDate are stored as given; nothing here checks that start precedes end or
     * compares either with today.
     */
    public Date endDate;
    public String orderTypeId;
    public String promoDesc;
    public String keyword;
    public String highlight;
    /**
     * promoItem has no initializer, so it is null until assigned, unlike the list fields of the
     * order classes.
     */
    public List<String> promoItem;

    @Override
    public Contract getContract() throws Exception {
        return new StockSalesContract();
    }

    @Override
    public String toString() {
        return "StockSalesData{" +
                "promoId='" + promoId + '\'' +
                ", promoName='" + promoName + '\'' +
                ", workplaceId='" + workplaceId + '\'' +
                ", promoPriceId='" + promoPriceId + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", orderTypeId='" + orderTypeId + '\'' +
                ", promoDesc='" + promoDesc + '\'' +
                ", keyword='" + keyword + '\'' +
                ", highlight='" + highlight + '\'' +
                ", promoItem=" + promoItem +
                '}';
    }
}
