/*
 * Presents a sift panel for the template list with two choosers: a horizontal row of photo-count
 * buttons and a four-column grid of aspect ratios. Each item holds one flag from
 * TemplateFilterFlags. A click toggles that flag in the TemplateListActivity's number or ratio
 * filter, and each holder shows itself selected when its flag is set there. The activity owns the
 * filter state and this panel only reads and toggles it, which is why show and hide do nothing.
 * The adapters pass no item object to bind, so holders read their flag by position from the
 * enclosing panel's adapter arrays.
 */
package com.prisario.photoeditor.ui.template;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.ViewUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;

import util.DrawableUtil;
import com.lb.library.BitUtil;

import recyclerdecor.SpaceItemDecoration;
import recyclerdecor.SpaceItemDecoration;

import androidx.core.content.ContextCompat;

import config.TemplateFilterFlags;

import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIds;

public class TemplateSiftMenu extends MenuPanel {

    public TemplateListActivity activity;

    public RecyclerView numberRecyclerView;
    public RecyclerView ratioRecyclerView;
    public NumberAdapter numberAdapter;
    public RatioAdapter2 ratioAdapter;

    public TemplateSiftMenu(TemplateListActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    @Override
    public int containerBgColor() {
        // The container behind the panel stays transparent; the panel's own background view gets a
        // themed drawable in onThemeChanged.
        return Color.TRANSPARENT;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIds.siftMenuContainer;
    }

    @Override
    public int getHeight() {
        // Panel height of 392dp converted to pixels for the device density.
        return DensityUtils.dp2px(activity, 392);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.templateSiftMenu;
    }

    @Override
    public void hide() {
    }

    public void initView() {
        view.findViewById(ResourceIds.siftBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through the activity's back handling instead of hiding the
                // panel directly.
                activity.onBackPressed();
            }
        });
        numberRecyclerView = view.findViewById(ResourceIds.numberRecyclerView);
        int margin = DensityUtils.dp2px(activity, 16);
        // Spacing that spreads eight 32dp items across the screen width
        int space = (ScreenUtil.getScreenWidth(activity) - DensityUtils.dp2px(activity, 32) * 8 - margin * 2) / 14;
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // With a 1080px-wide screen at density 3, each 32dp item is 96px and the margin is 48px.
        // That gives space = (1080 - 768 - 96) / 14 = 15, and the two edge values are 48 - 15 =
        // 33; integer division drops any remainder.
        numberRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, margin - space, margin - space));
        // numberAdapter is assigned before it is attached because NumberHolder reads its numbers
        // array through this field.
        numberAdapter = new NumberAdapter(activity);
        numberRecyclerView.setAdapter(numberAdapter);

        ratioRecyclerView = view.findViewById(ResourceIds.ratioRecyclerView);
        // Ratio tiles are laid out four per row and scroll vertically.
        GridLayoutManager manager = new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false);
        ratioRecyclerView.setLayoutManager(manager);
        int spacing = DensityUtils.dp2px(activity, 8);
        ratioRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, spacing * 2));
        // As with the numbers, ratioAdapter is set before it is attached because RatioHolder reads
        // its ratios array through this field.
        ratioAdapter = new RatioAdapter2(activity);
        ratioRecyclerView.setAdapter(ratioAdapter);

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The background drawable is picked by whether the theme is dark, and both adapters are
        // then told to restyle their items.
        view.findViewById(ResourceIds.siftMenuBackground).setBackgroundResource(activity.getColorTheme().isDarkTheme() ? DrawableIds.siftBackgroundDark : DrawableIds.siftBackgroundLight);
        numberAdapter.notifyThemeChanged();
        ratioAdapter.notifyThemeChanged();
    }

    @Override
    public void show() {
    }

    public class NumberAdapter extends BaseRecyclerAdapter {

        /**
         * One flag per button in display order; its length sets the item count.
         */
        public int[] numbers;

        public NumberAdapter(BaseActivity activity) {
            super(activity);
            numbers = TemplateFilterFlags.getNumberFlags();
        }

        @Override
        public BaseViewHolder createHolder(View itemView, int viewType) {
            return new NumberHolder(itemView, hostActivity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return LayoutIds.siftNumberItem;
        }

        /**
         * No item object is passed; the holder looks up its flag in numbers by position.
         */
        public void bindHolder(BaseViewHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public int getItemCount() {
            return numbers.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder made by createHolder is a NumberHolder, so the cast to BaseViewHolder
            // holds.
            bindHolder((BaseViewHolder) holder, position);
        }
    }

    public class NumberHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * The bit this button toggles in the activity's number filter.
         */
        private int flag;
        private final TextView tvNumber;

        public NumberHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            tvNumber = itemView.findViewById(ResourceIds.numberText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            flag = numberAdapter.numbers[position];
            if (position == numberAdapter.getItemCount() - 1) {
                // The label is the 1-based position, not the flag: with eight flags the buttons
                // read 1 to 7 and the last reads 8+.
                tvNumber.setText(String.format("%s+", position + 1));
            } else {
                tvNumber.setText(String.valueOf(position + 1));
            }
            // Selection and colors are reapplied on every bind because holders are recycled
            // between positions.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            ((TemplateListActivity) mActivity).toggleFlagFilterNumber(flag);
            // The activity owns the filter bits, so the toggle goes there first; the adapter
            // refresh follows once the new bits are in place.
            numberAdapter.refresh();
        }

        @Override
        public void refresh(int position) {
            // The label is marked selected when BitUtil.hasFlag finds this button's flag in the
            // activity's number filter bits.
            ViewUtil.setSelected(tvNumber, BitUtil.hasFlag(((TemplateListActivity) mActivity).getFlagFilterNumber(), flag));
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Both background states are rounded with 16dp corners, built from the theme's item
            // background color and the numberSelectedBackground color. Text colors come from the
            // theme text color and white.
            tvNumber.setBackground(ColorUtil.createStateDrawable(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackgroundColor(), DensityUtils.dp2px(mActivity, 16)),
                    DrawableUtil.createRoundDrawable(ContextCompat.getColor(mActivity, ColorIds.numberSelectedBackground), DensityUtils.dp2px(mActivity, 16)), null));
            tvNumber.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.WHITE));
        }
    }

    public class RatioAdapter2 extends BaseRecyclerAdapter {

        /**
         * Ratio flags in display order; RatioHolder.bind matches each one by value.
         */
        public int[] ratios;

        public RatioAdapter2(BaseActivity activity) {
            super(activity);
            ratios = TemplateFilterFlags.getRatioFlags();
        }

        @Override
        public BaseViewHolder createHolder(View itemView, int viewType) {
            return new RatioHolder(itemView, hostActivity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return LayoutIds.siftRatioItem;
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public int getItemCount() {
            return ratios.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

    }

    public class RatioHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * The bit this tile toggles in the activity's ratio filter.
         */
        private int flag;
        private TextView tvName;
        private ImageView ivIcon;

        public RatioHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivIcon = itemView.findViewById(ResourceIds.ratioIcon);
            tvName = itemView.findViewById(ResourceIds.ratioName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            flag = ratioAdapter.ratios[position];
            // The known flags are the single bits 1 through 64, each mapped to its own icon and
            // label, e.g. flag 8 shows 4:5. Any other value falls through to the generic
            // other-ratio icon and string resource.
            if (flag == 1) {
                ivIcon.setImageResource(DrawableIds.ratio1to1);
                tvName.setText("1:1");
            } else if (flag == 2) {
                ivIcon.setImageResource(DrawableIds.ratio3to4);
                tvName.setText("3:4");
            } else if (flag == 4) {
                ivIcon.setImageResource(DrawableIds.ratio4to3);
                tvName.setText("4:3");
            } else if (flag == 8) {
                ivIcon.setImageResource(DrawableIds.ratio4to5);
                tvName.setText("4:5");
            } else if (flag == 16) {
                ivIcon.setImageResource(DrawableIds.ratio5to4);
                tvName.setText("5:4");
            } else if (flag == 32) {
                ivIcon.setImageResource(DrawableIds.ratio9to16);
                tvName.setText("9:16");
            } else if (flag == 64) {
                ivIcon.setImageResource(DrawableIds.ratio16to9);
                tvName.setText("16:9");
            } else {
                ivIcon.setImageResource(DrawableIds.ratioOther);
                tvName.setText(ResourceIdTableTwo.ratioOther);
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            ((TemplateListActivity) mActivity).toggleFlagFilterRatio(flag);
            // Same order as the number buttons: the bit is toggled on the activity first, then the
            // ratio adapter is refreshed.
            ratioAdapter.refresh();
        }

        @Override
        public void refresh(int position) {
            // Selection is applied to the whole tile view, not to a child, using the activity's
            // ratio filter bits.
            ViewUtil.setSelected(itemView, BitUtil.hasFlag(((TemplateListActivity) mActivity).getFlagFilterRatio(), flag));
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Tiles use 8dp rounded corners built from the theme's item and accent colors. The
            // icon tint and name color are state lists built from the theme's icon or text color
            // and white.
            itemView.setBackground(ColorUtil.createStateDrawable(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackgroundColor(), DensityUtils.dp2px(mActivity, 8)),
                    DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getAccentColor(), DensityUtils.dp2px(mActivity, 8)), null));
            ImageViewCompat.setImageTintList(ivIcon, ColorUtil.createColorStateList(mActivity.getColorTheme().getIconColor(), Color.WHITE));
            tvName.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getTextColor(), Color.WHITE));
        }
    }
}
