package mathutil;

import android.graphics.Matrix;

/**
 * Reads scale, rotation and translation out of an affine Matrix without skew.
 */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    private static float value(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * In degrees, in (-180, 180].
     */
    public static float getRotation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public static float getTranslateX(Matrix matrix) {
        return value(matrix, Matrix.MTRANS_X);
    }

    public static float getTranslateY(Matrix matrix) {
        return value(matrix, Matrix.MTRANS_Y);
    }

    /**
     * Writes the inverse of matrix into inverse; a matrix that can't be inverted leaves it unchanged.
     */
    public static boolean invert(Matrix matrix, Matrix inverse) {
        return matrix.invert(inverse);
    }
}
