/*
 * Default user and group lookups for workflows. Each query reads its key and the caller's
 * connection from the map, builds SQL with quotes doubled, and caches the result rows in an
 * Ehcache cache keyed by the raw user code or group id. It queries directly when that cache is
 * absent. getUserListByCode and getUserListByGroupId share the userInfo cache, while group ids per
 * user go to the job cache. getInstance picks the implementation named in the workflow bundle and
 * falls back to this class.
 */
package com.altedex.widgets.workflow.adpater;

import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.utils.ReflectionUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工作流用户查询默认适配器
 * <p/>
 */
public class WorkflowQueryAdapter implements IWorkflowQueryAdapter {
    /**
     * Shared manager; the caches userInfo and job are looked up by name on each call and may not
     * exist.
     */
    protected static CacheManager manager = CacheManager.getInstance();
    private static final Log LOG = LogFactory.getLog(WorkflowQueryAdapter.class);

    /**
     * Builds a new adapter on every call. The configured class needs a public no-arg constructor
     * and must implement the interface; a failed load, instantiation or cast falls back to this
     * default. A missing bundle or key throws MissingResourceException, which is not caught here.
     */
    public static IWorkflowQueryAdapter getInstance() {
        IWorkflowQueryAdapter adapter = null;
        String adapterClass = ResourceBundle.getBundle("workflow").getString("workflow.query.adapter");
        if (null != adapterClass && !"".equals(adapterClass)) {
            try {
                Class c = Class.forName(adapterClass);
                adapter = (IWorkflowQueryAdapter) c.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = new WorkflowQueryAdapter();
            }
        } else {
            adapter = new WorkflowQueryAdapter();
        }
        return adapter;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling keeps the value inside its quoted literal, e.g. O'Neil becomes O''Neil. A null
        // stays null, and concatenation then writes it into the SQL as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 根据用户code查询用户列表
     */
    public List getUserListByCode(Map params) {
        // Returned empty when params is null.
        List list = new ArrayList();
        if (null != params) {
            String userCode = (String) params.get("userCode");
            String agencyId = (String) params.get("agencyId");
            String departmentId = (String) params.get("departmentId");
            // The caller's connection; this method does not close it.
            Connection conn = (Connection) params.get("conn");
            String submituser = (String) params.get("submituser");

            String sql = "SELECT U.NAME AS NAME,U.CODE AS CODE FROM SYS_USER U WHERE U.CODE='" + escapeSql(userCode) + "' and U.STATUS=1";
            String postCode = null;//岗位Id

            try {
                Cache cache = manager.getCache("userInfo");
                if (null != cache) {
                    // The cache key is the user code alone, so agencyId and departmentId play no
                    // part in the query or the key.
                    Element element = cache.get(userCode);
                    if (element == null) {
                        list = SqlUtils.select(sql, conn);
                        // Any result is cached, an empty list included, so later calls for this
                        // code skip the database.
                        cache.put(new Element(userCode, list));
                    } else {
                        list = (List) element.getValue();
                    }
                } else {
                    list = SqlUtils.select(sql, conn);
                }
            } catch (Exception e) {
                String errorCode = "1004";
                String errorMsg = "查询用户名称异常";
                LOG.error(e.getMessage(), e);
                // Every failure here, including cache errors, becomes a WorkflowException with
                // code 1004.
                throw new WorkflowException(errorCode, errorMsg + e.getMessage());
            }
        }
        return list;
    }

    /**
     * 根据用户code查询用户列表名称
     */
    public String getUserNameByCode(Map param) {
        List defineList = getUserListByCode(param);
        // Joins the NAME column of the rows, using a comma as the separator.
        return ReflectionUtils.convertElementPropertyToString(defineList, "NAME", ",");
    }

    /**
     * 根据组Id 获取用户code查询用户列表
     */
    public List getUserListByGroupId(Map params) {
        List userCodeList = new ArrayList();
        if (null != params) {
            String groupId = (String) params.get("groupId");
            String agencyId = (String) params.get("agencyId");
            String departmentId = (String) params.get("departmentId");
            Connection conn = (Connection) params.get("conn");
            String submituser = (String) params.get("submituser");

            //SYS_R_USER_DUTY_AGENCY表 USERID字段存储的是User表Id
            String sql="SELECT U.NAME AS NAME,U.CODE AS CODE FROM SYS_USER U,SYS_R_USER_DUTY_AGENCY G WHERE U.Id=G.USERID and G.AGENCY_DUTY_ID='"+escapeSql(groupId)+"' and U.STATUS=1";
            String postCode = null;//岗位Id

            // Here the userInfo cache is keyed by group id, not by user code.
            try {
                Cache cache = manager.getCache("userInfo");
                if (null != cache) {
                    Element element = cache.get(groupId);
                    if (element == null) {
                        userCodeList = SqlUtils.select(sql, conn);
                        cache.put(new Element(groupId, userCodeList));
                    } else {
                        userCodeList = (List) element.getValue();
                    }
                } else {
                    userCodeList = SqlUtils.select(sql, conn);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                // Unlike getUserListByCode, failures here surface as a plain RuntimeException.
                throw new RuntimeException("查询组中的用户异常" + e.getMessage());
            }
        }
        return userCodeList;
    }

    public List getGroupIdsByUserCode(Map params) {
        List groupIdlist = new ArrayList();
        if (null != params) {
            String userCode = (String) params.get("userCode");
            String agencyId = (String) params.get("agencyId");
            String departmentId = (String) params.get("departmentId");
            Connection conn = (Connection) params.get("conn");

            // The subquery maps the code to active SYS_USER ids, so every active user with that
            // code contributes their groups.
            String sql="SELECT AGENCY_DUTY_ID as GROURPID FROM SYS_R_USER_DUTY_AGENCY UG WHERE UG.USERID in (SELECT ID FROM SYS_USER WHERE CODE='" + escapeSql(userCode) + "' and STATUS=1)";
            String postCode = null;//岗位Id
            try {
                Cache cache = manager.getCache("job");
                if (cache != null) {
                    Element element = cache.get(userCode);
                    if(element==null){
                    groupIdlist = SqlUtils.select(sql, conn);
                    cache.put(new Element(userCode, groupIdlist));}else
                    {groupIdlist=(List)element.getValue();}
                } else {
                    groupIdlist = SqlUtils.select(sql, conn);
                }
            } catch (Exception e) {
                // Logged at info level and rethrown with the same message text that the
                // group-member query uses.
                LOG.info(e.getMessage(), e);
                throw new RuntimeException("查询组中的用户异常" + e.getMessage());
            }
        }
        // Reduces the rows to their GROURPID values, whether cached or queried, so this name must
        // match the SQL alias.
        return ReflectionUtils.convertElementPropertyToList(groupIdlist, "GROURPID");
    }
}
