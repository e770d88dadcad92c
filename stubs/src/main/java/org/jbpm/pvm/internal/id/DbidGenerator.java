/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.id;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Hands out DBID_ values unique over all JBPM4_* engine tables (task and history task share an id,
 * so ids must not come back after tasks are deleted). Starts above the highest id in the tables.
 */
public class DbidGenerator implements IdentifierGenerator {

	private static final String[] TABLES = { "JBPM4_DEPLOYMENT", "JBPM4_DEPLOYPROP", "JBPM4_LOB", "JBPM4_EXECUTION",
			"JBPM4_VARIABLE", "JBPM4_TASK", "JBPM4_PARTICIPATION", "JBPM4_HIST_PROCINST", "JBPM4_HIST_TASK",
			"JBPM4_HIST_ACTINST", "JBPM4_HIST_DETAIL" };

	private static long next = -1;

	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
		return Long.valueOf(next(session.connection()));
	}

	public static long next(Session session) {
		return next(session.connection());
	}

	private static synchronized long next(Connection connection) {
		// The counter is seeded once per JVM from the table maxima; jBPM instead reserves id
		// blocks through the next.dbid property.
		if (next < 0) {
			long max = 0;
			try {
				Statement statement = connection.createStatement();
				try {
					for (String table : TABLES) {
						ResultSet rs = statement.executeQuery("select max(DBID_) from " + table);
						if (rs.next()) {
							max = Math.max(max, rs.getLong(1));
						}
						rs.close();
					}
				} finally {
					statement.close();
				}
			} catch (SQLException e) {
				throw new HibernateException("cannot read the highest jbpm dbid", e);
			}
			next = max + 1;
		}
		return next++;
	}
}
