/* Stand-in for the Blu-ray player's HAVi classes: the video plane; no video is decoded. */
package org.havi.ui;

import org.bluray.ui.BDVideoConfigTemplate;
import org.davic.resources.ResourceClient;

public class HVideoDevice {
	public boolean reserveDevice(ResourceClient client) {
		return true;
	}

	public void releaseDevice() {
	}

	public HVideoConfiguration getBestConfiguration(BDVideoConfigTemplate template) {
		return new HVideoConfiguration();
	}

	public boolean setVideoConfiguration(HVideoConfiguration configuration) {
		return true;
	}
}
