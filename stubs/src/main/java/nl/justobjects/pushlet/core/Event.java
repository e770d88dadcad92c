/* Stand-in for Pushlet 2.0 (nl.justobjects.pushlet.core, a server-push library with a locally
 * patched EventSourceManager, which cannot be had): events are built and logged; there is no push
 * servlet that delivers them to browsers. Only the members this project calls. */
package nl.justobjects.pushlet.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An event on a subject, with text fields, sent to a set of users.
 */
public class Event {

	private final String subject;

	private final Map fields = new LinkedHashMap();

	private final List users = new ArrayList();

	private Event(String subject) {
		this.subject = subject;
	}

	public static Event createDataEvent(String subject) {
		return new Event(subject);
	}

	/**
	 * Package-private here; Pushlet's Event.setField is public.
	 */
	void setField(String name, String value) {
		fields.put(name, value);
	}

	/**
	 * Adds the users (login names, comma-separated) the event is for.
	 */
	public void addUsers(String loginNames) {
		if (loginNames == null)
			return;
		String[] names = loginNames.split(",");
		for (int i = 0; i < names.length; i++) {
			if (names[i].trim().length() > 0)
				users.add(names[i].trim());
		}
	}

	public String toString() {
		return "Event[" + subject + " to " + users + " " + fields + "]";
	}
}
