/*
 * Holds the paging input and output of one query. Defaults are page 1 and 10 rows per page, and
 * the page size has no setter here, so it stays 10.
 */
package com.altedex.widgets.workflow.model;

import java.util.List;

/**
 * 分页参数与结果：页号从1开始，getFirst()为本页第一条记录的序号（从1开始）。
 */
public class Page {

	private int pageNo = 1;
	private int pageSize = 10;
	private boolean autoCount = true;
	private long totalCount;
	private String orderBy;
	private String order;
	/**
	 * Raw list whose element type is whatever the query put in.
	 */
	private List result;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getFirst() {
		// Page 3 of size 10 gives (3 - 1) * 10 + 1 = 21; HibernateDao subtracts 1 again for the
		// zero-based first result. A pageNo of 0 or less gives a first row below 1.
		return (pageNo - 1) * pageSize + 1;
	}

	/** The callers count the rows themselves (setTotalCount) and turn counting off. */
	public void setAutoCount(boolean autoCount) {
		this.autoCount = autoCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}
}
