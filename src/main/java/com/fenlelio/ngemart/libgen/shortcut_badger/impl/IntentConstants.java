/*
 * Holds two intent action strings for badge count updates, a default one and a second one.
 */
package com.fenlelio.ngemart.libgen.shortcut_badger.impl;

/**
 * Defines default intent
 */
public interface IntentConstants {
    String DEFAULT_INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    String DEFAULT_OREO_INTENT_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
}
