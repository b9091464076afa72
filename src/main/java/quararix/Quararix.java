/*
 * Runs a Blu-ray Xlet demo made of numbered parts, drawn on a full-screen HAVi scene and driven by
 * the remote control. initXlet registers the keys and builds the scene. startXlet allocates the
 * pixel buffers and starts a worker thread whose run loop renders one frame about every 33 ms.
 * Each frame, onTimerTick draws the current part's effect and the popup menu into a full-size
 * offscreen image, then copies it to the scene. Key presses change the shared static runningPart;
 * when an effect reports isFinished, part takes that value and tick() builds the next effect.
 * isBusy, set by tick and the key handler, makes the frame loop skip drawing while effects are
 * being swapped.
 */
package quararix;

import quararix.GL.Fade;
import quararix.GL.MathFP;
import quararix.scenes.BlendImage;
import quararix.scenes.FadeImage;
import quararix.scenes.Hypnotoad;
import quararix.scenes.MetalSkin;
import quararix.scenes.Popup;
import quararix.scenes.RetroLine;
import quararix.scenes.Skull;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.net.BDLocator;
import org.bluray.ui.BDVideoConfigTemplate;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class Quararix extends Container implements Xlet, Runnable, UserEventListener, ResourceClient {
	
	/**
	 * Set for the whole of tick() and userEventReceived; volatile so the worker thread sees the
	 * change at once, and onTimerTick draws nothing while it is true.
	 */
	public volatile boolean isBusy = false;

	/**
	 * Last message passed to debug or warning, shown on the "Debug:" line of debugRender; static,
	 * so it is shared by every instance.
	 */
	static String debugMessage = "nothing";
	/**
	Part number that the demo should start on
	*/
	int part = 1;
	/**
	Demo part that should be running.
	*/
	public static int runningPart = 1;
	/**
	Duration of one frame in milliseconds
	*/
	static final int mspf = 33;
	/**
	Current frames per second
	*/
	int fps = 1;
	
	int longTick = 48000;
	
	int tick = longTick;
	
	/**
	 * time is reused within a frame: onTimerTick stores the frame's start stamp, run turns it into
	 * elapsed ms and then into the sleep length. last is the stamp of the latest tick() call, and
	 * currentTime is ms since beginTime.
	 */
	long time = 0;
	long last = 0;
	long beginTime = 0;
	int frame = 0;
	int currentTime = 0;
	
	boolean popup = false;
	boolean info = false;
	boolean autoplay = false;

	private HScene scene;
	private XletContext context;

	private Thread myWorkerThread;
	private volatile boolean running = true;

	private Font font;

	static PNGFast generatePNG;

	BufferedImage buffer = null;
	BufferedImage buffer2 = null;
	Graphics2D graphics;
	Graphics2D buffer2Graphics;

	/**
	 * Static pixel array handed to every effect's draw; startXlet sizes it rw*rh, and part 3
	 * replaces it with rw*(rh/2) ints.
	 */
	static int[] renderBuffer;
	int[] renderBuffer2;

	private Player player = null;

	/**
	 * Shared with other classes; userEventReceived clamps both to -5..5 after every key press.
	 */
	public static int  directionX = 1;
	public static int  directionY = -1;

	Intro introEffect;
	Rotozoomer rotozoomerEffect;
	public Fire fireEffect;
	Snow snowEffect;
	Plasma plasmaEffect;
	PlasmaNew plasmaNewEffect;
	Star starEffect;

	Deform deformEffect;
	Vectorball vectorballEffect;

	GLSample GLSampleEffect;
	Voxel voxelEffect;
	Rasterbar rasterbarEffect;
	Amigaball amigaBallEffect;	
	Lens lensEffect;
	Rays raysEffect;
	Twister twisterEffect;
	Wormhole wormholeEffect;
	Disolvemask disolveEffect;
	Fade fadeEffect = new Fade();
	Distort distortEffect;

	Animation animation1;
	Hypnotoad hypnotoadEffect;
	Skull skullEffect;
	MetalSkin metaskinEffect;
	RetroLine retrolineEffect;
	BlendImage blendEffect;
	FadeImage imageFadeEffect;
	Popup popupMenu;

	/**
	 * Scene size is 960x540; the render target is half of it in each direction, 480x270.
	 */
	public int w =  960; // container width
	public int h = 540;
	public int rw = w / 2; // render target size
	public int rh = h / 2;
	

	/**
	 * Key registration failures are only logged, so the scene is still built. The scene must exist
	 * before startXlet, which shows it and takes its Graphics.
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
            

	try {// Setup User Event Handling of remote control
			UserEventRepository userEventRepo = new UserEventRepository("evt");
			userEventRepo.addAllArrowKeys();
			userEventRepo.addAllColourKeys();
			userEventRepo.addAllNumericKeys();
			userEventRepo.addKey('a'); //popup menu
			userEventRepo.addKey('b'); //info
			userEventRepo.addKey(KeyEvent.VK_ENTER);// For all Xlet GUI's
			userEventRepo.addKey(0x1CD); // Popup menu key
			EventManager.getInstance().addUserEventListener(this, userEventRepo);
		} catch (Exception e) {
			warning("initXlet():: Could not register the remote control keys: " + e.getMessage());
                }
	
            this.context = context;

            //Set font size and type 
            font = new Font(null, Font.PLAIN, 28);	
            
            //Create and setup the hscene
            scene = createHScene(w, h);
            // The container is sized to the render target while the scene covers the full w by h.
            // With IMAGE_NONE and NO_BACKGROUND_FILL the scene paints no background image or fill
            // of its own.
            scene.add(this);
            setSize(rw, rh);
            scene.setRenderMode(HScene.IMAGE_NONE);
            scene.setBackgroundMode(HScene.NO_BACKGROUND_FILL);
            scene.setSize(w, h);
            scene.validate();
            
	}
	
	/**
	 * Draws one text line every 50 pixels. Memory figures are in units of 1,000,000 bytes, and
	 * Color(int) ignores the top byte, so the text is opaque green.
	 */
	public void debugRender(Graphics g) {
		//Display debug infomation in top left corner
		Runtime runTime = Runtime.getRuntime();
		g.setFont(font);
		g.setColor(new Color(0x0000FF00));
		g.drawString(("FPS: " + fps), 50, 50);
		g.drawString(("Part: "+part+" running:"+runningPart),50,100);	
		g.drawString(("Total Memory: "+(runTime.totalMemory() / 1000000)), 50, 150);
		g.drawString(("Free Memory: "+(runTime.freeMemory() / 1000000)), 50, 200);
		g.drawString(("Used Memory: "+((runTime.totalMemory() - runTime.freeMemory()) / 1000000)), 50, 250);
		g.drawString(("Menu: "+popup), 50, 300);
                
		g.drawString(("Media Time: "+getMediaTimeMS(player)), 50, 350);	
		g.drawString(("Debug: "+debugMessage), 50, 400);	
	}
	/**
	Gets the current video player position in milliseconds.
	Adjusted by 2 seconds.
	*/
	public long getMediaTimeMS(Player p) {
		// Without a player this returns -1; otherwise, for example, 5,000,000,000 ns gives 5000 -
		// 2000 = 3000.
		if(p == null) {
			return -1;
		}
		return (p.getMediaNanoseconds() / 1000000) - 2000;
	}

	/**
	 * Creates and starts a separate player for the locator without keeping a reference to it; any
	 * exception is swallowed, so a missing sound plays nothing.
	 */
	public void playSound(String sound) { 
		try {
			MediaLocator locator = new MediaLocator(sound);
			Player soundPlayer = Manager.createPlayer(locator);
			if (soundPlayer != null) {
				soundPlayer.start();
			}
		} catch (Exception exception) {
		}
	}

	/**
	Create a fullscreen scene at the specified resolution.
	Attempts to change the graphics and video configuration to match the specified resolution.
	@Param width Width of the scene to create
	@Param height Height of the scene to create
	@Return HScene created of the specified resolution 
	**/
	private HScene createHScene(int width, int height) {
		Dimension resolution = new Dimension (width, height);
		HGraphicsDevice graphicsDev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
		// The graphics device is reserved with this object as ResourceClient; destroyXlet releases
		// it.
		graphicsDev.reserveDevice(this);

		HGraphicsConfiguration currConfig = graphicsDev.getCurrentConfiguration();
		Dimension currentResolution = currConfig.getPixelResolution();
		debug("createHScene()::currentResolution: "+currentResolution);
		try{
			HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
			template.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION, resolution, HGraphicsConfigTemplate.REQUIRED);

			BDVideoConfigTemplate template2 = new BDVideoConfigTemplate();
			HVideoDevice device = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
			// The video device is reserved and configured before the graphics configuration is
			// chosen. Any exception in this block is only logged and the current configuration
			// stays.
			template2.setPreference(16, new Object(), BDVideoConfigTemplate.REQUIRED);

			HVideoConfiguration config = device.getBestConfiguration(template2);

			device.reserveDevice(this);
			device.setVideoConfiguration(config);

			HGraphicsConfiguration bestConfig = graphicsDev.getBestConfiguration(template);

			if (bestConfig != null) {
				boolean result = graphicsDev.setGraphicsConfiguration(bestConfig);

				if (result) {
					debug("createHScene():: HGraphicsConfiguration was changed sucessfully");
				} else {
					warning("createHScene():: Unable to change HGraphicsConfiguration, result was false. Target config: ");
				}
			} else {
				warning("createHScene():: Unable to retrieve HGraphicsConfiguration with resolution "+ resolution);
                }
		} catch (Exception e) {
			warning("createHScene():: Could not change the graphics resolution to " + resolution + " The following"+" exception occured:");
			warning(e.getMessage());
		}
		// A full-screen scene is returned even if the resolution change failed, at whatever
		// configuration is current.
		return HSceneFactory.getInstance().getFullScreenScene(graphicsDev);
	}


	
	/**
	 * debug and warning behave identically: they store the message for debugRender and print it.
	 */
	public void debug(String msg) {
		debugMessage = msg;
		System.out.println(msg);
	}

	public void warning(String msg) {
		debugMessage = msg;
		System.out.println(msg);
	}

	/**
	 * Synchronized on this, like waitForStarted, so notifyAll wakes that wait on every controller
	 * event and lets it re-check the player state.
	 */
	public synchronized void controllerUpdate(ControllerEvent event) {
		if (event instanceof EndOfMediaEvent) {
                }
		this.notifyAll();
	}

	public void notifyRelease(ResourceProxy proxy) {
	}

	public void release(ResourceProxy proxy) {
	}

	/**
	 * Returning false refuses requests from other clients to take over the devices reserved in
	 * createHScene; release and notifyRelease do nothing.
	 */
	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return false;
	}


	/**
	 * The buffers and offscreen images must exist before the worker thread starts, because its
	 * first frame draws into them. checkOffscreenImage2 needs the scene from initXlet.
	 */
	public void startXlet() {
		setVisible(true);
		scene.setVisible(true);
		requestFocus();
		time = System.currentTimeMillis();
		last = time;	
		myWorkerThread = new Thread(this);

		renderBuffer = new int[rw * rh];
		checkOffscreenImage2();
		generatePNG = new PNGFast(rw, rh);

		myWorkerThread.start(); //start demo part
	}

	/**
	 * Only hides the container; the worker thread keeps running.
	 */
	public void pauseXlet() {
		setVisible(false);
	}

	public void destroyXlet(boolean unconditional) {
		// The loop ends after its current frame; the devices reserved in createHScene are then
		// released and the scene dropped.
		running = false;
		EventManager.getInstance().removeUserEventListener(this);
		HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().releaseDevice();
		HScreen.getDefaultHScreen().getDefaultHVideoDevice().releaseDevice();
		scene.remove(this);
		scene = null;
	}
        
	public void run() {
		
		// tick() runs with part 1 first, creating popupMenu; later tick calls and every frame use
		// popupMenu, so it must exist before the loop starts.
		tick();
		debug("run():: BEGIN!!!!");
            
		String playlist = "bd://PLAYLIST:00000";//force start with part 0			
		this.startVideo(playlist);

		beginTime = System.currentTimeMillis();
		
		// Example: a 10 ms frame gives fps 100 and a 23 ms sleep. A 40 ms frame gives fps 25, and
		// time becomes 1, so no sleep happens.
		while (running) {		
			onTimerTick(currentTime);	

			// time still holds the stamp onTimerTick set at the frame's start, so this is the
			// frame's duration.
			time = System.currentTimeMillis() - time;
			currentTime = (int)(System.currentTimeMillis() - beginTime);

			// Guards the division below against a zero-length frame.
			if (time <= 0)
				time = 1;

			fps = 1000 / (int) time;	
			if (time <= mspf)
				time = mspf - time;
			else
				time = 1;	
			if (time > 1) {
				try {
					Thread.sleep(time);
				} catch (Exception e) {
				}
			}
		}
	}	

	/**
	 * Only KEY_PRESSED events are handled. Outside the popup, left and right step runningPart;
	 * inside it, they go to the menu.
	 */
	public void userEventReceived(UserEvent evt) {
		
		if (evt.getType() == KeyEvent.KEY_PRESSED) {
			isBusy = true;
			switch (evt.getCode()) {
				case 0x31: //Menu for exteneded players
				case 0x61: //a
				case 0x1CD: // Popup menu key
					popup = !popup;
					popupMenu.initMenu(KeyEvent.VK_DOWN);
					break;
				case 0x32: //Info button
				case 0x62: //b
					info = !info;
					popupMenu.initMenu(KeyEvent.VK_UP);
					break;
				case KeyEvent.VK_RIGHT:
					if(!popup)
						runningPart++;
					else
						popupMenu.initMenu(KeyEvent.VK_RIGHT);
					break;
				case KeyEvent.VK_LEFT:
					if(!popup)
						runningPart--;
					else
						popupMenu.initMenu(KeyEvent.VK_LEFT);	
					break;
				case KeyEvent.VK_ENTER:
					if(popup) {
						popupMenu.initMenu(KeyEvent.VK_ENTER);
						popupMenu.initMenu(KeyEvent.VK_DOWN);
						// After ENTER and DOWN reach the menu, the third column of the selected
						// title is parsed with Integer.parseInt, so that entry must be a decimal
						// part number.
						runningPart = Integer.parseInt(popupMenu.partSelectedTitle[popupMenu.runningPosition][2]);
						popup = false;
					}	
					break;
				// Colour keys only act while runningPart is 23, where they swap the blend image,
				// or 3, where they set the skull's lookDir from 1 to 4.
				case 0x193://red 
					if( runningPart == 23)
						blendEffect.rerun("/images/art/slidetroImages/FamousInVegasRed_10.png");
					if( runningPart == 3)
						skullEffect.lookDir = 1;
					break;
				case 0x194://green 
					if( runningPart == 23)
						blendEffect.rerun("/images/art/slidetroImages/FamousInVegasGreen_10.png");
					if( runningPart == 3)
						skullEffect.lookDir = 2;
					break;
				case 0x195://yellow 
					if( runningPart == 23)
						blendEffect.rerun("/images/art/slidetroImages/FamousInVegasYellow_10.png");
					if( runningPart == 3)
						skullEffect.lookDir = 3;
					break;
				case 0x196://blue 
					if( runningPart == 23)
						blendEffect.rerun("/images/art/slidetroImages/FamousInVegasBlue_10.png");
					if( runningPart == 3)
						skullEffect.lookDir = 4;
					break;
			}
			// Clamped after every press, so Left at part 1 stays at 1 and Right at 24 stays at 24.
			runningPart = MathFP.clamp(runningPart, 1, 24);
			Quararix.directionX = MathFP.clamp(Quararix.directionX, -5, 5);
			Quararix.directionY = MathFP.clamp(Quararix.directionY, -5, 5);
			isBusy = false;
		}
		return;
	}
	
	/**
	 * Rebuilds the images only when buffer is missing or its size differs from the container's.
	 * buffer is rw by rh/2 (480x135) for effects' pixel uploads; buffer2 holds the full 960x540
	 * composed frame.
	 */
	private void checkOffscreenImage2()
	{
		Dimension d = getSize();
		if ((buffer==null)||(buffer.getWidth(null) != d.width) ||
				(buffer.getHeight(null) != d.height))
			{
				GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
				GraphicsDevice device = env.getDefaultScreenDevice();
				GraphicsConfiguration config = device.getDefaultConfiguration();
				
				buffer = config.createCompatibleImage(rw, rh/2);
				buffer2 = config.createCompatibleImage(w, h);
				graphics = (Graphics2D)scene.getGraphics();	
				// Src makes the final copy replace scene pixels, alpha included, while SrcOver on
				// buffer2 lets effect and menu layers blend.
				graphics.setComposite(AlphaComposite.Src);
				buffer2Graphics = (Graphics2D)buffer2.getGraphics();	
				buffer2Graphics.setComposite(AlphaComposite.SrcOver);
			}
	}	
	
	/**initialise next demo section	 */
	public void tick() {
		isBusy = true;
		last = System.currentTimeMillis();
		switch(part) {
			case 1:
				popupMenu = new Popup();
				popupMenu.start();
				retrolineEffect = new RetroLine();
				retrolineEffect.start();
				break;
			case 2:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/recursion.png",2);
				imageFadeEffect.start();
				break;
			case 3:
				// 480 * 135 = 64800 ints.
				renderBuffer  = new int[rw*(rh/2)];//Size needed for skull render
				skullEffect = new Skull();
				skullEffect.start();
				break;
			case 4:
				// Stops and closes the playlist started in run before starting playlist 1.
				if (player != null) {
					player.stop();
					player.close();
				}
				String playlist = "bd://PLAYLIST:00001";//Metal skin slideshow			
				this.startVideo(playlist);
				metaskinEffect = new MetalSkin();
				metaskinEffect.start();
				break;
			case 5:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/1_and_a_half.png",5);
				imageFadeEffect.start();
				break;
			case 6:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/2.png",6);
				imageFadeEffect.start();
				break;
			case 7:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/3.png",7);
				imageFadeEffect.start();
				break;
			case 8:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/4.png",8);
				imageFadeEffect.start();
				break;
			case 9:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/5.png",9);
				imageFadeEffect.start();
				break;
			case 10:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/6.png",10);
				imageFadeEffect.start();
				break;
			case 11:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/7.png",11);
				imageFadeEffect.start();
				break;
			case 12:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/8.png",12);
				imageFadeEffect.start();
				break;
			case 13:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/11.png",13);
				imageFadeEffect.start();
				break;
			case 14:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/10.png",14);
				imageFadeEffect.start();
				break;
			case 15:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/9.png",15);
				imageFadeEffect.start();
				break;
			case 16:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/12.png",16);
				imageFadeEffect.start();
				break;
			case 17:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/13.png",17);
				imageFadeEffect.start();
				break;
			case 18:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/14.png",18);
				imageFadeEffect.start();
				break;
			case 19:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/15.png",19);
				imageFadeEffect.start();
				break;
			case 20:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/16.png",20);
				imageFadeEffect.start();
				break;
			case 21:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/17.png",21);
				imageFadeEffect.start();
				break;
			case 22:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/18.png",22);
				imageFadeEffect.start();
				break;
			case 23:
				blendEffect = new BlendImage("/images/art/slidetroImages/FamousInVegasBlue_10.png",23);
				blendEffect.start();
				break;
			case 24:
				imageFadeEffect = new FadeImage("/images/art/slidetroImages/19.png",24);
				imageFadeEffect.start();
				break;
		}
		part = MathFP.clamp(part, 1, 24);// keep part within bounds
		// Keeps the menu's zero-based position in step with the part: part 5 gives position 4.
		popupMenu.runningPosition = part -1;
		System.gc();
		isBusy = false;
	}
	/**
	Process one cycle of demo part. 
	@param songPosition  unused.
	*/
	private void onTimerTick(int songPosition) {// rendering to screen
		// This stamp is read back by run to measure the frame.
		this.time = System.currentTimeMillis();
		int compareTime = currentTime;
		// Each case draws only once its effect reports ready. When the effect reports isFinished,
		// part takes the shared runningPart and tick() builds that part.
		if(!isBusy){//Disable drawing events when changing demo parts				
			switch(part) {
				case 1:
					if(retrolineEffect.ready) {
						retrolineEffect.draw(buffer2Graphics, (int)beginTime, compareTime, renderBuffer, buffer, runningPart);
					}	
					// beginTime + compareTime is roughly now, so part 1 hands over to part 2 about
					// 16900 ms after the last tick(). When tick ran at beginTime, this happens
					// once currentTime passes 16900.
					if(beginTime + compareTime > last + 16900)
						Quararix.runningPart = 2;

					if(retrolineEffect.isFinished) {
						part = Quararix.runningPart;
						tick();
					}	
					break;
				case 2:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 24:
					if(imageFadeEffect.ready) {
						imageFadeEffect.draw(buffer2Graphics, (int)beginTime, compareTime, renderBuffer, buffer, runningPart);
					}	
					if(imageFadeEffect.isFinished) {
						part = Quararix.runningPart;
						tick();
					}	
					break;
				case 3:
					if(skullEffect.ready) {
						skullEffect.draw(buffer2Graphics, compareTime, renderBuffer, buffer, Quararix.runningPart);
					}	
					if(skullEffect.isFinished) {
						part = Quararix.runningPart;
						tick();
					}	
					break;
				case 4:
					if(metaskinEffect.ready) {
						metaskinEffect.draw(buffer2Graphics, (int)beginTime, compareTime, renderBuffer, buffer, Quararix.runningPart);
					}	
					if(metaskinEffect.isFinished) {
						part = Quararix.runningPart;
						tick();
					}
					break;
				case 23:
					if(blendEffect.ready) {
						blendEffect.draw(buffer2Graphics, (int)beginTime, compareTime, renderBuffer, buffer, Quararix.runningPart);
					}	
					if(blendEffect.isFinished) {
						part = Quararix.runningPart;
						tick();
					}	
					break;
			}
			if(popupMenu.ready) {
				popupMenu.draw(buffer2Graphics);
			}	
			// buffer2 is already w by h, so this copies the composed frame to the scene without
			// scaling; the toolkit sync then flushes the drawing.
			graphics.drawImage(buffer2, 0, 0, w, h, null);				
			
			Toolkit.getDefaultToolkit().sync();//Sync graphics
		}
		return;
	}

	/**
	 * Copies rw*rh ints, row stride rw, into the top-left of from, then draws from scaled to w by
	 * h. renderBuffer must hold at least rw*rh ints and from must be at least rw by rh.
	 */
	public static void renderBuffer(int[] renderBuffer, int rw, int rh, int w, int h, BufferedImage from, Graphics to) {
		from.setRGB(0 , 0, rw, rh, renderBuffer, 0, rw);
		to.drawImage(from, 0, 0, w, h, null);
	}

	/**
	 * Same upload, but the scaled image is placed at x, y.
	 */
	public static void renderBuffer(int[] renderBuffer, int rw, int rh, int x, int y, int w, int h, BufferedImage from, Graphics to) {
		from.setRGB(0 , 0, rw, rh, renderBuffer, 0, rw);
		to.drawImage(from, x, y, w, h, null);
	}


	/**
	 * Nearest-neighbour resample of an x by y pixel array to x2 by y2. Downscaling 4 to 2 wide,
	 * output column 1 reads source column 1*4/2 = 2. Upscaling 2 to 4, column 3 reads 3*2/4 = 1.
	 */
	public static int[] reescalaArray(int [] ini, int x, int y, int x2, int y2) {
		int [] out = new int[x2 * y2];
		int dx, dy, xx, yy;
		int pixelCount = 0;
		for (yy = 0; yy < y2; yy++) {
			dy = yy * y / y2;
			for (xx = 0; xx < x2; xx++) {
				dx = xx * x / x2;
				out[pixelCount++] = ini[(x * dy) + dx]; 
			}
		}
		return out;
	}

	//Start playing the video
	//@param String playlist BD-Live Playlist path
	protected void startVideo(String playlist) {
		// On a failed locator or player creation, player stays null, which getMediaTimeMS reports
		// as -1, and nothing is started.
		try {
			final org.davic.media.MediaLocator stars = new org.davic.media.MediaLocator(new BDLocator(playlist));
			player = Manager.createPlayer(stars);	
		} catch (Exception ex) {
			warning("startVideo():: Could not start " + playlist + ": " + ex.getMessage());
			player = null;
			return;
		}
		player.realize();
		player.prefetch();
		debug("startVideo() :: player.start()");
		player.start();
		// Waits up to 5000 ms for the Started state; the result is not checked.
		waitForStarted(5000);
	}

	//Wait for BD Player
	private synchronized boolean waitForStarted(long timeout) {
		// With a positive timeout, tm is the start stamp. With timeout <= 0, waitWithTimeout waits
		// without limit.
		long tm = 0;
		if(timeout > 0)
			tm = System.currentTimeMillis();
		do {
			if(player.getState() == Player.Started) {
				debug("Player is in started state");
				return true; 
			}
		} while(waitWithTimeout(tm, timeout));
		return false;
	}

	//Wait on this object until notified or the timeout has elapsed; false once time is up
	private boolean waitWithTimeout(long startTime, long timeout) {
		try {
			if(timeout <= 0) {
				this.wait();
				return true;
			}	
			else {
				// Remaining time: with timeout 5000 and 1200 ms elapsed, it waits 3800 ms, then
				// re-checks so the loop ends once time is up.
				long t = timeout - (System.currentTimeMillis() - startTime);
				if(t <= 0)
					return false;	
				this.wait(t);
				t = timeout - (System.currentTimeMillis() - startTime);
				return (t>0); 
			}
		}
		catch (InterruptedException ex) {
			// Restores the interrupt flag and returns false, which ends the waiting loop.
			Thread.currentThread().interrupt(); 
			return false;
		}
	}


	/**
	 * Reads big-endian 32-bit ints from BDMV/AUXDATA under the disc root. length/4 drops trailing
	 * bytes: a 10-byte file yields 2 ints. On an exception, the result is null if the array was
	 * not yet allocated, otherwise partly filled.
	 */
	int[] loadInts(String fname) {
		int[] data = null;
		String directory = System.getProperty("bluray.vfs.root");
		try {
			java.io.File url = new File(directory+File.separator+"BDMV"+File.separator+"AUXDATA"+File.separator+fname);
			InputStream fs =  new BufferedInputStream(url.toURL().openStream());
			DataInputStream ds = new DataInputStream(fs);
			data = new int[(int) (url.length() / 4)];

			int c;
			int count = 0;
			while (count < data.length) {
				c = ds.readInt();
				data[count++] = c;
			}
			ds.close();
			fs.close();
		} catch (java.lang.Exception e) {
			e.printStackTrace();           
		}
  
		return data;
   }

	/**
	 * Toolkit.getImage returns at once and loads lazily. The classpath resource is tried only on
	 * MalformedURLException.
	 */
	public Image getImage(String imagePath) {
		debug("getImage("+imagePath+"):: before..");
		String directory = System.getProperty("bluray.vfs.root");
		Image image;
		try {
			java.io.File url = new File(directory+File.separator+"BDMV"+File.separator+"AUXDATA"+File.separator+imagePath);
			image = getToolkit().getImage(url.toURL());
				
		} catch(MalformedURLException e) {
			debug("FAIL "+directory+File.separator+"BDMV"+File.separator+"AUXDATA"+File.separator+imagePath);
			image = getToolkit().getImage(getClass().getResource(imagePath));
			
			} 
		debug("getImage():: done..");
		return image;
	}

	/**
	 * Polls every 100 ms until the loader is ready, with no timeout, so it blocks the calling
	 * thread.
	 */
	public Image getImageDisc(String imagePath) {
			
			ImageLoader texLoader = new ImageLoader(imagePath, true , this); 
			texLoader.load(); 
			debug("getImageDisc():: wait for "+imagePath);
			while(!texLoader.ready()) {
				try {Thread.sleep(100); } catch(Exception e) { };
			}
			
			return texLoader.getImage();

	}

	/**
	 * Same polling as getImageDisc, but returns the loader's pixel array.
	 */
	public int[] getImageArray(String imagePath) {
		ImageLoader texLoader = new ImageLoader(imagePath, true, this);
		texLoader.load();
		debug("getImageArray():: wait for "+imagePath);
		while(!texLoader.ready()) {
			try {Thread.sleep(100); } catch(Exception e) {}
		}
		return texLoader.getPixels();
	}

	/** 
	Get pixels in an array from the image at the given path.
	@return int[] Array of pixels in image
	*/
	public int[] getImageArrayOld(String imagePath) {
		Image image = getImage(imagePath);

		ImageObserver observer = new ImageObserver() {
							public boolean imageUpdate(Image img,
									   int infoflags,
									   int x, int y,
									   int width, int height) {
								return true;
							 }
						 };

		PixelGrabber pixelgrabber = new PixelGrabber(image,
													0, 0,
													image.getWidth(null),
													image.getHeight(null),
													true);
		try {
			debug("getImageArray():: grab pixels");
			pixelgrabber.grabPixels();
		} catch (InterruptedException ex) {
			debug("getImageArray():: problem with pixelgrabber"+ex.toString());
		}

		return (int[])pixelgrabber.getPixels();
	}



	/**Colour from RGB 255
	 */
	public int color(int r, int g, int b) { 
		r = (r << 16);
		g = (g << 8);
		return r|g|b;
	}

	/**Colour from RGBA 255
	 */
	public int color(int r, int g, int b, int a) {
		// color(0, 0, 0, 255) gives 0xFF000000.
		a = (a << 24); 
		r = (r << 16);
		g = (g << 8);
		return a|r|g|b;
	}

	/**Colour from grey 255
	 */
	public int color(int r) {
		// 128 gives 0x808080.
		return (r << 16) | (r << 8) | r;
	}

	/**
	 * Adds each channel and saturates at 0xFF, with alpha forced opaque: 0x80 + 0x90 = 0x110,
	 * which becomes 0xFF.
	 */
	public int addColor(int c1, int c2) {
		int r1  = (c1 >> 16) & 0xFF;
		int g1 = (c1  >> 8)  & 0xFF;
		int b1 =   c1        & 0xFF;
		int r2  = (c2 >> 16) & 0xFF;
		int g2 = (c2  >> 8)  & 0xFF;
		int b2 =   c2        & 0xFF;
		int r = r1 + r2 < 0xFF ? r1 + r2 : 0xFF;
		int g = g1 + g2 < 0xFF ? g1 + g2 : 0xFF;
		int b = b1 + b2 < 0xFF ? b1 + b2 : 0xFF;
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
	
	/** Converts a 24-bit RGB color to a 8-bit index color
	 */
	public byte colorIndex(int r, int g, int b) { 
		// Packs blue's top 2 bits into bits 6-7, green's top 3 into bits 3-5 and red's top 3 into
		// bits 0-2. White gives 0xC0 + 0x38 + 0x07 = 0xFF, which is byte -1.
		int index = ((b & 0xff) & 0xc0) + (((g & 0xff) & 0xe0) >> 2) + ((r & 0xe0) >> 5);
		return (byte) (index & 0xff);
	}

	//Functions to simplify fading into demo parts
	/**
	 * Fade in/out at the begining of an effect and switch effects when the mid point
	 * of the part is reached. Default fade in/out duration is 1400 milliseconds 
	 */
	public boolean fadeNext(Graphics graphics, int duration,int compareTime) {
		if(compareTime > duration) {
			fadeEffect.fadeIn(graphics, 1400, color(0, 0, 0, 0));
			if(fadeEffect.fadeInComplete) {
				part++;
				tick();
				return true;
			}
		}	
		else  
			fadeEffect.fadeOut(graphics, 1400, color(0, 0, 0, 255));
		return false;
	}

	/**
	 * Fade in/out at the begining of an effect and switch effects when the mid point
	 * of the part is reached. This version allows for a specification of fade lengths.
	 */
	public boolean fadeNext(Graphics graphics, int duration,int compareTime,int fadeInLength,int fadeOutLength) {
		if(compareTime > duration) {
			fadeEffect.fadeIn(graphics, fadeInLength, color(0, 0, 0, 0));
			if(fadeEffect.fadeInComplete) {
				part++;
				tick();
				return true;
			}
		}	
		else  
			fadeEffect.fadeOut(graphics, fadeOutLength, color(0, 0, 0, 255));
		return false;
	}

	/**
	 * Fade in/out at the begining of an effect and switch effects when the mid point
	 * of the part is reached. This Function allows for specification of fade lengths and colours 
	 */
	public boolean fadeNext(Graphics graphics, int duration,int compareTime,int fadeInLength,int fadeOutLength,int fadeInColor,int fadeOutColor) {
		if(compareTime > duration) {
			fadeEffect.fadeIn(graphics, fadeInLength, fadeInColor);
			if(fadeEffect.fadeInComplete) {
				part++;
				tick();
				return true;
			}
		}	
		else  
			fadeEffect.fadeOut(graphics, fadeOutLength, fadeOutColor);
		return false;
	}
	
}
