/* Stand-in for the Blu-ray player's org.dvb.event classes: a remote key, with its AWT key event type. */
package org.dvb.event;

public class UserEvent {
	private final int type;
	private final int code;

	public UserEvent(int type, int code) {
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}
}
