/*
 * Base class whose toString reflects over the public fields of the runtime subclass, skips static
 * ones, and prints name=value pairs.
 */
package com.altedex.utils.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * toString() 列出所有公有实例字段的 Bean 基类，如 DataBaseBean[id=1, name=a]
 */
public class BeanWithToString {

	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getSimpleName()).append('[');
		// getFields returns public fields only, inherited ones included; reflection does not
		// guarantee their order.
		Field[] fields = getClass().getFields();
		boolean first = true;
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()))
				continue;
			if (!first)
				sb.append(", ");
			first = false;
			sb.append(fields[i].getName()).append('=');
			try {
				sb.append(fields[i].get(this));
			} catch (IllegalAccessException e) {
				sb.append('?');
			}
		}
		return sb.append(']').toString();
	}
}
