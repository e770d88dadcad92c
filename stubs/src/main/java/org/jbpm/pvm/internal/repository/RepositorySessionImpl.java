/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.jpdl.internal.xml.JpdlParser;
import org.jbpm.pvm.internal.id.DbidGenerator;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;

/**
 * Deployments in JBPM4_DEPLOYMENT, their files in JBPM4_LOB and the id, key and version of each
 * process definition in JBPM4_DEPLOYPROP, read and written over the session's connection.
 */
public class RepositorySessionImpl {

	private final ProcessEngineImpl engine;
	private final Session session;

	public RepositorySessionImpl(ProcessEngineImpl engine, Session session) {
		this.engine = engine;
		this.session = session;
	}

	/** Stores the files and the process definitions found in them; returns the deployment id. */
	public String deploy(String name, Map<String, byte[]> resources) {
		List<ProcessDefinitionImpl> parsed = new ArrayList<ProcessDefinitionImpl>();
		for (Map.Entry<String, byte[]> resource : resources.entrySet()) {
			// Parses every resource ending in .xml as jPDL, while jBPM 4 deploys only resources
			// ending in .jpdl.xml as processes.
			if (resource.getKey().endsWith(".xml")) {
				parsed.add(JpdlParser.parse(resource.getValue(), resource.getKey()));
			}
		}
		if (parsed.isEmpty()) {
			throw new JbpmException("no process definition (*.jpdl.xml) in deployment " + resources.keySet());
		}
		try {
			session.flush();
			Connection connection = session.connection();
			long deploymentDbid = DbidGenerator.next(session);
			String deploymentId = String.valueOf(deploymentDbid);
			update(connection, "insert into JBPM4_DEPLOYMENT (DBID_, NAME_, TIMESTAMP_, STATE_) values (?, ?, ?, ?)",
					deploymentDbid, name, System.currentTimeMillis(), "active");
			for (Map.Entry<String, byte[]> resource : resources.entrySet()) {
				PreparedStatement ps = connection.prepareStatement(
						"insert into JBPM4_LOB (DBID_, DBVERSION_, BLOB_VALUE_, DEPLOYMENT_, NAME_) values (?, 0, ?, ?, ?)");
				try {
					ps.setLong(1, DbidGenerator.next(session));
					ps.setBytes(2, resource.getValue());
					ps.setLong(3, deploymentDbid);
					ps.setString(4, resource.getKey());
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
			for (ProcessDefinitionImpl definition : parsed) {
				List<Object[]> rows = query(connection, "select max(v.LONGVAL_) from JBPM4_DEPLOYPROP k, JBPM4_DEPLOYPROP v"
						+ " where k.KEY_ = ? and k.STRINGVAL_ = ? and v.DEPLOYMENT_ = k.DEPLOYMENT_"
						+ " and v.OBJNAME_ = k.OBJNAME_ and v.KEY_ = ?", "pdkey", definition.getKey(), "pdversion");
				Object max = rows.get(0)[0];
				int version = max == null ? 1 : ((Number) max).intValue() + 1;
				definition.setVersion(version);
				definition.setId(definition.getKey() + "-" + version);
				definition.setDeploymentId(deploymentId);
				String insertProp = "insert into JBPM4_DEPLOYPROP (DBID_, DEPLOYMENT_, OBJNAME_, KEY_, STRINGVAL_, LONGVAL_)"
						+ " values (?, ?, ?, ?, ?, ?)";
				update(connection, insertProp, DbidGenerator.next(session), deploymentDbid, definition.getName(), "pdid",
						definition.getId(), null);
				update(connection, insertProp, DbidGenerator.next(session), deploymentDbid, definition.getName(), "pdkey",
						definition.getKey(), null);
				update(connection, insertProp, DbidGenerator.next(session), deploymentDbid, definition.getName(), "pdversion",
						null, Long.valueOf(version));
				engine.cacheProcessDefinition(definition);
			}
			return deploymentId;
		} catch (SQLException e) {
			throw new JbpmException("cannot store deployment: " + e.getMessage(), e);
		}
	}

	/** Definitions matching the non-null filters, ordered by version. */
	public List<ProcessDefinitionImpl> findProcessDefinitions(String deploymentId, String processDefinitionId, String key,
			boolean descending) {
		StringBuilder sql = new StringBuilder("select p.DEPLOYMENT_, p.STRINGVAL_, k.STRINGVAL_, v.LONGVAL_, d.STATE_"
				+ " from JBPM4_DEPLOYPROP p, JBPM4_DEPLOYPROP k, JBPM4_DEPLOYPROP v, JBPM4_DEPLOYMENT d"
				+ " where p.KEY_ = 'pdid' and k.DEPLOYMENT_ = p.DEPLOYMENT_ and k.OBJNAME_ = p.OBJNAME_ and k.KEY_ = 'pdkey'"
				+ " and v.DEPLOYMENT_ = p.DEPLOYMENT_ and v.OBJNAME_ = p.OBJNAME_ and v.KEY_ = 'pdversion'"
				+ " and d.DBID_ = p.DEPLOYMENT_");
		List<Object> params = new ArrayList<Object>();
		if (deploymentId != null) {
			sql.append(" and p.DEPLOYMENT_ = ?");
			params.add(Long.valueOf(deploymentId));
		}
		if (processDefinitionId != null) {
			sql.append(" and p.STRINGVAL_ = ?");
			params.add(processDefinitionId);
		}
		if (key != null) {
			sql.append(" and k.STRINGVAL_ = ?");
			params.add(key);
		}
		sql.append(" order by v.LONGVAL_").append(descending ? " desc" : " asc");
		List<ProcessDefinitionImpl> result = new ArrayList<ProcessDefinitionImpl>();
		try {
			for (Object[] row : query(session.connection(), sql.toString(), params.toArray())) {
				String id = (String) row[1];
				ProcessDefinitionImpl definition = engine.getCachedProcessDefinition(id);
				if (definition == null) {
					definition = parse(String.valueOf(row[0]), id, (String) row[2], ((Number) row[3]).intValue());
				}
				definition.setSuspended("suspended".equals(row[4]));
				result.add(definition);
			}
		} catch (SQLException e) {
			throw new JbpmException("cannot read process definitions: " + e.getMessage(), e);
		}
		return result;
	}

	public ProcessDefinitionImpl loadProcessDefinition(String processDefinitionId) {
		List<ProcessDefinitionImpl> found = findProcessDefinitions(null, processDefinitionId, null, false);
		return found.isEmpty() ? null : found.get(0);
	}

	private ProcessDefinitionImpl parse(String deploymentId, String id, String key, int version) throws SQLException {
		for (Object[] row : query(session.connection(), "select NAME_, BLOB_VALUE_ from JBPM4_LOB where DEPLOYMENT_ = ?",
				Long.valueOf(deploymentId))) {
			String name = (String) row[0];
			if (name != null && name.endsWith(".xml")) {
				ProcessDefinitionImpl definition = JpdlParser.parse((byte[]) row[1], name);
				if (key.equals(definition.getKey())) {
					definition.setId(id);
					definition.setVersion(version);
					definition.setDeploymentId(deploymentId);
					engine.cacheProcessDefinition(definition);
					return definition;
				}
			}
		}
		throw new JbpmException("process definition " + id + " not found in deployment " + deploymentId);
	}

	public void setDeploymentState(String deploymentId, String state) {
		try {
			session.flush();
			update(session.connection(), "update JBPM4_DEPLOYMENT set STATE_ = ? where DBID_ = ?", state,
					Long.valueOf(deploymentId));
		} catch (SQLException e) {
			throw new JbpmException("cannot update deployment " + deploymentId + ": " + e.getMessage(), e);
		}
		for (ProcessDefinitionImpl definition : findProcessDefinitions(deploymentId, null, null, false)) {
			definition.setSuspended("suspended".equals(state));
		}
	}

	/**
	 * Deletes the rows even while process instances of these definitions still exist, while jBPM
	 * 4's deleteDeployment refuses when executions remain.
	 */
	public void deleteDeployment(String deploymentId) {
		try {
			session.flush();
			Connection connection = session.connection();
			Long dbid = Long.valueOf(deploymentId);
			update(connection, "delete from JBPM4_DEPLOYPROP where DEPLOYMENT_ = ?", dbid);
			update(connection, "delete from JBPM4_LOB where DEPLOYMENT_ = ?", dbid);
			update(connection, "delete from JBPM4_DEPLOYMENT where DBID_ = ?", dbid);
		} catch (SQLException e) {
			throw new JbpmException("cannot delete deployment " + deploymentId + ": " + e.getMessage(), e);
		}
	}

	private static void update(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			bind(ps, params);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private static List<Object[]> query(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			bind(ps, params);
			ResultSet rs = ps.executeQuery();
			List<Object[]> rows = new ArrayList<Object[]>();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					Object value = rs.getObject(i + 1);
					if (value instanceof java.sql.Blob) {
						java.sql.Blob blob = (java.sql.Blob) value;
						value = blob.getBytes(1, (int) blob.length());
					}
					row[i] = value;
				}
				rows.add(row);
			}
			rs.close();
			return rows;
		} finally {
			ps.close();
		}
	}

	private static void bind(PreparedStatement ps, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				ps.setNull(i + 1, java.sql.Types.VARCHAR);
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
	}
}
