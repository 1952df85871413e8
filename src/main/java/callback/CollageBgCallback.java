package callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.CollageBgView;

/**
 * Puts a loaded picture on a background view as its image background. A failed or cleared load
 * leaves the background as it is.
 */
public class CollageBgCallback extends CustomTarget<Bitmap> {

    private final CollageBgView bgView;

    public CollageBgCallback(CollageBgView bgView) {
        this.bgView = bgView;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        bgView.setImageBg(bitmap);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
