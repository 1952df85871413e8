package frame;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import app.json.FrameBeanDeserializer;
import app.json.ResourceBeanDeserializer;
import app.json.TemplateBeanDeserializer;
import download.ResourcePaths;
import event.BackgroundUpdateEvent;
import event.DecorateUpdateEvent;
import event.FrameUpdateEvent;
import event.StickerUpdateEvent;
import event.TemplateUpdateEvent;
import executor.BackgroundExecutor;
import http.HttpClientManager;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The resource lists of the server: stickers, backgrounds, decorations, frames and templates. A load fetches
 * a list in the background, keeps it (and a copy in the download folder, for the next start
 * without network) and posts the list's update event; the getters give what is held, null before
 * anything was loaded.
 */
public final class FrameManager {

    static final String STICKER_LIST = "sticker/sticker.json";
    static final String BACKGROUND_LIST = "background/background.json";
    static final String DECORATE_LIST = "decorate/decorate.json";
    static final String FRAME_LIST = "frame/frame.json";
    static final String TEMPLATE_LIST = "template/template.json";

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResourceBean.class, new ResourceBeanDeserializer())
            .registerTypeAdapter(FrameBean.class, new FrameBeanDeserializer())
            .registerTypeAdapter(TemplateBean.class, new TemplateBeanDeserializer())
            .create();

    private static volatile ResourceBean stickerBean;
    private static volatile ResourceBean backgroundBean;
    private static volatile ResourceBean decorateBean;
    private static volatile FrameBean frameBean;
    private static volatile TemplateBean templateBean;
    /** The lists (by address) fetched from the server in this run, and those being fetched. */
    private static final Set<String> FETCHED = new HashSet<>();
    private static final Set<String> LOADING = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FrameManager() {
    }

    public static ResourceBean getStickerBean() {
        return stickerBean;
    }

    public static ResourceBean getBackgroundBean() {
        return backgroundBean;
    }

    public static ResourceBean getDecorateBean() {
        return decorateBean;
    }

    public static FrameBean getFrameBean() {
        return frameBean;
    }

    public static TemplateBean getTemplateBean() {
        return templateBean;
    }

    public static void loadStickers() {
        load(STICKER_LIST, json -> stickerBean = GSON.fromJson(json, ResourceBean.class), new StickerUpdateEvent());
    }

    public static void loadBackgrounds() {
        load(BACKGROUND_LIST, json -> backgroundBean = GSON.fromJson(json, ResourceBean.class), new BackgroundUpdateEvent());
    }

    public static void loadDecorates() {
        load(DECORATE_LIST, json -> decorateBean = GSON.fromJson(json, ResourceBean.class), new DecorateUpdateEvent());
    }

    public static void loadFrames() {
        load(FRAME_LIST, json -> {
            FrameBean bean = GSON.fromJson(json, FrameBean.class);
            if (bean != null && bean.getFrames() != null) {
                for (FrameBean.Frame frame : bean.getFrames()) {
                    if (!FrameUtil.isLocal(frame)) {
                        frame.setDownloadPath(toUrl(frame.getDownloadPath()));
                        frame.setSavePath(getSavePath("Frame", frame.getDownloadPath()));
                        frame.setUnzipPath(getUnzipPath(frame.getSavePath()));
                    }
                }
            }
            return frameBean = bean;
        }, new FrameUpdateEvent());
    }

    /**
     * A template's zip and folder are set in the list's text before it is read (Template has no
     * setters).
     */
    public static void loadTemplates() {
        load(TEMPLATE_LIST, json -> {
            JsonObject tree = JsonParser.parseString(json).getAsJsonObject();
            if (tree.has("templates")) {
                for (JsonElement element : tree.getAsJsonArray("templates")) {
                    JsonObject template = element.getAsJsonObject();
                    String url = toUrl(template.get("downloadPath").getAsString());
                    template.addProperty("downloadPath", url);
                    template.addProperty("savePath", getSavePath("Template", url));
                    template.addProperty("unzipPath", getUnzipPath(getSavePath("Template", url)));
                }
            }
            return templateBean = GSON.fromJson(tree, TemplateBean.class);
        }, new TemplateUpdateEvent());
    }

    /** Sets the bean from the list's text and returns it (null when the text holds none). */
    interface Loaded {
        Object apply(String json);
    }

    /**
     * Fetches the list once per run and server; later calls post the event again for what is held. Without
     * the server the copy of an earlier run is used.
     */
    static void load(final String list, final Loaded loaded, final Object event) {
        synchronized (LOADING) {
            if (!LOADING.add(list)) {
                return;
            }
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean posted = false;
                try {
                    boolean fetched;
                    synchronized (LOADING) {
                        fetched = FETCHED.contains(ResourcePaths.baseUrl + list);
                    }
                    String json = fetched ? null : fetch(ResourcePaths.baseUrl + list);
                    if (json != null && parse(loaded, json) != null) {
                        save(list, json);
                        synchronized (LOADING) {
                            FETCHED.add(ResourcePaths.baseUrl + list);
                        }
                        posted = true;
                    } else if (fetched || readCache(list, loaded)) {
                        posted = true;
                    }
                } finally {
                    synchronized (LOADING) {
                        LOADING.remove(list);
                    }
                }
                if (posted) {
                    // The subscribers update their views: the event reaches them on the main thread.
                    MAIN.post(() -> EventBus.getDefault().post(event));
                }
            }
        });
    }

    /**
     * A list that is read whole each time (on the caller's thread) and parsed: the server's copy,
     * kept for later when it parses, else the copy kept earlier; null when there is neither.
     */
    public static <T> T readList(String list, Function<String, T> parse) {
        String json = fetch(ResourcePaths.baseUrl + list);
        T parsed = json == null ? null : parse.apply(json);
        if (parsed != null) {
            save(list, json);
            return parsed;
        }
        json = readCached(list);
        return json == null ? null : parse.apply(json);
    }

    private static String readCached(String list) {
        try {
            File file = getCacheFile(list);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Object parse(Loaded loaded, String json) {
        try {
            return loaded.apply(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean readCache(String list, Loaded loaded) {
        File file = getCacheFile(list);
        try {
            return file.isFile() && parse(loaded, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static void save(String list, String json) {
        File file = getCacheFile(list);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    private static File getCacheFile(String list) {
        return new File(ResourcePaths.resourceDir + "/List/" + list);
    }

    /**
     * The body of a successful answer, else null.
     */
    static String fetch(String url) {
        try (Response response = HttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The lists name their files relative to the server.
     */
    public static String toUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : ResourcePaths.baseUrl + path;
    }

    /**
     * A pack's zip goes to the download folder's kind folder under its own name.
     */
    public static String getSavePath(String kind, String url) {
        return ResourcePaths.resourceDir + "/" + kind + "/" + url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getUnzipPath(String savePath) {
        return savePath.replaceFirst("\\.zip$", "");
    }

    static final String FONT_LIST = "font/font.json";
    private static volatile List<FontEntityGroup> fontGroups;
    private static volatile Subscriber fontSubscriber;

    /** What the font list's subscriber gets: status 1 with the groups, 2 when there is no list. */
    public static final class Result {
        private final int status;
        private final Object data;

        Result(int status, Object data) {
            this.status = status;
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public Object getData() {
            return data;
        }
    }

    public interface Subscriber {
        void onResult(Result result);
    }

    /**
     * The shop's font groups (by language): the list held is handed over at once unless refresh
     * asks for it again; else it is read in the background and handed over on the main thread to
     * the subscriber still subscribed (none: the list is only refreshed). A font's zip goes to the Font folder and its font file lies
     * in the unzipped folder.
     */
    public static void subscribe(boolean refresh, final Subscriber subscriber) {
        fontSubscriber = subscriber;
        if (!refresh && fontGroups != null) {
            MAIN.post(() -> deliver(subscriber, new Result(1, fontGroups)));
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> {
            List<FontEntityGroup> groups = readList(FONT_LIST, FrameManager::parseFonts);
            if (groups != null) {
                fontGroups = groups;
            }
            MAIN.post(() -> deliver(subscriber, new Result(groups != null ? 1 : 2, groups)));
        });
    }

    /** The shop's font groups held, null before the list was read. */
    public static List<FontEntityGroup> getFontGroups() {
        return fontGroups;
    }

    public static void unsubscribe() {
        fontSubscriber = null;
    }

    private static void deliver(Subscriber subscriber, Result result) {
        if (subscriber != null && fontSubscriber == subscriber) {
            subscriber.onResult(result);
        }
    }

    private static List<FontEntityGroup> parseFonts(String json) {
        try {
            JsonObject tree = JsonParser.parseString(json).getAsJsonObject();
            for (JsonElement group : tree.getAsJsonArray("groups")) {
                for (JsonElement element : group.getAsJsonObject().getAsJsonArray("fonts")) {
                    JsonObject font = element.getAsJsonObject();
                    String url = toUrl(font.get("downloadPath").getAsString());
                    String savePath = getSavePath("Font", url);
                    font.addProperty("downloadPath", url);
                    font.addProperty("savePath", savePath);
                    font.addProperty("unzipPath", getUnzipPath(savePath));
                    font.addProperty("fontPath", getUnzipPath(savePath) + "/" + font.get("font").getAsString());
                }
            }
            return GSON.fromJson(tree.get("groups"), new TypeToken<List<FontEntityGroup>>() { }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
