package com.bratero.android.core.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.bratero.android.utils.DimensionUtils;

import java.util.Collections;

public class QRCodeGenerator {

    private static final int SIZE = DimensionUtils.dpToPx(196.0F);

    /**
     * Black on white, SIZE pixels square, with a one-module margin instead of ZXing's default of
     * four.
     */
    public static Bitmap toBitmap(String source) {
        try {
            final BitMatrix matrix = new QRCodeWriter().encode(source, BarcodeFormat.QR_CODE, SIZE, SIZE,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            final int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
