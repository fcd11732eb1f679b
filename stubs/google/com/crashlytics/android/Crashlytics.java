// Stand-in for Crashlytics (its servers cannot be had here): once started through Fabric.with and
// unless its core is disabled, it writes what it is handed to the Android log under "Crashlytics".
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile Crashlytics started;
    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart(Context context) {
        started = this;
    }

    public static void log(String message) {
        if (isOn()) {
            Log.i(TAG, message);
        }
    }

    public static void logException(Throwable throwable) {
        if (isOn()) {
            Log.e(TAG, "Non-fatal", throwable);
        }
    }

    private static boolean isOn() {
        Crashlytics crashlytics = started;
        return crashlytics != null && (crashlytics.core == null || !crashlytics.core.disabled);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
