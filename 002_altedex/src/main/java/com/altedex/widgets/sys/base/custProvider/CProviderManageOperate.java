/*
 * Handles supplier records stored in sys_clientafford and their bank accounts in
 * sys_clientaccount: listing, filtered search, insert, update, logical delete and a bulk import
 * from a spreadsheet. Every method reads its input from the shared request parameter map and the
 * connection held by the service context, and writes its result or message back into that context.
 * Insert and update run a duplicate-code check before the table utility executes. Logical delete
 * deactivates the supplier's accounts before the supplier row itself. The import checks every row
 * first and only writes when no row produced an error message.
 */
package com.altedex.widgets.sys.base.custProvider;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.UUIDHexGenerator;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class CProviderManageOperate extends AbstractService{

	/**
	 * 
	 * 取得供应商信息
	 */
	public void processor() throws ToftException {
		// Selects without extra conditions, so all rows the table utility returns for
		// CProviderManage are handed back.
		List list = TableUtils.getUtils("CProviderManage").doSelect() ;
		getContext().dataResult.setResult(list) ;
	}
	
	/**
	 * 
	 * 按查询条件查询
	 */		
	public void doQuery() throws ToftException {
		Map map = getContext().getAllParams();
		String qorgcode = map.get("qOrgCode") == null ? "" : map.get("qOrgCode").toString();
		String qorgname = map.get("qOrgName") == null ? "" : map.get("qOrgName").toString();
		// Each non-empty filter adds one substring match, e.g. qOrgCode "AB" gives " and orgcode
		// like '%AB%'"; both empty leaves the suffix empty and the query unfiltered.
		String appendSql = "";
		if (!"".equals(qorgcode))
			appendSql += " and orgcode like '%" + escapeSql(qorgcode) + "%'";
		if (!"".equals(qorgname))
			appendSql += " and orgname like '%" + escapeSql(qorgname) + "%'";
		List list = TableUtils.getUtils("CProviderManage").doSelect(appendSql, null);
		getContext().dataResult.setResult(list);
		
	}
	
	/**
	 * 
	 * 新增
	 */
	public void doInsert() throws ToftException {
		// Status and flag are forced to "1" so the new row counts as active for the later
		// duplicate checks, which only look at status='1' and flag='1' rows.
		getContext().getAllParams().put("status", "1");
		getContext().getAllParams().put("flag", "1");
		// Must run before execute: on a duplicate active code it throws, so nothing is written.
		doCheckCProviderCode();
 		String msg = TableUtils.getUtils("CProviderManage").execute();
 		// The "1|" prefix is added only for inserts; update and delete return the bare message.
 		getContext().dataResult.setMessage("1|"+msg);
  		ToftLogger.debug(getContext().dataResult.getMessage());		
	}

	/**
	 * 
	 * 修改
	 */
	 public void doUpdate() throws ToftException {
		 // Throws before execute when a changed code collides with an existing active supplier.
		 updateCheck();
		 String msg = TableUtils.getUtils("CProviderManage").execute();
		 getContext().dataResult.setMessage(msg);
	}

	
	 /**
	  * 
	  * 逻辑删除
	  */
	public void doLogicDelete() throws ToftException {
		// Accounts are deactivated first, using the same id parameter, so they are handled even
		// though the supplier row is only marked afterwards.
		doDeleteAccount();
		getContext().getAllParams().put("operant", "2");
		String msg = TableUtils.getUtils("CProviderManage").execute();
		getContext().dataResult.setMessage(msg);			
	}

	
	 /**
	  * 
	  * 审查新增的供应商代码是否已存在
	  * @return
	  */
	private boolean doCheckCProviderCode() throws ToftException {
		Map map = getContext().getAllParams() ;
		Connection conn = getContext().getConn() ;
		// A missing orgcode becomes "", so the query then looks for active rows with an empty
		// code.
		String code = map.get("orgcode") == null ? "" : (String)map.get("orgcode") ;
		String sql = "select id from sys_clientafford " +
				"where status = '1' and flag='1' and orgcode='"+escapeSql(code)+"'" ;
		List list = SqlUtils.select(sql, conn) ;
		// Any matching active row fails the check with TOFT_22001, passing the code as the message
		// argument; the true return value is not read by callers.
		if(list != null && list.size() != 0) {
			throw ToftException.ThrowToftException("TOFT_22001", new Object[]{code}) ;
		}
		return true ;
	}
	
	 /**
	  * 
	  * 审查新增的供应商名称是否已存在
	  * @return
	  */
	@SuppressWarnings("unused")
	private boolean doCheckCProviderName() throws ToftException{
		Map map = getContext().getAllParams() ;
		Connection conn = getContext().getConn() ;
		String name = map.get("orgname") == null ? "" : (String)map.get("orgname") ;
		String sql = "select id from sys_clientafford " +
				"where status='1' and flag='1' and orgname='"+escapeSql(name)+"'" ;
		List list = SqlUtils.select(sql, conn) ;
		if(list != null && list.size() != 0) {
			throw ToftException.ThrowToftException("TOFT_22002", new Object[]{name}) ;
		}
		return true ;
	}
	
	 /**
	  * 
	  * 审查修改后的供应商是否合法
	  * @return
	  */
	private boolean updateCheck() throws ToftException{
		Map map = getContext().getAllParams() ;
		Connection conn = getContext().getConn() ;
		//验证供应商代码
		String id = (String)map.get("id") ;
		String code = map.get("orgcode") == null ? "" : (String)map.get("orgcode") ;
		// Reads the stored code of the active row with this id; if the id is missing or inactive
		// the list is empty and no check happens.
		String sql = "select orgcode from sys_clientafford " +
				"where status='1' and flag='1' and id='"+escapeSql(id)+"'" ;
		List list = SqlUtils.select(sql, conn) ;
		if(list != null && list.size() >  0){
			for(int i=0;i<list.size();i++){
				Map map1 = (HashMap)list.get(i) ;
				if(map1 != null && map1.size() != 0) {
					String dbcode = map1.get("ORGCODE") == null ? "" : map1.get("ORGCODE").toString() ;
					// Only a changed code is re-checked, so saving a record with its own unchanged
					// code does not collide with itself.
					if(!code.equals(dbcode)){
						//代码已变更，需检查新代码是否已存在
						doCheckCProviderCode() ;
					}
				}
			}
		}
		return true ;
	}
	
	
	 /**
	  * 
	  * 删除供应商时删除所有相关银行账号
	  * @return
	  */
	private boolean doDeleteAccount() throws ToftException{
		Map map = getContext().getAllParams() ;
		Connection conn = getContext().getConn() ;
		String id = map.get("id") == null ? "" : (String)map.get("id") ;
		// The modifier is taken from the session user data; without a session user it is recorded
		// as an empty string.
		UserInfo userInfo = (UserInfo) getContext().getRequest().getSession().getAttribute("Toft_SessionKey_UserData") ;	
		String userid = userInfo == null ? "" : userInfo.getUserId() ;
		String sql = "select id from sys_clientaccount " +
				"where status='1' and flag='1' and id_sys_clientafford='"+escapeSql(id)+"'" ;
		List list = SqlUtils.select(sql, conn) ;
		if(list != null && list.size() >  0){
			List list2 = new ArrayList() ;
			for(int i=0;i<list.size();i++){
				Map map1 = (HashMap)list.get(i) ;
				if(map1 != null && map1.size() != 0){
					// The statement matches on the supplier id rather than the account id, so it
					// sets status '0' on every account of that supplier, active or not.
					String lsql = "update sys_clientaccount " +
							"set status='0'," +
							"modifierid='"+escapeSql(userid)+"'," +
							"modtime=sysdate " +
							" where id_sys_clientafford='"+escapeSql(id)+"'" ;
					list2.add(lsql) ;
				}
			}
			// The queued statements run together on the context connection, and only when at least
			// one active account was found.
			SqlUtils.execute(list2, conn) ;
		}
		return true ;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value){
		// Doubling each single quote keeps a value inside its quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''") ;
	}
	
	/**
	 * 导入客户信息
	 * @throws Exception
	 * @throws ToftException
	 */
	public void importCustprovider() throws Exception,ToftException{
		 UserInfo userInfo = getContext().getUserInfo();
         String userId =userInfo.getUserId();
		Connection conn =  getContext().getConn();
		// The parser limit is 1024*1024*100 = 104,857,600 bytes.
		MultipartParser parser  = new MultipartParser(getContext().getRequest(),1024*1024*100);
		Part part = null;
		FilePart filePart = null;
		// Only the first file part is used; the loop stops there, and any parts after it are left
		// unread.
		while((part = parser.readNextPart()) != null){
			if(part.isFile()){
				filePart = (FilePart)part;
				break;
			}
		}
		StringBuffer buff=new StringBuffer();
		if(filePart !=null){
			InputStream inputStream = filePart.getInputStream();
			Workbook workEx;
			try{
				workEx = Workbook.getWorkbook(inputStream);
				Sheet st=workEx.getSheet(0);
				int rows=st.getRows();
				// The row count includes the header row, so at most 499 data rows are accepted.
				if(rows>500){
					getContext().addAttribute("importMessage","importError");
					getContext().getRequest().setAttribute("errorMessage", getText("errorMessage1"));
					return;
				}
				String affordId = null;
				String accountSql = null;
				String sql = null;
				List sqllist=new ArrayList();
				//一旦某行有必填项为空，其后各行不再做唯一性验证和生成SQL
				boolean blankFlag=false;
				// Row 0 is treated as the header and skipped; messages use i+1 so they match the
				// sheet's 1-based row numbers, e.g. i=1 is reported as row 2.
				for(int i=1;i<rows;i++){
					String customerCode=st.getCell(0,i).getContents();	//单位代码
					String customerName=st.getCell(1,i).getContents();	//单位名称
					String rebank=st.getCell(26,i).getContents();	//银行户行行别(人行代码,如,中国银行为001)
					String orgaccountcode=st.getCell(17,i).getContents();	//账号
					String orgaccountname=st.getCell(18,i).getContents();	//账号名称
					String orgbankname=st.getCell(19,i).getContents();	//开户行名称
					String checkCnaps=st.getCell(20,i).getContents();
					String checkUnitecode=st.getCell(25,i).getContents();
					
					// Columns 0, 1, 17, 18, 19, 20, 25 and 26 are required; each blank one adds
					// its own message, so one row can report several errors.
					if("".equals(customerCode.trim())){
						buff.append(super.getText("errorMessage2",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(customerName.trim())){
						buff.append(super.getText("errorMessage3",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(rebank.trim())){
						buff.append(super.getText("errorMessage7",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(orgaccountcode.trim())){
						buff.append(super.getText("errorMessage8",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(orgaccountname.trim())){
						buff.append(super.getText("errorMessage9",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(orgbankname.trim())){
						buff.append(super.getText("errorMessagea",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(checkCnaps.trim())){
						buff.append(super.getText("errorMessageb",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					if("".equals(checkUnitecode.trim())){
						buff.append(super.getText("errorMessagec",new String[]{String.valueOf(i+1)}));
						blankFlag=true;
					}
					
					if(!blankFlag){
						//验证客户代码的唯一性
						int codeCount=SqlUtils.selectInteger("select count(*) from SYS_CLIENTAFFORD where ORGCODE='"+escapeSql(customerCode)+"'", conn);
						if(codeCount>0){
							buff.append(super.getText("errorMessaged",new String[]{String.valueOf(i+1)}));
						}
						//验证客户名称的唯一性
						int nameCount=SqlUtils.selectInteger("select count(*) from SYS_CLIENTAFFORD where ORGNAME='"+escapeSql(customerName)+"'", conn);
						if(nameCount>0){
							buff.append(super.getText("errorMessagee",new String[]{String.valueOf(i+1)}));
						}
						// The same generated id is used as the supplier key and as the account's
						// ID_SYS_CLIENTAFFORD, linking the two inserts.
						affordId = UUIDHexGenerator.generater();
						// Columns 0 to 16 fill the supplier row in order.
						sql = "INSERT INTO SYS_CLIENTAFFORD (ID,ORGCODE,ORGNAME,ORGSHORTNAME,ORGENNAME,ORGTYPE,CREDITRANK,ENADDRESS,OFFADDRESS,SHOPCARDCODE,ORGCARDCODE,POST,ORGPEOPLE,TEL,FAX,CONNECTIONPEOPLE,EMAIL,MEMO,FLAG,STATUS,MODTIME,COMMITERID,MODIFIERID) " +
						" VALUES(" +
						"'"+affordId+"'," +
						"'"+escapeSql(customerCode)+"'," +
						"'"+escapeSql(customerName)+"'," +
						"'"+escapeSql(st.getCell(2,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(3,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(4,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(5,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(6,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(7,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(8,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(9,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(10,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(11,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(12,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(13,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(14,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(15,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(16,i).getContents())+"','1','1',sysdate,'"+userId+"','"+userId+"')";
						
						//增加客户银行账户信息
						accountSql = "INSERT INTO SYS_CLIENTACCOUNT (ID,ID_SYS_CLIENTAFFORD,ACCOUNTCODE,ACCOUNTNAME,BANKNAME,CNAPS,BRANCHAREASEG1,BRANCHAREASEG2,BRANCHAREASEG3,BRANCHCODE,UNITECODE,REBANK,FLAG,STATUS,MODTIME,COMMITERID,MODIFIERID) " +
						" VALUES(" +
						"'"+UUIDHexGenerator.generater()+"'," +
						"'"+affordId+"'," +
						"'"+escapeSql(st.getCell(17,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(18,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(19,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(20,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(21,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(22,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(23,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(24,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(25,i).getContents())+"'," +
						"'"+escapeSql(st.getCell(26,i).getContents())+"','1','1',sysdate,'"+userId+"','"+userId+"')";
						
						// The supplier insert is queued before its account insert, so the parent
						// row is written first when the list executes in order.
						sqllist.add(sql);
						sqllist.add(accountSql);
					}
				}
				workEx.close();
				if(buff.length()>0){
					String errorMessage =buff.toString();
					// The last character of the collected messages is dropped before the text is
					// shown.
					errorMessage=errorMessage.substring(0, errorMessage.length()-1);
					getContext().addAttribute("importMessage","importError");
					getContext().getRequest().setAttribute("errorMessage", errorMessage);
					return;
				}else{
					if(sqllist.size()>0){
						// All rows go in one call, and only when no row produced a message, so a
						// single bad row means nothing from the sheet is written.
						SqlUtils.execute(sqllist,conn);
					}
				}
				getContext().addAttribute("importMessage","importSccuess");
			}catch(BiffException biffexception){
				getContext().getRequest().setAttribute("errorMessage", super.getText("errorMessage4"));
			}catch(Exception e){
				getContext().getRequest().setAttribute("errorMessage", super.getText("errorMessage6"));
			}
		}else{
			// Reached when the request has no file part at all.
			getContext().addAttribute("importMessage","importError");
			getContext().getRequest().setAttribute("errorMessage", super.getText("errorMessage5"));
		}
	}
}
