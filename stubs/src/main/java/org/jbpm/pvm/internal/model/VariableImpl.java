/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.model;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;
import org.jbpm.api.JbpmException;

/** One process variable (a row of JBPM4_VARIABLE): strings as text, other values serialized. */
public class VariableImpl {

	private long dbid;
	private String key;
	private ExecutionImpl execution;
	private String className;
	private String stringValue;
	private byte[] bytes;

	protected VariableImpl() {
	}

	public VariableImpl(ExecutionImpl execution, String key, Object value) {
		this.execution = execution;
		this.key = key;
		setValue(value);
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		if ("string".equals(className)) {
			return stringValue;
		}
		if ("serializable".equals(className)) {
			return SerializationUtils.deserialize(bytes);
		}
		return null;
	}

	/**
	 * Stores every value either as text or as serialized bytes, while jBPM 4 keeps a typed
	 * variable per value class, such as long or date.
	 */
	public void setValue(Object value) {
		stringValue = null;
		bytes = null;
		if (value == null) {
			className = "null";
		} else if (value instanceof String) {
			className = "string";
			stringValue = (String) value;
		} else if (value instanceof Serializable) {
			className = "serializable";
			bytes = SerializationUtils.serialize((Serializable) value);
		} else {
			throw new JbpmException("variable " + key + " is not serializable: " + value.getClass().getName());
		}
	}
}
