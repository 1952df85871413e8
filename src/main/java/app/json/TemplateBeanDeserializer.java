/*
 * Builds a TemplateBean from a JSON object, setting mixTitle, types and templates only when their
 * keys are present and decoding each through the Gson context with the matching TemplateBean
 * nested type. A languages object is sent to LocalStrings instead of the bean, with errors logged
 * and ignored.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.TemplateBean;
import com.lb.library.DebugConfig;

import java.lang.reflect.Type;
import java.util.List;

import editor.util.LocalStrings;

public class TemplateBeanDeserializer implements JsonDeserializer<TemplateBean> {

    @Override
    public TemplateBean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final JsonObject object = json.getAsJsonObject();

        final TemplateBean templateBean = new TemplateBean();

        // 混合模式标题栏
        if(object.has("mixTitle")) {
            templateBean.setMixTitle(context.<TemplateBean.MixTitle>deserialize(object.get("mixTitle"), TemplateBean.MixTitle.class));
        }

        // 分类列表
        if(object.has("types")) {
            // The runtime List<TemplateBean.Type> type lets Gson build typed elements, since a raw
            // List.class would give it no element type to use.
            final Type keysType = TypeToken.getParameterized(List.class, TemplateBean.Type.class).getType();
            templateBean.setTypes(context.<List<TemplateBean.Type>>deserialize(object.get("types"), keysType));
        }
        // A missing key leaves the matching setter uncalled rather than setting an empty list.
        if(object.has("templates")) {
            final Type keysType = TypeToken.getParameterized(List.class, TemplateBean.Template.class).getType();
            templateBean.setTemplates(context.<List<TemplateBean.Template>>deserialize(object.get("templates"), keysType));
        }

        if(object.has("languages")) {
            try {
                LocalStrings.setLocalStrings(object.get("languages").getAsJsonObject());
            } catch(Exception e) {
                DebugConfig.logError("myLog", e.toString());
            }
        }

        return templateBean;
    }
}
