/*
 * JUnit 3 checks of three core rules. ToftException resolves a message code with arguments but
 * passes literal text through unchanged. SqlUtils returns rows keyed by upper-case column names,
 * and DbUtils closes and forgets a transaction's connection on commit. The database tests need
 * datasource "1".
 */
package com.altedex.core2;

import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Rules of the framework core that every screen rests on.
 */
public class CoreRulesTest extends TestCase {

	public void testMessageCodeResolvesAndLiteralTextPassesThrough() {
		try {
			ToftException.ThrowToftException("TOFT_PROXY_00001", new Object[] { "XOperate" });
			fail();
		} catch (ToftException e) {
			assertEquals("找不到服务：XOperate", e.convertMessage());
		}
		try {
			ToftException.ThrowToftException("字段不能有空!");
			fail();
		} catch (ToftException e) {
			assertEquals("字段不能有空!", e.convertMessage());
		}
	}

	public void testRowsHaveUpperCaseKeysAndNoRowGivesEmptyMap() throws Exception {
		Connection conn = DbUtils.getConnection("1");
		try {
			// The table is created here and dropped in finally, so a failed assertion does not
			// leave it behind for the next run.
			SqlUtils.execute("create table core_rule_t (id varchar(10), order_id numeric(5), sd date)", conn);
			SqlUtils.execute("insert into core_rule_t values ('a', 3, sysdate)", conn);
			List rows = SqlUtils.select("select id, order_id, sd from core_rule_t", conn);
			Map row = (Map) rows.get(0);
			assertEquals("a", row.get("ID"));
			assertTrue(row.get("ORDER_ID") instanceof Number);
			assertTrue(row.get("SD") instanceof java.util.Date);
			// For no matching row, selectOne gives an empty map rather than null, while
			// selectValue gives null.
			Map none = SqlUtils.selectOne("select id from core_rule_t where id = 'b'", conn);
			assertTrue(none.isEmpty());
			assertNull(SqlUtils.selectValue("select id from core_rule_t where id = 'b'", conn));
		} finally {
			SqlUtils.execute("drop table core_rule_t", conn);
			DbUtils.freeConnection(conn);
		}
	}

	public void testFreeNullConnectionAndCommitReleasesConnection() throws Exception {
		DbUtils.freeConnection(null);
		int tx = DbUtils.transactionBegin("1");
		// The transaction id is passed as an Integer key; once the transaction is committed, the
		// same key gives null.
		Connection conn = DbUtils.getConnection(Integer.valueOf(tx));
		assertFalse(conn.isClosed());
		DbUtils.transactionCommit(tx);
		assertTrue(conn.isClosed());
		assertNull(DbUtils.getConnection(Integer.valueOf(tx)));
	}
}
