/*
 * Shows the server's poster templates in a two-column grid, filtered by two bitmasks that
 * TemplateSiftMenu toggles. bindView shows the list FrameManager already holds, then asks
 * FrameManager to load templates; each TemplateUpdateEvent refills the list on the UI thread. A
 * tap on a downloaded item unzips it and opens the editor by class name. A tap on an item not yet
 * downloaded starts the download, with its row holder as listener; taps while waiting or
 * downloading do nothing. unzip is shared with TemplateActivity.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.template.TemplateSiftMenu;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIdTableTwo;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import config.TemplateFilterFlags;
import download.DownloadListener;
import download.DownloadManager;
import download.ResourcePaths;
import editor.util.ImageLoader;
import event.TemplateUpdateEvent;
import frame.FrameManager;
import util.ZipUtil;

/**
 * The poster templates of the server, sifted by the photo-count and ratio flags that
 * TemplateSiftMenu toggles. A template is downloaded on its first pick; a downloaded one opens the
 * poster editor with the params this screen was opened with.
 */
public class TemplateListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When the intent has no params, empty ones are used. This one object is handed to every
     * opened template after setTemplate.
     */
    private PosterParams params;
    /**
     * Both masks start at 0; TemplateFilterFlags.accept decides what each bit means.
     */
    private int flagFilterNumber;
    private int flagFilterRatio;
    /**
     * Cleared and refilled in place, so the adapter always reads the same list.
     */
    private final List<TemplateBean.Template> templates = new ArrayList<>();
    private TemplateAdapter adapter;
    private MenuManager menuManager;
    private TemplateSiftMenu siftMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_list;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(FilterManager.EXTRA_POSTER_PARAMS);
        if (params == null) {
            params = new PosterParams();
        }
        view.findViewById(R.id.template_list_back).setOnClickListener(this);
        view.findViewById(R.id.template_list_sift).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.template_list_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter = new TemplateAdapter());
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelHidden(MenuPanel menuPanel) {
            }

            @Override
            public void onPanelShown(MenuPanel menuPanel) {
            }
        });
        // Cached templates show at once; the load's update event refreshes the grid later.
        refreshTemplates();
        FrameManager.loadTemplates();
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        // The bus event is handled on whatever thread posts it, so the refill is moved to the UI
        // thread.
        runOnUiThread(this::refreshTemplates);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.template_list_back) {
            onBackPressed();
        } else if (id == R.id.template_list_sift) {
            if (siftMenu == null) {
                siftMenu = new TemplateSiftMenu(this);
            }
            menuManager.showMenu(siftMenu);
        }
    }

    @Override
    public void onBackPressed() {
        // An open sift menu takes back first.
        if (menuManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public int getFlagFilterNumber() {
        return flagFilterNumber;
    }

    public void toggleFlagFilterNumber(int flag) {
        // XOR flips only the given bits. Example: mask 0b01 toggled with 0b10 becomes 0b11;
        // toggling 0b01 again gives 0b10.
        flagFilterNumber ^= flag;
        refreshTemplates();
    }

    public int getFlagFilterRatio() {
        return flagFilterRatio;
    }

    public void toggleFlagFilterRatio(int flag) {
        flagFilterRatio ^= flag;
        refreshTemplates();
    }

    /** The templates shown: those of the server's list that pass both sift masks. */
    public List<TemplateBean.Template> getTemplates() {
        return templates;
    }

    private void refreshTemplates() {
        // A null bean or null list leaves the grid empty.
        templates.clear();
        TemplateBean bean = FrameManager.getTemplateBean();
        if (bean != null && bean.getTemplates() != null) {
            for (TemplateBean.Template template : bean.getTemplates()) {
                if (TemplateFilterFlags.accept(template, flagFilterNumber, flagFilterRatio)) {
                    templates.add(template);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the poster editor by its name, as FilterManager opens the editors, so that this list
     * does not depend on the editor's classes.
     */
    void openTemplate(TemplateBean.Template template) {
        // The unzip result is ignored here; TemplateActivity checks again and downloads when there
        // is still no pack.
        unzip(template);
        Intent intent = new Intent();
        intent.setClassName(this, "com.prisario.photoeditor.activity.TemplateActivity");
        intent.putExtra(FilterManager.EXTRA_POSTER_PARAMS, params.setTemplate(template));
        startActivity(intent);
    }

    /** Unzips the template's downloaded pack where that is not done; false while there is none. */
    static boolean unzip(TemplateBean.Template template) {
        // Short-circuits, so unzipping runs only when the pack is not already unzipped.
        return ZipUtil.isUnzipped(template.getSavePath(), template.getUnzipPath())
                || ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIdsSecondary.templateItemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView ivPreview;
        private final DownloadProgressView progressView;
        private TemplateBean.Template template;

        TemplateHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(ResourceIdsPrimary.ivPreview);
            progressView = itemView.findViewById(ResourceIdsPrimary.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        void bind(TemplateBean.Template template) {
            this.template = template;
            ImageLoader.load(TemplateListActivity.this, ResourcePaths.baseUrl + template.getPreview(), ivPreview, 8);
            // Holders are reused for other rows, so the state is read again on every bind. The
            // progress view hides only when the download is done.
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            progressView.setVisibility(state == DownloadManager.STATE_DONE ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // The state is read again at tap time, not taken from bind.
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            if (state == DownloadManager.STATE_DONE) {
                openTemplate(template);
            } else if (state == DownloadManager.STATE_NONE) {
                // Without a network, a toast shows and nothing is downloaded.
                if (!NetworkUtil.isConnected(TemplateListActivity.this)) {
                    ToastUtil.show(TemplateListActivity.this, ResourceIdTableTwo.networkErrorMessage, 500);
                    return;
                }
                // Shows waiting until onDownloadStart reports that this download has started.
                progressView.setState(DownloadManager.STATE_WAITING);
                DownloadManager.download(template.getDownloadPath(), template.getSavePath(), true, this);
            }
        }

        @Override
        public void onDownloadStart(String key) {
            // Download events carry the download path as key. They are matched against the
            // holder's current template because the holder may have been rebound while the
            // download ran.
            if (!template.getDownloadPath().equals(key)) {
                return;
            }
            progressView.setState(DownloadManager.STATE_DOWNLOADING);
        }

        @Override
        public void onDownloadProgress(String key, long current, long total) {
            if (!template.getDownloadPath().equals(key)) {
                return;
            }
            // Example: 250 of 1000 bytes gives 0.25; an unknown total of 0 gives 0.
            progressView.setProgress(total > 0 ? current / (float) total : 0f);
        }

        /** A finished download unzips the template and opens it, if this screen is still shown. */
        @Override
        public void onDownloadEnd(String key, int result) {
            if (!template.getDownloadPath().equals(key)) {
                // The finished key belongs to another template, so every row is rebound from the
                // manager's real state instead of this holder's.
                adapter.notifyDataSetChanged();
                if (result == DownloadManager.RESULT_FAILED) {
                    DownloadManager.showDownloadError(TemplateListActivity.this);
                }
                return;
            }
            if (result == DownloadManager.RESULT_SUCCESS) {
                progressView.setState(DownloadManager.STATE_DONE);
                progressView.setVisibility(View.GONE);
                // The template is not opened once the screen is finishing.
                if (!isFinishing() && template.getDownloadPath().equals(key)) {
                    openTemplate(template);
                }
            } else {
                // Any result other than success resets the row so a later tap starts again; only
                // RESULT_FAILED shows the error.
                progressView.setState(DownloadManager.STATE_NONE);
                if (result == DownloadManager.RESULT_FAILED) {
                    DownloadManager.showDownloadError(TemplateListActivity.this);
                }
            }
        }
    }
}
