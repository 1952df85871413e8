/*
 * Editor that fits each photo from MultiFitParams into its own square canvas in a horizontal list.
 * All photos share one MultiFitConfigure. The menus opened from the navigation tabs change that
 * configure and then call the matching refresh method, which redraws the adapter's cells. The
 * photos list is the single source for the adapter, the blur pictures and saving. Saving queues
 * one SaveImageTask per photo, whose provider loads the photo through Glide and draws it with
 * MultiFitView.createPicture from the same configure, then opens the share screen.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lb.library.ClickGuard;
import com.lb.library.CollectionUtils;
import com.lb.library.SystemBarUtils;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.adapter.MultiFitAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveImageTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.multifit.MultiFitAddMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitFilterMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitFitMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitFrameMenu;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import config.MultiFitConfigure;
import editor.util.AppSettings;
import effect.EffectGroup;
import editor.util.EditorUtils;
import gallery.PhotoFinder;
import navigation.NavigationListener;
import utils.StorageUtils;

/**
 * The multi-fit editor: every picked photo (up to 9) is fitted into its own canvas with the one
 * configure's background, scale, border, shadow, filter and frame; saving writes one picture per
 * photo, as the adapter previews them. Opened by FilterManager.openMultiFit.
 */
public class MultiFitActivity extends BaseEditorActivity implements View.OnClickListener, NavigationListener {

    /**
     * Shared by the adapter and every menu; public so the menus and views can read and change it.
     */
    public MultiFitConfigure multiFitConfigure;
    /**
     * Kept after bindView because savePhotos takes the save directory, save listener and share
     * delegate from it.
     */
    private MultiFitParams params;
    /**
     * Ordered wrappers of the picked photos. The same list object is handed to the adapter again
     * after every add or delete.
     */
    private final List<MultiFitPhoto> photos = new ArrayList<>();
    private MultiFitAdapter adapter;
    private MenuManager menuManager;
    private NavigationLayout navigationLayout;
    /**
     * These menus stay null until their tab is first tapped, then are reused, so each keeps its
     * state between openings.
     */
    private MultiFitAddMenu addMenu;
    private MultiFitFilterMenu filterMenu;
    private MultiFitFitMenu fitMenu;
    private MultiFitFrameMenu frameMenu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_fit;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        params = (MultiFitParams) getIntent().getParcelableExtra(FilterManager.EXTRA_MULTI_FIT_PARAMS);
        // Without params or photos the activity finishes before any view is bound, leaving adapter
        // and menuManager null.
        if (params == null || CollectionUtils.isEmpty(params.getPhotos())) {
            finish();
            return;
        }
        multiFitConfigure = new MultiFitConfigure(this);
        for (Photo photo : params.getPhotos()) {
            photos.add(new MultiFitPhoto(this, photo));
        }
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        findViewById(R.id.action_bar_save).setOnClickListener(this);
        navigationLayout = (NavigationLayout) findViewById(R.id.navigation);
        navigationLayout.setOnNavigationClickListener(this);
        // The tools, by tag: 100-102 filter, adjust and glitch (the filter menu on that tab), 1 fit,
        // 3 frame, 2 add.
        EditorUtils.initNavigationWithColors(this, navigationLayout, Arrays.asList(new EffectGroup(100, 0, R.string.filter),
                new EffectGroup(101, 0, R.string.adjust), new EffectGroup(102, 0, R.string.glitch),
                new EffectGroup(1, 0, R.string.multi_fit_fit), new EffectGroup(3, 0, R.string.frame),
                new EffectGroup(2, R.drawable.ic_add_photo, R.string.multi_fit_add)));

        RecyclerView recyclerView = findViewById(R.id.multi_fit_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new MultiFitAdapter(this, multiFitConfigure, getResources().getDisplayMetrics().widthPixels);
        recyclerView.setAdapter(adapter);
        // The adapter gets the list once the RecyclerView has it, so the first layout shows every
        // photo.
        adapter.setPhotos(photos);

        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel panel) {
                // While a panel is open the panel decides the navigation bar; when it closes the
                // activity's own hideNavigationBar() choice is restored.
                SystemBarUtils.setNavigationBarHidden(MultiFitActivity.this, panel.hideNavigationBar());
            }

            @Override
            public void onPanelHidden(MenuPanel panel) {
                SystemBarUtils.setNavigationBarHidden(MultiFitActivity.this, hideNavigationBar());
            }
        });
    }

    /** The picked photos, in their order. */
    public List<Photo> getSelectPhotos() {
        // A fresh list on each call, so callers can change it without touching the editor's
        // photos.
        List<Photo> list = new ArrayList<>();
        for (MultiFitPhoto photo : photos) {
            list.add(photo.getPhoto());
        }
        return list;
    }

    public void addPhoto(Photo photo) {
        // Appended at the end, then the whole list is set on the adapter again.
        photos.add(new MultiFitPhoto(this, photo));
        adapter.setPhotos(photos);
    }

    public void deletePhoto(Photo photo) {
        // Only the first photo equal to the argument is removed. With no match the list is
        // unchanged, but the adapter is still refreshed.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getPhoto().equals(photo)) {
                photos.remove(i);
                break;
            }
        }
        adapter.setPhotos(photos);
    }

    /** The pictures the blur panel offers: the photos' own. */
    public Collection<String> getBackgroundBlurPictures() {
        // One path per photo in list order; duplicates stay in.
        List<String> paths = new ArrayList<>();
        for (MultiFitPhoto photo : photos) {
            paths.add(photo.getRealPath());
        }
        return paths;
    }

    public FrameBean.Frame getCurrentFrame() {
        return multiFitConfigure.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        // Only the frames are redrawn; background, border and bitmaps are left as they are.
        multiFitConfigure.setFrame(frame);
        refreshFrame();
    }

    public void refreshBackground() {
        adapter.refreshBackground();
    }

    /** The filter, adjustment and glitch of the configure go to every photo, then all reload. */
    public void refreshBitmap() {
        // Each of filter, adjustment and glitch is pushed only when the configure has one; a null
        // part leaves each photo's current setting.
        for (MultiFitPhoto photo : photos) {
            if (multiFitConfigure.getFilter() != null) {
                photo.setFilter(this, multiFitConfigure.getFilter(), multiFitConfigure.getFilterSetIndex());
            }
            if (multiFitConfigure.getAdjustFilter() != null) {
                photo.setAdjustFilter(this, multiFitConfigure.getAdjustFilter());
            }
            if (multiFitConfigure.getGlitch() != null) {
                photo.setGlitchFilter(this, multiFitConfigure.getGlitch());
            }
        }
        // One adapter reload after all photos are updated, rather than one per photo.
        adapter.refreshBitmap();
    }

    public void refreshBorder() {
        adapter.refreshBorder();
    }

    public void refreshFrame() {
        adapter.refreshFrame();
    }

    public void refreshScale() {
        adapter.refreshScale();
    }

    public void refreshShadow() {
        adapter.refreshShadow();
    }

    public void hideMenu() {
        menuManager.hideMenu();
    }

    @Override
    public void onClick(View v) {
        // A click rejected by ClickGuard is dropped; onNavigationClick applies the same guard.
        if (!ClickGuard.canClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.action_bar_back) {
            onBackPressed();
        } else if (i == R.id.action_bar_save) {
            savePhotos();
        }
    }

    @Override
    public void onNavigationClick(int position) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // As in the other editors, the action is chosen by the child's tag.
        int tag = (int) navigationLayout.getChildAt(position).getTag();
        // Tags 100 to 105 all go to the one filter menu, opened on that tag. For example, the
        // glitch tab (102) calls filterMenu.open(102).
        if (tag >= 100 && tag <= 105) {
            if (filterMenu == null) {
                filterMenu = new MultiFitFilterMenu(this, multiFitConfigure);
            }
            filterMenu.open(tag);
            menuManager.showMenu(filterMenu);
        } else if (tag == 1) {
            if (fitMenu == null) {
                fitMenu = new MultiFitFitMenu(this, multiFitConfigure);
            }
            menuManager.showMenu(fitMenu);
        } else if (tag == 2) {
            if (addMenu == null) {
                addMenu = new MultiFitAddMenu(this);
            }
            menuManager.showMenu(addMenu);
        } else if (tag == 3) {
            if (frameMenu == null) {
                frameMenu = new MultiFitFrameMenu(this);
            }
            menuManager.showMenu(frameMenu);
        }
    }

    @Override
    public void onBackPressed() {
        // menuManager is null when bindView finished early; back then goes straight to the exit
        // dialog.
        if (menuManager != null && menuManager.onBackPressed()) {
            return;
        }
        showExitDialog(false, new ExitDialogListener() {
            @Override
            public void onExit() {
                // super.onBackPressed() is called through the outer class so this override's menu
                // check and dialog are not run again.
                MultiFitActivity.super.onBackPressed();
            }
        });
    }

    /** One square picture per photo at the export size, drawn as the adapter's cells draw it. */
    public class MultiFitBitmapProvider implements BitmapProvider {
        private final MultiFitPhoto photo;

        public MultiFitBitmapProvider(MultiFitPhoto photo) {
            this.photo = photo;
        }

        @Override
        public Bitmap getBitmap() {
            // The export size is used for both sides, so the request is square, e.g. 1080 gives a
            // 1080 × 1080 load.
            int size = AppSettings.getInstance().getExportSizePixels();
            Bitmap image;
            try {
                // submit().get() blocks until Glide delivers the bitmap; Glide rejects this call
                // on the main thread, so getBitmap must run on a worker.
                image = Glide.with(MultiFitActivity.this).asBitmap().load(photo.getRealPath()).override(size, size)
                        .transform(photo.getTransformation()).submit().get();
            } catch (Exception e) {
                // Any load failure or interruption makes this provider return null instead of a
                // picture.
                return null;
            }
            // The configure is read when the task runs, not when it was queued, so settings
            // changed in between are what gets saved.
            return MultiFitView.createPicture(MultiFitActivity.this, multiFitConfigure, image, size);
        }
    }

    /** Saving is refused unless more than 50000000 bytes are free, as in the other editors. */
    public void savePhotos() {
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.storage_not_enough);
            return;
        }
        for (MultiFitPhoto photo : photos) {
            // Every photo gets its own task with the same directory and the suffix
            // PhotoFinder.SUFFIXES[0].
            SaveTask saveTask = new SaveImageTask(new MultiFitBitmapProvider(photo), params.getSaveDir(), PhotoFinder.SUFFIXES[0]);
            saveTask.setSaveListener(params.getSaveListener());
            SaveManager.getInstance().addTask(saveTask);
        }
        // The share screen receives the save directory as its path, since several files are
        // written there.
        openShare(params.getGoShareDelegate(), new ShareParams().setSharePath(params.getSaveDir()));
    }
}
