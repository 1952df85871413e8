package blurfilter;

import android.content.Context;

/**
 * Keeps a horizontal band across the middle sharp and blurs more the farther above or below it.
 */
public class TiltShiftFilter extends ShaderBlurFilter {
    private static final String BODY = ""
            + "void main() {\n"
            + "    highp float radius = max(abs(textureCoordinate.y - 0.5) - 0.1, 0.0) * 0.05 * strength;\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int i = 0; i < SAMPLES; i++) {\n"
            + "        highp float t = float(i) / float(SAMPLES - 1) - 0.5;\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + vec2(t, t * 0.5) * radius);\n"
            + "    }\n"
            + "    gl_FragColor = sum / float(SAMPLES);\n"
            + "}";

    public TiltShiftFilter(Context context, int thumbnailResource) {
        super(thumbnailResource, BODY);
    }
}
