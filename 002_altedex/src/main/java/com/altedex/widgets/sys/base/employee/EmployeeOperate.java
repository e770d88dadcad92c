/*
 * Service methods for employee maintenance, reached through the action's service proxy and working
 * from the request parameters on the context. processor rejects duplicate employee codes and, for
 * system users, duplicate login names among active ('1' status) rows, then runs the "Employee"
 * table mapping and, on update, the "User1" or "User2" mapping. The other methods list, filter,
 * load the edit window, move employees between departments, soft-delete, and bulk-import from the
 * first sheet of an uploaded Excel file. They report back through dataResult, through context
 * attributes ("response", "importMessage") and through request attributes ("opt", "errorMessage").
 * Request and spreadsheet text spliced into SQL goes through escapeSql.
 */
package com.altedex.widgets.sys.base.employee;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;
import com.altedex.core2.service.AbstractService;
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

/**
 * EMPLOYEE数据表维护
 */
public class EmployeeOperate extends AbstractService {
	/**
	 * The action converts operant words only in its own local variable, so the context may still
	 * hold "insert" or "1"; both forms are tested. Missing id, code or login-name parameters
	 * become empty strings.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void processor() throws ToftException {
		String operant = (String) getContext().getParam("operant");
		Connection conn =getContext().getConn();
		Map inMap = getContext().getAllParams();
		String id =  inMap.get("id")==null?"":(String) inMap.get("id");	
		String employeeCode =  inMap.get("employee_code")==null?"":(String) inMap.get("employee_code");
		String enterName =  inMap.get("enter_name")==null?"":(String)inMap.get("enter_name");
		String result = "";
		//判断员工编号和登录名是否重复
		if("1".equals(operant)||"insert".equals(operant)){
			result = "select count(*) from SYS_EMPLOYEE where employee_code='"+escapeSql(employeeCode)+"' and status='1'";
			
			if (SqlUtils.selectInteger(result, conn)>0) {
				throw ToftException.ThrowToftException("员工编号重复，请重新输入！",new Object[]{employeeCode});
			}else if ("1".equals(inMap.get("system_user"))) {
				result = "select count(*) from SYS_EMPLOYEE where enter_name='"+escapeSql(enterName)+"' and status='1'";//判断登录名
				if (SqlUtils.selectInteger(result, conn)>0) {
					throw ToftException.ThrowToftException("登录名重复，请重新输入！",new Object[]{enterName});
				}
			}
		}else if("2".equals(operant)||"update".equals(operant)){
			// On update, the stored code and login name decide how to read the count. If a value
			// is unchanged, the row itself is counted, so a count of 1 passes and 2 fails; if it
			// changed, any match fails. No stored row means no checks.
			result = "select d.employee_code,d.enter_name from SYS_EMPLOYEE d where d.id='"+escapeSql(id)+"'";
			List data = SqlUtils.select(result,conn);
			if(data!=null&&data.size()>0){
				String dbEmployee_code = ((HashMap)data.get(0)).get("EMPLOYEE_CODE")==null?"":((HashMap)data.get(0)).get("EMPLOYEE_CODE").toString();
				String dbEnter_name = ((HashMap)data.get(0)).get("ENTER_NAME")==null?"":((HashMap)data.get(0)).get("ENTER_NAME").toString();//数据库中原有值
				result = "select count(*) from SYS_EMPLOYEE where employee_code='"+escapeSql(employeeCode)+"' and status='1'";
				int iCount = SqlUtils.selectInteger(result, conn);
				if(employeeCode.equals(dbEmployee_code)){
					if(iCount>1){//除自身外不能重复
						throw ToftException.ThrowToftException("员工编号重复，请重新输入！",new Object[]{employeeCode});
					}
				}else if(iCount>0){
					throw ToftException.ThrowToftException("员工编号重复，请重新输入！",new Object[]{employeeCode});
				}
				if ("1".equals(inMap.get("system_user"))) {
					result = "select count(*) from SYS_EMPLOYEE where enter_name='"+escapeSql(enterName)+"' and status='1'";
					iCount = SqlUtils.selectInteger(result, conn);
					if(enterName.equals(dbEnter_name)){
						if(iCount>1){//除自身外不能重复
							throw ToftException.ThrowToftException("登录名重复，请重新输入！",new Object[]{enterName});
						}
					}else if(iCount>0){
						throw ToftException.ThrowToftException("登录名重复，请重新输入！",new Object[]{enterName});
					}
				}
			}
		}
		// Runs only after the checks pass, so a duplicate throws before the Employee write. The
		// returned id becomes the message for every operant.
		String newId =TableUtils.getUtils("Employee").execute();
		getContext().dataResult.setMessage(newId);
		if("2".equals(operant)||"update".equals(operant)){
			updateUser();
		}
	}
	
	/**
	 * A missing system_user counts as "0" and runs "User2"; any other value, including "1", runs
	 * "User1".
	 */
	public void updateUser() throws ToftException{
		Map inMap = getContext().getAllParams();
		String systemUser = inMap.get("system_user")==null?"0":inMap.get("system_user").toString();//判断是否是系统用户
		if("0".equals(systemUser)){
			TableUtils.getUtils("User2").execute();			
		}else{
			TableUtils.getUtils("User1").execute();			
		}

	}
	
	//查询全部员工
	public void doSelect() throws ToftException{
		// Null conditions select every row through the paged select.
		List list=TableUtils.getUtils("Employee").doPageSelect(null, null);
		getContext().dataResult.setResult(list);
	}
	
	//删除员工及对应的用户
	public void employeeDelete() throws ToftException{
		// Soft delete: both tables are set to status '0' using the same id, so the user row is
		// matched by the employee id. The two statements are passed together as one list.
		Map inMap = getContext().getAllParams();
		Connection conn = getContext().getConn();
		String operationId = getContext().getUserInfo().getUserId();
		String employeeId =  inMap.get("id")==null?"":(String)inMap.get("id");
		String employeeSql = "update SYS_EMPLOYEE set status='0',modtime=sysdate,modifierid='"+operationId+"' where id='"+escapeSql(employeeId)+"'";
		String userSql = "update sys_user set status='0',modtime=sysdate,modifierid='"+operationId+"' where id='"+escapeSql(employeeId)+"'";
		ArrayList listsql = new ArrayList();
		listsql.add(employeeSql);
		listsql.add(userSql);
		SqlUtils.execute(listsql,conn);//批量执行
		getContext().dataResult.setMessage(employeeId);
	}
	
	//根据机构 部门查询员工
	public void doQuery() throws ToftException{
		Map inMap = getContext().getAllParams();
		String agency_id = inMap.get("agency_id")==null?"":inMap.get("agency_id").toString();
		String branch_id = inMap.get("branch_id")==null?"":inMap.get("branch_id").toString();
		String employee_id = inMap.get("employee_id")==null?"":inMap.get("employee_id").toString();
		String where = "";
		// Each non-empty filter appends its own AND clause with the value quote-escaped.
		if(!"".equals(agency_id)){
			where += " and t.agency_id = '"+escapeSql(agency_id)+"' ";
		}
		if(!"".equals(branch_id)){
			where += " and t.branch_id = '"+escapeSql(branch_id)+"' ";
		}
		if(!"".equals(employee_id)){
			where += " and t.id = '"+escapeSql(employee_id)+"' ";
		}
		List list=TableUtils.getUtils("Employee").doPageSelect(where, null);
		getContext().dataResult.setResult(list);
	}
	
	public void openWindow() throws ToftException{
		Map inMap = getContext().getAllParams();
		String employee_id = inMap.get("employeeId")==null?"":inMap.get("employeeId").toString();
		List list= new ArrayList();
		// The id is matched as a prefix, so several rows can come back. "opt" tells the page
		// whether it is editing or creating; creating gets an empty list.
		if(!"".equals(employee_id)){
			String where = "";
			where += " and t.id like '"+escapeSql(employee_id)+"%' ";
			list=TableUtils.getUtils("Employee").doSelect(where);		
			getContext().getRequest().setAttribute("opt","update");
		}else{
			getContext().getRequest().setAttribute("opt","insert");
		}

		getContext().dataResult.setResult(list);
	}

	public void changeDepartment() throws ToftException{
		// The multi-row result, including any error, is left for the action to inspect.
		MutliOperatorResponse response = TableUtils.getUtils("Employee").mutliExecute();
		getContext().addAttribute("response",response);
	}
	
	//员工导入
	@SuppressWarnings({ "static-access", "deprecation" })
	public void importEmployee() throws Exception,ToftException{
		String operatorId = getContext().getUserInfo().getUserId();
		Connection conn = getContext().getConn();	
		// The request body limit is 1024*1024*100 = 104,857,600 bytes. Only the first file part is
		// used; parts before it are skipped and the rest are not read.
		MultipartParser mp = new MultipartParser(getContext().getRequest(), 1024 * 1024 * 100);  
		Part part;   
		FilePart filePart = null;
		while ((part = mp.readNextPart())!=null){
			if (part.isFile()) {   				
				filePart=(FilePart)part; 
				break;
			}  
		}
		if(filePart!=null){
			InputStream inputStream = filePart.getInputStream();
			try {
				Workbook wb = Workbook.getWorkbook(inputStream);
				Sheet sheet = wb.getSheet(0);
				int rows = sheet.getRows();
				// getRows counts the header row too, so 200 rows allows 199 employees, while 201
				// rows is rejected before any checks.
				if(rows>200){//模版中数据不得超过200条记录
					getContext().addAttribute("importMessage", "importError");
					getContext().getRequest().setAttribute("errorMessage", "模版中数据不可超过200条记录，请重新调整");
					return;
				}
				List arraySql = new ArrayList();
				StringBuffer errorsb = new StringBuffer();
				boolean errorFlag = false;
				// Row 0 is the header. Messages use i+1 so they match the row numbers seen in the
				// spreadsheet.
				for(int i=1;i<rows;i++){//第一行为标题						
					String branch_code = sheet.getCell(0,i).getContents();//部门编码
					String agency_code = sheet.getCell(13,i).getContents();//单位编码
					String employee_code = sheet.getCell(1,i).getContents();//员工编号
					String employee_name = sheet.getCell(2,i).getContents();//员工名称
					String system_user = sheet.getCell(4,i).getContents();//是否系统登录用户
					String enter_name = sheet.getCell(5,i).getContents();//系统登录用户名称
					
					String branch_id = "";
					String agency_id = "";
					
					//验证部门并赋部门ID值
					if("".equals(branch_code.trim())){
						errorsb.append("第" + (i + 1) + "行记录："+ "部门编号不可为空" + ",");
						errorFlag=true;
					}
					if("".equals(agency_code.trim())){
						errorsb.append("第" + (i + 1) + "行记录："+ "单位编号不可为空" + ",");
						errorFlag=true;
					}
					// Both ids come from one department row joined to its agency by code. When the
					// pair is not found, both not-found errors are added.
					if(!"".equals(branch_code.trim())&&!"".equals(agency_code.trim())){//部门编号和单位编号都不为空则验证部门编号对应的部门信息是否存在；存在则赋部门ID值,agency_id
						String branch_sql = "";				
						branch_sql = "select t.id,t.agency_id from SYS_DEPARTMENT t,sys_agency tt  " +
								"where t.agency_id=tt.id and  " +
								"t.branch_code = '"+escapeSql(branch_code)+"' and tt.code='"+escapeSql(agency_code)+"'";
						Map mapBranch = SqlUtils.selectOne(branch_sql,conn);
						String branch_id_temp = "";
						String agency_id_temp = "";
						if(mapBranch!=null&&mapBranch.size()>0){
							branch_id_temp = mapBranch.get("ID")==null?"":mapBranch.get("ID").toString();
							agency_id_temp = mapBranch.get("AGENCY_ID")==null?"":mapBranch.get("AGENCY_ID").toString();
						}
						if("".equals(branch_id_temp)){
							errorsb.append("第" + (i + 1) + "行记录："+ "数据库中没有对应部门编号为:"+branch_code+"的部门记录" + ",");
							errorFlag=true;
						}else{
							branch_id = branch_id_temp;
						}
						//验证单位并赋单位ID值
						if("".equals(agency_id_temp)){
							errorsb.append("第" + (i + 1) + "行记录："+ "数据库中没有对应单位编号为:"+agency_code+"的单位记录" + ",");
							errorFlag=true;
						}else{
							agency_id = agency_id_temp;
						}
					}				
										
					//验证员工
					if("".equals(employee_code.trim())){
						errorsb.append("第" + (i + 1) + "行记录："+ "员工编号不可为空" + ",");
						errorFlag=true;
					}
					if("".equals(employee_name.trim())){
						errorsb.append("第" + (i + 1) + "行记录："+ "员工名称不可为空" + ",");
						errorFlag=true;
					}
					
					// A login name is required only when system_user is "1".
					if("1".equals(system_user.trim())){
						if("".equals(enter_name.trim())){
							errorsb.append("第" + (i + 1) + "行记录："+ "系统登录用户登录名称不可为空" + ",");
							errorFlag=true;
						}						
					}
					
					//如果没有错误信息
					if (!errorFlag) {	
						String employeeInsertSql = "INSERT INTO SYS_EMPLOYEE " +
								"(ID,BRANCH_ID,EMPLOYEE_CODE,EMPLOYEE_NAME," +
								"ID_CARD,SYSTEM_USER," +
								"ENTER_NAME,START_DATE,END_DATE," +
								"PERSONAL_CODE,ACCOUNT_NAME,BANK_START," +
								"BANK_TYPE,BANK_ID,AGENCY_ID,ADMIN,MAIL,CELLPHONE," +
								"FAMILLYPHONE,OFFICEPHONE,FAX," +
								"ISIMPORTED,FLAG,STATUS," +
								"MODTIME,COMMITERID,MODIFIERID," +
								"ENTER_DATE) VALUES " +
								"('"+UUIDHexGenerator.generater()+"',"+ //ID
								"'"+escapeSql(branch_id)+"'," +//BRANCH_ID
								"'"+escapeSql(employee_code)+"',"+//EMPLOYEE_CODE
								"'"+escapeSql(employee_name)+"',"+//EMPLOYEE_NAME
								"'"+escapeSql(sheet.getCell(3,i).getContents())+"'," +//ID_CARD
								"'"+escapeSql(system_user)+"'," +//SYSTEM_USER
								"'"+escapeSql(enter_name)+"'," +//ENTER_NAME
								"to_date(nullif('"+escapeSql(sheet.getCell(6,i).getContents())+"',''),'yyyy-mm-dd')," +//START_DATE
								"to_date(nullif('"+escapeSql(sheet.getCell(7,i).getContents())+"',''),'yyyy-mm-dd')," +//END_DATE
								"'"+escapeSql(sheet.getCell(8,i).getContents())+"'," +//PERSONAL_CODE
								"'"+escapeSql(sheet.getCell(9,i).getContents())+"'," +//ACCOUNT_NAME
								"'"+escapeSql(sheet.getCell(10,i).getContents())+"'," +//BANK_START
								"'"+escapeSql(sheet.getCell(11,i).getContents())+"'," +//BANK_TYPE
								"'"+escapeSql(sheet.getCell(12,i).getContents())+"'," +//BANK_ID
								"'"+escapeSql(agency_id)+"'," +//AGENCY_ID
								"'"+escapeSql(sheet.getCell(14,i).getContents())+"'," +//ADMIN
								"'"+escapeSql(sheet.getCell(15,i).getContents())+"'," +//MAIL
								"'"+escapeSql(sheet.getCell(16,i).getContents())+"'," +//CELLPHONE
								"'"+escapeSql(sheet.getCell(17,i).getContents())+"'," +//FAMILLYPHONE
								"'"+escapeSql(sheet.getCell(18,i).getContents())+"'," +//OFFICEPHONE
								"'"+escapeSql(sheet.getCell(19,i).getContents())+"'," +//FAX
								"'0'," +//ISIMPORTED
								"'1'," +//FLAG
								"'1'," +//STATUS 正常 
								"sysdate," +//MODTIME
								"'"+operatorId+"'," +//COMMITERID
								"'"+operatorId+"'," +//MODIFIERID
								"sysdate)";//ENTER_DATE 
						
						arraySql.add(employeeInsertSql);								
					}
					// Reset for each row so that one bad row does not block the statements for
					// later rows.
					errorFlag = false;
				}
				wb.close();
				if(errorsb.length()>0){
					String s = errorsb.toString();					
					// The messages are joined with trailing commas; the last one is cut off.
					String errorMessage = s.substring(0, s.length()-1);//将末尾的","去掉
					getContext().addAttribute("importMessage", "importError");
					getContext().getRequest().setAttribute("errorMessage", errorMessage);
					return;
				}else{
					try{
						if(arraySql.size()>0){
							// All inserts are sent as one list. Oracle error ORA-00001, a
							// unique-constraint violation, is reported as a duplicate employee
							// code.
							SqlUtils.execute(arraySql, conn);
						}
					}catch(Exception e){
						e.printStackTrace();
						if(e.getMessage().indexOf("ORA-00001")>-1){
							throw ToftException.ThrowDBException("员工编号不可重复插入数据库，请重新调整",e);
						}else{
							throw ToftException.ThrowDBException("数据库操作失败",e);
						}
					}	
					getContext().addAttribute("importMessage", "importSccuess");
					return;
				}
			} catch (BiffException e) {				
				// The catch branches here leave importMessage unset, so the action gets null and
				// returns "input".
				getContext().getRequest().setAttribute("errorMessage", "上传的模板文件必须是Excel文件");
				return;
			} catch (ToftException e) {
				// Rethrown so the database errors raised above are not turned into the generic
				// format message below.
				throw e;
			} catch (Exception e) {
				getContext().getRequest().setAttribute("errorMessage", "上传的Excel文件中数据格式错误,请检查后再上传!");
				return;
			}
		}else{
			getContext().addAttribute("importMessage", "importError");
			getContext().getRequest().setAttribute("errorMessage", "没有需要上传的文件");
			return;
		}
		
	}
	
	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		// Doubles each single quote, so O'Brien becomes O''Brien inside a quoted literal; null
		// stays null.
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}
	
}
