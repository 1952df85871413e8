/*
 * Builds a ResourceBean from a JSON object by copying whichever of types, backgrounds, stickers
 * and decorates are present, each decoded as a list through the Gson context. The three group
 * lists share one element type, ResourceBean.GroupBean, so the same JSON shape is expected under
 * each of those keys. A languages object, if present, is passed to LocalStrings as a side effect
 * rather than kept in the bean.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.ResourceBean;
import com.lb.library.DebugConfig;

import java.lang.reflect.Type;
import java.util.List;

import editor.util.LocalStrings;

public class ResourceBeanDeserializer implements JsonDeserializer<ResourceBean> {

    @Override
    public ResourceBean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsJsonObject throws when the root is an array or primitive, so such input fails
        // before any field is set.
        final JsonObject object = json.getAsJsonObject();

        final ResourceBean resourceBean = new ResourceBean();

        // 分类列表
        if(object.has("types")) {
            final Type keysType = TypeToken.getParameterized(List.class, ResourceBean.Type.class).getType();
            resourceBean.setTypes(context.<List<ResourceBean.Type>>deserialize(object.get("types"), keysType));
        }
        if(object.has("backgrounds")) {
            final Type keysType = TypeToken.getParameterized(List.class, ResourceBean.GroupBean.class).getType();
            resourceBean.setBackgrounds(context.<List<ResourceBean.GroupBean>>deserialize(object.get("backgrounds"), keysType));
        }

        if(object.has("stickers")) {
            final Type keysType = TypeToken.getParameterized(List.class, ResourceBean.GroupBean.class).getType();
            resourceBean.setStickers(context.<List<ResourceBean.GroupBean>>deserialize(object.get("stickers"), keysType));
        }

        if(object.has("decorates")) {
            final Type keysType = TypeToken.getParameterized(List.class, ResourceBean.GroupBean.class).getType();
            resourceBean.setDecorates(context.<List<ResourceBean.GroupBean>>deserialize(object.get("decorates"), keysType));
        }

        // Language data is handled last, and any exception from it is logged while the already
        // filled bean is still returned.
        if(object.has("languages")) {
            try {
                LocalStrings.setLocalStrings(object.get("languages").getAsJsonObject());
            } catch(Exception e) {
                DebugConfig.logError("myLog", e.toString());
            }
        }

        return resourceBean;
    }
}
