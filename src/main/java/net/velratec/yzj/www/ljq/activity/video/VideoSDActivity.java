/*
 * Shows a camera's SD card capacity and recording options, and writes changed options back to the
 * device. loadData, an override of BaseVideoActivity's method, queries the record settings on a
 * worker thread and hands the result to mH as message 1999. disposeStartData then fills the size
 * fields, switches and resolution buttons, and only after that enables OK. OK runs saveSDSetting,
 * which sends the switch states and mFrameSize from another worker thread; its result comes back
 * as message 2000 to disposeSucceedData. Listeners keep the three booleans and mFrameSize in step
 * with the controls, while mData, mPb and the dialogs come from BaseVideoActivity.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.setting.DeviceRecordSetting;
import com.macrovideo.sdk.setting.RecordInfo;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.view.switchbutton.SwitchButton;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * 类描述:SD卡的管理
 */
public class VideoSDActivity extends BaseVideoActivity {
    private ImageView mIv_cancel;
    private TextView mTv_title;
    private EditText mEt_tatol;
    private EditText mEt_surplus;
    private SwitchButton mSb_autorec;
    private SwitchButton mSb_alarmrec;
    private SwitchButton mSb_soundrec;
    private RadioGroup mRg_hdsd;
    private RadioButton mRb_hd;
    private RadioButton mRb_sd;
    private Button mBt_ok;
    /**
     * Mirrors of the three switches, written by their listeners and by a successful load, and read
     * by saveSDSetting.
     */
    private boolean mIsbAutoRecord;
    private boolean mIsbAlarmRecord;
    private boolean mIsAudioEnable;
    /**
     * Holds "1001" or "1003" as a string. It stays null until a load succeeds or a radio button is
     * picked, and saveSDSetting parses it with Integer.parseInt; the OK button stays disabled
     * until a load has succeeded.
     */
    private String mFrameSize;//分辨率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, unlike the reset-password screen, so inherited state is set
        // up before the views are used.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        View v= View.inflate(this, R.layout.ay_video_sdsetting,null);
        setContentView(v);
        setBarTintColor(v);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mTv_title = (TextView)findViewById(R.id.head_tv_title);
        mEt_tatol=(EditText)findViewById(R.id.et_ay_sdksetting_t);
        mEt_surplus=(EditText)findViewById(R.id.et_ay_sdksetting_s);
        mSb_autorec=(SwitchButton)findViewById(R.id.sb_ay_sdsetting_autorec);
        mSb_alarmrec=(SwitchButton)findViewById(R.id.sb_ay_sdsetting_recalarm);
        mSb_soundrec=(SwitchButton)findViewById(R.id.sb_ay_sdsetting_recsound);
        mRg_hdsd=(RadioGroup)findViewById(R.id.rg_ay_sdksetting_hdsd);
        mRb_hd=(RadioButton)findViewById(R.id.rb_ay_sdksetting_hd);
        mRb_sd=(RadioButton) findViewById(R.id.rb_ay_sdksetting_sd);
        mBt_ok=(Button)findViewById(R.id.bt_ay_settingsdk_ok);
        // Only the success branch of disposeStartData enables OK, so no save can start before the
        // current settings have been loaded.
        mBt_ok.setEnabled(false);
    }

    private void initData() {
        mTv_title.setText(getString(R.string.setting_sd));
        loadData();
    }

    @Override
    protected void loadData() {
        showProcessDialog(getString(R.string.wait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.sf("devid="+mData.getDeviceid()+",user="+mData.getUser());
                // The device id must be a decimal integer string, or parseInt throws on the worker
                // thread.
                DeviceInfo device=new DeviceInfo(-1,
                        Integer.parseInt(mData.getDeviceid()),
                        mData.getDeviceid(),mData.getIp(), Constant.VIDEO_HONGSHI_PORT,
                        mData.getUser(),mData.getPwd(),
                        mData.getMac(),mData.getDeviceid()+Constant.VIDEO_HONGSHI_DEVICE_IP,
                        Defines.SERVER_SAVE_TYPE_ADD);
                RecordInfo info= DeviceRecordSetting.getRecordSetting(device);
                // Message.obtain reuses a pooled message; what 1999 marks a load result and 2000 a
                // save result in mH.
                Message msg= Message.obtain();
                msg.obj=info;
                msg.what=1999;
                mH.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Built during activity construction, so it runs on the main thread and the dispose methods
     * may update views. Messages with any other what value are ignored.
     */
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1999:
                    disposeStartData((RecordInfo)msg.obj);
                    break;
                case 2000:
                    disposeSucceedData((RecordInfo)msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRg_hdsd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; an id matching neither button leaves
                // mFrameSize unchanged.
                if(i == mRb_hd.getId()){
                    //" 高清 1001
                    mFrameSize="1001";
                }else if(i == mRb_sd.getId()){
                    //"标清 1003
                    mFrameSize="1003";
                }
            }
        });

        mSb_autorec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked="+isChecked);
                // Also fires when disposeStartData calls setChecked, writing back the same loaded
                // value.
                mIsbAutoRecord=isChecked;
            }
        });

        mSb_alarmrec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked="+isChecked);
                mIsbAlarmRecord=isChecked;
            }
        });

        mSb_soundrec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.sf("开关状态 isChecked="+isChecked);
                mIsAudioEnable=isChecked;
            }
        });

        mBt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.sf("mIsbAutoRecord="+mIsbAutoRecord+",mIsbAlarmRecord="+mIsbAlarmRecord+",mIsAudioEnable="+mIsAudioEnable+",mIsFragmentSizeHD="+mFrameSize);
                saveSDSetting();
            }
        });
    }

    /**
     * Requires mFrameSize to be set, which a successful load does before it enables OK.
     */
    private void saveSDSetting() {
        showProcessDialog(getString(R.string.wait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfo device=new DeviceInfo(-1,
                        Integer.parseInt(mData.getDeviceid()),
                        mData.getDeviceid(),mData.getIp(), Constant.VIDEO_HONGSHI_PORT,
                        mData.getUser(),mData.getPwd(),
                        mData.getMac(),mData.getDeviceid()+Constant.VIDEO_HONGSHI_DEVICE_IP,
                        Defines.SERVER_SAVE_TYPE_ADD);
                // The audio flag is sent as 1000 when enabled and 1001 when disabled, and
                // mFrameSize goes as the integer 1001 or 1003. The value 1300 is passed unchanged.
                RecordInfo info= DeviceRecordSetting.setRecordSetting(device,mIsbAutoRecord,mIsbAlarmRecord,1300,Integer.parseInt(mFrameSize),mIsAudioEnable?1000:1001);
                Message msg=Message.obtain();
                msg.what=2000;
                msg.obj=info;
                mH.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The four credential codes fall through to one branch that dismisses the dialog and shows the
     * password error dialog. -257 and 256 leave a message in the dialog instead, and any other
     * code matches no case, so nothing changes.
     */
    private void disposeSucceedData(RecordInfo recordInfo) {
        switch (recordInfo.getnResult()){
            case -259:
                LogUtils.sf("验证错误");
            case -260:
                LogUtils.sf("用户名不存在");
            case -261:
                LogUtils.sf("密码错误");
            case -273:
                LogUtils.sf("用户名为空");
                mPb.dismiss();
                showPasswordErrorDialog();
                break;
            case -257:
                LogUtils.sf("网络连接失败");
                mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
                break;
            case 256:
                mPb.setFinishMsg(getString(R.string.setting_save_succeed));
                break;
        }
    }

    /**
     * Credential codes also set the inherited isLoadinDataError flag before the password dialog.
     * -257 offers a reload through the network error dialog. Any other code matches no case, so
     * the wait dialog stays up and OK stays disabled.
     */
    private void disposeStartData(RecordInfo recordInfo) {
        switch (recordInfo.getnResult()){
            case -259:
                LogUtils.sf("验证错误");
            case -273:
                LogUtils.sf("用户名为空");
            case -260:
                LogUtils.sf("用户名不存在");
            case -261:
                LogUtils.sf("密码错误");
                isLoadinDataError=true;
                mPb.dismiss();
                showPasswordErrorDialog();
                break;
            case -257:
                LogUtils.sf("网络连接失败");
                mPb.dismiss();
                showNetErrorReloadDialog();
                break;
            case 256:
                LogUtils.sf("SD总大小:"+recordInfo.getnDiskSize());
                LogUtils.sf("SD剩余大小:"+recordInfo.getnDiskRemainSize());
                // A total of zero or less puts the no-card text in the total field and leaves the
                // remaining field untouched.
                double total= recordInfo.getnDiskSize();
                double shengyu=recordInfo.getnDiskRemainSize();
                if(total<=0){
                    mEt_tatol.setText(getString(R.string.devicenotsdkard));
                }else{
                    mEt_tatol.setText(formatDouble(total));
                    mEt_surplus.setText(formatDouble(shengyu));
                }

                LogUtils.sf("info.getnAudioEnable() = "+recordInfo.getnAudioEnable());
                // The fields are set before setChecked, so the switch listeners that fire write
                // back the same values.
                mIsAudioEnable=recordInfo.isAudioEnable();
                mIsbAutoRecord=recordInfo.isbAutoRecord();
                mIsbAlarmRecord=recordInfo.isbAlarmRecord();
                //勾上开关
                mSb_autorec.setChecked(mIsbAutoRecord);
                mSb_alarmrec.setChecked(mIsbAlarmRecord);
                mSb_soundrec.setChecked(mIsAudioEnable);
                LogUtils.sf("分辨率 info.getnFrameSize() = "+recordInfo.getnFrameSize());


                LogUtils.sf("音频int参数 = "+recordInfo.getnAudioEnable());
                //选中分辨率
                if(recordInfo.getnFrameSize()==1001){
                    //高清
                    mFrameSize="1001";
                    mRb_hd.setChecked(true);
                }else{
                    mFrameSize="1003";
                    mRb_sd.setChecked(true);
                }
                // Enabled only after mFrameSize has been set just above, which saveSDSetting's
                // parseInt relies on.
                mBt_ok.setEnabled(true);

                mPb.dismiss();
                break;
        }
    }

    /**
     * Multiplies by 0.0009765625, which is exactly 1/1024, then keeps at most four fraction digits
     * (truncated, not rounded) and appends "GB".
     */
    private String formatDouble(double dvalue) {
        double effectiveDVal=dvalue*0.0009765625;
        String effectiveValueOfDval = new StringBuilder().append(effectiveDVal).append("").toString();
        String[] strings = effectiveValueOfDval.split("\\.");
        // 注意：此处不能用"."，因为String.split()方法中的参数是正regular expression(正则表达式）
        String effectValue;
        // Taken only when the decimal text of the value has no dot.
        if (strings.length <= 1) {
            // 未计算出小数点
            if(effectiveDVal>1){
                effectValue = effectiveDVal + "GB";
            }else{
                effectValue="0."+effectiveDVal+"GB";
            }
        } else {
            // Values of 1 or more keep their integer part. 30000 gives 29.296875, and its six
            // fraction digits are cut to "2968", giving "29.2968GB". 2560 gives 2.5, whose single
            // fraction digit is kept, giving "2.5GB".
            if(effectiveDVal>=1){
                effectValue = new StringBuilder().append(effectiveDVal).append("").toString();
                String decimalSfter = strings[1];
                if (decimalSfter.length() >= 5) {
                    decimalSfter = decimalSfter.substring(0, 4);
                    effectValue = strings[0] + "." + decimalSfter;
                }
                effectValue = effectValue + "GB";
            }else{
                // Values below 1 are rebuilt from the fraction digits alone with a "0." prefix,
                // as their integer part is 0.
                String decimalSfter = strings[1];
                // For example 700 gives 0.68359375, which becomes "0.6835GB", and 512 gives 0.5,
                // which becomes "0.5GB".
                if (decimalSfter.length() >= 5) {
                    decimalSfter = decimalSfter.substring(0, 4);
                }
                effectValue="0."+decimalSfter+"GB";
            }
        }
        return effectValue;
    }

}
