/*
 * Tests ColorAdapter in a three-column RecyclerView placed in a minimal BaseActivity host. The
 * adapter asks its listener for the selected colour and reports taps back to it. Here both
 * listener methods use the one selectedColor field, so a click changes which row the next refresh
 * marks. A row's colour is read from its ColorButton, and the selection mark is the row
 * FrameLayout's foreground.
 */
package com.prisario.photoeditor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.resources2.ResourceIdsPrimary;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorAdapterTest {

    /**
     * A host that sets an AppCompat theme before super.onCreate, inflates a stock one-item layout
     * and binds nothing; the test later replaces its content with the list.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }
    }

    /**
     * Starts as GREEN, so the row at index 1 holds the mark after the first layout.
     */
    private int selectedColor = Color.GREEN;

    /**
     * Measures and lays out the list at exactly 900x300 so that all three cells of the first grid
     * row are bound; it has to run again after a refresh before holders are read.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 300);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bindsEachColorAndMovesTheSelectionMarkOnRefresh() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<ColorEntity> colors = Arrays.asList(new ColorEntity(0, Color.RED), new ColorEntity(0, Color.GREEN), new ColorEntity(0, Color.BLUE));
        ColorAdapter adapter = new ColorAdapter(activity, 0, 1, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                selectedColor = color;
            }

            @Override
            public int getSelectedColor() {
                return selectedColor;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        for (int i = 0; i < colors.size(); i++) {
            ColorButton button = row(list, i).findViewById(ResourceIdsPrimary.colorButton);
            assertEquals(colors.get(i).getColor0(), button.getColor());
        }
        assertNull(((FrameLayout) row(list, 0)).getForeground());
        assertNotNull(((FrameLayout) row(list, 1)).getForeground());

        // The click sets selectedColor to BLUE through onColorSelected. refresh and a new layout
        // then rebind the rows, so the mark moves from row 1 to row 2.
        row(list, 2).performClick();
        adapter.refresh();
        layout(list);
        assertNull(((FrameLayout) row(list, 1)).getForeground());
        assertNotNull(((FrameLayout) row(list, 2)).getForeground());
        assertEquals(Color.BLUE, ((ColorButton) row(list, 2).findViewById(ResourceIdsPrimary.colorButton)).getColor());

        // A tap between a new list and the next layout selects nothing.
        View first = row(list, 0);
        adapter.setColors(Arrays.asList(new ColorEntity(0, Color.BLACK)));
        first.performClick();
        assertEquals(Color.BLUE, selectedColor);
    }
}
