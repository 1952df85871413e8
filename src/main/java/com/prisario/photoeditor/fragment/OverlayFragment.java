/*
 * Lays a chosen photo as a single eraser sticker over the host activity's current bitmap and lets
 * the user crop, cut out, filter or fade it before saving the composite back to the activity. The
 * host must be a PhotoEditorActivity, cast in onAttach, and the photo must arrive through create.
 * onBindView reads both and, once layout has run, sets the base image and starts the asynchronous
 * photo load. The navigation bar, opacity slider and crop result all act on the first sticker.
 * Back presses go to menuManager first, so an open panel closes before the fragment does.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.editor.overlay.CutoutMenu;
import com.prisario.photoeditor.ui.editor.overlay.FilterMenu;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.crop.CropConfig;
import com.evlalor.EraserSticker;
import com.evlalor.StickerListenerAdapter;
import com.evlalor.StickerView;

import com.lb.library.CollectionUtils;

import executor.BackgroundExecutor;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import navigation.NavigationListener;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import sticker.StickerItem;

import editor.util.ActionHelper;

public class OverlayFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

    private StickerView stickerView;
    private Bitmap currentBitmap;
    private NavigationLayout navigationLayout;
    private FilterMenu filterMenu;
    private CutoutMenu cutoutMenu;
    /**
     * Set in onAttach and used by nearly every callback for progress display, bitmap access and
     * panel construction.
     */
    private PhotoEditorActivity mActivity;
    /**
     * Created at the end of onBindView, so anything that runs before then sees null; onBack checks
     * for that.
     */
    private MenuManager menuManager;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    /**
     * Tab 0 opens the crop screen, tab 1 the cutout panel and tab 2 the filter panel, each for the
     * first sticker. Clicks do nothing until the photo has loaded and been added as a sticker.
     */
    private final NavigationListener navigationClickListener = new NavigationListener() {
        @Override
        public void onNavigationClick(int which) {
            if (CollectionUtils.isEmpty(stickerView.getStickers())) {
                return;
            }
            EraserSticker sticker = (EraserSticker) stickerView.getStickers().get(0);
            if (sticker == null) {
                return;
            }
            if (which == 0) {
                // 97 is the request code answered in onActivityResult with the cropped result
                ActionHelper.openCrop(OverlayFragment.this, 97, sticker.getOriginalPath(),
                        sticker.getCropConfig());
            } else if (which == 1) {
                // Panels are built on first use and reused afterwards, so state inside a panel
                // survives when it is hidden and shown again.
                if (cutoutMenu == null) {
                    cutoutMenu = new CutoutMenu(mActivity, stickerView);
                }
                menuManager.showPanel(cutoutMenu);
            } else if (which == 2) {
                if (filterMenu == null) {
                    filterMenu = new FilterMenu(mActivity, stickerView);
                }
                // 101 is handed to the filter panel unchanged; its meaning is defined by
                // FilterMenu.
                filterMenu.open(101);
                menuManager.showPanel(filterMenu);
            }
        }
    };

    /**
     * Loads the photo with Glide without the disk cache, at the 640 by 640 override size. The
     * progress indicator stays on until the load succeeds or fails.
     */
    private void addPhoto(Photo photo) {
        mActivity.processing(true);
        Glide.with(this)
                .asBitmap()
                .load(photo.getData())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(640, 640)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        mActivity.processing(false);
                        // A failed load leaves the overlay screen through the same path as the
                        // back button.
                        OverlayFragment.this.onBackPressed();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    public void onBitmapReady(Bitmap resource, Transition transition) {
                        // The sticker keeps the photo's data path, which the crop action later
                        // passes to the crop screen as the original path.
                        EraserSticker sticker = new EraserSticker(mActivity, resource, photo.getData(), 0);
                        stickerView.addSticker(sticker);
                        mActivity.processing(false);
                    }

                    // Glide calls this entry point, and it forwards to onBitmapReady.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        onBitmapReady((Bitmap) resource, transition);
                    }
                });
    }

    private final OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Slider moves made before a sticker exists are ignored, and the label is not updated
            // either.
            if (!CollectionUtils.isEmpty(stickerView.getStickers())) {
                tvOpacitySize.setText(String.valueOf(progress));
                StickerItem sticker = (StickerItem) stickerView.getStickers().get(0);
                // Maps slider progress to an 8-bit alpha. For example, progress 50 gives 50 * 255
                // / 100 = 127.5, which is truncated to 127.
                sticker.setAlpha((int) (progress * 255 / 100f));
                stickerView.invalidate();
            }
        }
    };

    /**
     * The Photo is stored under the "photo" key that onBindView reads back. Build instances
     * through this method so that the argument is present.
     */
    public static OverlayFragment create(Photo photo) {
        OverlayFragment fragment = new OverlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", photo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.fragment_overlay;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 97 with data is applied, and only while a bitmap
        // sticker is current. The returned path and crop config replace the sticker's values, and
        // refreshSticker rebuilds the sticker from them.
        if (requestCode == 97 && Activity.RESULT_OK == resultCode
                && data != null && stickerView.getCurrentBitmapSticker() != null) {
            String path = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            EraserSticker sticker = stickerView.getCurrentBitmapSticker();
            sticker.setPath(path);
            sticker.setCropConfig(config);
            stickerView.refreshSticker(mActivity, sticker);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Returns true when menuManager consumed the press, for example by closing a panel. It
        // returns false before onBindView has created menuManager.
        return menuManager != null && menuManager.handleBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (onBack()) return;
        super.onBackPressed();
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        // The root view consumes every touch through onTouch, so touches do not reach views
        // beneath this fragment.
        view.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        Photo photo = getArguments().getParcelable("photo");
        // Without a base bitmap or a photo the fragment closes at once. The remaining setup is
        // skipped, so the listeners and views below stay unset.
        if (this.currentBitmap == null || photo == null) {
            onBackPressed();
            return;
        }
        view.findViewById(ResourceIdsPrimary.back).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.save).setOnClickListener(this);
        stickerView = view.findViewById(ResourceIdsPrimary.sticker_view);
        // Deferred with post so that the base image and the sticker are applied after the view has
        // been attached and laid out.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                stickerView.setImageBitmap(currentBitmap);
                addPhoto(photo);
            }
        });
        stickerView.setStickerViewListener(new StickerListenerAdapter() {
            @Override
            public void onStickerDeleted(StickerItem sticker) {
                // After a deletion, any open panel is repositioned or, for the filter panel,
                // closed. The final onBackPressed then goes through menuManager before it can
                // close the fragment.
                if (cutoutMenu != null && menuManager.isShowing(cutoutMenu)) {
                    menuManager.refreshPanelPosition();
                }
                if (filterMenu != null && menuManager.isShowing(filterMenu)) {
                    filterMenu.onBackPressed();
                    menuManager.refreshPanelPosition();
                }
                onBackPressed();
            }

            @Override
            public void onStickerTouched(StickerItem sticker) {
                // Touching the sticker dismisses the filter panel and lets the remaining panel
                // layout adjust.
                if (filterMenu != null && menuManager.isShowing(filterMenu)) {
                    filterMenu.onBackPressed();
                    menuManager.refreshPanelPosition();
                }
            }
        });
        seekBarOpacity = view.findViewById(ResourceIdsPrimary.seek_bar_opacity);
        seekBarOpacity.setOnSeekBarChangeListener(seekBarChangeListener);
        tvOpacitySize = view.findViewById(ResourceIdsPrimary.tv_opacity_size);
        navigationLayout = view.findViewById(ResourceIdsPrimary.navigation_layout);
        navigationLayout.setOnNavigationClickListener(navigationClickListener);
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel menu) {
            }

            @Override
            public void onPanelHidden(MenuPanel menu) {
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.back) {
            onBackPressed();
        } else if (id == ResourceIdsPrimary.save) {
            // Rendering runs on a background thread while the progress indicator shows. The result
            // is handed to the activity on the UI thread, and the fragment then closes.
            mActivity.processing(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = stickerView.createImageBitmap(false);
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
        // Only the panel currently shown is told about the theme change; hidden panels are not
        // notified.
        if (menuManager != null) {
            if (menuManager.getCurrentPanel() != null) {
                menuManager.getCurrentPanel().onThemeChanged();
            }
        }
    }
}
