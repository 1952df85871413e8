/*
 * Callback that receives the FrameBean.Frame the user picks.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * 编辑器添加相框的监听器
 */
public interface OnFrameSelectListener {
    void onFrameSelected(FrameBean.Frame frame);
}
