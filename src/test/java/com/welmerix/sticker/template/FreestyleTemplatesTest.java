/*
 * Checks the freestyle collage templates and the SVG shapes under Robolectric's native graphics
 * mode, so Path and RectF do real geometry. The first test sets up the app context holder and the
 * filter manager, then asks TemplateHelper for the layouts of each photo count. For every piece it
 * takes the axis-aligned box of its rotated rectangle and requires that box to stay inside the
 * unit square. The second test parses one shape and fits its path into a 200 by 200 rect.
 */
package com.welmerix.sticker.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Path;
import android.graphics.RectF;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.manager.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.svg.ShapeData;
import app.svg.SvgShapes;
import config.FilterConfig;

/**
 * The freestyle layouts of the asset that the filter config names, and the shapes they use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleTemplatesTest {

    /**
     * Every photo count from 1 to 25 has a default layout with one piece per photo, and each
     * piece, turned by its rotation, lies within the square canvas.
     */
    @Test
    public void layoutPlacesEachPhotoWithinTheCanvas() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // The context holder and the filter manager are set up before TemplateHelper is first
        // used; the filter manager gets a fresh FilterConfig.
        FilterManager.init(app, new FilterConfig());
        for (int amount = 1; amount <= 25; amount++) {
            Template template = TemplateHelper.get().getDefaultTemplate(amount);
            assertEquals(amount, template.getLayoutInfo().size());
            // The piece count is checked only on the default template, while placement is checked
            // on every template for this amount.
            for (Template other : TemplateHelper.get().getTemplates(amount)) {
                for (LayoutInfo info : other.getLayoutInfo()) {
                    float ratio = 1f;
                    // Type 0 is treated as a plain square piece with ratio 1; any other type is a
                    // shape id, and the shape's width over height sets the piece's aspect.
                    if (info.getType() != 0) {
                        ShapeData shape = SvgShapes.parseShape(app, info.getType());
                        ratio = shape.getWidth() / shape.getHeight();
                    }
                    double angle = Math.toRadians(info.getRotate());
                    // Sizes and centres are fractions of the canvas: the width is the size and the
                    // height is the size over the ratio, so size 0.4 with ratio 100/90 gives a
                    // height of 0.36.
                    double w = info.getSize();
                    double h = info.getSize() / ratio;
                    // Half-extents of a w by h box turned by the angle: at 90 degrees halfW
                    // becomes h/2 and halfH becomes w/2, and at 45 degrees a 0.4 square gives
                    // halfW of about 0.283.
                    double halfW = (w * Math.abs(Math.cos(angle)) + h * Math.abs(Math.sin(angle))) / 2;
                    double halfH = (w * Math.abs(Math.sin(angle)) + h * Math.abs(Math.cos(angle))) / 2;
                    // Both edges on each axis must lie in [0, 1], so a centre of 0.5 allows
                    // half-extents of up to 0.5.
                    assertTrue(info.getCenterX() - halfW >= 0 && info.getCenterX() + halfW <= 1);
                    assertTrue(info.getCenterY() - halfH >= 0 && info.getCenterY() + halfH <= 1);
                }
            }
        }
    }

    /** A shape's path parses from its asset and, fitted to a rect, stays inside it. */
    @Test
    public void shapePathParsesAndFitsItsRect() {
        Application app = RuntimeEnvironment.getApplication();
        // Shape id 2 is parsed here; its view box is 100 by 90 and holds a single path.
        ShapeData heart = SvgShapes.parseShape(app, 2);
        assertEquals(100f, heart.getWidth(), 0f);
        assertEquals(90f, heart.getHeight(), 0f);
        assertEquals(1, heart.getPaths().size());

        // The path is fitted to a 200 by 200 rect with a last argument of 0. Its width must fill
        // the rect to within 1, and only the top and bottom must stay inside the rect.
        Path path = SvgShapes.createShapePath(app, 2, new RectF(0, 0, 200, 200), 0);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertFalse(bounds.isEmpty());
        assertEquals(200f, bounds.width(), 1f);
        assertTrue(bounds.top >= 0 && bounds.bottom <= 200);
    }
}
