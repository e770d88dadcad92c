/*
 * Plain string bean of a form's submitted values, with one getter and setter pair per field and no
 * checks; each field is null until it is set.
 */
package com.altedex.widgets.sys.message;

/**
 * 发送文本消息页面的输入（编号、标题、正文、链接、状态、消息类型、所选科室和机构），
 * 由 TextMessageOperate.setP 放入请求属性 info，供页面回显
 */
public class MessageTextInfo {
	private String id;
	private String reSendStatus;
	private String status;
	private String strChecked;
	private String text;
	private String title;
	private String url;
	private String strSelDep;
	/**
	 * Accessors are getStrSelAge and setStrSelAge; renaming the field or its accessors changes the
	 * bean property name that callers bind to.
	 */
	private String strSelAge;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReSendStatus() {
		return reSendStatus;
	}

	public void setReSendStatus(String reSendStatus) {
		this.reSendStatus = reSendStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStrChecked() {
		return strChecked;
	}

	public void setStrChecked(String strChecked) {
		this.strChecked = strChecked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStrSelDep() {
		return strSelDep;
	}

	public void setStrSelDep(String strSelDep) {
		this.strSelDep = strSelDep;
	}

	public String getStrSelAge() {
		return strSelAge;
	}

	public void setStrSelAge(String strSelAge) {
		this.strSelAge = strSelAge;
	}
}
