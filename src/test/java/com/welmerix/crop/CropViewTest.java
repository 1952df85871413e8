/*
 * Crops a 120 x 80 picture of three colour bands in a 400 x 400 CropView. The result bitmap and
 * its CropInfo come back through a callback, and the tests read them right after getCropResult.
 * One test checks the centred square at ratio 1. The other turns, flips and sizes the crop, then
 * writes its CropInfo through a CropConfig parcel. It rebuilds the view with setUp and expects the
 * restored crop to give the same pixels.
 */
package com.welmerix.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewTest {
    private CropView view;
    private Bitmap result;
    private CropView.CropInfo info;

    /** A 120 x 80 picture: a red left third, a green middle third, a blue right third. */
    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 40, 80, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(40, 0, 80, 80, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(80, 0, 120, 80, paint);
        view = new CropView(RuntimeEnvironment.getApplication());
        // The view gets bounds before the bitmap because nothing in the test measures or lays it
        // out otherwise.
        view.layout(0, 0, 400, 400);
        view.setBitmap(picture);
    }

    /**
     * Keeps the bitmap and info in fields; the asserts read them straight after, so they depend on
     * the callback running before getCropResult returns.
     */
    private void crop() {
        view.getCropResult(new CropView.CropResultCallback() {
            @Override
            public void onCropStart() {
            }

            @Override
            public void onCropResult(Bitmap bitmap, CropView.CropInfo cropInfo) {
                result = bitmap;
                info = cropInfo;
            }
        });
    }

    @Test
    public void cropsTheCentredSquareAtRatioOne() {
        // Ratio 1 on an 80 px high picture gives an 80 x 80 square centred horizontally, from
        // picture x 20 to 100.
        view.setCropRatio(1f, false);
        crop();

        assertEquals(80, result.getWidth());
        assertEquals(80, result.getHeight());
        // Result x 5, 40 and 75 are picture x 25, 60 and 95, which fall in the red, green and blue
        // thirds.
        assertEquals(Color.RED, result.getPixel(5, 40));
        assertEquals(Color.GREEN, result.getPixel(40, 40));
        assertEquals(Color.BLUE, result.getPixel(75, 40));
        assertNotNull(info);
        // The edges are kept as fractions of the picture width: 20/120 on the left and 100/120 on
        // the right.
        assertEquals(20f / 120f, info.left, 1e-4f);
        assertEquals(100f / 120f, info.right, 1e-4f);
    }

    /** Turn and flip travel with the crop in a CropConfig and come back on the next crop. */
    @Test
    public void cropConfigRestoresTurnFlipAndFrame() {
        view.rotateRight();
        view.flipVertical();
        view.setCropRatio(1f, false);
        // The restored crop comes out 60 x 60 without setting the size again, so the CropInfo also
        // carries this pixel size.
        view.setCropPixelSize(60, 60);
        crop();
        Bitmap first = result;
        // Turned right the picture is 80 x 120 with red on top; flipped, blue is on top.
        assertEquals(Color.BLUE, first.getPixel(30, 2));
        assertEquals(Color.RED, first.getPixel(30, 57));

        Parcel parcel = Parcel.obtain();
        // The type travels with the info in the parcel and is checked after reading back.
        new CropConfig(3, info).writeToParcel(parcel, 0);
        // The parcel is rewound so createFromParcel reads from the start of the data just written.
        parcel.setDataPosition(0);
        CropConfig config = CropConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // setUp gives a fresh view on the untouched picture, so only the CropInfo can bring back
        // the turn, flip and frame.
        setUp();
        view.setCropInfo(config.getCropInfo());
        crop();

        assertEquals(3, config.getType());
        assertEquals(60, result.getWidth());
        assertEquals(60, result.getHeight());
        // Stepping by 7 from 0 compares a 9 x 9 grid of points, x and y from 0 to 56.
        for (int y = 0; y < 60; y += 7) {
            for (int x = 0; x < 60; x += 7) {
                assertEquals(first.getPixel(x, y), result.getPixel(x, y));
            }
        }
    }
}
