/*
 * Serializable holder of a returned product id, a float quantity and a unit id.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.io.Serializable;

public class ReturnedGoodsData implements Serializable {

    public String idProduct;
    public float qty;
    public String uomId;

}
