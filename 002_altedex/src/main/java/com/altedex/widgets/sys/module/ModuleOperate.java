/*
 * Service methods behind ModuleAction list, insert, update, delete and logically delete rows
 * through the TableUtils configuration named Module. Each reads its input from the shared request
 * context and leaves either a result list or a message in dataResult. Inserts and updates first
 * reject duplicates with direct SQL or filtered selects, throwing ToftException before execute
 * runs.
 */
package com.altedex.widgets.sys.module;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class ModuleOperate extends AbstractService{
    @Override
    public void processor() throws ToftException {
        TableUtils util = TableUtils.getUtils("Module");
        List list = util.doSelect();
        getContext().dataResult.setResult(list);
    }
    
    public void doInsert() throws ToftException {
        TableUtils util = TableUtils.getUtils("Module");
        /******************检查模块ID是否已存在*********************/
        String id = (String) getContext().getAllParams().get("id");
        // The id is quote-escaped before being placed in the literal, and a count above zero means
        // the module ID is already taken.
        int num = SqlUtils.selectInteger("select count(*) from SYS_module t where t.id = '"+escapeSql(id)+"'",getContext().getConn());
        if (num > 0){
        	throw ToftException.ThrowToftException("TOFT_22006",id);
        }
        /**********************模块名称不能重复********************************/
        String name = (String) getContext().getParam("name");
        List modules = util.doSelect("and name='" + escapeSql(name) +"'");
        if (modules != null && modules.size()>0) {
            throw ToftException.ThrowToftException(getErrorText("TOFT_22002",new Object[]{name}));
        }
        
        String result = util.execute();
        // Only the insert message carries the 1| prefix in front of the execute result.
        getContext().dataResult.setMessage("1|"+result);
    }

    public void doUpdate() throws ToftException {
        TableUtils util = TableUtils.getUtils("Module");
        /**********************模块名称不能重复********************************/
        String id = (String) getContext().getParam("id");
        String name = (String) getContext().getParam("name");
        // Excluding the row's own id lets an update keep its current name while still refusing a
        // name that another module uses.
        List modules = util.doSelect("and name='" + escapeSql(name) +"' and id<>'" + escapeSql(id) + "'");
        if (modules != null && modules.size()>0) {
            throw ToftException.ThrowToftException(getErrorText("TOFT_22002",new Object[]{name}));
        }
        String result = util.execute();
        getContext().dataResult.setMessage(result);
    }

    public void doDelete() throws ToftException {
        TableUtils util = TableUtils.getUtils("Module");
        String result = util.execute();
        getContext().dataResult.setMessage(result);
    }
    
    public void doLogicDelete() throws ToftException {
    	// 逻辑删除按更新操作执行
    	getContext().getAllParams().put("operant","2");
    	TableUtils util = TableUtils.getUtils("Module");
    	String result = util.execute();
    	getContext().dataResult.setMessage(result);
    }

    /** 转义SQL字符串常量中的单引号 */
    private static String escapeSql(String value) {
        // Doubles each single quote, so O'Brien becomes O''Brien inside a SQL string literal; null
        // passes through as null.
        return value == null ? null : value.replace("'", "''");
    }
}
