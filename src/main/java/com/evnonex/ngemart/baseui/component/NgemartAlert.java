package com.evnonex.ngemart.baseui.component;

/**
 * Global hook told of every error that the library shows to the user.
 */
public class NgemartAlert {

    public interface NgemartAlertListener {
        void onAlert(Exception exception);
    }

    private static NgemartAlertListener listener;

    public static void setListener(NgemartAlertListener alertListener) {
        listener = alertListener;
    }

    /** A failing listener never stops the alert itself. */
    public static void Notify(Exception exception) {
        try {
            if (listener != null && exception != null)
                listener.onAlert(exception);
        } catch (Exception ignored) {
        }
    }
}
