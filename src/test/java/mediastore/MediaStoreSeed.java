package mediastore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Fills a folder with photos (album/name pairs, newest first) and serves it as the device's media
 * store.
 */
public final class MediaStoreSeed {

    private MediaStoreSeed() {
    }

    /** Returns the files in the order given; the first is the newest. */
    public static File[] seed(File root, String... albumAndNames) throws IOException {
        File[] files = new File[albumAndNames.length];
        long time = 1_700_000_000_000L;
        for (int i = 0; i < albumAndNames.length; i++) {
            File file = new File(root, albumAndNames[i]);
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            file.setLastModified(time - i * 60_000L);
            files[i] = file;
        }
        MediaStoreStandIn provider = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        provider.setRoot(root);
        return files;
    }
}
