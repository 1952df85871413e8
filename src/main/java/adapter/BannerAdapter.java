package adapter;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages that each show one drawable resource, scaled to fill the page.
 */
public class BannerAdapter extends BannerImageAdapter<Integer> {

    public BannerAdapter(Context context, List<Integer> drawableIds) {
        super(drawableIds);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Integer drawableId, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setImageResource(drawableId);
    }
}
