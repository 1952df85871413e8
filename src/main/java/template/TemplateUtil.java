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
     * The templates of one category type, in list order.
     */
    public static List<TemplateBean.Template> getTemplatesByType(TemplateBean bean, String type) {
        List<TemplateBean.Template> templates = new ArrayList<>();
        if (bean != null && bean.getTemplates() != null) {
            for (TemplateBean.Template template : bean.getTemplates()) {
                if (type != null && type.equals(template.getType())) {
                    templates.add(template);
                }
            }
        }
        return templates;
    }
}
