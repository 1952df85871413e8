/*
 * There is one instance per process. register ignores a view that is already listed, and
 * unregister removes it. notifyDataChange may be called from any thread, because delivery is
 * posted to the UI thread.
 */
package gallery;

import com.lb.library.UiThreadExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the views that list photos and tells them, on the main thread, when the photos have
 * changed.
 */
public class PhotoDataManager {

    private static final PhotoDataManager INSTANCE = new PhotoDataManager();

    /**
     * Iteration walks a snapshot, so a view may register or unregister inside onDataChange without
     * breaking the loop.
     */
    private final List<MenuView> listeners = new CopyOnWriteArrayList<>();

    private PhotoDataManager() {
    }

    public static PhotoDataManager getInstance() {
        return INSTANCE;
    }

    public void register(MenuView view) {
        if (!listeners.contains(view)) {
            listeners.add(view);
        }
    }

    public void unregister(MenuView view) {
        listeners.remove(view);
    }

    public void notifyDataChange() {
        UiThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (MenuView view : listeners) {
                    view.onDataChange();
                }
            }
        });
    }
}
