/* Stand-in for the Blu-ray player's org.davic.media classes. */
package org.davic.media;

import org.bluray.net.BDLocator;

public class MediaLocator extends javax.media.MediaLocator {
	public MediaLocator(BDLocator locator) {
		super(locator.toString());
	}
}
