package com.altedex.widgets.workflow.model;

/**
 * <p><strong>流程活动执行状态</strong></p>
 *
 */
public class ActivityStatus {
	//未处理
    public static final String UNTREATED = "untreated";
    //处理中
    public static final String PROCESSING="processing";
    //已处理
    public static final String PROCESSED="processed";
}
