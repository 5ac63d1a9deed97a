/*
 * Main screen: a menu fragment and a content fragment inside a sliding pane. On create it starts
 * the push service if it is not running, checks for an app update, and places both fragments. The
 * content fragment gets the last connected device, looked up by its saved MAC. When no devices are
 * known it opens the first-run prompt. Back closes an open menu; otherwise it needs two presses
 * within 1.5 s to exit.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.activity.user.LoginActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.service.XGPushService;
import net.velratec.yzj.www.ljq.view.MySlidingPaneLayout;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.AppUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.ServiceUtils;

/**
 * 主界面的框架
 */
public class VideoListActivity extends BaseActivity {
	private MenuFragment menuFragment;
	private ContentFragment contentFragment;
	private MySlidingPaneLayout slidingPaneLayout;

	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int maxMargin = 0;
	//滑动菜单是否出现
	private boolean isShowMenu = false;
	
	/**
	 * Used as the request code for a password change. Success is a result code equal to it.
	 */
	public static final int RESULT_CHANGEPWD = 190;//设备密码修改成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initService();//启动推送服务
		checkUpdate();//蒲公英检测更新
		initView();
		initData();
		initEvent();
	}


	/** 启动 */
	private void initService() {
		// The service is matched by its class name string, so an already running service is not
		// started again.
		if (!ServiceUtils.isServiceRunning(this, "net.velratec.yzj.www.ljq.service.XGPushService")) {
			LogUtils.sf("启动...报警推送服务.....ALARMPUSH_IPC_SERVICE");
			startService(new Intent(this, XGPushService.class));
		}
	}
	/**
	* 检测更新
	*/
	private void checkUpdate() {
		//蒲公英检测更新
		AppUtils.updateAPP(this, AppUtils.getPGYAppID(), false);
	}
	
	private void initView() {
		View view = View.inflate(this, R.layout.ay_videolist, null);
		setContentView(view);
		setBarTintColor(view);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		slidingPaneLayout = (MySlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		menuFragment = new MenuFragment();
		contentFragment = new ContentFragment();
		//找到之前连接的设备
		String mac = SPUtils.readData(this, SP_Key.KEY_MAC_Pre_connect, "");
		// With no saved MAC the content fragment gets no arguments at all.
		if (!TextUtils.isEmpty(mac)) {
			UserBean b = User_Dao.getInstance().queryForMAC(this, mac);
			Bundle args = new Bundle();
			args.putParcelable("data", b);
			contentFragment.setArguments(args);
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_ay_videolist_menu_menu, menuFragment);
		transaction.replace(R.id.fl_ay_videolist_menu_content, contentFragment);
		transaction.commit();
		
		// One tenth of the screen height, e.g. 1920 px gives 192.
		maxMargin = displayMetrics.heightPixels / 10;
	}
	
	private void initData() {
		
		// "n" is the count of downloaded devices. The prompt opens only when it is below 1 and the
		// local table is also empty.
		int n = getIntent().getIntExtra("n", 0);
		ArrayList<UserBean> datas = User_Dao.getInstance().queryAll(this);
		LogUtils.sf("下载到设备=" + n + ",数据库数据 datas.size()=" + datas.size());
		if (n<1 && datas.size() < 1) {
			Intent videoF = new Intent(this, VideoFirstActivity.class);
			startActivityForResult(videoF, 2007);
		}
		
	}

	/**
	 * 事件集合
	 */
	private void initEvent() {
		slidingPaneLayout.setPanelSlideListener(new MySlidingPaneLayout.PanelSlideListener() {

			public void onPanelSlide(View view, float v) {
				isShowMenu = true;
			}

			public void onPanelOpened(View view) {
				isShowMenu = true;
			}

			public void onPanelClosed(View view) {
				isShowMenu = false;
			}
		});
	}

	public MySlidingPaneLayout getSlidingPaneLayout() {
		return slidingPaneLayout;
	}
	/**
	 * Time of the last back press that only showed the exit toast. It starts at 0, so the first
	 * press never exits.
	 */
	private long pre;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingPaneLayout.isOpen() || isShowMenu) {
				slidingPaneLayout.closePane();
				LogUtils.sf("slidingPaneLayout.isSlideable()=" + slidingPaneLayout.isSlideable());
			}else {
				long now = System.currentTimeMillis();
				// Example: first press at 10000 ms sets pre. A second press at 11000 passes (10000
				// > 9500) and goes to super. At 12000 it fails (10000 > 10500 is false), so the
				// toast shows again and pre resets.
				if (pre >now - 1500) {
					handled = super.onKeyDown(keyCode, event);
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.Again_according_to_exit_the_program), Toast.LENGTH_SHORT).show();
					pre = System.currentTimeMillis();
				}
			}
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("VideoListActivity requestCode="  + requestCode+ ",resultCode=" +resultCode);
		if (requestCode == RESULT_CHANGEPWD) {
			//修改密码成功了
			if (resultCode == requestCode) {
				final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(this);
				ndb.withMessage(getString(R.string.xiugaichengong)).isCancelableOnTouchOutside(false)
				.setmInterceptBack(true)
				.withDuration(Constant.DURATION_DIALOG_TIME)
				.withEffect(Effectstype.Slidetop)
				.withButton1Text(getString(R.string.bt_ok))
				.goneButton2Text()
				.setButton1Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ndb.dismiss();
						finish();
						//去登录界面
						Intent in = new Intent(VideoListActivity.this, LoginActivity.class);
						startActivity(in);
					}
				}).show();
			}
		}else if (requestCode == 2007) {
			// Any result other than 2007, such as cancel or back on the prompt, shows the content
			// fragment's popup with no anchor view.
			if (requestCode != resultCode) {
				LogUtils.sf("异常关闭配置设备提示");
				contentFragment.showPopupWindow(null,0, 0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Forwards the bitmap to the content fragment, which draws the background.
	 */
	public void setBg(Bitmap bitmap) {
		contentFragment.setBg(bitmap);
	}
}
