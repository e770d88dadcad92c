/*
 * Maintains reference code values (sys_reference_value) through the "Code" and "CodeUpt"
 * TableUtils configurations and direct SQL. The actions call these methods by name, and each
 * method leaves its output in dataResult, either as a result list or as a message string. insert
 * and update reject a code already held by an active row, with the same counting rule as the bank
 * service. createTree lists the top reference categories, and processor writes a record under a
 * freshly generated id.
 */
package com.altedex.widgets.sys.base.code;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代码增删改查接口
 *</p>
 */
public class CodeSetOperate extends AbstractService {
  

	/**
	 * 初始化操作
	 */
	@Override
	public void processor() throws ToftException {
		TableUtils utils = TableUtils.getUtils("Code");
		//添加流程初始化
		String id = String.valueOf(UUIDHexGenerator.generaterId());Map params = this.getContext().getAllParams();
		 params.put("id", id);
		String success = utils.execute();
		this.getContext().dataResult.setMessage(success);
	}
	
	/**
	 * 查询
	 */
	public void doSelect() throws ToftException {
		List result = TableUtils.getUtils("Code").doSelect();
		//查询结果放入接受决策集合中
		this.getContext().dataResult.setResult(result);

	}
	
	/**
	 * 添加
	 * @throws ToftException
	 */
	public void insert() throws ToftException {
	    Map params = this.getContext().getAllParams();
		String code = (String) params.get("code");
		String refid = (String) params.get("referenceid");
		int nums = SqlUtils.selectInteger("select count(*) from sys_reference_value where sys_reference_value.code='"+escapeSql(code)+"'"
				+ " and sys_reference_value.status='1' ", this.getContext().getConn());
		if (nums > 0) {
			throw ToftException.ThrowToftException("TOFT_22006", new Object[]{code});
		}
		String success = TableUtils.getUtils("Code").execute();
		// The "1|" prefix is added only here. CodeIntAction places this message in the request's
		// "result" attribute.
		this.getContext().dataResult.setMessage("1|"+success);
	}
	
	/**
	 * 创建树
	 * @throws ToftException
	 */
	public void createTree() throws ToftException {
		// The first tree level is the set of reference rows whose type is "2". A query error is
		// printed and leaves an empty list as the result.
		String parent = "2";
		List parameter = new ArrayList();
			try {
				//查询第一层所有目录
				parameter = this.getChildlist(parent);
				int result = parameter.size();
			} catch (ToftException e) {
				e.printStackTrace();
			}
			
			
		this.getContext().dataResult.setResult(parameter);
	}
	/**
	 * 查询树的链接语句
	 */
	protected List getChildlist(String parent) throws ToftException{
		// Only rows with status 1 and flag 1 are listed, and only their type, ID and name columns
		// are returned.
		List result = SqlUtils.select("select type,ID,sys_reference.name from sys_reference where status=1 and flag=1 " + " and sys_reference.type='"+escapeSql(parent)+"'", this.getContext().getConn());
		return result;
	}
	
	/**
	 * 查询链接语句使用(建立树形目录)
	 */
	protected int getIdLength(Connection conn, HashMap level) throws ToftException{
		// The method returns a fixed 32 and ignores both arguments.
		return 32;
	}
	
	/**
	 * 详细信息查询
	 * @throws ToftException
	 */
	public void selectDetail() throws ToftException{
		Connection conn = this.getContext().getConn();
		Map param = this.getContext().getAllParams();
		Object paramid = param.get("id");
		// An "id" request parameter is required; without one, the toString call throws
		// NullPointerException.
		String id =paramid.toString();
		//根据id查询代码的详细信息
		String code ="select * from sys_reference_value where id='"+escapeSql(id)+"'";
		List info = new ArrayList();
		info = SqlUtils.select(code, conn);
		this.getContext().dataResult.setResult(info);
	}
	
	/**
	 * 更新代码
	 * @throws ToftException
	 */
	public void update() throws ToftException {
	    Map params = this.getContext().getAllParams();
		String id = (String) params.get("id");//代码的ID
		String refid = (String) params.get("referenceid");//引用的id
		// update reads the upper-case keys "CODE" and "LABLENAME", whereas insert reads the
		// lower-case "code".
		String code = (String) params.get("CODE");//代码
		String lablename= (String) params.get("LABLENAME");//lablename
		if (id != null && !"".equals(id)) {
			List list = SqlUtils.select("select d.code from sys_reference_value d where d.id='"+escapeSql(id)+"'", this.getContext().getConn());
			if (list != null && list.size() > 0) {
				HashMap map = (HashMap) list.get(0);
				String oldcode = map.get("CODE") == null ? "" : map.get("CODE").toString();
				int nums = SqlUtils.selectInteger("select count(*) from sys_reference_value where sys_reference_value.code='"+escapeSql(code)+"'"
						+ " and sys_reference_value.status='1'", this.getContext().getConn());
				if(code.equals(oldcode)){
					if(nums>1){
						throw ToftException.ThrowToftException("TOFT_22006", new Object[]{code});
					}
				}else{
					if (nums > 0) {
						throw ToftException.ThrowToftException("TOFT_22006", new Object[]{code});
					}
				}
			}
		}
		// Updates go through the separate "CodeUpt" configuration, not "Code".
		String success = TableUtils.getUtils("CodeUpt").execute();
		this.getContext().dataResult.setMessage(success);
	}
	

	/**
	 * 注销代码
	 */
	public void doLogicDelete() throws ToftException{
		// Deactivation runs the "Code" configuration's execute, so what it changes depends on the
		// request's parameters.
		String success = TableUtils.getUtils("Code").execute();
		this.getContext().dataResult.setMessage(success);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
