/*
 * Holds header fields shared by order history types. It is abstract, so only subclasses such as
 * OrderHistoryData are instantiated.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

import com.fenlelio.ngemart.libgen.Data;

import java.io.Serializable;
import java.util.Date;

public abstract class ReceiptBaseData extends Data implements Serializable {
    public String id;
    public Date   orderTime;
    public double totalPrice;
    public String customerId;
    public String soStatus;
    public String favoriteStatus;
    public String destAddress;
}
