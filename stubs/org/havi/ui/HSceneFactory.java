/* Stand-in for the Blu-ray player's HAVi classes. */
package org.havi.ui;

public class HSceneFactory {
	private static final HSceneFactory factory = new HSceneFactory();

	public static HSceneFactory getInstance() {
		return factory;
	}

	public HScene getFullScreenScene(HGraphicsDevice device) {
		return new HScene(device.getCurrentConfiguration().getPixelResolution());
	}
}
