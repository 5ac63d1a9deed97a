/*
 * Splash screen that restarts the gateway socket service, tries an automatic login with remembered
 * credentials, and then opens either the login screen or the video list. Results travel as
 * Messages to the main-thread handler. initView queues SPING_SUCCESS at once; the handler reads
 * the saved credentials and, if they are present, runs login on a worker thread, which posts back
 * an error code, a failure code, or a success code carrying the device count. The two navigation
 * helpers keep the splash visible for a minimum time measured from mStartTime. On resume, an
 * optional custom background is decoded into APP.BG_Bitmap, downsampled against the screen size
 * recorded in onWindowFocusChanged.
 */
package net.velratec.yzj.www.ljq.activity.setup;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.activity.user.LoginActivity;
import net.velratec.yzj.www.ljq.activity.video.VideoListActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.DBHelper;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.ServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start time for the minimum display durations enforced in startLoginActivity (2000 ms)
		// and startVideoMainActivity (1500 ms).
		mStartTime = System.currentTimeMillis();

		initView();
	}




	private long mStartTime = 0;

	private void initView() {
		View view = View.inflate(this, R.layout.ay_splash, null);
		setContentView(view);

		view.setBackgroundResource(R.drawable.splash_zx);

		// 启动网关服务
		final Intent serviceIntent = new Intent(this, GWSocketService.class);
		// A running service is stopped first and a new one is started 300 ms later, so each splash
		// launch gets a freshly started service.
		if (ServiceUtils.isServiceRunning(SplashActivity.this,
				GWSocketService.SERVICE_ABS_NAME)) {
			stopService(serviceIntent);
		}
		mHandler.postDelayed(new Runnable() {
	

			@Override
			public void run() {
				startService(serviceIntent);
			}
		}, 300);

		// Queued on the handler rather than handled inline, so the credential check runs after
		// initView returns, on a later pass of the main loop.
		Message msg = Message.obtain();
		msg.what = SPING_SUCCESS;
		mHandler.sendMessage(msg);
	}




	@Override
	protected void onResume() {

		// 自定义背景
		existsCustomBG();

		super.onResume();
	}

	/**
	 * Returns true only when camerabg.png exists in the FileUtils directory and its EXIF data
	 * could be read. A missing file also clears APP.BG_Bitmap, while an IOException leaves it
	 * unchanged.
	 */
	private boolean existsCustomBG() {

		LogUtils.sf("自定义背景更改-->>existsCustomBG()");
		FileUtils fileUtils = new FileUtils(this);
		File file = new File(fileUtils.getPath());
		file = new File(file + File.separator + "camerabg.png");
		if (file.exists()) {
			ExifInterface exifInterface;
			try {
				exifInterface = new ExifInterface(file.getAbsolutePath());
				int picWidth = exifInterface.getAttributeInt(
						ExifInterface.TAG_IMAGE_WIDTH, 0);
				int picHeight = exifInterface.getAttributeInt(
						ExifInterface.TAG_IMAGE_LENGTH, 0);

				// Each ratio is rounded to the nearest integer and the two are combined as a
				// vector length. For example, a 2160x3840 image on a 1080x1920 screen gives 2 and
				// 2, then sqrt(8)+0.5 = 3.33, so inSampleSize is 3. Without EXIF sizes both ratios
				// are 0, giving 0, which BitmapFactory treats as 1.
				int widthSample = (int) (1.0f * picWidth
						/ DisplayUtils.SCREEN_WIDTHPIXELS + 0.5f);
				int heightSample = (int) (1.0f * picHeight
						/ DisplayUtils.SCREEN_HEIGHTPIXELS + 0.5f);

				int sample = (int) (Math.sqrt(widthSample * widthSample
						+ heightSample * heightSample) + 0.5);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				APP.BG_Bitmap = BitmapFactory.decodeFile(
						file.getAbsolutePath(), opts);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			APP.BG_Bitmap = null;
		}
		return false;
	}



	/** PING 请求初始化失败 */
	private final static int SPING_FAILURE = 2004;

	/** PING 请求初始化错误 */
	private final static int SPING_ERROR = 2044;

	/** PING 请求初始化成功 */
	private final static int SPING_SUCCESS = 2000;

	private String mName;

	/** ping WAN 网并发送结果 */
	private void pingWAN() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 创建数据库
				DBHelper helper = new DBHelper(SplashActivity.this);
				helper.getWritableDatabase().close();
				helper.close();
				// 初始化数据库
				User_Dao.getInstance().initBind(SplashActivity.this);

				long startTime = System.currentTimeMillis();

				Message msg = Message.obtain();
				String ip = "203.0.113.28";
				try {
					Process pingProcess = Runtime.getRuntime().exec(
							"ping -c 1 -w 4 " + ip);
					int status = pingProcess.waitFor();
					long elapsed = System.currentTimeMillis() - startTime;
					LogUtils.sf("ping WAN status="+status+",endTime="+elapsed);

					// 如果请求成功
					if (status == 0) {
						msg.what = SPING_SUCCESS;
						msg.obj = elapsed;

					}
					// 如果请求失败(目标主机无法连接)
					else {
						msg.what = SPING_FAILURE;
						msg.obj = elapsed;
					}

				} catch (IOException e) {
					msg.what = SPING_ERROR;
					e.fillInStackTrace();

				} catch (InterruptedException e) {
					msg.what = SPING_ERROR;
					e.fillInStackTrace();
				} finally {

					mHandler.sendMessage(msg);
				}

			}

		}).start();

	}

	/**
	 * Built during activity construction on the main thread, so messages sent from the worker
	 * threads are handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case SPING_SUCCESS:

				// 从sp中读取 name和password

				boolean isRPassword = SPUtils.readData(SplashActivity.this,
						SP_Key.KEY_User_RPWD_b, false);
				LogUtils.sf("是否记住密码="+isRPassword);

				// Auto-login needs the remember-password flag plus a non-empty saved name and
				// password; in any other case it goes straight to the login screen.
				if (isRPassword) {

					mName = SPUtils.readData(SplashActivity.this,
							SP_Key.KEY_User_name, null);
					String pwd = SPUtils.readData(SplashActivity.this,
							SP_Key.KEY_User_pwd, null);

					LogUtils.sf("splash登陆  name=" + mName);

					if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(pwd)) {
						String loginJson = HttpPostProtocol.loginJson(mName,
								pwd);
						login(loginJson);
					} else {

						startLoginActivity();

					}

				} else {
					startLoginActivity();
				}

				break;

			case SPING_ERROR:
				LogUtils.sf("错误 STATE_ERROR");
				startLoginActivity();
				break;
			case SPING_FAILURE:
				LogUtils.sf("失败 STATE_FAILURE");

				startLoginActivity();
				break;

			// Reached by any code other than the three SPING values. login sends
			// State.STATE_DEFAULT here, with arg1 holding the number of LLIPC devices it stored.
			default:
				LogUtils.sf("登陆成功");

				startVideoMainActivity(msg.arg1);
				break;
			}

			super.handleMessage(msg);
		};

	};

	/**
	 * Runs two requests on a worker thread: the login, then the device list using the returned
	 * token. msg.what starts as SPING_FAILURE and changes to SPING_ERROR on a null response, or to
	 * State.STATE_DEFAULT when both answers report success. A JSONException or a non-success
	 * result keeps the failure code.
	 */
	private void login(final String json) {

		// 登陆

		new Thread(new Runnable() {
			public void run() {
				HttpURLConnectionUtils httpUtils = new HttpURLConnectionUtils();
				String result = httpUtils.postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
				Message msg = Message.obtain();
				// 请求失败
				msg.what = SPING_FAILURE;
				// 如果请求服务器错误
				if (result == null) {

					msg.what = SPING_ERROR;

				} else {// 如果请求服务器完成

					try {
						JSONObject loginObj = new JSONObject(result);

						String resultValue = loginObj.getString("result");

						if ("success".equals(resultValue)) {

							// 如果登陆成功，则保存token.
							String token = loginObj.getString("token");

							// The token is saved before the device-list request, so it stays
							// stored even if that request fails.
							SPUtils.saveData(SplashActivity.this,
									SP_Key.KEY_User_Login_Token, token);

							String result2 = httpUtils.postJSON(URLProtocol.HTTP_XLW_SERVICE,
									HttpPostProtocol.getDevicesListJson(token));

							// 下载设备列表出错
							if (result2 == null) {
								msg.what = SPING_ERROR;
								// Sent here and returned early, so the final send at the end of
								// run does not also run and the handler gets exactly one message.
								mHandler.sendMessage(msg);
								return;
							}
							LogUtils.sf("登录成功后下载网关...->result2="
									+ result2);

							JSONObject result2Json = new JSONObject(result2);
							String result2Value = result2Json
									.getString("result");
							if ("success".equals(result2Value)) {
								// 如果成功，发送Handler设备个数
								int total = result2Json.getInt("total");
								JSONArray devices = null;
								// devices is fetched only when total is positive; with total 0 the
								// loop below does not run and count stays 0.
								if (total > 0) {
									devices = result2Json
											.getJSONArray("devices");
								}
								User_Dao.getInstance().initBind(SplashActivity.this);
								int count = 0;
								for (int i = 0; i < total; i++) {
									JSONObject device = devices
											.getJSONObject(i);

									String devid = device.getString("devid");
									LogUtils.sf("devid=" + devid);
									// Only ids starting with LLIPC are stored. The MAC is the rest
									// of the id after those five characters, so LLIPC0A1B2C gives
									// 0A1B2C, and the same value also fills the isipc field.
									if (devid.startsWith("LLIPC")) {
										// 加入网关
										LogUtils.sf("添加一个LLIPC");
										String devname = device
												.getString("devname");
										String bindtime = device
												.getString("bindtime");
										String devstatus = device
												.getString("devstatus");
										String checktime = device
												.getString("checktime");

										String ipcMac = devid.substring(5,
												devid.length());
										count++;
										// 构建数据库需要用到的UserBean
										UserBean userBean = new UserBean();
										userBean.setMac(ipcMac);
										userBean.setName(devname);
										userBean.setBind(mName);
										userBean.setIsipc(ipcMac);
										userBean.setCapability(Constant.IPC_FLAG);
										userBean.setChecktime(checktime);
										userBean.setStatus(devstatus);
										userBean.setBindtime(bindtime);
										// 加入数据库
										User_Dao.getInstance().insertForMac(
												SplashActivity.this,
												userBean);
									}
								}

								// count includes only LLIPC devices, so a total of 3 with two
								// LLIPC ids gives arg1 2, which reaches VideoListActivity as the
								// extra n.
								msg.arg1 = count;
								// 标注下载成功
								msg.what = State.STATE_DEFAULT;
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 如果登陆失败跳转到登陆界面 */
	private void startLoginActivity() {
		// Keeps the splash up for at least 2000 ms: with 600 ms elapsed it waits another 1400 ms.
		// The splash finishes right after starting the login screen.
		long elapsed = System.currentTimeMillis() - mStartTime;

		if (elapsed < 2000) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(SplashActivity.this,
							LoginActivity.class);
					SplashActivity.this.startActivity(intent);
					SplashActivity.this.finish();
				}
			}, 2000 - elapsed);

		} else {
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/** 如果登陆成功跳转到主界面 */
	public void startVideoMainActivity(final int n) {

		// The WAN-login flag is saved as true before navigating, whether or not the launch is
		// delayed.
		SPUtils.saveData(SplashActivity.this, SP_Key.KEY_LOGIN_WAN_b, true);

		long elapsed = System.currentTimeMillis() - mStartTime;
		final Intent intent = new Intent(SplashActivity.this,
				VideoListActivity.class);
		intent.putExtra("n", n);

        // Same minimum-display rule as startLoginActivity, but with 1500 ms.
        if (elapsed < 1500) {
			mHandler.postDelayed(new Runnable() {
				public void run() {

					SplashActivity.this.startActivity(intent);
					SplashActivity.this.finish();
				}
			}, 1500 - elapsed);

		} else {

			startActivity(intent);
			finish();
		}
	}

	/**
	 * Screen sizes are read once the window has focus and stored in DisplayUtils static fields,
	 * which existsCustomBG and other screens use for sizing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 窗口获得焦点后再获取屏幕尺寸
		if (hasFocus) {
			// 屏幕宽
			DisplayUtils.SCREEN_WIDTHPIXELS = DisplayUtils
					.getWidthPx(SplashActivity.this);
			// 屏幕高
			DisplayUtils.SCREEN_HEIGHTPIXELS = DisplayUtils
					.getHeightPx(SplashActivity.this);
			// 状态栏高
			DisplayUtils.SCREEN_STATUSHEIGHT = DisplayUtils
					.getStatusHeight(SplashActivity.this);

			LogUtils.sf("Splash sh =" + DisplayUtils.SCREEN_STATUSHEIGHT
					+ ",h=" + DisplayUtils.SCREEN_HEIGHTPIXELS + ",w="
					+ DisplayUtils.SCREEN_WIDTHPIXELS);

		}
		super.onWindowFocusChanged(hasFocus);

	}

}
