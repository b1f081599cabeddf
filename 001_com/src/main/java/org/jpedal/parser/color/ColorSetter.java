/*
 * Resolves the colour space named by a colour-space operand and installs it as the stroke or
 * non-stroke space of the graphics state. The raw object comes from the cache's category 2 or is
 * parsed from the operand. The space is then either reused from category 3 or built by
 * ColorspaceFactory, with only some IDs stored back. Spaces with ID 1146450818 are then given the
 * page geometry, CTM and graphics state, and the final ID is recorded in the cache.
 */
package org.jpedal.parser.color;

import org.jpedal.color.BaseColorSpace;
import org.jpedal.color.ColorspaceFactory;
import org.jpedal.color.PatternColorSpace;
import org.jpedal.color.PatternSettings;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PdfObjectContext;
import org.jpedal.objects.raw.ColorSpaceObject;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.PdfObjectCache;
import org.jpedal.utils.StringUtils;

public class ColorSetter {
   /**
    * isFill chooses the target: true sets the non-stroke space, false the stroke space. hasJPX
    * makes reuse ignore the bare-name cache entry and look only under the name-plus-flag key.
    */
   public static void applyColor(boolean isFill, String decodedData, GraphicsState gs, PdfObjectCache current, StatusEvent errorTracker, boolean convertCMYKImagesToRGB, int pageNumber, PdfObjectContext pdfObjectContext, boolean hasJPX) {
      int type = isFill ? 0 : 1;
      // A raw object cached under the operand text is reused; otherwise one is parsed from the
      // operand's bytes.
      RawObjectReader rawObject = (RawObjectReader)current.get(2, decodedData);
      if (rawObject == null) {
         rawObject = new ColorSpaceObject(StringUtils.toBytes(decodedData));
      }

      String value = rawObject.getObjectRefAsString();
      // with JPX the cached colour space is keyed by name and fill flag
      String key = value + '-' + isFill;
      BaseColorSpace newColorspace = null;
      // When parameter 2087749783 holds 1146450818 and the operand equals strings[1], a fresh
      // PatternColorSpace with default settings is used and the cache is neither read nor written.
      if (rawObject.getParameterConstant(2087749783) == 1146450818 && decodedData.equals(strings[1])) {
         newColorspace = new PatternColorSpace(errorTracker, new PatternSettings());
      } else if (hasJPX || !current.containsKey(3, value)) {
         if (hasJPX && current.containsKey(3, key)) {
            newColorspace = (BaseColorSpace)current.get(3, key);
            // Reused instances are reset before being handed out again, in both reuse paths.
            newColorspace.reset();
         } else {
            newColorspace = ColorspaceFactory.getColorSpaceInstance(errorTracker, rawObject);
            newColorspace.setConvertCMYKToRGB(convertCMYKImagesToRGB);
            // Only IDs 1247168582 and -2073385820 are cached, and only when the name lacks
            // strings[0]; any other space is rebuilt by the factory on every call.
            if ((newColorspace.getID() == 1247168582 || newColorspace.getID()== -2073385820) && !value.contains(strings[0])) {
               if (!hasJPX) {
                  current.put(3, value, newColorspace);
               } else {
                  current.put(3, key, newColorspace);
               }
            }
         }
      } else {
         newColorspace = (BaseColorSpace)current.get(3, value);
         newColorspace.reset();
      }

      // The media box height and crop box Y come from the page given by pageNumber, so a wrong
      // page number misplaces the result.
      if (newColorspace.getID() == 1146450818) {
         newColorspace.setPattern(current.patterns, pdfObjectContext.getMediaBoxHeight(pageNumber), pdfObjectContext.getCropBoxY(pageNumber), gs.CTM);
         newColorspace.setGS(gs);
      }

      // The ID is stored even when the space came from the cache, so it always matches what is
      // assigned below.
      current.setValue(1, newColorspace.getID(), "");
      // type is 0 for fill, so any non-zero value means stroke.
      if (type != 0) {
         gs.strokeColorSpace = newColorspace;
      } else {
         gs.nonstrokeColorSpace = newColorspace;
      }

   }

   /**
    * Filled once by the static block and indexed by position, so its order must not change.
    */
   private static final String[] strings;

   static {
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         int length = chars.length;
         int index = 0;
         // a string of one char is xored before its length is checked; an empty one is left as it is
         boolean xorFirst = length == 1;
         // Each char is xored with one of five keys chosen by its position mod 5, and the result
         // is interned.
         while (xorFirst || index < length) {
            int key;
            switch (index % 5) {
            case 0:
               key = 92;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 61;
               break;
            default:
               key = 68;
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
