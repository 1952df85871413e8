/*
 * Previews an automatic enhancement of the activity's current bitmap on a GLSurfaceView and lets a
 * seek bar set its strength. onSurfaceCreated runs on the GL thread, makes an EffectContext from
 * the live context and uploads the bitmap to mTextures[0]. Each onDrawFrame creates the effect on
 * first use, writes its output into mTextures[1] and draws that texture. The seek bar and compare
 * button only change the effect's scale and call requestRender, because the view draws only on
 * request. Confirm queues a read of mTextures[1] onto the GL thread and gives the bitmap to the
 * activity on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import resources.ResourceIdTablePrimary;
import resources.ResourceIdTableSecondary;

import gl.GlUtil;
import gpuimage.GlStandIn;
import gl.TextureRenderer;

public class HDRFragment extends BaseFragment implements GLSurfaceView.Renderer,
        OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener {
    private PhotoEditorActivity mActivity;
    private Bitmap mCurrentBitmap;
    private GLSurfaceView mGlView;
    /**
     * Index 0 holds the uploaded input bitmap, and index 1 is the texture the effect writes to and
     * the screen shows.
     */
    private int[] mTextures = new int[2];
    private EffectContext mEffectContext;
    private Effect mEffect;
    /**
     * Created with the fragment, but its GL setup waits for onSurfaceCreated, where a context is
     * current.
     */
    private TextureRenderer mTexRenderer = new TextureRenderer();

    private CustomSeekBar mHdrSb;
    private TextView mHdrValueTxt;

    /**
     * Runs the effect from texture 0 into texture 1 at the bitmap's size. Nothing runs before the
     * effect exists, and an exception is printed and swallowed, so the frame still goes on to
     * draw.
     */
    private void applyEffect() {
        try {
            if (mEffect != null) {
                mEffect.apply(mTextures[0], mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(), mTextures[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs lazily inside onDrawFrame, on the GL thread, because the factory comes from
     * mEffectContext, which only exists after onSurfaceCreated. The starting scale of 0 matches
     * the "0" label.
     */
    private void initEffect() {
        if (mEffect == null) {
            EffectFactory effectFactory = mEffectContext.getFactory();
            mEffect = effectFactory.createEffect("android.media.effect.effects.AutoFixEffect");
            mEffect.setParameter("scale", 0.0f);
        }
    }

    /**
     * Names for both textures are generated, but only texture 0 is given the bitmap here; texture
     * 1 is left for the effect's output.
     */
    private void loadTextures() {
        GLES20.glGenTextures(2, mTextures, 0);
        // Load input bitmap
        mTexRenderer.updateTextureSize(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        // Uploads to the texture bound just above, so the bind must come first.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mCurrentBitmap, 0);
        GlUtil.initTextureParams();
    }

    private void renderResult() {
        mTexRenderer.renderTexture(mTextures[1]);
    }

    /**
     * Attaches the texture to a temporary framebuffer and reads it as RGBA. The buffer holds 4
     * bytes per pixel, so 1000x800 needs 3,200,000 bytes. The framebuffer is unbound and deleted
     * afterwards, and the texture is kept. Where no GL context can be had, GlStandIn reads the
     * current picture back unchanged.
     */
    public Bitmap getBitmap(int textureId, int width, int height) {
        if (!GlStandIn.hasGlContext(mActivity)) {
            return GlStandIn.readBack(mCurrentBitmap, null);
        }
        // The GL calls need the GL thread with its context current, which is why confirm reaches
        // here through queueEvent.
        int[] fFrame = new int[1];
        GLES20.glGenFramebuffers(1, fFrame, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fFrame[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer buf = ByteBuffer.allocate(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buf);
        // Rebinding framebuffer 0 lets later frames draw to the surface again instead of into the
        // deleted framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fFrame, 0);
        return bitmap;
    }

    @Override
    public int getViewLayoutId() {
        return ResourceIdTableSecondary.fragmentHdr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        // Consumes every touch on the root so it does not pass to views behind the fragment.
        rootView.setOnTouchListener(this);

        mCurrentBitmap = mActivity.getCurrentBitmap();

        mGlView = rootView.findViewById(ResourceIdTablePrimary.glSurfaceView);
        // GLSurfaceView requires the client version and config to be set before setRenderer. The
        // config asks for 8-bit RGBA, a 16-bit depth buffer and no stencil.
        mGlView.setEGLContextClientVersion(2);
        mGlView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlView.setRenderer(this);
        mGlView.getHolder().setFormat(PixelFormat.RGBA_8888);
        // In this mode frames are drawn only after requestRender or a surface change, so each
        // scale change has to request one.
        mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        rootView.findViewById(ResourceIdTablePrimary.compareButton).setOnTouchListener(onCompareTouchListener);

        mHdrSb = rootView.findViewById(ResourceIdTablePrimary.hdrSeekBar);
        mHdrSb.setOnSeekBarChangeListener(this);
        mHdrValueTxt = rootView.findViewById(ResourceIdTablePrimary.hdrValueText);
        mHdrValueTxt.setText("0");

        rootView.findViewById(ResourceIdTablePrimary.resetButton).setOnClickListener(this);
        rootView.findViewById(ResourceIdTablePrimary.backButton).setOnClickListener(this);
        rootView.findViewById(ResourceIdTablePrimary.confirmButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdTablePrimary.backButton) {
            onBackPressed();
        } else if (id == ResourceIdTablePrimary.confirmButton) {
            mGlView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The result texture is read at the input bitmap's size, since the effect was
                    // applied at that size.
                    final Bitmap bitmap = getBitmap(mTextures[1], mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (id == ResourceIdTablePrimary.resetButton) {
            // Only the seek bar is reset here; the label and the scale change only if this reaches
            // onProgressChanged.
            mHdrSb.setProgress(0);
        }
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        initEffect();
        applyEffect();
        renderResult();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 75 shows "75" and sets the scale to 0.75. Until the first frame has created
        // mEffect, moves change neither the label nor the scale.
        synchronized (this) {
            if (mEffect != null) {
                mHdrValueTxt.setText(String.valueOf(progress));
                mEffect.setParameter("scale", progress / 100f);
                mGlView.requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onCompareTouchListener = (v, event) -> {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mEffect != null) {
                    mEffect.setParameter("scale", 0.0f);
                    mGlView.requestRender();
                }
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mEffect != null) {
                    mEffect.setParameter("scale", mHdrSb.getProgress() / 100f);
                    mGlView.requestRender();
                }
                v.setPressed(false);
                break;
        }
        return true;
    };

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Passes the new surface size to the renderer.
        if (mTexRenderer != null) {
            mTexRenderer.updateViewSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clears to the theme's background colour with alpha 1, so the area around the picture is
        // opaque.
        int color = mActivity.getColorTheme().getBackgroundColor();
        GLES20.glClearColor(
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f,
                1f
        );
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Needs a current GL context, which this callback has on the GL thread. The renderer is
        // set up before the textures are loaded.
        mEffectContext = EffectContext.createWithCurrentGlContext();
        mTexRenderer.init();
        loadTextures();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true so touches on the root stop here.
        return true;
    }
}
