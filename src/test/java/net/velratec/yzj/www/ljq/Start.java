/*
 * Walks the app's own start-up path and records each screen it reaches. An optional login property
 * first registers that user over HTTP and stores the credentials in the settings. Each activity is
 * built from the intent the previous one started. The main looper and any started services then
 * run until that activity starts another, after which its visible texts are printed and a PNG is
 * written.
 */
package net.velratec.yzj.www.ljq;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import standin.StandInServers;

/**
 * Starts the app as its host would: the stand-in servers, the application, the launcher, then each
 * screen that the app opens; prints each screen's texts and saves a screenshot of it under target/start/.
 * Run: mvn -q test -Dtest=Start [-Dlogin=USER:PASSWORD]
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServers.start();
		Application app = RuntimeEnvironment.getApplication();
		String login = System.getProperty("login");
		// The split is at the first colon, so the password may itself contain colons; with no
		// colon the whole step is skipped.
		if (login != null && login.contains(":")) {
			String user = login.substring(0, login.indexOf(':')), pwd = login.substring(login.indexOf(':') + 1);
			new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE,
					HttpPostProtocol.regiestJson(user, user + "@home.example", pwd));
			// Saved through SPUtils before the launcher is built, so any screen reading these keys
			// sees them from its first onCreate.
			SPUtils.saveData(app, "key_user_is_rpassword", true);
			SPUtils.saveData(app, "key_user_name", user);
			SPUtils.saveData(app, "key_user_pwd", pwd);
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/start");
		dir.mkdirs();
		// At most five screens are followed; the loop also ends when a screen starts no activity
		// within its wait.
		for (int n = 1; intent != null && n <= 5; n++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Cleared so the inner loop waits for the intent this screen starts, not the one that
			// built it.
			intent = null;
			// Up to 100 rounds, each of 100 ms looper time and 20 ms real sleep for background
			// threads; services queued meanwhile are created and run, so their work can lead to
			// the next screen.
			for (int i = 0; i < 100 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				runStartedServices(app);
				Thread.sleep(20);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			System.out.println("== " + activity.getClass().getName());
			View root = activity.getWindow().getDecorView();
			print(root, "  ");
			// The decor view has its size from setup(), laid out for the screen given in the
			// @Config qualifiers.
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			// The step number comes first, so the files sort in the order the screens were
			// reached, e.g. 1-<activity simple name>.png.
			File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   screenshot: " + png);
		}
	}

	private static void runStartedServices(Application app) throws Exception {
		// Drains every queued service intent; each service is created and given one start command
		// with start id 1.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("== service " + s.getComponent().getClassName());
			Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
					.create().startCommand(0, 1);
		}
	}

	private static void print(View v, String indent) {
		// A view that is invisible or gone is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed, and the indent is passed on unchanged, so the output is
		// flat.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
