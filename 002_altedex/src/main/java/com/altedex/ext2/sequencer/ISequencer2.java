/*
 * Contract for getting the next formatted number for a table column.
 */
package com.altedex.ext2.sequencer;

import com.altedex.core2.ToftException;

public interface ISequencer2
{
	public String getNext(String tablename, String colname, String unitId,boolean isNeedUnit) throws ToftException;

}
