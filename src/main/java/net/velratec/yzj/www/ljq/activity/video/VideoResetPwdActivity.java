/*
 * Lets the user re-enter a camera's login name and password, checks them against the device and,
 * on success, stores them and returns the updated record to the caller. The record arrives as the
 * "data" Parcelable extra and initData copies it into the fields. resetPwd writes the edited
 * credentials back into that same object, then queries the device's record settings on a worker
 * thread. The query's result code picks the message shown in the progress dialog, posted to the
 * main thread through mH. Only the success code saves through User_Dao, may broadcast the new
 * credentials to GWSocketService, and after a delay returns result code 200 with the record.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.setting.DeviceRecordSetting;
import com.macrovideo.sdk.setting.RecordInfo;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

/**
 * 类描述:修改摄像机密码界面
 */

public class VideoResetPwdActivity extends BaseActivity {
    private TextView mTv_title;
    private ImageView mIv_cancel;
    private EditText mEt_deviceid;
    private EditText mEt_name;
    private EditText mEt_username;
    private EditText mEt_pwd;
    private ImageButton mIb_eye;
    private Button mBt_save;
    /**
     * Whether the password is shown in plain text; flipped on each tap of the eye button.
     */
    private boolean isEye=false;
    /**
     * Set in onDestroy and read by the delayed success runnable, so setResult and finish are
     * skipped once the activity has been destroyed.
     */
    private boolean isDestroy=false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * worker thread run there and may touch the dialog and views.
     */
    private Handler mH = new Handler();
    /**
     * The camera record from the intent; resetPwd overwrites its user and password, and the same
     * object is returned in the result on success.
     */
    private UserBean mData;
    private ProcessDialogBuilder mPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        View v;
        // Picks the Chinese or the English layout; both must define every id looked up below.
        if(SystemUtils.isZh(this)){
            v= View.inflate(this, R.layout.ay_video_resetpwd,null);
        }else{
            v= View.inflate(this, R.layout.ay_video_resetpwd_en,null);
        }
        setContentView(v);
        setBarTintColor(v);
        mTv_title = (TextView)findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mEt_deviceid=(EditText)findViewById(R.id.et_ay_videosave_deviceid);
        mEt_name=(EditText)findViewById(R.id.et_ay_videosave_name);
        mEt_username=(EditText)findViewById(R.id.et_ay_videosave_username);
        mEt_pwd=(EditText)findViewById(R.id.et_ay_videosave_pwd);
        mIb_eye=(ImageButton)findViewById(R.id.ib_ay_video_configuration_lookpassword);
        mBt_save=(Button)findViewById(R.id.bt_ay_videosave_save);
    }

    private void initData() {
        mTv_title.setText(getString(R.string.password_jiaoyan));
        // The caller must supply the "data" extra; the following calls dereference it.
        mData=getIntent().getParcelableExtra("data");
        // The name field is filled with the device id as well, not with a separate name.
        mEt_name.setText(mData.getDeviceid());
        mEt_deviceid.setText(mData.getDeviceid());
        mEt_username.setText(mData.getUser());
        mEt_pwd.setText(mData.getPwd());
    }

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mIb_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipped before the call so DisplayUtils receives the new state.
                isEye = !isEye;
                DisplayUtils.setHeadShowPassword(isEye,mEt_pwd,mIb_eye);
            }
        });

        mBt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPwd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        isDestroy=true;
        super.onDestroy();
    }

    private void resetPwd() {
        SystemUtils.closeHintKbTwo(this);
        String username=mEt_username.getText().toString();
        // An empty user name only shows an error and moves focus, with no dialog and no device
        // query; an empty password is accepted.
        if(username.length()<1){
            mEt_username.setError(getString(R.string.login_input_handy));
            DisplayUtils.setHasTheFocus(this,mEt_username);
        }else{
            // mData is updated before the thread starts, so the DeviceInfo below carries the
            // edited credentials; these stay in mData even when verification fails.
            mData.setUser(username);
            mData.setPwd(mEt_pwd.getText().toString());
            mPb=ProcessDialogBuilder.getInstance(this);
            mPb.setProcessMessage(getString(R.string.wait))
                    .isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Slidetop)
                    .setmInterceptBack(true)
                    .show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The device id must be a decimal integer string, or parseInt throws on the
                    // worker thread.
                    DeviceInfo info= new DeviceInfo(-1,
                            Integer.parseInt(mData.getDeviceid()),
                            mData.getDeviceid(),mData.getIp(), Constant.VIDEO_HONGSHI_PORT,
                            mData.getUser(),mData.getPwd(),
                            mData.getMac(),mData.getDeviceid()+Constant.VIDEO_HONGSHI_DEVICE_IP,
                            Defines.SERVER_SAVE_TYPE_ADD);
                    // The record-settings result is used here only for its code. The cases below
                    // log the failure codes as credential errors, so the query doubles as a login
                    // check.
                    RecordInfo recordInfo= DeviceRecordSetting.getRecordSetting(info);
                    // The four credential-error codes fall through on purpose. Each logs its own
                    // text and all of them end at the shared "verification failed" message, as do
                    // codes not listed here.
                    switch(recordInfo.getnResult()){
                        default:
                        case -259:
                            LogUtils.sf("验证错误");
                        case -273:
                            LogUtils.sf("用户名为空");
                        case -260:
                            LogUtils.sf("用户名不存在");
                        case -261:
                            LogUtils.sf("密码错误");
                            // Dialog updates go through mH because the worker thread must not
                            // touch UI objects.
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPb.setFinishMsg(getString(R.string.password_jiaoyan_fail));
                                }
                            });
                            break;
                        case -257:
                            LogUtils.sf("网络连接失败");
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPb.setFinishMsg(getString(R.string.regiest_network_anomalies));
                                }
                            });
                            break;
                        // On success the new credentials are written to the local store on the
                        // worker thread before the UI is updated.
                        case 256:
                            LogUtils.sf("成功");
                            User_Dao.getInstance().updateUserNameAndPwd(VideoResetPwdActivity.this,mData.getDeviceid(),mData.getUser(),mData.getPwd());
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPb.setFinishMsg(getString(R.string.succeed));
                                    // The broadcast goes out only when the record's isipc value is
                                    // non-empty. setPackage limits delivery to receivers inside
                                    // this app.
                                    if(!TextUtils.isEmpty(mData.getIsipc())){
                                        Intent socketIntent = new Intent();
                                        socketIntent.setAction(GWSocketService.RECEIVER_FILTER);
                                        socketIntent.setPackage(getPackageName());
                                        socketIntent.putExtra(SocketReceiver.COMM_KEY_MAC, mData.getMac());//macid
                                        socketIntent.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_8a_id_ip_un_up_);//指令码
                                        socketIntent.putExtra("id",mData.getDeviceid());//摄像头id
                                        socketIntent.putExtra("ip", mData.getIp());
                                        // User and password are read from the fields again here;
                                        // they match mData unless the user edited them while the
                                        // query ran.
                                        socketIntent.putExtra("user", mEt_username.getText().toString());
                                        socketIntent.putExtra("pwd", mEt_pwd.getText().toString());
                                        VideoResetPwdActivity.this.sendBroadcast(socketIntent);//发送广播
                                    }

                                    // Closing is delayed by
                                    // Constant.POST_DELAYED_ACTIVITYDESTROY_TIME milliseconds, so
                                    // the success message stays on screen for that long.
                                    mH.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mPb!=null){
                                                mPb.dismiss();
                                            }
                                            if(!isDestroy){
                                                Intent intent=new Intent();
                                                intent.putExtra("data",mData);
                                                // Result code 200 with the modified record tells the
                                                // caller which credentials are now stored.
                                                setResult(200,intent);
                                                finish();
                                            }
                                        }
                                    },Constant.POST_DELAYED_ACTIVITYDESTROY_TIME);

                                }
                            });

                            break;
                    }
                }
            }).start();
        }
    }
}
