/* Stand-in for the Blu-ray player's org.dvb.ui classes: the disc carries no fonts here, so the
   named font comes from the system (or its default face). */
package org.dvb.ui;

import java.awt.Font;

public class FontFactory {
	public Font createFont(String name, int style, int size) {
		return new Font(name, style, size);
	}
}
