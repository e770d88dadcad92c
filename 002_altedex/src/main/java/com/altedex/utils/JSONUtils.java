/*
 * Serializes a tree of Maps, Collections, arrays and scalars to JSON text by recursing through
 * append into one shared StringBuffer, with quote writing every string and map key. Booleans and
 * finite numbers go out through toString, null as the literal null, and any other object as its
 * quoted toString. A non-finite Double or Float aborts the whole call with JSONException and the
 * partial buffer is discarded.
 */
package com.altedex.utils;

import com.altedex.utils.json.JSONException;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 把 Map、List、数组、字符串、数值、布尔值转成 JSON 文本；其他对象按 toString() 作字符串
 */
public class JSONUtils {

	public static String toJSON(Object obj) throws JSONException {
		StringBuffer sb = new StringBuffer();
		append(sb, obj);
		return sb.toString();
	}

	private static void append(StringBuffer sb, Object obj) throws JSONException {
		if (obj == null) {
			sb.append("null");
		} else if (obj instanceof Boolean) {
			sb.append(obj.toString());
		} else if (obj instanceof Number) {
			// JSON has no literal for NaN or Infinity, so such values are refused rather than
			// written as text parsers reject.
			if ((obj instanceof Double && (((Double) obj).isNaN() || ((Double) obj).isInfinite()))
					|| (obj instanceof Float && (((Float) obj).isNaN() || ((Float) obj).isInfinite())))
				throw new JSONException("JSON does not allow non-finite numbers: " + obj);
			sb.append(obj.toString());
		} else if (obj instanceof Map) {
			sb.append('{');
			Iterator it = ((Map) obj).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				// Keys are always written as strings; a null key becomes "null" through
				// String.valueOf.
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				append(sb, e.getValue());
				if (it.hasNext())
					sb.append(',');
			}
			sb.append('}');
		} else if (obj instanceof Collection) {
			sb.append('[');
			Iterator it = ((Collection) obj).iterator();
			while (it.hasNext()) {
				append(sb, it.next());
				if (it.hasNext())
					sb.append(',');
			}
			sb.append(']');
		} else if (obj.getClass().isArray()) {
			sb.append('[');
			int len = Array.getLength(obj);
			for (int i = 0; i < len; i++) {
				// The separator goes before every element but the first, so an empty array yields
				// [].
				if (i > 0)
					sb.append(',');
				append(sb, Array.get(obj, i));
			}
			sb.append(']');
		} else {
			quote(sb, obj.toString());
		}
	}

	private static void quote(StringBuffer sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				// '<'、'>' 也转义，结果可以直接放进页面的 <script> 中
				if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					for (int k = hex.length(); k < 4; k++)
						sb.append('0');
					sb.append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
