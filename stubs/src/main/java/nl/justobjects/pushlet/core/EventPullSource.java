/* Stand-in for Pushlet 2.0 (nl.justobjects.pushlet.core, a server-push library with a locally
 * patched EventSourceManager, which cannot be had): events are built and logged; there is no push
 * servlet that delivers them to browsers. Only the members this project calls. */
package nl.justobjects.pushlet.core;

/**
 * A source asked for an event every getSleepTime() milliseconds by the push server (absent here).
 */
public abstract class EventPullSource {

	/**
	 * Nothing here calls this; Pushlet's EventPullSource runs a thread that does.
	 */
	protected abstract long getSleepTime();

	protected abstract Event pullEvent();
}
