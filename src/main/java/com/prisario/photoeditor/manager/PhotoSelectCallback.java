/*
 * Routes the photos chosen in PhotoSelectActivity to the next screen, according to the action code
 * in PhotoSelectParams. Each branch builds its params object with a new PhotoSaveListener,
 * GoShareDelegate and GoHomeDelegate and opens the screen through FilterManager with a fixed
 * request code. Action 6 instead returns the first photo as the activity result. The class is
 * Parcelable but holds no state, so parcelling writes and reads nothing. An empty selection or an
 * action code with no branch does nothing.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.lb.library.CollectionUtils;

import java.util.List;

public class PhotoSelectCallback implements IPhotoSelectCallback {

    /**
     * CREATOR rebuilds through the Parcel constructor, which reads nothing to match the empty
     * writeToParcel; both must change together if fields are added.
     */
    public static final Creator<PhotoSelectCallback> CREATOR = new Creator<PhotoSelectCallback>() {

        @Override
        public PhotoSelectCallback createFromParcel(Parcel in) {
            return new PhotoSelectCallback(in);
        }

        @Override
        public PhotoSelectCallback[] newArray(int size) {
            return new PhotoSelectCallback[size];
        }
    };

    public PhotoSelectCallback() {

    }

    public PhotoSelectCallback(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, List<Photo> photoList, PhotoSelectParams params) {
        // An empty selection returns before any branch, so every get(0) below has an element to
        // read.
        if (CollectionUtils.isEmpty(photoList)) {
            return;
        }
        if (params.getAction() == 1) { // collage
            CollageParams collageParams = new CollageParams().setPhotos(photoList)
                    .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate());
            // Each entry point uses its own request code: 17 editor, 18 collage, 19 freestyle, 20
            // stitch and 21 multi-fit.
            FilterManager.openCollage(activity, 18, collageParams.setGoHomeDelegate(new GoHomeDelegate()));
        } else if (params.getAction() == -1) {
            EditorParams editorParams = null;
            if (params.getEditPath() != null) {
                editorParams = new EditorParams().setPhotoPath(photoList.get(0).getData()).setTemplatePath(params.getEditPath())
                        .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate());
            } else if ((params.getFramePath() != null) && (params.getCount() == 2)) {
                // Only the first photo is used here, and setType receives the count, which is
                // always 2 in this branch.
                editorParams = new EditorParams().setPhotoPath(photoList.get(0).getData()).setType(params.getCount()).setFramePath(params.getFramePath())
                        .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate());
            } else {
                CollageParams collageParams = new CollageParams().setPhotos(photoList).setSpacing(params.getSpacing())
                        .setRadius(params.getRadius()).setOrder(params.getOrder()).setType(params.getCount()).setFramePath(params.getFramePath())
                        .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate());
                FilterManager.openCollage(activity, 18, collageParams.setGoHomeDelegate(new GoHomeDelegate()));
            }
            // editorParams stays null after the collage fallback, so the editor opens only for the
            // first two cases.
            if (editorParams != null) {
                FilterManager.openEditor(activity, 17, editorParams.setGoHomeDelegate(new GoHomeDelegate()));
            }
        } else if (params.getAction() == 0) {
            // Action 0 edits only the first selected photo and ignores the rest.
            EditorParams editorParams = new EditorParams().setPhotoPath(photoList.get(0).getData())
                    .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate());
            FilterManager.openEditor(activity, 17, editorParams.setGoHomeDelegate(new GoHomeDelegate()));
        } else if (params.getAction() == 2) {
            FreestyleParams freestyleParams = new FreestyleParams().setPhotos(photoList).setSaveListener(new PhotoSaveListener())
                    .setGoShareDelegate(new GoShareDelegate()).setGoHomeDelegate(new GoHomeDelegate());
            FilterManager.openFreestyle(activity, 19, freestyleParams);
        } else if (params.getAction() == 3) {
            StitchParams stitchParams = new StitchParams().setPhotos(photoList).setSaveListener(new PhotoSaveListener())
                    .setGoShareDelegate(new GoShareDelegate()).setGoHomeDelegate(new GoHomeDelegate());
            FilterManager.openStitch(activity, 20, stitchParams);
        } else if (params.getAction() == 4) {
            MultiFitParams multiFitParams = new MultiFitParams().setPhotos(photoList).setSaveListener(new PhotoSaveListener())
                    .setGoShareDelegate(new GoShareDelegate()).setGoHomeDelegate(new GoHomeDelegate());
            FilterManager.openMultiFit(activity, 21, multiFitParams);
        } else if (params.getAction() == 6) {
            // Action 6 opens no screen: it returns the first photo under "key_selected_photo" with
            // RESULT_OK and closes the activity, which needs Photo to be Parcelable.
            Intent intent = new Intent();
            intent.putExtra("key_selected_photo", (Parcelable) photoList.get(0));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
