/*
 * Robolectric test of the freestyle collage screen with native graphics. Setup writes three 40 by
 * 30 PNGs, builds FreestyleParams as a three-photo pick would, opens FreestyleActivity through the
 * EditorTests.Screens rule, and waits until the sticker view holds the default three-photo
 * template. The first test picks another template, drags and shuffles pieces, and saves, checking
 * the export width and the share screen. It then writes a draft from the exit dialog and reopens
 * it with its config cut in half. The second test walks every item of the bottom bar and of a
 * tapped piece's bar. Work that runs in the background is awaited by polling with short sleeps and
 * main-looper idling.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ClickGuardTest;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerView;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.model.draft.DraftManager;
import com.welmerix.sticker.template.TemplateHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import config.FilterConfig;
import editor.util.AppSettings;
import editor.util.StoragePaths;
import sticker.StickerItem;

/**
 * The freestyle collage opened with the params of a three-photo pick, a shape layout picked, one
 * piece dragged, the pieces shuffled, saved, and left with a draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleActivityTest {
    /**
     * A fresh folder per test holds the source photos, the saved picture and the drafts.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Closes every activity opened through it after each test, including the reopened one.
     */
    @Rule
    public EditorTests.Screens screens = new EditorTests.Screens();

    private FreestyleActivity activity;
    private StickerView stickerView;

    @Before
    public void openWithThreePhotos() throws Exception {
        EditorTests.prepare(folder.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        // The filter manager is initialised before the screen opens; its config is also passed
        // when the draft is reopened.
        FilterManager.init(app, new FilterConfig());
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("photo" + i + ".png");
            // Blank images are enough, since only their count and the layout of the pieces are
            // checked.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            Photo photo = new Photo();
            photo.setData(file.getAbsolutePath());
            photos.add(photo);
        }
        // As the picker's callback builds them for the freestyle collage (action 2).
        FreestyleParams params = new FreestyleParams().setPhotos(photos)
                .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate())
                .setGoHomeDelegate(new GoHomeDelegate());
        Intent intent = new Intent(app, FreestyleActivity.class).putExtra(FreestyleParams.KEY_PARAMS, params);
        activity = screens.open(Robolectric.buildActivity(FreestyleActivity.class, intent));
        stickerView = activity.findViewById(R.id.freestyle_sticker_view);
        // Photos load off the main thread, so this polls until the template is set and all three
        // are held.
        waitFor(() -> stickerView.getTemplate() != null && activity.getPhotoSize() == 3);
        assertEquals(TemplateHelper.get().getDefaultTemplate(3), stickerView.getTemplate());
    }

    @Test
    public void editsSavesAndLeavesWithADraft() throws Exception {
        // The layout menu (navigation tag 0): the second layout for three photos, of shapes.
        activity.onNavigationClick(0);
        idle();
        // The template list appears only after the menu is shown, so it is awaited rather than
        // looked up at once.
        waitFor(() -> activity.findViewById(R.id.menu_template_pager_rv) != null);
        RecyclerView layouts = activity.findViewById(R.id.menu_template_pager_rv);
        // Row 1 is the second template, matching getTemplates(3).get(1).
        clickRow(layouts, 1);
        assertEquals(TemplateHelper.get().getTemplates(3).get(1), stickerView.getTemplate());
        // The pieces take their new shapes once the photos are loaded again.
        waitFor(() -> !activity.isProcessing());
        // The menu is closed before touches are sent to the sticker view.
        activity.hideMenu();
        idle();

        // Drag the first piece by (40, 30).
        FreestyleSticker piece = pieces().get(0);
        // The mapped centre is in view coordinates, the same space as the touch events dispatched
        // below.
        PointF start = piece.getMappedCenterPoint();
        touch(MotionEvent.ACTION_DOWN, start.x, start.y);
        // The drag moves in two steps, (20, 15) and then (40, 30), and the check allows 2 pixels
        // of slack.
        touch(MotionEvent.ACTION_MOVE, start.x + 20, start.y + 15);
        touch(MotionEvent.ACTION_MOVE, start.x + 40, start.y + 30);
        touch(MotionEvent.ACTION_UP, start.x + 40, start.y + 30);
        idle();
        PointF moved = piece.getMappedCenterPoint();
        assertEquals(start.x + 40, moved.x, 2f);
        assertEquals(start.y + 30, moved.y, 2f);

        // Shuffle moves the pieces.
        List<PointF> before = new ArrayList<>();
        for (FreestyleSticker sticker : pieces()) {
            before.add(sticker.getMappedCenterPoint());
        }
        // Lets the next click through ClickGuard's interval.
        ClickGuardTest.passInterval();
        activity.findViewById(R.id.freestyle_shuffle).performClick();
        idle();
        // One moved centre is enough; pieces() keeps the sticker order, so index i is the same
        // piece before and after.
        boolean changed = false;
        for (int i = 0; i < before.size(); i++) {
            changed |= !before.get(i).equals(pieces().get(i).getMappedCenterPoint());
        }
        assertTrue(changed);

        // Save: the picture at the export width, and the share screen.
        ClickGuardTest.passInterval();
        activity.findViewById(R.id.freestyle_save_btn).performClick();
        // Polls until the save task records its path, then reads only the size of the single saved
        // file.
        BitmapFactory.Options options = EditorTests.savedBounds();
        // prepare set export size 0, so the width must equal the pixels for that setting.
        assertEquals(AppSettings.getInstance().getExportSizePixels(), options.outWidth);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // Back: the exit dialog's "save draft" writes a draft (module 2) with the three photos,
        // in its own folder beside the drafts' list (draft.json).
        activity.onBackPressed();
        idle();
        // The back press shows the exit dialog, taken as the latest dialog.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        exit.findViewById(R.id.save_draft).performClick();
        File drafts = new File(StoragePaths.getPath("Draft"));
        // Waits for exactly one draft folder and for its config file to exist.
        waitFor(() -> drafts.listFiles(File::isDirectory) != null && drafts.listFiles(File::isDirectory).length == 1
                && new File(drafts.listFiles(File::isDirectory)[0], "config").exists());
        List<String> names = new ArrayList<>();
        for (String name : drafts.listFiles(File::isDirectory)[0].list()) {
            // Drops everything from the first dot, so a name like "a.b" becomes "a".
            names.add(name.replaceAll("\\..*", ""));
        }
        assertTrue(names.containsAll(List.of("config", "thumb")));
        // One image_ entry per photo, three in all.
        assertEquals(3, names.stream().filter(n -> n.startsWith("image_")).count());

        // Its config cut short, as a write stopped part way leaves it: opened from the drafts
        // screen's params, the draft is dropped and the screen closes.
        File dir = drafts.listFiles(File::isDirectory)[0];
        // Waits until the stored list's first entry is this folder's draft.
        waitFor(() -> !DraftManager.queryDrafts().isEmpty() && dir.equals(new File(DraftManager.queryDrafts().get(0).getDraftDir())));
        DraftEntity draft = DraftManager.queryDrafts().get(0);
        File config = new File(dir, "config");
        // Keeps the first half of the bytes; a 1000-byte config keeps 500.
        Files.write(config.toPath(), Arrays.copyOf(Files.readAllBytes(config.toPath()), (int) config.length() / 2));
        FreestyleParams reopen = new FreestyleParams().setDraftEntity(draft).setConfig(FilterManager.getInstance().getConfig());
        activity = screens.open(Robolectric.buildActivity(FreestyleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreestyleActivity.class).putExtra(FreestyleParams.KEY_PARAMS, reopen)));
        // The unreadable config makes the screen finish while it opens, and the draft leaves the
        // stored list.
        assertTrue(activity.isFinishing());
        assertFalse(DraftManager.queryDrafts().contains(draft));
    }

    /**
     * Each item of the bottom bar and of a tapped piece's bar, scrolled to, opens on screen (a
     * panel, the text field, the position screen, the editor and crop screens) and back closes it.
     */
    @Test
    public void eachItemOpensOnScreenAndBackClosesIt() throws Exception {
        // Starts with no menu open over the bar.
        activity.hideMenu();
        ViewGroup navigation = activity.findViewById(R.id.freestyle_navigation_layout);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            EditorTests.click(navigation.getChildAt(i));
            // Tag 0 is the layout menu; a shape layout is picked so the piece bar's Position item
            // has pieces to move.
            if ((int) navigation.getChildAt(i).getTag() == 0) {
                // A layout of shapes, whose pieces the single bar's Position moves.
                clickRow(activity.findViewById(R.id.menu_template_pager_rv), 1);
                waitFor(() -> !activity.isProcessing());
            }
            if ((int) navigation.getChildAt(i).getTag() == 4) {
                // The keyboard is simulated by stretching the decor view below the visible frame;
                // the text field must show while it is up.
                EditorTests.keyboard(activity, true);
                assertTrue(activity.findViewById(R.id.freestyle_edit_text).isShown());
                EditorTests.keyboard(activity, false);
            } else {
                EditorTests.assertOnScreenAndBackCloses(activity);
            }
        }
        ViewGroup single = null;
        List<String> opened = new ArrayList<>();
        // single starts as null, so the loop runs at least once; each pass taps the first piece
        // again whenever back has hidden its bar.
        for (int i = 0; single == null || i < single.getChildCount(); i++) {
            if (single == null || !single.isShown()) {
                PointF center = pieces().get(0).getMappedCenterPoint();
                touch(MotionEvent.ACTION_DOWN, center.x, center.y);
                touch(MotionEvent.ACTION_UP, center.x, center.y);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                single = activity.findViewById(R.id.single_navigation);
            }
            EditorTests.click(single.getChildAt(i));
            // Items that start an activity are recorded in bar order; exactly the editor and then
            // the crop screen are expected.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                opened.add(started.getComponent().getClassName());
            }
            // The fragment container also counts as a panel container, for screens that the bar
            // shows in it.
            EditorTests.assertOnScreenAndBackCloses(activity, R.id.freestyle_fragment_container);
        }
        assertEquals(List.of(PhotoEditorActivity.class.getName(), CropActivity.class.getName()), opened);
    }

    /**
     * Keeps only FreestyleSticker items, in the sticker view's order.
     */
    private List<FreestyleSticker> pieces() {
        List<FreestyleSticker> list = new ArrayList<>();
        for (StickerItem item : stickerView.getStickers()) {
            if (item instanceof FreestyleSticker) {
                list.add((FreestyleSticker) item);
            }
        }
        return list;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same; meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        stickerView.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    private void clickRow(RecyclerView list, int position) throws Exception {
        // Rows bind after layout, so this waits for the holder before clicking its item view.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper on each
     * pass. The final assertion makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
