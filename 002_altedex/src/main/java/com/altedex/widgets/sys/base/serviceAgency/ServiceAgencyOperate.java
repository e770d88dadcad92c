/*
 * Service methods run against the sys_agency table, each reading request parameters from the
 * context and leaving its output in dataResult for ServiceAgencyAction to publish. Writes go
 * through TableUtils with the "ServiceAgency" definition, after uniqueness checks made with SQL
 * text whose values are quoted by escapeSql. setAgency toggles an agency's FLAG column, and
 * checkDelete, run first by processor, refuses to go on for a row whose FLAG is "1". importAgency
 * turns the first sheet of an uploaded Excel workbook into one INSERT per data row and runs them
 * only when every row passed its checks.
 */
package com.altedex.widgets.sys.base.serviceAgency;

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

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

public class ServiceAgencyOperate extends AbstractService {
	/** Doubles single quotes so a value can sit inside a SQL string literal. */
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil. A null stays null, and the callers' string
		// concatenation then writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	public void processor() throws ToftException {
		// Runs first so that an agency whose FLAG is "1" aborts with TOFT_22008 before anything is
		// executed.
		checkDelete();
		TableUtils utils = TableUtils.getUtils("ServiceAgency");

		utils.getOperator().isTree=true;

		utils.getOperator().idColumn = "orglevelcode";

		String id = (String) this.getContext().getParam("id");
		if(id==null || id.equals("")){
			// When the request has no id, a generated one is written back into the params so later
			// reads of "id" see it, and it is also reported as "receiveID".
			id = String.valueOf(UUIDHexGenerator.generaterId());
			if(id==null)
				this.getContext().addAttribute("id",id);
			else
				this.getContext().changeParam("id",id);
		}

		String result = utils.execute();

		this.getContext().addAttribute("receiveID",id);
		getContext().dataResult.setMessage(result);
	}

	public void insert() throws ToftException {
		Map hs = this.getContext().getAllParams();
		String agencycode=(String)hs.get("code");
		String agencyname=(String)hs.get("name");
		// Only active rows (status '1') count. Any existing match on code, or below on name,
		// throws, with the offending value as the message argument.
		int num=SqlUtils.selectInteger("select count(*) from sys_agency where sys_agency.code='"+escapeSql(agencycode)+"' and sys_agency.status='1'", this.getContext().getConn());
		if(num>0){
			
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[] { agencycode }));
		}
			
		int num1=SqlUtils.selectInteger("select count(*) from sys_agency where sys_agency.name='"+escapeSql(agencyname)+"' and sys_agency.status='1'", this.getContext().getConn());
		if(num1>0){
			throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[] { agencyname }));
		}
		TableUtils utils = TableUtils.getUtils("ServiceAgency");
		// Marks the table as a tree keyed by orglevelcode, the same setup processor uses.
		utils.getOperator().isTree=true;
		utils.getOperator().idColumn = "orglevelcode";

		String id = (String) this.getContext().getParam("id");
		if(id==null || id.equals("")){
			id = String.valueOf(UUIDHexGenerator.generaterId());
			if(id==null)
				this.getContext().addAttribute("id",id);
			else
				this.getContext().changeParam("id",id);
		}

		String result = utils.execute();
		String COMMITERID = this.getContext().getUserInfo().getUserId();

		this.getContext().addAttribute("receiveID",id);
		// The message joins the execute result and the submitting user id with "|"; the action
		// publishes it unchanged.
		getContext().dataResult.setMessage(result+"|"+COMMITERID);
	}

	public void update() throws ToftException {
		//修改时验证申请单位编码和名称数据库中不重复。
		Map paramMap =getContext().getAllParams();
		String id = (String) paramMap.get("id");
		String flag = (String) paramMap.get("multiorgtype");
		String agencycode = (String) paramMap.get("code");
		String agencyname = (String) paramMap.get("name");
		// The duplicate checks run only when an id is given and a row with that id exists.
		// Otherwise the update goes straight to TableUtils.
		if (id != null && !"".equals(id)) {
			String sele_sql = "select d.code, d.name from sys_agency d where d.id='"
				+ escapeSql(id) + "'";
			List result = SqlUtils.select(sele_sql, this.getContext().getConn());
			if (result != null && result.size() > 0) {
				HashMap map = (HashMap) result.get(0);
				//验证机构编码
				String oldcode = map.get("CODE") == null ? "" : map.get("CODE").toString();
				// The count excludes the edited row itself. With the code unchanged, one other
				// active row with that code still passes (num 1) and two fail (num 2). With a
				// changed code, any single match fails.
				int num=SqlUtils.selectInteger("select count(*) from sys_agency where sys_agency.code='"+ escapeSql(agencycode) +"' and sys_agency.status='1' "+" and sys_agency.id<>'"+escapeSql(id)+"'", this.getContext().getConn());
				if (agencycode.equals(oldcode)) {
					if (num > 1) {
						throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[] { agencycode }));
					}
				} else {
					if (num > 0) {
						throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006", new Object[] { agencycode }));
					}
				}
				
				//验证机构名称
				String oldname = map.get("NAME") == null ? "" : map.get("NAME").toString();
				int num1=SqlUtils.selectInteger("select count(*) from sys_agency where sys_agency.name='"+ escapeSql(agencyname) +"' and sys_agency.status='1' "+"and sys_agency.id<>'"+escapeSql(id)+"'", this.getContext().getConn());
				if (agencyname.equals(oldname)) {
					if (num1 > 1) {
						throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[] { agencyname }));
					}
				} else {
					if (num1 > 0) {
						throw ToftException.ThrowToftException(this.getErrorText("TOFT_22002", new Object[] { agencyname }));
					}
				}
			}
		}
		
		// Unlike insert, this path sets neither isTree nor idColumn before executing.
		TableUtils utils = TableUtils.getUtils("ServiceAgency");

		String result = utils.execute();
		String COMMITERID = this.getContext().getUserInfo().getUserId();

		getContext().dataResult.setMessage(result+"|"+COMMITERID);
	}

	public void doSelect() throws ToftException {
		
	  HashMap<String,Object> rootHash=new HashMap<String,Object>();
	  HashMap<String,Object> childHash=new HashMap<String,Object>();
		
		List rs = TableUtils.getUtils("ServiceAgency").doSelect();
		  // For each row that has a parent, every row is scanned for an orglevelcode equal to that
		  // parent, and the matching row's name is copied into "fname". If several rows match, the
		  // last one wins. If none matches, fname is left unset, while a null parent sets it
		  // explicitly to null.
		  for(int i=0;i<rs.size();i++){
			    HashMap agencyHash = (HashMap) rs.get(i);
			    String parentagencyid=(String) agencyHash.get("parent");
			    if(parentagencyid!=null){
			      for(int f=0;f<rs.size();f++){
			    	HashMap agencyHash2=(HashMap) rs.get(f);
			        if(parentagencyid.equals((String) agencyHash2.get("orglevelcode"))){
			           agencyHash.put("fname", agencyHash2.get("name"));
			        }
			      }
			  } 
			  else{
			       agencyHash.put("fname", null);
			  }
		}
		getContext().dataResult.setResult(rs);
	}
	
    /**
     * 根据请求ID是否建立机构合同信息
     * @throws ToftException
     */
    public void isSet() throws ToftException{
        Map mapInfo = this.getContext().getAllParams();
        String id=(String)mapInfo.get("id");
        String safeId=escapeSql(id);
        // Collects the ids of active records (FLAG and STATUS both '1') that refer to this agency:
        // budgets by company, transfers as payer or receiver, and apply accounts by owning
        // organisation. UNION removes repeated ids, and the action publishes the list as "result".
        String sql="select B.ID from MB_BUDGET B where B.FLAG = '1' and B.STATUS = '1' and B.ID_COMPANY = '"+safeId+"' "+
        "UNION "+
        "select T.ID "+
        "from MT_TRANSFERACCOUNT T "+
        "where T.FLAG = '1' "+
        "and T.STATUS = '1' "+
        "and (T.ID_PAYORGANIZATION = '"+safeId+"' "+
        "or T.ID_REVORGANIZATION = '"+safeId+"') "+
        "UNION "+
        "select A.ID "+
        "from BD_APPLYACCOUNT A "+
        "where A.FLAG = '1' "+
        "and A.STATUS = '1' "+
        "and A.ID_BELONGORG = '"+safeId+"'";
        
        List rs =SqlUtils.select(sql,getContext().getConn());
        getContext().dataResult.setResult(rs);
    }
	/**
	 * 建立机构
	 * @throws ToftException
	 */
	public void setAgency() throws ToftException {
		//获取session
		UserInfo userinfo=(UserInfo)this.getContext().getRequest().getSession().getAttribute("Toft_SessionKey_UserData");
		// With no user in the session the user id is an empty string, and that empty string is
		// written to MODIFIERID.
		String userid=(userinfo==null?"":userinfo.getUserId());
		
		String operatorNameString=(String)this.getContext().getParam("modifierid");

		HashMap updSetFlag = new HashMap();
		String flag = "1";
		String mod=null;
		Map mapInfo = this.getContext().getAllParams();
		String id=(String)mapInfo.get("id");
		String checkflag=(String)mapInfo.get("flag");
		String sql="";
		// Only "1" and "0" build a statement. "1" first pushes FLAG "1" through relevanceUpdate,
		// then writes FLAG '0' directly and reports "noSet". "0" writes FLAG '1' and reports
		// "isSet".
		if("1".equals(checkflag)){//解除
			updSetFlag.put("ID",id);
			updSetFlag.put("FLAG",checkflag);
			//操作记录
			updSetFlag.put("MODIFIERID",userid);
			TableRelevanceUtils.relevanceUpdate("SYS_AGENCY",updSetFlag,this.getContext().getConn());
			flag = "0";
			sql = "update SYS_AGENCY A set A.FLAG = '"+flag+"', A.MODIFIERID='"+userid+"', A.MODTIME=sysdate where A.ID ='"+escapeSql(id)+"'";	
			mod="noSet";
		}else if("0".equals(checkflag)){//建立
			//若修改人是自己 不允许建立
			if(operatorNameString.equals(userid)){
					
				// Raised when the "modifierid" parameter equals the current session user, so a
				// user cannot set an agency whose last modifier was that same user.
				throw ToftException.ThrowToftException(this.getErrorText("TOFT_22007"));
			}
			flag = "1";
			sql = "update SYS_AGENCY A set A.FLAG = '"+flag+"', A.MODIFIERID='"+userid+"', A.MODTIME=sysdate where A.ID ='"+escapeSql(id)+"'";

			mod="isSet";
		}
		SqlUtils.execute(sql,this.getContext().getConn());
		getContext().dataResult.setMessage(mod);
	}
	
    public void isDeleteAgency() throws ToftException{
    	List rs = new ArrayList();
    	String id="";
        Map mapInfo = this.getContext().getAllParams();
        id=(String)mapInfo.get("id");
        // Returns the ids of direct children, rows whose PARENTAGENCYID equals this id. The
        // action's delete publishes them as "result".
        String sql ="select A.ID from SYS_AGENCY A where A.PARENTAGENCYID='"+escapeSql(id)+"'";
        rs = SqlUtils.select(sql,this.getContext().getConn());
       getContext().dataResult.setResult(rs);
    }
	
    public void checkDelete() throws ToftException{
        Map mapInfo = this.getContext().getAllParams();
        String res="";
        String id=(String)mapInfo.get("id");
        String sql="select A.FLAG from SYS_AGENCY A where A.ID='"+escapeSql(id)+"'";
    	List rs =SqlUtils.select(sql,getContext().getConn());
    	// Reads the flag from the text form of the first row's map. For example "{FLAG=1}" yields
    	// "1": first the text after the first "=", then the text before the first "}". No rows
    	// leaves res empty, and the check passes.
    	if(!rs.isEmpty()) res=rs.get(0).toString().split("=")[1].split("}")[0].toString();
    	if(res.equals("1")){
    		throw ToftException.ThrowToftException(this.getErrorText("TOFT_22008"));
    	}
    }
	
	    public void importAgency() throws Exception, ToftException{
		   String COMMITERID = this.getContext().getUserInfo().getUserId();
		   Connection conn=this.getContext().getConn();
		   // The upload size limit is 104857600 bytes, that is 100 MiB. Parsing stops at the first
		   // file part, and any later parts are ignored.
		   MultipartParser parser = new MultipartParser(getContext().getRequest(), 104857600);
		   Part part = null;
		   FilePart filepart=null;
		   while ((part = parser.readNextPart()) != null) {
			   if (part.isFile()) {
				   // it's a file part
				   filepart = (FilePart) part;
				   break; 
			   }
		   }
		   Workbook book = null;
		   if(filepart!=null){
			   book=Workbook.getWorkbook(filepart.getInputStream());
		   }else{
					getContext().addAttribute("importMessage", "importError");
					getContext().getRequest().setAttribute("errorMessage", getText("noupload"));
					return;
		   }
		   // 获得第一个工作表对象(ecxel中sheet的编号从0开始,0,1,2,3,....)
		   Sheet sheet = book.getSheet(0);
		   // The row count includes the header row, so at most 499 data rows are accepted.
		   int rowCount = sheet.getRows();
		   if(rowCount>500){
			   getContext().addAttribute("importMessage","importError");
			   getContext().getRequest().setAttribute("errorMessage", getText("re-adjust"));
			   return;
		   }
		   List sqlList=new ArrayList();
		   StringBuffer sbbBuffer = new StringBuffer();
		   int flag=0;
		   // Row 0 is the header. The error messages use i+1, which is the spreadsheet's own
		   // 1-based row number.
		   for(int i=1;i<rowCount;i++){
			   String agencyname=sheet.getCell(0,i).getContents();
			   String agencycode=sheet.getCell(1,i).getContents();
			   if("".equals(agencyname.trim())){
				   sbbBuffer.append(getText("nullname",new String[]{String.valueOf(i+1)}));
				   // flag is never reset, so once a row fails, no later row builds an INSERT.
				   // Later rows are still checked, so all their missing names and codes are
				   // collected.
				   flag = 1;
			   }
			   
			   if("".equals(agencycode.trim())){
				   sbbBuffer.append(getText("nullno",new String[]{String.valueOf(i+1)}));
				   flag = 1;
			   }
			   if(flag==0){
				   // Columns 0 and 1 give NAME and CODE. Columns 2 to 16 fill PARENTAGENCYID
				   // through ISCADRE in order. FLAG and STATUS are fixed to '1' and MODTIME to
				   // sysdate. Columns 17 to 22 fill MEMO through ORGEXATTRIBUTE4ID, and the
				   // importing user becomes both COMMITERID and MODIFIERID.
				   String sql ="INSERT INTO SYS_AGENCY (ID,NAME,CODE,PARENTAGENCYID,AGENCYTYPE,ID_SYS_CURRENCY,ISINCORPORATE,ERPORGID," +
				   		"MULTIORGTYPE,ORGADDRESS,ORGENNAM,ORGSIMPLENAME,ORGALIASNAME,ORGLEVELCODE,ORGLEVEL,ISITEM," +
				   		"ORGPROPERTY,ISCADRE,FLAG,STATUS,MODTIME,MEMO,DESCRIPTION,ORGEXATTRIBUTE1ID,ORGEXATTRIBUTE2ID," +
				   		"ORGEXATTRIBUTE3ID,ORGEXATTRIBUTE4ID,COMMITERID,MODIFIERID) VALUES (" +
				   		"'" + UUIDHexGenerator.generater()+"',"+
				   		"'" + escapeSql(agencyname) + "',"+
				   		"'" + escapeSql(agencycode) + "',"+
				   		"'" + escapeSql(sheet.getCell(2,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(3,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(4,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(5,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(6,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(7,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(8,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(9,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(10,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(11,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(12,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(13,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(14,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(15,i).getContents()) + "',"+
				   		"'" + escapeSql(sheet.getCell(16,i).getContents()) + "',"+
				   		
				   		"'1',"+
				   		"'1',"+
						"sysdate,"+
						"'" + escapeSql(sheet.getCell(17,i).getContents()) + "',"+
						"'" + escapeSql(sheet.getCell(18,i).getContents()) + "',"+
						"'" + escapeSql(sheet.getCell(19,i).getContents()) + "',"+
						"'" + escapeSql(sheet.getCell(20,i).getContents()) + "',"+
						"'" + escapeSql(sheet.getCell(21,i).getContents()) + "',"+
						"'" + escapeSql(sheet.getCell(22,i).getContents()) + "',"+
						"'" + COMMITERID + "',"+
						"'" + COMMITERID + "'"+
						")";

				   sqlList.add(sql);
			   }
			}
			book.close();
			if(sbbBuffer.length()>0){
				String errorMessage = sbbBuffer.toString();
				// Drops the last character of the joined row messages before they are shown.
				String errorString= errorMessage.substring(0, errorMessage.length()-1);
				getContext().addAttribute("importMessage","importError");
				getContext().getRequest().setAttribute("errorMessage", errorString);
				return;
			}else{
				try{
					if(sqlList.size()>0){
						// All INSERTs go in a single SqlUtils.execute call. Nothing is executed
						// when any row had an error, since that case returned above.
						SqlUtils.execute(sqlList,conn);
					}
	     	   	}catch(Exception ex){
					ex.printStackTrace();
					// ORA-00001 is Oracle's unique-constraint violation. It is reported with the
					// "iddouble" text, and any other failure with "databaseerror".
					if(ex.getMessage().indexOf("ORA-00001")>-1){
						throw ToftException.ThrowDBException(getText("iddouble"),ex);
					}else{
						throw ToftException.ThrowDBException(getText("databaseerror"),ex);
					}
				}
				// This exact spelling is what ServiceAgencyAction.importAgency compares against to
				// return "select".
				getContext().addAttribute("importMessage","importSccuess");
			}
	   }
}
