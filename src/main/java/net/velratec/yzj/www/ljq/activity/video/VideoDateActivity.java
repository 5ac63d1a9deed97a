/*
 * Shows a device's date and time next to the phone's clock, and lets the user send a new date and
 * time to the device. loadData reads the device time on a worker thread and posts the result as
 * message 1999. disposeGET then fills the device fields, keeps the time type and zone index, fills
 * the phone fields from the current clock, starts a one-second timer that keeps them current, and
 * enables saving. Tapping the date or time row opens a picker dialog, whose confirm stops that
 * timer and writes into the phone field. setDate sends both phone fields on a worker thread as
 * message 2000, and disposeSET reports the result, reading the device again on success.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.macrovideo.sdk.setting.DateTimeInfo;
import com.macrovideo.sdk.setting.DeviceDateTimeSetting;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;

public class VideoDateActivity extends BaseVideoActivity {

    /**
     * Replaced by each startTimer call, and cancelled when a picker is confirmed and in onDestroy.
     * While it runs, each tick overwrites the phone date and time fields.
     */
    private Timer mTimer;
    private SimpleDateFormat mSdf;

    /**
     * Time type and zone index from the last successful read, passed back unchanged by setDate so
     * that a save sends the values the device reported.
     */
    private int mTimeType;
    private int mTimeZoneIndex;
    /**
     * mTv_date and mTv_time show the device's time as read. mTv_setdate and mTv_settime hold the
     * phone time or the user's pick, and are what setDate sends.
     */
    private TextView mTv_date;
    private TextView mTv_time;
    private TextView mTv_setdate;
    private TextView mTv_settime;
    private LinearLayout mLl_time;
    private LinearLayout mLl_date;

    /**
     * Hour (0–23) and minute last shown by the time picker; the picker's confirm button builds the
     * time text from them.
     */
    int mHourOfDay = 0;
    int mMinute = 0;
    private TextView mTv_title;
    private ImageView mIv_cancel;
    private Button mBt_save;


    /**
     * The handler is built with the activity on the main thread, so replies from the worker
     * threads are handled there and may touch views.
     */
    @SuppressWarnings("deprecation")
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1999 carries a read result from loadData and 2000 a save result from setDate; any
            // other code is ignored.
            switch (msg.what) {
                case 1999:
                    disposeGET((DateTimeInfo) msg.obj);
                    break;
                case 2000:
                    disposeSET((DateTimeInfo) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData starts loadData, whose reply uses the views found in
        // initView and the mSdf set in initData.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_video_datesetting, null);
        setContentView(v);
        setBarTintColor(v);
        //界面控件初始化
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mBt_save = (Button) findViewById(R.id.bt_ay_savedatesetting_save);
        // Enabled in disposeGET only when a read returns 256.
        mBt_save.setEnabled(false);
        //设备时间
        mTv_date = (TextView) findViewById(R.id.tv_ay_datesetting_date);
        mTv_time = (TextView) findViewById(R.id.tv_ay_datesetting_time);
        //手机时间
        mTv_setdate = (TextView) findViewById(R.id.tv_ay_datesetting_setdate);
        mTv_settime = (TextView) findViewById(R.id.tv_ay_datesetting_settime);
        mLl_time = (LinearLayout) findViewById(R.id.ll_ay_video_setting_time);
        mLl_date = (LinearLayout) findViewById(R.id.ll_ay_video_setting_date);

    }

    private void initData() {
        mTv_title.setText(getString(R.string.setting_date));
        // This pattern puts one space between the date part and the time part, which is the split
        // that setCurrentTime relies on.
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loadData();
    }

    private void initEvent() {
        //取消按钮
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //保存按钮
        mBt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate();
            }
        });
        //点击日期界面
        mLl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(VideoDateActivity.this, R.layout.dialog_date, null);
                final DatePicker dp = (DatePicker) view.findViewById(R.id.dp_dialog_date);
                //设置日期简单的弹框
                final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(VideoDateActivity.this);
                ndb.withMessage(getString(R.string.chakanrecriqi))
                        .isCancelableOnTouchOutside(true)
                        .withDuration(Constant.DURATION_DIALOG_TIME)
                        .withEffect(Effectstype.Slidetop)
                        .withButton1Text(getString(R.string.bt_ok))
                        .withButton2Text(getString(R.string.cancel))
                        .setCustomView(view, mTv_title.getContext())
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops the clock ticks, which would otherwise overwrite the
                                // picked date with the phone's date within a second. The timer
                                // stays off until the next successful read.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }

                                // Only the date field takes the picked day; the time field keeps
                                // what was picked or read.
                                mTv_setdate.setText(String.format(Locale.US, "%04d-%02d-%02d",
                                        dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth()));

                                ndb.dismiss();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ndb.dismiss();
                            }
                        })
                        .show();
            }
        });
        //点击时间界面
        mLl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(VideoDateActivity.this, R.layout.dialog_time, null);
                TimePicker tp_time = (TimePicker) view.findViewById(R.id.tp_dialog_time);
                // Shows hours 0–23, the range the HH part of the time text uses.
                tp_time.setIs24HourView(true);
                // Reset on every open, so a change made in an earlier, cancelled dialog is not
                // carried into this one.
                mHourOfDay = tp_time.getCurrentHour();
                mMinute = tp_time.getCurrentMinute();

                tp_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        mHourOfDay = hourOfDay;
                        mMinute = minute;

                        LogUtils.sf("hourOfDay=" + hourOfDay + ",minute=" + minute);
                    }
                });

                final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(VideoDateActivity.this);
                ndb.withMessage(getString(R.string.check_time))
                        .isCancelableOnTouchOutside(true)
                        .withDuration(Constant.DURATION_DIALOG_TIME)
                        .withEffect(Effectstype.Slidetop)
                        .withButton1Text(getString(R.string.bt_ok))
                        .withButton2Text(getString(R.string.cancel))
                        .setCustomView(view, mTv_title.getContext())
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with the date confirm, stopping the ticks keeps the picked
                                // time from being replaced by the phone clock.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }

                                // Pads to two digits and fixes seconds at zero, e.g. hour 9 and
                                // minute 5 give "09:05:00". The hour and minute start at the
                                // picker's own time and follow it as it changes.
                                String time = "";
                                if (mHourOfDay < 10) {
                                    time += "0" + mHourOfDay;
                                } else {
                                    time += mHourOfDay + "";
                                }
                                if (mMinute < 10) {
                                    time += ":0" + mMinute + ":00";
                                } else {
                                    time += ":" + mMinute + ":00";
                                }
                                mTv_settime.setText(time);
                                ndb.dismiss();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ndb.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sends whatever the two text views show, joined as "yyyy-MM-dd HH:mm:ss", with the time type
     * and zone index from the last successful read. Before any read these are both 0, so the
     * save button stays disabled until a read has succeeded.
     */
    private void setDate() {
        showProcessDialog(getString(R.string.wait));
        // Both texts are read here on the main thread before the worker starts, because views are
        // only touched from that thread.
        final String date = mTv_setdate.getText().toString();
        final String time = mTv_settime.getText().toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is handed to mH rather than used here, since the views it updates
                // belong to the main thread.
                DateTimeInfo info = DeviceDateTimeSetting.setDateTime(getDeviceInfo(), date + " " + time, mTimeType, true, mTimeZoneIndex);
                LogUtils.sf("info   " + info.getnResult() + "," + info.getStrTime());
                Message m = Message.obtain();
                m.what = 2000;
                m.obj = info;
                mH.sendMessage(m);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, which would otherwise keep posting setCurrentTime to the handler
        // after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void disposeSET(DateTimeInfo info) {
        // -259, -260 and -261 have no break, so each falls through, logging the messages below it
        // as well, and all four end at the password error dialog. Any code not listed changes
        // nothing here.
        switch (info.getnResult()) {
            case -259:
                LogUtils.sf("验证错误");
            case -260:
                LogUtils.sf("用户名不存在");
            case -261:
                LogUtils.sf("密码错误");
            case -273:
                LogUtils.sf("用户名为空");
                showPasswordErrorDialog();
                break;
            case -257:
                LogUtils.sf("网络连接失败");
                mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
                break;
            // 256 is the success code, as in disposeGET. Reloading reads the device again, so its
            // fields show the new time and the clock ticks restart, returning the phone fields to
            // the current time.
            case 256:
                mPb.setFinishMsg(getString(R.string.setting_save_succeed));
                loadData();
                break;
        }
    }


    private void setCurrentTime() {
        // Formats the phone's current time and splits it at the space. For example, the time part
        // "13:05:09" goes to mTv_settime and the date part goes to mTv_setdate.
        String[] dateAndTime = mSdf.format(System.currentTimeMillis()).split(" ");
        if (dateAndTime.length > 1) {
            mTv_setdate.setText(dateAndTime[0]);
            mTv_settime.setText(dateAndTime[1]);
        }
    }

    /**
     * The earlier timer is cancelled first so only one tick runs. A cancelled Timer can't be
     * scheduled again, so a new one is made each time. A read that returns after onDestroy starts
     * none, as nothing would cancel it.
     */
    private void startTimer() {
        if (isDestroy) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first tick comes one second after start and then one every second.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the view update is posted to mH
                // to run on the main thread.
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentTime();
                    }
                });

            }
        }, 1000, 1000);
    }


    private void disposeGET(DateTimeInfo dateTime) {
        // The four login codes fall through as in disposeSET, and here they also mark the load as
        // failed. A code not listed does nothing here.
        switch (dateTime.getnResult()) {
            case -259:
                LogUtils.sf("验证错误");
            case -260:
                LogUtils.sf("用户名不存在");
            case -261:
                LogUtils.sf("密码错误");
            case -273:
                LogUtils.sf("用户名为空");
                isLoadinDataError = true;
                showPasswordErrorDialog();
                break;
            case -257:
                LogUtils.sf("网络连接失败");
                showNetErrorReloadDialog();
                break;
            case 256:
                mPb.dismiss();

                // Kept for setDate, which sends both back with the new time.
                mTimeType = dateTime.getnTimeType();
                mTimeZoneIndex = dateTime.getnTimeZoneIndex();
                // The device time is split into a date part and a time part at the space. Without
                // a space the device fields keep their earlier text.
                String[] dateAndTime = dateTime.getStrTime().split(" ");
                if (dateAndTime.length > 1) {
                    mTv_date.setText(dateAndTime[0]);
                    mTv_time.setText(dateAndTime[1]);
                }
                // Fills the phone fields at once, since the timer's first tick comes only after a
                // second. This also replaces any value picked before a reload.
                setCurrentTime();
                startTimer();
                mBt_save.setEnabled(true);
                break;
        }
    }

    @Override
    protected void loadData() {
        // Called from initData, and again by disposeSET after a successful save.
        showProcessDialog(getString(R.string.wait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; the result goes back to the main thread as message 1999
                // for disposeGET.
                DateTimeInfo dateTime = DeviceDateTimeSetting.getDateTime(getDeviceInfo());
                LogUtils.sf("设备时间:getnTimeType=" + dateTime.getnTimeType() + ",getnTimeZoneIndex=" + dateTime.getnTimeZoneIndex() + ",getStrTime=" + dateTime.getStrTime());
                Message msg = Message.obtain();
                msg.what = 1999;
                msg.obj = dateTime;
                mH.sendMessage(msg);
            }
        }).start();
    }

}
