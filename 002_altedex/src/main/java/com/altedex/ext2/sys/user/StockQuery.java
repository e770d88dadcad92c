package com.altedex.ext2.sys.user;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.ext2.service.ExtService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The service UserAction calls by name: the users in use, or the one
 * whose ID is the parameter id.
 */
public class StockQuery extends ExtService {

	protected Object processor(final Connection conn) throws ToftException {
		String id = getParameter("id");
		// The id condition is added only for a non-empty id and is bound as a parameter. STATUS
		// '1' selects users in use, ordered by CODE.
		String sql = "select ID, CODE, NAME, LOGINNAME from SYS_USER where STATUS='1'" + (id == null || id.length() == 0 ? "" : " and ID=?") + " order by CODE";
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			try {
				if (id != null && id.length() > 0)
					st.setString(1, id);
				return SqlUtils.rows(st.executeQuery());
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			// The failing SQL text is appended to the error message.
			throw ToftException.ThrowDBException(e.getMessage() + ": " + sql, e);
		}
	}
}
