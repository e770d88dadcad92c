package com.altedex.widgets.sys.workflow.message.messagesender;

import com.altedex.ext2.mail.MailBean;
import com.altedex.ext2.mail.MailSend;
import com.altedex.ext2.mail.MailServerConfigImpl;
import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.Receiver;

import java.sql.Connection;
import java.util.Map;

/**
 * 通过邮件发送消息
 */

public class MessageSenderJavaMailImpl implements IMessageSender {
    /**
     * Builds the mail server settings from the database through the given connection; only the
     * receiver's e-mail is used as recipient.
     */
    public void sendMessage(Message message,Receiver receiver,Connection connection) {
        MailServerConfigImpl msc = new MailServerConfigImpl(connection);
        MailBean mailBean = msc.createMailServer(null);
        mailBean.setContent(message.getText());
        mailBean.setSubject(message.getTitle());
        mailBean.setRecipients(receiver.getEmail());
        MailSend.postMail(mailBean);  
    }
    public void sendMessage(Message message, Receiver receiver, Map map,
            Connection connection) throws Exception {
        // Expects the map to hold a prepared MailBean under "mail"; a null map takes the server
        // settings from the database as above. The bean is modified in place.
        if (map == null) {
            sendMessage(message, receiver, connection);
            return;
        }
        MailBean mailBean = (MailBean)map.get("mail");
        mailBean.setContent(message.getText());
        mailBean.setSubject(message.getTitle());
        mailBean.setRecipients(receiver.getEmail());
        MailSend.postMail(mailBean);  
   }
    
    
}
