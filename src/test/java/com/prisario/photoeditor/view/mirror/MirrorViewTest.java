/*
 * Robolectric test that renders every 2D mirror from MirrorManager on a MirrorView and checks the
 * output's symmetry pixel by pixel. Left-right symmetry is checked unless the type is TOP or
 * BOTTOM, and top-bottom symmetry unless it is LEFT or RIGHT; the other types get both. The view
 * is measured and laid out at 120 px and given the picture. It is then rendered at twice that size
 * for each entity in turn.
 */
package com.prisario.photoeditor.view.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import manager.MirrorManager;
import mirror.MirrorEntity;
import mirror.MirrorType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorViewTest {

    /** Every 2D mirror, saved as the fragment saves it, repeats its kept part mirrored. */
    @Test
    public void mirroredPartsAreEqual() {
        // No two pixels of the picture are alike.
        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 90; x++) {
                // Red 2x and green 4y fix x and y, so every color is unique; worked: x = 89, y =
                // 59 gives rgb(178, 236, 107), all within 0 to 255.
                picture.setPixel(x, y, Color.rgb(x * 2, y * 4, 255 - x - y));
            }
        }
        MirrorView view = new MirrorView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Given exactly 120 × 200, the view reports a height of 120, so it is laid out square.
        assertEquals(120, view.getMeasuredHeight());
        view.layout(0, 0, 120, 120);
        view.initBitmap(picture);

        List<MirrorEntity> mirrors = MirrorManager.getInstance().getMirrorEntities(MirrorType.TWO_D);
        for (MirrorEntity entity : mirrors) {
            view.setMirrorEntity(null, entity);
            // Scale 2 on both axes into 240 × 240, the 120 px view doubled.
            Bitmap out = view.createBitmap(2f, 2f, 240, 240);
            int type = entity.getType();
            boolean horizontal = type != MirrorEntity.TOP && type != MirrorEntity.BOTTOM;
            boolean vertical = type != MirrorEntity.LEFT && type != MirrorEntity.RIGHT;
            // Every third pixel is sampled; 239 − x is the mirrored column of x in a 240 px image,
            // and likewise for rows.
            for (int y = 0; y < 240; y += 3) {
                for (int x = 0; x < 240; x += 3) {
                    if (horizontal) {
                        assertEquals(entity.getName(), out.getPixel(x, y), out.getPixel(239 - x, y));
                    }
                    if (vertical) {
                        assertEquals(entity.getName(), out.getPixel(x, y), out.getPixel(x, 239 - y));
                    }
                }
            }
            // The picture itself shows, not a blank.
            assertNotEquals(out.getPixel(10, 10), out.getPixel(100, 100));
        }
    }
}
