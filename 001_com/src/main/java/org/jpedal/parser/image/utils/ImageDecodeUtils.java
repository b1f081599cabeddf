/*
 * Decodes raw image bytes into a BufferedImage through a color space. When the given space has one
 * particular ID, it first tries an RGB or CMYK alternate space. It falls back to the given space
 * when no alternate applies, or when the alternate returns null or throws. Decode failures are
 * added as a message on the ErrorTracker, logged when logging is on, and leave the result null
 * instead of propagating. When the space that produced the image reports a conversion, the shared
 * ImageProcessingState is flagged through imageConverted.
 */
package org.jpedal.parser.image.utils;

import java.awt.image.BufferedImage;

import org.jpedal.color.BaseColorSpace;
import org.jpedal.color.DeviceRGBColorSpace;
import org.jpedal.color.IccCmykColorSpace;
import org.jpedal.external.ErrorTracker;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.ImageProcessingState;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.utils.Log;

/**
 * Contains utility methods to decode and prepare a PDF image for rendering.
 */
public class ImageDecodeUtils  {
    
    /**
     * Default constructor
     */
    public ImageDecodeUtils(){

    }
    
    /**
     * A function to decode an image from a byte stream and return a buffered image
     * @param name
     * @param width
     * @param height
     * @param smaskContext
     * @param colorSpace
     * @param bytesIn
     * @param decodeArray
     * @param params
     * @param objectReader
     * @param customColorHandler
     * @param pdfImageProcessing
     * @return a buffered image
     */
    public static BufferedImage decodeImage(final String name, final int width, final int height, final boolean smaskContext, BaseColorSpace colorSpace,
										    final byte[] bytesIn, final float[] decodeArray, final ImageData params,
                                 final RawObjectReader objectReader, final ErrorTracker customColorHandler, final ImageProcessingState pdfImageProcessing){
        
        // Set only when the alternate space returns a non-null image; it is the sole switch that
        // skips the decode with the given space below.
        boolean alternativeColorSpaceUsed =false;
        BufferedImage image = null;
        
        try {
            
            if(Log.isLogging())
                Log.writeLog(strings[7]+name+' '+ width +strings[8]+ height +'H'+strings[1]+smaskContext);
            
            //special case: try the alternate RGB or CMYK space first
            if(colorSpace.getID()== 1247168582){
                // Only two alternate IDs are recognised; any other leaves altCS null, so decoding
                // goes straight to the given space.
                final int id = colorSpace.getAlternateID();
                
                BaseColorSpace altCS = null;
                if(id ==1785221209) //RGB
                    altCS = new DeviceRGBColorSpace();
                else if(id ==1498837125) //CMYK
                    altCS = new IccCmykColorSpace();
                
                if(altCS !=null){
                    
                    try{
                        // Same arguments as the primary decode further down, so the two paths
                        // differ only in the color space used.
                        image = altCS.decodeImage(bytesIn, width, height, decodeArray, params.getDepth(), params.getCompCount(), smaskContext, objectReader);
                        
                        if(image!=null){
                            alternativeColorSpaceUsed = true;
                            // Reassigning colorSpace makes the isConverted check ask the space
                            // that actually produced the image.
                            colorSpace = altCS;
                            
                            if(colorSpace.isConverted())
                                pdfImageProcessing.imageConverted = true;
                        }
                    }catch(final Exception e){
                        
                        // The flag stays false after this failure, so the given color space is
                        // tried next.
                        customColorHandler.addMessage(strings[0] + name + strings[3]);
                        
                        if(Log.isLogging())
                            Log.writeLog(strings[2] + e.getMessage());
                        
                        if(image!=null){
                            image.flush();
                            image = null;
                        }
                        
                        image = null;
                    }
                }
            }
            
            // Reached when no alternate exists, or the alternate returned null or threw; e.g. an
            // alternate CMYK decode returning null leaves the flag false and decodes again here.
            if (!alternativeColorSpaceUsed) {
                
                try {
                    image = colorSpace.decodeImage(bytesIn, width, height, decodeArray, params.getDepth(), params.getCompCount(), smaskContext, objectReader);
                    
                    // imageConverted is only ever set to true here, never cleared, so an earlier
                    // true on the shared state remains.
                    if(colorSpace.isConverted())
                        pdfImageProcessing.imageConverted = true;
                    
                } catch (final Exception e) {
                    
                    // After this failure nothing else is tried, and the method returns null.
                    customColorHandler.addMessage(strings[4] + name + strings[6]);
                    
                    if (Log.isLogging())
                        Log.writeLog(strings[5] + e.getMessage());
                    
                    if(image!=null){
                        image.flush();
                        image = null;
                    }
                    
                    image = null;
                }
            }
            
        } catch (final Exception e) {
            throw e;
        }
        
        // Null when every attempted decode failed or returned null.
        return image;
    }
    
    /**
     * Message and log fragments, used by index 0 to 8 in decodeImage.
     */
    private static final String[] strings;
    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position mod 5; e.g.
        // position 7 gives 7 mod 5 = 2 and key 63.
        for (int ID = 0; ID < encoded.length; ID++) {
            final char[] chartemp = encoded[ID].toCharArray();
            //decrypt string
            for (int j = 0; j < chartemp.length; j++) {
                final int key;
                switch (j % 5) {
                    case 0: // '\0'
                        key = 78;
                        break;

                    case 1: // '\001'
                        key = 122;
                        break;

                    case 2: // '\002'
                        key = 63;
                        break;

                    case 3: // '\003'
                        key = 37;
                        break;

                    default:
                        key = 117;
                        break;
                }
                chartemp[j] = (char) (chartemp[j] ^ key);
            }
            strings[ID] = new String(chartemp).intern();
        }
    }
}
