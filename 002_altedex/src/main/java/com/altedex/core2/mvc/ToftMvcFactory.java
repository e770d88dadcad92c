/*
 * Loads action definitions from the XML files once, on first use, into a map keyed by path, and
 * hands out a fresh copy of a definition for each lookup. The filter then calls CreateAction to
 * instantiate the configured class and serviceAction to invoke the configured method on it, which
 * stores the returned result name in the copy. Failures while reading the configuration surface as
 * IllegalStateException, and failures while creating or calling an action surface as
 * ToftException.
 */
package com.altedex.core2.mvc;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.mvc.bean.ToftAction;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 动作配置：类路径mvc目录下的各xml文件，
 * &lt;action path="/x/y" class="..." method="m"&gt;&lt;result name="success" [redirect="true"]&gt;/x/y.jsp&lt;/result&gt;&lt;/action&gt;。
 * 路径不带.do。
 */
public class ToftMvcFactory {

	public static final String EXTENSION = ".do";

	/**
	 * Stays null until the first lookup succeeds; a failed load leaves it null, so the next lookup
	 * reads the files again.
	 */
	private static Map<String, ToftAction> actions;

	private static synchronized Map<String, ToftAction> actions() {
		if (actions == null) {
			Map<String, ToftAction> loaded = new HashMap<String, ToftAction>();
			// All files load into one map, so an action path defined twice keeps the definition
			// read last.
			for (URL url : ToftConfig.listResources("mvc", ".xml"))
				load(url, loaded);
			actions = loaded;
		}
		return actions;
	}

	private static void load(URL url, Map<String, ToftAction> loaded) {
		try {
			Document doc = new SAXReader().read(url);
			for (Iterator it = doc.getRootElement().elementIterator("action"); it.hasNext();) {
				Element element = (Element) it.next();
				ToftAction action = new ToftAction();
				action.setPath(element.attributeValue("path"));
				action.setClazz(Class.forName(element.attributeValue("class")));
				// Without a method attribute the action keeps its default method name, execute.
				if (element.attributeValue("method") != null)
					action.setMethod(element.attributeValue("method"));
				for (Iterator results = element.elementIterator("result"); results.hasNext();) {
					Element result = (Element) results.next();
					// Redirect is set only when the attribute is exactly the text true.
					action.addResult(result.attributeValue("name"), result.getTextTrim(), "true".equals(result.attributeValue("redirect")));
				}
				loaded.put(action.getPath(), action);
			}
		} catch (Exception e) {
			throw new IllegalStateException("action config " + url + ": " + e.getMessage(), e);
		}
	}

	/** 以.do结尾且已配置的路径 */
	public static boolean isAction(String url) {
		// For /x/y.do the lookup key is /x/y; null, or a path without .do, gives false.
		return url != null && url.endsWith(EXTENSION) && getAction(url.substring(0, url.length() - EXTENSION.length())) != null;
	}

	/** 不带.do的路径的动作配置（副本）；未配置时为null */
	public static Object getAction(String path) {
		ToftAction action = actions().get(path);
		// A copy is returned so each request can store its own instance and result name without
		// touching the shared definition.
		return action == null ? null : action.copy();
	}

	public static Object CreateAction(Object clazz, Object interceptorList) throws ToftException {
		try {
			// The interceptor list is not consulted here, and the class needs an accessible
			// no-argument constructor.
			return ((Class) clazz).newInstance();
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_MVC_00001", e, new Object[] { clazz });
		}
	}

	/** 调用动作实例的方法，结果名存入toftAction */
	public static void serviceAction(ToftAction toftAction) throws ToftException {
		Object action = toftAction.getO();
		try {
			// The method must be public and take no arguments, and its return value must be a
			// String; a failed cast or a missing method falls into the TOFT_MVC_00002 branch.
			toftAction.setResult((String) action.getClass().getMethod(toftAction.getMethod()).invoke(action));
		} catch (InvocationTargetException e) {
			// A ToftException thrown by the action itself passes on unchanged, so its own message
			// reaches the error page, while any other exception from the action is wrapped as a
			// system exception.
			if (e.getCause() instanceof ToftException)
				throw (ToftException) e.getCause();
			throw ToftException.ThrowSYSException(e.getCause());
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_MVC_00002", e, new Object[] { toftAction.getPath() });
		}
	}
}
