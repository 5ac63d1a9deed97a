/*
 * Shows a blocking progress screen with a hint, an optional second hint line and a running seconds
 * counter, and lets other components drive it by broadcast. Static helpers start it and send
 * command broadcasts: finish, update the hint, or update the second hint, optionally also stopping
 * the timer. The start helpers also store an optional back-key listener and intercept flag in
 * static fields. onCreate registers the inner receiver, reads the launch extras and starts a
 * java.util.Timer whose tasks post view updates to the main-thread handler, finishing with a
 * timeout toast when the count runs out. onDestroy unregisters the receiver and raises the flag
 * that makes the next timer tick cancel the timer.
 */
package net.velratec.yzj.www.ljq.activity.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

public class ProgressActivity extends BaseActivity {

	/** 命令类型 准备完成 */
	public static final int E_V_FINISH = 104;

	/** 命令类型 刷新提示语 */
	public static final int E_V_UPDATEHINT = 100;

	/** 命令类型 刷新第2行提示语 */
	public static final int E_V_UPDATEHINT2 = 102;
	/** 命令类型 刷新第2行提示语并停止计时器 */
	public static final int E_V_UPDATEHINT2_STOPTIME = 103;
	/** 命令类型 刷新提示语并停止计时器 */
	public static final int E_V_UPDATEHINT_STOPTIME = 101;
	/** 命令 */
	public static final String E_COMMAND = "e_command";

	/** 计时时间 */
	public static final String E_LONG_TIME = "time";

	/** 提示语 */
	public static final String E_STRING_HINT = "hint";

	/** 自定义的过滤器标签 */
	public static final String IF_PROGRESS_RECEIVER = "net.velratec.yzj.www.ljq.activity.setup.ProgressActivity.ProgressBrocastReceiver";




	/** 点击返回键静听 */
	public interface OnBackListener {
		/** 点击返回键静听 */
		public void onBackListener();
	}

	/** 自定义广播接收者接收行动 */
	private ProgressBrocastReceiver mProgressBrocastReceiver;

	/** 提示语TextView */
	private TextView mTv_hint;
	/**
	 * Second hint line, written only by the E_V_UPDATEHINT2 commands, which also set it visible.
	 */
	private TextView mTv_hint2;

	/** 计时TextView */
	private TextView mTv_time;

	/** 计时器 */
	private Timer mTimer;

	/** 计时器上的 时间 */
	private int mTime;

	/** 是否消毁当前Activity */
	private boolean isDestory = false;

	/** 点击返回键静听对象 */
	private static OnBackListener mListener = null;

	/** 是否拦截返回键 */
	private static boolean mInterceptBack = false;

	/**
	 * Created during activity construction on the main thread, so the runnables that the timer
	 * thread posts here update the views on the UI thread.
	 */
	private Handler mH = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// initView must run before initData, which writes into the TextViews that initView looks
		// up.
		initView();
		initData();

	}

	/**
	 * 初始化
	 */
	private void init() {

		isDestory = false;
		// 注册动态广播
		IntentFilter intentFilter = new IntentFilter(IF_PROGRESS_RECEIVER);
		mProgressBrocastReceiver = new ProgressBrocastReceiver();
		// Passing GWSocketService.RECEIVER_PERMISSION means only broadcasts from senders holding
		// that permission are delivered to this receiver.
		registerReceiver(mProgressBrocastReceiver, intentFilter, GWSocketService.RECEIVER_PERMISSION, null);

	}

	/**
	 * 初始化主界面
	 */
	private void initView() {
		View view = View.inflate(this, R.layout.ay_progress, null);
		setContentView(view);
		// 设置着色和状态栏
		setBarTintColor(view);
		mTv_hint = (TextView) findViewById(R.id.tv_ay_progress_hint);
		mTv_hint2 = (TextView) findViewById(R.id.tv_ay_progress_hint2);
		mTv_time = (TextView) findViewById(R.id.tv_ay_progress_time);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = this.getIntent();
		String hint = intent.getStringExtra(E_STRING_HINT);
		if (hint != null) {
			mTv_hint.setText(hint);
		}
		// time>0 表示倒计时,到0时结束; 否则正计时,60s 计时结束.
		int time = intent.getIntExtra(E_LONG_TIME, 0);
		mTime = time;

		mTimer = new Timer();
		if (time > 0) {

			// Countdown: the first tick comes after 10 ms, then one every 1001 ms. With time 3 the
			// label shows 2, 1 and then 0 s..., and on the tick that reaches 0 it also posts the
			// timeout toast and finish.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// isDestory is raised in onDestroy, so the timer stops on its next tick rather
					// than at once.
					if (isDestory) {
						mTimer.cancel();
						return;
					}
					mTime--;
					if (mTime <= 0) {
						mH.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										ProgressActivity.this,
										getString(R.string.wait_timeout_fail),
										Toast.LENGTH_SHORT).show();
								ProgressActivity.this.finish();
							}
						});

						// Cancelling only stops later ticks; this tick still posts the final 0
						// s... label below.
						mTimer.cancel();

					}
					
					mH.post(new Runnable() {
						public void run() {
							mTv_time.setText(mTime + " s...");
						}
					});

				}
			}, 10, 1001);

		}

		else {

			// Count-up from the time extra, which is 0 or negative here, giving up at 60. Starting
			// from 0, the 60th tick, about 60 s in, shows 60 s... and then posts the timeout toast
			// and finish.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {

					// 通过消毁标志 关闭计时器
					if (isDestory) {
						mTimer.cancel();
						return;
					}
					mTime++;

					mH.post(new Runnable() {
						public void run() {
							mTv_time.setText(mTime + " s...");

							// 如果计时器走到60s，停止计时器
							if (mTime >= 60) {
								mH.post(new Runnable() {
									public void run() {
										Toast.makeText(
												ProgressActivity.this,
												getString(R.string.wait_timeout_fail),
												Toast.LENGTH_SHORT).show();
										ProgressActivity.this.finish();
									}

								});

								mTimer.cancel();
							}

						}
					});

				}
			}, 10, 1001);
		}

	}

	@Override
	protected void onResume() {

		// Paired with the false call in onPause, so the acquire state follows whether the activity
		// is in the foreground.
		DisplayUtils.acquire(this, true);
		super.onResume();
	}

	@Override
	protected void onPause() {

		DisplayUtils.acquire(this, false);
		super.onPause();
	}



	@Override
	protected void onDestroy() {
		// 注销标志 设为true
		isDestory = true;
		// 注销广播 接受者
		unregisterReceiver(mProgressBrocastReceiver);
		mProgressBrocastReceiver = null;

		super.onDestroy();
	}

	/** 发送命令关闭ProgressActivity */
	public static void sendFinish(Context context) {
		// The receiver that gets E_V_FINISH cancels its timer and then finishes the activity.
		Intent bro = new Intent();
		bro.setAction(IF_PROGRESS_RECEIVER);

		bro.putExtra(E_COMMAND, E_V_FINISH);
		context.sendBroadcast(bro);

	}

	/** 发送命令改变提示语 */
	public static void sendUpdateHint(Context context, String hint,
			boolean isStopTime) {
		Intent bro = new Intent();
		bro.setAction(IF_PROGRESS_RECEIVER);

		// isStopTime picks the command: true sends E_V_UPDATEHINT_STOPTIME (101), false sends
		// E_V_UPDATEHINT (100).
		if (isStopTime) {
			bro.putExtra(E_COMMAND, E_V_UPDATEHINT_STOPTIME);
		} else {
			bro.putExtra(E_COMMAND, E_V_UPDATEHINT);
		}

		bro.putExtra(E_STRING_HINT, hint);
		context.sendBroadcast(bro);

	}
	/**
	 * Same as sendUpdateHint but for the second hint line: true sends 103, false sends 102.
	 */
	public static void sendUpdateHint2(Context context, String hint, boolean isStopTime) {
		Intent bro = new Intent();
		bro.setAction(IF_PROGRESS_RECEIVER);

		if (isStopTime) {
			bro.putExtra(E_COMMAND, E_V_UPDATEHINT2_STOPTIME);
		} else {
			bro.putExtra(E_COMMAND, E_V_UPDATEHINT2);
		}

		bro.putExtra(E_STRING_HINT, hint);
		context.sendBroadcast(bro);
	}

	/**
	 * 启动 ProgressActivity
	 * 
	 * @param activity
	 * @param hint
	 * @param time
	 *            <p>
	 *            time>0 表示倒计时 <br>
	 *            否则正计时,60s 计时结束
	 */
	public static void startProgressActivity(BaseActivity activity,
			String hint, int time) {
		// Clearing the static listener and flag keeps a back handler left by an earlier launch
		// from applying to this one.
		mListener = null;
		mInterceptBack = false;
		Intent intent = new Intent(activity, ProgressActivity.class);
		intent.putExtra(E_STRING_HINT, hint);
		intent.putExtra(E_LONG_TIME, time);
		activity.startActivity(intent);

	}

	/**
	 * 启动ProgressActivity
	 * 
	 * @param activity
	 * @param hint
	 * @param time
	 * @param interceptBack
	 *            是否需要拦截返回事件
	 */
	public static void startProgressActivity(BaseActivity activity,
			String hint, int time, OnBackListener listener,
			boolean interceptBack) {
		// Held in static fields, so they stay in effect for later instances until the next
		// startProgressActivity call replaces them.
		mListener = listener;
		mInterceptBack = interceptBack;
		Intent intent = new Intent(activity, ProgressActivity.class);
		intent.putExtra(E_STRING_HINT, hint);
		intent.putExtra(E_LONG_TIME, time);
		activity.startActivity(intent);
	}

	/**
	 * 自定义广播接收者
	 * 
	 */
	private class ProgressBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the command extra reads as 0 and falls to the default branch,
			// where it is ignored.
			int flag = intent.getIntExtra(E_COMMAND, 0);
			switch (flag) {
			case E_V_FINISH:
				mTimer.cancel();
				ProgressActivity.this.finish();
				break;
			case E_V_UPDATEHINT:
				mTv_hint.setText(intent.getStringExtra(E_STRING_HINT));
				break;

			case E_V_UPDATEHINT_STOPTIME:
				mTv_hint.setText(intent.getStringExtra(E_STRING_HINT));
				mTimer.cancel();
				break;
			case E_V_UPDATEHINT2_STOPTIME:
				mTimer.cancel();
				// 接着刷新第2行提示语
			case E_V_UPDATEHINT2:
				mTv_hint2.setText(intent.getStringExtra(E_STRING_HINT));
				mTv_hint2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKey;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The listener is notified on every back press, whether or not the press is
			// intercepted.
			if (mListener != null) {
				mListener.onBackListener();
			}
			LogUtils.sf("onKeyDown  mInterceptBack =" + mInterceptBack);

			if (!mInterceptBack) {
				onKey = super.onKeyDown(keyCode, event);
			} else {
				// Returning false without calling super skips the default back handling, so the
				// activity stays open.
				onKey = false;
			}

			break;

		default:
			onKey = super.onKeyDown(keyCode, event);

			break;
		}

		return onKey;
	}

}
