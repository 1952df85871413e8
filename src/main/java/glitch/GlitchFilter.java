/*
 * GlitchShader fixes the split direction and the band shift when it is built; only amount changes
 * later. The filter hands AdjustItem the shader and shader::setAmount, with 0 and 1 as the first
 * two bounds. Every intensity change then reaches the shader through that callback.
 */
package glitch;

import android.opengl.GLES20;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A glitch effect: red and blue split apart along a direction, and horizontal bands pushed
 * sideways. The glitch intensity (0 to 100) scales both.
 */
public class GlitchFilter extends AdjustItem {
    /**
     * The public constructor applies this value, and getDefaultGlitchIntensity reports it.
     */
    private static final int DEFAULT_GLITCH_INTENSITY = 50;

    public GlitchFilter(int thumbResId, int name, float splitX, float splitY, float bandShift) {
        this(new GlitchShader(splitX, splitY, bandShift));
        setLabel(thumbResId, name);
        setGlitchIntensity(DEFAULT_GLITCH_INTENSITY);
    }

    private GlitchFilter(GlitchShader shader) {
        // The private constructor lets one shader instance be both the filter passed to super and
        // the target of the callback.
        super(shader, 0f, 1f, 0f, false, shader::setAmount);
    }

    public int getGlitchIntensity() {
        return getIntensity();
    }

    public void setGlitchIntensity(int intensity) {
        setIntensity(intensity);
    }

    public int getDefaultGlitchIntensity() {
        return DEFAULT_GLITCH_INTENSITY;
    }

    static class GlitchShader extends GPUImageFilter {
        /**
         * The shader cuts y into 24 bands, and each band gets a hash value in [-0.5, 0.5). That
         * value is multiplied by bandShift and amount and added to x. Red is sampled at uv +
         * offset, blue at uv - offset, and green and alpha at uv. With amount 0 the image is
         * unchanged.
         */
        static final String GLITCH_FRAGMENT_SHADER = ""
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float amount;\n"
                + "uniform highp vec2 split;\n"
                + "uniform highp float bandShift;\n"
                + "void main() {\n"
                + "    highp float band = floor(textureCoordinate.y * 24.0);\n"
                + "    highp float jitter = (fract(sin(band * 12.9898) * 43758.5453) - 0.5) * bandShift * amount;\n"
                + "    highp vec2 uv = vec2(textureCoordinate.x + jitter, textureCoordinate.y);\n"
                + "    highp vec2 offset = split * amount;\n"
                + "    lowp vec4 color = texture2D(inputImageTexture, uv);\n"
                + "    color.r = texture2D(inputImageTexture, uv + offset).r;\n"
                + "    color.b = texture2D(inputImageTexture, uv - offset).b;\n"
                + "    gl_FragColor = color;\n"
                + "}";

        private final float[] split;
        private final float bandShift;
        /**
         * amount is kept so that onInitialized can send a value that was set before GL init.
         */
        private float amount;
        private int amountLocation;
        private int splitLocation;
        private int bandShiftLocation;

        GlitchShader(float splitX, float splitY, float bandShift) {
            super(NO_FILTER_VERTEX_SHADER, GLITCH_FRAGMENT_SHADER);
            this.split = new float[]{splitX, splitY};
            this.bandShift = bandShift;
        }

        @Override
        public void onInit() {
            super.onInit();
            // Uniform locations exist only once super.onInit has built the program.
            amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
            splitLocation = GLES20.glGetUniformLocation(getProgram(), "split");
            bandShiftLocation = GLES20.glGetUniformLocation(getProgram(), "bandShift");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // split and bandShift are sent once here, since they never change.
            setFloatVec2(splitLocation, split);
            setFloat(bandShiftLocation, bandShift);
            // This re-sends an amount that was set before the program existed.
            setAmount(amount);
        }

        void setAmount(float amount) {
            this.amount = amount;
            setFloat(amountLocation, amount);
        }
    }
}
