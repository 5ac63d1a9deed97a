/*
 * Wraps an AlertDialog with a custom layout that shows a message with animated trailing dots and,
 * below it, a seconds counter or a percentage. Each show method stores its arguments, builds the
 * dialog once, shows it, applies the dp size and window alpha, and starts the timers it needs. Two
 * java.util.Timer threads post messages to a Handler, which writes the texts on the thread that
 * showed the dialog. dismiss only hides the dialog, while dismissDialog cancels the timers, drops
 * the dialog and its views and resets the counter, so the next show builds everything again. The
 * back key, the timeout and the dismissal each take an optional listener.
 */
package net.velratec.yzj.www.ljq.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;

public class ProgressDialog {
    private AlertDialog mProgressDialog;
    private TextView mTv_dialog_progress_msg,mTv_dialog_progress_time;
    private View mLayout;
    /**
     * Base text; the dot timer appends one to six dots to it on each tick.
     */
    private String mProgressMsg = "正在加载";
    private boolean mIsShowProgressTime = true, mIsShowProgressMsgPoint = true;
    private Timer mUpdateTimeTimer, mUpdatePointTimer;
    /**
     * Handler message codes: dot updates carry the dots in obj, time updates carry the count in
     * arg1.
     */
    private final int UPDATEPOINT = 1, UPDATETIME = 2;
    private Handler mProgressDialogHandler;
    private Context mContext;
    /**
     * Seconds counted while the dialog shows. Only dismissDialog resets it, so with a dismiss
     * listener set, a show after dismiss() continues from the old count.
     */
    private int mProgressTime=0;
    /**
     * Timeout threshold compared with the count; the default 9999 takes 2 hours 46 minutes of
     * showing to pass.
     */
    private int mMaxTime=9999;
    private OnTimeOutListener mListener;
    /**
     * Dialog size in dp, turned into pixels by dip2px on each show.
     */
    private int mDialogWidth=240,mDialogHeight=240;
    private float mAlpha=0.5f;
    private OnDialogKeyBackListener mOnBackListener;
    private boolean mIsEffect=false;//返回键事件是否被消费
    private OnDialogDismissListener mDismissListener;
     /**
      * When set, the progress bar gets mProgressW by mProgressH pixels, applied only when
      * initDialog builds the dialog; a later size waits for dismissDialog and the next show.
      */
     private boolean isProgressSetting=false;
    private int mProgressW=0,mProgressH=0;
    public ProgressDialog(Context context) {
        mContext = context;
    }
    public ProgressDialog(Context context, String progressMsg) {
        mContext = context;
        mProgressMsg = progressMsg;
    }
    public ProgressDialog(Context context, String progressMsg, boolean isShowProgressTime,
                          boolean isShowProgressMsgPoint) {
        mContext = context;
        mProgressMsg = progressMsg;
        mIsShowProgressTime = isShowProgressTime;
        mIsShowProgressMsgPoint = isShowProgressMsgPoint;
    }
    /**
     * 显示进度
     */
    public void showProgressDialog() {
        // While the dialog shows, another call does nothing and its arguments are dropped; after
        // dismiss() the built dialog is reused.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            initDialog();
            mProgressDialog.show();
            // Size and alpha are applied on every show, so values set while hidden take effect at
            // the next show.
            initDialogParams();
            executeComponent();
        }
    }
    /**
     * 显示进度和指定百分比
     */
    public void showPercentageProgressDialog(String msg,int percentage){
        // Shows the percentage in place of the seconds counter: executeComponent is skipped, so no
        // time timer starts and only the dot timer runs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressMsg=msg;
            initDialog();
            mProgressDialog.show();
            initDialogParams();
            if (mProgressDialogHandler==null){
                initHandler();
            }
            if (mIsShowProgressMsgPoint) {
                updateProgressMsgPoint();
            }
            mTv_dialog_progress_time.setText(percentage+"%");
        }
    }

    /**
     * Needs a built dialog; before the first show or after dismissDialog the time view is null.
     */
    public void setProgressDialogPercentage(int percentage){
        mTv_dialog_progress_time.setText(percentage+"%");
    }

    /**
     * 显示进度和指定信息
     */
    public void showProgressDialog(String progressMsg) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressMsg = progressMsg;
            initDialog();
            mProgressDialog.show();
            initDialogParams();
            executeComponent();
        }
    }
    /**
     * 显示进度和指定信息
     */
    public void showProgressDialog(String progressMsg, boolean isShowProgressMsgPoint) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mIsShowProgressMsgPoint = isShowProgressMsgPoint;
            mProgressMsg = progressMsg;
            initDialog();
            mProgressDialog.show();
            initDialogParams();
            executeComponent();
        }
    }
    /**
     * 指定进度框的宽度和高度，dp
     */
    public void showProgressDialog(int dialogWidth, int dialogHeight) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mDialogWidth = dialogWidth;
            mDialogHeight = dialogHeight;
            initDialog();
            mProgressDialog.show();
            initDialogParams();
            executeComponent();
        }
    }

    /**
     * 设置Dialog的宽度和高度，和透明度,宽高在显示时按dp换算
     */
    public void setProgressDialogWidth_Height_Alpha(int dialogWidth,int dialogHeight,float alpha){
        this.mDialogWidth=dialogWidth;
        this.mDialogHeight=dialogHeight;
        this.mAlpha=alpha;
    }

    /**
     * 设置进度条的宽度和高度
     */
    public void setProgressWidthHeightPx(int w,int h){
        // Pixel values, unlike the dp dialog size.
        isProgressSetting=true;
        this.mProgressW=w;
        this.mProgressH=h;
    }

    /**
     * 指定进度框的信息和宽度和高度，dp
     */
    public void showProgressDialog(String progressMsg, int dialogWidth, int dialogHeight) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressMsg = progressMsg;
            mDialogWidth = dialogWidth;
            mDialogHeight = dialogHeight;
            initDialog();
            mProgressDialog.show();
            initDialogParams();
            executeComponent();
        }
    }

    /**
     * 设置Dialog的宽度、高度(dp转px)和透明度
     */
    private void initDialogParams() {
        WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
        // Example: 240 dp at density 3.0 becomes 720 px.
        params.width = dip2px(mContext, mDialogWidth);
        params.height = dip2px(mContext, mDialogHeight);
        params.alpha=mAlpha;
        mProgressDialog.getWindow().setAttributes(params);
    }

    /**
     * 初始化当前Dialog
     */
    private void initDialog() {
        // The dialog, its views and listeners are built once and reused until dismissDialog sets
        // the dialog back to null.
        if (mProgressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.progressdialog_dialog);
            mLayout = View.inflate(mContext, R.layout.dialog_progress, null);
            mTv_dialog_progress_msg = (TextView) mLayout.findViewById(R.id.tv_dialog_progress_msg);
            mTv_dialog_progress_time = (TextView) mLayout.findViewById(R.id.tv_dialog_progress_time);
            ProgressBar pb=(ProgressBar)mLayout.findViewById(R.id.pb_login_progressbar);
            if (isProgressSetting){
                ViewGroup.LayoutParams layoutParams=pb.getLayoutParams();
                layoutParams.width=mProgressW;
                layoutParams.height=mProgressH;
                pb.setLayoutParams(layoutParams);
            }

            mProgressDialog = builder.create();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Zero spacing lets the custom layout fill the dialog without the default padding.
            mProgressDialog.setView(mLayout, 0, 0, 0, 0);
            // Without a listener, every dismiss tears everything down through dismissDialog, unless
            // dismissDialog already let this dialog go. With a listener, timers keep running until
            // the caller calls dismissDialog.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDismissListener!=null){
                        mDismissListener.onDialogDismiss();
                    }else if (dialog==mProgressDialog){
                        dismissDialog();
                    }
                }
            });
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // With no back listener, the key is left to default handling. The listener runs
                    // once per press, on the key-down.
                    if (keyCode== KeyEvent.KEYCODE_BACK && mOnBackListener!=null){
                        if (event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
                            mOnBackListener.onDialogKeyBack();
                        }
                        // mIsEffect is returned for both the down and the up event, so when it is
                        // true the dialog never handles back itself.
                        return mIsEffect;
                    }
                    return false;
                }
            });
        }
        // Runs on every show, so the message updates even on a reused dialog; the dots first
        // appear 500 ms later, with the first tick.
        mTv_dialog_progress_msg.setText(mProgressMsg);
    }

    /**
     * 执行各组件方法
     */
    private void executeComponent() {
        //初始化Handler
        if (mProgressDialogHandler == null) {
            // Made once per built dialog; dismissDialog clears it, so the next show makes a new
            // one.
            initHandler();
        }
        //管理计时显示
        if (mIsShowProgressTime) {
            updateProgressTime();
        } else {
            // With the counter off, the time view is hidden and no time timer starts.
            mTv_dialog_progress_time.setVisibility(View.GONE);
        }
        if (mIsShowProgressMsgPoint) {
            updateProgressMsgPoint();
        }
    }

    /**
     * 隐藏Dialog
     */
    public void dismiss() {
        // Only hides the dialog; whether views and timers are released too depends on the dismiss
        // listener.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 隐藏Dialog,并销毁
     */
    public void dismissDialog() {
        // Dismiss triggers onDismiss later, which finds this dialog let go and does not call this
        // again. Every step checks for null, so a second call changes nothing more.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialogHandler = null;
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
        if (mUpdateTimeTimer != null) {
            mUpdateTimeTimer.cancel();
            mUpdateTimeTimer = null;
        }
        if (mUpdatePointTimer != null) {
            mUpdatePointTimer.cancel();
            mUpdatePointTimer = null;
        }
        // Messages already queued still reach the Handler, whose null checks on these views make
        // them do nothing.
        mTv_dialog_progress_msg = null;
        mTv_dialog_progress_time = null;
        mLayout = null;
        mProgressTime=0;
    }

    /**
     * 实时改变进度条信息的......
     */
    private void updateProgressMsgPoint() {
        // A dialog shown again after dismiss() replaces the timer of the previous show.
        if (mUpdatePointTimer != null) {
            mUpdatePointTimer.cancel();
        }
        mUpdatePointTimer = new Timer();
        mUpdatePointTimer.schedule(new TimerTask() {
            // Local to this task, so each new dot timer starts the cycle again.
            private int i = 0;

            @Override
            public void run() {
                i++;
                // Example: ticks 1 to 6 give 2, 3, 4, 5, 6 and 1 dots, and the cycle repeats every
                // three seconds.
                String points = getPoints(i % 6 + 1);
                Message msg = Message.obtain();
                msg.what = UPDATEPOINT;
                msg.obj = points;
                // The timer thread may tick after dismissDialog cleared the Handler; the message
                // is then dropped.
                if (mProgressDialogHandler != null)
                    mProgressDialogHandler.sendMessage(msg);
            }
        }, 500, 500);
    }
    /**
     * 更新显示进度条时间
     */
    private void updateProgressTime() {

        if (mUpdateTimeTimer != null) {
            mUpdateTimeTimer.cancel();
        }
        mUpdateTimeTimer = new Timer();
        // Fires at once and then each second, so the count 1 appears right after showing; ticks
        // while hidden are skipped and do not advance the count.
        mUpdateTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mIsShowProgressTime) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressTime++;
                        Message msg = Message.obtain();
                        msg.what = UPDATETIME;
                        msg.arg1 =mProgressTime;
                        if (mProgressDialogHandler != null)
                            mProgressDialogHandler.sendMessage(msg);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread calling initHandler, the one
        // showing the dialog, so messages from the Timer threads are handled there and the
        // TextViews are touched only on that thread.
        mProgressDialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATEPOINT:
                        if (mTv_dialog_progress_msg != null)
                            mTv_dialog_progress_msg.setText(mProgressMsg + msg.obj);
                        break;
                    case UPDATETIME:
                        if (mIsShowProgressTime) {
                            // Example: with maxTime 10, the count 11 arrives about ten seconds
                            // after showing; the listener is then called again on every later
                            // tick, since the timer keeps running.
                            if (msg.arg1>mMaxTime){
                                if (mListener != null) {
                                    mListener.onTimeOut();//监听回调
                                } else {
                                    if (mTv_dialog_progress_time != null)
                                        mTv_dialog_progress_time.setText("TimeOut");
                                }
                            }else{
                                if (mTv_dialog_progress_time != null)
                                    mTv_dialog_progress_time.setText(msg.arg1 + "s");
                            }
                        }
                        break;
                }
            }
        };
    }

    public String getProgressMsg() {
        return mProgressMsg;
    }

    /**
     * Passing false stops and drops the dot timer; passing true starts none, so the dots come back
     * only at the next show. The new text appears at once.
     */
    public void setProgressMsg(String progressMsg, boolean isShowProgressMsgPoint) {
        this.mProgressMsg = progressMsg;
        setIsShowProgressMsgPoint(isShowProgressMsgPoint);
        if (isShowProgressMsgPoint == false) {
            if (mUpdatePointTimer != null) {
                mUpdatePointTimer.cancel();
                mUpdatePointTimer = null;
            }
        }
        if (mTv_dialog_progress_msg != null) {
            mTv_dialog_progress_msg.setText(this.mProgressMsg);
        }

    }

    public boolean isIsShowProgressTime() {
        return mIsShowProgressTime;
    }

    public void setIsShowProgressTime(boolean isShowProgressTime) {
        this.mIsShowProgressTime = isShowProgressTime;
    }

    public boolean isIsShowProgressMsgPoint() {
        return mIsShowProgressMsgPoint;
    }

    public void setIsShowProgressMsgPoint(boolean isShowProgressMsgPoint) {
        this.mIsShowProgressMsgPoint = isShowProgressMsgPoint;
    }

    /**
     * Does nothing before the views exist; otherwise the flag turns off and the running time timer
     * skips its ticks.
     */
    public void hideProgressTime() {
        if (mTv_dialog_progress_time != null) {
            mTv_dialog_progress_time.setVisibility(View.GONE);
            mIsShowProgressTime = false;
        }
    }

    /**
     * 信息设置
     */
    public void setTimeMsg(String msg) {
        // Stops the counter so later ticks do not overwrite the custom text; the field keeps the
        // cancelled timer, which the next show cancels again.
        if (mUpdateTimeTimer != null) {
            mUpdateTimeTimer.cancel();
        }
        if (mTv_dialog_progress_time != null) {
            mTv_dialog_progress_time.setText(msg);
        }

    }

    /**
     * Builds a string of pointNumber dots; zero or a negative count gives an empty string.
     */
    private String getPoints(int pointNumber) {
        String res = "";
        for (int i = 0; i < pointNumber; i++) {
            res += ".";
        }
        return res;
    }


    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 33 dp at density 1.5 gives 49.5
        // + 0.5 = 50.0, so 50 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public boolean getDialogIsShowing() {
        // False before the first show and after dismissDialog, since the dialog is null then.
        if (mProgressDialog == null) {
            return false;
        } else {
            return mProgressDialog.isShowing();
        }
    }

    /**
     * 设置到时回调
     */
    public void setOnTimeOutListener(int maxTime, OnTimeOutListener listener) {
        // maxTime is in the counter's seconds and is checked on each time tick; it has no effect
        // while the counter is off.
        this.mMaxTime = maxTime;
        this.mListener = listener;
    }

    public interface OnTimeOutListener {
        /**
         * 超时了
         */
        public void onTimeOut();
    }

    public interface OnDialogKeyBackListener{
        /**
         * 点击了手机返回键
         *
         */
        void onDialogKeyBack();
    }
    /**
     * 操作返回键，是否消费本次点击事件,true消费
     */
    public void setOnDialogKeyBackListener(OnDialogKeyBackListener listener,boolean effect){
        this.mOnBackListener=listener;
        this.mIsEffect=effect;
    }

    /**
     * Dialog消失事件
     */
    public interface OnDialogDismissListener{
        void onDialogDismiss();
    }
    public void setOnDialogDissmissListener(OnDialogDismissListener dismissListener){
        this.mDismissListener=dismissListener;
    }
}
