/*
 * Builds workflow messages from database templates, resolves their recipients from user and duty
 * tables, and sends them through a sender class chosen at run time. Callers usually get a service
 * from getInstance, build a Message from a template lookup with its placeholders filled in, get
 * one or more Receivers, then call a sendMessage or sendMessageToGroup overload. Each send
 * overload creates a new IMessageSender from a Class object. That class is either one of the two
 * constants resolved at class load or a class named by a string. All queries run on the caller's
 * connection, and the code reads each row map by upper-case column names.
 */
package com.altedex.widgets.sys.workflow.message;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.sys.workflow.message.messagesender.IMessageSender;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * 消息处理类 e-mail 邮件 sysmessage 系统消息 在系统消息表中为指定用户添加消息 将消息发送到组或组中的人员
 */
public class MessageService {
    /**
     * Sender class that delivers the message as e-mail. It is assigned in the static block; pass
     * it as messageSenderType.
     */
    public static final Class MESSAGE_SENDER_TYPE_JAVAMAIL;
    /**
     * Sender class that stores the message as a system message. It is assigned in the static
     * block; pass it as messageSenderType.
     */
    public static final Class MESSAGE_SENDER_TYPE_SYSMESSAGE;

    /**
     * Only calls getInstance, which loads the workflow bundle and the class it names.
     */
    public static void main(String[] args) {
        getInstance();
    }

    /**
     * Reads the key message.service from the workflow resource bundle and creates the named class,
     * which must extend MessageService and have a no-argument constructor. A missing bundle or
     * key, a class that cannot be loaded or created, or a failed cast is caught as an Exception
     * and yields a plain MessageService instead.
     */
    public static MessageService getInstance() {
        try {
            ResourceBundle workflowPropertyies = ResourceBundle.getBundle("workflow");
            String messageServiceClass = workflowPropertyies.getString("message.service");
            if (messageServiceClass == null || "".equals(messageServiceClass)) {
                return new MessageService();
            } else {
                return (MessageService) Class.forName(messageServiceClass).newInstance();
            }
        } catch (Exception e) {
            return new MessageService();
        }
    }

    public Message getMessage(String title, String text) {
        return new Message(title, text);
    }

    /**
     * 返回所有可用的消息模板
     *
     * @param conn
     */
    public List getAllMessageTemplate(Connection conn) throws DBException {
        // Filters on status only. The Map overload below also requires flag = '1', so the two
        // overloads can return different sets.
        return select("select id,name,code,title,text from sys_message_template where status = '1'", conn);
    }

    /**
     * 返回所有可用的消息模板，数据库连接取自 conditions 中的 "connection"
     *
     * @param conditions
     */
    public List getAllMessageTemplate(Map conditions) throws DBException {
        // A null conditions map returns an empty list without querying. This overload calls
        // SqlUtils.select directly, so a subclass that overrides select does not affect it.
        List templates = new ArrayList();
        if (conditions != null) {
            Connection conn = (Connection) conditions.get("connection");
            String sql = "select id, name, code, title, text from sys_message_template where flag ='1' and status='1'";
            templates = SqlUtils.select(sql, conn);
        }
        return templates;
    }

    /**
     * 获取当前支持的消息发送方式，数据库连接取自 conditions 中的 "connection"
     *
     * @param conditions
     * @throws Exception
     */
    public List getSupportMessageSenders(Map conditions) throws Exception {
        // Same null handling as the template list above; both flag and status must be '1'.
        List messageSenders = new ArrayList();
        if (conditions != null) {
            Connection conn = (Connection) conditions.get("connection");
            String sql = "select * from sys_message_sender_implement where flag ='1' and status='1'";
            messageSenders = SqlUtils.select(sql, conn);
        }
        return messageSenders;
    }

    /**
     * Looks up an active template by id. It returns null when no row matches and uses only the
     * first row otherwise.
     */
    public Message getMessageByTemplateId(String templateId, Map replace, Connection conn) throws DBException {

        // escapeSql doubles single quotes before the value is placed inside the literal, so ab'c
        // becomes ab''c. A null id is appended as the text null.
        List list = select(new StringBuffer("select * from sys_message_template where flag ='1' and status='1' and id = '").append(escapeSql(templateId)).append("'").toString(),
                conn);

        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);
        // String.valueOf turns a null column into the text null, which then goes through
        // placeholder replacement like any other text.
        String title = String.valueOf(result.get("TITLE"));

        String text = String.valueOf(result.get("TEXT"));

        // Title and text are filled separately from the same map; see replacePlaceholder for the
        // {key} syntax.
        return new Message(replacePlaceholder(title, replace), replacePlaceholder(text, replace));
    }

    /**
     * Unlike the id lookup, this matches on code and status and does not check flag.
     */
    public Message getMessageByTemplateCode(String templateCode, Map replace, Connection conn) throws DBException {

        List list = select(new StringBuffer("select * from sys_message_template where status='1' and code = '").append(escapeSql(templateCode)).append("'").toString(), conn);

        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);
        String title = String.valueOf(result.get("TITLE"));
        String text = String.valueOf(result.get("TEXT"));
        return new Message(replacePlaceholder(title, replace), replacePlaceholder(text, replace));

    }

    /**
     * Runs the same query and mapping as the overload without agency and department.
     */
    public Message getMessageByTemplateCode(String templateCode, Map replace, String agencyId, String departmentId, Connection conn) throws DBException {
        String sql = new StringBuffer("select * from sys_message_template where status='1' and code = '").append(escapeSql(templateCode)).append("'").toString();
        List list = select(sql, conn);

        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);
        String title = String.valueOf(result.get("TITLE"));
        String text = String.valueOf(result.get("TEXT"));

        return new Message(replacePlaceholder(title, replace), replacePlaceholder(text, replace));

    }

    /**
     * Wraps the given values as they are, with no lookup and no null conversion.
     */
    public Receiver getReceiver(String systemUserId, String cellPhone, String email) {
        return new Receiver(systemUserId, cellPhone, email);
    }

    /**
     * Matches sys_user by id but takes the receiver's user id from LOGINNAME, not from the id
     * passed in. A missing EMAIL or CELLPHONE becomes an empty string, and no match returns null.
     */
    public Receiver getReceiverBySystemUserId(String systemUserId, Connection conn) throws Exception {
        List list = select(new StringBuffer("select * from sys_user u where id ='").append(escapeSql(systemUserId)).append("'").toString(), conn);
        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);

        String email = result.get("EMAIL") == null ? "" : (String) result.get("EMAIL");
        String cellPhone = result.get("CELLPHONE") == null ? "" : (String) result.get("CELLPHONE");
        return new Receiver((String) result.get("LOGINNAME"), cellPhone, email);
    }

    /**
     * Same mapping as the id lookup, but matched on the login name.
     */
    public Receiver getReceiverBySystemLoginName(String systemLoginName, Connection conn) throws Exception {
        List list = select(new StringBuffer("select * from sys_user u where loginname ='").append(escapeSql(systemLoginName)).append("'").toString(), conn);
        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);
        String systemUserId = (String) result.get("LOGINNAME");
        String email = result.get("EMAIL") == null ? "" : (String) result.get("EMAIL");
        String cellPhone = result.get("CELLPHONE") == null ? "" : (String) result.get("CELLPHONE");
        return new Receiver(systemUserId, cellPhone, email);
    }

    /**
     * Same mapping, matched on the user's code column. If several users share a code, only the
     * first row is used.
     */
    public Receiver getReceiverByCode(String code, Connection conn) throws Exception {
        List list = select(new StringBuffer("select * from sys_user u where code ='").append(escapeSql(code)).append("'").toString(), conn);
        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);
        String systemUserId = (String) result.get("LOGINNAME");
        String email = result.get("EMAIL") == null ? "" : (String) result.get("EMAIL");
        String cellPhone = result.get("CELLPHONE") == null ? "" : (String) result.get("CELLPHONE");
        return new Receiver(systemUserId, cellPhone, email);
    }

    public Receiver getReceiverByCode(String code, String agencyId, String departmentId, Connection conn) throws Exception {
        List list = select(new StringBuffer("select * from sys_user u where code ='").append(escapeSql(code)).append("'").toString(), conn);
        if (list.size() == 0) {
            return null;
        }
        Map result = (Map) list.get(0);
        // Like the other lookups, this fills the receiver's user id from LOGINNAME: the inbox
        // (sys_message_receive.receiver) is kept by login name.
        String systemUserId = (String) result.get("LOGINNAME");
        String email = result.get("EMAIL") == null ? "" : (String) result.get("EMAIL");
        String cellPhone = result.get("CELLPHONE") == null ? "" : (String) result.get("CELLPHONE");
        return new Receiver(systemUserId, cellPhone, email);
    }

    /**
     * Creates a new sender for each call through its no-argument constructor. The class must
     * implement IMessageSender, or the cast throws ClassCastException. mailServer is passed on
     * unchanged for the sender to interpret.
     */
    public void sendMessage(Message message, Receiver receiver, Class messageSenderType, Map mailServer, Connection conn) throws Exception {
        IMessageSender ms = (IMessageSender) messageSenderType.newInstance();
        ms.sendMessage(message, receiver, mailServer, conn);

    }

    /**
     * Creates the sender the same way and calls the form that takes no mail server map.
     */
    public void sendMessage(Message message, Receiver receiver, Class messageSenderType, Connection conn) throws Exception {
        IMessageSender ms = (IMessageSender) messageSenderType.newInstance();
        ms.sendMessage(message, receiver, conn);

    }

    /**
     * Collects every user linked through sys_r_user_duty_agency to the sys_r_duty_agency row whose
     * id is groupId. It then sends the message to each user through one shared sender instance.
     */
    public void sendMessageToGroup(Message message, String groupId, Class messageSenderType, Map mailServer, Connection conn) throws Exception {
        IMessageSender ms = (IMessageSender) messageSenderType.newInstance();
        List receivers = select(new StringBuffer(
                "select u.loginname loginname ,u.cellphone cellphone,u.email email from sys_user u,sys_r_user_duty_agency r ,sys_r_duty_agency j where  r.userid = u.id and r.agency_duty_id = j.id and j.id ='")
                .append(escapeSql(groupId)).append("'").toString(), conn);
        // Sends in query order. An exception for one recipient ends the loop: recipients already
        // handled stay sent, and the rest get nothing.
        int size = receivers.size();
        for (int i = 0; i < size; i++) {
            Map receiver = (Map) receivers.get(i);
            // A null cell phone or e-mail becomes an empty string, as in the single-user lookups.
            ms.sendMessage(message,
                    getReceiver((String) receiver.get("LOGINNAME"), receiver.get("CELLPHONE") == null ? "" : (String) receiver.get("CELLPHONE"), receiver.get("EMAIL") == null ? "" : (String) receiver.get("EMAIL")), mailServer, conn);
        }

    }

    public void sendMessageToGroup(Message message, List receivers, String messageSenderType, Connection conn) throws Exception {}

    /**
     * Runs the same membership query as sendMessageToGroup but returns Receivers instead of
     * sending. A group with no members yields an empty list.
     */
    public List getReceiversByGroupId(String groupId, String agencyId, String departmentId, Connection conn) throws Exception {
        List receivers = new ArrayList();
        List list = select(
                new StringBuffer(
                        "select u.loginname loginname ,u.cellphone cellphone,u.email email from sys_user u,sys_r_user_duty_agency r ,sys_r_duty_agency j where  r.userid = u.id and r.agency_duty_id = j.id and j.id ='")
                        .append(escapeSql(groupId)).append("'").toString(), conn);

        for (int i = 0; i < list.size(); i++) {
            Map tempMap = (Map) list.get(i);
            // A row with a null LOGINNAME makes this line throw NullPointerException.
            String userId = ((String) tempMap.get("LOGINNAME")).toString();
            String email = tempMap.get("EMAIL") == null ? "" : (String) tempMap.get("EMAIL");
            String cellPhone = tempMap.get("CELLPHONE") == null ? "" : (String) tempMap.get("CELLPHONE");
            receivers.add(new Receiver(userId, cellPhone, email));
        }
        return receivers;
    }

    /**
     * The receiver string is a group id. messageSenderType is a fully qualified class name
     * resolved by Class.forName, and an unknown name throws ClassNotFoundException.
     */
    public void sendMessageToGroup(Message message, String receiver, String messageSenderType, Map mailServer, Connection conn) throws Exception {
        sendMessageToGroup(message, receiver, Class.forName(messageSenderType), mailServer, conn);

    }

    /**
     * String form of sendMessage: resolves the class name, then delegates to the Class overload.
     */
    public void sendMessage(Message message, Receiver receiver, String messageSenderType, Map mailServer, Connection conn) throws Exception {
        sendMessage(message, receiver, Class.forName(messageSenderType), mailServer, conn);

    }

    /**
     * 返回当前支持的消息发送方式
     *
     * @throws Exception
     */
    public List getSupportMessageSenders(Connection conn) throws Exception {
        // Filters on status only, unlike the Map overload, which also requires flag = '1'.
        return select("select * from sys_message_sender_implement where status ='1'", conn);
    }

    /**
     * Set only inside the static block below.
     */
    static Class javaMailSenderClass;
    static Class systemMessageSenderClass;

    static {
        // Loads both sender classes when MessageService is initialized. If either class is absent,
        // the ClassNotFoundException is rethrown as NoClassDefFoundError, so MessageService itself
        // fails to initialize.
        if (javaMailSenderClass == null) {
            try {
                javaMailSenderClass = Class.forName("com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderJavaMailImpl");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        MESSAGE_SENDER_TYPE_JAVAMAIL = javaMailSenderClass;

        if (systemMessageSenderClass == null) {
            try {
                systemMessageSenderClass = Class.forName("com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderSystemMessageImpl");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        MESSAGE_SENDER_TYPE_SYSMESSAGE = systemMessageSenderClass;

    }
    /**
     * 变量值替换，参数 src 是需要处理的字符串， replace是替换时需要的变量信息
     */
    protected String replacePlaceholder(String src, Map replace) {
        // Each key k becomes the regular expression \{k\}, and every match is replaced by the
        // value's text. For src "Dear {name}" with name -> Li, the result is "Dear Li". The key is
        // not quoted, so regex characters in it keep their meaning. Matcher.quoteReplacement keeps
        // $ and \ in values literal. A null value inserts the text null. Entries apply in map
        // iteration order, so a value that contains another {key} may be replaced by a later
        // entry.
        String tempStr = src;
        // A null or empty map returns src unchanged, even when src is null. If the map has
        // entries, a null src throws NullPointerException.
        if (replace == null || replace.isEmpty()) {
            return src;
        }

        for (Iterator i = replace.entrySet().iterator();i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            tempStr = tempStr.replaceAll(new StringBuffer("\\{").append(String.valueOf(new StringBuffer().append(e.getKey()).append("\\}").toString())).toString(), Matcher.quoteReplacement(String.valueOf(e.getValue())));
        }
        return tempStr;
    }

    /**
     * Most lookups in this class query through this method, so a subclass can override it to
     * change how the SQL runs.
     */
    protected List select(String sql, Connection conn) throws DBException {
        return SqlUtils.select(sql, conn);

    }

    /**
     * 转义 SQL 字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // A null value stays null, and all other characters pass through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Passes a null mail server map. The JavaMail sender then takes its server settings through
     * the connection, and the system-message sender ignores the map.
     */
    public void sendMessageToGroup(Message message, String receiver, String messageSenderType, Connection conn) throws Exception {
        sendMessageToGroup(message, receiver, Class.forName(messageSenderType), null, conn);

    }

    /**
     * Resolves the class name and calls the Class form that takes no mail server map.
     */
    public void sendMessage(Message message, Receiver receiver, String messageSenderType, Connection conn) throws Exception {
        sendMessage(message, receiver, Class.forName(messageSenderType), conn);

    }

}
