/*
 * Draws four moving metaballs into an effectWidth by effectHeight buffer. The constructor puts
 * blob 1 at a random spot and fills a falloff table indexed by x and y distance, plus a 256-entry
 * palette. draw moves the blobs, adds up the falloff from every blob at each pixel and maps the
 * clamped sum through the palette.
 */
package quararix;

import quararix.GL.MathFP;

public class Metaball extends Quararix {

	int[] meta_palette;
	int numBlobs = 4;
	int buffer = 30;
	int[] blob_px = new int[] { 0, buffer, 100 - buffer, 90 };
	int[] blob_py = new int[] { 0, buffer, 100 - buffer, 45 };
	int[] blob_dx = new int[] { 1, 1, 1, 1 };
	int[] blob_dy = new int[] { 1, -1, 1, 1 };
	int[][] LUT;
	int effectWidth;
	int effectHeight;

	public Metaball(int rw, int rh) {
		debug("Metaball():: initialize");
		int random1 = MathFP.clamp((int) (Math.random() * 100), 30, 70);
		int random2 = MathFP.clamp((int) (Math.random() * 100), 30, 70);
		blob_px[1] = random1;
		blob_py[1] = random2;
		effectWidth = rw;
		effectHeight = rh;
		LUT = new int[rw][rh];

		for (int y = 0; y < rh; y++) {
			for (int x = 0; x < rw; x++) {
				// Falloff is 30000 divided by squared distance plus one, capped at 255; distance
				// 10 gives 297, which is capped, and distance 20 gives 74.
				int temp = (30000 / (x * x + y * y + 1));
				if (temp > 255)
					temp = 255;
				LUT[x][y] = temp;
			}
		}

		meta_palette = new int[256];
		for (int i = 0; i < 256; i++) {
			meta_palette[i] = color(0, 0, 0, MathFP.clamp(i - 90, 0, 255));
		}
		for (int i = 0; i < 80; i++) {
			meta_palette[i] = color(255, 0, 0, 0);
		}
		debug("Metaball():: end initialize");
	}

	public void draw(int renderBuffer[]) {

		// Positions change inside the per-blob loop, so each blob moves numBlobs steps per frame;
		// blobs 0 and 3 move along y 48, and blobs 1 and 2 along x 50.
		for (int i = 0; i < numBlobs; i++) {
			blob_px[0] += blob_dx[0];
			blob_py[0] = 48;
			blob_px[1] = 50;
			blob_py[1] += blob_dy[1];
			blob_px[2] = 50;
			blob_py[2] += blob_dy[2];
			blob_px[3] += blob_dx[3];
			blob_py[3] = 48;

			if (blob_px[i] < buffer) {
				blob_dx[i] = 1;
			}
			if (blob_px[i] >= effectWidth - buffer) {
				blob_dx[i] = -1;
			}
			if (blob_py[i] < buffer) {
				blob_dy[i] = 1;
			}
			if (blob_py[i] > effectHeight - buffer) {
				blob_dy[i] = -1;
			}
		}
		int m = 0;
		int pixelIndex = 0;
		for (int y = 0; y < effectHeight; y++) {
			for (int x = 0; x < effectWidth; x++) {
				m = (1);

				for (int i = 0; i < numBlobs; i++) {
					// Distances index the table directly, so every blob coordinate must stay
					// inside the effect area.
					m += LUT[Math.abs(blob_px[i] - x)][Math.abs(blob_py[i] - y)];
				}
				// clamp
				if (m > 255)
					m = 255;

				renderBuffer[pixelIndex++] = meta_palette[m];
			}
		}

	}

}
