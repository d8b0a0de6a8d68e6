/*
 * Tests customer service, the activity notice and the SDK's game web pages through the demo under
 * Robolectric, with a BackendServer that serves the pages and stores questions. Screens the SDK
 * asks for by intent are built by the test from the next started intent, as nothing else launches
 * them. Pages are driven without a browser: follow finds a link on the page, and navigate hands
 * its URL to the web view client's shouldOverrideUrlLoading and onPageFinished, then idles the
 * main looper so the client's reaction lands. newReplyInfo and noticeCheck wrap the callback-style
 * SDK calls, collecting the first answer and waiting for it with idleUntil.
 */
package com.brasaria.test_v3;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.opservice.Brasaria_OpService_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_WebView_Activity;
import brasaria.stub.BackendServer;

/** Customer service, the activity notice and the game's web pages, from the demo's start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * The same id the main-screen test labels "Customer service" (index 7 of its button list).
	 */
	private static final int CUSTOMER_SERVICE = com.facebook.R.color.abc_secondary_text_material_dark;

	private BackendServer server;
	private MainActivity act;
	private String base;

	@Before
	public void startDemo() throws Exception {
		server = new BackendServer().start();
		act = DemoScreen.startDemo();
		// Read after start, when init has stored the user URL; the service and notice pages hang
		// off it.
		base = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void customerServiceWithNoUserShowsTheLoginTip() throws Exception {
		press(act, CUSTOMER_SERVICE);
		assertEquals(text("brasaria_service_login_tip"), ((TextView) view("brasaria_tip_msg")).getText().toString());
		// No screen is started while no user is logged in.
		assertNull(shadowOf(act).getNextStartedActivity());
		tap("brasaria_tip_confirm_btn");
		assertNull(shown(id("brasaria_tip_msg")));
	}

	@Test
	public void customerServiceSubmitsAQuestionWithAPicture() throws Exception {
		WebView page = openCustomerService();
		String home = shadowOf(page).getLastLoadedUrl();
		// The home page carries the fixed code 001012 and the logged-in user's token.
		assertEquals(base + "/customerservice/sdk/index.do?code=001012&tokenId=" + Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), home);
		follow(page, "#event=openquestionsdkpage");
		// An empty question is refused by the form itself.
		tap("brasaria_service_question_send");
		// The empty question is refused before any request, so the server stores nothing.
		idleUntil(() -> text("brasaria_service_content_empty").equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.questions.isEmpty());

		type("brasaria_service_question_content", "My sword is gone");
		tap("brasaria_service_question_image");
		// The service screen, read from the static field the SDK fills, since the picker is
		// started from it.
		Activity service = Brasaria_OpService_Activity.mOpService_Activity;
		ShadowActivity.IntentForResult picker = shadowOf(service).getNextStartedActivityForResult();
		Uri picture = Uri.parse("content://media/external/images/1");
		// The picture the picker returns reads as the three bytes 1, 2, 3.
		shadowOf(service.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// Delivers the picker's result to the screen as if the user had chosen the picture.
		shadowOf(service).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(text("brasaria_service_image_added"), ((Button) view("brasaria_service_question_image")).getText().toString());
		tap("brasaria_service_question_send");

		// The page goes back to the home URL once the question has been sent.
		idleUntil(() -> home.equals(shadowOf(page).getLastLoadedUrl()));
		JSONObject question = server.questions.values().iterator().next().get(0);
		// The bytes 1, 2, 3 in Base64 are AQID.
		assertEquals("AQID", question.getString("image"));
		// The home page lists the question with a [picture] tag once it has an image.
		assertTrue(fetch(home).contains("My sword is gone [picture]"));
		assertNull(shown(id("brasaria_service_question_send")));
		// The close marker finishes the service screen.
		follow(page, "?event=close");
		assertTrue(service.isFinishing());
	}

	@Test
	public void customerServiceShowsTheAnswerTakesAFollowUpAndReportsNewReplies() throws Exception {
		WebView page = openCustomerService();
		ask(page, "My sword is gone");
		// Nothing is new before the answer; answering Q1 on the server makes one new reply.
		assertEquals(0, newReplyInfo());
		server.answerQuestion("Q1", "It is back in your bag");
		assertEquals(1, newReplyInfo());

		follow(page, "#event=openmyquestionsdkpage&qid=Q1&qStatus=1");
		TextView conversation = (TextView) view("brasaria_service_reply_list");
		idleUntil(() -> conversation.getText().length() > 0);
		assertEquals("You: My sword is gone\n\nCustomer service: It is back in your bag", conversation.getText().toString());
		assertFalse(page.isShown());
		// Opening the conversation marks the reply read, so the count goes back to 0.
		assertEquals(0, newReplyInfo());

		assertTrue(view("brasaria_service_reply_add").isShown());
		tap("brasaria_service_reply_add");
		type("brasaria_service_question_content", "Thanks");
		tap("brasaria_service_question_send");
		idleUntil(() -> shown(id("brasaria_service_reply_list")) == null && page.isShown());
		JSONArray replies = server.questions.values().iterator().next().get(0).getJSONArray("replyList");
		// The follow-up is the third entry, after the two earlier ones.
		assertEquals("Thanks", replies.getJSONObject(2).getString("content"));
		// After the follow-up the question's status on the page reads 0 again.
		assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("qid=Q1&qStatus=0"));
	}

	@Test
	public void theQuestionMarkerCarriesQidAndStatusAndAClosedQuestionTakesNoFollowUp() throws Exception {
		WebView page = openCustomerService();
		ask(page, "Where is my gift?");
		String home = shadowOf(page).getLastLoadedUrl();
		// Status 2 is given by hand here, and this conversation shows no follow-up button.
		navigate(page, home + "#event=openmyquestionsdkpage&qid=Q1&qStatus=2");
		TextView conversation = (TextView) view("brasaria_service_reply_list");
		idleUntil(() -> conversation.getText().length() > 0);
		assertEquals("You: Where is my gift?", conversation.getText().toString());
		assertEquals(View.GONE, view("brasaria_service_reply_add").getVisibility());
		tap("brasaria_service_reply_close");
		assertTrue(page.isShown());
		// Closing the conversation shows the page again without loading another URL.
		assertEquals(home, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void activityNoticeIsNewAndItsPageOpensAndCloses() throws Exception {
		// The first check sees the notice as new.
		assertEquals("new", noticeCheck());
		Brasaria_Entry.getInstance(act).Brasaria_OpenActivityNoticeWebView();
		WebView page = (WebView) view("brasaria_ui_webview");
		assertEquals(base + "/gsc/notice.do", shadowOf(page).getLastLoadedUrl());
		// The notice page hides the tab bar, unlike the game page below.
		assertEquals(View.GONE, view("brasaria_ui_webview_tablayout").getVisibility());
		assertTrue(fetch(base + "/gsc/notice.do").contains("Activity notice"));
		follow(page, "?event=close");
		assertNull(shown(id("brasaria_ui_webview")));
		assertNull(shown(id("brasaria_loadingmsg")));
	}

	@Test
	public void aNoticeIsNewOnlyWhenItsTimeIsLaterThanTheOneSeen() throws Exception {
		assertEquals("new", noticeCheck());
		assertEquals("none", noticeCheck());
		// A time 1000 earlier than the one seen is not new; 1000 later than it is.
		server.noticeLatestTime -= 1000;
		assertEquals("none", noticeCheck());
		server.noticeLatestTime += 2000;
		assertEquals("new", noticeCheck());
	}

	@Test
	public void aGameWebPageCarriesPageInitShowsTheTabBarAndCloses() throws Exception {
		loginAsGuest(act);
		Brasaria_Entry.getInstance(act).Brasaria_OpenSpecificWebView(base + "/gsc/notice.do");
		// Opening a game page starts a screen by intent, which the test builds itself.
		Activity host = Robolectric.buildActivity(Brasaria_WebView_Activity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		WebView page = (WebView) view("brasaria_ui_webview");
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.startsWith(base + "/gsc/notice.do?pageInit="));
		// Takes the value after the first '=', URL-decodes it, Base64-decodes it and parses the
		// JSON.
		JSONObject pageInit = new JSONObject(new String(Base64.decode(URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"), Base64.DEFAULT)));
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), pageInit.getString("tokenId"));
		assertEquals(View.VISIBLE, view("brasaria_ui_webview_tablayout").getVisibility());
		// An intent link opens only its http or https fallback in the page.
		navigate(page, "intent://shop#Intent;scheme=https;S.browser_fallback_url=" + URLEncoder.encode(base + "/gsc/notice.do", "UTF-8") + ";end");
		assertEquals(base + "/gsc/notice.do", shadowOf(page).getLastLoadedUrl());
		// A market fallback is not http or https, so the page keeps the URL it had.
		navigate(page, "intent://shop#Intent;scheme=https;S.browser_fallback_url=market%3A%2F%2Fdetails%3Fid%3Dshop;end");
		assertEquals(base + "/gsc/notice.do", shadowOf(page).getLastLoadedUrl());
		follow(page, "?event=close");
		assertTrue(host.isFinishing());
	}

	@Test
	public void aGameWebPageInLandscapeShowsTheErrorPageWhenItCannotLoad() throws Exception {
		// The second argument "1" asks for landscape, as the next assert shows.
		Brasaria_Entry.getInstance(act).Brasaria_OpenSpecificWebView(base + "/nothing-here", "1");
		Activity host = Robolectric.buildActivity(Brasaria_WebView_Activity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
		WebView page = (WebView) view("brasaria_ui_webview");
		// Reports a load error (code -2) to the page's client, which loads the bundled error page.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_FAILED", shadowOf(page).getLastLoadedUrl());
		assertEquals("file:///android_asset/html/error.html", shadowOf(page).getLastLoadedUrl());
		// The error page closes its screen through the same close marker.
		navigate(page, "file:///android_asset/html/error.html?event=close");
		assertTrue(host.isFinishing());
	}

	/** Logs in, presses Customer service and starts the screen it asks for (the device's part); returns its page. */
	private WebView openCustomerService() throws Exception {
		loginAsGuest(act);
		press(act, CUSTOMER_SERVICE);
		// Builds the service screen from the intent Customer service started.
		Robolectric.buildActivity(Brasaria_OpService_Activity.class, shadowOf(act).getNextStartedActivity()).setup();
		return (WebView) view("brasaria_service_webview");
	}

	/** Asks a question through the page's form and waits for the form to close. */
	private void ask(WebView page, String question) throws Exception {
		follow(page, "#event=openquestionsdkpage");
		type("brasaria_service_question_content", question);
		tap("brasaria_service_question_send");
		// The form is gone once its send button is no longer shown.
		idleUntil(() -> shown(id("brasaria_service_question_send")) == null);
	}

	private int newReplyInfo() throws Exception {
		List<Integer> result = new ArrayList<Integer>();
		// Collects the count the callback gets; only the first value is returned.
		Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(r -> result.add(r));
		idleUntil(() -> !result.isEmpty());
		return result.get(0);
	}

	private String noticeCheck() throws Exception {
		List<String> result = new ArrayList<String>();
		// Records which of the two callbacks fired; only the first is returned.
		Brasaria_Entry.getInstance(act).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {
			public void Brasaria_ExistNewNotice() {
				result.add("new");
			}

			public void Brasaria_NoNewNotice() {
				result.add("none");
			}
		});
		idleUntil(() -> !result.isEmpty());
		return result.get(0);
	}

	/** Follows the page's link that carries this marker, as the web view would: it navigates there, then the page finishes. */
	private void follow(WebView page, String marker) throws Exception {
		// The marker is matched literally, plus everything up to the next double quote, and put
		// after the user URL.
		navigate(page, base + link(page, Pattern.quote(marker) + "[^\"]*"));
	}

	private static void navigate(WebView page, String url) {
		// The return value is not used, and onPageFinished is called whatever it says.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		// Runs what the client posted to the main looper, so the screen reflects the navigation
		// before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
