/*
 * Lists devices found on the local network that are not yet saved in the local device table, and
 * opens a save screen for the device the user taps. On start it either shows a list handed over in
 * the intent or runs a LAN scan. The scan blocks on a background thread, turns each found device
 * into a UserBean, drops those matching saved rows, and posts the result to the handler mH. mH
 * owns all changes to mNewData and the progress screen. isCurrentSearch stops overlapping scans,
 * and isDestroy keeps late results away from a closed screen.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.tools.DeviceScanner;

import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.activity.setup.ProgressActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.NWTools;
import net.woshilinjiqian.www.utils.SystemUtils;

//未配置的设备列表
public class VideoDeviceSearchActivity extends BaseActivity {

	private TextView mTv_title;
	private ImageView mIv_cancel;
	private ImageView mIv_search;
	private ListView mLv;
	/**
	 * Set in onDestroy and checked by the scan thread, the handler and the delayed finish, so no
	 * list or dialog work runs after the activity is gone.
	 */
	private boolean isDestroy = false;
	/**
	 * Saved rows, read once in initData. Every scan compares against this snapshot, so rows saved
	 * later are not seen until the activity is created again.
	 */
	private ArrayList<UserBean> mOldData;
	/**
	 * Backs the adapter. It is only changed on the main thread (initData, searchDevice,
	 * handleMessage); the scan thread never touches it.
	 */
	private ArrayList<UserBean> mNewData;//新搜的
	/**
	 * Set true when a scan starts and cleared by the handler on any result message, so a second
	 * tap during a scan is ignored.
	 */
	private boolean isCurrentSearch = false;
	private Adapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		View v = View.inflate(this, R.layout.ay_video_search, null);
		setContentView(v);
		setBarTintColor(v);
		
		mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
		mIv_search = (ImageView) findViewById(R.id.head_iv_right);
		mIv_search.setVisibility(View.VISIBLE);
		mIv_search.setImageResource(net.midedor.yunzhijia.www.R.drawable.default_ptr_rotate);
		mTv_title = (TextView) findViewById(R.id.head_tv_title);
		mLv = (ListView) findViewById(R.id.lv_ay_devicesearch_list);
	}

	private void initData() {
		mTv_title.setText(getString(R.string.Localareanetworklansearch));
		Intent intent = getIntent();
		// Type 1 means the caller already has the found list in "datas". Any other value,
		// including a missing extra, starts a scan.
		int type = intent.getIntExtra("type", 0);//找到设备列表成功进来的
		mOldData = User_Dao.getInstance().queryAll(this);
		if (type == 1) {
			// This list is shown as given, without comparing it to mOldData. A later refresh
			// clears and refills this same list.
			mNewData = intent.getParcelableArrayListExtra("datas");
			LogUtils.sf("配置完成 新设备列表有 mNewData.size()=" + mNewData.size());
			//填充数据
			mAdapter = new Adapter();
			mLv.setAdapter(mAdapter);
		}else {
			//开始搜索
			mNewData = new ArrayList<UserBean>();
			mAdapter = new Adapter();
			mLv.setAdapter(mAdapter);
			searchDevice();
		} 
		
	}
	/**
	 * 开始搜索设备方法
	 */
	private void searchDevice() {
		if (isCurrentSearch) {
			LogUtils.sf("正在搜索,不要重复搜索 isCurrentSearch");
			return;
		}
		// Emptying first makes the old results vanish at once; new ones arrive only through the
		// handler.
		mNewData.clear();
		mAdapter.notifyDataSetChanged();
		isCurrentSearch = true;
		//需要判断网络连接可用
		if (NWTools.CheckNetConnect(this)) {
			Message msg = Message.obtain();
			msg.what = State.STATE_START;
			mH.sendMessage(msg);
			// getDeviceListFromLan blocks, so it runs here. The thread builds its own list and
			// passes it through msg.obj instead of editing mNewData.
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogUtils.sf("开始搜索设备 阻塞子线程");
					ArrayList<DeviceInfo> listFromLan = DeviceScanner.getDeviceListFromLan();
					// The new devices are collected here and handed to the list on the main thread (2000).
					ArrayList<UserBean> found = new ArrayList<UserBean>();
					// If the activity closed during the blocking scan, the thread ends without
					// sending anything.
					if (isDestroy) {
						return;
					}
					LogUtils.sf("搜索到的设备=listFromLan.size()=" + listFromLan.size());
					for (int i = 0; i < listFromLan.size(); i++) {
						LogUtils.sf("搜索到的设备的ip="+listFromLan.get(i).getStrIP());//ip
						LogUtils.sf("搜索到的设备的id="+listFromLan.get(i).getnDevID());//id
					}
					// An empty scan result sends STATE_FAILURE, which shows the no-new-device
					// hint.
					if (listFromLan == null || listFromLan.size() == 0) {
						LogUtils.sf("1.没有找到设备,失败");
						Message msg = Message.obtain();
						msg.what = State.STATE_FAILURE;
						mH.sendMessage(msg);
					}else {
						LogUtils.sf("2.找到设备成功,开始和数据库列表对比");
						// With an empty table nothing needs comparing, so every scanned device is
						// shown.
						if (mOldData != null && mOldData.size() == 0) {
							LogUtils.sf("3.数据库列表是空的,读取数据写入数据库,添加到显示列表,搜索完成");
							//只需要搜索的
							for (int i = 0; i < listFromLan.size(); i++) {
								DeviceInfo info = listFromLan.get(i);
								UserBean b = new UserBean();//创建一个数据库实体
								b.setDeviceid(String.valueOf(info.getnDevID()));
								b.setName(String.valueOf(info.getnDevID()));
								b.setPwd(info.getStrPassword());
								b.setIp(info.getStrIP());
								b.setUser(info.getStrUsername());
								Bitmap faceImage = info.getFaceImage();
								LogUtils.sf("局域网搜索摇头机的图片 faceImage =" +faceImage);
								String mac = info.getStrMac();
								// A colon-separated MAC such as "AA:BB:CC:DD:EE:FF" (17
								// characters) becomes "AABBCCDDEEFF". A value of 12 or fewer
								// characters is stored unchanged.
								if (mac != null && mac.length()>12) {
									mac = mac.replaceAll(":", "");
								}
								b.setMac(mac);
								found.add(b);
							}
							//只是用来显示的
							Message msg = Message.obtain();
							msg.what = State.STATE_SUCCEED;
							msg.obj = found;
							mH.sendMessage(msg);
						}
						else {
							LogUtils.sf("4.数据库列表不是空的,那搜索到的就要和数据库列表进行比较,避免显示列表重复");
							for (int i = 0; i < listFromLan.size(); i++) {
								// Starts true and turns false on any matching saved row. The inner
								// loop keeps scanning after a match and only logs.
								boolean notSaved = true;
								DeviceInfo info = listFromLan.get(i);
								for (int n = 0; n < mOldData.size(); n++) {
									String mac = info.getStrMac();
									// Colons are always stripped here, so a saved MAC kept in the
									// stripped 12-character form compares equal to the scanned
									// one.
									mac = mac.replaceAll(":", "");
									String foundId = String.valueOf(info.getnDevID());
									String savedId = mOldData.get(n).getDeviceid();
									// A found device is hidden only when both the colon-free MAC
									// and the device id equal a saved row; a row saved without a MAC
									// (added by ID) needs the id alone. The same id with a
									// different MAC still shows.
									if ((mOldData.get(n).getMac() == null || mac.equals(mOldData.get(n).getMac())) && savedId != null && foundId.equals(savedId)) {
										notSaved = false;
										LogUtils.sf("比对搜索跟数据库==listFromLan.get(i).getnDevID()=" + listFromLan.get(i).getnDevID() + ",mDevices.get(n).DevID=" + mOldData.get(n).getDeviceid());
									}
								}
								//不相同,没有重复的,才去显示,不需要写入数据库的
								if (notSaved) {
									LogUtils.sf("5.找到不相同的就存入mList decid=" + info.getnDevID());
									UserBean b = new UserBean();//创建一个数据库实体
									b.setDeviceid(String.valueOf(info.getnDevID()));
									b.setName(String.valueOf(info.getnDevID()));
									b.setPwd(info.getStrPassword());
									b.setIp(info.getStrIP());
									b.setUser(info.getStrUsername());
									Bitmap faceImage = info.getFaceImage();
									LogUtils.sf("局域网搜索摇头机的图片 faceImage =" +faceImage);
									String mac = info.getStrMac();
									if (mac != null && mac.length()>12) {
										mac = mac.replaceAll(":", "");
									}
									b.setMac(mac);
									found.add(b);
								}
							}

							// found can be empty when every scanned device is already saved.
							// STATE_SUCCEED is still sent, and the hint then reports 0.
							LogUtils.sf("去数据库事物-->>mList.size()=" + found.size());
							Message msg = Message.obtain();
							msg.what = State.STATE_SUCCEED;
							msg.obj = found;
							mH.sendMessage(msg);
						}
					}
				}
			}).start();
		}else {
			Message msg = Message.obtain();
			msg.what = State.STATE_ERROR;
			mH.sendMessage(msg);
		}
	}
	/**
	 * Created on the main thread with the activity, so every case below runs there and may touch
	 * views and mNewData.
	 */
	Handler mH = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 1999 is sent as the scan starts; every other message ends the search and clears the flag.
			isCurrentSearch = msg.what == State.STATE_START;
			// The flag is updated before this return, so a destroyed activity still leaves it
			// cleared.
			if (isDestroy) {
				return;
			}
			switch (msg.what) {
			case State.STATE_START:
				// Opens the progress screen with a searching hint. Back on that screen only closes
				// it; the scan thread keeps running.
				ProgressActivity.startProgressActivity(VideoDeviceSearchActivity.this, getString(R.string.zhengzaisousuojuyuwangshebei), 30, new ProgressActivity.OnBackListener() {
					@Override
					public void onBackListener() {
						ProgressActivity.sendFinish(VideoDeviceSearchActivity.this);
					}
				}, true);
				break;
			case State.STATE_SUCCEED:
				// mNewData was cleared when the scan started, so the count in the hint is the
				// number of devices from this scan.
				mNewData.addAll((ArrayList<UserBean>) msg.obj);
				mAdapter.notifyDataSetChanged();
				if (SystemUtils.isZh(VideoDeviceSearchActivity.this)) {
					ProgressActivity.sendUpdateHint(VideoDeviceSearchActivity.this, "搜索到"+mNewData.size()+"个新设备", true);
				}else {
					ProgressActivity.sendUpdateHint(VideoDeviceSearchActivity.this, "Search by "+mNewData.size()+" devices, has been added to your list", true);
				}
				// The hint stays up for 500 ms. Then the progress screen closes and the list is
				// refreshed once more.
				mH.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ProgressActivity.sendFinish(VideoDeviceSearchActivity.this);
						mAdapter.notifyDataSetChanged();
					}
				}, 500);
				break;
			case State.STATE_FAILURE:
				// The failure hint stays up for 500 ms before the progress screen closes.
				ProgressActivity.sendUpdateHint(VideoDeviceSearchActivity.this, getString(R.string.meiyousousuodaoxinshebei), true);
				mH.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ProgressActivity.sendFinish(VideoDeviceSearchActivity.this);
					}
				}, 500);
				break;
			case State.STATE_ERROR:
				// The first button closes the dialog and opens the system Wi-Fi settings. The
				// second only closes the dialog.
				final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(VideoDeviceSearchActivity.this);
				ndb.withMessage(getString(R.string.lanerr_wifi))
				.isCancelableOnTouchOutside(true)
				.withDuration(Constant.DURATION_DIALOG_TIME)
				.withEffect(Effectstype.Slidetop)
				.setButton1Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ndb.dismiss();
						//系统wifi
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS); 
				        startActivity(intent); 
					}
				}).setButton2Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ndb.dismiss();
					}
				}).show();
				
				break;
			default:
				break;
			}
			
			
			super.handleMessage(msg);
		};
	};

	/**
	 * getItem returns the position, not the bean. getView inflates a new row on every call and
	 * shows only the device id.
	 */
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mNewData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(VideoDeviceSearchActivity.this, R.layout.item_video_device_search, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_item_video_devicesearch_id);
			tv.setText(mNewData.get(position).getDeviceid());
			return view;
		}

	}
	private void initEvent() {
		mIv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reruns the scan. A tap while a scan is running is ignored by the guard in searchDevice.
		mIv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchDevice();
			}
		});
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hands the tapped bean to the save screen with type 1 and request code 200. A
				// save is reported back through onActivityResult.
				Intent intent = new Intent(VideoDeviceSearchActivity.this, VideoSaveActivity.class);
				intent.putExtra("type", 1);//从搜索设备过来
				intent.putExtra("data", mNewData.get(position));
				startActivityForResult(intent, 200);
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Set before super so that any thread or delayed runnable still pending sees it.
		isDestroy = true;
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A save is signalled by a result code equal to the request code (200). The activity then
		// closes after a delay, unless it was destroyed in the meantime.
		if (requestCode == resultCode) {
			//保存完毕
			LogUtils.sf("onActivityResult  保存完毕 resultCode=" + resultCode + ",requestCode=" + requestCode);
			mH.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!isDestroy) {
						finish();
					}
				}
			}, Constant.POST_DELAYED_ACTIVITYDESTROY_TIME);
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
