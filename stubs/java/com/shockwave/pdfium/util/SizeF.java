/*
 * Stand-in for com.shockwave.pdfium.util.SizeF (pdfium-android, whose native renderer cannot load on
 * the JVM and is not a dependency). Only what the served viewer (com.github.barteksc.pdfviewer) uses:
 * a width and a height as floats.
 */
package com.shockwave.pdfium.util;

/**
 * Unlike the library class, this stub has no equals or hashCode, so two sizes with the same values
 * are not equal.
 */
public class SizeF {

    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
