package layer;

/**
 * Told which layer of the cut-out edit view is now the current one (a new or a touched layer).
 */
public interface OnLayerChangeListener {
    void onLayerChanged(CutoutLayer layer);
}
