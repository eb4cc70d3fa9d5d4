package org.linphone;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from any thread.
 */
public class UIThreadDispatcher {
    public static void dispatch(Runnable r) {
        // Always posts, even from the main thread, so r never runs inline.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
