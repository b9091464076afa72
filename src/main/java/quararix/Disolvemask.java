/*
 * Starts a background thread whose only work is setting ready true; callers poll ready after
 * start.
 */
package quararix;

public class Disolvemask extends Quararix implements Runnable {
	private Thread thread;

	public boolean ready = false;

	public void start() {
		debug("Disolvemask():: thread start");
		// Cleared first so pollers read false until the new thread runs.
		ready = false;
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		ready = true;
		debug("Disolvemask():: finished loading");
	}
}
