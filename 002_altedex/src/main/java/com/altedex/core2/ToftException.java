/*
 * Checked exception whose message is a code, looked up in a resource bundle for the current
 * request's locale and formatted with arguments; when the code is not in the bundle, the code
 * itself is the text. The static Throw methods build and throw an exception, choosing the
 * subclass, arguments and cause. Their return types only let callers write throw before the call,
 * so the compiler treats that branch as ending. getMessage converts on every call, so the text
 * follows the locale of the thread that reads it.
 */
package com.altedex.core2;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 框架的受检异常。Throw...工厂方法按消息代码（i18n.toft.messages）或原文抛出异常，
 * 找不到代码时原文即为消息。
 */
public class ToftException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String MESSAGE_BUNDLE = "i18n.toft.messages";

	private final String code;

	private final Object[] args;

	protected ToftException(String code, Object[] args, Throwable cause) {
		// The raw code goes to the superclass; getMessage is overridden below to translate it.
		super(code, cause);
		this.code = code;
		this.args = args;
	}

	public String getCode() {
		return code;
	}

	/** 消息代码转换为当前语言的文字，参数按{0}、{1}填入。 */
	public String convertMessage() {
		return convert(code, args);
	}

	@Override
	public String getMessage() {
		return convertMessage();
	}

	/** 代码在消息文件中时取其文字，否则代码本身就是文字。 */
	public static String convert(String code, Object[] args) {
		if (code == null)
			return null;
		String text = code;
		try {
			text = ResourceBundle.getBundle(MESSAGE_BUNDLE, currentLocale()).getString(code);
		} catch (MissingResourceException e) {
			// 原文
		}
		if (args == null || args.length == 0)
			return text;
		// Single quotes are doubled because MessageFormat treats a lone quote as an escape. For
		// example, the text can't open {0} with argument x gives can't open x, instead of dropping
		// the quote and leaving the placeholder literal; text without arguments is returned
		// unformatted.
		return MessageFormat.format(text.replace("'", "''"), args);
	}

	private static Locale currentLocale() {
		ToftContext context = ToftContext.getToftContext();
		String local = context == null ? null : context.getLocal();
		if (local == null || local.length() == 0)
			return Locale.getDefault();
		// A locale string such as zh_CN splits into language and country; only the first two parts
		// are used, and a plain zh gives a language-only locale.
		String[] parts = local.split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	private static Object[] argsOf(Object arg) {
		// An array is taken as the argument list, a Throwable becomes the cause with no arguments,
		// and anything else becomes a single argument.
		if (arg instanceof Object[])
			return (Object[]) arg;
		if (arg instanceof Throwable)
			return null;
		return new Object[] { arg };
	}

	public static ToftException ThrowToftException(String code) throws ToftException {
		throw new ToftException(code, null, null);
	}

	public static ToftException ThrowToftException(String code, Object arg) throws ToftException {
		throw new ToftException(code, argsOf(arg), arg instanceof Throwable ? (Throwable) arg : null);
	}

	public static ToftException ThrowToftException(String code, Throwable cause) throws ToftException {
		throw new ToftException(code, null, cause);
	}

	public static ToftException ThrowSYSException(Throwable cause) throws ToftException {
		// A ToftException passes through unchanged; for any other cause, its message becomes the
		// code, or the text null when the message is null.
		if (cause instanceof ToftException)
			throw (ToftException) cause;
		throw new ToftException(String.valueOf(cause.getMessage()), null, cause);
	}

	public static ToftException ThrowSQLException(SQLException cause) throws ToftException {
		throw new DBException(String.valueOf(cause.getMessage()), null, cause);
	}

	public static DBException ThrowDBException(String code, Exception cause) throws DBException {
		throw new DBException(code, null, cause);
	}

	public static FactoryException ThrowFactoryException(String code, Object[] args) throws FactoryException {
		throw new FactoryException(code, args, null);
	}

	public static FactoryException ThrowFactoryException(String code, Throwable cause, Object[] args) throws FactoryException {
		throw new FactoryException(code, args, cause);
	}
}
