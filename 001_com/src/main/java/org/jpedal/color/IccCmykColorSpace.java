/*
 * Represents a four-component CMYK color space whose Java ColorSpace comes from an ICC profile and
 * whose single colors and pixel buffers become RGB through EnumeratedSpace. The first instance
 * built while the static iccColorSpace is null loads the profile, from a file named by a system
 * property or else from a class resource, and later instances share it. setComponents caches the
 * last CMYK tuple so the RGB lookup runs only when the color changes, and invalidateCache forces
 * the next call to recompute. Image paths either delegate to base-class helpers or convert raw
 * four-byte CMYK samples into packed three-byte RGB.
 */
package org.jpedal.color;

import com.idrsolutions.image.jpeg2000.EnumeratedSpace;

import org.jpedal.examples.handlers.ImageHandler;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.utils.Log;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ICC CMYK color space. The ICC profile is loaded from the file named by a system
 * property if set, otherwise from a bundled resource. Colors are converted to RGB
 * through EnumeratedSpace.
 */
public class IccCmykColorSpace extends BaseColorSpace {

    private static final long serialVersionUID = 4054062852632000027L;

    //track last color
    private float lastCyan = -1f, lastMagenta = -1f, lastYellow = -1f,
            lastBlack = -1f;

    /**
     * ICC color space shared by all instances
     */
    public static ColorSpace iccColorSpace;

    // encoded message and property texts
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each character with a key that cycles through five values by position (index mod 5), so
     * the same call both hides and restores a text; the result is interned so equal texts share
     * one instance.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            final int key;
            switch (n % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void invalidateCache() {
        // Resetting only cyan to -1 is enough, because setComponents recomputes when any one of
        // the four cached values differs.
        lastCyan = -1.0f;
    }

    /**
     * load profile if found
     */
    private void loadProfile() {
        InputStream is = null;

        // A profile file that cannot be opened is logged and leaves the stream null, so the shared
        // color space stays unset; a stream that fails to parse as a profile throws a
        // RuntimeException instead.
        try {//load default profile         
            
            // Check if we have a local ICC profile
            String name = STRINGS[5].isEmpty() ? null : System.getProperty(STRINGS[5]);
            if (name == null) {
                is = STRINGS[2].isEmpty() ? null : this.getClass().getResourceAsStream(STRINGS[2]);

            } else {
                try {

                    is = new FileInputStream(name);

                } catch (FileNotFoundException e) {
                    try {
                        // The PdfException is thrown and caught at once only so that it can be
                        // logged at SEVERE with the file name and cause.
                        throw new PdfException(STRINGS[4] + name + STRINGS[0] + e);
                    } catch (PdfException ex) {
                        Logger.getLogger(IccCmykColorSpace.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

            if (is != null) {
                ICC_Profile iccProfile = ICC_Profile.getInstance(is);
                iccColorSpace = new ICC_ColorSpace(iccProfile);
            }

        } catch (final IOException e) {
            if (Log.isEnabled()) {
                Log.message(STRINGS[1] + e);
            }

            throw new RuntimeException(STRINGS[6] + e + STRINGS[3]);

        } finally {
            try {
                // The stream is closed on every path, including after the RuntimeException above.
                if (is != null) {
                    is.close();
                }
            } catch (final IOException e) {
                if (Log.isEnabled()) {
                    Log.message(STRINGS[7] + e);
                }
            }
        }

    }

    /**
     * setup colorspace and ICC colorspace object if needed
     */
    public IccCmykColorSpace() {

        this.numComponents = 4;

        // The profile is read at most once per class while the shared field stays set, and every
        // instance then points its colorSpace at it.
        if (iccColorSpace == null) {
            loadProfile();
        }
        this.colorSpace = iccColorSpace;

        this.init(1498837125);
    }


    /**
     * read values from string as floats and then setup color
     */
    @Override
    public final void setComponentsFromStrings(final String[] Values,
            final int items) {

        // Values must hold at least items entries; an unparsable entry throws
        // NumberFormatException before any color is set.
        final float[] values = new float[items];
        for (int i = 0; i < items; i++) {
            values[i] = Float.parseFloat(Values[i]);
        }

        setComponents(values, items);

    }

    /**
     * set color value and translated RGB equivalent
     */
    @Override
    public final void setComponents(final float[] newValues, final int items) {

        //assume number of values sent is correct
        this.cyan = 1.0f;
        // Components not supplied keep 1.0, so a call with one value sets only cyan and leaves the
        // other three at full strength.
        this.yellow = 1.0f;
        this.magenta = 1.0f;
        this.black = 1.0f;

        if (items > 3) {
            this.cyan = newValues[0];
            this.magenta = newValues[1];
            this.yellow = newValues[2];
            this.black = newValues[3];
        } else {
            if (items > 0) {
                this.cyan = newValues[0];
            }
            if (items > 1) {
                this.magenta = newValues[1];
            }
            if (items > 2) {
                this.yellow = newValues[2];
            }
            if (items > 3) {
                this.black = newValues[3];
            }
        }

        // The -1 sentinel in the last-color fields makes the first call always take this branch.
        if (this.lastCyan != this.cyan ||
                this.lastMagenta != this.magenta ||
                this.lastYellow != this.yellow ||
                this.lastBlack != this.black) {


            // A fresh array is built rather than reusing the old one, so a caller still holding
            // the previous components array does not see it change.
            this.components = new float[4];
            this.components[0] = this.cyan;
            this.components[1] = this.magenta;
            this.components[2] = this.yellow;
            this.components[3] = this.black;

            this.lastCyan = this.cyan;
            this.lastMagenta = this.magenta;
            this.lastYellow = this.yellow;
            this.lastBlack = this.black;

            // Each component is scaled to 0..255 and truncated, e.g. cyan 0.5 gives (int) 127.5 =
            // 127.
            final int[] RGB = EnumeratedSpace.getStaticRGB((int) (this.cyan * 255.0f), (int) (this.magenta * 255.0f),
                    (int) (this.yellow * 255.0f), (int) (this.black * 255.0f));

            this.rgbColor = new PdfColor(RGB[0], RGB[1], RGB[2]);
            
        }
    }

    /**
     * handles remapping on ICC colorspace
     */
    @Override
    public final BufferedImage decodeImage(
            final byte[] data,
            final int width,
            final int height,
            final float[] decode,
            final int bpc, final int colorSpaceObjectType, final boolean isPrinting, final RawObjectReader currentPdfFile) {

        // The printing flag and the PDF reader are not used; conversion is left to the base-class
        // createImage.
        return createImage(data, width, height, decode, bpc,  colorSpaceObjectType);

    }

    @Override
    public byte[] convertToRGB(
            byte[] data, int width, int height, final boolean isPrinting) {

        // The input is read as four bytes per pixel in C, M, Y, K order.
        int rawPixelsLength = width * height * 4;

        int actual_raw_length = data.length;

        // Clipping to length - 3 keeps data[i + 3] in range: with 3 pixels (12 bytes expected) but
        // only 10 supplied, the limit becomes 7, so i takes 0 and 4 and the highest index read is
        // 7.
        if (rawPixelsLength > actual_raw_length){
            rawPixelsLength = actual_raw_length-3;
        }

        EnumeratedSpace converter=new EnumeratedSpace();
        // The output is sized for every pixel even when the input is short, so pixels that were
        // not converted stay as zero bytes (black).
        byte[] finalData=new byte[width * height * 3];

        int finalCount=0;
        byte[] sampleRGBforPixel;

        for (int i = 0; i < rawPixelsLength; i += 4) {
            sampleRGBforPixel= converter.getRGB(data[i], data[i + 1], data[i + 2], data[i + 3]);
            finalData[finalCount++]=sampleRGBforPixel[0];
            finalData[finalCount++]=sampleRGBforPixel[1];
            finalData[finalCount++]=sampleRGBforPixel[2];
        }

        return finalData;
    }

    @Override
    public BufferedImage decodeImageOrFallback(byte[] data, int width, int height, float[] decode, int bpc, int colorSpaceObjectType, int format) throws PdfException {
        
            //attempt to read as format
            BufferedImage img = ImageHandler.readImage(data, width, height, decode, bpc, colorSpaceObjectType);

            // A successful decode of the raw data as an encoded image wins; only a null result
            // falls back to raw CMYK-to-RGB conversion.
            if (img != null) {
                return img;
            }
        
        return convertToRgbImage(data, width, height, decode);
    }

    /**
     * marks the pixels as converted and transforms them
     */
    @Override
    public final byte[] convertPixelData(final byte[] data) {
       
        // The flag is set before transforming, so it is already true if transformPixels throws.
        this.pixelsConverted = true;

        return transformPixels(data);
    
    }

    /**
     * Returns the CMYK color space of this class, or one built from the ICC profile
     * named by a system property if that property is set.
     */
    public static ColorSpace getDefaultColorSpace(){

        // Building an instance loads the shared profile if it is not yet set, before the property
        // check below.
        ColorSpace cs=new IccCmykColorSpace().createColorSpace();

        //Use alternative if requested
        String name = STRINGS[10].isEmpty() ? null : System.getProperty(STRINGS[10]);
        // A named profile file replaces the default; a read or parse failure becomes a
        // RuntimeException that carries the file name.
        if (name != null) {
            try {
                cs=new ICC_ColorSpace(ICC_Profile.getInstance(new FileInputStream(name)));
            } catch (IOException e) {
                 throw new RuntimeException(STRINGS[9] + name + STRINGS[11] + e);
            }
            
        }

        return cs;

    }

}
