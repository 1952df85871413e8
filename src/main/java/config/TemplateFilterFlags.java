package config;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * The sift flags of the poster template list: one bit per photo count (1 to 7, then 8 or more) and
 * one bit per aspect ratio (1:1, 3:4, 4:3, 4:5, 5:4, 9:16, 16:9, then any other). A mask of 0
 * sifts nothing out.
 */
public final class TemplateFilterFlags {

    private static final int[] NUMBER_FLAGS = {1, 2, 4, 8, 16, 32, 64, 128};
    private static final int[] RATIO_FLAGS = {1, 2, 4, 8, 16, 32, 64, 128};
    /** Width and height of the ratios of RATIO_FLAGS, in the same order (the last is "other"). */
    private static final int[][] RATIOS = {{1, 1}, {3, 4}, {4, 3}, {4, 5}, {5, 4}, {9, 16}, {16, 9}};

    private TemplateFilterFlags() {
    }

    public static int[] getNumberFlags() {
        return NUMBER_FLAGS.clone();
    }

    public static int[] getRatioFlags() {
        return RATIO_FLAGS.clone();
    }

    /** The flag of a template with this many photo places; 8 and more share the last flag. */
    public static int getNumberFlag(int photoCount) {
        return NUMBER_FLAGS[Math.max(1, Math.min(photoCount, NUMBER_FLAGS.length)) - 1];
    }

    /** The flag of the ratio that width:height matches within 1%, else the "other" flag. */
    public static int getRatioFlag(int width, int height) {
        for (int i = 0; i < RATIOS.length; i++) {
            if (height > 0 && Math.abs(width / (float) height - RATIOS[i][0] / (float) RATIOS[i][1]) < 0.01f) {
                return RATIO_FLAGS[i];
            }
        }
        return RATIO_FLAGS[RATIO_FLAGS.length - 1];
    }

    /** True when the template passes both masks (a mask of 0 passes everything). */
    public static boolean accept(TemplateBean.Template template, int numberMask, int ratioMask) {
        int count = template.getLocation() == null ? 0 : template.getLocation().size();
        return (numberMask == 0 || (numberMask & getNumberFlag(count)) != 0)
                && (ratioMask == 0 || (ratioMask & getRatioFlag(template.getWidth(), template.getHeight())) != 0);
    }
}
