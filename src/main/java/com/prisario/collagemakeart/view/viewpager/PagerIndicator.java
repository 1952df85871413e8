/*
 * Page indicator that draws one horizontal, round-capped line per page, centered in the view, with
 * the selected page in the brighter color. Setting the count or the selected position stores the
 * value and requests a redraw; onPageSelected forwards to the latter.
 */
package com.prisario.collagemakeart.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;

public class PagerIndicator extends View {
	private int mSelectPosition;
	private int mSelectColor = Color.WHITE;
	private int mUnselectedColor = 0x66FFFFFF;
	private int mCount = 1;
	private Paint mPaint;
	private int mLineLength, mSpace;

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLineLength = DensityUtils.dp2px(context, 50);
		mSpace = DensityUtils.dp2px(context, 10);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(DensityUtils.dp2px(context, 3));
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void onPageSelected(int position) {
		setSelectPosition(position);
	}

	public void setCircleCount(int count) {
		this.mCount = count;
		postInvalidate();
	}

	public void setSelectPosition(int position) {
		this.mSelectPosition = position;
		postInvalidate();
	}

	private int getCircleWidth() {
		// Total width of the row: with 3 pages, 50 dp lines and 10 dp gaps it is 3·50 + 2·10 = 170
		// dp.
		return mCount * mLineLength + (mCount - 1) * mSpace;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Centering uses that width, so with 170 dp the first line starts (width − 170 dp) / 2
		// from the left, and line i starts i·60 dp after it.
		int left = (getWidth() - getCircleWidth()) / 2;
		int y = getHeight() / 2;
		for (int i = 0; i < mCount; i++) {
			int x = left + i * (mLineLength + mSpace);
			// A position outside 0..mCount−1 leaves every line in the unselected color.
			mPaint.setColor(i == mSelectPosition ? mSelectColor : mUnselectedColor);
			canvas.drawLine(x, y, x + mLineLength, y, mPaint);
		}
	}

}
