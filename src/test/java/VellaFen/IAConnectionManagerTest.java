/*
 * Checks that GifDecoder reads exactly one GIF and rejects bad input, and that replaceAll swaps
 * every match and turns null into an empty string.
 */
package VellaFen;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

import smapps.Emulator;

public class IAConnectionManagerTest {
	@Test
	public void gifReaderStopsAtTheTrailerOfAStreamThatStaysOpen() throws Exception {
		// The decoder builds a MIDP Image, so the emulated device is started first.
		Emulator.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "gif", out);
		byte gif[] = out.toByteArray();
		// Any read from this stream fails the test, so reading even one byte past the GIF's 0x3B
		// trailer shows up.
		InputStream open = new InputStream() {
			public int read() {
				throw new AssertionError("read past the trailer");
			}
		};

		GifDecoder decoder = new GifDecoder();
		// The GIF's bytes come first, then the failing stream.
		assertEquals(0, decoder.read(new SequenceInputStream(new ByteArrayInputStream(gif), open)));
		assertEquals(3, decoder.getImage().getWidth());
		assertEquals(2, decoder.getImage().getHeight());

		// A wrong signature gives 1, and so does a GIF cut before its trailer byte, because the
		// next read hits end of stream.
		assertNotEquals(0, new GifDecoder().read(new ByteArrayInputStream("no gif at all".getBytes())));
		assertNotEquals(0, new GifDecoder().read(new ByteArrayInputStream(Arrays.copyOf(gif, gif.length - 1))));
	}

	@Test
	public void replaceAllReplacesEveryNeedleAndTurnsNullIntoEmpty() {
		assertEquals("abc", IAConnectionManager.replaceAll(" a b  c ", " ", ""));
		assertEquals("x+y+", IAConnectionManager.replaceAll("x--y--", "--", "+"));
		assertEquals("", IAConnectionManager.replaceAll(null, " ", ""));
	}
}
