/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore (pdfium-android: its native renderer is Android-only
 * and cannot load on the JVM; the artifact is not a dependency). Only the members the served viewer
 * (com.github.barteksc.pdfviewer) calls. It reads the PDF's own bytes: each page object
 * ("/Type /Page", not "/Pages") is a page, in the order the objects stand in the file, sized by its
 * MediaBox (inherited from its /Parent when the page has none; 612 x 792 points when none is found).
 * Pages render blank: white over the area the page covers in the bitmap. No metadata, outline or
 * links are read. Objects inside compressed object streams are not seen; a password is not used.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final Pattern OBJECT =
            Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final String NUMBER = "\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+))";
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+(\\d+)\\s+R");
    private static final int DEFAULT_WIDTH = 612;
    private static final int DEFAULT_HEIGHT = 792;

    /**
     * The context is not needed: nothing native is loaded.
     */
    public PdfiumCore(Context context) {
    }

    /**
     * Reads the whole file behind the descriptor. The document keeps the descriptor open until
     * closeDocument.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Java streams read the file here; the real newDocument hands the descriptor to the native
        // library, which throws PdfPasswordException for a wrong or missing password.
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new PdfDocument(readPageSizes(out.toByteArray()), fd);
    }

    public PdfDocument newDocument(byte[] data, String password) {
        return new PdfDocument(readPageSizes(data), null);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    /**
     * The page's size in points.
     */
    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes.get(index);
    }

    /**
     * Marks the page open; the returned handle is the page index.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (doc.openedPages) {
            doc.openedPages.add(pageIndex);
        }
        // The handle is the index itself; the real openPage returns a native page pointer.
        return pageIndex;
    }

    /**
     * The page covers the rectangle (startX, startY, drawSizeX x drawSizeY) in bitmap pixels; the part
     * of it inside the bitmap is painted white, the rest of the bitmap is left as it is.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX,
                                 int startY, int drawSizeX, int drawSizeY, boolean renderAnnot) {
        int left = Math.max(0, startX);
        int top = Math.max(0, startY);
        int right = Math.min(bitmap.getWidth(), startX + drawSizeX);
        int bottom = Math.min(bitmap.getHeight(), startY + drawSizeY);
        if (right <= left || bottom <= top) {
            return;
        }
        int width = right - left;
        int[] row = new int[width];
        Arrays.fill(row, Color.WHITE);
        for (int y = top; y < bottom; y++) {
            bitmap.setPixels(row, 0, width, left, y, width, 1);
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /**
     * Maps a rectangle in page coordinates (points, origin at the bottom left) to the device
     * rectangle the page covers (startX, startY, sizeX x sizeY, origin at the top left). The viewer
     * always passes rotate 0, the only value handled.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        Size page = doc.pageSizes.get(pageIndex);
        float scaleX = (float) sizeX / page.getWidth();
        float scaleY = (float) sizeY / page.getHeight();
        float left = startX + coords.left * scaleX;
        float right = startX + coords.right * scaleX;
        float top = startY + (page.getHeight() - coords.top) * scaleY;
        float bottom = startY + (page.getHeight() - coords.bottom) * scaleY;
        return new RectF(Math.min(left, right), Math.min(top, bottom),
                Math.max(left, right), Math.max(top, bottom));
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc.openedPages) {
            doc.openedPages.clear();
        }
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException e) {
                // the document is given up either way
            }
            doc.parcelFileDescriptor = null;
        }
    }

    private static List<Size> readPageSizes(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Map<String, String> objects = new HashMap<>();
        List<String> pages = new ArrayList<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(3);
            objects.put(object.group(1) + " " + object.group(2), body);
            if (PAGE_TYPE.matcher(body).find()) {
                pages.add(body);
            }
        }
        List<Size> sizes = new ArrayList<>();
        // Pages follow file order here; the real library orders them by the page tree's /Kids,
        // which need not match the order of the objects in the file.
        for (String page : pages) {
            sizes.add(mediaBoxSize(page, objects));
        }
        return sizes;
    }

    /**
     * The MediaBox of the page, or of the nearest ancestor in the page tree that has one.
     */
    private static Size mediaBoxSize(String page, Map<String, String> objects) {
        Set<String> seen = new HashSet<>();
        String node = page;
        while (node != null) {
            Matcher box = MEDIA_BOX.matcher(node);
            if (box.find()) {
                float width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
                float height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
                return new Size(Math.round(width), Math.round(height));
            }
            Matcher parent = PARENT.matcher(node);
            if (!parent.find() || !seen.add(parent.group(1) + " " + parent.group(2))) {
                break;
            }
            node = objects.get(parent.group(1) + " " + parent.group(2));
        }
        return new Size(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
}
