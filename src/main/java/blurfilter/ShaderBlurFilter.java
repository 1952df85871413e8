package blurfilter;

import imagefilter.ShaderFilter;

/**
 * A one-pass blur whose fragment shader (fragmentBody) averages SAMPLES texels along a path that
 * the uniform strength (0 to 1) stretches.
 */
class ShaderBlurFilter extends EffectFilter {
    private static final String HEADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float strength;\n"
            + "const int SAMPLES = 9;\n";

    ShaderBlurFilter(int thumbnailResource, String fragmentBody) {
        this(thumbnailResource, new ShaderFilter(HEADER + fragmentBody));
    }

    private ShaderBlurFilter(int thumbnailResource, ShaderFilter blur) {
        super(thumbnailResource, blur, blur::setStrength);
    }
}
