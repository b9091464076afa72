package quararix.scenes;

import quararix.Quararix;
import quararix.Disolvemask;
import quararix.Distort;
import quararix.GL.Fade;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class RetroLine extends Quararix implements Runnable {
	int part = 1;
	public boolean isBusy = false;
	public boolean isComplete = false;
	
	private Thread thread;
	
	public boolean ready =  false; 
	public boolean isFinished = false;
	Image logoImg = null;
	
	float delta;
	
	int scrollY	= 0;
	int scrollY2 = 0;
	
	Distort distortEffect;
	Fade fadeEffect;
	Disolvemask disolveEffect;
	
	int top 	= 0;
	int middle	= 1;
	int bottom	= 2;
	
	public boolean ready() {
		return ready;
	}
	
	public void load(){
		start();
	}
	
	public void start () {
		debug("RetroLine():: thread start");
		fadeEffect = new Fade();
		thread = new Thread(this);
		ready = false;
		thread.start();
	}
	
	public void run() {
		logoImg = getImageDisc("/images/art/slidetroImages/0.png");
		ready = true;
		debug("RetroLine():: finished loading");	
	}
	
	float map(float value, float istart, float istop, float ostart, float ostop) {
		return ostart + (ostop - ostart) * ((value - istart) / (istop - istart));
	}
	
	int map2(float value, int istart, int istop, int ostart, int ostop) {
		return (int) (ostart + (ostop - ostart) * ((value - istart) / (istop - istart)));
	}
	
	/**
	 * For ints this gives the same result as n % d; for example customMod(57, 25) = 57 - 25·2 = 7.
	 */
	int customMod(int n, int d) {
		int xint = n / d;
		
		return n - d * xint;
	}
	
	int ww = 25;
	
	public void draw(Graphics buffer2Graphics, int beginTime, int compareTime, int[] renderBuffer, BufferedImage buffer, int runningPart) {
		switch(part){
			case 1:
				// The shift by 5 makes f rise by one for every 32 units of compareTime, for
				// non-negative values.
				int f = compareTime >> 5;
			// Draw
				buffer2Graphics.setColor(new Color (0,0,0));
				buffer2Graphics.fillRect(0, 0, w, h);
				
				
				buffer2Graphics.setColor(new Color (0,195,235));
				buffer2Graphics.drawLine(0, rh, w, rh);
				
				int r = 0;
				int o;
					
				// horizontal lines, spaced quadratically and scrolling over time
				for (int i=1; i<17; i++) {					
					// Line i rests at rh + i² and is shifted by up to 2i + 1, which is exactly the
					// gap to line i+1. For i = 3 at phase 12 the shift is 12/25·7 = 3.36,
					// truncated to 3. When the phase wraps from 24 back to 0 the pattern lines up
					// again without a jump.
					o = map2(customMod(f,ww), 0, ww, 0, 2*i+1);
						
					r = i*i;
					buffer2Graphics.drawLine(0, rh+r+o, w, rh+r+o);
				}
				
				for (int i=0; i<48; i++) {
					// Each pair runs from y rh to y h, with the bottom ends spaced four times as
					// far apart as the top ends, so the lines fan out.
					buffer2Graphics.drawLine(rw+i*10, rh, rw+i*40, h);
					buffer2Graphics.drawLine(rw-i*10, rh, rw-i*40, h);
					
				}
				
				buffer2Graphics.drawImage(logoImg, 0, 0, 960, 540, null);

				if (!fadeEffect.fadeOutComplete)
				 	fadeEffect.fadeOut(buffer2Graphics, 1400, color(  0,  0,  0,255));
				
				if (runningPart != 1 && fadeEffect.fadeOutComplete)
				 	fadeEffect.fadeIn(buffer2Graphics, 1400, color(  0,  0,  0,0));
				
				if (fadeEffect.fadeInComplete) isFinished = true;
				scrollY++;
			break;
		}
	}
}
