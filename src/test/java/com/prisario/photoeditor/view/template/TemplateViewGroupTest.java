package com.prisario.photoeditor.view.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * A two-place poster: a tap picks a place, a quarter turn turns only that place's photo, and the
 * export draws the places at the poster's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateViewGroupTest {

    /** A 180x240 template with two wide places, one above the other, as the list gives it. */
    private static TemplateBean.Template twoPlaces() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Card");
        parcel.writeString("template/preview/Poster.png");
        parcel.writeInt(180);
        parcel.writeInt(240);
        parcel.writeByte((byte) 0);
        List<Object> location = Arrays.asList(Arrays.asList(0.0, 0.0, 1.0, 0.5), Arrays.asList(0.0, 0.5, 1.0, 0.5));
        parcel.writeList(location);
        parcel.writeString("");
        parcel.writeString("");
        parcel.writeString("");
        parcel.setDataPosition(0);
        TemplateBean.Template template = TemplateBean.Template.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return template;
    }

    /** A photo whose left half is red and right half blue. */
    private static TemplatePhoto halves() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 50, 100, red);
        TemplatePhoto photo = new TemplatePhoto(RuntimeEnvironment.getApplication(), new Photo("/none.jpg"));
        photo.setBitmap(bitmap);
        return photo;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapPicksAPlaceAndAQuarterTurnTurnsOnlyItsPhoto() {
        TemplateViewGroup group = new TemplateViewGroup(RuntimeEnvironment.getApplication());
        group.setTemplate(twoPlaces(), null);
        group.measure(View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 180, 240);
        List<TemplateView> places = group.getTemplateViews();
        assertEquals(2, places.size());
        places.get(0).setPhoto(halves());
        places.get(1).setPhoto(halves());
        final int[] clicked = {-1};
        group.setOperateListener((templateView, index) -> clicked[0] = index);

        tap(group, 90, 180);
        assertEquals(1, clicked[0]);
        assertSame(places.get(1), group.getCurrentTemplateView());

        group.setSingleRotate();
        assertEquals(90f, places.get(1).getPutDegrees(), 0f);
        assertEquals(0f, places.get(0).getPutDegrees(), 0f);

        // Exported at twice the size: the upper place keeps red left and blue right, the turned
        // lower one has red on top and blue below.
        Bitmap poster = group.createBitmap(360, 480);
        assertEquals(Color.RED, poster.getPixel(60, 120));
        assertEquals(Color.BLUE, poster.getPixel(300, 120));
        assertEquals(Color.RED, poster.getPixel(180, 260));
        assertEquals(Color.BLUE, poster.getPixel(180, 460));

        group.resetSingleOperation();
        assertEquals(0f, places.get(1).getPutDegrees(), 0f);
    }
}
