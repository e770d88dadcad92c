/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.wire;

/** Describes how to build one object of a jPDL configuration (a string, a user class). */
public interface Descriptor {

	Object construct(WireContext wireContext);
}
