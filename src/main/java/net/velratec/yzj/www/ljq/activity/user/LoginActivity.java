/*
 * Login screen that restores the saved user name and, when remember-password is set, the saved
 * password. It offers registration, server login, and a LAN entry that skips the server when Wi-Fi
 * is connected. Login checks field lengths, shows a progress dialog and, on a background thread,
 * posts the login JSON, saves the returned token, fetches the device list with that token and
 * stores each device whose id starts with "LLIPC" through User_Dao. The thread reports a state and
 * the stored-device count to handler mH. On success mH saves the name, password choice and a WAN
 * flag, then after a delay opens VideoListActivity with the count as extra "n". A result from the
 * register screen refills the user name.
 */
package net.velratec.yzj.www.ljq.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.activity.video.VideoListActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEt_user;
	private EditText mEt_pwd;
	private CheckBox mCb_rpwd;
	private TextView mTv_regiest;
	private Button mBt_login;
	private TextView mTv_lan; // 局域网直接进入按钮
	/**
	 * Created in login() and updated or dismissed by mH once the background thread reports.
	 */
	private ProcessDialogBuilder mPb;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		View v = View.inflate(this, R.layout.ay_login, null);
		setContentView(v);
		super.setBarTintColor(v);
		mEt_user = (EditText) findViewById(R.id.et_ay_login_user);
		mEt_pwd = (EditText) findViewById(R.id.et_ay_login_pwd);
		mCb_rpwd = (CheckBox) findViewById(R.id.cb_ay_login_rpwd);
		mTv_regiest = (TextView) findViewById(R.id.tv_ay_login_regiest);
		mBt_login = (Button) findViewById(R.id.bt_ay_login_login);
		mTv_lan = (TextView) findViewById(R.id.tv_ay_login_lan);
		ImageView iv_lo = (ImageView) findViewById(R.id.iv_ay_login_log);
		iv_lo.setImageResource(R.drawable.ic_launcher_zx);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The remember flag defaults to false; the password is prefilled only when it is true.
		boolean isRPassword = SPUtils
				.readData(this, SP_Key.KEY_User_RPWD_b, false);
		mCb_rpwd.setChecked(isRPassword);// 是否记住密码
		// The saved name is restored whether or not the remember box is checked.
		String name = SPUtils.readData(this, SP_Key.KEY_User_name, null);
		if (!TextUtils.isEmpty(name)) {
			mEt_user.setText(name);
		}
		if (isRPassword) {
			String pwd = SPUtils.readData(this, SP_Key.KEY_User_pwd, null);
			if (!TextUtils.isEmpty(pwd)) {
				mEt_pwd.setText(pwd);
			}
		}

	}

	/**
	 * 设置监听事件
	 */
	private void initEvent() {
		// The checkbox state is saved on every change, not only when logging in.
		mCb_rpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				SPUtils.saveData(LoginActivity.this,
						SP_Key.KEY_User_RPWD_b, isChecked);
			}
		});
		mTv_regiest.setOnClickListener(this);
		mBt_login.setOnClickListener(this);

		mTv_lan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// LAN entry needs Wi-Fi. It stores the WAN flag as false and opens the video list
				// with a count of 0 without contacting the server.
				if (SystemUtils.isWifiConnected(LoginActivity.this)) {
					SPUtils.saveData(LoginActivity.this, SP_Key.KEY_LOGIN_WAN_b,
							false);
					startVideoMainActivity(0);
				} else {
					// Without Wi-Fi, a dialog offers to open the system Wi-Fi settings.
					final NiftyDialogBuilder ndb = NiftyDialogBuilder
							.getInstance(LoginActivity.this);
					ndb.withMessage(getString(R.string.lanerr_wifi))
							.isCancelableOnTouchOutside(true)
							.withDuration(Constant.DURATION_DIALOG_TIME).withEffect(Effectstype.Slidetop)
							.withButton1Text(getString(R.string.bt_ok))
							.withButton2Text(getString(R.string.bt_cancel))
							.setButton1Click(new View.OnClickListener() {
								public void onClick(View v) {
									ndb.dismiss();
									Intent intent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									startActivity(intent);
								}
							}).setButton2Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ndb.dismiss();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * 点击事件处理
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.tv_ay_login_regiest:
			Intent regiest = new Intent(this, RegiestActivity.class);
			// Request code 200; onActivityResult only acts when the returned result code equals
			// the request code.
			startActivityForResult(regiest, 200);
			break;
		// 登陆按钮
		case R.id.bt_ay_login_login:
			// Input is not trimmed here, and both name and password need at least 2 characters.
			String name = mEt_user.getText().toString();
			if (name.length() < 2) {
				mEt_user.setError(getString(R.string.regiest_input_handy));
				DisplayUtils.setHasTheFocus(this, mEt_user);
				return;
			}
			String pwd = mEt_pwd.getText().toString();
			if (pwd.length() < 2) {
				mEt_pwd.setError(getString(R.string.regiest_input_pwd));
				DisplayUtils.setHasTheFocus(this, mEt_pwd);
				return;
			}
			login();
			break;

		}
	}

	/**
	 * 登陆操作
	 */
	private void login() {
		mPb = ProcessDialogBuilder.getInstance(this);
		mPb.setProcessMessage(getString(R.string.logging))
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Slidetop)
				.setmInterceptBack(true).show();
		// The DAO is bound before the background thread starts inserting devices.
		User_Dao.getInstance().initBind(this);
		final String user = mEt_user.getText().toString();
		String pwd = mEt_pwd.getText().toString();

		final String loginJson = HttpPostProtocol.loginJson(user, pwd);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnectionUtils httpUtils = new HttpURLConnectionUtils();
				String result = httpUtils.postJSON(URLProtocol.HTTP_XLW_SERVICE, loginJson);
				Message msg = Message.obtain();
				// FAILURE is the default, and every branch below overwrites it as needed.
				msg.what = State.STATE_FAILURE;
				if (result == null) {
					msg.what = State.STATE_ERROR;
				} else {
					try {
						JSONObject loginObj = new JSONObject(result);
						String resultValue = loginObj.getString("result");
						if ("success".equals(resultValue)) {
							// 登陆成功后返回token
							String token = loginObj.getString("token");
							// The token is saved from the background thread before it is used for
							// the device-list request.
							SPUtils.saveData(LoginActivity.this,
									SP_Key.KEY_User_Login_Token, token);
							// 登陆成功后获取设备列表...
							String result2 = httpUtils.postJSON(
									URLProtocol.HTTP_XLW_SERVICE, HttpPostProtocol.getDevicesListJson(token));
							// Sends the error at once and returns, so the final sendMessage is
							// skipped and exactly one message reaches mH.
							if (result2 == null) {
								msg.what = State.STATE_ERROR;
								mH.sendMessage(msg);
								return;
							}
							LogUtils.sf("登录成功后下载网关...->result2=" + result2);
							JSONObject result2Json = new JSONObject(result2);
							String result2Value = result2Json.getString("result");
							if ("success".equals(result2Value)) {
								// The loop runs total times and the array is read only when total
								// is above 0, so total must not exceed the array length.
								int total = result2Json.getInt("total");
								JSONArray devices = null;
								if (total > 0) {
									devices = result2Json.getJSONArray("devices");
								}
								int count = 0;// Ipc数量
								for (int i = 0; i < total; i++) {
									JSONObject device = devices.getJSONObject(i);
									String devid = device.getString("devid"); // 设备id（带前缀）
									// Only ids prefixed "LLIPC" are stored, and the MAC is what
									// follows the 5-character prefix; e.g. "LLIPC00A1B2" gives
									// "00A1B2", which also fills the isipc field, with the bind
									// field set to the login name.
									if (devid.startsWith("LLIPC")) {
										String devname = device
												.getString("devname"); // 设备名称
										String bindtime = device
												.getString("bindtime"); // 绑定时间
										String devstatus = device
												.getString("devstatus"); // 设备状态
										String checktime = device
												.getString("checktime"); // 监测时间
										String ipcMac = devid.substring(5,
												devid.length());
										count++;
										// 插入数据库
										UserBean ub = new UserBean();
										ub.setMac(ipcMac);
										ub.setName(devname);
										ub.setBind(user);
										ub.setIsipc(ipcMac);
										ub.setCapability(Constant.IPC_FLAG);
										ub.setChecktime(checktime);
										ub.setStatus(devstatus);
										ub.setBindtime(bindtime);
										User_Dao.getInstance().insertForMac(
												LoginActivity.this, ub);
									}
								}
								// arg1 carries the number of IPC devices stored; other devices are
								// not counted.
								msg.arg1 = count;
								msg.what = State.STATE_SUCCEED;
							} else {
								// A failed device-list result is reported the same way as a failed
								// login.
								msg.what = State.STATE_FAILURE;
							}
						} else {
							msg.what = State.STATE_FAILURE;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed or incomplete JSON is reported as a network error, not as a
						// login failure.
						msg.what = State.STATE_ERROR;
					}
				}
				mH.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created on the main thread, so handleMessage can update the views and the dialog.
	 */
	Handler mH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case State.STATE_SUCCEED:
				mPb.setFinishMsg(getString(R.string.login_suc));
				String user = mEt_user.getText().toString();
				SPUtils.saveData(LoginActivity.this, SP_Key.KEY_User_name, user);
				// The password is stored only if the remember box is checked at success time;
				// otherwise any saved password is cleared.
				if (mCb_rpwd.isChecked()) {
					String pwd = mEt_pwd.getText().toString();
					SPUtils.saveData(LoginActivity.this, SP_Key.KEY_User_pwd,
							pwd);
				} else {
					SPUtils.saveData(LoginActivity.this, SP_Key.KEY_User_pwd, "");
				}
				// True marks a server login, as opposed to the false stored by the LAN entry.
				SPUtils.saveData(LoginActivity.this, SP_Key.KEY_LOGIN_WAN_b, true); // 外网登录
				// Copied into a final local so the delayed runnable can pass it after msg has been
				// recycled.
				final int n = msg.arg1;
				mH.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPb.dismiss();
						startVideoMainActivity(n);
					}
				}, Constant.POST_DELAYED_TIME);
				break;
			case State.STATE_FAILURE:
				mPb.setFinishMsg(getString(R.string.mimacuowu));
				break;
			case State.STATE_ERROR:
				mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The IPC count goes out as extra "n", and finish() keeps the login screen out of the back
	 * stack.
	 */
	public void startVideoMainActivity(int n) {
		Intent intent = new Intent(this, VideoListActivity.class);
		intent.putExtra("n", n);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("requestCode = " + requestCode + ",resultCode="
				+ resultCode + ",data=" + data);
		// Only a result code equal to the request code (200 from the register screen) refills the
		// name from the "username" extra and clears the password field.
		if (requestCode == resultCode) {
			String name = data.getStringExtra("username");
			mEt_user.setText(name);
			mEt_pwd.setText("");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
