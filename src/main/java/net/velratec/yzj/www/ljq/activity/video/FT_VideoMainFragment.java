/*
 * Draws a bottom panel with four IR device shortcuts and eight RF device slots, and turns taps on
 * them into command broadcasts for GWSocketService or into other screens. The receiver is
 * registered in onCreate. The views and both popups are built in onActivityCreated. initData then
 * reads the "type" argument and the device lists held by GWSocketService and redraws every slot.
 * initData runs again when a status broadcast arrives, when an add-device screen returns 200, and
 * 100 ms after an RF delete is confirmed. The two popups and the receiver share mShowDevice, the
 * device whose popup was opened last.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.ir.AIRFragment;
import net.velratec.yzj.www.ljq.activity.ir.AirActivity;
import net.velratec.yzj.www.ljq.activity.ir.IPTVActivity;
import net.velratec.yzj.www.ljq.activity.ir.IPTVFragment;
import net.velratec.yzj.www.ljq.activity.ir.IRAddActivity;
import net.velratec.yzj.www.ljq.activity.ir.STBActivity;
import net.velratec.yzj.www.ljq.activity.ir.STBFragment;
import net.velratec.yzj.www.ljq.activity.ir.TVFragment;
import net.velratec.yzj.www.ljq.activity.ir.TvActivity;
import net.velratec.yzj.www.ljq.bean.DeviceAddress;
import net.velratec.yzj.www.ljq.bean.DeviceBean;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.AppUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;

/**
 * Acts as the click and long-click handler for the four IR layouts only; the RF slots use the
 * separate listener fields declared further down.
 */
public class FT_VideoMainFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Action the status receiver listens for; any broadcast with this action, sent by a holder of
	 * GWSocketService.RECEIVER_PERMISSION, makes the whole panel redraw.
	 */
	public static final String RECRIVER_FILTER = "net.velratec.yzj.www.ljq.activity.video.FT_VideoMainFragment.DeviceChangeStatusReceiver";

	/**
	 * The three curtain images belong to the curtain popup and are set in initCurtainPopupWindow,
	 * not in initView.
	 */
	private ImageView mIv_tv, mIv_air, mIv_stb, mIv_iptv, mIv_curtain_close, mIv_curtain_stop, mIv_curtain_open;
	private RelativeLayout mRl_tv,mRl_air ,mRl_stb,mRl_iptv;
	private TextView  mTv_tv,mTv_air,mTv_stb,mTv_iptv, mTv_jia, mTv_jian;

	/**
	 * mRFImages, mRFTexts and mRFLayout are parallel lists: index i in each is RF slot i, and a
	 * filled slot i shows GWSocketService.getRFDevice(i).
	 */
	private ArrayList<ImageView> mRFImages;
	/**
	 * mAdjustTVList holds the six level entries of the adjust popup, in the order of the positions
	 * computed by updateAdjustTV.
	 */
	private ArrayList<TextView> mRFTexts,mAdjustTVList;
	private ArrayList<RelativeLayout> mRFLayout;

	private View mRoot;

	/**
	 * Non-null from regiestReceiver until onDestroy unregisters it.
	 */
	private DeviceChangeStatusReceiver mReceiver;

	/**
	 * Request code for the add-RF-device screen; it is the only request code onActivityResult acts
	 * on.
	 */
	private final int REQUEST_CODE = 153;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration uses getActivity() before super.onCreate, so the fragment must already be
		// attached; it is paired with the unregister in onDestroy, not onDestroyView.
		regiestReceiver();
		super.onCreate(savedInstanceState);

	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_* attributes are not resolved against
		// container; mRoot is the view that initView searches.
		mRoot = inflater.inflate(R.layout.ft_videoplay_bottom_device, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: initView fills the slot lists that initData indexes, and initData
		// sets mType, which initEvent tests. The popups exist before any slot listener can open
		// them.
		initView();
		initPopupWindow();
		initCurtainPopupWindow();
		initData();
		initEvent();
	}

	@Override
	public void onDestroy() {

		// Clearing the field prevents a second unregisterReceiver on the same receiver, which
		// would throw IllegalArgumentException.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Binds the four IR shortcuts and the eight RF slots; layout ids rf1..rf8 become list indices
	 * 0..7.
	 */
	private void initView(){
		mTv_air = (TextView) mRoot.findViewById(R.id.tv_ft_videomain_air);
		mTv_tv = (TextView) mRoot.findViewById(R.id.tv_ft_videomain_tv);
		mTv_iptv = (TextView) mRoot.findViewById(R.id.tv_ft_videomain_iptv);
		mTv_stb = (TextView) mRoot.findViewById(R.id.tv_ft_videomain_stb);

		mIv_air = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_air);
		mIv_tv = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_tv);
		mIv_stb = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_stb);
		mIv_iptv = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_iptv);

		mRl_tv = (RelativeLayout) mRoot.findViewById(R.id.rl_ft_videomain_tv);
		mRl_air = (RelativeLayout) mRoot.findViewById(R.id.rl_ft_videomain_air);
		mRl_iptv = (RelativeLayout) mRoot.findViewById(R.id.rl_ft_videomain_iptv);
		mRl_stb = (RelativeLayout) mRoot.findViewById(R.id.rl_ft_videomain_stb);

		ImageView iv_rf1 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf1);
		ImageView iv_rf2 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf2);
		ImageView iv_rf3 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf3);
		ImageView iv_rf4 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf4);
		ImageView iv_rf5 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf5);
		ImageView iv_rf6 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf6);
		ImageView iv_rf7 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf7);
		ImageView iv_rf8 = (ImageView) mRoot.findViewById(R.id.iv_ft_videomain_rf8);
		mRFImages = new ArrayList<ImageView>();
		mRFImages.add(iv_rf1);
		mRFImages.add(iv_rf2);
		mRFImages.add(iv_rf3);
		mRFImages.add(iv_rf4);
		mRFImages.add(iv_rf5);
		mRFImages.add(iv_rf6);
		mRFImages.add(iv_rf7);
		mRFImages.add(iv_rf8);
		TextView tv_rf1= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf1);
		TextView tv_rf2= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf2);
		TextView tv_rf3= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf3);
		TextView tv_rf4= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf4);
		TextView tv_rf5= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf5);
		TextView tv_rf6= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf6);
		TextView tv_rf7= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf7);
		TextView tv_rf8= (TextView) mRoot.findViewById(R.id.tv_ft_videomain_rf8);
		mRFTexts = new ArrayList<TextView>();
		mRFTexts.add(tv_rf1);
		mRFTexts.add(tv_rf2);
		mRFTexts.add(tv_rf3);
		mRFTexts.add(tv_rf4);
		mRFTexts.add(tv_rf5);
		mRFTexts.add(tv_rf6);
		mRFTexts.add(tv_rf7);
		mRFTexts.add(tv_rf8);
		mRFLayout = new ArrayList<RelativeLayout>();
		RelativeLayout rl1 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf1);
		RelativeLayout rl2 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf2);
		RelativeLayout rl3 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf3);
		RelativeLayout rl4 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf4);
		RelativeLayout rl5 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf5);
		RelativeLayout rl6 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf6);
		RelativeLayout rl7 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf7);
		RelativeLayout rl8 = (RelativeLayout)mRoot.findViewById(R.id.rl_ft_videomain_rf8);
		mRFLayout.add(rl1);
		mRFLayout.add(rl2);
		mRFLayout.add(rl3);
		mRFLayout.add(rl4);
		mRFLayout.add(rl5);
		mRFLayout.add(rl6);
		mRFLayout.add(rl7);
		mRFLayout.add(rl8);
	}

	private void initData(){
		// Arguments must be supplied. A missing "type" key reads as 0, which selects the
		// interactive mode (mType < 1).
		mType = getArguments().getInt("type");
		//创建图标的时候就创建，
		//判断如果有设红外码就显示。否则隐藏
		if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_TV) != null && mType  <1 ){
			mTv_tv.setTextColor(Color.BLACK);
			mIv_tv.setImageResource(R.drawable.ir_tv_icon2);
		}else {
			mTv_tv.setTextColor(Color.GRAY);
			mIv_tv.setImageResource(R.drawable.ir_tv_icon1);
		}
		LogUtils.sf("initdata  ");
		if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_AIR) != null && mType <1){
			mTv_air.setTextColor(Color.BLACK);
			mIv_air.setImageResource(R.drawable.ir_air_icon2);
		}else{
			mTv_air.setTextColor(Color.GRAY);
			mIv_air.setImageResource(R.drawable.ir_air_icon1);
		}

		if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_STB) != null && mType <1){
			mTv_stb.setTextColor(Color.BLACK);
			mIv_stb.setImageResource(R.drawable.ir_stb_icon2);
		}else {
			mTv_stb.setTextColor(Color.GRAY);
			mIv_stb.setImageResource(R.drawable.ir_stb_icon1);
		}
		if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_IPTV) != null & mType < 1) {
			mTv_iptv.setTextColor(Color.BLACK);
			mIv_iptv.setImageResource(R.drawable.ir_iptv_icon2);
		}else {
			mIv_iptv.setImageResource(R.drawable.ir_iptv_icon);
			mTv_iptv.setTextColor(Color.GRAY);
		}


		int i ;
		// Hides slot 0 when APP.macSymbol is below 30. In the mType < 1 branch the loops below
		// make slot 0 visible again, because it always holds either the add button or device 0.
		if (APP.macSymbol < 30){
			mRFImages.get(0).setVisibility(View.INVISIBLE);
			mRFTexts.get(0).setVisibility(View.INVISIBLE);
		}
		if(mType < 1) {
			// Starts at the first empty slot. With 3 RF devices, slot 3 becomes the add button
			// wired to mAddRFListener, and slots 4–7 are hidden with no click listener. With 8 or
			// more devices the loop body never runs and no add slot appears. Long-click is removed
			// from these slots so that a slot which held a now-deleted device cannot open the
			// delete dialog.
			for (i = GWSocketService.getRFDeviceSize(); i < 8; i++) {
				if (i > 8){
					LogUtils.sf("索引异常 index=" +GWSocketService.getRFDeviceSize());
					break;
				}
				mRFLayout.get(i).setOnLongClickListener(null);
				if (i == GWSocketService.getRFDeviceSize()) {
					mRFImages.get(i).setVisibility(View.VISIBLE);
					mRFTexts.get(i).setVisibility(View.VISIBLE);
					mRFImages.get(i).setImageResource(R.drawable.add);
					mRFTexts.get(i).setText(getString(R.string.add));
					mRFLayout.get(i).setOnClickListener(mAddRFListener);
				}else {
					mRFImages.get(i).setVisibility(View.INVISIBLE);
					mRFTexts.get(i).setVisibility(View.INVISIBLE);
					mRFLayout.get(i).setOnClickListener(null);
				}
			}

			int resid = 0;
			// Fills slots from 0 up to the device count and stops after slot 7, so devices past
			// the eighth are not shown. The drawable name is getImgName() plus a suffix. For a
			// curtain, status "02" gives "1" and any other status gives "2". For other types, "00"
			// gives "1" and anything else "2". For example, image name "lamp" with status "01"
			// gives "lamp2". getIdentifier returns 0 when no drawable has that name.
			for(i = 0;i < GWSocketService.getRFDeviceSize();i++) {
				if (i > 7){
					LogUtils.sf("索引异常 index=" +GWSocketService.getRFDeviceSize());
					break;
				}
				DeviceBean b = GWSocketService.getRFDevice(i);
				LogUtils.i("DeviceBean-" + i, b.toString());
				if (b.getType() == DeviceAddress.TYPE_CURTAIN){
					if ("02".equals(b.getStatus())){
						resid = getResources().getIdentifier(b.getImgName() + "1", "drawable", AppUtils.getPackageName(getActivity()));
					}else {
						resid = getResources().getIdentifier(b.getImgName() + "2", "drawable", AppUtils.getPackageName(getActivity()));
					}
				}else {
					if ("00".equals(b.getStatus())) {
						resid = getResources().getIdentifier(b.getImgName() + "1", "drawable", AppUtils.getPackageName(getActivity()));
					} else {
						resid = getResources().getIdentifier(b.getImgName() + "2", "drawable", AppUtils.getPackageName(getActivity()));
					}
				}
				mRFImages.get(i).setVisibility(View.VISIBLE);
				mRFTexts.get(i).setVisibility(View.VISIBLE);
				mRFImages.get(i).setImageResource(resid);
				mRFTexts.get(i).setText(b.getD_name());
				// Both listeners look the device up again from the view's tag, so each RF layout's
				// tag must parse to its slot index.
				mRFLayout.get(i).setOnClickListener(mDeviceListener);
				mRFLayout.get(i).setOnLongClickListener(mRFDeviceLongClickListener);
			}
		}else
		{
			 // Display-only mode: slot 0 is given the add icon and text and then hidden again,
			 // which leaves all eight slots invisible.
			 mRFImages.get(0).setVisibility(View.VISIBLE);
			 mRFTexts.get(0).setVisibility(View.VISIBLE);
			mRFImages.get(0).setImageResource(R.drawable.add);
			mRFImages.get(0).setVisibility(View.INVISIBLE);
			mRFTexts.get(0).setText(getString(R.string.add));
			mRFTexts.get(0).setTextColor(Color.GRAY);
			mRFTexts.get(0).setVisibility(View.INVISIBLE);
			for (int l = 1;l < 8;l++){
				mRFImages.get(l).setVisibility(View.INVISIBLE);
				mRFTexts.get(l).setVisibility(View.INVISIBLE);
			}
		}

	}
	private void initEvent(){
		// In the interactive mode only, the IR layouts get listeners; otherwise taps and long
		// presses on them do nothing.
		if (mType <1) {
			mRl_tv.setOnClickListener(this);
			mRl_air.setOnClickListener(this);
			mRl_stb.setOnClickListener(this);
			mRl_iptv.setOnClickListener(this);

			mRl_tv.setOnLongClickListener(this);
			mRl_air.setOnLongClickListener(this);
			mRl_stb.setOnLongClickListener(this);
			mRl_iptv.setOnLongClickListener(this);
		}
	}

	/**
	 * 更新主activity的fragment
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment){
		// Swaps the container fl_ay_video_bottom, found through this fragment's own
		// FragmentManager, for the given fragment. Adding the change to the back stack makes Back
		// restore this panel.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fl_ay_video_bottom,fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	@Override
	public void onClick(View v) {
		// Each IR case follows one rule. A configured device opens its full-screen activity with
		// "isFull" when the stored flag KEY_VIDEO_START_STOP_b is true (default false), and
		// otherwise replaces the bottom panel. An unconfigured device opens IRAddActivity with its
		// address and request code 32. That call goes through the activity, so the result reaches
		// the host activity, not this fragment's onActivityResult.
		switch (v.getId()) {
			case R.id.rl_ft_videomain_air:
				if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_AIR) != null) {
					if (SPUtils.readData(getActivity(), SP_Key.KEY_VIDEO_START_STOP_b, false)) {
						Intent in = new Intent(getActivity(), AirActivity.class);
						in.putExtra("isFull", true);
						getActivity().startActivity(in);
					} else {
						replaceAIR();
					}
				}else {
					Intent in = new Intent(getActivity(),IRAddActivity.class);
					in.putExtra("address", DeviceAddress.IR_AIR);
					getActivity().startActivityForResult(in, 32);
				}
				break;
			case R.id.rl_ft_videomain_tv:
				if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_TV) != null) {
					if (SPUtils.readData(getActivity(), SP_Key.KEY_VIDEO_START_STOP_b, false ))
					{
						Intent in = new Intent(getActivity(), TvActivity.class);
						in.putExtra("isFull", true);
						getActivity().startActivity(in);
					}else
					{
					 	replaceTV();
					}
				}else {
					Intent in = new Intent(getActivity(),IRAddActivity.class);
					in.putExtra("address", DeviceAddress.IR_TV);
					getActivity().startActivityForResult(in, 32);
				}
				break;
			case R.id.rl_ft_videomain_iptv:
				if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_IPTV) != null) {

					if (SPUtils.readData(getActivity(), SP_Key.KEY_VIDEO_START_STOP_b, false ))
					{
						Intent in = new Intent(getActivity(), IPTVActivity.class);
						in.putExtra("isFull", true);
						getActivity().startActivity(in);
					}else
					{
						replaceIPTV();
					}

				}else {
					Intent in = new Intent(getActivity(),IRAddActivity.class);
					in.putExtra("address", DeviceAddress.IR_IPTV);
					getActivity().startActivityForResult(in, 32);
				}
				break;
			case R.id.rl_ft_videomain_stb:
				if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_STB) != null) {
					if (SPUtils.readData(getActivity(), SP_Key.KEY_VIDEO_START_STOP_b, false)) {
						Intent in = new Intent(getActivity(), STBActivity.class);
						in.putExtra("isFull", true);
						getActivity().startActivity(in);
					} else {
						replaceSTB();
					}
				}else {
					Intent in = new Intent(getActivity(),IRAddActivity.class);
					in.putExtra("address", DeviceAddress.IR_STB);
					getActivity().startActivityForResult(in, 32);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Each replace helper builds a new fragment instance on every call.
	 */
	public void replaceAIR(){
		replaceFragment(new AIRFragment());
	}
	public void replaceTV(){
		replaceFragment(new TVFragment());
	}
	public void replaceIPTV(){
		replaceFragment(new IPTVFragment());
	}
	public void replaceSTB(){
		replaceFragment(new STBFragment());
	}

	@Override
	public boolean onLongClick(View v) {
		// Matches the view by identity. The codes 240, 241, 248 and 249 select TV, air, STB and
		// IPTV in showDeleteDeviceDiaog's switch. Returning true on every path consumes the long
		// press, so onClick never fires afterwards, even for an unconfigured device where nothing
		// is shown.
		if(v == mRl_tv){
			if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_TV) != null) {
				showDeleteDeviceDiaog(240,getString(R.string.add_tv_c));
			}
		}else if( v == mRl_air){
			if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_AIR) != null) {
				showDeleteDeviceDiaog(241,getString(R.string.add_air_c));
			}
		}else if( v == mRl_stb){
			if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_STB) != null) {
				showDeleteDeviceDiaog(248,getString(R.string.add_stb_c));

			}
		}else if( v == mRl_iptv){
			if(GWSocketService.getDeviceForAddress(DeviceAddress.IR_IPTV) != null) {
				showDeleteDeviceDiaog(249,getString(R.string.add_iptv_c));
			}
		}
		return true;
	}

	/**
	 * 删除RF设备
	 * @param position
	 * @param name
	 */
	private void showDeleteRFDeviceDiaog(final int position,final String name,final String address){
		// Confirming sends the delete command (COMM_VALUE_21) with "RF" set to true for the given
		// address. Cancel or a touch outside only closes the dialog.
		final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(getActivity());
		ndb.withMessage(getString(R.string.delete)+name+"?")
				.isCancelableOnTouchOutside(true)
				.withButton1Text(getString(R.string.bt_ok))
				.withButton2Text(getString(R.string.cancel))
				.withDuration(Constant.DURATION_DIALOG_TIME)
				.withEffect(Effectstype.Slidetop)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(GWSocketService.RECEIVER_FILTER);
						intent.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_21);
						intent.putExtra("ADDRESS",address);
						intent.putExtra("RF", true);
						// setPackage limits delivery to receivers in this app.
						intent.setPackage(getActivity().getPackageName());
						getActivity().sendBroadcast(intent);
						ndb.dismiss();
						// sendBroadcast returns before any receiver runs, so initData is scheduled
						// 100 ms later on mH instead of being called at once. A redraw right away
						// could still read the device list from before the delete.
						mH.postDelayed(new Runnable() {
							@Override
							public void run() {
								initData();
							}
						},100);


					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ndb.dismiss();
			}
		}).show();
	}
	/**
	 * 显示删除红外设备
	 */
	private void showDeleteDeviceDiaog(final int type, String name){
		// Same delete command as the RF dialog but without the "RF" extra; the shortcut is grayed
		// here at once instead of waiting for a redraw.
		final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(getActivity());
		ndb.withMessage(getString(R.string.delete)+name+"?")
				.isCancelableOnTouchOutside(true)
				.withButton1Text(getString(R.string.bt_ok))
				.withButton2Text(getString(R.string.cancel))
				.withDuration(Constant.DURATION_DIALOG_TIME)
				.withEffect(Effectstype.Slidetop)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ndb.dismiss();
						// Any code other than the four handled ones closes the dialog without
						// sending anything.
						switch (type){
							case 240:
								Intent intent = new Intent();
								intent.setAction(GWSocketService.RECEIVER_FILTER);
								intent.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_21);
								intent.putExtra("ADDRESS",DeviceAddress.IR_TV);
								intent.setPackage(getActivity().getPackageName());
								getActivity().sendBroadcast(intent);
								mTv_tv.setTextColor(Color.GRAY);
								mIv_tv.setImageResource(R.drawable.ir_tv_icon1);
								break;
							case 241:
								Intent intent2 = new Intent();
								intent2.setAction(GWSocketService.RECEIVER_FILTER);
								intent2.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_21);
								intent2.putExtra("ADDRESS",DeviceAddress.IR_AIR);
								intent2.setPackage(getActivity().getPackageName());
								getActivity().sendBroadcast(intent2);
								mTv_air.setTextColor(Color.GRAY);
								mIv_air.setImageResource(R.drawable.ir_air_icon1);
								break;
							case 248:
								Intent intent3 = new Intent();
								intent3.setAction(GWSocketService.RECEIVER_FILTER);
								intent3.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_21);
								intent3.putExtra("ADDRESS",DeviceAddress.IR_STB);
								intent3.setPackage(getActivity().getPackageName());
								getActivity().sendBroadcast(intent3);
								mTv_stb.setTextColor(Color.GRAY);
								mIv_stb.setImageResource(R.drawable.ir_stb_icon1);
								break;
							case 249:
								Intent intent4 = new Intent();
								intent4.setAction(GWSocketService.RECEIVER_FILTER);
								intent4.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_21);
								intent4.putExtra("ADDRESS",DeviceAddress.IR_IPTV);
								intent4.setPackage(getActivity().getPackageName());
								getActivity().sendBroadcast(intent4);
								mTv_iptv.setTextColor(Color.GRAY);
								mIv_iptv.setImageResource(R.drawable.ir_iptv_icon);
								break;
						}
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ndb.dismiss();
			}
		}).show();
	}

	/**
	 * Set only by initData; values below 1 enable the interactive mode.
	 */
	private int mType;

	/**
	 * The device whose adjust or curtain popup was opened last. Both popup listeners send to its
	 * address, and the receiver compares incoming addresses against it.
	 */
	private DeviceBean mShowDevice;

	/**
	 * 调节条的pop
	 */
	private PopupWindow mPop,mCurtainPop;
	/**
	 * mShowDevice is set before the highlight update and the display, so the level buttons act on
	 * this device. mPop must already be built by initPopupWindow.
	 */
	private void showAdjustPopupWindow(View v,DeviceBean bean){

		if(mPop != null && mPop.isShowing()){
			mPop.dismiss();
		}
		mShowDevice = bean;
		updateAdjustTV(mShowDevice.getStatus());
		mPop.showAsDropDown(v);
	}
	private void updateAdjustTV(String s_status){
		// Status is a hex string and maps to a level entry: 0 → 0, 1–2 → 1, 3–4 → 2, 5–6 → 3, 7–8
		// → 4, 9–10 → 5. For example, "07" gives 7 and position 4, and "0a" gives 10 and position
		// 5. A value of 11 or more keeps position 0, and a non-hex string throws
		// NumberFormatException.
		int status = Integer.parseInt(s_status,16);
		int position = 0;
		if (status < 1){
			position = 0;
		}else if (status < 3){
			position = 1;
		}else if (status < 5){
			position = 2;
		}else if (status < 7){
			position = 3;
		}else if (status < 9){
			position = 4;
		}else if (status < 11){
			position = 5;
		}
		// Exactly one entry gets the color_0099ff highlight and every other entry is reset to
		// color_ffffff.
		for (int i = 0 ; i< mAdjustTVList.size();i++){
			TextView tv = mAdjustTVList.get(i);
			if (i == position){
				tv.setTextColor(getResources().getColor(R.color.color_0099ff));
			}else {
				tv.setTextColor(getResources().getColor(R.color.color_ffffff));
			}
		}

	}
	private void initPopupWindow(){
		View popupview = View.inflate(getActivity(), R.layout.pw_adjust_layout, null);
		// Focusable popup matching the parent width, with a transparent background drawable.
		mPop = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//按钮
		mAdjustTVList = new ArrayList<TextView>();
		mTv_jia = (TextView) popupview.findViewById(R.id.tv_pw_adjust_jia);
		mTv_jian = (TextView) popupview.findViewById(R.id.tv_pw_adjust_jian);
		mAdjustTVList.add((TextView)popupview.findViewById(R.id.tv_pw_adjust_0));
		mAdjustTVList.add((TextView)popupview.findViewById(R.id.tv_pw_adjust_1));
		mAdjustTVList.add((TextView)popupview.findViewById(R.id.tv_pw_adjust_2));
		mAdjustTVList.add((TextView)popupview.findViewById(R.id.tv_pw_adjust_3));
		mAdjustTVList.add((TextView)popupview.findViewById(R.id.tv_pw_adjust_4));
		mAdjustTVList.add((TextView)popupview.findViewById(R.id.tv_pw_adjust_5));

		mTv_jia.setOnClickListener(mAdjustTvClickListener);
		mTv_jian.setOnClickListener(mAdjustTvClickListener);
		// Plus, minus and the six level entries share one listener, which branches on view
		// identity.
		for (int i = 0;i < mAdjustTVList.size();i++){
			mAdjustTVList.get(i).setOnClickListener(mAdjustTvClickListener);
		}
	}
	private View.OnClickListener mAdjustTvClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap sends COMM_VALUE_42 for mShowDevice's address, with VALUE as a
			// two-character hex level from "00" to "0a". The starting level is read from
			// mShowDevice's stored status.
			Intent intent = new Intent();
			intent.setAction(GWSocketService.RECEIVER_FILTER);
			intent.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_42);
			intent.putExtra("ADDRESS",mShowDevice.getD_address());
			int status = Integer.parseInt(mShowDevice.getStatus(),16);
			if (v == mTv_jia){
				// Plus does nothing at 10 or above and otherwise adds 2. For example, "03" becomes
				// 5, highlights entry 2 and sends "05", while "09" becomes 11, highlights entry 5
				// and sends "0a".
				if (status >= 10){
					return;
				}
				status += 2;
				int tag;
				if (status%2 == 0){
					tag = status /2;
				}else {
					tag = (status - 1)/2 ;
				}
				// Only the new entry is recolored; the others keep their colors until
				// updateAdjustTV runs on a status broadcast.
				mAdjustTVList.get(tag).setTextColor(FT_VideoMainFragment.this.getResources().getColor(R.color.color_FFF743));
				intent.putExtra("VALUE", status<10?"0" + status:"0a");
			}else if (v == mTv_jian){
				if (status <= 0){
					return;
				}
				// Minus lowers the level by 2 and is ignored at 0 or below. For example "07"
				// becomes 5, so st = 4, entry 2 is highlighted and "05" is sent, while "02" and
				// "01" go to 0 or below, highlight entry 0 and send "00".
				status -= 2;
				int tag;
				if (status <= 0) {
					tag = 0;
				}else if (status%2 == 0){
					tag = status /2;
				}else {
					// An odd level of 1 highlights entry 0: "03" becomes 1, st is 0, and VALUE
					// "01" is sent.
					int st = status - 1;
					if (st == 0){
						tag = 0;
					}else {
						tag = st /2;
					}
				}
				mAdjustTVList.get(tag).setTextColor(FT_VideoMainFragment.this.getResources().getColor(R.color.color_FFF743));
				intent.putExtra("VALUE", status>0?"0" + status:"00");
			}else {
				((TextView)v).setTextColor(FT_VideoMainFragment.this.getResources().getColor(R.color.color_FFF743));
				// Each level entry's tag is parsed and doubled. Tag 3 sends "06", and tag 5 gives
				// 10 and sends "0a". A tag that does not parse as an integer throws.
				int tag = Integer.parseInt(String.valueOf(v.getTag()))*2;
				intent.putExtra("VALUE", tag<10?"0" + tag:"0a");
			}
			intent.setPackage(getActivity().getPackageName());
			getActivity().sendBroadcast(intent);
		}
	};

	/**
	 * 窗帘的pop
	 * @param v
	 */
	private void showCurtainPopupWindow(View v,DeviceBean bean){
		// mShowDevice is switched to the curtain before the buttons can be tapped; mCurtainPop
		// must already be built by initCurtainPopupWindow.
		if(mCurtainPop != null && mCurtainPop.isShowing()){
			mCurtainPop.dismiss();
		}
		mShowDevice = bean;
		mCurtainPop.showAsDropDown(v);
		updateCurtainIV(bean.getStatus());
	}
	private void initCurtainPopupWindow(){
		View popupview = View.inflate(getActivity(), R.layout.pw_curtain_layout, null);
		mIv_curtain_close = (ImageView) popupview.findViewById(R.id.iv_curtain_close);
		mIv_curtain_stop = (ImageView) popupview.findViewById(R.id.iv_curtain_stop);
		mIv_curtain_open = (ImageView) popupview.findViewById(R.id.iv_curtain_open);
		mIv_curtain_close.setOnClickListener(mCurtainClickListener);
		mIv_curtain_stop.setOnClickListener(mCurtainClickListener);
		mIv_curtain_open.setOnClickListener(mCurtainClickListener);
		mCurtainPop = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mCurtainPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}
	private void updateCurtainIV(String s_status){
		int status = Integer.parseInt(s_status,16);
		// Status 2 highlights stop and 4 highlights open; any other value, including 0, highlights
		// close. These are the same values the curtain buttons send.
		if(2 == status){
			mIv_curtain_close.setImageResource(R.drawable.curtain_close1);
			mIv_curtain_stop.setImageResource(R.drawable.curtain_stop2);
			mIv_curtain_open.setImageResource(R.drawable.curtain_open1);
		}else if(4 == status){
			mIv_curtain_close.setImageResource(R.drawable.curtain_close1);
			mIv_curtain_stop.setImageResource(R.drawable.curtain_stop1);
			mIv_curtain_open.setImageResource(R.drawable.curtain_open2);
		}else{
			mIv_curtain_close.setImageResource(R.drawable.curtain_close2);
			mIv_curtain_stop.setImageResource(R.drawable.curtain_stop1);
			mIv_curtain_open.setImageResource(R.drawable.curtain_open1);
		}
	}
	private View.OnClickListener mCurtainClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends COMM_VALUE_44 for mShowDevice's address: close "00", stop "02", open "04".
			Intent intent = new Intent();
			intent.setAction(GWSocketService.RECEIVER_FILTER);
			intent.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_44);
			intent.putExtra("ADDRESS",mShowDevice.getD_address());
			if (v == mIv_curtain_close){
				intent.putExtra("VALUE", "00");
			}else if (v == mIv_curtain_stop){
				intent.putExtra("VALUE", "02");
			}else if (v == mIv_curtain_open){
				intent.putExtra("VALUE", "04");
			}
			intent.setPackage(getActivity().getPackageName());
			getActivity().sendBroadcast(intent);
		}
	};
	//RF设备快捷键
	private View.OnClickListener mAddRFListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Started through the fragment, so the result for code 153 comes back to this
			// fragment's onActivityResult.
			Intent intent = new Intent(getActivity(),AddRFDeviceActivity.class);
			FT_VideoMainFragment.this.startActivityForResult(intent,REQUEST_CODE);
			getActivity().overridePendingTransition(R.anim.next_in,R.anim.next_out);
		}
	};
	private View.OnClickListener mDeviceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The slot's tag is the index into the service's RF device list.
			int tag = Integer.parseInt(String.valueOf(v.getTag()));
			DeviceBean device = GWSocketService.getRFDevice(tag);
			int type = device.getType();
			LogUtils.sf("tag="+tag+",type="+type);
			// Switches, sockets and locks with status "00" get COMM_VALUE_40. A lock in any other
			// status sends nothing. Switches and sockets in any other status get COMM_VALUE_41.
			if((type == DeviceAddress.TYPE_SWITCH)||(type == DeviceAddress.TYPE_SOCKET)||(type == DeviceAddress.TYPE_LOCK)){
				Intent intent = new Intent();
				intent.setAction(GWSocketService.RECEIVER_FILTER);
				intent.putExtra("ADDRESS",device.getD_address());
				if("00".equals(device.getStatus())){
					intent.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_40);
				}else if(type == DeviceAddress.TYPE_LOCK){
				return;
				}else {
					intent.putExtra(SocketReceiver.COMM,SocketReceiver.COMM_VALUE_41);
				}
				intent.setPackage(getActivity().getPackageName());
				getActivity().sendBroadcast(intent);
			}else if(type == DeviceAddress.TYPE_ADJUST){
				showAdjustPopupWindow(v,device);
			}else if(type == DeviceAddress.TYPE_CURTAIN){
				showCurtainPopupWindow(v,device);
			}
		}
	};
	private View.OnLongClickListener mRFDeviceLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The tag gives the slot index, whose device supplies the name and address for the
			// delete dialog; returning true stops a click from following.
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			DeviceBean bean = GWSocketService.getRFDevice(position);
			showDeleteRFDeviceDiaog(position,bean.getD_name(),bean.getD_address());
			return true;
		}
	};

	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the fragment;
	 * it is used only for the delayed redraw after an RF delete.
	 */
	private Handler mH = new Handler(){
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("requestCode="+requestCode+",resultCode="+resultCode);
		// Only a 200 result from the add-RF-device screen redraws the slots; other results are
		// passed to super without a redraw.
		if(REQUEST_CODE == requestCode && 200 == resultCode){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 注册Receiver
	 */
	private void regiestReceiver(){
		mReceiver = new DeviceChangeStatusReceiver();
		IntentFilter iff = new IntentFilter();
		iff.addAction(RECRIVER_FILTER);
		// Only senders holding GWSocketService.RECEIVER_PERMISSION reach this receiver. The null
		// scheduler runs onReceive on the main thread, which the view updates need.
		getActivity().registerReceiver(mReceiver, iff, GWSocketService.RECEIVER_PERMISSION, null);
	}
	private class DeviceChangeStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast rebuilds all slots first. If the address belongs to the device in
			// the open adjust or curtain popup, that popup is refreshed from the service's current
			// status for that address.
			String address = intent.getStringExtra("address");
			initData();
			if(DeviceAddress.isAdjust(address)){
				if(mPop != null && mPop.isShowing() && address.equals(mShowDevice.getD_address())){
					DeviceBean device = GWSocketService.getRFDeviceForAddress(address);
					updateAdjustTV(device.getStatus());
				}
			}else if(DeviceAddress.isCurtain(address)){
				if(mCurtainPop != null && mCurtainPop.isShowing() && address.equals(mShowDevice.getD_address())){
					DeviceBean device = GWSocketService.getRFDeviceForAddress(address);
					updateCurtainIV(device.getStatus());
				}
			}
		}
	}
}
