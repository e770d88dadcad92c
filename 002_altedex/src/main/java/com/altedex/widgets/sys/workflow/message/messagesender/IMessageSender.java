/*
 * Each message channel implements this contract. MessageService creates the implementing class by
 * reflection and calls one of the two forms; the second also carries a mail server map.
 */
package com.altedex.widgets.sys.workflow.message.messagesender;

import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.Receiver;

import java.sql.Connection;
import java.util.Map;

public interface IMessageSender {
    public void sendMessage(Message message,Receiver receiver,Connection conn) throws Exception ;
    public void sendMessage(Message message,Receiver receiver,Map mailServer,Connection conn) throws Exception ;
}
