package com.fennovex.barcodereader.inner;

// One reading of a symbol: its text and the id of the symbology that read it
public class ScanResult
{

    public String getText()
    {
        return text;
    }

    public int getSymbologyId()
    {
        return symbologyId;
    }

    /**
     * Null until a decoder in this package publishes a reading.
     */
    String text;
    int symbologyId;
}
