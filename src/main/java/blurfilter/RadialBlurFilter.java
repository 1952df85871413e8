/*
 * Spin blur as a shader body that ShaderBlurFilter completes with its header and its strength
 * uniform.
 */
package blurfilter;

import android.content.Context;

/**
 * Blurs around the centre, as a spin would: the farther out, the longer the arc.
 */
public class RadialBlurFilter extends ShaderBlurFilter {
    /**
     * Each sample turns the pixel's offset from (0.5, 0.5) by an angle of -0.075 to +0.075 radians
     * times strength, then reads there. The same angle makes a longer arc far from the centre, and
     * the centre pixel never blurs.
     */
    private static final String BODY = ""
            + "void main() {\n"
            + "    highp vec2 d = textureCoordinate - vec2(0.5);\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int i = 0; i < SAMPLES; i++) {\n"
            + "        highp float a = (float(i) / float(SAMPLES - 1) - 0.5) * 0.15 * strength;\n"
            + "        highp vec2 r = vec2(d.x * cos(a) - d.y * sin(a), d.x * sin(a) + d.y * cos(a));\n"
            + "        sum += texture2D(inputImageTexture, vec2(0.5) + r);\n"
            + "    }\n"
            + "    gl_FragColor = sum / float(SAMPLES);\n"
            + "}";

    public RadialBlurFilter(Context context, int thumbnailResource) {
        super(thumbnailResource, BODY);
    }
}
