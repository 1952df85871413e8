/*
 * While the view is selected, draws a 2dp bar under the text in the current text colour, centred
 * in the view and as wide as the text measures.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that underlines itself, in its text color, while selected.
 */
public class UnderLineTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 2dp to pixels.
        lineHeight = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            paint.setColor(getCurrentTextColor());
            // This is the width of the whole text on one line, and the bar is centred in the view
            // whatever the text's gravity.
            float textWidth = getPaint().measureText(getText().toString());
            float left = (getWidth() - textWidth) / 2f;
            // The bar sits on the view's bottom edge, with padding ignored.
            canvas.drawRect(left, getHeight() - lineHeight, left + textWidth, getHeight(), paint);
        }
    }
}
