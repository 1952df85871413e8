/*
 * Shows the activity's current bitmap in a PosterView and offers poster templates, grouped by
 * type, through a horizontal type list kept in step with a ViewPager of template pages. Template
 * data starts empty and arrives through the app event bus. onTemplateUpdate then fills the type
 * list and the pager from FrameManager. setTemplate decodes a template's "frame" image and resizes
 * the poster view to that image's aspect ratio inside the content area. Saving renders the poster
 * at the configured export width off the UI thread and hands the bitmap to the activity.
 * currentPager is shared by the tab clicks and the page listener, so each can see when the other
 * has already made a change.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.ui.template.poster.PosterPagerItem;
import com.prisario.photoeditor.ui.template.poster.TemplatePagerAdapter;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.VerticalDrawerLayout;
import com.prisario.photoeditor.view.template.PosterView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import download.DownloadManager;

import event.TemplateUpdateEvent;

import executor.BackgroundExecutor;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.io.File;
import java.util.List;

import frame.FrameManager;

import editor.util.AppSettings;
import editor.util.LocalStrings;

public class PosterFragment extends BaseFragment implements View.OnClickListener {

    private PosterView posterView;
    private PhotoEditorActivity mActivity;
    /**
     * Base image from the activity, read once in onBindView and reused for every layout pass and
     * template.
     */
    private Bitmap mCurrentBitmap;
    private EditFrameLayout contentView;
    private RecyclerView rvType;
    private ViewPager viewPager;
    private VerticalDrawerLayout verticalDrawerLayout;
    private CenterLayoutManager centerLayoutManager;
    private TypeAdapter typeAdapter;
    /**
     * Index of the selected type, shared by the type list and the ViewPager.
     */
    private int currentPager;
    private TemplatePagerAdapter posterPagerAdapter;
    /**
     * Stays null until the first template update event, and until then the type list has no items.
     */
    private TemplateBean templateBean;
    /**
     * A null value means no template is applied; the poster then shows only the base bitmap, and
     * save just closes the fragment.
     */
    private TemplateBean.Template currentTemplate;

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        // Consumes every touch on the root so that touches do not reach the screens beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCurrentBitmap = mActivity.getCurrentBitmap();
        verticalDrawerLayout = view.findViewById(ResourceIdsPrimary.vertical_drawer_layout);
        contentView = view.findViewById(ResourceIdsPrimary.content_view);
        posterView = view.findViewById(ResourceIdsPrimary.poster_view);
        view.findViewById(ResourceIdsPrimary.back).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.save).setOnClickListener(this);
        // The fit is computed once now and again whenever the content area changes size.
        setPosterViewSize();
        contentView.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int w, int h) {
                setPosterViewSize();
            }
        });

        rvType = view.findViewById(ResourceIdsPrimary.rv_type);
        int space = DensityUtils.dp2px(mActivity, 8F);
        rvType.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvType.setLayoutManager(centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvType.setAdapter(typeAdapter = new TypeAdapter(mActivity));
        viewPager = view.findViewById(ResourceIdsPrimary.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skipped when a tab click has already set currentPager, which avoids a second
                // selection refresh and scroll.
                if (currentPager != position) {
                    currentPager = position;
                    typeAdapter.notifySelectionChanged();
                    centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(),
                            position);
                }
                // Every selection refreshes the page's data and points the drawer at that page's
                // RecyclerView, so drawer gestures follow the visible list.
                PosterPagerItem item = (PosterPagerItem) posterPagerAdapter.getPagerItem(position);
                if (item != null) {
                    item.refreshData();
                    verticalDrawerLayout.setRecyclerView((RecyclerView) item.mContentView);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(posterPagerAdapter = new TemplatePagerAdapter(mActivity, this));
        // templateBean may still be null here; onTemplateUpdate passes the loaded bean later.
        posterPagerAdapter.setTemplateBean(templateBean);
        viewPager.setCurrentItem(0, false);
        loadData();
        FrameManager.loadTemplates();
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.fragment_poster;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.back) {
            onBackPressed();
        } else if (id == ResourceIdsPrimary.save) {
            // With no template applied there is nothing to export, so save behaves like back.
            if (currentTemplate == null) {
                onBackPressed();
                return;
            }
            mActivity.processing(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The export is scaled from the on-screen poster size. For example, an export
                    // width of 1080 with a poster of 540 by 720 gives scale 2.0 and a 1080 by 1440
                    // bitmap.
                    int exportWidth = AppSettings.getInstance().getExportPreviewSize();
                    float scale = exportWidth / (float) posterView.getWidth();
                    final Bitmap bitmap = posterView.createBitmap(scale, exportWidth,
                            (int) (posterView.getHeight() * scale));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    /**
     * The overlay is read from a "frame" file inside the template's unzipped folder. If it fails
     * to decode, the previous template and layout stay unchanged.
     */
    public void setTemplate(TemplateBean.Template template) {
        String overlayPath = template.getUnzipPath() + File.separator + "frame";
        Bitmap overlayBitmap = BitmapFactory.decodeFile(overlayPath);
        if (overlayBitmap == null) {
            return;
        }
        currentTemplate = template;

        float contentRatio = contentView.getWidth() / (float) contentView.getHeight();
        float bitmapRatio = overlayBitmap.getWidth() / (float) overlayBitmap.getHeight();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();

        // Fits the overlay's aspect ratio inside the content area. For example, a 1000 by 1500
        // content area (ratio 0.667) and an 800 by 600 overlay (1.333) take the else branch and
        // give 1000 by 750.
        if (contentRatio > bitmapRatio) {
            layoutParams.height = contentView.getHeight();
            layoutParams.width = (int) (contentView.getHeight() * bitmapRatio);
        } else {
            layoutParams.width = contentView.getWidth();
            layoutParams.height = (int) (contentView.getWidth() / bitmapRatio);
        }
        posterView.setLayoutParams(layoutParams);
        posterView.setBitmaps(mCurrentBitmap, template, overlayBitmap);
    }

    public TemplateBean.Template getCurrentTemplate() {
        return currentTemplate;
    }

    private void setPosterViewSize() {

        // Posted so that contentView has its measured size. Without a template the poster fits the
        // base bitmap's aspect ratio; with one, setTemplate recomputes the fit from the overlay.
        posterView.post(new Runnable() {
            @Override
            public void run() {
                posterView.setVisibility(View.VISIBLE);
                if (currentTemplate == null) {
                    float contentRatio = contentView.getWidth() / (float) contentView.getHeight();
                    float bitmapRatio = mCurrentBitmap.getWidth() / (float) mCurrentBitmap.getHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
                    if (contentRatio > bitmapRatio) {
                        layoutParams.height = contentView.getHeight();
                        layoutParams.width = (int) (contentView.getHeight() * bitmapRatio);
                    } else {
                        layoutParams.width = contentView.getWidth();
                        layoutParams.height = (int) (contentView.getWidth() / bitmapRatio);
                    }
                    posterView.setLayoutParams(layoutParams);
                    posterView.setBitmaps(mCurrentBitmap, null, null);
                } else {
                    setTemplate(currentTemplate);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the download manager when the view goes away, before the base teardown.
        DownloadManager.release();
        super.onDestroyView();
    }

    /**
     * One type tab. A click selects the matching pager page without animation and centres the tab.
     */
    public class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvType;

        public TypeHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(ResourceIdsPrimary.tv_type);
            itemView.setOnClickListener(this);
        }

        private void bind(int position) {
            // The type name goes through LocalStrings.translate before display.
            tvType.setText(LocalStrings.translate(((TemplateBean.Type) templateBean.getTypes().get(position)).getType()));
            refreshSelectState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // currentPager is set before setCurrentItem, so the resulting onPageSelected sees no
            // change and skips its own duplicate update.
            if (currentPager != position) {
                currentPager = position;
                viewPager.setCurrentItem(currentPager, false);
                typeAdapter.notifySelectionChanged();
                centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(),
                        position);
            }
        }

        public void refreshSelectState(int position) {
            tvType.setSelected(currentPager == position);
        }
    }

    /**
     * Adapter over templateBean's types; it has no items until templateBean arrives.
     */
    public class TypeAdapter extends RecyclerView.Adapter {
        public Context context;

        public TypeAdapter(Context context) {
            this.context = context;
        }

        public final void notifySelectionChanged() {
            // The "select" payload makes bindHolderWithPayloads refresh only the selected state,
            // not rebind the text.
            notifyItemRangeChanged(0, getItemCount(), "select");
        }

        @Override
        public int getItemCount() {
            return templateBean == null ? 0 : templateBean.getTypes().size();
        }

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeHolder(
                    LayoutInflater.from(context).inflate(ResourceIdsSecondary.item_poster_type, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(((TypeHolder) holder), position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                     List payloads) {
            bindHolderWithPayloads((TypeHolder) holder, position, payloads);
        }

        public void bindHolder(TypeHolder holder, int position) {
            holder.bind(position);
        }

        public void bindHolderWithPayloads(TypeHolder holder, int position, List payloads) {
            // An empty payload list falls back to RecyclerView's default, which performs the full
            // two-argument bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelectState(position);
            }
        }
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        TemplateBean bean = FrameManager.getTemplateBean();
        if (bean == null) {
            return;
        }
        templateBean = bean;
        typeAdapter.notifyDataSetChanged();
        posterPagerAdapter.setTemplateBean(templateBean);
    }
}
