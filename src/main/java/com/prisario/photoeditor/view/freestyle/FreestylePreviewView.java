/*
 * Renders a square thumbnail of a Template, where each LayoutInfo becomes a shape path positioned,
 * sized and rotated from fractions of the view size. Each shape is filled white and outlined on a
 * background that switches to the accent colour when the view is selected. Paths are built at four
 * times the view's size, and the canvas is scaled down by the same factor when drawing.
 * setTemplate and onSizeChanged both rebuild the paths, because the paths depend on the current
 * width and height.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import resource.ResourceHelper;

import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import res.AppColors;

import shape.ShapeSize;
import shape.TemplateShapes;

/**
 * 选择模板，预览
 */
public class FreestylePreviewView extends View {

    private Template template;
    private List<Path> paths = new ArrayList<>();
    /**
     * Paths are built at this multiple of view coordinates and drawn with the canvas scaled by its
     * inverse, so the 6dp stroke shows at a quarter of that thickness.
     */
    private float scale = 4;
    private Paint paint;
    private int selectedColor;
    private int defaultColor = 0xff919291;

    public FreestylePreviewView(Context context) {
        this(context, null);
    }

    public FreestylePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestylePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedColor = ResourceHelper.getColor(context, AppColors.accent);
    }

    private void initPath() {
        paths.clear();
        if (template == null) {
            return;
        }
        for (LayoutInfo layoutInfo : template.getLayoutInfo()) {
            float width, ratio;
            // Type 0 takes its width-to-height ratio from the layout's preview ratio, while other
            // types take it from the shape's own size.
            if (layoutInfo.getType() == 0) {
                ratio = layoutInfo.getPreviewRatio();
                width = getWidth() * layoutInfo.getSize();
            } else {
                ShapeSize shapeSize = TemplateShapes.getShapeSize(getContext(), layoutInfo.getType());
                ratio = shapeSize.getWidth() / shapeSize.getHeight();
                width = getWidth() * layoutInfo.getSize();
            }
            // Example for a 200px view with size 0.5, ratio 2 and centre 0.5,0.5: width 100,
            // height 50, centre 100,100, rect 50,75 to 150,125, scaled to 200,300 to 600,500.
            float height = width / ratio;
            RectF rectF = new RectF();
            float cymX = getWidth() * layoutInfo.getCenterX();
            float cymY = getHeight() * layoutInfo.getCenterY();
            rectF.set((cymX - width / 2) * scale, (cymY - height / 2) * scale, (cymX + width / 2) * scale, (cymY + height / 2) * scale);

            Matrix matrix = new Matrix();
            // The rotation, in degrees, turns about the scaled rectangle's centre and is applied
            // while copying the shape path.
            matrix.setRotate(layoutInfo.getRotate(), rectF.centerX(), rectF.centerY());
            Path path = new Path();
            path.addPath(TemplateShapes.createShapePath(getContext(), layoutInfo.getType(), rectF, layoutInfo.getRadius()), matrix);
            paths.add(path);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (template == null) {
            return;
        }
        // Background and outline use the same colour, so each white shape is edged in the
        // background tone.
        canvas.drawColor(isSelected() ? selectedColor : defaultColor);
        // The save and restore pair confines the downscale to this draw.
        canvas.save();
        canvas.scale(1 / scale, 1 / scale);
        for (Path path : paths) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            paint.setColor(isSelected() ? selectedColor : defaultColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 6));
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // Forces a square of the smaller measured side, so 300x200 becomes 200x200.
        final int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPath();
    }

    public void setTemplate(Template template) {
        this.template = template;
        initPath();
        invalidate();
    }
}
