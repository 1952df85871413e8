/*
 * Holds one mutable static int that other code can read or reassign.
 */
package com.welmerix.draw;

public abstract class DrawResIds {
    public static int drawIconRes = 2131231406;
}
