/*
 * Shows the settings menu for one video device and checks the device's stored user name and
 * password before the menu can be used. The check runs on startup and whenever the base class
 * calls loadData. It fetches the device's record settings on a worker thread, then posts the
 * outcome through mH to the UI thread. That outcome either dismisses the progress dialog, shows a
 * password-error dialog or offers a network retry. Each menu row opens a child settings screen
 * with request code 200 and the device data. The factory-reset row asks for confirmation and then
 * sends a broadcast to the socket service. isStartCheckPwd links a failed check to a new check
 * when a child screen returns.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.macrovideo.sdk.setting.DeviceRecordSetting;
import com.macrovideo.sdk.setting.RecordInfo;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * 视频的设置(原设备的设置)
 */
public class VideoSettingActivity extends BaseVideoActivity implements View.OnClickListener {
    private TextView mTv_title;
    private ImageView mIv_cancel;
    //安全设置
    private LinearLayout mBt_safeset;
    //SD设置
    private LinearLayout mBt_sdset;
    //报警设置
    private LinearLayout mBt_alarmset;
    //时间设置
    private LinearLayout mBt_dateset;
    //声音设置
    private LinearLayout mBt_soundset;
    //出厂设置
    private LinearLayout mBt_clear;
    /**
     * Set in onDestroy. The worker thread and the delayed dialog dismissal read it so they skip UI
     * work once the activity is gone.
     */
    private boolean isDestroy = false;
    /**
     * 密码验证失败后置为true，从子界面返回时据此重新验证密码
     */
    private boolean isStartCheckPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
        // The views must be found first, because initData writes to the title view and initEvent
        // attaches listeners to the rows. The check runs last, after the content view and the
        // device data are in place.
        checkPassword();
    }

    @Override
    protected void loadData() {
        checkPassword();
    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_video_setting, null);
        setContentView(v);
        setBarTintColor(v);
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mBt_safeset = (LinearLayout) findViewById(R.id.ll_ay_video_setting_safeset);
        mBt_sdset = (LinearLayout) findViewById(R.id.ll_ay_video_setting_sdset);
        mBt_alarmset = (LinearLayout) findViewById(R.id.ll_ay_video_setting_alarmset);
        mBt_dateset = (LinearLayout) findViewById(R.id.ll_ay_video_setting_dateset);
        mBt_soundset = (LinearLayout) findViewById(R.id.ll_ay_video_setting_syset);
        mBt_clear = (LinearLayout) findViewById(R.id.ll_ay_video_setting_clear);
    }

    private void initData() {
        mTv_title.setText(getString(R.string.setting));
        // The launching intent must supply this parcelable under "data". onClick and the reset
        // broadcast dereference it without a null check.
        mData = getIntent().getParcelableExtra("data");
    }

    /**
     * 检查密码是否正确（通过联网检测）
     */
    private void checkPassword() {
        // Pressing back while the progress dialog is open closes the whole screen, so the menu
        // cannot be used until the check has finished.
        showProcessDialog(getString(R.string.zhengzialianjieshiping), new ProcessDialogBuilder.OnBackListener() {
            @Override
            public void onBackListener() {
                finish();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This SDK call works over the network and blocks, which is why it runs on its own
                // thread and not on the UI thread.
                RecordInfo recordInfo = DeviceRecordSetting.getRecordSetting(getDeviceInfo());
                switch (recordInfo.getnResult()) {
                    // The first three cases have no break, so -259, -273 and -260 all fall through
                    // to the -261 branch. Each of the four codes ends in the password-error
                    // dialog.
                    case -259:
                        LogUtils.sf("验证错误");
                    case -273:
                        LogUtils.sf("用户名为空");
                    case -260:
                        LogUtils.sf("用户名不存在");
                    case -261:
                        LogUtils.sf("密码错误");
                        if (!isDestroy) {
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is set on the UI thread, the same thread that later
                                    // reads it in onActivityResult.
                                    isStartCheckPwd = true;
                                    showPasswordErrorDialog();
                                }
                            });
                        }
                        break;
                    case -257:
                        LogUtils.sf("网络连接失败");
                        if (!isDestroy) {
                            // The network-failure code shows a dialog that lets the user retry
                            // instead of closing the screen.
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    showNetErrorReloadDialog();
                                }
                            });
                        }
                        break;
                    // 256 is the only code that dismisses the progress dialog here.
                    case 256:
                        LogUtils.sf("成功");
                        if (!isDestroy) {
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPb.dismiss();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * This handler is created along with the activity on the main thread and binds to that
     * thread's looper. Runnables posted from the worker thread therefore run on the UI thread.
     */
    private Handler mH = new Handler() {
    };

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBt_safeset.setOnClickListener(this);
        mBt_sdset.setOnClickListener(this);
        mBt_alarmset.setOnClickListener(this);
        mBt_dateset.setOnClickListener(this);
        mBt_soundset.setOnClickListener(this);
        mBt_clear.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A null password is replaced with an empty string before the data is passed to any child
        // screen.
        if (mData.getPwd() == null) {
            mData.setPwd("");
        }
        switch (v.getId()) {
            case R.id.ll_ay_video_setting_safeset:
                Intent intent = new Intent(this, VideoSafeActivity.class);
                intent.putExtra("data", mData);
                // Every child screen is started with request code 200, and onActivityResult uses
                // this value to recognise their results.
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_ay_video_setting_sdset:
                intent = new Intent(this, VideoSDActivity.class);
                intent.putExtra("data", mData);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_ay_video_setting_alarmset:
                intent = new Intent(this, VideoAlarmSettingActivity.class);
                intent.putExtra("data", mData);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_ay_video_setting_dateset:
                intent = new Intent(this, VideoDateActivity.class);
                intent.putExtra("data", mData);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_ay_video_setting_syset:
                intent = new Intent(this, VideoSoundActivity.class);
                intent.putExtra("data", mData);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_ay_video_setting_clear:
                final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(this);
                ndb
                        .withMessage(getString(R.string.huifuipcchuchangshezhi))//
                        .isCancelableOnTouchOutside(true)//
                        .withDuration(Constant.DURATION_DIALOG_TIME)//
                        .withEffect(Effectstype.Slidetop)//
                        .withButton1Text(getString(R.string.bt_ok))//
                        .withButton2Text(getString(R.string.cancel))//
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ndb.dismiss();
                                // A second progress dialog covers the reset request. Touching
                                // outside it and pressing back do not close it.
                                final ProcessDialogBuilder pb = ProcessDialogBuilder.getInstance(VideoSettingActivity.this);
                                pb
                                        .setProcessMessage(getString(R.string.wait))
                                        .isCancelableOnTouchOutside(false)
                                        .withEffect(Effectstype.Slidetop)
                                        .setmInterceptBack(true)
                                        .show();
                                // Nothing in this class reports when the reset completes, so the
                                // dialog is simply closed after 2000 ms. The close is skipped if
                                // the dialog is already gone or the activity has been destroyed.
                                mH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pb != null && pb.isShowing() && !isDestroy) {
                                            pb.dismiss();
                                        }
                                    }
                                }, 2000);
                                Intent in = new Intent();
                                // The reset is requested through a broadcast with the
                                // GWSocketService filter. It carries the command value and the
                                // device MAC, which tells the receiver which device to reset.
                                in.setAction(GWSocketService.RECEIVER_FILTER);
                                in.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_2b);
                                in.putExtra(SocketReceiver.COMM_KEY_MAC, mData.getMac());
                                sendBroadcast(in);
                            }
                        })//
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ndb.dismiss();
                            }
                        })//
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.sf("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A new check runs only when all three hold: a child screen started with code 200 returns,
        // the last check failed, and the child's result code is not 200. For example, a child that
        // finishes with RESULT_OK (-1) after a failed check triggers checkPassword again. A child
        // that returns 200 falls into the else branch instead.
        if ((200 == requestCode) && isStartCheckPwd && (requestCode != resultCode)) {
            checkPassword();
        } else {
            // A child returning code 200 is treated as having fixed the credentials. The flag is
            // cleared and the updated device data is taken from the returned intent.
            if (requestCode == resultCode) {
                isStartCheckPwd = false;
                mData = data.getParcelableExtra("data");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
