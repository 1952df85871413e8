/*
 * Adds grain with a one-pass ShaderFilter whose strength uniform is set through setStrength; it
 * starts at 0, so a new item changes nothing.
 */
package adjustfilter;

import filter.AdjustItem;
import imagefilter.ShaderFilter;

/**
 * Adds film grain: a fixed noise pattern whose strength follows the knob.
 */
public class GrainAdjustItem extends AdjustItem {
    /**
     * Each pixel gets a pseudo-random value from its texture coordinate, so the pattern is the
     * same on every draw. The value is centred by subtracting 0.5 and scaled by strength. The sum
     * is clamped to 0..1, and alpha is kept.
     */
    private static final String GRAIN_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float strength;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + (noise - 0.5) * strength, 0.0, 1.0), color.a);\n"
            + "}";

    public GrainAdjustItem() {
        this(new ShaderFilter(GRAIN_FRAGMENT_SHADER));
    }

    private GrainAdjustItem(ShaderFilter filter) {
        super(filter, 0f, 0.3f, 0f, false, filter::setStrength);
    }
}
