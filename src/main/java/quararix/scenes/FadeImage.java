package quararix.scenes;

import quararix.Quararix;
import quararix.GL.Fade;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class FadeImage extends Quararix implements Runnable {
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
	
	Fade fadeEffect;
	
	public FadeImage(String imgPath, int part) {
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
		debug("FadeImage():: thread start");
		// A new Fade on every start means each load begins from a fresh fade rather than one left
		// finished by an earlier run.
		fadeEffect = new Fade();
		thread = new Thread(this);
		ready = false;
		thread.start();
	}
	
	public void run() {
        slideImg = getImageDisc(imagePath);
		ready = true;
		debug("FadeImage():: finished loading");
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
