/*
 * Static registry that lets any list reach every card without holding it alive. Registration and
 * cleanup happen under the class lock, while listeners are called outside it from a snapshot.
 */
package com.evnonex.ngemart.baseui.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered cards that a list stopped scrolling. Cards never unregister, so they are
 * held weakly; registering twice does nothing.
 */
public class ScrollBroadCaster {

    /**
     * Static, so it is shared by every list in the process.
     */
    private static final List<WeakReference<ScrollListener>> listReceiver = new ArrayList<>();

    public static synchronized void registerReceiver(ScrollListener listener) {
        if (!isListenerExist(listener))
            listReceiver.add(new WeakReference<>(listener));
    }

    /**
     * Compares by identity; a cleared reference never matches a live listener.
     */
    public static synchronized boolean isListenerExist(ScrollListener listener) {
        for (WeakReference<ScrollListener> r : listReceiver) {
            if (r.get() == listener)
                return true;
        }
        return false;
    }

    public static void NotifyAllReceiver() {
        // The snapshot lets a listener register during onScrollIdle without changing the list
        // being walked.
        List<ScrollListener> receivers = new ArrayList<>();
        synchronized (ScrollBroadCaster.class) {
            // Walking backwards lets remove(i) drop cleared references without skipping entries,
            // and add(0) keeps registration order.
            for (int i = listReceiver.size() - 1; i >= 0; i--) {
                ScrollListener l = listReceiver.get(i).get();
                if (l == null)
                    listReceiver.remove(i);
                else
                    receivers.add(0, l);
            }
        }
        for (ScrollListener l : receivers)
            l.onScrollIdle();
    }
}
