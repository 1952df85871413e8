/*
 * Builds a FrameBean from a JSON object, reading only the keys that are present and leaving the
 * setter uncalled for any that are absent. Nested values go back through the Gson context, so
 * adapters registered there apply to them. A languages object is handed to LocalStrings instead of
 * being stored in the bean.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.DebugConfig;

import java.lang.reflect.Type;
import java.util.List;

import editor.util.LocalStrings;

public class FrameBeanDeserializer implements JsonDeserializer<FrameBean> {

    @Override
    public FrameBean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final JsonObject object = json.getAsJsonObject();

        final FrameBean frameBean = new FrameBean();

        // 混合模式标题栏
        if(object.has("mixTitle")) {
            frameBean.setMixTitle(context.<FrameBean.MixTitle>deserialize(object.get("mixTitle"), FrameBean.MixTitle.class));
        }

        // 分类列表
        if(object.has("types")) {
            // A parameterized List type is needed because List.class alone would not tell Gson to
            // build FrameBean.Type elements.
            final Type keysType = TypeToken.getParameterized(List.class, FrameBean.Type.class).getType();
            frameBean.setTypes(context.<List<FrameBean.Type>>deserialize(object.get("types"), keysType));
        }
        if(object.has("frames")) {
            final Type keysType = TypeToken.getParameterized(List.class, FrameBean.Frame.class).getType();
            frameBean.setFrames(context.<List<FrameBean.Frame>>deserialize(object.get("frames"), keysType));
        }

        if(object.has("languages")) {
            // Failures here are logged and swallowed, so bad language data never stops the bean
            // from being returned.
            try {
                LocalStrings.setLocalStrings(object.get("languages").getAsJsonObject());
            } catch(Exception e) {
                DebugConfig.logError("myLog", e.toString());
            }
        }

        return frameBean;
    }
}
