/*
 * Interface that reports a boolean setting for price caching.
 */
package com.fenlelio.ngemart.manager.Handler;

public interface ProductPriceLister {
    boolean getPriceCacheSetting();
}
