package VellaFen;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads one GIF from a stream, block by block up to its trailer, so that it stops at the end of the
 * image even when the stream stays open, and makes an Image of it.
 */
class GifDecoder
{
	private Image image;

	/**
	 * @return 0 when an Image was made, 1 otherwise
	 */
	int read(InputStream in)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			// Header and logical screen descriptor
			copy(in, out, 13);
			byte header[] = out.toByteArray();
			// Only the three signature bytes are checked; the version bytes are copied unread.
			if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F')
				return 1;
			// Byte 10 of the screen descriptor holds the global colour table flag and size bits.
			copyColorTable(in, out, header[10]);
			int block;
			// The trailer 0x3B is copied and ends the loop with no further read, so a stream that
			// stays open is not read past it.
			while ((block = copy(in, out)) != 0x3B)
			{
				if (block == 0x2C)
				{
					// Image descriptor, its own colour table, then the LZW code size and data
					copy(in, out, 8);
					copyColorTable(in, out, copy(in, out));
					copy(in, out);
				} else
				if (block == 0x21)
				{
					// Extension label
					copy(in, out);
				} else
				{
					return 1;
				}
				copySubBlocks(in, out);
			}
			byte data[] = out.toByteArray();
			image = Image.createImage(data, 0, data.length);
			return 0;
		}
		catch (Exception e)
		{
			return 1;
		}
	}

	Image getImage()
	{
		return image;
	}

	private static void copyColorTable(InputStream in, ByteArrayOutputStream out, int flags) throws IOException
	{
		// Bit 7 says a table follows; the low three bits n give 2^(n+1) entries of 3 bytes, so n =
		// 7 means 768 bytes.
		if ((flags & 0x80) != 0)
			copy(in, out, 3 * (1 << ((flags & 7) + 1)));
	}

	private static void copySubBlocks(InputStream in, ByteArrayOutputStream out) throws IOException
	{
		int length;
		while ((length = copy(in, out)) != 0)
			copy(in, out, length);
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException
	{
		for (int i = 0; i < count; i++)
			copy(in, out);
	}

	private static int copy(InputStream in, ByteArrayOutputStream out) throws IOException
	{
		int value = in.read();
		// End of stream before the trailer throws, and read turns that into 1.
		if (value == -1)
			throw new EOFException();
		out.write(value);
		return value;
	}
}
