/*
 * Drives the licence expiry warning end to end through the job and timer screens. setUp logs in as
 * admin and points the MAIL_PORT parameter at a GreenMail SMTP server on a free port; tearDown
 * restores that parameter. run registers a LicenseExpiredWarn job with a day threshold, starts a
 * timer for it, fires the Quartz job at once and polls the execution log. The test runs once with
 * a threshold one day short and once with the exact day count, and expects an inbox message and a
 * mail only the second time.
 */
package com.altedex.ext2.lisence;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.quartz.QuartzInit;
import com.altedex.test.WebTestSupport;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quartz.Scheduler;
import org.quartz.Trigger;

/**
 * The licence expiry warning as a registered job: given a timer and started on the screens, fired by
 * the scheduler, it warns its receiver (inbox and mail) when the trial licence ends within its days.
 */
public class LicenseExpiredWarnTest extends WebTestSupport {

	private static final String JOBS = "/sys/jobDispatcher/jobManage/JobManage";
	private static final String TIMERS = "/sys/jobDispatcher/schedule/TimeConfig";

	private GreenMail mail;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		loginAsAdmin();
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		DbUtils.execute("update SYS_PARAM set VALUE = '" + mail.getSmtp().getPort() + "' where NAME = 'MAIL_PORT'", "1");
	}

	@Override
	protected void tearDown() throws Exception {
		DbUtils.execute("update SYS_PARAM set VALUE = DEFAULT_VALUE where NAME = 'MAIL_PORT'", "1");
		mail.stop();
		super.tearDown();
	}

	public void testWarnsOnlyWhenTheLicenceEndsWithinItsDays() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Whole days from today's midnight to the licence end; reparsing the formatted today drops
		// the time of day, so an end date three days ahead gives left = 3.
		long left = (day.parse(LicenseListener.getEnddate()).getTime() - day.parse(day.format(new Date())).getTime()) / 86400000L;

		// With left - 1 days the end date lies outside the window, so neither an inbox row nor a
		// mail may appear.
		run("K6OUT", left - 1);
		assertEquals(0, count("select count(*) from SYS_MESSAGE_RECEIVE where RECEIVER = ? and TITLE = ?", "1001", "license授权将要到期"));
		assertEquals(0, mail.getReceivedMessages().length);

		run("K6IN", left);
		assertTrue(count("select count(*) from SYS_MESSAGE_RECEIVE where RECEIVER = ? and TITLE = ?", "1001", "license授权将要到期") > 0);
		assertEquals("1001@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		assertEquals(LicenseListener.getEnddate() + "系统license授权到期，请关注！", String.valueOf(mail.getReceivedMessages()[0].getContent()).trim());
	}

	/** registers the warning for 1001 with these days, starts its timer, fires it now and waits for the run */
	private void run(String code, long days) throws Exception {
		// param carries the receiver's login name and the day window as key=value pairs joined by
		// ';'.
		post(JOBS + ".do", "operant", "insert", "code", code, "name", code, "param", "loginname=1001;days=" + days, "clazz", LicenseExpiredWarn.class.getName());
		Matcher job = Pattern.compile("jobid=(\\w+)\">Add timer</a>").matcher(get(JOBS + "_query.do?queryJobManageCode=" + code));
		assertTrue(job.find());
		post(TIMERS + ".do", "operant", "insert", "code", code, "name", code, "jobid", job.group(1), "startdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				"is_time", "0", "time_str", "*", "time_style", "3", "circle_day", "1", "is_work", "1");
		Matcher timer = Pattern.compile("openWindow.do\\?id=(\\w+)").matcher(post(TIMERS + "_query.do", "code", code));
		assertTrue(timer.find());
		post(TIMERS + "_doStart.do", "id", timer.group(1));

		Scheduler sched = QuartzInit.getSched("1");
		// The trigger is found under the timer's code, and triggerJob runs its job immediately
		// instead of waiting for the schedule.
		Trigger trigger = sched.getTrigger(code, null);
		sched.triggerJob(trigger.getJobName(), trigger.getJobGroup());
		// Polls every 500 ms for up to 30 s until the job's execution row appears, because the job
		// runs on a scheduler thread.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
				&& count("select count(*) from QRTZ_SYS_JOB_EXECUTION_INFO where JOB_NAME = ?", trigger.getJobName(), null) == 0;)
			Thread.sleep(500);
		// The timer is stopped before the assertion, so a failed check does not leave it running
		// for later tests.
		post(TIMERS + "_doStop.do", "id", timer.group(1));
		assertTrue(count("select count(*) from QRTZ_SYS_JOB_EXECUTION_INFO where JOB_NAME = ?", trigger.getJobName(), null) > 0);
	}

	private int count(String sql, String a, String b) throws Exception {
		Connection conn = DbUtils.getConnection("1");
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			st.setString(1, a);
			// b == null marks a query with a single parameter.
			if (b != null)
				st.setString(2, b);
			ResultSet rs = st.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			DbUtils.freeConnection(conn);
		}
	}
}
