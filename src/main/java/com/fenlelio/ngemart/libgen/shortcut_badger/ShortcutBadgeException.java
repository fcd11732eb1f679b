/*
 * Checked exception for badge failures, built from a message alone or from a message with its
 * cause.
 */
package com.fenlelio.ngemart.libgen.shortcut_badger;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }

    public ShortcutBadgeException(final String message, final Exception exception) {
        super(message, exception);
    }
}
