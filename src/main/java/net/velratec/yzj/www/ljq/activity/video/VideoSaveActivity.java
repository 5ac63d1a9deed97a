/*
 * Adds a video host to the device list, in one of two ways chosen by the "type" extra. With type 1
 * (LAN), it asks GWSocketService to search, fills the form from the passed UserBean and listens on
 * FT_LLIPCRECEIVER. In that mode, saving starts a Timer that repeats a probe broadcast for the
 * device's MAC. A reply with cmd 139 stops the probe and sends the id, ip and account to the
 * service. A reply with cmd 138 fills in device details and calls bindDevice, whose outcome
 * reaches mH and ends either in a local insert and finish, or in a dialog offering to save locally
 * anyway. Any other type saves the typed data straight to the database and closes.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.activity.setup.ProgressActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：添加视频主机页面
 */
public class VideoSaveActivity extends BaseActivity {

    /**
     * This one action is used both for replies from the service and for the new-device notice this
     * page sends; the receiver tells them apart by cmd.
     */
    public static final String FT_LLIPCRECEIVER = "net.velratec.yzj.www.ljq.activity.video.VideoSaveActivity.LLIPCReceiver";
    private ImageView mIv_cancel;
    private TextView mTv_title;
    private EditText mEt_deviceid;
    private EditText mEt_name;
    private EditText mEt_username;
    private EditText mEt_pwd;
    private UserBean mData;
    private Button mBt_save;
    private LLIPCReceiver mLlipcReceiver;
    private Timer mTimer;


    /**
     * Counts timer ticks without a matching reply; it is reset to 0 whenever the timer is
     * cancelled.
     */
    private int mCount = 0;//循环探测IPC的次数

    /**
     * 1 means LAN add; any other value, including the default 0, means adding by typed ID.
     */
    private int mType;//添加类型

    private ImageButton mIb_eye;

    /**
     * Set in onDestroy so the delayed setResultFinish in the success path is skipped once the page
     * is gone.
     */
    private boolean isDestroy = false;


    /**
     * Runs on the main thread and receives bindDevice's result; each branch first closes the
     * ProgressActivity screen.
     */
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The server replied but not with "success"; msg.obj holds its err text, yet only
                // a generic message and the save-anyway offer are shown.
                case State.STATE_FAILURE:
                    //获取服务器返回
                    ProgressActivity.sendFinish(VideoSaveActivity.this);
                    //通讯失败
                    showDialog(getString(R.string.bindfail) + "," + getString(R.string.needtosave));
                    break;
                case State.STATE_SUCCEED:
                    // 显示保存成功的dialog
                    ProgressActivity.sendUpdateHint(VideoSaveActivity.this, getString(R.string.setting_save_succeed), false);
                    // After 500 ms the progress screen closes and the logged-in user name is set
                    // as mData's binder. Then listeners are told of the new device, it is inserted
                    // keyed by MAC, and the page finishes after POST_DELAYED_ACTIVITYDESTROY_TIME
                    // unless it was destroyed.
                    mH.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(VideoSaveActivity.this);
                            mData.setBind(SPUtils.readData(VideoSaveActivity.this, SP_Key.KEY_User_name, ""));
                            sendADDNEWDEVICE(mData);
                            User_Dao.getInstance().insertForMac(VideoSaveActivity.this, mData);
                            mH.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy)
                                        setResultFinish();
                                }
                            }, Constant.POST_DELAYED_ACTIVITYDESTROY_TIME);
                        }
                    }, 500);

                    break;
                // No reply, or a reply that is not valid JSON; the user is offered the same local
                // save.
                case State.STATE_ERROR:
                    ProgressActivity.sendFinish(VideoSaveActivity.this);
                    showDialog(getString(R.string.regiest_network_anomalies) + "," + getString(R.string.needtosave));
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private boolean isEye = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are inflated and looked up before super.onCreate runs here, so they already
        // exist when the base class's onCreate executes.
        initView();
        initData();
        initEvent();
        super.onCreate(savedInstanceState);

    }

    private void initView() {
        View view;
        if (SystemUtils.isZh(this))
            view = View.inflate(this, R.layout.ay_video_save, null);
        else
            view = View.inflate(this, R.layout.ay_video_save_en, null);

        setContentView(view);
        setBarTintColor(view);
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mEt_deviceid = (EditText) findViewById(R.id.et_ay_videosave_deviceid);
        mEt_name = (EditText) findViewById(R.id.et_ay_videosave_name);
        mEt_username = (EditText) findViewById(R.id.et_ay_videosave_username);
        mEt_pwd = (EditText) findViewById(R.id.et_ay_videosave_pwd);
        mIb_eye = (ImageButton) findViewById(R.id.ib_ay_video_configuration_lookpassword);
        mBt_save = (Button) findViewById(R.id.bt_ay_videosave_save);
    }


    private void initData() {
        if (SystemUtils.isZh(this))
            mTv_title.setText("添加云主机");
        else
            mTv_title.setText("Add Smart IPC");

        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        // LAN mode needs the "data" extra to be present. Its id is shown and locked, and the
        // default name is "L" plus the id, so id 12345 gives "L12345".
        if (mType==1){//局域网的方式添加
            //通知服务进行搜索
            Intent search = new Intent();
            search.setAction(GWSocketService.RECEIVER_FILTER);
            search.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_SEARCH);
            sendBroadcast(search);
            mData = intent.getParcelableExtra("data");
            mEt_name.setText("L"+mData.getDeviceid());
            mEt_deviceid.setText(mData.getDeviceid());
            mEt_username.setText(mData.getUser());
            //不允许修改ID
            mEt_deviceid.setFocusable(false);
            // The receiver is registered only in LAN mode; onDestroy unregisters it only when it
            // was set.
            regiestLLIPCReceiver();
        }else {//ipcID添加
            mData = new UserBean();
        }
    }


    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIb_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEye = !isEye;
                DisplayUtils.setHeadShowPassword(isEye, mEt_pwd, mIb_eye);
            }
        });

        mBt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, name, then username, then device id; the first field that
                // fails gets the error and the focus, and nothing is saved.
                SystemUtils.closeHintKbTwo(VideoSaveActivity.this);
                String name = mEt_name.getText().toString();
                if (name.length() < 1) {
                    mEt_name.setError(getString(R.string.Please_enter_the_device_name));
                    DisplayUtils.setHasTheFocus(VideoSaveActivity.this,mEt_name);
                    return;
                }
                String uName = mEt_username.getText().toString();
                if (uName.length() < 1) {
                    mEt_username.setError(getString(R.string.Please_enter_user_name));
                    DisplayUtils.setHasTheFocus(VideoSaveActivity.this,mEt_username);
                    return;
                }
                String did = mEt_deviceid.getText().toString();
                // The device id needs at least 5 characters, so "1234" is rejected and "12345"
                // passes.
                if (did.length() < 5) {
                    mEt_deviceid.setError(getString(R.string.Please_enter_the_device_number));
                    DisplayUtils.setHasTheFocus(VideoSaveActivity.this, mEt_deviceid);
                    return;
                }
                mData.setName(name);
                LogUtils.sf("添加的类别为..-->> mType="+mType);
                if (mType==1){
                    mData.setPwd(mEt_pwd.getText().toString());
                    mData.setUser(uName);
                    // Opens the progress screen before probing; every later path closes it with
                    // ProgressActivity.sendFinish.
                    ProgressActivity.startProgressActivity(VideoSaveActivity.this,getString(R.string.wait),30,null,true);
                    saveLLIPC();
                }else{
                    mData.setIp("192.168.1.1");
                    mData.setPwd(mEt_pwd.getText().toString());
                    mData.setUser(uName);
                    mData.setDeviceid(did);
                    sendADDNEWDEVICE(mData);
                    User_Dao.getInstance().insertForIpcID(VideoSaveActivity.this, mData);
                    finish();
                }

            }
        });
    }

    /**
     * Tells listeners on FT_LLIPCRECEIVER about the new device id with cmd ADD_NEW_DEVICE; this
     * page's own receiver skips that cmd.
     */
    private void sendADDNEWDEVICE(UserBean d){
        Intent broadcast = new Intent();
        broadcast.setAction(FT_LLIPCRECEIVER);
        broadcast.putExtra("cmd", ContentFragment.ADD_NEW_DEVICE);
        broadcast.putExtra("devid", d.getDeviceid());
        sendBroadcast(broadcast);
    }

    @Override
    protected void onDestroy() {
        // Cancels the probe timer so that no more broadcasts or dialogs are scheduled after the
        // page is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mCount = 0;
        }

        if (mLlipcReceiver != null) {
            unregisterReceiver(mLlipcReceiver);
        }
        isDestroy = true;
        super.onDestroy();
    }


    /**
     * 确认用户选择的就是LLISC
     */
    private void send_ISLLIPC() {
        // Asks the service, keyed by mData's MAC, whether the device answers; the answer comes
        // back to LLIPCReceiver.
        Intent broadcast = new Intent();
        broadcast.setAction(GWSocketService.RECEIVER_FILTER);
        broadcast.putExtra(SocketReceiver.COMM_KEY_MAC, mData.getMac());
        broadcast.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_ISLLIPC);
        sendBroadcast(broadcast);
    }

    /**
     * 保存LLISC
     */
    private void saveLLIPC() {
        // The first tick is after 1 s and then every 7 s. Ticks 1 and 2 (at 1 s and 8 s) send the
        // probe; tick 3 (at 15 s) gives up, closes the progress screen and offers the local save.
        final Timer timer = new Timer();
        // Kept in mTimer so the receiver and onDestroy can cancel it, while the local copy lets
        // the task cancel the timer it runs on.
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //三次如果没有也提示需要保存
                mCount++;
                LogUtils.sf("等待回复超时,超时次数+" + mCount);
                // The task runs on the timer's thread, so the UI work is posted to mH while the
                // cancel and reset happen here.
                if (mCount >= 3) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(VideoSaveActivity.this);
                            showDialog(getString(R.string.normalIPC) + "," + getString(R.string.needtosave));
                        }
                    });
                    timer.cancel();
                    mCount = 0;
                } else {
                    send_ISLLIPC();
                }

            }
        }, 1000, 7000);
    }

    /**
     * 设置返回结果并关闭页面
     */
    private void setResultFinish() {
        // The result carries only the device MAC, under the key "mac", with code 200.
        Intent intent = new Intent();
        intent.putExtra("mac", mData.getMac());
        setResult(200, intent);
        VideoSaveActivity.this.finish();
    }


    private void showDialog(String content) {
        // Shared by all failure paths: Save inserts the device by ID anyway and finishes with the
        // MAC result, while Cancel only closes the dialog and leaves the form open.
        final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(this);
        ndb.withMessage(content)
                .isCancelableOnTouchOutside(false)
                .setmInterceptBack(true)
                .withDuration(Constant.DURATION_DIALOG_TIME)
                .withEffect(Effectstype.Slidetop)
                .withButton1Text(getString(R.string.save))
                .withButton2Text(getString(R.string.bt_cancel))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendADDNEWDEVICE(mData);
                        User_Dao.getInstance().insertForIpcID(VideoSaveActivity.this, mData);
                        ndb.dismiss();
                        setResultFinish();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndb.dismiss();

            }
        }).show();


    }

    private void regiestLLIPCReceiver() {
        mLlipcReceiver = new LLIPCReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FT_LLIPCRECEIVER);
        // Registered with the service's permission, so the receiver only gets broadcasts from
        // senders that hold it.
        registerReceiver(mLlipcReceiver, filter, GWSocketService.RECEIVER_PERMISSION, null);

    }


    private class LLIPCReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies carry cmd and mac; a missing cmd reads as 0 and is handled like any other
            // reply.
            int cmd = intent.getIntExtra("cmd", 0);
            if (cmd != ContentFragment.ADD_NEW_DEVICE) {
                String mac = intent.getStringExtra("mac");
                LogUtils.sf("LLIPCReceiver 有收到回执 mac=" + mac);
                // Replies for other devices are ignored; mData must already hold a non-null MAC
                // for this comparison.
                if (mData.getMac().equals(mac)) {
                    if (cmd == 139) {
                        // The null check means a repeated 139 reply after the timer has stopped
                        // sends nothing.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                            mCount = 0;
                            Intent broadcast = new Intent();
                            broadcast.setAction(GWSocketService.RECEIVER_FILTER);
                            broadcast.setPackage(context.getPackageName());
                            broadcast.putExtra(SocketReceiver.COMM_KEY_MAC, mac);
                            // Sends the id, username and password from the form, with mData's IP,
                            // so the service can apply them to the device with this MAC.
                            broadcast.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_8a_id_ip_un_up_);
                            broadcast.putExtra("id", mEt_deviceid.getText().toString());
                            broadcast.putExtra("ip", mData.getIp());
                            broadcast.putExtra("user", mEt_username.getText().toString());
                            broadcast.putExtra("pwd", mEt_pwd.getText().toString());
                            sendBroadcast(broadcast);
                        }
                    } else if (cmd == 138) {
                        //查取之前的基础信息
                        UserBean bean = GWSocketService.getUserBean(mac);
                        LogUtils.sf("有了回应 UserBean=" + bean);
                        // Uses the service's cached bean for this MAC to fill isipc, version and
                        // capability; when there is none, isipc is set to the MAC alone.
                        if (bean != null) {
                            mData.setIsipc(bean.getMac());
                            mData.setVersion(bean.getVersion());
                            mData.setCapability(bean.getCapability());
                        } else
                            mData.setIsipc(mac);

                        bindDevice();
                    }

                }
            }
        }
    }


    /***
     * 绑定设备操作
     */
    private void bindDevice() {
        // Server binding happens only when the WAN login flag is set; otherwise success is
        // reported at once and leads to the same local insert.
        boolean b_wan = SPUtils.readData(VideoSaveActivity.this, SP_Key.KEY_LOGIN_WAN_b, false);
        final String name = mEt_name.getText().toString();
        if (b_wan) {
            new Thread(new Runnable() {
                public void run() {
                    String token = SPUtils.readData(VideoSaveActivity.this, SP_Key.KEY_User_Login_Token, "");
                    // The server binds the id "LLIPC" followed by the MAC, so MAC AABBCC becomes
                    // "LLIPCAABBCC", under the name typed in the form.
                    String text = HttpPostProtocol.bindingDevicesJson(token, "LLIPC" + mData.getMac(), name);
                    String result = new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, text);
                    LogUtils.sf("result=" + result);
                    Message msg = Message.obtain();
                    // A null response gives STATE_ERROR, "success" in "result" gives
                    // STATE_SUCCEED, and any other value gives STATE_FAILURE with the err text; a
                    // missing key or invalid JSON gives STATE_ERROR.
                    if (result == null) {
                        msg.what = State.STATE_ERROR;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("result");
                            if ("success".equals(status)) {
                                msg.what = State.STATE_SUCCEED;
                            } else {
                                msg.obj = jsonObject.getString("err");
                                msg.what = State.STATE_FAILURE;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = State.STATE_ERROR;
                        }
                    }
                    // Hands the result to mH so the dialog and finish logic runs on the main
                    // thread.
                    mH.sendMessage(msg);
                }
            }).start();
        }else{
            Message msg = Message.obtain();
            msg.what = State.STATE_SUCCEED;
            mH.sendMessage(msg);
        }

    }


}
