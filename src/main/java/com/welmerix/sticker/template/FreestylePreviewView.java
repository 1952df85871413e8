/*
 * Square preview of a freestyle layout template: each LayoutInfo cell becomes a rotated shape
 * path, drawn as a white fill with an outline in the background color. Paths depend on the view
 * size, so they are rebuilt on both setTemplate and onSizeChanged, and onDraw only replays the
 * cached list. The selected state switches the background and outline from gray to the selected
 * color.
 */
package com.welmerix.sticker.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ColorRes;

import app.svg.ShapeData;
import app.svg.SvgShapes;

public class FreestylePreviewView extends View {

	// 默认颜色
	private int defaultColor = 0xff919291;
	// 选择后颜色
	private int selectedColor;

	private List<Path> paths;

	private Template template;

	/**
	 * Paths are built at this multiple of view pixels, and onDraw scales the canvas by its
	 * inverse, so geometry is computed at four times the resolution.
	 */
	private float scale;

	private Paint paint;

	public FreestylePreviewView(Context context) {
		this(context, null);
	}

	public FreestylePreviewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FreestylePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paths = new ArrayList<>();
		scale = 4f;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedColor = ContextCompat.getColor(context, ColorRes.selected);
	}

	/**
	 * 初始化路径
	 */
	private void initPath() {
		paths.clear();
		if (template == null) {
			return;
		}
		// Sizes are fractions of the view: width 400 with size 0.5 and center 0.5 gives a
		// 200-pixel cell centered at 200. It is stored as 400..1200 after the times-four scale and
		// drawn back at 100..300.
		for (LayoutInfo info : template.getLayoutInfo()) {
			float scaleW;
			float scaleH;
			// Type 0 is kept square; other types take their height from the SVG shape's
			// width-to-height ratio.
			if (info.getType() == 0) {
				scaleW = getWidth() * info.getSize();
				scaleH = scaleW;
			} else {
				ShapeData shapeData = SvgShapes.parseShape(getContext(), info.getType());
				float whRatio = shapeData.getWidth() / shapeData.getHeight();
				scaleW = getWidth() * info.getSize();
				scaleH = scaleW / whRatio;
			}
			RectF rect = new RectF();
			float cx = info.getCenterX() * getWidth();
			float cy = info.getCenterY() * getHeight();
			rect.set((cx - scaleW / 2) * scale, (cy - scaleH / 2) * scale, (cx + scaleW / 2) * scale, (cy + scaleH / 2) * scale);

			Matrix matrix = new Matrix();
			matrix.setRotate(info.getRotate(), rect.centerX(), rect.centerY());
			Path path = new Path();
			path.addPath(SvgShapes.createShapePath(getContext(), info.getType(), rect, info.getRadius()), matrix);
			paths.add(path);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (template == null) {
			return;
		}
		canvas.drawColor(isSelected() ? selectedColor : defaultColor);
		canvas.save();
		// Because of this inverse scale, the 6dp stroke appears as 1.5dp on screen.
		canvas.scale(1f / scale, 1f / scale);
		for (Path path : paths) {
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
			paint.setColor(isSelected() ? selectedColor : defaultColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 6.0F));
			canvas.drawPath(path, paint);
		}
		canvas.restore();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square using the smaller measured side.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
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
