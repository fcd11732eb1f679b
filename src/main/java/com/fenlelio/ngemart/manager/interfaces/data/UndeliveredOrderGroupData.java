/*
 * Groups undelivered orders under one contact's id, email, name, phone number and category. orders
 * starts as an empty ArrayList, and its elements are Serializable as well.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UndeliveredOrderGroupData implements Serializable {
    public String id = "";
    public String email = "";
    public String name = "";
    public String telpNo = "";
    public String category = "";
    public List<UndeliveredOrderData> orders = new ArrayList<>();
}
