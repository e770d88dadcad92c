/*
 * Holds one BZBHGZ rule row and carries it through one increment. setObj builds the object from a
 * row map and decodes the four-character type into four flags. getCurSeqFromDB may swap in a
 * per-unit counter and, through isNeedInsert, decides whether update inserts a row or updates one.
 * SeqPlus increments the counter and builds the returned text from prefix, unit, date and counter,
 * and all database work runs on the caller's connection with every parameter bound as a string.
 */
package com.altedex.ext2.sequencer;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.DateTimeUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SequencerObj
{
	private Log log = LogFactory.getLog(SequencerObj.class);
	/**
	 * BZBHGZ_LX must be exactly this long, one flag character per position.
	 */
	private static int TYPE_LEN = 4;
	String tableName = null;
	String fieldName = null;
	String unitId = null;
	String type = null;
	boolean isStringSeq = false;
	boolean ifNeedPrefix = false;
	boolean ifPerUnitSeq =false;
	boolean ifPerDateSeq =false;
	/**
	 * Set only by getCurSeqFromDB and read by update; true only when a per-unit counter row does
	 * not exist yet.
	 */
	boolean isNeedInsert = false;
	String prefix = null;
	int prefixLen = 0;
	int seqLen = 8;
	String seqDate = null;
	String curSeq = null;
	
	public String getCurSeq()
	{
		return curSeq;
	}
	public void setCurSeq(String curSeq)
	{
		this.curSeq = curSeq;
	}
	public String getFieldName()
	{
		return fieldName;
	}
	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}
	public String getPrefix()
	{
		return prefix;
	}
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	public int getPrefixLen()
	{
		return prefixLen;
	}
	public void setPrefixLen(int prefixLen)
	{
		this.prefixLen = prefixLen;
	}
	public String getSeqDate()
	{
		return seqDate;
	}
	public void setSeqDate(String seqDate)
	{
		this.seqDate = seqDate;
	}
	public int getSeqLen()
	{
		return seqLen;
	}
	public void setSeqLen(int seqLen)
	{
		this.seqLen = seqLen;
	}
	public String getTableName()
	{
		return tableName;
	}
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getUnitId()
	{
		return unitId;
	}
	public void setUnitId(String unitId)
	{
		this.unitId = unitId;
	}

	public static SequencerObj setObj(Map m)throws ToftException
	{
		SequencerObj asObj = new SequencerObj();
		asObj.setTableName((String)m.get("BZBHGZ_TABLE"));
		asObj.setFieldName((String)m.get("BZBHGZ_COLM"));
		asObj.setUnitId((String)m.get("BZBHGZ_DWBH"));
		asObj.setType((String)m.get("BZBHGZ_LX"));
		// Position 0 is the string-sequence flag, 1 the prefix flag, 2 per-unit and 3 per-date,
		// and only the character "1" sets a flag; for example "1011" gives a string, per-unit,
		// per-date sequence with no prefix.
		if(asObj.getType().length()!= SequencerObj.TYPE_LEN)
			throw ToftException.ThrowToftException("类型定义的长度错误，字段BZBHGZ_LX的长度应该为"+TYPE_LEN);
		if("1".equals(asObj.getType().substring(0,1)))
			asObj.setStringSeq(true);
		else
			asObj.setStringSeq(false);
		if("1".equals(asObj.getType().substring(1,2)))
			asObj.setIfNeedPrefix(true);
		else
			asObj.setIfNeedPrefix(false);
		if("1".equals(asObj.getType().substring(2,3)))
			asObj.setIfPerUnitSeq(true);
		else
			asObj.setIfPerUnitSeq(false);
		if("1".equals(asObj.getType().substring(3,4)))
			asObj.setIfPerDateSeq(true);
		else
			asObj.setIfPerDateSeq(false);
		asObj.setPrefix((String)m.get("BZBHGZ_QZ"));
		
		// A missing prefix length becomes 0, so SeqPlus adds no padding; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException, which is not wrapped in ToftException.
		if(m.get("BZBHGZ_QZCD")==null)
			asObj.setPrefixLen(0);
		else
			asObj.setPrefixLen(Integer.parseInt(m.get("BZBHGZ_QZCD").toString()));
		if(m.get("BZBHGZ_CD")==null)
			throw ToftException.ThrowToftException("编号规则表中的序列号长度字段不能为空!");
		asObj.setSeqLen(Integer.parseInt(m.get("BZBHGZ_CD").toString()));
		// For per-date rules the stored BZBHGZ_BHRQ is replaced by the current date, which SeqPlus
		// puts into the number and update writes back.
		if(asObj.isIfPerDateSeq())
			asObj.setSeqDate(DateTimeUtils.getCurrentDateNoFormate());
		else
			asObj.setSeqDate((String)m.get("BZBHGZ_BHRQ"));
		// A missing counter starts at "0", so the first SeqPlus yields 1.
		if (m.get("BZBHGZ_DQBH") == null)
			asObj.setCurSeq("0");
		else
			asObj.setCurSeq((String)m.get("BZBHGZ_DQBH"));
		return asObj;
	}

	/**
	 * The counter is parsed as a long, so non-numeric text throws NumberFormatException, and the
	 * parts are prepended in turn to give prefix + unit + date + counter. With curSeq "41", prefix
	 * "AB", prefixLen 4, unit "1180" and both per-unit and per-date set, the result is "AB00" +
	 * "1180" + the date + 42 formatted by IntToString to seqLen.
	 */
	public String SeqPlus()
	{
		String tmp = ConvertUtils.IntToString(new Long(this.getCurSeq()).longValue()+1,getSeqLen());
		// curSeq keeps only the bare counter, so update stores it without prefix, unit or date.
		this.setCurSeq(tmp);
		String ret = tmp;
		if(this.ifPerDateSeq)
		{
			ret = this.getSeqDate()+ret;
		}
		if(ifPerUnitSeq)
		{
			ret = this.getUnitId()+ret;
		}
		if(this.ifNeedPrefix)
		{
			String prefix =   this.getPrefix();
			// Pads on the right with zeros, so "AB" with length 4 becomes "AB00"; a longer prefix
			// is kept whole, not cut.
			while(prefix.length()<this.getPrefixLen())
				prefix = prefix + "0";
			ret = prefix + ret;
		}
		return ret;
	}
	public boolean isIfNeedPrefix()
	{
		return ifNeedPrefix;
	}
	public void setIfNeedPrefix(boolean ifNeedPrefix)
	{
		this.ifNeedPrefix = ifNeedPrefix;
	}
	public boolean isIfPerDateSeq()
	{
		return ifPerDateSeq;
	}
	public void setIfPerDateSeq(boolean ifPerDateSeq)
	{
		this.ifPerDateSeq = ifPerDateSeq;
	}
	public boolean isIfPerUnitSeq()
	{
		return ifPerUnitSeq;
	}
	public void setIfPerUnitSeq(boolean ifPerUnitSeq)
	{
		this.ifPerUnitSeq = ifPerUnitSeq;
	}
	public boolean isStringSeq()
	{
		return isStringSeq;
	}
	public void setStringSeq(boolean isStringSeq)
	{
		this.isStringSeq = isStringSeq;
	}
	/**
	 * A non-string rule keeps the rule row's counter and ignores the unit flag. A per-unit rule
	 * needs a non-empty unitId, stores it so update targets that unit's row, and reads that row's
	 * counter; no row means starting at "0" and inserting later. Concurrent calls for one table
	 * and column are already kept apart by CommonSequencer's lock on the rule row in this
	 * transaction.
	 */
	public void getCurSeqFromDB(Connection connection,String unitId) throws ToftException
	{
		StringBuffer sb;
		sb = new StringBuffer();
		sb.append("SELECT BZBHGZ_DQBH FROM BZBHGZ WHERE ");
		sb.append("BZBHGZ_TABLE=?");
		sb.append(" AND BZBHGZ_COLM=?");
		if(!this.isStringSeq())
		{
			isNeedInsert = false;
			return;
		}
		else if(this.isIfPerUnitSeq())
		{
			if(unitId==null || unitId.equals(""))
				throw ToftException.ThrowToftException("序列号定义为分单位产生序列，不允许传入空的单位编号!");
			this.setUnitId(unitId);
			sb.append(" AND BZBHGZ_DWBH=?");

			try
			{
				String str = selectValue(sb.toString(), new String[] { String.valueOf(this.getTableName()), String.valueOf(this.getFieldName()), unitId }, connection);

				// no row for this unit yet: start from zero and insert it on update
				if(str==null)
				{
					isNeedInsert = true;
					str="0";
				}
				curSeq = str;
			}
			catch (SQLException e)
			{
				log.error("查询当前序列号时出错，错误为：" + e.getMessage(), e);
				e.printStackTrace();
				throw ToftException.ThrowToftException("查询当前序列号时出错，错误为：" + e.getMessage(), e);
			}
		}
		else
		{
			isNeedInsert = false;
		}
	}
	/**
	 * The insert copies the rule settings under the real unit id, which is always the one used
	 * because isNeedInsert is set only in the per-unit branch. The update writes counter and date
	 * to the row matching table, column and unitId, which is the rule row itself when no per-unit
	 * id was stored. String.valueOf stores a null prefix or date as the text "null".
	 */
	public void update(Connection connection) throws ToftException
	{
		StringBuffer sb = new StringBuffer();
		String[] params = null;
		if(isNeedInsert)
		{
			sb.append("INSERT INTO BZBHGZ(BZBHGZ_TABLE,BZBHGZ_COLM,BZBHGZ_DWBH,BZBHGZ_LX,BZBHGZ_QZ,BZBHGZ_QZCD,BZBHGZ_CD,BZBHGZ_BHRQ,BZBHGZ_DQBH) ");
			sb.append("values (?,?,?,?,?,?,?,?,?)");
			params = new String[] {
				String.valueOf(this.tableName),
				String.valueOf(this.fieldName),
				this.ifPerUnitSeq ? String.valueOf(this.getUnitId()) : "@DWBH@",
				String.valueOf(this.getType()),
				String.valueOf(this.getPrefix()),
				String.valueOf(this.getPrefixLen()),
				String.valueOf(this.getSeqLen()),
				this.ifPerDateSeq ? String.valueOf(this.getSeqDate()) : "YYYYMMDD",
				String.valueOf(this.getCurSeq())
			};
		}
		else
		{
			sb.append("UPDATE BZBHGZ SET BZBHGZ_DQBH=?");
			sb.append(",BZBHGZ_BHRQ=?");
			sb.append(" WHERE BZBHGZ_TABLE=?");
			sb.append(" AND BZBHGZ_COLM=?");
			sb.append(" AND BZBHGZ_DWBH=?");
			params = new String[] {
				String.valueOf(this.getCurSeq()),
				String.valueOf(this.getSeqDate()),
				String.valueOf(this.getTableName()),
				String.valueOf(this.getFieldName()),
				String.valueOf(this.getUnitId())
			};
		}
		
		try
		{
			
			execute(sb.toString(), params, connection);
		}
		catch (SQLException e)
		{
			log.error("更新序列号时出错：" + e.getMessage(), e);
			e.printStackTrace();
			throw ToftException.ThrowToftException("更新序列号生成表时出错，错误信息为:" + e.getMessage(), e);
		}
	}

	/**
	 * Returns the first column of the first row, or null both when no row matches and when that
	 * value is SQL NULL.
	 */
	private static String selectValue(String sql, String[] params, Connection connection) throws SQLException
	{
		PreparedStatement ps = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			try
			{
				return rs.next() ? rs.getString(1) : null;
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
	}

	/**
	 * The affected-row count from executeUpdate is not checked, so an UPDATE that matches no row
	 * completes without error.
	 */
	private static void execute(String sql, String[] params, Connection connection) throws SQLException
	{
		PreparedStatement ps = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}
