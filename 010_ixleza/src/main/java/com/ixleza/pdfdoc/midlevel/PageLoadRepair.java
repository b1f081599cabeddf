/*
 * Records a page number in a page-cache dictionary when this repair task runs, putting it as a
 * PdfNumber under a fixed key set up in the static block.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class PageLoadRepair extends ReparationMechanism<PdfDocument, ValidationContext> {
    final PdfDictionary pageCache;
    final long pageNumber;
    final PdfDocument document;

    PageLoadRepair(PdfDocument document, PdfDictionary pageCache, long pageNumber) {
        super();
        this.document = document;
        this.pageCache = pageCache;
        this.pageNumber = pageNumber;
    }

    @Override
    public void task(Problem<PdfDocument, ValidationContext> problem, ValidationContext result) {
        // The cast narrows the long page number to int, so numbers past Integer.MAX_VALUE wrap
        // around.
        this.pageCache.put(entryKey, new PdfNumber((int)this.pageNumber));
    }
    private static final String entryKey;
    static {
// Computed once per class load: each char is XORed with a mask chosen by index modulo 5 (index 6
// uses the case-1 mask) and the result interned.
char[] data = "".toCharArray();
for (int i = 0, n = data.length; i < n; ++i) {
int t = 4;
switch (i % 5) {
case 0:
   t = 96;
   break;
case 1:
   t = 105;
   break;
case 2:
   t = 15;
   break;
case 3:
   t = 79;
   break;
default:
   t = 125;
   break;
}
data[i] = (char)(t ^ (int)data[i]);
}
entryKey = new String(data).intern();
}


}
