/*
 * Robolectric tests of the drawer's information screens for a user logged in as MOBILE. Each test
 * opens MainActivity on a drawer tab and follows the screens its views start. Results are checked
 * in the UI: the URL a WebView last loaded, the latest toast or dialog, or the outside intents
 * that nextOutside picks out. They are also checked in the fake server's records of advices,
 * invoices and payments. The invoice tests first create a paid trip by calling the API directly,
 * so the amount the screen offers comes from the server.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallano.weidaijia.ui.FeedBackActivity;
import com.gallano.weidaijia.ui.InviteActivity;
import com.gallano.weidaijia.ui.InvoiceApplicationActivity;
import com.gallano.weidaijia.ui.InvoiceRecordAct;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.SinaShareActivity;
import com.gallano.weidaijia.ui.WebViewActivity;
import com.gartetia.taxi.core.CoreConsts;

/** The drawer's information screens: customer service and feedback, about, the web tab, inviting friends, invoices. */
public class DrawerInfoTest extends ScreenTest {

	private static final String MOBILE = "13800138030";

	@Before
	public void onTheMap() {
		// The field is static and outlives a test; resetting it makes each test's MainActivity
		// start on the map list.
		MainActivity.mInWhichFragment = MainActivity.MAPLIST;
	}

	private MainActivity drawerTab(int tab) throws Exception {
		// Logs in before MainActivity starts, so the drawer screens see a current user and token.
		loggedIn(MOBILE);
		MainActivity main = Screens.start(MainActivity.class, null);
		main.findViewById(tab).performClick();
		Screens.waitUntil(() -> true);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String url(WebViewActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl();
	}

	/** The next screen started that is not an activity of the app (dialer, SMS). */
	private Intent nextOutside() {
		Intent i;
		// The app's own activities are started with explicit components. The loop skips those and
		// returns the first intent without one, or null when none is left; the condition does all
		// the work, so the body is empty.
		while ((i = shadowOf(app).getNextStartedActivity()) != null && i.getComponent() != null) {
		}
		return i;
	}

	@Test
	public void customerServiceAndFeedback() throws Exception {
		MainActivity main = drawerTab(R.id.tabbar_user_center);
		main.findViewById(R.id.uc_question).performClick();
		// Common questions open in the in-app web page; the service line goes to the dialer
		// through only_call_service's ACTION_DIAL intent.
		assertEquals("http://www.service.example/common_problem.php", url(next(WebViewActivity.class)));
		main.findViewById(R.id.uc_call).performClick();
		assertEquals("tel:400-000-0000", nextOutside().getDataString());
		main.findViewById(R.id.uc_command).performClick();
		// No store app resolves in the test, so rating the app shows the no-market dialog.
		assertEquals("您未安装任何市场应用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		main.findViewById(R.id.uc_feedback).performClick();
		FeedBackActivity feedback = next(FeedBackActivity.class);
		type(feedback, R.id.edtCommentsSuggestions, "司机很准时，服务很好");
		feedback.findViewById(R.id.action_bar_feedback_send).performClick();
		// The send runs in the background. The thank-you toast shows it finished, after which the
		// server holds the mobile number and the text as its first advice.
		Screens.waitUntil(() -> "多谢您百忙之中给我们的建议，我们会认真对待".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MOBILE, server.account.advices.get(0)[0]);
		assertEquals("司机很准时，服务很好", server.account.advices.get(0)[1]);
	}

	@Test
	public void anEmptyFeedbackCannotBeSent() throws Exception {
		MainActivity main = drawerTab(R.id.tabbar_about);
		main.findViewById(R.id.about_yijian).performClick();
		FeedBackActivity feedback = next(FeedBackActivity.class);
		type(feedback, R.id.edtCommentsSuggestions, "   ");
		// Whitespace alone keeps the send button disabled, so nothing reaches the server.
		assertFalse(feedback.findViewById(R.id.action_bar_feedback_send).isEnabled());
		assertTrue(server.account.advices.isEmpty());
	}

	@Test
	public void aboutShowsTheVersionAndItsPagesAndTheWebTabItsPage() throws Exception {
		MainActivity main = drawerTab(R.id.tabbar_about);
		assertEquals("v 5.3.5", text(main, R.id.center_version_tv));
		String net = CoreConsts.NET_URL;
		// Each row holds the view to click, the URL the web page must load and the action bar
		// title it must show. Each click opens a new WebViewActivity.
		Object[][] rows = { { R.id.call_me_lay, net + "/partner/join/join.php", "司机招聘" },
				{ R.id.about_center_license, net + "/static/protocol/protocol_user.php", "微代驾服务协议" },
				{ R.id.about_privacy_olicy_lay, net + "/static/protocol/privacy.php", "微代驾隐私政策" },
				{ R.id.about_center_about, "https://m.service.example/static/about.php", "关于我们" },
				{ R.id.about_center_version, net + "/static/about.php", "版本介绍" },
				{ R.id.cjwt_Tv, "file:///android_asset/about.html", "关于我们" },
				{ R.id.beian_linl_tv, "http://beian.miit.gov.cn", "备案" } };
		for (Object[] row : rows) {
			main.findViewById((Integer) row[0]).performClick();
			WebViewActivity page = next(WebViewActivity.class);
			assertEquals(row[1], url(page));
			assertEquals(row[2], page.getActionBar().getTitle());
		}

		main.findViewById(R.id.tabbar_djx).performClick();
		Screens.waitUntil(() -> main.findViewById(R.id.webview_web) != null);
		// The web tab loads inside the main screen, with the user's token as uid in the query.
		assertEquals(net + "/m/djx.php?uid=" + app.getAppData().mCurrentUser.mToken,
				shadowOf((WebView) main.findViewById(R.id.webview_web)).getLastLoadedUrl());
		assertEquals("代驾险", main.getActionBar().getTitle());
	}

	@Test
	public void inviteFriendsByWeixinSmsAndWeibo() throws Exception {
		Intent sms = new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms");
		ResolveInfo smsApp = new ResolveInfo();
		smsApp.activityInfo = new ActivityInfo();
		smsApp.activityInfo.packageName = "com.android.mms";
		smsApp.activityInfo.name = "ComposeMessageActivity";
		// Gives the SMS intent an app to resolve to, so the SMS share can start it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, smsApp);
		MainActivity main = drawerTab(R.id.tabbar_friend);
		Screens.waitUntil(() -> main.findViewById(R.id.invite_main_layout).isShown());
		// The code shown must be the one the fake server holds for this user.
		String code = server.userOf(MOBILE).inviteCode();
		assertEquals(code, text(main, R.id.share_invitation_code));

		main.findViewById(R.id.share_weixin).performClick();
		// The share dialog's first item; with the app not installed it ends in a toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.share_sms).performClick();
		assertTrue(nextOutside().getStringExtra("sms_body").contains(code));

		main.findViewById(R.id.share_weibo).performClick();
		SinaShareActivity weibo = next(SinaShareActivity.class);
		assertTrue(text(weibo, R.id.edit).startsWith("#微代驾#") && text(weibo, R.id.edit).contains(code));
		EditText post = (EditText) weibo.findViewById(R.id.edit);
		post.setText(String.join("", Collections.nCopies(140, "好")));
		// With the cursor at the end, the later check also shows the cursor did not move when the
		// extra character was refused.
		post.setSelection(140);
		post.getText().append("友"); // typed past the 140 characters a post may hold: it is not taken
		assertEquals(140, post.length());
		assertEquals(140, post.getSelectionEnd());
		weibo.findViewById(R.id.btnSend).performClick();
		// The share can't succeed in the test, so sending ends in the failure dialog.
		Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("分享失败，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the same screen as the waiting booking's share button opens it: the timeline
		InviteActivity invite = Screens.start(InviteActivity.class, null);
		Screens.waitUntil(() -> invite.findViewById(R.id.invite_main_layout).isShown());
		assertEquals(code, text(invite, R.id.share_invitation_code));
		invite.findViewById(R.id.share_weixin).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	/** A Beijing trip of the user's, reported at fee and paid (the payment provider's callback). */
	private void paidTrip(double fee) throws Exception {
		String uid = app.getAppData().mCurrentUser.mToken;
		// Books straight through the API, so the trip exists without going through the booking
		// screens.
		JSONObject booked = api("order_taxi", "uid=" + uid + "&latitude=39.9088&longitude=116.4597&confirm_cities=1");
		// Driver 101 accepts; driverAccept returns the trip's id, which the report and the payment
		// then use.
		int trip = server.booking.driverAccept(booked.getJSONObject("order").getInt("id"), 101);
		server.booking.driverReport(trip, fee);
		// Requests payment under the key id, as getDoDJAlipayParams sends it. The first recorded
		// payment is then confirmed as the provider's callback would confirm it.
		api("alipay2", "uid=" + uid + "&id=" + trip);
		assertTrue(server.pay.confirmPaid(server.pay.payments.get(0).id));
	}

	private static JSONObject api(String type, String query) throws Exception {
		// A plain GET of API_URL with the call's type and the query, whose body is parsed as one
		// JSON object.
		URL url = new URL(CoreConsts.API_URL + "?type=" + type + "&" + query);
		return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private InvoiceApplicationActivity invoiceScreen(MainActivity main, String amount) throws Exception {
		main.findViewById(R.id.invoiceApplication_lay).performClick();
		InvoiceApplicationActivity invoice = next(InvoiceApplicationActivity.class);
		// The hint states the amount left to invoice and appears only once the server's figure has
		// loaded.
		Screens.waitUntil(() -> ("可开票金额" + amount + "元").equals(((EditText) invoice.findViewById(R.id.invoice_amount_et)).getHint()));
		return invoice;
	}

	/** Fills in the amount, the header, the tax or ID number and the email, and submits. */
	private void submit(InvoiceApplicationActivity invoice, String amount, String header, String code, String email) throws Exception {
		type(invoice, R.id.invoice_amount_et, amount);
		type(invoice, R.id.invoice_order_ed, header);
		type(invoice, R.id.company_tax_number_ed, code);
		type(invoice, R.id.email_address_ed, email);
		invoice.findViewById(R.id.sumbit).performClick();
		// A successful submit closes the form; a refused one would leave this wait unmet.
		Screens.waitUntil(() -> invoice.isFinishing());
	}

	@Test
	public void anInvoiceForPaidTripsAndItsRecord() throws Exception {
		MainActivity main = drawerTab(R.id.tabbar_about);
		paidTrip(150);
		// One trip at 150 makes 150 available to invoice.
		InvoiceApplicationActivity invoice = invoiceScreen(main, "150");
		submit(invoice, "100", "北京某某科技有限公司", "91110000MA01ABCD2X", "finance@example.com");
		assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());

		// After 100 of the 150 has been invoiced, the form offers the remaining 50.
		invoiceScreen(main, "50").findViewById(R.id.billing_record_tv).performClick();
		InvoiceRecordAct records = next(InvoiceRecordAct.class);
		LinearLayout list = records.findViewById(R.id.invoice_log_lay);
		Screens.waitUntil(() -> list.getChildCount() == 1);
		assertEquals("邮寄方式:电子发票", text(records, R.id.log_title_tv));
		// The amount comes back as a decimal, so 100 shows as 100.0.
		assertEquals("开票金额:100.0元", text(records, R.id.log_title_tv3));
		assertEquals("发票抬头:北京某某科技有限公司", text(records, R.id.log_title_tv4));
		assertEquals("开票中", text(records, R.id.log_title_tv6));
		assertEquals("收件信息:-finance@example.com", text(records, R.id.log_title_tv7));

		InvoiceApplicationActivity personal = invoiceScreen(main, "50");
		personal.findViewById(R.id.Individuals_rb).performClick();
		submit(personal, "50", "张三", "110101199001011234", "zhangsan@example.com");
		JSONArray invoices = server.userOf(MOBILE).invoices;
		// The server stores the company type under the name commany and keeps invoices in the
		// order they were made.
		assertEquals("commany", invoices.getJSONObject(0).getString("type"));
		assertEquals("individual", invoices.getJSONObject(1).getString("type"));
	}

	@Test
	public void theRecordsOfAUserWithNoInvoiceSayThereAreNone() throws Exception {
		MainActivity main = drawerTab(R.id.tabbar_about);
		// With no paid trip, the amount available is 0.
		invoiceScreen(main, "0").findViewById(R.id.billing_record_tv).performClick();
		InvoiceRecordAct records = next(InvoiceRecordAct.class);
		Screens.waitUntil(() -> "暂无学习列表".equals(ShadowToast.getTextOfLatestToast())); // the screen's own empty message
		assertEquals(0, ((LinearLayout) records.findViewById(R.id.invoice_log_lay)).getChildCount());
	}

	@Test
	public void invoiceFormErrors() throws Exception {
		MainActivity main = drawerTab(R.id.tabbar_about);
		InvoiceApplicationActivity invoice = invoiceScreen(main, "0");
		// Each step is either id=text to type into a field, a bare id to click, or empty to submit
		// the blank form. After each step, submitting must show the message for the next missing
		// field.
		String[][] steps = { { "", "发票金额不能为空" }, { "invoice_amount_et=20", "公司名称不能为空" },
				{ "Individuals_rb", "个人姓名不能为空" }, { "invoice_order_ed=张三", "身份证号码不能为空" },
				{ "company_tax_number_ed=110101199001011234", "邮箱地址不能为空" }, { "papery_rb", "收件人不能为空" },
				{ "addressee_ed=张三", "收件地址不能为空" } };
		for (String[] step : steps) {
			String[] field = step[0].split("=");
			if (field.length == 2) {
				// Ids are looked up by resource name; a name that doesn't resolve gives 0 and no
				// view.
				type(invoice, app.getResources().getIdentifier(field[0], "id", app.getPackageName()), field[1]);
			} else if (!step[0].isEmpty()) {
				invoice.findViewById(app.getResources().getIdentifier(step[0], "id", app.getPackageName())).performClick();
			}
			invoice.findViewById(R.id.sumbit).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}

		// a complete form over what can be invoiced: the server's refusal, the form stays
		type(invoice, R.id.email_address_ed, "北京市朝阳区建国路1号");
		invoice.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("发票金额超出可开票金额"));
		assertFalse(invoice.isFinishing());
		// 20 is more than the 0 available, so the server refuses and records nothing as invoiced.
		assertTrue(server.userOf(MOBILE).invoiced == 0);
	}
}
