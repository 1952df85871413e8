/*
 * Puts the freestyle screen into a temporary mode for moving, scaling and rotating the current
 * FreestyleSticker. onBindView takes the sticker, dims the space view, hides the tool and control
 * layouts, and switches the sticker view's mode. It then feeds touches on a dedicated view through
 * CustomGestureDetector into translate, scale and rotate calls on the sticker. The save button
 * sets savePosition before going back, so onBack applies the transform, while cancel leaves the
 * flag false so onBack reverts it. onDestroyView restores the activity's normal layout.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.welmerix.common.view.gesture.CustomGestureDetector;
import com.welmerix.common.view.gesture.OnRotateListener;
import com.welmerix.common.view.gesture.OnScaleListener;
import com.welmerix.common.view.gesture.OnScrollListener;
import android.view.ScaleGestureDetector;
import com.evlalor.FreestyleSticker;

import systembar.SystemBarDrawer;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public class FreestylePositionFragment extends BaseFragment implements View.OnClickListener {

    private FreestyleActivity mActivity;
    private FreestyleSticker freestyleSticker;
    private CustomGestureDetector gestureDetector;
    private boolean savePosition;

    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_freestyle_position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FreestyleActivity) context;
    }

    /**
     * Commits or discards the transform according to savePosition. It returns false, so this
     * method does not consume the back press.
     */
    @Override
    public boolean onBack() {
        if (freestyleSticker != null) {
            if (savePosition) {
                freestyleSticker.applyTransform();
            } else {
                freestyleSticker.cancelTransform();
            }
        }
        return false;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);

        // Any other sticker type, or no current sticker, closes the mode at once and skips all
        // later setup. onDestroyView still runs its restore steps in that case.
        if (mActivity.mStickerView.getCurrentSticker() instanceof FreestyleSticker) {
            freestyleSticker = (FreestyleSticker) mActivity.mStickerView.getCurrentSticker();
        } else {
            mActivity.onBackPressed();
            return;
        }
        mActivity.freestyleSpaceView.setBackgroundColor(0xcc000000);
        mActivity.findViewById(ViewIds.freestyle_tool_layout).setVisibility(View.GONE);
        mActivity.findViewById(ViewIds.freestyle_control_layout).setVisibility(View.GONE);
        mActivity.mStickerView.setCurrentMode(8);
        // Absorbs all touches on the fragment root so they do not fall through to the activity.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ViewIds.position_cancel_button).setOnClickListener(this);
        view.findViewById(ViewIds.position_save_button).setOnClickListener(this);
        gestureDetector = new CustomGestureDetector(mActivity);
        // Each gesture callback checks for a sticker, changes it, and then invalidates the sticker
        // view so the change is drawn at once. Scroll moves the sticker by the negated tvx and tvy
        // values.
        gestureDetector.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(MotionEvent notPointerEventStart, MotionEvent currentEvent, float tvx, float tvy) {
                if (freestyleSticker != null) {
                    freestyleSticker.translateBy(-tvx, -tvy);
                    mActivity.mStickerView.invalidate();
                }
            }
        });

        gestureDetector.setOnScaleListener(new OnScaleListener() {
            @Override
            public void onScale(ScaleGestureDetector detector) {
                if (freestyleSticker != null) {
                    // Scale factors multiply, so factors of 1.1 and then 1.1 enlarge the sticker
                    // by about 1.21.
                    float scaleFactor = detector.getScaleFactor();
                    freestyleSticker.scaleBy(scaleFactor);
                    mActivity.mStickerView.invalidate();
                }
            }

            @Override
            public void onScaleBegin(ScaleGestureDetector detector) {

            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        gestureDetector.setOnRotateListener(new OnRotateListener() {
            @Override
            public void onRotate(float deltaDegree, float focusX, float focusY) {
                if (freestyleSticker != null) {
                    freestyleSticker.rotateBy(deltaDegree);
                    mActivity.mStickerView.invalidate();
                }
            }
        });
        // Only this view sends touches to the gesture detector, and it reports whatever the
        // detector returns.
        view.findViewById(ViewIds.position_touch_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        View blankView = view.findViewById(ViewIds.position_blank_view);
        // Sized to the activity's title and top menu heights minus the status bar height. For
        // example, 150 + 120 - 60 gives 210 px.
        int blankHeight = mActivity.findViewById(ViewIds.freestyle_title_layout).getHeight() + mActivity.findViewById(ViewIds.freestyle_top_menu_layout).getHeight() - SystemBarDrawer.statusBarHeight;
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        params.height = blankHeight;
        blankView.setLayoutParams(params);
    }

    /**
     * The cancel button only goes back, so savePosition stays false and onBack cancels the
     * transform.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.position_save_button) {
            savePosition = true;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Returns the space view to the theme background, shows the hidden layouts again, and sets
        // the sticker view's mode back to 0.
        mActivity.freestyleSpaceView.setBackgroundColor(mActivity.getColorTheme().getBackgroundColor());
        mActivity.findViewById(ViewIds.freestyle_tool_layout).setVisibility(View.VISIBLE);
        mActivity.findViewById(ViewIds.freestyle_control_layout).setVisibility(View.VISIBLE);
        mActivity.mStickerView.setCurrentMode(0);
        super.onDestroyView();
    }
}
