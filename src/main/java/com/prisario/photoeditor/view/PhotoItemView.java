/*
 * Image cell that records where each touch went down, so the click listener, which gets no
 * coordinates, can tell a tap on the remove badge from a tap elsewhere. onSizeChanged places the
 * remove hit area in the top end corner, mirrored for right-to-left layouts, and onDraw paints
 * that badge over the image at the same spot. The cell is measured square from the width. Long
 * presses always go to onLongClick, wherever they land.
 */
package com.prisario.photoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Photo cell of the pickers. Over the image it can show a dimming with the selection count, a
 * check badge, and a remove badge in the top end corner. A tap on the remove badge is reported
 * apart from a tap on the photo.
 */
public class PhotoItemView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hit area of the remove badge, 24 dp square; its centre is also where the badge is drawn.
     */
    private final RectF removeRect = new RectF();
    private final float density;
    private int selectCount;
    private boolean showSelectText;
    private boolean showSelectIcon;
    private boolean showRemoveIcon;
    /**
     * Position of the last touch down, read by the click listener.
     */
    private float downX;
    private float downY;
    private OnPhotoItemClickListener onPhotoItemClickListener;

    public PhotoItemView(Context context) {
        this(context, null);
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
        setOnClickListener(v -> {
            if (onPhotoItemClickListener == null) {
                return;
            }
            // Uses the down position rather than the up, so a tap counts for the badge if it
            // started there; the area only counts while the badge is shown.
            if (showRemoveIcon && removeRect.contains(downX, downY)) {
                onPhotoItemClickListener.onRemoveClick();
            } else {
                onPhotoItemClickListener.onClick();
            }
        });
        setOnLongClickListener(v -> {
            if (onPhotoItemClickListener != null) {
                onPhotoItemClickListener.onLongClick();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before super, so the position is already set when super fires the click on up.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
        invalidate();
    }

    public void setShowSelectText(boolean showSelectText) {
        this.showSelectText = showSelectText;
        invalidate();
    }

    public void setShowSelectIcon(boolean showSelectIcon) {
        this.showSelectIcon = showSelectIcon;
        invalidate();
    }

    public void setShowRemoveIcon(boolean showRemoveIcon) {
        this.showRemoveIcon = showRemoveIcon;
        invalidate();
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        this.onPhotoItemClickListener = onPhotoItemClickListener;
    }

    /** A square cell as wide as its column. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width: an exact
        // 120 px column gives a 120x120 cell.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = 24 * density;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // Left-to-right, the area spans w - 24 dp to w; right-to-left, it spans 0 to 24 dp. At
        // density 2 and w 200, left-to-right gives left 152, right 200, top 0 and bottom 48.
        removeRect.set(rtl ? 0 : w - size, 0, rtl ? size : w, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float badge = 8 * density;
        // The dimming and the count show only for a positive count, so a count of zero leaves the
        // photo untouched.
        if (showSelectText && selectCount > 0) {
            canvas.drawColor(0x66000000);
            // Moves the baseline by half of ascent plus descent, so the digits are centred
            // vertically on the middle.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(selectCount), getWidth() / 2f, y, textPaint);
        }
        if (showSelectIcon) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF3F88FF);
            // The check badge sits 1.5 badge radii (12 dp) in from the bottom-right corner, in
            // either layout direction.
            canvas.drawCircle(getWidth() - badge * 1.5f, getHeight() - badge * 1.5f, badge, paint);
        }
        if (showRemoveIcon) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xCC000000);
            canvas.drawCircle(removeRect.centerX(), removeRect.centerY(), badge, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1.5f * density);
            // Each stroke of the cross reaches half the badge radius from the centre in each
            // direction.
            float d = badge / 2f;
            canvas.drawLine(removeRect.centerX() - d, removeRect.centerY() - d, removeRect.centerX() + d, removeRect.centerY() + d, paint);
            canvas.drawLine(removeRect.centerX() - d, removeRect.centerY() + d, removeRect.centerX() + d, removeRect.centerY() - d, paint);
        }
    }

    public interface OnPhotoItemClickListener {
        void onClick();

        void onLongClick();

        void onRemoveClick();
    }
}
