/*
 * Holds the parameters and sample data of a sound: sampling rate, channel count, bits per sample,
 * encoding format and an image input stream of samples. Values come from a PDF sound stream
 * object, from a WAV reader, or through the setters, and go back out to a PDF sound stream through
 * toMLPdfSoundStream. validate checks each field on its own and reports one problem, with a
 * matching fix object, for each bad field. Problem texts and one exception message come from a
 * string table that the static initializer fills once when the class loads.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

public class Sound implements Serializable, Validatable
{
    private static final long serialVersionUID = 1L;

    /**
     * Samples per second; validate requires it to be greater than zero.
     */
    private double _samplingRate;
    
    public final double getSamplingRate()
    {
        return _samplingRate;
    }
    
    public final void setSamplingRate(double value)
    {
        _samplingRate = value;
    }
    
    private int _channels;
    
    public final int getChannels()
    {
        return _channels;
    }
    
    public final void setChannels(int value)
    {
        _channels = value;
    }
    
    private int _bitsPerSample;
    
    public final int getBitsPerSample()
    {
        return _bitsPerSample;
    }
    
    public final void setBitsPerSample(int value)
    {
        _bitsPerSample = value;
    }
    
    private SoundEncodingFormat _encodingFormat;
    
    public final SoundEncodingFormat getEncodingFormat()
    {
        return _encodingFormat;
    }
    
    public final void setEncodingFormat(SoundEncodingFormat value)
    {
        _encodingFormat = value;
    }
    
    /**
     * Sample data; null counts as having no data, which validate reports.
     */
    private ImageInputStream _dataStream;
    
    public final ImageInputStream getDataStream()
    {
        return _dataStream;
    }
    
    public final void setDataStream(ImageInputStream value)
    {
        _dataStream = value;
    }
    
    /**
     * The defaults are 22050 samples per second, mono, 8-bit and RAW with no data stream, so a
     * freshly built Sound fails the data check in validate until a stream is set.
     */
    public Sound()
    {
        setSamplingRate(22050.0);
        setChannels(1);
        setBitsPerSample(8);        
        setEncodingFormat(SoundEncodingFormat.RAW);
        setDataStream(null);
    }
    
    @AtalaInternal
    public static Sound fromMLPdfSoundStream(PdfSoundStream mlSound)
    {
        Sound sound = new Sound();

        // Each setter copies one value from the PDF-level object, and the encoding is translated
        // through SoundEncodingFormat.
        sound.setSamplingRate(mlSound.getR());
        sound.setChannels(mlSound.getC());
        sound.setBitsPerSample(mlSound.getB());
        sound.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(mlSound.getE()));
        sound.setDataStream(mlSound.buildDecodableStream().toImageInputStream());
        
        return sound;
    }
    
    @AtalaInternal
    public PdfSoundStream toMLPdfSoundStream()
    {
        PdfSoundStream mlSound = new PdfSoundStream();
        
        // Delegates to the static overload so that both paths share one field mapping.
        Sound.toMLPdfSoundStream(this, mlSound);
        
        return mlSound;
    }
    
    @AtalaInternal
    public static void toMLPdfSoundStream(Sound sound, PdfSoundStream mlSound)
    {
        mlSound.setR(sound.getSamplingRate());
        mlSound.setC(sound.getChannels());
        mlSound.setB(sound.getBitsPerSample());
        mlSound.setE(sound.getEncodingFormat().toMLSoundEncodingFormat());
        mlSound.setStream(sound.getDataStream());
    }

    public RepairContext makeRepairContext(Object target)
    {
        // Returns a new empty context each time and ignores the target, so repairs get no extra
        // state from here.
        return new RepairContext() { };
    }

    /**
     * The four checks are independent, so a single call can add up to four problems, one per
     * faulty field, each paired with a fix object bound to this Sound.
     */
    public void validate(ProblemList problems, RepairContext context)
    {
        // Sampling rate must be set to something positive
        if (getSamplingRate() <= 0 )
            problems.add(new SoundProblem(
                    this,
                    s_strings[4],
                    s_strings[6],
                    PdfRepairConsequences.serious(s_strings[7]),
                    context,
                    new SamplingRateFix(this)
                    ));

        // Channels can't be 0 or negative
        if (getChannels() <= 0)
            problems.add(new SoundProblem(
                    this,
                    s_strings[12],
                    s_strings[9],
                    PdfRepairConsequences.serious(s_strings[5]),
                    context,
                    new ChannelsFix(this)
                    ));
        
        // Needs a positive number of bitsPerSample -- can't have 0-bit samples or negative-bit samples
        if (getBitsPerSample() <= 0)
            problems.add(new SoundProblem(
                    this,
                    s_strings[2],
                    s_strings[10],
                    PdfRepairConsequences.serious(s_strings[8]),
                    context,
                    new BitsPerSampleFix(this)
                    ));
        
        // Needs some data in the stream
        if (getDataStream() == null
            || !hasData(getDataStream()))
            problems.add(new SoundProblem(
                    this,
                    s_strings[1],
                    s_strings[11],
                    PdfRepairConsequences.serious(s_strings[3]),
                    context,
                    new DataStreamFix(this)
                    ));
    }
    
    private static boolean hasData(ImageInputStream dataStream)
    {
        try 
        {
            // Stream cannot be empty
            long len = dataStream.length();
            
            // ImageInputStream.length returns -1 when the length is unknown, so a stream of
            // unknown length is treated as having no data, the same as an empty one.
            return (len > 0);
        } 
        catch (IOException e) 
        {
            // Stream must be length-able
            return false; 
        }        
    }
    
    // Turns a WAV reader into a sound
    public static Sound fromWavReader(WavReader wavReader)
    {
        // Only PCM, mu-law and A-law encodings are accepted
        if (wavReader.getCompression() != WavCompression.PCM
            && wavReader.getCompression() != WavCompression.MULAW
            && wavReader.getCompression() != WavCompression.ALAW)
        {
            // Each rejection returns null rather than throwing, so callers must check the result
            // before using it.
            return null;
        }
        
        // Only allow 1- or 2- channels
        if (wavReader.getChannels() != 1 && wavReader.getChannels() != 2)
        {
            return null;
        }
        
        // Only allow 8- or 16-bit samples
        if (wavReader.getBitsPerSample() != 8 && wavReader.getBitsPerSample() != 16)
        {
            return null;
        }
        
        // Only allow sampling rates of 8000, 11025, 22050
        if (wavReader.getSamplingRate() != 8000
            && wavReader.getSamplingRate() != 11025
            && wavReader.getSamplingRate() != 22050)
        {
            // For example, a 44100 Hz stereo 16-bit PCM file passes the first three checks and
            // returns null here.
            return null;
        }
        
        ImageInputStream wavStream = wavReader.getDataStream();
        // A reader without a data stream gives no Sound, which also keeps validate's data check
        // from failing on a stream that is null.
        if (wavStream == null)
            return null;
        
        Sound sound = new Sound();
        sound.setDataStream(wavStream);
        sound.setBitsPerSample(wavReader.getBitsPerSample());
        sound.setChannels(wavReader.getChannels());
        // The compression was already limited to PCM, mu-law or A-law above, so this conversion
        // cannot reach its throwing default from this method.
        sound.setEncodingFormat(toEncodingFormat(wavReader.getCompression()));
        sound.setSamplingRate(wavReader.getSamplingRate());
        return sound;
    }

    private static SoundEncodingFormat toEncodingFormat(
            WavCompression wavCompression) 
    {
        switch (wavCompression)
        {
            case PCM:
                return SoundEncodingFormat.RAW;
                
            case MULAW:
                return SoundEncodingFormat.MULAW;
                
            case ALAW:
                return SoundEncodingFormat.ALAW;
                
            default:
                // Reached only when callers pass a compression other than the three mapped ones.
                throw new IllegalArgumentException(s_strings[0]);
        }
    }
    
    private static final String s_strings[];

    // Decodes the message string table (each character XORed with a rotating 5-value key)
    static {
        String encoded[] = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Thirteen slots match the indices 0 through 12 used in validate and toEncodingFormat.
        String decoded[] = new String[13];
        for (int index = 0; index < encoded.length; index++)
        {
            char chars[] = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                // The key depends only on the character position, for example position 7 gives 7 %
                // 5 = 2 and so key 93, and it starts again at position 0 for each string.
                switch (pos % 5)
                {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            // Interning makes equal decoded texts share one String instance.
            decoded[index] = new String(chars).intern();
        }
        // The field is assigned only after every entry is decoded, so no method can read a partly
        // filled table.
        s_strings = decoded;
    }
}
