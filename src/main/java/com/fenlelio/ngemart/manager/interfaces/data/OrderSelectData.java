/*
 * Marks an order id as checked or not; isChecked is a boxed Boolean and may be null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class OrderSelectData {
    public String id;
    public Boolean isChecked;
}
