package font;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import editor.util.StoragePaths;

import frame.FrameManager;

import preference.BaseSettings;
import preference.PreferenceStore;

import util.ZipUtil;
import utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts the text menu lists: the default font, the fonts bundled in the assets (font/NAME.ttf
 * with its thumb font/NAME.png), the font files imported into the CustomFont folder and the shop's
 * fonts that were downloaded, in the order the user dragged them into (kept as a setting).
 */
public class FontManager {
    /** The thumb name of the default font, the one a text style names for plain text. */
    public static final String NORMAL_FONT = "normal";
    private static final String[] BUNDLED_FONTS = {NORMAL_FONT, "serif", "mono"};
    private static final String KEY_FONT_SORT = "font_sort_json";
    private static FontManager instance;

    private final List<FontEntity> fontEntities = new ArrayList<>();
    private boolean loaded;

    private FontManager() {
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * The fonts in their saved order, read on first use.
     */
    public synchronized List<FontEntity> getFontEntities() {
        if (!loaded) {
            loadFonts();
        }
        return fontEntities;
    }

    /**
     * Reads the fonts again and returns a copy of the list.
     */
    public synchronized List<FontEntity> loadFonts() {
        fontEntities.clear();
        for (String name : BUNDLED_FONTS) {
            FontEntity entity = new FontEntity();
            entity.setFontPath(NORMAL_FONT.equals(name) ? null : "font/" + name + ".ttf");
            entity.setThumbPath(StoragePaths.assetPathPrefix + "font/" + name + ".png");
            fontEntities.add(entity);
        }
        File[] files = new File(StoragePaths.getPath("CustomFont")).listFiles();
        if (files != null) {
            for (File file : files) {
                FontEntity entity = new FontEntity();
                entity.setFontPath(file.getAbsolutePath());
                entity.setLanguage("Local");
                entity.setSort(-file.lastModified());
                fontEntities.add(entity);
            }
        }
        // The shop's fonts that were downloaded: each lies unpacked in its folder.
        List<FontEntityGroup> groups = FrameManager.getFontGroups();
        if (groups != null) {
            for (FontEntityGroup group : groups) {
                for (FontEntity entity : group.getFonts()) {
                    if (!fontEntities.contains(entity) && ZipUtil.isUnzipped(entity.getSavePath(), entity.getUnzipPath())) {
                        fontEntities.add(entity);
                    }
                }
            }
        }
        Map<String, Long> sorts = readSorts();
        for (int i = 0; i < fontEntities.size(); i++) {
            FontEntity entity = fontEntities.get(i);
            Long sort = sorts.get(keyOf(entity));
            if (sort != null) {
                entity.setSort(sort);
            } else if (!entity.isStorageFont()) {
                entity.setSort(i);
            }
        }
        // A stable sort keeps the bundled order among fonts that were never dragged.
        Collections.sort(fontEntities, (a, b) -> Long.compare(a.getSort(), b.getSort()));
        loaded = true;
        return new ArrayList<>(fontEntities);
    }

    /**
     * A font of the shop was downloaded: the list is read again, with it.
     */
    public void loadFont(String groupName) {
        loadFonts();
    }

    /**
     * An imported font file (already copied into the CustomFont folder) joins the list at its
     * sort place; the same font twice is kept once.
     */
    public synchronized void addFont(FontEntity entity) {
        getFontEntities().remove(entity);
        int index = 0;
        while (index < fontEntities.size() && fontEntities.get(index).getSort() <= entity.getSort()) {
            index++;
        }
        fontEntities.add(index, entity);
    }

    /**
     * Keeps each font's sort value, so a later read lists the fonts in this order.
     */
    public synchronized void saveFontSort(List<FontEntity> fonts) {
        Map<String, Long> sorts = readSorts();
        for (FontEntity entity : fonts) {
            sorts.put(keyOf(entity), entity.getSort());
        }
        new BaseSettings(new PreferenceStore()).putString(KEY_FONT_SORT, JsonUtils.toJson(sorts));
        if (fonts != fontEntities) {
            fontEntities.clear();
            fontEntities.addAll(fonts);
        }
    }

    /**
     * The font whose thumb file has this name (without extension), or null.
     */
    public synchronized FontEntity findFontByThumb(String thumb) {
        for (FontEntity entity : getFontEntities()) {
            String path = entity.getThumbPath();
            if (path != null && !TextUtils.isEmpty(thumb)) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf('.');
                if ((dot > 0 ? name.substring(0, dot) : name).equals(thumb)) {
                    return entity;
                }
            }
        }
        return null;
    }

    private static String keyOf(FontEntity entity) {
        if (entity.getFontPath() != null) {
            return entity.getFontPath();
        }
        return entity.getDownloadPath() != null ? entity.getDownloadPath() : NORMAL_FONT;
    }

    private static Map<String, Long> readSorts() {
        String json = new BaseSettings(new PreferenceStore()).getString(KEY_FONT_SORT, "");
        Map<String, Long> sorts = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<HashMap<String, Long>>() { }.getType());
        return sorts == null ? new HashMap<>() : sorts;
    }
}
