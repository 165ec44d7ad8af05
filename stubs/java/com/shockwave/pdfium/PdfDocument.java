/*
 * Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android, whose native renderer cannot load on
 * the JVM and is not a dependency). An open document as the PdfiumCore stand-in reads it: the size of
 * each page in points and the file it came from (closed by PdfiumCore.closeDocument). The nested
 * Meta, Bookmark and Link are the types the served viewer (com.github.barteksc.pdfviewer) names; the
 * stand-in reads no metadata, outline or links, so it never fills them.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Meta and Bookmark have no getters here; the real ones expose title, author and the like, and an
 * outline entry's title, page index and children.
 */
public class PdfDocument {

    final List<Size> pageSizes;
    final Set<Integer> openedPages = new HashSet<>();
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(List<Size> pageSizes, ParcelFileDescriptor parcelFileDescriptor) {
        this.pageSizes = pageSizes;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /**
     * The document information (title, author ...), which the stand-in does not read.
     */
    public static class Meta {
    }

    /**
     * An outline entry (the viewer's table of contents), which the stand-in does not read.
     */
    public static class Bookmark {
    }

    /**
     * A link on a page: its area in page coordinates and where it leads (a page or a URI).
     */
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
