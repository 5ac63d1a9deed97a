/*
 * Lets a logged-in user change their password. onCreate builds the screen, sets the title and
 * wires the confirm and back controls. Pressing confirm hides the keyboard, validates the three
 * fields, shows a progress dialog and posts a JSON change-password request carrying the stored
 * login token on a background thread. The thread hands the outcome to the handler field, which
 * parses the reply on the main thread. On success it clears the saved password, returns result
 * code 190 after a delay and closes; otherwise it shows a failure message in the shared dialog
 * mPb.
 */
package net.velratec.yzj.www.ljq.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Old password, new password and its confirmation, read and trimmed in checkChangePassword.
	 */
	private EditText mJiumima;
	private EditText mXinmima;
	private EditText mRxinmima;

	private Button mQueding; // 确定按钮
	private ImageView mCancel;
	private TextView mTv_title;

	/**
	 * Created on each submit in checkChangePassword and later updated or dismissed by handler, so
	 * handler relies on a submit having set it first.
	 */
	private ProcessDialogBuilder mPb;

	/**
	 * 初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View v = View.inflate(this, R.layout.ay_changepwd, null);
		setContentView(v);
		// The tint is applied both to the inflated root and to the rl_root_changepwd layout inside
		// it.
		super.setBarTintColor(v);
		RelativeLayout mRlRoot = (RelativeLayout) findViewById(R.id.rl_root_changepwd);
		super.setBarTintColor(mRlRoot);

		mJiumima = (EditText) findViewById(R.id.et_a_changethepassword_jiumima);
		mXinmima = (EditText) findViewById(R.id.et_a_changethepassword_newpassword);
		mRxinmima = (EditText) findViewById(R.id.et_a_changethepassword_querenmima);
		mQueding = (Button) findViewById(R.id.bt_a_changethepassword_queding);
		mCancel = (ImageView) findViewById(R.id.head_iv_left);
		mTv_title = (TextView) findViewById(R.id.head_tv_title);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTv_title.setText(getString(R.string.changethepassword));
	}

	/**
	 * 设置界面控件监听
	 */
	private void initEvent() {
		mQueding.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_a_changethepassword_queding: // 确定修改密码
			SystemUtils.closeHintKbTwo(this);
			checkChangePassword();
			break;
		case R.id.head_iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击修改密码进行检查 并 执行修改密码。
	 */
	private void checkChangePassword() {
		// Values are trimmed, so leading and trailing spaces do not count toward the length
		// checks.
		String jiumima = mJiumima.getText().toString().trim();
		String newmima = mXinmima.getText().toString().trim();
		String rnewmima = mRxinmima.getText().toString().trim();
		// Checks run in order and stop at the first failure, marking that field and focusing it;
		// e.g. an old password "12345" (5 characters) fails here before the new password is looked
		// at.
		if (jiumima.length() < 6) {
			mJiumima.setError(getString(R.string.qingshuruzhengquedejiumima));
			DisplayUtils.setHasTheFocus(this, mJiumima);
			return;
		}
		if (newmima.length() < 6) {
			mXinmima.setError(getString(R.string.regiest_input_pwd));
			DisplayUtils.setHasTheFocus(this, mXinmima);
			return;
		}
		// The confirmation must match the new password exactly after trimming.
		if (!newmima.equals(rnewmima)) {
			mRxinmima.setError(getString(R.string.liangcishurubuyiyiang));
			DisplayUtils.setHasTheFocus(this, mRxinmima);
			return;
		}
		// A new password identical to the old one is rejected even when both pass the earlier
		// checks.
		if (jiumima.equals(newmima)) {
			mXinmima
					.setError(getString(R.string.xinmimabunenghejiumimaxiangtong));
			DisplayUtils.setHasTheFocus(this, mXinmima);
			return;
		}
		/**
		 * HTTP请求修改密码
		 * */
		mPb = ProcessDialogBuilder.getInstance(this);
		mPb.setProcessMessage(getString(R.string.wait))
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Slidetop).show();

		// The token is saved by LoginActivity after a successful login; an empty token is only
		// logged and the request is still sent.
		String token = SPUtils.readData(this, SP_Key.KEY_User_Login_Token, "");
		if(TextUtils.isEmpty(token)){
			LogUtils.sf("空的token:"+token);
		}
		final String json = HttpPostProtocol.userChangePasswordJson(token,
				jiumima, newmima);

		// The network call runs off the main thread; its result goes back as a Message so the
		// dialog is only touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
				Message msg = Message.obtain();
				// A null response is treated as a network error; any non-null body is passed on
				// for parsing.
				if (result == null) {
					msg.what = State.STATE_ERROR;
					handler.sendMessage(msg);
				} else {
					msg.what = State.STATE_SUCCEED;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case State.STATE_SUCCEED:
				String reply = (String) msg.obj;
				LogUtils.sf("r=" + reply);
				try {
					JSONObject replyJson = new JSONObject(reply);
					String result=replyJson.getString("result");
					// Only the literal "success" counts; any other value, or a missing key raising
					// JSONException, shows the failure message.
					if("success".equals(result)){
						// The delay keeps the progress dialog visible briefly before the screen
						// closes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPb.dismiss();
								// Clears the saved password so LoginActivity no longer prefills
								// the old one.
								SPUtils.saveData(ChangePwdActivity.this,
										SP_Key.KEY_User_pwd, "");
								setResult(190);
								finish();
							}
						}, Constant.POST_DELAYED_TIME);
					}else{
						mPb.setFinishMsg(getString(R.string.xiugaishibai));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPb.setFinishMsg(getString(R.string.xiugaishibai));
				}

				break;
			case State.STATE_ERROR:
				// Reached when the background post returned null.
				mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
				break;
			}
		};
	};

}
