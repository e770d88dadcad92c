/*
 * Hands out the next formatted number for a table column, working on the BZBHGZ rule table inside
 * one transaction. getNext opens a connection for the account type and turns autocommit off. It
 * locks the rule row with SELECT ... FOR UPDATE and copies the row into a map through selectOne.
 * SequencerObj then parses that map, reads the current counter, increments and formats it, and
 * writes it back on the same connection before the commit. The finally block rolls back and frees
 * the connection on every path, so a failure anywhere discards the write and releases the lock.
 */
package com.altedex.ext2.sequencer;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance is tied to one account type, which picks the connection that getNext asks DbUtils
 * for.
 */
public class CommonSequencer implements ISequencer2
{
	private static Log log = LogFactory.getLog(CommonSequencer.class);
	private String accountType =null;
	private boolean isNeedRelease = false;
	private static String NOUNITID = "@NODW@";
	/**
	 * getNext always looks up the rule row whose BZBHGZ_DWBH equals this marker, whatever unit id
	 * the caller passes.
	 */
	private static String NEEDUNITID = "@DWBH@";
	private static int TYPE_LEN = 4;
	public CommonSequencer(String acctountType)
	{
		isNeedRelease = true;
		this.accountType = acctountType;
	}

	/**
	 * 获取序列号
	 * @param tableName
	 * @param colName
	 * @param unitId
	 */
	public String getNext(String tableName, String colName, String unitId,boolean isNeedUnit) throws ToftException
	{
		StringBuffer sb = null;
		String ret=null;
		Connection connection = null;

		//Get Seq ObjInfo
		sb = new StringBuffer();
		// The FOR UPDATE row lock lasts until commit or rollback, so two calls for the same table
		// and column run one after the other instead of reading the same counter.
		sb.append("SELECT *  FROM BZBHGZ WHERE BZBHGZ_TABLE=?");
		sb.append(" AND BZBHGZ_COLM=?");
		sb.append(" AND BZBHGZ_DWBH=? FOR UPDATE");
		try
		{
			connection = DbUtils.getConnection(this.accountType);
			connection.setAutoCommit(false);
			// String.valueOf binds a null table or column name as the text "null" rather than as
			// SQL NULL.
			Map m = selectOne(sb.toString(), new String[] { String.valueOf(tableName), String.valueOf(colName), NEEDUNITID }, connection);
			if(m.isEmpty())
				throw ToftException.ThrowToftException("没有表为："+tableName+",列为:"+colName+"的序列号定义!");
			// Order matters: the per-unit read may replace the counter taken from the rule row,
			// SeqPlus then increments whichever counter is loaded, and update writes that counter
			// back.
			SequencerObj so = SequencerObj.setObj(m);
			so.getCurSeqFromDB(connection, unitId);
			ret = so.SeqPlus();
			so.update(connection);
			// Only a successful commit makes ret the next number; a DBException or SQLException
			// from any step before it is rethrown as a ToftException.
			connection.commit();
			connection.setAutoCommit(true);
		}
		catch (DBException e)
		{
			log.error("数据库出错！",e);
			e.printStackTrace();
			throw ToftException.ThrowToftException("数据库出错！" + e.getMessage());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw ToftException.ThrowToftException("数据库出错！" + e.getMessage());
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					// Runs on every exit, including a ToftException that the catches above let
					// through; after a successful commit there is nothing left to undo.
					connection.rollback();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				try
				{
					DbUtils.freeConnection(connection);
				}
				catch (DBException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Reads only the first row and upper-cases column names so SequencerObj.setObj can look them
	 * up as BZBHGZ_...; every value comes back as a String or null, and no row gives an empty map.
	 */
	private static Map selectOne(String sql, String[] params, Connection connection) throws SQLException
	{
		Map m = new HashMap();
		PreparedStatement ps = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			try
			{
				if (rs.next())
				{
					ResultSetMetaData md = rs.getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++)
						m.put(md.getColumnName(i).toUpperCase(), rs.getString(i));
				}
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			ps.close();
		}
		return m;
	}

	private void InsertObj2DB(SequencerObj so, Connection c) throws DBException
	{
		StringBuffer sb;
		sb =new StringBuffer();
		sb.append("insert into BZBHGZ(BZBHGZ_TABLE,BZBHGZ_COLM,BZBHGZ_DWBH,BZBHGZ_LX");
		sb.append(",BZBHGZ_QZ,BZBHGZ_QZCD,BZBHGZ_CD,BZBHGZ_BHRQ,BZBHGZ_DQBH)");
		sb.append(" VALUES('");
		sb.append(so.getTableName());
		sb.append("','");
		sb.append(so.getFieldName());
		sb.append("','");
		sb.append(so.getUnitId());
		sb.append("','");
		sb.append(so.getType());
		sb.append("','");
		sb.append(so.getPrefix());
		sb.append("','");
		sb.append(so.getPrefixLen());
		sb.append("','");
		sb.append(so.getSeqLen());
		sb.append("','");
		sb.append(so.getSeqDate());
		sb.append("','");
		sb.append(so.getCurSeq());
		sb.append("'");
		sb.append(")");
		DbUtils.execute(sb.toString(), c);
	}
	private String getNextFromConf(SequencerObj so)
	{
			String prefix = so.getPrefix();
			
			if (prefix == null || prefix.equals(""))
			{
				prefix = "";
			}
			else
			{
				while (prefix.length() < so.getPrefixLen())
					prefix = prefix + "0";
			}
		
			String unit = so.getUnitId();
			if (unit.equals(NOUNITID))
				unit = "";
			else if (unit.equals(""))
				unit = "";
			return null;
	}private void updateSeq2DB(Connection connection, SequencerObj so)
	{
	}

}
