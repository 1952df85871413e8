package com.prisario.photoeditor.base;

import android.os.Handler;
import android.os.Looper;

import executor.BackgroundExecutor;

/**
 * The background-load contract shared by activities, fragments, components and pager items:
 * load(client, param) runs client.loadDataInBackgroundThread(param) on a worker thread, then
 * client.onDataLoaded(param, result) on the main thread, unless the client has gone meanwhile.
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

    private BackgroundLoader() {
    }

    public static void load(final Client client, final Object param) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = client.loadDataInBackgroundThread(param);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!client.isLoadCancelled()) {
                            client.onDataLoaded(param, result);
                        }
                    }
                });
            }
        });
    }
}
