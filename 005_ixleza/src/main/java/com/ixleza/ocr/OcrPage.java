/*
 * Describes one recognised page: its pixel bounds, its resolution, a collection of OcrRegion
 * objects and a free-form metadata table. Constructors size the page from explicit values or from
 * an AtalaImage, taking its width, height and resolution. getTextString walks the regions in order
 * and joins the trimmed text of each line held by an OcrTextRegion.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

public class OcrPage implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Held by reference: the Rectangle passed to a constructor or setBounds, or returned by
     * getBounds, is the same object that setWidth and setHeight change.
     */
    private Rectangle bounds;
    private Dpi resolution;
    private OcrRegionCollection regions;
    /**
     * Hashtable throws NullPointerException for a null key or value.
     */
    private Hashtable<Object, Object> metadata = new Hashtable<Object, Object>();
    
    public OcrPage()
    {
        // The no-argument page is a zero-size rectangle at the origin with a 0 by 0 resolution in
        // dots per inch.
        bounds = new Rectangle();
        resolution = new Dpi(0, 0, ResolutionUnit.DOTS_PER_INCH);
        regions = new OcrRegionCollection();
    }
    
    public OcrPage(int width, int height, Dpi resolution)
    {
        regions = new OcrRegionCollection();
        bounds = new Rectangle(0, 0, width, height);
        this.resolution = resolution;
    }
    
    public OcrPage(Rectangle bounds, Dpi resolution)
    {
        regions = new OcrRegionCollection();
        this.bounds = bounds;
        this.resolution = resolution;
    }
    
    public OcrPage(AtalaImage image)
    {
        if (image == null)
        {
            // A null image is rejected before any field is set.
            throw new IllegalArgumentException(strings[4]);
        }
        regions = new OcrRegionCollection();
        bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        resolution = image.getResolution();
    }
    
    /**
     * Creates a page with the size and resolution of the image, offset by the given position.
     */
    public OcrPage(int boundsAdjustX, int boundsAdjustY, AtalaImage image)
    {
        if (image == null)
        {
            throw new IllegalArgumentException(strings[3]);
        }
        regions = new OcrRegionCollection();
        // Only the size comes from the image; the origin comes from the offsets, so offsets 10 and
        // 20 with a 100 by 50 image give bounds at (10, 20) sized 100 by 50.
        bounds = new Rectangle(boundsAdjustX, boundsAdjustY, image.getWidth(), image.getHeight());
        resolution = image.getResolution();
    }

    
    /**
     * Concatenates the text of all lines in the text regions.
     */
    public String getTextString(boolean addSpace)
    {
        // A page with no regions yields an empty result rather than an error.
        if ((regions == null) || (regions.size() == 0))
        {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for (OcrRegion r : regions)
        {
            // Regions of other kinds contribute no text.
            if (r instanceof OcrTextRegion)
            {
                OcrTextRegion tr = (OcrTextRegion)r;
                for (OcrLine l : tr.getLines())
                {
                    // The trimmed line text is formatted with strings[0] and a single space when
                    // addSpace is set, otherwise with strings[2] and strings[1] as the second
                    // argument.
                    if (addSpace)
                    {
                        sb.append(String.format(strings[0], l.getText().trim(), " "));
                    }
                    else
                    {
                        sb.append(String.format(strings[2], l.getText().trim(), strings[1]));
                    }
                }
            }
        }
        return sb.toString();
    }
    
    public final Rectangle getBounds()
    {
        return bounds;
    }
    
    public final void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    public final int getWidth()
    {
        return bounds.width;
    }

    public final void setWidth(int width)
    {
        // Changes the current bounds object in place, so a Rectangle obtained earlier from
        // getBounds sees the new width too.
        bounds.width = width;
    }

    public final int getHeight()
    {
        return bounds.height;
    }

    public final void setHeight(int height)
    {
        bounds.height = height;
    }

    public final Dpi getResolution()
    {
        return resolution;
    }

    public final void setResolution(Dpi resolution)
    {
        this.resolution = resolution;
    }

    public final OcrRegionCollection getRegions()
    {
        return regions;
    }
    
    /**
     * Package-private, so only code in com.ixleza.ocr can swap in another region collection or
     * metadata table.
     */
    final void setRegions(OcrRegionCollection value)
    {
        regions = value;
    }

    public final Hashtable<Object, Object> getMetadata()
    {
        return metadata;
    }
    
    final void setMetadata(Hashtable<Object, Object> fields)
    {
        this.metadata = fields;
    }
    
    private static final String[] strings = 
    {
        decode(""), decode(""), decode(""), decode(""), decode(""),
    };

    /**
     * Reverses the XOR encoding of the embedded message strings.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
