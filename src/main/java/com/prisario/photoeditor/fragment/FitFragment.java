/*
 * Lets the user fit the activity's current bitmap into a resizable canvas and edit that canvas
 * through panels for aspect ratio, background, border, shadow and position. onAttach must run
 * first, because it stores the host activity that every later step reads. onBindView then takes
 * the bitmap and starts palette extraction. It also wires up the views and builds three nested
 * PanelStack levels. Setup that depends on measured sizes is posted to run after layout. Panels
 * are created lazily with this fragment and the FitView, and read shared state back through
 * getters: palette colors, the blur picture list and the current ratio. The Done button renders
 * the canvas on a background thread and returns the result to the activity.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.prisario.photoeditor.ui.fit.FitBackgroundView;
import com.prisario.photoeditor.ui.fit.FitBorderView;
import com.prisario.photoeditor.ui.fit.FitPositionView;
import com.prisario.photoeditor.ui.fit.FitRatioView;
import com.prisario.photoeditor.ui.fit.FitShadowView;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.navigation.NavigationLayout;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import bitmaputil.ViewBitmapUtils;

import navigation.NavigationListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import androidx.palette.graphics.Palette;

import resources.R;

import editor.util.AppSettings;
import editor.util.EditorUtils;
import editor.util.ImageLoader;

import event.BackgroundUpdateEvent;

import download.DownloadManager;

import executor.BackgroundExecutor;

public class FitFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, NavigationListener,
        ColorPickerView.OnColorPickerChangeListener {
    /**
     * Bottom navigation; each child view's tag holds an int type (0 to 4) that selects which panel
     * to show.
     */
    private NavigationLayout navigationLayout;
    /**
     * Container whose measured size bounds the canvas in setRatio.
     */
    private FrameLayout layoutParent;
    private FitView fitView;
    /**
     * Panel stack levels; only levels two and three are popped on back, so a first-level panel
     * stays until another one replaces it.
     */
    private PanelStack fitOneLevelMenu;
    private PanelStack fitTwoLevelMenu;
    private PanelStack fitThreeLevelMenu;
    private FrameLayout layoutTitle;
    private FitRatioView fitRatioView;
    private FitBackgroundView fitBgView;
    private FitBorderView fitBorderView;
    private FitPositionView fitPositionView;
    private FitShadowView fitShadowView;
    private PhotoEditorActivity mActivity;
    private Bitmap mCurrentBitmap;
    /**
     * Image paths offered as background sources; index 0 starts as the activity's current path,
     * and newly picked photos are inserted at the front without duplicates.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    /**
     * Colors from the Palette callback, filled asynchronously; it may still be empty when a panel
     * first asks for it.
     */
    private final List<Integer> paletteColors = new ArrayList<>();
    private RatioEntity currentRatio;
    private ColorPickerView colorPickerView;

    /**
     * Reacts to events delivered on the app event bus, which is enabled by isRegisterAppBus
     * returning true.
     */
    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        // The background panel is created lazily, so an event may arrive before it exists.
        if (fitBgView != null) {
            fitBgView.refreshData();
        }
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Each show method builds its panel on first use and reuses it afterwards, so panel state
     * survives switching tabs.
     */
    private void showBgMenu() {
        if (fitBgView == null) {
            fitBgView = new FitBackgroundView(mActivity, this, fitTwoLevelMenu, fitView);
        }
        fitOneLevelMenu.showPanel(fitBgView);
    }

    private void showBorderMenu() {
        if (fitBorderView == null) {
            fitBorderView = new FitBorderView(mActivity, this, fitView, fitThreeLevelMenu);
        }
        fitOneLevelMenu.showPanel(fitBorderView);
    }

    private void showRatioMenu() {
        if (fitRatioView == null) {
            fitRatioView = new FitRatioView(mActivity, this);
        }
        fitOneLevelMenu.showPanel(fitRatioView);
    }

    private void showShadowMenu() {
        if (fitShadowView == null) {
            fitShadowView = new FitShadowView(mActivity, this, fitView);
        }
        fitOneLevelMenu.showPanel(fitShadowView);
    }

    private void showSizeMenu() {
        if (fitPositionView == null) {
            fitPositionView = new FitPositionView(mActivity, fitView);
        }
        fitOneLevelMenu.showPanel(fitPositionView);
    }

    public ArrayList<String> getBackgroundBlurPictures() {
        return mBackgroundBlurPictures;
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Wraps each raw color in a new ColorEntity with 0 as its first argument; returns an empty
     * list until the palette callback has filled paletteColors.
     */
    public List<ColorEntity> getPaletteColors() {
        List<ColorEntity> colorEntities = new ArrayList<>();
        for (int i = 0; i < paletteColors.size(); i++) {
            colorEntities.add(new ColorEntity(0, paletteColors.get(i)));
        }
        return colorEntities;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_fit_new;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 34 or 39, the background panel reloads its data, and opens a group
        // when the result carries a "key_use_group" extra; this branch does not check the result
        // code.
        if (((requestCode == 34) || (requestCode == 39)) && null != fitBgView) {
            fitBgView.refreshData();
            String useGroup;
            if (null != data && null != (useGroup = data.getStringExtra("key_use_group"))) {
                fitBgView.openGroup(useGroup);
            }
        } else {
            // For request codes 51 and 52 with RESULT_OK, the picked photo's path is added to the
            // front of the picture list unless already present. Code 51 hands that path to the
            // panel as a blur source, and code 52 as a custom image.
            if (requestCode == 51 && Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    Photo photo = data.getParcelableExtra("key_selected_photo");
                    if (photo != null) {
                        if (!mBackgroundBlurPictures.contains(photo.getData())) {
                            mBackgroundBlurPictures.add(0, photo.getData());
                        }
                        fitBgView.onImageBlurPickBack(photo.getData());
                    }
                }
            } else if (requestCode == 52 && Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    Photo photo = data.getParcelableExtra("key_selected_photo");
                    if (photo != null) {
                        if (!mBackgroundBlurPictures.contains(photo.getData())) {
                            mBackgroundBlurPictures.add(0, photo.getData());
                        }
                        fitBgView.onImageCustomPickBack(photo.getData());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhotoEditorActivity; any other host throws
        // ClassCastException here.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Pops the deepest open level first; returning false means nothing was popped, so the
        // caller handles back itself.
        if (fitThreeLevelMenu.popPanel()) {
            return true;
        }
        if (fitTwoLevelMenu.popPanel()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle saveInstance) {
        super.onBindView(view, inflater, saveInstance);
        // Consuming every touch on the root keeps touches from reaching views behind the fragment.
        view.setOnTouchListener(this);
        mCurrentBitmap = mActivity.getCurrentBitmap();
        // collect the image's palette colors for the border color list
        Palette.from(mCurrentBitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Palette calls back on the main thread once generation finishes, so the list
                // updates below happen after the views are bound.
                if (null == palette) {
                    return;
                }
                // -1 is the fallback returned for a swatch the palette did not find, and such
                // swatches are skipped. Clearing first means a repeat callback replaces the list
                // instead of appending to it.
                int defaultColor = -1;
                int lightVibrantSwatch = palette.getLightVibrantColor(defaultColor);
                int vibrantSwatch = palette.getVibrantColor(defaultColor);
                int darkVibrantSwatch = palette.getDarkVibrantColor(defaultColor);
                int mutedSwatch = palette.getMutedColor(defaultColor);
                int lightMutedSwatch = palette.getLightMutedColor(defaultColor);
                int darkMutedSwatch = palette.getDarkMutedColor(defaultColor);
                paletteColors.clear();
                if (lightVibrantSwatch != defaultColor) {
                    paletteColors.add(lightVibrantSwatch);
                }
                if (vibrantSwatch != defaultColor) {
                    paletteColors.add(vibrantSwatch);
                }
                if (darkVibrantSwatch != defaultColor) {
                    paletteColors.add(darkVibrantSwatch);
                }
                if (mutedSwatch != defaultColor) {
                    paletteColors.add(mutedSwatch);
                }
                if (lightMutedSwatch != defaultColor) {
                    paletteColors.add(lightMutedSwatch);
                }
                if (darkMutedSwatch != defaultColor) {
                    paletteColors.add(darkMutedSwatch);
                }

                // The border panel may already be showing with an empty list, so it is told to
                // reload.
                if (fitBorderView != null) {
                    fitBorderView.refreshPaletteColors();
                }
            }
        });
        layoutTitle = (FrameLayout) view.findViewById(R.id.layout_title);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        layoutParent = (FrameLayout) view.findViewById(R.id.fragment_layout_bottom);
        fitView = (FitView) view.findViewById(R.id.activity_fit_text);
        colorPickerView = view.findViewById(R.id.activity_fit_color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);
        // bottom navigation
        navigationLayout = (NavigationLayout) view.findViewById(R.id.activity_edit_nav_menu_layout);
        navigationLayout.setOnNavigationClickListener(this);
        // The navigation items come from the FilterManager config; the posted setup below also
        // reads their count to pick the starting tab.
        EditorUtils.initNavigationWithColors(mActivity, navigationLayout, FilterManager.getInstance().getConfig().getFitNavigationItems());
        fitOneLevelMenu = new PanelStack((ViewGroup) view.findViewById(R.id.activity_edit_menu_one_layout));
        fitTwoLevelMenu = new PanelStack((ViewGroup) view.findViewById(R.id.activity_edit_menu_two_layout));
        fitThreeLevelMenu = new PanelStack((ViewGroup) view.findViewById(R.id.activity_edit_menu_three_layout));
        // Posting defers this work until after layout, because setRatio divides the parent's and
        // FitView's measured sizes, which are zero before the first pass.
        fitView.post(new Runnable() {
            @Override
            public void run() {
                RatioEntity ratioEntity;
                // Starts with ratio entity 3 from RatioEntity.getRatioEntity; setRatio must run
                // before setOriginalBitmap so the bitmap is placed in the resized view.
                ratioEntity = RatioEntity.getRatioEntity(mActivity, 3);
                setRatio(ratioEntity);
                fitView.setOriginalBitmap(mCurrentBitmap, true);
                // The picture list is created here, after layout, rather than at bind time.
                mBackgroundBlurPictures = new ArrayList();
                mBackgroundBlurPictures.add(mActivity.getCurrentPath());
                // Loads the first picture asynchronously as the blurred background, then applies
                // blur progress 2. A cleared load needs no cleanup because no drawable is held.
                ImageLoader.loadBitmap(mActivity, mBackgroundBlurPictures.get(0), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        onBitmapLoaded(bitmap, transition);
                    }

                    public void onBitmapLoaded(Bitmap resourceBitmap, Transition transition) {
                        fitView.setBlurBg(resourceBitmap);
                        fitView.setBlurProgress(2);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
                fitView.setBlurImagePath(mBackgroundBlurPictures.get(0));
                // Starts on the second navigation item when there is more than one, otherwise on
                // the first; the item's tag type then picks the panel, as in onNavigationClick.
                int itemIndex = (FilterManager.getInstance().getConfig()
                        .getFitNavigationItems().size() > 1) ? 1 : 0;
                navigationLayout.selectItem(itemIndex);
                int type = (int) navigationLayout.getChildAt(itemIndex).getTag();
                if (type == 0) {
                    showRatioMenu();
                } else if (type == 1) {
                    showBgMenu();
                } else if (type == 2) {
                    showBorderMenu();
                } else if (type == 3) {
                    showShadowMenu();
                } else if (type == 4) {
                    showSizeMenu();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            onBackPressed();
        } else if (i == R.id.tv_done) {
            // Hides the color picker before rendering so its overlay state is reset.
            onColorPickerEnd();
            mActivity.processing(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap;
                    // Scales the render so its width equals the export preview size while keeping
                    // the canvas proportions. For example, maxSize 1080 on a 720x960 view gives
                    // ratio 1.5 and a 1080x1440 bitmap.
                    int maxSize = AppSettings.getInstance().getExportPreviewSize();
                    float ratio = ((float) maxSize) / fitView.getWidth();
                    bitmap = fitView.createBitmap(ratio, maxSize, (int) (fitView.getHeight() * ratio));
                    // The processing indicator, the bitmap handoff and closing the fragment all
                    // touch UI, so they go back to the main thread.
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
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setRatio(RatioEntity entity) {
        currentRatio = entity;
        // ratioX is the target width/height and ratioY is the parent's; if the FitView already has
        // the target proportion, the layout is left untouched.
        float ratioX = entity.getWidth() / entity.getHeight();
        float ratioY = (float) layoutParent.getWidth() / layoutParent.getHeight();
        if (ratioX == ((float) fitView.getWidth()) / fitView.getHeight()) {
            return;
        }
        int width;
        int height;
        // Fits the target ratio inside the parent, rounding the scaled side to the nearest pixel.
        // For example, with a 1080x1500 parent (0.72), ratio 1.0 is wider, giving 1080x1080; ratio
        // 0.5 is narrower, giving 750x1500.
        if (ratioX > ratioY) {
            width = layoutParent.getWidth();
            height = (int) (layoutParent.getWidth() / ratioX + 0.5f);
        } else {
            height = layoutParent.getHeight();
            width = (int) (layoutParent.getHeight() * ratioX + 0.5f);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fitView.getLayoutParams();
        params.width = width;
        params.height = height;
        fitView.setLayoutParams(params);
        // The color picker overlay gets the same size so that its sampled capture lines up with
        // the canvas.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) colorPickerView.getLayoutParams();
        params1.width = width;
        params1.height = height;
        colorPickerView.setLayoutParams(params1);
    }

    @Override
    public void onDestroy() {
        // Releases the DownloadManager before the base destroy.
        DownloadManager.release();
        super.onDestroy();
    }

    @Override
    public void onNavigationClick(int newIndex) {
        // Tapping the selected item again does nothing, so its panel is not rebuilt or re-shown.
        if (navigationLayout.getSelectedIndex() == newIndex) {
            return;
        }
        navigationLayout.selectItem(newIndex);
        final int type = (int) navigationLayout.getChildAt(newIndex).getTag();
        if (type == 0) {
            showRatioMenu();
        } else if (type == 1) {
            showBgMenu();
        } else if (type == 2) {
            showBorderMenu();
        } else if (type == 3) {
            showShadowMenu();
        } else if (type == 4) {
            showSizeMenu();
        }
        // Switching tabs always closes the color picker and hides the background blur seek bar,
        // whichever panel is opened.
        onColorPickerEnd();
        if (fitBgView != null) {
            fitBgView.showBlurSeekbar(false);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Each stack may still be null if the theme changes before onBindView has built it.
        if (fitOneLevelMenu != null) {
            fitOneLevelMenu.notifyThemeChanged();
        }
        if (fitTwoLevelMenu != null) {
            fitTwoLevelMenu.notifyThemeChanged();
        }
        if (fitThreeLevelMenu != null) {
            fitThreeLevelMenu.notifyThemeChanged();
        }
    }

    @Override
    public void onColorPicker(int color) {
        // The picked color goes to the panel of the selected tab: type 1 is background and type 2
        // is border; other types ignore it.
        int itemIndex = navigationLayout.getSelectedIndex();
        int type = (int) navigationLayout.getChildAt(itemIndex).getTag();
        if (type == 1) {
            fitBgView.setPickerColor(color);
        } else if (type == 2) {
            fitBorderView.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        // Clears the captured bitmap so it is no longer held while the picker is hidden.
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // Captures the FitView as it currently looks, so the picker samples colors from the
        // rendered canvas rather than the source bitmap.
        colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(fitView));
        colorPickerView.reset();
    }
}
