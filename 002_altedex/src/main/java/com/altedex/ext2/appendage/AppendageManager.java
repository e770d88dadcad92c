/*
 * Stores file attachment records in the SYS_APPENDAGE table, with its name prefixed by
 * ExtConst.EXT_ and rows keyed by BUS_ID, BILL_ID and ORDER_ID, and can copy each attachment's
 * file into the row's FILE_BLOB column. addAppendage assigns the next ORDER_ID through getBh,
 * inserts the row with an empty blob, then has writeBlob lock that row and stream the file into
 * the Oracle BLOB, all on one connection with auto-commit off that is committed at the end.
 * modifyAppendage updates the metadata through DbUtils.execute first, then writes the blob on a
 * connection it opens afterwards. The two queryFileList overloads map DbUtils.select rows into
 * AppendageItem objects, and deletes go through DbUtils.execute. writeBlob needs the row to exist
 * already and a connection with auto-commit off, and both callers arrange this.
 */
package com.altedex.ext2.appendage;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.ExtConst;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.sql.BLOB;

public class AppendageManager {
    
    /**
     * 添加附件
     * @param item 附件属性
     * @param dbName 数据库连接池名
     * @param uploadFile 是否上传文件
     * @throws AppendageException
     */
    public void addAppendage(AppendageItem item,String dbName,boolean uploadFile) throws AppendageException{
        // con and state are declared outside the try so that finally can reach them; finally
        // treats a connection that is still open as the sign that commit was never reached.
        Connection con = null;
        PreparedStatement state = null;
        // FILE_BLOB starts as EMPTY_BLOB() so that writeBlob can later select a locator and write
        // into it.
        String insert_sql=" insert into "+ExtConst.EXT_+"SYS_APPENDAGE (BUS_ID,BILL_ID,ORDER_ID,FILE_TYPE,FILE_PATH,FILE_NAME,OLD_NAME, " + 
                          "UPLOAD_DATE,UPLOAD_TIME,DESCRIPTION,REMARK,USER_ID,USER_NAME,APPAGE_TYPE ,FILE_BLOB) values "+
                          "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,EMPTY_BLOB())";
        
        try {
            con = DbUtils.getConnection(dbName);
            // With auto-commit off, the numbering query, the insert and the blob write form one
            // transaction, and the row lock taken by SELECT ... FOR UPDATE in writeBlob is held
            // until commit.
            con.setAutoCommit(false);
            
            // The assigned order id replaces whatever the caller set, and it is computed on the
            // same connection before the insert. For example, existing ids 1 and 3 for this bus
            // and bill give "4". The caller's item is changed, so the caller sees the new id
            // afterwards.
            item.setOrderId(getBh(item.getBusId(), item.getBillId(),con)); //编号自动加一
            state = con.prepareStatement(insert_sql);
            state.setString(1, item.getBusId());
            state.setString(2, item.getBillId());
            state.setString(3, item.getOrderId());
            state.setString(4, item.getFileType());
            state.setString(5, item.getFilePath());
            state.setString(6, item.getFileName());
            state.setString(7, item.getOldName());
            state.setString(8, item.getUploadDate());
            state.setString(9, item.getUploadTime());
            state.setString(10, item.getDescription());
            state.setString(11, item.getRemark());
            state.setString(12, item.getUserId());
            state.setString(13, item.getUserName());
            state.setString(14, item.getAppageType());
            
            state.executeUpdate();  
            
            // writeBlob finds the row by bus id, bill id and the order id just assigned, so it
            // must run after executeUpdate. The uploaded file is deleted only if writeBlob
            // returned without throwing, and the boolean result of delete is ignored.
            if (uploadFile) { //上传文件
                writeBlob(item, con);
                item.getFile().delete();
            }
            
            con.commit(); //提交
            // Closing the connection here, after commit, makes isClosed() true in finally, so the
            // rollback there runs only when an exception skipped these two lines.
            con.close();   
        } catch (DBException e) {
            e.printStackTrace();
            throw new AppendageException(e);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new AppendageException(e);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new AppendageException(e);
        }catch (IOException e) {
            e.printStackTrace();
            throw new AppendageException(e);
        }finally{
            // Errors during cleanup are only printed, so they do not replace the
            // AppendageException already on its way out.
            try {
                if (con != null && !con.isClosed()) {  
                    if (state != null) {
                        state.close();  
                    }
                    con.rollback(); //未提交（出错）时撤销插入
                    con.close();  
                } 
            } catch (SQLException e) { 
                e.printStackTrace(); 
            } 
        }
    }
    
    /**
     * 删除附件
     * @param busId 关联业务编号
     * @param billId 信息ID
     * @param orderId 附件编号
     * @param dbName 数据源
     * @throws AppendageException
     */
    public void deleteAppendage(String busId,String billId,String orderId,String dbName) throws AppendageException{
        // Removes every row matching all three keys, and the stored blob goes with the row.
        // Appendage type plays no part in the match.
        String delete_sql = "delete from "+ExtConst.EXT_+"SYS_APPENDAGE WHERE BUS_ID=?  "+
                            " AND BILL_ID=? and ORDER_ID=?";
        
        try {
            DbUtils.execute(delete_sql, new Object[] { busId, billId, orderId }, dbName);
        } catch (DBException e) {
            e.printStackTrace();
            throw new AppendageException(e);
        }     
    }
    
    /**
     * 删除附件
     * @param item 附件属性
     * @param dbName 数据源
     * @throws AppendageException
     */
    public void deleteAppendage(AppendageItem item , String dbName) throws AppendageException{
        // Delegates using the item's three key fields; no other field of the item is read.
        deleteAppendage(item.getBusId(),item.getBillId(),item.getOrderId(),dbName);
    }
    
    /**
     * 修改记录
     * @param item 实体对象
     * @param dbName 数据源
     * @param flag 是否修改文件
     * @throws AppendageException
     */
    public void modifyAppendage(AppendageItem item,String dbName,boolean flag) throws AppendageException{
        try {
            // All seven metadata columns are always overwritten from the item, so fields left
            // unset on the item are written as they are rather than kept.
            String update_sql = "update "+ExtConst.EXT_+"SYS_APPENDAGE set "+
            " UPLOAD_DATE=?"+                                                               //上传日期
            " ,UPLOAD_TIME=?"+                                                             //上传时间
            " ,DESCRIPTION=?" +                                                            //描述
            " ,REMARK=?" +                                                                 //备注
            " ,USER_ID=?" +                                                                //用户编号
            " ,USER_NAME=?" +                                                              //用户名称
            " ,APPAGE_TYPE=?";                                                             //附件类型
            // The values must stay in placeholder order: first these seven, then the four file
            // values if present, then the three WHERE keys.
            ArrayList values = new ArrayList(Arrays.asList(new String[] { item.getUploadDate(), item.getUploadTime(), item.getDescription(),
                    item.getRemark(), item.getUserId(), item.getUserName(), item.getAppageType() }));
            
            // A non-empty file type is the signal that the file columns change; a null or empty
            // type leaves FILE_TYPE, FILE_PATH, FILE_NAME and OLD_NAME untouched. This choice is
            // separate from flag, which only controls the blob write.
            if(item.getFileType()!=null && !item.getFileType().equals("")){        //是否修改文件
                update_sql+=" ,FILE_TYPE=?"+                                               //文件类型
                " ,FILE_PATH=?" +                                                          //路径
                " ,FILE_NAME=?"+                                                           //文件名称
                " ,OLD_NAME=?";                                                            //原文件名
                values.addAll(Arrays.asList(new String[] { item.getFileType(), item.getFilePath(), item.getFileName(), item.getOldName() }));
                // fileUrl is a plain concatenation with no separator added, so path "up/" and name
                // "a.doc" give "up/a.doc".
                item.setFileUrl(item.getFilePath() + item.getFileName());
            }
            
            update_sql+=" WHERE BUS_ID=?  "+                                                     //关联记录编号  
            " AND BILL_ID=? and ORDER_ID=?";//附件编号
            // The three keys are appended last to match the trailing placeholders. The order id is
            // not reassigned here, so it must name an existing row.
            values.addAll(Arrays.asList(new String[] { item.getBusId(), item.getBillId(), item.getOrderId() }));
            
            // The metadata update runs as its own call before the blob connection is opened, so
            // the rollback below covers only the blob write.
            DbUtils.execute(update_sql, values.toArray(), dbName);
            
            if (flag) { //上传文件
                Connection con = null;
                try {
                    con = DbUtils.getConnection(dbName);
                    // Auto-commit is turned off for the same reason as in addAppendage: the FOR
                    // UPDATE lock and the blob write must last until commit.
                    con.setAutoCommit(false);
                    writeBlob(item, con);
                    con.commit(); //提交
                    // The temporary file is removed only after the commit has succeeded.
                    item.getFile().delete();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw new AppendageException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new AppendageException(e);
                }catch(SQLException se){
                    se.printStackTrace();
                    throw new AppendageException(se);
                }finally{
                    try {
                        // The rollback runs every time; after a successful commit there is nothing
                        // left to undo, so it only matters when an exception skipped the commit.
                        if (con != null) {
                            con.rollback(); //未提交（出错）时撤销写入
                        }
                    } catch (SQLException se) {
                        se.printStackTrace();
                    }
                    // The connection is returned through DbUtils.freeConnection rather than closed
                    // directly.
                    DbUtils.freeConnection(con);    //释放数据库连接
                }
            }
        } catch (DBException e) {
            e.printStackTrace();
            throw new AppendageException(e);
        } 
    }
    
    /**
     * 查询单个附件
     * @param busId 关联业务编号
     * @param billId 信息ID
     * @param appageType 附件类型
     * @param orderId 附件编号
     * @param dbName 数据源
     * @return 附件，不存在或不唯一时为null
     */
    public AppendageItem queryFileList(String busId,String billId,String appageType,String orderId,String dbName){
        // Unlike the delete and the update, this lookup also filters on APPAGE_TYPE.
        String query_sql = "SELECT BUS_ID,BILL_ID,ORDER_ID,FILE_TYPE,FILE_PATH,FILE_NAME,OLD_NAME, "+
                           "UPLOAD_DATE,UPLOAD_TIME,DESCRIPTION,REMARK,USER_ID,USER_NAME,APPAGE_TYPE "+
                           "FROM "+ExtConst.EXT_+"SYS_APPENDAGE WHERE BUS_ID=?  "+
                           " AND BILL_ID=? AND APPAGE_TYPE = ? and ORDER_ID=?";
    
        AppendageItem item = null;
        try {
            ArrayList ret = DbUtils.select(query_sql, new Object[] { busId, billId, appageType, orderId }, dbName);
            // Exactly one row is required. No rows, several rows or a DBException all give null,
            // so a caller cannot tell "not found" from "failed".
            if(ret.size()==1){
                Map map = (Map)ret.get(0);
                item= new AppendageItem();
                item.setBusId((String)map.get("BUS_ID"));
                item.setBillId((String)map.get("BILL_ID"));
                // ORDER_ID arrives in the map as a Number and is turned into its integer string,
                // so 4 becomes "4", the same form getBh produces.
                item.setOrderId(String.valueOf(((Number)map.get("ORDER_ID")).intValue()));
                item.setFileType((String)map.get("FILE_TYPE"));
                item.setFilePath((String)map.get("FILE_PATH"));
                item.setFileName((String)map.get("FILE_NAME"));
                item.setOldName((String)map.get("OLD_NAME"));
                item.setUploadDate((String)map.get("UPLOAD_DATE"));
                item.setUploadTime((String)map.get("UPLOAD_TIME"));
                item.setDescription((String)map.get("DESCRIPTION"));
                item.setRemark((String)map.get("REMARK"));
                item.setUserId((String)map.get("USER_ID"));
                item.setUserName((String)map.get("USER_NAME"));
                item.setAppageType((String)map.get("APPAGE_TYPE"));
                // fileUrl is built by the same path-plus-name rule as in modifyAppendage.
                item.setFileUrl(item.getFilePath() + item.getFileName());
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
        return item;
    }
    
    /**
     * 查询附件
     * @param busId 关联业务编号
     * @param billId 信息ID
     * @param appageType 附件类型
     * @param dbName 数据源
     * @return 附件列表
     */
    public Collection queryFileList(String busId,String billId,String appageType,String dbName){
        String query_sql = "SELECT BUS_ID,BILL_ID,ORDER_ID,FILE_TYPE,FILE_PATH,FILE_NAME,OLD_NAME, "+
                           "UPLOAD_DATE,UPLOAD_TIME,DESCRIPTION,REMARK,USER_ID,USER_NAME,APPAGE_TYPE "+
                           "FROM "+ExtConst.EXT_+"SYS_APPENDAGE WHERE BUS_ID=?  "+
                           " AND BILL_ID=? AND APPAGE_TYPE = ?";
    
        // An empty list, never null, comes back when nothing matches or when the query fails.
        Collection file_list = new ArrayList();
        try {
            ArrayList ret = DbUtils.select(query_sql, new Object[] { busId, billId, appageType }, dbName);
            // Rows come in whatever order the database returns them, since the query has no ORDER
            // BY.
            for(int i=0; i<ret.size(); i++){
                Map map = (Map)ret.get(i);
                AppendageItem item = new AppendageItem();
                item.setBusId((String)map.get("BUS_ID"));
                item.setBillId((String)map.get("BILL_ID"));
                item.setOrderId(String.valueOf(((Number)map.get("ORDER_ID")).intValue()));
                item.setFileType((String)map.get("FILE_TYPE"));
                item.setFilePath((String)map.get("FILE_PATH"));
                item.setFileName((String)map.get("FILE_NAME"));
                item.setOldName((String)map.get("OLD_NAME"));
                item.setUploadDate((String)map.get("UPLOAD_DATE"));
                item.setUploadTime((String)map.get("UPLOAD_TIME"));
                item.setDescription((String)map.get("DESCRIPTION"));
                item.setRemark((String)map.get("REMARK"));
                item.setUserId((String)map.get("USER_ID"));
                item.setUserName((String)map.get("USER_NAME"));
                item.setAppageType((String)map.get("APPAGE_TYPE"));
                item.setFileUrl(item.getFilePath() + item.getFileName());
                file_list.add(item);
            }      
        } catch (DBException e) {
            e.printStackTrace();
        }
        return file_list;
    }
    
    /**
     * 自动编号
     * @param busId 关联业务编号
     * @param billId 信息ID
     * @param con 数据库连接
     * @return 当前最大附件编号加一
     * @throws SQLException 
     */
    private String getBh(String busId, String billId,Connection con) throws SQLException{
        // The maximum is taken per bus id and bill id pair, so numbering starts at 1 again for
        // each new pair.
        String query_sql = 
        "select max(ORDER_ID) from "+ExtConst.EXT_+"SYS_APPENDAGE "+
        " WHERE BUS_ID=?  "+
        " AND BILL_ID=?";

        PreparedStatement state = con.prepareStatement(query_sql);
        state.setString(1, busId);
        state.setString(2, billId);
        ResultSet rs = state.executeQuery();
        // MAX over no matching rows still returns one row holding SQL NULL, and getInt reads NULL
        // as 0, so the first attachment gets 1. The rs.next() check covers the case of no row at
        // all.
        int value = 1+(rs.next() ? rs.getInt(1) : 0);
        state.close();
        return String.valueOf(value);
    }
    
    /**
     * 把附件文件写入其记录的FILE_BLOB（连接不自动提交，由调用者提交或回滚）
     * @param item 附件属性
     * @param con 数据库连接
     */
    private void writeBlob(AppendageItem item, Connection con) throws SQLException, IOException {
        // FOR UPDATE locks the row inside the caller's transaction, so the blob locator can be
        // written through before commit.
        String selectSql = "SELECT FILE_BLOB FROM "+ExtConst.EXT_+"SYS_APPENDAGE " +
                           "WHERE BUS_ID=? " +
                           "AND BILL_ID=? " +
                           "AND ORDER_ID=? "+
                           "FOR UPDATE";
        PreparedStatement statement = con.prepareStatement(selectSql);
        statement.setString(1, item.getBusId());
        statement.setString(2, item.getBillId());
        statement.setString(3, item.getOrderId());

        ResultSet rs = statement.executeQuery();

        // The file is written into each matching row. With the three keys unique, that is the
        // single inserted or updated row; if no row matches, nothing is written and no error is
        // raised.
        while (rs.next()) {
            // The cast to oracle.sql.BLOB ties this to the Oracle JDBC driver.
            // getBinaryOutputStream writes through the locator from the start of the blob.
            BLOB blob = (BLOB) rs.getBlob("FILE_BLOB");
            BufferedOutputStream blob_out = new BufferedOutputStream(blob.getBinaryOutputStream());
            BufferedInputStream in = null;
            try {
                FileInputStream fis = new FileInputStream(item.getFile());
                in = new BufferedInputStream(fis);
                int k;
                // The copy goes one byte at a time; the buffered streams on both sides keep this
                // from becoming one driver call per byte.
                while ((k = in.read()) != -1) {
                    blob_out.write(k);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                blob_out.close();
            }
        }
        rs.close();
        statement.close();
    }
}
