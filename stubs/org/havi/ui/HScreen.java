/* Stand-in for the Blu-ray player's HAVi classes: the one screen, with its graphics and video devices. */
package org.havi.ui;

public class HScreen {
	private static final HScreen screen = new HScreen();
	private final HGraphicsDevice graphicsDevice = new HGraphicsDevice();
	private final HVideoDevice videoDevice = new HVideoDevice();

	public static HScreen getDefaultHScreen() {
		return screen;
	}

	public HGraphicsDevice getDefaultHGraphicsDevice() {
		return graphicsDevice;
	}

	public HVideoDevice getDefaultHVideoDevice() {
		return videoDevice;
	}
}
