/*
 * An abstract horizontal slider whose subclasses draw the background, progress and thumb, while
 * this class handles measuring, track geometry, progress-to-position mapping and touch gestures.
 * onSizeChanged builds backgroundRect, and both setThumbRect and the touch-driven setProgress map
 * through it, so thumb positions are only meaningful once layout has run. In right-to-left
 * locales, both mappings are mirrored so that progress grows from the right edge. A gesture first
 * waits until the pointer has moved past the touch slop. A mostly horizontal move then becomes a
 * drag that updates progress, while a mostly vertical one is given back to the parent and to the
 * view from OnStartVerticalDragListener. A tap on the track jumps progress there.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lb.library.ScreenUtil;
import com.lb.library.DensityUtils;

import locale.RegionChecker;
import util.VibrationHelper;

public abstract class SeekBar extends View {

    /**
     * Touch input keeps this within 0..maxProgress; setProgress(int) stores whatever it is given.
     */
    protected int progress;

    /**
     * Used as a float divisor in setThumbRect, so it must be nonzero before the thumb is
     * positioned.
     */
    protected int maxProgress;

    protected int thumbRadius;

    /**
     * Insets the track from each side so the shadow fits, and sets the default height to 20 + 2 ×
     * this value.
     */
    protected int thumbShadowRadius;

    protected int progressRadius;

    /**
     * Height of the track, which is centred vertically in the view.
     */
    protected int progressHeight;

    protected int viewWidth;

    protected int viewHeight;

    /**
     * Track bounds; every conversion between progress and x coordinate uses its left, right and
     * width.
     */
    protected final Rect backgroundRect = new Rect();

    protected final Rect thumbRect = new Rect();

    protected final Rect thumbShadowRect = new Rect();

    /**
     * The track grown by 8dp on every side, so taps slightly off the thin track still count.
     */
    protected final RectF backgroundTouchRectF = new RectF();

    /**
     * Position of ACTION_DOWN; total displacement is measured from here, and a tap jumps progress
     * to touchX.
     */
    protected float touchX;

    protected float touchY;

    /**
     * Latest pointer position; the difference from it gives the per-event horizontal step used by
     * the centre detent.
     */
    protected float lastX;

    protected float lastY;

    /**
     * Horizontal movement accumulated while progress is held at the centre detent.
     */
    protected float tempMoveX;

    /**
     * True once a gesture is confirmed as horizontal, so each move updates progress.
     */
    protected boolean isDrag;

    protected boolean touchThumb;

    protected boolean touchProgress;

    /**
     * Becomes true once the pointer passes touchSlop and stays true for the rest of the gesture.
     */
    protected boolean isMove;

    /**
     * Makes the horizontal-or-vertical decision happen only once per gesture.
     */
    protected boolean isDragConfirmed;

    /**
     * Enables a centre mark at maxProgress / 2 with vibration on arrival and a small detent while
     * dragging.
     */
    protected boolean isDoubleOri;

    private OnSeekBarChangeListener onSeekBarChangeListener;

    private OnStartVerticalDragListener onStartVerticalDragListener;

    private final int touchSlop;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Programmatic update reported with fromUser false; it does not clamp, and the thumb lands
     * correctly only after onSizeChanged has set backgroundRect.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setThumbRect();
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, false);
        }
    }

    /**
     * 根据指针位置设置Progress
     *
     * @param progressX 指针的移动的X轴坐标
     */
    private void setProgress(float progressX) {
        // Clamps the x coordinate to the track, then maps it linearly. With left 20, right 220 and
        // max 100, x = 70 gives 25 in LTR and (220 − 70) / 200 × 100 = 75 in RTL.
        float x = progressX;
        if (x < backgroundRect.left) {
            x = backgroundRect.left;
        } else if (x > backgroundRect.right) {
            x = backgroundRect.right;
        }
        int old = progress;
        if (RegionChecker.isRtl()) {
            progress = Math.round(((backgroundRect.right - x) / backgroundRect.width() * maxProgress));
        } else {
            progress = Math.round(((x - backgroundRect.left) / backgroundRect.width() * maxProgress));
        }
        // Vibrates only when progress changes onto the centre, so holding at the centre does not
        // repeat it; with integer division, max 101 makes the centre 50.
        if (isDoubleOri && progress != old) {
            if (progress == maxProgress / 2) {
                VibrationHelper.vibrate(getContext());
            }
        }
        setThumbRect();
        invalidate();
        // 进度发生变化通知
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, true);
        }
    }


    /**
     * Inverse of the touch mapping: with left 20, width 200 and progress 25 of 100, cx is 20 +
     * 0.25 × 200 = 70 in LTR and 20 + 0.75 × 200 = 170 in RTL, truncated by the int cast. Both
     * rects are square boxes around that centre.
     */
    public void setThumbRect() {
        int cx;
        if (RegionChecker.isRtl()) {
            cx = (int) (backgroundRect.left + (1.0f - progress * 1.0f / maxProgress) * backgroundRect.width());
        } else {
            cx = (int) (backgroundRect.left + progress * 1.0f / maxProgress * backgroundRect.width());
        }
        int cy = backgroundRect.centerY();
        this.thumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        this.thumbShadowRect.set(cx - thumbShadowRadius, cy - thumbShadowRadius, cx + thumbShadowRadius, cy + thumbShadowRadius);
    }

    public abstract void drawBackground(Canvas canvas);

    public abstract void drawProgress(Canvas canvas);

    public abstract void drawThumb(Canvas canvas);

    /**
     * Optional hooks with empty defaults; the touch code calls animStart(true) when tracking
     * starts and animStart(false) when it ends, mostly only when a change listener is set.
     */
    public void drawRule(Canvas canvas) {

    }

    public void drawCursor(Canvas canvas) {

    }

    public void animStart(boolean isStart) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawRule(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawCursor(canvas);
    }

    /**
     * Without an EXACTLY spec, both AT_MOST and UNSPECIFIED fall back to the full screen width and
     * 20 + 2 × thumbShadowRadius pixels, ignoring the offered size; a shadow radius of 12 gives a
     * height of 44.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int exactlyWidth = ScreenUtil.getScreenWidth(getContext());
        int exactlyHeight = 20 + thumbShadowRadius * 2;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : exactlyWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : exactlyHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // With h = 44 and progressHeight = 4, the track spans y 20..24, with its left and right
        // inset by padding plus shadow radius.
        this.backgroundRect.set(getPaddingLeft() + thumbShadowRadius, (viewHeight - progressHeight) / 2, viewWidth - getPaddingRight() - thumbShadowRadius, (viewHeight - progressHeight) / 2 + progressHeight);
        int extra = DensityUtils.dp2px(getContext(), 8f);
        this.backgroundTouchRectF.set(backgroundRect.left - extra, backgroundRect.top - extra, backgroundRect.right + extra, backgroundRect.bottom + extra);
        // The thumb depends on backgroundRect, so it is recomputed whenever the size changes.
        setThumbRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores the whole gesture by returning false.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Blocks parent interception until the gesture's direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                // 位图触摸坐标
                touchX = event.getX();
                touchY = event.getY();

                lastX = event.getX();
                lastY = event.getY();

                // Clears all per-gesture flags so state from the previous gesture cannot leak in.
                touchThumb = touchProgress = isMove = isDrag = isDragConfirmed = false;
                // 判断按下点是否在range区域
                if (thumbRect.contains((int) touchX, (int) touchY)) {
                    // 在按下拖动圆形按钮时
                    touchThumb = true;
                } else if (backgroundTouchRectF.contains((int) touchX, (int) touchY)) {
                    // 在点击进度条触摸区域时
                    touchProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Total displacement from the down point decides the direction, while tmp_dx is
                // the step since the previous event.
                float m_dx = Math.abs(event.getX() - touchX);
                float m_dy = Math.abs(event.getY() - touchY);

                float tmp_dx = event.getX() - lastX;

                lastX = event.getX();
                lastY = event.getY();

                // Compares straight-line distance with the slop: with slop 8, a move of 6 and 6
                // gives 8.49, which counts as a move.
                float moveDistance = (float) Math.sqrt(m_dx * m_dx + m_dy * m_dy);
                if (!isMove) {
                    isMove = moveDistance > touchSlop;
                }
                if (!isDragConfirmed) {
                    if (isMove) {
                        touchThumb = touchProgress = false;
                        isDragConfirmed = true;
                        // A tie (dx equal to dy) is treated as vertical.
                        isDrag = m_dx > m_dy;
                        if (!isDrag) {
                            // 纵向拖动
                            getParent().requestDisallowInterceptTouchEvent(false);
                            if (onStartVerticalDragListener != null) {
                                View view = onStartVerticalDragListener.getDragView();
                                if (view != null) {
                                    long downTime = SystemClock.uptimeMillis();
                                    MotionEvent downMotionEvent = MotionEvent.obtain(
                                            downTime, downTime, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                                    view.onTouchEvent(downMotionEvent);
                                    downMotionEvent.recycle();
                                }
                            }
                            return false;
                        } else {
                            // 横向拖动
                            getParent().requestDisallowInterceptTouchEvent(true);
                            if (onSeekBarChangeListener != null) {
                                animStart(true);
                                onSeekBarChangeListener.onStartTrackingTouch(SeekBar.this);
                            }
                            invalidate();
                        }
                    }

                }
                if (isDrag) {
                    // Holds the thumb at the centre until the accumulated movement reaches 4dp: at
                    // 2× density the threshold is 8px, so steps of 3 and 3 are absorbed and a
                    // third step of 3 (total 9) releases the thumb.
                    if (isDoubleOri && progress == maxProgress / 2) {
                        tempMoveX += tmp_dx;
                        float threshold = DensityUtils.dp2px(getContext(), 4f);
                        if (Math.abs(tempMoveX) < threshold) {
                            return true;
                        }
                    }
                    // Resets the accumulator so the next pass over the centre starts from zero.
                    tempMoveX = 0;
                    setProgress(lastX);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A second finger, cancel or lift ends the gesture in the same way.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = event.getX();
                lastY = event.getY();
                if (isDrag) {
                    isDrag = false;
                    invalidate();
                    if (onSeekBarChangeListener != null) {
                        animStart(false);
                        onSeekBarChangeListener.onStopTrackingTouch(SeekBar.this);
                    }
                } else if (!isMove && touchThumb) {
                    touchThumb = false;
                    animStart(false);
                } else if (!isMove && touchProgress) {
                    touchProgress = false;
                    if (onSeekBarChangeListener != null) {
                        animStart(true);
                        onSeekBarChangeListener.onStartTrackingTouch(SeekBar.this);
                    }
                    setProgress(touchX);
                    // 延时300毫秒后结束拖动
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onSeekBarChangeListener != null) {
                                animStart(false);
                                onSeekBarChangeListener.onStopTrackingTouch(SeekBar.this);
                            }
                        }
                    }, 300);
                }
                break;
        }
        // Consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public void setOnStartVerticalDragListener(OnStartVerticalDragListener onStartVerticalDragListener) {
        this.onStartVerticalDragListener = onStartVerticalDragListener;
    }

    public void setDoubleOri(boolean isDoubleOri) {
        this.isDoubleOri = isDoubleOri;
        invalidate();
    }

}
