/*
 * Exercises the job dispatcher through the running program, logged in as the administrator, and
 * checks the Quartz scheduler and the database afterwards. The private helpers chain four steps:
 * register a job, scrape its id from the "Add timer" link, insert a timer for it, then scrape the
 * timer id from the timer list. The tests then start or stop that timer and look up a trigger
 * named after the timer code. For the database lock, the tests build a Quartz firing by hand and
 * call the job instance directly. The job's static counters and latches are how the test thread
 * and the job thread talk to each other.
 */
package com.altedex.widgets.sys.jobDispatcher;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.quartz.QuartzInit;
import com.altedex.ext2.quartz.QuartzTablePrefix;
import com.altedex.ext2.quartz.ToftJobUtils;
import com.altedex.ext2.quartz.ToftStatefullJob;
import com.altedex.test.WebTestSupport;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

/**
 * Scheduled jobs through the running program: job registry, timers started and stopped on the
 * timer screen, the execution monitor, and the database lock of a stateful job.
 */
public class JobScreensTest extends WebTestSupport {

	/**
	 * The query screen is this path with ".do" replaced by "_query.do"; TIMERS has no suffix
	 * because each action appends its own.
	 */
	private static final String JOBS = "/sys/jobDispatcher/jobManage/JobManage.do";
	private static final String TIMERS = "/sys/jobDispatcher/schedule/TimeConfig";
	private static final String LOCKS = "/sys/jobDispatcher/lockManage/LockManage.do";

	@Override
	protected void setUp() throws Exception {
		// The superclass is set up first, then the admin login runs, so every test talks to the
		// screens as the administrator.
		super.setUp();
		loginAsAdmin();
	}

	/** registers a job, gives it a daily timer firing every minute; returns the timer id */
	private String jobWithTimer(String code, String clazz) throws Exception {
		// The param field takes key=value pairs; the registry test shows that text without pairs
		// is refused.
		post(JOBS, "operant", "insert", "code", code, "name", code + " job", "param", "who=" + code, "clazz", clazz);
		return timer(code, code);
	}

	/** gives the registered job a daily timer firing every minute; returns the timer id */
	private String timer(String code, String jobCode) throws Exception {
		// The job's id comes only from its "Add timer" link on the query page filtered by code, so
		// the assertion fails when registration was refused.
		Matcher job = Pattern.compile("jobid=(\\w+)\">Add timer</a>").matcher(get(JOBS.replace(".do", "_query.do") + "?queryJobManageCode=" + jobCode));
		assertTrue(job.find());
		// Today's date is the start date, so the timer may fire while the test is still running.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
		post(TIMERS + ".do", "operant", "insert", "code", code, "name", code + " timer", "jobid", job.group(1), "startdate", today,
				"is_time", "0", "time_str", "*", "time_style", "3", "circle_day", "1", "is_work", "1");
		// The list is filtered by code and the first id is taken, so timer codes must differ
		// between tests.
		Matcher timer = Pattern.compile("openWindow.do\\?id=(\\w+)").matcher(post(TIMERS + "_query.do", "code", code));
		assertTrue(timer.find());
		return timer.group(1);
	}

	public void testStartedTimerRunsJobIntoMonitorAndStopUnschedulesIt() throws Exception {
		String id = jobWithTimer("T12RUN", "org.quartz.jobs.NoOpJob");
		post(TIMERS + "_doStart.do", "id", id);
		assertTrue(post(TIMERS + "_query.do", "code", "T12RUN").contains("<td class=\"flag\">started</td>"));
		// Starting a timer schedules a trigger whose name is the timer code, in the default group
		// (null).
		assertNotNull(QuartzInit.getSched("1").getTrigger("T12RUN", null));

		String monitor = "";
		// Polls every 2 seconds for up to 90 seconds until the execution monitor lists a run of
		// this timer; a timer firing every minute should show up within that window.
		for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end && !monitor.contains("<td class=\"timer\">T12RUN</td>");) {
			Thread.sleep(2000);
			monitor = post("/ext2/quartz/moniter/web/JobExecutionMonitor_query.do", "q_trigger_name", "T12RUN");
		}
		assertTrue(monitor, monitor.contains("<td class=\"timer\">T12RUN</td>"));

		// Stopping removes the trigger from the scheduler altogether, not just the flag on the
		// screen.
		post(TIMERS + "_doStop.do", "id", id);
		assertTrue(post(TIMERS + "_query.do", "code", "T12RUN").contains("<td class=\"flag\">stopped</td>"));
		assertNull(QuartzInit.getSched("1").getTrigger("T12RUN", null));
	}

	public void testTimersAtAnHourAndOnTheFirstWeekdayOfTheMonthStart() throws Exception {
		post(JOBS, "operant", "insert", "code", "T12AT", "name", "T12AT job", "param", "who=T12AT", "clazz", "org.quartz.jobs.NoOpJob");
		Matcher job = Pattern.compile("jobid=(\\w+)\">Add timer</a>").matcher(get(JOBS.replace(".do", "_query.do") + "?queryJobManageCode=T12AT"));
		assertTrue(job.find());
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
		post(TIMERS + ".do", "operant", "insert", "code", "T12AT8", "name", "T12AT8 timer", "jobid", job.group(1), "startdate", today,
				"is_time", "0", "time_str", "30 8", "time_style", "3", "circle_day", "1", "is_work", "1");
		post(TIMERS + ".do", "operant", "insert", "code", "T12ATW", "name", "T12ATW timer", "jobid", job.group(1), "startdate", today,
				"is_time", "0", "time_str", "0", "time_style", "1", "week_1", "1", "is_year_week", "1");
		for (String code : new String[] { "T12AT8", "T12ATW" }) {
			Matcher timer = Pattern.compile("openWindow.do\\?id=(\\w+)").matcher(post(TIMERS + "_query.do", "code", code));
			assertTrue(timer.find());
			post(TIMERS + "_doStart.do", "id", timer.group(1));
		}
		// Worked example: time_str "30 8" with time_style 3 and circle_day 1 gives seconds 0,
		// minute 30, hour 8, every 1 day, and "?" for day of week.
		assertEquals("0 30 8 */1 * ?", ((CronTrigger) QuartzInit.getSched("1").getTrigger("T12AT8", null)).getCronExpression());
		// In Quartz, "2#1" means the first day 2 (Monday, where Sunday is 1) of the month;
		// time_str "0" sets minute 0. trim lets the generated expression carry surrounding spaces.
		assertEquals("0 0 * ? * 2#1", ((CronTrigger) QuartzInit.getSched("1").getTrigger("T12ATW", null)).getCronExpression().trim());
	}

	public void testRegistryRefusesBadParametersAndReferencedJobs() throws Exception {
		// The refused insert shows the entered text again together with a message, and the job is
		// not stored.
		String page = post(JOBS, "operant", "insert", "code", "T12BAD", "name", "T12 bad", "param", "no pairs", "clazz", "org.quartz.jobs.NoOpJob");
		assertTrue(page, page.contains("no pairs") && page.contains("class=\"msg\""));
		assertFalse(get(JOBS).contains("T12BAD"));

		String id = jobWithTimer("T12REF", "org.quartz.jobs.NoOpJob");
		Matcher job = Pattern.compile("name=\"id\" value=\"(\\w+)\"").matcher(get(JOBS.replace(".do", "_query.do") + "?queryJobManageCode=T12REF"));
		assertTrue(job.find());
		// A job that has a timer cannot be deleted; the check is against the refusal text on the
		// page.
		assertTrue(post(JOBS, "operant", "delete", "id", job.group(1)).contains("不允许删除"));
		post(TIMERS + "_doStart.do", "id", id);
		// A started timer cannot be deleted even when isRun=1 is posted, and the next query still
		// lists it.
		assertTrue(post(TIMERS + "_doDelete.do", "id", id, "isRun", "1").contains("启用状态不允许删除"));
		assertTrue(post(TIMERS + "_query.do", "code", "T12REF").contains("T12REF timer"));
		// The timer is stopped so its trigger does not keep firing into later tests.
		post(TIMERS + "_doStop.do", "id", id);
	}

	/** a stateful job whose run waits until the test lets it finish */
	public static class HeldJob extends ToftStatefullJob {
		/**
		 * The counters are static so the test can read what the instance built in firing did. They
		 * are never reset, so the exact-count assertions need this to be the only test that fires
		 * HeldJob in the JVM.
		 */
		static final AtomicInteger runs = new AtomicInteger();
		static final CountDownLatch started = new CountDownLatch(1);
		static final CountDownLatch release = new CountDownLatch(1);

		/**
		 * The tests reach this by calling the Quartz entry point execute(JobExecutionContext) on
		 * the instance; the run counter shows whether the body actually ran.
		 */
		public void execute(Map dataMap) {
			runs.incrementAndGet();
			started.countDown();
			try {
				// The wait is capped at 30 seconds, so a test that fails before releasing cannot
				// hang this thread forever.
				release.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the caller can still see the interruption.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Builds the context Quartz would pass on a firing, with no scheduler. The trigger is named
	 * after the timer code, so the lock matches the timer that the screens start and stop; both
	 * times are now.
	 */
	private static JobExecutionContext firing(String timerCode) throws Exception {
		JobDetail detail = new JobDetail(timerCode + "job", null, HeldJob.class);
		Date now = new Date();
		return new JobExecutionContext(null, new TriggerFiredBundle(detail, new SimpleTrigger(timerCode, (String) null), null, false, now, now, null, null), new HeldJob());
	}

	public void testLockedJobRunsOnceAndBlocksStartUntilCleared() throws Exception {
		String id = jobWithTimer("T12LOCK", "org.quartz.jobs.NoOpJob");
		final JobExecutionContext first = firing("T12LOCK");
		// The first run blocks until it is released, so it needs its own thread.
		Thread running = new Thread() {
			public void run() {
				try {
					first.getJobInstance().execute(first);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		running.start();
		// Waiting for started makes sure the first run is inside execute, holding the lock, before
		// the second firing.
		assertTrue(HeldJob.started.await(10, TimeUnit.SECONDS));

		JobExecutionContext second = firing("T12LOCK");
		// The second firing runs on the test thread while the lock is held and returns without
		// entering the job body, so runs stays 1.
		second.getJobInstance().execute(second);
		assertEquals(1, HeldJob.runs.get());
		assertTrue(get(LOCKS).contains("<td class=\"timercode\">T12LOCK</td>"));
		// The start action is refused while the lock row exists.
		assertTrue(post(TIMERS + "_doStart.do", "id", id).contains("上一任务还在执行中"));

		// Clearing the lock on the lock screen deletes the row. Releasing the first run afterwards
		// must not start another run.
		post(LOCKS, "operant", "delete", "timercode", "T12LOCK");
		assertFalse(get(LOCKS).contains("T12LOCK"));
		HeldJob.release.countDown();
		running.join(10000);
		assertEquals(1, HeldJob.runs.get());
	}

	/** a stateful job that counts its runs */
	public static class CountedJob extends ToftStatefullJob {
		static final AtomicInteger runs = new AtomicInteger();

		public void execute(Map dataMap) {
			runs.incrementAndGet();
		}
	}

	/** before the scheduler's start has read the table prefix (as in a program started with init.isRunJob=false) */
	public void testStatefulJobAndLockScreenBeforeTheTablePrefixIsRead() throws Exception {
		// The static field is read by reflection and set to null, as if the scheduler's start had
		// not read the prefix yet. The saved value is put back in finally so later tests see the
		// real prefix.
		Field prefix = QuartzTablePrefix.class.getDeclaredField("tablePrefix");
		prefix.setAccessible(true);
		Object read = prefix.get(null);
		prefix.set(null, null);
		try {
			Date now = new Date();
			JobExecutionContext firing = new JobExecutionContext(null, new TriggerFiredBundle(new JobDetail("T17job", null, CountedJob.class),
					new SimpleTrigger("T17", (String) null), null, false, now, now, null, null), new CountedJob());
			// The job must still run once, and the lock screen must still render, with no prefix
			// read.
			firing.getJobInstance().execute(firing);
			assertEquals(1, CountedJob.runs.get());
			assertTrue(get(LOCKS).contains("<h2>Job locks</h2>"));
		} finally {
			prefix.set(null, read);
		}
	}

	public void testChildJobTakesMainClassAndGoesWithItsTimer() throws Exception {
		// The connection is freed in finally even when an assertion fails.
		Connection conn = DbUtils.getConnection("1");
		try {
			// The main job is written straight into its table; the child helpers then look it up
			// by code T12M.
			PreparedStatement st = conn.prepareStatement("insert into SYS_JOB_MAIN (ID, CODE, NAME, CLAZZ) values (?, ?, ?, ?)");
			st.setString(1, "T12MAIN");
			st.setString(2, "T12M");
			st.setString(3, "T12 main");
			st.setString(4, "org.quartz.jobs.NoOpJob");
			st.executeUpdate();
			st.close();
			// Worked example: child code C1 under main code T12M is listed in the registry as
			// "T12M_C1" and runs the main job's class.
			ToftJobUtils.addChildJob(conn, "C1", "T12 child", "T12M", "x=1");
			assertTrue(get(JOBS).contains("<td class=\"code\">T12M_C1</td>"));
			post(TIMERS + "_doStart.do", "id", timer("T12CH", "T12M_C1"));
			assertNotNull(QuartzInit.getSched("1").getTrigger("T12CH", null));

			// Deleting the child also removes its timer's trigger, marks the timer stopped and
			// drops the child from the registry.
			ToftJobUtils.delChildJob(conn, "C1", "T12M");
			assertNull(QuartzInit.getSched("1").getTrigger("T12CH", null));
			assertTrue(post(TIMERS + "_query.do", "code", "T12CH").contains("<td class=\"flag\">stopped</td>"));
			assertFalse(get(JOBS).contains("T12M_C1"));
		} finally {
			DbUtils.freeConnection(conn);
		}
	}

	public void testDeletingAChildLeavesTheTimerOfAChildWhoseCodeStartsLikeIt() throws Exception {
		// Children C1 and C12 give the codes T12N_C1 and T12N_C12, and the first is a prefix of
		// the second. Deleting C1 must leave the started timer of T12N_C12 scheduled.
		DbUtils.execute("insert into SYS_JOB_MAIN (ID, CODE, NAME, CLAZZ) values ('T12MAIN2', 'T12N', 'T12 main', 'org.quartz.jobs.NoOpJob')", "1");
		Connection conn = DbUtils.getConnection("1");
		try {
			ToftJobUtils.addChildJob(conn, "C1", "T12 short", "T12N", "x=1");
			ToftJobUtils.addChildJob(conn, "C12", "T12 long", "T12N", "x=1");
			String id = timer("T12LONG", "T12N_C12");
			post(TIMERS + "_doStart.do", "id", id);
			ToftJobUtils.delChildJob(conn, "C1", "T12N");
			assertNotNull(QuartzInit.getSched("1").getTrigger("T12LONG", null));
			post(TIMERS + "_doStop.do", "id", id);
		} finally {
			DbUtils.freeConnection(conn);
		}
	}
}
