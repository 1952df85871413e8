package data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.library.AppContextHolder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pen.PenStyle;

/**
 * The styles of the bitmap pen that the draw menus list in groups by their category: the
 * built-in ones described in the assets' pen/pen_styles.json.
 */
public class DataLoader {

    public static final String PEN_STYLES = "pen/pen_styles.json";

    private static final DataLoader INSTANCE = new DataLoader();

    public static DataLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the list on the calling thread (the menus call it in the background); an unreadable
     * list gives no styles.
     */
    public List<PenStyle> loadPenGroups() {
        Context context = AppContextHolder.getInstance().getContext();
        try (Reader reader = new InputStreamReader(context.getAssets().open(PEN_STYLES), StandardCharsets.UTF_8)) {
            List<PenStyle> styles = new Gson().fromJson(reader, new TypeToken<List<PenStyle>>() {
            }.getType());
            return styles == null ? new ArrayList<PenStyle>() : styles;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
