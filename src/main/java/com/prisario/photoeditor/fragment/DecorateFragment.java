/*
 * Runs the sticker decoration screen. Stickers picked in DecorateStickerMenu arrive as
 * DecorateSelectEvent, are loaded with Glide, and are added to a StickerView laid over the
 * editor's current bitmap. A bottom navigation chooses the tool for the selected sticker: index 0
 * shows the size panel, 1 turns on stretching, 2 shows opacity and 3 turns on the eraser, while -1
 * means nothing is selected. StickerView listener callbacks keep that navigation, the enabled
 * state of its controls and the seek bars in step with the current sticker. Saving renders the
 * StickerView to a bitmap on BackgroundExecutor and hands the result to PhotoEditorActivity on the
 * UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.ui.editor.overlay.DecorateStickerMenu;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.lb.library.ViewUtil;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerListenerAdapter;
import com.evlalor.StickerView;

import event.DecorateSelectEvent;
import event.DecorateUpdateEvent;

import executor.BackgroundExecutor;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;

import navigation.NavigationListener;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import sticker.StickerItem;

import editor.util.EditorUtils;

public class DecorateFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

    private View layoutEraserTitle;
    private TextView tvRotateSize;
    private View layoutSize;
    private CursorSeekBar seekBarRotate;
    private View layoutOpacity;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    private View layoutEraser;
    private CustomSeekBar seekBarEraser;
    private TextView tvEraserSize;
    private NavigationLayout navigationLayout;
    private StickerView stickerView;
    /**
     * Read from the arguments; when it is not empty, the sticker menu opens on that group's pager.
     */
    private String useGroup;
    private DecorateStickerMenu decorateStickerMenu;
    private PhotoEditorActivity mActivity;
    private Bitmap currentBitmap;
    /**
     * Starts as true so that the enabledImageBtn(false) call during binding really disables the
     * controls instead of returning early.
     */
    private boolean btnEnabled = true;

    public static DecorateFragment create(String group) {
        DecorateFragment fragment = new DecorateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_use_group", group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        // The menu exists only after onBindView has completed, so events that arrive earlier are
        // dropped.
        if (decorateStickerMenu != null) {
            decorateStickerMenu.refreshData();
        }
    }

    @Subscribe
    public void onSelectedDecorate(final DecorateSelectEvent event) {
        // At most 25 bitmap stickers can be added
        if (this.stickerView.getBitmapStickerCount() >= 25) {
            EditorUtils.showErrorTip(mActivity);
        } else {
            // The image is loaded with no memory or disk caching into a CustomTarget. Each decoded
            // bitmap becomes a new EraserSticker that carries the event's model.
            Glide.with(mActivity)
                    .asBitmap()
                    .load(event.getModel())
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap o, Transition<? super Bitmap> transition) {
                            onBitmapReady((Bitmap) o, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        public void onBitmapReady(Bitmap resource, Transition transition) {
                            stickerView.addSticker(new EraserSticker(mActivity, resource, event.getModel(), 1));
                        }
                    });
        }
    }

    private final NavigationListener navigationClickListener = new NavigationListener() {

        @Override
        public void onNavigationClick(int index) {
            // Selecting the current index again is a no-op, so callers can request a tab without
            // first checking which one is active.
            if (navigationLayout.getSelectedIndex() == index) {
                return;
            }
            navigationLayout.selectItem(index);
            layoutSize.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            layoutOpacity.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
            layoutEraser.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
            layoutEraserTitle.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
            // Stretching is on only for index 1 and the eraser only for index 3, so index -1 turns
            // both off and hides every panel.
            stickerView.setStretchPro(index == 1);
            stickerView.setEraser(index == 3);
        }
    };

    private void enabledImageBtn(boolean enabled) {
        // Skips the work when the state is unchanged, because btnEnabled mirrors the last value
        // applied to the navigation's children.
        if (btnEnabled == enabled) {
            return;
        }
        btnEnabled = enabled;
        // Navigation items themselves are left untouched
        ViewUtil.setEnabled(navigationLayout, enabled, new ViewUtil.ViewFilter() {
            @Override
            public boolean accept(Object o) {
                return acceptView((View) o);
            }

            public boolean acceptView(View view) {
                return !(view instanceof NavigationItem);
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdsSecondary.fragment_decorate;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 33 counts only with RESULT_OK: the menu is refreshed and, if the result names a
        // group, that group's pager is selected.
        if (requestCode == 33
                && Activity.RESULT_OK == resultCode) {
            if (decorateStickerMenu != null) {
                decorateStickerMenu.refreshData();
                String selectedGroup = data.getStringExtra("key_use_group");
                if (selectedGroup != null) {
                    decorateStickerMenu.setSelectPager(selectedGroup);
                }
            }
        } else if (requestCode == 38) {
            if (decorateStickerMenu != null) {
                decorateStickerMenu.refreshData();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Always false, so onBackPressed always falls through to the base behaviour.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBindView(View paramView, LayoutInflater paramLayoutInflater, Bundle paramBundle) {

        super.onBindView(paramView, paramLayoutInflater, paramBundle);
        paramView.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        // Without a bitmap the screen closes at once, and nothing below is bound.
        if (currentBitmap == null) {
            onBackPressed();
            return;
        }
        useGroup = getArguments().getString("key_use_group");
        paramView.findViewById(ResourceIdsPrimary.btn_back).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_save).setOnClickListener(this);
        layoutEraserTitle = paramView.findViewById(ResourceIdsPrimary.layout_eraser_title);
        paramView.findViewById(ResourceIdsPrimary.btn_undo).setOnClickListener(this);
        paramView.findViewById(ResourceIdsPrimary.btn_redo).setOnClickListener(this);
        stickerView = paramView.findViewById(ResourceIdsPrimary.sticker_view);
        stickerView.setCanScaleBg(false);
        // Setting the image is deferred to the view's message queue instead of happening during
        // binding.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                stickerView.setImageBitmap(currentBitmap);
            }
        });
        stickerView.setStickerViewListener(new StickerListenerAdapter() {

            @Override
            public void onStickerAdded(StickerItem stickerItem) {
                // A new sticker switches to tab 0, enables the controls and resets the rotation
                // bar. Opacity is shown from the alpha: 255 gives 100 and 128 gives 50.
                stickerView.setEraser(false);
                navigationClickListener.onNavigationClick(0);
                enabledImageBtn(true);
                seekBarRotate.setProgress(0.0F, true);
                seekBarOpacity.setProgress((int) (stickerItem.getAlpha() / 255f * 100));
            }

            @Override
            public void onStickerDoubleTapped(StickerItem stickerItem) {
                // Double-tapping the only bitmap sticker leaves the screen without saving; with
                // more than one sticker, the tap deselects instead.
                if (stickerView.getBitmapStickerCount() == 1) {
                    onBackPressed();
                } else {
                    navigationClickListener.onNavigationClick(-1);
                    enabledImageBtn(false);
                }
            }

            @Override
            public void onStickerCopied(StickerItem stickerItem) {
                // A copy made while nothing is selected reopens the tab that was last in use
                // rather than tab 0.
                if (navigationLayout.getSelectedIndex() < 0) {
                    navigationClickListener.onNavigationClick(navigationLayout.getLastSelectedIndex());
                }
                enabledImageBtn(true);
                ((EraserSticker) stickerItem).resetRotation();
                seekBarRotate.setProgress(0.0F, true);
                seekBarOpacity.setProgress((int) (stickerItem.getAlpha() / 255f * 100));
            }

            @Override
            public void onStickerDeselected() {
                // Deselecting hides every tool panel and disables the controls until a sticker is
                // selected or added.
                navigationClickListener.onNavigationClick(-1);
                enabledImageBtn(false);
            }
        });

        layoutSize = paramView.findViewById(ResourceIdsPrimary.layout_size);
        seekBarRotate = paramView.findViewById(ResourceIdsPrimary.seek_bar_rotate);
        seekBarRotate.setListener(new CursorSeekBar.CursorSeekBarListener() {
            @Override
            public void onStartTrackingTouch(CursorSeekBar cursorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(CursorSeekBar cursorSeekBar) {

            }

            @Override
            public void onProgressChanged(CursorSeekBar cursorSeekBar, float progress, boolean fromUser) {
                // The label shows the progress truncated to an int, so 12.7 shows as 12.
                tvRotateSize.setText(String.valueOf((int) progress));
                // Only user drags rotate the sticker; changes made from code just update the
                // label.
                if (fromUser && stickerView.getCurrentBitmapSticker() != null) {
                    stickerView.getCurrentBitmapSticker().rotateBy(progress);
                    stickerView.invalidate();
                }
            }
        });
        tvRotateSize = paramView.findViewById(ResourceIdsPrimary.tv_rotate_size);
        layoutOpacity = paramView.findViewById(ResourceIdsPrimary.layout_opacity);
        seekBarOpacity = paramView.findViewById(ResourceIdsPrimary.seek_bar_opacity);
        seekBarOpacity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOpacitySize.setText(String.valueOf(progress));
                // As with rotation, only user changes reach the sticker; for example a progress of
                // 50 becomes alpha 127.
                if (fromUser && stickerView.getCurrentBitmapSticker() != null) {
                    // Maps the 0-100 progress to a 0-255 alpha
                    stickerView.getCurrentBitmapSticker().setAlpha((int) (progress * 255 / 100f));
                    stickerView.invalidate();
                }
            }
        });
        tvOpacitySize = (TextView) paramView.findViewById(ResourceIdsPrimary.tv_opacity_size);
        layoutEraser = paramView.findViewById(ResourceIdsPrimary.layout_eraser);
        seekBarEraser = paramView.findViewById(ResourceIdsPrimary.seek_bar_eraser);
        seekBarEraser.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvEraserSize.setText(String.valueOf(progress));
                // Unlike the other bars, the eraser width is applied on every change, not only on
                // user drags.
                stickerView.setPaintWidthProgress(progress);
            }
        });
        tvEraserSize = (TextView) paramView.findViewById(ResourceIdsPrimary.tv_eraser_size);

        navigationLayout = (NavigationLayout) paramView.findViewById(ResourceIdsPrimary.navigation_layout);
        navigationLayout.setOnNavigationClickListener(navigationClickListener);
        paramView.findViewById(ResourceIdsPrimary.btn_sticker_menu).setOnClickListener(this);
        // The tool controls start disabled until a sticker is added or selected.
        enabledImageBtn(false);
        decorateStickerMenu = new DecorateStickerMenu(mActivity, this, stickerView);
        // The sticker menu opens as soon as the screen binds, so the user can pick a sticker
        // straight away.
        decorateStickerMenu.show(true);
        if (!TextUtils.isEmpty(useGroup)) {
            decorateStickerMenu.setSelectPager(useGroup);
        }

    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        if (id == ResourceIdsPrimary.btn_back) {
            onBackPressed();
            return;
        }
        if (id == ResourceIdsPrimary.btn_save) {
            // The processing state stays on until the rendered bitmap has been handed back on the
            // UI thread.
            mActivity.processing(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Rendering the sticker composition runs off the main thread.
                    final Bitmap bitmap = stickerView.createImageBitmap(false);
                    // The activity and fragment updates go back to the UI thread because they
                    // touch views.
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
            return;
        }
        if (id == ResourceIdsPrimary.btn_undo) {
            // Undo and redo act only on the currently selected sticker, and do nothing when there
            // is none.
            EraserSticker currentBitmapSticker = stickerView.getCurrentBitmapSticker();
            if (currentBitmapSticker == null) {
                return;
            }
            currentBitmapSticker.undo();
            stickerView.invalidate();
            return;
        }
        if (id == ResourceIdsPrimary.btn_redo) {
            EraserSticker currentBitmapSticker = stickerView.getCurrentBitmapSticker();
            if (currentBitmapSticker == null) {
                return;
            }
            currentBitmapSticker.redo();
            stickerView.invalidate();
            return;
        }
        if (id == ResourceIdsPrimary.btn_sticker_menu) {
            // Reopens the sticker menu that was shown during binding.
            decorateStickerMenu.show(true);
        }
    }

    // Consumes all touches so they do not reach the views below
    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return true;
    }
}
