/*
 * Finishes a CropLoadTask on the main thread. It clears the activity's processing state, shows the
 * fragment's loaded bitmap and, when the task carries a CropConfig, reapplies its ratio index and
 * crop area.
 */
package com.prisario.photoeditor.fragment;

import com.prisario.photoeditor.entity.RatioEntity;

public class CropLoadCompleteRunnable implements Runnable {
    public final CropLoadTask loadTask;

    public CropLoadCompleteRunnable(CropLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.fragment.mActivity.processing(false);
        loadTask.fragment.setCurrentBitmap(loadTask.fragment.currentBitmap);
        // Restores the previous ratio and crop area, if any
        if (loadTask.config != null) {
            // getType is used as an index into the fragment's ratio list; this is the same index
            // CropFragment saves with ratios.indexOf.
            loadTask.fragment.setCropRatio(loadTask.fragment.ratios.get(loadTask.config.getType()), false);
            loadTask.fragment.cropView.setCropInfo(loadTask.config.getCropInfo());
            loadTask.fragment.ratioAdapter.refreshAllChecks();
        }
    }
}
