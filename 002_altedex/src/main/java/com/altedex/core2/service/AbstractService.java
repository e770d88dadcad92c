/*
 * Base for services run by the framework: subclasses implement processor() and may override the
 * empty insert, update, delete and logical-delete hooks, while getText resolves messages from a
 * per-package bundle in the request context's locale.
 */
package com.altedex.core2.service;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 服务的基类。代理在事务连接中调用processor()或指定的公开无参方法。
 * 文字取自服务所在包的资源文件i18n/包路径（去掉com/altedex/）.properties，没有时取框架消息，再没有时为键本身。
 */
public abstract class AbstractService {

	public abstract void processor() throws ToftException;

	/**
	 * The four do* hooks do nothing unless a subclass overrides them.
	 */
	public void doInsert() throws ToftException {
	}

	public void doUpdate() throws ToftException, UnsupportedEncodingException {
	}

	public void doDelete() throws ToftException {
	}

	public void doLogicDelete() throws ToftException {
	}

	public ToftContext getContext() {
		return ToftContext.getToftContext();
	}

	public String getText(String key) {
		return getText(key, null);
	}

	public String getText(String key, Object args) {
		String text = null;
		try {
			// A missing bundle and a missing key both raise MissingResourceException, so either
			// case takes the fallback branch.
			text = ResourceBundle.getBundle(bundleName(), locale()).getString(key);
		} catch (MissingResourceException e) {
			return ToftException.convert(key, args instanceof Object[] ? (Object[]) args : args == null ? null : new Object[] { args });
		}
		if (args == null)
			return text;
		// Single quotes are doubled so MessageFormat prints them literally; with null args the
		// text is returned unformatted, so braces such as {0} stay as written.
		return MessageFormat.format(text.replace("'", "''"), args instanceof Object[] ? (Object[]) args : new Object[] { args });
	}

	public String getErrorText(String key) {
		return getText(key, null);
	}

	public String getErrorText(String key, Object[] args) {
		return getText(key, args);
	}

	private String bundleName() {
		// Example: a subclass in com.altedex.ext2.sys.user gets bundle i18n.ext2.sys.user.
		return "i18n." + getClass().getPackage().getName().replaceFirst("^com\\.altedex\\.", "");
	}

	private Locale locale() {
		String local = getContext() == null ? null : getContext().getLocal();
		if (local == null || local.length() == 0)
			return Locale.getDefault();
		String[] parts = local.split("_");
		// Only the first two underscore-separated parts are used: zh_CN gives language zh and
		// country CN, en gives language en only.
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}
}
