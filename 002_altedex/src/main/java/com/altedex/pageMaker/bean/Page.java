/*
 * Plain holder for one page of results; nothing here derives pageAmount from total and lineSize,
 * so callers must set all the values consistently.
 */
package com.altedex.pageMaker.bean;

import java.util.List;

/**
 * 一页查询结果：当前页的行、页号、每页行数、总行数和总页数。
 */
public class Page {

	/**
	 * Raw List, so the element type of the rows is whatever the caller stores.
	 */
	private List content;

	private int currentPage;

	private int lineSize;

	private int total;

	private int pageAmount;

	public List getContent() {
		return content;
	}

	public void setContent(List content) {
		this.content = content;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageAmount() {
		return pageAmount;
	}

	public void setPageAmount(int pageAmount) {
		this.pageAmount = pageAmount;
	}
}
