package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.PdfGraphics;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

/**
*
* This is a wrapper for the mid-level PdfGraphics object that handles the
* mapping from local to global resource names and creates the local resource
* index for the currently-rendering page.
*
*/
@AtalaInternal public class PageContentRenderer extends PdfPageRenderer {
    
    private static final String prefix = "";
    private static final String suffix = "";
    
    /**
    *
    * The graphics abstraction interface with no consideration of global/local resource names/collisions.
    *
    */
    private PdfGraphics localGraphics;
    
    private Stack<GraphicsState> localGSStack;
    
    /**
    *
    * Map from/to global/local resources.
    *
    */
    private LocalResources localResources;
    
    private MidLevelPage mlPdfPage;
    
    private PdfDocumentWriter context;
    
    private boolean embedGeneratedContent;
    
    /**
    *
    * Creates a renderer for the provided MidLevelPage.  The local resources map is supplied to hold
    * this page's local resource names mapped to/from global resources.
    *
    */
    public PageContentRenderer(GlobalResources globalResources, LocalResources localResources,
            PdfDocumentWriter context, MidLevelPage mlPage, boolean embedGeneratedContent) {
        
        super(globalResources);
        
        if (localResources == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        
        this.setLocalResources(localResources);
        
        if (mlPage == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        
        this.setMLPdfPage(mlPage);
        
        if (context == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        
        this.setContext(context);
        
        this.setDrawingSurface(new ContextDrawingSurface(this));
        
        this.setTextSurface(new TextSurface(this));
        
        this.setGraphics(new PdfGraphics());
        
        // Set all output precisions of the mid-level PdfGraphics object to 5.
        this.getGraphics().setMatrixPrecision(5);
        this.getGraphics().setLinePrecision(5);
        this.getGraphics().setFontPrecision(5);
        this.getGraphics().setColorPrecision(5);
        
        localGSStack = new Stack<GraphicsState>();
        
        localGSStack.push(new GraphicsState());
        
        this.setEmbedGeneratedContent(embedGeneratedContent);
    }
    
    private String qualifyName(String name, boolean qualify) {
        return qualify ? prefix + name : name;
    }
    
    /**
    *
    * Returns the name to use for the font resource given.  Sets the map to
    * point to the font resource.
    *
    */
    @AtalaInternal public String referToFont(String globalFontName, boolean qualify) {
        if (!this.getGlobalResources().getFonts().contains(globalFontName)) {
            throw new PdfException(strings[7] + globalFontName + strings[8]);
        }
        
        return qualifyName(this.getLocalResources()
                .getFonts()
                .localResourceNameForGlobalResource(globalFontName, this.getGlobalResources()),
                qualify);
    }
    
    /**
    *
    * Returns the name to use for the image resource given.  Sets the map to
    * point to the image resource.
    *
    */
    @AtalaInternal public String referToImage(String globalImageName) {
        if (!this.getGlobalResources().getImages().contains(globalImageName)) {
            throw new PdfException(strings[11] + globalImageName
                    + strings[12]);
        }
        
        return this.getLocalResources().getImages()
                .localResourceNameForGlobalResource(globalImageName, this.getGlobalResources());
    }
    
    @AtalaInternal String referToTemplate(String globalTemplateName) {
        
        if (!this.getGlobalResources().getTemplates().contains(globalTemplateName)) {
            throw new PdfException(strings[1] + globalTemplateName + strings[0]);
        }
        
        return this.getLocalResources().getTemplates()
                .localResourceNameForGlobalResource(globalTemplateName, this.getGlobalResources());
    }
    
    /**
    *
    * Returns the name to use for the color space resource given.  Sets the map
    * to point to the color space resource.
    *
    */
    @AtalaInternal public String referToColorSpace(String globalColorSpaceName) {
        if (globalColorSpaceName == null) {
            return null;
        }
        
        if (!this.getGlobalResources().getColorSpaces().contains(globalColorSpaceName)) {
            throw new PdfException(strings[9] + globalColorSpaceName
                    + strings[10]);
        }
        
        return this.getLocalResources().getColorSpaces()
                .localResourceNameForGlobalResource(globalColorSpaceName, this.getGlobalResources());
    }
    
    @AtalaInternal public boolean isUnicodeLocalFontName(String name) {
        return name.startsWith(prefix);
    }
    
    /**
    *
    * Records which characters of the given global font are used by the text and
    * returns the local font name, qualified when the text or the current local
    * font is Unicode.
    *
    */
    @AtalaInternal public String reportGlobalCharactersUsed(String globalFontName, String text) {
        boolean unicode = getTextSurface().textIsUnicode(text)
                || isUnicodeLocalFontName(getGState().getLocalFontName());
        String localFontName = this
                .getLocalResources()
                .getFonts()
                .localResourceNameForGlobalResource(globalFontName, this.getGlobalResources());
        for (int i = 0; i < text.length(); i++) {
            addGlyphUsage(localFontName, text.charAt(i));
        }
        return qualifyName(localFontName, unicode);
    }
    
    private void addGlyphUsage(String localFontName, char c) {
        this.getLocalResources().getFonts().getGlyphUsage(localFontName)
                .add(c);
    }
    
    @Override public void gSave() {
        localGSStack.push(new GraphicsState(localGSStack.peek()));
        this.getGraphics().gSave();
    }
    
    @Override public void gRestore() {
        localGSStack.pop();
        this.getGraphics().gRestore();
    }
    
    public void drawingSurfaceBegun() {
    }
    
    public void drawingSurfaceEnded() {
    }
    
    public final PdfGraphics getGraphics() {
        return localGraphics;
    }
    
    public final void setGraphics(PdfGraphics newGraphics) {
        localGraphics = newGraphics;
    }
    
    public void wipeOutExistingGraphics() {
        // Replace the graphics with a fresh instance
        setGraphics(new PdfGraphics());
    }
    
    public GraphicsState getGState() {
        return localGSStack.peek();
    }
    
    public final LocalResources getLocalResources() {
        return localResources;
    }
    
    private final void setLocalResources(LocalResources localResources) {
        this.localResources = localResources;
    }
    
    public final MidLevelPage getMLPdfPage() {
        return mlPdfPage;
    }
    
    private final void setMLPdfPage(MidLevelPage mlPdfPage) {
        this.mlPdfPage = mlPdfPage;
    }
    
    public final PdfDocumentWriter getContext() {
        return context;
    }
    
    public final void setContext(PdfDocumentWriter context) {
        this.context = context;
    }
    
    public final boolean getEmbedGeneratedContent() {
        return embedGeneratedContent;
    }
    
    public final void setEmbedGeneratedContent(boolean embedGeneratedContent) {
        this.embedGeneratedContent = embedGeneratedContent;
    }
    
    /**
    *
    * Given two ResourceColor objects, return true if their color spaces differ.  If both color spaces
    * are 'simple' (do not have a resource name), compare the simple color spaces directly.
    *
    */
    private boolean colorSpacesDiffer(ResourceColor firstColor, ResourceColor secondColor) {
        return (firstColor.getColorSpaceResourceName() == null
                && secondColor.getColorSpaceResourceName() == null)
                ? firstColor.getColorSpace() != secondColor.getColorSpace()
                : !firstColor.getColorSpaceResourceName().equals(
                        secondColor.getColorSpaceResourceName());
    }
    
    /**
    *
    * Given a ResourceColor, which may or may not be a simple color space, writes out the
    * change of the fill or stroke color space to the graphics.
    *
    */
    private void applyColorSpace(ResourceColor color, boolean isStroke) {
        String csName = this.referToColorSpace(color.getColorSpaceResourceName());
        if (csName != null) {
            // Use the named color space resource when there is one.
            this.getGraphics().setColorSpace(csName, isStroke);
        }
        else {
            this.getGraphics().setColorSpace(color.getColorSpace(), isStroke);
        }
    }
    
    private boolean channelsDiffer(ResourceColor firstColor, ResourceColor secondColor) {
        return this.arraysDiffer(firstColor.getChannels(), secondColor.getChannels());
    }
    
    @Override public void applyFillColorToGraphics(PdfColor rawColor) {
        if (rawColor == null) {
            throw new IllegalArgumentException(strings[15]);
        }
        else {
            ResourceColor color = TypeCast.as(rawColor, ResourceColor.class);
            if (color == null) {
                throw new PdfException(String.format(strings[16], rawColor
                        .getClass().getName()));
            }
            else {
                if (color.isDeviceColorSpace()
                        && (!(getGState().getFillColor()
                                .isDeviceColorSpace()) || channelsDiffer(
                                color, getGState().getFillColor()))) {
                    applyFillColor(color);
                }
                
                if (colorSpacesDiffer(color, getGState().getFillColor())) {
                    // Write the color space name command to the mid-level graphics object.
                    applyColorSpace(color, false);
                    
                    // Re-apply the fill color in its new color space
                    applyFillColor(color);
                }
                else if (channelsDiffer(color, getGState()
                        .getFillColor())) {
                    // Since the fill colors channels differ, they need to be applied
                    applyFillColor(color);
                }
            }
        }
    }
    
    private void applyFillColor(ResourceColor color) {
        getGState().setFillColor(new ResourceColor(color));
        
        boolean isDeviceColor = color.isDeviceColorSpace();
        
        switch (color.getChannels().length) {
            case 1:
                if (isDeviceColor) {
                    // Set the 1-channel device color.
                    getGraphics().setColor(color.getChannels()[0]);
                }
                else {
                    // Set the 1-channel color in a non-device color space
                    getGraphics().setColor1(color.getChannels()[0]);
                }
                break;
            case 3:
                if (isDeviceColor) {
                    // Set the 3-channel color using the op code appropriate to device colors.
                    getGraphics().setColor(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2]);
                    
                }
                else {
                    // It must be a color in a non-device color space, so set that color.
                    getGraphics().setColor3(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2]);
                }
                break;
            case 4:
                if (isDeviceColor) {
                    getGraphics().setColor(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2],
                            color.getChannels()[3]);
                }
                else {
                    getGraphics().setColor4(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2],
                            color.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(strings[5]);
        }
    }
    
    @Override public void applyStrokeColorToGraphics(PdfColor rawColor) {
        if (rawColor == null) {
            throw new IllegalArgumentException(strings[14]);
        }
        
        ResourceColor color = TypeCast.as(rawColor, ResourceColor.class);
        if (color == null) {
            throw new PdfException(String.format(strings[13], rawColor
                    .getClass().getName()));
        }
        
        if (color.isDeviceColorSpace()) {
            if (!(getGState().getStrokeColor().isDeviceColorSpace()) || channelsDiffer(
                    color, getGState().getStrokeColor())) {
                applyStrokeColor(color);
            }
            return;
        }
        
        if (colorSpacesDiffer(color, getGState().getStrokeColor())) {
            // Write the color space name command to the mid-level graphics object.
            applyColorSpace(color, true);
            
            // Re-apply the stroke color in its new color space
            applyStrokeColor(color);
        }
        else if (channelsDiffer(color, getGState().getStrokeColor())) {
            // Since the stroke colors channels differ, they need to be applied
            applyStrokeColor(color);
        }
    }
    
    private boolean arraysDiffer(double[] x, double[] y) {
        if (x.length != y.length) {
            return true;
        }
        else {
            for (int i = 0; i < y.length; i++) {
                if (x[i] != y[i]) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    private void applyStrokeColor(ResourceColor color) {
        getGState().setStrokeColor(new ResourceColor(color));
        
        boolean isDeviceColor = color.isDeviceColorSpace();
        
        switch (color.getChannels().length) {
            case 1:
                if (isDeviceColor) {
                    // Set the 1-channel device color.
                    getGraphics().setStrokeColor(color.getChannels()[0]);
                }
                else {
                    // Set the 1-channel color in a non-device color space
                    getGraphics().setStrokeColor1(color.getChannels()[0]);
                }
                break;
            case 3:
                if (isDeviceColor) {
                    // Set the 3-channel color using the op code appropriate to device colors.
                    getGraphics().setStrokeColor(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2]);
                    
                }
                else {
                    // It must be a color in a non-device color space, so set that color.
                    getGraphics().setStrokeColor3(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2]);
                }
                break;
            case 4:
                if (isDeviceColor) {
                    getGraphics().setStrokeColor(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2],
                            color.getChannels()[3]);
                }
                else {
                    getGraphics().setStrokeColor4(color.getChannels()[0],
                            color.getChannels()[1],
                            color.getChannels()[2],
                            color.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(strings[6]);
        }
    }
    
    /**
    *
    * Creates a new PageContentRenderer on the same page, context and global resources
    * for use with building up a drawing template.  The new renderer gets its own local
    * resources over the same document resource map.
    *
    */
    @Override protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate dt) {
        LocalResources newLocalResources = new LocalResources(
                getLocalResources().getDocumentResourceMap(),
                dt.getImportResourceInfo());
        return new PageContentRenderer(this.getGlobalResources(),
                newLocalResources,
                this.getContext(),
                this.getMLPdfPage(),
                getEmbedGeneratedContent());
    }
    
    private static final String[] strings;
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] temp = new String[17];
        for (int tempIndex = 0; tempIndex < temp.length; tempIndex++) {
            temp[tempIndex] = decode(encoded[tempIndex]);
        }
        strings = temp;
    }
    
    // XORs each character with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
