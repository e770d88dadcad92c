package com.altedex.widgets.workflow.utils;

import com.altedex.widgets.workflow.model.Page;

import org.hibernate.Criteria;

/**
 * Hibernate查询的分页。
 */
public class HibernateDao {

	/** Fills the page with its rows of the query (orders and the total count are the caller's). */
	public static Page findPage(Page page, Criteria criteria) {
		// Criteria offsets count from 0: page 3 of 10 rows starts at offset 20.
		criteria.setFirstResult(page.getFirst() - 1);
		criteria.setMaxResults(page.getPageSize());
		page.setResult(criteria.list());
		return page;
	}
}
