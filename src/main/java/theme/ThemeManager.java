/*
 * Keeps one shared theme state: the chosen appearance mode, a snapshot of the system night flag
 * and the listeners told when either changes. isLightMode combines the mode with the live system
 * flag, and ThemeColors asks it on every color request. applyToTree walks a view hierarchy and
 * gives each tagged view first to an optional TagInterpreter, then to the shared ThemeTagHandler.
 */
package theme;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lb.library.AppContextHolder;
import com.lb.library.UiThreadExecutor;

import java.util.HashSet;
import java.util.Set;

import executor.BackgroundExecutor;
import editor.util.AppSettings;

/**
 * 主题管理者
 */
public class ThemeManager {

    /**
     * Volatile, which the double-checked locking in getInstance needs so other threads see a fully
     * built manager.
     */
    public volatile static ThemeManager instance;

    public final Set<ThemeChangeListener> mListeners = new HashSet<>();
    /**
     * Read from AppSettings once, when the singleton is built; later changes come only through
     * setThemeMode.
     */
    public int themeMode = AppSettings.getInstance().getAppearance();

    /**
     * Snapshot that refreshSystemDark compares against; isLightMode queries the system directly
     * instead.
     */
    public boolean systemDarkMode = isSystemDark();

    public final ThemeTagHandler tagHandler = new ThemeTagHandler();

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ThemeChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ThemeChangeListener listener) {
        mListeners.remove(listener);
    }

    public final void applyTag(View view, ThemeColors themeColors, TagInterpreter tagInterpreter, Object object) {
        // The interpreter gets the first chance; the shared handler runs only when it is null or
        // returns false.
        if (tagInterpreter != null && tagInterpreter.interpretTag(themeColors, object, view)) {
            return;
        }
        tagHandler.applyByTag(themeColors, object, view);
    }

    public void apply(View view, ThemeColors themeColors) {
        applyToTree(view, themeColors, null);
    }

    public void applyToTree(View view, ThemeColors themeColors, TagInterpreter tagInterpreter) {
        if (view == null) {
            return;
        }
        final Object tag = view.getTag();
        // A view tagged "ignore" is skipped along with its whole subtree.
        if ("ignore".equals(tag)) {
            return;
        }
        if (tag != null) {
            applyTag(view, themeColors, tagInterpreter, tag);
        }
        // Children are still visited, depth first, after their parent's own tag is applied.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyToTree(viewGroup.getChildAt(i), themeColors, tagInterpreter);
            }
        }
    }

    public final boolean isSystemDark() {
        return (AppContextHolder.getInstance().getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // mode 0 follows the system, mode 1 is always light
    public boolean isLightMode() {
        // Any other mode value gives dark, and mode 0 gives dark when the system night flag is
        // set.
        return (themeMode == 0 && !isSystemDark()) || (themeMode == 1);
    }

    public void setThemeMode(int themeMode) {
        if (this.themeMode != themeMode) {
            this.themeMode = themeMode;
            notifyListeners();
        }
    }

    public void notifyListeners() {
        // Off the main thread the call reposts itself to the UI thread, so listeners run there;
        // the HashSet gives no fixed call order.
        if (BackgroundExecutor.isMainThread()) {
            for (ThemeChangeListener listener : mListeners) {
                listener.onThemeChanged();
            }
        } else {
            UiThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    public void refreshSystemDark() {
        boolean newSystemDarkMode = isSystemDark();
        if (systemDarkMode != newSystemDarkMode) {
            systemDarkMode = newSystemDarkMode;
            notifyListeners();
        }
    }
}
