package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

import config.FilterConfig;
import editor.util.AppSettings;

/**
 * What every editor screen is opened with: the photos, the save listener and the share and home
 * delegates. A builder (each setter returns this) that travels in an Intent as a Parcelable;
 * each subclass writes its own fields after these.
 */
public abstract class BaseParams<T extends BaseParams<T>> implements Parcelable {
    private List<Photo> photos;
    private IPhotoSaveListener saveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private FilterConfig config;

    protected BaseParams() {
    }

    protected BaseParams(Parcel in) {
        photos = in.createTypedArrayList(Photo.CREATOR);
        saveListener = in.readParcelable(getClass().getClassLoader());
        goShareDelegate = in.readParcelable(getClass().getClassLoader());
        goHomeDelegate = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(goHomeDelegate, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setPhotos(List<Photo> photos) {
        this.photos = photos == null ? null : new ArrayList<>(photos);
        return self();
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public T setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return self();
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public T setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return self();
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public T setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return self();
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    /**
     * The editor settings to open with: the process-wide FilterManager config. It does not travel
     * in the Parcel; the opened screen reads FilterManager's.
     */
    public T setConfig(FilterConfig config) {
        this.config = config;
        return self();
    }

    /** The folder the result is saved in: the one chosen in the settings. */
    public String getSaveDir() {
        return AppSettings.getInstance().getStoragePath();
    }
}
