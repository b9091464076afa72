/*
 * Renders a magnifying-lens effect over a background picture that follows a bouncing ball. run
 * builds a table that maps each pixel of a 256x256 window to a source pixel, then loads the lens
 * and background images. draw reads the background window at the ball position and remaps it
 * through that table into the render buffer. bounce moves the ball with a constant horizontal
 * speed and a growing vertical speed. The constructor calls run, so the table exists before draw
 * is used.
 */
package quararix;

import org.dvb.ui.DVBBufferedImage;

public class Lens extends Quararix {

	DVBBufferedImage imgLens;
	int[] lensArray;
	public int[] lensEffectBG;
	int lensD = 256;
	int lensPixels = (lensD * lensD);
	int ballSize = 256;
	int rightBorder = (w - ballSize);
	int ballRadius = (ballSize / 2);
	int ballBase = (h - ballSize);
	int ball_x = 0;
	int ball_y = ballRadius;
	int ball_xv = 2;
	int ball_yv = 0;
	public DVBBufferedImage bufferImg2 = null;
	int oldX = 0;
	int oldY = 0;

	public Lens() {
		debug("Lens():: initialize");
		run();
		debug("Lens():: end initialize");
	}

	// Builds the lens lookup table from one quadrant, mirrored into the other three.
	void calculate_tfm(int lensD, int magFactor) {
		int r = lensD / 2;
		int rSq = r * r;
		// Points with x²+y² at or above s keep their own offset, so with lensD 256 and magFactor
		// 50 only a disc of radius about 118 is distorted.
		int s = rSq - magFactor * magFactor;
		for (int y = -r; y <= 0; y++) {
			int y2 = y * y;
			int temp = ((y + r) * lensD);
			int temp2 = ((-y + r) * lensD);
			for (int x = -r; x <= 0; x++) {
				int x2 = x * x;
				int a, b;

				if ((x2 + y2) >= s) {
					a = x;
					b = y;
				} else {
					// Inside the disc the offset is scaled by magFactor/z; for example x=-10 and
					// y=0 give z≈127.6 and a=floor(-3.92)=-4.
					float z = (float) Math.sqrt(rSq - x2 - y2);
					a = (int) Math.floor((x * magFactor) / z);
					b = (int) Math.floor((y * magFactor) / z);
				}
				// Each point of one quadrant fills four mirrored entries, each an index into the
				// lensD-wide source window.
				lensArray[temp2 - (-x + r)] = ((-b + r) * lensD) - (-a + r);
				lensArray[(temp2 + (-x + r)) - lensD] = ((-b + r) * lensD) + (-a + r) - lensD;
				lensArray[temp + (x + r)] = ((b + r) * lensD) + (a + r);
				lensArray[(temp - (x + r)) + lensD] = ((b + r) * lensD) - (a + r) + lensD;
			}
		}
	}

	public void run() {

		/** Initalize Image helpers */

		lensArray = new int[lensPixels + 1];
		lensEffectBG = new int[lensD * lensD];

		calculate_tfm(lensD, 50);

		imgLens = new DVBBufferedImage(lensD, lensD);
		imgLens.setRGB(0, 0, lensD, lensD, getImageArray("/images/lens_256.png"), 0, lensD);

		bufferImg2 = new DVBBufferedImage(w, h);
		bufferImg2.setRGB(0, 0, w, h, getImageArray("/images/art/doubleSkull.png"), 0, w);
	}

	void draw(int[] renderBuffer) {
		// The window's top-left corner is the ball position, so the ball must leave a full lensD
		// square inside the w-by-h background.
		bufferImg2.getRGB(ball_x, ball_y, lensD, lensD, lensEffectBG, 0, lensD);
		for (int i = 0; i < lensPixels; i++) {
			renderBuffer[i] = lensEffectBG[lensArray[i]];
		}
	}

	public void bounce() {
		oldX = ball_x;
		oldY = ball_y;
		ball_x += ball_xv;
		if (ball_x < 1 || ball_x >= rightBorder) {
			ball_xv = -ball_xv;
		}
		ball_y += ball_yv;
		// The ball is reflected only while it falls past ballBase: ball_y becomes
		// 2*ballBase-ball_y and the velocity flips.
		if ((ball_yv > 0) && (ball_y > ballBase)) {
			ball_y = ballBase - (ball_y - ballBase);
			ball_yv = -ball_yv;
		}
		// Adding one on every call acts as gravity.
		ball_yv++;
	}

}
