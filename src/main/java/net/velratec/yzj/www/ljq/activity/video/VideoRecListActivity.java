/*
 * Lets the user choose a day, a start and end time and a recording type, then fetches the matching
 * recording files from a device and lists them. onCreate builds the views, prepares the date
 * format and opens the condition dialog. That dialog's OK button clears the list and calls the
 * ten-argument loadData, which gets a login handle from RecordFileHelper on a worker thread and
 * requests the files. File batches from recCallBack and the status results are all posted to mH,
 * so theDayRecFiles is only changed on the handler's thread, where processingLoginHandle sorts it
 * and refreshes LvAdapter. Tapping a row opens VideoRecPlayActivity with the whole list and the
 * tapped position.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.media.IRecFileCallback;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.RecordFileHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * 功能：按日期、时间段和录像类型查询录像文件并以列表显示
 */
public class VideoRecListActivity extends BaseVideoActivity {
    /**
     * Set in onDestroy; mH checks it so no message touches views or dialogs after the activity is
     * gone.
     */
    private boolean isDestroy = false;
    private ImageView     mIv_cancel;
    private LoginHandle mHandle;
    /**
     * Shared by mH, LvAdapter, the OK button and the row click; it is cleared before each query
     * and filled batch by batch, always on mH's thread.
     */
    private ArrayList<RecordFileInfo> theDayRecFiles = new ArrayList<RecordFileInfo>();// 该日的所有录像文件
    /**
     * Search type passed to getRecordFiles: 0 all, 1 automatic, 3 alarm, set by the radio group in
     * the condition dialog.
     */
    private int recFileType = 0;
    private TextView mTv_title,  mTv_video_msg,mTv_day,mTv_starttime,mTv_endtime;
    private RelativeLayout mDay;
    private LvAdapter mAdapter = null;
    private AlertDialog mConditionDialog;
    /**
     * Stays false until the first result reaches processingLoginHandle; while false, pressing back
     * on the condition dialog closes the whole activity.
     */
    private boolean isLoadDataFinish = false;
    private ListView mLv;
    private SimpleDateFormat mSdf;
    /**
     * Label of the last query (type, day and time range), shown in mTv_video_msg; empty until OK
     * is pressed.
     */
    private String mTimeStr = "";
    
    /**
     * Created without a Looper in a field initializer, so it is bound to the thread that builds
     * the activity; worker-thread and callback results go through it to reach the views.
     */
    private Handler mH = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if(!isDestroy){
        		switch (msg.what) {
        		// Posted by the worker thread only after the request returned 256 and a 1.8-second
        		// pause; batches queued on mH before it have already been added, and later batches
        		// still arrive through the 2001 case.
        		case State.STATE_SUCCEED: // 得到回调,才去加载数据
        			LogUtils.sf("加载完成.........");
        			mPb.dismiss();
        			processingLoginHandle();
        			break;
        			
        		// 2001 is the code recCallBack uses for a filtered batch; adding it here keeps the
        		// list off the callback's thread, and each batch triggers a re-sort and refresh.
        		case 2001: // 回调的文件在主线程加入列表
        			theDayRecFiles.addAll((ArrayList<RecordFileInfo>) msg.obj);
        			processingLoginHandle();
        			break;
        			
        		case State.STATE_FAILURE: // 密码错误提示
        			showPasswordErrorDialog();
        			break;
        			
        		case State.STATE_ERROR:
        			showNetErrorReloadDialog();
        			break;
        		}
        	}
        };
    };
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Order matters: initView finds the views that initData writes to, and initData must create
	// mSdf before loadData opens the dialog whose date picker uses it.
	super.onCreate(savedInstanceState);
	initView();
	initData();
	initEvent();
    }
    
    private void initEvent() {
    	mIv_cancel.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	
    	mDay.setOnClickListener(new View.OnClickListener() {                              // 点击日期,显示查询条件对话框
    		@Override
    		public void onClick(View v) {
    			showConditionDialog();
    		}
    	});
    	
    	mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击录像文件,跳转到回放页面
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				Intent in = new Intent(VideoRecListActivity.this, VideoRecPlayActivity.class);
    				// The full list and the tapped position are sent rather than one file, and the
    				// item position matches the list index because the adapter shows
    				// theDayRecFiles in order.
    				in.putExtra("datas", theDayRecFiles);
    				in.putExtra("check", position);
    				in.putExtra("devid", mData.getDeviceid());
    				in.putExtra("login_handle", mHandle);
    				startActivity(in);
    			}
    	});
	}

	private void initView() {
        View v=View.inflate(this, R.layout.ay_video_reclist, null);
        setContentView(v);
        setBarTintColor(v);
        mIv_cancel=(ImageView) findViewById(R.id.head_iv_left);
        mTv_title=(TextView) findViewById(R.id.head_tv_title);
        mLv=(ListView) findViewById(R.id.lv_fl_video_huifang_lv);
        mTv_video_msg=(TextView) findViewById(R.id.tv_fl_video_huifang_video_msg);
        mDay=(RelativeLayout) findViewById(R.id.rl_fl_video_huifang_videomsg);
    }
    
    private void initData() {
        mTv_title.setText(getString(R.string.luxianghuifang));
        mTv_video_msg.setText(mTimeStr);
        // Only its date part is used: the date picker's millisecond value is formatted with it and
        // split at the space.
        mSdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loadData();
    }
    
    @Override
    protected void loadData() {
        showConditionDialog();
    }
    
    @Override
    public void onDestroy() {
    	// Set before super.onDestroy so any message still queued on mH afterwards is dropped.
    	isDestroy = true;
    	super.onDestroy();
    }
    
    // 插入排序,按文件ID从大到小排列
    public void insertSort(ArrayList<RecordFileInfo> list) {
		// Stable insertion sort into descending file ID; for IDs 3, 7, 5 the pass for 7 shifts 3
		// right, then 5 is placed between, giving 7, 5, 3. Lists of size 0 or 1 are left as they
		// are.
		for (int i = 1; i < list.size(); i++) {
			RecordFileInfo temp = list.get(i);
			int j = i - 1;
			// The strict less-than stops at equal IDs, so files with the same ID keep their
			// arrival order.
			while (j >= 0 && list.get(j).getnFileID() < temp.getnFileID()) {
				list.set(j + 1, list.get(j));
				j--;
			}
			list.set(j + 1, temp);
		}
	}

	/**
	 * 功能:经过RecordFileHelper.getRecordOPHandle(device)和RecordFileHelper.getRecordFiles(...)
	 * 后,对加载好的录像文件列表信息进行排序并刷新列表
	 */
	private void processingLoginHandle() {
		// Marks that a result has been shown, which changes the back-key handling in the condition
		// dialog.
		isLoadDataFinish = true;

		// The whole list is re-sorted on every batch because new files are appended at the end.
		insertSort(theDayRecFiles);
		
		// The adapter is created and attached once, on the first result; later calls only notify
		// it.
		if (mAdapter == null) {
			mAdapter = new LvAdapter();
			mLv.setAdapter(mAdapter);
		} 
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param handler
	 *            :Handler
	 * @param device
	 *            :可以由DeviceInfo mDeviceInfo = getDeviceInfo();获得
	 * @param searchFileType
	 *            :searchFileType(0: 所有录像 1: 自动录像 3: 报警录像 </br>默认0</br>
	 * @param year
	 *            : 需要读取的年份
	 * @param month
	 *            : 需要读取的月份(实际值-1)
	 * @param day
	 *            : 需要读取的日期
	 * @param s_h
	 *            : 开始小时
	 * @param s_m
	 *            : 开始分钟
	 * @param e_h
	 *            : 结束小时
	 * @param e_m
	 *            : 结束分钟
	 */
	public void loadData(final Handler handler,final DeviceInfo device,final int searchFileType,
			final short year,final short month,final short day,final short s_h,final short s_m,final short e_h,final short e_m) {
		LogUtils.sf("loadData searchFileType=" + searchFileType
				 + ",year=" + year+ ",month=" + month + ",day=" + day
				 + ",s_h=" + s_h + ",s_m=" + s_m + ",e_h=" + e_h+ ",e_m=" + e_m);
		// The progress dialog's back listener closes the activity instead of only hiding the
		// dialog.
		showProcessDialog(getString(R.string.wait),new ProcessDialogBuilder.OnBackListener() {
			
			@Override
			public void onBackListener() {
				finish();
			}
		});
		new Thread() {
			@Override
			public void run() {
				// Blocking network call, which is why this runs on a new Thread rather than the
				// main thread.
				mHandle = RecordFileHelper.getRecordOPHandle(device);// 得到登陆句柄
				LogUtils.sf("获得登录句柄 handle = "+ String.valueOf(mHandle));
				// -257;网络链接失败
				// -259验证错误
				// -260用户名不存在
				// -261密码错误
				// -262前端版本不支持
				// -273用户名为空
				// 256;成功
				switch (mHandle.getnResult()) {
				// The cases fall through: -259 and -262 log their text and continue down to the
				// -257 branch, so all three post STATE_ERROR and the network-error dialog.
				case -259: // 验证错误
					LogUtils.sf("验证错误");
				case -262: // 前端版本不支持
					LogUtils.sf("前端版本不支持");
				case -257: // 网络链接失败
					LogUtils.sf("网络链接失败");
					Message msg2 = Message.obtain();
					msg2.what = net.velratec.yzj.www.ljq.protocol.State.STATE_ERROR;
					mH.sendMessage(msg2);
					return;
				// Same fall-through pattern: -260 and -261 run on into the -273 branch, so all
				// three post STATE_FAILURE and the password-error dialog. Any other result matches
				// no case and posts nothing.
				case -260:
					LogUtils.sf("用户名不存在");
				case -261:
					LogUtils.sf("密码错误");
				case -273: // 用户名为空
					LogUtils.sf("用户名为空");
					Message msg3 = Message.obtain();
					msg3.what = net.velratec.yzj.www.ljq.protocol.State.STATE_FAILURE;
					mH.sendMessage(msg3);
					return;
				case 256: // 成功
					// Seconds are fixed at 0 for the start and 59 for the end, so the end minute
					// is included in full; month arrives already reduced by one from the OK
					// button.
					int result = RecordFileHelper.getRecordFiles(mHandle,recCallBack, 1, searchFileType, year, month, day,s_h, s_m, (short) 0, e_h, e_m, (short) 59);
					LogUtils.sf("recordFiles = " + result);
					switch (result) {
					case 256:
						LogUtils.sf("获取列表成功:休眠2秒");
						// The pause before STATE_SUCCEED gives callback batches time to queue on
						// mH ahead of it; mPb is dismissed only when STATE_SUCCEED is handled.
						SystemClock.sleep(1800L);
						Message msg = Message.obtain();
						msg.what = net.velratec.yzj.www.ljq.protocol.State.STATE_SUCCEED;
						mH.sendMessage(msg);
						break;
					case 259:
						LogUtils.sf("259到底什么意思??????");
						// 继续按网络链接失败处理
					case -257:
						LogUtils.sf("网络链接失败:");
						Message msg4 = Message.obtain();
						msg4.what = net.velratec.yzj.www.ljq.protocol.State.STATE_ERROR;
						mH.sendMessage(msg4);
						break;
					// Every listing result other than 256, 259 and -257 is reported as a login
					// failure.
					default:
						LogUtils.sf("其它原因 用户名或者密码");
						Message msg5 = Message.obtain();
						msg5.what = net.velratec.yzj.www.ljq.protocol.State.STATE_FAILURE;
						mH.sendMessage(msg5);
						break;
					}
				}
			}
		}.start();
	}

    // 这是得到服务器返回回来的录像文件
    private IRecFileCallback recCallBack = new IRecFileCallback() {
		@Override
		public void onReceiveFile(int nStatus, int searchType,ArrayList<RecordFileInfo> list) {
			// batchNo counts callback batches from 1 and is only used for this log.
			LogUtils.sf("第次"+batchNo+"回的数据ArrayList.size() = "+list.size());
			// batchNo is a field and is never reset, so numbering continues across queries.
			batchNo++;
			// Walks backwards so that removing an entry does not shift the ones still to be
			// checked.
			for (int j = list.size()-1; j >= 0;j--) {// 过滤掉文件名长度小于3的文件
				LogUtils.sf("文件名"+list.get(j).getStrFileName());
				if (list.get(j).getStrFileName().length() < 3) {
					list.remove(j);
				}
			}
			// Hands the filtered list itself to mH, where it is appended to theDayRecFiles.
			mH.obtainMessage(2001, list).sendToTarget();
		}
	};

	private void showConditionDialog() {
		// The dialog and its views are built only once; later calls just show it again, so the
		// day, times and type from the previous query are kept.
		if (mConditionDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_untran);
			View layout = View.inflate(this, R.layout.dialog_rec_condition, null);
			
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			// Splits the current time into year, month, day, hour and minute parts, so the default
			// range is today from 00:00 up to the current hour and minute.
			String[] nowParts = sdf.format(date).split("-");
			
			mTv_day = (TextView) layout
					.findViewById(R.id.tv_dialog_ft_rec_condition_day);
			mTv_day.setText(nowParts[0] +"-"+nowParts[1]+"-"+nowParts[2]);
			mTv_starttime = (TextView) layout
					.findViewById(R.id.tv_dialog_ft_rec_condition_starttime);
			mTv_starttime.setText("00:00");
			
			mTv_endtime = (TextView) layout
					.findViewById(R.id.tv_dialog_ft_rec_condition_endtime);
			mTv_endtime.setText(nowParts[3]+":"+nowParts[4]);
			
			RadioGroup rg_condition = (RadioGroup) layout
					.findViewById(R.id.rg_dialog_ft_rec_condition);
			rg_condition
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.rb_dialog_ft_rec_condition_quanbuluxiang:
								LogUtils.sf("全部录像");
								recFileType = 0;
								break;
							case R.id.rb_dialog_ft_rec_condition_autorec:
								LogUtils.sf("自动录像");
								recFileType = 1;
								break;
							case R.id.rb_dialog_ft_rec_condition_baojin:
								LogUtils.sf("报警录像");
								recFileType = 3;
								break;
							}
						}
					});

			Button fanhui = (Button) layout
					.findViewById(R.id.bt_dialog_ft_rec_condition_fanhui);
			fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConditionDialog.dismiss();
					finish();
				}
			});

			Button ok = (Button) layout
					.findViewById(R.id.bt_dialog_ft_rec_condition_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String dateTime = mTv_day.getText().toString().trim();
					String[] dates = dateTime.split("-");
					
					String startTimeString = mTv_starttime.getText().toString().trim();
					String[] startParts = startTimeString.split(":");
					
					String endTimeString = mTv_endtime.getText().toString().trim();
					String[] endParts = endTimeString.split(":");
					
					// Any recFileType other than 0 or 1 gets the alarm label; only 0, 1 and 3 are
					// ever set.
					if (recFileType==0) {
						mTimeStr = getString(R.string.quanbuluxiang) + " : " +dateTime+" "+startTimeString+"~"+endTimeString;
					}else if (recFileType==1) {
						mTimeStr = getString(R.string.zidongluxiang) + " : " +dateTime+" "+startTimeString+"~"+endTimeString;
					}else {
						mTimeStr =getString(R.string.baojingluxiang) + " : " +dateTime+" "+startTimeString+"~"+endTimeString;
					}
					mTv_video_msg.setText(mTimeStr);
					// The list is cleared before the new query so files from the previous range
					// are not mixed with the new ones.
					if (theDayRecFiles != null && theDayRecFiles.size()>0) {
						theDayRecFiles.clear();
					}
					mConditionDialog.dismiss();
					// Parses the texts back into numbers: a yyyy-MM-dd day splits into three parts
					// and its month part is reduced by one, so 03 becomes 2; HH:mm gives hour and
					// minute. The texts come only from the defaults and the pickers, which keep
					// these formats.
					loadData(mH,getDeviceInfo(), recFileType,
							Short.parseShort(dates[0]),(short)(Short.parseShort(dates[1])-1),
							Short.parseShort(dates[2]),
							Short.parseShort(startParts[0]),
							Short.parseShort(startParts[1]),
							Short.parseShort(endParts[0]),
							Short.parseShort(endParts[1]));
				}
			});
		
			LinearLayout ll1 = (LinearLayout) layout
					.findViewById(R.id.ll1);
			LinearLayout ll2 = (LinearLayout) layout
					.findViewById(R.id.ll2);
			LinearLayout ll3 = (LinearLayout) layout
					.findViewById(R.id.ll3);
			
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = View.inflate(VideoRecListActivity.this, R.layout.dialog_date, null);
					final DatePicker dp=(DatePicker) view.findViewById(R.id.dp_dialog_date);
					final NiftyDialogBuilder ndb=NiftyDialogBuilder.getInstance(VideoRecListActivity.this);
					ndb.withMessage(getString(R.string.dateSliderTitle))
					.isCancelableOnTouchOutside(true)
					.withButton1Text(getString(R.string.bt_ok))
					.withButton2Text(getString(R.string.cancel))//withButton2Text能修改取消按钮
		            .withDuration(Constant.DURATION_DIALOG_TIME)//持续多长时间
		            .withEffect(Effectstype.Slidetop)//动画特效
		            .setCustomView(view,mTv_title.getContext())//这里可以设置提示类的自由view.
		            .setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker's value is in milliseconds; formatting it with mSdf and
							// splitting at the space keeps only the yyyy-MM-dd part, matching the
							// format the OK button parses.
							long date = dp.getCalendarView().getDate();
							String[] dateAndTime =mSdf.format(date).split(" ");
							if (dateAndTime.length>1) {
								mTv_day.setText(dateAndTime[0]);
							}
							ndb.dismiss();
						}

					})
					.setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ndb.dismiss();
						}

					}).show();
				}
			});
			
			ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = View.inflate(VideoRecListActivity.this, R.layout.dialog_time, null);
					final TimePicker tp_time=(TimePicker) view.findViewById(R.id.tp_dialog_time);
					tp_time.setIs24HourView(true);
					tp_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						
						@Override
						public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
							// Kept in step with the picker, but the OK button below reads the
							// picker again, so these values are overwritten there.
							mHourOfDay=hourOfDay;
							mMinute=minute;
							LogUtils.sf("hourOfDay="+hourOfDay+",minute="+minute);
						}
					});
					final NiftyDialogBuilder ndb=NiftyDialogBuilder.getInstance(VideoRecListActivity.this);
					ndb.withMessage(getString(R.string.recstarttime))
						.isCancelableOnTouchOutside(true)
						.withButton1Text(getString(R.string.bt_ok))
						.withButton2Text(getString(R.string.cancel))//withButton2Text能修改取消按钮
			            .withDuration(Constant.DURATION_DIALOG_TIME)//持续多长时间
			            .withEffect(Effectstype.Slidetop)//动画特效
			            .setCustomView(view,mTv_title.getContext())//这里可以设置提示类的自由view.
			            .setButton1Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHourOfDay=tp_time.getCurrentHour();
								mMinute=tp_time.getCurrentMinute();
								String time;
								// Pads hour and minute to two digits, so hour 9 and minute 5
								// become 09:05.
								if (mHourOfDay<10) {
									time="0"+mHourOfDay;
								}else {
									time=""+mHourOfDay;
								}
								
								if (mMinute<10) {
									time=time+":0"+mMinute;
								}else {
									time=time+":"+mMinute;
								}
								mTv_starttime.setText(time);
								ndb.dismiss();
							}

						})
						.setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ndb.dismiss();
							}

						}).show();
				}
			});
			
			ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = View.inflate(VideoRecListActivity.this, R.layout.dialog_time, null);
					final TimePicker tp_time=(TimePicker) view.findViewById(R.id.tp_dialog_time);
					tp_time.setIs24HourView(true);
					tp_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						@Override
						public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
							// Same as the start-time picker but writes the end-time fields and
							// mTv_endtime.
							mHourOfDayE=hourOfDay;
							mMinuteE=minute;
							LogUtils.sf("hourOfDay="+hourOfDay+",minute="+minute);
						}
					});
					final NiftyDialogBuilder ndb=NiftyDialogBuilder.getInstance(VideoRecListActivity.this);
					ndb.withMessage(getString(R.string.recendtime))
						.isCancelableOnTouchOutside(true)
						.withButton1Text(getString(R.string.bt_ok))
						.withButton2Text(getString(R.string.cancel))//withButton2Text能修改取消按钮
			            .withDuration(Constant.DURATION_DIALOG_TIME)//持续多长时间
			            .withEffect(Effectstype.Slidetop)//动画特效
			            .setCustomView(view,mTv_title.getContext())//这里可以设置提示类的自由view.
			            .setButton1Click(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mHourOfDayE=tp_time.getCurrentHour();
								mMinuteE=tp_time.getCurrentMinute();
								String time;
								if (mHourOfDayE<10) {
									time="0"+mHourOfDayE;
								}else {
									time=""+mHourOfDayE;
								}
								
								if (mMinuteE<10) {
									time=time+":0"+mMinuteE;
								}else {
									time=time+":"+mMinuteE;
								}
								mTv_endtime.setText(time);
								ndb.dismiss();
							}

						})
						.setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ndb.dismiss();
							}

						}).show();
				}
			});
			
			mConditionDialog = builder.create();
			// Not cancelable, so outside touches do nothing and back is handled only by the key
			// listener below.
			mConditionDialog.setCancelable(false);
			mConditionDialog.setView(layout, 0, 0, 0, 0);
			
			if (mConditionDialog != null) {
				mConditionDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Back closes the dialog; before any result has arrived the screen
								// would be empty, so the activity is closed as well.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									if (!isLoadDataFinish) {
										finish();// 数据还没加载完成时,直接退出
									}
									return true;
								}
								// Returning false leaves every other key to the dialog's default
								// handling.
								return false;
							}
						});
			}
		}
		mConditionDialog.show();
	}
	
	private class LvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The list field is never reassigned, so the null check is only a guard; the count
			// follows its size.
			return theDayRecFiles == null ? 0:theDayRecFiles.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns no item and id 0; the row click reads theDayRecFiles by position directly.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder vh = null;
			// Recycles row views: a new row is inflated and gets a ViewHolder only when no old row
			// is offered.
			if (convertView == null) {
				convertView = View.inflate(VideoRecListActivity.this,R.layout.item_ft_listview_rec, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.fileName.setText(theDayRecFiles.get(position).getStrFileName());
			
			// Converts bytes to MB and cuts, not rounds, to one decimal: 5,000,000 bytes gives
			// 4.76837158203125, which is longer than 5 characters and becomes 4.7; 3,145,728 bytes
			// gives 3.0 and stays as it is.
			String fileSize = BigDecimal.valueOf(theDayRecFiles.get(position).getnFileSize()*1.0/(1024*1024)).toPlainString();
			if (fileSize.contains(".") && fileSize.length()>5) {
				int indexOf = fileSize.indexOf(".");
				fileSize = fileSize.substring(0, indexOf+2);
			}
			vh.fileSize.setText(getString(R.string.filelength)+" : "+fileSize+"MB");
			
			String durationText;
			// A length of 0 shows the unknown-duration label; up to 60 it shows seconds, such as
			// 45s; above 60 it is multiplied by about 1/60 to get minutes.
			if (theDayRecFiles.get(position).getuFileTimeLen()==0) {
				durationText = getString(R.string.weizhishichang)+getString(R.string.duration)+" : ";
			}else {
				if (theDayRecFiles.get(position).getuFileTimeLen()>60) {
					durationText=theDayRecFiles.get(position).getuFileTimeLen()*0.01666666667+"m";
				}else {
					durationText=theDayRecFiles.get(position).getuFileTimeLen()+"s";
				}
			}
			// Cuts long minute values to one decimal and adds the unit back: 90 becomes
			// 1.5000000003m, then 1.5m.
			if (durationText.contains(".") && durationText.length()>5) {
				int indexOf = durationText.indexOf(".");
				durationText=durationText.substring(0, indexOf+2)+"m";
			}
			
			LogUtils.sf("FileName ="+theDayRecFiles.get(position).getStrFileName()+",fileSize="+fileSize+",duration="+durationText);
			
			vh.duration.setText(getString(R.string.duration)+":"+durationText);
			// Hour and minute are joined without padding, so 9 and 5 show as 9:5.
			vh.startTime.setText(getString(R.string.recstarttime)+":"+theDayRecFiles.get(position).getuStartHour()+":"+theDayRecFiles.get(position).getuStartMin());
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("onActivityResult requestCode="+requestCode+",resultCode="+resultCode);
		// CHECK_PWD_CODE is not defined in this class; on that result the query dialog is opened
		// again so the user can retry.
		if (requestCode== CHECK_PWD_CODE) {
			showConditionDialog();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class ViewHolder {
		/**
		 * Caches the row's text views so findViewById runs only when a row is first inflated.
		 */
		View item;
		TextView startTime, fileName,duration, fileSize;

		public ViewHolder(View convertView) {
			item = convertView;
			fileName = (TextView) item
					.findViewById(R.id.tv_item_ft_listview_rec_filename);
			startTime = (TextView) item
					.findViewById(R.id.tv_item_ft_listview_rec_starttime);
			duration = (TextView) item
					.findViewById(R.id.tv_item_ft_listview_rec_duration);
			fileSize = (TextView) item
					.findViewById(R.id.tv_item_ft_listview_rec_filesize);
		}
	}

	/**
	 * Numbers callback batches for the log in onReceiveFile.
	 */
	int batchNo = 1;

	/**
	 * Start time from the start-time picker; only used to build mTv_starttime's text.
	 */
	private int mHourOfDay;
	/**
	 * End hour and minute from the end-time picker; only used to build mTv_endtime's text.
	 */
	private int mHourOfDayE;
	private int mMinuteE;
	private int mMinute;

}
