/*
 * Shows a horizontal list of adjustment items for the first sticker on the canvas and one shared
 * seek bar that edits the selected item's value. Construction builds the views, then loads the
 * item list, either fresh or from the filter already stored on that sticker. The field index is
 * the selected position and is shared by the list adapter, the reset button, the progress handler
 * and refreshData. Dragging the seek bar writes into the item and refreshes its row and label, and
 * the filter is applied to the sticker only when the drag ends or the reset button is used.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.ui.config.AdjustItemUtil;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import editor.util.RatioProvider;

import filter.ColorTemperatureAdjustItem;
import filter.HueAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects the first sticker on stickerView to be an EraserSticker; each cast of
 * getStickers().get(0) fails otherwise.
 */
public class AdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    private AdjustAdapter adapter;
    private FilterSeekBar seekBar;
    private TextView valueText;
    /**
     * Holds the same item objects that filterData wraps, so writing a progress into an item also
     * changes what the filter applies.
     */
    private List adjustList;

    private CenterLayoutManager layoutManager;
    private AdjustFilter filterData;
    private PhotoEditorActivity activity;
    private View rootView;
    private StickerView stickerView;
    private RecyclerView recyclerView;
    private FrameLayout seekBarContainer;
    private int index;

    public AdjustPager(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        // initView must run first because refreshData uses the adapter, the seek bar and the value
        // label that initView creates.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.adjustPager, null);
        // The seek bar row comes from rootView, not from this pager's own content, and its
        // children are found by position: 0 is the reset button, 1 the seek bar, 2 the value
        // label.
        seekBarContainer = rootView.findViewById(ResourceIdsPrimary.adjustSeekBarLayout);
        seekBarContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustItem adjustItem = (AdjustItem) adjustList.get(index);
                // Already at the default means nothing would change, so returning here skips
                // applying the filter again.
                if (seekBar.getProgress() == AdjustItemUtil.getDefaultProgress(adjustItem)) {
                    return;
                }
                seekBar.setProgress(AdjustItemUtil.getDefaultProgress(adjustItem));
                // Applies the whole filter at once, the same way the end of a drag does.
                stickerView.setAdjustFilter(activity, (EraserSticker) stickerView.getStickers().get(0), filterData);
            }
        });
        valueText = (TextView) seekBarContainer.getChildAt(2);

        seekBar = (FilterSeekBar) seekBarContainer.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);


        recyclerView = mContentView.findViewById(ResourceIdsPrimary.adjustRecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new AdjustAdapter(activity, new AdjustAdapter.AdjustListener() {
            @Override
            public void onItemChanged(final int position, AdjustItem item) {
                // Storing the position first matters, since getSelectedPosition and the progress
                // handler both read index.
                index = position;
                int progress = AdjustItemUtil.getProgress(item);
                boolean doubleOri = AdjustItemUtil.isDoubleOri(item);
                seekBar.setDoubleOri(doubleOri);
                seekBar.setProgress(progress);
                // Hue and colour temperature get a gradient track and type 1; every other item
                // uses type 0 without a new gradient.
                if (item instanceof HueAdjustItem) {

                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {

                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);

                } else {

                    seekBar.setType(0);

                }

                // Posting defers the scroll until the list has handled its pending layout, so the
                // selected item is centred against settled positions.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), index);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return index;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes update the item, its row and the label only; the image is not
        // refiltered until onStopTrackingTouch.
        synchronized (AdjustPager.this) {

            AdjustItem item = (AdjustItem) adjustList.get(index);
            AdjustItemUtil.setProgress(item, progress);
            adapter.refresh(index, 1);

            boolean doubleOri = AdjustItemUtil.isDoubleOri(item);

            valueText.setText(AdjustItemUtil.formatProgress(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stickerView.setAdjustFilter(activity, (EraserSticker) stickerView.getStickers().get(0), filterData);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        EraserSticker bitmapSticker = (EraserSticker) stickerView.getStickers().get(0);
        // With no stored params, a new list and a new AdjustFilter around it are made; otherwise
        // the stored filter's items are shown again, so earlier adjustments reappear on the bar.
        if (bitmapSticker.getFirstParams() == null) {
            adjustList = RatioProvider.getAdjustItems(activity);
            filterData = new AdjustFilter((ArrayList) adjustList);

        } else {
            filterData = (AdjustFilter) bitmapSticker.getFirstParams();
            adjustList = filterData.getAdjustItems();
        }

        adapter.setItems(adjustList);

        // index is kept from before, so after a reload the bar and label show the item at the same
        // position as before.
        AdjustItem item = (AdjustItem) adjustList.get(index);

        int progress = AdjustItemUtil.getProgress(item);
        boolean doubleOri = AdjustItemUtil.isDoubleOri(item);

        valueText.setText(AdjustItemUtil.formatProgress(progress, doubleOri));

        seekBar.setDoubleOri(doubleOri);
        seekBar.setProgress(progress);

    }

    public void showSeekBarLayout(boolean show) {
        // GONE, not INVISIBLE, so the hidden row also takes no space in the layout.
        seekBarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
