/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.wire.operation;

import java.lang.reflect.Field;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** A &lt;field name="..."&gt; injection: sets the named field of the built object. */
public class FieldOperation {

	private final String fieldName;
	private final Descriptor descriptor;

	public FieldOperation(String fieldName, Descriptor descriptor) {
		this.fieldName = fieldName;
		this.descriptor = descriptor;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getDescriptor() {
		return descriptor;
	}

	public void apply(Object target, WireContext wireContext) {
		Class<?> c = target.getClass();
		while (c != null) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, descriptor.construct(wireContext));
				return;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new JbpmException("cannot inject field " + fieldName, e);
			}
		}
		throw new JbpmException("no field " + fieldName + " in " + target.getClass().getName());
	}
}
