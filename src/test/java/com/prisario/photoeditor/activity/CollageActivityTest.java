/*
 * Runs Robolectric tests against the collage screen with native graphics. The @Before method
 * writes three PNGs of different widths into a temporary folder, points StoragePaths at that
 * folder, deletes the draft config and opens CollageActivity with CollageParams. It then waits
 * until the default three-photo template is set and every bitmap is loaded. The tests drive the
 * screen only through the private helpers: tap and touch for cells, drag for eleven-event strokes,
 * clickRow, navigate by bottom-bar tag, back with a one-second looper advance, and waitFor, which
 * polls while advancing the looper clock. The activity and collageView fields are the state the
 * helpers share.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.EraserSticker;
import com.evlalor.StickerView;
import com.google.android.material.tabs.TabLayout;
import com.evlalor.TextSticker;
import com.lb.library.ClickGuardTest;
import com.prisario.collagemakeart.activity.SettingActivity;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.model.draft.DraftManager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.collage.CollageArea;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.prisario.photoeditor.view.collage.CollageBgViewTest;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.seekbar.SeekBar;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.ui.config.AdjustItemUtil;
import editor.util.AppSettings;
import editor.util.StoragePaths;
import editorres.EditorStrings;
import filter.AdjustFilter;
import palette.ColorManager;

/**
 * The grid collage opened with the params of a three-photo pick, edited through its panels, saved
 * and left with a draft; the draft's copy reopened from the drafts screen as it was saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    /**
     * Gives each test a fresh root for the source photos, the green PNGs, the storage root and the
     * drafts, so no saved files or drafts are carried from one test into the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public EditorTests.Screens screens = new EditorTests.Screens();

    /**
     * Reassigned when a test reopens a draft, so that back, navigate and the later lookups act on
     * the newest screen.
     */
    private CollageActivity activity;
    private CollageView collageView;

    @Before
    public void openWithThreePhotos() throws Exception {
        EditorTests.prepare(folder.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        // The trailing slash matters because storage paths are built by appending to this root.
        StoragePaths.rootPath = folder.getRoot().getAbsolutePath() + "/";
        // Deletes any draft config before the screen opens; leaveWithDraft later waits for exactly
        // one draft.
        new File(DraftManager.DRAFT_CONFIG_PATH).delete();
        List<Photo> photos = new ArrayList<>();
        // Widths 40, 50 and 60 at height 30 give each photo a distinct size, which photoSizes
        // relies on when it compares photos after a reopen.
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("photo" + i + ".png");
            ImageIO.write(new BufferedImage(40 + 10 * i, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            Photo photo = new Photo();
            photo.setData(file.getAbsolutePath());
            photos.add(photo);
        }
        // As the picker's callback builds them for the collage (action 1).
        CollageParams params = new CollageParams().setPhotos(photos)
                .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate())
                .setGoHomeDelegate(new GoHomeDelegate());
        Intent intent = new Intent(app, CollageActivity.class).putExtra(CollageParams.EXTRA_COLLAGE_PARAMS, params);
        activity = screens.open(Robolectric.buildActivity(CollageActivity.class, intent));
        collageView = activity.findViewById(R.id.collage);
        // The third photo's bitmap is checked as well, so waiting ends only when all three cells
        // are filled.
        waitFor(() -> collageView.getTemplate() != null && !collageView.isLoadingPhoto()
                && collageView.getCollagePhotos().get(2).getBitmap() != null);
        assertEquals(TemplateHelper.get().getDefaultTemplate(3), collageView.getTemplate());
    }

    @Test
    public void editsSavesAndLeavesWithADraft() throws Exception {
        // The layout menu opens on its layout page: the second layout for three photos.
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        RecyclerView layouts = activity.findViewById(R.id.template_rv_v1);
        // Row 1 of the layout page maps to getTemplates(3).get(1), the second template for three
        // photos.
        clickRow(layouts, 1);
        assertEquals(TemplateHelper.get().getTemplates(3).get(1), collageView.getTemplate());

        // The ratio page: 4:5.
        activity.showLayoutMenu(0);
        idle();
        // Row 2 of the ratio page is the 4:5 ratio; the saved height later checks it.
        clickRow(activity.findViewById(R.id.ratio_recycler), 2);
        assertEquals(2, activity.getCurrentRatio().getPosition());

        // The border page: a wider border.
        activity.showLayoutMenu(2);
        idle();
        SeekBar border = activity.findViewById(R.id.border_seek_bar);
        // A progress of 80 reads back as a border ratio of 80, so the slider value is stored
        // without scaling.
        border.setProgress(80);
        assertEquals(80, collageView.getBorderRatio());
        // Closes the layout menu so the later taps reach the cells.
        back();

        // A tap on the first cell opens the single-edit menu; swap (tag 0), then a tap on the
        // second cell.
        List<CollageArea> areas = collageView.getCollageLayout().getAreas();
        // Recorded before the swap so that the second cell's path can be compared against it
        // afterwards.
        String first = collageView.getCollagePhotos().get(0).getRealPath();
        tap(areas.get(0).getRect());
        // Swap mode is set after the first cell is selected. The next tap on cell 1 moves the
        // first photo into it.
        collageView.setSwapAction();
        tap(areas.get(1).getRect());
        assertEquals(first, collageView.getCollagePhotos().get(1).getRealPath());

        // Rotate (the rotate menu's quarter turn) on the first cell.
        tap(areas.get(0).getRect());
        activity.showSingleRotateMenu();
        idle();
        // A single click of the rotate button is one quarter turn, so state[1] becomes 1.
        activity.findViewById(R.id.btn_rotate).performClick();
        // The quarter turns are kept apart from the free angle (the slider's -45..45): state[1].
        assertEquals(1f, collageView.getAreaEntities().get(0).getState()[1], 0f);

        // Settings' picture format PNG; save: a PNG at the export width with the 4:5 ratio, and the
        // share screen.
        SettingActivity settings = screens.open(Robolectric.buildActivity(SettingActivity.class));
        ClickGuardTest.passInterval();
        settings.findViewById(res.Ids.setting_pic_format).performClick();
        idle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("DialogExportFormat"))
                .requireView().findViewById(R.id.btn_format_1).performClick();
        ClickGuardTest.passInterval();
        activity.findViewById(R.id.collage_save).performClick();
        idle();
        // savedBounds returns the decoded bounds of the saved picture, which supply the MIME type
        // and the dimensions checked below.
        BitmapFactory.Options options = EditorTests.savedBounds();
        assertEquals("image/png", options.outMimeType);
        assertTrue(SaveManager.getInstance().getLastTask().getSavedPaths().get(0).endsWith(".png"));
        int width = AppSettings.getInstance().getExportSizePixels();
        assertEquals(width, options.outWidth);
        // The 4:5 ratio makes the height width * 5 / 4, within 2 pixels. For example, a width of
        // 1080 gives a height of 1350.
        assertEquals(width * 5 / 4, options.outHeight, 2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // Back: the exit dialog's "save draft" writes a draft.
        leaveWithDraft();
        List<String> names = new ArrayList<>();
        // The regex removes everything from the first dot on, so "image_0.jpg" becomes "image_0".
        // containsAll still passes when other files are in the draft folder.
        for (String name : new File(DraftManager.queryDrafts().get(0).getDraftDir()).list()) {
            names.add(name.replaceAll("\\..*", ""));
        }
        assertTrue(names.containsAll(List.of("config", "thumb", "image_0", "image_1", "image_2")));
    }

    @Test
    public void reopensACopiedDraftAsSaved() throws Exception {
        // The layout menu opens by itself; back closes it.
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        back();
        // The text field: committed empty it adds nothing; with a text, a text sticker.
        StickerView stickers = activity.findViewById(R.id.collage_sticker);
        // Opening and closing the keyboard with nothing typed commits an empty text, and no
        // sticker is added.
        navigate(2);
        EditorTests.keyboard(activity, true);
        EditorTests.keyboard(activity, false);
        assertEquals(0, stickers.getStickerCount());
        navigate(2);
        EditorTests.keyboard(activity, true);
        ((EditText) activity.findViewById(R.id.editor_text_edit)).setText("Hello");
        activity.findViewById(R.id.editor_text_ok_btn).performClick();
        EditorTests.keyboard(activity, false);
        assertEquals("Hello", ((TextSticker) stickers.getStickers().get(0)).getText());
        back();
        // Black from the background strip.
        navigate(1);
        RecyclerView backgrounds = activity.findViewById(R.id.image_editor_background_recycler_view);
        // Scrolling first puts row 3, the black entry, in view so its holder can be bound.
        backgrounds.scrollToPosition(3);
        clickRow(backgrounds, 3);
        back();
        // Taken before leaving so the reopened copy can be compared photo by photo.
        List<String> sizes = photoSizes(collageView);
        leaveWithDraft();

        // Listed on the drafts screen; its copy carries the copy suffix and reopens in the collage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        DraftActivity drafts = screens.open(Robolectric.buildActivity(DraftActivity.class));
        RecyclerView list = drafts.findViewById(R.id.draft_recycler);
        waitFor(() -> list.getChildCount() == 1);
        String name = DraftManager.queryDrafts().get(0).getDraftName();
        // The row's menu opens a popup, and its third item makes the copy that the next wait
        // counts.
        list.getChildAt(0).findViewById(R.id.draft_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.draft_menu_third).performClick();
        waitFor(() -> list.getChildCount() == 2);
        // The copy shows at row 1, named as the original plus a space and the copy suffix.
        assertEquals(name + " " + drafts.getString(EditorStrings.draftCopySuffix),
                ((TextView) list.getChildAt(1).findViewById(R.id.draft_name)).getText().toString());
        ClickGuardTest.passInterval();
        list.getChildAt(1).performClick();
        // The intent the drafts screen starts for the copy is the one the collage is reopened
        // with.
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        activity = screens.open(Robolectric.buildActivity(CollageActivity.class, reopen));
        CollageView reopened = activity.findViewById(R.id.collage);
        StickerView restored = activity.findViewById(R.id.collage_sticker);
        // Also waits for the restored text sticker, so the sticker checks below read restored
        // state.
        waitFor(() -> reopened.getCollagePhotos().size() == 3 && !reopened.isLoadingPhoto()
                && reopened.getCollagePhotos().get(2).getBitmap() != null && restored.getStickerCount() == 1);
        // The copy is the draft whose name differs from the original's.
        String copyDir = DraftManager.queryDrafts().stream()
                .filter(d -> !d.getDraftName().equals(name)).findFirst().get().getDraftDir();
        for (CollagePhoto photo : reopened.getCollagePhotos()) {
            // Each photo path lies under the copy's own folder, so the reopened collage reads the
            // copy's files and not the original's.
            assertTrue(photo.getRealPath().startsWith(copyDir));
        }
        assertEquals(sizes, photoSizes(reopened));
        assertEquals("Hello", ((TextSticker) restored.getStickers().get(0)).getText());
        // The background object equals the black colour value chosen from the strip before the
        // draft was saved.
        assertEquals(Color.BLACK, ((CollageBgView) activity.findViewById(R.id.collage_bg)).getBgObject());
    }

    /** A draft whose config is gone is dropped from the list on opening, and the screen closes. */
    @Test
    public void aDraftWithoutItsConfigIsRemovedOnOpening() throws Exception {
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        back();
        leaveWithDraft();
        // assertTrue also proves that the config file existed in the draft folder before it was
        // deleted.
        assertTrue(new File(DraftManager.queryDrafts().get(0).getDraftDir(), "config").delete());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        DraftActivity drafts = screens.open(Robolectric.buildActivity(DraftActivity.class));
        RecyclerView list = drafts.findViewById(R.id.draft_recycler);
        waitFor(() -> list.getChildCount() == 1);
        ClickGuardTest.passInterval();
        list.getChildAt(0).performClick();
        // Opening a draft with no config closes the collage at once and removes that draft from
        // the list.
        activity = screens.open(Robolectric.buildActivity(CollageActivity.class, shadowOf(drafts).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
        assertTrue(DraftManager.queryDrafts().isEmpty());
    }

    @Test
    public void backgroundPanelsPaintTheBackground() throws Exception {
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        back();
        CollageBgView bg = activity.findViewById(R.id.collage_bg);
        navigate(1);
        RecyclerView groups = activity.findViewById(R.id.image_editor_background_recycler_view);
        // The gradient group (after blur, picker, white, black and the colours): its first entry.
        clickRow(groups, 5);
        // Row 0 of the gradient list is checked against getGradientColors().get(0).
        clickRow(activity.findViewById(R.id.rv_gradient), 0);
        ColorEntity gradient = ColorManager.getInstance(activity).getGradientColors().get(0);
        // Drawn over a transparent base; the left-middle pixel must be near color0 and the
        // right-middle pixel near color1, so the gradient runs left to right.
        Bitmap drawn = CollageBgViewTest.draw(bg, Color.TRANSPARENT);
        CollageBgViewTest.assertNear(gradient.getColor0(), drawn.getPixel(0, drawn.getHeight() / 2));
        CollageBgViewTest.assertNear(gradient.getColor1(), drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() / 2));
        // The blur group: the first photo, blurred.
        activity.findViewById(R.id.btn_confirm).performClick();
        clickRow(groups, 0);
        // The blur group sets a Bitmap, not a colour, as the background object.
        waitFor(() -> bg.getBgObject() instanceof Bitmap);
    }

    /**
     * Each item of the bottom bar and of a tapped cell's bar, scrolled to, opens on screen (a
     * panel, the text field, the add popup, the editor and crop screens) and back closes it.
     */
    @Test
    public void eachItemOpensOnScreenAndBackClosesIt() throws Exception {
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        back();
        ViewGroup navigation = activity.findViewById(R.id.main_navigation);
        // Each bottom-bar item is clicked by its tag. Tag 2 opens the text field, tag 6 opens the
        // add popup, and every other tag opens a panel that back must close.
        for (int i = 0; i < navigation.getChildCount(); i++) {
            int tag = (int) navigation.getChildAt(i).getTag();
            EditorTests.click(navigation.getChildAt(i));
            if (tag == 2) {
                EditorTests.keyboard(activity, true);
                assertTrue(activity.findViewById(R.id.editor_text_edit).isShown());
                EditorTests.keyboard(activity, false);
            } else if (tag == 6) {
                PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                EditorTests.assertOnScreen(add.getContentView());
                add.dismiss();
            } else {
                if (tag == 100) {
                    // Filter's Adjust tab: its seek-bar row stands clear of the adjust icons.
                    View panel = EditorTests.panelInFront(activity);
                    ((TabLayout) panel.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
                    idle();
                    RecyclerView adjust = panel.findViewById(R.id.list);
                    View icon = adjust.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adjust_thumb);
                    View row = activity.findViewById(R.id.seekbar_layout);
                    EditorTests.assertOnScreen(icon);
                    EditorTests.assertOnScreen(row);
                    // The rectangles are compared in screen coordinates, so any overlap between
                    // the icon and the seek-bar row fails the test.
                    assertFalse(Rect.intersects(EditorTests.rectOnScreen(icon), EditorTests.rectOnScreen(row)));
                }
                EditorTests.assertOnScreenAndBackCloses(activity);
            }
            // After each item, nothing may be left in front.
            assertNull(EditorTests.panelInFront(activity));
        }
        // Swap (tag 0) waits for a second cell; delete (tag 11) takes the cell away.
        List<CollageArea> areas = collageView.getCollageLayout().getAreas();
        tap(areas.get(0).getRect());
        ViewGroup single = activity.findViewById(R.id.navigation_layout);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < single.getChildCount(); i++) {
            // An earlier item can hide the single-edit bar, so the first cell is tapped again to
            // bring it back.
            if (!single.isShown()) {
                tap(areas.get(0).getRect());
            }
            int tag = (int) single.getChildAt(i).getTag();
            EditorTests.click(single.getChildAt(i));
            // Each started activity is read only once, and null means the item opened no screen;
            // class names are gathered in bar order.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                opened.add(started.getComponent().getClassName());
            }
            // Swap has nothing to close and needs a second cell. Delete removes the cell, so back
            // is not checked for it either.
            if (tag == 0) {
                tap(areas.get(1).getRect());
            } else if (tag != 11) {
                EditorTests.assertOnScreenAndBackCloses(activity);
            }
            assertNull(EditorTests.panelInFront(activity));
        }
        // Only two items start screens: the photo editor first and crop second.
        assertEquals(List.of(PhotoEditorActivity.class.getName(), CropActivity.class.getName()), opened);
        // Deleting a cell leaves 2 of the 3 photos.
        assertEquals(2, collageView.getCollagePhotos().size());
    }

    /** The draw tool's stroke, kept with OK, is in the saved picture in the pen's colour. */
    @Test
    public void theDrawToolsStrokeIsInTheSavedPicture() throws Exception {
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        back();
        navigate(4);
        // The chosen pen's border lies on its icon; the group's title reads on the dark sheet.
        View group = ((RecyclerView) activity.findViewById(R.id.pen_group_recycler)).findViewHolderForAdapterPosition(0).itemView;
        RecyclerView pens = group.findViewById(R.id.recycler_view);
        // The chosen pen is found as the row whose frame has a foreground, which is its border;
        // with several such rows the last one wins.
        View frame = null;
        for (int i = 0; i < pens.getChildCount(); i++) {
            if (pens.getChildAt(i).findViewById(R.id.frame_layout).getForeground() != null) {
                frame = pens.getChildAt(i).findViewById(R.id.frame_layout);
            }
        }
        View icon = frame.findViewById(R.id.thumb);
        assertTrue(icon != null && icon.getHeight() == frame.getHeight() && icon.getHeight() > 0);
        int sheet = ((ColorDrawable) activity.findViewById(R.id.bottom_sheet).getBackground()).getColor();
        // Requires a contrast ratio of at least 4.5:1 between the title colour and the sheet's
        // solid colour.
        assertTrue(ColorUtils.calculateContrast(((TextView) group.findViewById(R.id.title)).getCurrentTextColor(), sheet) >= 4.5);
        // A stroke across the middle of the drawing layer.
        View layer = activity.findViewById(R.id.collage_draw_view);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x runs from 0.1 of the width at i = 0 to 0.9 at i = 10, in steps of 0.08, along the
            // middle row, so the stroke crosses the centre.
            MotionEvent event = MotionEvent.obtain(now, now, action, layer.getWidth() * (0.1f + 0.08f * i), layer.getHeight() / 2f, 0);
            layer.dispatchTouchEvent(event);
            event.recycle();
        }
        EditorTests.click(activity.findViewById(R.id.confirm));
        assertNull(EditorTests.panelInFront(activity));
        EditorTests.click(activity.findViewById(R.id.collage_save));
        EditorTests.savedBounds();
        // Takes the first file in the storage folder; this test saves only one picture.
        Bitmap saved = BitmapFactory.decodeFile(new File(AppSettings.getInstance().getStoragePath()).listFiles()[0].getPath());
        // The pen's colour is color0 of entry 5 in the colour list, and the stroke must show at
        // the saved picture's centre.
        int pen = ((ColorEntity) ColorManager.getInstance(activity).getColors().get(5)).getColor0();
        CollageBgViewTest.assertNear(pen, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /**
     * The photo layer's panel (Add, the photo-sticker option): its opacity bar and tools show
     * clear of the top bar; opacity, crop, cut-out and filter reach the layer and the saved picture.
     */
    @Test
    public void thePhotoLayersToolsReachTheSavedPicture() throws Exception {
        waitFor(() -> activity.findViewById(R.id.template_rv_v1) != null);
        back();
        ViewGroup navigation = activity.findViewById(R.id.main_navigation);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            // Tag 6 is the Add item, which opens the add popup.
            if ((int) navigation.getChildAt(i).getTag() == 6) {
                EditorTests.click(navigation.getChildAt(i));
            }
        }
        EditorTests.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.add_photo_option_second));
        StickerView stickers = activity.findViewById(R.id.collage_sticker);
        // Answers the picker with a 40 by 40 green picture through the selected-photo extra.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_selected_photo", new Photo(png(40, 40))));
        waitFor(() -> stickers.getCurrentBitmapSticker() != null);
        EraserSticker layer = stickers.getCurrentBitmapSticker();
        View panel = EditorTests.panelInFront(activity);
        ViewGroup tools = panel.findViewById(R.id.navigation);
        View bar = panel.findViewById(R.id.seek_bar);
        Rect top = EditorTests.rectOnScreen(activity.findViewById(R.id.collage_action_bar));
        // The opacity bar and the first three tools must be on screen and may not overlap the top
        // bar.
        for (View view : List.of(bar, tools.getChildAt(0), tools.getChildAt(1), tools.getChildAt(2))) {
            EditorTests.assertOnScreen(view);
            assertFalse(Rect.intersects(top, EditorTests.rectOnScreen(view)));
        }
        // Dragging the thumb from 95% back to 50% sets the opacity to about half of 255, which is
        // 128 within 30.
        drag(bar, bar.getWidth() * 0.95f, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(128, layer.getAlpha(), 30);

        // Crop (request 97): its result, a tall picture, replaces the layer.
        EditorTests.click(tools.getChildAt(0));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The 20 by 60 crop is three times taller than wide, which meets the wait's
        // height-greater-than-twice-width test (60 > 40).
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("key_crop_path", png(20, 60)));
        waitFor(() -> layer.getHeight() > 2 * layer.getWidth());

        // Cut-out: Erase takes a stroke (through the panel) off the layer, Restore brings it back;
        // Apply keeps one.
        EditorTests.click(tools.getChildAt(1));
        ViewGroup types = panel.findViewById(R.id.cutout_navigation);
        // A stroke across the layer's top, above the cut-out panel.
        PointF centre = layer.getMappedCenterPoint();
        Rect at = EditorTests.rectOnScreen(stickers);
        // One unit is the sticker view's width over 320. The stroke runs 120 units above the
        // layer's centre, from 25 units left of it to 25 units right, shifted by the view's screen
        // rectangle because it goes through the decor view.
        float unit = stickers.getWidth() / 320f;
        float y = centre.y - 120 * unit;
        int[] cleared = new int[3];
        for (int i = 0; i < 3; i++) {
            // Pass 0 uses child 1 to erase, pass 1 uses child 0 to restore, and pass 2 erases
            // again. The check then needs cleared pixels after pass 0, fewer than a quarter of
            // them after pass 1, and some after pass 2.
            EditorTests.click(types.getChildAt(i == 1 ? 0 : 1));
            drag(activity.getWindow().getDecorView(), at.left + centre.x - 25 * unit, at.top + y, at.left + centre.x + 25 * unit, at.top + y);
            cleared[i] = cleared(layer.renderBitmap());
        }
        assertTrue(cleared[0] > 0 && cleared[1] < cleared[0] / 4 && cleared[2] > 0);
        EditorTests.click(panel.findViewById(R.id.cutout_commit));
        assertFalse(types.isShown());
        // Apply keeps the last erase unchanged.
        assertEquals(cleared[2], cleared(layer.renderBitmap()));

        // Filter opens on its Adjust tab: the adjust row's bar, then a filter tile.
        EditorTests.click(tools.getChildAt(2));
        TabLayout tabs = panel.findViewById(R.id.filter_tab_layout);
        assertEquals(3, tabs.getTabCount());
        ViewGroup adjust = panel.findViewById(R.id.adjust_seek_bar_layout);
        EditorTests.assertOnScreen(adjust);
        View adjustBar = adjust.getChildAt(1);
        // Moves the first adjust bar from the middle to 90% at y 10; the layer's first params then
        // become an AdjustFilter.
        drag(adjustBar, adjustBar.getWidth() / 2f, 10, adjustBar.getWidth() * 0.9f, 10);
        waitFor(() -> layer.getFirstParams() instanceof AdjustFilter);
        // The first adjust item's progress must match the bar, so the bar's value reaches the
        // layer unchanged.
        assertEquals(((SeekBar) adjustBar).getProgress(), AdjustItemUtil.getProgress(((AdjustFilter) layer.getFirstParams()).getAdjustItems().get(0)));
        tabs.getTabAt(0).view.performClick();
        // The chosen tab's name in the accent, as the collage's filter panel has it.
        assertEquals(activity.getColorTheme().getSelectedColor(),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getCurrentTextColor());
        // Filter tile 3 sets the layer's second params.
        clickRow(panel.findViewById(R.id.fl_filter_list), 3);
        waitFor(() -> layer.getSecondParams() != null);
        // The first back closes the filter tabs; the second closes the photo layer's panel.
        back();
        assertFalse(tabs.isShown());
        back();
        assertNull(EditorTests.panelInFront(activity));

        EditorTests.click(activity.findViewById(R.id.collage_save));
        EditorTests.savedBounds();
        Bitmap saved = BitmapFactory.decodeFile(new File(AppSettings.getInstance().getStoragePath()).listFiles()[0].getPath());
        // On the black cell: the green layer see-through, and the cell where the stroke erased it.
        float scale = (float) saved.getWidth() / stickers.getWidth();
        // This point is inside the layer and below the stroke. At about half opacity over black,
        // the green 0xC0 becomes roughly 0x60, which lies inside the 0x10 to 0xB0 bounds.
        int green = Color.green(saved.getPixel((int) ((centre.x + 15 * unit) * scale), (int) ((centre.y + 30 * unit) * scale)));
        assertTrue(green > 0x10 && green < 0xB0);
        // Sampled on the stroke's row, where the erased layer shows the black cell.
        CollageBgViewTest.assertNear(Color.BLACK, saved.getPixel((int) ((centre.x + 15 * unit) * scale), (int) (y * scale)));
    }

    /**
     * Records width x height strings in cell order, such as "40x30".
     */
    private static List<String> photoSizes(CollageView view) {
        List<String> sizes = new ArrayList<>();
        for (CollagePhoto photo : view.getCollagePhotos()) {
            sizes.add(photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight());
        }
        return sizes;
    }

    /** A green picture of this size; its path. */
    private String png(int width, int height) throws Exception {
        // Every pixel gets 0x40C040, a green whose green channel 0xC0 is what the saved-picture
        // check reads.
        File file = folder.newFile();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0x40C040);
            }
        }
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /**
     * Counts the fully transparent pixels, the ones an erase has cleared.
     */
    private static int cleared(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += Color.alpha(bitmap.getPixel(x, y)) == 0 ? 1 : 0;
            }
        }
        return count;
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        // Sends eleven events with both times set to now, interpolated linearly: i = 5 lands
        // halfway between the two points.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now, action, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Back, then the exit dialog's "save draft"; returns once the draft is listed. */
    private void leaveWithDraft() throws Exception {
        back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        exit.findViewById(R.id.save_draft).performClick();
        // Returns only once exactly one draft is listed.
        waitFor(() -> DraftManager.queryDrafts().size() == 1);
    }

    /** A tap on the bottom bar's item of this menu type. */
    private void navigate(int type) {
        ClickGuardTest.passInterval();
        ViewGroup navigation = activity.findViewById(R.id.main_navigation);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            // No break follows a match, so every child with the tag is clicked.
            if ((int) navigation.getChildAt(i).getTag() == type) {
                navigation.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private void tap(RectF rect) {
        // The cells are in the collage view's own coordinates.
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        // Down and up at the same point, so the collage view reads a tap and not a drag.
        touch(MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates go to collageView unshifted, because the cell rectangles are already in its
        // own space.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        collageView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void clickRow(RecyclerView list, int position) throws Exception {
        // The holder may be bound only after a layout pass, so this waits before reading its item
        // view.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        idle();
    }

    /** Back, and the time for a panel to slide out. */
    private void back() {
        activity.onBackPressed();
        // Advances the looper clock one second, so a panel's slide-out finishes before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock runs on with the background work, so that posted delays fall due.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}
