/*
 * Callback that is handed a selected TemplateBean.Template.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.TemplateBean;

public interface OnTemplateSelectedListener {
    void onTemplateSelected(TemplateBean.Template template);
}
