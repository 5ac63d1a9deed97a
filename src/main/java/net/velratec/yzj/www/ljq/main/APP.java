/*
 * Application class that, when the process starts, installs the ECH crash handler, registers Pgyer
 * crash reporting with the app id from AppUtils, and holds a few process-wide static values.
 */
package net.velratec.yzj.www.ljq.main;

import android.app.Application;
import android.graphics.Bitmap;

import com.pgyersdk.crash.PgyCrashManager;

import net.woshilinjiqian.www.utils.AppUtils;

public class APP extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		ECH.getInstance().init(this);
		PgyCrashManager.register(this, AppUtils.getPGYAppID());
		//蒲公英崩溃上报
	}
	public static int COMM=0;
	public static int macSymbol=20;
	public static  Bitmap BG_Bitmap=null;
}
