/*
 * Checks the statistics and debug-log uploads as BackendServer receives them. The server is
 * started fresh for each test and can be set to reply with a heartbeat period, a log type, a list
 * of valid ids or a page size, or to fail uploads. Helpers filter the received logs by id and wait
 * until one arrives; startDemo returns once the launch log with id 0 is in. The tests cover the
 * login logs, the heartbeat and its stop, dropping unlisted ids, batch mode, keeping and paging
 * failed uploads, and the debug-log table with its resend.
 */
package brasaria.android.statistics;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brasaria.test_v3.MainActivity;
import com.brasaria.test_v3.MainActivityTest;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.BackendServer;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

/** The statistics and debug-log jobs, from the demo's start; the logs are read at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private BackendServer server;
	private MainActivity act;

	/**
	 * Most server settings are changed after this and before startDemo, so the first reply the SDK
	 * gets already carries them.
	 */
	@Before
	public void startServer() throws Exception {
		server = new BackendServer().start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the demo; it is up once the statistics server has its launch log. */
	private void startDemo() throws Exception {
		act = MainActivityTest.start();
		received("0");
	}

	/** The logs of this id the statistics server has received. */
	private List<JSONObject> logs(String id) {
		// Filters without waiting; callers that need a log to be present go through received.
		return server.statisticsLogs.stream().filter(l -> id.equals(l.optString("id"))).collect(Collectors.toList());
	}

	/** The logs of this id, once the statistics server has one. */
	private List<JSONObject> received(String id) throws Exception {
		idleUntil(() -> !logs(id).isEmpty());
		return logs(id);
	}

	/** The value of the first log of this id. */
	private JSONObject val(String id) throws Exception {
		// The val field holds a JSON object written as a string, so it is parsed again.
		return new JSONObject(received(id).get(0).getString("val"));
	}

	private void sendGameLog(String id) {
		// This local shadows the field named act, which is why the field is reached through
		// this.act below.
		HashMap<String, Object> act = new HashMap<String, Object>();
		act.put("actId", "A7");
		Brasaria_Entry.getInstance(this.act).Brasaria_SendGameInfoLog(id, "role-act", act);
	}

	@Test
	public void launchAccountRoleAndGameLogsReachTheStatisticsServer() throws Exception {
		startDemo();
		login(act, "stats_one");
		press(act, LOGIN);
		// A second Login with the saved account logs in again by itself once three seconds of
		// looper time pass.
		idleSeconds(3);
		awaitLogin(act);
		sendGameLog("1003");

		// Read after both logins so the logs with ids 2, 3 and 1003 can each be checked to carry
		// this user id.
		String uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		assertEquals("lauch", received("0").get(0).getString("key"));
		assertEquals(uid, val("2").getString("uid"));
		assertEquals("account-register", received("2").get(0).getString("key"));
		assertEquals(uid, val("3").getString("uid"));
		assertEquals("account-login", received("3").get(0).getString("key"));
		assertEquals("1000", val("6").getString("roleId"));
		assertEquals("role-register", received("6").get(0).getString("key"));
		assertEquals("10", val("7").getString("roleLevel"));
		assertEquals("role-login", received("7").get(0).getString("key"));
		assertEquals("A7", val("1003").getString("actId"));
		assertEquals(uid, val("1003").getString("uid"));
	}

	@Test
	public void theHeartbeatComesAtTheReplysPeriodUntilAReplyOfType9StopsIt() throws Exception {
		// A period of one second in the reply makes heartbeats (id 1) come fast enough to count.
		server.statisticsPeriod = "1";
		startDemo();
		// Heartbeats received before counting starts are set aside, so only new ones count.
		final int first = received("1").size();
		long from = System.currentTimeMillis();
		idleUntil(() -> logs("1").size() >= first + 3);
		// Three beats 1 s apart; at the stand-in's default period they would take 15 s.
		assertTrue(System.currentTimeMillis() - from < 10000);

		// From now on each reply carries type 9; waiting for two more beats makes sure the SDK has
		// seen such a reply before the game log is sent.
		server.statisticsType = "9";
		idleUntil(() -> logs("1").size() >= first + 5);
		// Sent after the stop, this game log must never reach the server.
		sendGameLog("1003");
		// A beat already asleep still comes; then none.
		Thread.sleep(1500);
		int last = logs("1").size();
		Thread.sleep(3000);
		assertEquals(last, logs("1").size());
		assertTrue(logs("1003").isEmpty());
	}

	@Test
	public void logsWhoseIdTheReplyDoesNotListAreDropped() throws Exception {
		// The reply lists only 2001 as valid, so 1003 must be dropped.
		server.statisticsValidLogs = new JSONArray().put("2001");
		startDemo();
		// Waits until the SDK has taken in the reply, that is until 1003 reads as not legal,
		// before any game log is sent.
		idleUntil(() -> !new Brasaria_Statistics_Data().DetermineLegalLog("1003"));
		sendGameLog("1003");
		sendGameLog("2001");
		received("2001");
		assertTrue(logs("1003").isEmpty());
	}

	@Test
	public void aGameLogSentWhileTheReplyAsksForBatchesGoesWithTheNextUpload() throws Exception {
		// Type 1 in the reply asks for batches, so the game log is held back instead of being sent
		// at once.
		server.statisticsType = "1";
		startDemo();
		idleUntil(() -> Brasaria_Statistics_Data.getLogType() == 1);
		sendGameLog("1003");
		// A logon-fail log is sent at once, with the rows that wait.
		Brasaria_Statistics_Entry.getInstance().sendAccountLogonFail("1001", "wrong password", "");
		// The held game log can arrive only because the logon-fail upload carried it along.
		assertEquals("A7", val("1003").getString("actId"));
	}

	@Test
	public void aFailedUploadKeepsItsRowsAndTheNextSendsThemInPagesOfTheReplysSize() throws Exception {
		server.statisticsPagesize = 2;
		startDemo();
		idleUntil(() -> Brasaria_Statistics_Data.getPageSize() == 2);
		// From here every upload fails, so the three account-login rows must stay queued.
		server.statisticsDown = true;
		for (int i = 0; i < 3; i++)
			Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
		// Each upload has failed and put its rows back.
		idleUntil(() -> Brasaria_StatisticsDb_Option.queryStatisticsInfo(act, "1") == null);
		// Upload sizes recorded from this index on belong to the resend.
		int from = server.statisticsUploadSizes.size();
		server.statisticsDown = false;
		Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
		// At least four id-3 logs means the three kept rows plus the new one; with a page size of
		// 2 that takes at least two uploads of at most two rows each.
		idleUntil(() -> logs("3").size() >= 4);
		List<Integer> pages = server.statisticsUploadSizes.subList(from, server.statisticsUploadSizes.size());
		assertTrue(pages.size() >= 2 && pages.stream().allMatch(n -> n <= 2));
	}

	@Test
	public void debugLogsReachTheLogMonitorAndAFailedOneWaitsInItsTableUntilResent() throws Exception {
		startDemo();
		// As the Google pay channel does before its debug logs.
		Brasaria_Entry_Model.getInstance().netInitData.setLogSwitch("1");
		Brasaria_Statistics_SendDebugLogs debug = new Brasaria_Statistics_SendDebugLogs(act);
		debug.SendLog("googleplay_newsdk_pay", "order sent");
		idleUntil(() -> server.debugLogs.size() == 1);
		assertEquals("googleplay_newsdk_pay", server.debugLogs.get(0).getString("logid"));
		assertEquals("order sent", server.debugLogs.get(0).getJSONObject("log").getString("logValue"));

		// While uploads fail, the debug log is kept in its table, and storedDebugLogs counts those
		// rows.
		server.statisticsDown = true;
		debug.SendLog("googleplay_newsdk_pay", "order checked");
		idleUntil(() -> storedDebugLogs() == 1);
		server.statisticsDown = false;
		// After the resend the row must be deleted, and the server must hold it as its second
		// debug log.
		debug.ReSendLogs();
		idleUntil(() -> storedDebugLogs() == 0);
		assertEquals("order checked", server.debugLogs.get(1).getJSONObject("log").getString("logValue"));
	}

	/** The rows in the debug-log table. */
	private int storedDebugLogs() {
		DK_UseSqlLite db = new DK_UseSqlLite(act);
		// The count reads the table that debug logs wait in, so the file name, version and column
		// layout given here must match it.
		db.OpenWriteDB("LOGS_Info_v1.db", 1, new String[][] { { "LOGS_Info_Table", "DK_ID integer primary key autoincrement,logid text,logvalue text" } });
		Cursor rows = db.QueryDB("LOGS_Info_Table", null, null, null, null, null, null, null);
		int count = rows.getCount();
		// Cursor and database are closed on each call, since this runs inside repeated polls.
		rows.close();
		db.CloseDB();
		return count;
	}
}
