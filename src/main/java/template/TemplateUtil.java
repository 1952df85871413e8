package template;

import com.prisario.photoeditor.entity.TemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading the poster templates of the template list.
 */
public final class TemplateUtil {

    private TemplateUtil() {
    }

    /**
     * The templates of one type, in list order. "All" and "Hot" are the list's own categories
     * (as in the poster pager): every template, and those marked hot.
     */
    public static List<TemplateBean.Template> getTemplatesByType(TemplateBean bean, String type) {
        List<TemplateBean.Template> templates = new ArrayList<>();
        if (bean != null && bean.getTemplates() != null && type != null) {
            for (TemplateBean.Template template : bean.getTemplates()) {
                if (type.equals("All") || (type.equals("Hot") ? template.isHot() : type.equals(template.getType()))) {
                    templates.add(template);
                }
            }
        }
        return templates;
    }
}
