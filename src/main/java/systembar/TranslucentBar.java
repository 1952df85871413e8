package systembar;

/**
 * A container that pads itself for the system bars and paints their colors behind them.
 */
public interface TranslucentBar {
    void setSystemBarColor(SystemBarColorProvider systemBarColor);

    boolean isAllowNavigationBarPadding();

    boolean isAllowStatusBarPadding();

    void setAllowNavigationBarPadding(boolean allowNavigationBarPadding);

    void setConsumeSystemWindowInsets(boolean consumeSystemWindowInsets);
}
