/* Stand-in for the insurer's servers (compiled with the tests only): the small PDF documents it writes. */
package com.gartalin.devicebee.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer): writes the small real PDF documents that the
 * insurer's servers would send (claim print, certificates, cards...), a title and lines of text
 * in Helvetica on A4 pages.
 */
public final class Pdf {

    private static final int LINES_PER_PAGE = 50;
    private static final int WRAP = 90;

    private Pdf() {
    }

    /** A PDF with a title on each page and the lines below it (long lines wrapped). */
    public static byte[] document(String title, List<String> lines) {
        List<String> wrapped = new ArrayList<>();
        for (String line : lines) {
            String rest = line == null ? "" : line;
            while (rest.length() > WRAP) {
                int cut = rest.lastIndexOf(' ', WRAP);
                if (cut <= 0) cut = WRAP;
                wrapped.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            wrapped.add(rest);
        }
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < wrapped.size(); i += LINES_PER_PAGE) {
            pages.add(wrapped.subList(i, Math.min(wrapped.size(), i + LINES_PER_PAGE)));
        }
        if (pages.isEmpty()) pages.add(new ArrayList<>());

        // Objects: 1 catalog, 2 page tree, 3 font, then a page and its content per page.
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) kids.append(4 + 2 * p).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages.size(); p++) {
            StringBuilder c = new StringBuilder();
            c.append("BT /F1 16 Tf 50 800 Td (").append(escape(title)).append(") Tj ET\n");
            c.append("BT /F1 11 Tf 14 TL 50 770 Td\n");
            for (String line : pages.get(p)) c.append("(").append(escape(line)).append(") Tj T*\n");
            c.append("ET\n");
            String content = c.toString();
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + content + "endstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    /** Text for a PDF string in WinAnsi: escapes the delimiters, '?' for what Latin-1 lacks. */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '\\' || ch == '(' || ch == ')') b.append('\\').append(ch);
            else if (ch < 32 || ch > 255) b.append('?');
            else b.append(ch);
        }
        return b.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
