/*
 * Draws a rotating four-sided twister column textured with two images. The constructor loads both
 * textures and fills 256-step sine and cosine tables that range from 0 to 254. draw clears each
 * row, works out a row angle from the frame counters and fills the visible faces. The counters
 * advance once per frame.
 */
package quararix;

import quararix.GL.MathFP;

public class Twister extends Quararix {

	int[] textureImg;
	int[] textureImgB;
	int[] framebuffer;
	int[] sintab;
	int[] costab;
	int framec1;
	int framec2;
	int framec3;

	public Twister() {
		debug("Twister():: initialize");
		sintab = new int[256];
		costab = new int[256];
		framec3 = 0;
		framec2 = 0;
		framec1 = 0;
		textureImg = getImageArray("/images/twister/logo.png");
		textureImgB = getImageArray("/images/twister/java.png");

		for (int i = 0; i < 256; i++) {
			sintab[i] = (int) (Math.sin((i / 256.0) * Math.PI * 2) * 127 + 127);
			costab[i] = (int) (Math.cos((i / 256.0) * Math.PI * 2) * 127 + 127);
		}
		debug("Twister():: end initialize");
	}

	int adjustBright(int texture, int bright) {
		int rr = (texture >> 16) & 0xff;
		int gg = (texture >> 8) & 0xff;
		int bb = texture & 0xff;
		rr = MathFP.clamp(rr + bright, 0, 255);
		gg = MathFP.clamp(gg + bright, 0, 255);
		bb = MathFP.clamp(bb + bright, 0, 255);
		return color(rr, gg, bb, 255);
	}

	void draw(int currentTime, final int[] renderBuffer) {

		int pixelCount = 0;

		int m = currentTime >> 4;

		int ci = 0;
		int is = 0;
		int yi = 1;
		int cii = rw;
		int count = 0;
		for (int y = 0; y < rh; y++) {

			for (int x = 0; x < rw; x++) {

				renderBuffer[count++] = 0;

			}

			ci += cii;
			int i = (y * rw + (rw >> 2) + 32);

			// The angle mixes the frame count, the row and a cosine wobble, so the column twists
			// along y.
			int a = framec3 + (y >> 2) + costab[(framec3 + (y * costab[(framec2) & 255]) >> 9) & 255];
			a &= 255;

			for (int n = 0; n < 4; n++) {
				// Faces are 64 table steps apart, a quarter turn.
				int a2 = ((a + 64) & 255);

				int x1 = (sintab[a] >> 1);
				int x2 = (costab[a] >> 1);
				int l = x2 - x1;

				// Faces with zero or negative width face away and are skipped.
				if (l > 0) {

					x1 += i;

					int u = 0;
					// u steps so that (x+u)>>7 covers about 128 texels across the face; l=64 gives
					// ui=256. The mask wraps the index into the 128x128 texture, and wider faces
					// get brighter through 2l-127.
					int ui = 16384 / l;

					for (int x = 0; x < l; x++) {
						if (n == 1 || n == 3) {
							renderBuffer[x1 + x] = adjustBright(textureImg[((((x + u >> 7) + y * 128) & (128 * 128 - 1)))], (2 * l) - 127);
						} else {
							renderBuffer[x1 + x] = adjustBright(textureImgB[((((x + u >> 7) + y * 128) & (128 * 128 - 1)))], (2 * l) - 127);
						}
						u += ui;
					}

				}

				a = a2;
			}

		}
		framec1++;
		framec2++;
		framec3++;
	}

}
