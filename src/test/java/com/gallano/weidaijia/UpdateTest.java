/*
 * Robolectric tests of the main screen's update check. A newer published version opens the update
 * dialog, and its OK button downloads the package into the update directory. The download is then
 * handed to the installer, or, if it fails, the download link is opened in a browser. Setup resets
 * the static shown flag, points external storage at the directory the agent fixed on its first
 * load, and logs in. Installer and browser intents are read from the queue of started activities
 * through startedView and waitFor.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import com.cf.update.CfUpdateAgent;
import com.cf.update.UpdateConfig;
import com.cf.update.UpdateDialogAct;
import com.cf.update.util.Md5UtilC;
import com.gallano.weidaijia.ui.MainActivity;

/** The update check of the main screen, the update dialog and the download of the update. */
public class UpdateTest extends ScreenTest {

	private static final String MOBILE = "13800138012";

	@Before
	public void notCheckedYet() {
		// The flag is static, so it is reset here. theSameVersionOpensNoDialog waits for it to
		// turn true as the sign that this test's check has run.
		UpdateConfig.isUpdateDlgShow = false;
		// APP_DIR is fixed when the class loads: keep the external storage of the first test (a new temp dir each test)
		ShadowEnvironment.setExternalStorageDirectory(new File(CfUpdateAgent.APP_DIR).getParentFile().toPath());
		loggedIn(MOBILE);
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Publishes 5.4.0 with its notes. The third argument is true here and false in
		// aFailedDownloadOpensTheLinkInTheBrowser, the test whose download fails.
		server.web.publishVersion("5.4.0", "更快的派单", true);
		Screens.start(MainActivity.class, null);
		UpdateDialogAct dialog = next(UpdateDialogAct.class);
		assertEquals("微代驾新版本", text(dialog, R.id.cf_update_title));
		assertEquals("更快的派单", text(dialog, R.id.umeng_update_content));

		// the file is an update of this app, signed as the installed one, and the user allows installs from the app
		Intent in = dialog.getIntent();
		// The agent names the download by the MD5 of the dialog's url, title, content and version
		// extras, concatenated, followed by .apk. The test computes the same name to register
		// package info for that path.
		File apk = new File(CfUpdateAgent.APP_DIR, Md5UtilC.getMd5(in.getStringExtra("url") + in.getStringExtra("title")
				+ in.getStringExtra("content") + in.getStringExtra("version")) + ".apk");
		PackageManager pm = app.getPackageManager();
		Signature[] signed = { new Signature("30820101") };
		// The installed app and the archive share one signature array, so a comparison of the two
		// signatures matches.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = signed;
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		shadowOf(pm).setCanRequestPackageInstalls(true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		dialog.findViewById(R.id.umeng_update_id_ok).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the download runs, a progress notification is posted under NOTIFY_ID; its
		// android.text extra holds the message.
		assertEquals("新版本下载中...", waitFor(() -> shadowOf(nm).getNotification(CfUpdateAgent.NOTIFY_ID))
				.extras.getString("android.text"));
		Intent install = waitFor(() -> startedView());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a content URI from the file provider, ending in the apk's file name,
		// with read permission granted.
		assertEquals("content://com.gallano.ckd.fileprovider/cfapk/" + apk.getName(), install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// After the download, the channel named by NOTIFY_ID as a string is deleted.
		assertTrue(shadowOf(nm).isChannelDeleted(String.valueOf(CfUpdateAgent.NOTIFY_ID)));
		// The file holds exactly what the stub server served for the 5.4.0 path.
		String body = new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8);
		assertEquals("stand-in update package /update/weidaijia-5.4.0.apk", body);
	}

	@Test
	public void theSameVersionOpensNoDialog() throws Exception {
		Screens.start(MainActivity.class, null);
		// Waits until the check has finished, so the queue drained below is complete.
		Screens.waitUntil(() -> UpdateConfig.isUpdateDlgShow);
		Intent started;
		// Drains every started activity; none may be the update dialog.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			assertFalse(started.toString(), UpdateDialogAct.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void aFailedDownloadOpensTheLinkInTheBrowser() throws Exception {
		server.web.publishVersion("5.4.0", "更快的派单", false);
		Screens.start(MainActivity.class, null);
		UpdateDialogAct dialog = next(UpdateDialogAct.class);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		dialog.findViewById(R.id.umeng_update_id_ok).performClick();

		Intent browser = waitFor(() -> startedView());
		assertEquals(dialog.getIntent().getStringExtra("url"), browser.getDataString());
		// The browser intent carries the dialog's url as its data and has no MIME type, unlike the
		// installer intent.
		assertNull(browser.getType());
		assertEquals("后台下载失败，点击网页下载", ShadowToast.getTextOfLatestToast());
		// The dialog stays open with its OK button still shown.
		assertTrue(dialog.findViewById(R.id.umeng_update_id_ok).isShown());
	}

	private static String text(UpdateDialogAct dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The next ACTION_VIEW the app started, skipping other screens; null if none yet. */
	private Intent startedView() {
		Intent i;
		// Each call consumes the entries it skips, so screens started before the view intent are
		// gone for later reads.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private static <T> T waitFor(java.util.concurrent.Callable<T> value) throws Exception {
		// Repeats value until it returns non-null and returns that value; the Object array carries
		// it out of the lambda.
		final Object[] got = new Object[1];
		Screens.waitUntil(() -> (got[0] = value.call()) != null);
		@SuppressWarnings("unchecked")
		T t = (T) got[0];
		return t;
	}
}
