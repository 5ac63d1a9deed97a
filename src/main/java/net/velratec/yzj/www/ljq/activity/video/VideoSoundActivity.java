/*
 * Shows and edits a device's voice-prompt switch and prompt language. onCreate builds the views,
 * sets the title and calls loadData, which reads the device's alarm-and-prompt record on a worker
 * thread and posts it to mH as message 1999. disposeGET copies that record into the fields, sets
 * the switch and radio buttons, and enables save. The switch and radio group only change fields.
 * Save writes every field back on another worker thread, and the result comes back as message 2000
 * to disposeSave.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.macrovideo.sdk.setting.AlarmAndPromptInfo;
import com.macrovideo.sdk.setting.DeviceAlarmAndPromptSetting;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.view.switchbutton.SwitchButton;
import net.woshilinjiqian.www.utils.LogUtils;

public class VideoSoundActivity extends BaseVideoActivity {
    /**
     * 返回
     */
    private ImageView mIv_cancel;
    private TextView mTv_title;
    /**
     * 语音提示开关
     */
    private SwitchButton mSb_sound;
    /**
     * 参数
     */
    private boolean mHasAlarmConfig;
    /**
     * These fields mirror the record read in disposeGET. Save sends all of them, so the fields
     * this screen does not edit must hold the loaded values before a save; the save button
     * stays disabled until a read has succeeded.
     */
    private boolean mIsBuCheFang;
    private boolean mHasVoicePromptsConfig;
    private boolean mIsAlarmSound;
    private boolean mIsSoundMainSwitch;
    private int mSoundLanguage;
    private boolean mIsYiDongZC;
    private boolean mHasExIOConfig;
    private int mNIOMode;
    /**
     * 语言
     */
    private RadioGroup mRg_cnen;
    private RadioButton mRb_cn;
    private RadioButton mRb_en;
    /**
     * 保存
     */
    private Button mBt_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_video_soundsetting, null);
        setContentView(v);
        setBarTintColor(v);
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);

        mSb_sound = (SwitchButton) findViewById(R.id.sb_ay_soundsetting_sound);
        mRg_cnen = (RadioGroup) findViewById(R.id.rg_ay_soundsetting_cnen);
        mRb_cn = (RadioButton) findViewById(R.id.rb_ay_soundsetting_cn);
        mRb_en = (RadioButton) findViewById(R.id.rb_ay_soundsetting_en);
        mBt_save = (Button) findViewById(R.id.bt_ay_soundsetting_save);
        mBt_save.setEnabled(false);

    }

    private void initData() {
        mTv_title.setText(getString(R.string.setting_sound));
        loadData();
    }

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked=" + isChecked);
                // Only the field changes here; nothing reaches the device until save is pressed.
                mIsSoundMainSwitch = isChecked;
            }
        });
        mRg_cnen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the codes disposeGET reads: the cn button gives 1000
                // and the en button gives 1100. Any other id leaves mSoundLanguage unchanged.
                if (checkedId == mRb_cn.getId()) {
                    mSoundLanguage = 1000;
                } else if (checkedId == mRb_en.getId()) {
                    mSoundLanguage = 1100;
                }
            }
        });
        mBt_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProcessDialog(getString(R.string.wait));
                // The device call runs off the UI thread. Its result goes back through mH with
                // what 2000, so disposeSave can touch views.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Arguments follow the SDK method's parameter order. The flags this screen
                        // does not edit are the ones stored by the last successful disposeGET.
                        AlarmAndPromptInfo info = DeviceAlarmAndPromptSetting.setAlarmAndPropmt(getDeviceInfo(), mHasAlarmConfig, mIsBuCheFang, mHasVoicePromptsConfig,
                                mIsAlarmSound, mIsSoundMainSwitch, mSoundLanguage, mHasExIOConfig, mNIOMode, mIsYiDongZC);
                        Message msg = Message.obtain();
                        msg.what = 2000;
                        msg.obj = info;
                        mH.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void loadData() {
        showProcessDialog(getString(R.string.wait));
        // Same worker-thread pattern as save, but tagged 1999 so that mH routes the result to
        // disposeGET.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AlarmAndPromptInfo info = DeviceAlarmAndPromptSetting.getAlarmAndPropmt(getDeviceInfo());
                Message msg = Message.obtain();
                msg.what = 1999;
                msg.obj = info;
                mH.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Result 256 is handled as success and -257 as a network failure; both pass a finish message
     * to mPb instead of dismissing it. Every other code dismisses mPb and shows the password error
     * dialog.
     */
    private void disposeSave(AlarmAndPromptInfo info) {
        switch (info.getnResult()) {
            case -257:
                LogUtils.sf("网络连接失败");
                mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
                break;
            case 256:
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
     * On -257 this offers a network reload dialog. On 256 it loads the record. On any other code
     * it sets isLoadinDataError and shows the password dialog, which leaves save disabled.
     */
    private void disposeGET(AlarmAndPromptInfo info) {
        switch (info.getnResult()) {
            case -257:
                LogUtils.sf("网络连接失败");
                mPb.dismiss();
                showNetErrorReloadDialog();
                break;
            case 256:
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
                // Every code other than 1000 is shown as the en button and stored as 1100. For
                // example, a reported 1200 would be saved back as 1100. Checking the button also
                // fires the group listener, which sets the same value again.
                if (1000 == info.getnLanguage()) {
                    mSoundLanguage = 1000;
                    mRb_cn.setChecked(true);
                } else {
                    mSoundLanguage = 1100;
                    mRb_en.setChecked(true);
                }
                // The field is set before setChecked, so it holds the device value whether or not
                // the switch's listener fires.
                mIsSoundMainSwitch = info.isbVoicePromptsMainSwitch();

                mSb_sound.setChecked(mIsSoundMainSwitch);

                // No view shows these three values; they are kept only so that save writes them
                // back unchanged.
                mIsBuCheFang = info.isbMainAlarmSwitch();
                mIsYiDongZC = info.isbMotionAlarmSwitch();
                mIsAlarmSound = info.isbAlarmVoiceSwitch();
                mBt_save.setEnabled(true);

                break;
            default:
                LogUtils.sf("default 用户名或者密码错误!");
                isLoadinDataError = true;
                mPb.dismiss();
                showPasswordErrorDialog();
                break;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs there. Codes other than 1999 and 2000 go only to super.
     */
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1999:
                    // The cast relies on both worker threads putting an AlarmAndPromptInfo in obj.
                    disposeGET((AlarmAndPromptInfo) msg.obj);
                    break;
                case 2000:
                    disposeSave((AlarmAndPromptInfo) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }

    };

}
