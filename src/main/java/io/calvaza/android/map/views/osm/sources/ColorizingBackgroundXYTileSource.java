/*
 * Tile source for osmdroid that decodes 512-pixel PNG tiles through the parent XYTileSource and
 * then tints each decoded drawable with a fixed color using an OVERLAY PorterDuff filter, whether
 * the tile comes from a file path or from a stream.
 */
package io.calvaza.android.map.views.osm.sources;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class ColorizingBackgroundXYTileSource extends XYTileSource {

    private static final String SOURCE_NAME = "mbtiles";
    private static final int TILE_PIXEL_SIZE = 512;

    private final int bgColor;

    public ColorizingBackgroundXYTileSource(int minZoom, int maxZoom, int backgroundColor) {
        super(SOURCE_NAME, minZoom, maxZoom, TILE_PIXEL_SIZE, ".png", null);

        bgColor = backgroundColor;
    }

    private Drawable applyBackgroundColorDrawable(Drawable src) {
        if (src != null) {
            // A null drawable from a failed decode is returned unchanged; otherwise the filter is
            // set on the decoded drawable itself and that same instance is returned.
            src.setColorFilter(new PorterDuffColorFilter(bgColor, PorterDuff.Mode.OVERLAY));
        }

        return src;
    }

    @Override
    public Drawable getDrawable(String aFilePath) throws BitmapTileSourceBase.LowMemoryException {
        return applyBackgroundColorDrawable(super.getDrawable(aFilePath));
    }

    @Override
    public Drawable getDrawable(InputStream inputStream) throws BitmapTileSourceBase.LowMemoryException {
        return applyBackgroundColorDrawable(super.getDrawable(inputStream));
    }
}
