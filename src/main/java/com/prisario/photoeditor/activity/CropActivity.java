package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.photoeditor.fragment.CropFragment;
import com.welmerix.crop.CropConfig;

/**
 * Crops one photo of another editor (request 65): the editor in crop mode. The crop tool opens on
 * the photo at once, resuming from the CropConfig given under EXTRA_CROP_CONFIG; saving hands the
 * cropped file back under EXTRA_CROP_PATH with the config to resume from, and closing the tool
 * closes the screen.
 */
public class CropActivity extends PhotoEditorActivity {
    public static final String EXTRA_CROP_PATH = "key_crop_path";
    public static final String EXTRA_CROP_CONFIG = "key_crop_config";

    private CropFragment cropFragment;

    @Override
    protected void openFirstTool() {
        CropConfig config = getIntent().getParcelableExtra(EXTRA_CROP_CONFIG);
        // The given config was taken from this same photo, so the crop starts from it.
        onBitmapChanged(getCurrentBitmap(), true, false, config);
        cropFragment = CropFragment.create(config);
        openTool(cropFragment);
    }

    @Override
    protected boolean isSingleToolMode() {
        return true;
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap, boolean cropSource, boolean changed, CropConfig config) {
        super.onBitmapChanged(bitmap, cropSource, changed, config);
        if (changed) {
            finishWithFile(bitmap, Bitmap.CompressFormat.JPEG, EXTRA_CROP_PATH);
        }
    }

    @Override
    protected Intent createResultIntent(String key, String path) {
        return super.createResultIntent(key, path).putExtra(EXTRA_CROP_CONFIG, getCropConfig());
    }

    /** The crop taken when the transform panel opened. */
    public Bitmap getCropBitmap() {
        return cropFragment.getCropBitmap();
    }

    public void setTransformBitmap(Bitmap bitmap) {
        cropFragment.setTransformBitmap(bitmap);
    }

    public void hideMenu() {
        cropFragment.hideMenu();
    }
}
