/* Stand-in for the Blu-ray player's org.bluray.net classes: a locator such as bd://PLAYLIST:00000. */
package org.bluray.net;

public class BDLocator {
	private final String url;

	public BDLocator(String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
