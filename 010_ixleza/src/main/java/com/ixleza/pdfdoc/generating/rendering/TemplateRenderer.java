/*
 * Renders a template's drawing list into one multi-part input stream, then aggregates the
 * template's resources into the page context. renderTree walks the renderable tree depth-first.
 * Containers get optional pre- and post-render hooks around their children, and their accumulated
 * graphics are then flushed as one segment. Content-stream items flush pending graphics first and
 * then append a copy of their own content. Other items draw into the context's graphics. The
 * parent chain lets the constructor reject a template that already appears among its enclosing
 * renderers.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfGraphics;
import com.ixleza.pdfdoc.midlevel.MultiStreamInputStream;
import com.ixleza.pdfdoc.midlevel.ResourceHolder;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class TemplateRenderer {
    private PageContentRenderer context;
    private ResourceHolder resources;
    private PdfTemplateResource templateResource;
    /**
     * Enclosing renderer, or null at the top; containsTemplate walks this chain.
     */
    private TemplateRenderer parent;
    private PdfDocumentWriter document;

    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TemplateRenderer(PdfDocumentWriter document, PageContentRenderer context, ResourceHolder resources, String templateName, PdfTemplateResource templateResource, TemplateRenderer parent) {
        if (context == null) throw new IllegalArgumentException(MESSAGES[3]);
        if (resources == null) throw new IllegalArgumentException(MESSAGES[0]);
        if (templateName == null) throw new IllegalArgumentException(MESSAGES[2]);
        if (templateResource == null) throw new IllegalArgumentException(MESSAGES[5]);
        if (document == null) throw new IllegalArgumentException(MESSAGES[4]);
        // Example: A nests B, which nests A again; building the inner A's renderer finds A two
        // levels up and throws, instead of recursing without end.
        if (parent != null) {
            if (parent.containsTemplate(templateResource))
                throw new PdfException(MESSAGES[1] + templateName + "");
            this.parent = parent;
        }
        this.context = context;
        this.resources = resources;
        this.templateResource = templateResource;
        this.document = document;
    }

    /**
     * Compares by reference, checking this renderer first and then each ancestor up to the one
     * whose parent is null.
     */
    private boolean containsTemplate(PdfTemplateResource resource) {
        if(resource == templateResource)
            return true;
        if(parent == null)
            return false;
        return parent.containsTemplate(resource);
    }


    /**
     * Aggregation runs after renderTree, so it sees the context as the whole drawing list left it;
     * the returned stream yields segments in the order they were added.
     */
    public ImageInputStream render() {
        MultiStreamInputStream mstr = new MultiStreamInputStream();
        renderTree(context, templateResource.getTemplate().getDrawingList(), mstr);
        ResourceAggregator resourceAggregator =
                new ResourceAggregator(document, resources.getResources(), templateResource.getTemplate().getImportResourceInfo());
        resourceAggregator.aggregate(context);
        return mstr;
    }

    @SuppressWarnings("unchecked")
    static void renderTree(PageContentRenderer context, PdfRenderable renderable, MultiStreamInputStream mstr) {
        // Only Iterable renderables are treated as containers; anything else goes to the leaf
        // branch.
        Iterable<PdfRenderable> container = renderable instanceof Iterable ? (Iterable<PdfRenderable>) renderable : null;
        if (container != null) {
            PdfRenderableContainer containerEx = TypeCast.as(renderable, PdfRenderableContainer.class);
            Object preRenderState = null;
            // The state returned by preRender is handed back unchanged to postRender, so a
            // container can restore whatever it changed.
            if(containerEx != null)
                preRenderState = containerEx.preRender(context);

            for (PdfRenderable item : container) {
                renderTree(context, item, mstr);
            }

            if(containerEx != null)
                containerEx.postRender(context, preRenderState);

            // Drawing from all children and from postRender is serialized here as one segment
            // after the loop.
            flushGraphics(context.getGraphics(), mstr);
        } else {
            ContentStreamRenderable contentHandler = TypeCast.as(renderable, ContentStreamRenderable.class);
            if(contentHandler != null) {
                // Pending graphics must be flushed before the copied content is appended, or
                // earlier drawing would come out after it.
                flushGraphics(context.getGraphics(), mstr);
                try {
                    // copy the content, so that its stored stream is released once rendered
                    ImageOutputStream content = contentHandler.getContent().acquire();
                    try {
                        MemoryImageOutputStream copy = new MemoryImageOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies in 4096-byte chunks until read returns zero or less;
                        // ImageInputStream.read returns -1 at end of stream.
                        for (int n; (n = content.read(buffer)) > 0; )
                            copy.write(buffer, 0, n);
                        // Rewinds the copy so it is read from its start when the segment is
                        // consumed.
                        copy.seek(0);
                        mstr.getStreams().add(copy);
                    } finally {
                        contentHandler.getContent().release();
                    }
                } catch (IOException e) {
                    PdfExceptions.exception(e);
                }
            }
            else
                renderable.render(context);
        }
    }

    /**
     * Serializes the current graphics into a new memory stream, appends it as a segment and clears
     * the graphics, so no drawing is written twice.
     */
    private static void flushGraphics(PdfGraphics g, MultiStreamInputStream mstr) {
        try {
            MemoryImageOutputStream stream = new MemoryImageOutputStream();
            g.internalToStream(stream);
            mstr.getStreams().add(stream);
            // Rewinding after the add still works, because the list holds this same stream object.
            stream.seek(0);
            g.clear();
        } catch (IOException e) {
            PdfExceptions.exception(e);
        }
    }
}
