/*
 * Resolves file paths for the web application. The root is cached in a static field: initWebPath
 * sets it from the ServletContext, and otherwise the first read derives it from where this class's
 * code sits under WEB-INF, or from the working directory. License paths hang off lisencePath once
 * it is set, else off WEB-INF under the root. setLisencePath resolves a relative path against
 * whatever root is current when it is called.
 */
package com.altedex.utils.web;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import javax.servlet.ServletContext;

/**
 * Web 应用的路径：网站根目录与 license 文件所在目录
 */
public class PathUtils {

	private static String webRoot = null;

	private static String lisencePath = null;

	/**
	 * 以应用的 ServletContext 取网站根目录（不能展开时不变）
	 */
	public static void initWebPath(ServletContext context) {
		// getRealPath returns null when the application runs from an unexpanded archive, and the
		// previous root is kept.
		String root = context.getRealPath("/");
		if (root != null)
			webRoot = new File(root).getAbsolutePath();
	}

	/**
	 * 网站根目录。未调用 initWebPath 时，由本类所在的 WEB-INF/classes 推出，再不行用当前目录。
	 */
	private static String getWebRoot() {
		if (webRoot == null) {
			String root = null;
			try {
				URL url = PathUtils.class.getProtectionDomain().getCodeSource().getLocation();
				// URL paths encode spaces and non-ASCII characters, so the path is decoded before
				// it is searched.
				String p = URLDecoder.decode(url.getPath(), "UTF-8");
				int i = p.indexOf("WEB-INF");
				if (i > 0)
					root = new File(p.substring(0, i)).getAbsolutePath();
			} catch (Exception e) {
				// 取不到类所在位置时用当前目录
			}
			webRoot = root != null ? root : new File(System.getProperty("user.dir")).getAbsolutePath();
		}
		return webRoot;
	}

	/**
	 * @return path 在网站根目录下的绝对路径，如 "/WEB-INF/a.xml" 得 根目录/WEB-INF/a.xml
	 */
	public static String getRealPathBaseWebRoot(String path) {
		if (path == null)
			return getWebRoot();
		return new File(getWebRoot(), path).getAbsolutePath();
	}

	/**
	 * @return license 文件所在目录，以分隔符结尾，文件名直接接在后面；默认为 网站根目录/WEB-INF/
	 */
	public static String getLisencePath() {
		if (lisencePath == null)
			return getRealPathBaseWebRoot("WEB-INF") + File.separator;
		return lisencePath;
	}

	/**
	 * 设置 license 文件所在目录（不存在时建立）；~ 开头的按用户目录，其他相对路径按网站根目录解析
	 */
	public static void setLisencePath(String path) {
		// A leading ~ is replaced by user.home, so ~/lic becomes the home directory followed by
		// /lic.
		File dir = new File(path.startsWith("~") ? System.getProperty("user.home") + path.substring(1) : path);
		if (!dir.isAbsolute())
			dir = new File(getWebRoot(), path);
		dir.mkdirs();
		String p = dir.getAbsoluteFile().toPath().normalize().toString();
		lisencePath = p.endsWith(File.separator) ? p : p + File.separator;
	}
}
