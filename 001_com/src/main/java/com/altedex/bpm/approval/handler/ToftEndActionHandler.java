/*
 * Reacts to the end of a process in two steps. First it runs the action configured under the
 * "OPERANT" entry of the business type, in the same way as the default handler but without
 * supplying a connection. Then it notifies the submitter. The subject and content come from the
 * i18n.sys.workFlow bundle for the context locale, combined with the business name and record id.
 * sendMessage first stores a system message on the workflow connection and then hands mail
 * delivery to a background thread. Notification happens only when OPERANT names an action and that
 * action was serviced without a ToftException.
 */
package com.altedex.bpm.approval.handler;

import com.altedex.bpm.approval.action.BpmAction;
import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.bpm.approval.utils.SendMessageThread;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.mvc.ToftMvcFactory;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.ext2.mail.MailBean;
import com.altedex.ext2.mail.MailConfig;
import com.altedex.ext2.mail.MailConfigImpl;
import com.altedex.utils.message.LocalizedMessageUtil;
import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.MessageService;
import com.altedex.widgets.sys.workflow.message.Receiver;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

public class ToftEndActionHandler implements EventListener {

    private static final long serialVersionUID = 3295634212987159219L;

    String eventClassImplName;

    List eventParam;

    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        String businessType = (String) execution
                        .getVariable("businessType");
        Map map = getServiceFactory().getWorkflowService().
                        getJpbm4BusinessInfo(businessType);
        String url = (String) map
                        .get("OPERANT");
        BpmAction action = null;
        //请求方式
        if (StringUtils.isNotEmpty(url) && ToftMvcFactory.isAction(url)) {
            try {
                ToftAction toftAction = (ToftAction) ToftMvcFactory.getAction(
                                url.substring(0, url.lastIndexOf(".")));
                if (toftAction != null) {
                    Object obj = ToftMvcFactory.CreateAction(toftAction
                                    .getClazz(), toftAction.getInterceptorList());
                    // Unlike ToftDefaultActionHandler, no connection is supplied to ToftContext
                    // here, so the action relies on whatever connection the context already holds.
                    if (obj instanceof BpmAction) {
                        action = (BpmAction) obj;
                        action.setExecutionContext(execution);
                    }
                    toftAction.setO(obj);
                    ToftMvcFactory.serviceAction(toftAction);
                } else {
                    throw ToftException.ThrowFactoryException(
                                    "TOFT_MVC_00004", new Object[] { url });
                }
            } catch (ToftException e) {
                e.printStackTrace();
                throw new ServletException(e.convertMessage());
            }
            // The notification is built only after the action has finished, so a failing action
            // stops any message from being sent.
            Map dataMap = new HashMap();
            String businessName = "";
            String businessRecordId = "";
            String submitUser = (String) execution.getVariable("submituser");//提交人
            String submitUserOther = (String) execution.getVariable("submituser");//提交人
            businessName = (String) execution.getVariable("businessName");//业务名
            businessRecordId = (String) execution.getVariable("businessRecordId");//业务单据号

            //发送提交人信息
            String local = ToftContext.getToftContext().getLocal();
            // A missing or empty locale falls back to zh_CN.
            if(local == null || "".equals(local)){
                local = "zh_CN";
            }
            ResourceBundle res = LocalizedMessageUtil.findResourceBundle("i18n.sys.workFlow", LocalizedMessageUtil.localeFromString(local, new Locale(local)));
            // The text is concatenated as businessName + message1 and message2 + record id +
            // message3; a null business name or record id is rendered as the text "null".
            String subject = businessName+res.getString("ToftEndActionHandler.message1");
            String content = res.getString("ToftEndActionHandler.message2") +
                            businessRecordId+ res.getString("ToftEndActionHandler.message3");
            // These three keys are what sendMessage and addMailBody read from the map.
            dataMap.put("userCode", submitUser);
            dataMap.put("content", content);
            dataMap.put("subject", subject);
            sendMessage(dataMap);

            //向代理人发送信息
            if(submitUserOther!=null &&
                    !submitUserOther.equals(submitUser)){
                // The same map is sent again with only userCode replaced, so the proxy gets the
                // same subject and content.
                dataMap.put("userCode", submitUserOther);
                sendMessage(dataMap);
            }


        }
    }

    /**
     * 向执行人发送信息
     * @param dataMap
     */
    private void sendMessage(Map dataMap) throws Exception {
        //添加系统消息
        Connection conn = WorkflowService.getConnection();
        String userCode = (String) dataMap.get("userCode");
        Receiver receiver = null;
        MailConfig mailConfig = new MailConfigImpl();
        // No receiver exists yet when the mail body is built, so null is passed; the real receiver
        // is created afterwards from the bean's recipients.
        MailBean mailBean = mailConfig.addMailBody(dataMap, receiver);
        MessageService messageService = MessageService.getInstance();
        Message message;
        message=messageService.getMessage(mailBean.getSubject(), mailBean
                        .getContent());
        receiver = messageService.getReceiver(userCode, "", mailBean
                        .getRecipients());
        // The system message is written synchronously on the workflow connection, within the
        // listener's call.
        messageService.sendMessage(message, receiver,
                        MessageService.MESSAGE_SENDER_TYPE_SYSMESSAGE, conn);
        //邮件消息sender与receiver；
        Class type = MessageService.MESSAGE_SENDER_TYPE_JAVAMAIL;
        Map mapParams = new HashMap();
        mapParams.put("message", message);
        mapParams.put("receiver", receiver);
        mapParams.put("type", type);
        ToftContext context = ToftContext.getToftContext();
        // The mail type is "1" when there is no context or when the context gives no account type;
        // otherwise the context's account type is used.
        String sendMailType ="1";
        if(context!=null){
            sendMailType = context.getAccountType();
        }
        if(sendMailType==null){
            sendMailType ="1";
        }
        Thread sendThread = new Thread(new SendMessageThread(mapParams,
                        sendMailType));
        // Mail goes out on a new thread, so notify returns without waiting, and exceptions thrown
        // there do not reach this listener.
        sendThread.start();

    }

    /**
     * 取得ServiceFactory
     * @return
     */
    private ServiceFactory getServiceFactory() {
        return ServiceFactoryImpl.getServiceFactory();
    }

}
