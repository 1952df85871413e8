/*
 * Bottom sheet that lists the templates of one type in a two-column staggered grid, each cell with
 * a preview and a download-progress view. show() sets the translated title, scrolls to the top and
 * hands the list to the adapter before displaying the sheet. Tapping a cell starts a download when
 * none exists and ignores taps while one is waiting or running. Once the archive is unpacked, a
 * tap dismisses the sheet and posts a TemplateSelectedEvent. Each holder registers itself with
 * DownloadDispatcher and forwards download events to an optional DialogTemplateDownload.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import download.DownloadManager;
import download.ResourcePaths;

import editor.util.ImageLoader;
import editor.util.LocalStrings;

import res.R;

import event.TemplateSelectedEvent;
import event.TemplateCategoryDismissEvent;

import util.FileUtils;
import util.ZipUtil;

import java.util.List;

import download.DownloadDispatcher;
import download.DownloadListener;

import recyclerdecor.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;

public class DialogTemplateCategory extends BaseBottomSheetDialog implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private TemplateAdapter templateAdapter;
    /**
     * Progress dialog opened by the latest tap that started a download, shared by all holders.
     * Holders forward events to it only while it is visible, and it ignores paths other than its
     * own template's.
     */
    private DialogTemplateDownload dialogDownload;

    public DialogTemplateCategory(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_template_category;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.image_close).setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_template);
        // 8 dp converted to pixels and passed to SpaceItemDecoration as the spacing between grid
        // cells.
        int padding = DensityUtils.dp2px(mActivity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(templateAdapter = new TemplateAdapter(mActivity));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * The dismiss event is posted before the sheet closes, both for the close button and for the
     * dismissal after a template is chosen.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().post(new TemplateCategoryDismissEvent());
        super.dismiss();
    }

    @Override
    public boolean hideNavigationBar() {
        return false;
    }

    @Override
    public int getHeight() {
        // The sheet height is the screen height minus 56 dp, e.g. a 2400 px screen at 3x density
        // gives 2400 - 168 = 2232 px.
        return ScreenUtil.getScreenHeight(mActivity, true) - DensityUtils.dp2px(mActivity, 56.0F);
    }

    @Override
    public int getBackgroundRadius() {
        return DensityUtils.dp2px(mActivity, 16.0F);
    }

    /**
     * Relies on tvTitle, recyclerView and templateAdapter set in bindView. Scrolling to position 0
     * resets the grid when the sheet is reused for another type.
     */
    public void show(TemplateBean.Type type, List<TemplateBean.Template> items) {
        tvTitle.setText(LocalStrings.translate(type.getType()));
        recyclerView.scrollToPosition(0);
        templateAdapter.setItems(items);
        super.show();
    }

    public class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        public LayoutInflater inflater;
        public List<TemplateBean.Template> items;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        /**
         * Stores the given list reference as is and redraws every cell; a null list yields an
         * empty grid through getItemCount.
         */
        public void setItems(List<TemplateBean.Template> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(R.layout.recycle_item_template_category, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * With any payload, only refreshCheckState runs, so the preview is neither reloaded nor
         * resized. With an empty payload, the call falls through to the full bind.
         */
        @Override
        public void onBindViewHolder(TemplateHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }
    }

    /**
     * Holder for one template cell. It is both the cell's click handler and the DownloadListener
     * for that template's download path.
     */
    public class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        /**
         * The template currently bound. The download callbacks compare its path with the reported
         * one, because a recycled holder can still receive events for a template it no longer
         * shows.
         */
        private TemplateBean.Template mTemplate;

        public TemplateHolder(View itemView) {
            super(itemView);
            ivPreview = (ImageView) itemView.findViewById(R.id.image_view_preview);
            downloadProgressView = (DownloadProgressView) itemView.findViewById(R.id.progress_download);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            mTemplate = template;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // The preview keeps the template's aspect ratio: width is half of (screen width minus
            // 32 dp), and height is that width divided by width/height. E.g. a 1080 px screen at
            // 3x density gives (1080 - 96) / 2 = 492 px wide, and a 600x800 template (ratio 0.75)
            // gives 656 px high.
            float whScale = mTemplate.getWidth() / (float) mTemplate.getHeight();
            params.width = (ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(mActivity, 32.0F)) / 2;
            params.height = (int) (params.width / whScale);
            ivPreview.setLayoutParams(params);
            ImageLoader.load(mActivity, ResourcePaths.baseUrl + mTemplate.getPreview(), ivPreview, 8);
            // Already downloaded but not unpacked yet
            if (DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == DownloadManager.STATE_DONE
                    && !FileUtils.exists(mTemplate.getUnzipPath())) {
                // Unpacking runs in the background with a null callback, so nothing is refreshed
                // when it ends. A tap before then is turned away by the isUnzipped check in
                // onClick.
                ZipUtil.unzipAsync(mTemplate.getSavePath(), mTemplate.getUnzipPath(), null);
            }
            // Also registers this holder as the listener for the newly bound template's path.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Waiting or downloading ignores the tap; none starts a download; any other state is
            // treated as downloaded and selects the template once it is unpacked.
            int downloadState = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            if (downloadState == DownloadManager.STATE_DOWNLOADING || downloadState == DownloadManager.STATE_WAITING) {
                return;
            }
            if (downloadState == DownloadManager.STATE_NONE) {
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.show(mActivity, R.string.public_network_not_available, 500);
                    return;
                }
                // Shows the waiting state at once, before the first callback from the download
                // arrives.
                downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                DownloadManager.download(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
                // When FilterManager.downloadDialogEnabled is false, the download still runs but
                // no progress dialog is opened.
                if (!FilterManager.downloadDialogEnabled) {
                    return;
                }
                dialogDownload = DialogTemplateDownload.create(mTemplate);
                dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
            } else {
                // A downloaded archive that is not yet unpacked ignores the tap, so a template is
                // posted only after isUnzipped holds.
                if (!ZipUtil.isUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                    return;
                }
                // dismiss() posts TemplateCategoryDismissEvent first, so listeners see the dismiss
                // event before the selection event.
                dismiss();
                EventBus.getDefault().post(new TemplateSelectedEvent(mTemplate));
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(downloadPath)) {
                return;
            }
            downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
            downloadProgressView.setProgress(0f);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadStart(downloadPath);
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long current, long total) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(downloadPath)) {
                return;
            }
            downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
            // Progress is a fraction of the total, e.g. 300 of 1200 bytes gives 0.25.
            downloadProgressView.setProgress(current / (float) total);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadProgress(downloadPath, current, total);
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int result) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(downloadPath)) {
                return;
            }
            // Failure resets the cell and shows an error. Success marks the cell downloaded and
            // calls ZipUtil.unzip directly rather than unzipAsync. Any other result only resets
            // the cell.
            if (result == DownloadManager.RESULT_FAILED) {
                downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
                DownloadManager.showDownloadError(mActivity);
            } else if (result == DownloadManager.RESULT_SUCCESS) {
                downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
                ZipUtil.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            } else {
                downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
            }
            // The dialog is told of the end for every result, after the cell itself has been
            // updated.
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadEnd(downloadPath, result);
            }
        }

        /**
         * Called from bind and for payload updates. Passes the DownloadManager state straight to
         * DownloadProgressView.setState and registers this holder for the current template's path
         * on every call.
         */
        public void refreshCheckState() {
            int downloadState = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(downloadState);
            DownloadDispatcher.addListener(mTemplate.getDownloadPath(), this);
            // Hide the progress view once the template is downloaded
            downloadProgressView.setVisibility(downloadState == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
        }
    }

}
