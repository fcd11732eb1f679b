/*
 * Keeps a process-wide static list of stock receivers and calls onStockReceiveAll on each in
 * registration order. registerReceiver skips one equal to an entry already listed. Entries stay
 * referenced until UnRegisterAll empties the list.
 */
package com.fenlelio.ngemart.shop.component;

import java.util.ArrayList;
import java.util.List;

public class StockBroadcaster {
    private static List<IStockReceiver> listReceiver = new ArrayList<>();

    public static void registerReceiver(IStockReceiver stockReceiver) {
        boolean isNotRegistered = true;

        for (IStockReceiver receiver : listReceiver) {
            if (receiver.equals(stockReceiver)) {
                isNotRegistered = false;
                break;
            }
        }

        if (isNotRegistered) {
            listReceiver.add(stockReceiver);
        }
    }

    public static void NotifyAllReceiver() {
        for (IStockReceiver receiver : listReceiver) {
            // Null entries are skipped.
            if (receiver != null) {
                receiver.onStockReceiveAll();
            }
        }
    }

    public static void UnRegisterAll() {
        listReceiver.clear();
    }

    public interface IStockReceiver {
        void onStockReceiveAll();
    }
}
