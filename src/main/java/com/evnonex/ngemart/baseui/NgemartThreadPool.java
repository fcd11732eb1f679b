package com.evnonex.ngemart.baseui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for card loads; the steps follow NgemartActivity.ThreadHandler.
 */
public class NgemartThreadPool {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    public static <T> void ThreadStart(NgemartActivity activity, NgemartActivity.ThreadHandler<T> handler) {
        NgemartActivity.RunThreadHandler(POOL, handler);
    }
}
