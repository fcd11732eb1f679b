/*
 * Declares one callback that receives a ProductDetailGroupData when its caller invokes it.
 */
package com.fenlelio.ngemart.shop.interfacing;

import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;

public interface ProductDetailListener {
    void OnProductDetailActivityDismiss(ProductDetailGroupData data);
}
