package callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.CollageBgView;

/**
 * Puts a loaded picture on a background view as its image background, if the view still has its
 * path. A failed or cleared load leaves the background as it is.
 */
public class CollageBgCallback extends CustomTarget<Bitmap> {

    private final CollageBgView bgView;
    private final String path;

    public CollageBgCallback(CollageBgView bgView, String path) {
        this.bgView = bgView;
        this.path = path;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        if (path.equals(bgView.getImagePath())) {
            bgView.setImageBg(bitmap);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
