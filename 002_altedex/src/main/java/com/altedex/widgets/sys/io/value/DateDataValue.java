/*
 * Supplies the current date and time, ignoring the inherited context.
 */
package com.altedex.widgets.sys.io.value;

import java.util.Date;

public class DateDataValue extends DataValue {

	@Override
	public Object getValue() {
		return (Object)new Date();
	}

}
