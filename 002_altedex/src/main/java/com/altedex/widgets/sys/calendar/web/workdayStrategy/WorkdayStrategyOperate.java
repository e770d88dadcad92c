/*
 * Runs workday-strategy operations for one calendar. The listing method reads the calendarId
 * parameter, stores the matching rows and sends a "calendarId;name" message. The insert, update
 * and logical-delete methods first check in SYS_WORKDAY or SYS_WORKTIME, throwing ToftException to
 * stop the change. Only then do they delegate to the generic WorkdayStrategy table utility. All
 * request values are quote-escaped before they are put into SQL.
 */
package com.altedex.widgets.sys.calendar.web.workdayStrategy;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class WorkdayStrategyOperate extends AbstractService {
    
    @Override
    public void processor() throws ToftException {
        String calendarId = (String) this.getContext().getParam("calendarId");

        List list = TableUtils.getUtils("WorkdayStrategy").doSelect(" AND W.CALENDARID='"+escapeSql(calendarId)+"'");
        
        this.getContext().dataResult.setResult(list);
        
        
        // With no calendar row found, the message becomes "id;" with an empty name.
        Map map = SqlUtils.selectOne("select t.name from sys_calendar_base t where t.id='"+escapeSql(calendarId)+"'",this.getContext().getConn());
        
        String message = "";
        
        if(map.size()>0){
            message = map.get("NAME").toString();
        }
       
        this.getContext().dataResult.setMessage(calendarId+";"+message);
    }

	@Override
	public void doLogicDelete() throws ToftException {
		//承上启下的判断   正在使用的工作日配置先不能删除
		String id = (String) this.getContext().getAllParams().get("id");
		// The strategy's id is matched against DAYID in SYS_WORKTIME, and only rows with STATUS
		// '1' count. A single active row blocks the delete.
		int count = SqlUtils.selectInteger("select count(*) from SYS_WORKTIME where DAYID='"+escapeSql(id)+"'" + " and STATUS='1' ", this.getContext().getConn());
		if(count>0){
			throw ToftException.ThrowToftException(getText("errorMessage1"));
		}
		
		// This runs only after the check passes, so a refused delete leaves operant unchanged.
		// Setting it to 2 makes execute run the logical delete as an update.
		this.getContext().getAllParams().put("operant","2");
		String message = TableUtils.getUtils("WorkdayStrategy").execute();
		this.getContext().dataResult.setMessage(message);
	}
	
	@Override
	public void doInsert() throws ToftException {
		//校验代码唯一 
		String code = (String) this.getContext().getAllParams().get("code");
		// Uniqueness only counts active rows. A code held only by rows whose STATUS is not '1' can
		// be used again.
		int count = SqlUtils.selectInteger("select count(*) from SYS_WORKDAY where CODE='"+escapeSql(code)+"'" + " and STATUS='1' ", this.getContext().getConn());
		if(count>0){
			throw ToftException.ThrowToftException(getText("errorMessage2",new Object[]{code}));
		}
		
		String message = TableUtils.getUtils("WorkdayStrategy").execute();
		// The "1|" prefix marks a successful insert message.
		this.getContext().dataResult.setMessage("1|" + message);
	}
	
	@Override
	public void doUpdate() throws ToftException {
		//校验代码唯一
		
		Map allParams = this.getContext().getAllParams();
		String code = (String)allParams.get("code");
		String id = (String)allParams.get("id");
		// Excluding the record's own id lets it save without changing its code. A count of 1 here
		// means another active row already holds the code.
		int count = SqlUtils.selectInteger("select count(*) from SYS_WORKDAY where CODE='"+escapeSql(code)+"'" + " and STATUS='1' "+" and ID!='"+escapeSql(id)+"'", this.getContext().getConn());
		if(count>0){
			throw ToftException.ThrowToftException(getText("errorMessage2",new Object[]{code}));
		}
		
		String message = TableUtils.getUtils("WorkdayStrategy").execute();
		this.getContext().dataResult.setMessage(message);
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
