package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evlalor.EraserSticker;
import com.evlalor.StickerView;
import com.google.android.material.tabs.TabLayout;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.adapter.EditorFrameAdapter;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.fragment.DrawFragment;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.fragment.HDRFragment;
import com.prisario.photoeditor.fragment.MirrorFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.fragment.OverlayFragment;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.ui.template.poster.PosterPagerItem;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import app.resources2.ResourceIdsPrimary;
import app.ui.config.AdjustItemUtil;
import blurfilter.EffectFilter;
import blurfilter.GaussianBlurFilter;
import download.ResourcePaths;
import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.RatioProvider;
import executor.BackgroundExecutor;
import filter.AdjustFilter;
import filter.AdjustItem;
import gpuimage.GpuImage;
import palette.ColorManager;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;
import util.ZipUtil;

/**
 * The photo editor on a picked photo: its crop, mirror and mosaic tools, then draw, cut-out, fit,
 * frame, sticker and text one after another, saving and sharing, and the crop and edit of a
 * collage cell and the cut-out for a sticker handing their files back, and a decoration and a
 * poster template from the server.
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
        // 3D: Book (its shade loads in the background), then at once Water; Water stays.
        ((TabLayout) mirror.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        MirrorView mirrorView = mirror.getView().findViewById(R.id.mirror_view);
        RecyclerView threeD = ((ViewGroup) mirror.getView().findViewById(R.id.mirror_viewpager)).getChildAt(1).findViewById(R.id.mirror_recycler_view);
        await(() -> threeD.findViewHolderForAdapterPosition(2));
        Bitmap water = mirrorView.createBitmap(1, 1, mirrorView.getWidth(), mirrorView.getHeight());
        threeD.findViewHolderForAdapterPosition(2).itemView.performClick();
        threeD.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitBackground();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(water.sameAs(mirrorView.createBitmap(1, 1, mirrorView.getWidth(), mirrorView.getHeight())));
        ((TabLayout) mirror.getView().findViewById(R.id.tab_layout)).getTabAt(0).select();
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
        assertFalse(draw.getView().findViewById(R.id.doodlePenPreview).isShown());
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
        // The size bar under its first label sets the eraser size that it shows.
        SeekBar size = cutout.getView().findViewById(R.id.seekbar_size);
        stroke(size, size.getWidth() * 0.2f, size.getHeight() / 2f, size.getWidth() * 0.9f);
        assertEquals(size.getProgress(), cutoutView.eraserPen.getEraserSize());
        assertNotEquals(30, size.getProgress());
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
        // The sticker layer is the fitted picture's size; the sticker is dragged to its upper left.
        assertEquals(1f, stickerView.getWidth() / (float) stickerView.getHeight(), 0.01f);
        dragCurrentSticker(stickerView, 0.25f, 0.35f);

        // Text: typed in the text field, then dragged to the lower left.
        activity.findViewById(R.id.photo_editor_tool_text).performClick();
        ((EditText) activity.findViewById(R.id.editor_text_edit)).setText("Hello");
        activity.findViewById(R.id.editor_text_ok_btn).performClick();
        assertEquals(2, stickerView.getStickerCount());
        dragCurrentSticker(stickerView, 0.25f, 0.65f);

        // Save: a square picture with the frame's colour at its edge, the background colour inside
        // the frame above the photo, and the stickers over the photo's left half only.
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
        for (int y = side / 5; y < side * 4 / 5; y += 8) {
            for (int x = side * 11 / 20; x < side * 9 / 10; x += 8) {
                assertColour(fitted.getPixel(x, y), picture.getPixel(x, y));
            }
        }
    }

    @Test
    public void decorationAndPosterDownloadedInTheirToolsGoOnThePicture() throws Exception {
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

            // Poster: on the second type tab's page, its first template (one photo place inside a
            // border) is downloaded, then picked and marked on its cell; its preview lies above the
            // type tabs, and the saved poster has the photo's whole height in the place (the
            // photo's green runs from 0 at its top to 255).
            PosterFragment poster = openTool(R.id.photo_editor_tool_poster, PosterFragment.class);
            ViewPager pages = poster.getView().findViewById(R.id.view_pager);
            RecyclerView tabs = poster.getView().findViewById(R.id.rv_type);
            View second = await(() -> tabs.findViewHolderForAdapterPosition(1)).itemView;
            int picked = word(tabs, 0);
            second.performClick();
            RecyclerView templates = await(() -> {
                for (int i = 0; i < pages.getChildCount(); i++) {
                    View page = pages.getChildAt(i);
                    if (pages.getCurrentItem() == 1 && page.getLeft() == pages.getScrollX() && page.isShown()
                            && ((RecyclerView) page).findViewHolderForAdapterPosition(0) != null) {
                        return (RecyclerView) page;
                    }
                }
                return null;
            });
            // The tapped type tab's word takes the selected colour, which the other one left.
            assertEquals(picked, word(tabs, 1));
            assertNotEquals(picked, word(tabs, 0));
            templates.findViewHolderForAdapterPosition(0).itemView.performClick();
            TemplateBean.Template card = ((PosterPagerItem.TemplateAdapter) templates.getAdapter()).templates.get(0);
            await(() -> ZipUtil.isUnzipped(card.getSavePath(), card.getUnzipPath()));
            // With its frame file unreadable the template is not taken; with the frame back it is.
            File frameFile = new File(card.getUnzipPath(), "frame");
            byte[] frameBytes = Files.readAllBytes(frameFile.toPath());
            Files.write(frameFile.toPath(), new byte[]{1, 2, 3});
            templates.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertNull(poster.getCurrentTemplate());
            Files.write(frameFile.toPath(), frameBytes);
            View cell = templates.findViewHolderForAdapterPosition(0).itemView;
            cell.performClick();
            View mark = await(() -> cell.findViewById(R.id.root_view).getForeground() != null ? cell.findViewById(R.id.root_view) : null);
            View shown = cell.findViewById(R.id.iv_preview);
            assertTrue(shown.getHeight() > 0 && mark.getHeight() >= shown.getHeight() && mark.getWidth() >= shown.getWidth()
                    && shown.getParent() == mark);
            View preview = poster.getView().findViewById(R.id.poster_view);
            await(() -> preview.isShown() && Math.abs(preview.getHeight() * 3 - preview.getWidth() * 4) < 4);
            int[] previewAt = new int[2];
            int[] tabsAt = new int[2];
            preview.getLocationOnScreen(previewAt);
            poster.getView().findViewById(R.id.rv_type).getLocationOnScreen(tabsAt);
            assertTrue(previewAt[1] + preview.getHeight() <= tabsAt[1]);
            poster.getView().findViewById(R.id.save).performClick();
            await(() -> tool() == null && !activity.isProcessing());
            Bitmap posterPicture = activity.getCurrentBitmap();
            List<?> place = (List<?>) card.getLocation().get(0);
            float top = ((Number) place.get(1)).floatValue() * posterPicture.getHeight();
            float bottom = top + ((Number) place.get(3)).floatValue() * posterPicture.getHeight();
            int x = posterPicture.getWidth() / 2;
            assertEquals(0, Color.green(posterPicture.getPixel(x, Math.round(top) + 6)), 8);
            assertEquals(255, Color.green(posterPicture.getPixel(x, Math.round(bottom) - 6)), 8);
        } finally {
            server.stop();
        }
    }

    @Test
    public void blurHdrAndCropSizeDialogThroughTheirControls() throws Exception {
        // Blur: the band area, the Gaussian effect and a stronger blur; the manual brush and
        // eraser; the saved picture (under the GL stand-in unchanged) and the filter it took.
        Bitmap original = activity.getCurrentBitmap();
        BlurFragment blur = openTool(R.id.photo_editor_tool_blur, BlurFragment.class);
        View root = blur.getView();
        ViewGroup areas = root.findViewById(R.id.navigation_area_type);
        areas.getChildAt(1).performClick();
        assertTrue(areas.getChildAt(1).isSelected());
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView effects = root.findViewById(R.id.recycle_blur_effect);
        await(() -> effects.findViewHolderForAdapterPosition(1)).itemView.performClick();
        assertEquals("50", ((TextView) root.findViewById(R.id.tv_blur_size)).getText().toString());
        View strength = root.findViewById(R.id.blur_seekbar);
        stroke(strength, strength.getWidth() / 2f, strength.getHeight() / 2f, strength.getWidth() * 0.8f);
        await(() -> !activity.isProcessing());
        // Reset brings back the opening strength; the bar is then dragged again.
        root.findViewById(R.id.tv_blur_reset).performClick();
        assertEquals("50", ((TextView) root.findViewById(R.id.tv_blur_size)).getText().toString());
        await(() -> !activity.isProcessing());
        stroke(strength, strength.getWidth() / 2f, strength.getHeight() / 2f, strength.getWidth() * 0.8f);
        await(() -> !activity.isProcessing());
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(0).select();
        areas.getChildAt(2).performClick();
        ViewGroup manual = root.findViewById(R.id.navigation_manual);
        assertOnScreen(manual, root.findViewById(R.id.btn_undo));
        manual.getChildAt(1).performClick();
        manual.getChildAt(0).performClick();
        assertTrue(manual.getChildAt(0).isSelected() && !manual.getChildAt(1).isSelected());
        activity.onBackPressed();
        assertOnScreen(root.findViewById(R.id.tv_blur_size), root.findViewById(R.id.btn_blur_compare));
        root.findViewById(R.id.base_save).performClick();
        await(() -> tool() == null && !activity.isProcessing());
        assertNotSame(original, activity.getCurrentBitmap());
        Field gpuImage = BlurFragment.class.getDeclaredField("gpuImage");
        gpuImage.setAccessible(true);
        EffectFilter filter = (EffectFilter) ((GpuImage) gpuImage.get(blur)).getFilter();
        assertTrue(filter instanceof GaussianBlurFilter);
        assertTrue(filter.getProgress() > 70);

        // HDR: the slider, compare, reset, back and OK lie on the screen; back closes the tool and
        // leaves the picture; OK hands it back (unchanged under the GL stand-in), not emptied.
        Bitmap beforeHdr = activity.getCurrentBitmap();
        HDRFragment hdr = openTool(R.id.photo_editor_tool_hdr, HDRFragment.class);
        View back = hdr.getView().findViewById(R.id.back_button);
        assertOnScreen(hdr.getView().findViewById(R.id.hdr_seek_bar), hdr.getView().findViewById(R.id.compare_button),
                hdr.getView().findViewById(R.id.reset_button), back, hdr.getView().findViewById(R.id.confirm_button));
        back.performClick();
        await(() -> tool() == null);
        assertSame(beforeHdr, activity.getCurrentBitmap());
        openTool(R.id.photo_editor_tool_hdr, HDRFragment.class).getView().findViewById(R.id.confirm_button).performClick();
        await(() -> tool() == null);
        assertTrue(beforeHdr.sameAs(activity.getCurrentBitmap()));

        // Crop 1:1, then a tap on the size over the frame: the size dialog opens at 200 x 200.
        CropFragment crop = openTool(R.id.photo_editor_tool_crop, CropFragment.class);
        RecyclerView ratios = crop.getView().findViewById(R.id.rv_ratio);
        await(() -> ratios.findViewHolderForAdapterPosition(3)).itemView.performClick();
        CropView cropView = crop.getView().findViewById(R.id.crop_view);
        await(() -> !cropView.isAnimationRunning());
        // The size is placed where the view draws it.
        Bitmap drawn = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888);
        cropView.draw(new Canvas(drawn));
        Field text = CropView.class.getDeclaredField("textRect");
        text.setAccessible(true);
        RectF size = (RectF) text.get(cropView);
        // The white size stands on a dark ground, not on the tool's light one.
        int ground = drawn.getPixel(Math.round(size.left) + 4, Math.round(size.centerY()));
        assertTrue(Color.alpha(ground) > 128 && Color.red(ground) < 128);
        stroke(cropView, size.centerX(), size.centerY(), size.centerX());
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals("200", ((EditText) dialog.findViewById(R.id.et_width)).getText().toString());
        assertEquals("200", ((EditText) dialog.findViewById(R.id.et_height)).getText().toString());
        // A width too long for a number leaves the height as it was.
        ((EditText) dialog.findViewById(R.id.et_width)).setText("99999999999");
        assertEquals("200", ((EditText) dialog.findViewById(R.id.et_height)).getText().toString());
        dialog.dismiss();
    }

    /**
     * Crop's Transform opens over the crop tool with its controls and the picture; Back and its
     * Back close it leaving the crop tool; each item's drag tilts or turns the picture and Reset
     * brings it back; OK hands the picture, turned, to the crop tool and the save.
     */
    @Test
    public void cropTransformTurnsThePictureForCropAndSave() throws Exception {
        CropFragment crop = openTool(R.id.photo_editor_tool_crop, CropFragment.class);
        ViewGroup container = crop.getView().findViewById(R.id.menu_container);
        for (int round = 0; round < 3; round++) {
            await(() -> !activity.isProcessing());
            crop.getView().findViewById(R.id.btn_transform).performClick();
            View panel = await(() -> container.isShown() ? container.getChildAt(0) : null);
            GuideImageView guide = panel.findViewById(R.id.guide_image);
            await(() -> guide.getDrawable() != null);
            View bar = panel.findViewById(R.id.seek_bar);
            ViewGroup items = panel.findViewById(R.id.navigation);
            assertOnScreen(panel.findViewById(R.id.back), panel.findViewById(R.id.confirm), panel.findViewById(R.id.reset),
                    panel.findViewById(R.id.angle_text), bar, items.getChildAt(0), items.getChildAt(1), items.getChildAt(2), guide);
            if (round < 2) {
                if (round == 0) {
                    activity.onBackPressed();
                } else {
                    panel.findViewById(R.id.back).performClick();
                }
                assertFalse(container.isShown());
                assertSame(crop, tool());
                assertOnScreen(crop.getView().findViewById(R.id.crop_view));
                continue;
            }
            // Rotate is chosen at start; each item's drag changes the picture, Reset on a tilt
            // brings it back, and the picture goes out turned clockwise.
            Matrix start = new Matrix(guide.getImageMatrix());
            for (int i = 0; i < 3; i++) {
                items.getChildAt(i).performClick();
                assertTrue(items.getChildAt(i).isSelected());
                drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.75f, bar.getHeight() / 2f);
                assertNotEquals(start, guide.getImageMatrix());
                if (i < 2) {
                    panel.findViewById(R.id.reset).performClick();
                    assertArrayEquals(values(start), values(guide.getImageMatrix()), 0.01f);
                }
            }
            panel.findViewById(R.id.confirm).performClick();
            await(() -> !activity.isProcessing() && !container.isShown());
        }
        crop.getView().findViewById(R.id.btn_save).performClick();
        await(() -> tool() == null);
        activity.findViewById(R.id.photo_editor_save).performClick();
        File[] saved = await(() -> {
            File[] files = new File(AppSettings.getInstance().getStoragePath()).listFiles();
            return files != null && files.length == 1 && SaveManager.getInstance().getLastTask().getProgress() == 100 ? files : null;
        });
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        int w = picture.getWidth();
        int h = picture.getHeight();
        // The photo's blue, its red growing to the right; turned, less red above the middle than below.
        assertEquals(80, Color.blue(picture.getPixel(w / 2, h / 2)), 12);
        assertTrue(Color.red(picture.getPixel(w - 4, h / 2)) - Color.red(picture.getPixel(4, h / 2)) > 60);
        assertTrue(Color.red(picture.getPixel(w / 2, h - 4)) - Color.red(picture.getPixel(w / 2, 4)) > 20);
    }

    /**
     * On Transform after a vertical tilt, a two-finger turn gives the picture that a tap back on
     * the tilt (the bars' path) gives; lifting one of three fingers turns nothing.
     */
    @Test
    public void cropTransformTurnsByTwoFingersAsByItsBars() throws Exception {
        CropFragment crop = openTool(R.id.photo_editor_tool_crop, CropFragment.class);
        await(() -> !activity.isProcessing());
        crop.getView().findViewById(R.id.btn_transform).performClick();
        ViewGroup container = crop.getView().findViewById(R.id.menu_container);
        View panel = await(() -> container.isShown() ? container.getChildAt(0) : null);
        GuideImageView guide = panel.findViewById(R.id.guide_image);
        await(() -> guide.getDrawable() != null);
        View bar = panel.findViewById(R.id.seek_bar);
        ViewGroup items = panel.findViewById(R.id.navigation);
        // A vertical tilt, then a two-finger turn; a tap back on the tilt redraws it by the bars' path.
        items.getChildAt(1).performClick();
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.75f, bar.getHeight() / 2f);
        fingers(guide, MotionEvent.ACTION_DOWN, 100, 100);
        fingers(guide, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        fingers(guide, MotionEvent.ACTION_MOVE, 100, 100, 200, 130);
        float[] turned = values(guide.getImageMatrix());
        items.getChildAt(1).performClick();
        assertArrayEquals(values(guide.getImageMatrix()), turned, 0.01f);
        // A third finger, then the first lifted: the other two, unmoved, turn nothing.
        fingers(guide, MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 130, 150, 200);
        fingers(guide, MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 130, 150, 200);
        fingers(guide, MotionEvent.ACTION_MOVE, 200, 130, 150, 200);
        assertArrayEquals(turned, values(guide.getImageMatrix()), 0.01f);
    }

    /** Sends one touch event with a finger at each x, y pair. */
    private static void fingers(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Each view is shown and lies wholly inside the window. */
    private void assertOnScreen(View... views) {
        shadowOf(Looper.getMainLooper()).idle();
        int height = activity.getWindow().getDecorView().getHeight();
        for (View view : views) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            assertTrue(view.isShown() && view.getHeight() > 0 && location[1] >= 0 && location[1] + view.getHeight() <= height);
        }
    }

    /**
     * Each tool of the tool bar opens on screen and back closes it; the overlay asks for its photo
     * first, the text tool opens its text field.
     */
    @Test
    public void eachToolOpensAndBackClosesIt() throws Exception {
        ViewGroup tools = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.photo_editor_tool_bar)).getChildAt(0);
        ViewGroup panels = activity.findViewById(R.id.editor_container);
        View textField = activity.findViewById(R.id.editor_text_layout);
        for (int i = 0; i < tools.getChildCount(); i++) {
            View tool = tools.getChildAt(i);
            ClickGuardTest.passInterval();
            tool.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            if (tool.getId() == R.id.photo_editor_tool_overlay) {
                assertEquals(PhotoSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                continue;
            }
            assertTrue(toolShown(panels, textField));
            assertChosenTabMarked(activity.getWindow().getDecorView());
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertFalse(((TextView) tool).getText().toString(), toolShown(panels, textField));
        }
    }

    /**
     * The overlay tool on a green/yellow photo: its opacity bar and Crop, Cut out and Filter show
     * below the top bar; Back closes a panel, then the tool. The half opacity, the square crop, an
     * erased stroke partly restored, a filter and an adjust value reach the layer and the saved picture.
     */
    @Test
    public void overlayLayerTakesOpacityCropCutOutAndFilters() throws Exception {
        Bitmap layerPhoto = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        layerPhoto.eraseColor(Color.GREEN);
        Canvas right = new Canvas(layerPhoto);
        right.clipRect(100, 0, 200, 100);
        right.drawColor(Color.YELLOW);
        File file = temp.newFile("layer.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            layerPhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View root = openOverlay(file).getView();
        ViewGroup items = root.findViewById(R.id.navigation_layout);
        View bar = root.findViewById(R.id.seek_bar_opacity);
        int topBar = EditorTests.rectOnScreen(root.findViewById(R.id.back)).bottom;
        for (View view : new View[]{bar, items.getChildAt(0), items.getChildAt(1), items.getChildAt(2)}) {
            EditorTests.assertOnScreen(view);
            assertTrue(EditorTests.rectOnScreen(view).top >= topBar);
        }
        EditorTests.click(items.getChildAt(1));
        View types = root.findViewById(R.id.cutout_navigation);
        EditorTests.assertOnScreen(types);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(types.isShown());
        activity.onBackPressed();
        await(() -> tool() == null);

        root = openOverlay(file).getView();
        items = root.findViewById(R.id.navigation_layout);
        StickerView layer = root.findViewById(R.id.sticker_view);
        EraserSticker sticker = (EraserSticker) layer.getStickers().get(0);
        bar = root.findViewById(R.id.seek_bar_opacity);
        drag(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(50, Integer.parseInt(((TextView) root.findViewById(R.id.tv_opacity_size)).getText().toString()), 3);

        // Crop: the crop screen's square result replaces the layer.
        EditorTests.click(items.getChildAt(0));
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().visible().get();
        CropFragment crop = await(() -> (CropFragment) cropScreen.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container));
        await(() -> !cropScreen.isProcessing());
        crop.setCropRatio(RatioProvider.getRatios(cropScreen).get(3), false);
        crop.getView().findViewById(ResourceIdsPrimary.btn_save).performClick();
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        await(() -> ((Bitmap) sticker.getContent()).getWidth() == ((Bitmap) sticker.getContent()).getHeight() && !activity.isProcessing());

        // Cut-out: a stroke with Erase goes see-through, Restore over its left half brings that back.
        EditorTests.click(items.getChildAt(1));
        ViewGroup eraser = root.findViewById(R.id.cutout_navigation);
        EditorTests.assertOnScreen(eraser.getChildAt(0));
        EditorTests.click(eraser.getChildAt(1));
        assertTrue(eraser.getChildAt(1).isSelected());
        PointF centre = sticker.getMappedCenterPoint();
        float y = layer.getTop() + centre.y;
        float x = layer.getLeft() + centre.x;
        float d = 40 * root.getResources().getDisplayMetrics().density;
        stroke(root, x - d, y, x + d);
        int erased = countTransparent(sticker.renderBitmap());
        EditorTests.click(eraser.getChildAt(0));
        stroke(root, x - d, y, x);
        int left = countTransparent(sticker.renderBitmap());
        assertTrue(erased + " " + left, left > 0 && left < erased);
        EditorTests.click(root.findViewById(R.id.cutout_commit));
        assertFalse(eraser.isShown());

        // Filter: Filter, Adjust and Glitch tabs; an adjust value and a filter reach the layer.
        EditorTests.click(items.getChildAt(2));
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText()).append(' ');
        }
        assertEquals("Filter Adjust Glitch ", titles.toString());
        // The chosen tab's name alone in the theme colour.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals(i == tabs.getSelectedTabPosition(), activity.getColorTheme().getThemeColor()
                    == ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getCurrentTextColor());
        }
        EditorTests.assertOnScreen(tabs);
        RecyclerView adjustItems = root.findViewById(R.id.adjust_recycler_view);
        EditorTests.click(await(() -> adjustItems.findViewHolderForAdapterPosition(1)).itemView);
        View adjustBar = ((ViewGroup) root.findViewById(R.id.adjust_seek_bar_layout)).getChildAt(1);
        EditorTests.assertOnScreen(adjustBar);
        drag(adjustBar, adjustBar.getWidth() / 2f, adjustBar.getHeight() / 2f, adjustBar.getWidth() * 0.9f, adjustBar.getHeight() / 2f);
        await(() -> !activity.isProcessing());
        AdjustItem adjusted = (AdjustItem) ((AdjustFilter) sticker.getFirstParams()).getAdjustItems().get(1);
        assertTrue(AdjustItemUtil.getProgress(adjusted) > AdjustItemUtil.getDefaultProgress(adjusted));
        tabs.getTabAt(0).select();
        RecyclerView filters = root.findViewById(R.id.filter_recycler);
        EditorTests.click(await(() -> filters.findViewHolderForAdapterPosition(2)).itemView);
        await(() -> !activity.isProcessing());
        assertNotNull(sticker.getSecondParams());
        EditorTests.assertOnScreen(root.findViewById(R.id.filter_seek_bar_layout));
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        EditorTests.assertOnScreen(root.findViewById(R.id.glitch_recycler));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tabs.isShown());

        // Saved: the base photo (blue 80) under the half see-through layer (blue 0), and bare where erased.
        Bitmap base = activity.getCurrentBitmap();
        float scale = Math.max(base.getWidth() / (float) layer.getWidth(), base.getHeight() / (float) layer.getHeight());
        int px = Math.round(base.getWidth() / 2f + (centre.x + d / 2 - layer.getWidth() / 2f) * scale);
        int py = Math.round(base.getHeight() / 2f + (centre.y - layer.getHeight() / 2f) * scale);
        int qx = Math.round(base.getWidth() / 2f + (centre.x - d / 2 - layer.getWidth() / 2f) * scale);
        root.findViewById(R.id.save).performClick();
        awaitBackground();
        await(() -> tool() == null && !activity.isProcessing());
        Bitmap picture = activity.getCurrentBitmap();
        assertEquals(80, Color.blue(picture.getPixel(px, py)), 6);
        assertEquals(40, Color.blue(picture.getPixel(qx, py)), 8);
    }

    /** A tap on Cut out before the picked photo is on the layer does nothing; the photo then comes. */
    @Test
    public void overlayTapBeforeItsPhotoComes() throws Exception {
        OverlayFragment overlay = pickOverlay(new File(photoPath));
        ((ViewGroup) overlay.getView().findViewById(R.id.navigation_layout)).getChildAt(1).performClick();
        StickerView layer = overlay.getView().findViewById(R.id.sticker_view);
        await(() -> layer.getBitmapStickerCount() == 1 && !activity.isProcessing());
    }

    /** Picks the photo for the overlay tool; the tool opens with it as its layer. */
    private OverlayFragment openOverlay(File photo) throws Exception {
        OverlayFragment overlay = pickOverlay(photo);
        StickerView layer = overlay.getView().findViewById(R.id.sticker_view);
        await(() -> layer.getBitmapStickerCount() == 1 && !activity.isProcessing());
        return overlay;
    }

    /** Picks the photo for the overlay tool; returns the tool as soon as its screen is up. */
    private OverlayFragment pickOverlay(File photo) throws Exception {
        ClickGuardTest.passInterval();
        activity.findViewById(R.id.photo_editor_tool_overlay).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_selected_photo", new Photo(photo.getAbsolutePath())));
        return await(() -> tool() instanceof OverlayFragment && tool().getView() != null ? (OverlayFragment) tool() : null);
    }

    /** The text panel's tabs show grey on the panel; the selected one is white on its shape. */
    @Test
    public void textPanelTabsShowAndTheSelectedOneStandsOut() throws Exception {
        activity.findViewById(R.id.photo_editor_tool_text).performClick();
        ((EditText) activity.findViewById(R.id.editor_text_edit)).setText("Hello");
        activity.findViewById(R.id.editor_text_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int[] tabs = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
        for (int tab : tabs) {
            assertTrue(greyPixels(activity.findViewById(tab)) > 0);
        }
        activity.findViewById(R.id.tab_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, greyPixels(activity.findViewById(R.id.tab_two)));
        assertTrue(greyPixels(activity.findViewById(R.id.tab_one)) > 0);
    }

    private static int greyPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            count += Color.alpha(pixel) > 200 && Color.red(pixel) < 200 ? 1 : 0;
        }
        return count;
    }

    /** Adjust's Brightness bar, dragged up from its centre: its filled part stands apart from the panel and the track. */
    @Test
    public void anAdjustSeekBarShowsItsFilledPart() throws Exception {
        GpuFilterFragment adjust = openTool(R.id.photo_editor_tool_adjust, GpuFilterFragment.class);
        RecyclerView rows = adjust.getView().findViewById(ResourceIdsPrimary.rv_adjust);
        await(() -> rows.findViewHolderForAdapterPosition(1));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = ((ViewGroup) adjust.getView().findViewById(R.id.layout_seek_bar)).getChildAt(1);
        assertTrue(bar.isShown());
        int w = bar.getWidth();
        int y = bar.getHeight() / 2;
        drag(bar, w / 2f, y, w * 0.9f, y);
        Bitmap shot = Bitmap.createBitmap(w, bar.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(((ColorDrawable) adjust.getView().getBackground()).getColor());
        bar.draw(canvas);
        int filled = shot.getPixel(w * 7 / 10, y);
        assertTrue(apart(filled, shot.getPixel(w * 3 / 10, y)));
        assertTrue(apart(filled, shot.getPixel(w * 7 / 10, 1)));
    }

    private static boolean apart(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 100;
    }

    /** A tool's screen, the sticker or text panel, or the text field shows. */
    /** In each shown tab row with worded tabs, the chosen tab's word alone is in the accent. */
    private void assertChosenTabMarked(View view) {
        if (view instanceof TabLayout && view.isShown() && ((TabLayout) view).getTabCount() > 1) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                View custom = tabs.getTabAt(i).getCustomView();
                TextView word = custom == null ? null : firstText(custom);
                if (word != null) {
                    assertEquals(word.getText().toString(), i == tabs.getSelectedTabPosition(),
                            word.getCurrentTextColor() == activity.getColorTheme().getAccentColor());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertChosenTabMarked(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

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

    /** The colour of the word on the poster tool's type tab. */
    private static int word(RecyclerView tabs, int position) {
        return ((TextView) tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_type)).getCurrentTextColor();
    }

    /** Opens a tool, which covers the editor with its opaque background. */
    private <T extends Fragment> T openTool(int toolId, Class<T> type) throws Exception {
        activity.findViewById(toolId).performClick();
        T tool = type.cast(await(() -> type.isInstance(tool()) && tool().getView() != null ? tool() : null));
        assertEquals(255, Color.alpha(((ColorDrawable) tool.getView().getBackground()).getColor()));
        return tool;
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
        drag(view, x0, y, x1, y);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long downTime = SystemClock.uptimeMillis();
        touch(view, downTime, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(view, downTime, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f);
        }
        touch(view, downTime, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Drags the selected sticker by its centre to the given fractions of the sticker layer. */
    private static void dragCurrentSticker(StickerView stickerView, float x, float y) {
        PointF centre = stickerView.getCurrentSticker().getMappedCenterPoint();
        drag(stickerView, centre.x, centre.y, stickerView.getWidth() * x, stickerView.getHeight() * y);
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
