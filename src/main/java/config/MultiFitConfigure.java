package config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.collage.CollageBgView;

import filter.AdjustFilter;
import filter.AdjustItem;
import imaging.BitmapBlurUtil;

/**
 * The settings shared by every photo of the multi-fit editor: the background (a colour, gradient,
 * matte, image, a blurred picture or each photo's own blurred copy), the photo's scale, border,
 * shadow, frame and filters. getBgValue() tells the background kind by its class: Integer,
 * Drawable, Shader or Bitmap; it is null when each photo is blurred under itself.
 */
public class MultiFitConfigure {

    /** A blur level is this many pixels of blur radius. */
    public static final int BLUR_RADIUS_PER_LEVEL = 25;

    private final Context context;
    private BgParams bg = new BgParams();
    private boolean blurBg;
    private float scale = 1f;
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private int shadowOpacity;
    private int shadowDistance;
    private int shadowColor = Color.BLACK;
    private FrameBean.Frame frame;
    private AdjustItem filter;
    private int filterSetIndex;
    private AdjustItem glitch;
    private AdjustFilter adjustFilter;

    public MultiFitConfigure(Context context) {
        this.context = context;
        bg.bgObject = Color.WHITE;
    }

    /** A colour; colorDisabled keeps it from being shown as a palette choice. */
    public void setBgColor(int color, boolean colorDisabled) {
        setBg(color);
        bg.pickerColor = colorDisabled;
    }

    public void setColor(int color, boolean colorDisabled) {
        setBgColor(color, colorDisabled);
    }

    public boolean isColorDisabled() {
        return bg.pickerColor;
    }

    public void setGradient(ColorEntity colorEntity) {
        setBg(CollageBgView.createGradient(colorEntity));
        bg.gradientColorEntity = colorEntity;
    }

    public ColorEntity getGradientColor() {
        return bg.gradientColorEntity;
    }

    /** A matte: the drawable resource, tiled. */
    public void setMatteId(int matteId) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), matteId);
        setBg(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        bg.shaderDrawableId = matteId;
    }

    public int getMatteId() {
        return bg.shaderDrawableId;
    }

    /** An image of a background group; its path is set apart (setImagePath). */
    public void setImageBg(Bitmap bitmap) {
        setBg(bitmap);
    }

    public void setImagePath(String imagePath) {
        bg.imagePath = imagePath;
    }

    public String getImagePath() {
        return bg.imagePath;
    }

    /** The picture (a custom photo) that setBgBlur shows, sharp or blurred. */
    public void setBgBitmap(Bitmap bitmap) {
        bg.blurSource = bitmap;
    }

    public void setBlurBitmap(Bitmap bitmap) {
        setBgBitmap(bitmap);
    }

    public void setBgImagePath(String path) {
        bg.blurImagePath = path;
    }

    public void setBlurImagePath(String path) {
        setBgImagePath(path);
    }

    public String getBlurImagePath() {
        return bg.blurImagePath;
    }

    /** Forgets the background picture, so that a blur blurs each photo under itself. */
    public void resetBgImage() {
        bg.blurSource = null;
        bg.blurImagePath = null;
    }

    /**
     * Shows the background picture at the blur level (0 shows it sharp); without a picture, each
     * photo is shown blurred under itself.
     */
    public void setBgBlur(int level) {
        showPicture(level, bg.blurSource == null || level > 0);
    }

    /** The blur strength of the blur panel: the background becomes a blur. */
    public void setBlurProgress(int level) {
        showPicture(level, true);
    }

    /** Each photo blurred under itself, at the current level. */
    public void useBlurDefault() {
        resetBgImage();
        showPicture(bg.blurProgress, true);
    }

    private void showPicture(int level, boolean blur) {
        Bitmap source = bg.blurSource;
        String path = bg.blurImagePath;
        setBg(source == null ? null : blur(source, level));
        bg.blurSource = source;
        bg.blurImagePath = path;
        bg.blurProgress = level;
        blurBg = blur;
    }

    public int getBlurProgress() {
        return bg.blurProgress;
    }

    public int getBlurLevel() {
        return bg.blurProgress;
    }

    public boolean isBlurBg() {
        return blurBg;
    }

    /** True unless each photo is blurred under itself (the background is then the photo's own). */
    public boolean isNoBackground() {
        return !blurBg || bg.blurSource != null;
    }

    public Object getBgValue() {
        return bg.bgObject;
    }

    public Object getBackground() {
        return getBgValue();
    }

    private void setBg(Object bgObject) {
        int blurProgress = bg.blurProgress;
        bg = new BgParams();
        bg.bgObject = bgObject;
        // The strength stays for the next blur.
        bg.blurProgress = blurProgress;
        blurBg = false;
    }

    /** A copy of the background, for restoreBgParams to put back. */
    public BgParams copyBgParams() {
        return CollageBgView.copy(bg);
    }

    public BgParams getBgParams() {
        return copyBgParams();
    }

    public void restoreBgParams(BgParams bgParams) {
        if (bgParams == null) {
            return;
        }
        bg = CollageBgView.copy(bgParams);
        blurBg = bg.blurSource != null ? bg.blurProgress > 0 : bg.bgObject == null;
    }

    public void setBgParams(BgParams bgParams) {
        restoreBgParams(bgParams);
    }

    /** The picture blurred at a level (0 keeps it as it is). */
    public static Bitmap blur(Bitmap source, int level) {
        if (source == null || level <= 0) {
            return source;
        }
        return BitmapBlurUtil.blur(source, level * BLUR_RADIUS_PER_LEVEL);
    }

    /** The photo's share of the canvas (0.2 to 1). */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowDistance(int shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public void setFilter(AdjustItem filter, int filterSetIndex) {
        this.filter = filter;
        this.filterSetIndex = filterSetIndex;
    }

    public AdjustItem getFilter() {
        return filter;
    }

    public int getFilterSetIndex() {
        return filterSetIndex;
    }

    public void setGlitch(AdjustItem glitch) {
        this.glitch = glitch;
    }

    public AdjustItem getGlitch() {
        return glitch;
    }

    public void applyAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }
}
