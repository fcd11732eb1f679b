/*
 * Sets or clears the launcher icon's count badge. applyCount looks up the app's launch activity
 * through the package manager and passes its component to the built-in badger, which broadcasts
 * the count under both intent actions from IntentConstants. A failure is logged and reported as
 * false instead of being thrown, so callers only check the returned flag. removeCount is
 * applyCount with a count of zero.
 */
package com.fenlelio.ngemart.libgen.shortcut_badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlelio.ngemart.libgen.shortcut_badger.impl.IntentConstants;

import java.util.Collections;
import java.util.List;

/**
 * Sets the count badge on the app's launcher icon by broadcasting the badge intent the launchers
 * listen to.
 */
public final class ShortcutBadger {
    private static final String TAG = "ShortcutBadger";

    /** The broadcast understood by launchers that support badges through an intent. */
    private static final Badger DEFAULT_BADGER = new Badger() {
        @Override
        public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
            try {
                // Both actions are sent in turn, so a launcher listening to either one gets the
                // count; a runtime failure on the first action skips the second.
                for (String action : new String[]{IntentConstants.DEFAULT_INTENT_ACTION, IntentConstants.DEFAULT_OREO_INTENT_ACTION}) {
                    Intent intent = new Intent(action);
                    intent.putExtra("badge_count", badgeCount);
                    intent.putExtra("badge_count_package_name", componentName.getPackageName());
                    intent.putExtra("badge_count_class_name", componentName.getClassName());
                    context.sendBroadcast(intent);
                }
            } catch (RuntimeException e) {
                throw new ShortcutBadgeException("Unable to execute badge", e);
            }
        }

        @Override
        public List<String> getSupportLaunchers() {
            // Empty, so this badger is not tied to any named launcher.
            return Collections.emptyList();
        }
    };

    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent or its component there is no icon to badge; the exception is
            // caught below, so the call returns false.
            if (launch == null || launch.getComponent() == null) {
                throw new ShortcutBadgeException("No launcher activity for " + context.getPackageName());
            }
            DEFAULT_BADGER.executeBadge(context, launch.getComponent(), badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            Log.d(TAG, "Badge not set", e);
            return false;
        }
    }

    public static boolean removeCount(Context context) {
        // Clearing means sending a count of zero, and it returns false on the same failures as
        // applyCount.
        return applyCount(context, 0);
    }
}
