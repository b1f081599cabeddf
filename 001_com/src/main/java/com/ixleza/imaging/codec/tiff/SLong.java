/*
 * Stores a signed 64-bit integer as a TiffNumber in one long field that every setter writes and
 * every getter reads. The integral setters widen their argument, and the float and double setters
 * reject values with a fractional part. llCopyBytes writes the eight bytes in the requested byte
 * order. fromBytes reads a value back through the inherited llFromBytes and reports where reading
 * stopped.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtil;

public class SLong
    extends TiffNumber
    implements Comparable<SLong>
{
    public static final long MIN_VALUE = Long.MIN_VALUE;
    public static final long MAX_VALUE = Long.MAX_VALUE;    
        
    private long _value;

    // messages are kept encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = new String[] {
        decode(""),
        decode("")
    };

    public SLong()
    {
        setValue(0);
    }
    
    public SLong(byte value)
    {
        setValue(value);
    }

    public SLong(char value)
    {
        setValue(value);
    }

    public SLong(short value)
    {
        setValue(value);
    }
    
    public SLong(int value)
    {
        setValue(value);
    }
    
    public SLong(long value)
    {
        setValue(value);
    }
    
    public SLong(float value)
    {
        setValue(value);
    }
    
    public SLong(double value)
    {
        setValue(value);
    }
    
    @Override
    public int compareTo(SLong other)
    {
        // Long.compare cannot overflow the way subtracting two longs could, and a null other
        // throws NullPointerException from longValue.
        return Long.compare(_value, other.longValue());
    }
    
    @Override
    public void setValue(byte value)
    {
        _value = value;
    }
    
    @Override
    public void setValue(char value)
    {
        _value = value;
    }

    @Override
    public void setValue(short value)
    {
        _value = value;
    }
    
    @Override
    public void setValue(int value)
    {
        _value = value;
    }
    
    @Override
    public void setValue(long value)
    {
        _value = value;
    }
    
    @Override
    public void setValue(float value)
    {
        // Only values that MathUtil.trunc leaves unchanged are stored, and the double overload
        // does the same. Java's cast saturates magnitudes beyond the long range to MIN_VALUE or
        // MAX_VALUE.
        if (value != MathUtil.trunc(value))
            throw new IllegalArgumentException(MESSAGES[0]);
        _value = (long)value;
    }
    
    @Override
    public void setValue(double value)
    {
        if (value != MathUtil.trunc(value))
            throw new IllegalArgumentException(MESSAGES[1]);
        _value = (long)value;
    }

    @Override
    public byte byteValue()
    {
        // Narrowing keeps only the low 8 bits, so 300 (0x12C) yields 44 (0x2C).
        return (byte)_value;
    }

    @Override
    public char charValue()
    {
        // Keeps the low 16 bits unsigned, so -1 becomes 65535.
        return (char)_value;
    }

    @Override
    public short shortValue()
    {
        // Keeps the low 16 bits signed, so 70000 becomes 4464.
        return (short)_value;
    }
    
    @Override
    public int intValue()
    {
        return (int)_value;
    }

    @Override
    public long longValue()
    {
        return _value;
    }    
    
    @Override
    public float floatValue()
    {
        // Widening rounds large magnitudes: 2^53 + 1 comes back from doubleValue as 2^53.
        return _value;
    }
    
    @Override
    public double doubleValue()
    {
        return _value;
    }
    
    @Override
    public String toString()
    {
        return new Long(_value).toString();
    }

    @Override
    public int hashCode()
    {
        // Long's hash XORs the two 32-bit halves, so 1 hashes to 1 and -1 hashes to 0.
        return new Long(_value).hashCode();
    }
    
    @Override
    public int getSizeInBytes()
    {
        return 8;
    }

    @Override
    protected void llCopyBytes(
        UByteArray dest,
        TiffByteOrder byteOrder,
        int offset)
    {
        // Writes exactly offset through offset + 7, matching getSizeInBytes, so the caller must
        // leave that room. Each cast keeps the low 8 bits, so the sign fill from the arithmetic
        // shift never reaches the output.
        byte[] bytes = dest.getBytes();
        // MAC order puts the most significant byte first: 0x0102030405060708 becomes 01 02 … 08,
        // while the other branch writes 08 07 … 01.
        if (byteOrder.equals(TiffByteOrder.MAC))
        {
            bytes[offset + 0] = (byte)(_value >> 56); 
            bytes[offset + 1] = (byte)(_value >> 48);
            bytes[offset + 2] = (byte)(_value >> 40);
            bytes[offset + 3] = (byte)(_value >> 32);
            bytes[offset + 4] = (byte)(_value >> 24);
            bytes[offset + 5] = (byte)(_value >> 16);
            bytes[offset + 6] = (byte)(_value >> 8);
            bytes[offset + 7] = (byte)(_value);
        }
        else
        {
            bytes[offset + 7] = (byte)(_value >> 56); 
            bytes[offset + 6] = (byte)(_value >> 48);
            bytes[offset + 5] = (byte)(_value >> 40);
            bytes[offset + 4] = (byte)(_value >> 32);
            bytes[offset + 3] = (byte)(_value >> 24);
            bytes[offset + 2] = (byte)(_value >> 16);
            bytes[offset + 1] = (byte)(_value >> 8);
            bytes[offset + 0] = (byte)(_value);
        }
    }

    public static int fromBytes(SLong number, byte[] from, int offset, int count, TiffByteOrder byteOrder)
    {
        // Returns the index just past the consumed bytes, so reading eight bytes from offset 16
        // gives 24 and reads can be chained.
        number.setValue(llFromBytes(number, from, offset, count, byteOrder));
        return offset + count;
    }

    private static String decode(String text)
    {
        // XORs each character with a five-entry key chosen by index modulo 5. This reverses the
        // same transform applied to the stored text, and interning shares one instance per
        // message.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
