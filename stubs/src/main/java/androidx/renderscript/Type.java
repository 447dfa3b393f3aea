/*
 * Stand-in for the RenderScript support library (see RenderScript): the size of an allocation.
 */
package androidx.renderscript;

/**
 * Only a size here; the library's Type also carries an element and further dimensions.
 */
public class Type {

    final int width;
    final int height;

    Type(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
