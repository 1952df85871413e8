/*
 * Sends photos picked in PhotoSelectActivity to a screen chosen by selectParams.getAction(). Every
 * route except action 6 wraps its launch in PhotoHelper.runAction(activity, true, ...). Each
 * launch gets a new PhotoSaveListener and new share and home delegates. Action 6 hands the first
 * photo back to the caller as an activity result instead. Any action value not handled here does
 * nothing. The class has no fields, so it parcels to nothing and CREATOR recreates it empty.
 */
package com.prisario.collagemakeart.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import java.util.List;

import helper.PhotoHelper;

public class AppPhotoSelectCallback implements IPhotoSelectCallback {
    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, List<Photo> photos, PhotoSelectParams selectParams) {
        // Action -1 picks one of three targets in order. A non-empty editor entry opens the
        // editor. Otherwise, a template of type 2 opens the editor with that template. Anything
        // else opens the collage. Example: an empty entry with template type 2 and a template set
        // takes the second branch.
        if (selectParams.getAction() == -1) {
            PhotoHelper.runAction(activity, true, new Runnable() {
                @Override
                public void run() {
                    // TextUtils.isEmpty treats null and "" the same, so both fall through to the
                    // template check.
                    if (!TextUtils.isEmpty(selectParams.getEditorEntry())) {
                        // Only the first photo is edited; an empty list would throw
                        // IndexOutOfBoundsException. Every editor launch in this file uses request
                        // code 17.
                        FilterManager.openEditor(activity, 17, new EditorParams()
                                .setPhotoPath(photos.get(0).getData())
                                .setEditorEntry(selectParams.getEditorEntry())
                                .setSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate()));
                    } else if (selectParams.getTemplate() != null && (selectParams.getTemplateType() == 2)) {
                        // Runs only when the template is non-null and its type is exactly 2; a
                        // template of any other type goes to the collage branch.
                        FilterManager.openEditor(activity, 17, new EditorParams()
                                .setPhotoPath(photos.get(0).getData())
                                .setTemplateType(selectParams.getTemplateType())
                                .setTemplate(selectParams.getTemplate())
                                .setSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate()));
                    } else {
                        // This collage launch forwards all style, layout, frame, template,
                        // resource, group and font values. Action 1 passes only the photos.
                        FilterManager.openCollage(activity, 18, new CollageParams()
                                .setPhotos(photos)
                                .setStyle(selectParams.getStyle())
                                .setLayout(selectParams.getLayout())
                                .setFrame(selectParams.getFrame())
                                .setTemplateType(selectParams.getTemplateType())
                                .setTemplate(selectParams.getTemplate())
                                .setResourceType(selectParams.getResourceType())
                                .setUseGroupName(selectParams.getGroupName())
                                .setFontEntity(selectParams.getFontEntity())
                                .setSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate()));
                    }
                }
            });
        } else if (selectParams.getAction() == 3) {
            // Action 3 stitches all selected photos, using request code 20.
            PhotoHelper.runAction(activity, true, new Runnable() {
                @Override
                public void run() {
                    FilterManager.openStitch(activity, 20, new StitchParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            });
        } else if (selectParams.getAction() == 0) {
            // Action 0 opens the plain editor on the first photo and ignores the rest.
            PhotoHelper.runAction(activity, true, new Runnable() {
                @Override
                public void run() {
                    FilterManager.openEditor(activity, 17, new EditorParams()
                            .setPhotoPath(photos.get(0).getData())
                            .setSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            });
        } else if (selectParams.getAction() == 1) {
            // Action 1 opens a collage with default settings, using request code 18, the same as
            // the action -1 collage.
            PhotoHelper.runAction(activity, true, new Runnable() {
                @Override
                public void run() {
                    FilterManager.openCollage(activity, 18, new CollageParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            });
        } else if (selectParams.getAction() == 2) {
            // Action 2 opens freestyle with all photos, using request code 19.
            PhotoHelper.runAction(activity, true, new Runnable() {
                @Override
                public void run() {
                    FilterManager.openFreestyle(activity, 19, new FreestyleParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            });
        } else if (selectParams.getAction() == 4) {
            // Action 4 opens multi-fit with all photos, using request code 21.
            PhotoHelper.runAction(activity, true, new Runnable() {
                @Override
                public void run() {
                    FilterManager.openMultiFit(activity, 21, new MultiFitParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            });
        } else if (selectParams.getAction() == 6) {
            // Action 6 opens no editor; the picker works as a chooser and returns its pick.
            Intent intent = new Intent();
            // The caller reads the photo under the key "key_selected_photo". Only the first photo
            // is returned.
            intent.putExtra("key_selected_photo", photos.get(0));
            activity.setResult(Activity.RESULT_OK, intent);
            // Finishing delivers RESULT_OK and the intent to the activity that started the picker.
            activity.finish();
        }
    }

    public AppPhotoSelectCallback() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public AppPhotoSelectCallback(Parcel in) {
    }

    public static final Creator<AppPhotoSelectCallback> CREATOR = new Creator<AppPhotoSelectCallback>() {
        @Override
        public AppPhotoSelectCallback createFromParcel(Parcel source) {
            return new AppPhotoSelectCallback(source);
        }

        @Override
        public AppPhotoSelectCallback[] newArray(int size) {
            return new AppPhotoSelectCallback[size];
        }
    };
}
