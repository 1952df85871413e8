/*
 * The fragment lets the user pick a 2D or 3D mirror effect for the activity's current bitmap,
 * previews it, and hands an exported bitmap back to the activity on save. onBindView builds one
 * pager page for each mirror group in the FilterManager config. Each page is a horizontal list of
 * MirrorEntity items whose holders write the chosen entry into mCurrent2DMirrorEntity or
 * mCurrent3DMirrorEntity. Selecting an entry, switching pages and the first post after layout all
 * go through setMirrorEntity. That method swaps between originView and mirrorView, loads a mirror
 * bitmap on the background executor when the entry has a path, and refreshes every page so the
 * selection frames follow.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ListPagerAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import recyclerdecor.SpaceItemDecoration;

import executor.BackgroundExecutor;

import manager.MirrorManager;

import mirror.MirrorEntity;
import mirror.MirrorType;

import effect.EffectGroup;

import res.R;

import editor.util.AppSettings;

import util.DrawableUtil;
import util.TabLayoutUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MirrorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in onAttach by casting the context, so this fragment can only be hosted by a
     * PhotoEditorActivity; any other host throws ClassCastException there.
     */
    private PhotoEditorActivity mActivity;
    private MirrorView mirrorView;
    private ExtendTabLayout tabLayout;
    /**
     * Read once from the activity at bind time and given to both mirrorView and originView, so
     * choosing "none" only swaps visibility and needs no reload.
     */
    private Bitmap mCurrentBitmap;
    private ListPagerAdapter pagerItemAdapter;
    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItems;
    private List<String> titles;
    private BasePagerItem currentPagerItem;
    /**
     * The selected entry of each page, kept separately so switching tabs restores that page's own
     * choice. The pager item constructors set them to index 1, and holder clicks replace them.
     */
    private MirrorEntity mCurrent2DMirrorEntity;
    private MirrorEntity mCurrent3DMirrorEntity;
    /**
     * A single selection overlay shared by all holders of both lists. It is set as the foreground
     * of whichever item frame matches the current selection.
     */
    private Drawable drawable;
    private ImageView originView;
    private Mirror3DPagerItem mirror3DPagerItem;
    private Mirror2DPagerItem mirror2DPagerItem;
    /**
     * The entity most recently passed to setMirrorEntity. Background loads compare against it by
     * identity, so only the latest request ever reaches mirrorView.
     */
    private MirrorEntity mRequestedMirrorEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_mirror;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        // Returning true consumes every touch that reaches the root view. Taps that no child
        // handles therefore stop here and do not fall through to views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_save).setOnClickListener(this);
        mirrorView = view.findViewById(R.id.mirror_view);
        originView = view.findViewById(R.id.origin_view);
        mCurrentBitmap = mActivity.getCurrentBitmap();
        mirrorView.initBitmap(mCurrentBitmap);
        originView.setImageBitmap(mCurrentBitmap);
        drawable = androidx.core.content.ContextCompat.getDrawable(mActivity, R.drawable.mirror_item_selected);
        pagerItems = new ArrayList<>();
        titles = new ArrayList<>();
        // Group type 0 becomes a 2D page and type 1 a 3D page. The typed fields keep the last page
        // created of each kind. Building a page also sets that page's default selection as a side
        // effect.
        List<EffectGroup> mirrorGroupList = FilterManager.getInstance().getConfig().getMirrorGroups();
        for (EffectGroup group : mirrorGroupList) {
            BasePagerItem pagerItem = null;
            if (group.getType() == 0) {
                mirror2DPagerItem = new Mirror2DPagerItem(mActivity);
                pagerItem = mirror2DPagerItem;
                pagerItems.add(pagerItem);
            } else if (group.getType() == 1) {
                mirror3DPagerItem = new Mirror3DPagerItem(mActivity);
                pagerItem = mirror3DPagerItem;
                pagerItems.add(pagerItem);
            }
            titles.add(mActivity.getString(group.getTitleRes()));
        }
        tabLayout = view.findViewById(R.id.tab_layout);
        // Each tab gets a custom view whose title is taken from titles by position. Its text color
        // is a state list built from the theme's secondary text and primary colors, so selected
        // and unselected tabs differ.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, final int position) {
                View customView = LayoutInflater.from(mActivity).inflate(R.layout.layout_mini_tab, tab.view, false);
                TextView textView = customView.findViewById(R.id.tv_title);
                textView.setText(titles.get(position));
                textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryTextColor(), mActivity.getColorTheme().getPrimaryColor()));
                tab.setCustomView(customView);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24.0f), DensityUtils.dp2px(mActivity, 3.0f)));
        // The tab strip is hidden when there is a single page, since there is nothing to switch
        // between.
        tabLayout.setVisibility(pagerItems.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager = view.findViewById(R.id.mirror_viewpager);
        pagerItemAdapter = new ListPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);

        // Swiping is turned off, so pages change only through the tab strip.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutUtil.setupTabs(tabLayout);
        // A page change reapplies that page's remembered selection, so the preview always matches
        // the list the user can see.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPagerItem = pagerItems.get(position);
                if (currentPagerItem instanceof Mirror2DPagerItem) {
                    setMirrorEntity(mCurrent2DMirrorEntity);

                } else if (currentPagerItem instanceof Mirror3DPagerItem) {
                    setMirrorEntity(mCurrent3DMirrorEntity);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first page starts as current. If the config yields no group of type 0 or 1,
        // pagerItems is empty and this get(0) throws.
        currentPagerItem = pagerItems.get(0);
        // Applied after layout so the mirror view already has its size
        mirrorView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPagerItem instanceof Mirror2DPagerItem) {
                    setMirrorEntity(mCurrent2DMirrorEntity);

                } else if (currentPagerItem instanceof Mirror3DPagerItem) {
                    setMirrorEntity(mCurrent3DMirrorEntity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            onBackPressed();
        } else if (id == R.id.iv_save) {
            // When the current page's selection is the "none" entry, saving just closes the
            // fragment and leaves the activity bitmap unchanged.
            if (currentPagerItem instanceof Mirror2DPagerItem) {
                if (mCurrent2DMirrorEntity.getType() == 0) {
                    onBackPressed();
                    return;
                }
            } else if (currentPagerItem instanceof Mirror3DPagerItem) {
                if (mCurrent3DMirrorEntity.getType() == 0) {
                    onBackPressed();
                    return;
                }
            }
            // The progress state turned on here is turned off only in the UI-thread callback
            // below, after the export finishes.
            mActivity.processing(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The scale factors map the view's on-screen size onto a square export of size
                    // by size pixels. For example, with size 1080 and a 540 by 720 view,
                    // scaleWidth is 2.0 and scaleHeight is 1.5.
                    int size = AppSettings.getInstance().getExportPreviewSize();
                    float scaleWidth = (float) size / (float) mirrorView.getWidth();
                    float scaleHeight = (float) size / (float) mirrorView.getHeight();
                    final Bitmap bitmap = mirrorView.createBitmap(scaleWidth, scaleHeight, size, size);
                    // The bitmap is rendered off the UI thread, then delivered back on it:
                    // processing ends, the activity receives the result, and the fragment closes.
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

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                if (tabLayout.getTabCount() == 1) {
                    textView.setTextColor(mActivity.getColorTheme().getPrimaryColor());
                    break;
                } else {
                    textView.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryTextColor(), mActivity.getColorTheme().getPrimaryColor()));
                }
            }

        }
        pagerItemAdapter.notifyThemeChanged();
    }

    /**
     * A pager page listing the 2D mirrors from MirrorManager. Its constructor copies the manager's
     * list before inserting the "none" entry at index 0, so the manager's own list is not changed.
     * get(1) throws if the manager returns no 2D mirrors.
     */
    public class Mirror2DPagerItem extends BasePagerItem {
        public final Mirror2DAdapter adapter;

        public Mirror2DPagerItem(BaseActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.fragment_mirror_item, null);
            List<MirrorEntity> mirrorEntityList = new ArrayList<>(MirrorManager.getInstance().getMirrorEntities(MirrorType.TWO_D));
            // Index 0 is the empty "none" entry; the first real mirror is selected by default
            MirrorEntity mirrorEntity = new MirrorEntity();
            mirrorEntity.setName("");
            mirrorEntityList.add(0, mirrorEntity);
            mCurrent2DMirrorEntity = mirrorEntityList.get(1);
            RecyclerView recyclerView = mContentView.findViewById(R.id.mirror_recycler_view);
            // The 4dp value, converted to pixels, is used as the spacing passed to the item
            // decoration.
            int itemWidth = DensityUtils.dp2px(activity, 4);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(itemWidth, true, false, itemWidth, itemWidth));
            adapter = new Mirror2DAdapter(activity, mirrorEntityList);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            adapter.notifyThemeChanged();
        }

        /**
         * setMirrorEntity calls this on every page so bound holders redraw their selection
         * overlay.
         */
        @Override
        public void refreshData() {
            adapter.refresh();
        }

    }

    /**
     * Holds the page's MirrorEntity list as a raw List. Each position is handed to a
     * Mirror2dHolder, which casts it back to MirrorEntity.
     */
    public class Mirror2DAdapter extends BaseRecyclerAdapter {
        public List items;

        public Mirror2DAdapter(BaseActivity activity, List items) {
            super(activity);
            this.items = items;

        }

        @Override
        public BaseViewHolder createHolder(View v, int viewType) {
            return new Mirror2dHolder(v, activity);
        }

        public void bindHolder(BaseViewHolder viewHolder, int position) {
            viewHolder.bind(position, items.get(position));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.adapter_mirror_item;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Binding goes through bindHolder, which passes the position and its entity to the
         * holder's bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((BaseViewHolder) viewHolder, position);
        }
    }

    public class Mirror2dHolder extends BaseViewHolder implements View.OnClickListener {
        private FrameLayout frame;
        private ImageView thumb;
        private TextView name;
        private MirrorEntity mirrorEntity;

        public Mirror2dHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            thumb = (ImageView) itemView.findViewById(R.id.mirror_item_thumb);
            frame = (FrameLayout) itemView.findViewById(R.id.mirror_item_frame);
            name = (TextView) itemView.findViewById(R.id.mirror_item_name);
            itemView.setOnClickListener(this);
        }

        /**
         * Entity type 0 shows a fixed icon and a "none" label. Any other type loads its thumbnail
         * through Glide with 5dp rounded corners and shows its name. Selection and theme state are
         * applied at the end because holders are reused for different positions.
         */
        @Override
        public void bind(int position, Object object) {
            mirrorEntity = (MirrorEntity) object;
            if (mirrorEntity.getType() == 0) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.ic_mirror_none);
                name.setText(mActivity.getText(R.string.mirror_none));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(mActivity, 5)));
                Glide.with(mActivity).load(mirrorEntity.getThumb()).apply(options).into(thumb);
                name.setText(mirrorEntity.getName());
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            if (mCurrent2DMirrorEntity.equals(mirrorEntity)) {
                return;
            }
            mCurrent2DMirrorEntity = mirrorEntity;
            setMirrorEntity(mCurrent2DMirrorEntity);
        }

        @Override
        public void refresh(int position) {
            frame.setForeground(mCurrent2DMirrorEntity.equals(mirrorEntity) ? drawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            if (mirrorEntity.getType() == 0) {
                frame.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackgroundColor(), DensityUtils.dp2px(mActivity, 8)));
                thumb.setColorFilter(mActivity.getColorTheme().getPrimaryColor());
            } else {
                frame.setBackground(null);
                thumb.setColorFilter(null);
            }
        }
    }

    /**
     * The 3D counterpart of Mirror2DPagerItem. It lists THREE_D entities, puts "none" at index 0
     * and sets mCurrent3DMirrorEntity to index 1, which throws if no 3D mirrors exist.
     */
    public class Mirror3DPagerItem extends BasePagerItem {
        public final Mirror3DAdapter adapter;

        public Mirror3DPagerItem(BaseActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.fragment_mirror_item, null);
            List<MirrorEntity> mirrorEntityList = new ArrayList<>(MirrorManager.getInstance().getMirrorEntities(MirrorType.THREE_D));
            // Index 0 is the empty "none" entry; the first real mirror is selected by default
            MirrorEntity mirrorEntity = new MirrorEntity();
            mirrorEntity.setName("");
            mirrorEntityList.add(0, mirrorEntity);
            mCurrent3DMirrorEntity = mirrorEntityList.get(1);
            RecyclerView recyclerView = mContentView.findViewById(R.id.mirror_recycler_view);
            int itemWidth = DensityUtils.dp2px(activity, 4);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(itemWidth, true, false, itemWidth, itemWidth));
            adapter = new Mirror3DAdapter(activity, mirrorEntityList);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            adapter.notifyThemeChanged();
        }

        @Override
        public void refreshData() {
            adapter.refresh();
        }

    }

    /**
     * Same binding as Mirror2DAdapter, but it creates Mirror3dHolder instances that read and write
     * the 3D selection.
     */
    public class Mirror3DAdapter extends BaseRecyclerAdapter {
        public List items;

        public Mirror3DAdapter(BaseActivity activity, List items) {
            super(activity);
            this.items = items;

        }

        @Override
        public BaseViewHolder createHolder(View v, int viewType) {
            return new Mirror3dHolder(v, activity);
        }

        public void bindHolder(BaseViewHolder viewHolder, int position) {
            viewHolder.bind(position, items.get(position));
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.adapter_mirror_item;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((BaseViewHolder) viewHolder, position);
        }
    }

    /**
     * Same display rules as Mirror2dHolder, tied to mCurrent3DMirrorEntity instead of the 2D
     * selection.
     */
    public class Mirror3dHolder extends BaseViewHolder implements View.OnClickListener {
        private FrameLayout frame;
        private ImageView thumb;
        private TextView name;
        private MirrorEntity mirrorEntity;

        public Mirror3dHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            thumb = (ImageView) itemView.findViewById(R.id.mirror_item_thumb);
            frame = (FrameLayout) itemView.findViewById(R.id.mirror_item_frame);
            name = (TextView) itemView.findViewById(R.id.mirror_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            mirrorEntity = (MirrorEntity) object;
            if (mirrorEntity.getType() == 0) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.ic_mirror_none);
                name.setText(mActivity.getText(R.string.mirror_none));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(mActivity, 5)));
                Glide.with(mActivity).load(mirrorEntity.getThumb()).apply(options).into(thumb);
                name.setText(mirrorEntity.getName());
            }
            refresh(position);
            refreshTheme(position);
        }

        /**
         * Ignores a click on the current 3D selection. Otherwise it stores the clicked entry and
         * applies it.
         */
        @Override
        public void onClick(View v) {
            if (mCurrent3DMirrorEntity.equals(mirrorEntity)) {
                return;
            }
            mCurrent3DMirrorEntity = mirrorEntity;
            setMirrorEntity(mCurrent3DMirrorEntity);
        }

        @Override
        public void refresh(int position) {
            frame.setForeground(mCurrent3DMirrorEntity.equals(mirrorEntity) ? drawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            if (mirrorEntity.getType() == 0) {
                frame.setBackground(DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getItemBackgroundColor(), DensityUtils.dp2px(mActivity, 8)));
                thumb.setColorFilter(mActivity.getColorTheme().getPrimaryColor());
            } else {
                frame.setBackground(null);
                thumb.setColorFilter(null);
            }
        }
    }

    /**
     * Applies an entry to the preview and is the single path for every selection change. Type 0
     * shows the untouched original. A real mirror with no path is applied at once without a
     * bitmap. A real mirror with a path is shown after its bitmap loads in the background.
     * Afterwards every page is refreshed.
     */
    public void setMirrorEntity(final MirrorEntity entity) {
        // Recorded before any branch, so a load still running for an earlier choice is dropped
        // when it finishes.
        mRequestedMirrorEntity = entity;

        // Type 0 is the "none" entry: show the original image
        if (entity.getType() == 0) {
            mirrorView.setVisibility(View.GONE);
            originView.setVisibility(View.VISIBLE);
        } else {
            if (entity.getPath() == null) {
                mirrorView.setVisibility(View.VISIBLE);
                originView.setVisibility(View.GONE);
                // With no path there is nothing to load, so the entity goes to mirrorView
                // synchronously with a null bitmap.
                mirrorView.setMirrorEntity(null, entity);


            } else {
                mirrorView.setVisibility(View.VISIBLE);
                originView.setVisibility(View.GONE);
                // Glide's submit().get() blocks until the image is decoded, which is why it runs
                // on the background executor and only the result is posted back to the UI thread.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap mirrorBitmap;
                        try {
                            mirrorBitmap = Glide.with(mActivity)
                                    .asBitmap()
                                    .load(entity.getPath())
                                    .submit()
                                    .get();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops a result that is no longer the latest request. For
                                    // example, if A is picked and then B before A's load ends, A's
                                    // bitmap is discarded when it arrives.
                                    if (entity != mRequestedMirrorEntity) {
                                        return;
                                    }
                                    mirrorView.setMirrorEntity(mirrorBitmap, entity);
                                }
                            });
                        } catch (ExecutionException | InterruptedException e) {
                            // A failed or interrupted load is only logged. mirrorView is already
                            // visible and keeps whatever it showed before.
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
        // Refreshes both lists, not just the visible one, so each page's selection overlay matches
        // its stored selection when shown.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
    }
}
