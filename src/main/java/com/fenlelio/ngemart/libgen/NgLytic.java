/*
 * Sends the app's analytics events to Crashlytics as text lines. Each public event method passes a
 * name and key/value pairs to track, which joins them into one line such as "Login method=google
 * success=true" and adds it to the Crashlytics log. Exceptions go through logException instead.
 * RuntimeExceptions from Crashlytics are swallowed so the calling screen continues.
 */
package com.fenlelio.ngemart.libgen;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

/**
 * Analytics events of the app (content views, logins, cart, checkout, purchase, errors). Each event
 * goes to Crashlytics; tracking never throws.
 */
public class NgLytic {
    private static void track(String event, Object... attributes) {
        try {
            StringBuilder text = new StringBuilder(event);
            // Attributes are read as key/value pairs; a trailing key without a value is dropped. A
            // null value prints as "null".
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                text.append(' ').append(attributes[i]).append('=').append(attributes[i + 1]);
            }
            // Only the joined text is logged, so the values are not kept as separate typed fields.
            Crashlytics.log(text.toString());
        } catch (RuntimeException ignored) {
        }
    }

    public static void trackContent(Activity activity, String contentName, String contentType) {
        // The screen is the simple class name; a null activity gives "screen=null".
        track("ContentView", "name", contentName, "type", contentType, "screen", activity == null ? null : activity.getClass().getSimpleName());
    }

    public static void trackContent(Fragment fragment, String contentName, String contentType) {
        // Same event as the Activity overload, so both report under the same event name.
        track("ContentView", "name", contentName, "type", contentType, "screen", fragment == null ? null : fragment.getClass().getSimpleName());
    }

    public static void trackLogin(String method, boolean success) {
        track("Login", "method", method, "success", success);
    }

    public static void trackException(Throwable t) {
        try {
            // Records the throwable as a non-fatal exception instead of a log line.
            Crashlytics.logException(t);
        } catch (RuntimeException ignored) {
        }
    }

    public static void trackAddCart(String productId, String productName, String type, Integer price, Integer qty, boolean isSuggestionOrder, String action) {
        // price and qty are boxed and may be null, printing as "null".
        track("AddToCart", "action", action, "productId", productId, "productName", productName, "type", type,
                "price", price, "qty", qty, "isSuggestionOrder", isSuggestionOrder);
    }

    public static void trackStartCheckout(String cartId, int totalItem, double totalPrice, String extra) {
        track("StartCheckout", "cartId", cartId, "totalItem", totalItem, "totalPrice", totalPrice, "extra", extra);
    }

    public static void trackPurchase(String productId, String productName, String categoryId, double price, Integer qty, String paymentMethod,
                                     String checkoutId, String cartId, boolean isSuggestionOrder, boolean isSuccess) {
        // Two booleans are sent: isSuggestionOrder and success, the latter taken from isSuccess.
        track("Purchase", "productId", productId, "productName", productName, "categoryId", categoryId, "price", price, "qty", qty,
                "paymentMethod", paymentMethod, "checkoutId", checkoutId, "cartId", cartId, "isSuggestionOrder", isSuggestionOrder, "success", isSuccess);
    }
}
