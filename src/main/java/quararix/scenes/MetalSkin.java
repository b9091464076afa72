package quararix.scenes;

import quararix.Quararix;
import quararix.Disolvemask;
import quararix.Distort;
import quararix.GL.Fade;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MetalSkin extends Quararix implements Runnable {
	int part = 1;
	public boolean isBusy = false;
	public boolean isComplete = false;
	
	private Thread thread;
	
	public boolean ready =  false; 
	public boolean isFinished = false;
	/**
	 * Slot bottom is first filled by the Loader that part 1 starts; later loads overwrite
	 * whichever slot has left the screen.
	 */
	Image[] introImg = null;
	
	float delta;
	
	int scrollY	= 0;
	int scrollY2 = 0;
	
	Distort distortEffect;
	Loader loader;
	Fade fadeEffect;
	Disolvemask disolveEffect;
	
	int top 	= 0;
	int middle	= 1;
	int bottom	= 2;
	
	public MetalSkin() {
		introImg = new Image[3];	
	}
	
	public boolean ready() {
		return ready;
	}
	
	public void load(){
		start();
	}
	
	public void start () {
		debug("MetalSkin():: thread start");
		fadeEffect = new Fade();
		thread = new Thread(this);
		ready = false;
		thread.start();
	}
	
	public void run() {
 		introImg[top] = getImageDisc("/images/art/slidetroImages/intro/1.png");
		introImg[middle] = getImageDisc("/images/art/slidetroImages/intro/2.png"); 

		ready = true;
		debug("MetalSkin():: finished loading");	
	}
	
	public void draw(Graphics buffer2Graphics, int beginTime, int compareTime, int[] renderBuffer, BufferedImage buffer, int runningPart) {
		switch(part){
			case 1:
				// Draw
				buffer2Graphics.drawImage(introImg[top], 0, 0, 960, 270, null);

				buffer2Graphics.drawImage(introImg[middle], 0, 270, 960, 270, null);
			
				// The first frame starts loading 3.png into slot bottom, and loader.ready is only
				// read after scrollY passes 100, so by then the loader exists.
				if (scrollY == 0) tick();

				if (scrollY > 100 && loader.ready) part++;
				
				scrollY++;
			break;
			
			case 2:
				buffer2Graphics.drawImage(introImg[top], 0, 0-scrollY2, 960, 270, null);
				buffer2Graphics.drawImage(introImg[middle], 0, 270-scrollY2, 960, 270, null);
				buffer2Graphics.drawImage(introImg[bottom], 0, 540-scrollY2, 960, 270, null);

				// At 270 the top band sits at y = 0 - 270 = -270, fully above the frame, so tick
				// can replace it with 4.png unseen.
				if (scrollY2 == 270) tick();

				if (scrollY2 <= 270)
					scrollY2++;

				if (scrollY2 > 270 && loader.ready) part++;
			break;
			
			case 3:
				buffer2Graphics.drawImage(introImg[middle], 0, 270-scrollY2, 960, 270, null);
				buffer2Graphics.drawImage(introImg[bottom], 0, 540-scrollY2, 960, 270, null);
				buffer2Graphics.drawImage(introImg[top], 0, 810-scrollY2, 960, 270, null);

				// At 540 the middle band sits at 270 - 540 = -270, so 5.png goes into slot middle
				// off screen.
				if (scrollY2 == 540) tick();

				if (scrollY2 <= 540)
					scrollY2++;
				
				if (scrollY2 > 540 && loader.ready) part++;
			break;
			
			case 4:
				buffer2Graphics.drawImage(introImg[bottom], 0, 540-scrollY2, 960, 270, null);
				buffer2Graphics.drawImage(introImg[top], 0, 810-scrollY2, 960, 270, null);
				buffer2Graphics.drawImage(introImg[middle], 0, 1080-scrollY2, 960, 241, null);

				if (scrollY2 == 781) tick();

				if (scrollY2 <= 781)
					scrollY2++;
				
				if (scrollY2 > 781) part++;
				
				debug("MetalSkin():: tick 4");
			break;
				
			case 5:				
				// Part 5 is entered with scrollY2 at 782, so this branch runs on its second frame;
				// testing scrollY2 > 830 first keeps disolveEffect from being read before it is
				// created here.
				if (scrollY2 == 783){
					introImg[bottom] = null;
					tick();
				}
				
				scrollY2++;
				
				if (scrollY2 > 830 && disolveEffect.ready) part++;
				
				debug("MetalSkin():: tick 5");
			break;
			
			case 6:
				scrollY2++;
				
				fadeEffect.fadeOutComplete = true;
		
				// Sets the static field on Quararix, not the runningPart parameter that the fade
				// check below reads.
				Quararix.runningPart = 5;

				if (scrollY2 > 950)	isComplete = true;
				debug("MetalSkin():: tick 6 runningPart: " + runningPart);
			break;
		}
		
		if (!fadeEffect.fadeOutComplete)
		 	fadeEffect.fadeOut(buffer2Graphics, 1400, color(  0,  0,  0,255));
		
		if (runningPart != 4 && fadeEffect.fadeOutComplete)
		 	fadeEffect.fadeIn(buffer2Graphics, 1400, color(  0,  0,  0,0));
		
		if (fadeEffect.fadeInComplete) isFinished = true;
	}
	
	public void tick()  {
		switch(part){
			case 1:
				loader  = new Loader("/images/art/slidetroImages/intro/3.png", 2);
				loader.start();
			break;
			
			case 2:
				loader  = new Loader("/images/art/slidetroImages/intro/4.png", 0);
				loader.start();
			break;
			
			case 3:
				loader  = new Loader("/images/art/slidetroImages/intro/5.png", 1);
				loader.start();
			break;
			
			case 5:
				disolveEffect = new Disolvemask();
				disolveEffect.start();
			break;
		}
	}
	
	class Loader implements Runnable {
		private Thread thread;
		
		public boolean ready =  false;
 		private String imageToLoad = "";
 		private int imagePosition  = 0;
 		
 		public Loader(String imageURL, int imagePos) {
 			imageToLoad	  = imageURL;
 			imagePosition = imagePos;
 		}

		public boolean ready() {
			return ready;
		}
		
		public void start () {
			debug("Loader():: thread start");
			ready = false;
			thread = new Thread(this);
			thread.start();
		}
		
		public void run() {
			// Fills the outer introImg slot that draw reads on the other thread; ready is set only
			// after the assignment.
			introImg[imagePosition] = getImageDisc(imageToLoad);
			ready = true;
			debug("Loader():: finished loading");
		}
	}
}
