/*
 * Turns participant rules into concrete users for the workflow. getTaskParticipatorRule asks
 * TaskRoleDao for the Assignable objects that match a rule, a role and an agency. The two
 * getUserCodeListByAssignables overloads expand each Assignable into user records through
 * WorkflowQueryAdapter: by group id for groups and by user code otherwise. The second overload
 * also drops one excluded user, but puts that user back if nothing else remains. Both overloads
 * reuse one query map across items and pass the combined list to CollectionUtils.removeDuplicate.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.service.IRegulationService;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.taskrole.Assignable;
import com.altedex.widgets.workflow.taskrole.TaskRoleDao;
import com.altedex.widgets.workflow.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jbpm.api.JbpmException;

/**
 * 代理规则接口的实现
 */
public class RegulationServiceImpl implements IRegulationService {
    /**
     * 根据参与规则编码、角色编码、单位编码获得集合包括角色和人员
     * 使用过程中，一般角色编码、单位编码两个参数必选其一
     * @param groupId
     * @param role
     * @param agencyCode
     * @return a List of Assignable objecs
     */
    public List getTaskParticipatorRule(String groupId,String role,String agencyCode) {
        try{
        	return TaskRoleDao.getInstance().findAssignableByParticentRule(groupId,role,agencyCode,WorkflowFacade.getConnection());
        }catch(Exception e){
        	// Any DAO failure is rethrown as an unchecked JbpmException that carries only the
        	// original message.
        	throw new JbpmException(e.getMessage());
        }
    }
    
    /**
     * 根据用户和机构获得用户编码的集
     * @param assignables List
     * @return list
     */
    public List getUserCodeListByAssignables(List assignables)   {
        List list = new ArrayList();
        // The same map serves every item, so groupId and userCode keys set for earlier items stay
        // in it for later queries.
        Map queryParams = new HashMap();
        queryParams.put("conn",WorkflowFacade.getConnection());
    	
    	Assignable assignable = null;
        String assignableId = "";
	    for(Iterator it=assignables.iterator();it.hasNext();) {
	    	assignable = (Assignable)it.next();
            
            assignableId = assignable.getAssignableId();
            
            if(assignable.isGroup()){
                queryParams.put("groupId",assignableId);
                list.addAll(WorkflowQueryAdapter.getInstance().getUserListByGroupId(queryParams));
            }else{
                queryParams.put("userCode",assignableId);
                list.addAll(WorkflowQueryAdapter.getInstance().getUserListByCode(queryParams));
            }
        }
        CollectionUtils.removeDuplicate(list);
        return list;
    }
    
	/**
	 * 根据用户和机构获得用户编码的集
	 * 用于对象排除
	 * @param excludedUserCode
	 *            需要被排除的用户编码
	 * @param assignables
	 *            List 各种元素对象，因有排除操作，此元方法或将只能用于有
	 *            join操作先到对象从数据库中找出相来人员，然后再移除特定人员的情形
	 * @return list
	 */
    public List getUserCodeListByAssignables(String excludedUserCode,List assignables)   {
        List list = new ArrayList();
        Map queryParams = new HashMap();
        queryParams.put("conn",WorkflowFacade.getConnection());
        
    	Assignable assignable = null;
        List users = null;
        Map userInfo = null;
        String assignableId = "";
        // 去除部门或者岗位的排除对象列表
        Map excludedUser = null;
        for(Iterator it = assignables.iterator();it.hasNext();)
        {
            assignable = (Assignable)it.next();           
            assignableId = assignable.getAssignableId();
            if(assignable.isGroup()){
                queryParams.put("groupId",assignableId);
                users = WorkflowQueryAdapter.getInstance().getUserListByGroupId(queryParams);
                // For an excluded group, every member except the one whose CODE matches is kept,
                // and the matching record is remembered; non-excluded groups add all their
                // members, including that user.
                if (assignable.isExclude()){
               	 for(Iterator iter = users.iterator();iter.hasNext();){
             		 userInfo = (Map)iter.next();
             		 if(!excludedUserCode.equals((String)userInfo.get("CODE"))){
             			 list.add(userInfo);
             		 }else{
                          excludedUser = userInfo;
                      }
             	 }
                 continue;
               }
                list.addAll(users);
            }else{
                queryParams.put("userCode",assignableId);
                // An excluded user entry that matches the code is skipped, but its first record is
                // remembered.
                if(assignable.isExclude() && excludedUserCode.equals(assignableId)){
               	 users = WorkflowQueryAdapter.getInstance().getUserListByCode(queryParams);
               	 if(users!=null && users.size()>0){
               		excludedUser = (Map)users.get(0);
               	 }
               	 continue;
                 }
                list.addAll(WorkflowQueryAdapter.getInstance().getUserListByCode(queryParams));
            }
        }
        // 经过排除操作后，用户列表为空（可能只有一个）
       	if(list!=null && list.size()==0){
       		if(excludedUser!=null)list.add(excludedUser);
       	}
        CollectionUtils.removeDuplicate(list);
        return list;
    }
}
