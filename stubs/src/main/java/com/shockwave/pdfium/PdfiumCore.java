// Stand-in for pdfium-android (com.shockwave.pdfium), whose native renderer can't load on this host.
// It reads a document's pages and their sizes (each /Type /Page object and the /MediaBox it or the
// page tree gives) from the file's text, and draws every page as a blank white page: no renderer.
// Anything that isn't a PDF, or a PDF whose pages it can't find, fails to open.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    /** A page with no MediaBox of its own: A4 portrait, in points. */
    private static final Size DEFAULT_PAGE = new Size(595, 842);

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    /**
     * The password is never read here, while the real core hands it to pdfium to open an encrypted
     * document.
     */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF document");
        }
        Size inherited = DEFAULT_PAGE;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            inherited = size(box);
        }
        List<Size> pages = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            Matcher own = MEDIA_BOX.matcher(text.substring(objectStart(text, page.start()), end < 0 ? text.length() : end));
            pages.add(own.find() ? size(own) : inherited);
        }
        if (pages.isEmpty()) {
            throw new IOException("No page found");
        }
        return new PdfDocument(pages);
    }

    private static int objectStart(String text, int from) {
        int start = text.lastIndexOf(" obj", from);
        return start < 0 ? 0 : start;
    }

    private static Size size(Matcher box) {
        double width = Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1));
        double height = Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2));
        return new Size((int) Math.round(Math.abs(width)), (int) Math.round(Math.abs(height)));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // Gives back the index itself, where the real core returns a handle to the page that
        // pdfium has loaded.
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes.get(index);
    }

    /** Fills the page's part of the bitmap with white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(new Rect(startX, startY, startX + drawSizeX, startY + drawSizeY));
        canvas.drawColor(Color.WHITE);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return Collections.emptyList();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

    /** Maps a rectangle in page points to the device area where the page is drawn. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        // rotate is ignored here, so the page is always mapped unrotated, with y flipped because
        // page points grow upward; the real core applies the rotation.
        Size page = getPageSize(doc, pageIndex);
        float scaleX = (float) sizeX / page.getWidth();
        float scaleY = (float) sizeY / page.getHeight();
        return new RectF(startX + coords.left * scaleX, startY + (page.getHeight() - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (page.getHeight() - coords.bottom) * scaleY);
    }

    public void closeDocument(PdfDocument doc) {
        doc.pageSizes.clear();
    }
}
