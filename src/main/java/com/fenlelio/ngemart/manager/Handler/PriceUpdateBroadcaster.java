/*
 * Keeps a static list of price-update receivers. When a product's price changes, it tells each
 * receiver that holds that product.
 */
package com.fenlelio.ngemart.manager.Handler;

import java.util.ArrayList;
import java.util.List;

public class PriceUpdateBroadcaster {
    private static List<IPriceUpdater> listPriceUpdateReceiver = new ArrayList<>();
    
    /**
     * Adds the recipient only when no registered listener equals it, so registering the same one
     * twice keeps a single entry.
     */
    public static void registerReceiver(IPriceUpdater recipient) {
        boolean IsListenerExist = true;
        for (IPriceUpdater listener : listPriceUpdateReceiver) {
            if (listener.equals(recipient)) {
                IsListenerExist = false;
                break;
            }
        }
        if (IsListenerExist)
            listPriceUpdateReceiver.add(recipient);
    }

    /**
     * Skips null entries and calls onReceive only for receivers whose IsProductExist returns true
     * for productId.
     */
    public static void NotifyAllReceiver(String productId)
    {
        for (IPriceUpdater priceUpdater : listPriceUpdateReceiver) {
            if (priceUpdater != null){
                if (priceUpdater.IsProductExist(productId))
                    priceUpdater.onReceive(productId);
            }
        }

    }

    public static void unregisterAll() {
        listPriceUpdateReceiver.clear();
    }
    public interface IPriceUpdater {
        void onReceive(String productId);
        Boolean IsProductExist(String productId);
    }
}
