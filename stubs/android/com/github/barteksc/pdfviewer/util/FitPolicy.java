/* Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer): see PDFView. */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
