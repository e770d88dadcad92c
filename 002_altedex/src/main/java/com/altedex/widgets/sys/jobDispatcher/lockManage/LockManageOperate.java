/*
 * Service for lock records through the TableUtils configured as LockManage. processor lists the
 * rows into the context result, and doDelete runs the configured write and returns its message.
 * Before listing, setTableName adds the Quartz table prefix to the configured table name.
 */
package com.altedex.widgets.sys.jobDispatcher.lockManage;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.quartz.QuartzTablePrefix;

import java.util.List;

public class LockManageOperate extends AbstractService {
	
	@Override
	public void processor() throws ToftException {

		//获取对此表操作的TableUtils
		TableUtils com_utils = TableUtils.getUtils("LockManage");
		
		setTableName(com_utils);

		List list = com_utils.doSelect();
		
		//将查询结果存入到ServiceContext中
		getContext().dataResult.setResult(list);
		
	}
	
	public void doDelete()throws ToftException {
		//获取对此表操作的TableUtils
		TableUtils com_utils = TableUtils.getUtils("LockManage");
		
		//由此表操作的TableUtils进行数据库操作
		String messageTmp = com_utils.execute();
		
		getContext().dataResult.setMessage(messageTmp);
		
	}

	/**
	 * 设置表名
	 */
	private void setTableName(TableUtils com_utils) {
		// The startsWith check stops the prefix from being added twice if the same table object is
		// listed again.
		String table = com_utils.getOperator().getTable().getTableName();
		
		String prefix = QuartzTablePrefix.getTablePrefix();
		
		if(!table.startsWith(prefix)){
			
			table = prefix + table;
			
		}
		
		com_utils.getOperator().getTable().setTableName(table);
	}
	
}
