package download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.ToastUtil;
import com.prisario.collagemakeart.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import http.HttpClientManager;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads resource files and groups of files from the resource server (over the app's OkHttp
 * client), three at a time. A download is known by its key: the URL of a single file, or the
 * name of a group. Its listeners are the one it was started with, those registered for its key
 * (DownloadDispatcher) and those added for all downloads.
 * <p>
 * A file is written beside its place and moved there only when complete, so a file at its place
 * is always a finished download; a failed one leaves nothing.
 */
public final class DownloadManager {

    /** getState: nothing there and no download running. */
    public static final int STATE_NONE = 0;
    /** getState: asked for, waiting for a free thread. */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    /** getState: the file, or every file of the group, is there. */
    public static final int STATE_DONE = 3;

    /** onDownloadEnd's result. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_FAILED = 2;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Map<String, Task> TASKS = new HashMap<>();
    private static final List<DownloadListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    /**
     * Downloads url to savePath. With mainThread the listeners are called on the main thread,
     * else on the download's thread. Asking again while it runs only adds the listener.
     */
    public static void download(String url, String savePath, boolean mainThread, DownloadListener listener) {
        start(new Task(url, Collections.singletonList(url), Collections.singletonList(savePath), false, mainThread), listener);
    }

    /**
     * Downloads url to a cache file of its own (see loadBitmap).
     */
    public static void download(String url, DownloadListener listener) {
        download(url, getCachePath(url), true, listener);
    }

    /**
     * Downloads every URL of a group into dir, each under its file name; files already there are
     * kept. Events are keyed by the group's name and count the files.
     */
    public static void download(String group, List<String> urls, String dir, DownloadListener listener) {
        List<String> paths = new ArrayList<>();
        for (String url : urls) {
            paths.add(dir + "/" + getFileName(url));
        }
        start(new Task(group, new ArrayList<>(urls), paths, true, true), listener);
    }

    private static void start(Task task, DownloadListener listener) {
        DownloadManager2.getInstance().markDownloaded(task.key);
        synchronized (TASKS) {
            Task running = TASKS.get(task.key);
            if (running != null) {
                running.addListener(listener);
                return;
            }
            task.addListener(listener);
            TASKS.put(task.key, task);
        }
        EXECUTOR.execute(task);
    }

    public static int getState(String url, String savePath) {
        Task task = getTask(url);
        if (task != null) {
            return task.state;
        }
        return savePath != null && new File(savePath).isFile() ? STATE_DONE : STATE_NONE;
    }

    public static int getState(String url) {
        return getState(url, getCachePath(url));
    }

    public static int getState(String group, String dir, List<String> urls) {
        Task task = getTask(group);
        if (task != null) {
            return task.state;
        }
        for (String url : urls) {
            if (!new File(dir, getFileName(url)).isFile()) {
                return STATE_NONE;
            }
        }
        return STATE_DONE;
    }

    private static Task getTask(String key) {
        synchronized (TASKS) {
            return TASKS.get(key);
        }
    }

    /**
     * The listener hears about every download until removed.
     */
    public static void addListener(DownloadListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(DownloadListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Stops every download; each ends with RESULT_CANCELLED.
     */
    public static void cancelAll() {
        synchronized (TASKS) {
            for (Task task : TASKS.values()) {
                task.cancel();
            }
        }
    }

    /**
     * Forgets the listeners registered by key (their views are gone); downloads go on.
     */
    public static void release() {
        DownloadDispatcher.clear();
    }

    /**
     * The last segment of the URL's path: the name its file gets in a group's folder.
     */
    public static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The image downloaded by download(url, listener), or null while it is not there.
     */
    public static Bitmap loadBitmap(String url) {
        return BitmapFactory.decodeFile(getCachePath(url));
    }

    private static String getCachePath(String url) {
        return ResourcePaths.resourceDir + "/Cache/" + url.hashCode();
    }

    public static void showDownloadError(Context context) {
        ToastUtil.show(context, R.string.download_failed);
    }

    private static final class Task implements Runnable {
        static final int START = 0;
        static final int PROGRESS = 1;
        static final int END = 2;

        final String key;
        final List<String> urls;
        final List<String> paths;
        final boolean group;
        final boolean mainThread;
        final Set<DownloadListener> listeners = new LinkedHashSet<>();
        volatile int state = STATE_WAITING;
        volatile boolean cancelled;
        volatile Call call;

        Task(String key, List<String> urls, List<String> paths, boolean group, boolean mainThread) {
            this.key = key;
            this.urls = urls;
            this.paths = paths;
            this.group = group;
            this.mainThread = mainThread;
        }

        synchronized void addListener(DownloadListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public void run() {
            state = STATE_DOWNLOADING;
            dispatch(START, 0, 0, 0);
            int result = RESULT_SUCCESS;
            try {
                for (int i = 0; i < urls.size(); i++) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    if (!group || !new File(paths.get(i)).isFile()) {
                        fetch(urls.get(i), paths.get(i));
                    }
                    if (group) {
                        dispatch(PROGRESS, i + 1, urls.size(), 0);
                    }
                }
            } catch (IOException | RuntimeException e) {
                result = cancelled ? RESULT_CANCELLED : RESULT_FAILED;
            }
            synchronized (TASKS) {
                TASKS.remove(key);
            }
            dispatch(END, 0, 0, result);
        }

        private void fetch(String url, String path) throws IOException {
            File target = new File(path);
            File part = new File(path + ".part");
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            call = HttpClientManager.getInstance().getClient().newCall(new Request.Builder().url(url).build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long current = 0;
                long reported = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        current += count;
                        if (!group && (current - reported >= Math.max(total / 100, 8192) || current == total)) {
                            reported = current;
                            dispatch(PROGRESS, current, total, 0);
                        }
                    }
                }
                if (target.exists() && !target.delete() || !part.renameTo(target)) {
                    throw new IOException("cannot move " + part);
                }
            } finally {
                call = null;
                part.delete();
            }
        }

        private void dispatch(final int event, final long current, final long total, final int result) {
            final List<DownloadListener> targets;
            synchronized (this) {
                Set<DownloadListener> all = new LinkedHashSet<>(listeners);
                all.addAll(DownloadDispatcher.getListeners(key));
                all.addAll(LISTENERS);
                targets = new ArrayList<>(all);
            }
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : targets) {
                        if (event == START) {
                            listener.onDownloadStart(key);
                        } else if (event == PROGRESS) {
                            listener.onDownloadProgress(key, current, total);
                        } else {
                            listener.onDownloadEnd(key, result);
                        }
                    }
                }
            };
            if (mainThread) {
                MAIN.post(delivery);
            } else {
                delivery.run();
            }
        }
    }
}
