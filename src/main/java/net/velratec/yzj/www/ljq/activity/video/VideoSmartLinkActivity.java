/*
 * Runs a LAN setup screen that sends a Wi-Fi name and password to nearby devices through
 * SmarkLinkTool, then watches the LAN for a device that was not there before and is not already
 * saved. The configure button checks the input, posts STATE_START to the handler (which opens the
 * progress screen) and calls smartLink. smartLink takes a baseline scan on a background thread and
 * starts a Timer that rescans until a new device appears or 15 runs pass. The timer posts
 * STATE_SUCCEED or STATE_FAILURE back to the handler. On success, sortingData builds the list of
 * new devices, and the handler opens either the save screen or the device list.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.smartlink.SmarkLinkTool;
import com.macrovideo.sdk.tools.DeviceScanner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.activity.setup.ProgressActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.NWTools;
import net.woshilinjiqian.www.utils.SystemUtils;

/*
 * 用于摇头机配置局域网配置的界面
 * */
public class VideoSmartLinkActivity extends BaseActivity {

    private ImageView mIv_cancel;
    private TextView mTv_title;
    private EditText mEt_ssidname;
    private EditText mEt_ssidpwd;
    private Button mBt_pei;
    private ImageButton mIb_eye;

    /**
     * Password visibility flag, flipped by the eye button; false means the password starts hidden.
     */
    private boolean isEye = false;

    /**
     * Result of the latest timer scan; written on the Timer thread and read and pruned by
     * sortingData on the handler's thread after success.
     */
    private ArrayList<DeviceInfo> mResultList;
    /**
     * New, unsaved devices that sortingData collects for the next screen; cleared at the start of
     * each smartLink run.
     */
    private ArrayList<UserBean> mNewData;
    /**
     * Devices already stored by User_Dao, loaded once in initData; matched by device ID, or by
     * colon-free MAC when a saved entry has no device ID.
     */
    private ArrayList<UserBean> mOldData;
    /**
     * Baseline scan taken about 2 s after configuration starts; devices in it are treated as
     * present before configuration and never count as new.
     */
    private ArrayList<DeviceInfo> mDeviceInfos;
    private Timer mTimer;
    /**
     * Number of timer runs in the current attempt; reset to 0 on each button press and on timeout,
     * and checked against 15 for the timeout.
     */
    private int mTimerCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        // Refills the Wi-Fi name from the current connection on every resume, for example after
        // the user returns from the Wi-Fi settings screen opened by the error dialog.
        mEt_ssidname.setText(NWTools.GetWifiSSid(this));
        super.onResume();
    }

    private void initView() {
        View v;
        // Inflates one of two layouts depending on SystemUtils.isZh; both must contain the view
        // IDs looked up below.
        if(SystemUtils.isZh(this)) {
            v = View.inflate(this, R.layout.ay_video_smartlink, null);
        }else{
            v = View.inflate(this, R.layout.ay_video_smartlink_en, null);
        }
        setContentView(v);
        setBarTintColor(v);

        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mTv_title = (TextView) findViewById(R.id.head_tv_title);

        mEt_ssidname = (EditText) findViewById(R.id.et_fl_video_configuration_devicesname);
        mEt_ssidpwd = (EditText) findViewById(R.id.et_fl_video_configuration_devicespasswod);

        mBt_pei = (Button) findViewById(R.id.bt_ay_smartlink_pei);
        mIb_eye = (ImageButton) findViewById(R.id.ib_fl_video_configuration_lookpassword);

    }

    private void initData() {
        mTv_title.setText(getString(R.string.configuration));
        mNewData = new ArrayList<UserBean>();
        // Read once here, so a device saved while this screen is open is not seen by the timer or
        // by sortingData.
        mOldData = User_Dao.getInstance().queryAll(this);
    }

    private void initEvent() {

        //眼睛
        mIb_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag first, so DisplayUtils gets the new state.
                isEye = !isEye;
                DisplayUtils.setHeadShowPassword(isEye, mEt_ssidpwd, mIb_eye);


            }
        });
        //头部返回键的点击
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSmartLinkActivity.this.finish();

            }
        });

        //配置按钮的点击
        mBt_pei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configuration only starts when NWTools reports a network connection; otherwise
                // the dialog below is shown and nothing is sent.
                if (NWTools.CheckNetConnect(VideoSmartLinkActivity.this)) {
                    String ssidn = mEt_ssidname.getText().toString();
                    if (TextUtils.isEmpty(ssidn)) {
                        mEt_ssidname.setError(getString(R.string.Pleaseenterthenameofthewifi));
                        DisplayUtils.setHasTheFocus(VideoSmartLinkActivity.this, mEt_ssidname);
                    } else {
                        String ssidpwd = mEt_ssidpwd.getText().toString();
                        if (TextUtils.isEmpty(ssidpwd)) {
                            // Only an empty password is rejected here; a password of any non-empty
                            // length goes on to smartLink.
                            mEt_ssidpwd.setError(getString(R.string.Wifipasswordatleasteight));
                            DisplayUtils.setHasTheFocus(VideoSmartLinkActivity.this, mEt_ssidpwd);
                        } else {
                            SystemUtils.closeHintKbTwo(VideoSmartLinkActivity.this);
                            // STATE_START is posted before smartLink runs, so the progress screen
                            // opens while the broadcast and timer start on this click.
                            Message msg = Message.obtain();
                            msg.what = State.STATE_START;
                            mH.sendMessage(msg);
                            // Resets the timeout counter so a second attempt gets its full 15
                            // runs.
                            mTimerCount = 0;
                            //重新开始搜索
                            smartLink(ssidn, ssidpwd);

                        }
                    }
                } else {
                    SystemUtils.closeHintKbTwo(VideoSmartLinkActivity.this);
                    final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(VideoSmartLinkActivity.this);
                    ndb.withMessage(VideoSmartLinkActivity.this.getString(R.string.lanerr_wifi))
                            .isCancelableOnTouchOutside(true)
                            .withDuration(Constant.DURATION_DIALOG_TIME)
                            .withEffect(Effectstype.Slidetop)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ndb.dismiss();
                                    // Opens the system Wi-Fi settings; on return, onResume fills
                                    // the SSID field again.
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //关闭
                                    ndb.dismiss();
                                }
                            })
                            .show();
                }


            }
        });
    }

    /**
     * Receives the state messages that the button and the Timer thread post, and does all screen
     * changes on the activity's thread.
     */
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case State.STATE_START://配置中...
                    // The back listener stops the timer and the broadcast only when a timer
                    // exists; closing the progress screen otherwise stops nothing.
                    ProgressActivity.startProgressActivity(VideoSmartLinkActivity.this,
                            getString(R.string.Istheconfiguration), 120, new ProgressActivity.OnBackListener() {
                                @Override
                                public void onBackListener() {
                                    LogUtils.sf("停止配置了 StopSmartConnection");
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        SmarkLinkTool.StopSmartConnection();
                                    }

                                }
                            }, false);
                    break;
                case State.STATE_SUCCEED://配置完成

                    ProgressActivity.sendUpdateHint(VideoSmartLinkActivity.this, getString(R.string.Thenewdeviceconfiguration), true);
                    // sortingData must run before the delayed step, because the choice between the
                    // save screen and the list depends on how many devices it put into mNewData.
                    sortingData();
                    // The 500 ms delay keeps the updated hint visible before the progress screen
                    // is told to finish.
                    mH.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(VideoSmartLinkActivity.this);
                            // Exactly one new device goes straight to VideoSaveActivity with type
                            // 1; zero or several go to the search list, so an empty mNewData also
                            // opens the list screen.
                            if (mNewData.size() == 1) {
                                //添加启动编辑设备名称
                                Intent intent = new Intent();
                                //类型为 1.直接跳转的
                                intent.putExtra("type", 1);
                                //设备参数 IP MAC  user pwd deviceid
                                intent.putExtra("data", mNewData.get(0));
                                intent.setClass(VideoSmartLinkActivity.this, VideoSaveActivity.class);
                                startActivity(intent);
                                VideoSmartLinkActivity.this.finish();
                            } else {
                                startDeviceSearchList();
                            }
                        }
                    }, 500);
                    break;
                case State.STATE_FAILURE://配置失败
                    // Sent by the timer after its 15th run without a match; it shows the timeout
                    // hint and, 500 ms later, closes the progress screen.
                    ProgressActivity.sendUpdateHint(VideoSmartLinkActivity.this, getString(R.string.wait_timeout_fail), true);
                    mH.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(VideoSmartLinkActivity.this);
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the timer and the broadcast when the screen closes mid-configuration; if no
        // attempt was made, mTimer is null and nothing is stopped.
        if (mTimer != null) {
            mTimer.cancel();
            SmarkLinkTool.StopSmartConnection();
        }
        super.onDestroy();
    }

    /**
     * Hands every collected new device to VideoDeviceSearchActivity as a parcelable list with type
     * 1, then closes this screen.
     */
    private void startDeviceSearchList() {
        LogUtils.sf("搜索到多个设备 启动搜索设备列表");
        Intent intent = new Intent(this, VideoDeviceSearchActivity.class);
        intent.putExtra("type", 1);
        intent.putParcelableArrayListExtra("datas", mNewData);
        startActivity(intent);
        finish();


    }

    /*排序数据*/
    private void sortingData() {
        // Step 1 drops from mResultList each device of the baseline (same device ID), as the
        // timer does: devices on the LAN before the configuration are not new. The rest is then
        // checked against saved devices.
        if (mDeviceInfos.size() > 0) {//1.如果查找搜索到的列表不为空
            for (int i = 0; i < mDeviceInfos.size(); i++) {//2.遍历查找到的设备列表
                DeviceInfo info = mDeviceInfos.get(i);
                int id = info.getnDevID();
                // Walks mResultList from the end so that remove(j) does not shift an unchecked
                // entry into index j; walking forward would skip the element after each removal.
                for (int j = mResultList.size() - 1; j >= 0; j--) {
                    DeviceInfo found = mResultList.get(j);
                    if (id == found.getnDevID()) {
                        mResultList.remove(j);
                    }
                }
            }

        }

        LogUtils.sf("mDeviceInfos.size()=" + mDeviceInfos.size() + ",mResultList.size()=" + mResultList.size());

        // Each remaining device is kept only if no saved entry matches it, the same rule the timer
        // uses.
        for (int i = 0; i < mResultList.size(); i++) {//3.遍历查找到设备列表

            DeviceInfo info = mResultList.get(i);
            boolean notSaved = true;
            for (int n = 0; n < mOldData.size(); n++) {

                UserBean b = mOldData.get(n);
                // A saved entry with a device ID is matched by ID only, and one without an ID by
                // MAC only; for example, a saved entry "42" matches scanned ID 42 whatever its MAC
                // is.
                if (!TextUtils.isEmpty(b.getDeviceid())) {
                    if (b.getDeviceid().equals("" + info.getnDevID())) {
                        notSaved = false;
                        break;
                    }
                } else {
                    // Removes colons so a scanned MAC like "AA:BB" compares as "AABB", the form
                    // stored by setMac below.
                    String mac = info.getStrMac().replaceAll(":", "");
                    if (b.getMac().equals(mac)) {
                        notSaved = false;
                        break;
                    }
                }

            }

            LogUtils.sf("sortingData 设备ID =" + info.getnDevID() + " ,isF=" + notSaved);

            // A new device gets its numeric ID as both device ID and default name, plus the
            // scanned IP, user, password and colon-free MAC.
            if (notSaved) {
                UserBean b = new UserBean();
                b.setDeviceid(String.valueOf(info.getnDevID()));
                b.setName(String.valueOf(info.getnDevID()));
                b.setPwd(info.getStrPassword());
                b.setIp(info.getStrIP());
                b.setUser(info.getStrUsername());

                // The face image is only logged; it is not stored in the bean.
                Bitmap faceImage = info.getFaceImage();
                LogUtils.sf("局域网搜索摇头机的图片 faceImage =" + faceImage);

                String mac = info.getStrMac().replaceAll(":", "");
                b.setMac(mac);

                // Skips a device whose ID is already in mNewData, so a device listed twice in one
                // scan is added once.
                boolean notListed = true;
                for (int e = 0; e < mNewData.size(); e++) {
                    UserBean listed = mNewData.get(e);

                    if (listed.getDeviceid().equals(b.getDeviceid())) {
                        notListed = false;
                        break;
                    }

                }
                if (notListed) {
                    mNewData.add(b);
                }
            }

        }
    }

    /**
     * 配网
     *
     * @param ssidN WiFi名称
     * @param ssidPwd WiFi密码
     */
    private void smartLink(String ssidN, String ssidPwd) {

        // Clears the previous attempt's baseline and new-device list; mDeviceInfos is null on the
        // first attempt, hence the check.
        if (mDeviceInfos != null) {
            mDeviceInfos.clear();
        }
        mNewData.clear();
        // The baseline scan runs off the main thread after a 2 s sleep, long before the first
        // timer run at 11 s, and it replaces mDeviceInfos with a new list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                //获取查找到的设备
                mDeviceInfos = DeviceScanner.getDeviceListFromLan();
            }
        }).start();

        // The Timer thread does all later scans, and each success path stops the broadcast,
        // cancels the timer and returns, so no further run takes place.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The counter is raised before scanning, so the first run counts as 1.
                mTimerCount++;

                mResultList = DeviceScanner.getDeviceListFromLan();
                LogUtils.sf("mTimer搜索  mTimerCount=" + mTimerCount + ",resultList=" + mResultList.size());
                if (mResultList != null) {//1.局域网搜索到的列表有值
                    for (int i = 0; i < mResultList.size(); i++) {//2.遍历局域网搜索的列表
                        DeviceInfo info = mResultList.get(i);
                        // The colon-free MAC is compared with saved entries that have no device
                        // ID.
                        String mac = info.getStrMac().replaceAll(":", "");
                        LogUtils.sf("nDevID = " + info.getnDevID() + ",mac=" + mac);

                        //如果两个列表有一个是非空的就进一步判断哪个列表不是空的
                        if ((mOldData != null && mOldData.size() != 0) || (mDeviceInfos != null && mDeviceInfos.size() != 0)) {

                            LogUtils.sf("2.如果两个列表有一个是非空的就进一步判断哪个列表不是空的");
                            if (mOldData == null && mOldData.size() == 0) {
                                //数据库列表为空,但是搜索列表不为空,比对搜索列表
                                LogUtils.sf("7.数据库列表为空,搜索列表不为空,比对搜索列表");
                                boolean notInBaseline = true;
                                for (int j = 0; j < mDeviceInfos.size(); j++) {
                                    if (("" + info.getnDevID()).equals("" + mDeviceInfos.get(j).getnDevID())) {
                                        notInBaseline = false;
                                    }
                                }
                                if (notInBaseline) {
                                    LogUtils.sf("8.搜索列表比对完成,没有找到一致的,配置成功,写入数据库");
                                    Message msg = Message.obtain();
                                    msg.what = State.STATE_SUCCEED;
                                    mH.sendMessage(msg);
                                    SmarkLinkTool.StopSmartConnection();
                                    mTimer.cancel();
                                    return;
                                }
                            } else {//3.数据库列表不为空,搜索列表为空就直接进行对比,如果搜索列表不为空就要先对比搜索列表

                                LogUtils.sf("3.数据库列表不为空,搜索列表为空就直接进行对比,如果搜索列表不为空就要先对比搜索列表");
                                LogUtils.sf("数据库列表是= mOldData.size() =" + mOldData.size());
                                // With a non-empty baseline, a scanned device counts as new only
                                // if its ID is absent from the baseline and it also matches no
                                // saved entry.
                                if (mDeviceInfos != null && mDeviceInfos.size() != 0) {
                                    LogUtils.sf("5.搜索列表不为空");
                                    LogUtils.sf("搜索列表=mDeviceInfos.size()=" + mDeviceInfos.size());

                                    boolean notInBaseline = true;
                                    for (int j = 0; j < mDeviceInfos.size(); j++) {
                                        LogUtils.sf("5.9搜索列表与配置列表对比:info.getnDevID()=" + info.getnDevID() + ",mStartResultList.get(j).getnDevID()=" + mDeviceInfos.get(j).getnDevID());
                                        if (("" + info.getnDevID()).equals("" + mDeviceInfos.get(j).getnDevID())) {
                                            notInBaseline = false;
                                        }
                                    }

                                    if (notInBaseline) {
                                        boolean notSaved = true;
                                        // This loop has no break, but any single match clears
                                        // notSaved, so the result is the same as stopping at the
                                        // first match.
                                        for (int n = 0; n < mOldData.size(); n++) {

                                            UserBean b = mOldData.get(n);
                                            if (!TextUtils.isEmpty(b.getDeviceid())) {
                                                if (String.valueOf(info.getnDevID()).equals(b.getDeviceid())) {
                                                    notSaved = false;
                                                }
                                            } else {
                                                if (mac.equals(b.getMac())) {
                                                    notSaved = false;
                                                }
                                            }

                                        }
                                        LogUtils.sf("5.99 比对老列表 devid=" + info.getnDevID() + "ff=" + notSaved);
                                        // Example: baseline IDs {7}, saved entry "9", scan {7,
                                        // 12}; 7 is in the baseline and is skipped, while 12
                                        // passes both checks and ends the search with success.
                                        if (notSaved) {
                                            LogUtils.sf("6.搜索列表跟搜索到的设备不一致的时候比对数据库列表,数据库列表也比对不到一样的,写入数据库,查找完成");
                                            Message msg = Message.obtain();
                                            msg.what = State.STATE_SUCCEED;
                                            mH.sendMessage(msg);
                                            SmarkLinkTool.StopSmartConnection();
                                            mTimer.cancel();
                                            return;
                                        }
                                    }
                                } else {
                                    // With an empty baseline, only the saved list decides; the
                                    // first scanned device that matches no saved entry ends the
                                    // search.
                                    boolean notSaved = true;
                                    for (int j = 0; j < mOldData.size(); j++) {
                                        LogUtils.sf("4.搜索列表为空,就比对数据库列表,如果不一致,就写到数据库,配置完成");
                                        UserBean b = mOldData.get(j);
                                        if (!TextUtils.isEmpty(b.getDeviceid())) {
                                            if (("" + info.getnDevID()).equals(b.getDeviceid())) {
                                                notSaved = false;
                                            }
                                        } else {
                                            if (mac.equals(mOldData.get(j).getMac())) {
                                                notSaved = false;
                                            }
                                        }


                                    }
                                    if (notSaved) {//配置完成
                                        Message msg = Message.obtain();
                                        msg.what = State.STATE_SUCCEED;
                                        mH.sendMessage(msg);
                                        SmarkLinkTool.StopSmartConnection();
                                        mTimer.cancel();
                                        return;
                                    }
                                }


                            }


                        } else {
                            // When both the saved list and the baseline are empty, any device in
                            // the scan counts as the configured one, so the first device found
                            // ends the search with success.
                            LogUtils.sf("1.局域网搜索到的列表跟数据库读取的列表都为空的时候直接把对象写到数据库说明配置完成");
                            Message msg = Message.obtain();
                            msg.what = State.STATE_SUCCEED;
                            mH.sendMessage(msg);
                            SmarkLinkTool.StopSmartConnection();
                            mTimer.cancel();
                            return;
                        }


                    }


                }
                // Timeout after the 15th run: the first run is at 11 s and the runs are 5 s apart,
                // so the last one is at 11 + 14 × 5 = 81 s. The count is checked only when no
                // device matched in that run.
                if (mTimerCount == 15) {//配置超时
                    Message msg = Message.obtain();
                    msg.what = State.STATE_FAILURE;
                    mH.sendMessage(msg);
                    mTimerCount = 0;
                    SmarkLinkTool.StopSmartConnection();
                    mTimer.cancel();
                }

            }

        }, 11000, 5000);//11秒后开始, 每5秒搜索一次
        // The broadcast starts after the timer is scheduled, so the first scan comes about 11 s
        // after sending begins.
        SmarkLinkTool.StartSmartConnection(ssidN, ssidPwd);
    }
}
