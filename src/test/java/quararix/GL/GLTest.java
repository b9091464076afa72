/*
 * Checks Fade's timing on a white screen, clamp at both bounds, and Noise3's range, smoothness and
 * repeatability.
 */
package quararix.GL;

import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.*;

public class GLTest {

	/** The red channel left on a white screen once the fade has drawn over it */
	static int cover(Fade fade, boolean in, int argb) {
		BufferedImage screen = new BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB);
		screen.getGraphics().fillRect(0, 0, 960, 540);
		if (in)
			fade.fadeIn(screen.getGraphics(), 400, argb);
		else
			fade.fadeOut(screen.getGraphics(), 400, argb);
		// The fill covers the whole screen, so the far corners match.
		assertEquals(screen.getRGB(0, 0), screen.getRGB(959, 539));
		// Black drawn over white: fading out from alpha 255, the red channel goes from 0, to about
		// 127 at 200 of 400 ms, to 255. Fading in from alpha 0 it goes the other way.
		return screen.getRGB(480, 270) >> 16 & 0xFF;
	}

	@Test
	public void fadeMovesTheAlphaFromTheColourOverItsDuration() throws Exception {
		for (boolean in : new boolean[] {false, true}) {
			Fade fade = new Fade();
			int argb = in ? 0x00000000 : 0xFF000000;
			assertEquals(in ? 255 : 0, cover(fade, in, argb));
			Thread.sleep(200);
			int half = cover(fade, in, argb);
			assertTrue(half > 60 && half < 200);
			assertFalse(fade.fadeInComplete || fade.fadeOutComplete);
			Thread.sleep(250);
			assertEquals(in ? 0 : 255, cover(fade, in, argb));
			assertEquals(in, fade.fadeInComplete);
			assertEquals(!in, fade.fadeOutComplete);
		}
	}

	@Test
	public void clampKeepsBothBounds() {
		assertEquals(1, MathFP.clamp(-3, 1, 24));
		assertEquals(24, MathFP.clamp(25, 1, 24));
		assertEquals(7, MathFP.clamp(7, 1, 24));
	}

	@Test
	public void noiseIsSmoothAndWithinOne() {
		Noise3 noise = new Noise3();
		double min = 0, max = 0;
		for (double x = 0; x < 8; x += 0.07)
			for (double y = 0; y < 8; y += 0.07) {
				double n = noise.noise3(x, y, 0.3);
				min = Math.min(min, n);
				max = Math.max(max, n);
				assertTrue(Math.abs(noise.noise3(x + 0.001, y, 0.3) - n) < 0.01);
			}
		assertTrue(min >= -1 && max <= 1);
		assertTrue(min < -0.3 && max > 0.3);
		// At integer points every corner's offset is zero or is weighted by fade(0) = 0, so the
		// noise is exactly 0.
		assertEquals(0, noise.noise3(3, 5, 7), 0);
		// The fixed seed gives every instance the same permutation.
		assertEquals(noise.noise3(1.5, 2.5, 3.5), new Noise3().noise3(1.5, 2.5, 3.5), 0);
	}
}
