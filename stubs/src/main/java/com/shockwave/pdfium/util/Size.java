// Stand-in for pdfium-android (com.shockwave.pdfium), whose native renderer can't load on this host.
package com.shockwave.pdfium.util;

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

    public SizeF toSizeF() {
        return new SizeF(width, height);
    }
}
