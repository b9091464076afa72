/* Stand-in for the Blu-ray player's HAVi classes. */
package org.havi.ui;

import java.awt.Dimension;

public class HGraphicsConfiguration {
	private final Dimension resolution;

	HGraphicsConfiguration(Dimension resolution) {
		this.resolution = resolution;
	}

	public Dimension getPixelResolution() {
		return resolution;
	}
}
