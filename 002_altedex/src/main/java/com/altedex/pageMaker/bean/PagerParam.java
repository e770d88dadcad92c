/*
 * Serializable pager state with plain setters; pages is not recomputed when total or pageSize
 * changes.
 */
package com.altedex.pageMaker.bean;

import java.io.Serializable;

/**
 * 分页条的状态，保存在会话键session_Param_Privjbas中，各列表页共用。
 */
public class PagerParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults start a pager on page 1 with 10 rows; total and pages stay 0 until set.
	 */
	private int pageNo = 1;

	private int pageSize = 10;

	private int total;

	private int pages;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
}
