/*
 * Serializable record of one undelivered order: id, seal image, order and undelivered dates, and
 * workplace id. Strings start empty, and both dates start null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.io.Serializable;
import java.util.Date;

public class UndeliveredOrderData implements Serializable {
    public String id = "";
    public String sealImage = "";
    public Date orderDate = null;
    public Date undeliveredDate = null;
    public String workplaceId = "";
}
