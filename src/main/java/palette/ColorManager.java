package palette;

import android.content.Context;
import android.graphics.Color;

import com.prisario.photoeditor.utils.color.ColorEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The colour palette that the colour, frame, border, text and pen panels offer: the solid colours
 * and the gradients of assets/color/colors.json, read once (the panels ask for it on a worker
 * thread first). The order of both lists is kept in drafts as an index.
 */
public final class ColorManager {

    private static final String PALETTE_ASSET = "color/colors.json";

    private static volatile ColorManager instance;

    private final List<ColorEntity> colors = new ArrayList<>();
    private final List<ColorEntity> gradientColors = new ArrayList<>();

    private ColorManager(Context context) {
        try (InputStream in = context.getAssets().open(PALETTE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject palette = new JSONObject(out.toString("UTF-8"));
            JSONArray solid = palette.getJSONArray("solid");
            for (int i = 0; i < solid.length(); i++) {
                colors.add(new ColorEntity(0, Color.parseColor(solid.getString(i))));
            }
            JSONArray gradients = palette.getJSONArray("gradient");
            for (int i = 0; i < gradients.length(); i++) {
                JSONObject gradient = gradients.getJSONObject(i);
                JSONArray stops = gradient.getJSONArray("colors");
                int[] values = new int[stops.length()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = Color.parseColor(stops.getString(j));
                }
                gradientColors.add(new ColorEntity(1, values, gradient.getInt("gradientType"), gradient.getInt("orientation")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable palette " + PALETTE_ASSET, e);
        }
    }

    public static ColorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorManager.class) {
                if (instance == null) {
                    instance = new ColorManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The solid colours, each a ColorEntity of type 0. The list is raw because some panels keep
     * it in a List of another element type and only hand it on.
     */
    @SuppressWarnings("rawtypes")
    public List getColors() {
        return Collections.unmodifiableList(colors);
    }

    /** The gradients, each a ColorEntity of type 1 with two or more colours. */
    public List<ColorEntity> getGradientColors() {
        return Collections.unmodifiableList(gradientColors);
    }
}
