/*
 * Sideways blur as a shader body that ShaderBlurFilter completes with its header.
 */
package blurfilter;

import android.content.Context;

/**
 * Blurs sideways, as a fast sideways move would.
 */
public class MotionBlurFilter extends ShaderBlurFilter {
    /**
     * Nine equal-weight samples along x, at offsets from -0.5 to +0.5 times 0.06 * strength. At
     * strength 0.5 they span 0.03 of the width; at 0 they all hit the same texel.
     */
    private static final String BODY = ""
            + "void main() {\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int i = 0; i < SAMPLES; i++) {\n"
            + "        highp float t = float(i) / float(SAMPLES - 1) - 0.5;\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + vec2(t * 0.06 * strength, 0.0));\n"
            + "    }\n"
            + "    gl_FragColor = sum / float(SAMPLES);\n"
            + "}";

    public MotionBlurFilter(Context context, int thumbnailResource) {
        super(thumbnailResource, BODY);
    }
}
