/*
 * Stand-in for the RenderScript support library (see RenderScript): blurs with a box of the given radius,
 * each channel averaged over the pixels of the box that lie inside the picture.
 */
package androidx.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        // No range check here; the library throws unless 0 < radius <= 25.
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        // A box average, not the library's Gaussian blur; input must be set before this call.
        int width = input.type.width;
        int height = input.type.height;
        int r = Math.round(radius);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                long a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int j = Math.max(0, y - r); j <= Math.min(height - 1, y + r); j++) {
                    for (int i = Math.max(0, x - r); i <= Math.min(width - 1, x + r); i++) {
                        int p = input.pixels[j * width + i];
                        a += p >>> 24;
                        red += (p >> 16) & 0xff;
                        green += (p >> 8) & 0xff;
                        blue += p & 0xff;
                        count++;
                    }
                }
                output.pixels[y * width + x] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
            }
        }
    }
}
