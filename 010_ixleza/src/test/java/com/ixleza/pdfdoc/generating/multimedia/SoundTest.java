package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemList;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundTest {

	/** A RIFF WAVE file: a 16-byte fmt chunk, a LIST chunk to skip, then the data chunk. */
	static byte[] wav(int format, int channels, int rate, int bits, byte[] data) {
		ByteBuffer b = ByteBuffer.allocate(56 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(48 + data.length).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) format).putShort((short) channels).putInt(rate)
				.putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
		b.put("LIST".getBytes()).putInt(4).put("INFO".getBytes());
		return b.put("data".getBytes()).putInt(data.length).put(data).array();
	}

	static byte[] bytes(ImageInputStream in) throws Exception {
		byte[] out = new byte[(int) in.length()];
		in.readFully(out);
		return out;
	}

	@Test
	void soundFromWavFileToSoundStreamAndBack(@TempDir Path dir) throws Exception {
		byte[] samples = { 1, 2, 3, 4, 5, 6, 7, 8 };
		File f = dir.resolve("s.wav").toFile();
		Files.write(f.toPath(), wav(1, 2, 11025, 16, samples));
		try (FileImageInputStream in = new FileImageInputStream(f)) {
			Sound s = Sound.fromWavReader(new AtalaWavReader(in));
			ProblemList problems = new ProblemList();
			s.validate(problems, s.makeRepairContext(null));
			assertTrue(problems.isEmpty());

			PdfSoundStream ml = s.toMLPdfSoundStream();
			assertEquals(11025.0, ml.getR());
			assertEquals(2, ml.getC());
			assertEquals(16, ml.getB());
			assertEquals("Raw", ml.getE());
			// The LIST chunk is skipped, and the samples come back unchanged.
			assertArrayEquals(samples, bytes(ml.buildDecodableStream().toImageInputStream()));

			Sound back = Sound.fromMLPdfSoundStream(ml);
			assertEquals(11025.0, back.getSamplingRate());
			assertEquals(2, back.getChannels());
			assertEquals(16, back.getBitsPerSample());
			assertEquals(SoundEncodingFormat.RAW, back.getEncodingFormat());
		}
	}

	@Test
	void wavFormatsPdfCannotHoldGiveNoSound() {
		byte[] one = { 0 };
		// Each of these differs from an accepted file in one field: a rate of 44100, 24 bits, or
		// format code 2. Each gives null.
		assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 1, 44100, 8, one)))));
		assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 1, 8000, 24, one)))));
		assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(2, 1, 8000, 8, one)))));
	}

	@Test
	void extraFormatBytesAreKeptAndAMissingDataChunkGivesNoSamples() throws Exception {
		ByteBuffer extra = ByteBuffer.wrap(wav(1, 1, 8000, 8, new byte[] { 9 })).order(ByteOrder.LITTLE_ENDIAN);
		// The fmt size sits at offset 16. 28 = 16 + the LIST chunk's 12, and the short at 36 is
		// the count of extra bytes.
		extra.putInt(16, 28).putShort(36, (short) 10); // fmt takes the LIST chunk as 10 extra format bytes
		AtalaWavReader reader = new AtalaWavReader(new ByteArrayImageInputStream(extra.array()));
		// The extra bytes start at 38, so they open with the last two letters of "LIST".
		assertEquals("ST", new String(reader.getExtraFormatBytes(), 0, 2));
		assertArrayEquals(new byte[] { 9 }, bytes(reader.getDataStream()));

		ByteBuffer broken = ByteBuffer.wrap(wav(1, 1, 8000, 8, new byte[] { 9 })).order(ByteOrder.LITTLE_ENDIAN);
		// Offset 40 is the LIST chunk's size field.
		broken.putInt(40, -1); // the LIST chunk's negative length ends the search before the data chunk
		assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(broken.array()))));
	}

	@Test
	void muLawAndALawKeepTheirEncodingNames() throws Exception {
		// Format codes 7 and 6 come out as the muLaw and ALaw encoding names.
		Sound mu = Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(7, 1, 8000, 8, new byte[] { 9 }))));
		Sound a = Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(6, 1, 22050, 8, new byte[] { 9 }))));
		assertEquals("muLaw", mu.toMLPdfSoundStream().getE());
		assertEquals("ALaw", a.toMLPdfSoundStream().getE());

		PdfSoundStream signed = new PdfSoundStream();
		signed.setE("Signed");
		signed.setStream(new ByteArrayImageInputStream(new byte[] { 0 }));
		assertEquals(SoundEncodingFormat.SIGNED, Sound.fromMLPdfSoundStream(signed).getEncodingFormat());
	}

	@Test
	void invalidPropertiesAreReportedAndRepaired() throws Exception {
		Sound s = new Sound();
		s.setSamplingRate(0);
		s.setChannels(0);
		s.setBitsPerSample(-8);
		s.setEncodingFormat(SoundEncodingFormat.MULAW);
		ProblemList problems = new ProblemList();
		s.validate(problems, s.makeRepairContext(null));
		// Each of the four invalid values is one problem: rate, channels, bits, and mu-law with no
		// data.
		assertEquals(4, problems.size());
		for (BaseProblem p : problems) {
			// All four are reported as serious.
			assertEquals(PdfRepairConsequences.Severity.SERIOUS, ((PdfRepairConsequences) p.getConsequences()).getSeverity());
			((SoundProblem) p).repair();
		}
		// The repairs set the defaults: 22050 Hz, one channel, 8 bits.
		assertEquals(22050.0, s.getSamplingRate());
		assertEquals(1, s.getChannels());
		assertEquals(8, s.getBitsPerSample());
		assertArrayEquals(new byte[] { (byte) 0xFF }, bytes(s.getDataStream())); // one silent mu-law sample
		problems.clear();
		s.validate(problems, s.makeRepairContext(null));
		assertTrue(problems.isEmpty());
	}
}
