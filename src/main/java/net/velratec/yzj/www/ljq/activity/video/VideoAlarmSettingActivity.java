/*
 * Reads a video device's alarm settings and writes them back after the user changes three
 * switches. getAlarmSetting queries the device on a worker thread and posts the result to mH as
 * code 1999. disposeGET copies the returned values into the fields, sets the switches and only
 * then enables save. The switch listeners change just their own field, and the save button sends
 * all fields on another worker thread, whose result returns as code 2000 to disposeSave. Result
 * 256 means success and -257 a network failure; any other code is handled as a login problem.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.setting.AlarmAndPromptInfo;
import com.macrovideo.sdk.setting.DeviceAlarmAndPromptSetting;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.view.switchbutton.SwitchButton;
import net.woshilinjiqian.www.utils.LogUtils;

public class VideoAlarmSettingActivity extends BaseVideoActivity {
    private ImageView mIv_cancel;
    private TextView mTv_title;
    private Button mBt_save;
    /**
     * Through their listeners these drive mIsBuCheFang, mIsAlarmSound and mIsYiDongZC
     * respectively.
     */
    private SwitchButton mSb_bcf, mSb_alarmsound, mSb_move;
    /**
     * 是否有报警配置
     */
    private boolean mHasAlarmConfig;
    /**
     * These fields hold the values from the last read. Save sends all of them, so values without a
     * switch go back exactly as they were read. Before a successful read they keep the Java
     * defaults, false and 0, so the save button stays disabled until then.
     */
    private boolean mIsBuCheFang;
    private boolean mHasVoicePromptsConfig;
    private boolean mIsAlarmSound;
    private boolean mIsSoundMainSwitch;
    private int mSoundLanguage;
    private boolean mHasExIOConfig;
    private int mNIOMode;
    private boolean mIsYiDongZC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * Loading consists only of the device read; the save path does not call it.
     */
    @Override
    protected void loadData() {
        getAlarmSetting();
    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_video_alarmsetting, null);
        setContentView(v);
        setBarTintColor(v);

        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mBt_save = (Button) findViewById(R.id.bt_ay_alarmsetting_save);
        // Disabled until disposeGET handles a successful read, so a save cannot send values that
        // were never read.
        mBt_save.setEnabled(false);
        mSb_bcf = (SwitchButton) findViewById(R.id.sb_ay_alarmsetting_bcf);
        mSb_alarmsound = (SwitchButton) findViewById(R.id.sb_ay_alarmsetting_alarmsound);
        mSb_move = (SwitchButton) findViewById(R.id.sb_ay_alarmsetting_move);
    }

    private void initData() {
        mTv_title.setText(getString(R.string.setting_alarm));
        loadData();
    }

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listeners only record the new state; nothing reaches the device until save is
        // pressed.
        mSb_bcf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked=" + isChecked);
                mIsBuCheFang = isChecked;
            }
        });
        mSb_alarmsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked=" + isChecked);
                mIsAlarmSound = isChecked;
            }
        });
        mSb_move.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked=" + isChecked);
                mIsYiDongZC = isChecked;
            }
        });
        mBt_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProcessDialog(getString(R.string.wait));
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // getDeviceInfo comes from the base class, while the read below builds its
                        // own DeviceInfo from the stored record.
                        AlarmAndPromptInfo info = DeviceAlarmAndPromptSetting.setAlarmAndPropmt(getDeviceInfo(), mHasAlarmConfig, mIsBuCheFang,
                                mHasVoicePromptsConfig, mIsAlarmSound, mIsSoundMainSwitch, mSoundLanguage, mHasExIOConfig, mNIOMode, mIsYiDongZC);
                        Message msg = Message.obtain();
                        msg.what = 2000;
                        msg.obj = info;
                        mH.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    /**
     * Created as a field on the main thread, so the worker threads' results are processed there
     * and may touch views.
     */
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1999://获取报警状态
                    disposeGET((AlarmAndPromptInfo) msg.obj);
                    break;
                case 2000://保存报警状态
                    disposeSave((AlarmAndPromptInfo) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 保存状态处理
     */
    private void disposeSave(AlarmAndPromptInfo info) {
        switch (info.getnResult()) {
            // Network failure and success both give the dialog a finishing message, while any
            // other code dismisses it and shows the password dialog instead.
            case -257:// 网络连接失败
                LogUtils.sf("网络连接失败");
                mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
                break;
            case 256:// 成功
                mPb.setFinishMsg(getString(R.string.setting_save_succeed));
                break;
            default:
                LogUtils.sf("用户名密码问题");
                mPb.dismiss();
                showPasswordErrorDialog();
                break;
        }
    }

    /**
     * 向设备发送获取报警状态
     */
    private void getAlarmSetting() {
        showProcessDialog(getString(R.string.wait));
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The connection uses the fixed port constant and the id followed by
                // Constant.VIDEO_HONGSHI_DEVICE_IP; the device id must be numeric because it is
                // also passed as an int.
                DeviceInfo device = new DeviceInfo(
                        -1,
                        Integer.parseInt(mData.getDeviceid()),
                        mData.getDeviceid(),
                        mData.getIp(),
                        Constant.VIDEO_HONGSHI_PORT,
                        mData.getUser(),
                        mData.getPwd(),
                        mData.getMac(),
                        mData.getDeviceid() + Constant.VIDEO_HONGSHI_DEVICE_IP, Defines.SERVER_SAVE_TYPE_ADD);
                AlarmAndPromptInfo info = DeviceAlarmAndPromptSetting.getAlarmAndPropmt(device);
                Message msg = Message.obtain();
                msg.what = 1999;
                msg.obj = info;
                // Posted to mH so that disposeGET runs on the main thread.
                mH.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取状态处理
     */
    private void disposeGET(AlarmAndPromptInfo info) {
        // Only 256 copies values and enables saving; the other cases leave the fields as they
        // were, so a failed first read keeps save disabled.
        switch (info.getnResult()) {
            case 256:// 成功
                mPb.dismiss();
                LogUtils.sf("getnIOMode=" + info.getnIOMode());
                LogUtils.sf("getnLanguage=" + info.getnLanguage());
                LogUtils.sf("getnResult=" + info.getnResult());
                LogUtils.sf("isbAlarmVoiceSwitch=" + info.isbAlarmVoiceSwitch());
                LogUtils.sf("isbMainAlarmSwitch=" + info.isbMainAlarmSwitch());
                LogUtils.sf("isbMotionAlarmSwitch=" + info.isbMotionAlarmSwitch());
                LogUtils.sf("isbPIRAlarmSwitch=" + info.isbPIRAlarmSwitch());
                LogUtils.sf("isbSmokeAlarmSwitch=" + info.isbSmokeAlarmSwitch());
                LogUtils.sf("isbVoicePromptsMainSwitch=" + info.isbVoicePromptsMainSwitch());
                LogUtils.sf("isHasAlarmConfig=" + info.isHasAlarmConfig());
                LogUtils.sf("isHasExIOConfig=" + info.isHasExIOConfig());
                LogUtils.sf("isHasVoicePromptsConfig=" + info.isHasVoicePromptsConfig());

                mHasAlarmConfig = info.isHasAlarmConfig();
                mHasVoicePromptsConfig = info.isHasVoicePromptsConfig();
                mHasExIOConfig = info.isHasExIOConfig();
                mNIOMode = info.getnIOMode();
                // The language is narrowed to two values: 1000 is kept and any other value, for
                // example 0, becomes 1100, so a save after a read sends one of those two.
                if (1000 == info.getnLanguage()) {
                    mSoundLanguage = 1000;
                } else {
                    mSoundLanguage = 1100;
                }
                // Stored without a switch so the save resends it unchanged.
                mIsSoundMainSwitch = info.isbVoicePromptsMainSwitch();
                //是否布撤防
                mIsBuCheFang = info.isbMainAlarmSwitch();
                mSb_bcf.setChecked(mIsBuCheFang);
                //是否移动侦查
                mIsYiDongZC = info.isbMotionAlarmSwitch();
                mSb_move.setChecked(mIsYiDongZC);
                //是否报警声音
                mIsAlarmSound = info.isbAlarmVoiceSwitch();
                mSb_alarmsound.setChecked(mIsAlarmSound);
                // The only place saving is enabled, after all fields hold device values.
                mBt_save.setEnabled(true);
                break;
            case -257:// 网络连接失败
                LogUtils.sf("网络连接失败");
                mPb.dismiss();
                // The wait dialog is closed before the reload dialog appears.
                showNetErrorReloadDialog();
                break;
            default:
                LogUtils.sf("default 用户名或者密码错误!");
                // Unlike the network case, a login failure sets isLoadinDataError before the
                // password dialog is shown.
                isLoadinDataError = true;
                mPb.dismiss();
                showPasswordErrorDialog();
                break;
        }
    }
}
