/* Stand-in for the Blu-ray player's org.dvb.event classes: hands each key press to every listener
   whose repository holds that key. */
package org.dvb.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventManager {
	private static final EventManager manager = new EventManager();
	private final Map<UserEventListener, UserEventRepository> listeners = new LinkedHashMap<UserEventListener, UserEventRepository>();

	public static EventManager getInstance() {
		return manager;
	}

	public synchronized boolean addUserEventListener(UserEventListener listener, UserEventRepository repository) {
		listeners.put(listener, repository);
		return true;
	}

	public synchronized void removeUserEventListener(UserEventListener listener) {
		listeners.remove(listener);
	}

	/** The player's part: a key press of the remote. */
	public synchronized void keyPressed(UserEvent event) {
		for (Map.Entry<UserEventListener, UserEventRepository> entry : listeners.entrySet())
			if (entry.getValue().keys.contains(event.getCode()))
				entry.getKey().userEventReceived(event);
	}
}
