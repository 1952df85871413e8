/*
 * Builds one fixed-size pool at class load, and extra tasks wait in an unbounded queue.
 * isMainThread checks whether the caller runs on the main looper.
 */
package executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for the app's background work (decoding, saving, unzipping). Idle threads end
 * after a short keep-alive.
 */
public final class BackgroundExecutor {

    /**
     * The processor count is clamped to 2..4: one core gives 2 threads, and eight cores give 4.
     */
    private static final int THREADS = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        final AtomicInteger count = new AtomicInteger();
        EXECUTOR = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "background-" + count.incrementAndGet());
                // One below normal priority, so the main thread is favoured.
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        // Core and max are both THREADS, so only this lets idle threads end after 30 seconds.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private BackgroundExecutor() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
