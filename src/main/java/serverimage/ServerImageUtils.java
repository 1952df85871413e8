package serverimage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisario.photoeditor.entity.ServerImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import frame.FrameManager;

/**
 * The cutout editor's background images from the server's list cutout/cutout.json:
 * {"groups": [{"name": ..., "images": [{"thumb": ..., "downloadPath": ...}]}]},
 * paths relative to the server. Each image is a zip holding "picture" and "thumb". ServerImage is
 * read-only, so the images are made from their JSON.
 */
public final class ServerImageUtils {

    static final String CUTOUT_LIST = "cutout/cutout.json";

    private static final Gson GSON = new Gson();

    private ServerImageUtils() {
    }

    /**
     * The groups by name, in list order; null when the list can't be had. Reads on the caller's
     * thread.
     */
    public static LinkedHashMap<String, List<ServerImage>> loadCutoutBgMap(Context context) {
        return FrameManager.readList(CUTOUT_LIST, ServerImageUtils::parse);
    }

    private static LinkedHashMap<String, List<ServerImage>> parse(String json) {
        try {
            LinkedHashMap<String, List<ServerImage>> map = new LinkedHashMap<>();
            for (JsonElement group : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("groups")) {
                int groupIndex = map.size();
                List<ServerImage> images = new ArrayList<>();
                for (JsonElement element : group.getAsJsonObject().getAsJsonArray("images")) {
                    JsonObject image = element.getAsJsonObject().deepCopy();
                    String url = FrameManager.toUrl(image.get("downloadPath").getAsString());
                    String savePath = FrameManager.getSavePath("Cutout", url);
                    image.addProperty("thumb", FrameManager.toUrl(image.get("thumb").getAsString()));
                    image.addProperty("downloadPath", url);
                    image.addProperty("savePath", savePath);
                    image.addProperty("unzipPath", FrameManager.getUnzipPath(savePath));
                    image.addProperty("groupIndex", groupIndex);
                    images.add(GSON.fromJson(image, ServerImage.class));
                }
                map.put(group.getAsJsonObject().get("name").getAsString(), images);
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * All images in one list; a divider (a "line" item of the next group) stands before every
     * group but the first.
     */
    public static List<ServerImage> toImageList(LinkedHashMap<String, List<ServerImage>> map) {
        List<ServerImage> list = new ArrayList<>();
        for (List<ServerImage> images : map.values()) {
            if (!list.isEmpty() && !images.isEmpty()) {
                JsonObject line = new JsonObject();
                line.addProperty("line", true);
                line.addProperty("groupIndex", images.get(0).getGroupIndex());
                list.add(GSON.fromJson(line, ServerImage.class));
            }
            list.addAll(images);
        }
        return list;
    }

    /**
     * The group of the item at position; -1 before the first item.
     */
    public static int getGroupIndex(List<ServerImage> images, int position) {
        if (images == null || images.isEmpty() || position < 0) {
            return -1;
        }
        return images.get(Math.min(position, images.size() - 1)).getGroupIndex();
    }

    /**
     * The position of the group's first item; 0 when there is none.
     */
    public static int getGroupStartPosition(List<ServerImage> images, int groupIndex) {
        for (int i = 0; images != null && i < images.size(); i++) {
            if (images.get(i).getGroupIndex() == groupIndex) {
                return i;
            }
        }
        return 0;
    }
}
