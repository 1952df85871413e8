/*
 * Drives a sticker view with hand-built touch events and the real sticker and text menus. The
 * gesture test runs one sticker through its steps in order, each starting from the matrix the last
 * one left, then checks undo on a text and the delete handle. The menu test points storage at a
 * temporary folder and lets an editor on the event bus add each picked sticker. It waits for
 * background loads by polling while idling the main looper.
 */
package com.evlalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.utils.color.ColorEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import editor.util.AppSettings;
import editor.util.StoragePaths;
import event.SelectedStickerEvent;
import font.FontManager;
import mathutil.MatrixUtils;
import operation.OperationManager;
import operation.TextStickerOperation;
import resources.R;
import sticker.StickerItem;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * Stickers on a StickerView: one moved, scaled, turned and deleted by touch, a text's change
 * undone; and the sticker and text menus adding a built-in sticker and styling a text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerViewTest {

    /**
     * StickerView takes its context as a BaseActivity; this one only hosts it.
     */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }

        @Override
        protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
            return true;
        }
    }

    /**
     * Time of the last built event; each new event moves it 50 ms on, so the view sees events in
     * increasing time order.
     */
    private long downTime;
    /** The id of an event's first pointer; the others follow it. */
    private int firstId;

    /**
     * Builds an event from x, y pairs, one pair per pointer, giving pointer i the id firstId + i;
     * down time and event time are the same value.
     */
    private MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        downTime += 50;
        return MotionEvent.obtain(downTime, downTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Sends the event through dispatchTouchEvent, so the view's own touch path handles it as it
     * would a real touch.
     */
    private void touch(StickerView view, int action, float... xy) {
        view.dispatchTouchEvent(event(action, xy));
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private static void draw(StickerView view) {
        // Handles find their places while the selection is drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void stickersMoveScaleRotateUndoAndDelete() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // setup takes the host through its start-up lifecycle before the view is attached.
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        StickerView view = new StickerView(activity);
        activity.setContentView(view);
        // Runs pending main-thread work so the view has its width and height, which the centring
        // checks below rely on.
        ShadowLooper.idleMainLooper();
        downTime = SystemClock.uptimeMillis();

        Bitmap art = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        DrawableSticker picture = new DrawableSticker(new BitmapDrawable(activity.getResources(), art), "art.png");
        view.addSticker(picture);
        // The first sticker is centred in the view.
        PointF center = picture.getMappedCenterPoint();
        assertEquals(view.getWidth() / 2f, center.x, 0.01f);
        assertEquals(view.getHeight() / 2f, center.y, 0.01f);

        // One finger drags the picture 100 right and 60 down.
        Matrix expected = new Matrix(picture.getMatrix());
        // A one-finger drag should only translate: the expected matrix is the old one moved by the
        // same 100 and 60.
        expected.postTranslate(100, 60);
        touch(view, MotionEvent.ACTION_DOWN, center.x, center.y);
        touch(view, MotionEvent.ACTION_MOVE, center.x + 100, center.y + 60);
        touch(view, MotionEvent.ACTION_UP, center.x + 100, center.y + 60);
        assertSame(picture, view.getCurrentSticker());
        assertArrayEquals(values(expected), values(picture.getMatrix()), 0.01f);

        // Two fingers spread to twice their distance and turn by 30 degrees: the picture scales
        // and turns about its centre.
        center = picture.getMappedCenterPoint();
        float cos = (float) Math.cos(Math.toRadians(30));
        float sin = (float) Math.sin(Math.toRadians(30));
        touch(view, MotionEvent.ACTION_DOWN, center.x - 20, center.y);
        // The action carries pointer index 1 in its index bits, naming the second finger as the
        // one going down; the fingers start 40 apart.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                center.x - 20, center.y, center.x + 20, center.y);
        // Both fingers move to 40 from the centre on a line turned 30 degrees. Their distance goes
        // from 40 to 80 (scale 2), their angle from 0 to 30, and their midpoint stays on the
        // centre.
        touch(view, MotionEvent.ACTION_MOVE, center.x - 40 * cos, center.y - 40 * sin, center.x + 40 * cos, center.y + 40 * sin);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                center.x - 40 * cos, center.y - 40 * sin, center.x + 40 * cos, center.y + 40 * sin);
        touch(view, MotionEvent.ACTION_UP, center.x - 40 * cos, center.y - 40 * sin);
        assertEquals(2f, MatrixUtils.getScale(picture.getMatrix()), 0.01f);
        assertEquals(30f, MatrixUtils.getRotation(picture.getMatrix()), 0.01f);
        PointF turned = picture.getMappedCenterPoint();
        assertEquals(center.x, turned.x, 0.01f);
        assertEquals(center.y, turned.y, 0.01f);

        // Three fingers; the first lifts and the other two rest: the picture keeps its scale and turn.
        touch(view, MotionEvent.ACTION_DOWN, center.x - 20, center.y);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                center.x - 20, center.y, center.x + 20, center.y);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                center.x - 20, center.y, center.x + 20, center.y, center.x, center.y + 20);
        // No index bits means pointer index 0, the first finger, lifts; the two left keep ids 1
        // and 2.
        touch(view, MotionEvent.ACTION_POINTER_UP, center.x - 20, center.y, center.x + 20, center.y, center.x, center.y + 20);
        // Later events hold only the remaining pointers, so their ids must start at 1 to match the
        // ones the view is tracking.
        firstId = 1;
        // The remaining fingers report the spots they already held, so any change in scale or turn
        // would come only from the first finger's lift.
        touch(view, MotionEvent.ACTION_MOVE, center.x + 20, center.y, center.x, center.y + 20);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                center.x + 20, center.y, center.x, center.y + 20);
        touch(view, MotionEvent.ACTION_UP, center.x + 20, center.y);
        firstId = 0;
        assertEquals(2f, MatrixUtils.getScale(picture.getMatrix()), 0.01f);
        assertEquals(30f, MatrixUtils.getRotation(picture.getMatrix()), 0.01f);

        TextSticker text = new TextSticker(activity, null);
        text.setText("Hello").updateLayouts();
        view.addSticker(text);
        // A copy of the text's matrix, to show later that deleting the picture leaves the text
        // where it was.
        Matrix textMatrix = new Matrix(text.getMatrix());

        // The text turns red, and undo brings its white back.
        TextStickerOperation operation = new TextStickerOperation(text);
        // The operation snapshots the text before and after the change; added to the manager, it
        // is what undo reverts.
        operation.recordBefore();
        text.setTextColor(new ColorEntity(0, Color.RED), false);
        operation.recordAfter();
        OperationManager.getInstance().addOperation(operation);
        assertEquals(Color.RED, text.getTextColor().getColor0());
        OperationManager.getInstance().undo();
        // White is the colour the text had before, as undo restores it.
        assertEquals(Color.WHITE, text.getTextColor().getColor0());

        // The delete handle sits on the left top corner of the picture's border.
        view.setCurrentSticker(picture);
        draw(view);
        // The bound points are the picture's corners in its own space. Mapped through its matrix
        // they become view coordinates, and the first x, y pair is the one the tap below aims at.
        float[] corners = picture.getBoundsPoints();
        picture.getMatrix().mapPoints(corners);
        touch(view, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(view, MotionEvent.ACTION_UP, corners[0], corners[1]);

        assertEquals(1, view.getStickers().size());
        StickerItem left = view.getStickers().get(0);
        assertSame(text, left);
        assertArrayEquals(values(textMatrix), values(left.getMatrix()), 0.01f);
    }

    /**
     * A fresh folder per test, deleted after it; the menu test points the storage root into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Does with a chosen sticker what the editors do: adds it and keeps it in the recent list. */
    public static class Editor {
        final StickerView view;

        Editor(StickerView view) {
            this.view = view;
        }

        /**
         * Called on the posting thread by default, so a pick that posts from a click adds its
         * sticker before performClick returns, as the checks below expect.
         */
        @Subscribe
        public void onSelectedSticker(SelectedStickerEvent event) throws Exception {
            // The event's path starts with the asset prefix; the rest is the name the asset
            // manager opens.
            String asset = event.getPath().substring(StoragePaths.assetPathPrefix.length());
            try (InputStream in = view.getContext().getAssets().open(asset)) {
                view.addSticker(new DrawableSticker(new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in)), event.getPath()));
            }
            // Recording the pick is what fills the recent list counted at the end of the pick
            // checks.
            StickerUtils.addRecentSticker(event);
        }
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each round
     * so results posted from background work arrive. It fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Scrolls the position into view and idles the looper so its holder is laid out and bound; a
     * missing holder fails the test.
     */
    private static View itemAt(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    @Test
    public void menusAddABuiltInStickerAndStyleAText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        StoragePaths.rootPath = folder.getRoot().getAbsolutePath() + "/";
        // The settings object outlives a test in the same JVM: start with no recent stickers.
        AppSettings.getInstance().setRecentlyStickerJson("0");
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        StickerView view = new StickerView(activity);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        StickerMenu stickerMenu = new StickerMenu(activity);
        root.addView(stickerMenu.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        activity.setContentView(root);
        Editor editor = new Editor(view);
        // Registered so sticker picks from the menu reach the view.
        EventBus.getDefault().register(editor);
        waitFor(() -> !stickerMenu.localGroups.isEmpty());

        // The first built-in group opens; its first sticker sits after the add cell.
        ViewPager2 pager = stickerMenu.viewPager;
        assertEquals(1, pager.getCurrentItem());
        // The first child of a ViewPager2 is the RecyclerView that shows its pages.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView grid = itemAt(pages, 1).findViewById(R.id.default_sticker_recycler);
        itemAt(grid, 1).performClick();
        assertEquals(1, view.getStickers().size());
        // The same sticker picked twice gives two stickers in the view but, as checked below, one
        // entry in the recent list.
        itemAt(grid, 1).performClick();
        assertEquals(2, view.getStickers().size());
        assertEquals("file:///android_asset/sticker/basic/1.png", ((DrawableSticker) view.getStickers().get(0)).getPath());
        assertEquals(1, StickerUtils.loadLocalStickers().size());

        TextSticker text = new TextSticker(activity, null);
        text.setText("Hello");
        text.setFontEntity(FontManager.getInstance().getFontEntities().get(0)).updateLayouts();
        view.addSticker(text);
        // The added text becomes the current text sticker, the one the text menu styles.
        assertSame(text, view.getCurrentTextSticker());
        root.removeView(stickerMenu.getView());
        TextMenu textMenu = new TextMenu(activity, view);
        root.addView(textMenu.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        // Waits for the colour lists to load, needing at least the third gradient entry picked
        // below.
        waitFor(() -> textMenu.colorPager.gradientColors.size() > 2);

        // Colour page: the text part takes the third entry; the shadow part takes a plain colour.
        textMenu.getView().findViewById(R.id.tab_three).performClick();
        ShadowLooper.idleMainLooper();
        itemAt(textMenu.colorPager.colorRecycler, 2).performClick();
        // The list shows gradient entries for the text part, so position 2 is gradient entry 2.
        assertEquals(textMenu.colorPager.gradientColors.get(2), text.getTextColor());
        // The radio switches the list to the shadow part, which shows the plain colours.
        textMenu.colorPager.outlineRadio.performClick();
        ShadowLooper.idleMainLooper();
        itemAt(textMenu.colorPager.colorRecycler, 3).performClick();
        assertEquals(textMenu.colorPager.solidColors.get(3), text.getShadowColor());
        // Undo takes back only the latest change, the shadow colour.
        OperationManager.getInstance().undo();
        assertEquals(new ColorEntity(0, 0), text.getShadowColor());

        // Font page: the serif font is applied.
        textMenu.getView().findViewById(R.id.tab_two).performClick();
        waitFor(() -> ((RecyclerView) textMenu.fontPager.mContentView.findViewById(R.id.rv_fonts)).getAdapter().getItemCount() == 3);
        FontEntity serif = FontManager.getInstance().findFontByThumb("serif");
        // A font's position in the list equals its index among the manager's fonts.
        int index = FontManager.getInstance().getFontEntities().indexOf(serif);
        itemAt(textMenu.fontPager.mContentView.findViewById(R.id.rv_fonts), index).performClick();
        assertEquals(serif, text.getFontEntity());

        // Style page: the second text style gives the text a border.
        textMenu.getView().findViewById(R.id.tab_one).performClick();
        waitFor(() -> textMenu.textInputPager.textGroups != null);
        // The style pager's RecyclerView; the first group's list is opened and its second style
        // clicked.
        RecyclerView styleGroups = (RecyclerView) textMenu.textInputPager.viewPager.getChildAt(0);
        itemAt(itemAt(styleGroups, 0).findViewById(R.id.text_config_recycler), 1).performClick();
        assertEquals(50, text.getBorderColorRatio());
        // The default bus outlives the test, so the editor is taken off it.
        EventBus.getDefault().unregister(editor);
    }
}
