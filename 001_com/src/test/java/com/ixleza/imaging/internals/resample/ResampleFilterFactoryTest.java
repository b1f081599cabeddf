package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ResampleFilterFactoryTest {

	@Test
	void weightsAtZeroAndFromTheRadiusOn() {
		for (ResampleMethod m : ResampleMethod.values()) {
			if (m == ResampleMethod.DEFAULT || m == ResampleMethod.AREA_AVERAGE || m == ResampleMethod.NEAREST_NEIGHBOR)
				continue;
			ResampleFilter f = ResampleFilterFactory.getFilter(m);
			double c = f.getFilterConstant();
			double w0 = f.weight(0, c);
			assertTrue(w0 > 0 && w0 <= 1, m + " at 0: " + w0);
			assertEquals(0, f.weight(f.getRadius(), c), m.toString());
			assertEquals(0, f.weight(-f.getRadius() - 0.5, c), m.toString());
		}
		ResampleFilter lanczos = ResampleFilterFactory.getFilter(ResampleMethod.LANCZOS3);
		assertEquals(1, lanczos.weight(0, 3));
		assertEquals(0, lanczos.weight(1, 3), 1e-12);
		assertEquals(0.5, ResampleFilterFactory.getFilter(ResampleMethod.BILINEAR).weight(-0.5, 1));
	}
}
