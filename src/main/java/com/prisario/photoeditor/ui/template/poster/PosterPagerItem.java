/*
 * Shows one page of poster templates as a grid where each cell can be downloaded, extracted and
 * selected. The page inflates its layout, builds a grid RecyclerView and hands its template list
 * to TemplateAdapter, whose TemplateHolder cells read their template's download state from
 * DownloadManager. Tapping a cell either starts a download or, once the archive is extracted,
 * makes that template the fragment's current one. Holders register with DownloadDispatcher and
 * relay progress to their progress view and to the shared downloadDialog. refreshData and
 * selection changes rerun only the state refresh through the "check" payload, so preview images
 * are not reloaded.
 */
package com.prisario.photoeditor.ui.template.poster;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean.Template;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.ImageLoader;

import download.DownloadManager;
import download.ResourcePaths;

import util.FileUtils;
import util.ZipUtil;

import download.DownloadListener;
import download.DownloadDispatcher;

import recyclerdecor.SpaceItemDecoration;

import java.util.List;

public class PosterPagerItem extends BasePagerItem {
   public List<Template> templates;
   public TemplateAdapter adapter;
   public PosterFragment fragment;
   public RecyclerView recyclerView;
   /**
    * The most recent download dialog, shared by every holder of this page. It is replaced each
    * time a download starts while the dialog is enabled.
    */
   public DialogTemplateDownload downloadDialog;

   public PosterPagerItem(BaseActivity activity, PosterFragment fragment, List<Template> templates) {
      super(activity);
      this.templates = templates;
      this.fragment = fragment;
      // initView must run first because it creates the adapter that initData fills; swapping the
      // two calls would hit a null adapter.
      this.initView();
      this.initData();
   }

   private void initData() {
      this.adapter.setTemplates(this.templates);
   }

   private void initView() {
      this.mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.posterPagerItemLayout, null);
      this.recyclerView = (RecyclerView) this.mContentView.findViewById(ResourceIdsPrimary.recyclerView);
      // Tablets get 6 columns and other screens get 4; in both cases the same 4 dp gap separates
      // the cells.
      boolean tablet = ScreenUtil.isTablet(this.mActivity);
      byte spanCount;
      if (tablet) {
         spanCount = 6;
      } else {
         spanCount = 4;
      }

      int spacing = DensityUtils.dp2px(mActivity, 4.0F);
      this.recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
      GridLayoutManager layoutManager = new GridLayoutManager(this.mActivity, spanCount);
      this.recyclerView.setLayoutManager(layoutManager);
      TemplateAdapter templateAdapter = new TemplateAdapter(this.mActivity);
      this.adapter = templateAdapter;
      this.recyclerView.setAdapter(this.adapter);
   }

   @Override
   public void attachToParent(ViewGroup group) {
      super.attachToParent(group);
   }

   @Override
   public void detachFromParent() {
      super.detachFromParent();
   }

   @Override
   public void refreshData() {
      this.adapter.notifyHighlight();
   }

   public class TemplateAdapter extends Adapter<TemplateHolder> {
      public LayoutInflater inflater;
      public Drawable highlightDrawable;
      public List<Template> templates;

      public TemplateAdapter(Activity activity) {
         this.inflater = activity.getLayoutInflater();
         // Created once and reused as the foreground of whichever cell matches the fragment's
         // current template.
         this.highlightDrawable = androidx.core.content.ContextCompat.getDrawable(PosterPagerItem.this.mActivity, ResourceIds.selectedForeground);
      }

      @Override
      public int getItemCount() {
         int count;
         // A null list, as before setTemplates runs, shows an empty grid instead of failing.
         if (this.templates == null) {
            count = 0;
         } else {
            count = this.templates.size();
         }

         return count;
      }

      @Override
      public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new TemplateHolder(this.inflater.inflate(ResourceIdsSecondary.templateItemLayout, parent, false));
      }

      @Override
      public void onBindViewHolder(TemplateHolder holder, int position, List<Object> payloads) {
         // An empty payload list means a full bind, which super routes to the two-argument
         // onBindViewHolder and so to bind. Any payload, such as "check", only reruns
         // refreshCheckState.
         if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
         } else {
            holder.refreshCheckState();
         }
      }

      // The "check" payload only refreshes the selection and download state of each item.
      private void notifyHighlight() {
         this.notifyItemRangeChanged(0, this.getItemCount(), "check");
      }

      @Override
      public void onBindViewHolder(TemplateHolder holder, int position) {
         holder.bind(this.templates.get(position));
      }

      public void setTemplates(List<Template> templates) {
         this.templates = templates;
         // Full refresh: every visible cell is rebound and reloads its preview.
         this.notifyDataSetChanged();
      }
   }

   public class TemplateHolder extends ViewHolder implements OnClickListener, DownloadListener {
      private ImageView ivPreview;
      private Template mTemplate;
      private FrameLayout rootView;
      private DownloadProgressView downloadProgressView;

      public TemplateHolder(View view) {
         super(view);
         this.rootView = (FrameLayout) view.findViewById(ResourceIdsPrimary.rootView);
         this.ivPreview = (ImageView) view.findViewById(ResourceIdsPrimary.ivPreview);
         this.downloadProgressView = (DownloadProgressView) view.findViewById(ResourceIdsPrimary.downloadProgressView);
         // The whole cell is the click target, and the same holder also acts as the download
         // listener for its template.
         view.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
         // Taps are ignored while the template is downloading or waiting. With no download yet, a
         // tap starts one unless the device is offline. Any other state selects the template, but
         // only once isUnzipped reports the archive extracted; until then the tap does nothing.
         int state = DownloadManager.getState(this.mTemplate.getDownloadPath(), this.mTemplate.getSavePath());
         if(state != DownloadManager.STATE_DOWNLOADING && state != DownloadManager.STATE_WAITING ) {
            if(state == DownloadManager.STATE_NONE) {
               if(!NetworkUtil.isConnected(PosterPagerItem.this.mActivity)) {
                  ToastUtil.show(PosterPagerItem.this.mActivity, ResourceIdTableTwo.networkErrorMessage, 500);
               } else {
                  // The cell shows the waiting state at once, before the dispatcher reports a
                  // start.
                  this.downloadProgressView.setState(DownloadProgressView.STATE_WAITING);
                  DownloadManager.download(this.mTemplate.getDownloadPath(), this.mTemplate.getSavePath(), true, this);
                  if(FilterManager.downloadDialogEnabled) {
                     PosterPagerItem.this.downloadDialog = DialogTemplateDownload.create(this.mTemplate);
                     PosterPagerItem.this.downloadDialog.show(PosterPagerItem.this.mActivity.getSupportFragmentManager(), PosterPagerItem.this.downloadDialog.getTag());
                  }
               }
            } else if(ZipUtil.isUnzipped(this.mTemplate.getSavePath(), this.mTemplate.getUnzipPath())) {
               PosterPagerItem.this.fragment.setTemplate(this.mTemplate);
               // All cells are refreshed so the highlight moves from the previous current template
               // to this one.
               PosterPagerItem.this.adapter.notifyHighlight();
            }
         }
      }

      @Override
      public void onDownloadEnd(String downloadPath, int result) {
         // Holders are recycled and refreshCheckState registers a listener on every bind, so a
         // callback can arrive for a template this holder no longer shows. The path check drops
         // those callbacks, and the same check guards the progress and start callbacks.
         if(this.mTemplate != null && this.mTemplate.getDownloadPath().equals(downloadPath)) {
            // Result 2 resets the item and shows the download error. Result 0 moves the item to state
            // 3 and extracts the archive. Any other result resets the item to state 0.
            if(result == DownloadManager.RESULT_FAILED) {
               this.downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
               DownloadManager.showDownloadError(PosterPagerItem.this.mActivity);
            } else if(result == DownloadManager.RESULT_SUCCESS) {
               this.downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADED);
               // Extraction follows straight after a successful download so that a later tap,
               // which requires isUnzipped, can select the template.
               ZipUtil.unzip(this.mTemplate.getSavePath(), this.mTemplate.getUnzipPath());
            } else {
               this.downloadProgressView.setState(DownloadProgressView.STATE_DEFAULT);
            }

            // Results are forwarded only while the dialog is visible; a dismissed dialog, or one
            // never created because the dialog is disabled, gets nothing.
            if(PosterPagerItem.this.downloadDialog != null && PosterPagerItem.this.downloadDialog.isVisible()) {
               PosterPagerItem.this.downloadDialog.onDownloadEnd(downloadPath, result);
            }
         }

      }

      @Override
      public void onDownloadProgress(String downloadPath, long current, long total) {
         if(this.mTemplate != null && this.mTemplate.getDownloadPath().equals(downloadPath)) {
            this.downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
            // The fraction of bytes received; for example, 512 of 2048 gives 0.25.
            float progress = (float)current / (float)total;
            this.downloadProgressView.setProgress(progress);
            if(PosterPagerItem.this.downloadDialog != null && PosterPagerItem.this.downloadDialog.isVisible()) {
               PosterPagerItem.this.downloadDialog.onDownloadProgress(downloadPath, current, total);
            }
         }

      }

      @Override
      public void onDownloadStart(String downloadPath) {
         if(this.mTemplate != null && this.mTemplate.getDownloadPath().equals(downloadPath)) {
            this.downloadProgressView.setState(DownloadProgressView.STATE_DOWNLOADING);
            this.downloadProgressView.setProgress(0.0F);
            if(PosterPagerItem.this.downloadDialog != null && PosterPagerItem.this.downloadDialog.isVisible()) {
               PosterPagerItem.this.downloadDialog.onDownloadStart(downloadPath);
            }

         }
      }

      public void bind(Template template) {
         this.mTemplate = template;
         // The preview URL is ResourcePaths.baseUrl followed by the template's preview path.
         ImageLoader.load(PosterPagerItem.this.mActivity, ResourcePaths.baseUrl + this.mTemplate.getPreview(), this.ivPreview, 8);
         // A downloaded archive whose unzipped folder is missing is extracted again.
         if(DownloadManager.getState(this.mTemplate.getDownloadPath(), this.mTemplate.getSavePath()) == DownloadManager.STATE_DONE && !FileUtils.exists(this.mTemplate.getUnzipPath())) {
            ZipUtil.unzipAsync(this.mTemplate.getSavePath(), this.mTemplate.getUnzipPath(), null);
         }

         this.refreshCheckState();
      }

      public void refreshCheckState() {
         // The DownloadManager state is passed straight to the progress view, so the two use the
         // same state values. The view is hidden only when the state is done.
         int state = DownloadManager.getState(this.mTemplate.getDownloadPath(), this.mTemplate.getSavePath());
         this.downloadProgressView.setState(state);
         // The listener is added on every refresh, so the cell also follows a download that was
         // already running before this bind.
         DownloadDispatcher.addListener(this.mTemplate.getDownloadPath(), this);
         byte visibility;
         if (state == DownloadManager.STATE_DONE) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }
         this.downloadProgressView.setVisibility(visibility);
         FrameLayout rootView;
         Drawable drawable;
         // Only the cell equal to the fragment's current template gets the highlight. Every other
         // cell has its foreground cleared, which a recycled cell that was highlighted before
         // needs.
         if (this.mTemplate.equals(PosterPagerItem.this.fragment.getCurrentTemplate())) {
            rootView = this.rootView;
            drawable = PosterPagerItem.this.adapter.highlightDrawable;
         } else {
            rootView = this.rootView;
            drawable = null;
         }

         rootView.setForeground(drawable);
      }
   }
}
