/*
 * Records a page number in a page-cache dictionary when the validation framework runs this repair,
 * storing it as a PdfNumber under one fixed key held in a static field.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class PageFetchRepair extends ReparationMechanism<PdfDocument, ValidationContext> {
    final PdfDictionary pageCache;
    final long pageNumber;
    final PdfDocument document;

    PageFetchRepair(PdfDocument document, PdfDictionary pageCache, long pageNumber) {
        super();
        this.document = document;
        this.pageCache = pageCache;
        this.pageNumber = pageNumber;
    }

    @Override
    public void task(Problem<PdfDocument, ValidationContext> problem, ValidationContext result) {
        // The long page number is cast to int for PdfNumber, so a value above Integer.MAX_VALUE
        // wraps to a different number.
        this.pageCache.put(entryKey, new PdfNumber((int)this.pageNumber));
    }
    private static final String entryKey;
    static {
// Built once at class load: each char is XORed with a mask picked by its index modulo 5 (index 7
// takes the case-2 mask), then interned.
char[] data = "".toCharArray();
for (int i = 0, n = data.length; i < n; ++i) {
int t = 2;
switch (i % 5) {
case 0:
   t = 85;
   break;
case 1:
   t = 123;
   break;
case 2:
   t = 101;
   break;
case 3:
   t = 88;
   break;
default:
   t = 73;
   break;
}
data[i] = (char)(t ^ (int)data[i]);
}
entryKey = new String(data).intern();
}


}
