/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.wire;

/** The context descriptors are constructed in; the string descriptors used here need nothing from it. */
public class WireContext {
}
