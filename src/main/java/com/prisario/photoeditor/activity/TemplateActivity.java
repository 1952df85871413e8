/*
 * Edits a poster: it loads a template from the PosterParams in the intent, unzips or downloads its
 * pack, and shows the frame and photo places in TemplateViewGroup. Taps reach onClick and
 * onSlotClicked, which open panels through one MenuManager; each panel is built on first use and
 * kept in a field. Photo picking, cropping and editing go out as activity requests and come back
 * in onActivityResult, which writes to the picked place (or the first empty one) and sets
 * isChange. Stickers arrive as bus events and text comes from an inline field, both into
 * StickerView. Saving clears both selections, then on the next frame queues a SaveImageTask whose
 * renderer draws the poster, stickers and drawing at export size.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evlalor.DrawableSticker;
import com.evlalor.StickerListenerAdapter;
import com.evlalor.StickerUtils;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;
import com.lb.library.KeyboardUtils;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveImageTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuCallback;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.ui.template.TemplateDrawMenu;
import com.prisario.photoeditor.ui.template.TemplateFilterMenu;
import com.prisario.photoeditor.ui.template.TemplateSingleEditMenu;
import com.prisario.photoeditor.ui.template.TemplateSingleRotateMenu;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.template.TemplateView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawHistory;
import com.welmerix.draw.DrawView;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import bitmaputil.ViewBitmapUtils;
import download.DownloadListener;
import download.DownloadManager;
import editor.util.AppSettings;
import editor.util.ImageLoader;
import event.SelectedStickerEvent;
import gallery.PhotoFinder;
import sticker.StickerItem;

/**
 * The poster editor: a downloaded poster template whose photo places are filled with picked
 * photos, each of which can be turned, zoomed, flipped, moved, cropped, edited and replaced,
 * with stickers, text and drawing over the poster; saved at the template's ratio and shared like
 * the other editors.
 */
public class TemplateActivity extends BaseEditorActivity implements View.OnClickListener,
        TemplateViewGroup.OperateListener, ColorPickerView.OnColorPickerChangeListener {

    /** Request codes: a photo for an empty place, a photo to replace the picked one, crop, edit. */
    private static final int REQUEST_ADD_PHOTO = 83;
    private static final int REQUEST_REPLACE_PHOTO = 84;
    private static final int REQUEST_CROP = 65;
    private static final int REQUEST_EDIT = 66;
    /**
     * Sticker events are ignored once StickerView already holds this many stickers of any kind.
     */
    private static final int MAX_STICKERS = 25;

    /**
     * Besides the template, it gives the save folder and the share and home delegates that
     * savePhoto uses.
     */
    private PosterParams posterParams;
    /**
     * Never null once bindView gets past its early finish. Its width-to-height ratio sizes both
     * the on-screen poster and the saved bitmap.
     */
    private TemplateBean.Template template;
    private FrameLayout templateSpace;
    private TemplateViewGroup templateViewGroup;
    private StickerView mStickerView;
    private DrawView drawView;
    private ColorPickerView colorPickerView;
    private View mEditTextLayout;
    private EditText mEditText;
    private MenuManager menuManager;
    private TemplateSingleEditMenu singleEditMenu;
    private TemplateSingleRotateMenu singleRotateMenu;
    private StickerMenu stickerMenu;
    private TextMenu textMenu;
    private TemplateFilterMenu filterMenu;
    private TemplateDrawMenu drawMenu;

    /**
     * Writes the params under the same FilterManager key that bindView reads back.
     */
    public static void openActivity(Activity activity, int requestCode, PosterParams params) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putExtra(FilterManager.EXTRA_POSTER_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // When there are no params or no template, the activity finishes before any view is bound,
        // so every field stays null; the null checks in onBackPressed cover that case.
        posterParams = getIntent().getParcelableExtra(FilterManager.EXTRA_POSTER_PARAMS);
        template = posterParams == null ? null : posterParams.getTemplate();
        if (template == null) {
            finish();
            return;
        }
        view.findViewById(R.id.template_back).setOnClickListener(this);
        view.findViewById(R.id.template_save).setOnClickListener(this);
        view.findViewById(R.id.template_add).setOnClickListener(this);
        view.findViewById(R.id.template_sticker_button).setOnClickListener(this);
        view.findViewById(R.id.template_text_button).setOnClickListener(this);
        view.findViewById(R.id.template_draw_button).setOnClickListener(this);
        view.findViewById(R.id.editor_text_ok_btn).setOnClickListener(this);
        mEditTextLayout = view.findViewById(R.id.editor_text_layout);
        mEditText = view.findViewById(R.id.editor_text_edit);

        templateSpace = view.findViewById(R.id.template_space);
        templateViewGroup = view.findViewById(R.id.template_view_group);
        templateViewGroup.setOperateListener(this);
        // May call showTemplate straight away when the pack is already unzipped, so
        // templateViewGroup and its listener must be set before this.
        loadTemplate();
        colorPickerView = view.findViewById(R.id.template_color_picker);
        colorPickerView.setOnColorPickerChangeListener(this);
        mStickerView = view.findViewById(R.id.template_sticker);
        drawView = view.findViewById(R.id.draw_view);
        // A newly added text sticker opens the text menu at half height. Double-tapping a text
        // sticker reopens the edit field with its text.
        mStickerView.setStickerViewListener(new StickerListenerAdapter() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                }
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showEditLayout();
                }
            }
        });

        menuManager = new MenuManager(this, new MenuCallback() {
            @Override
            public void onPanelShown(MenuPanel panel) {
                // The draw menu's own row and sheet stand in for the editor's bars while it shows.
                if (panel == drawMenu) {
                    findViewById(R.id.template_action_bar).setVisibility(View.INVISIBLE);
                    findViewById(R.id.template_bottom_bar).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelHidden(MenuPanel panel) {
                // Both bars come back whichever panel hides, not just the draw menu.
                findViewById(R.id.template_action_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.template_bottom_bar).setVisibility(View.VISIBLE);
                // A closed single-place menu lets the place go.
                if (panel == singleEditMenu || panel == singleRotateMenu || panel == filterMenu) {
                    // Clearing the place here means the next crop, edit or filter result has no
                    // current photo until a place is tapped again.
                    templateViewGroup.setCurrentTemplateView(null);
                }
            }
        });
        // The poster takes the template's ratio, as large as its space allows.
        templateSpace.post(new Runnable() {
            @Override
            public void run() {
                fitTemplateView();
            }
        });
        // The poster is scaled down (never up) to the room left to it, as above the draw menu's sheet.
        templateSpace.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Skipped until the group has a size, which also avoids dividing by zero.
            if (templateViewGroup.getWidth() > 0 && templateViewGroup.getHeight() > 0) {
                // Example: the space shrinks to 1080x800 and the group is 1080x1080, so scale =
                // min(1, min(1.0, 0.74)) = 0.74. A space larger than the group gives 1, so the
                // poster never grows.
                float scale = Math.min(1f, Math.min(v.getWidth() / (float) templateViewGroup.getWidth(),
                        v.getHeight() / (float) templateViewGroup.getHeight()));
                templateViewGroup.setScaleX(scale);
                templateViewGroup.setScaleY(scale);
            }
        });
    }

    /**
     * Shows the template once its pack is unzipped; one not downloaded yet (home's template row
     * opens it at once) is downloaded and unzipped first, as the template list does.
     */
    private void loadTemplate() {
        // True when the pack is already unzipped or unzips now; false means there is no pack yet,
        // so it is downloaded.
        if (TemplateListActivity.unzip(template)) {
            showTemplate();
            return;
        }
        DownloadManager.download(template.getDownloadPath(), template.getSavePath(), true, new DownloadListener() {
            @Override
            public void onDownloadStart(String key) {
            }

            @Override
            public void onDownloadProgress(String key, long current, long total) {
            }

            @Override
            public void onDownloadEnd(String key, int result) {
                // A success after the activity is destroyed is ignored. Results other than success
                // or failure do nothing.
                if (result == DownloadManager.RESULT_SUCCESS && !isDestroyed()) {
                    TemplateListActivity.unzip(template);
                    showTemplate();
                } else if (result == DownloadManager.RESULT_FAILED) {
                    DownloadManager.showDownloadError(TemplateActivity.this);
                }
            }
        });
    }

    private void showTemplate() {
        // The frame image is read from a file named "frame" in the unzip folder.
        // BitmapFactory.decodeFile returns null when that file is missing or cannot be decoded.
        templateViewGroup.setTemplate(template,
                BitmapFactory.decodeFile(template.getUnzipPath() + File.separator + "frame"));
    }

    private void fitTemplateView() {
        // Example: a 600x800 template gives ratio 0.75. In a 1080x1200 space, 0.9 > 0.75, so the
        // view is 900x1200. In a 1080x1500 space, 0.72 is not greater, so the view is 1080x1440.
        float ratio = template.getWidth() / (float) template.getHeight();
        int width = templateSpace.getWidth();
        int height = templateSpace.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateViewGroup.getLayoutParams();
        if (width / (float) height > ratio) {
            params.height = height;
            params.width = Math.round(height * ratio);
        } else {
            params.width = width;
            params.height = Math.round(width / ratio);
        }
        // Centred by default; setCenterViewGravity moves it to the top while a full panel is
        // shown.
        params.gravity = Gravity.CENTER;
        templateViewGroup.setLayoutParams(params);
    }

    public TemplateViewGroup getTemplateViewGroup() {
        return templateViewGroup;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.template_back) {
            onBackPressed();
        } else if (id == R.id.template_save) {
            savePhoto();
        } else if (id == R.id.template_add) {
            // Type 0 fills the picked place if there is one, otherwise the first empty place.
            showAddMenu(0);
        } else if (id == R.id.template_sticker_button) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showPanel(stickerMenu);
        } else if (id == R.id.template_text_button) {
            // With no current sticker, the field opens empty and the typed text becomes a new
            // sticker.
            mStickerView.setCurrentSticker(null);
            showEditLayout();
        } else if (id == R.id.template_draw_button) {
            if (drawMenu == null) {
                drawMenu = new TemplateDrawMenu(this);
            }
            menuManager.showPanel(drawMenu);
        } else if (id == R.id.editor_text_ok_btn) {
            applyEditText();
        }
    }

    /** A tapped place with a photo opens the place's menu; an empty one asks for a photo. */
    @Override
    public void onSlotClicked(TemplateView templateView, int index) {
        if (templateView == null) {
            // A null view (a tap outside every place) closes the shown panel.
            hideMenu();
        } else if (templateView.getPhoto() == null) {
            showAddMenu(0);
        } else {
            if (singleEditMenu == null) {
                singleEditMenu = new TemplateSingleEditMenu(this, templateViewGroup);
            }
            menuManager.showPanel(singleEditMenu);
        }
    }

    /**
     * Picks one photo: type 0 for the tapped (or first) empty place, 1 to replace the photo of the
     * picked place.
     */
    public void showAddMenu(int type) {
        // When nothing is picked and no place is empty there is nothing to fill, so the picker is
        // not opened. Type 1 always opens it.
        if (type == 0 && templateViewGroup.getCurrentTemplateView() == null
                && templateViewGroup.getEmptyTemplateView() == null) {
            return;
        }
        // Only one photo may be picked. It comes back under "key_selected_photo" in
        // onActivityResult.
        PhotoSelectActivity.openActivity(this, type == 1 ? REQUEST_REPLACE_PHOTO : REQUEST_ADD_PHOTO,
                new PhotoSelectCallback(), new PhotoSelectParams().setSelectType(6).setMaxCount(1));
    }

    public void showSingleRotateMenu() {
        if (singleRotateMenu == null) {
            singleRotateMenu = new TemplateSingleRotateMenu(this, templateViewGroup);
        }
        menuManager.showPanel(singleRotateMenu);
    }

    /** The filter panel opened on the page of type (100 to 105) for the picked place. */
    public void showFilterMenu(int type) {
        if (filterMenu == null) {
            filterMenu = new TemplateFilterMenu(this, templateViewGroup);
        }
        // The page is set before the panel shows, so it opens on that page.
        filterMenu.open(type);
        menuManager.showPanel(filterMenu);
    }

    public void hideMenu() {
        menuManager.refreshPanelPosition();
    }

    /** The poster moves to the top while a full panel covers the bottom, else it is centred. */
    public void setCenterViewGravity(boolean centerInParent) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateViewGroup.getLayoutParams();
        params.gravity = centerInParent ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        templateViewGroup.setLayoutParams(params);
    }

    /** Opens the text field on the current text sticker's text, or empty for a new one. */
    public void showEditLayout() {
        StickerItem stickerItem = mStickerView.getCurrentSticker();
        String text = stickerItem instanceof TextSticker ? ((TextSticker) stickerItem).getText() : "";
        mEditText.setText(text);
        // Puts the cursor after the last character; null text puts it at 0.
        mEditText.setSelection(text == null ? 0 : text.length());
        mEditTextLayout.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText, this);
    }

    /** Puts the typed text on the current text sticker, or on a new one. */
    private void applyEditText() {
        // A null Editable is treated as empty text.
        String text = mEditText.getText() == null ? "" : mEditText.getText().toString();
        mEditTextLayout.setVisibility(View.GONE);
        // The field is hidden and the keyboard closed before the sticker changes, so the poster is
        // visible again.
        KeyboardUtils.hideKeyboard(mEditText, this);
        putText(mStickerView, text);
    }

    /**
     * With show true, the menu is built once and its data refreshed on later opens; showHalf and
     * animation are set before showPanel. With show false, it acts only while the text menu is
     * shown, turning animation off before the panel position is refreshed.
     */
    public void showTextMenu(boolean show, boolean showHalf) {
        if (show) {
            if (textMenu == null) {
                textMenu = new TextMenu(this, mStickerView);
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

    @Subscribe
    public void onSelectedSticker(SelectedStickerEvent event) {
        if (mStickerView.getStickerCount() >= MAX_STICKERS) {
            return;
        }
        // The sticker is added only after its drawable loads, so it comes later than the recent
        // list update and the menu refresh below.
        ImageLoader.loadDrawable(this, event.getPath(), drawable -> mStickerView.addSticker(new DrawableSticker(drawable, event.getPath())));
        StickerUtils.addRecentSticker(event);
        if (stickerMenu != null) {
            stickerMenu.refreshFirstItem();
        }
    }

    @Override
    public void onColorPicker(int color) {
        // A picked colour goes to the text menu if it is shown, else to the draw menu; if neither
        // is shown, it is dropped.
        if (textMenu != null && menuManager.isShowing(textMenu)) {
            textMenu.setPickerColor(color);
        } else if (drawMenu != null && menuManager.isShowing(drawMenu)) {
            drawMenu.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of the template group taken when picking starts, not live
        // pixels.
        colorPickerView.setCurrentBitmap(ViewBitmapUtils.captureView(templateViewGroup));
        colorPickerView.reset();
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        // Drops the snapshot so the bitmap is not kept after picking ends.
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data, and results arriving after destroy change
        // nothing.
        if (resultCode != RESULT_OK || data == null || isDestroyed()) {
            return;
        }
        if (requestCode == REQUEST_ADD_PHOTO || requestCode == REQUEST_REPLACE_PHOTO) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            TemplateView target = templateViewGroup.getCurrentTemplateView();
            // Replacing uses the picked place even if it has a photo. Adding falls back to the
            // first empty place when nothing is picked or the picked place is already full. Either
            // request falls back the same way when nothing is picked.
            if (target == null || (requestCode == REQUEST_ADD_PHOTO && target.getPhoto() != null)) {
                target = templateViewGroup.getEmptyTemplateView();
            }
            if (photo != null && target != null) {
                templateViewGroup.setPhoto(target, new TemplatePhoto(this, photo));
                // Marks unsaved changes; savePhoto resets it.
                isChange = true;
            }
            // A filled place is let go; a replaced one stays picked for its menu.
            if (requestCode == REQUEST_ADD_PHOTO) {
                templateViewGroup.setCurrentTemplateView(null);
            }
        } else if (requestCode == REQUEST_CROP || requestCode == REQUEST_EDIT) {
            // Crop and edit results apply only to the photo of the picked place; with none picked,
            // the result is dropped.
            TemplatePhoto currentPhoto = templateViewGroup.getCurrentPhoto();
            if (currentPhoto == null) {
                return;
            }
            if (requestCode == REQUEST_CROP) {
                // A crop returns both the new file path and its CropConfig; an edit returns only a
                // path, under "MOSAIC_PATH".
                currentPhoto.setRealPath(data.getStringExtra("key_crop_path"));
                currentPhoto.setCropConfig((CropConfig) data.getParcelableExtra("key_crop_config"));
            } else {
                currentPhoto.setRealPath(data.getStringExtra("MOSAIC_PATH"));
            }
            // Reloads the place's bitmap from the new path.
            templateViewGroup.loadBitmap(currentPhoto);
            isChange = true;
        } else if (requestCode == 33 && stickerMenu != null) {
            stickerMenu.refreshData();
        } else if (requestCode == 35 && textMenu != null) {
            textMenu.useFontEntity((FontEntity) data.getParcelableExtra("key_use_font"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the colour picker first, then the text field, then any panel, and only then
        // leaves the screen.
        if (colorPickerView != null && colorPickerView.isShown()) {
            onColorPickerEnd();
            return;
        }
        if (mEditTextLayout != null && mEditTextLayout.getVisibility() == View.VISIBLE) {
            mEditTextLayout.setVisibility(View.GONE);
            return;
        }
        if (menuManager != null && menuManager.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // DrawHistory is a shared instance, so its entries are cleared before this editor goes
        // away.
        DrawHistory.getInstance().clearAll();
        super.onDestroy();
    }

    /**
     * Queues the poster's save (SaveManager) and opens the share screen, through the params'
     * share delegate when there is one.
     */
    public void savePhoto() {
        // Both selections are cleared and the panel refreshed before the post, so the views take
        // these changes before the render is queued.
        mStickerView.setCurrentSticker(null);
        templateViewGroup.setCurrentTemplateView(null);
        hideMenu();
        templateViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The save folder is passed both to the task and as its file path. The file suffix
                // is the first one in PhotoFinder.SUFFIXES.
                SaveTask task = new SaveImageTask(new PosterBitmapRenderer(), posterParams.getSaveDir(),
                        PhotoFinder.SUFFIXES[0]);
                task.setFilePath(posterParams.getSaveDir());
                SaveManager.getInstance().addTask(task);
                // Cleared once the task is queued, not when the file is written.
                isChange = false;
                openShare(posterParams.getGoShareDelegate(),
                        new ShareParams().setGoHomeDelegate(posterParams.getGoHomeDelegate()));
            }
        });
    }

    /**
     * The saved picture: the poster at the export width and the template's ratio, the stickers
     * and the drawing over it scaled from the screen.
     */
    public class PosterBitmapRenderer implements BitmapProvider {
        @Override
        public Bitmap getBitmap() {
            int width = AppSettings.getInstance().getExportSizePixels();
            // Example: an export width of 1080 with a 600x800 template gives height round(1080 ×
            // 800 / 600) = 1440.
            int height = Math.round(width * template.getHeight() / (float) template.getWidth());
            Bitmap bitmap = templateViewGroup.createBitmap(width, height);
            // A group that was never laid out has width 0, which would break the scale below; in
            // that case the saved picture holds only the poster, without stickers or drawing.
            if (templateViewGroup.getWidth() > 0) {
                Canvas canvas = new Canvas(bitmap);
                // Uses the group's layout size, which setScaleX does not change. Example: a
                // 900x1200 group exported at 1080x1440 scales both axes by 1.2.
                canvas.scale(width / (float) templateViewGroup.getWidth(), height / (float) templateViewGroup.getHeight());
                // Stickers are drawn first, so the drawing lies over them.
                mStickerView.draw(canvas);
                drawView.draw(canvas);
            }
            return bitmap;
        }
    }
}
