/*
 * Draws a palette-cycling plasma masked by an image. The constructor builds a cosine palette and a
 * value for each pixel once. draw shifts every palette index by the time and paints pixels whose
 * image alpha is zero in a fixed color.
 */
package quararix;

public class Plasma extends Quararix {

	int[] pal;
	int[] cls;
	int pixelIndexLength;
	int[] imgArray;

	public Plasma(int rw, int rh) {
		debug("Plasma():: initialize");
		imgArray = getImageArray("/images/cube.png");
		int arrlen = 256;
		pal = new int[arrlen];

		int rf = 4;
		int gf = 2;
		int bf = 1;
		int rd = 0;
		int gd = arrlen / gf;
		int bd = arrlen / bf;
		for (int i = 0; i < arrlen; i++) {
			int r = cos256(arrlen / rf, i + rd);
			int g = cos256(arrlen / gf, i + gd);
			int b = cos256(arrlen / bf, i + bd);
			pal[i] = color(r, g, b, 255);
		}

		cls = new int[rw * rh];
		for (int x = 0; x < rw; x++)
			for (int y = 0; y < rh; y++)
				cls[x + y * rw] = (int) ((127.5 + 127.5 * Math.sin(x / 32.0) + (127.5 + 127.5 * Math.cos(y / 32.0)) + (127.5 + 127.5 * Math.sin(Math.sqrt(x * x + y * y) / 32))) / 4);

		pixelIndexLength = rw * rh;
		debug("Plasma():: end initialize");
	}

	private int cos256(int amplitude, int x) {
		return (int) ((Math.cos((x) * ((Math.PI * 2)) / amplitude) * 127) + 127);
	}

	void draw(int currentTime, int[] renderBuffer) {

		// The time divided by 16 rotates the palette, and the mask with 255 wraps the index.
		int m = currentTime >> 4;
		for (int pixelIndex = 0; pixelIndex < pixelIndexLength; pixelIndex++) {
			if (((imgArray[pixelIndex] >> 24) & 0xFF) == 0)
				renderBuffer[pixelIndex] = color(43, 38, 36, 255);
			else
				renderBuffer[pixelIndex] = pal[(cls[pixelIndex] + m) & 255];
		}
	}

}
