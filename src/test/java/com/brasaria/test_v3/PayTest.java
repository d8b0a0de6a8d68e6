/*
 * Exercises the SDK's pay paths under Robolectric. Each test starts a BackendServer and the demo,
 * logs in through the DemoScreen helpers and triggers a pay, gift or record call. It reads the
 * result from what the demo logs under tag "info", the server's orders map and the purchases the
 * billing client still owns. Store pays are steered by handing in or owning purchases in
 * BillingClient before Pay is pressed. Clearing server.googleProducts sends the pay to the web-pay
 * dialog, whose page follow() drives. awaitPayment parses the demo's log lines for the code and
 * order id, so tests that await more than one result clear ShadowLog in between.
 */
package com.brasaria.test_v3;

import static com.brasaria.test_v3.DemoScreen.*;
import static com.brasaria.test_v3.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.stub.BackendServer;

/** The demo's Pay button and the SDK's pay, web pay, gift and payment-record calls, against the backend and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The same id the main-screen test labels "Pay" (index 1 of its button list).
	 */
	private static final int PAY = com.facebook.R.color.abc_hint_foreground_material_light;

	private BackendServer server;
	private MainActivity act;

	@Before
	public void startDemo() throws Exception {
		// Started before the demo so that init succeeds and the tests begin with working URLs.
		server = new BackendServer().start();
		act = DemoScreen.startDemo();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void setGameInfoAfterLoginBindsTheRoleAndSettlesAPurchaseTheStoreStillOwns() throws Exception {
		// The store owns this purchase before login. The test passes only once the role is bound
		// and the SDK has settled the purchase, so it no longer shows in owned().
		BillingClient.ownPurchase(purchase("brasaria_gem_99", "GPA.owned"), BillingClient.SkuType.INAPP);
		login(act, "role_one");
		String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		idleUntil(() -> server.boundGames.containsKey(userId) && !owned("GPA.owned"));
		// Role "1000" and server "001" are the game info the login step sets; the same role id is
		// asserted on orders below.
		assertEquals("1000", server.boundGames.get(userId).getString("roleId"));
		assertEquals("001", server.boundGames.get(userId).getString("gameServerId"));
	}

	@Test
	public void payButtonOrdersTheGoogleProductAndTheUnpaidPurchaseFails103() throws Exception {
		login(act, "payer_one");
		press(act, PAY);
		// No purchase is handed to the billing client, so the order is placed but never paid and
		// the demo gets code 103.
		String ssid = awaitPayment("Brasaria_PaymentFail, code = 103");
		JSONObject order = server.orders.get(ssid);
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), order.getString("userId"));
		assertEquals("1000", order.getString("roleId"));
		assertEquals("unpaid", order.getString("status"));
	}

	@Test
	public void aGuestBindsAnAccountBeforeTheOrder() throws Exception {
		loginAsGuest(act);
		press(act, PAY);
		type("brasaria_binddialog_editText", "guest_payer");
		type("brasaria_binddialog_pwd_editText", "secret12");
		// No order exists yet: a guest's pay goes through the bind dialog first.
		assertTrue(server.orders.isEmpty());
		tap("brasaria_binddialog_bindnow_button");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_string_sea_bindaccount_success")));
		idleSeconds(3); // the bind result comes after a pause
		String ssid = awaitPayment("Brasaria_PaymentFail, code = 103");
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), server.orders.get(ssid).getString("userId"));
	}

	@Test
	public void aPurchaseTheTestHandsInIsCheckedByTheServerPaidAndConsumed() throws Exception {
		login(act, "payer_two");
		// Handed in before Pay, so the billing flow returns this purchase for the product ordered.
		BillingClient.handPurchase(purchase("brasaria_gem_99", "GPA.paid"));
		press(act, PAY);
		String ssid = awaitPayment("Brasaria_PaymentSuccess, code = 101");
		assertEquals("paid", server.orders.get(ssid).getString("status"));
		idleUntil(() -> !owned("GPA.paid"));
	}

	@Test
	public void aPurchaseWithAWrongSignatureIsRefusedAndNotCredited() throws Exception {
		login(act, "payer_three");
		// Maps product key "1" to the forged product id, so the order asks for the purchase built
		// next.
		server.googleProducts.put("1", "brasaria_gem_forged");
		Purchase forged = purchase("brasaria_gem_forged", "GPA.forged");
		// Keeps the original signature but changes the order id inside the JSON, so the signature
		// no longer fits the data and the server refuses it with -4.
		BillingClient.handPurchase(new Purchase(forged.getOriginalJson().replace("GPA.forged", "GPA.other"), forged.getSignature()));
		press(act, PAY);
		String ssid = awaitPayment("Brasaria_PaymentFail, code = -4");
		assertEquals("unpaid", server.orders.get(ssid).getString("status"));
	}

	@Test
	public void webPayOpensTheOrdersPageAndPayingThereReachesTheGame() throws Exception {
		login(act, "web_payer");
		// With no Google product mapped, Pay opens the web-pay dialog instead of the store flow.
		server.googleProducts.clear();
		press(act, PAY);
		WebView page = payPage();
		// Takes the greatest ssid in orders as the order this press just made.
		String ssid = Collections.max(server.orders.keySet());
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/sdk/webPay.do?ssid=" + ssid, shadowOf(page).getLastLoadedUrl());
		// The success marker makes the web-pay client report code 101, and fetching the page has
		// the server mark the order paid.
		follow(page, "page=success&event=close");
		assertEquals(ssid, awaitPayment("Brasaria_PaymentSuccess, code = 101"));
		assertEquals("paid", server.orders.get(ssid).getString("status"));
	}

	@Test
	public void webPaysGooglePlayDriverRunsTheBillingFlowForTheOrder() throws Exception {
		login(act, "web_google");
		server.googleProducts.clear();
		BillingClient.handPurchase(purchase("brasaria_price_99", "GPA.web"));
		press(act, PAY);
		// A link whose data is hex digits starts the Google Play driver, which runs the billing
		// flow with the purchase handed in above.
		follow(payPage(), "#&data=[0-9A-F]+");
		String ssid = awaitPayment("Brasaria_PaymentSuccess, code = 101");
		assertEquals("paid", server.orders.get(ssid).getString("status"));
		idleUntil(() -> !owned("GPA.web"));
	}

	@Test
	public void webPayPageMarkersGiveOrderSuccessOrFail() throws Exception {
		login(act, "web_markers");
		server.googleProducts.clear();
		// Both markers close the page with an order-success result, code 104.
		String[][] cases = { { "page=ordersuccess&event=close", "Brasaria_OrderSuccess, code = 104" },
				{ "webPay.do\\?event=close", "Brasaria_OrderSuccess, code = 104" } };
		for (String[] c : cases) {
			// payment() returns the first matching line, so an older line from the previous round
			// would be picked up without this clear.
			ShadowLog.clear();
			press(act, PAY);
			follow(payPage(), c[0]);
			awaitPayment(c[1]);
		}
		ShadowLog.clear();
		// Starts web pay directly with an ssid of "none" to reach the fail page without placing an
		// order.
		Brasaria_GW_Pay.getInstance().startPay(act, Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/sdk/webPay.do?ssid=none");
		follow(payPage(), "page=fail&event=close");
		// The fail marker gives code 102.
		awaitPayment("Brasaria_PaymentFail, code = 102");
	}

	@Test
	public void chargeRefusalsAndTransportFailuresReachTheGameAsTheirCode() throws Exception {
		login(act, "payer_four");
		// With the server stopped the charge request cannot be sent at all; the game sees -1.
		server.stop();
		press(act, PAY);
		awaitPayment("Brasaria_PaymentFail, code = -1");
		// A restarted server knows no session: it refuses the order.
		server = new BackendServer().start();
		press(act, PAY);
		awaitPayment("Brasaria_PaymentFail, code = 21001");
		// The toast carries the refusal code appended to the charge-info error text.
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_tip_getcharginfoerror") + "21001"));
		// Neither failure stored an order.
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void payWithoutAUserOrARoleFails100BeforeAnyOrder() throws Exception {
		// Pressed before any login, so the SDK has no user and refuses with 100 before asking the
		// server.
		press(act, PAY);
		awaitPayment("Brasaria_PaymentFail, code = 100");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_tip_useriderror")));
		login(act, "payer_five");
		// Clears the first 100 so the second await can only match the line from this press.
		ShadowLog.clear();
		// Game info with blank fields, so the next pay fails on the game-info check, also with
		// code 100.
		Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(2, "游戏1服", "001", "", "", "10", "3");
		press(act, PAY);
		awaitPayment("Brasaria_PaymentFail, code = 100");
		idleUntil(() -> ShadowToast.showedToast(text("brasaria_tip_setgameinfoerror")));
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void aChargeReplyWithoutOrderIdChargeTypeOrChannelDataIsNoOrder() throws Exception {
		// A reply with all three keys parses into an order whose id is the ssid, O1. Each loop
		// round below removes one of the three keys, and each must give null.
		String reply = "{\"resultCode\":\"21000\",\"ssid\":\"O1\",\"chargeType\":\"1\",\"channelData\":{\"google_product_id\":\"g\"}}";
		assertEquals("O1", ChargeInfo.praseToChargeInfo("1", "2", new JSONObject(reply)).getOrderId());
		for (String key : new String[] { "ssid", "chargeType", "channelData" }) {
			JSONObject json = new JSONObject(reply);
			json.remove(key);
			assertNull(ChargeInfo.praseToChargeInfo("1", "2", json));
		}
	}

	@Test
	public void giftCodeGivesItsPackageToTheGame() throws Exception {
		login(act, "gift_one");
		assertEquals("P100 ext", gift("WELCOME100"));
	}

	@Test
	public void giftCodesUsedUnknownOrEmptyFailWithTheirCode() throws Exception {
		login(act, "gift_two");
		gift("WELCOME100");
		// The first exchange used WELCOME100, so the same code again fails as used, 21102; an
		// unknown code gives 21101 and an empty one 111.
		assertEquals("fail 21102", gift("WELCOME100"));
		assertEquals("fail 21101", gift("NOSUCHCODE"));
		assertEquals("fail 111", gift(""));
	}

	@Test
	public void paymentRecordListsTheUsersOrders() throws Exception {
		login(act, "recorded");
		press(act, PAY);
		String ssid = awaitPayment("Brasaria_PaymentFail, code = 103");
		// An order of another user, U9, that the record must leave out.
		server.orders.put("O9999", new JSONObject().put("ssid", "O9999").put("userId", "U9").put("status", "paid"));
		Brasaria_Entry.getInstance(act).Brasaria_PaymentRecord();
		WebView page = (WebView) view("brasaria_account_sea_webview");
		String url = shadowOf(page).getLastLoadedUrl();
		// The record page's URL is the user URL, then /sdk/orderList.do with a jsonStr query.
		assertTrue(url.startsWith(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/orderList.do?jsonStr="));
		String record = fetch(url);
		// The row shows ssid, product name, amount 99 and status of the order this test placed.
		assertTrue(record.contains("<td>" + ssid + "</td><td>测试-商品名称</td><td>99</td><td>unpaid</td>"));
		assertFalse(record.contains("O9999"));
	}

	/** Exchanges the code through the SDK and returns what the game's callback got. */
	private String gift(String code) throws Exception {
		// One-element array so the anonymous callback can write the result back; either callback
		// fills it, and idleUntil fails after twenty seconds if neither does.
		final String[] got = new String[1];
		Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(code, "http://game.example/gift", "ext", new Brasaria_GiftExchangeCallBack() {
			public void Brasaria_Success(String packageId, String extendParams) {
				got[0] = packageId + " " + extendParams;
			}

			public void Brasaria_Fail(int code) {
				got[0] = "fail " + code;
			}
		});
		idleUntil(() -> got[0] != null);
		return got[0];
	}

	/** Whether the store still owns the purchase of this Google order id. */
	private boolean owned(String orderId) {
		// Builds a fresh client and asks for in-app purchases; true when any purchase has this
		// order id.
		return BillingClient.newBuilder(act).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().stream()
				.anyMatch(p -> p.getOrderId().equals(orderId));
	}

	/** The web view of the web-pay dialog on screen. */
	private static WebView payPage() throws Exception {
		// Waits until the latest dialog is the web-pay dialog and is showing, not merely created.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_GW_ShowDialog && ShadowDialog.getLatestDialog().isShowing());
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The web view is the first child of the first child of the dialog's content view.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Follows the page's link that matches this pattern: the web view loads it, then its client hears that it finished. */
	private static void follow(WebView page, String marker) throws Exception {
		// The link found on the page is a path, so it is put after the billing URL.
		String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + link(page, marker);
		// Requests the link from the server, which is how the backend learns of the step, such as
		// marking an order paid.
		fetch(url);
		// Then tells the page's client the load finished, which is where it reacts to the marker
		// in the URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
	}

	/** Waits for the demo's payment callback that starts so, and returns the order id (ssid) it got. */
	private static String awaitPayment(String start) throws Exception {
		idleUntil(() -> payment(start) != null);
		// Captures everything after "ssid = " up to the next whitespace: for a line holding "ssid
		// = O12 x" it returns O12.
		Matcher m = Pattern.compile("ssid = (\\S*)").matcher(payment(start));
		// The find result is not checked; a line with no ssid makes group(1) throw
		// IllegalStateException.
		m.find();
		return m.group(1);
	}

	private static String payment(String start) {
		// Returns the first log line under tag "info" that starts with the prefix, or null if
		// there is none yet.
		return ShadowLog.getLogsForTag("info").stream().filter(l -> l.msg.startsWith(start)).map(l -> l.msg).findFirst().orElse(null);
	}
}
