/*
 * Stand-in for the RenderScript support library (see RenderScript): the pixel format of an allocation.
 */
package androidx.renderscript;

public class Element {

    private Element() {
    }

    /** Four unsigned bytes a pixel, the only format the stand-in's allocations hold. */
    public static Element U8_4(RenderScript rs) {
        // rs is ignored here; the library builds this element within that context.
        return new Element();
    }
}
