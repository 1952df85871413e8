/*
 * setStrength stores the value and sends it to the shader. The uniform location is known only
 * after onInit, so onInitialized sends again any value set before that.
 */
package imagefilter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A GPU filter from a fragment shader with one float uniform, "strength".
 */
public class ShaderFilter extends GPUImageFilter {
    private int strengthLocation;
    private float strength;

    public ShaderFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The fragment shader must declare a float uniform named strength.
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setStrength(strength);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }
}
