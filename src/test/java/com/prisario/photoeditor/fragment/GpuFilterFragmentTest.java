/*
 * Opens PhotoEditorActivity on a blank 60×40 PNG written to a temporary folder and opens the
 * filter tool. It then drives the tool's two tab pages by clicking list rows, moving the shared
 * seek bar and pressing its reset button. After each stage it reads the filter group on the tool's
 * GPUImageView and checks each slot's type and value. Three helpers support this: chain reads that
 * group, clickRow scrolls a list row into view, clicks it and runs pending main-thread work, and
 * tool returns whatever fragment fills the editor's container.
 */
package com.prisario.photoeditor.fragment;

import static com.prisario.photoeditor.activity.PhotoEditorActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppContextHolder;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.view.GPUImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import adjustfilter.BrightnessAdjustItem;
import adjustfilter.ContrastAdjustItem;
import adjustfilter.FilterPagerItem;
import adjustfilter.LightLeakFilter;
import adjustfilter.TextureOverlayFilter;
import filter.AdjustItem;
import filter.ToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The editor's filter tool through its own pages: the filter chain the photo carries while a
 * filter is picked and two adjustments are set, and after they are reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpuFilterFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Built in setUp and used by the test and by the tool lookup.
     */
    private PhotoEditorActivity activity;

    @Before
    public void setUp() throws Exception {
        ClickGuardTest.passInterval();
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // A blank 60×40 PNG acts as the photo; its path reaches the activity inside EditorParams
        // under EXTRA_EDITOR_PARAMS.
        File file = temp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(FilterManager.EXTRA_EDITOR_PARAMS, new EditorParams().setPhotoPath(file.getAbsolutePath()));
        activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        // Waits until the activity holds the photo bitmap before any tool is opened.
        await(() -> activity.getCurrentBitmap() != null);
    }

    @Test
    public void pickedFilterAndTwoAdjustmentsFormTheChainAndResetRestoresIt() throws Exception {
        activity.findViewById(R.id.photo_editor_tool_filter).performClick();
        // await yields the supplier's value once it is non-null, so this waits until the container
        // holds a GpuFilterFragment whose view exists.
        GpuFilterFragment tool = await(() -> tool() instanceof GpuFilterFragment && tool().getView() != null
                ? (GpuFilterFragment) tool() : null);
        View root = tool.getView();
        // Row 3 of the filter list maps to list index 2, because row 0 is "no filter".
        AdjustItem picked = FilterManager.getInstance().getFilterCollection().getFilters().get(2);

        // The filter page: the third filter of the list (row 0 is "no filter").
        clickRow(root, R.id.filter_recycler_view, 3);
        // The adjust page: brightness up by half its range, contrast down by half.
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Child 1 of the seek bar layout is the bar that all adjustments share; child 0 is the
        // reset button used further down.
        SeekBar seekBar = (SeekBar) ((ViewGroup) root.findViewById(R.id.layout_seek_bar)).getChildAt(1);
        // Selecting a row of rv_adjust chooses which adjustment the shared bar edits. The asserts
        // below expect row 1 to land in chain slot 1 (brightness) and row 2 in slot 2 (contrast).
        clickRow(root, R.id.rv_adjust, 1);
        seekBar.setProgress(75);
        clickRow(root, R.id.rv_adjust, 2);
        seekBar.setProgress(25);

        List<GPUImageFilter> chain = chain(root);
        // Sixteen slots: 0 tone curve, 1 brightness, 2 contrast, 10 FilterPagerItem, 12 texture
        // overlay, 13 light leak and 14 the picked filter.
        assertEquals(16, chain.size());
        assertTrue(chain.get(0) instanceof ToneCurveFilter);
        assertTrue(chain.get(1) instanceof BrightnessAdjustItem);
        assertTrue(chain.get(2) instanceof ContrastAdjustItem);
        assertTrue(chain.get(10) instanceof FilterPagerItem);
        assertTrue(chain.get(12) instanceof TextureOverlayFilter);
        assertTrue(chain.get(13) instanceof LightLeakFilter);
        // Progress 75 is expected to give brightness 0.15, whose reset value is 0, and progress 25
        // to give contrast 0.75, whose reset value is 1.
        assertEquals(0.15f, ((AdjustItem) chain.get(1)).getValue(), 1e-4f);
        assertEquals(0.75f, ((AdjustItem) chain.get(2)).getValue(), 1e-4f);
        // Slot 14 must hold the very object taken from the filter collection, not an equal copy,
        // at intensity 100.
        assertSame(picked, chain.get(14));
        assertEquals(100, picked.getIntensity());
        // Slots 3 to 13 are all AdjustItems that were never touched, so each must still sit at its
        // default intensity.
        for (int i = 3; i < 14; i++) {
            AdjustItem item = (AdjustItem) chain.get(i);
            assertEquals(item.getDefaultIntensity(), item.getIntensity());
        }

        // Reset: each adjustment's reset button, then "no filter" on the filter page.
        View reset = ((ViewGroup) root.findViewById(R.id.layout_seek_bar)).getChildAt(0);
        reset.performClick();
        clickRow(root, R.id.rv_adjust, 1);
        reset.performClick();
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Row 0 puts the collection's original filter back into slot 14.
        clickRow(root, R.id.filter_recycler_view, 0);
        chain = chain(root);
        assertEquals(0f, ((AdjustItem) chain.get(1)).getValue(), 1e-6f);
        assertEquals(1f, ((AdjustItem) chain.get(2)).getValue(), 1e-6f);
        assertSame(FilterManager.getInstance().getFilterCollection().getOriginalFilter(), chain.get(14));

        // Done hands the (under the GL stand-in unchanged) photo back and closes the tool.
        root.findViewById(R.id.done_button).performClick();
        // Done closes the tool: waits until the container is empty and the activity has finished
        // processing.
        await(() -> tool() == null && !activity.isProcessing());
        assertNull(tool());
    }

    /**
     * Casts the view's filter to a GPUImageFilterGroup, so this fails if the view holds a single
     * filter.
     */
    private List<GPUImageFilter> chain(View root) {
        GPUImageView view = root.findViewById(R.id.gpu_image_view);
        return ((GPUImageFilterGroup) view.getFilter()).getFilters();
    }

    private static void clickRow(View root, int recyclerId, int position) throws Exception {
        // The list is awaited because after a tab switch its page may not be inflated yet.
        RecyclerView recycler = await(() -> root.findViewById(recyclerId));
        // A row may lie outside the visible part of its list: scroll to it first, as a user would.
        recycler.scrollToPosition(position);
        // Waits for the holder at the position to be bound, clicks it, then idles the main looper
        // so that posted updates land before the next step.
        await(() -> recycler.findViewHolderForAdapterPosition(position)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no tool is open; the final check relies on this.
     */
    private androidx.fragment.app.Fragment tool() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container);
    }
}
