/* Stand-in for the Blu-ray player's org.dvb.ui classes: an ARGB image. */
package org.dvb.ui;

import java.awt.image.BufferedImage;

public class DVBBufferedImage extends BufferedImage {
	public DVBBufferedImage(int width, int height) {
		super(width, height, TYPE_INT_ARGB);
	}
}
