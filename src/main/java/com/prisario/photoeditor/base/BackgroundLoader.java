package com.prisario.photoeditor.base;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

import executor.BackgroundExecutor;

/**
 * The background-load contract shared by activities, fragments, components and pager items:
 * load(client, param) runs client.loadDataInBackgroundThread(param) on a worker thread, then
 * client.onDataLoaded(param, result) on the main thread, unless the client has gone meanwhile.
 * The loads run side by side; one client's results are delivered in the order it asked them.
 */
public final class BackgroundLoader {

    public interface Client {
        Object loadDataInBackgroundThread(Object param);

        void onDataLoaded(Object param, Object result);

        /**
         * True when the client is gone (finished, destroyed), so that no result is delivered.
         */
        default boolean isLoadCancelled() {
            return false;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Per client, released once its last asked load has posted its result. */
    private static final Map<Client, Semaphore> LAST_POSTED = new WeakHashMap<>();

    private BackgroundLoader() {
    }

    public static void load(final Client client, final Object param) {
        final Semaphore posted = new Semaphore(0);
        final Semaphore previous;
        synchronized (LAST_POSTED) {
            previous = LAST_POSTED.put(client, posted);
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The next load of this client waits for this one, so it goes on even if this throws.
                try {
                    final Object result = client.loadDataInBackgroundThread(param);
                    // The load asked before this one was queued first, so it is running or done.
                    if (previous != null) {
                        previous.acquireUninterruptibly();
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!client.isLoadCancelled()) {
                                client.onDataLoaded(param, result);
                            }
                        }
                    });
                } finally {
                    posted.release();
                }
            }
        });
    }
}
