/*
 * Describes one order line: product details, order item type flags, price references, quantity,
 * price, discount, tax, amount and DPP figures, plus nested reason and bonus-source lists.
 * FSoData_c2 stores these in its itemList and discountList. The constructor sets strings to empty,
 * numbers to zero, flags to false and both lists to new empty ArrayLists, so every field is
 * non-null after construction.
 */
package com.fenlelio.ngemart.manager.interfaces.data.FSo;

import java.util.ArrayList;

public class FSoItemData_c2 {
    public String szProductId;
    public String szProductNm_J;
    public String szProductCompUomId_J;
    public String szProductUomClassId_J;
    public String szProductQtyFormat_J;
    public String szProductUomId_J;
    public double decProductTaxRate_J;
    public String szProductDiscGroupId_J;
    public String szOrderItemTypeId;
    public boolean bOrderItemTypeSubjectToInvoice_J;
    public boolean bOrderItemTypeTaxable_J;
    /**
     * The order item type's trn type is held twice, as this int and as the String
     * szOrderItemTypeTrnType_J, and nothing here keeps the two in step.
     */
    public int intOrderItemTypeTrnType_J;
    public String szPriceId;
    public String szPriceOrderId;
    /**
     * decDiscProcent, decDiscount and decPercentageDiscount are three separate fields that all
     * start at 0.0; no code here derives one from another.
     */
    public double decDiscProcent;
    public double decQty;
    public double decTrackingQty;
    public String szUomId;
    public double decPrice;
    public double decDiscount;
    public double decTax;
    public double decAmount;
    public double decDPP;
    public boolean bTaxable;
    public double decPercentageDiscount;
    /**
     * bHasReason and bHasBonusSource are stored separately from their lists and are not set from
     * the list sizes, so a caller that adds entries must set the matching flag too.
     */
    public boolean bHasReason;
    /**
     * Its elements are FSoItemReasonData_c2 records, unlike FSoData_c2.itemList, which holds order
     * lines.
     */
    public ArrayList<FSoItemReasonData_c2> itemList; // reasonList

    public String szOrderItemTypeTrnType_J;
    public String szProductTrackingType_J;
    public boolean bHasBonusSource;
    public ArrayList<FSoItemBonusSourceData_c2> bonusSourceList;
    public String szPaymentType;
    public boolean bProductPromo_J;
    public String szProductBrand_J;
    public double decPrevQty_ui;
    public String szDivision_J;
    public String szCategory_J;
    public int iMinLines;
    public String szParentId;
    public String szParentNm_J;
    public String szPrincipalDiscRefId;

    public FSoItemData_c2() {
        this.szProductId = "";
        this.szProductNm_J = "";
        this.szProductCompUomId_J = "";
        this.szProductUomClassId_J = "";
        this.szProductQtyFormat_J = "";
        this.szProductUomId_J = "";
        this.decProductTaxRate_J = 0.0;
        this.szProductDiscGroupId_J = "";
        this.szOrderItemTypeId = "";
        this.bOrderItemTypeSubjectToInvoice_J = false;
        this.bOrderItemTypeTaxable_J = false;
        this.intOrderItemTypeTrnType_J = 0;
        this.szPriceId = "";
        this.szPriceOrderId = "";
        this.decDiscProcent = 0.0;
        this.decQty = 0.0;
        this.decTrackingQty = 0.0;
        this.szUomId = "";
        this.decPrice = 0.0;
        this.decDiscount = 0.0;
        this.decTax = 0.0;
        this.decAmount = 0.0;
        this.decDPP = 0.0;
        this.bTaxable = false;
        this.decPercentageDiscount = 0.0;
        this.bHasReason = false;
        this.itemList = new ArrayList<FSoItemReasonData_c2>();
        this.szOrderItemTypeTrnType_J = "";
        this.szProductTrackingType_J = "";
        this.bHasBonusSource = false;
        this.bonusSourceList = new ArrayList<FSoItemBonusSourceData_c2>();
        this.szPaymentType = "";
        this.bProductPromo_J = false;
        this.szProductBrand_J = "";
        this.decPrevQty_ui = 0.0;
        this.szDivision_J = "";
        this.szCategory_J = "";
        this.iMinLines = 0;
        this.szParentId = "";
        this.szParentNm_J = "";
        this.szPrincipalDiscRefId = "";
    } // FSoItemData_c2
} // FSoItemData_c2
