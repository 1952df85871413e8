/*
 * Keeps the ordered list of selected photos, in which one photo may appear more than once. After
 * each add, remove, clear or replace, it tells a single listener the new size. Counting and
 * re-syncing against a fresh photo list match photos by getData() rather than by object identity.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedPhotoManager {

    public final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    public OnSelectSizeChangedListener listener;

    public interface OnSelectSizeChangedListener {
        void onSelectSizeChanged(int size);
    }

    public void addPhoto(Photo p) {
        selectedPhotos.add(p);
        notifySizeChanged();
    }

    public void replaceAll(ArrayList<Photo> list) {
        selectedPhotos.clear();
        selectedPhotos.addAll(list);
        notifySizeChanged();
    }

    public void clearAll() {
        selectedPhotos.clear();
        notifySizeChanged();
    }

    public boolean isSelected(Photo p) {
        return selectedPhotos.contains(p);
    }

    public ArrayList<Photo> getSelectedPhotos() {
        // Returns the live list, so changes made through it skip notifySizeChanged.
        return selectedPhotos;
    }

    public int getSelectCount(Photo photo) {
        int count = 0;
        for (Photo temp : selectedPhotos) {
            // Counts every entry with equal data, so a photo added twice yields 2.
            if (temp.getData().equals(photo.getData())) {
                count++;
            }
        }
        return count;
    }

    public final void notifySizeChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(selectedPhotos.size());
        }
    }

    public void retainMatching(List<Photo> allPhotos) {
        // Keeps the selection order and swaps each selected photo for the matching objects in
        // allPhotos, dropping any selection with no match. A new list is built because replaceAll
        // clears selectedPhotos before copying.
        ArrayList<Photo> filtered = new ArrayList<>();
        for (Photo p : selectedPhotos) {
            for (Photo all : allPhotos) {
                if (p.getData().equals(all.getData())) {
                    filtered.add(all);
                }
            }
        }
        replaceAll(filtered);
    }

    public void removeAt(int index) {
        selectedPhotos.remove(index);
        notifySizeChanged();
    }

    public void setListener(OnSelectSizeChangedListener listener) {
        this.listener = listener;
    }

    public void movePhoto(int oldPosition, int newPosition) {
        // Moves by adjacent swaps. Moving from 1 to 3 swaps 1-2 and then 2-3, so the photo lands
        // at 3 and the two photos it passed each shift back one.
        if (oldPosition == 0 && newPosition == 0) {
        } else if (oldPosition < newPosition) {
            for (int position = oldPosition; position < newPosition; ++position) {
                Collections.swap(selectedPhotos, position, position + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; --i) {
                Collections.swap(selectedPhotos, i, i - 1);
            }
        }

    }
}
