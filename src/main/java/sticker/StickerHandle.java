package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evlalor.StickerView;
import com.lb.library.DensityUtils;

import iconevent.IconEvent;

/**
 * One control drawn on the selection border of the current sticker. The index says where it sits
 * (StickerUtils.moveHandle): 0-3 the left, top, right and bottom edge middles, 4-7 the left top,
 * right top, left bottom and right bottom corners. The icon is drawn as a square of twice the
 * radius around its location, and a touch inside that radius hits it. Touches go to its IconEvent.
 */
public class StickerHandle {
    private final Context context;
    private final int index;
    private final IconEvent event;
    private final int radius;
    private int iconRes;
    private Drawable icon;
    private float x;
    private float y;

    public StickerHandle(Context context, int iconRes, int index, IconEvent event) {
        this(context, iconRes, index, event, DensityUtils.dp2px(context, 12));
    }

    public StickerHandle(Context context, int iconRes, int index, IconEvent event, int radius) {
        this.context = context;
        this.index = index;
        this.event = event;
        this.radius = radius;
        setIconRes(iconRes);
    }

    public int getIndex() {
        return index;
    }

    public IconEvent getEvent() {
        return event;
    }

    public void setIconRes(int iconRes) {
        if (icon == null || this.iconRes != iconRes) {
            this.iconRes = iconRes;
            icon = ContextCompat.getDrawable(context, iconRes);
        }
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float x, float y) {
        float dx = x - this.x;
        float dy = y - this.y;
        return dx * dx + dy * dy <= radius * radius;
    }

    public void draw(Canvas canvas) {
        if (icon != null) {
            icon.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            icon.draw(canvas);
        }
    }

    public void onDown(StickerView stickerView, float x, float y) {
        event.onDown(stickerView, x, y);
    }

    public void onMove(StickerView stickerView, float x, float y) {
        event.onMove(stickerView, x, y);
    }

    public void onMoveEnd(StickerView stickerView, float x, float y) {
        event.onMoveEnd(stickerView, x, y);
    }

    public void onClick(StickerView stickerView, float x, float y) {
        event.onClick(stickerView, x, y);
    }
}
