/*
 * Shows one bubble style per row in a RecyclerView and lets a tap apply it to the text sticker
 * being edited. The inner view holder reads its TextConfig in bind, gives the row a rounded
 * background colored by position and an image picked by the config's bubble index, then marks the
 * row when its bubble matches the current sticker. onClick and refreshCheckState read the config
 * that bind stored, so bind must run first.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import b0.ContextHelper;

import com.prisario.photoeditor.base.BaseItem;
import com.lb.library.DensityUtil;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;
import com.welmerix.sticker.entity.TextConfig;

import java.util.List;

import t5.BubbleResources;
import w4.ColorRes;
import w4.DrawableRes;
import w4.ViewIds;

/**
 * The view holder is an inner class, so each holder belongs to an enclosing item instance, which
 * it passes for the corner-radius lookup.
 */
public abstract class TextBubblePagerItem extends BaseItem {
    protected TextBubblePagerItem() {
        super(null);
    }

    public class BubbleConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        private TextConfig textConfig;
        /**
         * Each holder keeps one drawable and recolors it on every bind, so a recycled row takes
         * its new color without a new allocation.
         */
        private final GradientDrawable drawable;

        public BubbleConfigHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(ViewIds.text_sticker_item_image);
            itemView.setOnClickListener(this);
            drawable = new GradientDrawable();
            // The 4 dp corner radius is converted to pixels once, when the holder is built.
            drawable.setCornerRadius(DensityUtil.dpToPx(getRadiusActivity(TextBubblePagerItem.this), 4.0f));
        }

        /**
         * Stores the row's config, which later clicks and check refreshes read.
         */
        public void bind(int position) {
            textConfig = getBubbleConfigs(null).get(position);
            // Item backgrounds cycle through four colors.
            int color = -1;
            // Position 6 gives 6 % 4 = 2, the third color; a negative position would give a
            // negative remainder, so no case matches and color stays -1.
            switch (position % 4) {
                case 0:
                    color = ContextHelper.getColor(getFirstColorActivity(null), ColorRes.firstItemBackground);
                    break;
                case 1:
                    color = ContextHelper.getColor(getSecondColorActivity(null), ColorRes.secondItemBackground);
                    break;
                case 2:
                    color = ContextHelper.getColor(getThirdColorActivity(null), ColorRes.thirdItemBackground);
                    break;

                case 3:
                    color = ContextHelper.getColor(getFourthColorActivity(null), ColorRes.fourthItemBackground);
                    break;

            }
            drawable.setColor(color);

            itemView.setBackground(drawable);

            // The bubble index selects an entry of IMAGE_RES, so an index outside that array
            // throws.
            mImageView.setImageResource(BubbleResources.IMAGE_RES[textConfig.getBubbleIndex()]);
            // Refreshing here keeps a recycled row from showing the previous row's check mark.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // With no current text sticker, the tap does nothing.
            final TextSticker textSticker = getStickerView(null).getCurrentTextSticker();
            if (textSticker != null) {
                Runnable ru = new Runnable() {
                    @Override
                    public void run() {
                        textSticker.applyTextConfig(textConfig);
                        // Redraws the sticker view so the new bubble shows at once.
                        getStickerView(null).invalidate();
                    }
                };
                ru.run();
            }
        }

        /**
         * Maps the config's bubble index through BUBBLE_INDICES before comparing it with the
         * sticker's index; a null foreground clears the mark.
         */
        public void refreshCheckState() {
            TextSticker textSticker = getStickerView(null).getCurrentTextSticker();
            // Mark the item whose bubble matches the current text sticker.
            ((FrameLayout) itemView).setForeground(
                    textSticker != null && BubbleResources.BUBBLE_INDICES[textConfig.getBubbleIndex()] == textSticker.getBubbleIndex()
                            ? ContextHelper.getDrawable(getCheckActivity(null), DrawableRes.CHECKED_FOREGROUND) : null);
        }
    }

    public static StickerView getStickerView(TextBubblePagerItem item) {
        throw null;
    }

    public static AppCompatActivity getFirstColorActivity(TextBubblePagerItem item) {
        throw null;
    }

    public static AppCompatActivity getSecondColorActivity(TextBubblePagerItem item) {
        throw null;
    }

    public static AppCompatActivity getThirdColorActivity(TextBubblePagerItem item) {
        throw null;
    }

    public static AppCompatActivity getFourthColorActivity(TextBubblePagerItem item) {
        throw null;
    }

    public static AppCompatActivity getCheckActivity(TextBubblePagerItem item) {
        throw null;
    }

    public static AppCompatActivity getRadiusActivity(TextBubblePagerItem item) {
        throw null;
    }

    public static List<TextConfig> getBubbleConfigs(TextBubblePagerItem item) {
        throw null;
    }
}
