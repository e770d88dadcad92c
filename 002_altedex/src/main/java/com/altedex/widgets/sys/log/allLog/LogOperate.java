/*
 * Service behind the log screen, building Oracle-style SQL by concatenation with single quotes
 * doubled through escapeSql. doSelect turns the user name and date bounds into an extra WHERE
 * fragment for a paged query on the Log table. backupDBLog copies log rows into
 * SYS_BUSINESS_HIS_LOG and records the cutoff in SYS_LOGBAK_PARAM. clearLog makes the same copy
 * when no backup reaches its cutoff, then deletes the rows up to it. expExcelLog streams a date
 * range of rows to the response as a spreadsheet. The latest BAKDATE marks where the previous copy
 * stopped, so a later copy starts just after it.
 */
package com.altedex.widgets.sys.log.allLog;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class LogOperate extends AbstractService {
	@Override
	public void processor() throws ToftException {
		
		// The Log table utility runs its own operation, and LogAction copies the resulting message
		// to the request.
		String message = TableUtils.getUtils("Log").execute();

		this.getContext().dataResult.setMessage(message);
		
		
	}

	// 转义单引号，防止拼接 SQL 时注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@SuppressWarnings("unchecked")
	public void doSelect() throws ToftException {
		// The seed " and 1=1" lets every filter append with a leading "and". If nothing is
		// appended, null is passed instead and the query runs unfiltered.
		String seachStr = " and 1=1";
		List rs = null;
		String name = escapeSql((String)this.getContext().getParam("user"));
		String startDate = escapeSql((String)this.getContext().getParam("sdate"));
		String endDate = escapeSql((String)this.getContext().getParam("edate"));
	    if(name!=null && !"".equals(name)){
            // The name matches anywhere within USERNAME.
            seachStr = seachStr + " and USERNAME like '%"+name+"%' ";
            System.out.println(seachStr);
	    }
	    if(startDate!=null && !"".equals(startDate)){
		 	// Bounds cover whole days: the start runs from midnight and the end through 23:59:59,
		 	// so equal sdate and edate cover that full day.
		 	seachStr = seachStr + " and MODTIME >=TO_DATE('"+startDate+" "+"00:00:00"+"','yyyy-MM-dd HH24:mi:ss') ";
		 	System.out.println(seachStr);
	    }
	    if(endDate!=null && !"".equals(endDate)){
	    	seachStr = seachStr + " and MODTIME <=TO_DATE('"+endDate+" "+"23:59:59"+"','yyyy-MM-dd HH24:mi:ss')  ";
	    	System.out.println(seachStr);
	    }
	    if(seachStr.equals(" and 1=1")){
				rs = TableUtils.getUtils("Log").doPageSelect(null,null);
				this.getContext().dataResult.setResult(rs);
			} else {
				rs = TableUtils.getUtils("Log").doPageSelect(seachStr,null);
				this.getContext().dataResult.setResult(rs);
			}	
	}
	
	public void clearLog() throws Exception,ToftException{
	String sql = "";
	String endDate = (String)this.getContext().getAllParams().get("clearDate");
	// The day is extended to its last second before escaping, and every statement below compares
	// against this value.
	endDate = escapeSql(endDate+" 23:59:59");
	// If a backup already reaches the cutoff, the rows up to it have been copied, so only the
	// delete runs.
	if(SqlUtils.selectInteger("SELECT COUNT(*) FROM SYS_LOGBAK_PARAM WHERE BAKDATE >= TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss') ", this.getContext().getConn()) > 0){
		sql = "DELETE FROM SYS_BUSINESS_LOG WHERE MODTIME <= TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss')";
	}else{
		// Otherwise, rows after the latest backup up to the cutoff are copied first. When no
		// backup exists yet, everything up to the cutoff is copied.
		String dbBakEndDate = (String)SqlUtils.selectValue("SELECT TO_CHAR(T.BAKDATE,'yyyy-MM-DD HH24:mi:ss') FROM " +
														   "(SELECT MAX(BAKDATE) AS BAKDATE FROM SYS_LOGBAK_PARAM) T", this.getContext().getConn());
		if(dbBakEndDate == null){
			sql = "INSERT INTO SYS_BUSINESS_HIS_LOG SELECT * FROM SYS_BUSINESS_LOG WHERE MODTIME <= TO_DATE('"
				  + endDate + "','yyyy-MM-DD HH24:mi:ss') ";
		}else{
			sql = "INSERT INTO SYS_BUSINESS_HIS_LOG SELECT * FROM SYS_BUSINESS_LOG WHERE MODTIME > TO_DATE('"+dbBakEndDate+"','yyyy-MM-DD HH24:mi:ss') "
				  + "AND MODTIME <= TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss') ";
		}SqlUtils.execute(sql,this.getContext().getConn());
		
		UserInfo userInfo = (UserInfo) this.getContext().getRequest().getSession().getAttribute("Toft_SessionKey_UserData");
		String userId = (userInfo == null) ? "" : escapeSql(userInfo.getUserId());
		String userName = (userInfo == null) ? "" : escapeSql(userInfo.getUserName());
		// The cutoff is recorded as the new backup point, with the session user's id and name, or
		// empty strings when there is no user.
		sql = "INSERT INTO SYS_LOGBAK_PARAM(USERID,USERNAME,BAKDATE) VALUES('"+userId+"','"+userName+"',TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss'))";
		SqlUtils.execute(sql,this.getContext().getConn());
		sql = "DELETE FROM SYS_BUSINESS_LOG WHERE MODTIME <= TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss')";
	}SqlUtils.execute(sql,this.getContext().getConn());
	this.getContext().addAttribute("importMessage", "importSccuess");
	}
	
	public void backupDBLog() throws Exception,ToftException{
		String sql = "";
		String endDate = (String)this.getContext().getParam("backupDate");
		endDate = escapeSql(endDate+" 23:59:59");
		// A backup at or beyond the requested cutoff stops the method with an error message and no
		// importMessage, so no rows are copied twice.
		if(SqlUtils.selectInteger("SELECT COUNT(*) FROM SYS_LOGBAK_PARAM WHERE BAKDATE >= TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss') ", this.getContext().getConn()) >= 1){
			this.getContext().getRequest().setAttribute("errorMessage", this.getText("errorMessage1", new String[]{endDate}));
			return;
		}
		String dbBakEndDate = (String)SqlUtils.selectValue("SELECT TO_CHAR(T.BAKDATE,'yyyy-MM-DD HH24:mi:ss') FROM " +
				   "(SELECT MAX(BAKDATE) AS BAKDATE FROM SYS_LOGBAK_PARAM) T", this.getContext().getConn());
	if(dbBakEndDate == null){
		sql = "INSERT INTO SYS_BUSINESS_HIS_LOG SELECT * FROM SYS_BUSINESS_LOG WHERE MODTIME <= TO_DATE('"
			  + endDate + "','yyyy-MM-DD HH24:mi:ss') ";
	}else{
		sql = "INSERT INTO SYS_BUSINESS_HIS_LOG SELECT * FROM SYS_BUSINESS_LOG WHERE MODTIME > TO_DATE('"+dbBakEndDate+"','yyyy-MM-DD HH24:mi:ss') "
			  + "AND MODTIME <= TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss') ";
	}SqlUtils.execute(sql,this.getContext().getConn());
	
	UserInfo userInfo = (UserInfo) this.getContext().getRequest().getSession().getAttribute("Toft_SessionKey_UserData");
	String userId = (userInfo == null) ? "" : escapeSql(userInfo.getUserId());
	String userName = (userInfo == null) ? "" : escapeSql(userInfo.getUserName());
	// Recording the cutoff after the copy makes it the lower bound for the next backup or clear.
	sql = "INSERT INTO SYS_LOGBAK_PARAM(USERID,USERNAME,BAKDATE) VALUES('"+userId+"','"+userName+"',TO_DATE('"+endDate+"','yyyy-MM-DD HH24:mi:ss'))";
	SqlUtils.execute(sql,this.getContext().getConn());
	
	this.getContext().addAttribute("importMessage", "importSccuess");
}

	public void expExcelLog() throws Exception,ToftException {    
	String sql = "";
	String backupSdate = (String)this.getContext().getParam("backupSdate");
	backupSdate = escapeSql(backupSdate+" 00:00:00");
	String backupEdate = (String)this.getContext().getParam("backupEdate");
	backupEdate = escapeSql(backupEdate+" 23:59:59");
	// Rows are joined to sys_agency for the agency name, but only five columns reach the sheet.
	sql = "SELECT a.NAME as agencyname, AGENCYID, USERNAME, CLIENTADDRESS, TO_CHAR(b.MODTIME,'yyyy-MM-DD HH24:mi:ss') AS MODTIME, BUSINESSTYPE, MESSAGE FROM" +
		  " SYS_BUSINESS_LOG b left join sys_agency a on a.id = b.agencyid" +
		  " WHERE b.MODTIME >= TO_DATE('"
		  + backupSdate + "','yyyy-MM-DD HH24:mi:ss') AND b.MODTIME <= TO_DATE('"+backupEdate+"','yyyy-MM-DD HH24:mi:ss')";
	List rs = SqlUtils.select(sql, this.getContext().getConn());
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	String time = sdf.format(new Date());
	this.getContext().getResponse().setHeader("Content-Type",
	"application/vnd.ms-excel; charset=UTF-8");
	String fileName = time + "backup.xls";
	// Re-decoding the GBK bytes as ISO-8859-1 turns each byte into one header character.
	fileName = new String(fileName.getBytes("GBK"), "ISO8859_1");
	this.getContext().getResponse().setHeader("Content-Disposition",
			"attachment;filename=\"" + fileName + "\"");
OutputStream ostream = this.getContext().getResponse().getOutputStream();	 
WritableWorkbook wbook = Workbook.createWorkbook(ostream);
WritableSheet dstSheet = wbook.createSheet(this.getText("expworksheet"), 0);
dstSheet.setColumnView(0, 50);
dstSheet.setColumnView(1, 50);
dstSheet.setColumnView(2, 30);
dstSheet.setColumnView(3, 20);
dstSheet.setColumnView(4, 4000);
WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false,
		UnderlineStyle.NO_UNDERLINE, Colour.BLACK);  		 
WritableCellFormat wcf = new WritableCellFormat(font);
// Row 0 holds bold labels from the text resources. Result row i goes to sheet row i + 1 as user,
// client address, time, business type and message.
String[] header = { this.getText("expheader2"), this.getText("expheader3"), this.getText("expheader4"), this.getText("expheader5"), this.getText("expheader6") };
for (int i = 0; i < header.length; i++) {
	dstSheet.addCell(new Label(i, 0, header[i], wcf));
}
for (int i = 0 ; i < rs.size() ; i++){
	Map map = (HashMap)rs.get(i);
	dstSheet.addCell(new Label(0, i+1, (String)map.get("USERNAME")));
	dstSheet.addCell(new Label(1, i+1, (String)map.get("CLIENTADDRESS")));
	dstSheet.addCell(new Label(2, i+1, (String)map.get("MODTIME")));
	dstSheet.addCell(new Label(3, i+1, (String)map.get("BUSINESSTYPE")));	  		
	dstSheet.addCell(new Label(4, i+1, (String)map.get("MESSAGE")));		   
}
// The workbook is written and closed first, so every cell reaches the stream before it is flushed
// and closed.
wbook.write();
wbook.close();
ostream.flush();
ostream.close();
}
}
