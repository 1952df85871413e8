/*
 * Builds a vertical editor panel from a color palette and a frame catalogue, with a horizontal
 * list nested inside each row. Row 0 is the color strip: a shop tile, a none tile, an optional
 * custom-color button, then the palette entries. Each later row shows the frames of one frame
 * type. Callers push data through setColors and setFrameBean, which trigger rebinds, and the
 * nested holders read the outer adapter's colors, frameGroup, colorOffset, selectedDrawable and
 * listener fields. Remote frames are downloaded and unzipped on a first tap, with each holder's
 * DownloadListener driving its progress view, and the frame is reported to the listener once
 * unzipping completes.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogFrameCategory;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.lb.library.UiThreadExecutor;

import androidx.core.content.ContextCompat;
import recyclerdecor.SpaceItemDecoration;
import download.DownloadManager;
import download.DownloadManager2;
import download.ResourcePaths;
import download.DownloadListener;
import download.DownloadDispatcher;
import frame.FrameUtil;
import editor.util.ImageLoader;
import editor.util.LocalStrings;
import app.resources2.ColorRes;
import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import util.DrawableUtil;
import util.FileUtils;
import util.ZipUtil;

import java.util.List;

/**
 * Outer adapter: position 0 is the color row and positions 1 to n map to frameGroup's types at
 * index position-1, so getItemCount, getItemViewType and FrameGroupHolder.bind must agree on that
 * one-row shift.
 */
public class EditorFrameAdapter extends BaseRecyclerAdapter {

    /**
     * Host callback that receives every color, frame and add-color choice; the refresh methods
     * also query it to decide which item gets the highlight.
     */
    public final FrameListener listener;
    /**
     * One drawable shared by all holders and set as the item view's foreground to mark the
     * selected item; setting the foreground back to null clears the mark.
     */
    public final GradientDrawable selectedDrawable;
    // 自定义颜色按钮在颜色列表中的位置，-1 表示不显示该按钮
    public int colorOffset = 2;
    /**
     * Holds ColorEntity items, and getColor0 of each is the color reported to onColorSelected; a
     * null list counts as empty in the inner item count.
     */
    public List colors;
    /**
     * Frame catalogue whose types become rows; while it is null only the color row is shown.
     */
    public FrameBean frameGroup;

    public EditorFrameAdapter(BaseActivity activity, FrameListener listener) {
        super(activity);
        this.listener = listener;
        // Multi-fit screens get -1, so their color strip has no custom-color button and one fewer
        // item.
        if (activity instanceof MultiFitActivity) {
            this.colorOffset = -1;
        }

        // Selection marker with a 2dp stroke in the selectedBorder color and 4dp rounded corners;
        // no fill color is set here.
        selectedDrawable = new GradientDrawable();
        int radius = DensityUtils.dp2px(activity, 4f);
        selectedDrawable.setStroke(DensityUtils.dp2px(activity, 2f), ContextCompat.getColor(activity, ColorRes.selectedBorder));
        selectedDrawable.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // For example, a catalogue with 3 types gives 4 rows: the color row plus one row per type.
        return 1 + (frameGroup != null ? frameGroup.getTypes().size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 0) {
            return ResourceIdsSecondary.colorGroupLayout;
        } else {
            return ResourceIdsSecondary.frameGroupLayout;
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        if (viewType == 0) {
            return new ColorGroupHolder(itemView, activity);
        }
        return new FrameGroupHolder(itemView, activity);
    }

    /**
     * Only the position is passed, because every holder reads the outer adapter's fields itself.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Only row 0 is rebound, and its bind calls notifyDataSetChanged on the inner color adapter,
     * so the new palette reaches the swatches.
     */
    public void setColors(List colors) {
        this.colors = colors;
        notifyItemChanged(0);
    }

    /**
     * A full reset is used because the number of type rows can change with the new catalogue.
     */
    public void setFrameBean(FrameBean frameGroup) {
        this.frameGroup = frameGroup;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen; hasCustomColor and getCustomColor together tell the color
     * holders which swatch to highlight.
     */
    public interface FrameListener {

        int getCustomColor();

        boolean hasCustomColor();

        void onAddColorClick();

        FrameBean.Frame getSelectedFrame();

        void onFrameSelected(FrameBean.Frame frame);

        void onColorSelected(int position, int color);
    }

    /**
     * Row 0: wraps a horizontal list whose ColorItemAdapter lays out the shop, none, custom and
     * palette tiles.
     */
    public class ColorGroupHolder extends BaseViewHolder {

        public RecyclerView colorList;
        public ColorItemAdapter colorAdapter;

        public ColorGroupHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            colorList = itemView.findViewById(ResourceIdsPrimary.colorListView);
            int space = DensityUtils.dp2px(activity, 8f);
            colorList.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
            colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            colorAdapter = new ColorItemAdapter(activity);
            colorList.setAdapter(colorAdapter);
        }

        @Override
        public void bind(int position, Object obj) {
            // Rebinding the row redraws every tile, so a new palette or a new colorOffset shows up
            // at once.
            colorAdapter.notifyDataSetChanged();
        }

        @Override
        public void refresh(int position) {
            colorAdapter.refresh();
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            colorAdapter.notifyThemeChanged();
        }

        /**
         * With colorOffset 2 the layout is 0 shop, 1 none, 2 custom button, then palette entries
         * from position 3 (index position-3); with -1 the palette starts at position 2 (index
         * position-2).
         */
        public class ColorItemAdapter extends BaseRecyclerAdapter {

            public ColorItemAdapter(BaseActivity activity) {
                super(activity);
            }

            @Override
            public int getItemCount() {
                // Example: 5 palette colors give 8 items when the custom button is shown and 7
                // when it is hidden.
                if (colorOffset > 0) {
                    return 3 + (colors != null ? colors.size() : 0);
                } else {
                    return 2 + (colors != null ? colors.size() : 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Positions 0 and 1 get their own view types; every later position, custom button
                // included, uses ColorHolder.
                if (position == 0) return 0;
                if (position == 1) return 1;
                return 2;
            }

            @Override
            public int getItemLayoutId(int viewType) {
                if (viewType == 0) {
                    return ResourceIdsSecondary.shopItemLayout;
                }
                if (viewType == 1) {
                    return ResourceIdsSecondary.nullItemLayout;
                }
                return ResourceIdsSecondary.colorItemLayout;
            }

            @Override
            public BaseViewHolder createViewHolder(View itemView, int viewType) {
                if (viewType == 0) {
                    return new ShopHolder(itemView, activity);
                }
                if (viewType == 1) {
                    return new NullHolder(itemView, activity);
                }
                return new ColorHolder(itemView, activity);
            }

            public void bindItem(BaseViewHolder holder, int position) {
                holder.bind(position, null);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((BaseViewHolder) holder, position);
            }
        }

        /**
         * Serves both the custom-color button and the palette swatches, and tells them apart by
         * comparing the position with colorOffset.
         */
        public class ColorHolder extends BaseViewHolder {

            public final ColorButton colorButton;

            public ColorHolder(View itemView, BaseActivity activity) {
                super(itemView, activity);
                colorButton = itemView.findViewById(ResourceIdsPrimary.colorButton);
                colorButton.setShape(0);
                itemView.setOnClickListener(clickListener);
            }

            public final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with colorOffset 2: tapping position 4 reports colors index 1, while
                    // tapping position 2 asks the host to add a custom color instead.
                    int position = getAdapterPosition();
                    if (colorOffset > 0) {
                        if (position == colorOffset) {
                            listener.onAddColorClick();
                        } else {
                            listener.onColorSelected(position, ((ColorEntity) colors.get(position - (colorOffset + 1))).getColor0());
                        }
                    } else {
                        listener.onColorSelected(position, ((ColorEntity) colors.get(position - 2)).getColor0());
                    }
                }
            };

            @Override
            public void bind(int position, Object obj) {
                // The custom slot gets style 1 and no color here, because refresh fills in its
                // color; the palette swatches get style 3 and their entry's color.
                if (colorOffset > 0) {
                    if (position == colorOffset) {
                        colorButton.setStyle(1);
                    } else {
                        colorButton.setStyle(3);
                        colorButton.setColor(((ColorEntity) colors.get(position - (colorOffset + 1))).getColor0(), false);
                    }
                } else {
                    colorButton.setStyle(3);
                    colorButton.setColor(((ColorEntity) colors.get(position - 2)).getColor0(), false);
                }

                // Selection is applied after the content and theme after that, so both refresh
                // paths see the color that was just set.
                refresh(position);
                refreshTheme(position);
            }

            @Override
            public void refresh(int position) {
                // The custom slot shows the host's custom color and the highlight only while
                // hasCustomColor is true; otherwise it shows color 0 and no highlight.
                if (colorOffset > 0 && position == colorOffset) {
                    if (listener.hasCustomColor()) {
                        colorButton.setColor(listener.getCustomColor(), true);
                        ((FrameLayout) (itemView)).setForeground(selectedDrawable);
                    } else {
                        colorButton.setColor(0, false);
                        ((FrameLayout) (itemView)).setForeground(null);
                    }
                } else {
                    // A palette swatch is highlighted only when no custom color is active and the
                    // host's getCustomColor equals this swatch's color.
                    boolean selected = !listener.hasCustomColor() && listener.getCustomColor() == colorButton.getColor();
                    ((FrameLayout) (itemView)).setForeground(selected ? selectedDrawable : null);
                }
            }

            @Override
            public void refreshTheme(int position) {
                super.refreshTheme(position);
                colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
            }
        }

        /**
         * The none tile: a tap reports color 0 together with the tile's adapter position.
         */
        public class NullHolder extends BaseViewHolder {

            public ImageView noneIcon;

            public NullHolder(View itemView, BaseActivity activity) {
                super(itemView, activity);
                noneIcon = itemView.findViewById(ResourceIdsPrimary.noneIcon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onColorSelected(getAdapterPosition(), 0);
                    }
                });
            }

            @Override
            public void bind(int position, Object obj) {
                refresh(position);
                refreshTheme(position);
            }

            /**
             * The highlight sits on this tile whenever the host reports that no frame is selected.
             */
            @Override
            public void refresh(int position) {
                ((FrameLayout) (itemView)).setForeground(listener.getSelectedFrame() == null ? selectedDrawable : null);
            }

            @Override
            public void refreshTheme(int position) {
                super.refreshTheme(position);
                // The icon background is a 4dp rounded shape in the current theme's item
                // background color, rebuilt on every theme refresh.
                noneIcon.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackgroundColor(),
                        DensityUtils.dp2px(EditorFrameAdapter.this.activity, 4f)));
            }
        }

        /**
         * The shop tile: a tap reports color 0 with its position, the same call the none tile
         * makes, and it has no selection state, so refresh is empty.
         */
        public class ShopHolder extends BaseViewHolder {

            public ImageView shopIcon;

            public ShopHolder(View itemView, BaseActivity activity) {
                super(itemView, activity);
                shopIcon = itemView.findViewById(ResourceIdsPrimary.shopIcon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onColorSelected(getAdapterPosition(), 0);
                    }
                });
            }

            @Override
            public void bind(int position, Object obj) {
                refresh(position);
                refreshTheme(position);
            }

            @Override
            public void refresh(int position) {
            }

            @Override
            public void refreshTheme(int position) {
                super.refreshTheme(position);
                shopIcon.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackgroundColor(),
                        DensityUtils.dp2px(EditorFrameAdapter.this.activity, 4f)));
            }
        }
    }

    /**
     * One row per frame type: a title, a category button and a horizontal list of that type's
     * frames.
     */
    public class FrameGroupHolder extends BaseViewHolder {


        public TextView titleView;
        public RecyclerView framesList;
        public FrameItemAdapter frameAdapter;
        public FrameBean.Type frameType;

        public FrameGroupHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);

            // The dialog receives the current selection, this row's type and that type's frames;
            // frameType is only assigned in bind.
            itemView.findViewById(ResourceIdsPrimary.categoryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogFrameCategory(mActivity).show(listener.getSelectedFrame(), frameType, FrameUtil.getFramesOfType(frameGroup, frameType.getType()));
                }
            });
            titleView = itemView.findViewById(ResourceIdsPrimary.titleView);
            framesList = itemView.findViewById(ResourceIdsPrimary.framesView);
            int space = DensityUtils.dp2px(mActivity, 8f);
            framesList.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            framesList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            frameAdapter = new FrameItemAdapter(mActivity);
            framesList.setAdapter(frameAdapter);
        }

        @Override
        public void bind(int position, Object obj) {
            // position-1 skips the color row at position 0.
            frameType = (FrameBean.Type) frameGroup.getTypes().get(position - 1);
            // The type key doubles as the lookup key for the displayed title.
            titleView.setText(LocalStrings.translate(frameType.getType()));
            frameAdapter.setFrames(FrameUtil.getFramesOfType(frameGroup, frameType.getType()));
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            frameAdapter.refresh();
        }

        /**
         * Holds the frames of one type, taken from FrameUtil.getFramesOfType, and hands each
         * FrameHolder its Frame as the bind object.
         */
        public class FrameItemAdapter extends BaseRecyclerAdapter {

            public List frames;

            public FrameItemAdapter(BaseActivity activity) {
                super(activity);
            }

            public void setFrames(List frames) {
                this.frames = frames;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                return frames == null ? 0 : frames.size();
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return ResourceIdsSecondary.frameItemLayout;
            }

            @Override
            public BaseViewHolder createViewHolder(View itemView, int viewType) {
                return new FrameHolder(itemView, activity);
            }

            public void bindItem(BaseViewHolder holder, int position) {
                holder.bind(position, frames.get(position));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((BaseViewHolder) holder, position);
            }
        }

        /**
         * Shows one frame's preview and download progress, and turns a tap into either a download
         * or a selection.
         */
        public class FrameHolder extends BaseViewHolder {

            /**
             * Reassigned on every bind because holders are recycled; the download callbacks
             * compare event paths against it so that events for an earlier frame are ignored.
             */
            public FrameBean.Frame frame;
            public ImageView previewImage;
            public DownloadProgressView progressView;

            public FrameHolder(View itemView, BaseActivity activity) {
                super(itemView, activity);
                previewImage = itemView.findViewById(ResourceIdsPrimary.previewImage);
                progressView = itemView.findViewById(ResourceIdsPrimary.progressView);
                itemView.setOnClickListener(clickListener);
            }

            /**
             * Local frames, and a null frame, go straight to onFrameSelected; remote frames must
             * already be downloaded and unzipped before they can be selected.
             */
            public final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frame != null && !FrameUtil.isLocal(frame)) {
                        int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                        // Taps on a queued or running download are ignored.
                        if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
                            return;
                        }
                        // The first tap on a frame that has not been downloaded never selects it:
                        // it starts the download when a network is available, otherwise it shows a
                        // toast, and the selection comes later from downloadListener after
                        // unzipping.
                        if (state == DownloadManager.STATE_NONE) {
                            if (NetworkUtil.isConnected(mActivity)) {
                                progressView.setState(DownloadProgressView.STATE_WAITING);
                                DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, downloadListener);
                                boolean enabled = FilterManager.hasSubscribe;
                            } else {
                                ToastUtil.show(mActivity, ResourceIdTableTwo.networkUnavailable, 500);
                            }
                            return;
                        }
                        // A downloaded archive that is not yet extracted blocks the selection
                        // until the unzip finishes.
                        if (!ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                            return;
                        }
                    }
                    listener.onFrameSelected(frame);
                }
            };

            @Override
            public void bind(int position, Object obj) {
                frame = (FrameBean.Frame) obj;
                // The preview is fitted into a 120x152dp box with its aspect ratio kept. Example
                // at density 1: a 600x900 frame (ratio 0.67 <= 0.79) gets a height of 152 and a
                // width of min(101, 120) = 101; a 1000x500 frame (ratio 2) gets a width of 120 and
                // a height of 60.
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) previewImage.getLayoutParams();
                float ratio = (float) frame.getWidth() / (float) frame.getHeight();
                float ratio2 = (float) DensityUtils.dp2px(mActivity, 120) / (float) DensityUtils.dp2px(mActivity, 152);
                if (ratio <= ratio2) {
                    layoutParams1.height = DensityUtils.dp2px(mActivity, 152);
                    layoutParams1.width = (int) Math.min(layoutParams1.height * ratio, DensityUtils.dp2px(mActivity, 120));
                } else {
                    layoutParams1.width = DensityUtils.dp2px(mActivity, 120);
                    layoutParams1.height = (int) (layoutParams1.width / ratio);
                }
                previewImage.setLayoutParams(layoutParams1);

                // The preview URL is ResourcePaths.baseUrl joined with the frame's preview path.
                ImageLoader.load(mActivity, ResourcePaths.baseUrl + frame.getPreview(), previewImage, 8);

                // 已下载但解压目录不存在时重新解压
                if (!FrameUtil.isLocal(frame)) {
                    // The null callback means this re-extraction only restores the files and does
                    // not select the frame.
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    if (state == DownloadManager.STATE_DONE && !FileUtils.exists(frame.getUnzipPath())) {
                        ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
                    }
                }
                refresh(position);
            }

            @Override
            public void refresh(int position) {
                // The progress view is hidden once the download is done; the holder's listener is
                // registered for this frame's download path on every refresh, so progress keeps
                // reaching the holder that now shows the frame.
                if (!FrameUtil.isLocal(frame)) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    progressView.setState(state);
                    DownloadDispatcher.addListener(frame.getDownloadPath(), downloadListener);
                    progressView.setVisibility(state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
                } else {
                    progressView.setVisibility(View.GONE);
                }
                // Any frame for which equals matches the host's current selection gets the shared
                // highlight.
                itemView.setForeground(frame.equals(listener.getSelectedFrame()) ? selectedDrawable : null);
            }

            /**
             * Receives download events for the paths it is registered with and reacts only when
             * the path matches the frame currently bound to this holder.
             */
            public final DownloadListener downloadListener = new DownloadListener() {

                @Override
                public void onDownloadEnd(final String path, int state) {
                    if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                        // On failure the view is reset to its default state and an error is shown,
                        // so the next tap starts a new download.
                        if (state == DownloadManager.RESULT_FAILED) {
                            progressView.setState(DownloadProgressView.STATE_DEFAULT);
                            DownloadManager.showDownloadError(mActivity);
                        } else if (state == DownloadManager.RESULT_SUCCESS) {
                            progressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                            // The downloaded frame is captured here, so a rebind of the holder
                            // meanwhile does not change which item is selected.
                            final FrameBean.Frame downloadedFrame = frame;
                            ZipUtil.unzipAsync(downloadedFrame.getSavePath(), downloadedFrame.getUnzipPath(), new ZipUtil.UnzipCallback() {
                                @Override
                                public void onComplete() {
                                    // The frame is selected only on editor screens, and only when
                                    // DownloadManager2 also reports the path as downloaded; the
                                    // call is posted through UiThreadExecutor so the listener runs
                                    // on the UI thread.
                                    if (mActivity instanceof BaseEditorActivity && DownloadManager2.getInstance().isDownloaded(path)) {
                                        UiThreadExecutor.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onFrameSelected(downloadedFrame);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Any other result code just resets the view, without an error message
                            // and without a selection.
                            progressView.setState(DownloadProgressView.STATE_DEFAULT);
                        }
                    }
                }

                @Override
                public void onDownloadProgress(String path, long progress, long total) {
                    // Example: 512 of 2048 bytes gives a progress of 0.25.
                    if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                        progressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                        progressView.setProgress((float) progress / total);
                    }
                }

                @Override
                public void onDownloadStart(final String path) {
                    // A new or restarted download resets the progress bar to 0.
                    if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                        progressView.setState(DownloadProgressView.STATE_DOWNLOADING);
                        progressView.setProgress(0);
                    }
                }
            };
        }
    }
}
