/*
 * Carries out department operations on the SYS_DEPARTMENT table through the shared request
 * context. processor rejects a create or update whose branch code or branch name already exists
 * among status '1' rows of the same agency, then lets the "Department" TableUtils run the change,
 * calls setDictionary and stores the returned id as the dataResult message. doSelect and doQuery
 * put lists into dataResult for the action to paginate, run sets a row's FLAG, and
 * importDepartment turns an uploaded Excel sheet into insert statements, reporting through the
 * "importMessage" context attribute and the "errorMessage" request attribute.
 */
package com.altedex.widgets.sys.base.department;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableRelevanceUtils;
import com.altedex.core2.dao.TableUtils;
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

public class DepartmentOperate extends AbstractService {

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/* (non-Javadoc)
	 * @see com.altedex.core2.service.AbstractService#processor()
	 */
	public void processor() throws ToftException {
		//当前操作类型
		String operant = getContext().getAllParams().get("operant") == null ? "" : getContext().getAllParams().get("operant").toString();

		// Create check: an active row in the same agency with the same branch code, or with the
		// same branch name, aborts before anything is written.
		if("1".equals(operant)) {  //新建校验
			String branch_code = getContext().getRequest().getParameter("branch_code");  //机构代码
			String branch_name = getContext().getRequest().getParameter("branch_name");  //机构名称
			String agency_id = getContext().getRequest().getParameter("agency_id");
			
			List list = SqlUtils.select("select * from SYS_DEPARTMENT where status='1' and branch_code='" + escapeSql(branch_code) + "'" 
					+ "and agency_id='" + escapeSql(agency_id) + "'", getContext().getConn());//机构代码校验
			if(list != null && list.size() > 0) {
				throw ToftException.ThrowToftException(getText("errorMessage6"));
			}
			
			List list2 = SqlUtils.select("select * from SYS_DEPARTMENT where status='1' and branch_name='" + escapeSql(branch_name) + "'"
					+ "and agency_id='" + escapeSql(agency_id) + "'", getContext().getConn());//机构名称校验
			if(list2 != null && list2.size() > 0) {
				throw ToftException.ThrowToftException(getText("errorMessage7"));
			}
		}
		
		// Same checks for an update, but the row being edited is excluded by id, so saving a
		// record with its own code and name does not clash with itself.
		if("2".equals(operant)) {  //更改校验
			String branch_code = getContext().getRequest().getParameter("branch_code");
			String branch_name = getContext().getRequest().getParameter("branch_name");
			String agency_id = getContext().getRequest().getParameter("agency_id");
			String id = getContext().getRequest().getParameter("id");
			
			List list = SqlUtils.select("select * from SYS_DEPARTMENT where status='1' and branch_code='" + escapeSql(branch_code) + "'" 
					+ " and agency_id='" + escapeSql(agency_id) + "'" + " and id<>'" + escapeSql(id) + "'", getContext().getConn());//检验机构代码
			if(list != null && list.size() > 0) {
				throw ToftException.ThrowToftException(getText("errorMessage6"));
			}
			
			List list2 = SqlUtils.select("select * from SYS_DEPARTMENT where status='1' and branch_name='" + escapeSql(branch_name) + "'" 
					+ " and agency_id='" + escapeSql(agency_id) + "'" + " and id<>'" + escapeSql(id) + "'", getContext().getConn());//检验机构名称
			if(list2 != null && list2.size() > 0) {
				throw ToftException.ThrowToftException(getText("errorMessage7"));
			}
		}
		
		// Runs for every operant, including ones neither check covers; setDictionary is called
		// after each write here, as it is in run and after an import.
		TableUtils table = TableUtils.getUtils("Department");
		String id = null;
		
		id = table.execute();
		table.getOperator().setDictionary();
		
		getContext().dataResult.setMessage(id);
	}

	public void doSelect() throws ToftException {
		List dataList = TableUtils.getUtils("Department").doPageSelect(null, null);
		getContext().dataResult.setResult(dataList);
	}
	
	public void doQuery() throws ToftException {
		// Filters are appended to the "Department" paged select as extra SQL: code and name match
		// by substring, agency name by exact equality, and with all three blank extSql stays
		// empty.
		Map params = getContext().getAllParams();
		String queryBranchCode = params.get("queryBranchCode") == null ? "" : params.get("queryBranchCode").toString();
		String queryBranchName = params.get("queryBranchName") == null ? "" : params.get("queryBranchName").toString();
		String queryAgencyName = params.get("queryAgencyname") == null ? "" : params.get("queryAgencyname").toString();
		String extSql = "";
		if(!"".equals(queryBranchCode)) {
			extSql += " and t.branch_code like '%" + escapeSql(queryBranchCode) + "%' ";
		}
		if(!"".equals(queryBranchName)) {
			extSql += " and t.branch_name like '%" + escapeSql(queryBranchName) + "%' ";
		}
		if(!"".equals(queryAgencyName)) {
			extSql += " and a.name='" + escapeSql(queryAgencyName) + "' ";
		}
		List dataList = TableUtils.getUtils("Department").doPageSelect(extSql, null);
		getContext().dataResult.setResult(dataList);
	}
	
	public void run() throws Exception,ToftException {
		// userId is empty when no user is in the session.
		UserInfo userInfo=(UserInfo) getContext().getRequest().getSession().getAttribute("Toft_SessionKey_UserData");
		String userId = userInfo == null?"":userInfo.getUserId();
		String modifierId=(String)getContext().getParam("modifierId");
		String id = getContext().getAllParams().get("id") == null ? "" : getContext().getAllParams().get("id").toString();
		String flag=(String)getContext().getParam("flag");
		boolean hasDelete=userId.equals(modifierId);
		// Flag "0" is refused when the current user equals the modifierId sent with the request.
		if("0".equals(flag)&&hasDelete){
			throw ToftException.ThrowToftException(getText("errorMessage2"));
		}
		// Flag "1" first runs relevanceUpdate with the id, flag and current user, before the
		// direct update below.
		if(flag.equals("1")){
			Map tempMap = new HashMap();
			tempMap.put("ID",id);
			tempMap.put("FLAG",flag);
			tempMap.put("MODIFIERID",userId);
			TableRelevanceUtils.relevanceUpdate("SYS_DEPARTMENT", tempMap, getContext().getConn());
		}
		// The direct update always runs and stores tempFlag, not flag, together with the current
		// user and the database time.
		String tempFlag = getContext().getAllParams().get("tempFlag") == null ? "" : getContext().getAllParams().get("tempFlag").toString();
		String updateDeleted="UPDATE SYS_DEPARTMENT SET FLAG='"+escapeSql(tempFlag)+"',MODTIME=sysdate,MODIFIERID='"+escapeSql(userId)+"'" + " WHERE ID = '" + escapeSql(id) + "'";
		SqlUtils.execute(updateDeleted, getContext().getConn());
		TableUtils.getUtils("Department").getOperator().setDictionary();
		getContext().dataResult.setMessage(id);
	}
	
	public void importDepartment() throws Exception, ToftException {
		String uid = this.getContext().getUserInfo().getUserId();
		Connection conn = getContext().getConn();
		// The parser caps the request at 100 MB; only the first file part is used and the parts
		// after it are not read.
		MultipartParser parser = new MultipartParser(getContext().getRequest(), 100 * 1024 * 1024); 
		Part part;
		FilePart filePart = null;
		while((part = parser.readNextPart()) != null) {
			if(part.isFile()) {
    			filePart = (FilePart)part; 
    			break;
    		}
		}
		if(null != filePart){
			InputStream istr = filePart.getInputStream();   //可以得到文件流
			StringBuffer errorMessage = new StringBuffer();
			
			boolean hasError = false;
			try {
				Workbook wk = Workbook.getWorkbook(istr);  //Excel文件作成Workbook对象
				Sheet sheet = wk.getSheet(0);   //取第一张Sheet表
				int count = sheet.getRows();
				// getRows counts the header row too, so at most 500 rows including the header are
				// accepted, which is 499 data rows.
				if(count > 500) {
					this.getContext().addAttribute("importMessage", "importError");
		    		this.getContext().getRequest().setAttribute("errorMessage", getText("errorMessage1"));
		    		return;
				}
				String errors = "";
				List<String> sqlList = new ArrayList<String>();
				String insertSql = "";
				// Row 0 is the header; messages report i + 1, so the first data row, i = 1, is
				// reported as row 2, matching the sheet's own numbering.
				for (int i = 1; i < count; i++) {
					hasError = false;
					String agencyCode = sheet.getCell(0, i).getContents(); //所属机构代码
					String branchCode = sheet.getCell(1, i).getContents(); //机构代码
					String branchName = sheet.getCell(2, i).getContents(); //机构名称
					String belongCenter = sheet.getCell(4, i).getContents(); //所属中心
					String agencyId = "";
					String belongCenterId = "";
					if("".equals(agencyCode.trim())) {
						errorMessage.append(getText("errorMessage3",new String[]{String.valueOf(i + 1)}));
						hasError = true;
					} else {
						
						// Both the owning agency and the belonging center are codes looked up in
						// sys_agency; no match or a null ID adds an errorMessageb entry for the
						// row.
						Map temp = SqlUtils.selectOne("select id from sys_agency where code = '" + escapeSql(agencyCode) + "'", conn);
						
						String tempId = "";
						if(temp != null && temp.size() > 0) {
							tempId = (temp.get("ID") == null ? "" : temp.get("ID").toString());
						}
						if("".equals(tempId)) {
							errorMessage.append(getText("errorMessageb",new String[]{String.valueOf(i + 1),agencyCode}));
							hasError = true;
						} else {
							agencyId = tempId;
						}
					}
					if("".equals(branchCode.trim())) {
						errorMessage.append(getText("errorMessage8",new String[]{String.valueOf(i + 1)}));
						hasError = true;
					}
					if("".equals(branchName.trim())) {
						errorMessage.append(getText("errorMessage9",new String[]{String.valueOf(i + 1)}));
						hasError = true;
					}
					if("".equals(belongCenter.trim())) {
						errorMessage.append(getText("errorMessagea",new String[]{String.valueOf(i + 1)}));
						hasError = true;
					} else {
						
						Map temp = SqlUtils.selectOne("select id from sys_agency where code = '" + escapeSql(belongCenter) + "'", conn);
						
						String tempId = "";
						if(temp != null && temp.size() > 0) {
							tempId = (temp.get("ID") == null ? "" : temp.get("ID").toString());
						}
						if("".equals(tempId)) {
							errorMessage.append(getText("errorMessageb",new String[]{String.valueOf(i + 1),belongCenter}));
							hasError = true;
						} else {
							belongCenterId = tempId;
						}
					}
					
					// Only rows with no errors get a statement, with a generated id, status '1'
					// and flag '0'; columns 1, 2, 3 and 5 go straight from the sheet into the
					// insert.
					if(hasError == false) {			
						insertSql="INSERT INTO SYS_DEPARTMENT (" + 
									"ID,AGENCY_ID,BRANCH_CODE,BRANCH_NAME,BRANCH_TYPE,BELONG_CENTER," +
									"BEWRITE,MODIFIERID,MODTIME,COMMITERID,STATUS,FLAG" + 
								")  VALUES "+ 
								" ('"+ UUIDHexGenerator.generater() +"'," +
								"'"+ escapeSql(agencyId) +"'," + 
								"'"+ escapeSql(sheet.getCell(1, i).getContents()) +"'," + 
								"'"+ escapeSql(sheet.getCell(2, i).getContents()) +"'," + 
								"'"+ escapeSql(sheet.getCell(3, i).getContents()) +"'," +
								"'"+ escapeSql(belongCenterId) +"'," + 
								"'"+ escapeSql(sheet.getCell(5, i).getContents()) +"'," +
								"'"+ escapeSql(uid) +"'," +
								"sysdate," +
								"'"+ escapeSql(uid) +"'," +
								"'1'," +
								"'0')";
						sqlList.add(insertSql);
					}
				}
				wk.close();
				// An error in any row discards every statement, so an import is all or nothing;
				// the last character of the joined messages is cut off before display.
				if(errorMessage.length() > 0) {
					errors = errorMessage.toString();
					errors = errors.substring(0,errors.length()-1);
					this.getContext().addAttribute("importMessage", "importError");
					this.getContext().getRequest().setAttribute("errorMessage", errors);
				} else {
					// The statements go to SqlUtils.execute as one list and the dictionary is
					// refreshed only when something was inserted; a sheet with no data rows still
					// reports success.
					if(sqlList.size() > 0) {
						SqlUtils.execute(sqlList, conn);
						TableUtils.getUtils("Department").getOperator().setDictionary();
					}
					this.getContext().addAttribute("importMessage", "importSccuess");
				}
			} catch (BiffException e) {
			    this.getContext().getRequest().setAttribute("errorMessage", getText("errorMessage4"));
				return;
			} 
		} else {
			// Reached when the upload had no file part.
			this.getContext().addAttribute("importMessage", "importError");

    		this.getContext().getRequest().setAttribute("errorMessage", getText("errorMessage5"));
		}
	}
}
