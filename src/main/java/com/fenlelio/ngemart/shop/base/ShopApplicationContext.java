/*
 * Application object for the shop app. Its constructor runs before any activity and points the
 * manager layer at the release REST configuration. It also routes exceptions raised through
 * NgemartAlert into analytics. Cart additions and removals from CartItemManager are reported to
 * analytics with the item's fields and an "ADD" or "REMOVE" label. attachBaseContext installs
 * MultiDex before anything else loads.
 */
package com.fenlelio.ngemart.shop.base;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Handler.CartManagerListener;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.evnonex.ngemart.baseui.NgemartAppContext;
import com.evnonex.ngemart.baseui.component.NgemartAlert;

public class ShopApplicationContext extends NgemartAppContext {

    public ShopApplicationContext() throws Exception {
        //init rest client
        ManagerSetup.doSetup(new ReleaseRestConfig());
        NgemartAlert.setListener((exception) -> {
            NgLytic.trackException(exception);
        });
        // Both callbacks send the same item fields and differ only in the final action label; the
        // quantity reported is item.qty.
        CartItemManager.setListener(new CartManagerListener() {
            @Override
            public void addItem(CartItemData item, int count) {
                NgLytic.trackAddCart(
                        item.productId,
                        item.productName,
                        item.type,
                        item.price,
                        item.qty,
                        item.isSuggestionOrder,
                        "ADD");
            }

            @Override
            public void removeItem(CartItemData item, int count) {
                NgLytic.trackAddCart(
                        item.productId,
                        item.productName,
                        item.type,
                        item.price,
                        item.qty,
                        item.isSuggestionOrder, "REMOVE"
                );
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run during attachBaseContext so classes in secondary dex files can
        // be loaded by the rest of startup.
        MultiDex.install(this);
    }
}
