/*
 * Sends one workflow message off the calling thread: run takes the message, receiver and type from
 * the map, borrows a connection for the account type, passes all four to the shared
 * MessageService, and returns the connection in finally. Failures are printed, not rethrown.
 */
package com.altedex.bpm.approval.utils;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.MessageService;
import com.altedex.widgets.sys.workflow.message.Receiver;

import java.sql.Connection;
import java.util.Map;

/**
 * 发送消息线程
 * <p/>
 */
public class SendMessageThread implements Runnable {
    /**
     * Read under the keys message, receiver and type; a missing key is passed on as null.
     */
    private Map map;
    private String accountType = "1";//默认为1

    public SendMessageThread(Map map, String accountType) {
        this.map = map;
        this.accountType = accountType;
    }

    /**
     * 获取数据库连接发送消息，结束后释放连接
     */
    public void run() {
        MessageService messageService = MessageService.getInstance();

        Connection messageConn = null;
        try {
            messageConn = DbUtils.getConnection(accountType);
            messageService.sendMessage((Message) map.get("message"), (Receiver) map.get("receiver"), (Class) map.get("type"), messageConn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even when getConnection failed, so messageConn may still be null here.
                DbUtils.freeConnection(messageConn);
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
    }
}
