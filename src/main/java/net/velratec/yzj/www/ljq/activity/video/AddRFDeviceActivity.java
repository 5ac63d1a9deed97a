/*
 * Lets the user pair a new RF device with the gateway. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, listens for commands relayed by GWSocketService. Command 32
 * reports a device address and, unless a request is pending, opens a dialog that offers to add the
 * device under an RF address chosen by its type; command 25 ends a pending add. Confirming the
 * dialog broadcasts an add request back to the service and starts a four-second timeout. isWait,
 * mPb, mTimer and resultCode are shared by the receiver, the dialog buttons and the timeout, all
 * run on the main thread.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.bean.DeviceAddress;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * 添加RF设备页面
 */

public class AddRFDeviceActivity extends BaseActivity implements View.OnClickListener{

    // 标题
    private TextView mTv_title;
    // 取消控件
    private ImageView mIv_cancel;
    // 过滤
    public static final String Receiver_Filter = "net.velratec.yzj.www.ljq.activity.video.AddRFDeviceActivity.StudyDataReceiver" ;

    private ProcessDialogBuilder mPb;
    /**
     * True from the moment an add is confirmed until command 25 arrives or the timeout fires;
     * while it is set, device reports from command 32 are ignored.
     */
    private boolean isWait = false;
    private StudyDataReceiver mStudyDataReceiver;
    private Timer mTimer;
    /**
     * Returned by the overridden finish; it stays 199 unless command 25 arrives while the wait
     * dialog is showing, which sets 200, so the caller can tell whether a device was added.
     */
    private int resultCode = 199;
    /**
     * Created on the main thread during construction, so the timer thread can post its timeout
     * check back to the UI thread.
     */
    private Handler mH = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initEvent();
        // Registered after the views are built, because a broadcast can open dialogs as soon as it
        // arrives.
        regiestStudyReceiver();

    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_addrf, null);
        setContentView(v);
        setBarTintColor(v);

        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);

    }

    private void initData() {
        mTv_title.setText(getString(R.string.add_rf_device));
    }

    private void initEvent() {
        mIv_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_iv_left:
                //返回
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps a pending timeout from posting into a destroyed activity;
        // unregistering balances the registration made in onCreate.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mStudyDataReceiver != null) {
            unregisterReceiver(mStudyDataReceiver);
            mStudyDataReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit, including the cancel button and the device-limit cases, passes through here,
        // so the caller always receives resultCode.
        setResult(resultCode);
        super.finish();
    }

    private void regiestStudyReceiver() {
        mStudyDataReceiver =  new StudyDataReceiver() ;
        IntentFilter iff = new IntentFilter() ;
        iff.addAction(Receiver_Filter) ;
        // Only senders holding GWSocketService.RECEIVER_PERMISSION can deliver here; with a null
        // scheduler, onReceive runs on the main thread.
        registerReceiver(this.mStudyDataReceiver, iff, GWSocketService.RECEIVER_PERMISSION, null) ;
    }

    private class StudyDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {

            // A missing comm extra gives 0, which matches neither case and is ignored.
            int intCmd = intent.getIntExtra("comm", 0);
            String strAddress = intent.getStringExtra("ADDRESS");
            String status = intent.getStringExtra("STATUS");
            LogUtils.sf("StudyDataReceiver strAddress=" + strAddress
                    + ",status=" + status + ",isWait=" + isWait);

            switch (intCmd) {
                // The add counts as a success only if the wait dialog is still showing; once eight
                // RF devices exist, the page closes because no more can be added.
                case 25:
                    isWait = false;
                    if (mPb != null && mPb.isShowing()) {
                        resultCode = 200;
                        mPb.dismiss();
                        if (GWSocketService.getRFDeviceSize() == 8) {
                            finish();
                        }
                    }
                    break;

                case 32:
                    // The limit is checked before the wait flag, so a full device list closes the
                    // page even while a request is pending.
                    if (GWSocketService.getRFDeviceSize() == 8) {
                        Toast.makeText(AddRFDeviceActivity.this, "RF设备最多只能添加8个", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    if (isWait)
                        return;
                    if (mPb != null && mPb.isShowing()) {
                        mPb.dismiss();
                    }
                    // The type test uses characters 2 and 3 of the reported address with "20" in
                    // front; e.g. "xx34yy" is tested as "2034". Addresses shorter than four
                    // characters, or of no known type, are dropped without a dialog.
                    if (strAddress.length() >= 4) {
                        String address = "20" + strAddress.substring(2, 4);
                        if (DeviceAddress.isLock(address)) {
                            // For each type, the service supplies an RF address from that type's
                            // array; the reported strAddress is passed along as the device's own
                            // address.
                            String RFaddress = GWSocketService
                                    .getRFAddress(DeviceAddress.RF_LOCK_ARR);
                            showAddDeviceDialog("添加门锁", RFaddress, strAddress);
                        } else if (DeviceAddress.isCurtain(address)) {
                            String RFaddress = GWSocketService
                                    .getRFAddress(DeviceAddress.RF_CURTAIN_ARR);
                            showAddDeviceDialog("添加窗帘", RFaddress, strAddress);
                        } else if (DeviceAddress.isAdjust(address)) {
                            String RFaddress = GWSocketService
                                    .getRFAddress(DeviceAddress.RF_ADJUST_ARR);
                            showAddDeviceDialog("添加调光", RFaddress, strAddress);
                        } else if (DeviceAddress.isSocket(address)) {
                            String RFaddress = GWSocketService
                                    .getRFAddress(DeviceAddress.RF_SOCKET_ARR);
                            showAddDeviceDialog("添加插座", RFaddress, strAddress);
                        } else if (DeviceAddress.isSwitvh(address)) {
                            String RFaddress = GWSocketService
                                    .getRFAddress(DeviceAddress.RF_SWITCH_ARR);
                            showAddDeviceDialog("添加开关", RFaddress, strAddress);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * address is the RF address to assign and oldAddress is the one the device reported; neither
     * reaches the service unless the user taps Add.
     */
    private void showAddDeviceDialog(String hint, final String address,
                                     final String oldAddress) {

        final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(this);
        ndb.withMessage(hint)
                .isCancelableOnTouchOutside(false).setmInterceptBack(true)
                .withButton1Text(getString(R.string.add))
                .withButton2Text(getString(R.string.cancel)).withDuration(Constant.DURATION_DIALOG_TIME)
                .withEffect(Effectstype.Slidetop)
                .setButton1Click(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ndb.dismiss();
                        // isWait is set before anything is sent, so a command 32 that arrives
                        // meanwhile cannot open a second dialog.
                        isWait = true;
                        GWSocketService.isRFExist(address);
                        mPb = ProcessDialogBuilder.getInstance(AddRFDeviceActivity.this);
                        mPb.setProcessMessage(getString(R.string.wait))
                                .isCancelableOnTouchOutside(false)
                                .withEffect(Effectstype.Slidetop)
                                .setmInterceptBack(true).show();

                        // timeout check
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // Any earlier timer is cancelled first, so only the latest request can
                        // time out. After 4000 ms the check runs on the main thread via mH and
                        // reports failure only if the dialog is still up and command 25 has not
                        // cleared isWait.
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPb != null && mPb.isShowing()
                                                && isWait) {
                                            mPb.setFinishMsg(getString(R.string.wait_timeout_fail));
                                            isWait = false;
                                        }
                                    }
                                });
                            }
                        }, 4000);
                        LogUtils.sf("address =" + address);
                        // ask the gateway socket service to add the device
                        int id = GWSocketService.getRFDeviceID();
                        // The request is a broadcast to the service's filter with command
                        // COMM_VALUE_20. DATA joins the reported address and the device id as
                        // oldAddress|0id|; e.g. "A1B2" with id 3 gives "A1B2|03|", and id 12 gives
                        // "A1B2|012|".
                        Intent serviceIntent = new Intent();
                        serviceIntent.setAction(GWSocketService.RECEIVER_FILTER);
                        serviceIntent.putExtra(SocketReceiver.COMM,
                                SocketReceiver.COMM_VALUE_20);
                        serviceIntent.putExtra("ADDRESS", address);
                        serviceIntent.putExtra("DATA",
                                oldAddress + "|0" + id + "|");
                        sendBroadcast(serviceIntent);

                    }
                }).setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ndb.dismiss();
            }
        }).show();

    }
}
