/*
 * Plays a timed skull animation. start spawns a thread whose run loads the images and the fire
 * effect and then sets ready. Each draw call clears the frame, draws the fire, then eyes, lids,
 * blinks and the skull on top, placing them by milliseconds since the first draw. Eye positions
 * are eased toward targets, and the fade sequence at the end sets isFinished.
 */
package quararix.scenes;

import quararix.Quararix;
import quararix.Fire;
import quararix.GL.Fade;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class Skull extends Quararix implements Runnable
{
	public Skull()
	{

	}

	private Thread thread = null;
	/**
	 * Set by the loader thread once every image and fireEffect exist; draw depends on them, so
	 * callers should wait for it.
	 */
	public boolean ready = false;
	int firstCount = 0;
	Image skullImg = null;
	Image lidsImg = null;
	Image eyesImg = null;
	Image closeImg = null;
	Image smoke = null;

	public boolean isFinished = false;

	Fire fireEffect = null;

	Fade fadeEffect = null;

	public boolean ready()
	{
		return ready;
	}

	public void load()
	{
		this.start();
	}

	/**
	 * fadeEffect is built here on the caller's thread, before the loader thread starts, so it
	 * exists even while loading runs.
	 */
	public void start()
	{
		debug("Skull():: thread start");

		fadeEffect = new Fade();

		thread = new Thread(this);
		thread.start();
	}

	public void run()
	{
		fireEffect = new Fire();

		skullImg = getImageDisc("/images/skull/skull.png");
		eyesImg = getImageDisc("/images/skull/eyes.png");
		lidsImg = getImageDisc("/images/skull/lids.png");
		closeImg = getImageDisc("/images/skull/close.png");
		smoke = getImageDisc("/images/skull/perlinTile_10.png");

		ready = true;
		debug("Skull():: finished loading");
	}

	int moveX = 290;
	int moveY = 90;

	long firstTime = 0;

	public void draw(Graphics buffer2Graphics, int compareTime, int[] renderBuffer, BufferedImage buffer, int runningPart)
    {
        // The first draw fixes firstTime, so the whole timeline counts from the first frame drawn,
        // not from loading.
        if(firstCount == 0)
		{
			firstCount = 1;
			firstTime = System.currentTimeMillis();
		}

		scrollX++;
		scrollY--;


		if(scrollX > 240)
			scrollX = 0;

		if(scrollY < 240)
			scrollY = 0;

		timeIndex = System.currentTimeMillis()-firstTime;

		int eyeX = 290;
		int eyeY = 125;

		// The starting position is re-read from moveY each frame, so the easing compounds frame
		// after frame rather than following one fixed curve.
		if(timeIndex > 3000 && timeIndex < 6000)
			moveY = (int)Math.ceil(ease(moveY, 125, 6000+timeIndex, timeIndex));

		buffer2Graphics.setColor(new Color(0, 0, 0));
		buffer2Graphics.fillRect(0, 0, w, h);

		fireEffect.draw(renderBuffer);

		renderBuffer(renderBuffer, rw, (rh / 2), 0, rh, w, rh, buffer, buffer2Graphics);


		//eyeballs
		buffer2Graphics.drawImage(eyesImg, moveX, moveY, 760 / 2, 434 / 2, null);

		//skull lids
		buffer2Graphics.drawImage(lidsImg, eyeX, eyeY, 760 / 2, 434 / 2, null);

		//lids closed
		if( (timeIndex < 3000) ||
				(timeIndex > 3400 && timeIndex < 3600) ||
				(timeIndex > 4100 && timeIndex < 4300) ||
				(timeIndex > 7000 && timeIndex < 7200) ||
				(timeIndex > 10000 && timeIndex < 10200) ||
				(timeIndex > 14000 && timeIndex < 14200) ||
				(timeIndex > 18000 && timeIndex < 18200))

			buffer2Graphics.drawImage(closeImg, eyeX, eyeY, 760 / 2, 434 / 2, null);

		// Equals 2*timeIndex+9000, always longer than timeIndex, so ease never snaps straight to
		// its end point here; at timeIndex 5500 the duration is 20000.
		int lookDelay = (int)(timeIndex+(timeIndex+9000));

		//control eye movements
		if(timeIndex > 5000 && timeIndex < 6000)
		{
			moveX = (int)Math.ceil(ease(moveX, 311, lookDelay, timeIndex));
			moveY = (int)Math.ceil(ease(moveY, 125, lookDelay, timeIndex));
		}

		if(timeIndex > 6500 && timeIndex < 7500)
		{
			moveX = (int)Math.ceil(ease(moveX, 269, lookDelay, timeIndex));
			moveY = (int)Math.ceil(ease(moveY, 125, lookDelay, timeIndex));
		}

		if(timeIndex > 8000 && timeIndex < 8500)
		{
			moveX = (int)Math.ceil(ease(moveX, 290, lookDelay, timeIndex));
			moveY = (int)Math.ceil(ease(moveY, 140, lookDelay, timeIndex));
		}

		if(timeIndex > 9500 && timeIndex < 10000)
		{
			moveX = (int)Math.ceil(ease(moveX, 290, lookDelay-500, timeIndex));
			moveY = (int)Math.ceil(ease(moveY, 125, lookDelay-500, timeIndex));
		}

		// lookDir stays 0 unless set from outside; 0 matches no case and leaves the eyes where
		// they are.
		if(timeIndex > 10500)
		{
			switch(lookDir)
			{
				case 1: //look back at viewer

					moveX = (int)Math.ceil(ease(moveX, 290, lookDelay, timeIndex));
					moveY = (int)Math.ceil(ease(moveY, 125, lookDelay, timeIndex));

				break;
				case 2: //look down

					moveX = (int)Math.ceil(ease(moveX, 290, lookDelay, timeIndex));
					moveY = (int)Math.ceil(ease(moveY, 140, lookDelay, timeIndex));

				break;
				case 3: //look to one side

					moveX = (int)Math.ceil(ease(moveX, 269, lookDelay, timeIndex));
					moveY = (int)Math.ceil(ease(moveY, 125, lookDelay, timeIndex));

				break;
				case 4: //look to the other side

					moveX = (int)Math.ceil(ease(moveX, 311, lookDelay, timeIndex));
					moveY = (int)Math.ceil(ease(moveY, 125, lookDelay, timeIndex));

				break;
			}
		}


		//draw base skull
		buffer2Graphics.drawImage(skullImg, 48*2, 10*2, 755, 517, null);

		// Fade-out runs first; fade-in starts only after it completes and not while runningPart is
		// 3, and finishing fade-in marks the scene finished.
		if(!fadeEffect.fadeOutComplete)
			fadeEffect.fadeOut(buffer2Graphics, 1400, color(0, 0, 0, 255));

		if(runningPart != 3 && fadeEffect.fadeOutComplete)
			fadeEffect.fadeIn(buffer2Graphics, 1400, color(0,0,0,0));

		if(fadeEffect.fadeInComplete)
			isFinished = true;

    }

	/**
	 * Cubic ease-in-out from p_startPt to p_endPt. For example ease(0,100,1000,250) gives p_now
	 * 0.5 and returns 6.25, while p_now 750 becomes -0.5 after subtracting 2 and returns 93.75.
	 * Times at or past the duration give the end point, and times of zero or less give the start
	 * point.
	 */
	public static float ease(float p_startPt, float p_endPt, float p_duration, float p_now)
	{
		if (p_now > 0 && p_now < p_duration)
		{
			float range = p_endPt - p_startPt;
			p_now = p_now / (p_duration / 2);

			if (p_now < 1)
				return range / 2.0f * p_now * p_now * p_now + p_startPt;

			p_now -= 2;
			return range / 2.0f * (p_now * p_now * p_now + 2) + p_startPt;
		}
		else if (p_now >= p_duration)
		{
			return p_endPt;
		}
		else return p_startPt;
	}

	int top = 0;
	int middle = 1;
	int bottom = 2;

	int scrollY = 0;
	int scrollY2 = 0;

	int scrollX = 0;

	long timeIndex;

	public int lookDir = 0;
}
