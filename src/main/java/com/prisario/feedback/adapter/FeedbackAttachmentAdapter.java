/*
 * Shows feedback attachment images in a RecyclerView, followed by one trailing "add" cell while
 * there are fewer than five images. setItems copies the given URIs into its own list, appends the
 * Uri.EMPTY marker when needed, and passes that list to the base adapter. Each holder compares its
 * item with the marker by reference: the marker shows only the add view, and any other URI loads
 * its image and shows a delete view. Clicks on the delete and add views go through the base
 * holder's onClick to the adapter's listener, with the URI as the item.
 */
package com.prisario.feedback.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

import feedbackres.FeedbackIds;
import feedbackres.FeedbackLayouts;

import theme.ThemeColors;

import editor.util.ImageLoader;

public class FeedbackAttachmentAdapter extends BaseItemAdapter {

    /**
     * updateViews tests this marker with ==, so only this exact instance turns a cell into the add
     * cell.
     */
    public static final Uri emptyUri = Uri.EMPTY;
    /**
     * Reused across calls and handed to the base class as items, so the adapter never keeps the
     * caller's list object.
     */
    public final List attachments = new ArrayList<>();

    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setItems(List items) {
        // add empty
        attachments.clear();
        // A null argument is treated as no attachments, which yields a single add cell.
        if (items != null) {
            attachments.addAll(items);
        }
        // Example: 3 URIs give 4 cells, the last being add. 5 or more URIs get no add cell.
        if (attachments.size() < 5) {
            attachments.add(emptyUri);
        }
        super.setItems(attachments);
    }

    @Override
    public FeedbackAttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackAttachmentHolder(this, inflater.inflate(FeedbackLayouts.itemFeedbackAttachment, parent, false));
    }

    public static class FeedbackAttachmentHolder extends BaseItemHolder<Uri> {
        private final ImageView mImageView;
        private final View mDeleteView;
        private final View mAddView;

        public FeedbackAttachmentHolder(BaseItemAdapter adapter, View itemView) {
            super(adapter, itemView);
            mImageView = (ImageView) itemView.findViewById(FeedbackIds.attachmentImage);
            mDeleteView = itemView.findViewById(FeedbackIds.attachmentDelete);
            mAddView = itemView.findViewById(FeedbackIds.attachmentAdd);
            // Removes the whole-row listener set by the base constructor, so only the delete and
            // add views react. Both report the same item, and the listener can tell them apart by
            // view id.
            itemView.setOnClickListener(null);
            mDeleteView.setOnClickListener(this);
            mAddView.setOnClickListener(this);
            // Corner radius of 6dp, converted to pixels for the add-view background.
            int r = DensityUtils.dp2px(itemView.getContext(), 6.0f);
            // Requires the holder's context to be a BaseActivity. Any other context throws
            // ClassCastException here.
            ThemeColors colorTheme = ((BaseActivity) itemView.getContext()).getColorTheme();
            // Pressed and normal fill colours for the add view are chosen by whether the theme is
            // dark.
            mAddView.setBackground(DrawableHelper.createRoundRectSelector(colorTheme.isDarkTheme() ? 0x0D000000 : 0x1AFFFFFF,
                    colorTheme.isDarkTheme() ? 0x26000000 : 0x33FFFFFF, r));
        }

        @Override
        public void updateViews(Uri item) {
            if (item == emptyUri) {
                mImageView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.GONE);
                mAddView.setVisibility(View.VISIBLE);
            } else {
                // Casts the view context to Activity for the image loader.
                ImageLoader.load((Activity) mImageView.getContext(), item, mImageView);
                mImageView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                mAddView.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing, so "state" payload binds leave attachment cells unchanged.
         */
        @Override
        public void onStateChanged() {

        }
    }
}
