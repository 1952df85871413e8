package systembar;

/**
 * Supplies the colors painted under the status bar and the navigation bar.
 */
public interface SystemBarColorProvider {
    int statusBarColor();

    int navigationBarColor();
}
