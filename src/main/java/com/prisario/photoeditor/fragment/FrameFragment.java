/*
 * Runs the frame-editing screen inside PhotoEditorActivity: it shows the activity's current bitmap
 * and frame in a FrameView, with a list of frames and colors below it. Taps in the list, the
 * on-image color picker, SelectedFrameEvent, and results from the shop screen all replace the
 * frame on frameView and then refresh the adapter. frameView is the single holder of the chosen
 * frame, and the adapter reads it back through FrameListener. The done button hands that frame to
 * the activity before going back, while close goes back without passing anything. onAttach must
 * set mActivity before onBindView builds the views and the adapter.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import frame.FrameManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.EditorFrameAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.editor.frame.FrameView;
import com.lb.library.ActivityStack;

import event.FrameRefreshEvent;
import event.FrameUpdateEvent;
import event.SelectedFrameEvent;

import java.util.List;

import download.DownloadManager;

import org.greenrobot.eventbus.Subscribe;

import palette.ColorManager;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public class FrameFragment extends BaseFragment {
    private PhotoEditorActivity mActivity;
    private EditFrameLayout contentView;
    private FrameView frameView;
    private RecyclerView recyclerView;
    private EditorFrameAdapter editorFrameAdapter;
    private Bitmap mCurrentBitmap;
    private ColorPickerView colorPickerView;
    private LinearLayout ll_bottom_sheet;
    private FrameBean frameBean;


    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_frame;
    }

    /**
     * Hides the color picker first, so it never stays open when the screen is left. Only the done
     * button passes the frame to the activity, and it does so before onBackPressed.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOnColorPickerChangeListener.onColorPickerEnd();
            int id = v.getId();
            if (id == ViewIds.done_button) {
                mActivity.onFrameChanged(frameView.getFrame());
                onBackPressed();
            } else if (id == ViewIds.close_button) {
                onBackPressed();
            }
        }
    };

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        editorFrameAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the latest bean from FrameManager and ignores the event argument, so it is also called
     * directly with null. A null bean leaves the adapter's current data untouched.
     */
    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        frameBean = FrameManager.getFrameBean();
        if (frameBean == null) {
            return;
        }
        editorFrameAdapter.setFrameBean(frameBean);
    }

    /**
     * Acts only while a PhotoEditorActivity is the top activity. The picker is hidden even when
     * the event carries no frame.
     */
    @Subscribe
    public void onSelectedFrame(SelectedFrameEvent event) {
        if (ActivityStack.getInstance().getTopActivity() instanceof PhotoEditorActivity) {
            mOnColorPickerChangeListener.onColorPickerEnd();
            if (event.getFrame() == null) {
                return;
            }
            frameView.setFrame(event.getFrame());
            editorFrameAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Handles colors sampled from the image and makes frames flagged true, which hasCustomColor
     * later reads via isPickerColor. A color of 0 counts as no pick and is ignored.
     */
    private final ColorPickerView.OnColorPickerChangeListener mOnColorPickerChangeListener = new ColorPickerView.OnColorPickerChangeListener() {
        @Override
        public void onColorPicker(int color) {
            if (color != 0) {
                FrameBean.Frame frame = frameView.getFrame();
                boolean isContainCustomColor = frame != null && frame.getColor() != 0;
                frameView.setFrame(new FrameBean.Frame(color, true));
                // If the old frame already had a nonzero color, only item 0 is refreshed.
                // Otherwise the whole list is rebuilt. For example, a first pick after a plain
                // frame rebuilds everything, and a second pick redraws just position 0.
                if (isContainCustomColor) {
                    editorFrameAdapter.notifyItemRangeChanged(0, 1);
                } else {
                    editorFrameAdapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onColorPickerEnd() {
            colorPickerView.setVisibility(View.GONE);
        }

        // Collapses an expanded bottom sheet so it does not cover the picker. The picker then gets
        // a fresh bitmap from frameView and is reset before use.
        @Override
        public void onColorPickerStart() {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            colorPickerView.setVisibility(View.VISIBLE);
            colorPickerView.setCurrentBitmap(frameView.createColorPickerBitmap());
            colorPickerView.reset();
        }
    };

    /**
     * Throws ClassCastException if the host activity is not a PhotoEditorActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        mCurrentBitmap = mActivity.getCurrentBitmap();
        contentView = view.findViewById(ViewIds.content_layout);
        // Consumes every touch on the content area so it does not reach views underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        frameView = view.findViewById(ViewIds.frame_view);
        frameView.setImageBitmap(mCurrentBitmap);
        frameView.setFrame(mActivity.getCurrentFrame());
        colorPickerView = view.findViewById(ViewIds.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(mOnColorPickerChangeListener);
        // Sizes the view now, and again whenever the content layout reports a new size.
        setFrameViewSize();
        contentView.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int newWidth, int newHeight) {
                setFrameViewSize();
            }
        });
        ll_bottom_sheet = view.findViewById(ViewIds.bottom_sheet_layout);
        view.findViewById(ViewIds.close_button).setOnClickListener(mOnClickListener);
        view.findViewById(ViewIds.done_button).setOnClickListener(mOnClickListener);
        recyclerView = view.findViewById(ViewIds.frame_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter keeps no selection of its own. Each query and each change goes through
        // frameView.
        editorFrameAdapter = new EditorFrameAdapter(mActivity, new EditorFrameAdapter.FrameListener() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Ignores selections unless this fragment is visible and its own activity is on
                // top.
                if (isVisible() && ActivityStack.getInstance().getTopActivity() == mActivity) {
                    mOnColorPickerChangeListener.onColorPickerEnd();
                    frameView.setFrame(frame);
                    editorFrameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                return frameView.getFrame();
            }

            @Override
            public boolean hasCustomColor() {
                return frameView.getFrame() != null && frameView.getFrame().isPickerColor();
            }

            @Override
            public void onAddColorClick() {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                mOnColorPickerChangeListener.onColorPickerStart();
            }

            // viewType 0 opens the shop with request code 36, which onActivityResult handles.
            // viewType 1 removes the frame, and any other type sets a solid color frame flagged
            // false.
            @Override
            public void onColorSelected(int viewType, int color) {
                mOnColorPickerChangeListener.onColorPickerEnd();
                if (viewType == 0) {
                    ShopActivity.openActivity(FrameFragment.this, 0, 5, false, 36);
                } else if (viewType == 1) {
                    frameView.setFrame(null);
                    editorFrameAdapter.notifyDataSetChanged();
                } else {
                    frameView.setFrame(new FrameBean.Frame(color, false));
                    editorFrameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public int getCustomColor() {
                // Returns 0 when there is no frame, the same value onColorPicker treats as no
                // color.
                return frameView.getFrame() == null ? 0 : frameView.getFrame().getColor();
            }
        });
        recyclerView.setAdapter(editorFrameAdapter);
        loadData();
        // Applies any frame bean that is already loaded before FrameManager.loadFrames is asked
        // for more.
        onFrameUpdate(null);
        FrameManager.loadFrames();
    }


    /**
     * Posted so it runs after layout, when contentView has real dimensions. It fits the bitmap's
     * aspect ratio inside contentView. For example, with a 1080x1920 content area (ratio 0.5625)
     * and a 2000x1000 bitmap (ratio 2.0), the else branch gives 1080x540. The color picker gets
     * the same size so it lies exactly over the image.
     */
    private void setFrameViewSize() {
        frameView.post(new Runnable() {
            @Override
            public void run() {
                float viewRadio = (float) contentView.getWidth() / (float) contentView.getHeight();
                float bitmapRadio = (float) mCurrentBitmap.getWidth() / (float) mCurrentBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                if (viewRadio > bitmapRadio) {
                    params.height = contentView.getHeight();
                    params.width = (int) (contentView.getHeight() * bitmapRadio);
                } else {
                    params.width = contentView.getWidth();
                    params.height = (int) (contentView.getWidth() / bitmapRadio);
                }
                frameView.setLayoutParams(params);

                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) colorPickerView.getLayoutParams();
                params2.width = params.width;
                params2.height = params.height;
                colorPickerView.setLayoutParams(params2);
            }
        });
    }

    /**
     * The background step only makes sure ColorManager is created. onDataLoaded then reads its
     * colors on the calling thread and hands them to the adapter.
     */
    @Override
    public Object loadDataInBackgroundThread(Object arg) {
        return ColorManager.getInstance(mActivity);
    }

    @Override
    public void onDataLoaded(Object object, Object arg) {
        List<Integer> allColor = ColorManager.getInstance(mActivity).getColors();
        editorFrameAdapter.setColors(allColor);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        editorFrameAdapter.notifyThemeChanged();
    }

    /**
     * Handles the shop result started with request code 36. frameView is null once the view is
     * gone, and a missing "key_use_frame" extra leaves the frame unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            if (frameView == null || data == null) {
                return;
            }
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                frameView.setFrame(frame);
                editorFrameAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Releases DownloadManager before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        DownloadManager.release();
        super.onDestroyView();
    }
}
