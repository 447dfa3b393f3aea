/*
 * Feeds MatrixCursors named with the repositories' column names to three converters and checks
 * what they derive: a specific content's duration and prices, asset URIs resolved against a base
 * URL, and FAQ rows grouped by parent.
 */
package com.bratero.android.core.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.bratero.android.core.data.navigation.faq.FAQGroup;
import com.bratero.android.core.data.tourdata.AssetData;
import com.bratero.android.core.data.tourdata.SpecificContent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tour database rows as the repositories' queries name their columns, read by the converters. */
@RunWith(RobolectricTestRunner.class)
public class CursorConvertersTest {

    /**
     * This order must match the values in specificContent's row.
     */
    private static final String[] SPECIFIC_COLUMNS = {"thema_specialty", "duration", "restriction", "warning", "access",
            "access_disabled", "csr_type", "csr", "tarif_adults", "tarif_children"};

    /**
     * Builds a one-row cursor in which only the duration and the two prices vary, so each case
     * tests just their parsing.
     */
    private static SpecificContent specificContent(Object duration, String adults, String children) {
        MatrixCursor cursor = new MatrixCursor(SPECIFIC_COLUMNS);
        cursor.addRow(new Object[]{"theme", duration, "", "", "", "", "planet", "csr", adults, children});
        return new CursorToSpecificContentConverter().convert(cursor);
    }

    @Test
    public void specificContentPricesAreFrenchDecimalsAndDurationNullIsMinusOne() {
        // A null duration reads as -1; "12,50" gives 12.50, and "1 200,00" gives 1200.00 once the
        // space and the decimal comma are handled; with these prices hasRestaurantPrices is true.
        SpecificContent content = specificContent(null, "12,50", "1 200,00");
        assertEquals(-1, content.getDuration());
        assertEquals("12.50€", content.getAdultPriceString());
        assertEquals("1200.00€", content.getChildrenPriceString());
        assertTrue(content.hasRestaurantPrices());

        // A word like "gratuit" does not parse as a number and shows as -1.00€, and with it and an
        // empty children's price hasRestaurantPrices is false.
        content = specificContent(45, "gratuit", "");
        assertEquals(45, content.getDuration());
        assertEquals("-1.00€", content.getAdultPriceString());
        assertFalse(content.hasRestaurantPrices());

        // A cursor with no rows converts to null, not to an empty object.
        assertNull(new CursorToSpecificContentConverter().convert(new MatrixCursor(SPECIFIC_COLUMNS)));
    }

    @Test
    public void relativeAssetUrisGetTheManifestBaseUrl() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"pid", "uri", "language", "title"});
        cursor.addRow(new Object[]{"a1", "medias/plan.pdf", "fr_FR", "Plan"});
        cursor.addRow(new Object[]{"a2", "https://cdn.example/x.jpg", "en_EN", null});
        // The base URL comes from a lambda, so the test sets it without a manifest.
        List<AssetData> assets = new CursorToAssetDataListConverter(() -> "http://content.test/base/").convert(cursor);
        assertEquals(2, assets.size());
        // Only the relative URI gets the base put in front; the https URI is kept as it is, and
        // the null title becomes an empty string.
        assertEquals("http://content.test/base/medias/plan.pdf", assets.get(0).getUri());
        assertEquals("a1", assets.get(0).getId());
        assertEquals("https://cdn.example/x.jpg", assets.get(1).getUri());
        assertEquals("", assets.get(1).getTitle());
    }

    @Test
    public void faqRowsGroupByParentInFirstSeenOrder() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"parentPid", "childPid"});
        cursor.addRow(new Object[]{"faq:b", "q1"});
        cursor.addRow(new Object[]{"faq:a", "q2"});
        cursor.addRow(new Object[]{"faq:b", "q3"});
        // Groups follow the order in which each parent first appears, so faq:b comes before faq:a;
        // q3 joins faq:b's single item after q1.
        List<FAQGroup> groups = new CursorToFaqConverter().convert(cursor);
        assertEquals(2, groups.size());
        assertEquals("faq:b", groups.get(0).getPoiId());
        assertEquals(Arrays.asList("q1", "q3"), groups.get(0).getItems().get(0).getChildPoiIds());
        assertEquals("faq:a", groups.get(1).getPoiId());
        assertEquals(Arrays.asList("q2"), groups.get(1).getItems().get(0).getChildPoiIds());
    }
}
