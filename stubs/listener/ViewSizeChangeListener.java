package listener;

/**
 * Stand-in for the ad library's size callback, which can't be had here: an ad view tells its
 * host the size it takes (0 x 0 while it shows no ad).
 */
public interface ViewSizeChangeListener {

    void onViewSizeChanged(int width, int height);
}
