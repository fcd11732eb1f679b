package com.fenlelio.ngemart.libgen.shortcut_badger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Launcher-specific badge updater; getSupportLaunchers lists the launchers it handles, and
 * executeBadge reports failure through ShortcutBadgeException.
 */
public interface Badger {

    /**
     * Function that execute the bind on the launcher
     *
     * @param context: Caller context
     * @param componentName: Launchable class name
     * @param badgeCount: Notification number
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws
            ShortcutBadgeException;

    /**
     * Define the launcher supported by the device
     *
     * @return list of supported launcher
     */
    List<String> getSupportLaunchers();
}
