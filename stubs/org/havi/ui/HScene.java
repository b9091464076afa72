/* Stand-in for the Blu-ray player's HAVi scene: a Container shown full screen, in a window of the
   graphics plane's size, once it is made visible. */
package org.havi.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

public class HScene extends Container {
	public static final int IMAGE_NONE = 0;
	public static final int NO_BACKGROUND_FILL = 0;

	private Frame window;

	HScene(Dimension resolution) {
		setPreferredSize(resolution);
	}

	public void setRenderMode(int mode) {
	}

	public void setBackgroundMode(int mode) {
	}

	public void setVisible(boolean visible) {
		if (window == null) {
			window = new Frame("quararix");
			window.add(this);
			window.pack();
		}
		super.setVisible(visible);
		window.setVisible(visible);
	}
}
