/*
 * Turns a full-screen layout into a remote control whose buttons send key codes through a
 * broadcast handled by GWSocketService. Each button's touch handler shows a pressed look on
 * ACTION_DOWN, sends its key and restores the look on ACTION_UP, and on ACTION_CANCEL only
 * restores the look. sendIRCommand joins mAddress and the key into one "address|key|" string,
 * which is what every handler ends up calling. The number pad lives in a PopupWindow built on
 * first use, and its keys come back through onClick. onCreate must run initView before initEvent,
 * because the listeners are attached to the fields initView fills.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class TvActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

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
	
	private TextView mTv_title;
	private ImageView mIv_cancel;
	private ImageView mIv_right;
	/**
	 * Assigned only when showShuZiPW builds the popup; touchFanHui can only be reached after that,
	 * since rl_tv_fanhui gets its touch listener in the same block.
	 */
	private ImageView mIv_fanhui;
	
	/**
	 * Null until the number pad is first opened, then kept and reused for the rest of the
	 * activity's life.
	 */
	private PopupWindow mShuZiPW = null;
	/**
	 * Records on ACTION_DOWN whether the touch landed in the upper half of mIv_shenyin, so the
	 * later ACTION_UP, which arrives in a separate call, knows which key to send.
	 */
	private boolean isSound = false;
	/**
	 * Prefix placed before every key in the broadcast string, so all commands from this screen
	 * carry the same address.
	 */
	private String mAddress = "20f0";
	/**
	 * Same role as isSound, but for mIv_pindao: it is set on ACTION_DOWN and read on ACTION_UP.
	 */
	private boolean isPin = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		// The inflated root is kept in a local so the same view can be passed both to
		// setContentView and to setBarTintColor.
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
		mIv_right = (ImageView) findViewById(R.id.head_iv_right);
		// The right header icon is hidden unless made visible here; both header icons simply
		// finish the activity.
		mIv_right.setVisibility(View.VISIBLE);
		mIv_right.setImageResource(R.drawable.bt_right_video_selector);
	}

	private void initData() {
		mTv_title.setText("电视遥控器");
	}

	private void initEvent() {
		// Touch listeners rather than click listeners are used so each button can change its
		// pressed image and label color while the finger is down. mIv_xiaoyuan gets no listener
		// because touchOK changes its image.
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

	/**
	 * Only the number pad TextViews in the popup register this activity as a click listener. Each
	 * id maps to one fixed key string, for example tv_tv_shuzi5 sends "0b". tv_tv_shuzi0 sends
	 * "11" and tv_tv_shuzi10 sends "10".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tv_shuzi1:
			sendIRCommand("07");
			break;
		case R.id.tv_tv_shuzi2:
			sendIRCommand("08");
			break;
		case R.id.tv_tv_shuzi3:
			sendIRCommand("09");
			break;
		case R.id.tv_tv_shuzi4:
			sendIRCommand("0a");
			break;
		case R.id.tv_tv_shuzi5:
			sendIRCommand("0b");
			break;
		case R.id.tv_tv_shuzi6:
			sendIRCommand("0c");
			break;
		case R.id.tv_tv_shuzi7:
			sendIRCommand("0d");
			break;
		case R.id.tv_tv_shuzi8:
			sendIRCommand("0e");
			break;
		case R.id.tv_tv_shuzi9:
			sendIRCommand("0f");
			break;
		case R.id.tv_tv_shuzi10:
			sendIRCommand("10");
			break;
		case R.id.tv_tv_shuzi0:
			sendIRCommand("11");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for the handled views consumes ACTION_DOWN, so Android keeps delivering
		// the later ACTION_UP or ACTION_CANCEL to this listener. The default branch returns false
		// and leaves other views' touches alone.
		boolean result = true;
		switch(v.getId()){
			case R.id.iv_tv_dianyuan:
				touchDianYuan(event);
				break;
			case R.id.iv_tv_xinhaoyuan:
				touchXinHaoYuan(event);
				break;
			case R.id.iv_tv_menu:
				touchMenu(event);
				break;
			case R.id.iv_tv_shuzi:
				touchShuZi(event);
				break;
			case R.id.iv_tv_jingyin:
				touchJingYin(event);
				break;
			case R.id.iv_tv_pindao:
				touchPinDao(event);
				break;
			case R.id.iv_tv_shenyin:
				touchShenYin(event);
				break;
			case R.id.iv_tv_ir_point_right:
			case R.id.iv_tv_ir_point_down:
			case R.id.iv_tv_ir_point_left:
			// The four arrow views share one handler, which reads the view id again on ACTION_UP
			// to pick the key.
			case R.id.iv_tv_ir_point_top:
				touchPoint(v, event);
				break;
			case R.id.tv_tv_ir_ok_botton:
				touchOK(event);
				break;
			case R.id.rl_tv_fanhui:
				// Reached only while the number pad popup exists, because the popup's back row is
				// the only rl_tv_fanhui view given this listener.
				touchFanHui(event);//显示数字PW菜单时触摸返回
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	private void sendIRCommand(String key){
		// For key "05" the extra becomes "20f0|05|". The trailing separator is always appended.
		String IRVALUES = mAddress+"|"+key+"|";
		LogUtils.sf("电视控制发码 IRVALUES="+IRVALUES);
		Intent intn = new Intent();
		intn.setAction(GWSocketService.RECEIVER_FILTER);
		// COMM tells the receiver which command type this is, and IRVALUES carries the joined
		// string; both must match what GWSocketService's SocketReceiver reads.
		intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
		intn.putExtra("IRVALUES", IRVALUES);
		sendBroadcast(intn);
	}

	/**
	 * Drives the pressed state of mIv_fanhui inside the popup and sends "13" on release. The popup
	 * stays open afterward.
	 */
	private void touchFanHui(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mIv_fanhui.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("13");
			mIv_fanhui.setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_fanhui.setPressed(false);
			break;
		}
	}

	private void touchJingYin(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				mIv_jingyin.setPressed(true);
				setTextColorHighlight(mTv_tv_jingyin, true);
				break;
			case MotionEvent.ACTION_UP:
				sendIRCommand("06");
				mIv_jingyin.setPressed(false);
				setTextColorHighlight(mTv_tv_jingyin, false);
				break;
			case MotionEvent.ACTION_CANCEL:
				mIv_jingyin.setPressed(false);
				setTextColorHighlight(mTv_tv_jingyin, false);
				break;
		}
	}

	/**
	 * Unlike the other buttons it sends no key; releasing it opens the number pad anchored below
	 * mIv_shuzi.
	 */
	private void touchShuZi(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				mIv_shuzi.setPressed(true);
				setTextColorHighlight(mTv_tv_shuzi, true);
				break;
			case MotionEvent.ACTION_UP:
				mIv_shuzi.setPressed(false);
				setTextColorHighlight(mTv_tv_shuzi, false);
				showShuZiPW(mIv_shuzi);
				break;
			case MotionEvent.ACTION_CANCEL:
				mIv_shuzi.setPressed(false);
				setTextColorHighlight(mTv_tv_shuzi, false);
				break;
		}
	}

	private void touchMenu(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mIv_menu.setPressed(true);
			setTextColorHighlight(mTv_tv_menu, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("02");
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;
		}
	}

	private void touchXinHaoYuan(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mIv_xinhaoyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_xinhaoyuan, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("12");
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;
		}
	}

	private void touchDianYuan(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mIv_dianyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_dianyuan, true);
			break;
		case MotionEvent.ACTION_UP:
			sendIRCommand("05");
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;
		}
	}

	/**
	 * The OK label has no pressed state of its own, so the inner circle image mIv_xiaoyuan is
	 * swapped between its _h and _n drawables to show the press.
	 */
	private void touchOK(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setTextColorHighlight(mTv_ok_bt, true);
				mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_h);
				break;
			case MotionEvent.ACTION_UP:
				sendIRCommand("14");
				setTextColorHighlight(mTv_ok_bt, false);
				mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
				break;
			case MotionEvent.ACTION_CANCEL:
				setTextColorHighlight(mTv_ok_bt, false);
				mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
				break;
		}
	}

	/**
	 * On ACTION_DOWN both the outer ring mIv_dayuan and the touched arrow switch to highlighted
	 * drawables. ACTION_UP and ACTION_CANCEL both put the two back to normal, but only ACTION_UP
	 * sends a key.
	 */
	private void touchPoint(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				mIv_dayuan.setImageResource(R.drawable.tv_dayuan_h);
				((ImageView)v).setImageResource(R.drawable.tv_point_h);
				break;
			case MotionEvent.ACTION_UP:
				switch(v.getId()){
					case R.id.iv_tv_ir_point_top:
						sendIRCommand("15");
						break;
					case R.id.iv_tv_ir_point_down:
						sendIRCommand("18");
						break;
					case R.id.iv_tv_ir_point_left:
						sendIRCommand("16");
						break;
					case R.id.iv_tv_ir_point_right:
						sendIRCommand("17");
						break;
				}

				mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
				((ImageView)v).setImageResource(R.drawable.tv_point_n);
				break;
			case MotionEvent.ACTION_CANCEL:
				mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
				((ImageView)v).setImageResource(R.drawable.tv_point_n);
				break;
		}
	}

	private void touchPinDao(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setTextColorHighlight(mTv_tv_pindao, true);
				// The half is chosen once, on ACTION_DOWN, by comparing the rounded touch y with
				// half the view height. With a height of 200, y = 80.4 rounds to 80 < 100, so the
				// upper image shows and isPin is true; y = 150 picks the lower half. Sliding
				// before release does not change the choice.
				int h = mIv_pindao.getMeasuredHeight();
				float y = event.getY();
				int real_y = Math.round(y);
				if(real_y < h/2){
					mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
					isPin = true;
				}else{
					isPin = false;
					mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Upper half sends "01" and lower half sends "03"; the image then returns to the
				// neutral drawable.
				if(isPin){
					sendIRCommand("01");
				}else{
					sendIRCommand("03");
				}
				setTextColorHighlight(mTv_tv_pindao, false);
				mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
				break;
			case MotionEvent.ACTION_CANCEL:
				setTextColorHighlight(mTv_tv_pindao, false);
				mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
				break;
		}
	}

	private void touchShenYin(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setTextColorHighlight(mTv_tv_shenyin, true);
				// Same half-height test as touchPinDao, applied to mIv_shenyin and stored in
				// isSound.
				int h = mIv_shenyin.getMeasuredHeight();
				float y = event.getY();
				int real_y = Math.round(y);
				if(real_y < h/2){
					mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
					isSound = true;
				}else{
					mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
					isSound = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Upper half sends "04" and lower half sends "00".
				if(isSound){
					sendIRCommand("04");
				}else{
					sendIRCommand("00");
				}
				setTextColorHighlight(mTv_tv_shenyin, false);
				mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
				break;
			case MotionEvent.ACTION_CANCEL:
				setTextColorHighlight(mTv_tv_shenyin, false);
				mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
				break;
		}
	}
	private void showShuZiPW(View v){
		// The popup view, its click listeners and mIv_fanhui are set up only on the first call, so
		// later calls reuse the same popup and the same listeners.
		if(mShuZiPW == null){
			View mShuZiPWView = View.inflate(this, R.layout.pw_ir_tv_shuzi, null);
			TextView shuzi1 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi1);
			TextView shuzi2 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi2);
			TextView shuzi3 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi3);
			TextView shuzi4 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi4);
			TextView shuzi5 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi5);
			TextView shuzi6 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi6);
			TextView shuzi7 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi7);
			TextView shuzi8 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi8);
			TextView shuzi9 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi9);
			TextView shuzi0 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi0);
			TextView shuzi10 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi10);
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
			shuzi10.setOnClickListener(this);
			RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView.findViewById(R.id.rl_tv_fanhui);
			rl_fanhui.setOnTouchListener(this);
			mIv_fanhui = (ImageView) mShuZiPWView.findViewById(R.id.iv_tv_fanhui);
			// Full width, and a height of 250 dp converted to pixels by DisplayUtils.dip2px. The
			// final true makes the popup focusable.
			mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 250.0F), true);
			// A background drawable is set so the popup can be dismissed by touching outside it or
			// pressing back; being transparent, it shows nothing.
			mShuZiPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Closing any showing instance first means each call reshows the popup fresh below the
		// given anchor.
		dismissShuZiPW();
		mShuZiPW.showAsDropDown(v, 0, 0);
	}
	private void dismissShuZiPW(){
		// The null check covers the case where the number pad was never opened, for example when
		// onDestroy runs first.
		if(mShuZiPW !=null && mShuZiPW.isShowing()){
			mShuZiPW.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Done before super.onDestroy so the popup window is not left attached once the activity
		// is torn down.
		dismissShuZiPW();
		super.onDestroy();
	}
	/**
	 * isHighlight true switches to the highlight color and false switches back to the normal color.
	 */
	private void setTextColorHighlight(TextView tv, boolean isHighlight) {
		// The colors are looked up from resources on each call, so changing color_ir_textcolor_h
		// or color_ir_textcolor_n changes every label that uses this method.
		if(isHighlight){
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
		}else{
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
		}
	}
}
