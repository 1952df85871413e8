package navigation;

/**
 * Told which item of a NavigationLayout was tapped, by its child index.
 */
public interface NavigationListener {
    void onNavigationClick(int position);
}
