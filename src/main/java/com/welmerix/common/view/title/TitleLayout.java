/*
 * A title bar that is a ConstraintLayout with a back button, a next button and a title text. The
 * constructor reads styled attributes for each element's visibility, icon or text, colour and
 * padding or size. It then inflates the bar's layout into itself and looks up the three children
 * by id. Each hidden element is removed from the layout. Each visible one is styled, and the two
 * buttons are given this class as their click listener. Colours default to opaque white, icon
 * padding to 7dp and title size to 20sp, and both the back and next icons default to the same
 * resource.
 */
package com.welmerix.common.view.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.DensityUtils;
import com.welmerix.common.DefaultDimens;
import com.welmerix.common.ViewIds;
import com.welmerix.common.TitleLayoutRes;
import com.welmerix.common.DefaultStrings;
import com.welmerix.common.StyleableAttrs;

public class TitleLayout extends ConstraintLayout implements View.OnClickListener {
    private final ImageView btnBack;
    private final ImageView btnNext;
    private final TextView tvTitle;
    private TitleClickListener listener;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When attrs is null, as with the one-argument constructor, every read below falls back to
        // its default.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TITLE_LAYOUT);
        // 返回按钮显示标识
        boolean backVisibility = a.getBoolean(StyleableAttrs.BACK_VISIBLE, true);
        int backIcon = a.getResourceId(StyleableAttrs.BACK_ICON, DefaultDimens.DEFAULT_ICON);
        int backColor = a.getColor(StyleableAttrs.BACK_ICON_COLOR, 0xFFFFFFFF);
        float backPadding = a.getDimension(StyleableAttrs.BACK_PADDING, DensityUtils.dp2px(context, 7f));
        // 功能按钮显示标识
        boolean nextVisibility = a.getBoolean(StyleableAttrs.NEXT_VISIBLE, true);
        int nextIcon = a.getResourceId(StyleableAttrs.NEXT_ICON, DefaultDimens.DEFAULT_ICON);
        int nextColor = a.getColor(StyleableAttrs.NEXT_ICON_COLOR, 0xFFFFFFFF);
        float nextPadding = a.getDimension(StyleableAttrs.NEXT_PADDING, DensityUtils.dp2px(context, 7f));
        // 标题显示标识
        boolean titleVisibility = a.getBoolean(StyleableAttrs.TITLE_VISIBLE, true);
        int titleText = a.getResourceId(StyleableAttrs.TITLE_TEXT, DefaultStrings.DEFAULT_TITLE);
        int textColor = a.getColor(StyleableAttrs.TITLE_COLOR, 0xFFFFFFFF);
        // The default of 20sp is converted to pixels here, because getDimension returns pixels.
        float textSize = a.getDimension(StyleableAttrs.TITLE_SIZE, DensityUtils.sp2px(context, 20f));
        a.recycle();


        // Inflating with this as the root attaches the children directly, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(TitleLayoutRes.LAYOUT_TITLE, this);
        this.btnBack = this.findViewById(ViewIds.BTN_BACK);
        this.btnNext = this.findViewById(ViewIds.BTN_NEXT);
        this.tvTitle = this.findViewById(ViewIds.TV_TITLE);
        // 返回按钮
        if (!backVisibility) {
            // The hidden button is removed from the layout rather than made invisible; the field
            // still refers to the detached view.
            this.removeView(btnBack);
        } else {
            this.btnBack.setOnClickListener(this);
            this.btnBack.setImageResource(backIcon);
            // Tints the icon with the configured colour.
            this.btnBack.setColorFilter(backColor);
            int padding = (int) backPadding;
            // The same padding value is applied to all four sides.
            this.btnBack.setPadding(padding, padding, padding, padding);
        }
        // 功能按钮
        if (!nextVisibility) {
            this.removeView(btnNext);
        } else {
            this.btnNext.setOnClickListener(this);
            this.btnNext.setImageResource(nextIcon);
            this.btnNext.setColorFilter(nextColor);
            int padding = (int) nextPadding;
            this.btnNext.setPadding(padding, padding, padding, padding);
        }
        // 标题
        if (!titleVisibility) {
            this.removeView(tvTitle);
        } else {
            this.tvTitle.setText(titleText);
            this.tvTitle.setTextColor(textColor);
            // The size is converted back to sp because setTextSize(float) interprets its argument
            // as sp.
            this.tvTitle.setTextSize(DensityUtils.px2sp(context, textSize));
        }
    }


    @Override
    public void onClick(View v) {
    }

    public void setTitleLayoutClickListener(TitleClickListener listener) {
    }
}
