/*
 * Opens a classpath resource through a given class's loader; the caller owns the returned stream
 * and must close it.
 */
package com.altedex.utils;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 从类路径读取配置文件
 */
public class PropertiesUtils {

	/**
	 * 按类路径读取文件。name 先按原样查找；找不到时视为以点分隔的名称，
	 * 如 com.altedex.ext2.dictionary.UserDic 读 com/altedex/ext2/dictionary/UserDic.xml。
	 * 
	 * @throws FileNotFoundException
	 *             两种名称都找不到时
	 */
	public static InputStream readFile(String name, Class clazz) throws FileNotFoundException {
		ClassLoader cl = clazz.getClassLoader();
		if (cl == null)
			cl = ClassLoader.getSystemClassLoader();
		// ClassLoader resource names take no leading slash, so "/a.xml" is looked up as "a.xml".
		String path = name.startsWith("/") ? name.substring(1) : name;
		InputStream in = cl.getResourceAsStream(path);
		if (in == null)
			in = cl.getResourceAsStream(path.replace('.', '/') + ".xml");
		if (in == null)
			throw new FileNotFoundException(name);
		return in;
	}
}
