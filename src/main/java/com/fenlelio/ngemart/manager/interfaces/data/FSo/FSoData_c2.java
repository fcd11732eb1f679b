/*
 * Holds one order header with its line items, discount lines, an extra customer-info record, and
 * visit, scan and location details. It does not extend Data and has no contract, and all of its
 * state sits in public fields. The constructor gives every field a non-null starting value, so
 * readers can call methods on its strings, dates, lists and nested record without null checks
 * until a caller stores null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.FSo;

import java.util.ArrayList;
import java.util.Date;

public class FSoData_c2 {
    public String szFSoId;
    public String szCustId;
    public String szCustName_J;
    public String szAddress_J;
    public boolean bCash;
    public String szSalesId;
    public String szPaymentTermId;
    public Date dtmOrder;
    public double decAmount;
    public double decDownPayment;
    public String szFInvoiceId;
    public String szCustPOId;
    public Date dtmCustPO;
    public String szToTrackingId_J;
    public String szToTrackingFToId_J;
    public String szOrderTypeId;
    public boolean bApplied;
    public String szUploadId;
    public String szManualFSoId;
    public String szSignature;
    public boolean bAlreadySubmitted;
    /**
     * iTotalLines is a plain counter that starts at 0 and is never updated when the lists change,
     * so callers must keep it in step with itemList.
     */
    public int iTotalLines;
    /**
     * itemList and discountList share the element type FSoItemData_c2; the list a line belongs in
     * depends only on where the caller adds it.
     */
    public ArrayList<FSoItemData_c2> itemList;
    public ArrayList<FSoItemData_c2> discountList;
    /**
     * Latitude and longitude are kept as strings rather than numbers.
     */
    public String szLatitude;
    public String szLongitude;
    public String szBarcode;
    /**
     * The constructor always creates this nested record, so it is non-null after construction
     * whether or not its fields are filled.
     */
    public FSoDummyCustInfoData_c2 fsoDummyCustInfoDat;
    public String szFDoReffId;
    public Date dtmStartVisit;
    public Date dtmEndVisit;
    public double decVisitSpendTime;
    public boolean bScanSuccess;
    public String szGPSScanFailReason;
    public boolean bScanBarcodeSuccess;
    public String szBarcodeScanFailReason;
    public double decJourneySpendTime;
    public String szRemark;

    public FSoData_c2() {
        this.szFSoId = "";
        this.szCustId = "";
        this.szCustName_J = "";
        this.szAddress_J = "";
        this.bCash = false;
        this.szSalesId = "";
        this.szPaymentTermId = "";
        // Date fields start at new Date(0), the epoch, instead of null, so code that checks for an
        // unset date has to compare against that value rather than null.
        this.dtmOrder = new Date(0);
        this.decAmount = 0.0;
        this.decDownPayment = 0.0;
        this.szFInvoiceId = "";
        this.szCustPOId = "";
        this.dtmCustPO = new Date(0);
        this.szToTrackingId_J = "";
        this.szToTrackingFToId_J = "";
        this.szOrderTypeId = "";
        this.bApplied = false;
        this.szUploadId = "";
        this.szManualFSoId = "";
        this.szSignature = "";
        this.bAlreadySubmitted = false;
        this.iTotalLines = 0;
        this.itemList = new ArrayList<FSoItemData_c2>();
        this.discountList = new ArrayList<FSoItemData_c2>();
        this.szLatitude = "";
        this.szLongitude = "";
        this.szBarcode = "";
        this.fsoDummyCustInfoDat = new FSoDummyCustInfoData_c2();
        this.szFDoReffId = "";
        this.dtmStartVisit = new Date(0);
        this.dtmEndVisit = new Date(0);
        this.decVisitSpendTime = 0.0;
        this.bScanSuccess = false;
        this.szGPSScanFailReason = "";
        this.bScanBarcodeSuccess = false;
        this.szBarcodeScanFailReason = "";
        this.decJourneySpendTime = 0.0;
        this.szRemark = "";
    } // FSoData_c2
} // FSoData_c2
