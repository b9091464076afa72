/* Stand-in for the Blu-ray player's media player: no video or sound is decoded (the screen stays
   black behind the graphics); it says what it starts and keeps the media time from start(). */
package javax.media;

public class Player {
	public static final int Started = 600;
	private static final int UNREALIZED = 100;
	private static final int PREFETCHED = 500;

	private final MediaLocator locator;
	private int state = UNREALIZED;
	private long startedAt;
	private long mediaTime = 0;

	Player(MediaLocator locator) {
		this.locator = locator;
	}

	/**
	 * Unlike JMF, realize leaves the state unrealized; nothing is realized.
	 */
	public void realize() {
	}

	public void prefetch() {
		state = PREFETCHED;
	}

	public void start() {
		System.out.println("Player:: start " + locator);
		startedAt = System.nanoTime() - mediaTime;
		state = Started;
	}

	public void stop() {
		mediaTime = getMediaNanoseconds();
		state = PREFETCHED;
	}

	public void close() {
		stop();
		state = UNREALIZED;
	}

	public int getState() {
		return state;
	}

	public long getMediaNanoseconds() {
		return state == Started ? System.nanoTime() - startedAt : mediaTime;
	}
}
