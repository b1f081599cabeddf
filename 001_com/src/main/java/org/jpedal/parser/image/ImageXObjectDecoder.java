/*
 * Draws or extracts an image XObject referenced from a content stream. processImage builds a name,
 * plus an optional position key from the CTM, and calls renderImage. Any Error or Exception
 * becomes a log line, a page failure message and imagesProcessedFully set to false, so parsing of
 * the page continues. renderImage reads and decodes the stream only when images are rendered or
 * extracted. It then either draws the image at the CTM origin or passes it to the
 * transformed-image generators.
 */
package org.jpedal.parser.image;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;
import org.jpedal.external.GlyphHandler;
import org.jpedal.external.ImageHandler;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.PdfImageData;
import org.jpedal.objects.PdfObjectContext;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.utils.Log;

public class ImageXObjectDecoder extends ImageParserBase {
   public ImageXObjectDecoder(int pageNumber, StatusEvent errorTracker, ImageHandler customImageHandler, GlyphHandler customGlyphHandler, PdfObjectReader currentPdfFile, PdfImageData parameters, int optionsApplied, PdfObjectContext pdfObjectContext, String globalImageName, String objectName) {
      super(pageNumber, errorTracker, customImageHandler, customGlyphHandler, currentPdfFile, parameters, optionsApplied, pdfObjectContext,globalImageName, objectName);
   }

   @Override
   public int processImage(String decodedData, int i, RawObjectReader current) throws PdfException {

      String globalImageName = null;
      // Inside forms the name gains form name and nesting level, so formName Fm0, level 2 and
      // image Im1 give Fm0_2_Im1, keeping equal names in different forms apart.
      if (formLevel > 0) {
         globalImageName = formName + '_' + formLevel + '_' + decodedData;
      } else {
         globalImageName = decodedData;
      }

      String currentId = null;
      if (ImageCommands.trackImages) {
         // Each CTM entry is truncated by the int cast: translation (100.7, 200.2), scales 50 and
         // 60 and no shear give 100-200-50-60-0-0.
         currentId = (int) gs.CTM[2][0] + "-" + (int) gs.CTM[2][1] + '-' + (int) gs.CTM[0][0] + '-' + (int) gs.CTM[1][1] + '-' + (int) gs.CTM[0][1] + '-' + (int) gs.CTM[1][0];
      }

      try {
         this.renderImage(globalImageName, globalImageName, currentId, current);
      } catch (Error error) {
         try {
            if (Log.isOutput()) {
               Log.println(strings[3] + error.getMessage());
            }
         }
         catch(Error ee){
            throw ee;
         }

         // Marks the page as incomplete so callers can tell images were skipped.
         parserOptions.imagesProcessedFully = false;
         errorTracker.addPageFailureMessage(strings[5] + error + strings[1]);
      } catch (Exception e) {
         try {
            if (Log.isOutput()) {
               Log.println(strings[2] + e);
            }
         }
         catch(Error ee){
            throw ee;
         }

         parserOptions.imagesProcessedFully = false;
         errorTracker.addPageFailureMessage(strings[4] + e + strings[0]);
      }

      return i;
   }

   private void renderImage(String useGlobalImageName, String globalImageName, String currentId, RawObjectReader xObject) throws PdfException {
      String fileID = globalImageName;
      if (ImageCommands.appendFileSuffix) {
         // With the suffix on, a null imagePath becomes an empty string.
         fileID = globalImageName + strings[7];
         if (this.imagePath == null) {
            this.imagePath = "";
         }
      }

      // Read once here, it decides below whether the image is drawn or saved.
      boolean hires = this.renderer.isHiResImageDisplay();
      // When nothing is rendered and no extraction mode is on, the stream is not even read.
      if (this.renderImages || this.finalImagesExtracted || this.clippedImagesExtracted || this.rawImagesExtracted) {
         byte[] objectData = this.currentPdfFile.readStream(xObject, true, true, false, false, false, xObject.getCacheName(this.currentPdfFile.getObjectReader()));
         // A stream that cannot be read marks the page incomplete and draws nothing.
         if (objectData == null) {
            parserOptions.imagesProcessedFully = false;
         } else {
            // currentImage, the file name plus image name, is the key under which setImageInfo
            // records position and size.
            this.currentImage = parserOptions.getFileName() + '-' + useGlobalImageName;
            BufferedImage image = this.processImageXObject(xObject, useGlobalImageName, objectData, false, fileID);
            // With ignoreSinglePixelImages set, a 1x1 result is flushed and dropped before any
            // drawing or extraction.
            if (image != null && image.getWidth() == 1 && image.getHeight() == 1 && ignoreSinglePixelImages) {
               image.flush();
               image = null;
            }

            if (image != null) {
               // hi-res images are always saved here rather than drawn
               if (!hires && (parserOptions.isPrinting() || renderDirectly)) {
                  // The image origin is the CTM translation.
                  this.gs.x = this.gs.CTM[2][0];
                  this.gs.y = this.gs.CTM[2][1];
                  if (this.finalImagesExtracted || this.rawImagesExtracted) {
                     // For a rotated image the diagonal is zero, so size falls back to the other
                     // entries: CTM[0][0]=0, CTM[0][1]=50, CTM[1][1]=0, CTM[1][0]=-60 gives w=50,
                     // h=60.
                     int w = (int) Math.abs(this.gs.CTM[0][0]);
                     if (w == 0) {
                        w = (int) Math.abs(this.gs.CTM[0][1]);
                     }

                     int h = (int) Math.abs(this.gs.CTM[1][1]);
                     if (h == 0) {
                        h = (int) Math.abs(this.gs.CTM[1][0]);
                     }

                     this.pdfImages.setImageInfo(this.currentImage, parserOptions.getPageNumber(), this.gs.x, this.gs.y, w, h);
                  }

                  // When printing, the returned image number is discarded; on screen it is stored
                  // against the position key if tracking is on.
                  if (this.parserOptions.isPrinting()) {
                     this.renderer.drawImage(parserOptions.getPageNumber(), image, this.gs, false, useGlobalImageName, -1);
                  } else {
                     int imageNumber = this.renderer.drawImage(parserOptions.getPageNumber(), image, this.gs, false, useGlobalImageName, -1);
                     if (ImageCommands.trackImages && currentId != null) {
                        this.imageIds.put(currentId, imageNumber);
                     }
                  }
               } else {
                  // Clipped extraction or hi-res display uses generateTransformedImage; otherwise
                  // the single-image path is used, and its exceptions are only logged.
                  if (this.clippedImagesExtracted || hires) {
                     this.generateTransformedImage(image, useGlobalImageName);
                  } else {
                     try {
                        this.generateTransformedImageSingle(image, useGlobalImageName);
                     } catch (Exception e) {
                        if (Log.isOutput()) {
                           Log.println(strings[6] + e + strings[8]);
                        }
                     }
                  }
               }

               // Flushed after it is drawn or extracted, since the BufferedImage is not used again
               // here.
               image.flush();
            }
         }
      }
   }

   /**
    * Message table indexed by position, filled once by the static block below with the same
    * five-key xor scheme.
    */
   private static final String[] strings;

   static {
      String[] encoded = {"", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         int length = chars.length;
         int index = 0;
         // a string of one char is xored before its length is checked; an empty one is left as it is
         boolean xorFirst = length == 1;
         while (xorFirst || index < length) {
            int key;
            switch (index % 5) {
            case 0:
               key = 52;
               break;
            case 1:
               key = 48;
               break;
            case 2:
               key = 37;
               break;
            case 3:
               key = 81;
               break;
            default:
               key = 79;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
            xorFirst = false;
         }

         decoded[n] = new String(chars).intern();
      }

      strings = decoded;
   }
}
