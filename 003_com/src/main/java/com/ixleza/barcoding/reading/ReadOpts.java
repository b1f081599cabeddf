package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

public class ReadOpts 
{
	private EnumSet<Code39Options>	_code39Options;
	private EnumSet<Directions>		_direction;
	private boolean					_enforceChecksum;
	private ReadingQuality			_readingQuality;
	private Rectangle				_rectOfInterest;
	private int						_scanBarsToRead;
	private boolean					_skipAllValidation;
	private EnumSet<Symbologies>	_symbology;    	//indicates the Barcode type(s) to be read
	private float		_quietZoneTolerance;
	private static final String message = "";
	 
	public final EnumSet<Code39Options> getCode39Options()
	{
		return _code39Options;
	}
	public final void setCode39Options(EnumSet<Code39Options> value)
	{
		// use non-null copy of value for _code39Options
		_code39Options = EnumSet.copyOf(value);
	}
	public final void setCode39Options(Code39Options value)
	{
		// use non-null copy of value for _code39Options
		setCode39Options(EnumSet.of(value));
	}
	
	public final EnumSet<Directions> getDirection()
	{
		return _direction;
	}
	public final void setDirection(EnumSet<Directions> value)
	{
		// use non-null copy of value for _direction
		_direction = EnumSet.copyOf(value);
	}
	public final void setDirection(Directions value)
	{
		// use non-null copy of value for _direction
		setDirection(EnumSet.of(value));
	}
	
	public final boolean getEnforceChecksum()
	{
		return _enforceChecksum;
	}
	public final void setEnforceChecksum(boolean value)
	{
		_enforceChecksum = value;
	}
	
	public final ReadingQuality getReadingQuality()
	{
		return _readingQuality;
	}
	public final void setReadingQuality(ReadingQuality value)
	{
		_readingQuality = value;
	}
	
	public final Rectangle getRectOfInterest()
	{
		return _rectOfInterest;
	}
	public final void setRectOfInterest(Rectangle value)
	{
		_rectOfInterest = (Rectangle) value.clone();
	}
	
	public final int getScanBarsToRead()
	{
		return _scanBarsToRead;
	}
	public final void setScanBarsToRead(int value)
	{
		_scanBarsToRead = value;
	}
	
	public final boolean getSkipAllValidation()
	{
		return _skipAllValidation;
	}
	public final void setSkipAllValidation(boolean value)
	{
		_skipAllValidation = value;
	}
	
	public final EnumSet<Symbologies> getSymbology()
	{
		return _symbology;
	}
	public final void setSymbology(EnumSet<Symbologies> value)
	{
		// use non-null copy of value for _symbology
		_symbology = EnumSet.copyOf(value);
	}
	public final void setSymbology(Symbologies value)
	{
		// use non-null copy of value for _symbology
		setSymbology(EnumSet.of(value));
	}
	
	/**
	* Quiet zone tolerance; the range is from 0.0 to 1.0.
	*/

	public final float getQuietZoneTolerance()
	{
		return _quietZoneTolerance;
	}

	public final void setQuietZoneTolerance(float value)
	{
		try
		{
			// Make sure value is from 0.0 to 1.0
			if (isValidTolerance(value))
				_quietZoneTolerance = value;
			else
				throw new IllegalArgumentException(message);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}
	
	/**
	* Determines if tolerance amount passed is valid.
	*/
	private boolean isValidTolerance(float tol)
	{
		if (tol >= 0.0f && tol <= 1.0f)
				return true;
		 return false;
	}
	
	//Class Constructors
	public ReadOpts()
	{
		_code39Options		= EnumSet.noneOf(Code39Options.class);
		setDirection(Directions.EAST);
		_enforceChecksum	= false;
		_readingQuality		= ReadingQuality.MOST_ACCURATE;
		_rectOfInterest		= new Rectangle();	//region of the image which is to be scanned
		_scanBarsToRead		= Integer.MAX_VALUE;
		_skipAllValidation	= false;
		_symbology			= EnumSet.noneOf(Symbologies.class);
		_quietZoneTolerance	= 1.0f;
	}

	public ReadOpts(ReadOpts value)
	{
		this();
		
		// use array set functions retrieve and set values with non-null copies
		setCode39Options(value.getCode39Options());
		setSymbology(value.getSymbology());
		setEnforceChecksum(value.getEnforceChecksum());
		setDirection(value.getDirection());
		setRectOfInterest(value.getRectOfInterest());
		setScanBarsToRead(value.getScanBarsToRead());
		setReadingQuality(value.getReadingQuality());
		setSkipAllValidation(value.getSkipAllValidation());
		setQuietZoneTolerance(value.getQuietZoneTolerance());
	}
	
}
