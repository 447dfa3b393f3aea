// Stand-in for pdfium-android (com.shockwave.pdfium), whose native renderer can't load on this host:
// an open document is the size of each of its pages, in points.
package com.shockwave.pdfium;

import android.graphics.RectF;

import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    final List<Size> pageSizes;

    PdfDocument(List<Size> pageSizes) {
        this.pageSizes = pageSizes;
    }

    /** The document's information dictionary; the stand-in reads none. */
    public static class Meta {
        /**
         * Only the title is kept here, and it is always empty, while the real Meta also carries
         * the author, subject, keywords, creator, producer and dates.
         */
        String title = "";

        public String getTitle() {
            return title;
        }
    }

    /** An entry of the table of contents; the stand-in reads none. */
    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title = "";
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }

    /** A link of a page; the stand-in reads none. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
