/*
 * Checked exception that JSONUtils throws when a value cannot be written as JSON.
 */
package com.altedex.utils.json;

/**
 * 对象转 JSON 出错
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
