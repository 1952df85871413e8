/*
 * Builds four custom widgets into one vertical LinearLayout before each test. Each widget gets an
 * attribute set made as an inflater would pass it. The layout is measured 400 px wide and laid
 * out, so every widget has real bounds. Each test then checks one part: the title's attributes,
 * navigation clicks and selection order, seek-bar progress from taps, and the square measure. A
 * last test checks SelectGroupHelper's veto on plain views. The seek-bar taps are placed from the
 * bar's laid-out width and height, so they rely on this layout pass.
 */
package com.welmerix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.prisario.collagemakeart.R;
import com.prisario.view.select.SelectGroupHelper;
import com.welmerix.common.ViewIds;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeAdapter;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.square.SquareFrameLayout;
import com.welmerix.common.view.title.TitleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Context context;
    private LinearLayout root;
    private TitleLayout titleLayout;
    private NavigationLayout navigationLayout;
    private CustomSeekBar seekBar;
    private SquareFrameLayout squareView;

    /**
     * A screen of the four widgets, each built from XML attributes as an inflater would.
     */
    @Before
    public void buildLayout() {
        // The widgets are built on the app theme so any theme attributes they read can be
        // resolved.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // Back button hidden and title taken from a string resource; the test expects that
        // resource's text and no back view at all.
        AttributeSet titleAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_back_visible, "false")
                .addAttribute(R.attr.title_text, "@string/widget_download")
                .build();
        titleLayout = new TitleLayout(context, titleAttrs);
        root.addView(titleLayout);

        // An empty attribute set leaves every navigation attribute at its default.
        navigationLayout = new NavigationLayout(context, Robolectric.buildAttributeSet().build());
        for (int i = 0; i < 3; i++) {
            NavigationItem item = new NavigationItem(context);
            item.init(R.drawable.widget_default_icon, "item " + i);
            navigationLayout.addView(item, new LinearLayout.LayoutParams(100, 100));
        }
        // init comes after the three items are added, and the tests click and select exactly these
        // children.
        navigationLayout.init();
        root.addView(navigationLayout);

        seekBar = new CustomSeekBar(context, Robolectric.buildAttributeSet().build());
        // A fixed 400 x 60 px size gives the seek bar a known track for the tap positions.
        root.addView(seekBar, new LinearLayout.LayoutParams(400, 60));

        // With square_shape 0 the side follows the width: 240 wide with wrap_content height must
        // measure 240 x 240.
        AttributeSet squareAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.square_shape, "0")
                .build();
        squareView = new SquareFrameLayout(context, squareAttrs);
        root.addView(squareView, new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT));

        // EXACTLY 400 wide and AT_MOST 2000 high lets the column take only the height its children
        // need; layout then uses that measured height.
        root.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
        root.layout(0, 0, 400, root.getMeasuredHeight());
    }

    @Test
    public void titleLayoutAppliesItsAttributes() {
        assertNull(titleLayout.findViewById(ViewIds.BTN_BACK));
        // The next button exists even though the back flag is false.
        assertTrue(titleLayout.findViewById(ViewIds.BTN_NEXT) != null);
        // widget_download is expected to resolve to Download in the default locale.
        assertEquals("Download", ((TextView) titleLayout.findViewById(ViewIds.TV_TITLE)).getText().toString());
    }

    @Test
    public void navigationListenerGetsTheTappedIndex() {
        final List<Integer> clicks = new ArrayList<>();
        navigationLayout.setOnNavigationClickListener(clicks::add);
        // Clicks on items 2 and then 0 arrive in that order, each reported as the child index.
        navigationLayout.getChildAt(2).performClick();
        navigationLayout.getChildAt(0).performClick();
        assertEquals(List.of(2, 0), clicks);

        // After selecting 2 and then 1, only item 1 is selected and getLastSelectedIndex reports
        // 2, the selection before the current one.
        navigationLayout.selectItem(2);
        navigationLayout.selectItem(1);
        assertTrue(navigationLayout.getChildAt(1).isSelected());
        assertFalse(navigationLayout.getChildAt(2).isSelected());
        assertEquals(2, navigationLayout.getLastSelectedIndex());
    }

    @Test
    public void seekBarReportsProgressOfATapWithinItsRange() {
        final List<Integer> reported = new ArrayList<>();
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    reported.add(progress);
                }
            }
        });
        // The track runs between the thumb shadow's radius at either end.
        int inset = DensityUtils.dp2px(context, 9f);
        // For example, at a density of 1 the inset is 9 px, so the track spans 9 to 391 px and is
        // 382 px long; the first tap at 9 + 95.5 lands a quarter along and reports 25.
        float left = inset;
        float width = seekBar.getWidth() - 2f * inset;
        float y = seekBar.getHeight() / 2f;
        tap(seekBar, left + width / 4f, y);
        // Past the track's end but inside its touch margin: clamped to the maximum.
        tap(seekBar, left + width + DensityUtils.dp2px(context, 4f), y);
        // Only fromUser changes are collected, so the list holds the two taps: 25 for the quarter
        // point and 100 for the clamped tap.
        assertEquals(List.of(25, 100), reported);
        assertEquals(100, seekBar.getProgress());
    }

    @Test
    public void squareViewMeasuresSquare() {
        assertEquals(240, squareView.getMeasuredWidth());
        assertEquals(240, squareView.getMeasuredHeight());
    }

    @Test
    public void selectGroupHelperKeepsOneItemSelected() {
        View a = new View(context);
        View b = new View(context);
        View c = new View(context);
        // The helper calls View::setSelected to mark the chosen view and to clear the others.
        SelectGroupHelper helper = new SelectGroupHelper(View::setSelected);
        helper.addViews(a, b, c);
        // Returning false for position 2 vetoes that selection; the other positions are allowed.
        helper.setOnItemSelectListener((view, position) -> position != 2);

        b.performClick();
        assertEquals(1, helper.getSelectedIndex());
        // Selecting a moves the mark off b, so only one view stays selected.
        a.performClick();
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());
        // The listener refuses item 2, so the selection stays on item 0.
        c.performClick();
        assertEquals(0, helper.getSelectedIndex());
        assertFalse(c.isSelected());
    }

    /**
     * Down and up at the same point 50 ms apart form a tap; both events come from a pool through
     * obtain, so they are recycled after dispatch.
     */
    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
