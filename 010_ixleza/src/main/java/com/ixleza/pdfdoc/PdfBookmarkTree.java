/*
 * Holds a document's top-level bookmarks as a list and converts them to and from the mid-level
 * outline model. fromMLPdfOutline walks the outline's sibling chain from its first item to its
 * last. toMLPdfOutline rebuilds that chain by linking each converted item to its neighbours
 * through prev and next, then sets first and last before the count is computed. validate walks the
 * bookmarks through a visitor and validates each one under a context built from the one that
 * makeRepairContext produces. Error texts come from a static table filled when the class loads.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.MLPdfOutline;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

public class PdfBookmarkTree implements Validatable {

    /**
     * Set only by the constructor, and the setter is private, so callers change the contents of
     * the list rather than replacing it.
     */
    private PdfBookmarkList bookmarks;
    
    public final PdfBookmarkList getBookmarks() {
    	return bookmarks; 
    }
    private final void setBookmarks(PdfBookmarkList value) {
    	bookmarks = value;
    }
    
    
    public PdfBookmarkTree() {
        setBookmarks(new PdfBookmarkList());
    }
    
    @AtalaInternal
    public static PdfBookmarkTree fromMLPdfOutline(com.ixleza.pdfdoc.midlevel.PdfDocument doc, MLPdfOutline mlOutline) {
        PdfBookmarkTree pdfBookmarkTree = new PdfBookmarkTree();
        
        MLPdfOutlineItem root = mlOutline.getFirst();
        while (root != null) {
            PdfBookmark pdfBookmark = PdfBookmark.fromMLPdfOutlineItem(doc, root);
            if (pdfBookmark != null) {
                pdfBookmarkTree.getBookmarks().add(pdfBookmark);
            }
            // This is a reference comparison, so the walk ends on the exact last object, or when
            // getNext yields null, whichever comes first.
            if (root == mlOutline.getLast()) {
                break;
            }
            root = root.getNext();
        }
        
        return pdfBookmarkTree;
    }

    @AtalaInternal
    public MLPdfOutline toMLPdfOutline(MLPdfDocumentContext ctx, PdfDocumentWriter writer) {
        if (getBookmarks().size() == 0) {
            return null;
        }
        
        MLPdfOutline mlOutline = new MLPdfOutline();
        MLPdfOutlineItem first = null;
        MLPdfOutlineItem last = null;
        MLPdfOutlineItem prev = null;
        MLPdfOutlineItem mlOutlineItem;
        for (int i = 0; i < getBookmarks().size(); i++) {
            PdfBookmark pdfBookmark = getBookmarks().get(i);
            if (pdfBookmark == null) {
                throw new PdfException(strings[0]);
            }

            mlOutlineItem = pdfBookmark.toMLPdfOutlineItem(ctx, mlOutline, writer);
            if (mlOutlineItem == null) {
                throw new PdfException(strings[1]);
            }
            
            // With a single bookmark, the same item is both first and last.
            if (i == 0) {
                first = mlOutlineItem;
            }
            if (i == getBookmarks().size() - 1) {
                last = mlOutlineItem;
            }
            
            // The first item gets no prev link, and each later item is tied to its predecessor in
            // both directions.
            if (prev != null) {
                mlOutlineItem.setPrev(prev);
                prev.setNext(mlOutlineItem);
            }
            prev = mlOutlineItem;
        }
        
        mlOutline.setFirst(first);
        mlOutline.setLast(last);
        // Runs only after every item is linked and first and last are set.
        mlOutline.calculateCount();
        
        return mlOutline;
    }

    @Override
    public RepairContext makeRepairContext(Object baseContext) {
        if (baseContext instanceof PdfDocument || baseContext instanceof PdfGeneratedDocument)
            return new ObjectRepairContext(baseContext);
        else
            throw new IllegalArgumentException(strings[3] + baseContext.getClass().getName());
    }

    @Override
    public void validate(ProblemList list, RepairContext context) {
        ObjectRepairContext pdfContext = TypeCast.as(context, ObjectRepairContext.class);
        if (pdfContext == null) {
            throw new IllegalArgumentException(strings[2] + context.getClass().getName());
        }
        for (PdfBookmarkResult bookmarkPair : new PdfBookmarkVisitor(this, false)) {
            RepairContext subContext = bookmarkPair.getBookmark().makeRepairContext(pdfContext);
            bookmarkPair.getBookmark().validate(list, subContext);
        }
    }

    /**
     * Filled slot by slot in the static block below before any method can read it.
     */
    private static final String[] strings = new String[4];
    static {
    	
    	char[] cs;
    	int pos, keylen, ps;
    	// state names the slot just written. It is -1 before the first pass and then 0 to 2, and
    	// the pass that fills slot 3 sets it back to -1, which ends the outer loop.
    	int state = -1;
    	String st = "";
    	while (true) {
    		cs = st.toCharArray();
    		pos = 0;
    		ps = cs.length;
    		// an empty string has nothing to unmask
    		keylen = ps != 1 ? 1 : 0;
    		while (true) {
    			if (keylen != 0) {
	    			if (pos >= ps)
	    				break;
	    			keylen = 0;
    			} else {
    				char c = cs[pos];
    				int k = 62;
    				// Each char is XORed with a key picked by its position modulo 5: positions 0
    				// to 3 have their own case, and position 4 keeps the default.
    				switch (pos % 5) {
    				case 0:
    					k = 63;
    					break;
    				case 1:
    					k = 104;
    					break;
    				case 2:
    					k = 27;
    					break;
    				case 3:
    					k = 96;
    					break;
    				}
    				cs[pos++] = (char) (c ^ k);
    				keylen = 1;
    			}
			}
    		// Interning shares the text with any equal string already in the JVM's pool.
    		String result = new String(cs).intern();
            switch (state) {
            case 2:
            	strings[3] = result;
                st = "";
                state = -1;
                break;                
            case 1:
            	strings[2] = result;
                st = "";
                state = 2;
                break;
            case 0:
            	strings[1] = result;
                st = "";
                state = 1;
                break;
            default:
            	strings[0] = result;
            	st = "";
                state = 0;
                break;                    
            }
            if (state == -1) break;
        }
    }
}
