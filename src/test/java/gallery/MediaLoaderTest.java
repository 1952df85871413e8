/*
 * Seeds the media store with four image files in two folders, marks one as broken through
 * PhotoDao, and checks what MediaLoader lists. All photos leaves out the broken file and keeps the
 * order c1, s1, c2. The album list starts with three fixed entries with negative bucket ids,
 * followed by one album per real folder with its photo count and cover path.
 */
package gallery;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.PhotoDao;
import mediastore.MediaStoreSeed;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsAlbumsAndTheirPhotosNewestFirstWithoutBrokenOnes() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File[] files = MediaStoreSeed.seed(folder.getRoot(),
                "Camera/c1.jpg", "Screenshots/s1.png", "Camera/c2.jpg", "Camera/broken.jpg");
        Photo broken = new Photo(files[3].getAbsolutePath());
        // An error flag of 1 in PhotoDao makes the loader leave this photo out even though the
        // media store still has it.
        broken.setIsError(1);
        PhotoDao.getInstance().update(broken);
        MediaLoader loader = new MediaLoader(RuntimeEnvironment.getApplication());

        assertEquals(paths(files[0], files[1], files[2]), paths(loader.getAllPhotos()));
        List<Album> albums = loader.getAllAlbums();
        List<String> names = new ArrayList<>();
        for (Album album : albums) {
            // Each album is flattened to its bucket id, name, count and cover path, so the whole
            // list is checked in one comparison.
            names.add(album.getBucketId() + " " + album.getBucketDisplayName() + " " + album.getCount() + " " + album.getBucketPath());
        }
        // The fixed entries use ids -100 to -102, and only All photos has a count and a cover; the
        // others show 0 and a null path. The ids of the real albums are read back from the result
        // rather than fixed.
        assertEquals(List.of(
                "-100 All photos 3 " + files[0].getAbsolutePath(),
                "-101 Camera 0 null",
                "-102 Google Photos 0 null",
                albums.get(3).getBucketId() + " Camera 2 " + files[0].getAbsolutePath(),
                albums.get(4).getBucketId() + " Screenshots 1 " + files[1].getAbsolutePath()), names);
        // The Camera album holds c1 and c2, with broken.jpg left out.
        assertEquals(paths(files[0], files[2]), paths(loader.getAlbumPhotos(albums.get(3))));
    }

    /**
     * Both overloads reduce files or photos to absolute path strings, so expected and actual lists
     * compare with equals.
     */
    private static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static List<String> paths(List<Photo> photos) {
        List<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.getData());
        }
        return paths;
    }
}
