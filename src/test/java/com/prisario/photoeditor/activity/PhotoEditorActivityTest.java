package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evlalor.StickerView;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.adapter.EditorFrameAdapter;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.fragment.DrawFragment;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.fragment.MirrorFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.welmerix.crop.CropConfig;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import app.resources2.ResourceIdsPrimary;
import download.ResourcePaths;
import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.RatioProvider;
import executor.BackgroundExecutor;
import palette.ColorManager;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

/**
 * The photo editor on a picked photo: its crop, mirror and mosaic tools, then draw, cut-out, fit,
 * frame, sticker and text one after another, saving and sharing, and the crop and edit of a
 * collage cell and the cut-out for a sticker handing their files back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PhotoEditorActivity activity;
    private String photoPath;

    @Before
    public void setUp() throws Exception {
        EditorTests.prepare(temp.getRoot());
        // A 300 x 200 picked photo whose colour changes along both axes, so that any mirror shows.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 299, y * 255 / 199, 80));
            }
        }
        File file = temp.newFile("photo.png");
        photoPath = file.getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(FilterManager.EXTRA_EDITOR_PARAMS, new EditorParams().setPhotoPath(file.getAbsolutePath()));
        activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        await(() -> activity.getCurrentBitmap() != null);
    }

    @Test
    public void cropMirrorMosaicSaveAndShare() throws Exception {
        // Cancelling a tool leaves the picture as it was.
        Bitmap original = activity.getCurrentBitmap();
        assertEquals(300, original.getWidth());
        CropFragment crop = openTool(R.id.photo_editor_tool_crop, CropFragment.class);
        await(() -> !activity.isProcessing());
        crop.getView().findViewById(ResourceIdsPrimary.btn_back).performClick();
        await(() -> tool() == null);
        assertSame(original, activity.getCurrentBitmap());

        // Crop 1:1: the largest centred square.
        crop = openTool(R.id.photo_editor_tool_crop, CropFragment.class);
        await(() -> !activity.isProcessing());
        for (RatioEntity ratio : RatioProvider.getRatios(activity)) {
            if ("1:1".equals(ratio.getRatioName())) {
                crop.setCropRatio(ratio, false);
            }
        }
        crop.getView().findViewById(ResourceIdsPrimary.btn_save).performClick();
        await(() -> tool() == null);
        Bitmap square = activity.getCurrentBitmap();
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertEquals(Color.red(original.getPixel(50, 100)), Color.red(square.getPixel(0, 100)), 2);

        // Mirror: the first flat mirror keeps the left half and mirrors it into the right one.
        MirrorFragment mirror = openTool(R.id.photo_editor_tool_mirror, MirrorFragment.class);
        mirror.getView().findViewById(R.id.iv_save).performClick();
        await(() -> tool() == null && !activity.isProcessing());
        Bitmap mirrored = activity.getCurrentBitmap();
        assertEquals(mirrored.getWidth(), mirrored.getHeight());
        assertMirrored(mirrored, 0, mirrored.getHeight());

        // One mosaic stroke across the top quarter.
        MosaicFragment mosaic = openTool(R.id.photo_editor_tool_mosaic, MosaicFragment.class);
        View drawView = mosaic.getView().findViewById(R.id.mosaic_drawView);
        // The square picture is fitted into the view; the stroke runs along its top eighth.
        float side = Math.min(drawView.getWidth(), drawView.getHeight());
        float left = (drawView.getWidth() - side) / 2f;
        float top = (drawView.getHeight() - side) / 2f;
        stroke(drawView, left + side * 0.1f, top + side * 0.125f, left + side * 0.6f);
        awaitBackground();
        await(() -> mosaic.getView().findViewById(R.id.btn_mosaic_undo).isEnabled());
        mosaic.getView().findViewById(R.id.btn_mosaic_save).performClick();
        await(() -> tool() == null && !activity.isProcessing());
        Bitmap painted = activity.getCurrentBitmap();
        assertNotEquals(mirrored, painted);
        assertTrue(differs(mirrored, painted, painted.getHeight() / 4));

        // Save: a square picture whose lower halves are still mirrored, and the share screen on it.
        activity.findViewById(R.id.photo_editor_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File[] saved = await(() -> {
            File[] files = new File(AppSettings.getInstance().getStoragePath()).listFiles();
            return files != null && files.length == 1 && SaveManager.getInstance().getLastTask().getProgress() == 100 ? files : null;
        });
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(picture.getWidth(), picture.getHeight());
        assertEquals(painted.getWidth(), picture.getWidth());
        assertMirrored(picture, picture.getHeight() / 2, picture.getHeight());
    }

    @Test
    public void cropScreenCellEditAndCutoutHandTheirFilesBack() throws Exception {
        // The crop of a cell (request 65): the result is the cropped file with its crop to resume.
        ActionHelper.openCrop(activity, 65, photoPath, null);
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        await(() -> cropScreen.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container) != null
                && !cropScreen.isProcessing());
        CropFragment crop = (CropFragment) cropScreen.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container);
        RatioEntity square = RatioProvider.getRatios(cropScreen).get(3);
        crop.setCropRatio(square, false);
        crop.getView().findViewById(ResourceIdsPrimary.btn_save).performClick();
        assertTrue(cropScreen.isFinishing());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Bitmap croppedFile = BitmapFactory.decodeFile(cropped.getStringExtra("key_crop_path"));
        assertEquals(200, croppedFile.getWidth());
        assertEquals(200, croppedFile.getHeight());
        CropConfig config = cropped.getParcelableExtra("key_crop_config");
        assertEquals(3, config.getType());

        // The edit of a cell (request 66): saving hands the edited file back instead of sharing.
        ActionHelper.openPhotoEditor(activity, photoPath, 66);
        PhotoEditorActivity cellEditor = Robolectric.buildActivity(PhotoEditorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        await(() -> cellEditor.getCurrentBitmap() != null);
        cellEditor.findViewById(R.id.photo_editor_save).performClick();
        assertTrue(cellEditor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cellEditor).getResultCode());
        Bitmap edited = BitmapFactory.decodeFile(shadowOf(cellEditor).getResultIntent().getStringExtra("MOSAIC_PATH"));
        assertEquals(300, edited.getWidth());
        assertEquals(200, edited.getHeight());

        // The cut-out of a photo picked for a sticker (request 82): the cut-out tool alone; its
        // saved result goes back as a PNG with the erased stroke transparent, and becomes a sticker.
        ActionHelper.openCutout(activity, photoPath, PhotoEditorActivity.TYPE_CUTOUT, 82);
        Intent cutoutIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoEditorActivity cutoutEditor = Robolectric.buildActivity(PhotoEditorActivity.class, cutoutIntent).setup().visible().get();
        CutoutFragment cutout = await(() -> cutoutEditor.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container)
                instanceof CutoutFragment ? (CutoutFragment) cutoutEditor.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container) : null);
        CutoutView cutoutView = await(() -> cutout.getView() != null && cutout.getView().findViewById(R.id.cutout_view).getWidth() > 0
                ? cutout.getView().findViewById(R.id.cutout_view) : null);
        stroke(cutoutView, cutoutView.getWidth() * 0.3f, cutoutView.getHeight() / 2f, cutoutView.getWidth() * 0.7f);
        awaitBackground();
        await(() -> cutout.getView().findViewById(R.id.undo_btn).isEnabled());
        cutout.getView().findViewById(R.id.png_save).performClick();
        awaitBackground();
        View panelSave = await(() -> cutoutEditor.findViewById(R.id.btn_save));
        panelSave.performClick();
        assertTrue(cutoutEditor.isFinishing());
        Intent cut = shadowOf(cutoutEditor).getResultIntent();
        assertTrue(countTransparent(BitmapFactory.decodeFile(cut.getStringExtra("CUTOUT_PATH"))) > 0);
        StickerView stickerView = activity.findViewById(R.id.photo_editor_sticker);
        shadowOf(activity).receiveResult(cutoutIntent, Activity.RESULT_OK, cut);
        await(() -> stickerView.getStickerCount() == 1);
    }

    @Test
    public void drawCutOutFitFrameStickerAndTextThenSave() throws Exception {
        // Draw: one stroke across the top quarter changes the picture there.
        Bitmap original = activity.getCurrentBitmap();
        DrawFragment draw = openTool(R.id.photo_editor_tool_draw, DrawFragment.class);
        View drawView = draw.getView().findViewById(R.id.drawView);
        stroke(drawView, drawView.getWidth() * 0.2f, drawView.getHeight() * 0.25f, drawView.getWidth() * 0.8f);
        awaitBackground();
        await(() -> draw.getView().findViewById(R.id.btn_undo).isEnabled());
        draw.getView().findViewById(R.id.iv_top_right).performClick();
        await(() -> tool() == null && !activity.isProcessing());
        Bitmap drawn = activity.getCurrentBitmap();
        assertTrue(differs(original, drawn, drawn.getHeight() / 2));

        // Cut-out: an erased stroke goes transparent, undo brings it back, and cancelling keeps the
        // picture.
        CutoutFragment cutout = openTool(R.id.photo_editor_tool_cutout, CutoutFragment.class);
        CutoutView cutoutView = cutout.getView().findViewById(R.id.cutout_view);
        await(() -> cutoutView.getWidth() > 0);
        stroke(cutoutView, cutoutView.getWidth() * 0.3f, cutoutView.getHeight() / 2f, cutoutView.getWidth() * 0.7f);
        awaitBackground();
        View undo = await(() -> cutout.getView().findViewById(R.id.undo_btn).isEnabled() ? cutout.getView().findViewById(R.id.undo_btn) : null);
        assertTrue(countTransparent(cutoutView.getCurrentBitmap()) > 0);
        undo.performClick();
        assertEquals(0, countTransparent(cutoutView.getCurrentBitmap()));
        cutout.getView().findViewById(R.id.png_cancel).performClick();
        await(() -> tool() == null);
        assertSame(drawn, activity.getCurrentBitmap());

        // Fit: the tool opens at 1:1 on its background tab, where a picked colour is the background.
        FitFragment fit = openTool(R.id.photo_editor_tool_fit, FitFragment.class);
        View fitView = await(() -> fit.getCurrentRatio() != null ? fit.getView().findViewById(R.id.activity_fit_text) : null);
        assertEquals("1:1", fit.getCurrentRatio().getRatioName());
        int blue = Color.rgb(20, 40, 220);
        fit.onColorPicker(blue);
        await(() -> fitView.getWidth() > 0 && fitView.getWidth() == fitView.getHeight());
        fit.getView().findViewById(R.id.tv_done).performClick();
        await(() -> tool() == null && !activity.isProcessing());
        // The whole 3:2 photo lies across the middle of a square picture, the colour above and below.
        Bitmap fitted = activity.getCurrentBitmap();
        int side = fitted.getWidth();
        assertEquals(side, fitted.getHeight());
        assertEquals(blue, fitted.getPixel(side / 2, 2));
        assertEquals(blue, fitted.getPixel(side / 2, side - 3));
        assertEquals(Color.red(original.getPixel(30, 100)), Color.red(fitted.getPixel(side / 10, side / 2)), 8);

        // Frame: the palette's first colour as a frame. The shop, no frame and own colour come
        // first in the colour list: position 3 is the palette's first colour.
        FrameFragment frame = openTool(R.id.photo_editor_tool_frame, FrameFragment.class);
        RecyclerView frames = frame.getView().findViewById(R.id.frame_recycler_view);
        RecyclerView colours = await(() -> frames.findViewHolderForAdapterPosition(0) == null ? null
                : ((EditorFrameAdapter.ColorGroupHolder) frames.findViewHolderForAdapterPosition(0)).colorList);
        await(() -> colours.findViewHolderForAdapterPosition(3)).itemView.performClick();
        int colour = ((ColorEntity) ColorManager.getInstance(activity).getColors().get(0)).getColor0();
        frame.getView().findViewById(R.id.done_button).performClick();
        await(() -> tool() == null);
        assertEquals(colour, activity.getCurrentFrame().getColor());

        // Sticker: the sticker panel opens on the first group of the app's own stickers; cell 0
        // adds a cut-out, cell 1 is the group's first sticker.
        StickerView stickerView = activity.findViewById(R.id.photo_editor_sticker);
        activity.findViewById(R.id.photo_editor_tool_sticker).performClick();
        ViewPager2 pages = await(() -> activity.findViewById(R.id.view_pager));
        RecyclerView page = await(() -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(1);
            return holder == null || pages.getCurrentItem() != 1 ? null : holder.itemView.findViewById(R.id.default_sticker_recycler);
        });
        await(() -> page.findViewHolderForAdapterPosition(1)).itemView.performClick();
        await(() -> stickerView.getStickerCount() == 1);
        activity.onBackPressed();

        // Text: typed in the text field.
        activity.findViewById(R.id.photo_editor_tool_text).performClick();
        ((EditText) activity.findViewById(R.id.editor_text_edit)).setText("Hello");
        activity.findViewById(R.id.editor_text_ok_btn).performClick();
        assertEquals(2, stickerView.getStickerCount());

        // Save: a square picture with the frame's colour at its edge, the background colour inside
        // the frame above the photo, and the stickers over the photo.
        activity.findViewById(R.id.photo_editor_save).performClick();
        File[] saved = await(() -> {
            File[] files = new File(AppSettings.getInstance().getStoragePath()).listFiles();
            return files != null && files.length == 1 && SaveManager.getInstance().getLastTask().getProgress() == 100 ? files : null;
        });
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(side, picture.getWidth());
        assertEquals(side, picture.getHeight());
        assertColour(colour, picture.getPixel(1, side / 2));
        assertColour(blue, picture.getPixel(side / 2, side * 12 / 100));
        assertColour(blue, picture.getPixel(side / 2, side * 88 / 100));
        assertTrue(differs(fitted, picture, side * 2 / 3));
    }

    @Test
    public void decorationDownloadedInTheToolGoesOnThePicture() throws Exception {
        ResourceServer server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        try {
            new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
            ResourcePaths.setDownloadRoot(new File(temp.getRoot(), "Download").getPath());
            // The decoration panel lists the server's groups; the first is downloaded there, then
            // its first decoration is tapped and the tool saved.
            Bitmap original = activity.getCurrentBitmap();
            DecorateFragment decorate = openTool(R.id.photo_editor_tool_decorate, DecorateFragment.class);
            ViewPager2 groups = decorate.getView().findViewById(R.id.decorate_sticker_pager);
            View group = await(() -> {
                RecyclerView.ViewHolder holder = ((RecyclerView) groups.getChildAt(0)).findViewHolderForAdapterPosition(0);
                return holder == null ? null : holder.itemView;
            });
            group.findViewById(R.id.sticker_download_btn).performClick();
            RecyclerView decorations = group.findViewById(R.id.sticker_group_recycler);
            await(() -> group.findViewById(R.id.sticker_download_btn).getVisibility() == View.GONE
                    && decorations.findViewHolderForAdapterPosition(0) != null);
            decorations.findViewHolderForAdapterPosition(0).itemView.performClick();
            StickerView stickerView = decorate.getView().findViewById(R.id.sticker_view);
            await(() -> stickerView.getBitmapStickerCount() == 1);
            decorate.getView().findViewById(R.id.btn_save).performClick();
            await(() -> tool() == null && !activity.isProcessing());
            assertTrue(differs(original, activity.getCurrentBitmap(), original.getHeight()));
        } finally {
            server.stop();
        }
    }

    /**
     * Each tool of the tool bar opens on screen and back closes it; the overlay asks for its photo
     * first, the text tool opens its text field. Blur is left to its own mend.
     */
    @Test
    public void eachToolOpensAndBackClosesIt() throws Exception {
        ViewGroup tools = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.photo_editor_tool_bar)).getChildAt(0);
        ViewGroup panels = activity.findViewById(R.id.editor_container);
        View textField = activity.findViewById(R.id.editor_text_layout);
        for (int i = 0; i < tools.getChildCount(); i++) {
            View tool = tools.getChildAt(i);
            if (tool.getId() == R.id.photo_editor_tool_blur) {
                continue;
            }
            ClickGuardTest.passInterval();
            tool.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            if (tool.getId() == R.id.photo_editor_tool_overlay) {
                assertEquals(PhotoSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                continue;
            }
            assertTrue(toolShown(panels, textField));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertFalse(((TextView) tool).getText().toString(), toolShown(panels, textField));
        }
    }

    /** A tool's screen, the sticker or text panel, or the text field shows. */
    private boolean toolShown(ViewGroup panels, View textField) {
        return (tool() != null && tool().getView().isShown()) || (panels.isShown() && panels.getChildCount() > 0) || textField.isShown();
    }

    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private static int countTransparent(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    private Fragment tool() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container);
    }

    private <T extends Fragment> T openTool(int toolId, Class<T> type) throws Exception {
        activity.findViewById(toolId).performClick();
        return type.cast(await(() -> type.isInstance(tool()) && tool().getView() != null ? tool() : null));
    }

    /**
     * The right half mirrors the left one in rows top to bottom (JPEG: within a small error), and
     * the left half runs from dark to bright red as the picked photo does.
     */
    private static void assertMirrored(Bitmap bitmap, int top, int bottom) {
        int width = bitmap.getWidth();
        int y0 = (top + bottom) / 2;
        assertEquals(255, Color.alpha(bitmap.getPixel(4, y0)));
        assertTrue(Color.red(bitmap.getPixel(width / 2 - 4, y0)) - Color.red(bitmap.getPixel(4, y0)) > 60);
        for (int y = top + 4; y < bottom - 4; y += 16) {
            for (int x = 4; x < width / 2 - 4; x += 16) {
                int left = bitmap.getPixel(x, y);
                int right = bitmap.getPixel(width - 1 - x, y);
                assertEquals(Color.red(left), Color.red(right), 12);
                assertEquals(Color.green(left), Color.green(right), 12);
            }
        }
    }

    private static boolean differs(Bitmap a, Bitmap b, int rows) {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void stroke(View view, float x0, float y, float x1) {
        long downTime = SystemClock.uptimeMillis();
        touch(view, downTime, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= 10; i++) {
            touch(view, downTime, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y);
        }
        touch(view, downTime, MotionEvent.ACTION_UP, x1, y);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void awaitBackground() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
        while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
    }

    /** Runs the main thread's posts until the condition holds (a non-null, non-false value). */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
