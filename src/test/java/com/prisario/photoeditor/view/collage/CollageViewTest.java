/*
 * Robolectric tests that build a 600 px square CollageView in a real activity with three generated
 * photos. They drive it through the same calls and touch events its panels use, then check area
 * rects, photo order, listener callbacks and drawn pixels. The @Before method resets the static
 * CollageConfig values and installs a listener that records clicked areas and layout requests. It
 * then waits for the bitmaps, which load off the main thread. Tests mutate the one shared view and
 * read back area rects fetched earlier. Drawn output comes from a helper that renders into an
 * offscreen bitmap at a chosen scale.
 */
package com.prisario.photoeditor.view.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.model.draft.CollageLayoutEntity;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import utils.JsonUtils;

/**
 * The grid collage driven the way its panels drive it: the layout pager's template change, the
 * margin pager's spacing, the single-edit menu's swap, the rotate menu's quarter turn, the border
 * menu's color and width, and the save path's copy drawn at export scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageViewTest {
    /**
     * Width and height of the view in pixels, which the layout expectations follow from: 600 minus
     * 2 × 5 px padding leaves 590 px of inner width.
     */
    private static final int SIZE = 600;

    /**
     * Each test's generated PNG files live here and are removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private CollageView view;
    /**
     * Areas passed to onAreaClicked, in tap order.
     */
    private final List<CollageArea> clicked = new ArrayList<>();
    /**
     * Layout requests the view raised, in order: "default" for onRestoreDefaultLayout and "reset"
     * for onResetLayout.
     */
    private final List<String> asked = new ArrayList<>();

    @Before
    public void openThreePhotoCollage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // CollageConfig values are static and one test changes space to 45, so each setup writes
        // them back before building the view; 5 px padding and 15 px space give the rects the
        // first test expects.
        CollageConfig.padding = 5;
        CollageConfig.space = 15;
        CollageConfig.radius = 0;
        CollageConfig.blenderEnabled = false;
        CollageConfig.exporting = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CollageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(SIZE, SIZE));
        // Runs the pending layout pass so the view has its 600 px size before photos and template
        // are set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SIZE, view.getWidth());
        view.setOperateListener(new CollageOperateListener() {
            public void onCollageUpdated() {
            }

            public void onBlankClick() {
            }

            // Besides recording the request, this installs a template for the new photo count, so
            // later assertions see a layout that fits it.
            public void onRestoreDefaultLayout() {
                // What the screen does: the default layout for the new count, photos reloaded.
                asked.add("default");
                view.setTemplate(TemplateHelper.get().getDefaultTemplate(view.getCollagePhotos().size()));
                view.loadBitmaps(true);
            }

            public void onAreaTouched(CollageArea area) {
            }

            public void onResetLayout() {
                asked.add("reset");
            }

            public void onAreaClicked(CollageArea area) {
                clicked.add(area);
            }
        });
        List<CollagePhoto> photos = new ArrayList<>();
        // Top 20 rows red and bottom 20 blue, so a quarter turn shows in drawn pixels; the other
        // two photos are solid.
        photos.add(photo("red-over-blue.png", 0xFF0000, 0x0000FF));
        photos.add(photo("green.png", 0x00FF00, 0x00FF00));
        photos.add(photo("yellow.png", 0xFFFF00, 0xFFFF00));
        view.setCollagePhotos(photos, true);
        view.setTemplate(TemplateHelper.get().getDefaultTemplate(3));
        view.loadBitmaps(true);
        // Nothing below reads bitmaps until every photo has one.
        waitForBitmaps();
    }

    /** The default three-photo layout (one wide cell over two) at the default padding and space. */
    @Test
    public void layoutChangeSpacingAndLineDrag() throws Exception {
        List<CollageArea> areas = view.getCollageLayout().getAreas();
        // Worked: 590 inner height minus the 15 px space leaves 575, half is 287.5, so the top
        // cell ends at 5 + 287.5 = 292.5 and the lower cells start 15 px later at 307.5.
        assertEquals(new RectF(5, 5, 595, 292.5f), areas.get(0).getRect());
        assertEquals(new RectF(5, 307.5f, 292.5f, 595), areas.get(1).getRect());
        // The assertion expects a request for 30 photos to yield a 25-cell template.
        assertEquals(25, TemplateHelper.get().getDefaultTemplate(30).getAmount());

        // The layout pager: another layout for three photos, the loaded bitmaps kept.
        Bitmap loaded = view.getCollagePhotos().get(0).getBitmap();
        Template other = TemplateHelper.get().getTemplates(3).get(1);
        view.setTemplate(other);
        // With false the bitmap already loaded for the first photo is kept, which the assertSame
        // below checks.
        view.loadBitmaps(false);
        waitForBitmaps();
        assertSame(other, view.getTemplate());
        assertSame(loaded, view.getCollagePhotos().get(0).getBitmap());
        areas = view.getCollageLayout().getAreas();
        // Here the first cell fills the left half: 5 + 575 / 2 = 292.5.
        assertEquals(new RectF(5, 5, 292.5f, 595), areas.get(0).getRect());

        // The margin pager: more space between the cells.
        CollageConfig.space = 45;
        view.updateLayout();
        // The areas list fetched before the change already reflects the new 45 px gap between left
        // and right cells.
        assertEquals(45, areas.get(1).getRect().left - areas.get(0).getRect().right, 0.01);

        // The line between the left cell and the right ones, dragged 100 px right; a drag past
        // the right cells' minimum stops there.
        float right = areas.get(0).getRect().right;
        float lineX = (right + areas.get(1).getRect().left) / 2;
        // The drag starts in the middle of the gap, where the dividing line lies, and moves in ten
        // steps; the 1 px tolerance allows for rounding.
        drag(lineX, 150, lineX + 100, 150);
        assertEquals(right + 100, areas.get(0).getRect().right, 1);
        drag(lineX + 100, 150, SIZE, 150);
        // Worked: 590 × 0.9 = 531, plus 5 px padding is 536, minus half of the 45 px space gives
        // 513.5, where the left cell's right edge stops.
        assertEquals(5 + 590 * 0.9f - 22.5f, areas.get(0).getRect().right, 1);

        // A draft keeps the layout (through Gson) and gives the dragged line and a zoomed photo
        // back to a fresh layout of the same template.
        areas.get(1).zoomIn();
        CollageLayoutEntity saved = new CollageLayoutEntity();
        saved.setTemplate(view.getTemplate());
        saved.setLineEntities(view.getLineEntities());
        saved.setAreaEntities(view.getAreaEntities());
        // A JSON round trip, so only what the entity serializes reaches the new layout.
        CollageLayoutEntity restored = JsonUtils.fromJson(JsonUtils.toJson(saved), CollageLayoutEntity.class);
        RectF dragged = new RectF(areas.get(0).getRect());
        float[] zoomed = areas.get(1).getState();
        view.setTemplate(restored.getTemplate());
        // The template alone rebuilds the default geometry at the current 45 px space: 5 + (590 −
        // 45) / 2 = 277.5, that is 292.5 − 15, so the drag is not yet restored.
        assertEquals(292.5f - 15, view.getCollageLayout().getAreas().get(0).getRect().right, 0.01);
        view.setLineEntities(restored.getLineEntities());
        view.setAreaEntities(restored.getAreaEntities());
        // The line entities bring back the dragged divider, and the area entities bring back the
        // zoom state, compared value by value.
        assertEquals(dragged, view.getCollageLayout().getAreas().get(0).getRect());
        assertArrayEquals(zoomed, view.getCollageLayout().getAreas().get(1).getState(), 0.0001f);
    }

    @Test
    public void swapRotateBorderAndExport() throws Exception {
        List<CollageArea> areas = view.getCollageLayout().getAreas();
        // The rect of the wide upper cell; the rotate and border checks sample pixels by its
        // centre and edges.
        RectF top = areas.get(0).getRect();

        // The single-edit menu's swap: pick the lower left cell, swap, tap the lower right one.
        tap(areas.get(1).getRect().centerX(), areas.get(1).getRect().centerY());
        // With no action pending, a tap reports its area to onAreaClicked.
        assertSame(areas.get(1), clicked.get(0));
        view.setSwapAction();
        assertEquals(CollageView.ACTION_SWAP, view.getAction());
        tap(areas.get(2).getRect().centerX(), areas.get(2).getRect().centerY());
        // Index 1 now holds the third photo's file, and the action has dropped back to none after
        // the second tap.
        assertEquals("yellow.png", new File(view.getCollagePhotos().get(1).getRealPath()).getName());
        assertEquals(CollageView.ACTION_NONE, view.getAction());
        Bitmap shot = draw(view, 1);
        assertEquals(Color.YELLOW, shot.getPixel((int) areas.get(1).getRect().centerX(), (int) areas.get(1).getRect().centerY()));

        // The rotate menu's quarter turn: red above blue becomes blue left of red.
        assertEquals(Color.RED, shot.getPixel((int) top.centerX(), (int) top.top + 20));
        assertEquals(Color.BLUE, shot.getPixel((int) top.centerX(), (int) top.bottom - 20));
        // The tap makes the top cell current so rotate90 acts on it; the current area is cleared
        // before drawing.
        tap(top.centerX(), top.centerY());
        view.getCurrentArea().rotate90();
        view.setCurrentAreaNull();
        shot = draw(view, 1);
        // Samples 40 px left and right of the centre, where the former bottom half (blue) and top
        // half (red) lie after the turn.
        assertEquals(Color.BLUE, shot.getPixel((int) top.centerX() - 40, (int) top.centerY()));
        assertEquals(Color.RED, shot.getPixel((int) top.centerX() + 40, (int) top.centerY()));

        // The border menu: a black border, its width from the slider (100 = 30 px here).
        assertNotEquals(Color.BLACK, shot.getPixel((int) top.left + 25, (int) top.centerY()));
        view.setBorderColor(Color.BLACK, false);
        view.setBorderRatio(100);
        shot = draw(view, 1);
        // top.left is 5, so x = 30 lies inside the 30 px border, and x = 45 in the next check is
        // already photo.
        assertEquals(Color.BLACK, shot.getPixel((int) top.left + 25, (int) top.centerY()));
        assertEquals(Color.BLUE, shot.getPixel((int) top.left + 40, (int) top.centerY()));

        // The save path draws a fresh copy with the screen's layout and photos at export scale.
        CollageView copy = new CollageView(activity);
        // The copy is never attached or laid out; it gets the screen view's layout and photos
        // directly.
        copy.setCollageLayout(view.getCollageLayout());
        copy.setCollagePhotos(view.getCollagePhotos(), false);
        Bitmap export = draw(copy, 2);
        // The (int) cast binds before the multiply, so the sample is at x = 30 × 2 = 60, still
        // inside the border doubled to 60 px.
        assertEquals(Color.BLACK, export.getPixel((int) (top.left + 25) * 2, (int) top.centerY() * 2));
        assertEquals(Color.RED, export.getPixel((int) (top.centerX() + 40) * 2, (int) top.centerY() * 2));
    }

    /**
     * The add menu's add and replace, the single-edit menu's delete, and photos that left the
     * device: a photo fills an empty cell first; otherwise the count's default layout is asked for.
     */
    @Test
    public void addReplaceDeleteAndMissingPhotos() throws Exception {
        // Four cells for three photos leaves the fourth cell without a photo.
        Template four = TemplateHelper.get().getDefaultTemplate(4);
        view.setTemplate(four);
        CollageArea empty = view.getCollageLayout().getAreas().get(3);
        tap(empty.getRect().centerX(), empty.getRect().centerY());
        // A cell without a photo reports index -1.
        assertEquals(-1, clicked.get(0).getIndex());

        view.addPhoto(photo("fourth.png", 0x000000, 0x000000));
        waitForBitmaps();
        // The new photo takes the empty cell: the template is unchanged, the area now points at
        // index 3, and no layout request is raised.
        assertSame(four, view.getTemplate());
        assertEquals(3, empty.getIndex());
        assertTrue(asked.isEmpty());

        CollagePhoto fifth = photo("fifth.png", 0x000000, 0x000000);
        view.addPhoto(fifth);
        waitForBitmaps();
        // With no empty cell left the view asks for a default layout, and the listener installs
        // the five-photo one.
        assertEquals(List.of("default"), asked);
        assertEquals(5, view.getTemplate().getAmount());

        CollageArea first = view.getCollageLayout().getAreas().get(0);
        // The tap makes the first cell current, so replacePhoto and deleteCurrentPhoto act on it.
        tap(first.getRect().centerX(), first.getRect().centerY());
        first.zoomIn();
        CollagePhoto other = photo("other.png", 0x000000, 0x000000);
        view.replacePhoto(other);
        waitForBitmaps();
        assertSame(other, view.getCollagePhotos().get(0));
        // Entry 4 of the area's state reads 1 after the replace that followed the zoom-in.
        assertEquals(1f, first.getState()[4], 0);

        // Deleting the current photo leaves four, records a second "default", and the listener
        // installs the four-photo template.
        view.deleteCurrentPhoto();
        waitForBitmaps();
        assertEquals(4, view.getTemplate().getAmount());
        assertEquals(4, view.getCollagePhotos().size());

        assertTrue(new File(fifth.getRealPath()).delete());
        // The fifth photo's file is gone from disk, so checkPhotoExists drops it and raises
        // onResetLayout, which only records "reset", leaving three photos.
        view.checkPhotoExists();
        assertEquals(List.of("default", "default", "reset"), asked);
        assertEquals(3, view.getCollagePhotos().size());
    }

    private CollagePhoto photo(String name, int topColor, int bottomColor) throws Exception {
        // A 40 × 40 RGB image whose top 20 rows take topColor and bottom 20 take bottomColor,
        // written as PNG and wrapped through Photo's data path.
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, y < 20 ? topColor : bottomColor);
            }
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        Photo photo = new Photo();
        photo.setData(file.getAbsolutePath());
        return new CollagePhoto(activity, photo);
    }

    private void waitForBitmaps() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so posted
        // load results are applied; the assertion fails the test if loading never finishes.
        for (int i = 0; i < 500 && (view.isLoadingPhoto() || !allLoaded()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(allLoaded());
    }

    private boolean allLoaded() {
        // An empty photo list counts as loaded.
        for (CollagePhoto photo : view.getCollagePhotos()) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    private static Bitmap draw(CollageView collageView, float scale) {
        // The bitmap is SIZE × scale on each side and the canvas matrix scales drawing, so view
        // coordinates map to pixels times scale.
        Bitmap bitmap = Bitmap.createBitmap((int) (SIZE * scale), (int) (SIZE * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.setMatrix(matrix);
        collageView.draw(canvas);
        assertNotNull(bitmap);
        return bitmap;
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Ten moves at tenths of the way, so the view sees a gradual drag rather than a jump.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; each event goes through dispatchTouchEvent as
        // real input would and is recycled after use.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
