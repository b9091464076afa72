package quararix;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;

/**
Loads an image from the disc in its own thread, waits until it is fully loaded
and grabs its ARGB pixels. Turns ready also when the file is missing or broken.
*/
public class ImageLoader implements Runnable {
	private Thread thread;

	public boolean ready = false;
	private String imagePath;
	private boolean grabPixels;
	private Quararix owner;
	private Image image;
	private int[] pixels;

	public ImageLoader(String imagePath, boolean grabPixels, Quararix owner) {
		this.imagePath = imagePath;
		this.grabPixels = grabPixels;
		this.owner = owner;
	}

	public boolean ready() {
		return ready;
	}

	public void load() {
		start();
	}

	public void start() {
		// Cleared before the thread starts, so ready() cannot report an earlier load as this one.
		ready = false;
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		image = owner.getImage(imagePath);
		MediaTracker tracker = new MediaTracker(owner);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
			// pixels stay null when loading fails, when grabPixels is false, or when the wait is
			// interrupted.
			if (grabPixels && !tracker.isErrorID(0)) {
				// -1, -1 grabs the whole image, and true asks for default ARGB whatever the source
				// format.
				PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
				grabber.grabPixels();
				pixels = (int[]) grabber.getPixels();
			}
		} catch (InterruptedException e) {
			owner.debug("ImageLoader():: interrupted loading " + imagePath);
		}
		if (tracker.isErrorID(0))
			owner.debug("ImageLoader():: could not load " + imagePath);
		// Set in every case so that waiting callers stop. Callers must check getPixels for null.
		ready = true;
	}

	public Image getImage() {
		return image;
	}

	public int[] getPixels() {
		return pixels;
	}
}
