/* Stand-in for the Blu-ray player's org.dvb.event classes. */
package org.dvb.event;

public interface UserEventListener {
	void userEventReceived(UserEvent event);
}
