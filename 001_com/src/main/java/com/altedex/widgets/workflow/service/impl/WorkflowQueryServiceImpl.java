/*
 * Answers read-only queries against a jBPM workflow engine: process definitions and instances,
 * paged to-do and done task lists, monitoring lists, task transitions and variables, next
 * operators, task history, assignment rules, undo eligibility and the stored definition XML.
 * Methods use the engine services inherited from JbpmServiceSupport together with Hibernate
 * Criteria or native SQL, both run on the session returned by WorkflowFacade.getSession().
 * WorkflowQueryServiceHelper supplies the projections, SQL text, parameter binding and result
 * mappings. Paged lists come in pairs: Criteria versions that count by listing every match and
 * then call HibernateDao.findPage, and SQL versions that run one page query and then a count query
 * derived from the same text. Blank ids raise WorkflowException code 1001, and a WorkflowException
 * raised inside a method is rethrown unchanged. Other failures are wrapped as code 1005, or as
 * 1002 in the two lookups by id.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.model.ProcessActivity;
import com.altedex.widgets.workflow.model.ProcessHistoryInfo;
import com.altedex.widgets.workflow.model.TaskItem;
import com.altedex.widgets.workflow.model.TransitionInfo;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.utils.CollectionUtils;
import com.altedex.widgets.workflow.utils.DateConvertUtil;
import com.altedex.widgets.workflow.utils.HibernateDao;
import com.altedex.widgets.workflow.utils.ReflectionUtils;
import com.altedex.widgets.workflow.utils.WorkflowQueryServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.history.HistoryTask;
import org.jbpm.api.task.Task;
import org.jbpm.jpdl.internal.activity.SubProcessActivity;
import org.jbpm.jpdl.internal.activity.TaskActivity;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.svc.TaskServiceImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.StringDescriptor;
import org.jbpm.pvm.internal.wire.operation.FieldOperation;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/**
 * @description:工作流数据查询接口实现类
 * 
 */
public class WorkflowQueryServiceImpl extends JbpmServiceSupport implements IWorkflowQueryService{
	/**
	 * One logger per service instance, keyed by this class's name; every method logs its inputs
	 * here and logs each exception before rethrowing it.
	 */
	public Logger logger = Logger.getLogger(WorkflowQueryServiceImpl.class.getName());
	
	/*
	 * 
	 * 获取流程定义的基本信息
	 */
	public ProcessDefinition findProcessDefintionById(String processDefintionId) {
		logger.info("流程定义标识："+processDefintionId);
		// Only null and the empty string are rejected here, so an id made only of spaces reaches
		// the engine query; most later methods use isBlank instead.
		if(null == processDefintionId || "".equals(processDefintionId)) {
			throw new WorkflowException("1001", "查询条件流程定义ID不能为空!") ;
		}
		ProcessDefinition definition = null;
		try {
			// Any engine error is logged and rethrown as code 1002; when the query finds no match,
			// its result is returned to the caller unchanged.
			definition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefintionId).uniqueResult();
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1002", "查询流程定义失败，检查查询条件流程定义ID是否有效") ;
		}
		return definition;
	}

	/* 
	 * 获取流程实例的的基本信息
	 */
	public ProcessInstance findProcessInstanceById(String processInstanceId) {
		logger.info("流程实例标识："+processInstanceId);
		if(null == processInstanceId || "".equals(processInstanceId)) {
			throw new WorkflowException("1001", "查询条件流程实例ID不能为空!") ;
		}
		ProcessInstance instance = null;
		try {
			// Any failure in the runtime instance query becomes code 1002, as in the definition
			// lookup above.
			instance = executionService.createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1002", "查询流程实例失败，检查查询条件流程实例ID是否有效") ;
		}
		return instance;
	}

	/**
	 * 如果用户关联到某个组，则同时返回组和个人的待办数据，如果没有则返回个人待办数据 业务流水号，业务类型，创建时间为筛选条件 默认按创建时间降序排序
	 */
	public Page findAllTaskList(String userCode,TaskItem taskItem, Page page) {
		logger.debug("用户编码："+userCode+",任务对象："+taskItem);
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001", "查询条件用户编码不能为空!") ;
		}
		try {
			// The left join on participations keeps tasks that have no participation row, so they
			// can still match on the assignee or agent conditions added below.
			Criteria allTask = WorkflowFacade.getSession().createCriteria(TaskImpl.class);
			allTask.createAlias("participations", "participations", Criteria.LEFT_JOIN);
			Criteria process = null;
			ProjectionList pl = WorkflowQueryServiceHelper.getTaskProjectionList();
			// Suspended tasks are excluded by a raw SQL test on the STATE_ column, with the state
			// value bound as a parameter.
			allTask.add(Restrictions.sqlRestriction("{alias}.STATE_<>?",
					"suspended", Hibernate.STRING));// 暂停的不能待办
			// 用户待办列表
			Disjunction userDisjunction = Restrictions.disjunction();
			// 用户，组
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userCode", userCode);
			param.put("conn", WorkflowFacade.getConnection());
			// Group membership is resolved by the adapter from a map holding the user code and a
			// JDBC connection; the result must be non-null because isEmpty is called on it next.
			List<String> groupIds = WorkflowQueryAdapter.getInstance()
					.getGroupIdsByUserCode(param);
			param = null;
			if (groupIds.isEmpty()) {
				//如果用户不关联任何组，则获取个人数据
				userDisjunction.add(WorkflowQueryServiceHelper.createUserConjunction(
						"1", "candidate",
						userCode));
			} else {
				// 关联组，则获取组和个人数据
				userDisjunction.add(WorkflowQueryServiceHelper
						.createGroupConjunction("1",
								"candidate", groupIds));
				// When the user belongs to groups, both the group and the personal candidate
				// conditions go into the same OR, so either one admits a task.
				userDisjunction.add(WorkflowQueryServiceHelper.createUserConjunction(
						"1", "candidate",
						userCode));
			}
			// A task assigned directly to the user matches whatever its candidate participations
			// are.
			userDisjunction
					.add(Restrictions.sqlRestriction("{alias}.ASSIGNEE_=?", userCode,
							Hibernate.STRING));
			
			// AGENTID_ holds a comma-separated list, and wrapping both the column and the pattern
			// in commas matches whole entries only. For example, AGENTID_ "u1,u22" becomes
			// ",u1,u22,", which matches "%,u22,%" but not "%,u2,%".
			userDisjunction.add(Restrictions.sqlRestriction("','||{alias}.AGENTID_||',' like ?", "%,"+userCode+",%",
					Hibernate.STRING)) ;
			// The whole OR is ANDed with the suspended filter and with the taskItem filters that
			// the helper adds next.
			allTask.add(userDisjunction);
			allTask.setProjection(pl);
			// 添加待办查询字段
			
			WorkflowQueryServiceHelper.getCriteriaByTaskItem(taskItem, allTask) ;
			
			// The total is the size of the full projected result, so every matching row is loaded
			// once for counting. Automatic counting is turned off so the page keeps this value.
			page.setAutoCount(false);
			page.setTotalCount(allTask.list().size());
			// Ordering is added only after the count query, because the count needs no order.
			allTask.addOrder(Order.desc("createTime"));
			// aliasToBean fills TaskItem through its setters, so every projection alias must match
			// a TaskItem property name.
			allTask.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
			return HibernateDao.findPage(page, allTask);
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询待办任务时异常!") ;
		}
		
	}
	/**
	 * 通过SQL查询用户的待办任务列表 业务流水号，业务类型，创建时间为筛选条件 默认按创建时间降序排序
	 */
	public Page findTaskListBySql(String userCode,TaskItem taskItem, Page page) {
		logger.debug("用户编码："+userCode+",任务对象："+taskItem);
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001", "查询条件用户编码不能为空!") ;
		}
		try {
			// Order field and direction are set on the page before the helper builds the SQL,
			// because the helper receives the page.
			page.setOrderBy("createTime") ;
			page.setOrder("desc") ;
			
			String sql = WorkflowQueryServiceHelper.getAllTaskListSql(userCode, taskItem, page);
			SQLQuery query = WorkflowFacade.getSession().createSQLQuery(sql);
			// 设置参数 
			WorkflowQueryServiceHelper.setAllTaskListParams(userCode, query, taskItem) ;
			// 设置结果集 
			WorkflowQueryServiceHelper.setTaskMapping(query) ;
			// Hibernate's setFirstResult is zero-based, so the page's first-row index is reduced
			// by one; a first row of 11 skips 10 rows.
			query.setFirstResult(page.getFirst()-1) ;
			query.setMaxResults(page.getPageSize()) ;
			page.setResult(query.list()) ;
			
			// The count SQL is the page SQL with its column list replaced by count(*). This
			// requires the helper's column text to appear verbatim in the generated SQL.
			String sqlCount = sql.replace(WorkflowQueryServiceHelper.getAllTaskListSqlColumn() ," count(*) ") ;
			// 截取掉order by 
			sqlCount = sqlCount.substring(0,sqlCount.indexOf("order by")) ;
			
			query = WorkflowFacade.getSession().createSQLQuery(sqlCount);
			// 设置参数 
			WorkflowQueryServiceHelper.setAllTaskListParams(userCode, query, taskItem) ;
			long count = 0 ;
			// 设置总记录数 
			Object object = query.uniqueResult() ;
			// The count arrives as whatever numeric type the driver returns, so BigDecimal and any
			// other Number are both read through longValue. A null or non-numeric result leaves
			// the total at 0.
			if(object instanceof BigDecimal ) {
				count = ((BigDecimal) object).longValue();
			}else if (object instanceof Number) {
				count = ((Number)object).longValue() ;
			}
			page.setTotalCount(count) ;
			return page ;
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询待办任务时异常!") ;
		}
	}

	/**
	 * 查询个人的已办任务列表
	 */
	public Page findHistoryTasks(String userCode,TaskItem taskItem, Page page) {
		logger.debug("用户编码："+userCode+",任务对象："+taskItem);
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001", "查询条件用户编码不能为空!") ;
		}
		try {
			Criteria doneTask = WorkflowFacade.getSession().createCriteria(
					HistoryTaskImpl.class);
			// This is an inner join, so only history tasks that have a history process instance
			// row are returned.
			doneTask.createAlias("historyProcessInstance", "historyProcessInstance") ;
			Criteria process = null;
			doneTask.setProjection(WorkflowQueryServiceHelper.getHistoryTaskProjectionList());
			
			// 代理人或办理人为当前用户
			Disjunction subDisjunction = Restrictions.disjunction();
			// Unlike the to-do list, the agent is matched by exact equality on agentId rather than
			// as an entry in a comma list.
			subDisjunction.add(Restrictions.eq("agentId", userCode));
			subDisjunction.add(Restrictions.eq("assignee", userCode));
			doneTask.add(subDisjunction) ;
		
			// Only completed tasks count as done, and rows with any abnormal value are left out.
			doneTask.add(Restrictions.sqlRestriction("{alias}.STATE_='completed'"));
			doneTask.add(Restrictions.isNull("abnormal")) ;
			// 添加已办任务查询条件
			WorkflowQueryServiceHelper.getCriteriaByHistoryTaskItem(taskItem,doneTask); 
		
			page.setAutoCount(false);
			// As in the to-do list, the total comes from listing every match before paging. The
			// order by end time, newest first, is added afterwards.
			page.setTotalCount(doneTask.list().size());
			doneTask.addOrder(Order.desc("endTime"));
			doneTask.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
			return HibernateDao.findPage(page, doneTask);
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询个人已办任务时异常!") ;
		}
	}
	/**
	 * 通过SQL查询个人的已办任务列表 
	 */
	public Page findHistoryTaskListBySql(String userCode,TaskItem taskItem, Page page) {
		logger.debug("用户编码："+userCode+",任务对象："+taskItem);
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001", "查询条件用户编码不能为空!") ;
		}
		try {
			// The done list sorts by end time descending; this must be set before the helper
			// builds the SQL from the page.
			page.setOrderBy("endTime") ;
			page.setOrder("desc") ;
			
			String sql = WorkflowQueryServiceHelper.getAllHistoryTaskListSql(userCode, taskItem, page);
			SQLQuery query = WorkflowFacade.getSession().createSQLQuery(sql);
			// 设置参数 
			WorkflowQueryServiceHelper.setAllHistoryTaskListParams(userCode, query, taskItem) ;
			// 设置结果集 
			WorkflowQueryServiceHelper.setHistoryTaskMapping(query) ;
			// Paging and counting follow the to-do SQL method: zero-based first result, count(*)
			// replacing the helper's column text, and the text cut at "order by".
			query.setFirstResult(page.getFirst()-1) ;
			query.setMaxResults(page.getPageSize()) ;
			page.setResult(query.list()) ;
			
			// The column text is this helper's own history column list, which must occur verbatim
			// in the history SQL.
			String sqlCount = sql.replace(WorkflowQueryServiceHelper.getAllHistoryTaskListSqlColumn() ," count(*) ") ;
			// 截取掉order by 
			sqlCount = sqlCount.substring(0,sqlCount.indexOf("order by")) ;
			
			query = WorkflowFacade.getSession().createSQLQuery(sqlCount);
			// 设置参数 
			WorkflowQueryServiceHelper.setAllHistoryTaskListParams(userCode, query, taskItem) ;
			long count = 0 ;
			// 设置总记录数 
			Object object = query.uniqueResult() ;
			if(object instanceof BigDecimal ) {
				count = ((BigDecimal) object).longValue();
			}else if (object instanceof Number) {
				count = ((Number)object).longValue() ;
			}
			page.setTotalCount(count) ;
			return page ;
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询个人已办任务时异常!") ;
		}
	}
	/**
	 * 查询流程监控列表
	 */
	public Page findAllProcessInstanceList(TaskItem taskItem, Page page) {
		logger.debug("任务对象："+taskItem);
		try {
			Criteria criteria = WorkflowFacade.getSession().createCriteria(
					TaskImpl.class);
			// Both aliases are inner joins, so a task appears only when it has a runtime process
			// instance and a history process instance.
			criteria.createAlias("processInstance", "processInstance") ;
			criteria.createAlias("historyProcessInstance", "historyProcessInstance");
			ProjectionList pl = WorkflowQueryServiceHelper.getProcessInstanceProjectionList();
			
			// A null taskItem adds no filters, so every task row is listed.
			if(null != taskItem) {
				// 业务类型
				String businessType = taskItem.getBusinessType() ;
				// 业务流水号
				String businessSN = taskItem.getBusinessSN() ;
				// 流程开始日期
				Date createTime = taskItem.getCreateTime() ;
				// 流程结束日期
				Date endTime = taskItem.getEndTime() ;
				
				//添加查询条件 
				if(StringUtils.isNotEmpty(businessType)){
					// The business type must match exactly, while the business serial number
					// matches as a substring because it is wrapped in % on both sides.
					criteria.add(Restrictions.sqlRestriction(
									"{alias}.BUSINESSTYPE_=?", businessType, Hibernate.STRING));
				}
				
				if(StringUtils.isNotEmpty(businessSN)){ 
					criteria.add(Restrictions.sqlRestriction(
							"{alias}.BUSINESSSN_ like ?", "%"+businessSN+ "%", Hibernate.STRING));
				}
				
				// 开始，结束时间
				if(createTime != null) {
					// createTime and endTime both bound historyProcessInstance.startTime, as
					// inclusive lower and upper limits on the process start time.
					criteria.add(Restrictions.ge("historyProcessInstance.startTime", createTime)) ;
				}     
				if(endTime != null) {
					criteria.add(Restrictions.le("historyProcessInstance.startTime", endTime)) ;
				}
			}
			
			// 只获取流程信息
			criteria.setProjection(pl);
			criteria.addOrder(Order.desc("createTime")) ;
			criteria.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
			page.setAutoCount(false);
			// The total is again the size of the full result list, taken before findPage applies
			// the page window.
			page.setTotalCount(criteria.list().size());
			return HibernateDao.findPage(page, criteria);
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询流程监控列表异常!") ;
		}
	}
	/**
	 * 通过SQL查询流程监控列表
	 */
	public Page findProcessInstanceListBySql(TaskItem taskItem, Page page) {
		logger.debug("任务对象："+taskItem);
		try {
			
			// The monitoring SQL is ordered by createTime descending; the page carries this to the
			// helper.
			page.setOrderBy("createTime") ;
			page.setOrder("desc") ;
			
			String sql = WorkflowQueryServiceHelper.getProcessInstanceListSql(taskItem, page) ;
			SQLQuery query = WorkflowFacade.getSession().createSQLQuery(sql);
			
			WorkflowQueryServiceHelper.setProcessInstanceParams(query, taskItem) ;
			WorkflowQueryServiceHelper.setProcessInstanceMapping(query) ;
			
			query.setFirstResult(page.getFirst()-1) ;
			query.setMaxResults(page.getPageSize()) ;
			page.setResult(query.list()) ;
			
			// The count query is derived by the same replace-and-truncate steps, using the
			// monitoring column list, and its parameters are bound again.
			String sqlCount = sql.replace(WorkflowQueryServiceHelper.getProcessInstanceListSqlColumn(),
					" count(*) ") ;
			// 截取掉order by 
			sqlCount = sqlCount.substring(0,sqlCount.indexOf("order by")) ;
			
			query = WorkflowFacade.getSession().createSQLQuery(sqlCount);
			
			WorkflowQueryServiceHelper.setProcessInstanceParams(query, taskItem) ;
			
			long count = 0 ;
			// 设置总记录数 
			Object object = query.uniqueResult() ;
			if(object instanceof BigDecimal ) {
				count = ((BigDecimal) object).longValue();
			}else if (object instanceof Number) {
				count = ((Number)object).longValue() ;
			}
			page.setTotalCount(count) ;
			return page ;
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询流程监控列表异常!") ;
		}
	}

	/**
	 * 
	 * 只查询对应流程实例标识下的待办
	 */
	public List findTaskListByProcessInstanceId(TaskItem taskItem) {
		logger.debug("任务对象："+taskItem);
		List list  = new ArrayList();
		try {
			Criteria allTask = WorkflowFacade.getSession().createCriteria(
					TaskImpl.class);
			Criteria process = null;
			allTask.setProjection(WorkflowQueryServiceHelper.getTaskProjectionList());
			// The state filter here is a literal in the SQL fragment, not a bound parameter as in
			// findAllTaskList.
			allTask.add(Restrictions.sqlRestriction("{alias}.STATE_<>'suspended'"));
			// Countersign parent tasks are excluded, so the list holds only their subtasks and
			// ordinary tasks.
			allTask.add(Restrictions.ne("taskType", "countersignatureTaskParent")) ;

			// 添加待办查询条件
			WorkflowQueryServiceHelper.getCriteriaByTaskItem(taskItem, allTask);
			allTask.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
			list = allTask.list();
			return list;
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询待办任务时异常!") ;
		}
	}

	/**
	 * 获取指定的task对象
	 */
	public Task getTask(String taskId) {
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		TaskImpl task = null;
		try {
			// taskService must be a TaskServiceImpl and its task a TaskImpl, otherwise the cast
			// fails and the error is reported as code 1005.
			task = (TaskImpl) ((TaskServiceImpl) taskService).getTask(taskId);
		}  catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务对象时异常!") ;
		}
		return task;
	}

	/**
	 * 获取指定任务出度的路线信息
	 * <p>若任务在非会签父任务下，只求任务节点的所有出度</p>
	 * <p>若任务在会签父任务下，只求会签父任务节点的出度</p>
	 */
	public List getOutgoingTransitionsByTaskId(String taskId) {
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		
		try {
			// If getTask yields null, the next line throws, and the caller receives code 1005.
			TaskImpl task = (TaskImpl)taskService.getTask(taskId) ;
			TaskImpl parentTask = null ;
			// For a countersign subtask, transitions are read from its parent task's activity,
			// because the subtasks share the parent's node.
			if(null !=  task.getSuperTask()){
				parentTask = task.getSuperTask();
			}else{
				parentTask = task;
			}
			
			ProcessDefinitionImpl definitionImpl = parentTask.getProcessInstance().getProcessDefinition();
			// The activity is found by task name, so the task name must equal the activity name in
			// the definition. If none matches, null is returned rather than an empty list.
			ActivityImpl activity = definitionImpl.findActivity(parentTask.getName());
			
			if (activity == null) {
				return null;
			}
			
			// The list comes straight from the definition's activity, and its elements are used
			// later as TransitionImpl.
			return activity.getOutgoingTransitions() ;
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务出度时异常!") ;
		}
	}

	/**
	 * 获取指定任务入度的路线信息
	 * <p>若任务在非会签父任务下，只求任务节点的所有入度</p>
	 * <p>若任务在会签父任务下，只求会签父任务节点的入度</p>
	 */
	protected List getIncomingTransitionsByTaskId(String taskId) {
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		
		try {
			// This resolves the task, its countersign parent and the activity by name exactly as
			// the outgoing lookup does, and returns null when no activity matches.
			TaskImpl task = (TaskImpl)taskService.getTask(taskId) ;
			TaskImpl parentTask = null ;
			if(null !=  task.getSuperTask()){
				parentTask = task.getSuperTask();
			}else{
				parentTask = task;
			}
			
			ProcessDefinitionImpl definitionImpl = parentTask.getProcessInstance().getProcessDefinition();
			ActivityImpl activity = definitionImpl.findActivity(parentTask.getName());
			
			if (activity == null) {
				return null;
			}
		
			
			// Only incoming transitions are read; getProcessInfoByProcessInstanceId relies on this
			// list holding at least one entry.
			return activity.getIncomingTransitions() ;
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务入度时异常!") ;
		}
		
	}

	/**
	 * @description 获取任务的流向信息 针对会签任务特殊处理，获取主流程的出度
	 */
	public List getTaskTransitions(String taskId) {
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		List tList = new ArrayList();
		List taskTransitions = new ArrayList();
		try {
			// The id is parsed with new Long, so a non-numeric id fails with
			// NumberFormatException, and that failure is reported as code 1005.
			TaskImpl task = (TaskImpl) WorkflowFacade.getSession().get(  
					TaskImpl.class, new Long(taskId)); 

			if(null != task.getSuperTask()){
				TaskImpl superTask = task.getSuperTask();
				// A countersign subtask takes its outcomes from its super task, so every subtask
				// reports the parent's transitions.
				tList = taskService.getOutcomesDup(superTask.getId());
			}else {
				 tList = taskService.getOutcomesDup(taskId);
			}	
			 
			Iterator it = tList.iterator();
			while (it.hasNext()) {
				TransitionImpl trans = (TransitionImpl) it.next();
				TransitionInfo trans1 = new TransitionInfo();
				// BeanUtils.copyProperties(target, source) copies properties with matching names
				// onto a new TransitionInfo, so callers receive TransitionInfo objects rather than
				// engine transitions.
				BeanUtils.copyProperties(trans1, trans);
				taskTransitions.add(trans1);
			}
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "获取任务流向时异常!") ;
		}
		return taskTransitions;
	}
	

	/**
	 * @description 获取任务的变量信息 返回的map key 变量名 value 变量值
	 */
	public Map getTaskVariable(String taskId) {
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		Map map = new HashMap();
		TaskServiceImpl taskSer = (TaskServiceImpl)taskService;
		
		try {
			TaskImpl task = (TaskImpl) WorkflowFacade.getSession().get(  
					TaskImpl.class, new Long(taskId));  
			// The task's dbid, turned into a string, is the key for both engine calls, so the map
			// holds every variable that getVariableNames reports for it.
			String exeId = String.valueOf(task.getDbid());
			Set<String> set = taskSer.getVariableNames(exeId) ;
			// 这里传exeId的原因取的是task变量
			map = taskSer.getVariables(exeId, set);
			
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "获取任务获取变量时异常!") ;
		}
		return map;
	}

	/**
	 * Builds one timeline list for an instance: each history row becomes a ProcessActivity with a
	 * "transitionName,extra" string, followed by one entry per active task. Each active-task entry
	 * has status "processing", its activity name, its creation time and its next operators' names.
	 */
	public List getProcessInfoByProcessInstanceId(String processInstanceId) {
		logger.debug("流程实例标识："+processInstanceId);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001", "流程实例ID不能为空!") ;
		}
		List list = new ArrayList();
		String stateActive = "processing";
		try {
			String sql = WorkflowQueryServiceHelper.getProcessInfoSql(processInstanceId) ;
			logger.info(sql) ;
			SQLQuery sqlQuery = WorkflowFacade.getSession().createSQLQuery(sql);
			
			// The scalars give each column's alias and type for aliasToBean, so the helper's SQL
			// must return exactly these aliases.
			sqlQuery.addScalar("assignee", Hibernate.STRING) ;
			sqlQuery.addScalar("agentId", Hibernate.STRING) ;
			sqlQuery.addScalar("executionId", Hibernate.STRING) ;
			sqlQuery.addScalar("activityName", Hibernate.STRING) ;
			sqlQuery.addScalar("transitionName", Hibernate.STRING) ;
			sqlQuery.addScalar("startTime", Hibernate.TIMESTAMP) ;
			sqlQuery.addScalar("endTime", Hibernate.TIMESTAMP) ;
			sqlQuery.addScalar("message", Hibernate.STRING) ;
			sqlQuery.setResultTransformer(Transformers.aliasToBean(ProcessHistoryInfo.class)) ;
			
			List<ProcessHistoryInfo> processHistoryList = sqlQuery.list();
			if(null != processHistoryList && processHistoryList.size() > 0){
				// 组装流程处理数据
				ProcessActivity li = null;
				for(ProcessHistoryInfo p : processHistoryList ) {
					li = WorkflowQueryServiceHelper.copyProcessHistoryInfoToProcessActivity(p) ;
					// 当处理会签任务时需从子父任务中来检查连线信息
					String transition = "";
					// Any text after ".transition" in the execution id is extracted. For example,
					// "a.transitionB.3" yields ".transitionB.3", which splits into three parts,
					// and substringBetween returns "transitionB".
					if(p.getExecutionId().indexOf(".transition")!=-1){
						transition = p.getExecutionId().substring(p.getExecutionId().indexOf(".transition"));
						if(transition.split("\\.").length>1){
							transition = StringUtils.substringBetween(transition, ".");
						}
					}
					String hisTransition = "";
					if("".equals(transition)){
						// With nothing extracted, the value keeps a trailing comma, as in
						// "approve,". Otherwise the extracted part follows the comma, as in
						// "approve,transitionB".
						hisTransition = p.getTransitionName()+",";
					}else{
						hisTransition = p.getTransitionName()+","+transition;
					}
					
					li.setTransition(hisTransition);
					list.add(li);
				}
			}
			// 获取当前待办
			sql = WorkflowQueryServiceHelper.getActiveTaskSql(processInstanceId) ;
			
			logger.info(sql) ;
			sqlQuery = WorkflowFacade.getSession().createSQLQuery(sql);
			
			sqlQuery.addScalar("id", Hibernate.LONG) ;
			sqlQuery.addScalar("activityName", Hibernate.STRING) ;
			sqlQuery.addScalar("createTime", Hibernate.TIMESTAMP) ;
			sqlQuery.addScalar("processInstanceId", Hibernate.STRING) ;
			sqlQuery.setResultTransformer(Transformers.aliasToBean(TaskItem.class)) ;
			
			List<TaskItem> activeTaskList = sqlQuery.list() ;
			ProcessActivity activity = null ;
			List<TransitionImpl> phl = null ;
			TransitionImpl historyTransition = null ;
			
			List operators = null ;
			
			List operators1 = null ;
			
			for(TaskItem t : activeTaskList) {
				// 待办
				activity = new ProcessActivity() ;
				activity.setActivityStatus(stateActive) ;
				activity.setActivityType(t.getActivityName()) ;
				activity.setCreateTime(DateConvertUtil.dateToString(t.getCreateTime())) ;
				
				// Incoming transitions are fetched for every active task. If no activity is found
				// or the list is empty, the call throws and the whole method fails with code 1005.
				phl = getIncomingTransitionsByTaskId(t.getId()) ;
				historyTransition = phl.get(0) ;
				activity.setTransition(null) ;
				// 获取处理人
				operators = getNextOperatorsListByTaskId(t.getId()) ;
				// Operator names come from each element's NAME property, joined with commas, so
				// several candidates show as "A,B".
				activity.setTaskExecutor(ReflectionUtils.convertElementPropertyToString(operators,"NAME",","))  ;
				
				list.add(activity) ;
			}
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "获取流程信息时异常!") ;
		}
		return list;
	}

	/**
	 * 检查流程实例是否已经结束
	 * 
	 * @return boolean
	 */
	public boolean isEndedByProcessInstanceId(String processInstanceId) {
		logger.debug("流程实例标识："+processInstanceId);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001", "流程实例ID不能为空") ;
		}
		ProcessInstance processInstance = null;
		try {
			processInstance = executionService.createProcessInstanceQuery()
					.processInstanceId(processInstanceId).uniqueResult();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询流程实例时异常!") ;
		} 
		// An instance that the runtime query cannot find is reported as ended, so an unknown id
		// also answers true.
		if (processInstance == null) {
			return true;
		}
		return processInstance.isEnded();
	}

	/**
	 * 获取指定任务下所有的下一级任务所有的处理人，返回名字用逗号分隔
	 * 
	 * @param taskId 任务ID
	 * @return String
	 */
	public String getNextOperatorsByTaskId(String taskId) {
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空") ;
		}
		List list = null;
		String name = "";
		try {
			list = getNextOperatorsListByTaskId(taskId);
			// This joins the NAME property of each operator with commas, using the list built by
			// getNextOperatorsListByTaskId.
			return ReflectionUtils.convertElementPropertyToString(list,"NAME",",");
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务下一级处理人时异常!") ;
		}
	}

	/**
	 * 获取指定任务下所有的下一级任务所有的处理人
	 * @return
	 */
	public List getNextOperatorsListByTaskId(String taskId){
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空") ;
		}
		List list = new ArrayList();
		try {
			Criteria criteria = WorkflowFacade.getSession().createCriteria(TaskImpl.class) ;
			// Matching on dbid gives at most one task, and only while it is open; a closed or
			// unknown task yields an empty list.
			criteria.add(Restrictions.eq("dbid", new Long(taskId))) ;
			criteria.add(Restrictions.eq("state", "open")) ;
			
			List<TaskImpl> tasks = criteria.list() ;
			
			for(TaskImpl t : tasks ) {
				list.addAll(WorkflowQueryServiceHelper.getNextOperatorsByTaskImpl(t)) ;
			}
			// Operators from all matched tasks are merged, and duplicates are removed before the
			// list is returned.
			CollectionUtils.removeDuplicate(list) ;
		} catch (WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询下一级处理人时异常!") ;
		}
		return list;
	}

	/**
	 * 获取指定流程实例下所有的下一级任务所有的处理人，返回名字用逗号分隔
	 * 
	 * @param processInstanceId 流程实例ID
	 * @return String
	 */
	public String getNextOperatorsByProcessInstanceId(String processInstanceId) {
		logger.debug("流程实例标识："+processInstanceId);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001", "流程实例ID不能为空") ;
		}
		List list = null;
		String name = "";
		try{
			list = getNextOperatorsListByProcessInstanceId(processInstanceId);
			// The comma-joined names come from the instance-level operator list below.
			return ReflectionUtils.convertElementPropertyToString(list,"NAME",",");
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务下一级处理人时异常!") ;
		}
	}

	/**
	 * 获取指定流程实例下所有的下一级任务所有的处理人
	 * 
	 * @param processInstanceId 流程实例ID
	 * @return List
	 */
	public List getNextOperatorsListByProcessInstanceId(String processInstanceId) {
		logger.debug("流程实例标识："+processInstanceId);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001", "流程实例ID不能为空") ;
		}
			List list = new ArrayList();
		
		try {
			// 查询流程实例
			ProcessInstance pi = executionService.findProcessInstanceById(processInstanceId);
			
			// A missing instance or one in state "ended" yields an empty list without any task
			// query.
			if(null != pi  && !"ended".equals(pi.getState())) {
				//流程实例还处于活动状态，则查询其待办任务
				Criteria crt = WorkflowFacade.getSession().createCriteria(TaskImpl.class);
				// Only open tasks whose exeId equals the instance id exactly are collected.
				crt.add(Restrictions.eq("exeId", processInstanceId)) ;
				crt.add(Restrictions.eq("state", "open")) ;
				
				List<TaskImpl> tasks = crt.list() ;
				for(TaskImpl t : tasks ) {
					list.addAll(WorkflowQueryServiceHelper.getNextOperatorsByTaskImpl(t)) ;
				}
			}
			CollectionUtils.removeDuplicate(list) ;
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		} catch(Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务下一级处理人时异常!") ;
		}

		return list;
	}

	/**
	 * 获取指定业务单据下当前状态的所有下一级任务所有的处理人，返回名字用逗号分隔
	 * 
	 * @param businessRecordId 业务记录ID
	 * @return String
	 */
	public String getNextOperatorsByBusinessRecordId(String businessRecordId) {
		logger.debug("业务单据标识："+businessRecordId);
		if (StringUtils.isBlank(businessRecordId)) {
			throw new WorkflowException("1001", "业务记录ID不能为空") ;
		}
		String name = "";
		List processInstanceIds = null;
		TaskItem task = null;
		try {
			task = new TaskItem() ;
			task.setBusinessRecordId(businessRecordId) ;
			// The task-list query is reused with only businessRecordId set. The operators of the
			// first matching task's process instance are returned, and with no matching task the
			// result is an empty string.
			List list = findTaskListByProcessInstanceId(task);
			if (!list.isEmpty()) {
				TaskItem item = (TaskItem) list.get(0);
				name = getNextOperatorsByProcessInstanceId(item.getProcessInstanceId());
			}
		}  catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询任务下一级处理人时异常!") ;
		}
		return name;
	}

	/*
	 * 获取流程历史记录，根据任务ID
	 */
	public List getProcessHistoryInfosByTaskId(String taskId) {
		
		logger.debug("任务标识："+taskId);
		if(StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		String executionId = "";
		TaskImpl task = null;
		HistoryTaskImpl hisTask = null;
		try {
			// The active task is tried first. If it is gone, the history task with the same
			// numeric id supplies the exeId, and that exeId is then used as the instance id.
			task = (TaskImpl)taskService.getTask(taskId) ;
			
			if(null ==  task){
				hisTask = (HistoryTaskImpl)WorkflowFacade.getSession().get(  
						HistoryTaskImpl.class, new Long(taskId)); 
				executionId = hisTask.getExeId() ;
			}else{
				executionId = task.getExeId() ;
			}
			return getProcessHistoryInfosByProcessInstanceId(executionId) ;
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询流程历史信息时异常!") ;
		}
	}
	
	/*
	 * 获取流程历史记录，根据执行ID
	 */
	public List getProcessHistoryInfosByProcessInstanceId(String processInstanceId) {
		logger.debug("流程实例标识："+processInstanceId);
		if(StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001", "流程实例ID不能为空!") ;
		}
			
		try {
			Criteria historyCriteria = WorkflowFacade.getSession().createCriteria(
					HistoryTaskImpl.class);
			// The inner join on details leaves out history tasks that have no detail rows.
			historyCriteria.createAlias("details", "details") ;
			historyCriteria.setProjection(WorkflowQueryServiceHelper.getHistoryProcessProjectionList());
			// 历史记录记录完成的任务
			historyCriteria.add(Restrictions.eq("state", "completed"));
			historyCriteria.add(Restrictions.isNull("abnormal")) ;
			historyCriteria.add(Restrictions.eq("exeId", processInstanceId)) ;
			historyCriteria.addOrder(Order.asc("endTime"));

			historyCriteria.setResultTransformer(Transformers.aliasToBean(ProcessHistoryInfo.class));

			return historyCriteria.list();
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询流程历史信息时异常!") ;
		}
	}

	/*
	 * 根据任务ID获取流程连线信息
	 */
	public String getTaskTransition(String taskId,String userOption) {
		logger.debug("任务标识："+taskId + ",审批类型："+userOption);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		if (StringUtils.isBlank(userOption)) {
			throw new WorkflowException("1001", "审批类型不能为空!") ;
		}
			
		String outcome = "" ;
		try {
			TaskImpl t = (TaskImpl) taskService.getTask(taskId);
			List outcomeList = null ;

			// For a countersign subtask with the option "true", the first outcome of the parent
			// task is returned at once. An empty outcome set makes get(0) throw, which is reported
			// as code 1005.
			if ("countersignatureTask".equals(t.getTaskType())
					&& "true".equals(userOption)) {
				List<String> list = new ArrayList<String>(taskService
						.getOutcomes(t.getSuperTask().getId()));
				if (null != list) {
					return list.get(0);
				}
			}
			outcomeList = taskService.getOutcomesDup(taskId);
			// When the task has no outcomes of its own, the super task's outcomes are used
			// instead; a task with neither would fail on getSuperTask().
			if(null == outcomeList){
				outcomeList = taskService.getOutcomesDup(t.getSuperTask().getId());
			}
			
			Iterator cit = outcomeList.iterator();
			
			while(cit.hasNext()) {
				TransitionImpl trans = (TransitionImpl)cit.next() ;
				// The option is compared with the transition's pass value in lower case, so
				// callers must pass a lower-case option; for example, "true" matches a pass of
				// "TRUE".
				if(userOption.equals(trans.getPass().toLowerCase())) {
					// 判断是否为再次提交
					if("再次提交".equals(trans.getActivityName())){
						continue;
					}else{
						outcome = trans.getName() ;
						break; 
					}	
				}
			}
			
			// When no transition matches, code 1005 is thrown here and passes through the first
			// catch unchanged.
			if(StringUtils.isEmpty(outcome)) {
				throw new WorkflowException("1005", "无法获取任务流向") ;
			}
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "获取任务流向异常!") ;
		}
	
		return outcome;
	}

	/*
	 * 通过任务id,连线信息获取流程定义信息
	 */
	public String getAssignRuleByProcessDefine(String taskId, String transitionName) {
		logger.debug("任务标识："+taskId + ",任务流向："+transitionName);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		if (StringUtils.isBlank(transitionName)) {
			throw new WorkflowException("1001", "任务流向不能为空!") ;
		}
		
		try {
			// Transitions are read from the task's activity, or from its countersign parent's
			// activity, as getOutgoingTransitionsByTaskId resolves it.
			List outTransitions = getOutgoingTransitionsByTaskId(taskId);
			
			Iterator iter = outTransitions.iterator();
			TransitionImpl tran = null;
			
			while(iter.hasNext()) {
				tran = (TransitionImpl) iter.next();
				// 流程节点的连线的name必须为唯一的
				if (tran.getName().equals(transitionName)) {
					break;
				}
			}
			ActivityImpl activity = tran.getDestination();
			String type = activity.getType();
			// A foreach or join destination is crossed by one step along its first outgoing
			// transition. For example, a transition into a join whose first exit leads to task B
			// returns B's rule; a task destination is read directly.
			if ("foreach".equals(type) || "join".equals(type)) {
				 tran = (TransitionImpl)activity.getOutgoingTransitions().get(0);
				 return getPropertyValueByActivity(tran.getDestination());
			} else if ("task".equals(type)) {
				return getPropertyValueByActivity(activity);
			}
		} catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询参与者规则异常!") ;
		}
		// Destination types other than foreach, join and task yield null.
		return null;
	}

	/*
	 * 根据任务，连线信息，节点类型判断是否能够获得参与者规则
	 */
	public boolean isEnableGetAssignRule(String taskId, String transitionName,
			String nodeType) {
		logger.debug("任务标识："+taskId + ",任务流向："+transitionName+",节点类型："+nodeType);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		if (StringUtils.isBlank(transitionName)) {
			throw new WorkflowException("1001", "任务流向不能为空!") ;
		}
		if (StringUtils.isBlank(nodeType)) {
			throw new WorkflowException("1001", "节点类型不能为空!") ;
		}
		
		boolean isEnable = false;
		List tran = new ArrayList();
		
		try {
			if (StringUtils.isEmpty(taskId)) {
				throw new JbpmException("无效的任务标识!");
			}
			// 查询任务
			TaskImpl task = (TaskImpl) taskService.getTask(taskId);
			// Tasks of type "SignatureTask" never allow the lookup, and unlike the outgoing lookup
			// this method does not switch to a parent task.
			if("SignatureTask".equals(task.getTaskType())){
				return false ;
			}
			ProcessDefinitionImpl definitionImpl = task.getProcessInstance().getProcessDefinition();
			ActivityImpl activity = definitionImpl.findActivity(task.getName());
			if (activity != null) {
				// If no activity matches the task name, the list stays empty and the result is
				// false.
				tran = activity.getOutgoingTransitions();
			}
			
			// 获取流程连线
			Iterator iter = tran.iterator();
			TransitionImpl tempTransitionImpl = null;
			
			while (iter.hasNext()) {
				tempTransitionImpl = (TransitionImpl) iter.next();
				// 取到相同的转换连线
				if (tempTransitionImpl.getName().equals(transitionName)) {
					
					ActivityImpl at = tempTransitionImpl.getDestination();
					String type = at.getType();
					//  判断流向类型为task时判断任务身份
					if("task".equals(type)&& nodeType.equals(type)){
						TaskDefinitionImpl taskDefinition = at.getProcessDefinition().getTaskDefinition(at.getName());
			        	String identifyType = taskDefinition.getIdentifyType();
			        	if("task-type".equals(identifyType)){
		        			isEnable = true;
		        		}
					}else if(nodeType.equals(type)){
						isEnable = true;
					}
				}
			}
		}  catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "查询能否获取参与者规则异常!") ;
		}
		return isEnable;
	}

	/*
	 * 获取流程定义内容
	 */
	public String getProcessDefinitionByProcessInstanceId(String processInstanceId) {
		
		logger.debug("流程实例标识："+processInstanceId);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001", "流程实例ID不能为空!") ;
		}
		String jpdlXml = "";
		StringBuffer strInfo = new StringBuffer();
		
		try {
			// The definition id is read from the history instance, so ended instances also
			// resolve; a missing record makes uniqueResult() return null and the call fails with
			// code 1005.
			String definitionid = historyService
				.createHistoryProcessInstanceQuery()
				.processInstanceId(processInstanceId)
				.uniqueResult().getProcessDefinitionId();
			// 通过流程定义ID取流程定义对象

			String deploymentId = repositoryService
					.createProcessDefinitionQuery()
					.processDefinitionId(definitionid).uniqueResult()
					.getDeploymentId();

			// 取流程定义文件
			Session session = WorkflowFacade
					.getSession();
			String sql = WorkflowQueryServiceHelper.getPrcessDefinetionLobSql(deploymentId) ;
			
			// The statement runs on the session's own JDBC connection; only the statement, result
			// set and stream are closed in this method.
			PreparedStatement ps = session.connection().prepareStatement(sql);
			ResultSet rs = null;
			InputStream is = null;
			try {
			rs = ps.executeQuery();

			Blob bf = null;
			
			// Only the first column of the first row is read; no row leaves the result empty.
			if (rs.next()) {
				bf = rs.getBlob(1);
			}
			
			if(null != bf) {
				is = bf.getBinaryStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The blob is copied in 4096-byte chunks, and all bytes are decoded as UTF-8 once
				// at the end, so a multi-byte character that spans two chunks is not split.
				byte[] str = new byte[4096];
				int len = -1;
				while ((len = is.read(str)) != -1) {
					bos.write(str, 0, len);
				}
				strInfo.append(new String(bos.toByteArray(), "UTF-8"));
			}
			} finally {
				if (null != is) {
					try { is.close(); } catch (Exception ignore) { }
				}
				if (null != rs) {
					try { rs.close(); } catch (Exception ignore) { }
				}
				try { ps.close(); } catch (Exception ignore) { }
			}
		}  catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "通过流程实例标识 获取流程定义内容时异常!") ;
		}
		// With no row or a null blob, the method returns an empty string.
		jpdlXml = strInfo.toString();
		return jpdlXml;
	}
	
	
	/**
	 * @description: 根据任务ID判断是否附加上可以驳回功能
	 * @param taskId
	 * @return
	 */
	public boolean isEnableUndoTask(String taskId){
		logger.debug("任务标识："+taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001", "任务ID不能为空!") ;
		}
		
		boolean isEnableUndo = false;
		HistoryTaskImpl taskImpl = null;
		TaskImpl task = null;
		ExecutionImpl exec = null;
		try {
			// The id is looked up among history tasks, so only a task that has already been
			// handled can qualify for undo.
			taskImpl = (HistoryTaskImpl) WorkflowFacade.getSession().get(  
					HistoryTaskImpl.class, new Long(taskId)); 
			// 子任务返回    历史任务的父任务    ID 
			if (StringUtils.isNotEmpty(taskImpl.getParentId())) {
				return false;
			}
			// 获取当前选择的任务线
			String currentUserOutcome = taskImpl.getOutcome();
			
			if(null == currentUserOutcome) 
			{
				return false;
			}
			// 可根据执行ID获取任务出度任务
			exec = (ExecutionImpl) executionService.findExecutionById(taskImpl
					.getExecutionId());
			// 获取任务推出的过程中执行到的最后节点
			
			if (null == exec) {
				return false;
			}
			if (null == exec.getActivity()) {
				return false;
			}
			// 任务推出过程中若不为任务节点，无法进行任务驳回
			if (!(exec.getActivity().getActivityBehaviour() instanceof TaskActivity)) {
				return false;
			}
			// 获取任务处理过程中的task任务
			String name = exec.getActivity().getName() ;
			
			if (StringUtils.isBlank(name)) {
				return false;
			}
			
			ProcessDefinitionImpl definitionImpl = exec.getProcessDefinition();
			
			if(null == definitionImpl) {
				return false;
			}
			
			// 会签和提交类型的任务不能驳回
			String identifyType = definitionImpl.getTaskDefinition(name).getIdentifyType() ;
			if( "counter-type".equals(identifyType) || "commit-type".equals(identifyType) ){
				return false;
			}
			// 获取执行最新的出度任务
			List historyTasks = historyService.createHistoryTaskQuery()
			.executionId(exec.getId()).orderDesc("endTime").list();
			//获取已经执行的任务,若是还没有可审批的不能装载
			if (historyTasks == null){
				// 执行的任务为nul不能驳回
				return false;
			}
			String orignalOutcome = null;
			Iterator it = historyTasks.iterator();
			// 循环所有的信息，记录最近的审核结果
			while (it.hasNext()) {
				HistoryTask ht = (HistoryTask) it.next();
				
				if (ht.getOutcome() != null) {
					orignalOutcome = ht.getOutcome();
					break;
				}
			}
			// 若当前选择的连线不是最后一次审批的，则无法进行驳回
			if(!currentUserOutcome.equals(orignalOutcome)){
				return false;
			}
			// 判断任务的进入连线中，与当前选择同名的连线是否为通过的连线
			List transList = definitionImpl.getActivity(name).getIncomingTransitions();
			Iterator iTran = transList.iterator();
			while (iTran.hasNext()) {
				TransitionImpl trans = (TransitionImpl) iTran.next();
				String tranPass = trans.getPass();
				if(currentUserOutcome.equals(trans.getName())) {
					logger.debug("transition pass === " + trans.getPass());
					if (tranPass != null && "true".equals(tranPass)) {
						isEnableUndo = true;
						break;
					}
				}
			}
			
		}catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "通过流程实例标识 获取流程定义内容时异常!") ;
		}
	
		return isEnableUndo;
	}
	
	/**
	 * 查询指定Activity的参与者规则的属性值
	 * 
	 * @param activity
	 * @return
	 */
	protected String getPropertyValueByActivity(ActivityImpl activity) {
		if (activity == null) {
			throw new WorkflowException("1001", "任务实例不能为空") ;
		}
		
		String assignRule = "";
		try {
			// The rule is normally read from the task definition named after the activity; for a
			// sub-process, this definition is replaced below.
			TaskDefinitionImpl taskDefinition = activity.getProcessDefinition().getTaskDefinition(
					activity.getName());
		
		if ("sub-process".equals(activity.getType())) {
			
			SubProcessActivity subProcessActivity = (SubProcessActivity) activity.getActivityBehaviour() ;
			
			String processKey = subProcessActivity.getSubProcessKey();
			//查询最新版流程
			ProcessDefinitionImpl process = (ProcessDefinitionImpl) this.repositoryService
				.createProcessDefinitionQuery()
				.processDefinitionKey(processKey).orderDesc("versionProperty.longValue").page(0,1).uniqueResult();
			
			taskDefinition = process.getTaskDefinition(process
					.getInitial().getDefaultOutgoingTransition()
					.getDestination().getName());
		}
		if (taskDefinition != null) {
			// 从分配处理器的字段注入中读取assignRule
			UserCodeReference handlerReference = taskDefinition.getAssignmentHandlerReference();
			if(null != handlerReference) {
				// The assignment handler must be described by an ObjectDescriptor, and every one
				// of its operations is cast to FieldOperation.
				ObjectDescriptor oBjectDescriptor = (ObjectDescriptor)handlerReference.getDescriptor();
				List operations = oBjectDescriptor.getOperations(); 
				FieldOperation operation = null; 
				Iterator iterator = operations.iterator(); 
				while (iterator.hasNext()) { 
				 operation = (FieldOperation) iterator.next(); 
				 if ("assignRule".equals(operation.getFieldName())) { 
					  StringDescriptor stringDescriptor = (StringDescriptor) operation.getDescriptor(); 
					  // The string value of the first "assignRule" field injection is built with
					  // the wire context taken from environmentFactory, and the loop stops at that
					  // field.
					  assignRule = (String) stringDescriptor.construct((WireContext)environmentFactory.get("wire-context")); 
					  break;
				 } 
			   } 
			} 
		}
		}  catch(WorkflowException e) {
			logger.error(e.getMessage(),e);
			throw e ;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new WorkflowException(e,"1005", "获取参与者规则时异常!") ;
		}
		// The result is an empty string when there is no task definition, no handler or no
		// assignRule field.
		return assignRule;
	}

	public String getAlreadyDoneTaskSql(String userCode) {
		logger.debug("用户编码："+userCode);		
		// Only the SQL text for the user's done tasks is returned; nothing is run against the
		// database here.
		return WorkflowQueryServiceHelper.getAlreadyDoneTaskSql(userCode) ;
	}

	public String getToDoTaskSql(String userCode) {
		logger.debug("用户编码："+userCode);		
		// Only the SQL text for the user's to-do tasks is returned, built by the helper and not
		// executed here.
		return  WorkflowQueryServiceHelper.getToDoTaskSql(userCode) ;
	}
}
