package com.evnonex.ngemart.baseui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker for background saves, apart from the card loads; the steps follow
 * NgemartActivity.ThreadHandler.
 */
public class NgemartThreadPoolBackground {

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    public static <T> void ThreadStart(NgemartActivity activity, NgemartActivity.ThreadHandler<T> handler) {
        NgemartActivity.RunThreadHandler(POOL, handler);
    }
}
