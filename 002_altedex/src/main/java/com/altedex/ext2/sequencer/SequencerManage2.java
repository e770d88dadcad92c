package com.altedex.ext2.sequencer;

import com.altedex.core2.ToftException;

/**
 * @description 定制序列号服务
 */
public class SequencerManage2
{
	/**
	 * @param acctountType
	 * 			  帐套
	 * @param tablename
	 *            表名
	 * @param colname
	 *            列名
	 */
	public static String getNext(String acctountType,String tablename, String colname)
			throws ToftException
	{
		// The unit-less call passes a null unitId, so a rule flagged per unit fails in
		// getCurSeqFromDB.
		ISequencer2 iSequencer = new CommonSequencer(acctountType);
		
		return iSequencer.getNext(tablename,colname,null,false);
	}	/**
	 * @param accountType
	 * 			  帐套
	 * @param tablename
	 *            表名
	 * @param colname
	 *            列名
	 * @param unitId
	 *            单位编号
	 */
	public static String getNext(String accountType, String tablename, String colname,String unitId) throws ToftException
	{
		// An empty unitId is treated like null, so callers cannot ask for a counter under an empty
		// unit.
		if(unitId == null || "".equals(unitId))
		{
			ISequencer2 iSequencer = new CommonSequencer(accountType);
			return iSequencer.getNext(tablename, colname,null,false);
		}
		else
		{
			ISequencer2 iSequencer = new CommonSequencer(accountType);
			return iSequencer.getNext(tablename, colname,unitId,true);
		}
	}
}
