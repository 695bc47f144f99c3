/*
 * Resizes an image by nearest-neighbour sampling of its ARGB pixels.
 */
package smapps;

import javax.microedition.lcdui.Image;

public class CommanFunctions {
	/**
	 * The image resized to width by height, nearest neighbour, alpha kept.
	 */
	public static Image scale(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		int source[] = new int[sourceWidth * sourceHeight];
		image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int scaled[] = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Integer division picks the source row, so scaling a 4-pixel-high image to 2 rows
			// makes y=1 read source row 2; the product is that row's start index.
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++)
				scaled[y * width + x] = source[row + x * sourceWidth / width];
		}
		// Passing true keeps the alpha that getRGB read.
		return Image.createRGBImage(scaled, width, height, true);
	}
}
