package event;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Posted on the app bus when a template has been picked in the category sheet.
 */
public class TemplateSelectedEvent {
    private final TemplateBean.Template template;

    public TemplateSelectedEvent(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
