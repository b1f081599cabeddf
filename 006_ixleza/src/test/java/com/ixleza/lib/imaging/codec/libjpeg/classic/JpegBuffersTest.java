package com.ixleza.lib.imaging.codec.libjpeg.classic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JpegBuffersTest {

	@Test
	void outOfRangeAccessExits() {
		JpegSampleArray samples = JpegCodecBase.CreateSamplesArray(8, 4);
		samples.setErrorProcessor(new jpeg_decompress_struct(null));
		assertEquals(3, samples.Access(1, 3).length);
		assertThrows(IllegalStateException.class, () -> samples.Access(2, 3));
	}

	@Test
	void onlyFirstWarningIsShown() {
		List<String> shown = new ArrayList<String>();
		jpeg_decompress_struct codec = new jpeg_decompress_struct((level, text) -> shown.add(text));
		codec.WARNMS(JpegMessageCode.JERR_BAD_VIRTUAL_ACCESS);
		codec.WARNMS(JpegMessageCode.JERR_BAD_VIRTUAL_ACCESS);
		codec.TRACEMS(1, JpegMessageCode.JERR_BAD_VIRTUAL_ACCESS);
		assertEquals(1, shown.size());
		assertEquals(2, codec.getErr().m_num_warnings);
	}

	@Test
	void abortResetsDecompressor() {
		jpeg_decompress_struct codec = new jpeg_decompress_struct(null);
		codec.m_marker_list = new ArrayList<Object>();
		codec.jpeg_destroy();
		codec.jpeg_abort();
		assertEquals(JpegCodecBase.JpegState.DSTATE_START, codec.m_global_state);
		assertNull(codec.m_marker_list);
	}

	@Test
	void negativeComponentCountIsRejected() {
		assertThrows(IllegalArgumentException.class, () -> JpegComponentInfo.createArrayOfComponents(-1));
	}
}
