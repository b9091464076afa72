package quararix.GL;

import java.awt.Color;
import java.awt.Graphics;

/**
Covers the 960x540 screen with a colour whose alpha moves over a duration,
counted from the first call of each direction.
*/
public class Fade {
	public boolean fadeInComplete = false;
	public boolean fadeOutComplete = false;

	long fadeInStart = 0;
	long fadeOutStart = 0;

	/** From the colour's alpha down to transparent */
	public void fadeOut(Graphics g, int duration, int argb) {
		if (fadeOutStart == 0)
			fadeOutStart = System.currentTimeMillis();
		if (cover(g, fadeOutStart, duration, argb, 0))
			fadeOutComplete = true;
	}

	/** From the colour's alpha up to opaque */
	public void fadeIn(Graphics g, int duration, int argb) {
		if (fadeInStart == 0)
			fadeInStart = System.currentTimeMillis();
		if (cover(g, fadeInStart, duration, argb, 255))
			fadeInComplete = true;
	}

	/** Fills the screen with the colour at its alpha for this point of the fade; true once the duration is over */
	private boolean cover(Graphics g, long start, int duration, int argb, int targetAlpha) {
		long elapsed = Math.min(System.currentTimeMillis() - start, duration);
		int alpha = argb >>> 24;
		alpha += (int) ((targetAlpha - alpha) * elapsed / duration);
		g.setColor(new Color((alpha << 24) | (argb & 0xFFFFFF), true));
		g.fillRect(0, 0, 960, 540);
		return elapsed == duration;
	}
}
