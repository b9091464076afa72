/* Stand-in for the Blu-ray player's javax.media classes. */
package javax.media;

public class Manager {
	/**
	 * This stub never throws, unlike javax.media, which can throw NoPlayerException.
	 */
	public static Player createPlayer(MediaLocator locator) {
		return new Player(locator);
	}
}
