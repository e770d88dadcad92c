/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.el;

import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * The small part of the jPDL expression language the processes use: "#{name}" reads a variable;
 * inside #{...} also comparisons with == / != (eq / ne) against quoted text, numbers, true, false
 * or null, joined by &amp;&amp; / || (and / or), and ! (not). Text outside #{...} is taken literally.
 */
public class Expression {

	public static Object evaluate(String text, ExecutionImpl execution) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		if ((trimmed.startsWith("#{") || trimmed.startsWith("${")) && trimmed.endsWith("}")) {
			return or(trimmed.substring(2, trimmed.length() - 1).trim(), execution);
		}
		return text;
	}

	/** True for Boolean.TRUE and the text "true". */
	public static boolean isTrue(Object value) {
		return Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value).trim());
	}

	private static Object or(String expression, ExecutionImpl execution) {
		String[] parts = expression.split("\\|\\||\\s+or\\s+");
		if (parts.length == 1) {
			return and(expression, execution);
		}
		for (String part : parts) {
			if (isTrue(and(part.trim(), execution))) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private static Object and(String expression, ExecutionImpl execution) {
		String[] parts = expression.split("&&|\\s+and\\s+");
		if (parts.length == 1) {
			return comparison(expression, execution);
		}
		for (String part : parts) {
			if (!isTrue(comparison(part.trim(), execution))) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	private static Object comparison(String expression, ExecutionImpl execution) {
		String[] ops = { "==", "!=", " eq ", " ne " };
		for (String op : ops) {
			int i = expression.indexOf(op);
			if (i > 0) {
				Object left = operand(expression.substring(0, i).trim(), execution);
				Object right = operand(expression.substring(i + op.length()).trim(), execution);
				// Comparison uses String.valueOf, and number literals stay text, so 5 == 5.0 is
				// false in this stub; EL coerces numbers and compares them by value.
				boolean equal = left == null ? right == null : right != null && String.valueOf(left).equals(String.valueOf(right));
				return Boolean.valueOf("==".equals(op) || " eq ".equals(op) ? equal : !equal);
			}
		}
		if (expression.startsWith("!") || expression.startsWith("not ")) {
			String rest = expression.startsWith("!") ? expression.substring(1) : expression.substring(4);
			return Boolean.valueOf(!isTrue(operand(rest.trim(), execution)));
		}
		return operand(expression, execution);
	}

	private static Object operand(String token, ExecutionImpl execution) {
		if (token.length() >= 2 && (token.startsWith("'") && token.endsWith("'") || token.startsWith("\"") && token.endsWith("\""))) {
			return token.substring(1, token.length() - 1);
		}
		if ("true".equals(token) || "false".equals(token)) {
			return Boolean.valueOf(token);
		}
		if ("null".equals(token)) {
			return null;
		}
		if (token.matches("-?\\d+(\\.\\d+)?")) {
			return token;
		}
		return execution.getVariable(token);
	}
}
