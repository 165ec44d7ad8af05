/*
 * Stand-in for com.shockwave.pdfium.util.Size (pdfium-android, whose native renderer cannot load on
 * the JVM and is not a dependency). Only what the served viewer (com.github.barteksc.pdfviewer) and
 * the PdfiumCore stand-in use: a width and a height in whole units.
 */
package com.shockwave.pdfium.util;

/**
 * Unlike the library class, this stub has no equals or hashCode, so two sizes with the same values
 * are not equal.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
