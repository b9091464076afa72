/* Stand-in for the Blu-ray player's HAVi classes: only the pixel resolution is asked for. */
package org.havi.ui;

import java.awt.Dimension;

public class HGraphicsConfigTemplate {
	public static final int REQUIRED = 1;
	public static final int PIXEL_RESOLUTION = 8;

	Dimension resolution;

	public void setPreference(int preference, Object object, int priority) {
		if (preference == PIXEL_RESOLUTION)
			resolution = (Dimension) object;
	}
}
