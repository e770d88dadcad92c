/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.wire.descriptor;

import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** A &lt;string value="..."/&gt; in jPDL. */
public class StringDescriptor implements Descriptor {

	private final String value;

	public StringDescriptor(String value) {
		this.value = value;
	}

	public Object construct(WireContext wireContext) {
		return value;
	}
}
