/* Stand-in for Pushlet 2.0 (nl.justobjects.pushlet.core, a server-push library with a locally
 * patched EventSourceManager, which cannot be had): events are built and logged; there is no push
 * servlet that delivers them to browsers. Only the members this project calls. */
package nl.justobjects.pushlet.core;

import org.apache.log4j.Logger;

/**
 * Sends events to users. Without a push server the event is only logged.
 */
public class EventSourceManager {

	private static final Logger LOG = Logger.getLogger(EventSourceManager.class);

	/**
	 * Sends a text message on a subject to one user (login name); the text is the event's
	 * "text" field.
	 */
	public static void sendMessage(String subject, String loginName, String text) {
		Event e = Event.createDataEvent(subject);
		e.setField("text", text);
		e.addUsers(loginName);
		LOG.info("no push server, event not delivered: " + e);
	}
}
