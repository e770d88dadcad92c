/*
 * Stores a workflow message as a system message for one user. Each call creates a new
 * MessageManager and passes it a fixed sender id, the receiver's system user id, the message
 * title, text and URL, and the caller's connection. The four-argument form delegates to the
 * three-argument form, so both paths store the message the same way.
 */
package com.altedex.widgets.sys.workflow.message.messagesender;

import com.altedex.widgets.sys.message.MessageManager;
import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.Receiver;

import java.sql.Connection;
import java.util.Map;

/**
 * 在系统消息表中为指定用户添加消息
 */
public class MessageSenderSystemMessageImpl implements IMessageSender {

    public void sendMessage(Message message,Receiver receiver, Connection connection) throws Exception {
        MessageManager msgService = new MessageManager();
        msgService.sendRunTimeMessageToUser(WORKFLOW_SYSTEM_USER_ID, receiver.getSystemUserId(), message.getTitle(), message.getText(),message.getUrl(), connection);
    }

    private static final String WORKFLOW_SYSTEM_USER_ID = "";

    /**
     * Stores the message as the three-argument form does; the mail server map is not used.
     */
    public void sendMessage(Message message, Receiver receiver, Map map,
            Connection connection) throws Exception {
        sendMessage(message, receiver, connection);
    }

}
