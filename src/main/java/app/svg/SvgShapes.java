/*
 * Builds Android Paths from numbered SVG assets and scales them to fit a rectangle. parseShape
 * reads the asset, turns every "d" attribute into a Path and takes the width and height from
 * viewBox. fitShapeToRect then scales these uniformly and centres them in the rect, and
 * createShapePath uses a rounded rectangle for shape 0 and an asset shape for any other id.
 */
package app.svg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class SvgShapes {


    public static String getShapeAssetPath(int shapeId) {
        // For example, shape 3 loads "freestyle_shape/3.svg" from the assets.
        return "freestyle_shape/" + shapeId + ".svg";
    }

    public static Path fitShapeToRect(Context context, int shape, RectF rectF) {
        Path shapePath = new Path();
        ShapeData shapeData = parseShape(context, shape);
        float shapeWidth = shapeData.getWidth();
        float shapeHeight = shapeData.getHeight();
        // The two aspect ratios are compared to pick the dimension that limits the scale.
        float shapeRatio = shapeWidth / shapeHeight;
        float rectRatio = rectF.width() / rectF.height();
        Matrix matrix = new Matrix();
        float left, top, scale;
        // For example, a 200x100 shape has ratio 2 and a 100x100 rect has ratio 1, so scale = 0.5
        // and top = rect.top + (100 - 50) / 2 = rect.top + 25, centring the shape vertically.
        if (shapeRatio > rectRatio) {
            scale = rectF.width() / shapeWidth;
            left = rectF.left;
            top = rectF.top + (rectF.height() - rectF.width() / shapeRatio) / 2;
        } else {
            scale = rectF.height() / shapeHeight;
            left = rectF.left + (rectF.width() - rectF.height() * shapeRatio) / 2;
            top = rectF.top;
        }
        // The scale is applied before the translation, so the shape's origin lands at (left, top);
        // the viewBox minX and minY are not subtracted.
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        for (Path path : shapeData.getPaths()) {
            shapePath.addPath(path, matrix);
        }
        return shapePath;
    }

    public static Path createShapePath(Context context, int shape, RectF rectF, float radiusScale) {
        Path shapePath = new Path();
        if (shape == 0) {
            // radiusScale is a percentage of half the shorter side, truncated to an int; for
            // example, a 200x100 rect with 50 gives 50 * 50 / 100 = 25.
            float radius = (int) ((Math.min(rectF.width(), rectF.height()) / 2) * radiusScale / 100);
            shapePath.addRoundRect(rectF, radius, radius
                    , Path.Direction.CCW);
        } else {
            shapePath.addPath(SvgShapes.fitShapeToRect(context, shape, rectF));
        }
        return shapePath;
    }

    public static ShapeData parseShape(Context context, int shape) {
        ShapeData shapeData = new ShapeData();
        try (InputStream in = context.getResources().getAssets().open(getShapeAssetPath(shape))) {
            DocumentBuilder builder = (DocumentBuilderFactory.newInstance()).newDocumentBuilder();
            Document document = builder.parse(in);
            // "//@*" selects every attribute in the document, so "d" is found on any element at
            // any depth.
            XPathExpression expression = (XPathFactory.newInstance()).newXPath().compile("//@*");
            NodeList attributes = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
            List<Path> data = new ArrayList<>();
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.item(i).getNodeName().equals("d")) {
                    // Each "d" becomes its own Path, and fitShapeToRect adds them in document
                    // order.
                    data.add(PathParser.createPathFromPathData(attributes.item(i).getTextContent()));
                }
                if (attributes.item(i).getNodeName().equals("viewBox")) {
                    // viewBox is "minX minY width height"
                    String[] viewbox = attributes.item(i).getTextContent().split(" ");
                    shapeData.setWidth(Float.parseFloat(viewbox[2]));
                    shapeData.setHeight(Float.parseFloat(viewbox[3]));
                }
            }
            shapeData.setPaths(data);
        } catch (ParserConfigurationException | IOException | XPathExpressionException | SAXException e) {
            // Errors are only printed, so the returned ShapeData may lack paths or a size.
            e.printStackTrace();
        }
        return shapeData;
    }
}
