package quararix.GL;

import java.util.Random;

/**
Smooth 3-D gradient (Perlin) noise in [-1, 1]: each corner of the unit cube around
the point gives a gradient, and their dot products are blended with a quintic curve.
*/
public class Noise3 {
	/** The twelve cube edge directions */
	static final int[][] GRADIENTS = { {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0}, {1, 0, 1}, {-1, 0, 1},
		{1, 0, -1}, {-1, 0, -1}, {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1} };

	int[] perm = new int[512];

	public Noise3() {
		int[] p = new int[256];
		for (int i = 0; i < 256; i++)
			p[i] = i;
		Random random = new Random(0);
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = p[i]; p[i] = p[j]; p[j] = t;
		}
		for (int i = 0; i < 512; i++)
			perm[i] = p[i & 255];
	}

	public double noise3(double x, double y, double z) {
		int xi = (int) Math.floor(x), yi = (int) Math.floor(y), zi = (int) Math.floor(z);
		x -= xi; y -= yi; z -= zi;
		xi &= 255; yi &= 255; zi &= 255;
		double u = fade(x), v = fade(y), w = fade(z);
		double n = 0;
		for (int c = 0; c < 8; c++) {
			int dx = c & 1, dy = (c >> 1) & 1, dz = (c >> 2) & 1;
			int[] g = GRADIENTS[perm[xi + dx + perm[yi + dy + perm[zi + dz]]] % 12];
			double dot = g[0] * (x - dx) + g[1] * (y - dy) + g[2] * (z - dz);
			n += dot * (dx == 1 ? u : 1 - u) * (dy == 1 ? v : 1 - v) * (dz == 1 ? w : 1 - w);
		}
		return n;
	}

	static double fade(double t) {
		return t * t * t * (t * (t * 6 - 15) + 10);
	}
}
