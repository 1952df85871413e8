/*
 * Callback that ThemeManager runs on the main thread after the theme mode or system night flag
 * changes.
 */
package theme;

/**
 * 主题改变监听器
 */
public interface ThemeChangeListener {

    void onThemeChanged();

}
