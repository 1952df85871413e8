package download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The listeners that views register for one download key (a URL or a group name). Views register
 * again each time they are bound, so a listener is kept once, for the last key it registered.
 */
public final class DownloadDispatcher {

    private static final Map<String, Set<DownloadListener>> LISTENERS = new HashMap<>();

    private DownloadDispatcher() {
    }

    public static synchronized void addListener(String key, DownloadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        Iterator<Map.Entry<String, Set<DownloadListener>>> it = LISTENERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Set<DownloadListener>> entry = it.next();
            if (!entry.getKey().equals(key) && entry.getValue().remove(listener) && entry.getValue().isEmpty()) {
                it.remove();
            }
        }
        Set<DownloadListener> set = LISTENERS.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            LISTENERS.put(key, set);
        }
        set.add(listener);
    }

    static synchronized List<DownloadListener> getListeners(String key) {
        Set<DownloadListener> set = LISTENERS.get(key);
        return set == null ? new ArrayList<DownloadListener>() : new ArrayList<>(set);
    }

    static synchronized void clear() {
        LISTENERS.clear();
    }
}
