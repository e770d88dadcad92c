/*
 * Service for the SYS_AGENCY table, called by AgencyAction by method name. insert and update first
 * reject duplicate codes or names among active rows using hand-built SQL, then run the Agency
 * TableUtils operation; processor runs the same table call after refusing agencies flagged as
 * legal-person units. doSelect, locateAgency and isDeleteAgency read the tree, setAgency flips the
 * FLAG column, and importAgency bulk-inserts rows from an uploaded Excel sheet. Results go back
 * through dataResult and through context attributes such as receiveID, rtOrgLevelCode and
 * importMessage, which the action copies to the request.
 */
package com.altedex.widgets.sys.base.agency;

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

import javax.servlet.http.HttpSession;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class AgencyOperate extends AbstractService{

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so a value can sit inside a '...' literal in the SQL built
		// below; for example O'Neil becomes O''Neil, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void processor() throws ToftException {
		// 被设定为法人单位的机构不能更新
		
		checkDelete();
		
		String result;
		TableUtils utils = TableUtils.getUtils("Agency");
		// 设置树
		utils.getOperator().isTree = true;
		utils.getOperator().idColumn = "orglevelcode";
		String id = (String) getContext().getParam("id");		
		// A blank id is replaced by a generated one and put into the params with changeParam
		// before the table call runs.
		if( id == null || id.equals("") ){
			
			id = String.valueOf(UUIDHexGenerator.generaterId());
			if( id == null  ){
				getContext().addAttribute("id", id);
			} else {
				getContext().changeParam("id", id);
			}
		}
 
		result = utils.execute();
		// receiveID lets AgencyAction.execute report the id as the request attribute delieve.
		getContext().addAttribute("receiveID", id);
		getContext().dataResult.setMessage(result);
	}
	
	/**
	 * Insert execute.
	 * 
	 * @throws ToftException
	 */
	public void insert() throws ToftException {
		Map const_param = getContext().getAllParams();	
		String code = (String)const_param.get("code");
		String name = (String)const_param.get("name");
		
		
		// Both counts consider only active rows (status '1'). A code clash is reported with
		// TOFT_22006 before any name clash is reported with TOFT_22002.
		String sql1 = "select count(*) from sys_agency where sys_agency.code='"+escapeSql(code) + "' and sys_agency.status='1'";
		String sql2 = "select count(*) from sys_agency where sys_agency.name='"+escapeSql(name) + "' and sys_agency.status='1'";
		int i = SqlUtils.selectInteger(sql1, this.getContext().getConn());
		int j = SqlUtils.selectInteger(sql2, this.getContext().getConn());
		if(i>0){
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[]{code}));
		}
		if(j>0){
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[]{name}));
		}

		
		
		// From here on the steps match processor, except that checkDelete is not run.
		String result;
		TableUtils utils = TableUtils.getUtils("Agency");
		utils.getOperator().isTree = true;
		utils.getOperator().idColumn = "orglevelcode";
		String id = (String) getContext().getParam("id");		
		if( id == null || id.equals("") ){
			
			id = String.valueOf(UUIDHexGenerator.generaterId());
			if( id == null  ){
				getContext().addAttribute("id", id);
			} else {
				getContext().changeParam("id", id);
			}
		}	
		
		
		
		result = utils.execute();
		getContext().addAttribute("receiveID", id);
		getContext().dataResult.setMessage(result);
	}
	
	
	
	/**
	 * Update execute.
	 * 
	 * @throws ToftException
	 */
	public void update() throws ToftException {
		// 校验CODE和名称是否唯一
		Map const_param = getContext().getAllParams();	
		String id = (String)const_param.get("id");
		String code = (String)const_param.get("code");
		String name = (String)const_param.get("name");
		// Uniqueness is checked only when an id is given; without one, the table update runs
		// directly.
		if(!(id==null||"".equals(id))){
			String sql1 = "select d.code  from sys_agency d   where d.id='"+escapeSql(id)+"'";
			String sql2 = "select d.name from sys_agency d where d.id='"+escapeSql(id)+"'";
			List store1 = SqlUtils.select(sql1, this.getContext().getConn());
			List store2 = SqlUtils.select(sql2, this.getContext().getConn());
			if(null!=store1 && store1.size()>0){
				HashMap obj = (HashMap)store1.get(0);
				String s = (obj).get("CODE")==null?"":(obj).get("CODE").toString();
				
			// i counts other active rows with the new code, because id<> excludes this row. If the
			// code is unchanged (equal to the stored s), only i>1 fails; if it changed, any i>0
			// fails. Example: changing the code from A to B while one other active row has B gives
			// i=1 and TOFT_22006.
			int i = SqlUtils.selectInteger("select count(*) from sys_agency where sys_agency.code='"+escapeSql(code) + "' and sys_agency.status='1' "
						+" and sys_agency.id<> '"+ escapeSql(id)+ "'" , this.getContext().getConn());
				if(code.equals(s)){
					if(i>1)
						throw ToftException.ThrowToftException("TOFT_22006", new Object[]{code});
				}else{
					if(i>0)
						throw ToftException.ThrowToftException("TOFT_22006", new Object[]{code});
				}
				
			}
			
			if(null!=store2 && store2.size()>0){
				HashMap obj = (HashMap)store2.get(0);
				String s = (obj).get("name")==null?"":(obj).get("name").toString();
				 // The same rule applies to the name, reported with TOFT_22002.
				 int j = SqlUtils.selectInteger("select count(*) from sys_agency where sys_agency.name='"+escapeSql(name) + "' and sys_agency.status='1'" +
				 		"and sys_agency.id<> '"+ escapeSql(id)+ "'", this.getContext().getConn());
				if(name.equals(s)){
					if(j>1)
						throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[]{name}));
				}else{
					if(j>0)
						throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[]{name}));
				}
				
			}
		}	
		String result = TableUtils.getUtils("Agency").execute();
		String userId = getContext().getUserInfo().getUserId();
		// The message joins the table result and the current user id as result|userId; for
		// example, result R and user u1 give R|u1.
		getContext().dataResult.setMessage(result+"|"+userId);
	}
	
	/**
	 * DoSelect execute.
	 * 
	 * @throws ToftException
	 */
	public void doSelect() throws ToftException {
		HashMap hm = new HashMap();
		HashMap pmap = new HashMap();
		
		
		// Each row gets fname, the name of the row whose orglevelcode equals its parent. The inner
		// loop scans the whole list, so n rows cost n*n comparisons.
		List store = TableUtils.getUtils("Agency").doSelect();
		
		for(int i=0;i<store.size();i++){
			Map job  = (HashMap)store.get(i);
		
			String str = (String)job.get("parent");

		
		if(str!=null){
		
			for(int j=0;j<store.size();j++){
			Map job1  = (HashMap)store.get(j);
			String str1 = (String)job1.get("orglevelcode");
			// If several rows share that orglevelcode, the last one scanned sets fname. A parent
			// with no match leaves fname absent rather than null.
			if(str.equals(str1)){
				job.put("fname", job1.get("name"));
			}
				
				
				
			}
			
		}else{
			job.put("fname", null);
		}
		
		}
		getContext().dataResult.setResult(store);
	}
	
	/**
	 * 设置法人单位
	 * @throws ToftException
	 */
	public void setAgency() throws ToftException {	
		HttpSession gSession = getContext().getRequest().getSession();
		UserInfo ui = (UserInfo)gSession.getAttribute("Toft_SessionKey_UserData");
		// userId comes from the session user stored under Toft_SessionKey_UserData and is empty
		// when there is none; modifierid is the request value it is compared with.
		String userId = ui == null ? "" : ui.getUserId();
		String modifierId = (String)getContext().getParam("modifierid");
	
		
		Map const_param = getContext().getAllParams();	
		String id = (String)const_param.get("id");
		String flag = (String)const_param.get("flag");
		// 不能设置自己的状态,如果当前登录用户想设置自己的法人属性时，提醒用户其不可设置
		if ( flag.equals("0")&&userId.equals(modifierId)) {
			throw ToftException.ThrowToftException("TOFT_22007");
		}	
		
		String sql = "";
		// 当对该机构进行设置时，选择是法人单位
		if ( flag.equals("0")) {
			sql = "update SYS_AGENCY set FLAG = '1', MODIFIERID='"+escapeSql(userId)+"', MODTIME=sysdate where ID ='"+escapeSql(id)+"'";
		}else{
			// 当设置一个是法人单位的机构为非法人单位时，需要判断修改权限
			HashMap nullHm = new HashMap();
			nullHm.put("ID", id);
			nullHm.put("FLAG", flag);
			nullHm.put("MODIFIERID", userId);
			TableRelevanceUtils.relevanceUpdate("SYS_AGENCY", nullHm,  this.getContext().getConn());
			
			// 更新成功后，对字段进行赋值
			sql = "update SYS_AGENCY set FLAG = '0', MODIFIERID='"+escapeSql(userId)+"', MODTIME=sysdate where ID ='"+escapeSql(id)+"'";
		}

	   // Both branches stamp MODIFIERID with the session user and MODTIME with the database
	   // sysdate.
	   SqlUtils.execute(sql,this.getContext().getConn());
	    
		TableUtils.getUtils("Agency").getOperator().setDictionary();
		String result = "isSet";
		// flag 0 gives the message noSet; any other flag gives isSet.
		if( flag.equals("0")){
			result = "noSet";
		}
		
		getContext().dataResult.setMessage(result);
	}
	
	/**
	 * 点击树上的节点，判断该机构底下是否还有子机构存在，以此显示不同的图标
	 * @throws ToftException
	 */
	public void isDeleteAgency() throws ToftException {
		List<String> list = new ArrayList<String>();
		
		Map const_param = getContext().getAllParams();	
		String id = (String)const_param.get("id");
		// Selects the IDs of direct children whose PARENTAGENCYID is the given id; an empty list
		// means the node has no sub-agencies.
		String querySql_ibCheck = "select A.ID from SYS_AGENCY A where A.PARENTAGENCYID='"+escapeSql(id)+"'";
		// 连接数据库查询父节点的内码与所传过来的内码对比
		list = SqlUtils.select(querySql_ibCheck,this.getContext().getConn());

		getContext().dataResult.setResult(list);
	}
	
	/**
	 * 不能更新被设定为法人单位的机构
	 * @throws ToftException
	 */
	public void checkDelete() throws ToftException {
		
		Map const_param = getContext().getAllParams();	
		String id = (String)const_param.get("id");
		// 查询该机构的法人标志，判断是否为法人单位
		String querySql_ibCheck = "select A.FLAG from SYS_AGENCY A where A.ID='"+escapeSql(id)+"'";
		List list = SqlUtils.select(querySql_ibCheck,this.getContext().getConn());
		// The first row is read through its string form: a row printed as {FLAG=1} splits on = to
		// 1}, then on } to 1, which raises TOFT_22008. An empty result or a missing row passes.
		if(list != null && !list.isEmpty() && list.get(0).toString().split("=")[1].split("}")[0].toString().equals("1")){
		    throw ToftException.ThrowToftException(this.getErrorText("TOFT_22008"));
		 }
	}
	
	/**
	 * 机构查找定位功能
	 * @throws ToftException
	 */
	public void locateAgency() throws ToftException {
		Map const_param = getContext().getAllParams();	
		String code = (String)const_param.get("qrycode");
		String name = (String)const_param.get("qryname");
		
		// Both filters are substring matches appended to the Agency select as extra conditions; an
		// empty qrycode or qryname leaves that filter as '%%'.
		String querySql = "and code like '%"+escapeSql(code) + "%' and name like '%" + escapeSql(name) + "%'";
		// 查询匹配的机构
		List list = TableUtils.getUtils("Agency").doSelect(querySql);
		if(null!=list && list.size()>0){
			HashMap obj = (HashMap)list.get(0);
			getContext().dataResult.setResult(list);
			// Only the first match's orglevelcode is returned for locating the node, and nofind
			// marks no match.
			String rtOrgLevelCode = (String)obj.get("orglevelcode");
			getContext().addAttribute("rtOrgLevelCode",rtOrgLevelCode);
		}else{
			getContext().addAttribute("rtOrgLevelCode","nofind");
		}	
	}
	
	/**
	 * 导入excel文件中的机构信息
	 * @throws Exception
	 * @throws ToftException
	 */
	public void importAgency() throws Exception ,ToftException{
		String userId = getContext().getUserInfo().getUserId();
		Connection conn = this.getContext().getConn();
		// 构造上传请求解析对象
		MultipartParser mp = new MultipartParser(getContext().getRequest(), 100*1024*1024); // 允许请求最大为100兆
		Part part;
		// 初始化文件对象
		FilePart fp = null;
		while ((part = mp.readNextPart()) != null) {
			if (part.isFile()) {
				fp = (FilePart) part;
				break;
			}
		}
		// 读取上传的excel文件
		if (fp != null) {
			InputStream in = fp.getInputStream();
			Workbook book;
			try {
				book = Workbook.getWorkbook(in);
		        // 获得第一个工作表对象
		        Sheet sheet = book.getSheet(0);
		        // 得到当前工作表的行数 
		        int total = sheet.getRows();
		        // getRows includes the header row, so at most 499 data rows are accepted. A larger
		        // sheet returns importError with the re-adjust text before any row is read.
		        if(total > 500){
		        	// 将导入信息设置到返回页面以供弹出对话框
			        getContext().addAttribute("importMessage","importError");
			        getContext().getRequest().setAttribute("errorMessage",this.getText("re-adjust"));
			        return;
		        }
		        // 定义sql语句的集合对象	
		        List<String> lsExam = new ArrayList<String>();
		        StringBuffer msgStr = new StringBuffer();
		        boolean isError = false;
		        // 第一行表字段不循环
		        for(int index=1;index<total;index++)
		        {
		        	// 获取excel数据
		            String name = sheet.getCell(0,index).getContents();
		            String code = sheet.getCell(1,index).getContents();
		            
		            // 验证机构名称是否为空
			         if("".equals(name.trim())){
			        	 // Row numbers in messages are 1-based as in Excel: index 1, the first
			        	 // data row, is reported as 2.
			        	 msgStr.append(this.getText("nullname", new String[]{String.valueOf(index+1)}));
			        	 isError = true;
			         }
			         // 验证机构编码是否为空
			         if("".equals(code.trim())){
			        	 msgStr.append(this.getText("nullno", new String[]{String.valueOf(index+1)}));
			        	 isError = true;
			         }
			         
			         // A row with a blank name or code gets no INSERT statement.
			         if(!isError){
			        	 // 获取excel数据录入机构信息数据库
			        	String pushSql = "INSERT INTO SYS_AGENCY (ID,NAME,CODE,PARENTAGENCYID,AGENCYTYPE,ID_SYS_CURRENCY,ISINCORPORATE,ERPORGID,MULTIORGTYPE,ORGADDRESS,ORGENNAM,ORGSIMPLENAME,ORGALIASNAME,ORGLEVELCODE,ORGLEVEL,ISITEM,ORGPROPERTY,ISCADRE,FLAG,STATUS,MODTIME,MEMO,DESCRIPTION,ORGEXATTRIBUTE1ID,ORGEXATTRIBUTE2ID,ORGEXATTRIBUTE3ID,ORGEXATTRIBUTE4ID,COMMITERID,MODIFIERID) VALUES ("
			        			 + "'"+UUIDHexGenerator.generater()+"',"              // ID
			        			 + "'"+escapeSql(name)+"',"              	    				  // NAME
			        			 + "'"+escapeSql(code)+"',"              		                  // CODE
			        			 + "'"+escapeSql(sheet.getCell(2,index).getContents())+"',"      // PARENTAGENCYID
			        			 + "'"+escapeSql(sheet.getCell(3,index).getContents())+"',"      // AGENCYTYPE
			        			 + "'"+escapeSql(sheet.getCell(4,index).getContents())+"',"      // ID_SYS_CURRENCY
			        			 + "'"+escapeSql(sheet.getCell(5,index).getContents())+"',"      // ISINCORPORATE
			        			 + "'"+escapeSql(sheet.getCell(6,index).getContents())+"',"      // ERPORGID
			        			 + "'"+escapeSql(sheet.getCell(7,index).getContents())+"',"      // MULTIORGTYPE
			        			 + "'"+escapeSql(sheet.getCell(8,index).getContents())+"',"      // ORGADDRESS
			        			 + "'"+escapeSql(sheet.getCell(9,index).getContents())+"',"      // ORGENNAM
			        			 + "'"+escapeSql(sheet.getCell(10,index).getContents())+"',"     // ORGSIMPLENAME
			        			 + "'"+escapeSql(sheet.getCell(11,index).getContents())+"',"     // ORGALIASNAME
			        			 + "'"+escapeSql(sheet.getCell(12,index).getContents())+"',"     // ORGLEVELCODE
			        			 + "'"+escapeSql(sheet.getCell(13,index).getContents())+"',"     // ORGLEVEL
			        			 + "'"+escapeSql(sheet.getCell(14,index).getContents())+"',"     // ISITEM
			        			 + "'"+escapeSql(sheet.getCell(15,index).getContents())+"',"     // ORGPROPERTY
			        			 + "'"+escapeSql(sheet.getCell(16,index).getContents())+"',"     // ISCADRE
			        			 + "'1',"                                             // FLAG
			        			 + "'1',"                                             // STATUS
			        			 + "sysdate,"                                         // MODTIME
			        			 + "'"+escapeSql(sheet.getCell(17,index).getContents())+"',"     // MEMO
			        			 + "'"+escapeSql(sheet.getCell(18,index).getContents())+"',"     // DESCRIPTION
			        			 + "'"+escapeSql(sheet.getCell(19,index).getContents())+"',"     // ORGEXATTRIBUTE1ID
			        			 + "'"+escapeSql(sheet.getCell(20,index).getContents())+"',"     // ORGEXATTRIBUTE2ID
			        			 + "'"+escapeSql(sheet.getCell(21,index).getContents())+"',"     // ORGEXATTRIBUTE3ID
			        			 + "'"+escapeSql(sheet.getCell(22,index).getContents())+"',"     // ORGEXATTRIBUTE4ID
			        			 + "'"+escapeSql(userId)+"',"          // COMMITERID
			        			 + "'"+escapeSql(userId)+"')";	       	// MODIFIERID
			        	 // Statements are only collected here. Columns 2 to 22 fill the remaining
			        	 // fields in order, FLAG and STATUS are fixed to 1, and the uploader is
			        	 // recorded as both committer and modifier.
			        	 lsExam.add(pushSql);
			         }
			         // Reset after each row so that one bad row does not mark the rows after it.
			         isError = false;
		        } 	
		        book.close();
		        
		        // Inserts run only when no row had an error. For example, with a header plus two
		        // rows where the second has an empty code, msgStr gets one entry and nothing is
		        // inserted. All statements go to SqlUtils.execute in one call.
		        if(msgStr.length()<=0){
		        	try {
		        		if(lsExam.size()>0)
		        			SqlUtils.execute( lsExam, conn);
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        		String errorMessage = e.getMessage();
		        		// Text containing ORA-00001, Oracle's unique-constraint error code, is
		        		// reported with the iddouble message; any other failure is reported with
		        		// databaseerror.
		        		if(errorMessage.indexOf("ORA-00001")>-1){
		        			throw ToftException.ThrowDBException(this.getText("iddouble"),e);
		        		}
		        		throw ToftException.ThrowDBException(this.getText("databaseerror"),e);
		        	} 
		            // 将导入信息设置到返回页面以供弹出对话框
		            getContext().addAttribute("importMessage","importSuccess");
		        }else{
		        	// 将导入信息设置到返回页面以供弹出对话框
		        	msgStr = new StringBuffer(msgStr.substring(0, msgStr.length()-1));
			        // The collected messages lose their last character before being shown, and
			        // importError sends the action to input.
			        getContext().addAttribute("importMessage","importError");
			        getContext().getRequest().setAttribute("errorMessage",msgStr.toString());
		        }
			} catch (BiffException e) {
				// An unreadable workbook sets only errorMessage; importMessage stays unset, which
				// AgencyAction.importAgency also treats as input.
				getContext().getRequest().setAttribute("errorMessage",this.getText("alertfiletype"));
			}
		}else{
			// 将导入信息设置到返回页面以供弹出对话框
	        getContext().addAttribute("importMessage","importError");
	        // With no file part in the request, the noupload text is shown.
	        getContext().getRequest().setAttribute("errorMessage",this.getText("noupload"));
		} 
	}
}
