package com.prisario.photoeditor.entity;

/**
 * One tab of the background menus: a built-in kind (negative index: color, gradient, blur,
 * white, black ...) with its icon and name, or a downloadable group (index 0 and up) with its
 * group of the resource list.
 */
public class BgGroup {
    private final int resourcesIndex;
    private final int iconId;
    private final int nameId;
    private final ResourceBean.GroupBean groupBean;

    public BgGroup(int resourcesIndex, int iconId, int nameId) {
        this.resourcesIndex = resourcesIndex;
        this.iconId = iconId;
        this.nameId = nameId;
        this.groupBean = null;
    }

    public BgGroup(int resourcesIndex, ResourceBean.GroupBean groupBean) {
        this.resourcesIndex = resourcesIndex;
        this.iconId = 0;
        this.nameId = 0;
        this.groupBean = groupBean;
    }

    public int getResourcesIndex() {
        return resourcesIndex;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public ResourceBean.GroupBean getGroupBean() {
        return groupBean;
    }
}
