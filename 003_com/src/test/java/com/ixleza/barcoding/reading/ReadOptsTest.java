package com.ixleza.barcoding.reading;

import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class ReadOptsTest
{
	@Test
	void defaultsAreCopiedWithTheOptions()
	{
		ReadOpts opts = new ReadOpts();
		assertEquals(EnumSet.of(Directions.EAST), opts.getDirection());
		assertEquals(ReadingQuality.MOST_ACCURATE, opts.getReadingQuality());
		assertTrue(opts.getSymbology().isEmpty());
		assertTrue(opts.getCode39Options().isEmpty());
		assertEquals(Integer.MAX_VALUE, opts.getScanBarsToRead());
		// 1.0 is the default and the top of the allowed 0 to 1 range.
		assertEquals(1.0f, opts.getQuietZoneTolerance());

		opts.setQuietZoneTolerance(0.25f);
		// The copy takes the tolerance and the sets of the original.
		ReadOpts copy = new ReadOpts(opts);
		assertEquals(0.25f, copy.getQuietZoneTolerance());
		assertEquals(EnumSet.of(Directions.EAST), copy.getDirection());
		assertTrue(copy.getSymbology().isEmpty());
	}

	@Test
	void quietZoneToleranceOutsideZeroToOneIsRefused()
	{
		ReadOpts opts = new ReadOpts();
		assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(1.5f));
		assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(-0.1f));
		// A refused value leaves the previous tolerance in place.
		assertEquals(1.0f, opts.getQuietZoneTolerance());
	}
}
