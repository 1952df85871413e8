/*
 * Draws alignment overlays on top of a bound FreeStyleView, reading that view's current layout and
 * action on every draw. While the action is MOVE, it draws short centre markers at the view's
 * edges for each centre line the layout reports. While the action is ZOOM on a zoomable layout, it
 * draws dashed lines from the layout's start point. In either action it can also add a six-by-six
 * grid. bindFreestyleView must be called before anything appears, and the view never invalidates
 * itself, so redraws depend on its caller.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import resource.ResourceHelper;

import com.lb.library.DensityUtils;

import color.ColorHelper;

import model.FreestyleAction;
import model.FreestyleLayout;

import config.ConfigManager;

import res.AppColors;
import res.AppDrawables;

public class FreestyleGuideLineView extends View {
    private FreeStyleView freeStyleView;
    private Drawable lineV;
    private Drawable lineH;
    /**
     * Length in pixels of each centre marker segment, converted from 50dp at construction.
     */
    private int lineLength;
    private Paint linePaint;
    private Paint gridPaint;
    /**
     * Read once from the config in the constructor and never re-read here, so the grid setting is
     * fixed for the life of this view.
     */
    private boolean isShowGridGuideLines;

    public void bindFreestyleView(FreeStyleView freeStyleView) {
        this.freeStyleView = freeStyleView;
    }

    public FreestyleGuideLineView(Context context) {
        this(context, null);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isShowGridGuideLines = ConfigManager.getInstance().isGridLinesShown();
        lineLength = DensityUtils.dp2px(context, 50);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ResourceHelper.getColor(context, AppColors.accent));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        // Dashes are 10px long with 5px gaps, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ColorHelper.withAlpha(Color.WHITE, 153));
        gridPaint.setStyle(Paint.Style.STROKE);
        // A faint black shadow, offset one pixel down and right, gives each white grid line a dark
        // edge.
        gridPaint.setShadowLayer(1, 1, 1, ColorHelper.withAlpha(Color.BLACK, 25));
        gridPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));

        lineV = ResourceHelper.getDrawable(context, AppDrawables.guideLineV);
        lineH = ResourceHelper.getDrawable(context, AppDrawables.guideLineH);

        // A LightingColorFilter with the accent colour as multiplier and zero add scales each
        // colour channel by the accent, so white pixels become the accent colour.
        lineV.setColorFilter(new LightingColorFilter(ResourceHelper.getColor(context, AppColors.accent), 0));
        lineH.setColorFilter(new LightingColorFilter(ResourceHelper.getColor(context, AppColors.accent), 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until bindFreestyleView has supplied a view that also has a current
        // layout.
        if (freeStyleView == null) {
            return;
        }
        if (freeStyleView.getCurrentLayout() == null) {
            return;
        }
        FreestyleLayout layout = freeStyleView.getCurrentLayout();
        // Centre of the view in whole pixels; for a 1080x1920 view this gives 540 and 960.
        int width = (int) (getWidth() / 2F);
        int height = (int) (getHeight() / 2F);

        if (freeStyleView.getAction() == FreestyleAction.MOVE) {
            if (layout.hasVerticalLine()) {
                // Each vertical marker is 10px wide and centred on the middle column, drawn once
                // from the top edge and once up to the bottom edge; for a width of 1080 it spans x
                // 535 to 545.
                lineV.setBounds(width - 5, 0, width + 5, lineLength);
                lineV.draw(canvas);
                lineV.setBounds(width - 5, getHeight() - lineLength, width + 5, getHeight());
                lineV.draw(canvas);
            }

            if (layout.hasHorizontalLine()) {
                // Horizontal markers mirror the vertical ones on the middle row, at the left and
                // right edges.
                lineH.setBounds(0, height - 5, lineLength, height + 5);
                lineH.draw(canvas);
                lineH.setBounds(getWidth() - lineLength, height - 5, getWidth(), height + 5);
                lineH.draw(canvas);
            }
        }

        if (freeStyleView.getAction() == FreestyleAction.ZOOM && layout.isZoomable()) {
            float[] start = layout.getStartPoints();
            float[] end = layout.getEndPoints();
            // All four dashed lines start at the layout's first start point and run horizontally
            // or vertically to coordinates read from the end array, so that array needs entries at
            // indices 0, 1, 6 and 7.
            canvas.drawLine(start[0], start[1], end[0], start[1], linePaint);
            canvas.drawLine(start[0], start[1], start[0], end[1], linePaint);
            canvas.drawLine(start[0], start[1], end[6], start[1], linePaint);
            canvas.drawLine(start[0], start[1], start[0], end[7], linePaint);
        }

        if (isShowGridGuideLines)
            if (freeStyleView.getAction() == FreestyleAction.MOVE || freeStyleView.getAction() == FreestyleAction.ZOOM) {
                // i runs from 0 to 6 inclusive, so seven lines in each direction, edges included,
                // split the view into six bands; for a width of 600 the vertical lines fall at x =
                // 0, 100, 200 and so on up to 600.
                for (int i = 0; i <= 6; i++) {
                    float v = i / 6F;
                    float x = v * getWidth();
                    float y = v * getHeight();
                    canvas.drawLine(0, y, getWidth(), y, gridPaint);
                    canvas.drawLine(x, 0, x, getHeight(), gridPaint);
                }
            }
    }
}
