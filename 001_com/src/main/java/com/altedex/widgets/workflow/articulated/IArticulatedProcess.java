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
     * Same lookup by id and name as the unpaged variant, limited to the given page.
     */
    public Map queryRecord(String id, String name, Page page, Connection conn) throws Exception;

    public Map queryRecord(String id, String name, Connection conn) throws Exception;

    /**
     * Starts the record identified by id for the given user, agency and department, with the
     * submitting user passed separately.
     */
    public String runRecord(String id, String userCode, String agencyId, String departmentId, String submituser, Connection conn) throws Exception;

    public String queryProcessDefinitionId(String id, String name) throws Exception;

    public Map getProcessMountInfo(String id, String name) throws Exception;
}
