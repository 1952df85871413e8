/*
 * Lists user-made sticker images from the CustomSticker storage folder in a four-column grid,
 * largest numeric name first. An add tile at position 0 opens a single-photo picker. refreshData
 * rescans the folder and hands the files to StickerAdapter, which also switches between the grid
 * and a standalone choose-photo button depending on whether any sticker exists. A shared
 * isDeleteMode flag controls every tile's delete button through partial rebinds carrying a
 * DELETE_BTN payload; a long press on any sticker flips it, and hiding the page clears it. Tapping
 * a sticker posts its path on the event bus, and tapping its delete button removes the file and
 * rescans.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.lb.library.FileHelper;
import com.welmerix.common.view.recycler.CanScrollGridLayoutManager;

import editor.util.ImageLoader;
import editor.util.StoragePaths;

import event.CustomStickerEvent;
import event.SelectedStickerEvent;

import util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import appbus.EventBus;

import annotation.Subscribe;

public class CustomStickerFragment extends BaseFragment {

    private View choosePhotoBtn;
    private RecyclerView stickerRecyclerView;
    private CanScrollGridLayoutManager layoutManager;
    private StickerAdapter adapter;
    /**
     * Read by every CustomStickerHolder when it binds; after changing it, positions 1 onward must
     * be rebound with the payload for the change to show.
     */
    private boolean isDeleteMode;

    /**
     * Rescans the folder each time a CustomStickerEvent is posted to the app bus.
     */
    @Subscribe
    public void onCustomSticker(CustomStickerEvent event) {
        refreshData();
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.customStickerLayout;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes all touches on the page root so they don't fall through to views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        stickerRecyclerView = view.findViewById(ResourceIdsPrimary.stickerListId);
        choosePhotoBtn = view.findViewById(ResourceIdsPrimary.choosePhotoBtnId);
        choosePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setGridSpan(6));
            }
        });
        stickerRecyclerView.setHasFixedSize(true);
        layoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(layoutManager);
        adapter = new StickerAdapter();
        stickerRecyclerView.setAdapter(adapter);
        refreshData();
        ((VisibleFrameLayout) view).setVisibilityChangedListener(new VisibleFrameLayout.VisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // Hiding the page ends delete mode. The rebind covers only sticker positions, 1 to
                // count-1: three stickers give a count of 4 and rebind positions 1–3. With no
                // stickers the range count is 0.
                if (visibility == View.INVISIBLE || visibility == View.GONE) {
                    isDeleteMode = false;
                    adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        isDeleteMode = false;
    }

    public void refreshData() {
        // A missing folder counts as no stickers, which leaves only the add tile and shows the
        // choose-photo button.
        File dir = new File(StoragePaths.getPath("CustomSticker"));
        if (!dir.exists()) {
            adapter.submitItems(null);
        } else {
            List<File> items = FileUtils.listFiles(dir, false);
            Collections.sort(items, new Comparator<File>() {

                @Override
                public int compare(File first, File second) {
                    return compareFiles(first, second);
                }

                // Names must parse as long, or Long.parseLong throws NumberFormatException and
                // refreshData fails. Names 20 and 7 give -1, putting 20 before 7; equal names fall
                // to the else branch and return 1.
                public int compareFiles(File first, File second) {
                    // Descending by numeric file name
                    if (Long.parseLong(first.getName()) > Long.parseLong(second.getName())) {
                        return -1;
                    } else {
                        return 1;
                    }

                }
            });
            adapter.submitItems(items);
        }
    }

    /**
     * Position 0 is always the add tile, and the sticker at position p is items.get(p - 1), a
     * File.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        public List items;

        public void submitItems(List items) {
            this.items = items;
            notifyDataSetChanged();
            // The count includes the add tile, so more than 1 means at least one sticker; a null
            // or empty list shows the choose-photo button instead of the grid.
            if (getItemCount() > 1) {
                choosePhotoBtn.setVisibility(View.INVISIBLE);
                stickerRecyclerView.setVisibility(View.VISIBLE);
            } else {
                choosePhotoBtn.setVisibility(View.VISIBLE);
                stickerRecyclerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                CustomAddHolder addHolder = (CustomAddHolder) holder;
                addHolder.bind(position);
            } else {
                CustomStickerHolder stickerHolder = (CustomStickerHolder) holder;
                stickerHolder.bind(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // An empty payload list goes through super, which calls the two-argument bind for a
            // full rebind. Any payload (only DELETE_BTN is sent) just refreshes the delete button
            // without reloading the thumbnail. Position 0 is skipped because it has no delete
            // button.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) != 0) {
                    CustomStickerHolder stickerHolder = (CustomStickerHolder) holder;
                    stickerHolder.showDeleteBtn();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is only ever 0 or 1, and getItemViewType maps 0 to 0 and anything else to
            // 1, so this selects the same holder type.
            if (getItemViewType(viewType) == 0) {
                return new CustomAddHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.addItemLayout, parent, false));
            } else {
                return new CustomStickerHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsSecondary.stickerItemLayout, parent, false));
            }
        }

    }

    public class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomAddHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {

        }

        @Override
        public void onClick(View v) {
            PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setGridSpan(6));
        }
    }

    public class CustomStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final AppCompatImageView stickerItemThumb;
        private final View stickerDeleteBtn;

        public CustomStickerHolder(View view) {
            super(view);
            stickerDeleteBtn = view.findViewById(ResourceIdsPrimary.stickerDeleteBtnId);
            stickerDeleteBtn.setOnClickListener(this);
            stickerItemThumb = view.findViewById(ResourceIdsPrimary.stickerThumbId);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void bind(int position) {
            showDeleteBtn();
            // Offset by one because position 0 is the add tile.
            File meme = (File) adapter.items.get(position - 1);
            ImageLoader.load(mActivity, meme.getPath(), stickerItemThumb);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // getAdapterPosition returns NO_POSITION while the holder has no valid place in the
            // adapter, for example during removal, so such clicks are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Both the delete button and the tile itself route here; the view id tells them apart.
            File path = (File) adapter.items.get(position - 1);
            if (id == ResourceIdsPrimary.stickerDeleteBtnId) {
                FileHelper.delete(path);
                // Rescans the folder instead of removing one item, so the grid and the
                // choose-photo button reflect what is on disk.
                refreshData();
            } else {
                EventBus.getDefault().post(new SelectedStickerEvent(path.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // One flag serves all tiles, so a long press on any sticker toggles the delete buttons
            // on every sticker. Returning true consumes the press so no click follows.
            isDeleteMode = !isDeleteMode;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }

        public void showDeleteBtn() {
            stickerDeleteBtn.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
