/*
 * Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), a renderer that no
 * registry serves here. Plain stand-in: it keeps the document it is given, counts its pages and
 * draws a blank page with that count; it renders no PDF content. The display options are kept
 * as given and otherwise ignored.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] document;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(40);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public Configurator fromStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new Configurator(out.toByteArray());
    }

    public byte[] getDocument() {
        return document;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The library renders the document's pages; this stub only fills the view white and, once
     * load() has run, writes the count of pages it found, such as "3 page(s)".
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (document != null) {
            paint.setColor(Color.parseColor("#323133"));
            canvas.drawText(pageCount + " page(s)", 40, 80, paint);
        }
    }

    public class Configurator {
        private final byte[] bytes;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * These options are ignored in this stub and simply return the same Configurator, whereas
         * the library applies them to the view it renders.
         */
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator defaultPage(int page) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(Object handle) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator spacing(int spacing) { return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { return this; }

        /** Keeps the document and counts its page objects. */
        public void load() {
            document = bytes;
            Matcher pages = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (pages.find()) {
                count++;
            }
            pageCount = count;
            invalidate();
        }
    }
}
