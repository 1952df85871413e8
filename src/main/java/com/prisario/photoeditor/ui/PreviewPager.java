/*
 * Shows a full-screen, swipeable preview of a list of photos on top of the picker activity. The
 * constructor binds the preview views once and keeps the page title in the form "current/total" as
 * pages change. show() must run before anything else that reads photos: it stores the list,
 * installs an adapter that builds one ImagePreviewFragment per photo, jumps to the start page and
 * makes the layer visible. The back button hides the layer, and the add button hands the photo on
 * the current page to the activity.
 */
package com.prisario.photoeditor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.pager.ImagePreviewFragment;

import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;

public class PreviewPager implements View.OnClickListener {
    private ViewPager2 viewPager;
    private TextView tvPreviewTitle;
    private ImageView btnPreviewBack;
    private ImageView btnAdd;
    private View layoutPreview;
    /**
     * Stays null until show() runs, so getCurrentPhoto and the page callback depend on show()
     * having been called first.
     */
    private List<Photo> photos;
    private PhotoSelectActivity mActivity;

    public PreviewPager(final PhotoSelectActivity activity) {
        this.mActivity = activity;
        layoutPreview = activity.findViewById(ResourceIdsPrimary.layout_preview);
        // Consume touches so they don't reach the views beneath the preview.
        layoutPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvPreviewTitle = activity.findViewById(ResourceIdsPrimary.tv_preview_title);
        btnPreviewBack = activity.findViewById(ResourceIdsPrimary.btn_preview_back);
        btnAdd = activity.findViewById(ResourceIdsPrimary.btn_add);
        btnPreviewBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        viewPager = activity.findViewById(ResourceIdsPrimary.view_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The position is 0-based, so page index 2 of 10 photos shows "3/10".
                tvPreviewTitle.setText((1 + position) + "/" + photos.size());
            }
        });
    }

    public Photo getCurrentPhoto() {
        // The current pager item indexes the list passed to the most recent show().
        return photos.get(viewPager.getCurrentItem());
    }

    public void hide() {
        layoutPreview.setVisibility(View.GONE);
    }

    public boolean isPreviewPagerShown() {
        return layoutPreview.isShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.btn_preview_back) {
            hide();
        } else if (id == ResourceIdsPrimary.btn_add) {
            mActivity.addPhoto(getCurrentPhoto());
        }
    }

    public void setMaxPhotoCount(int count) {
        // A count of 1 selects the single-select icon, and any other value, including 0, selects
        // the multiple-select icon.
        if (count == 1) {
            btnAdd.setImageResource(ResourceIds.preview_select_single);
        } else {
            btnAdd.setImageResource(ResourceIds.preview_select_multiple);
        }
    }

    public void show(final List<Photo> photoList, int startPosition) {
        this.photos = photoList;
        // Each show() installs a new adapter, and fragments are built lazily from each photo's
        // data as pages are needed.
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return ImagePreviewFragment.create(photoList.get(position).getData());
            }

            @Override
            public int getItemCount() {
                // A null list yields an empty pager rather than an exception here.
                return photoList == null ? 0 : photoList.size();
            }
        });
        // setCurrentItem below raises no page-selected callback when the pager already sits on
        // that item, so the title is set directly in that case.
        if (viewPager.getCurrentItem() == startPosition) {
            tvPreviewTitle.setText((1 + startPosition) + "/" + photoList.size());
        }
        // false jumps straight to the page without a smooth-scroll animation.
        viewPager.setCurrentItem(startPosition, false);
        layoutPreview.setVisibility(View.VISIBLE);
    }
}
