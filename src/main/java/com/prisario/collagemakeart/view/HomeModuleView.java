/*
 * Home-screen tile that reads an icon, the icon's background and a label from XML attributes. It
 * inflates its own child layout into this vertical, centered LinearLayout and fills those children
 * once in the constructor; nothing updates them afterwards.
 */
package com.prisario.collagemakeart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import k4.R;

public class HomeModuleView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvText;

    public HomeModuleView(Context context) {
        this(context, null);
    }

    public HomeModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeModuleView);
        // Attributes left out of the XML fall back to the default drawables, while a missing text
        // attribute gives null.
        int background = typedArray.getResourceId(R.styleable.HomeModuleView_background, R.drawable.module_background_default);
        int icon = typedArray.getResourceId(R.styleable.HomeModuleView_icon, R.drawable.module_icon_default);
        String text = typedArray.getString(R.styleable.HomeModuleView_text);
        // Values are copied out before recycle, since a TypedArray must not be read after it is
        // recycled.
        typedArray.recycle();

        // Turning clipping off lets the children draw outside their own bounds and into this
        // layout's padding.
        setClipChildren(false);
        setClipToPadding(false);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_home_module, this);

        ivIcon = findViewById(R.id.iv_icon);
        tvText = findViewById(R.id.tv_text);
        ivIcon.setBackgroundResource(background);
        ivIcon.setImageResource(icon);
        tvText.setText(text);
    }
}
