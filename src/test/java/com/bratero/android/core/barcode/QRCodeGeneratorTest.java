/*
 * Draws a ticket code as a QR bitmap and decodes it again with ZXing, checking the bitmap's width
 * and that the code reads back unchanged.
 */
package com.bratero.android.core.barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bratero.android.utils.DimensionUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.calvaza.android.utils.ApplicationReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The booking cards show each ticket's code as a QR picture: it must read back as the ticket's code.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeGeneratorTest {

    @Before
    public void setUp() {
        // What the app's Application does first.
        ApplicationReference.setApplicationReference(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTicketPictureReadsBackAsItsCode() throws Exception {
        Bitmap bitmap = QRCodeGenerator.toBitmap("GP-A1B2C3-001");

        // The expected width is 196 dp converted to pixels by DimensionUtils.
        assertEquals(DimensionUtils.dpToPx(196.0F), bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are copied row by row, with the bitmap's width as the stride, into the packed
        // ARGB array that RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // decode throws when it finds no QR code, so an unreadable picture fails the test before
        // any text is compared.
        assertEquals("GP-A1B2C3-001", new QRCodeReader().decode(image).getText());
    }
}
