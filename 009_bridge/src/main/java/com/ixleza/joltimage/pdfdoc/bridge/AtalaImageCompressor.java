package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLImageOutputStreamAdapter;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.PullStage;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.pdfdoc.midlevel.ReflectionUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

public class AtalaImageCompressor implements PdfImageCompressor {
   public static PdfBounds imageSize(AtalaImage image) {
      return AtalaImageCoordinateConverter.toPdfImageSize(image);
   }

   public static PdfBounds imageSizeAt(AtalaImage image, double x, double y) {
      PdfBounds bounds = imageSize(image);
      return new PdfBounds(x, y, bounds.getWidth(), bounds.getHeight());
   }

   public static PdfGeneratedDocument createDocument() {
      return buildDocument(null, null);
   }

   private static PdfGeneratedDocument buildDocument(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder) {
      PdfGeneratedDocument document = new PdfGeneratedDocument();
      document.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
      document.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
      return document;
   }

   public static String[] addImageResource(GlobalResources resources, AtalaImage image) {
      String[] names = new String[]{null, null};

      if(image.getColorProfile() != null) {
         names[1] = resources.getColorSpaces().addFromBytes(image.getColorProfile().getProfileBytes());
      }

      names[0] = resources.getImages().add(resources.getImages().fromImage(image, names[1]));
      return names;
   }

   public static PdfImageShape createImageShape(GlobalResources resources, AtalaImage image) {
      return createImageShapeAt(resources, image, 0.0D, 0.0D);
   }

   public static PdfImageShape createImageShapeAt(GlobalResources resources, AtalaImage image, double x, double y) {
      String[] names = addImageResource(resources, image);
      PdfImageShape shape = new PdfImageShape(names[0], imageSize(image));
      shape.setLocation(new PdfPoint(x, y));
      return shape;
   }

   public AtalaImageCompressor() {
      this(null, null);
   }

   public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder) {
      checkJpxEncoder(jpxEncoder);
      checkJbig2Encoder(jbig2Encoder);
      this.jpxEncoder = jpxEncoder;
      this.jbig2Encoder = jbig2Encoder;
   }

   private static void checkJpxEncoder(ImageEncoder encoder) {
      if(encoder != null) {
         String name = encoder.getClass().getName();
         if(!name.equals(strings[0])) {
            throw new PdfException(strings[1]);
         }
      }
   }

   private static void checkJbig2Encoder(ImageEncoder encoder) {
      if(encoder != null) {
         String name = encoder.getClass().getName();
         if(!name.equals(strings[35])) {
            throw new PdfException(strings[34]);
         }
      }
   }

   public List<PdfImageCodec> canCompress(Object source, ImageHandlingSkill skill) {
      AtalaImage image = TypeCast.as(source, AtalaImage.class);
      if(image == null) {
         return null;
      }

      switch(skill) {
      case PERFECT:
         return this.getCandidateCodecs(image);
      case FALLBACK:
         return this.getFallbackCodecs(image);
      case LOSSY:
         return this.getDctCodecs(image);
      default:
         throw new IllegalArgumentException(strings[2]);
      }
   }

   private List<PdfImageCodec> getCandidateCodecs(AtalaImage image) {
      switch(image.getPixelFormat()) {
      case PIXEL_1BPP_INDEXED:
         if(this.jbig2Encoder != null) {
            return Arrays.asList(PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
         }
         return Arrays.asList(PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
      case PIXEL_24BPP_BGR:
      case PIXEL_8BPP_GRAYSCALE:
         if(this.jpxEncoder != null) {
            return Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
         }
         return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
      case PIXEL_32BPP_BGR:
      case PIXEL_32BPP_BGRA:
         return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
      case PIXEL_32BPP_CMYK:
      case PIXEL_8BPP_INDEXED:
      case PIXEL_4BPP_INDEXED:
         return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
      case PIXEL_16BPP_GRAYSCALE:
         if(this.jpxEncoder != null) {
            return Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.FLATE, PdfImageCodec.NONE);
         }
         return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
      default:
         return null;
      }
   }

   private List<PdfImageCodec> getFallbackCodecs(AtalaImage image) {
      return null;
   }

   private List<PdfImageCodec> getDctCodecs(AtalaImage image) {
      switch(image.getPixelFormat()) {
      case PIXEL_48BPP_BGR:
      case PIXEL_64BPP_BGRA:
         return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
      default:
         return null;
      }
   }

   public PdfImageInformation getImageInformation(Object source, String colorSpaceName) {
      AtalaImage image = TypeCast.as(source, AtalaImage.class);

      if(image == null) {
         throw new PdfException(strings[10]);
      }

      switch(image.getPixelFormat()) {
      case PIXEL_1BPP_INDEXED:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorSpaceName));
      case PIXEL_24BPP_BGR:
      case PIXEL_32BPP_BGR:
      case PIXEL_32BPP_BGRA:
      case PIXEL_48BPP_BGR:
      case PIXEL_64BPP_BGRA:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, colorSpaceName));
      case PIXEL_8BPP_GRAYSCALE:
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorSpaceName));
      case PIXEL_32BPP_CMYK:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, colorSpaceName));
      case PIXEL_8BPP_INDEXED:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, colorSpaceName, this.toPdfColors(image.getPalette())));
      case PIXEL_4BPP_INDEXED:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 4, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, colorSpaceName, this.toPdfColors(image.getPalette())));
      case PIXEL_16BPP_GRAYSCALE:
         return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 16, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorSpaceName));
      default:
         throw new PdfException(strings[11] + image.getPixelFormat().toString());
      }
   }

   public PdfCompressedImageStreamProvider compress(Object source, StoredStreamProvider provider, PdfImageCompression compression) {
      AtalaImage image = TypeCast.as(source, AtalaImage.class);

      if(image == null) {
         throw new PdfException(strings[5]);
      }

      if(compression.getCodec() == PdfImageCodec.JPX) {
         switch(image.getPixelFormat()) {
         case PIXEL_24BPP_BGR:
         case PIXEL_8BPP_GRAYSCALE:
         case PIXEL_16BPP_GRAYSCALE:
            return this.compressJpx(image, provider, compression);
         default:
            break;
         }
      }

      switch(image.getPixelFormat()) {
      case PIXEL_1BPP_INDEXED:
         return this.compressBitonal(image, provider, compression);
      case PIXEL_24BPP_BGR:
         return this.compressBgr(image, provider, compression);
      case PIXEL_8BPP_GRAYSCALE:
         return this.compressGray8(image, provider, compression);
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
         return this.compressGrayAlpha(image, provider, compression);
      case PIXEL_32BPP_BGR:
         return this.compressBgr32(image, provider, compression);
      case PIXEL_32BPP_BGRA:
         return this.compressBgra(image, provider, compression);
      case PIXEL_32BPP_CMYK:
         return this.compressCmyk(image, provider, compression);
      case PIXEL_8BPP_INDEXED:
         return this.compressPaletted8(image, provider, compression);
      case PIXEL_4BPP_INDEXED:
         return this.compressPaletted4(image, provider, compression);
      case PIXEL_16BPP_GRAYSCALE:
         return this.compressGray16(image, provider, compression);
      case PIXEL_48BPP_BGR:
         return this.compressBgr48(image, provider, compression);
      case PIXEL_64BPP_BGRA:
         return this.compressBgra64(image, provider, compression);
      default:
         throw new PdfException(strings[6] + image.getPixelFormat().toString());
      }
   }

   private PdfCompressedImageStreamProvider compressJpx(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      try {
         ImageOutputStream output = stream.acquire();
         // The JPEG 2000 encoder is configured through properties looked up by name
         this.setBooleanProperty(this.jpxEncoder, true);
         this.setDoubleProperty(this.jpxEncoder, ((PdfJpxImageCodecDetails)compression.getDetails()).getQuality());
         this.setEnumProperty(this.jpxEncoder, strings[30]);
         this.jpxEncoder.save(output, image, null);
      } catch (IOException e) {
         PdfExceptions.exception(strings[31], e);
      } finally {
         stream.release();
      }

      return new PdfCompressedImageStreamProvider(stream, null);
   }

   private PdfCompressedImageStreamProvider compressPaletted4(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodePaletted4Flate(image, stream, compression);
      case NONE:
         return this.encodePaletted4Raw(image, stream, compression);
      default:
         throw new PdfException(strings[38] + compression.getCodec());
      }
   }

   private PdfCompressedImageStreamProvider compressPaletted8(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodePaletted8Flate(image, stream, compression);
      case NONE:
         return this.encodePaletted8Raw(image, stream, compression);
      default:
         throw new PdfException(strings[15] + compression.getCodec());
      }
   }

   private PdfCompressedImageStreamProvider compressBitonal(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodeBitonalFlate(image, stream, compression);
      case NONE:
         return this.encodeBitonalRaw(image, stream, compression);
      case JBIG2:
         return this.encodeJbig2(image, stream, compression);
      case CCITT_GROUP_4:
         return this.encodeBitonalCcitt(image, stream, compression);
      default:
         throw new PdfException(strings[39] + compression.getCodec());
      }
   }

   private PdfCompressedImageStreamProvider encodeJbig2(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      try {
         InvertCommand command = new InvertCommand();
         boolean invert = needsInversion(image);
         // The image is inverted for encoding and restored afterwards
         if(invert) {
            command.apply(image);
         }

         try {
            ImageOutputStream output = stream.acquire();
            // The encoder's option setters are resolved reflectively
            Class<?> optionType = Class.forName(strings[28]);
            Class<?> encoderType = this.jbig2Encoder.getClass();
            String methodName = strings[27];
            Class<?>[] parameterTypes = new Class<?>[]{optionType};
            Method method = encoderType.getMethod(ReflectionUtil.resolveMethodName(methodName, encoderType, parameterTypes), parameterTypes);
            Object option = findEnumConstant(optionType, strings[29]);
            method.invoke(this.jbig2Encoder, option);
            Class<?> secondOptionType = Class.forName(strings[25]);
            Class<?> secondEncoderType = this.jbig2Encoder.getClass();
            String secondMethodName = strings[22];
            Class<?>[] secondParameterTypes = new Class<?>[]{secondOptionType};
            Method secondMethod = secondEncoderType.getMethod(ReflectionUtil.resolveMethodName(secondMethodName, secondEncoderType, secondParameterTypes), secondParameterTypes);
            Object secondOption = findEnumConstant(secondOptionType, strings[26]);
            secondMethod.invoke(this.jbig2Encoder, secondOption);
            this.jbig2Encoder.save(output, image, null);
         } catch (IOException e) {
            PdfExceptions.exception(e);
         } catch (NoSuchMethodException e) {
            throw new PdfException(strings[24] + e.getMessage());
         } catch (ClassNotFoundException e) {
            throw new PdfException(strings[21] + e.getMessage());
         } catch (InvocationTargetException e) {
            throw new PdfException(strings[20] + e.getMessage());
         } catch (IllegalAccessException e) {
            throw new PdfException(strings[23] + e.getMessage());
         } finally {
            if(invert) {
               command.apply(image);
            }
            stream.release();
         }

         return new PdfCompressedImageStreamProvider(stream, null);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private PdfCompressedImageStreamProvider encodeBitonalCcitt(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamCCITT writer = new MLPushWriteStreamCCITT();
      writer.setHeight(image.getHeight());
      writer.setWidth(image.getWidth());
      boolean invert = needsInversion(image);
      return this.writeEncoded(stream, writer, new ScanlineStream(image, invert, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodeBitonalFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamFlate writer = new MLPushWriteStreamFlate();
      boolean invert = needsInversion(image);
      return this.writeEncoded(stream, writer, new ScanlineStream(image, invert, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodeBitonalRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamRaw writer = new MLPushWriteStreamRaw();
      boolean invert = needsInversion(image);
      return this.writeEncoded(stream, writer, new ScanlineStream(image, invert, ScanlineFilter.AS_IS));
   }

   // True for a 1bpp image whose palette entry 0 is brighter than entry 1
   private static boolean needsInversion(AtalaImage image) {
      if(image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED) {
         return false;
      }

      Palette palette = image.getPalette();
      if(palette == null) {
         return false;
      }

      Color first = palette.getEntry(0);
      Color second = palette.getEntry(1);
      return brightness(first) > brightness(second);
   }

   private static int brightness(Color color) {
      return (color.getR() * 306 + color.getG() * 601 + color.getB() * 117) >> 10;
   }

   private PdfCompressedImageStreamProvider writeEncoded(StoredStream stream, PushStage writer, PullStage source) {
      this.writeStream(stream, writer, source);
      return new PdfCompressedImageStreamProvider(stream, null);
   }

   private StoredStream writeStream(StoredStream stream, PushStage writer, PullStage source) {
      try {
         ImageOutputStream output = stream.acquire();
         writer.wrap(new MLImageOutputStreamAdapter(output));
         source.copyTo(writer, 1024);
      } catch (IOException e) {
         PdfExceptions.exception(e);
         return stream;
      } finally {
         stream.release();
      }

      return stream;
   }

   private PdfCompressedImageStreamProvider compressCmyk(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodeCmykFlate(image, stream, compression);
      case NONE:
         return this.encodeCmykRaw(image, stream, compression);
      default:
         throw new PdfException(strings[19] + compression.getCodec().toString());
      }
   }

   private PdfCompressedImageStreamProvider compressGray16(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodeGray16Flate(image, stream, compression);
      case NONE:
         return this.encodeGray16Raw(image, stream, compression);
      default:
         throw new PdfException(strings[36] + compression.getCodec().toString());
      }
   }

   private PdfCompressedImageStreamProvider compressGray8(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodeGrayFlate(image, stream, compression);
      case NONE:
         return this.encodeGrayRaw(image, stream, compression);
      case DCT:
         return this.encodeGrayDct(image, stream, compression);
      default:
         throw new PdfException(strings[37] + compression.getCodec().toString());
      }
   }

   private PdfCompressedImageStreamProvider compressBgr32(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodeBgr32Flate(image, stream, compression);
      case NONE:
         return this.encodeBgr32Raw(image, stream, compression);
      case DCT:
         return this.encodeBgr32Dct(image, stream, compression);
      default:
         throw new PdfException(strings[9] + compression.getCodec().toString());
      }
   }

   private PdfCompressedImageStreamProvider compressBgr(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      StoredStream stream = provider.makeStream();

      switch(compression.getCodec()) {
      case FLATE:
         return this.encodeBgrFlate(image, stream, compression);
      case NONE:
         return this.encodeBgrRaw(image, stream, compression);
      case DCT:
         return this.encodeBgrDct(image, stream, compression);
      default:
         throw new PdfException(strings[14] + compression.getCodec().toString());
      }
   }

   private PdfCompressedImageStreamProvider encodeGrayDct(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
      dct.setChannelsPerPixel(1);
      dct.setHeight(image.getHeight());
      dct.setWidth(image.getWidth());
      dct.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
      return this.writeEncoded(stream, dct, new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodeGrayRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodeGrayFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodePaletted8Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodePaletted8Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodePaletted4Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodePaletted4Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider encodeGray16Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.SWAP_16));
   }

   private PdfCompressedImageStreamProvider encodeGray16Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.SWAP_16));
   }

   private PdfCompressedImageStreamProvider encodeCmykRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.CMYK));
   }

   private PdfCompressedImageStreamProvider encodeCmykFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.CMYK));
   }

   private PdfCompressedImageStreamProvider encodeBgrDct(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
      dct.setChannelsPerPixel(3);
      dct.setHeight(image.getHeight());
      dct.setWidth(image.getWidth());
      dct.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
      return this.writeEncoded(stream, dct, new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private StoredStream encodeColorRawStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeStream(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private PdfCompressedImageStreamProvider encodeBgr32Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private StoredStream encodeColorFlateStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeStream(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private PdfCompressedImageStreamProvider encodeBgr32Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private StoredStream encodeColorDctStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
      dct.setChannelsPerPixel(3);
      dct.setHeight(image.getHeight());
      dct.setWidth(image.getWidth());
      dct.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
      return this.writeStream(stream, dct, new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private PdfCompressedImageStreamProvider encodeBgr32Dct(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
      dct.setChannelsPerPixel(3);
      dct.setHeight(image.getHeight());
      dct.setWidth(image.getWidth());
      dct.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
      return this.writeEncoded(stream, dct, new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private PdfCompressedImageStreamProvider encodeBgrRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private PdfCompressedImageStreamProvider encodeBgrFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeEncoded(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.RGB));
   }

   private PdfCompressedImageStreamProvider compressGrayAlpha(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      switch(compression.getCodec()) {
      case FLATE:
         return this.compressGrayAlphaFlate(image, provider, compression);
      case NONE:
         return this.compressGrayAlphaRaw(image, provider, compression);
      case DCT:
         return this.compressGrayAlphaDct(image, provider, compression);
      default:
         throw new PdfException(strings[13] + compression.getCodec().toString());
      }
   }

   private StoredStream encodeChannelDct(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
      dct.setChannelsPerPixel(1);
      dct.setHeight(image.getHeight());
      dct.setWidth(image.getWidth());
      dct.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
      return this.writeStream(stream, dct, new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private StoredStream encodeChannelFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeStream(stream, new MLPushWriteStreamFlate(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private StoredStream encodeChannelRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
      return this.writeStream(stream, new MLPushWriteStreamRaw(), new ScanlineStream(image, false, ScanlineFilter.AS_IS));
   }

   private PdfCompressedImageStreamProvider compressGrayAlphaDct(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      AtalaImage[] channels = image.splitChannels(Channels.ALL_CHANNELS);
      StoredStream colorStream = this.encodeChannelDct(channels[0], provider.makeStream(), compression);
      StoredStream alphaStream = this.encodeChannelDct(channels[1], provider.makeStream(), compression);
      channels[0].dispose();
      channels[1].dispose();
      return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
   }

   private PdfCompressedImageStreamProvider compressGrayAlphaFlate(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      AtalaImage[] channels = image.splitChannels(Channels.ALL_CHANNELS);
      StoredStream colorStream = this.encodeChannelFlate(channels[0], provider.makeStream(), compression);
      StoredStream alphaStream = this.encodeChannelFlate(channels[1], provider.makeStream(), compression);
      channels[0].dispose();
      channels[1].dispose();
      return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
   }

   private PdfCompressedImageStreamProvider compressGrayAlphaRaw(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      AtalaImage[] channels = image.splitChannels(Channels.ALL_CHANNELS);
      StoredStream colorStream = this.encodeChannelRaw(channels[0], provider.makeStream(), compression);
      StoredStream alphaStream = this.encodeChannelRaw(channels[1], provider.makeStream(), compression);
      channels[0].dispose();
      channels[1].dispose();
      return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
   }

   private PdfCompressedImageStreamProvider compressBgra(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      switch(compression.getCodec()) {
      case FLATE:
         return this.compressBgraFlate(image, provider, compression);
      case NONE:
         return this.compressBgraRaw(image, provider, compression);
      case DCT:
         return this.compressBgraDct(image, provider, compression);
      default:
         throw new PdfException(strings[3] + compression.getCodec().toString());
      }
   }

   // The colour data is written from the whole image, the alpha channel from the split-off channel
   private PdfCompressedImageStreamProvider compressBgraDct(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      EnumSet<Channels> alphaChannel = EnumSet.of(Channels.CHANNEL_4);
      AtalaImage[] channels = image.splitChannels(alphaChannel);
      StoredStream colorStream = this.encodeColorDctStream(image, provider.makeStream(), compression);
      StoredStream alphaStream = this.encodeChannelDct(channels[3], provider.makeStream(), compression);
      channels[3].dispose();
      return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
   }

   private PdfCompressedImageStreamProvider compressBgraFlate(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      EnumSet<Channels> alphaChannel = EnumSet.of(Channels.CHANNEL_4);
      AtalaImage[] channels = image.splitChannels(alphaChannel);
      StoredStream colorStream = this.encodeColorFlateStream(image, provider.makeStream(), compression);
      StoredStream alphaStream = this.encodeChannelFlate(channels[3], provider.makeStream(), compression);
      channels[3].dispose();
      return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
   }

   private PdfCompressedImageStreamProvider compressBgraRaw(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      EnumSet<Channels> alphaChannel = EnumSet.of(Channels.CHANNEL_4);
      AtalaImage[] channels = image.splitChannels(alphaChannel);
      StoredStream colorStream = this.encodeColorRawStream(image, provider.makeStream(), compression);
      StoredStream alphaStream = this.encodeChannelRaw(channels[3], provider.makeStream(), compression);
      channels[3].dispose();
      return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
   }

   private PdfCompressedImageStreamProvider compressBgra64(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      if(image.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA) {
         throw new IllegalArgumentException(strings[4]);
      }

      AtalaImage converted = image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
      try {
         return this.compressBgra(converted, provider, compression);
      } finally {
         converted.dispose();
      }
   }

   private PdfCompressedImageStreamProvider compressBgr48(AtalaImage image, StoredStreamProvider provider, PdfImageCompression compression) {
      if(image.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR) {
         throw new IllegalArgumentException(strings[33]);
      }

      AtalaImage converted = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
      try {
         return this.compressBgr(converted, provider, compression);
      } finally {
         converted.dispose();
      }
   }

   private List<PdfColor> toPdfColors(Palette palette) {
      ArrayList<PdfColor> colors = new ArrayList<>();

      for(int index = 0; index < palette.getColors(); ++index) {
         Color entry = palette.getEntry(index);
         java.awt.Color awtColor = new java.awt.Color(entry.getR(), entry.getG(), entry.getB());
         colors.add(PdfColorFactory.fromColor(awtColor));
      }

      return colors;
   }

   private void setProperty(Object target, String name, Class<?> type, Object value) {
      PropertyAccessor property = PropertyAccessor.fromName(target.getClass(), name);
      if(property != null) {
         property.setValue(target, value);
      } else {
         throw new PdfException(strings[8] + name + strings[7]);
      }
   }

   private void setBooleanProperty(Object target, boolean value) {
      this.setProperty(target, strings[12], Boolean.TYPE, value);
   }

   private void setDoubleProperty(Object target, double value) {
      this.setProperty(target, strings[32], Double.TYPE, value);
   }

   private void setEnumProperty(Object target, String constantName) {
      Class<?> enumType;
      Object constant;
      try {
         enumType = Class.forName(strings[17]);
         constant = findEnumConstant(enumType, constantName);
      } catch (Exception e) {
         throw new PdfException(strings[16] + e.getMessage());
      }

      this.setProperty(target, strings[18], enumType, constant);
   }

   static Object findEnumConstant(Class<?> enumType, String name) {
      for(Object constant : enumType.getEnumConstants()) {
         if(name.equals(constant.toString())) {
            return constant;
         }
      }

      return null;
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private ImageEncoder jpxEncoder;
   private ImageEncoder jbig2Encoder;
   private static final String[] strings;

   // Messages and reflective names are stored XOR-encoded and decoded once when the class loads
   static {
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      for(int index = 0; index < encoded.length; ++index) {
         decoded[index] = decode(encoded[index]);
      }
      strings = decoded;
   }

   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 56;
            break;
         case 1:
            key = 80;
            break;
         case 2:
            key = 99;
            break;
         case 3:
            key = 8;
            break;
         default:
            key = 29;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
