package com.altedex.widgets.workflow.articulated;

import com.altedex.widgets.workflow.model.ArticulatedProcess;
import com.altedex.widgets.workflow.model.Page;

import java.sql.Connection;
import java.util.Map;

/**
 * Operations on articulated process records. Methods that take a Connection work on the caller's
 * connection; the last two take none.
 */
public interface IArticulatedProcess {
    public String insertRecord(ArticulatedProcess ap, Connection conn) throws Exception;

    public String logicDeletedRecord(String id, Connection conn) throws Exception;

    public String deletedRecord(String id, Connection conn) throws Exception;

    public String updateRecord(ArticulatedProcess ap, Connection conn) throws Exception;

    /**
     * Same lookup by where and order clauses as the unpaged variant, limited to the given page.
     */
    public Map queryRecord(String whereStr, String orderStr, Page page, Connection conn) throws Exception;

    public Map queryRecord(String whereStr, String orderStr, Connection conn) throws Exception;

    /**
     * Starts (FLAG 1) or stops (FLAG 0) the record identified by id, the opposite of its current
     * flag, recording the operator, the date "yyyy-MM-dd" and the modifier.
     */
    public String runRecord(String id, String currentFlag, String operator, String operantTime, String modifierid, Connection conn) throws Exception;

    public String queryProcessDefinitionId(String agency, String business) throws Exception;

    public Map getProcessMountInfo(String agency, String business) throws Exception;
}
