/*
 * Holds one mutable static int that other code can read or reassign.
 */
package com.welmerix.crop;

public abstract class CropResIds {
    public static int cropIconRes = 2131230944;
}
