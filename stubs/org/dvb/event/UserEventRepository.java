/* Stand-in for the Blu-ray player's org.dvb.event classes: the set of keys that a listener asks for. */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

public class UserEventRepository {
	final Set<Integer> keys = new HashSet<Integer>();

	public UserEventRepository(String name) {
	}

	public void addKey(int keyCode) {
		keys.add(keyCode);
	}

	public void addAllArrowKeys() {
		addKeys(KeyEvent.VK_LEFT, KeyEvent.VK_DOWN);
	}

	/** The colour keys red, green, yellow and blue: 0x193 to 0x196 */
	public void addAllColourKeys() {
		addKeys(0x193, 0x196);
	}

	public void addAllNumericKeys() {
		addKeys(KeyEvent.VK_0, KeyEvent.VK_9);
	}

	private void addKeys(int first, int last) {
		for (int key = first; key <= last; key++)
			keys.add(key);
	}
}
