package com.bratero.android.core.data.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.MapTileIndex;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfMapTileSourceTest {

    /** The park's tile server counts rows from the bottom (TMS): osmdroid's row y is asked as 2^z - y - 1. */
    @Test
    public void tileUrlFlipsTheRowAndKeepsTheColumn() {
        PdfMapTileSource source = new PdfMapTileSource();
        String top = source.getTileURLString(MapTileIndex.getTileIndex(16, 32600, 0));
        assertTrue(top, top.endsWith("?z=16&x=32600&y=65535"));
        String row = source.getTileURLString(MapTileIndex.getTileIndex(20, 521700, 362000));
        assertTrue(row, row.endsWith("?z=20&x=521700&y=" + ((1 << 20) - 362000 - 1)));
        assertEquals(16, source.getMinimumZoomLevel());
        assertEquals(20, source.getMaximumZoomLevel());
    }
}
