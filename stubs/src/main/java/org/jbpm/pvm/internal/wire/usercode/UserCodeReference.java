/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.wire.usercode;

import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;

/** Reference to a handler or listener class of the process; a new object is built for every use. */
public class UserCodeReference {

	private final ObjectDescriptor descriptor;

	public UserCodeReference(ObjectDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getDescriptor() {
		return descriptor;
	}

	public Object getObject() {
		return descriptor.construct(new WireContext());
	}
}
