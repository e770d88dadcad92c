/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.wire.descriptor;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.operation.FieldOperation;

/** A user class named in jPDL (class="...") with its field injections. */
public class ObjectDescriptor implements Descriptor {

	private final String className;
	private final List<FieldOperation> operations = new ArrayList<FieldOperation>();

	public ObjectDescriptor(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public List<FieldOperation> getOperations() {
		return operations;
	}

	/**
	 * Field injections run here right after the object is created, unlike jBPM 4, where construct
	 * only builds the object and a separate initialize step applies the operations.
	 */
	public Object construct(WireContext wireContext) {
		Object object;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = ObjectDescriptor.class.getClassLoader();
			}
			object = Class.forName(className, true, loader).newInstance();
		} catch (Exception e) {
			throw new JbpmException("cannot instantiate " + className + ": " + e, e);
		}
		for (FieldOperation operation : operations) {
			operation.apply(object, wireContext);
		}
		return object;
	}
}
