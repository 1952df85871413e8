/*
 * init builds the program and looks up its handles. updateTextureSize and updateViewSize each
 * store a size pair and recompute the quad. renderTexture then draws that quad into the default
 * framebuffer. Until both sizes are positive, the quad covers the whole view.
 */
package gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture into the current GL surface, scaled to fit the view with its own aspect ratio
 * kept. init() must run on the GL thread with the context current.
 */
public class TextureRenderer {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "    gl_Position = a_position;\n"
            + "    v_texcoord = a_texcoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
            + "}\n";
    /**
     * The order is bottom-left, bottom-right, top-left, top-right, the same as positions, for a
     * triangle strip. The t value is flipped, so the quad's bottom samples t = 1.
     */
    private static final float[] TEXTURE_COORDINATES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final FloatBuffer textureCoordinates = floatBuffer(TEXTURE_COORDINATES);
    private FloatBuffer positions = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int positionHandle;
    private int textureWidth;
    private int textureHeight;
    private int viewWidth;
    private int viewHeight;

    private static FloatBuffer floatBuffer(float[] values) {
        // Each float takes 4 bytes. The buffer is direct and in native order, as client-side
        // vertex arrays passed to glVertexAttribPointer need.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void init() {
        program = GlUtil.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        positionHandle = GLES20.glGetAttribLocation(program, "a_position");
    }

    public void updateTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
        computeOutputVertices();
    }

    public void updateViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        computeOutputVertices();
    }

    public void renderTexture(int textureId) {
        // Binding framebuffer 0 sends the output to the surface even if an offscreen framebuffer
        // was left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoordinates);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(texSamplerHandle, 0);
        // The clear fills the bars outside a letterboxed quad.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void computeOutputVertices() {
        // Both sizes must be positive, which also keeps the divisions below away from zero.
        if (textureWidth <= 0 || textureHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Example: a 1080x1920 view (0.5625) with a 1000x1000 texture gives 0.5625, so x = 1 and y
        // = 0.5625: full width with bars above and below. A ratio above 1 gives full height and x
        // = 1 / ratio.
        float relativeAspect = (viewWidth / (float) viewHeight) / (textureWidth / (float) textureHeight);
        float x = relativeAspect > 1f ? 1f / relativeAspect : 1f;
        float y = relativeAspect > 1f ? 1f : relativeAspect;
        positions = floatBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
    }
}
