/*
 * Selects resource groups from a ResourceBean by category: 0 for backgrounds, 1 for stickers, 2
 * for decorates. collectGroups concatenates the per-type results in the order of data.getTypes(),
 * so the output is grouped by that order, and groups whose type is not listed are left out.
 */
package editor.util;

import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

public abstract class ResourceFilter {
  public static List<ResourceBean.GroupBean> collectGroups(ResourceBean data, int category) {
    List<ResourceBean.GroupBean> groups = new ArrayList<>();
    for (ResourceBean.Type type : data.getTypes()) {
      groups.addAll(filterGroupsByType(data, type, category));
    }
    return groups;
  }

  /**
   * Groups with a null type are skipped, and any category other than 0, 1 or 2 yields an empty
   * list. If a type appears twice in getTypes, collectGroups adds its groups twice.
   */
  public static List<ResourceBean.GroupBean> filterGroupsByType(ResourceBean data, ResourceBean.Type type, int category) {
    List<ResourceBean.GroupBean> filtered = new ArrayList<>();
    if (category == 1) {
      for (ResourceBean.GroupBean item : data.getStickers()) {
        if (item.getType() != null && item.getType().equals(type.getType())) {
          filtered.add(item);
        }
      }
    } else if (category == 0) {
      for (ResourceBean.GroupBean item : data.getBackgrounds()) {
        if (item.getType() != null && item.getType().equals(type.getType())) {
          filtered.add(item);
        }
      }
    } else if (category == 2) {
      for (ResourceBean.GroupBean item : data.getDecorates()) {
        if (item.getType() != null && item.getType().equals(type.getType())) {
          filtered.add(item);
        }
      }
    }
    return filtered;
  }
}
