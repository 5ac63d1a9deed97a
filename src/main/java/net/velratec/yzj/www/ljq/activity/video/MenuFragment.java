/*
 * Builds the side menu of the video list screen: a user name, a message-alert switch, and rows for
 * changing the password, the about page, switching user, exiting and a custom background. Taps on
 * the rows go through one onClick, which opens confirmation dialogs or starts activities. The
 * alert switch is stored under one shared-preferences key; the switch listener writes it, and a
 * broadcast receiver registered in onCreate and unregistered in onDestroy can force the switch
 * off. A custom background comes from the camera or gallery into onActivityResult. A worker thread
 * writes camerabg.png, and Handler mH shows a wait dialog, decodes the file downsampled and passes
 * it to VideoListActivity.setBg.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.AboutActivity;
import net.velratec.yzj.www.ljq.activity.user.ChangePwdActivity;
import net.velratec.yzj.www.ljq.activity.user.LoginActivity;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.velratec.yzj.www.ljq.view.switchbutton.SwitchButton;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;

/**
 * Serves as the click listener for every menu row registered in initEvent. Several methods cast
 * the host to VideoListActivity, so the fragment must be hosted there.
 */
public class MenuFragment extends Fragment implements OnClickListener {
	private View mRoot;
	private LinearLayout mLl_username;
	private LinearLayout mLl_change;
	private SwitchButton mSb_msgalarm;
	private LinearLayout mLl_version;
	private LinearLayout mLl_cutuser;
	private LinearLayout mLl_exit;
	private LinearLayout mLl_zdysy_bg;
	private TextView mTv_username;
	private PopupWindow mSelectedPictureDialog;
	/**
	 * Created when mH handles STATE_START and dismissed when it handles STATE_SUCCEED. The success
	 * case calls mPb.isShowing(), so a start message must always be posted first, as both result
	 * branches do.
	 */
	private ProcessDialogBuilder mPb;
	/**消息提醒开关监听事件*/
	OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// Turning the switch off needs confirmation before it is stored, while turning it on
			// is stored at once. The switch already shows off while the dialog is open, which is
			// why the Cancel button sets it back on.
			if (!isChecked) {
				final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(getActivity());
				ndb.withMessage(getString(R.string.alarm_msg_warn_hint))
						.isCancelableOnTouchOutside(false)
						.setmInterceptBack(true)
						.withDuration(Constant.DURATION_DIALOG_TIME)
						.withEffect(Effectstype.Slidetop)
						.withButton1Text(getString(R.string.bt_ok))
						.withButton2Text(getString(R.string.bt_cancel))
						.setButton1Click(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// OK keeps the switch off and writes false, so later reads in
								// initData start with alerts off.
								mSb_msgalarm.setChecked(false);
								SPUtils.saveData(getActivity(),SP_Key.KEY_ALARM_ALERT_b,false);
								//开关为关闭状态
								ndb.dismiss();
							}
						})
						.setButton2Click(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel sets both the switch and the stored flag back to on,
								// undoing the tap that opened the dialog.
								mSb_msgalarm.setChecked(true);
								SPUtils.saveData(getActivity(), SP_Key.KEY_ALARM_ALERT_b, true);
								//开关为打开状态
								ndb.dismiss();
							}
						}).show();
			} else {
				SPUtils.saveData(getActivity(), SP_Key.KEY_ALARM_ALERT_b, true);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here, before onCreateView, so a broadcast can arrive before
		// initView has found the switch. That is why onReceive checks mSb_msgalarm for null.
		regiestOnAlarmAlertReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.ft_videolist_menu_layout, container,false);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters. initView sets mIsWAN and finds the views that the next two use.
		// initData calls setChecked before initEvent attaches the switch listener, so restoring
		// the saved state never opens the confirmation dialog.
		initView();
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Read from preferences in initView. Only when it is true do the user-name and change-password
	 * rows get click listeners.
	 */
	private boolean mIsWAN;
	private OnAlarmAlertReceiver mReceiver;
	@Override
	public void onDestroy() {
		if(mReceiver != null){
			// Unregisters from the same activity that registered the receiver in onCreate. Setting
			// the field to null keeps it from being unregistered twice.
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		super.onDestroy();
	}

	private void initView() {
		//1、获取当前是否为外网登录
		mIsWAN = SPUtils.readData(getActivity(), SP_Key.KEY_LOGIN_WAN_b, false);
		mLl_username = (LinearLayout) mRoot.findViewById(R.id.ll_ft_menu_username);
		mTv_username = (TextView)mRoot.findViewById(R.id.tv_ft_menu_username);
		mLl_change = (LinearLayout) mRoot.findViewById(R.id.ll_ft_menu_changepwd);
		mSb_msgalarm = (SwitchButton)mRoot.findViewById(R.id.sb_ft_menu_msgalert);
		mLl_version = (LinearLayout)mRoot.findViewById(R.id.ll_ft_menu_versionmsg);
		mLl_cutuser = (LinearLayout)mRoot.findViewById(R.id.ll_ft_menu_cutuser);
		mLl_exit = (LinearLayout)mRoot.findViewById(R.id.ll_ft_menu_exit);
		mLl_zdysy_bg = (LinearLayout)mRoot.findViewById(R.id.ll_ft_menu_zidingyibg);
	}

	private void initData() {
		//2、获取消息通知状态
		mSb_msgalarm.setChecked(SPUtils.readData(getActivity(),SP_Key.KEY_ALARM_ALERT_b, true));
	}

	private void initEvent() {
		
		if(mIsWAN){
			mLl_username.setOnClickListener(this);
			mLl_change.setOnClickListener(this);
			//3、用户名
			mTv_username.setText(SPUtils.readData(getActivity(), SP_Key.KEY_User_name, ""));
		}else{
			// Non-WAN logins show a fixed name and grey out the name and password texts. Those two
			// rows get no click listener, so tapping them does nothing.
			mTv_username.setText(getString(R.string.lanuser));
			mTv_username.setTextColor(Color.GRAY);
			TextView tvChangePwd = (TextView)mRoot.findViewById(R.id.tv_ft_menu_changepwd);
			tvChangePwd.setTextColor(Color.GRAY);
			
		}
		mLl_version.setOnClickListener(this);
		mLl_cutuser.setOnClickListener(this);
		mLl_exit.setOnClickListener(this);
		mLl_zdysy_bg.setOnClickListener(this);
		mSb_msgalarm.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人信息点击事件
		case R.id.ll_ft_menu_username:
			((VideoListActivity) getActivity()).getSlidingPaneLayout().closePane();
			break;
		case R.id.ll_ft_menu_changepwd:
			Intent intent = new Intent(getActivity(),ChangePwdActivity.class);
			// Started through the activity rather than the fragment, so the RESULT_CHANGEPWD
			// result is delivered to VideoListActivity.onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(intent, VideoListActivity.RESULT_CHANGEPWD);
			break;
		case R.id.ll_ft_menu_zidingyibg:
			showSelectedPicture(mLl_zdysy_bg);
			break;
		case R.id.ll_ft_menu_versionmsg:
			Intent intent3 = new Intent(getActivity(),AboutActivity.class);
			getActivity().startActivity(intent3);
			break;
		case R.id.ll_ft_menu_cutuser:
			// Confirming opens LoginActivity and finishes the host, so the video list is gone once
			// the login screen appears.
			final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(getActivity());
			ndb.withMessage(getString(R.string.user_change) + "?") .isCancelableOnTouchOutside(true).withDuration(Constant.DURATION_DIALOG_TIME)
			.withEffect(Effectstype.Slidetop).withButton1Text(getString(R.string.bt_ok)).withButton2Text(getString(R.string.cancel))
			.setButton1Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ndb.dismiss();
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}).setButton2Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ndb.dismiss();
				}
			}).show();
			break;
		case R.id.ll_ft_menu_exit:
			// Confirming only finishes the host activity; Cancel just closes the dialog.
			final NiftyDialogBuilder ndb2 = NiftyDialogBuilder.getInstance(getActivity());
			ndb2.withMessage(getString(R.string.exit_app)) .isCancelableOnTouchOutside(true).withDuration(Constant.DURATION_DIALOG_TIME)
			.withEffect(Effectstype.Slidetop).withButton1Text(getString(R.string.bt_ok)).withButton2Text(getString(R.string.cancel))
			.setButton1Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ndb2.dismiss();
					getActivity().finish();
				}
			}).setButton2Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ndb2.dismiss();
				}
			}).show();
			break;
		default:
			break;
		}
	}
	/**获取当前fragment的view*/
	public View getCurrentView(){
		// Returns the view inflated in onCreateView; it is null before that runs.
		return mRoot;
	}
	
	/**当收到这个广播的时候，动态改变开关的状态*/
	public static final String FILTER_OnAlarmAlertReceiver = "OnAlarmAlertReceiver";
	/**
	 * 注册广播
	 * */
	private void regiestOnAlarmAlertReceiver() {
		//1、创建intentfilter
		IntentFilter iff = new IntentFilter();
		iff.addAction(FILTER_OnAlarmAlertReceiver);
		//2、创建广播
		mReceiver = new OnAlarmAlertReceiver();
		//3、注册广播
		getActivity().registerReceiver(mReceiver, iff, GWSocketService.RECEIVER_PERMISSION, null);
	}
	
	/** 更改开关的状态*/
	private class OnAlarmAlertReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//修改开关状态,开关为关闭状态
			if (mSb_msgalarm != null) {
				// Removing the listener first stops setChecked(false) from opening the
				// confirmation dialog. This receiver changes only the switch's display, not the
				// stored preference.
				mSb_msgalarm.setOnCheckedChangeListener(null);
				mSb_msgalarm.setChecked(false);
				mSb_msgalarm.setOnCheckedChangeListener(mOnCheckedChangeListener);
			}
		}
		
	}
	/**
	 * 显示可以选择拍照和相册的popupwindow
	 * */
	private void showSelectedPicture(View v) {
		// The popup is built on the first tap and kept in the field. Later taps only show it again
		// and dim the window.
		if (mSelectedPictureDialog == null) {
			View dialogView = View.inflate(getActivity(),R.layout.dialog_selected_picture, null);
			Button photograph = (Button) dialogView.findViewById(R.id.bt_dialog_selectedpic_photograph);
			photograph.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size picture to tempcamerabg.png in the FileUtils
					// directory. Request code 10 later reads that file back in onActivityResult.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(new FileUtils(getActivity()).getPath(), "tempcamerabg.png")));// 传递路径
					intent.putExtra("android.intent.extra.screenOrientation", Configuration.ORIENTATION_PORTRAIT);
					// requestCode是我们自己定义的一个请求标记，作为回调的验证
					startActivityForResult(intent, 10);
					mSelectedPictureDialog.dismiss();
				}
			});
			Button picselected = (Button) dialogView.findViewById(R.id.bt_dialog_selectedpic_picselected);
			picselected.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The crop screen writes its result straight to camerabg.png. The request code
					// 11 branch reads that file back rather than using the returned Intent.
					Uri uri = Uri.fromFile(new File(new FileUtils(getActivity()).getPath() + File.separator + "camerabg.png"));
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 2);// 2:3 = 1:1.5; the crop screen reads whole numbers
					intent.putExtra("aspectY", 3);// 3
					if (DisplayUtils.SCREEN_WIDTHPIXELS < 10) {
						// 表示屏幕获取宽度小于10，则获取的是等效dp的比例
						intent.putExtra("outputX", DisplayUtils.getWidthPx(getActivity()));
					} else {
						// The requested output size follows the screen, so a 1080 by 1920 screen
						// asks for a 1080 by 1920 crop.
						intent.putExtra("outputX", DisplayUtils.SCREEN_WIDTHPIXELS);
					}
					if (DisplayUtils.SCREEN_HEIGHTPIXELS < 10) {
						// 表示屏幕获取高度小于10，则获取的是等效dp的比例
						intent.putExtra("outputY", DisplayUtils.getHeightPx(getActivity()));
					} else {
						intent.putExtra("outputY", DisplayUtils.SCREEN_HEIGHTPIXELS);
					}
					intent.putExtra("scale", true);
					// The result is taken from the file at "output", not from data, so no bitmap
					// is asked for in the Intent.
					intent.putExtra("return-data", false);
					intent.putExtra("output", uri);
					intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true); // no face detection
					// Matches the request code 11 branch of onActivityResult.
					startActivityForResult(intent, 11);
					LogUtils.sf("屏幕宽度="+ DisplayUtils.SCREEN_WIDTHPIXELS+ ",屏幕高度="+ DisplayUtils.SCREEN_HEIGHTPIXELS);
					mSelectedPictureDialog.dismiss();

				}
			});
			Button bt_cancelbg = (Button) dialogView.findViewById(R.id.bt_dialog_selectedpic_cancelbg);
			bt_cancelbg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting the saved file and calling setBg(null) removes the custom
					// background, both on disk and in the host.
					File file = new File(new FileUtils(getActivity()).getPath() + File.separator + "camerabg.png");
					if (file.exists()) {
						boolean delete = file.delete();
						LogUtils.sf("删除自定义背景文件回执-->>" + delete);
					}
					// 执行清除的操作
					setBg(null);
					mSelectedPictureDialog.dismiss();
				}
			});
			Button cancel = (Button) dialogView.findViewById(R.id.bt_dialog_selectedpic_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectedPictureDialog.dismiss();
				}
			});
			// The popup is the screen width divided by 1.2, so a 1080 px screen gives 900 px.
			// Being focusable, together with the background drawable, lets outside touches and
			// Back dismiss it.
			mSelectedPictureDialog = new PopupWindow(dialogView, (int)(DisplayUtils.getWidthPx(getActivity()) / 1.2), LayoutParams.WRAP_CONTENT, true);
			mSelectedPictureDialog.setBackgroundDrawable(new BitmapDrawable());  
			mSelectedPictureDialog.setAnimationStyle(R.style.pwAnimationFade);
			mSelectedPictureDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Restores full window opacity, whichever button or touch closed the popup.
					backgroundAlpha(1f);
				}
			});
		}
		// Anchored at the bottom, 15 dp above the edge. The rest of the window is then dimmed to
		// 0.6 opacity until the popup is dismissed.
		mSelectedPictureDialog.showAtLocation(v, Gravity.BOTTOM, 0, DisplayUtils.dip2px(getActivity(),15));
		backgroundAlpha(0.6f);
	}
	
	/**
	 * 设置背景
	 * */
	@SuppressWarnings("deprecation")
	private void setBg(String absolutePath) {
		// A null path means the background is cleared; setBg passes null on to the host.
		if(absolutePath == null){
			((VideoListActivity)getActivity()).setBg(null);
		}else{
			try {
				ExifInterface exif = new ExifInterface(absolutePath);
				// Either tag reads as 0 when the file lacks it. That gives a sample of 0, which
				// the decoder treats as 1, so the file is decoded at full size.
				int picWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
				int picHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
				// Example: a 4000 by 3000 picture on a 1080 by 1920 screen gives widthSample
				// (int)(3.70+0.5)=4 and heightSample (int)(1.56+0.5)=2. The sample is then
				// (int)(sqrt(20)+0.5)=4, so the decoder reads about 1000 by 750 pixels.
				int widthSample = (int) (picWidth * 1.0f / DisplayUtils.SCREEN_WIDTHPIXELS + 0.5f);
				int heightSample = (int) (picHeight * 1.0f / DisplayUtils.SCREEN_HEIGHTPIXELS + 0.5f);
				int sample = (int) (Math.sqrt(widthSample * widthSample + heightSample * heightSample) + 0.5);// 四舍五入。获取到需要除的值
				Options opts = new Options();
				opts.inSampleSize = sample;
				Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, opts);
				((VideoListActivity)getActivity()).setBg(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/****************************开始处理图片******************************/
	
	private void startDisposeImage(){
		// mH is created on the main thread, so sending the message there lets a worker thread show
		// the wait dialog.
		Message msg = Message.obtain();
		msg.what = State.STATE_START;
		mH.sendMessage(msg);
	}
	
	/**
	 * Called from the worker threads. The bitmap travels in msg.obj, but the STATE_SUCCEED case
	 * reloads the image from disk instead.
	 */
	private void finishDisposeImage(Bitmap bitmap){
		Message msg = Message.obtain();
		msg.what = State.STATE_SUCCEED;
		msg.obj = bitmap;
		mH.sendMessage(msg);
	}
	
	private Handler mH = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case State.STATE_START:
				mPb = ProcessDialogBuilder.getInstance(getActivity());
				mPb.setProcessMessage(getString(R.string.wait))
				.isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Slidetop)
				.setmInterceptBack(true)
				.show();
				break;
			case State.STATE_SUCCEED:
				// Decodes camerabg.png again, downsampled, rather than using msg.obj. If no file
				// was written, the background is left unchanged.
				File file = new File(new FileUtils(getActivity()).getPath() + File.separator + "camerabg.png");
				if(file.exists()){
					setBg(file.getAbsolutePath());
				}
				if(mPb.isShowing()){
					mPb.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/****************************处理图片完毕***********************************/

	/**
	 * 根据你的requestCode进行相应的操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("onActivityResult  requestCode = " + requestCode
				+ ",resultCode = " + resultCode);
		// Camera result: the picture is rotated upright and saved off the main thread while the
		// wait dialog shows.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			LogUtils.sf("10-->>拍照--->>data=" + data);
			// 显示progressdialog
			startDisposeImage();

			new Thread(new Runnable() {
				@Override
				public void run() {
					// 先把相机拍的图片旋转处理，删除源文件，然后保存到指定路径中
					FileUtils fileUtils = new FileUtils(getActivity());
					// 获得源文件路径
					File file = new File(fileUtils.getPath(),
							"tempcamerabg.png");
					Uri.fromFile(file);
					// 读取图片
					Bitmap sourceBitmap = BitmapFactory.decodeFile(fileUtils.getPath() + File.separator + "tempcamerabg.png");
					// 根据图片的路径，获取旋转值角度
					int degree = readPictureDegree(file.getAbsolutePath());
					// 把图片旋转为正的方向
					Bitmap bitmap = rotateBitmap(degree, sourceBitmap);
					// 最后删除文件
					file.delete();
					// 保存图片
					try {
						// Only the rotated copy is kept, named camerabg.png, which the
						// STATE_SUCCEED case then loads.
						fileUtils.savaBitmap("camerabg.png", bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 执行操作
					finishDisposeImage(bitmap);
				}
			}).start();

		} else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			//显示progressdialog
			startDisposeImage();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 先读到内存中，然后保存
					File file = new File(new FileUtils(getActivity()).getPath() + File.separator + "camerabg.png");
					// Reads the file the crop screen wrote. The bitmap is null when the file
					// cannot be opened or decoded.
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(file));
					// 保存图片
					try {
						// Nothing is saved when the gallery wrote no picture. finishDisposeImage runs
						// either way, also when saving throws, so the wait dialog closes.
						if (bitmap != null) {
							new FileUtils(getActivity()).savaBitmap("camerabg.png", bitmap);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 执行操作
					finishDisposeImage(bitmap);

				}
			}).start();
		} else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
			// This branch posts nothing to mH: no wait dialog and no setBg call. It only replaces
			// camerabg.png with a decoded copy of tempcamerabg.png.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils fileUtils = new FileUtils(getActivity());
					File oldFile = new File(fileUtils.getPath() + File.separator + "camerabg.png");
					// The previous background is deleted before the new one is decoded and saved.
					if (oldFile.exists()) {
						boolean delete = oldFile.delete();
						LogUtils.sf("删除上一张背景-->>" + delete);
					}
					// 读取临时文件为图片
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(new FileUtils(getActivity()).getPath()+ File.separator+ "tempcamerabg.png")));
					try {
						// 保存图片
						fileUtils.savaBitmap("camerabg.png", bitmap);
						// 删除文件
						File file = new File(fileUtils.getPath()+ File.separator+ "tempcamerabg.png");
						if (file.exists()) {
							boolean delete = file.delete();
							LogUtils.sf("删除源文件-->>" + delete);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * decode一个uri的图片
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// openInputStream throws FileNotFoundException, an IOException, for a missing file, so
			// a missing file also ends with null.
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode, so callers get null in that
			// case too.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int readPictureDegree(String path) {
		// Stays 0 for normal, missing, mirrored or unreadable orientation, so rotateBitmap then
		// leaves the picture unturned.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The filter flag smooths the rotated pixels. createBitmap sizes the result to the rotated
		// bounds, so 90 and 270 degrees swap width and height.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}


	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// 1 is fully opaque. showSelectedPicture passes 0.6 to dim the activity window behind the
		// popup, and the dismiss listener passes 1 to restore it.
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}


}
