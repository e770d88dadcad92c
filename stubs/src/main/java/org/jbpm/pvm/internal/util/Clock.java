/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.util;

import java.util.Date;

public class Clock {

	/**
	 * This stub always gives the current time; the jBPM 4 Clock can be set to a fixed explicit
	 * time.
	 */
	public static Date getTime() {
		return new Date();
	}
}
