/*
 * Changes the login username and password stored on a video device. The save button checks the
 * form, shows a progress dialog and runs setVideoPassword on a new thread. setVideoPassword builds
 * a DeviceInfo from mData and calls the device SDK, then posts every UI change back through mH. On
 * success the new account is written into mData and the local database, sent to GWSocketService
 * when mData has an isipc value, and returned with result code 200. Other result codes show either
 * a network-failure message or the password error dialog.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.setting.AccountInfo;
import com.macrovideo.sdk.setting.DeviceAccountMessageSetting;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

public class VideoSafeActivity extends BaseVideoActivity {

	private ImageView mIv_cancel;
	private TextView mTv_title;
	// 修改界面
	private EditText mEt_devid;
	private EditText mEt_username;
	private EditText mEt_pwd;
	private EditText mEt_rpwd;
	private Button mBt_save;
	/**
	 * Created on the main thread, so runnables posted from the worker thread can touch mPb and the
	 * views there.
	 */
	private Handler mH = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}


	@Override
	protected void loadData() {

	}

	/**
	 * Picks the Chinese or English layout by locale; both must hold the same view ids, because the
	 * lookups below are shared.
	 */
	private void initView() {
		View v;
		if (SystemUtils.isZh(this)) {
			v = View.inflate(this, R.layout.ay_video_safesetting, null);
		} else {
			v = View.inflate(this, R.layout.ay_video_safesetting_en, null);
		}

		setContentView(v);
		setBarTintColor(v);
		mTv_title = (TextView) findViewById(R.id.head_tv_title);
		mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
		mEt_devid = (EditText) findViewById(R.id.et_ay_safeset_deviceid);
		mEt_username = (EditText) findViewById(R.id.et_ay_safeset_username);
		mEt_pwd = (EditText) findViewById(R.id.et_ay_safeset_pwd);
		mEt_rpwd = (EditText) findViewById(R.id.et_ay_safeset_rpwd);
		mBt_save = (Button) findViewById(R.id.bt_ay_safeset_save);
	}

	private void initData() {
		mTv_title.setText(getString(R.string.setting_safe));
		// Shows the device id for reference only; setVideoPassword reads the id from mData, not
		// from this field.
		mEt_devid.setText(mData.getDeviceid());
	}

	private void initEvent() {
		mIv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uName = mEt_username.getText().toString();
				// Only the username must be non-empty; an empty password passes if the
				// confirmation is empty too.
				if (uName.length() < 1) {
					mEt_username.setError(getString(R.string.login_input_handy));
					DisplayUtils.setHasTheFocus(VideoSafeActivity.this, mEt_username);
					return;
				}
				String pwd = mEt_pwd.getText().toString();
				String rpwd = mEt_rpwd.getText().toString();
				// The two passwords must match exactly; the error is shown on the confirmation
				// field, but focus moves to the first password field.
				if (!pwd.equals(rpwd)) {
					mEt_rpwd.setError(getString(R.string.liangcishurubuyiyiang));
					DisplayUtils.setHasTheFocus(VideoSafeActivity.this, mEt_pwd);
					return;
				}
				// Kept in mPb so that the runnables posted from setVideoPassword can update or
				// dismiss the same dialog.
				mPb = ProcessDialogBuilder.getInstance(VideoSafeActivity.this);
				mPb.setProcessMessage(getString(R.string.wait)).isCancelableOnTouchOutside(false)
						.withEffect(Effectstype.Slidetop).setmInterceptBack(true).show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						setVideoPassword();
					}
				}).start();
			}
		});
	}

	private void setVideoPassword() {
		// The device id must be a decimal integer string, because it is parsed into the numeric id
		// that DeviceInfo needs.
		int id = Integer.parseInt(mData.getDeviceid());
		DeviceInfo deviceInfo = new DeviceInfo(-1, id, mData.getDeviceid(),
				mData.getIp(), Constant.VIDEO_HONGSHI_PORT, mData.getUser(),
				mData.getPwd(), mData.getMac(), mData.getDeviceid()
				+ Constant.VIDEO_HONGSHI_DEVICE_IP, Defines.SERVER_SAVE_TYPE_ADD);

		String strNewName = mEt_username.getText().toString(),
				strNewPassword = mEt_pwd.getText().toString();
		// A blocking SDK call, run here on the worker thread; the returned AccountInfo carries the
		// result code and the account the device now holds.
		AccountInfo accountInfo = DeviceAccountMessageSetting
				.setAccountMessage(deviceInfo, strNewName, strNewPassword, 0);
		LogUtils.sf("getnResult = " + accountInfo.getnResult());
		LogUtils.sf("getnUserID = " + accountInfo.getnUserID());
		LogUtils.sf("getStrUserName = " + accountInfo.getStrUserName());
		switch (accountInfo.getnResult()) {
			// Any result code not listed lands in the -257 branch and shows the network-failure
			// text in the dialog.
			default:
			case -257:
				LogUtils.sf("网络连接失败");
				mH.post(new Runnable() {
					@Override
					public void run() {
						mPb.setFinishMsg("网络连接失败");
					}
				});

				break;
			case 256:
				// Stores the username and password returned by the SDK, not the typed ones, before
				// they are saved to the database.
				mData.setUser(accountInfo.getStrUserName());
				mData.setPwd(accountInfo.getStrPassword());
				mH.post(new Runnable() {
					@Override
					public void run() {
						mPb.setFinishMsg(getString(R.string.setting_save_succeed));
						User_Dao.getInstance().updateUserNameAndPwd(VideoSafeActivity.this,
								mData.getDeviceid(),
								mData.getUser(), mData.getPwd());
						// Waits POST_DELAYED_TIME so the success message stays visible, then
						// closes the dialog and the page.
						mH.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPb.dismiss();
								// The service is sent the new account only when mData's isipc is
								// non-empty; the id, ip and mac come from mData, and the user and
								// password come from the form.
								if (!TextUtils.isEmpty(mData.getIsipc())) {
									Intent broadcast = new Intent();
									broadcast.setAction(GWSocketService.RECEIVER_FILTER);
									broadcast.setPackage(getPackageName());
									broadcast.putExtra(SocketReceiver.COMM_KEY_MAC, mData.getMac());
									broadcast.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_8a_id_ip_un_up_);
									broadcast.putExtra("id", mData.getDeviceid());
									broadcast.putExtra("ip", mData.getIp());
									broadcast.putExtra("user", mEt_username.getText().toString());
									broadcast.putExtra("pwd", mEt_pwd.getText().toString());
									sendBroadcast(broadcast);
								}


								Intent intent = new Intent();
								intent.putExtra("data", mData);
								setResult(200, intent);
								finish();
							}
						}, Constant.POST_DELAYED_TIME);
					}
				});
				break;
			// -259, -260 and -273 have no break, so each logs its own line and falls through into
			// the -261 case; all four end with the password error dialog.
			case -259:
				LogUtils.sf("验证错误");
			case -260:
				LogUtils.sf("用户名不存在");
			case -273:
				LogUtils.sf("用户名为空");
			case -261:
				LogUtils.sf("密码错误");
				mH.post(new Runnable() {
					@Override
					public void run() {
						mPb.dismiss();
						showPasswordErrorDialog();
					}
				});
				break;
		}
	}
}
