/*
 * Holds what a service hands back to its action: a list, a message and a single record map, each
 * optional.
 */
package com.altedex.core2;

import java.util.List;
import java.util.Map;

/**
 * 服务留给动作的结果：列表、消息和单条记录。
 */
public class DataResult {

	private List result;

	private String message;

	private Map card;

	/**
	 * Checks for null only, so an empty list still counts as a result; hasMessage and hasCard
	 * behave the same way for an empty string or map.
	 */
	public boolean hasResult() {
		return result != null;
	}

	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}

	public boolean hasMessage() {
		return message != null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean hasCard() {
		return card != null;
	}

	public Map getCard() {
		return card;
	}

	public void setCard(Map card) {
		this.card = card;
	}

	@Override
	public String toString() {
		return "result=" + result + ", message=" + message + ", card=" + card;
	}
}
