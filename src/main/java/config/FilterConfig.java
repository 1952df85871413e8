package config;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoEditorCallback;

import java.util.Arrays;
import java.util.List;

import effect.EffectGroup;
import res.R;

/**
 * How the app sets up the editor module (FilterManager.init): its hooks and delegates and where
 * the module finds its bundled data. A builder; each setter returns this.
 */
public class FilterConfig {
    private int type;
    private boolean enabled;
    private boolean active;
    private boolean shopHidden;
    private PhotoEditorCallback callback;
    private IPhotoSelectCallback photoSelectCallback;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private final AssetEntry templateConfig = new AssetEntry("template/freestyle_templates.json");
    private final AssetEntry stickerConfig = new AssetEntry("sticker/local_stickers.json");

    /** A data file bundled in the assets. */
    public static class AssetEntry {
        private final String assetPath;

        public AssetEntry(String assetPath) {
            this.assetPath = assetPath;
        }

        public String getAssetPath() {
            return assetPath;
        }
    }

    public FilterConfig setType(int type) {
        this.type = type;
        return this;
    }

    public FilterConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FilterConfig setActive(boolean active) {
        this.active = active;
        return this;
    }

    public FilterConfig setCallback(PhotoEditorCallback callback) {
        this.callback = callback;
        return this;
    }

    public FilterConfig setPhotoSelectCallback(IPhotoSelectCallback photoSelectCallback) {
        this.photoSelectCallback = photoSelectCallback;
        return this;
    }

    public IPhotoSelectCallback getPhotoSelectCallback() {
        return photoSelectCallback;
    }

    public FilterConfig setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public FilterConfig setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    /** True hides the shop entries of the editors. */
    public boolean isShopHidden() {
        return shopHidden;
    }

    /** The freestyle layout templates. */
    public AssetEntry getTemplateConfig() {
        return templateConfig;
    }

    /** The tabs of the editor's filter tool: filters (type 0), adjustments (1), glitches (2). */
    public List<EffectGroup> getEffectGroups() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.filter), new EffectGroup(1, 0, R.string.adjust),
                new EffectGroup(2, 0, R.string.glitch));
    }

    /**
     * The freestyle editor's navigation bar: layout, ratio, border, background, text, stickers,
     * filters, drawing, frame and adding photos; each type is the tag that
     * FreestyleActivity.onNavigationClick acts on.
     */
    public List<EffectGroup> getFreestyleNavigation() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.layout), new EffectGroup(1, 0, R.string.freestyle_ratio),
                new EffectGroup(2, 0, R.string.freestyle_border), new EffectGroup(3, 0, R.string.background),
                new EffectGroup(4, 0, R.string.text), new EffectGroup(5, 0, R.string.sticker),
                new EffectGroup(100, 0, R.string.filter), new EffectGroup(6, 0, R.string.freestyle_draw),
                new EffectGroup(7, 0, R.string.frame), new EffectGroup(8, 0, R.string.freestyle_add));
    }

    /**
     * The actions on one freestyle photo: position, border, rotate, edit, flip vertically and
     * horizontally, crop, add and filters; each type is the tag that
     * FreestyleSingleEditMenu.onNavigationClick acts on.
     */
    public List<EffectGroup> getFreestyleSingleItems() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.freestyle_position), new EffectGroup(1, 0, R.string.freestyle_border),
                new EffectGroup(2, 0, R.string.freestyle_rotate), new EffectGroup(3, 0, R.string.freestyle_edit),
                new EffectGroup(4, 0, R.string.freestyle_flip_vertical), new EffectGroup(5, 0, R.string.freestyle_flip_horizontal),
                new EffectGroup(6, 0, R.string.editor_crop), new EffectGroup(7, 0, R.string.freestyle_add),
                new EffectGroup(100, 0, R.string.filter));
    }

    /**
     * The collage editor's navigation bar: layout (0), background (1), text (2), stickers (3),
     * filter, adjust and glitch (100-102), drawing (4), frame (5) and adding photos (6); each type
     * is the tag that CollageActivity.onNavigationClick acts on.
     */
    public List<EffectGroup> getNavigationItems() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.layout), new EffectGroup(1, 0, R.string.background),
                new EffectGroup(2, 0, R.string.text), new EffectGroup(3, 0, R.string.sticker),
                new EffectGroup(100, 0, R.string.filter), new EffectGroup(101, 0, R.string.adjust),
                new EffectGroup(102, 0, R.string.glitch), new EffectGroup(4, 0, R.string.freestyle_draw),
                new EffectGroup(5, 0, R.string.frame), new EffectGroup(6, 0, R.string.freestyle_add));
    }

    /**
     * The actions on one collage cell, typed as CollageSingleEditMenu dispatches them: swap (0),
     * rotate (1), edit (2), zoom in and out (3, 4), moves (5 to 8), crop (9), replace (10), delete
     * (11), and filter, adjust and glitch (103-105, the filter menu with that one tab).
     */
    public List<EffectGroup> getCollageSingleNavigationItems() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.collage_swap), new EffectGroup(1, 0, R.string.template_rotate),
                new EffectGroup(2, 0, R.string.template_edit), new EffectGroup(3, 0, R.string.collage_zoom_in),
                new EffectGroup(4, 0, R.string.collage_zoom_out), new EffectGroup(5, 0, R.string.template_move_left),
                new EffectGroup(6, 0, R.string.template_move_right), new EffectGroup(7, 0, R.string.template_move_up),
                new EffectGroup(8, 0, R.string.template_move_down), new EffectGroup(9, 0, R.string.template_crop),
                new EffectGroup(103, 0, R.string.filter), new EffectGroup(104, 0, R.string.adjust),
                new EffectGroup(105, 0, R.string.glitch), new EffectGroup(10, 0, R.string.template_replace),
                new EffectGroup(11, 0, R.string.stitch_delete));
    }

    /** The tabs of the editor's mirror tool: flat mirrors (type 0) and mirrors in depth (1). */
    public List<EffectGroup> getMirrorGroups() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.mirror_2d), new EffectGroup(1, 0, R.string.mirror_3d));
    }

    /** The tabs of the multi-fit editor's fit menu: background (0), border (1), shadow (2), size (3). */
    public List<EffectGroup> getNavigationNames() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.background), new EffectGroup(1, 0, R.string.collage_border),
                new EffectGroup(2, 0, R.string.multi_fit_shadow), new EffectGroup(3, 0, R.string.multi_fit_size));
    }

    /**
     * The photo editor's fit tool bar: ratio (0), background (1), border (2), shadow (3) and size
     * (4), the tags that FitFragment.onNavigationClick acts on.
     */
    public List<EffectGroup> getFitNavigationItems() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.collage_ratio), new EffectGroup(1, 0, R.string.background),
                new EffectGroup(2, 0, R.string.collage_border), new EffectGroup(3, 0, R.string.multi_fit_shadow),
                new EffectGroup(4, 0, R.string.multi_fit_size));
    }

    /**
     * The stitch screen's tool bar: layout (0, stacked or side by side), filter, adjust and glitch
     * (100-102, the filter panel on that tab), border (1) and add (2).
     */
    public List<EffectGroup> getNavigationColors() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.layout), new EffectGroup(100, 0, R.string.filter),
                new EffectGroup(101, 0, R.string.adjust), new EffectGroup(102, 0, R.string.glitch),
                new EffectGroup(1, 0, R.string.stitch_border), new EffectGroup(2, 0, R.string.stitch_add));
    }

    /**
     * The tools for the picked photo of a stitch: edit (0), rotate (1), crop (2), flips (3, 4),
     * filter, adjust and glitch (103-105, the filter panel with that one tab), replace (5) and
     * delete (6).
     */
    public List<EffectGroup> getStitchEditItems() {
        return Arrays.asList(new EffectGroup(0, 0, R.string.stitch_edit), new EffectGroup(1, 0, R.string.stitch_rotate),
                new EffectGroup(2, 0, R.string.editor_crop), new EffectGroup(3, 0, R.string.stitch_flip_vertical),
                new EffectGroup(4, 0, R.string.stitch_flip_horizontal), new EffectGroup(103, 0, R.string.filter),
                new EffectGroup(104, 0, R.string.adjust), new EffectGroup(105, 0, R.string.glitch),
                new EffectGroup(5, 0, R.string.stitch_replace), new EffectGroup(6, 0, R.string.stitch_delete));
    }

    /** The stickers that come with the app. */
    public AssetEntry getStickerConfig() {
        return stickerConfig;
    }

    /**
     * The poster editor's actions on one photo place, typed as TemplateSingleEditMenu dispatches
     * them: replace (9), crop (8), edit (1), filter, adjust and glitch (103-105, the filter panel
     * with that one page), rotate (0), flips (2, 3), moves (4 to 7).
     */
    public List<EffectGroup> getTemplateSingleEditItems() {
        return Arrays.asList(new EffectGroup(9, 0, R.string.template_replace), new EffectGroup(8, 0, R.string.template_crop),
                new EffectGroup(1, 0, R.string.template_edit), new EffectGroup(103, 0, R.string.filter),
                new EffectGroup(104, 0, R.string.adjust), new EffectGroup(105, 0, R.string.glitch),
                new EffectGroup(0, 0, R.string.template_rotate),
                new EffectGroup(2, 0, R.string.template_flip_vertical), new EffectGroup(3, 0, R.string.template_flip_horizontal),
                new EffectGroup(4, 0, R.string.template_move_left), new EffectGroup(5, 0, R.string.template_move_right),
                new EffectGroup(6, 0, R.string.template_move_up), new EffectGroup(7, 0, R.string.template_move_down));
    }

    /**
     * The built-in background panels that the background menus list after their fixed entries:
     * type 0 the colours, 1 the gradients, 2 the mattes.
     */
    public List<EffectGroup> getBackgroundGroups() {
        return Arrays.asList(new EffectGroup(0, R.drawable.bg_tab_color, R.string.bg_tab_color),
                new EffectGroup(1, R.drawable.bg_tab_gradient, R.string.bg_tab_gradient),
                new EffectGroup(2, R.drawable.bg_tab_matte, R.string.bg_tab_matte));
    }
}
