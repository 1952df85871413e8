package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evlalor.DrawableSticker;
import com.evlalor.StickerListenerAdapter;
import com.evlalor.StickerUtils;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.fragment.DrawFragment;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.fragment.HDRFragment;
import com.prisario.photoeditor.fragment.MirrorFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.fragment.OverlayFragment;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveImageTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.welmerix.crop.CropConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import bitmaputil.ViewBitmapUtils;
import editor.util.ActionHelper;
import editor.util.AppSettings;
import editor.util.EditorUtils;
import editor.util.ImageLoader;
import editor.util.StoragePaths;
import event.CutoutUpdateEvent;
import event.SelectedStickerEvent;
import event.StickerUpdateEvent;
import gallery.PhotoFinder;
import sticker.StickerItem;
import util.BitmapSaver;
import utils.StorageUtils;

/**
 * The single-photo editor. It opens the photo of its EditorParams, applies the tools (full-screen
 * fragments over the picture, each ending with onBitmapChanged) one after another and saves the
 * result, text stickers included, then shares it. Opened by type: TYPE_EDIT saves to the gallery
 * and opens the share screen; TYPE_CUTOUT runs only the cut-out tool and hands its result back as
 * a PNG under CUTOUT_PATH (request 82, a sticker for the caller); TYPE_CELL (a cell of another
 * editor, request 66) hands the edited file back under MOSAIC_PATH.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener,
        ColorPickerView.OnColorPickerChangeListener {

    public static final int TYPE_EDIT = 0;
    public static final int TYPE_CUTOUT = 1;
    public static final int TYPE_CELL = 2;
    public static final String EXTRA_MOSAIC_PATH = "MOSAIC_PATH";
    public static final String EXTRA_CUTOUT_PATH = "CUTOUT_PATH";

    protected EditorParams params;
    private String currentPath;
    private Bitmap currentBitmap;
    /** The picture the kept crop was taken from; later crops start from it while cropConfig holds. */
    private Bitmap cropSourceBitmap;
    private CropConfig cropConfig;
    private FrameLayout centerView;
    private ImageView imageView;
    private StickerView stickerView;
    /** The frame tool's frame over the picture; made when a frame is first chosen. */
    private CollageFrameView frameView;
    private ColorPickerView colorPickerView;
    private View editTextLayout;
    private EditText editText;
    private MenuManager menuManager;
    private TextMenu textMenu;
    private StickerMenu stickerMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(FilterManager.EXTRA_EDITOR_PARAMS);
        if (params == null || params.getPhotoPath() == null) {
            finish();
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        currentPath = params.getPhotoPath();
        centerView = findViewById(R.id.photo_editor_center);
        imageView = findViewById(R.id.photo_editor_image);
        stickerView = findViewById(R.id.photo_editor_sticker);
        colorPickerView = findViewById(R.id.photo_editor_color_picker);
        colorPickerView.setOnColorPickerChangeListener(this);
        editTextLayout = findViewById(R.id.editor_text_layout);
        editTextLayout.setOnTouchListener((v, event) -> true);
        editText = findViewById(R.id.editor_text_edit);
        int[] clickIds = {R.id.photo_editor_back, R.id.photo_editor_save, R.id.editor_text_ok_btn,
                R.id.editor_text_clear_btn, R.id.photo_editor_tool_crop, R.id.photo_editor_tool_filter,
                R.id.photo_editor_tool_adjust, R.id.photo_editor_tool_glitch,
                R.id.photo_editor_tool_mirror, R.id.photo_editor_tool_blur, R.id.photo_editor_tool_mosaic,
                R.id.photo_editor_tool_hdr, R.id.photo_editor_tool_draw, R.id.photo_editor_tool_fit,
                R.id.photo_editor_tool_frame, R.id.photo_editor_tool_cutout, R.id.photo_editor_tool_decorate,
                R.id.photo_editor_tool_overlay, R.id.photo_editor_tool_poster, R.id.photo_editor_tool_sticker,
                R.id.photo_editor_tool_text};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        stickerView.setStickerViewListener(new StickerListenerAdapter() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                }
            }

            @Override
            public void onStickerDeselected() {
                showStickerMenu(false);
                showTextMenu(false, false);
            }
        });
        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel panel) {
                setCenterViewGravity(false);
            }

            @Override
            public void onPanelHidden(MenuPanel panel) {
                setCenterViewGravity(true);
            }
        });
        // When the last tool closes in a mode that only runs that tool, the screen closes with it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0 && isSingleToolMode()) {
                    finish();
                }
            }
        });
        processing(true);
        loadData(currentPath);
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return decodeBitmap((String) param, AppSettings.getInstance().getExportSizePixels());
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        processing(false);
        if (result == null) {
            ToastUtil.show(this, R.string.editor_open_failed);
            finish();
            return;
        }
        setCurrentBitmap((Bitmap) result);
        cropSourceBitmap = currentBitmap;
        openFirstTool();
    }

    /** The tool a single-tool mode opens once the photo is loaded. */
    protected void openFirstTool() {
        if (params.getType() == TYPE_CUTOUT) {
            openTool(new CutoutFragment());
        }
    }

    /** True when the screen only runs one tool and closes with it. */
    protected boolean isSingleToolMode() {
        return params.getType() == TYPE_CUTOUT;
    }

    /**
     * Decodes the file at most maxSide px on its longer side (a power-of-two sample size), or null
     * when it is no picture.
     */
    private static Bitmap decodeBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) > maxSide * sample) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /** The path of the photo being edited. */
    public String getCurrentPath() {
        return currentPath;
    }

    /** The picture a new crop starts from: the kept crop's source while its config holds. */
    public Bitmap getCropSourceBitmap() {
        return cropConfig != null && cropSourceBitmap != null ? cropSourceBitmap : currentBitmap;
    }

    /** The crop that the crop tool resumes from, or null. */
    public CropConfig getCropConfig() {
        return cropConfig;
    }

    /** A tool's result: it becomes the picture, and later crops start from it. */
    public void onBitmapChanged(Bitmap bitmap) {
        onBitmapChanged(bitmap, true, true, null);
    }

    /**
     * A tool's result. With cropSource the new picture is where later crops start (no kept crop);
     * without it (a crop) the source stays and config is the crop to resume from. changed marks
     * the picture as edited, so leaving asks first.
     */
    public void onBitmapChanged(Bitmap bitmap, boolean cropSource, boolean changed, CropConfig config) {
        if (bitmap == null) {
            return;
        }
        if (cropSource) {
            cropSourceBitmap = bitmap;
        }
        cropConfig = config;
        if (changed) {
            isChange = true;
        }
        setCurrentBitmap(bitmap);
        if (params.getType() == TYPE_CUTOUT) {
            finishWithFile(bitmap, Bitmap.CompressFormat.PNG, EXTRA_CUTOUT_PATH);
        }
    }

    /** The picture shows fitted into its area; its container, and the sticker layer in it, take its size. */
    private void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        View area = (View) centerView.getParent();
        area.post(() -> {
            float scale = Math.min(area.getWidth() / (float) bitmap.getWidth(), area.getHeight() / (float) bitmap.getHeight());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerView.getLayoutParams();
            layoutParams.width = Math.round(bitmap.getWidth() * scale);
            layoutParams.height = Math.round(bitmap.getHeight() * scale);
            centerView.setLayoutParams(layoutParams);
        });
    }

    /** The frame over the picture, or null. */
    public FrameBean.Frame getCurrentFrame() {
        return frameView == null ? null : frameView.getFrame();
    }

    /** The frame tool's result: drawn over the picture, under the stickers; null removes it. */
    public void onFrameChanged(FrameBean.Frame frame) {
        if (frameView == null) {
            frameView = new CollageFrameView(this);
            centerView.addView(frameView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        frameView.setFrame(frame);
        isChange = true;
    }

    /** Writes the picture to the editor's cache and hands its path back to the caller under key. */
    protected void finishWithFile(Bitmap bitmap, Bitmap.CompressFormat format, String key) {
        String path = createResultPath(format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        if (!BitmapSaver.save(bitmap, path, format, false)) {
            ToastUtil.show(this, R.string.editor_save_failed);
            return;
        }
        setResult(RESULT_OK, createResultIntent(key, path));
        finish();
    }

    protected Intent createResultIntent(String key, String path) {
        return new Intent().putExtra(key, path);
    }

    private static String createResultPath(String suffix) {
        File dir = StoragePaths.getEditorCacheDir();
        return new File(dir, "edit_" + System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    /** Shows a tool over the picture; back or the tool's own close removes it. */
    public void openTool(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.photo_editor_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Closes every open tool. */
    public void clearFragment() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_editor_back) {
            onBackPressed();
        } else if (id == R.id.photo_editor_save) {
            savePhoto();
        } else if (id == R.id.editor_text_ok_btn) {
            commitText();
        } else if (id == R.id.editor_text_clear_btn) {
            editText.setText("");
        } else if (id == R.id.photo_editor_tool_text) {
            stickerView.setCurrentSticker(null);
            showEditLayout();
        } else if (id == R.id.photo_editor_tool_sticker) {
            showStickerMenu(true);
        } else if (id == R.id.photo_editor_tool_overlay && currentBitmap != null) {
            // The overlay tool starts on one picked photo (request 49).
            PhotoSelectActivity.openActivity(this, 49, new PhotoSelectCallback(),
                    new PhotoSelectParams().setMaxCount(1).setSelectType(6));
        } else if (currentBitmap != null) {
            openTool(createTool(id));
        }
    }

    private Fragment createTool(int id) {
        if (id == R.id.photo_editor_tool_crop) {
            return CropFragment.create(cropConfig);
        } else if (id == R.id.photo_editor_tool_filter) {
            return GpuFilterFragment.create(100);
        } else if (id == R.id.photo_editor_tool_adjust) {
            return GpuFilterFragment.create(101);
        } else if (id == R.id.photo_editor_tool_glitch) {
            return GpuFilterFragment.create(102);
        } else if (id == R.id.photo_editor_tool_fit) {
            return new FitFragment();
        } else if (id == R.id.photo_editor_tool_frame) {
            return new FrameFragment();
        } else if (id == R.id.photo_editor_tool_cutout) {
            return new CutoutFragment();
        } else if (id == R.id.photo_editor_tool_decorate) {
            return DecorateFragment.create(null);
        } else if (id == R.id.photo_editor_tool_poster) {
            return new PosterFragment();
        } else if (id == R.id.photo_editor_tool_mirror) {
            return new MirrorFragment();
        } else if (id == R.id.photo_editor_tool_blur) {
            return new BlurFragment();
        } else if (id == R.id.photo_editor_tool_mosaic) {
            return new MosaicFragment();
        } else if (id == R.id.photo_editor_tool_hdr) {
            return new HDRFragment();
        }
        return new DrawFragment();
    }

    /** Shows the sticker panel, or slides it away. */
    public void showStickerMenu(boolean show) {
        if (show) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showPanel(stickerMenu);
        } else if (stickerMenu != null && menuManager.isShowing(stickerMenu)) {
            menuManager.refreshPanelPosition();
        }
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /** A sticker picked in the sticker panel goes over the picture, at most 25 of them. */
    @Subscribe
    public void onSelectedSticker(SelectedStickerEvent event) {
        if (stickerView.getStickerCount() >= 25) {
            EditorUtils.showErrorTip(this);
            return;
        }
        ImageLoader.loadDrawable(this, event.getPath(), drawable -> {
            stickerView.addSticker(new DrawableSticker(drawable, event.getPath()));
            isChange = true;
        });
        StickerUtils.addRecentSticker(event);
        if (stickerMenu != null) {
            stickerMenu.refreshFirstItem();
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (stickerMenu != null) {
            stickerMenu.refreshData();
        }
    }

    /**
     * The photo picked for the overlay tool (request 49), the sticker panel's cut-out (81, 82),
     * the sticker shop (33, may name a group to open) and its details page (38).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49) {
            Photo photo = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("key_selected_photo") : null;
            if (photo != null) {
                openTool(OverlayFragment.create(photo));
            }
            return;
        }
        // The sticker panel's cut-out cell: a picked photo (81) goes to the cut-out mode, whose
        // result (82) becomes a sticker.
        if (requestCode == 81 && resultCode == RESULT_OK && data != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                ActionHelper.openCutout(this, photo.getData(), TYPE_CUTOUT, 82);
            }
            return;
        }
        if (requestCode == 82 && resultCode == RESULT_OK && data != null) {
            EventBus.getDefault().post(CutoutUpdateEvent.create());
            onSelectedSticker(new SelectedStickerEvent(data.getStringExtra(EXTRA_CUTOUT_PATH)));
            if (stickerMenu != null) {
                stickerMenu.setCurrentPage(0);
            }
            return;
        }
        if (stickerMenu == null) {
            return;
        }
        if (requestCode == 33 && resultCode == RESULT_OK) {
            stickerMenu.refreshData();
            String groupName = data == null ? null : data.getStringExtra("key_use_group");
            if (groupName != null) {
                stickerMenu.setSelectPager(groupName);
            }
        } else if (requestCode == 38) {
            stickerMenu.refreshData();
        }
    }

    /** Opens the text field over the picture, filled with the selected text sticker's text. */
    public void showEditLayout() {
        StickerItem sticker = stickerView.getCurrentSticker();
        String text = sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "";
        editText.setText(text);
        editText.setSelection(editText.length());
        editTextLayout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, this);
    }

    /** Non-empty text replaces the selected text sticker's text, or becomes a new text sticker. */
    private void commitText() {
        KeyboardUtils.hideKeyboard(editText, this);
        editTextLayout.setVisibility(View.GONE);
        if (putText(stickerView, editText.getText().toString())) {
            isChange = true;
        }
    }

    /** Shows (half or whole) or hides the text style panel of the selected text sticker. */
    public void showTextMenu(boolean show, boolean showHalf) {
        if (show) {
            if (textMenu == null) {
                textMenu = new TextMenu(this, stickerView);
            } else {
                textMenu.refreshData();
            }
            textMenu.showHalf = showHalf;
            textMenu.animation = true;
            menuManager.showPanel(textMenu);
        } else if (textMenu != null && menuManager.isShowing(textMenu)) {
            textMenu.animation = false;
            menuManager.refreshPanelPosition();
        }
    }

    /** Centres the picture, or holds it at the top while a panel covers the bottom. */
    public void setCenterViewGravity(boolean centerInParent) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerView.getLayoutParams();
        layoutParams.gravity = centerInParent ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        centerView.setLayoutParams(layoutParams);
    }

    /** The colour picker samples a snapshot of the picture until onColorPickerEnd. */
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(centerView));
        colorPickerView.reset();
    }

    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onColorPicker(int color) {
        if (color != 0 && textMenu != null && menuManager.isShowing(textMenu)) {
            textMenu.setPickerColor(color);
        }
    }

    /** The picture at its own size with its frame and stickers drawn over it as they stand on screen. */
    public Bitmap createSaveBitmap() {
        Bitmap bitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (getCurrentFrame() != null && frameView.getWidth() > 0) {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) bitmap.getWidth() / frameView.getWidth(), (float) bitmap.getHeight() / frameView.getHeight());
            frameView.draw(canvas);
        }
        if (stickerView.getStickerCount() > 0 && stickerView.getWidth() > 0) {
            Canvas canvas = new Canvas(bitmap);
            float scale = (float) bitmap.getWidth() / stickerView.getWidth();
            canvas.scale(scale, scale);
            stickerView.draw(canvas);
        }
        return bitmap;
    }

    /**
     * For a cell, the edited file goes back to the caller; otherwise the picture is saved to the
     * gallery and the share screen opens (through the share delegate when there is one).
     */
    public void savePhoto() {
        if (currentBitmap == null) {
            return;
        }
        stickerView.setCurrentSticker(null);
        if (params.getType() == TYPE_CELL) {
            finishWithFile(createSaveBitmap(), Bitmap.CompressFormat.JPEG, EXTRA_MOSAIC_PATH);
            return;
        }
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.exception_low_memory_save);
            return;
        }
        final Bitmap bitmap = createSaveBitmap();
        SaveTask task = new SaveImageTask(new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        }, params.getSaveDir(), PhotoFinder.SUFFIXES[0]);
        task.setSaveListener(params.getSaveListener());
        SaveManager.getInstance().addTask(task);
        isChange = false;
        openShare(params.getGoShareDelegate(), new ShareParams().setGoHomeDelegate(params.getGoHomeDelegate()));
    }

    @Override
    public void onBackPressed() {
        if (editTextLayout.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(editText, this);
            editTextLayout.setVisibility(View.GONE);
            return;
        }
        Fragment tool = getSupportFragmentManager().findFragmentById(R.id.photo_editor_fragment_container);
        if (tool instanceof BaseFragment) {
            if (!((BaseFragment) tool).onBack()) {
                ((BaseFragment) tool).onBackPressed();
            }
            return;
        }
        if (menuManager.handleBackPressed()) {
            return;
        }
        if (!isChange) {
            finish();
            return;
        }
        showExitDialog(false, new ExitDialogListener() {
            @Override
            public void onExit() {
                finish();
            }
        });
    }
}
