/*
 * Sends workflow reminder messages to users. sendMessageToGroup expands a group into its members
 * and calls sendMessageToUser for each one. sendMessageToUser renders a template into an HTML
 * greeting for the user, then starts one SendMail thread per requested sender type. Each SendMail
 * thread opens a connection for the account type that was current when it was built, sends to its
 * receivers and frees the connection. Exceptions raised while the message is built are printed and
 * not passed on; exceptions in a sending thread end only that thread.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.mail.MailBean;
import com.altedex.ext2.mail.MailServerConfig;
import com.altedex.ext2.mail.MailServerConfigImpl;
import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.MessageService;
import com.altedex.widgets.sys.workflow.message.Receiver;
import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.model.WorkflowUser;
import com.altedex.widgets.workflow.service.ITaskMessageService;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.utils.CollectionUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * ITaskMessageService接口的实现
 */

public class TaskMessageServiceImpl implements ITaskMessageService {
	/**
	 * 给某组（岗位，群组等等）成员发送消息
	 * 
	 * @param groupId
	 *            岗位或则群组的标识
	 * @param hastenTemplate
	 *            消息模板
	 * @param variables
	 *            参数替换的列表
	 * @param hasten
	 *            发送消息的方式， 外部短信 内部消息
	 */
	public void sendMessageToGroup(String groupId, String hastenTemplate,
			Map variables, List hasten, WorkflowUser user) {
		// 获得某组的人员列表，给每个人进行发送消息
		Map params = new HashMap();
        params.put("conn",WorkflowFacade.getConnection());
        params.put("groupId",groupId);
        // The group's members are de-duplicated before any sending, and each member is addressed
        // by its CODE.
        List users = WorkflowQueryAdapter.getInstance().getUserListByGroupId(params);
        CollectionUtils.removeDuplicate(users);
        Map userInfo = null;
     	 for(Iterator iter = users.iterator();iter.hasNext();){
     		 userInfo = (Map)iter.next();
     		 sendMessageToUser((String)userInfo.get("CODE"),
     				 hastenTemplate,variables,hasten,user);
     	 }
	}

	/**
	 * 给特定用户发送消息
	 * 
	 * @param userCode
	 *            用户编码
	 * @param hastenTemplate
	 *            消息模板编码
	 * @param variables
	 *            参数替换的列表
	 * @param messageSenderTypes
	 *            发送消息的方式， 外部短信 内部消息
	 */
	public void sendMessageToUser(String userCode, String hastenTemplate,
			Map variables, List messageSenderTypes, WorkflowUser user) {
		if (!"".equals(userCode) || !"".equals(hastenTemplate)
				|| null == messageSenderTypes) {
			try {
				Map params = new HashMap();
				Message message = null;
				// The user is resolved by code alone; the same map is later passed to the mail
				// server configuration.
				params.put("agencyId", null);
				params.put("departmentId", null);
				params.put("userCode", userCode);
				params.put("conn", WorkflowFacade.getConnection());

				String userName = WorkflowQueryAdapter.getInstance()
						.getUserNameByCode(params);

				MessageService msgSysService = MessageService.getInstance();

				List receiver = new ArrayList();

				String mailContent = "";

				// The template is rendered with the process variables; if no message comes back,
				// an empty message from getMessage("", "") is used.
				message = msgSysService.getMessageByTemplateCode(hastenTemplate,
						variables, null, null, WorkflowFacade.getConnection());
				// 替换字段后message内容
				if (null == message) {
					message = msgSysService.getMessage("", "");
				}
				// For example, "a\tb\r\nc" becomes "a&nbsp;&nbsp;&nbsp;&nbsp;b<br/>c"; the result
				// is then wrapped in HTML after a greeting with the user's name.
				mailContent = ((message.getText()).replaceAll("\r", ""))
						.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;").replaceAll(
								"\n", "<br/>");
				message.setText("<html><body>" + userName + " 您好! <br/> "
						+ mailContent + "<br/></body></html>");

				Receiver r = msgSysService.getReceiverByCode(userCode, null,
						null, WorkflowFacade.getConnection());
				// The list holds this one receiver; when it is null, the check below skips sending
				// entirely.
				receiver.add(r);
				// The mail configuration is built once per user and shared by all of that user's
				// sending threads.
				Map mailServices = getMailServiceConfig(params);
				if (r != null) {
					String messageSenderType = "";
					for (Iterator iter = messageSenderTypes.iterator(); iter
							.hasNext();) {
						messageSenderType = (String) iter.next();
						// The threads are started and not joined, so the method returns before
						// sending finishes, and a failure in a thread never reaches the caller.
						SendMail task = new SendMail(msgSysService, message,
								receiver, messageSenderType, mailServices);
						Thread t = new Thread(task);
						t.start();

					}
				}
			} catch (DBException e) {
				// Failures are printed and swallowed, so callers such as taskHasten carry on with
				// the next user.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Map getMailServiceConfig(Map params) {
		Map mailServices = new HashMap();
		if (null != params) {
			// The configuration class name is read from the workflow resource bundle; getString
			// throws MissingResourceException if the key is absent.
			ResourceBundle resourceBundle = ResourceBundle
					.getBundle("workflow");
			String serverConfigClass = resourceBundle
					.getString("mail.serverConfigClass");
			MailBean mail = null;
			MailServerConfig mailServerConfig = null;
			if (null != serverConfigClass && !"".equals(serverConfigClass)) {
				try {
					mailServerConfig = (MailServerConfig) Class.forName(
							serverConfigClass).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A configured class is created by reflection and given the caller's params;
				// otherwise the default implementation is built on the workflow connection.
				mail = mailServerConfig.createMailServer(null, params);
			} else {
				MailServerConfig serverConfigImpl = new MailServerConfigImpl(
						WorkflowFacade.getConnection());
				mail = serverConfigImpl.createMailServer(null);
			}

			// Callers find the mail server under the "mail" key; a null params argument yields an
			// empty map.
			mailServices.put("mail", mail);
		}
		return mailServices;
	}

	/**
	 * Sends one message through one sender type to the receivers in its list; sendMessageToUser
	 * uses the list constructor.
	 */
	public class SendMail implements Runnable {
		MessageService msgSysService;
		Message message;
		Receiver receiver;
		String messageSenderType = "";
		List receivers;
		Map mailServices;

		public SendMail(MessageService msgSysService, Message message,
				Receiver receiver, String messageSenderType, Map mailServices) {
			this.msgSysService = msgSysService;
			this.message = message;
			this.receiver = receiver;
			this.messageSenderType = messageSenderType;
			this.mailServices = mailServices;
		}

		public SendMail(MessageService msgSysService, Message message,
				List receiver, String messageSenderType, Map mailServices) {

			this.msgSysService = msgSysService;
			this.message = message;
			this.receivers = receiver;
			this.messageSenderType = messageSenderType;
			this.mailServices = mailServices;
		}

		/** 发送线程用发起请求的账套的连接，发送后释放 */
		String accountType = ToftContext.getToftContext() == null ? ToftContext.DEFAULT_ACCOUNT
				: ToftContext.getToftContext().getAccountType();

		/**
		 * accountType was fixed when the object was constructed on the calling thread, so the
		 * connection opened here belongs to that account.
		 */
		public void run() {
			Connection conn = null;
			try {
				conn = DbUtils.getConnection(accountType);
				for (Iterator receiverIter = this.receivers.iterator(); receiverIter
						.hasNext();) {
					receiver = (Receiver) receiverIter.next();
					this.msgSysService.sendMessage(this.message, receiver,
							this.messageSenderType, mailServices, conn);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The rethrow ends this thread, so any remaining receivers in the list are not
				// sent to; the finally block still releases the connection.
				throw new RuntimeException("发送邮件异常" + e.getMessage());
			} finally {
				try {
					DbUtils.freeConnection(conn);
				} catch (DBException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
