/*
 * Shows one full-frame slide image under a black fade, and loads the image on its own thread. load
 * or start spawns a thread whose run fetches the image and then sets ready. draw paints the image
 * each frame and runs the fade-out. Once the running part differs from defaultPart it also runs
 * the fade-in, and when that ends it sets isFinished.
 */
package quararix.scenes;

import quararix.Quararix;
import quararix.GL.Fade;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class BlendImage extends Quararix implements Runnable {
	int part = 1;
	public boolean isBusy = false;
	public boolean isComplete = false;
	public boolean isFinished = false;
	String imagePath = "/images/art/slidetroImages/FamousInVegasBlue.png";
	int defaultPart = 1;
	private Thread thread;
	
	public boolean ready =  false; 
	Image slideImg = null;
	
	float delta;
	
	int scrollY	= 0;
	
	Fade fadeEffect = new Fade();
	
	public BlendImage(String imgPath, int part) {
		imagePath = imgPath;
		defaultPart = part;
	}
	
	public boolean ready() {
		return ready;
	}
	
	public void load(){
		start();
	}
	
	public void start () {
		debug("BlendImage():: thread start");
		thread = new Thread(this);
		ready = false;
		thread.start();
	}
	
	public void run() {
        slideImg = getImageDisc(imagePath);
		ready = true;
		debug("BlendImage():: finished loading");
	}
	
	/**
	 * Reuses the scene for another image: scrollY and isFinished are reset and a new Fade replaces
	 * the old one before the reload thread starts, so the next run does not inherit the finished
	 * fade.
	 */
	public void rerun(String imgPath) {
		imagePath = imgPath;
		scrollY = 0;
		isFinished = false;
		fadeEffect = new Fade();
		start();
	}
	
	public void draw(Graphics buffer2Graphics, int beginTime, int compareTime, int[] renderBuffer, BufferedImage buffer, int runningPart) {
		switch(part){
			case 1:
				// Draw
				buffer2Graphics.drawImage(slideImg, 0, 0, 960, 540, null);

				if (!fadeEffect.fadeOutComplete)
				 	fadeEffect.fadeOut(buffer2Graphics, 1400, color(  0,  0,  0,255));
				
				if (runningPart != defaultPart && fadeEffect.fadeOutComplete)
				 	fadeEffect.fadeIn(buffer2Graphics, 1400, color(  0,  0,  0,0));
				
				if (fadeEffect.fadeInComplete) isFinished = true;
				scrollY++;
			break;
		}
	}
}
