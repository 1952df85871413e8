package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

/**
 * Told when a tap on the strip picks a photo, or null when the pick is dropped.
 */
public interface StitchOperateListener {
    void onOperate(StitchPhoto photo);
}
