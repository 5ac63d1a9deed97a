/*
 * Turns the screen into an on-screen remote whose buttons send two-character key codes through a
 * broadcast. onCreate inflates the layout, sets the title, then wires touch listeners. Each key's
 * touch handler draws its pressed look on ACTION_DOWN, and on ACTION_UP sends its code through
 * sendIRCommand. sendIRCommand joins the code with mAddress and broadcasts it under
 * GWSocketService.RECEIVER_FILTER. The shuzi key instead opens a popup that is built once and
 * reused; its digit views report through onClick. The pindao and shenyin keys remember the half
 * touched on ACTION_DOWN in isPin and isShen, and read it back on ACTION_UP.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

public class STBActivity extends BaseActivity implements View.OnTouchListener,
		View.OnClickListener {

	private ImageView mIv_right;
	private ImageView mIv_cancel;
	private ImageView mIv_dianyuan;
	private TextView mTv_tv_dianyuan;
	private ImageView mIv_xinhaoyuan;
	private TextView mTv_tv_xinhaoyuan;
	private ImageView mIv_menu;
	private TextView mTv_tv_menu;
	private ImageView mIv_shuzi;
	private TextView mTv_tv_shuzi;
	private ImageView mIv_jingyin;
	private TextView mTv_tv_jingyin;
	private ImageView mIv_pindao;
	private TextView mTv_tv_pindao;
	private ImageView mIv_shenyin;
	private TextView mTv_tv_shenyin;
	private ImageView mIv_point_top;
	private ImageView mIv_point_down;
	private ImageView mIv_point_left;
	private ImageView mIv_point_right;
	private ImageView mIv_dayuan;
	private ImageView mIv_xiaoyuan;
	private TextView mTv_ok_bt;
	private TextView mTv_title;

	/**
	 * Null until the first showShuZiPW call builds it. It is then kept and reused for the life of
	 * the activity, and dismissed in onDestroy.
	 */
	private PopupWindow mShuZiPW = null;
	/**
	 * Put before every key code sent. For example, key "0f" becomes the string "20f8|0f|".
	 */
	private String mAddress = "20f8";
	/**
	 * Set on ACTION_DOWN from which half of mIv_pindao was touched, and read on ACTION_UP to
	 * choose "14" or "15". isShen does the same for mIv_shenyin.
	 */
	private boolean isPin = false;
	private boolean isShen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView has to run first, because initData and initEvent dereference the view fields it
		// fills in. In any other order they would throw a NullPointerException.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		View v = View.inflate(this, R.layout.ay_ir_tv_fullscreen, null);
		setContentView(v);
		setBarTintColor(v);
		mIv_dianyuan = (ImageView) findViewById(R.id.iv_tv_dianyuan);
		mIv_xinhaoyuan = (ImageView) findViewById(R.id.iv_tv_xinhaoyuan);
		mIv_menu = (ImageView) findViewById(R.id.iv_tv_menu);
		mIv_shuzi = (ImageView) findViewById(R.id.iv_tv_shuzi);
		mIv_jingyin = (ImageView) findViewById(R.id.iv_tv_jingyin);
		mIv_pindao = (ImageView) findViewById(R.id.iv_tv_pindao);
		mIv_shenyin = (ImageView) findViewById(R.id.iv_tv_shenyin);
		mIv_point_right = (ImageView) findViewById(R.id.iv_tv_ir_point_right);
		mIv_point_down = (ImageView) findViewById(R.id.iv_tv_ir_point_down);
		mIv_point_left = (ImageView) findViewById(R.id.iv_tv_ir_point_left);
		mIv_point_top = (ImageView) findViewById(R.id.iv_tv_ir_point_top);
		mIv_xiaoyuan = (ImageView) findViewById(R.id.iv_tv_ir_xiaoyuan);
		mIv_dayuan = (ImageView) findViewById(R.id.iv_tv_ir_dayuan);
		mTv_ok_bt = (TextView) findViewById(R.id.tv_tv_ir_ok_botton);
		mTv_tv_dianyuan = (TextView) findViewById(R.id.tv_tv_dianyuan);
		mTv_tv_pindao = (TextView) findViewById(R.id.tv_tv_pindao);
		mTv_tv_shenyin = (TextView) findViewById(R.id.tv_tv_shenyin);
		mTv_tv_xinhaoyuan = (TextView) findViewById(R.id.tv_tv_xinhaoyuan);
		mTv_tv_menu = (TextView) findViewById(R.id.tv_tv_menu);
		mTv_tv_shuzi = (TextView) findViewById(R.id.tv_tv_shuzi);
		mTv_tv_jingyin = (TextView) findViewById(R.id.tv_tv_jingyin);
		mTv_title = (TextView) findViewById(R.id.head_tv_title);
		mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);

		// Swaps the images and labels of the xinhaoyuan, menu and jingyin slots and relabels
		// dianyuan, so the inflated layout shows this screen's key set. The view ids stay the
		// same, so onTouch still routes them by their original ids.
		mIv_xinhaoyuan
				.setImageResource(R.drawable.selector_ir_stb_daoshi);
		mTv_tv_xinhaoyuan.setText(getString(R.string.daoshi));
		mIv_menu.setImageResource(R.drawable.selector_ir_pjt_fanhui);
		mTv_tv_menu.setText(getString(R.string.fanhui));
		mIv_jingyin.setImageResource(R.drawable.selector_ir_tv_menu);
		mTv_tv_jingyin.setText(getString(R.string.caidan));
		mTv_tv_dianyuan.setText(getString(R.string.daiji));

		// The right header icon is hidden in the layout by default and shown only here. Its click
		// handler finishes the activity, just as the cancel icon does.
		mIv_right = (ImageView) findViewById(R.id.head_iv_right);
		mIv_right.setVisibility(View.VISIBLE);
		mIv_right.setImageResource(R.drawable.bt_right_video_selector);
	}

	private void initData() {
		mTv_title.setText(getString(R.string.stb));
	}

	private void initEvent() {
		// Keys use touch listeners rather than click listeners, so the pressed look can be drawn
		// on ACTION_DOWN and the code sent on ACTION_UP. mIv_xiaoyuan gets no listener; touchOK
		// changes its image along with the OK text.
		mIv_dianyuan.setOnTouchListener(this);
		mIv_xinhaoyuan.setOnTouchListener(this);
		mIv_menu.setOnTouchListener(this);
		mIv_shuzi.setOnTouchListener(this);
		mIv_jingyin.setOnTouchListener(this);
		mIv_pindao.setOnTouchListener(this);
		mIv_shenyin.setOnTouchListener(this);
		mIv_point_right.setOnTouchListener(this);
		mIv_point_down.setOnTouchListener(this);
		mIv_point_left.setOnTouchListener(this);
		mIv_point_top.setOnTouchListener(this);
		mIv_dayuan.setOnTouchListener(this);
		mTv_ok_bt.setOnTouchListener(this);

		// Neither header icon sends a code; both simply close the screen.
		mIv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mIv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the popup's digit views are registered with this listener, in showShuZiPW. Digits 1
		// to 9 send "01" to "09", while digit 0 sends "0b", not "00", which touchDianYuan uses.
		switch (v.getId()) {

		case R.id.tv_tv_shuzi1:
			sendIRCommand("01");
			break;

		case R.id.tv_tv_shuzi2:
			sendIRCommand("02");
			break;

		case R.id.tv_tv_shuzi3:
			sendIRCommand("03");
			break;

		case R.id.tv_tv_shuzi4:
			sendIRCommand("04");
			break;

		case R.id.tv_tv_shuzi5:
			sendIRCommand("05");
			break;

		case R.id.tv_tv_shuzi6:
			sendIRCommand("06");
			break;

		case R.id.tv_tv_shuzi7:
			sendIRCommand("07");
			break;

		case R.id.tv_tv_shuzi8:
			sendIRCommand("08");
			break;

		case R.id.tv_tv_shuzi9:
			sendIRCommand("09");
			break;

		case R.id.tv_tv_shuzi0:
			sendIRCommand("0b");
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for a known id consumes ACTION_DOWN, so the same view keeps sending
		// ACTION_UP or ACTION_CANCEL here. Any other id returns false, which includes rl_tv_fanhui
		// (registered in showShuZiPW but not listed). That view therefore gets no later events
		// from this listener.
		boolean result = true;
		switch (v.getId()) {
		case R.id.tv_tv_ir_ok_botton:
			touchOK(event);
			break;

		case R.id.iv_tv_ir_point_top:
		case R.id.iv_tv_ir_point_down:
		case R.id.iv_tv_ir_point_left:
		case R.id.iv_tv_ir_point_right:
			touchPoint(v, event);
			break;

		case R.id.iv_tv_pindao:
			touchPinDao(event);
			break;

		case R.id.iv_tv_shuzi:
			touchShuZi(event);
			break;

		case R.id.iv_tv_dianyuan:
			touchDianYuan(event);
			break;

		case R.id.iv_tv_xinhaoyuan:
			touchXinHaoYuan(event);
			break;

		case R.id.iv_tv_menu:
			touchMenu(event);
			break;

		case R.id.iv_tv_shenyin:
			touchShenYin(event);
			break;

		case R.id.iv_tv_jingyin:
			touchJingYin(event);
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	private void sendIRCommand(String key) {
		// For example, key "16" gives "20f8|16|". The trailing separator is part of the value.
		String IRVALUES = mAddress + "|" + key + "|";
		LogUtils.sf("电视控制发码 IRVALUES=" + IRVALUES);
		Intent intn = new Intent();
		// The action string addresses whatever receiver is registered under
		// GWSocketService.RECEIVER_FILTER. COMM_VALUE_10 selects the command, and IRVALUES carries
		// the string. Nothing is returned, so a send that fails is not seen here.
		intn.setAction(GWSocketService.RECEIVER_FILTER);
		intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
		intn.putExtra("IRVALUES", IRVALUES);
		sendBroadcast(intn);
	}

	/**
	 * Same pattern as the other single keys: ACTION_DOWN presses and highlights, ACTION_UP sends
	 * "16" and then restores the look, and ACTION_CANCEL restores it without sending. Only
	 * ACTION_UP ever sends a code.
	 */
	private void touchJingYin(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_jingyin.setPressed(true);
			setTextColorHighlight(mTv_tv_jingyin, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("16");
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_tv_jingyin, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_tv_jingyin, false);
			break;

		default:
			break;
		}
	}

	private void touchShuZi(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_shuzi.setPressed(true);
			setTextColorHighlight(mTv_tv_shuzi, true);
			break;
		// Sends no code itself. It clears the pressed look, then opens the digit popup below
		// mIv_shuzi.
		case MotionEvent.ACTION_UP:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			showShuZiPW(mIv_shuzi);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			break;

		default:
			break;
		}
	}

	private void touchMenu(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_menu.setPressed(true);
			setTextColorHighlight(mTv_tv_menu, true);
			break;
		case MotionEvent.ACTION_UP:
			// Sends "0c" before the look is restored; the other single keys follow the same order.
			sendIRCommand("0c");
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;

		default:
			break;
		}
	}

	private void touchXinHaoYuan(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_xinhaoyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_xinhaoyuan, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("0a");
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;

		default:
			break;
		}
	}

	private void touchDianYuan(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_dianyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_dianyuan, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("00");
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;

		default:
			break;
		}
	}

	/**
	 * The OK text has no pressed state of its own. Instead its colour and the separate
	 * mIv_xiaoyuan image switch between the _h and _n drawables.
	 */
	private void touchOK(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_ok_bt, true);
			mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_h);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("0f");

			setTextColorHighlight(mTv_ok_bt, false);
			mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_ok_bt, false);
			mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;

		default:
			break;
		}
	}

	/**
	 * One handler serves all four arrow views. The touched view gets the point highlight, and the
	 * shared mIv_dayuan ring is highlighted with it. On ACTION_UP the view id picks the code: top
	 * "0d", down "11", left "0e", right "10".
	 */
	private void touchPoint(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_dayuan.setImageResource(R.drawable.tv_dayuan_h);
			((ImageView) v).setImageResource(R.drawable.tv_point_h);
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:
				sendIRCommand("0d");
				break;
			case R.id.iv_tv_ir_point_down:
				sendIRCommand("11");
				break;
			case R.id.iv_tv_ir_point_left:
				sendIRCommand("0e");
				break;
			case R.id.iv_tv_ir_point_right:
				sendIRCommand("10");
				break;
			}
			mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
			((ImageView) v).setImageResource(R.drawable.tv_point_n);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
			((ImageView) v).setImageResource(R.drawable.tv_point_n);
			break;
		default:
			break;
		}
	}

	private void touchPinDao(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_tv_pindao, true);
			// Splits the key at half its measured height. For example, with a height of 120 a y of
			// 59.6 rounds to 60, which is not below 60, so it counts as the lower half and sends
			// "15". A y of 40 counts as the upper half and sends "14". The half is fixed on
			// ACTION_DOWN; sliding the finger does not change it.
			int height = mIv_pindao.getMeasuredHeight();
			float y = event.getY();
			int round = Math.round(y);
			if (round < (height / 2)) {
				mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
				isPin = true;
			} else {
				isPin = false;
				mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Reads the half stored on ACTION_DOWN, because ACTION_UP does not look at the touch
			// position again.
			if (isPin) {
				sendIRCommand("14");
			} else {
				sendIRCommand("15");
			}
			setTextColorHighlight(mTv_tv_pindao, false);
			mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;

		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_tv_pindao, false);
			mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		default:
			break;
		}
	}

	private void touchShenYin(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_tv_shenyin, true);
			// Same half-height split as touchPinDao. The upper half sets isShen and sends "12" on
			// release; the lower half sends "13".
			int height = mIv_shenyin.getMeasuredHeight();
			float y = event.getY();
			int round = Math.round(y);
			if (round < (height / 2)) {
				mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
				isShen = true;
			} else {
				mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
				isShen = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isShen) {
				sendIRCommand("12");
			} else {
				sendIRCommand("13");
			}
			setTextColorHighlight(mTv_tv_shenyin, false);
			mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_tv_shenyin, false);
			mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		default:
			break;
		}
	}

	private void showShuZiPW(View v) {
		// The first call inflates the popup and hides shuzi10 and iv_tv_fanhui. It routes the ten
		// digit views to onClick and rl_tv_fanhui to onTouch. The window is as wide as its parent
		// and 250dp high, converted with DisplayUtils.dip2px, and is focusable.
		if (mShuZiPW == null) {
			View mShuZiPWView = View.inflate(this, R.layout.pw_ir_tv_shuzi,
					null);
			TextView shuzi1 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi1);
			TextView shuzi2 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi2);
			TextView shuzi3 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi3);
			TextView shuzi4 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi4);
			TextView shuzi5 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi5);
			TextView shuzi6 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi6);
			TextView shuzi7 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi7);
			TextView shuzi8 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi8);
			TextView shuzi9 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi9);
			TextView shuzi0 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi0);
			TextView shuzi10 = (TextView) mShuZiPWView
					.findViewById(R.id.tv_tv_shuzi10);
			shuzi10.setVisibility(View.INVISIBLE);
			shuzi1.setOnClickListener(this);
			shuzi2.setOnClickListener(this);
			shuzi3.setOnClickListener(this);
			shuzi4.setOnClickListener(this);
			shuzi5.setOnClickListener(this);
			shuzi6.setOnClickListener(this);
			shuzi7.setOnClickListener(this);
			shuzi8.setOnClickListener(this);
			shuzi9.setOnClickListener(this);
			shuzi0.setOnClickListener(this);
			RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView
					.findViewById(R.id.rl_tv_fanhui);
			rl_fanhui.setOnTouchListener(this);
			ImageView mIv_fanhui = (ImageView) mShuZiPWView
					.findViewById(R.id.iv_tv_fanhui);
			mIv_fanhui.setVisibility(View.INVISIBLE);
			mShuZiPW = new PopupWindow(mShuZiPWView, LayoutParams.MATCH_PARENT,
					DisplayUtils.dip2px(this, 250.0F), true);
			mShuZiPW.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
		}
		// Closes the window if it is already open before showAsDropDown places it directly under v
		// with zero offsets, so each tap shows it freshly anchored.
		dismissShuZiPW();
		mShuZiPW.showAsDropDown(v, 0, 0);
	}

	private void dismissShuZiPW() {
		// Checks for null because this also runs from onDestroy, which can happen before the popup
		// was ever built.
		if (mShuZiPW != null && mShuZiPW.isShowing()) {
			mShuZiPW.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup before the activity is torn down, so the popup's window is not left
		// attached to a finished activity.
		dismissShuZiPW();
		super.onDestroy();
	}

	private void setTextColorHighlight(TextView tv, boolean isHighlight) {
		// Picks between the two colour resources used for highlighted and normal labels. Every key
		// handler calls this with true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL.
		if (isHighlight) {
			tv.setTextColor(getResources().getColor(
					R.color.color_ir_textcolor_h));
		} else {
			tv.setTextColor(getResources().getColor(
					R.color.color_ir_textcolor_n));
		}
	}
}
