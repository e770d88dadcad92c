/*
 * Serves work-schedule data for one workday, keyed by the request's dayId. The listing method
 * stores the matching rows as the result and a "dayId;name" message. The insert, update and
 * logical-delete methods hand the request to the generic WorkSchedule table utility and pass on
 * its message. Each value is escaped before it is put into a SQL string.
 */
package com.altedex.widgets.sys.calendar.web.workSchedule;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class WorkScheduleOperate extends AbstractService {
    
    @Override
    public void processor() throws ToftException {
        String dayId = (String) this.getContext().getParam("dayId");

        List list = TableUtils.getUtils("WorkSchedule").doSelect(" AND W.DAYID='"+escapeSql(dayId)+"'");
        
        this.getContext().dataResult.setResult(list);
        
        
        // With no matching workday the map is empty and the message is just the id and a
        // semicolon, for example "D1;".
        Map map = SqlUtils.selectOne("select t.name from sys_workday t where t.id='"+escapeSql(dayId)+"'",this.getContext().getConn());
        
        String message = "";
        
        if(map.size()>0){
            message = map.get("NAME").toString();
        }
       
        this.getContext().dataResult.setMessage(dayId+";"+message);
    }

	@Override
	public void doLogicDelete() throws ToftException {
		// Sets operant to 2 in the shared parameters before execute runs, so the table utility
		// runs the logical delete as an update.
		this.getContext().getAllParams().put("operant","2");
		String message = TableUtils.getUtils("WorkSchedule").execute();
		this.getContext().dataResult.setMessage(message);
	}
	
	@Override
	public void doInsert() throws ToftException {
		String message = TableUtils.getUtils("WorkSchedule").execute();

		// The "1|" prefix marks an insert message and sets it apart from update and delete
		// messages.
		this.getContext().dataResult.setMessage("1|" + message);
	}
	
	@Override
	public void doUpdate() throws ToftException {
		String message = TableUtils.getUtils("WorkSchedule").execute();
		this.getContext().dataResult.setMessage(message);
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		// For example, a'b becomes a''b. A null is returned unchanged, and string concatenation
		// then puts the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}
    
}
