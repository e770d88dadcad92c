/*
 * Lookups between users and groups that a workflow needs, each reading its inputs from a parameter
 * map.
 */
package com.altedex.widgets.workflow.adpater;

import java.util.List;
import java.util.Map;

/**
 * 工作流用户查询适配器接口
 * <p/>
 */
public interface IWorkflowQueryAdapter {
    public List getUserListByCode(Map param);

    public String getUserNameByCode(Map param);

    public List getUserListByGroupId(Map param);
    public List getGroupIdsByUserCode(Map param);
}
