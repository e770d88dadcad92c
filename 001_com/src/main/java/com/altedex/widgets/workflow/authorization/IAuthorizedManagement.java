package com.altedex.widgets.workflow.authorization;

import com.altedex.widgets.workflow.model.AuthorizedManagement;
import com.altedex.widgets.workflow.model.Page;

import java.sql.Connection;
import java.util.Map;

/**
 * 授权管理接口
 * 
 */
public interface IAuthorizedManagement {

	/**
	 * 获取申请人代理人
	 * @param map
	 * @return
	 */
	public String getAuths(Map map);
	
	/**
	 * 获取申请人所属组的代理人
	 * @param map
	 * @return
	 */
	public String getAgentIdByGroupId(Map map);
	
	/**
	 * 增加流程授权记录
	 * 
	 * @param anAuthManagement
	 *            配置信息对象
	 * @param conn
	 *            数据库连接对象
	 * @return 修改成功返回ID,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public String insertRecord(AuthorizedManagement anAuthManagement,
			Connection conn) throws Exception;

	/**
	 * 逻辑删除权限拥有者配置信息
	 * 
	 * @param orgId
	 *            权限拥有者ID
	 * @param conn
	 *            数据库连接对象
	 * @return 删除成功返回ID,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public String logicDeletedRecord(String orgId, Connection conn)
			throws Exception;

	/**
	 * 删除权限拥有者配置信息
	 * 
	 * @param orgId
	 *            权限拥有者ID
	 * @param conn
	 *            数据库连接对象
	 * @return 删除成功返回ID,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public String deletedRecord(String orgId, Connection conn)
			throws Exception;

	/**
	 * 修改流程授权记录
	 * 
	 * @param anAuthManagement
	 *            配置信息对象
	 * @param conn
	 *            数据库连接对象
	 * @return 修改成功返回ID,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public String updateRecord(AuthorizedManagement anAuthManagement,
			Connection conn) throws Exception;

	/**
	 * 查询流程授权记录
	 * 
	 * @param whereStr
	 *            查询条件
	 * @param orderBy
	 *            排序字句
	 * @param conn
	 *            数据库连接对象
	 * @return 返回满足要求的列表,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public Map queryRecord(String whereStr, String orderBy,
			Connection conn) throws Exception;

	/**
	 * 查询流程授权记录
	 * 
	 * @param whereStr
	 *            查询条件
	 * @param orderBy
	 *            排序字句
	 * @param conn
	 *            数据库连接对象
	 * @return 返回满足要求的列表,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public Map queryRecord(String whereStr, String orderBy,
			Page aPage, Connection conn) throws Exception;

	/**
	 * 对授权配置信息进行管理，启、停、修改
	 * 
	 * @param id
	 *            流程ID
	 * @param conn
	 *            数据库连接对象
	 * @return 执行成功则返回ID,否则抛出ToftException异常
	 * @throws ToftException
	 */
	public String runRecord(String id, String authtor, String businesstype,
			String flag, String starttime, String endtime,
			String authorizedperson, String modifierid, Connection conn)
			throws Exception;

}
