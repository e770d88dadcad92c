/*
 * Static helpers for jBPM task completion that share no state. One builds a completed
 * HistoryTaskImpl from a live task, copying its business fields and linking it to the given parent
 * task. Others build the SQL that looks up a business definition by id, and call endWorkflow,
 * refuseWorkflow or approveWorkflow by reflection on a configured business class. The rest decide
 * whether an approval rule is met, run a history delete, rewrite the next-operator names on a
 * stored history task, and suspend or resume a process instance with its child executions.
 */
package com.altedex.widgets.workflow.utils;

import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.model.CompleteTaskResult;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.jbpm.pvm.internal.util.Clock;

/**
 * @function: 工作流服务帮助类 <p>
 */
public class WorkflowServiceHelper {
	
	/**
	 * 创建历史任务
	 * @param task
	 * @param parentTask
	 * @param outcome
	 * @return
	 */
	public static HistoryTaskImpl createHistoryTask(TaskImpl task, TaskImpl parentTask, String outcome) {

	    // create a historytask out of the task
	    HistoryTaskImpl historyTask = new HistoryTaskImpl(task);

	    // set the create time on the historyTask in order to have the original
	    historyTask.setCreateTime(task.getCreateTime());

	    // date when task was completed
	    historyTask.setEndTime(Clock.getTime());

	    // execution id on the executiontask
	    historyTask.setExecutionId(task.getSuperTask().getExecutionId());

	    // record the given outcome, or the no-outcome marker when none is specified
	    historyTask.setOutcome(outcome != null ? outcome : "jbpm_no_task_outcome_specified_jbpm");

	    // change the status so that it won't be involved any more in the persistence cascade
	    historyTask.setState("completed");
	    
	    //自定义属性开始

	    // 1:分配规则
	    historyTask.setAssignRule(task.getAssignRule());
	    
	    // 2:自定义设置业务类型
	    historyTask.setBusinessType(task.getBusinessType());
	    
	    // 3:自定义设置业务名称
	    historyTask.setBusinessName(task.getBusinessName());
	    
	    // 4:自定义设置业务号
	    historyTask.setBusinessSN(task.getBusinessSN());
	    
	    // 5:自定义设置业务记录id
	    historyTask.setBusinessRecordId(task.getBusinessRecordId());
	    
	    // 6:自定义设置业务金额
	    historyTask.setBusinessMoney(task.getBusinessMoney());
	    
	    // 7:自定义设置机构
	    historyTask.setAgencyId(task.getAgencyId());
	    
	    // 8:自定义设置科室
	    historyTask.setDepartmentId(task.getDepartmentId());

	    // 9:自定义设置URL
	    historyTask.setUrl(task.getUrl());
	    
	    // 10:自定义设置名称(取活动名称)
	    historyTask.setName(task.getActivityName());
	    
	    // 11:自定义设置父任务
	    historyTask.setParentId(parentTask.getId());

	    //自定义属性结束
	    return historyTask;
	}
	

	/**
	 * 
	 * @function: 获取查询某个业务的SQL <p>
	 * @return
	 */
	public static String getJpbm4BusinessInfoSql(String id) {
		// Each single quote in id is doubled so the value stays inside the SQL literal, e.g. a'b
		// becomes 'a''b'.
		return "select id,name,code,operant,query,business_class_name from JBPM4_BUSINESS where id='" + StringUtils.replace(id, "'", "''") + "'"; 
	}

	/**
	 * 
	 * 执行业务类的方法
	 * @param result 完成任务时的结果
	 * @param map 业务对象信息map
	 */
	public static void invokeBusinessEvent(CompleteTaskResult result, Map map) {
		
		Object obj = null;
		// When the BUSINESS_CLASS_NAME entry is null or empty, no callback runs and the method
		// returns normally.
		String businessClassName = (String) map.get("BUSINESS_CLASS_NAME");
		String businessRecordId = result.getBusinessRecordId();
		try {
			if (StringUtils.isNotEmpty(businessClassName)) {
				// A new instance is made on every call through the no-argument constructor, so the
				// business class needs one; exactly one callback then runs, receiving only the
				// business record id.
				obj = (Object) Class.forName(businessClassName).newInstance();
				// 完成流程
				if (result.isEnded()) {
					// An ended process takes precedence: endWorkflow runs even when isBack is also
					// true.
					ReflectionUtils.invokeMethod(obj, "endWorkflow", new Class[] {String.class}, new String[] {businessRecordId});
				} else {
					// 回退流程
					if (result.isBack()) {
						ReflectionUtils.invokeMethod(obj, "refuseWorkflow", new Class[] {String.class}, new String[] {businessRecordId});
					} else {
						// 不完成流程,审批方法
						ReflectionUtils.invokeMethod(obj, "approveWorkflow", new Class[] {String.class}, new String[] {businessRecordId});
					}
				}
			}			
		} catch (Exception e) {
			// Any failure, such as an unknown class, a missing method or an exception thrown by
			// the callback, is rethrown as JbpmException carrying only the original message.
			if (e instanceof RuntimeException) { 
				throw new JbpmException("完成任务时错误," + e.getMessage());
			} else {
				throw new JbpmException("完成任务时错误," + e.getMessage());
			}
		}

	}


	
	/**
	 * 
	 * @function: 判断规则是否通过 <p>
	 * @param totalOperator
	 * @param completedTaskOperator
	 * @param type
	 * @param ruleNum
	 * @return
	 */
	public static boolean isPassThroungh(int totalOperator, int completedTaskOperator, String type, int ruleNum) { 
		// Rule type number needs a count of completions, percent needs a share of the total, and
		// any other type, including null, needs every operator to have completed.
		boolean bln = false;
		if ("number".equals(type)) { 
			// A required count above the total is capped, so a rule of 5 with 3 operators passes
			// once all 3 have completed.
			if (ruleNum > totalOperator) {
				ruleNum = totalOperator;
			}
			if (completedTaskOperator >= ruleNum) {
				bln =  true;
			} 
		} else {
			if ("percent".equals(type)) {
				// Example: 2 of 3 completed gives about 66.67, which passes a rule of 60 but not
				// one of 70.
				double percent = completedTaskOperator*1.0/totalOperator*1.0*100;
				if (percent >= ruleNum) {
					bln = true;
				}
			} else {
				//如果全部通过
				if (completedTaskOperator == totalOperator) {
					// In this branch ruleNum is ignored.
					bln = true;
				}
			}
		}
		return bln;
	}
	
	
	/**
	 * 删除历史信息
	 * @param session
	 * @param sql
	 * @param executionId
	 */
	public static void delHistory(Session session,String sql,String executionId){
		// The sql is run as a native update with executionId bound to its first positional ?
		// placeholder.
		Query query = session.createSQLQuery(sql);
		query.setParameter(0, executionId);
		query.executeUpdate();
	}
	
	/**
	 * 
	 * 重置历史任务的下一任务操作员
	 * @param historyTaskImpl 历史任务
	 * @param session 会话
	 * @param nextOperator 下一任务操作员编码
	 * @param sourceNextOperator 原下一任务操作员编码
	 */
	public static void resetHistoryTaskNextOperators(HistoryTaskImpl historyTaskImpl, Session session, 
			String nextOperator, String sourceNextOperator) {
		// The history task is reloaded by id from the session, and only a found record in
		// completed state is changed; the change goes to that loaded object, not to the argument.
		HistoryTaskImpl ht = (HistoryTaskImpl) session.get(HistoryTaskImpl.class, 
				new Long(historyTaskImpl.getId()));
		if (null != ht && ht.getState().equals("completed")) {
			// 重置当前任务的下一任务审批人
			String nxt = "";
			if (StringUtils.isNotBlank(nextOperator)) {
				// New operators go before the original ones; when nextOperator is blank, nxt stays
				// empty and sourceNextOperator alone never changes the record.
				nxt = nextOperator + "," + sourceNextOperator; 
			}
			// 下一任务操作人的姓名
			String nxtNames = "";
			if (StringUtils.isNotBlank(nxt)) {
				if (nxt.indexOf(",") != -1) {
					// 如果有多个人
					String[] arr = nxt.split("\\,");
					// 变为中文显示
					Map param = new HashMap();
					// 机构
					param.put("agencyId", ht.getAgencyId());
					// 科室
					param.put("departmentId", ht.getDepartmentId());
					// 链接
					param.put("conn", WorkflowFacade.getConnection());
					// Each code is resolved to a display name with the same agency, department and
					// connection, e.g. codes u1,u2 build "Name1,Name2," here.
					for (int i = 0; i < arr.length; i++) {
						// 编码
						param.put("userCode", arr[i]);
						nxtNames = nxtNames + WorkflowQueryAdapter.getInstance().
							getUserNameByCode(param) + ",";
					}
				} else {
					Map param = new HashMap();
					// 机构
					param.put("agencyId", ht.getAgencyId());
					// 科室
					param.put("departmentId", ht.getDepartmentId());
					// 链接
					param.put("conn", WorkflowFacade.getConnection());
					param.put("userCode", nxt);
					nxtNames = nxtNames + WorkflowQueryAdapter.getInstance().
						getUserNameByCode(param) + ",";
				}
			}
			if (StringUtils.isNotBlank(nxtNames)) {
				// Strips the trailing comma added after the last name.
				if (nxtNames.indexOf(",") != -1) {
					// 去掉最后一个,
					nxtNames = nxtNames.substring(0,nxtNames.lastIndexOf(","));
				}
			}
			// 重置下一任务的名称
			if (StringUtils.isNotBlank(nxtNames)) {
				// When no names were produced, the stored next operator is left as it was.
				ht.setNextOperator(nxtNames);
			}
		}
	}
	
	/**
	 * 
	 * 挂起进程实例
	 * @param proInst
	 */
	public static void suspendProcessInstance(ExecutionImpl proInst) {
		// Only an instance that is not yet suspended is touched, so a second call does nothing. It
		// suspends the instance, its sub process instance, each child execution and that child's
		// sub process instance, one level deep.
		try {
			if (!proInst.isSuspended()) {
				proInst.suspend();
				ExecutionImpl subPro = proInst.getSubProcessInstance();
				if (subPro != null) {
					subPro.suspend();
				}
				Collection subInst = proInst.getExecutions();
				if (subInst != null) {
					for (Iterator itera = subInst.iterator(); itera.hasNext();) {
						ExecutionImpl subproInst = (ExecutionImpl) itera.next();
						subproInst.suspend();
						subPro = subproInst.getSubProcessInstance();
						if (subPro != null) {
							subPro.suspend();
						}
					}
				}				
			}			
		} catch (Exception e) {
			// Any exception is wrapped as JbpmException with the original exception's text
			// appended.
			throw new JbpmException("挂起流程实例时异常!" + e);
		}
	}	
	

	/**
	 * 
	 * 唤醒进程实例
	 * @param proInst
	 */
	public static void resumeProcessInstance(ExecutionImpl proInst) {
		try {
			// Mirrors suspendProcessInstance: it acts only on a suspended instance and resumes the
			// same executions in the same order.
			if (proInst.isSuspended()) {
				proInst.resume();
				ExecutionImpl subPro = proInst.getSubProcessInstance();
				if (subPro != null) {
					subPro.resume();
				}
				Collection subInst = proInst.getExecutions();
				if (subInst != null) {
					for (Iterator itera = subInst.iterator(); itera.hasNext();) {
						ExecutionImpl subproInst = (ExecutionImpl) itera.next();
						subproInst.resume();
						subPro = subproInst.getSubProcessInstance();
						if (subPro != null) {
							subPro.resume();
						}
					}
				}				
			}
		} catch (Exception e) {
			throw new JbpmException("唤醒流程实例时异常!" + e);
		}
	}
}
