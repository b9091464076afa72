/* Stand-in for the Blu-ray player's HAVi classes: the graphics plane, 1920x1080 until an Xlet sets its resolution. */
package org.havi.ui;

import java.awt.Dimension;

import org.davic.resources.ResourceClient;

public class HGraphicsDevice {
	private HGraphicsConfiguration configuration = new HGraphicsConfiguration(new Dimension(1920, 1080));

	public boolean reserveDevice(ResourceClient client) {
		return true;
	}

	public void releaseDevice() {
	}

	public HGraphicsConfiguration getCurrentConfiguration() {
		return configuration;
	}

	/**
	 * Any requested size is built, even null; HAVi gives null when none fits.
	 */
	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
		return new HGraphicsConfiguration(template.resolution);
	}

	public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration) {
		this.configuration = configuration;
		return true;
	}
}
