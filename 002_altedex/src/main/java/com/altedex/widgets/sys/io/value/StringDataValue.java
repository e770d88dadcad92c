/*
 * Supplies a fixed greeting string, ignoring the inherited context.
 */
package com.altedex.widgets.sys.io.value;

public class StringDataValue extends DataValue {

	@Override
	public Object getValue() {
		return (Object)"hello world!";
	}

}
