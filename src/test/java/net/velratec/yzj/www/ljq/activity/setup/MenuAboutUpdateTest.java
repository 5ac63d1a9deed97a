/*
 * Covers the custom background picture set from the side menu, and the about screen's version and
 * update flow. The servers come from StandInServers, and builds are published through
 * DistributionServer. Each test first copies the packaged resources to build.apk. tearDown
 * publishes version 1 of that build again and clears APP.BG_Bitmap, so every test starts from the
 * same state. The update tests start UpdateAppNotificationService from the intent a screen queued,
 * wait on the main looper until it stops itself, and then check the notification, the install
 * intent and the downloaded file.
 */
package net.velratec.yzj.www.ljq.activity.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.activity.video.VideoListActivity;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.service.UpdateAppNotificationService;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.AppUtils;
import net.woshilinjiqian.www.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DistributionServer;
import standin.StandInServers;

@RunWith(AppTestRunner.class)
public class MenuAboutUpdateTest {
	/**
	 * JUnit makes a new instance for each test, so these fields are set up again against that
	 * test's application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A build of the app: aapt's package of its manifest and resources, copied, since for that file
	 * itself Robolectric's PackageManager answers with the installed app's own PackageInfo.
	 */
	private final File build = new File(app.getCacheDir(), "build.apk");
	/**
	 * bg is where the chosen background is kept, and apk where the update is downloaded; both are
	 * in the directory FileUtils gives.
	 */
	private final File bg = new File(new FileUtils(app).getPath(), "camerabg.png");
	private final File apk = new File(new FileUtils(app).getPath(), "velratec.apk");
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		// Needs target/resources.ap_ to exist, built before the tests run.
		Files.copy(new File("target/resources.ap_").toPath(), build.toPath());
	}

	@After
	public void tearDown() {
		// Version 1 matches the installed 1.0, so a later test sees no update unless it publishes
		// one.
		DistributionServer.publish(AppUtils.getPGYAppID(), 1, "1.0", build);
		APP.BG_Bitmap = null;
	}

	/**
	 * Before it starts the camera of an app targeting below API 30, the platform has the media
	 * provider scan the file given as EXTRA_OUTPUT. Robolectric has none; this one keeps the file.
	 */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// The path comes in as arg and goes back unchanged as EXTRA_STREAM, so the file stays
			// where it is.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Runs the main looper until ok holds, for at most 5 s. */
	private static void until(BooleanSupplier ok) throws InterruptedException {
		// The deadline is 5 s on the real clock; each round sleeps 10 ms for background threads,
		// then runs the looper.
		long end = System.nanoTime() + 5_000_000_000L;
		while (!ok.getAsBoolean() && System.nanoTime() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok.getAsBoolean());
	}

	private static void picture(Uri to, int w) throws Exception {
		try (FileOutputStream out = new FileOutputStream(to.getPath())) {
			// A picture w pixels wide and 30 high; the tests tell pictures apart by width, 40 for
			// the camera and 50 for the gallery.
			Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static VideoListActivity list() {
		// update() with about false relies on this screen to start the update check.
		return Robolectric.buildActivity(VideoListActivity.class, new Intent().putExtra("n", 1)).setup().get();
	}

	/** Taps the menu's custom background row and then the popup's button. */
	private static IntentForResult menu(VideoListActivity a, int button) {
		a.findViewById(R.id.ll_ft_menu_zidingyibg).performClick();
		// The popup is taken from the application's shadow; the button's click starts an activity
		// for result, which the activity's shadow records.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// null when the button starts no activity, as with cancelbg.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The picture behind the device list, or null. */
	private static Bitmap shown(VideoListActivity a) {
		// The background of the menu fragment's root view; a colour or no drawable reads as null.
		Drawable d = a.getFragmentManager().findFragmentById(R.id.fl_ay_videolist_menu_content).getView().getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as Start runs the app: the picture file is decoded for real
	public void photoBecomesTheBackgroundAndIsReadAtTheNextStart() throws Exception {
		// Registered before the camera intent, so that the scan call finds a provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		VideoListActivity a = list();
		IntentForResult camera = menu(a, R.id.bt_dialog_selectedpic_photograph);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the EXTRA_OUTPUT uri, so the test writes a 40-wide picture there
		// before returning RESULT_OK.
		picture((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 40);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// The picture appears only after more looper work, so the test polls.
		until(() -> shown(a) != null);
		assertEquals(40, shown(a).getWidth());
		assertTrue(bg.exists());

		// Cleared before SplashActivity starts, so a 40-wide bitmap afterwards proves it was read
		// back from bg.
		APP.BG_Bitmap = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(40, APP.BG_Bitmap.getWidth());
	}

	@Test
	public void pickedPictureBecomesTheBackgroundUntilRemoved() throws Exception {
		VideoListActivity a = list();
		// a gallery that writes no picture: the wait ends and nothing changes
		shadowOf(a).receiveResult(menu(a, R.id.bt_dialog_selectedpic_picselected).intent, Activity.RESULT_OK, new Intent());
		// The progress dialog closes even when no picture was written.
		until(() -> ShadowDialog.getLatestDialog() instanceof ProcessDialogBuilder && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shown(a) == null && !bg.exists());
		IntentForResult pick = menu(a, R.id.bt_dialog_selectedpic_picselected);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// the gallery crops the picture into the "output" file
		picture((Uri) pick.intent.getParcelableExtra("output"), 50);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		until(() -> shown(a) != null);
		assertEquals(50, shown(a).getWidth());

		// The remove button starts no activity for result.
		assertNull(menu(a, R.id.bt_dialog_selectedpic_cancelbg));
		assertFalse(bg.exists());
		assertNull(shown(a));
		// A bitmap set beforehand checks that SplashActivity clears it when no file is saved.
		APP.BG_Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertNull(APP.BG_Bitmap);
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void manualCheckSaysWhenThereIsNoNewerBuild() throws Exception {
		// Version 1 equals the installed one, so the check reports up to date and starts no
		// service.
		DistributionServer.publish(AppUtils.getPGYAppID(), 1, "1.0", build);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.frame_update).performClick();
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.versionisnew), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Publishes a newer build and returns the update service started for it by the activity. */
	private ServiceController<UpdateAppNotificationService> update(File file, boolean about) throws Exception {
		// Published as build 2, named 2.0, above the installed 1.0.
		DistributionServer.publish(AppUtils.getPGYAppID(), 2, "2.0", file);
		if (about) {
			Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.frame_update).performClick();
		} else {
			list();
		}
		// The array lets the lambda keep the intent; other services started meanwhile are taken
		// off the queue and dropped.
		Intent[] s = new Intent[1];
		until(() -> {
			Intent i = shadowOf(app).getNextStartedService();
			if (i != null && i.getComponent().getClassName().equals(UpdateAppNotificationService.class.getName())) {
				s[0] = i;
			}
			return s[0] != null;
		});
		// Created and given one start command with the queued intent, as startService would lead
		// to.
		return Robolectric.buildService(UpdateAppNotificationService.class, s[0]).create().startCommand(0, 1);
	}

	/**
	 * Robolectric cannot read an APK's signing certificates (StrictJarFile's native zip methods are
	 * not implemented, so getPackageArchiveInfo with GET_SIGNATURES gives null) and gives the app
	 * none: the installed app gets one certificate, the downloaded file the package name parsed
	 * from the served build and the given certificate.
	 */
	private void certificates(byte[] downloaded) throws Exception {
		PackageManager pm = app.getPackageManager();
		// The installed app gets the one-byte certificate {1}.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(new byte[] { 1 }) };
		PackageInfo served = pm.getPackageArchiveInfo(build.getAbsolutePath(), 0);
		served.signatures = new Signature[] { new Signature(downloaded) };
		// Registered for the download path, so the service's check of the file sees this info; {1}
		// matches the installed app and {2} does not.
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), served);
	}

	@Test
	public void newerBuildIsDownloadedWithProgressCheckedAndInstalled() throws Exception {
		// The same certificate as the installed app.
		certificates(new byte[] { 1 });
		ServiceController<UpdateAppNotificationService> s = update(build, false);
		Notification n = shadowOf(nm).getNotification(R.layout.notification_download_app);
		// The service stops itself once the download has finished.
		until(() -> shadowOf(s.get()).isStoppedBySelf());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The downloaded bytes equal the served build, byte for byte.
		assertArrayEquals(Files.readAllBytes(build.toPath()), Files.readAllBytes(apk.toPath()));
		shadowOf(Looper.getMainLooper()).idle();
		// The RemoteViews are applied to a real view tree so the progress bar's value can be read.
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals(100, ((ProgressBar) v.findViewById(R.id.pb_notification_current_download)).getProgress());
		// Destroying the service removes its notification.
		s.destroy();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void buildSignedByAnotherKeyIsDeletedNotInstalled() throws Exception {
		certificates(new byte[] { 2 });
		ServiceController<UpdateAppNotificationService> s = update(build, false);
		until(() -> shadowOf(s.get()).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The download with the other certificate is deleted, and no installer is started.
		assertFalse(apk.exists());
	}

	@Test
	public void missingFileStopsTheService() throws Exception {
		// missing.apk is never created, so the server has no file to serve.
		ServiceController<UpdateAppNotificationService> s = update(new File(app.getCacheDir(), "missing.apk"), false);
		until(() -> shadowOf(s.get()).isStoppedBySelf());
		s.destroy();
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// the stand-in reads the build from a pipe: it answers only once the test has written it
		File held = new File(app.getCacheDir(), "held.apk");
		// A named pipe, which needs the mkfifo command; reading it blocks until the writer thread
		// has written, so the download stays open.
		assertEquals(0, new ProcessBuilder("mkfifo", held.getPath()).start().waitFor());
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Thread writer = new Thread(() -> {
			// Opening a pipe for writing blocks until a reader opens it, so asked counts down only
			// once the server is reading the file.
			try (FileOutputStream out = new FileOutputStream(held)) {
				asked.countDown();
				// Keeps the download open until the cancel has been checked, or for at most 10 s.
				release.await(10, TimeUnit.SECONDS);
				out.write(new byte[1000]);
			} catch (Exception e) {
				// the download was cancelled
			}
		});
		writer.setDaemon(true);
		writer.start();
		// Uses the about screen's update button rather than the device list.
		ServiceController<UpdateAppNotificationService> s = update(held, true);
		assertTrue(asked.await(5, TimeUnit.SECONDS));

		Notification n = shadowOf(nm).getNotification(R.layout.notification_download_app);
		// Clicking the button in the applied view fires its click action on the running service.
		n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.iv_notification_main_button).performClick();
		until(() -> shadowOf(s.get()).isStoppedBySelf());
		// The writer is released only after the stop, so its write may fail, which it ignores.
		release.countDown();
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());
		// A cancelled download leaves no file and starts no installer.
		assertFalse(apk.exists());
	}
}
