/*
 * Shows an on-screen TV remote and turns each key press into an IR command string that it
 * broadcasts to GWSocketService. onCreateView inflates the layout into mRoot, and
 * onActivityCreated then looks up the views and attaches this fragment as their touch listener.
 * Most keys highlight on ACTION_DOWN, send on ACTION_UP and only reset on ACTION_CANCEL. The
 * channel and volume rockers pick up or down from where the finger lands, saved in isPin or isShen
 * until the matching UP. A digit popup is built on first use and reports its buttons through
 * onClick. The host VideoMainActivity's right-click opens IPTVActivity until onDestroy clears it.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.video.VideoMainActivity;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * Acts as both the click listener for the digit popup buttons and the touch listener for the main
 * panel keys, so each callback dispatches on the view id.
 */
public class IPTVFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Inflated once in onCreateView; every findViewById in initView reads from it, so it must be
	 * set before onActivityCreated runs.
	 */
	private View mRoot;

	private ImageView mIv_dianyuan;
	private ImageView mIv_xinhaoyuan;
	private ImageView mIv_menu;
	private ImageView mIv_shuzi;
	private ImageView mIv_jingyin;
	private ImageView mIv_pindao;
	private ImageView mIv_shenyin;
	private ImageView mIv_point_right;
	private ImageView mIv_point_down;
	private ImageView mIv_point_left;
	private ImageView mIv_point_top;
	private ImageView mIv_xiaoyuan;
	private ImageView mIv_dayuan;

	private TextView mTv_ok_bt;

	private TextView mTv_tv_dianyuan;
	private TextView mTv_tv_pindao;
	private TextView mTv_tv_shenyin;
	private TextView mTv_tv_xinhaoyuan;
	private TextView mTv_tv_menu;
	private TextView mTv_tv_shuzi;
	private TextView mTv_tv_jingyin;

	/**
	 * Stays null until the digit key is first released; after that the same window is reused for
	 * every later show.
	 */
	private PopupWindow mShuZiPW = null;

	/**
	 * Prefix of every command string built by sendIRCommand, joined to the key code with "|".
	 */
	private String mAddress = "20f9";

	/**
	 * Set on ACTION_DOWN of the channel rocker and read on its ACTION_UP, so the half touched at
	 * DOWN decides the command even if the finger moves before lifting.
	 */
	private boolean isPin = false;
	/**
	 * Same role as isPin for the volume rocker.
	 */
	private boolean isShen = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing a null parent means the layout's root layout parameters are not applied against
		// the container.
		mRoot = inflater.inflate(R.layout.ft_ir_tv, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before initEvent because initEvent attaches listeners to the fields
		// initView fills.
		initView();
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_dianyuan);
		mIv_xinhaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_xinhaoyuan);
		mIv_menu = (ImageView) mRoot.findViewById(R.id.iv_tv_menu);
		mIv_shuzi = (ImageView) mRoot.findViewById(R.id.iv_tv_shuzi);
		mIv_jingyin = (ImageView) mRoot.findViewById(R.id.iv_tv_jingyin);
		mIv_pindao = (ImageView) mRoot.findViewById(R.id.iv_tv_pindao);
		mIv_shenyin = (ImageView) mRoot.findViewById(R.id.iv_tv_shenyin);
		mIv_point_right = (ImageView) mRoot
				.findViewById(R.id.iv_tv_ir_point_right);
		mIv_point_down = (ImageView) mRoot
				.findViewById(R.id.iv_tv_ir_point_down);
		mIv_point_left = (ImageView) mRoot
				.findViewById(R.id.iv_tv_ir_point_left);
		mIv_point_top = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_top);
		mIv_xiaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_xiaoyuan);
		mIv_dayuan = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_dayuan);
		mTv_ok_bt = (TextView) mRoot.findViewById(R.id.tv_tv_ir_ok_botton);

		mTv_tv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_tv_dianyuan);
		mTv_tv_pindao = (TextView) mRoot.findViewById(R.id.tv_tv_pindao);
		mTv_tv_shenyin = (TextView) mRoot.findViewById(R.id.tv_tv_shenyin);
		mTv_tv_xinhaoyuan = (TextView) mRoot.findViewById(R.id.tv_tv_xinhaoyuan);
		mTv_tv_menu = (TextView) mRoot.findViewById(R.id.tv_tv_menu);
		mTv_tv_shuzi = (TextView) mRoot.findViewById(R.id.tv_tv_shuzi);
		mTv_tv_jingyin = (TextView) mRoot.findViewById(R.id.tv_tv_jingyin);

		// These two keys get their image and label replaced in code, overriding whatever the
		// shared layout sets for them.
		mIv_xinhaoyuan
				.setImageResource(R.drawable.selector_ir_dvd_zangtingorbofang);
		mTv_tv_xinhaoyuan.setText(getString(R.string.bofangzanting));

		mIv_menu.setImageResource(R.drawable.selector_ir_pjt_fanhui);
		mTv_tv_menu.setText(getString(R.string.fanhui));
	}

	private void initData() {

	}

	private void initEvent() {

		// Each key is bound with a touch listener rather than a click listener, so press feedback
		// and sending can follow the DOWN, UP and CANCEL events separately.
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

		// 跳转到IPTV Activity
		((VideoMainActivity) getActivity())
				.setOnRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens IPTVActivity on top of the host activity whenever the host's right
						// button is clicked while this fragment is alive.
						Intent intent = new Intent(getActivity(),
								IPTVActivity.class);
						getActivity().startActivity(intent);
					}
				});

	}

	@Override
	public void onDestroy() {
		// Clears the host's right-click listener so the host no longer calls into this destroyed
		// fragment, and hides the digit popup if it is still showing.
		super.onDestroy();
		((VideoMainActivity) getActivity()).setOnRightClickListener(null);
		LogUtils.sf("onDestroy()  iptv fragment");
		dismissShuZiPW();
	}

	@Override
	public void onClick(View v) {
		// Only the ten digit buttons of the popup reach here; digits 1 to 9 send "0c" to "14" in
		// order and digit 0 sends "15".
		switch (v.getId()) {
		case R.id.tv_tv_shuzi1:
			sendIRCommand("0c");
			break;
		case R.id.tv_tv_shuzi2:
			sendIRCommand("0d");
			break;
		case R.id.tv_tv_shuzi3:
			sendIRCommand("0e");
			break;
		case R.id.tv_tv_shuzi4:
			sendIRCommand("0f");
			break;
		case R.id.tv_tv_shuzi5:
			sendIRCommand("10");
			break;
		case R.id.tv_tv_shuzi6:
			sendIRCommand("11");
			break;
		case R.id.tv_tv_shuzi7:
			sendIRCommand("12");
			break;
		case R.id.tv_tv_shuzi8:
			sendIRCommand("13");
			break;
		case R.id.tv_tv_shuzi9:
			sendIRCommand("14");
			break;
		case R.id.tv_tv_shuzi0:
			sendIRCommand("15");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for a handled key consumes ACTION_DOWN, which is what lets the same view
		// go on to receive its UP or CANCEL; unknown ids return false and are left to default
		// handling.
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
		// For example key "08" gives "20f9|08|", with a trailing separator after the key.
		String IRVALUES = mAddress + "|" + key + "|";
		LogUtils.sf("投影仪控制发码 IRVALUES=" + IRVALUES);
		Intent intn = new Intent();
		// The command travels as a broadcast with action RECEIVER_FILTER, a COMM extra of
		// COMM_VALUE_10 and the built string under "IRVALUES"; nothing here waits for a reply.
		intn.setAction(GWSocketService.RECEIVER_FILTER);
		intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
		intn.putExtra("IRVALUES", IRVALUES);
		getActivity().sendBroadcast(intn);
	}

	/**
	 * The template for the single keys: DOWN presses the icon and highlights its label, UP sends
	 * the code and then resets, and CANCEL resets without sending.
	 */
	private void touchJingYin(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_jingyin.setPressed(true);
			setTextColorHighlight(mTv_tv_jingyin, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("01");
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
		case MotionEvent.ACTION_UP:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			// Unlike the other keys, releasing this one sends nothing and opens the digit popup
			// anchored below the key instead.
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
			sendIRCommand("16");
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
			sendIRCommand("0b");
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
	 * The OK label has no icon of its own, so its pressed look is shown by swapping the
	 * mIv_xiaoyuan image between its _h and _n drawables.
	 */
	private void touchOK(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_ok_bt, true);
			mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_h);
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_ok_bt, false);
			mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("08");
			setTextColorHighlight(mTv_ok_bt, false);
			mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;
		default:
			break;
		}
	}

	/**
	 * All four arrows share this handler; the cast to ImageView holds because only the four arrow
	 * ImageViews are routed here. The ring image mIv_dayuan and the touched arrow are highlighted
	 * together.
	 */
	private void touchPoint(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_dayuan.setImageResource(R.drawable.tv_dayuan_h);
			((ImageView) v).setImageResource(R.drawable.tv_point_h);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
			((ImageView) v).setImageResource(R.drawable.tv_point_n);
			break;
		case MotionEvent.ACTION_UP:
			// The code is chosen from the view id only on UP: top "06", left "07", right "09",
			// down "0a".
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:
				sendIRCommand("06");
				break;
			case R.id.iv_tv_ir_point_down:
				sendIRCommand("0a");
				break;
			case R.id.iv_tv_ir_point_left:
				sendIRCommand("07");
				break;
			case R.id.iv_tv_ir_point_right:
				sendIRCommand("09");
				break;
			default:
				break;
			}
			mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
			((ImageView) v).setImageResource(R.drawable.tv_point_n);
			break;
		default:
			break;
		}
	}

	// 按下位置在上半部分为频道加，下半部分为频道减
	private void touchPinDao(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_tv_pindao, true);
			// The split is at half of mIv_pindao's measured height, compared with y rounded to
			// whole pixels; y is relative to the touched view.
			int height = mIv_pindao.getMeasuredHeight();
			float y = event.getY();
			// Example: with a measured height of 200 the split is 100, so y = 99.4 rounds to 99
			// and picks the upper half, while y = 99.6 rounds to 100 and falls into the lower
			// half.
			if (Math.round(y) < height / 2) {
					mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
					isPin = true;
			} else {
				isPin = false;
				mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_down_h);

			}

			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_tv_pindao, false);
			mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		case MotionEvent.ACTION_UP:
			// isPin true sends "04", false sends "05"; a CANCEL sends neither and leaves isPin as
			// it is until the next DOWN overwrites it.
			if (isPin) {
				sendIRCommand("04");
			} else {
				sendIRCommand("05");
			}
			setTextColorHighlight(mTv_tv_pindao, false);
			mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		default:
			break;
		}
	}

	// 按下位置在上半部分为音量加，下半部分为音量减
	private void touchShenYin(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_tv_shenyin, true);

			int height = mIv_shenyin.getMeasuredHeight();
			float y = event.getY();
			// Uses the same split as the channel rocker, with the height halved by integer
			// division, so an odd height such as 201 also splits at 100.
			if (Math.round(y) < height / 2) {
					mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
					isShen = true;
			} else {
				mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
				isShen = false;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_tv_shenyin, false);
			mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		case MotionEvent.ACTION_UP:
			// isShen true sends "02", false sends "03".
			if (isShen) {
				sendIRCommand("02");
			} else {
				sendIRCommand("03");
			}

			setTextColorHighlight(mTv_tv_shenyin, false);
			mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
			break;
		default:
			break;
		}
	}

	private void showShuZiPW(View v) {
		// Builds the popup only once: the ten digit buttons get this fragment as their click
		// listener, and the extra tv_tv_shuzi10 button and the iv_tv_fanhui icon are hidden.
		if (mShuZiPW == null) {
			View mShuZiPWView = View.inflate(getActivity(),
					R.layout.pw_ir_tv_shuzi, null);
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

			// Full width, with a height of 250 passed through DisplayUtils.dip2px; the last
			// argument makes the window focusable, and a transparent background drawable is set on
			// it.
			mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(
					getActivity(), 250.0F), true);
			mShuZiPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Dismissing first means a popup that is already showing is closed before showAsDropDown
		// shows it again below the anchor.
		dismissShuZiPW();
		mShuZiPW.showAsDropDown(v, 0, 0);
	}

	private void dismissShuZiPW() {
		// Safe to call before the popup exists or while it is hidden, which onDestroy relies on.
		if (mShuZiPW != null && mShuZiPW.isShowing()) {
			mShuZiPW.dismiss();
		}
	}

	/**
	 * isHighlight true applies the highlight colour and false the normal colour; every DOWN sets it and
	 * every UP or CANCEL sets it back.
	 */
	private void setTextColorHighlight(TextView tv, boolean isHighlight) {
		if (isHighlight) {
			tv.setTextColor(getResources()
					.getColor(R.color.color_ir_textcolor_h));
		} else {
			tv.setTextColor(getResources()
					.getColor(R.color.color_ir_textcolor_n));
		}
	}
}
