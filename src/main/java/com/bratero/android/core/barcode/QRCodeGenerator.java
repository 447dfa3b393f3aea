/*
 * Renders a string as a square black-on-white QR code bitmap with a one-module margin.
 */
package com.bratero.android.core.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.EncodeHintType;
import com.bratero.android.utils.DimensionUtils;

import net.glxn.qrgen.android.QRCode;

public class QRCodeGenerator {

    /**
     * The pixel size is computed once, when the class loads, from 196 dp.
     */
    private static final int SIZE = DimensionUtils.dpToPx(196.0F);

    public static Bitmap toBitmap(String source) {
        return QRCode.from(source)
                .withSize(SIZE, SIZE)
                .withColor(Color.BLACK, Color.WHITE)
                .withHint(EncodeHintType.MARGIN, 1)
                .bitmap();
    }
}
