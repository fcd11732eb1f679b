/*
 * Runs a minute-based countdown as a started service and reports its progress by broadcast. Each
 * start reads a minute count from the intent, cancels any timer already running, and then
 * broadcasts the remaining milliseconds on every tick and a finish flag at the end. Destroying the
 * service cancels the timer.
 */
package com.fenlelio.ngemart.shop.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class CountDownService extends Service {
    private static final String TAG = "CountDownService";

    public static final String COUNTDOWN_BR = "com.fenlelio.ngemart.shop.countdown_br";
    public static final String TIME_IN_MINUTES = "time";
    public static final String RESULT_COUNT_DOWN = "countdown";
    public static final String RESULT_COUNT_DOWN_FINISH = "count_down_finish";

    /**
     * One Intent object is reused for every broadcast, so extras set earlier stay on it. Once
     * onFinish has set the finish flag, it remains on any later broadcast from this instance.
     */
    Intent intent = new Intent(COUNTDOWN_BR);
    CountDownTimer cdt = null;

    private Context context;
    private int time;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Falls back to one minute when the extra is absent or when the system restarts the
        // service with a null intent.
        this.time = intent != null ? intent.getIntExtra(TIME_IN_MINUTES, 1) : 1;

        Log.i(TAG, "Starting timer...");

        if (cdt != null) {
            cdt.cancel();
        }
        // One extra second is added to the span. For time = 1 the timer lasts 61000 ms and ticks
        // every 1000 ms.
        cdt = new CountDownTimer(time * 60 * 1000 + 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining: " + millisUntilFinished / 1000);
                CountDownService.this.intent.putExtra(RESULT_COUNT_DOWN, millisUntilFinished);
                sendBroadcast(CountDownService.this.intent);
            }

            @Override
            public void onFinish() {
                CountDownService.this.intent.putExtra(RESULT_COUNT_DOWN_FINISH, true);
                sendBroadcast(CountDownService.this.intent);
                Log.i(TAG, "Timer finished");
            }
        };
        cdt.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default Service implementation forwards to onStart, which is where the timer is
        // built.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        cdt.cancel();
        Log.i(TAG, "Timer cancelled");
        super.onDestroy();
    }
}
