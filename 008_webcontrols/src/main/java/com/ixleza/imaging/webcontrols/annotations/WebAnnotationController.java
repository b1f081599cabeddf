package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

/**
 * Controller class for web annotations.
 * 
 */
public class WebAnnotationController {
    private double scale = 1.0;
    private static final String[] strings;

    // Strings used by this class are stored XOR-encoded.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Makes a copy of the input object and, if its brush is flagged as translucent, gives the copy
     * a half-transparent brush color instead and clears the flag.
     * @param data Object to copy
     * @return Copy of the object.
     * @throws InvalidOperationException Failed
     */
    private static AnnotationData copyWithTranslucentBrush(final AnnotationData data) {
        AnnotationData newData = data.clone();
        PropertyAccessor brushProperty =  PropertyAccessor.fromName(data.getClass(), strings[1]);
        PropertyAccessor brushTranslucent =  PropertyAccessor.fromName(data.getClass(), strings[0]);
        boolean brushTranslucentValue = false;
        if (brushTranslucent != null){
            brushTranslucentValue = (Boolean)brushTranslucent.getValue(data);
        }                                    
        if (brushTranslucentValue && brushProperty != null){
            AnnotationBrush brush = (AnnotationBrush)brushProperty.getValue(newData);
            Color brushColor = brush.getColor();
            brush.setColor(new Color(128, brushColor.getR(), brushColor.getG(), brushColor.getB()));
            brushTranslucent.setValue(newData, false);
            brushProperty.setValue(newData, brush);
        }   
        return newData;
    }
    /**
     * Creates a copy of the annotation object with transparent brush and visible pen.
     * The pen of the passed object is made transparent.
     * @param data Object to process.
     * @param scaleX Object size scale on x axis.
     * @param scaleY Object size scale on y axis.
     * @return New object instance or null.
     * @throws InvalidOperationException Failed
     */
    private static AnnotationData createShadowData(final AnnotationData data, final float scaleX, final float scaleY) {
        Class<? extends AnnotationData> dataClass = data.getClass();
        PropertyAccessor penProperty = PropertyAccessor.fromName(dataClass, strings[8]);
        AnnotationPen originalPen = null;
        if (penProperty != null) originalPen = (AnnotationPen)penProperty.getValue(data);
        boolean useShadow = data.getWidth() != 0 || data.getHeight() != 0;
        if (originalPen == null || originalPen.getColor().getA() == 0 || !useShadow)
            return null;

        Point2D.Float offset = new Point2D.Float((float) (data.getWidth() - Math.floor(1 / scaleX)), (float) (data.getHeight() - Math.floor(1 / scaleY)));
        if (!(offset.getX() > 0) || !(offset.getY() > 0)) {
            return null;
        }
        PropertyAccessor brushProperty =  PropertyAccessor.fromName(dataClass, strings[2]);
        PropertyAccessor collectionProperty =  PropertyAccessor.fromName(dataClass, strings[6]);
        PropertyAccessor firstCopiedProperty =  PropertyAccessor.fromName(dataClass, strings[4]);
        PropertyAccessor secondCopiedProperty = PropertyAccessor.fromName(dataClass, strings[5]);
        AnnotationPen transparentPen = originalPen.clone();
        transparentPen.setColor(new Color(0, 0, 0, 0));
        penProperty.setValue(data, transparentPen);
        AnnotationData newData;
        try {
            newData = dataClass.getConstructor().newInstance();
        } catch (Throwable e) {
            throw new InvalidOperationException(strings[7] + dataClass.getName() + strings[3] + e.getMessage());
        }
     
        newData.setRotation(data.getRotation());		
        newData.setTransform(data.getTransform());		
        if (data.isMirroredHorizontally())
            newData.mirror(MirrorDirection.HORIZONTAL, true);
        if (data.isMirroredVertically())
            newData.mirror(MirrorDirection.VERTICAL, true);

        if (collectionProperty != null) {
            Collection<Object> shadowDataItems = (Collection<Object>)collectionProperty.getValue(newData);
            Collection<Object> dataItems = (Collection<Object>)collectionProperty.getValue(data);
            shadowDataItems.addAll(dataItems);
        }
        if (firstCopiedProperty != null) 
            firstCopiedProperty.setValue(newData, firstCopiedProperty.getValue(data));
        if (secondCopiedProperty != null) 
            secondCopiedProperty.setValue(newData, secondCopiedProperty.getValue(data));

        newData.setWidth(offset.getX());
        newData.setHeight(offset.getY());
        newData.setLocation(data.getLocation());
        if (brushProperty != null) 
            brushProperty.setValue(newData, new AnnotationBrush(new Color(0, 0, 0, 0)));
        penProperty.setValue(newData, originalPen);
        return newData;
    }

    /**
     * Creates an image of the annotation using the rendering engine registered for its type.
     * @param data Data to create image for.
     * @return New image
     * @throws IOException Failed
     */
    @AtalaInternal
    public AtalaImage createAnnotationImage(final AnnotationData data) throws IOException {
        AnnotationRenderingEngine engine = RenderingEngineRegistrar.getInstance().getRenderingEngine(data.getClass());
        if (engine == null)
            throw new InvalidOperationException(data.getClass().getName());
        return createAnnotationImage(data, engine);
    }

    /**
     * Creates a PIXEL_32BPP_BGRA image of the annotation with the given rendering engine.
     * An annotation without size gets a 64x64 image.
     *
     * @param data Data to create image for.
     * @param renderEngine Rendering engine user to make the image.
     * @return New image
     * @throws IOException Failed
     */
    protected AtalaImage createAnnotationImage(final AnnotationData data, final AnnotationRenderingEngine renderEngine)  throws IOException {
        Dimension imageSize = new Dimension((int)Math.round(data.getBounds().getWidth()*scale),
                (int)Math.round(data.getBounds().getHeight()*scale));
        float scaleX = data.getBounds().getWidth() == 0 ? 1 : (float)(imageSize.getWidth() / data.getBounds().getWidth());
        float scaleY = data.getBounds().getHeight() == 0 ? 1 : (float)(imageSize.getHeight() / data.getBounds().getHeight());		

        if (imageSize.getWidth() == 0 && imageSize.getHeight() == 0) {
            imageSize = new Dimension(64, 64);
        }
        AnnotationData drawData = copyWithTranslucentBrush(data);	
        AnnotationData shadowData = createShadowData(drawData, scaleX, scaleY);
		
        AtalaImage image = new AtalaImage((int)imageSize.getWidth(), (int)imageSize.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
        AffineTransform scaleTransform = new AffineTransform();
        scaleTransform.scale(scaleX, scaleY);

        //Shifts the annotation bounds origin to 0,0
        scaleTransform.translate(-drawData.getBounds().getX(), -drawData.getBounds().getY());
        BufferedImage canvas = image.toBufferedImage();		
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(canvas);
        env.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        env.getGraphics().transform(scaleTransform);
        renderEngine.renderAnnotation(drawData, env);
        if (shadowData != null) {
            renderEngine.renderAnnotation(shadowData, env);
        }
        return AtalaImage.fromBufferedImage(env.getImage()); 
    }
}
