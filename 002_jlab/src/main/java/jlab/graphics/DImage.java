package jlab.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Drawable image whose bounds always track the size of the ARGB buffer it holds; every loaded or
 * assigned image is copied into a TYPE_INT_ARGB buffer so the per-pixel helpers can read and write
 * packed ARGB integers.
 */
public
class DImage
  extends DRectangle
{
  /**
   * Always TYPE_INT_ARGB once a constructor has finished, because setImage and the width/height
   * constructor both create that type.
   */
  protected BufferedImage image;                          //the image to be drawn

  /**
   * Stays empty for images not loaded from a path, so getName then returns an empty name.
   */
  private String path = "";                      //the image's initialization path

// create an empty 1x1 image
public DImage() {
   this(1, 1);
}

// same as DImage (0, 0, path);
public DImage(String path) {
   this(0, 0, path);
}

// same as DImage (0, 0, path) but scaled
public DImage(String path, double scale) {
   this(0, 0, path);
   // Scales after loading, and setImage resizes the bounds to the scaled size. A scale of 0.5 on a
   // 200x100 image gives 100x50; a result of 0 pixels makes the BufferedImage constructor throw.
   setImage(image.getScaledInstance((int)(scale * image.getWidth(null)), (int)(scale * image.getHeight(null)), Image.SCALE_SMOOTH));
}

public
DImage (double x, double y, String path)
{
  super (x, y, 1, 1);

  BufferedImage temp = null;

  if (path.toLowerCase().matches("https?://.*")) {
     try {
         temp = ImageIO.read( new URL( path ) );
     } catch (Exception e) {
        throw new IllegalArgumentException(path + " not found");
     }
  } else {
     try {
         // A failed or unreadable file is ignored on purpose so that the classpath lookup below
         // gets a chance.
         temp = ImageIO.read( new File(path) );
     } catch (Exception e) {}

     // fall back to loading from the classpath
     if (temp == null) {
        try {
           // The leading slash makes the resource name absolute from the classpath root instead of
           // relative to this class's package. A missing resource gives a null URL, which ImageIO
           // rejects with an exception, reported as not found.
           temp= ImageIO.read( this.getClass().getResource("/" + path) );
        } catch (Exception e) {
           throw new IllegalArgumentException(path + " not found");
        }
     }
  }

  // ImageIO.read returns null for a format it cannot decode, and setImage would then fail on null.
  setImage(temp);
  this.path = path;
}

public
String
getName ()
{
  // Returns only the last path segment, so "img/cat.png" gives "cat.png".
  return fileName (path);
}

private static
String
fileName (String path)
{
  // Backslashes are normalised first so Windows-style paths split the same way as URLs and Unix
  // paths.
  String p = path.replace('\\', '/');
  int    n = p.lastIndexOf("/");

  if (n < 0)
    return p;
  else
    return p.substring(n + 1);
}

public
DImage (DImage image)
{
  // Copies the other image's pixels through setImage, so later pixel edits on either object do not
  // affect the other.
  this (image.image);
}

public
DImage (Image image)
{
   // The bounds are set from the source size first; setImage then sets them again from the copied
   // buffer.
   super (0, 0, image.getWidth (null),
                image.getHeight (null));
   setImage(image);
}

public
DImage (double width, double height)
{
   super (0, 0, width, height);
   
   // Sizes are rounded to whole pixels, so 2.6 x 3.4 gives a 3 x 3 transparent buffer; a size that
   // rounds to 0 makes the BufferedImage constructor throw.
   image = new BufferedImage((int) Math.round(width), (int) Math.round(height), BufferedImage.TYPE_INT_ARGB);
   resizeToImage();     //change values of component (a Rectangle2D) to those in image
}

public
void
setImage (Image another_image)
{
   // The width and height are read with a null observer, so an image that is not fully loaded can
   // report -1 and the constructor then throws; scaled instances from getScaledInstance are passed
   // through here.
   image = new BufferedImage(another_image.getWidth(null), //load into our stuff
           another_image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
   // drawImage with a null observer copies the pixels that are available now into the ARGB buffer.
   image.getGraphics().drawImage (another_image, 0, 0, null);

   // Runs after the buffer is replaced so the bounds match the new size.
   resizeToImage();       //change values of rectangle to those in image
}

/**
 * Sets this image's alpha (transparency) to be equal to the grayscale value of another image of the same size.
 * @param mask another image of the same size as this image to take transparency on a pixel-by-pixel basis
 */
public void setMask(final DImage mask) {
   // Only this image's size bounds the loop, so a smaller mask throws when a read falls outside
   // it.
   final int width  = image.getWidth(null);
   final int height = image.getHeight(null);
   int val, r, g, b;
   
   for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
         r = mask.getR(x,y);
         g = mask.getG(x,y);
         b = mask.getB(x,y);
         
         // Convert to grayscale
         val = (int) (r*0.3 + g*0.59 + b*0.11);
         // For pure gray pixels the weighted sum can round down by one, for example 255 giving
         // 254, so the channel value itself is used to keep white fully opaque.
         if ((r==g) && (g==b)) {
            val = b;
         }
         
         this.setA(x,y,val);
      }
   }
   
   this.repaint();
}

public
DImage createSmoothScaledImage (double scale)
{
  return createSmoothScaledImage (scale, scale);
}

/**
 * Creates a resized copy of this image.
 * @param scale_x the scale multiplier along the x-axis
 * @param scale_y the scale multiplier along the y-axis
 */
public
DImage createSmoothScaledImage (double scale_x, double scale_y)
{
   return createSmoothScaledImage(image, scale_x, scale_y);
}

static
DImage
createSmoothScaledImage (Image image, double scale_x, double scale_y)
{
  return new DImage (image.getScaledInstance ((int) (scale_x * image.getWidth (null)),
                                             (int) (scale_y * image.getHeight (null)),
                                             Image.SCALE_SMOOTH));
}

/**
 * Resizes the bounding rectangle to the size of the image, keeping its position,
 * and clears the fill and outline colors.
 */
private
void
resizeToImage ()
{
   // Keeps the current x and y and takes the width and height from the buffer.
   Rectangle2D r = component.getBounds2D();
   ((Rectangle2D)component).setRect(r.getX(),r.getY(),image.getWidth(null),image.getHeight(null));

   //clears fill and outline so only the image shows
   super.setColor(null, null);
}

//drawing------------------------------------------------------------

@Override
protected synchronized
void
drawOn (Graphics2D g2d)
{
  // An invisible image skips both the bitmap and the outline drawn by the superclass.
  if (!visible)
    return;
  // The caller's transform is saved and put back so mainAF applies only to this image and not to
  // later drawing.
  AffineTransform tx = g2d.getTransform();
  g2d.transform (mainAF);
  if (image != null)
    g2d.drawImage (image, 0, 0, null);
  g2d.setTransform (tx);
  super.drawOn (g2d);
}

/**
 * Colors every point of this image to a single color. The image is the same size but just a big single-colored block of that
 * color.
 * @param col the color to make the image
 */
public void setRGB(Color col) {
   this.setRGB(col.getRGB());
}

/**
 * Colors every point of this image to a single color. 
 * The image is the same size but just a big single-colored block of that color.
 * @param rgb the color to make the image
 */
public void setRGB(final int rgb) {
   // The alpha in rgb is kept as given, so a value without the high byte set fills the image with
   // fully transparent pixels.
   final int imageWidth = image.getWidth();
   final int imageHeight = image.getHeight();
   
   for(int x = 0; x < imageWidth; x++) {
      for(int y = 0; y < imageHeight; y++) {
         image.setRGB(x, y, rgb);
      }  
   }
   
   repaint();
}

public void setA(final int a) {
   // Alpha is clamped to 0..255 and turned into an opacity fraction, so 128 draws the current
   // pixels at about 50% of their present alpha.
   final int alpha = DImage.clamp(a);
   // The fade is applied by drawing onto a new buffer, so repeated calls multiply: two calls at
   // 128 leave about 25% of the original alpha.
   final BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(),
           BufferedImage.TYPE_INT_ARGB);
   // redraw the image with the given opacity
   final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f);
   
   Graphics2D g = bufferedImage.createGraphics();
   g.setComposite(composite);
   g.drawImage(image, null, 0, 0);
   g.dispose();
   image = bufferedImage;
   
   repaint();
}

/**
 * Makes the color specified by the passed color transparent on this image.
 * @param color the color to make transparent
 */
public void makeColorTransparent(final Color color) {
   final int imageWidth = image.getWidth();
   final int imageHeight = image.getHeight();
   // Matching is on the full ARGB value, so a pixel with the same RGB but different alpha is left
   // as it is.
   final int bGrundColor = color.getRGB();
  
   for(int i = 0; i < imageWidth; i++) {
      for(int j = 0; j < imageHeight; j++) {
         // A match becomes 0, which is fully transparent black.
         if(image.getRGB(i,j) == bGrundColor) image.setRGB(i,j,0);
      }  
   }
   
   repaint();
}

//helper methods for extracting rgbs from int color---------------

/**
 * Returns the red component of the color at a particular point on this image.
 * @param x the x-coordinate of the point to get the red component from
 * @param y the y-coordinate of the point to get the red component from
 * @return the red component of the color at a particular point on this image
 * @see #getR(BufferedImage,int,int)
 */
public int getR(final int x, final int y) {
   return DImage.getR(image, x, y);
}
 
/**
 * Returns the green component of the color at a particular point on this image.
 * @param x the x-coordinate of the point to get the green component from
 * @param y the y-coordinate of the point to get the green component from
 * @return the green component of the color at a particular point on this image
 * @see #getG(BufferedImage,int,int)
 */
public int getG(final int x, final int y) {
   return DImage.getG(image, x, y);
}

/**
 * Returns the blue component of the color at a particular point on this image.
 * @param x the x-coordinate of the point to get the blue component from
 * @param y the y-coordinate of the point to get the blue component from
 * @return the blue component of the color at a particular point on this image
 * @see #getB(BufferedImage,int,int)
 */
public int getB(final int x, final int y) {
    return DImage.getB(image, x, y);
}

/**
 * Gets the alpha component of the color at a particular point on this image.
 * @param x the x-coordinate of the point to get the alpha from
 * @param y the y-coordinate of the point to get the alpha from
 */
public int getA(final int x, final int y) {
   return DImage.getA(image, x, y);
}

/**
 * Returns the ARGB value of a color at a particular point on this image.
 * @param x the x-coordinate of the point to get the ARGB value from
 * @param y the y-coordinate of the point to get the ARGB value from
 * @return the ARGB value of a color at a particular point on this image
 */
public int getRGB(final int x, final int y) {
   return image.getRGB(x, y);
}

/**
 * <pre>
 * Sets the red component of the color at a particular point on this image.
 *    0 - reset red to 0
 *    127 - set red to 127
 *    &gt;= 255 - reset red to 255
 * </pre>
 * @param x the x-coordinate of the point to set the red component of
 * @param y the y-coordinate of the point to set the red component of
 * @param r the new red value for the color at the point
 * @see #setR(BufferedImage,int,int,int)
 */
public void setR(final int x, final int y, final int r) {
   // The value is clamped to 0..255 in mixR; coordinates outside the image make BufferedImage
   // throw.
   DImage.setR(image, x, y, r);
}

/**
 * <pre>
 * Sets the green component of the color at a particular point on this image.
 *    0 - reset green to 0
 *    127 - set green to 127
 *    &gt;= 255 - reset green to 255
 * </pre>
 * @param x the x-coordinate of the point to set the green component of
 * @param y the y-coordinate of the point to set the green component of
 * @param g the new green value for the color at the point
 * @see #setG(BufferedImage,int,int,int)
 */
public void setG(final int x, final int y, final int g) {
   DImage.setG(image, x, y, g);
}

/**
 * <pre>
 * Sets the blue component of the color at a particular point on this image.
 *    0 - reset blue to 0
 *    127 - set blue to 127
 *    &gt;= 255 - reset blue to 255
 * </pre>
 * @param x the x-coordinate of the point to set the blue component of
 * @param y the y-coordinate of the point to set the blue component of
 * @param b the new blue value for the color at the point
 * @see #setB(BufferedImage,int,int,int)
 */
public void setB(final int x, final int y, final int b) {
   DImage.setB(image, x, y, b);
}

/**
 * <pre>
 * Set the alpha component of a specific image point.
 *    0 - reset alpha to 0
 *    127 - set alpha to 127
 *    &gt;= 255 - set alpha to 255
 * </pre>
 * @param x the x-coordinate of the point to set the alpha component of
 * @param y the y-coordinate of the point to set the alpha component of
 * @param a the new alpha value for the color at the point
 */
public void setA(final int x, final int y, final int a) {
   DImage.setA(image, x, y, a);
}

/**
 * Sets the color of a particular pixel on this image to a particular integer packed ARGB color. 
 * @param x the x-coordinate of the point to set the integer packed ARGB color to
 * @param y the y-coordinate of the point to set the integer packed ARGB color to
 * @param rgb the integer packed ARGB color to set the pixel to
 */
public void setRGB(final int x, final int y, final int rgb) {
   image.setRGB(x, y, rgb);
}

/**
 * Sets the color of a particular pixel on this image to a particular opaque RGB color. 
 * @param x the x-coordinate of the point to set the RGB color to
 * @param y the y-coordinate of the point to set the RGB color to
 * @param r the red value to set
 * @param g the green value to set
 * @param b the blue value to set
 */
public void setRGB(final int x, final int y, final int r, final int g, final int b) {
   // Channels are clamped to 0..255, and the pixel is always made fully opaque.
   DImage.setARGB(image, x, y, 255, r, g, b);
}
    
/**
 * Sets the color of a particular pixel on this image to a particular ARGB color. 
 * @param x the x-coordinate of the point to set the ARGB color to
 * @param y the y-coordinate of the point to set the ARGB color to
 * @param a the alpha value to set
 * @param r the red value to set
 * @param g the green value to set
 * @param b the blue value to set
 */
public void setARGB(final int x, final int y, final int a, final int r, final int g, final int b) {
   DImage.setARGB(image, x, y, a, r, g, b);
}

//get pixmap, pixels----------------------------------------

/**
 * Returns the red, green and blue values of every pixel on this image, as three arrays
 * indexed by (x * height + y).
 * @return the red, green and blue values of every pixel on this image
 */
public int[][] getPixels() {
   return DImage.getPixels(image);
}

/**
 * Recolors the pixels of this image to be the pixels in a pixel array. 
 * The pixel array holds red, green and blue arrays, each indexed by (x * height + y).<P>
 * 
 * <strong>Caution: destructively modifies the original pixel array such that a clamp is performed on every 
 * value. Make sure that the RGB values range from 0 to 255 to eliminate excess clamping.</strong>
 * @param pixels the new pixels for this image
 */
public void setPixels(final int[][] pixels) {
   // Alpha is forced to 255, so any transparency in the image is lost.
   setPixels(image, pixels);
   repaint();
}

/**
 * Returns the red, green and blue values of each point, indexed by channel, x and y.
 * @return the red, green and blue values of each point
 */
public int[][][] getBitmap() {
   return DImage.getBitmap(image);
}

/**
 * Recolors the pixels of this image to be the pixels in a bitmap.<P>
 * 
 * <strong>Caution: destructively modifies the original bitmap such that a clamp is performed on every 
 * value. Make sure that the RGB values range from 0 to 255 to eliminate excess clamping.</strong>
 * @param bitmap the new pixels for this image
 */
public void setBitmap(final int[][][] bitmap) {
   // The bitmap's own dimensions drive the loop, so a bitmap larger than the image throws.
   setBitmap(image, bitmap);
   this.repaint();
}

public int[][] getPixmap() {
    return getPixmap(image);
}

public void setPixmap(final int[][] pixmap) {
   // The pixmap is written as raw ARGB with no clamping; its dimensions drive the loop.
   setPixmap(image, pixmap);
   this.repaint();
}

//helper methods for extracting and packing integer RGB color
//store the RGB color with one integer - String binary: AAAAAAAARRRRRRRRGGGGGGGGBBBBBBBB

public static int getA(final int rgb) {
   // The mask is needed because >> keeps the sign: an opaque pixel like 0xFF112233 shifts to -1
   // without it.
   return (rgb >> 24) & 0xFF;
}

public static int getR(final int rgb) {
   return (rgb >> 16) & 0xFF;
}

public static int getG(final int rgb) {
   return (rgb >> 8) & 0xFF;
}

public static int getB(final int rgb) {
   return rgb & 0xFF;
}

public static int mixRGB(final int r, final int g, final int b) {
   return DImage.mixARGB(255,r,g,b);
}

/**
 * Mixes four values representing ARGB into one integer ARGB storage.
 * @param a the alpha value, 0 to 255
 * @param r the red value, 0 to 255
 * @param g the green value, 0 to 255
 * @param b the blue value, 0 to 255
 */
public static int mixARGB(final int a, final int r, final int g, final int b) {
   // Each channel is clamped before shifting, so mixARGB(300, -5, 10, 20) gives 0xFF000A14.
   return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
}

public static int mixA(final int rgb, final int a) {
   // The low 24 bits keep the colour and the alpha byte is replaced.
   return (clamp(a) << 24) | (rgb & 0xFFFFFF);
}

public static int mixR(final int rgb, final int r) {
   // The mask clears only the red byte, so alpha, green and blue are kept.
   return (clamp(r) << 16) | (rgb & 0xFF00FFFF);
}

/**
 * Mixes the green value into one integer.
 * @param rgb an integer ARGB
 * @param g the green value, 0 to 255
 */
public static int mixG(final int rgb, final int g) {
   return (clamp(g) << 8) | (rgb & 0xFFFF00FF);
}

/**
 * Mixes containing integer ARGB storage with blue value.
 * @param rgb an integer ARGB
 * @param b the blue value, 0 to 255
 */
public static int mixB(final int rgb, final int b) {
   return clamp(b) | (rgb & 0xFFFFFF00);
}

//global helper methods for use in other classes-----------

/**
 * <pre>
 * Gets the alpha (transparency) of a particular point of an image's color. A value of 255 
 * means that the color is fully opaque, and a value of 0 means that that the color is 
 * fully transparent. Values in between mean that the image becomes a blend of the 
 * specified color and whatever is behind it.
 * </pre>
 * @param image an image
 * @param x the x-coordinate of the pixel in the image to get the color of
 * @param y the y-coordinate of the pixel in the image to get the color of
 * @return the alpha value of the color at the point
 */
static int getA(final BufferedImage image, final int x, final int y) {
   return DImage.getA(image.getRGB(x,y));
}

/**
 * Returns the red component of the color at a particular point on this image.
 * @param image an image
 * @param x the x-coordinate of the pixel in the image to get the red component from
 * @param y the y-coordinate of the pixel in the image to get the red component from
 * @return the red component of the color at a particular point on this image
 * @see #getR(int)
 */
static int getR(final BufferedImage image, final int x, final int y) {
   return DImage.getR(image.getRGB(x, y));
}

/**
 * Returns the green component of the color at a particular point on an image.
 * @param image an image
 * @param x the x-coordinate of the point to get the green component from
 * @param y the y-coordinate of the point to get the green component from
 * @return the green component of the color at a particular point on this image
 * @see #getG(int)
 */
static int getG(final BufferedImage image, final int x, final int y) {
   return DImage.getG(image.getRGB(x, y));
}

/**
 * Returns the blue component of the color at a particular point on an image.
 * @param image an image
 * @param x the x-coordinate of the point to get the blue component from
 * @param y the y-coordinate of the point to get the blue component from
 * @return the blue component of the color at a particular point on this image
 * @see #getB(int)
 */
static int getB(final BufferedImage image, final int x, final int y) {
   return DImage.getB(image.getRGB(x, y));
}

/**
 * Returns the integer packed ARGB color at a particular point on an image.
 * @param image an image
 * @param x the x-coordinate of the point
 * @param y the y-coordinate of the point
 * @return the integer packed ARGB color at the point
 */
public static int getRGB(final BufferedImage image, final int x, final int y) {
   return image.getRGB(x, y);
}

/**
 * <pre>
 * Sets the alpha component of the color at a particular point on this image. An alpha of 255 
 * makes the image fully opaque, while an alpha of 0 makes the image fully transparent. 
 *    0 - reset alpha to 0
 *    127 - set alpha to 127
 *    &gt;= 255 - set alpha to 255
 * </pre>
 * @param image an image
 * @param x the x-coordinate of the pixel in the image to set the alpha component for
 * @param y the y-coordinate of the pixel in the image to set the alpha component for
 * @param a the new alpha value for the color at the point
 */
static void setA(final BufferedImage image, final int x, final int y, final int a) {
   image.setRGB(x, y, DImage.mixA(image.getRGB(x, y), a));
}

/**
 * Sets the red component of the color at a particular point on an image.
 * @param image an image
 * @param x the x-coordinate of the pixel in the image to get the red component of
 * @param y the y-coordinate of the pixel in the image to get the red component of
 * @param r the new red value for the color at the point
 * @see #setR(int,int,int)
 */
static void setR(final BufferedImage image, final int x, final int y, final int r) {
   image.setRGB(x, y, DImage.mixR(image.getRGB(x, y), r));
}

/**
 * Sets the green component of the color at a particular point on an image.
 * @param image an image
 * @param x the x-coordinate of the point to set the green component for
 * @param y the y-coordinate of the point to set the green component for
 * @param g the new green value for the color at the point
 * @see #setG(int,int,int)
 */
static void setG(final BufferedImage image, final int x, final int y, final int g) {
   image.setRGB(x, y, DImage.mixG(image.getRGB(x, y), g));
}

/**
 * Sets the blue component of the color at a particular point on this image.
 * @param image an image
 * @param x the x-coordinate of the point to set the blue component for
 * @param y the y-coordinate of the point to set the blue component for
 * @param b the new blue value for the color at the point
 * @see #setB(int,int,int)
 */
static void setB(final BufferedImage image, final int x, final int y, final int b) {
   image.setRGB(x, y, DImage.mixB(image.getRGB(x, y), b));
}

/**
 * Sets the color of a particular pixel on an image to a particular integer packed ARGB color. 
 * @param image an image
 * @param x the x-coordinate of the point to set the integer packed ARGB color to image
 * @param y the y-coordinate of the point to set the integer packed ARGB color to image
 * @param rgb the integer packed ARGB color to set the pixel to
 */
static void setRGB(final BufferedImage image, final int x, final int y, final int rgb) {
   image.setRGB(x, y, rgb);
}

/**
 * Sets the color of a particular pixel on an image to a particular opaque RGB color. 
 * @param image an image
 * @param x the x-coordinate of the point to set the RGB color to image
 * @param y the y-coordinate of the point to set the RGB color to image
 * @param r the red value to set
 * @param g the green value to set
 * @param b the blue value to set
 */
static void setRGB(final BufferedImage image, final int x, final int y, final int r, final int g, final int b) {
   DImage.setARGB(image, x, y, 255, r, g, b);
}
    
/**
 * Sets the color of a particular pixel on an image to a particular ARGB color. 
 * @param image an image
 * @param x the x-coordinate of the point to set the ARGB color to image
 * @param y the y-coordinate of the point to set the ARGB color to image
 * @param a the alpha value to set
 * @param r the red value to set
 * @param g the green value to set
 * @param b the blue value to set
 */
static void setARGB(final BufferedImage image, final int x, final int y, final int a, final int r, final int g, final int b) {
   image.setRGB(x, y, DImage.mixARGB(a, r, g, b));
}

/**
 * A clamp for holding the value of r, g, b, or a in an interval of 0 to 255.
 * @param n the value to clamp
 * @return a clamped value
 */
private static int clamp(int n) {
   // Forces any int into 0..255 so a value can never spill into a neighbouring channel byte.
   if (n < 0) {
      n = 0;
   }
   if (n > 255) {
      n = 255;
   }

   return n;
}

//checks if point (x,y) is out of range of image bounded by 0 to width, 0 to height
static boolean outOfRange(final BufferedImage image, final int x, final int y) {
   // Upper bounds are exclusive, matching valid BufferedImage coordinates.
   if (x < 0 || x >= image.getWidth()) return true;
   if (y < 0 || y >= image.getHeight()) return true;
   return false;
}

/**
 * Returns the red, green and blue values of every pixel on an image, as three arrays
 * indexed by (x * height + y).
 * @param image an image
 * @return the red, green and blue values of every pixel on an image
 */
static int[][] getPixels(final BufferedImage image) {
   // A 0-sized image cannot exist here, since BufferedImage refuses 0 width or height.
   final int w = image.getWidth();
   final int h = image.getHeight();
   final int[][] pixels = new int[3][w * h];
   int n = 0;

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         final int rgb = image.getRGB(x, y);
         pixels[0][n] = DImage.getR(rgb);
         pixels[1][n] = DImage.getG(rgb);
         pixels[2][n] = DImage.getB(rgb);
         // The index runs column by column, so pixel (x, y) is at x * h + y; for a 4-high image,
         // (2, 1) is at index 9.
         n++;
      }
   }
   
   return pixels;
}

/**
 * Recolors the pixels of an image to be the pixels in a pixel array. 
 * The pixel array holds red, green and blue arrays, each indexed by (x * height + y).<P>
 * 
 * <strong>Caution: destructively modifies the original pixel array such that a clamp is performed on every 
 * value. Make sure that the RGB values range from 0 to 255 to eliminate excess clamping.</strong>
 * @param image an image
 * @param pixels the new pixels for this image
 */
static void setPixels(final BufferedImage image, final int[][] pixels) {
   final int w = image.getWidth();
   final int h = image.getHeight();
   int n = 0;

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         // Each channel array must hold at least width * height entries.
         final int r = DImage.clamp(pixels[0][n]);
         final int g = DImage.clamp(pixels[1][n]);
         final int b = DImage.clamp(pixels[2][n]);

         //set the pixel color
         image.setRGB(x, y, 0xFF000000 | (r << 16) | (g << 8) | b);
         
         // Clamped values are written back into the caller's arrays, as the method comment warns.
         pixels[0][n] = r;
         pixels[1][n] = g;
         pixels[2][n] = b;
         
         n++;
      }
   }
}

static int[][][] getBitmap(final BufferedImage image) {
   final int w = image.getWidth();
   final int h = image.getHeight();
   final int[][][] bit = new int[3][w][h];

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         final int rgb = image.getRGB(x, y);
         bit[0][x][y] = DImage.getR(rgb);
         bit[1][x][y] = DImage.getG(rgb);
         bit[2][x][y] = DImage.getB(rgb);
      }
   }

   return bit;
}

static void setBitmap(final BufferedImage image, final int[][][] bitmap) {
   // The width comes from the red plane and the height from its first column; the green and blue
   // planes must be at least as large.
   final int w = bitmap[0].length;
   final int h = bitmap[0][0].length;

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         // Clamp and set the RGB values
         final int r = DImage.clamp(bitmap[0][x][y]);
         final int g = DImage.clamp(bitmap[1][x][y]);
         final int b = DImage.clamp(bitmap[2][x][y]);

         //set the pixel color
         image.setRGB(x, y, 0xFF000000 | (r << 16) | (g << 8) | b);        
         
         //put the actual stored value in bitmap if out of range values accidentally stored
         bitmap[0][x][y] = r;
         bitmap[1][x][y] = g;
         bitmap[2][x][y] = b;         
      }
   }
}

static int[][] getPixmap(final BufferedImage image) {
   final int w = image.getWidth();
   final int h = image.getHeight();
   final int[][] pixmap = new int[w][h];

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         pixmap[x][y] = image.getRGB(x, y);
      }
   }

   return pixmap;
}

static void setPixmap(final BufferedImage image, final int[][] pixmap) {
   final int w = pixmap.length;
   // An empty outer array throws here before the loop starts.
   final int h = pixmap[0].length;

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         image.setRGB(x, y, pixmap[x][y]);
      }
   }
}

//access and manipulate pixmap data---------------------------

public int[][] getPixmapA() {
   return DImage.getPixmapA(this.getPixmap());
}

public int[][] getPixmapR() {
   return DImage.getPixmapR(this.getPixmap());
}

public int[][] getPixmapG() {
   return DImage.getPixmapG(this.getPixmap());
}

public int[][] getPixmapB() {
   return DImage.getPixmapB(this.getPixmap());
}

public void setPixmapA(final int[][] alphas) {
   // Reads the current pixels, replaces one channel, and writes them all back, so the array must
   // match the image size.
   setPixmap(DImage.setPixmapA(this.getPixmap(), alphas));
}

public void setPixmapR(final int[][] reds) {
   setPixmap(DImage.setPixmapR(this.getPixmap(), reds));
}

public void setPixmapG(final int[][] greens) {
   setPixmap(DImage.setPixmapG(this.getPixmap(), greens));
}

public void setPixmapB(final int[][] blues) {
   setPixmap(DImage.setPixmapB(this.getPixmap(), blues));
}

public void setPixmapRGB(final int[][] reds, final int[][] greens, final int[][] blues) {
   setPixmap(DImage.setPixmapRGB(this.getPixmap(), reds, greens, blues));
}

public void setPixmapARGB(final int[][] alphas, final int[][] reds, final int[][] greens, final int[][] blues) {
   setPixmap(DImage.setPixmapARGB(this.getPixmap(), alphas, reds, greens, blues));
}

static int[][] getPixmapA(final int[][] pixmap) {
   return DImage.extractChannel(pixmap, 24);
}

static int[][] getPixmapR(final int[][] pixmap) {
   return DImage.extractChannel(pixmap, 16);
}

static int[][] getPixmapG(final int[][] pixmap) {
   return DImage.extractChannel(pixmap, 8);
}

static int[][] getPixmapB(final int[][] pixmap) {
   return DImage.extractChannel(pixmap, 0);
}

static int[][] setPixmapA(final int[][] pixmap, final int[][] alphas) {
   return DImage.setPixmapARGB(pixmap, alphas, null, null, null);
}

static int[][] setPixmapR(final int[][] pixmap, final int[][] reds) {
   return DImage.setPixmapARGB(pixmap, null, reds, null, null);
}

static int[][] setPixmapG(final int[][] pixmap, final int[][] greens) {
   return DImage.setPixmapARGB(pixmap, null, null, greens, null);
}

static int[][] setPixmapB(final int[][] pixmap, final int[][] blues) {
   return DImage.setPixmapARGB(pixmap, null, null, null, blues);
}

static int[][] setPixmapRGB(final int[][] pixmap, final int[][] reds, final int[][] greens, final int[][] blues) {
   return DImage.setPixmapARGB(pixmap, null, reds, greens, blues);
}

static int[][] setPixmapARGB(final int[][] pixmap,
      final int[][] alphas, final int[][] reds, final int[][] greens, final int[][] blues) {
   final int w = pixmap.length;
   // Every non-null channel array must be at least as large as the pixmap; null channels keep the
   // existing values.
   final int h = pixmap[0].length;

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         if (alphas != null) {
            // Channels are clamped before shifting so an out-of-range value cannot change the
            // other bytes.
            pixmap[x][y] = (pixmap[x][y] & 0xFFFFFF) | (DImage.clamp(alphas[x][y]) << 24);
         }
         if (reds != null) {
            pixmap[x][y] = ((pixmap[x][y] & 0xFF00FFFF) | (DImage.clamp(reds[x][y]) << 16));
         }
         if (greens != null) {
            pixmap[x][y] = ((pixmap[x][y] & 0xFFFF00FF) | (DImage.clamp(greens[x][y]) << 8));
         }
         if (blues != null) {
            pixmap[x][y] = (pixmap[x][y] & 0xFFFFFF00) | DImage.clamp(blues[x][y]);
         }
      }
   }
   
   // The same pixmap array is changed in place and returned.
   return pixmap;
}

/**
 * Extracts one channel of a pixmap into a new array, by shifting each integer ARGB
 * and masking it with 0xFF.
 * @param pixmap the pixmap from which one particular channel is to be extracted, such as the one obtained from getPixmap()
 * @param shift the shift used on the ARGB, for example 24 extracts the alpha, 16 the red, 8 the green, and 0 the blue
 */
private static int[][] extractChannel(final int[][] pixmap, final int shift) {
   final int w = pixmap.length;
   final int h = pixmap[0].length;
   final int[][] channel = new int[w][h];

   for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
         // The mask keeps only the selected byte, so a shift of 24 gives 0..255 even for negative
         // ARGB values.
         channel[x][y] = (pixmap[x][y] >> shift) & 0xFF;
      }
   }

   return channel;
}

BufferedImage getBufferedImage() {
   return image;
}
}
