/*
 * Reads one property from each element of a collection through commons-beanutils PropertyUtils,
 * which reads Map elements by key. The joining method builds on the list method, and any read
 * failure becomes an IllegalArgumentException naming the property. invokeMethod calls a public
 * method by name and exact parameter types and rethrows the method's own exception unchecked.
 */
package com.altedex.widgets.workflow.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 反射工具：读取集合元素的属性（元素为Map时按键读取），按名称调用方法。
 */
public class ReflectionUtils {

	/** The property of each element, in order. */
	public static List convertElementPropertyToList(Collection collection, String propertyName) {
		List list = new ArrayList();
		// A null collection gives an empty list, and so an empty string from the joiner.
		if (collection != null) {
			for (Iterator it = collection.iterator(); it.hasNext();) {
				// A failing read stops the whole conversion; no partial list is returned.
				list.add(getProperty(it.next(), propertyName));
			}
		}
		return list;
	}

	/** The property of each element joined with the separator: "A,B". */
	public static String convertElementPropertyToString(Collection collection, String propertyName, String separator) {
		StringBuilder result = new StringBuilder();
		for (Iterator it = convertElementPropertyToList(collection, propertyName).iterator(); it.hasNext();) {
			result.append(it.next());
			// The separator goes only between items: [A, B] with "," gives "A,B", and a null value
			// is appended as "null".
			if (it.hasNext()) {
				result.append(separator);
			}
		}
		return result.toString();
	}

	/** Calls the public method; an exception it throws comes back unchecked with its own message. */
	public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] parameters) {
		Method method;
		try {
			// getMethod finds public methods, inherited ones too, but only with exactly these
			// parameter types.
			method = object.getClass().getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(object.getClass().getName() + "没有方法" + methodName, e);
		}
		try {
			return method.invoke(object, parameters);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			// An unchecked exception from the method is rethrown as is; a checked one or an Error
			// is wrapped in a RuntimeException with its message.
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause.getMessage(), cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static Object getProperty(Object element, String propertyName) {
		try {
			return PropertyUtils.getProperty(element, propertyName);
		} catch (Exception e) {
			throw new IllegalArgumentException("读取属性" + propertyName + "失败: " + e.getMessage(), e);
		}
	}
}
