package media;

import gallery.PhotoDataManager;

/**
 * Makes the photo lists follow the device's photos: after a picture is saved or the media store
 * changes, every registered list loads its photos again.
 */
public class MediaScanner {

    private static final MediaScanner INSTANCE = new MediaScanner();

    private MediaScanner() {
    }

    public static MediaScanner getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        PhotoDataManager.getInstance().notifyDataChange();
    }
}
