/*
 * Supplies a fixed BigDecimal of 100, ignoring the inherited context.
 */
package com.altedex.widgets.sys.io.value;

import java.math.BigDecimal;

public class NumberDataValue extends DataValue {

	@Override
	public Object getValue() {
		return (Object)(new BigDecimal(100));
	}

}
