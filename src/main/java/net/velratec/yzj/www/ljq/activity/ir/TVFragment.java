/*
 * Shows a TV remote-control panel and turns each button release into an infrared command that is
 * broadcast to GWSocketService. The command is the fixed address plus the key code, in the form
 * "address|key|". The touch handlers highlight a button on press and reset it on release or
 * cancel, sending only on release. The channel and volume rockers pick up or down from where the
 * press lands and keep that choice in a field until the finger lifts. Digits live in a popup that
 * is built once on first use, and its taps come back through onClick.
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
 * 电视控制的ft
 */
public class TVFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Root view inflated in onCreateView; initView looks up every control through it, so it must
	 * be set before onActivityCreated runs.
	 */
	private View mRoot;
	//电源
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
	 * Arrow image inside the numeric popup's back control; it stays null until showShuZiPW first
	 * builds the popup, which is also the only way rl_tv_fanhui touches can reach touchFanHui.
	 */
	private ImageView mIv_fanhui;
	/**
	 * Built lazily on the first release of the digit button and then reused; each later show
	 * re-anchors the same window.
	 */
	private PopupWindow mShuZiPW = null;

	/**
	 * Written on ACTION_DOWN in touchShenYin and read on the following ACTION_UP, so the command
	 * sent depends on where the press started, not where it ended.
	 */
	private boolean isSound = false;//是否是加音量
	/**
	 * Fixed prefix joined to every key code in sendIRCommand.
	 */
	private String mAddress = "20f0";

	/**
	 * Same down-to-up handoff as isSound, used by touchPinDao.
	 */
	private boolean isPin = false;//是否是加频道




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.ft_ir_tv, null);
		return mRoot;
	}

	/**
	 * Views are looked up before listeners are attached because initEvent dereferences every field
	 * filled by initView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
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

		mIv_point_right = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_right);
		mIv_point_down = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_down);
		mIv_point_left = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_left);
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
		
	}

	private void initData() {


	}

	/**
	 * Every main control shares this fragment as its touch listener, and onTouch routes by view
	 * id. The host must be a VideoMainActivity for the cast below to succeed, and its right-button
	 * callback opens TvActivity.
	 */
	private void initEvent() {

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



		//设置右面按钮的监听
		((VideoMainActivity) getActivity()).setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TvActivity.class);
				getActivity().startActivity(intent);
			}
		});

	}

	@Override
	public void onDestroy() {
		// Closes the popup and drops the activity's right-button callback, so the activity no
		// longer holds a listener that calls getActivity on this destroyed fragment.
		LogUtils.sf("onDestroy()  tv fragment");
		dismissShuZiPW();
		((VideoMainActivity) getActivity()).setOnRightClickListener(null);
		super.onDestroy();
	}

	/**
	 * Receives clicks only from the popup's digit views, which showShuZiPW wires to this listener.
	 * Each id maps to one fixed key code, and ids that are not listed are ignored.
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
			default:
				break;
		}

	}

	/**
	 * Returning true for a handled id is what keeps the later MOVE, UP and CANCEL events of the
	 * same gesture coming to this view, so the send on ACTION_UP can happen. Unlisted ids return
	 * false, leaving the touch to the view's default handling. The four arrows share touchPoint,
	 * which tells them apart by id.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		switch (v.getId()) {
			case R.id.tv_tv_ir_ok_botton:
				touchOK(event);
				break;
			case R.id.iv_tv_ir_point_top://上
			case R.id.iv_tv_ir_point_down://下
			case R.id.iv_tv_ir_point_left://左
			case R.id.iv_tv_ir_point_right://右
				touchPoint(v, event);
				break;
			case R.id.iv_tv_pindao://频道
				touchPinDao(event);
				break;
			case R.id.iv_tv_shuzi://数字
				touchShuZi(event);
				break;

			case R.id.iv_tv_dianyuan:
				touchDianYuan(event);
				break;
			case R.id.iv_tv_xinhaoyuan:
				touchXinHaoYuan(event);
				break;

			case R.id.iv_tv_menu://菜单
				touchMenu(event);
				break;

			case R.id.iv_tv_shenyin://音量
				touchShenYin(event);
				break;

			case R.id.iv_tv_jingyin://静音
				touchJingYin(event);
				break;

			case R.id.rl_tv_fanhui:
				touchFanHui(event);
				break;

			default:
				result = false;
				break;
		}
		return result;
	}


	/**
	 * Builds the payload and broadcasts it to the socket service with the command type
	 * COMM_VALUE_10. For key "14" the extra "IRVALUES" is "20f0|14|". Nothing here checks for a
	 * reply, so the call only hands the command to the broadcast.
	 */
	private void sendIRCommand(String key) {
		String IRVALUES = mAddress + "|" + key + "|";
		LogUtils.sf("电视控制发码 IRVALUES=" + IRVALUES);
		Intent intn = new Intent();
		intn.setAction(GWSocketService.RECEIVER_FILTER);
		intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
		intn.putExtra("IRVALUES", IRVALUES);
		getActivity().sendBroadcast(intn);
	}

	/**
	 * Handles the back control inside the popup, sending "13" on release. It relies on mIv_fanhui
	 * having been assigned while the popup was built.
	 */
	private void touchFanHui(MotionEvent event) {
		switch (event.getAction()) {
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

	//设置图片的高亮
	private void touchJingYin(MotionEvent event) {
		switch (event.getAction()) {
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
	 * Sends nothing itself. Releasing opens the digit popup below this button, and the actual
	 * codes go out from onClick.
	 */
	private void touchShuZi(MotionEvent event) {
		switch (event.getAction()) {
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

	//设置图片的高亮
	private void touchMenu(MotionEvent event) {
		switch (event.getAction()) {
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

	//设置图片的高亮
	private void touchXinHaoYuan(MotionEvent event) {
		switch (event.getAction()) {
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

	//设置图片的高亮
	private void touchDianYuan(MotionEvent event) {
		switch (event.getAction()) {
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

	//设置图片的高亮
	private void touchOK(MotionEvent event) {
		switch (event.getAction()) {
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

	//设置图片的高亮
	private void touchPoint(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIv_dayuan.setImageResource(R.drawable.tv_dayuan_h);
				((ImageView) v).setImageResource(R.drawable.tv_point_h);
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
					case R.id.iv_tv_ir_point_top://上
						sendIRCommand("15");
						break;
					case R.id.iv_tv_ir_point_down://下
						sendIRCommand("18");
						break;
					case R.id.iv_tv_ir_point_left://左
						sendIRCommand("16");
						break;
					case R.id.iv_tv_ir_point_right://右
						sendIRCommand("17");
						break;
				}
				mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
				((ImageView) v).setImageResource(R.drawable.tv_point_n);
				break;
			case MotionEvent.ACTION_CANCEL:
				mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
				((ImageView) v).setImageResource(R.drawable.tv_point_n);
				break;
		}
	}


	//计算按钮的位置 设置图片的高亮
	private void touchPinDao(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setTextColorHighlight(mTv_tv_pindao, true);
				//加频道分上和下
				int height = mIv_pindao.getMeasuredHeight();
				float y = event.getY();
				if (Math.round(y) < height / 2) {
					mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
					isPin = true;
				} else {
					isPin = false;
					mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
				}

				break;

			case MotionEvent.ACTION_UP:
				// The choice is read from the field rather than from the release position, so
				// sliding across the midline does not change the command.
				if (isPin) {
					sendIRCommand("01");
				} else {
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

	//计算按钮的位置 设置图片的高亮
	private void touchShenYin(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setTextColorHighlight(mTv_tv_shenyin, true);
				//加音量分上和下
				int height = mIv_shenyin.getMeasuredHeight();
				float y = event.getY();
				if (Math.round(y) < height / 2) {
					mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
					isSound = true;
				} else {
					mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
					isSound = false;
				}

				break;

			case MotionEvent.ACTION_UP:
				if (isSound) {
					sendIRCommand("04");
				} else {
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

	/**
	 * 显示数字的popupwindow
	 *
	 * @param v 弹窗锚定的控件
	 */
	private void showShuZiPW(View v) {
		if (mShuZiPW == null) {
			View mShuZiPWView = View.inflate(getActivity(), R.layout.pw_ir_tv_shuzi, null);
			//数字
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

			//返回键
			RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView.findViewById(R.id.rl_tv_fanhui);
			rl_fanhui.setOnTouchListener(this);
			mIv_fanhui = (ImageView) mShuZiPWView.findViewById(R.id.iv_tv_fanhui);
			// The width matches the parent, the height is 250 dp converted to pixels, and true makes
			// the popup focusable.
			mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 250.0F), true);
			// The background is fully transparent. A non-null
			// background is what lets older platform versions dismiss the popup on an outside
			// touch or back press.
			mShuZiPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Dismissing first means every call starts from a closed window, so the popup is always
		// shown fresh and anchored to v.
		dismissShuZiPW();
		mShuZiPW.showAsDropDown(v, 0, 0);

	}

	//关闭数字的 popupwindow
	private void dismissShuZiPW() {
		if (mShuZiPW != null && mShuZiPW.isShowing()) {
			mShuZiPW.dismiss();
		}

	}

	/**
	 * Swaps between the highlighted and normal IR text colours taken from resources. It is called
	 * in pairs with true on press and false on release or cancel, which keeps labels from staying
	 * lit.
	 */
	private void setTextColorHighlight(TextView tv, boolean isHighlight) {
		if (isHighlight) {
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
		} else {
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
		}
	}
}
