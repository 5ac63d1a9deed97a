/*
 * Base for video screens that work on one device, described by the UserBean passed as the "data"
 * extra. Subclasses implement loadData; the base calls it again on resume after a failed load and
 * from the retry dialog. The password-error and network-error dialogs both dismiss the shared
 * progress dialog mPb first. isDestroy, set in onDestroy, keeps any of these dialogs from
 * appearing once the activity is gone. getDeviceInfo builds the SDK's DeviceInfo from mData.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * video 基础展示界面
 */
public abstract class BaseVideoActivity extends BaseActivity {

    protected UserBean mData;

    protected ProcessDialogBuilder mPb;
    /**
     * When true, onResume calls loadData again, so a failed load is retried each time the screen
     * comes back.
     */
    protected boolean isLoadinDataError = false;
    /**
     * Request code used to start the password-check screen; onActivityResult takes new data only
     * when the result code equals the request code.
     */
    protected final int CHECK_PWD_CODE = 200;
    protected boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        //获取数据
        mData = getIntent().getParcelableExtra("data");
    }

    @Override
    protected void onResume() {
        // The reload runs before super.onResume, on every resume while the flag stays set.
        if (isLoadinDataError) {
            //重新加载数据
            loadData();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;

        super.onDestroy();
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.sf("onActivityResult requestCode="+requestCode+",resultCode="+resultCode);
        // New device data is taken only when the result code equals the request code, e.g. request
        // 200 answered with 200; any other result keeps the old mData.
        if (requestCode == resultCode) {

            mData = data.getParcelableExtra("data");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 密码错误提示
     */
    protected void showPasswordErrorDialog(){

        // This dialog and the network-error dialog both dismiss mPb, so showProcessDialog must
        // have run first, or mPb is null.
        if (!isDestroy) {
            mPb.dismiss();
            final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance
                    (this);
            ndb.withMessage(getString(R.string.shebeiyonghuminghuomimacuowu))
                    .isCancelableOnTouchOutside(false)
                    .setmInterceptBack(true).withDuration(Constant.DURATION_DIALOG_TIME)
                    .withEffect(Effectstype.Slidetop)
                    .withButton1Text(getString(R.string.jiaoyan))
                    .withButton2Text(getString(R.string.bt_cancel))
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ndb.dismiss();

                            // The password screen receives the current data and is started with
                            // CHECK_PWD_CODE, so its updated data comes back through
                            // onActivityResult.
                            Intent intent = new Intent(
                                    BaseVideoActivity.this,
                                    VideoResetPwdActivity.class);
                            intent.putExtra("data", mData);
                            startActivityForResult(intent,
                                    CHECK_PWD_CODE);
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ndb.dismiss();

                            finish();
                        }
                    })
                    .show();
        }
    }

    protected DeviceInfo getDeviceInfo() {

        // The numeric id is parsed from the device id string, so a non-numeric id throws
        // NumberFormatException; the same string, followed by Constant.VIDEO_HONGSHI_DEVICE_IP,
        // forms the host name.
        DeviceInfo mDevInfo = new DeviceInfo(
                -1,
                Integer.parseInt(mData.getDeviceid()),
                mData.getDeviceid(),
                mData.getIp(),
                Constant.VIDEO_HONGSHI_PORT,
                mData.getUser(),
                mData.getPwd(),
                mData.getMac(),
                mData.getDeviceid() + Constant.VIDEO_HONGSHI_DEVICE_IP,
                Defines.SERVER_SAVE_TYPE_ADD);
        // 密码不写入日志
        LogUtils.sf("-1,"+mData.getDeviceid()+","+mData.getDeviceid()+","
                +mData.getIp()+",8800,"+mData.getUser()+","+ "***"+","
                +mData.getMac()+","+mData.getDeviceid()+".nvdvr" +
                ".net,"+Defines.SERVER_SAVE_TYPE_ADD);


        return mDevInfo;

    }

    protected void showNetErrorReloadDialog(){

        if (!isDestroy) {
            mPb.dismiss();
            final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance
                    (this);
            // Unlike the password dialog, this one can be closed by touching outside it, which
            // leaves the screen open without reloading.
            ndb.withMessage(getString(R.string.regiest_network_anomalies))
                    .isCancelableOnTouchOutside(true).withDuration(Constant.DURATION_DIALOG_TIME)
                    .withEffect(Effectstype.Slidetop)
                    .withButton1Text(getString(R.string.zaishiyici))
                    .withButton2Text(getString(R.string.exit))
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ndb.dismiss();

                            // Retry calls the subclass's loadData again right away.
                            loadData();

                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ndb.dismiss();

                            finish();
                        }
                    })
                    .show();
        }
    }

    protected void showProcessDialog(String hint){
        if (!isDestroy) {
            // Each call assigns mPb from ProcessDialogBuilder.getInstance; this variant does not
            // intercept the back key.
            mPb = ProcessDialogBuilder.getInstance(this);
            mPb.setProcessMessage(hint)
                    .isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Slidetop)
                    .show();
        }
    }

    protected void showProcessDialog(String hint,ProcessDialogBuilder
            .OnBackListener listener){
        // This variant intercepts back presses and passes them to listener instead.
        if (!isDestroy) {
            mPb = ProcessDialogBuilder.getInstance(this);
            mPb.setProcessMessage(hint)
                    .isCancelableOnTouchOutside(false)
                    .setOnBackListener(listener)
                    .setmInterceptBack(true)
                    .withEffect(Effectstype.Slidetop)
                    .show();
        }
    }
}
