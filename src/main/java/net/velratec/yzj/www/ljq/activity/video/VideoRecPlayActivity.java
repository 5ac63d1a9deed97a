/*
 * Plays back a list of recorded video files from a device through the NVMediaPlayer SDK view.
 * Portrait controls live in the layout, and a landscape popup mirrors them with its own buttons
 * and seek bar. The intent supplies the login handle, the file list and the starting index, and
 * onResume starts theDayRecFiles[playIndex]. The player reports progress to handler, which updates
 * both seek bars and the time labels, and onProgressChanged ends playback when the bar reaches
 * 100. Switching files stops playback, then polls mIsFinish once a second before calling
 * startPlay. A TimerThread counts down the tool-bar ticks, and timerThreadID ends old threads.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.media.LibContext;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.NVMediaPlayer;
import com.macrovideo.sdk.media.Player;

import java.io.IOException;
import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.StringUtils;

/**
 * 录像回放播放界面
 */
@SuppressLint("NewApi")
public class VideoRecPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Read from the "login_handle" intent extra in initData and passed to StartPlayBack for every
     * file that is started.
     */
    private LoginHandle deviceParam = null; // 设备登陆句柄
    private boolean mPlaySound = true;    // 播放声音，默认播放
    private LinearLayout layoutTopBar = null;
    private LinearLayout bottomButton;
    private TextView tvStartTime;
    private TextView tvStopTime;
    private TextView tvStartTimeHorizontal;
    private TextView tvStopTimeHorizontal;
    private boolean mIsPlaying = false; // 还没有开始播放
    private boolean mIsToPlay = false; // 是否去播放，点击录像回放并不播放
    private LinearLayout layoutCenter = null;
    /**
     * The handler clears this just before it sets the bars, and onProgressChanged sets it back to
     * true, so false means the current progress change came from playback rather than a drag.
     */
    private boolean mIsOnDropUp = true; // 手指是否在seekBar上移动
    /**
     * Set true at the end of stopPlay and when the bar reaches 100 during playback, and false at
     * the start of startPlay. The file-switch polls wait for true, and onResume only starts or
     * stops playback while it is false.
     */
    private boolean mIsFinish = false; // 播放完成标志
    /**
     * When true, onStop skips LibContext.stopAll. The back button sets it when nothing is playing,
     * onStop sets it after its first pass, and onResume clears it.
     */
    private boolean m_bFinish = false;
    private int mScreenWidth = 0; // 手机屏幕的宽度
    private int mScreenHeight = 0; // 手机屏幕的高度
    /**
     * Elapsed seconds shown by updataTime. startPlay resets it to 0, and both the handler and
     * onProgressChanged advance it.
     */
    private int nPlayerTime = 0; // 播放时间（当前时刻）
    private int nPlayerFileTime; //播放时间长度（录像时间长度）
    private int mProgressTime; //通过拖动进度条设置的时间点
    private NVMediaPlayer mvMediaPlayer = null; // 播放类
    private LinearLayout container = null;
    private ImageView[] img_v = new ImageView[4];
    /**
     * Passed to the NVMediaPlayer constructor and to onOreintationChange. ShowPortrailView sets 1,
     * ShowLandscapeView sets 2.
     */
    private int nScreenOrientation = 1; // 屏幕方向（1、竖屏；2、横屏）
    /**
     * Holds the system ACCELEROMETER_ROTATION value read in onResume, so onPause can turn rotation
     * back off when it was 0.
     */
    private int mIsScreenAutoRotation; // 手机是否支持横竖屏自动切换
    private Button btnRepeat = null; // 重播按钮
    private Button btnLastFile;     // 上一个文件
    private Button btnNextFile;     // 下一个文件
    private Button btnLastFileHorizontal;   //横屏上一个文件
    private Button btnNextFileHorizontal;   //横屏下一个文件
    private Button btnCatpure;  //截图
    private Button btnCatpureHorizontal; //横屏截图
    private Button mBtnSound;   //播放声音
    private Button mBtnSoundHorizontal;   //横屏播放声音
    private SeekBar seekBarPlayProgress = null; // 进度条
    private SeekBar seekBarPlayProgressHorizontal = null; // 进度条
    private boolean bPortrait = true;
    private ImageView mBtnBack;            // 返回按钮
    private Button mBtnStopAndPlay;     // 停止和播放按钮
    private Button mBtnStopAndPlayHorizontal;     // 停止和播放按钮
    private ArrayList<RecordFileInfo> theDayRecFiles = null; // 传回来的当天的录像文件列表集合
    /**
     * Index into theDayRecFiles. The bounds checks in the previous and next branches of onClick
     * keep it between 0 and size-1 once it starts there.
     */
    private int playIndex = 0; // 播放列表中的第几个文件
    private TextView mTv_zhengzaikan;

    /**
     * These codes are carried in Message.arg1, not in what, and handler dispatches on arg1.
     */
    private static final int MSG_SET_SEEKBAR_VALUE = 2;
    private static final int MSG_SCREENSHOT = 4;
    private static final int MSG_HIDE_TOOLVIEW = 3; // 隐藏控制栏

    /**
     * Registered with the player through GetHandler in initView and also fed by TimerThread. Both
     * the seek-bar and tool-bar messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == MSG_SCREENSHOT) {
            }
            else if (msg.arg1 == MSG_HIDE_TOOLVIEW) {
                if (nScreenOrientation != 2) {
                } else {
                }
            } else if (msg.arg1 == MSG_SET_SEEKBAR_VALUE) { // 更新进度条和播放时间
                // setProgress calls onProgressChanged synchronously when the value changes, so the
                // flag must be cleared first for that listener to run its end-of-playback check.
                mIsOnDropUp = false;
                seekBarPlayProgress.setProgress(msg.arg2);
                seekBarPlayProgressHorizontal.setProgress(msg.arg2);
                // Turns the percent in arg2 into seconds. Example: a 300 s file at arg2 = 50 gives
                // round(300 * 0.5) = 150.
                mProgressTime = (int) Math.round(nPlayerFileTime * (msg.arg2 / 100.0));
                nPlayerTime++;
                LogUtils.sf("nPlayerTime =" + nPlayerTime);
                LogUtils.sf("progressTime =" + mProgressTime);

                // For files longer than 10 s, each second the counter lags behind mProgressTime
                // gets one runnable. Runnable i runs after i*100 ms, because i + "00" parses to
                // i*100: for example, i = 3 gives 300 ms. Each runnable adds one second only while
                // the counter is still behind, so the counter never passes mProgressTime.
                if ((nPlayerFileTime > 10) && (nPlayerTime < mProgressTime)) {
                    for (int i = 1; i <= mProgressTime - nPlayerTime; i++) {
                        if (nPlayerTime < mProgressTime) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (nPlayerTime < mProgressTime) {
                                        nPlayerTime++;
                                        updataTime();
                                    }
                                }
                            }, Integer.parseInt(i + "00"));// 延迟执行一次
                        }
                    }
                }
                // Refreshes both labels right away with the value reached so far. The delayed
                // runnables refresh them again as they catch up.
                updataTime();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(VideoRecPlayActivity.this, R.layout.ay_video_recplay, null);
        setContentView(v);

        // initFullScreenPopupWindow must run before initData, because initData configures
        // seekBarPlayProgressHorizontal and that bar is only created by the popup setup.
        initView();
        initFullScreenPopupWindow();
        initData();
        initEvent();
    }

    // 界面初始化
    private void initView() {

        // 获取整个的宽度和高度
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvStopTime = (TextView) findViewById(R.id.tvStopTime);

        btnLastFile = (Button) findViewById(R.id.btnLastFlie);
        btnLastFile.setOnClickListener(this);

        btnNextFile = (Button) findViewById(R.id.btnNextFile);
        btnNextFile.setOnClickListener(this);

        btnCatpure = (Button) findViewById(R.id.btnCatpure);
        btnCatpure.setOnClickListener(this);

        bottomButton = (LinearLayout) findViewById(R.id.bottomButton);

        layoutTopBar = (LinearLayout) findViewById(R.id.linearLayoutTopBar);
        layoutCenter = (LinearLayout) findViewById(R.id.playbackContainer);
        layoutBottomBar = (LinearLayout) findViewById(R.id.linearLayoutBottomBar);
        container = (LinearLayout) findViewById(R.id.playbackContainer1);
        Player.GetProgressBars((ProgressBar) findViewById(R.id.spinner_0), 0);//圆形进度条
        // The player starts in portrait (nScreenOrientation = 1). GetHandler wires its progress
        // messages into handler, and the view is added to container so it can render.
        mvMediaPlayer = new NVMediaPlayer(VideoRecPlayActivity.this, nScreenOrientation, 0);
        mvMediaPlayer.setRenderMode(0);
        mvMediaPlayer.GetHandler(handler);
        container.addView(mvMediaPlayer);

        // layoutBottomBar, layoutTopBar and bottomButton are already assigned above, which
        // showToolsViews inside this call needs.
        ShowPortrailView();

        // startPlay later reads Player.CurrentSelPlayer() and only plays when it is below 4.
        Player.SelectWindow(0);

        btnRepeat = (Button) findViewById(R.id.btnRepeat1);
        btnRepeat.setOnClickListener(this);
        btnRepeat.setVisibility(View.GONE);

        mBtnBack = (ImageView) findViewById(R.id.btnPBBackToLogin);
        mBtnBack.setOnClickListener(this);

        //停止播放按钮
        mBtnStopAndPlay = (Button) findViewById(R.id.btnPBStopAndPlay);
        mBtnStopAndPlay.setOnClickListener(this);

        //播放声音按钮
        mBtnSound = (Button) findViewById(R.id.btnPBAudio);
        mBtnSound.setOnClickListener(this);

        //进度条
        seekBarPlayProgress = (SeekBar) findViewById(R.id.seekBarPlayProgress);

        // mPlaySound starts true, so the portrait sound button starts with the sound-on drawable.
        if (mPlaySound) {
            mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音
        } else {
            mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_2_old)); // 关闭声音
        }
        mTv_zhengzaikan = (TextView) findViewById(R.id.tv_backplayvideo_zhengzaikan);
    }

    // 初始化界面数据
    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        // The extras are "login_handle", "datas" (the file list), "check" (the starting index, 0
        // by default) and "devid", which screenshots use.
        deviceParam = intent.getParcelableExtra("login_handle");
        theDayRecFiles = intent.getParcelableArrayListExtra("datas");
        playIndex = intent.getIntExtra("check", 0);
        mDevid = intent.getStringExtra("devid");

        seekBarPlayProgress.setOnSeekBarChangeListener(this); // 动态改变播放时间(拖动进度条获取播放时间)
        // Both bars use a 0–100 scale, matching the percent the handler sends in arg2 and the
        // value onStopTrackingTouch passes to SetPlayIndex.
        seekBarPlayProgress.setMax(100);
        seekBarPlayProgress.setProgress(0);

        seekBarPlayProgressHorizontal.setOnSeekBarChangeListener(this); // 动态改变播放时间(拖动进度条获取播放时间)
        seekBarPlayProgressHorizontal.setMax(100);
        seekBarPlayProgressHorizontal.setProgress(0);

        // Registers the player with the SDK context. onDestroy clears it again with
        // LibContext.ClearContext.
        LibContext.SetContext(mvMediaPlayer, null, null, null);

        mIsPlaying = false;
        // onResume runs after onCreate, and this flag makes it call startPlay for the first file.
        mIsToPlay = true;

    }

    // 事件
    private void initEvent() {
        mvMediaPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in landscape (bPortrait false) does tapping the video open the control popup.
                if (!bPortrait) {
                    LogUtils.sf("呵呵哈哈  全屏模式下点击了播放器");
                    showFullScreenPopupWindow(mvMediaPlayer, -300, -330);
                }
            }
        });
    }

    @Override
    public void onPause() {
        mvMediaPlayer.onPause();
        // Turns auto-rotation back off only when onResume found it off and switched it on.
        if (mIsScreenAutoRotation == 0) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Enables system auto-rotation while this screen is visible, so turning the phone triggers
        // onConfigurationChanged. onPause undoes this.
        mIsScreenAutoRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0); // 判断手机是否设置了支持自动横竖屏切换
        LogUtils.sf("屏幕可以旋转么=" + mIsScreenAutoRotation);
        if (mIsScreenAutoRotation == 0) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
        super.onResume();
        // Gives the tool bars 8 ticks. The new thread ID makes any earlier TimerThread leave its
        // loop.
        nToolsViewShowTickCount = 8;
        timerThreadID++;
        new TimerThread(timerThreadID).start();
        // After stopPlay, or after playback ran to the end, mIsFinish is true, so returning from
        // the background does not restart playback.
        if (!mIsFinish) {
            if (mIsToPlay)
                startPlay();
            else
                stopPlay(true);
        }
        mvMediaPlayer.onResume();
        // Re-arms onStop so it stops the SDK again next time.
        m_bFinish = false;
    }

    public void onDestroy() {
        // Pending polls of the file buttons would start the dropped player.
        handler.removeCallbacksAndMessages(null);
        mvMediaPlayer = null;
        // Runs after the player reference is dropped and stops everything the SDK context started.
        LibContext.stopAll();
        LibContext.ClearContext();
        super.onDestroy();
    }

    public void onStop() {
        // Invalidates the running TimerThread, which exits at its next loop check.
        timerThreadID++;
        if (m_bFinish == false)
            LibContext.stopAll();
        m_bFinish = true;
        super.onStop();
    }

    private void ShowLandscapeView() {
        synchronized (VideoRecPlayActivity.this) {
            nToolsViewShowTickCount = 5;
            bPortrait = false;
            showToolsViews();

            int nWidth = mScreenWidth;
            int nHeight = mScreenHeight;


            // Caps the video width at 1.7777777 times the height. Example: on a 2340 x 1080
            // screen, dWidth is 1919.99…, so nWidth becomes 1919.
            double dWidth = (nHeight * 1.7777777);
            if (dWidth < nWidth)
                nWidth = (int) dWidth;
            if (layoutCenter != null) {
                // The video area is centered both ways in a RelativeLayout at the capped width and
                // full height, with no padding.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nWidth, nHeight);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layoutCenter.setLayoutParams(rlp);
                layoutCenter.setPadding(0, 0, 0, 0);
            }

            nScreenOrientation = 2;
            // Tells the player the new orientation after the container has been resized.
            mvMediaPlayer.onOreintationChange(nScreenOrientation);
        }
    }

    // 竖屏显示
    private void ShowPortrailView() {
        synchronized (VideoRecPlayActivity.this) {
            int padding_in_dp = 80;

            float scale = getResources().getDisplayMetrics().density;
            // Converts 80 dp to pixels, rounding to the nearest pixel. Example: at density 3.0, 80
            // * 3 + 0.5 = 240.5, which truncates to 240.
            int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
            bPortrait = true;

            showToolsViews();
            int nWidth = mScreenWidth;

            if (layoutCenter != null) {
                // In portrait, the video area is a square as wide as the screen, pinned to the top
                // and pushed down by the padding computed above.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nWidth, nWidth);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutCenter.setLayoutParams(rlp);
                layoutCenter.setPadding(0, padding_in_px, 0, 0);
            }
            nScreenOrientation = 1;
            mvMediaPlayer.onOreintationChange(nScreenOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);// 这里一定要带上

        LogUtils.sf("onConfigurationChanged 发现了屏幕发生变化!");
        closeFullScreenPopupWindow();
        // Width and height swap on rotation, so they are read again before either layout method
        // sizes the video.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
        {
            LogUtils.sf("全屏显示");
            ShowLandscapeView();
            // ShowLandscapeView shows the tool bars itself, so they are hidden again here. In
            // landscape, tapping the player opens the popup instead.
            hideToolsViews();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
        {
            LogUtils.sf("竖屏显示");
            ShowPortrailView();
        }
    }

    void SetCloseButtonVisible(boolean isVisible) // 就是那个小按钮
    {
        if (isVisible) {
            img_v[0].setVisibility(View.VISIBLE);
            img_v[1].setVisibility(View.VISIBLE);
            img_v[2].setVisibility(View.VISIBLE);
            img_v[3].setVisibility(View.VISIBLE);
        } else {
            img_v[0].setVisibility(View.GONE);
            img_v[1].setVisibility(View.GONE);
            img_v[2].setVisibility(View.GONE);
            img_v[3].setVisibility(View.GONE);
        }
    }

    /**
     * Stops rendering and drops the reference. The null check makes a second call do nothing.
     */
    public void ReleaseGLViewPlayer() {
        if (mvMediaPlayer != null) {
            mvMediaPlayer.DisableRender();
            mvMediaPlayer = null;
        }
    }

    /**
     * Formats seconds as minutes:seconds without zero padding. Example: 125 gives "2:5", 45 gives
     * "00:45" and 5 gives "00:5". Both the portrait and landscape start labels get the same text.
     */
    private void updataTime() {
        String strPlayer;
        if (nPlayerTime >= 60) {
            strPlayer = (nPlayerTime / 60) + ":" + (nPlayerTime % 60);
        } else {
            strPlayer = "00" + ":" + nPlayerTime;
        }

        tvStartTime.setText(strPlayer);
        tvStartTimeHorizontal.setText(strPlayer);
    }

    // 停止播放
    private void stopPlay(boolean bFlag) {
        // Resets and disables both seek bars so nothing can seek while stopped. The null checks
        // allow calls before the bars exist.
        if (seekBarPlayProgress != null) {
            seekBarPlayProgress.setProgress(0);
            seekBarPlayProgress.setEnabled(false);
        }
        if (seekBarPlayProgressHorizontal != null) {
            seekBarPlayProgressHorizontal.setProgress(0);
            seekBarPlayProgressHorizontal.setEnabled(false);
        }
        mIsFinish = false;
        mIsPlaying = false;
        // Stops the playback stream and silences audio. The button icons switch to the play image
        // on both layouts.
        mvMediaPlayer.StopPlayBack();

        mvMediaPlayer.pauseAudio();

        mBtnStopAndPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_play_btn)); //更换为播放的图标
        mBtnStopAndPlayHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_play_btn)); //更换为播放的图标
        // mIsFinish ends true, which the file-switch polls wait for and which onResume checks.
        mIsFinish = true;
    }

    // 开始播放当前选中的录像文件
    private void startPlay() {
        mIsFinish = false;

        if (btnRepeat != null)
            btnRepeat.setVisibility(View.GONE);

        // Audio is paused before starting. It is turned back on only if StartPlayBack succeeds.
        mvMediaPlayer.pauseAudio();

        if (Player.CurrentSelPlayer() < 4) {
            Player.setPlaying(Player.CurrentSelPlayer(), true);
            mvMediaPlayer.EnableRender();

            seekBarPlayProgress.setProgress(0);
            seekBarPlayProgressHorizontal.setProgress(0);

            // playIndex must be a valid index into theDayRecFiles. A null entry returns before the
            // seek bars are re-enabled, leaving them disabled from stopPlay.
            RecordFileInfo recFile = theDayRecFiles.get(playIndex);

            if (recFile == null)
                return;
            // getuFileTimeLen is treated as seconds. It sets the bar-to-time scale used by the
            // handler and onProgressChanged.
            nPlayerFileTime = recFile.getuFileTimeLen();
            nPlayerTime = 0;
            String strTime;

            // The same format as updataTime. Example: 3725 s gives "62:5", and 42 s gives "00:42".
            if (nPlayerFileTime >= 60) {
                strTime = (nPlayerFileTime / 60) + ":" + (nPlayerFileTime % 60);
            } else {
                strTime = "00" + ":" + nPlayerFileTime;
            }

            tvStopTime.setText(strTime);
            tvStopTimeHorizontal.setText(strTime);

            // Only a successful start turns audio on, resets mPlaySound, switches both play
            // buttons to the stop icon and sets mIsPlaying. The file-name label is updated either
            // way.
            if (mvMediaPlayer.StartPlayBack(0, deviceParam, recFile, true) == true) {
                mvMediaPlayer.playAudio();
                mPlaySound = true;
                mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音
                mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音

                mBtnStopAndPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_stop_btn)); //更换为停止的图标
                mBtnStopAndPlayHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_stop_btn)); //更换为停止的图标
                mIsPlaying = true;

            }
            mTv_zhengzaikan.setText(getString(R.string.zhengzaichakanshebeiimg) + ":" + recFile.getStrFileName());
        }

        // Re-enables the bars that stopPlay disabled. This also runs when
        // Player.CurrentSelPlayer() is 4 or more and nothing was started.
        if (seekBarPlayProgress != null) {
            seekBarPlayProgress.setEnabled(true);
        }

        if (seekBarPlayProgressHorizontal != null) {
            seekBarPlayProgressHorizontal.setEnabled(true);
        }


    }

    @Override
    public void onClick(View v) {

        // Every click restarts the tool-bar countdown at 5 ticks.
        nToolsViewShowTickCount = 5;
        if (v == null) {
            return;

        }

        switch (v.getId()) {
            case R.id.btnRepeat1: //点击后，重播，先停止播放，在播放。进度条也从0开始

                stopPlay(true);
                startPlay();
                break;

            case R.id.btnPBBackToLogin: // 点击返回时
                // When nothing is playing, stopPlay runs and m_bFinish is set, so onStop skips
                // LibContext.stopAll. In both cases the activity finishes.
                if (!mIsPlaying) {
                    stopPlay(false);
                    m_bFinish = true;
                    Bundle data = new Bundle();
                    data.putParcelable("login_handle", deviceParam);
                    data.putInt("play_index", playIndex);
                    this.finish();

                } else {
                    this.finish();
                }
                break;
            case R.id.btnCatpure:
            case R.id.btnCatpureHorizontal:
                // A null screenshot is only logged. Otherwise fileUtils.savaBitmap gets a name
                // built from StringUtils.getTime() plus ".jpg" and mDevid, and an IOException
                // shows the failure toast instead of the success one.
                Bitmap bitmap = mvMediaPlayer.Screenshot();
                if (bitmap != null) {
                    try {
                        fileUtils.savaBitmap(StringUtils.getTime() + ".jpg", mDevid, bitmap);
                        Toast.makeText(this, getString(R.string.savescreenshotimagepath), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.savescreenshotshibai), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogUtils.sf("bitmap =" + bitmap);
                }

                break;

            case R.id.btnLastFlie: //跳转到上一个文件播放
            case R.id.btnLastFlieHorizontal:
                // Here "previous" moves the index to playIndex+1, and that position must exist in the
                // list. The "next" buttons move it to playIndex-1.
                if (theDayRecFiles != null && (playIndex + 1) < theDayRecFiles.size()) {
                    playIndex++;
                    stopPlay(
                            true);
                    // Waits at least 1 s after stopping, then retries every second while mIsFinish
                    // is false. This ensures startPlay runs only after the stop has finished.
                    // onDestroy removes a poll still waiting on handler.
                    final Runnable poll = new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFinish) {
                                startPlay();
                            } else {
                                handler.postDelayed(this, 1000);
                            }
                        }

                    };
                    handler.postDelayed(poll, 1000);


                    // The sound icons are set to on right away. startPlay, run later by the poll,
                    // sets them again only when StartPlayBack succeeds.
                    mPlaySound = true;
                    mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音
                    mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音

                } else {
                    Toast.makeText(this, getString(R.string.currentfileislast), Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.btnPBStopAndPlay: //停止播放按钮点击后，进行播放和暂停切换
            case R.id.btnPBStopAndPlayHorizontal: //停止播放按钮点击后，进行播放和暂停切换
                // The flag is flipped before the call. startPlay sets it true only on a successful
                // start, and stopPlay always leaves it false.
                mIsPlaying = !mIsPlaying;
                if (mIsPlaying) {
                    startPlay();
                } else {
                    stopPlay(true);
                }
                break;

            case R.id.btnNextFile://跳转到下一个文件播放
            case R.id.btnNextFileHorizontal:
                if ((playIndex - 1) >= 0) {
                    playIndex--;
                    // Uses the same stop-then-poll sequence as the previous branch, so startPlay
                    // waits until mIsFinish is true.
                    stopPlay(false);
                    final Runnable poll = new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFinish) {
                                startPlay();
                            } else {
                                handler.postDelayed(this, 1000);
                            }
                        }

                    };
                    handler.postDelayed(poll, 1000);

                    mPlaySound = true;
                    mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音
                    mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old)); // 打开声音
                    // Unlike the previous branch, this resumes audio at once. startPlay then
                    // pauses it and turns it on again only if the new file starts.
                    mvMediaPlayer.playAudio();
                } else {
                    Toast.makeText(this, getString(R.string.currentfileisfirst), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btnPBAudio: // 播放声音按钮点击后,可以在播放和不播放之间切换
            case R.id.btnPBAudioHorizontal: //横屏
                // Toggles only the audio output and both icons. Playback itself keeps running.
                mPlaySound = !mPlaySound;

                if (mPlaySound) // 打开声音
                {
                    mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old));
                    mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector_old));
                    mvMediaPlayer.playAudio();
                } else // 关闭声音
                {
                    mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_3_old));
                    mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_3_old));
                    mvMediaPlayer.pauseAudio();
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    @SuppressLint("ResourceAsColor")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The end check runs only for updates from the handler while playing. At 100 it shows the
        // repeat button, pauses audio, sets the play icons, finishes playback and marks mIsFinish.
        if (!mIsOnDropUp) {
            if (mIsPlaying) {
                if (progress >= 100) {
                    btnRepeat.setVisibility(View.VISIBLE);
                    mIsPlaying = false;
                    mvMediaPlayer.pauseAudio();
                    mBtnStopAndPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_play_btn)); //更换为播放的图标
                    mBtnStopAndPlayHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_play_btn)); //更换为播放的图标

                    mvMediaPlayer.FinishPlayback();
                    mIsFinish = true;
                }
            }
        }

        if (nPlayerFileTime > 10) {
            // For files longer than 10 s, the elapsed time follows the bar. Example: a 300 s file
            // at progress 37 gives round(111.0) = 111, shown as "1:51".
            nPlayerTime = (int) (Math.round(nPlayerFileTime * (progress / 100.0)));
            updataTime();
        }
        // The flag goes back to true here. Of the two bars the handler sets, only the first one
        // whose value changes runs the end check.
        mIsOnDropUp = true;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When the user releases the bar, its 0–100 value goes to the player as the new position.
        mvMediaPlayer.SetPlayIndex(seekBar.getProgress());
    }

    /**
     * A background tick counter for the tool bars. Each instance keeps its generation number and
     * loops only while that number matches timerThreadID.
     */
    class TimerThread extends Thread {
        int mThreadID = 0;

        public TimerThread(int nThreadID) {
            mThreadID = nThreadID;
        }

        public void run() {

            while (mThreadID == timerThreadID) {

                nToolsViewShowTickCount--;
                // Once the count reaches 0, it drops below zero on the next pass, so
                // MSG_HIDE_TOOLVIEW is sent again every second until a click or showToolsViews
                // resets the count.
                if (nToolsViewShowTickCount <= 0) {
                    Message message = new Message();
                    message.arg1 = MSG_HIDE_TOOLVIEW;
                    handler.sendMessage(message);
                    nToolsViewShowTickCount = 0;
                }
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 显示控制栏
    private void showToolsViews() {
        // Showing the bars restarts the countdown. bottomButton is visible only in portrait,
        // because landscape uses the popup's buttons instead.
        nToolsViewShowTickCount = 5;
        layoutBottomBar.setVisibility(View.VISIBLE);
        layoutTopBar.setVisibility(View.VISIBLE);

        if (bPortrait) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
    }

    // 隐藏
    private void hideToolsViews()// 隐藏
    {
        // Zeroing the count makes TimerThread send MSG_HIDE_TOOLVIEW on its next tick.
        nToolsViewShowTickCount = 0;
        layoutBottomBar.setVisibility(View.GONE);
        layoutTopBar.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
    }

    private PopupWindow mFullScreenPop;
    private View mFullScreenPopupview;
    private ScaleAnimation mFullScreenSa; // 动画
    private String mDevid;
    /**
     * Writes screenshots in onClick.
     */
    private FileUtils fileUtils = new FileUtils(this);
    /**
     * Shared with TimerThread, which decrements it once a second. Clicks and showToolsViews set it
     * back to 5, and onResume sets it to 8.
     */
    private int nToolsViewShowTickCount = 8;
    /**
     * A generation counter. onResume and onStop increment it so any running TimerThread leaves its
     * loop.
     */
    private int timerThreadID = 0;

    private LinearLayout layoutBottomBar;

    //全屏时界面弹出框
    private void initFullScreenPopupWindow() {
        mFullScreenPopupview = View.inflate(VideoRecPlayActivity.this, R.layout.pw_video_backplay_quanping_menu, null);

        //初始化所有控件
        tvStartTimeHorizontal = (TextView) mFullScreenPopupview.findViewById(R.id.tvStartTimeHorizontal);
        tvStopTimeHorizontal = (TextView) mFullScreenPopupview.findViewById(R.id.tvStopTimeHorizontal);

        btnLastFileHorizontal = (Button) mFullScreenPopupview.findViewById(R.id.btnLastFlieHorizontal);
        btnLastFileHorizontal.setOnClickListener(this);

        btnNextFileHorizontal = (Button) mFullScreenPopupview.findViewById(R.id.btnNextFileHorizontal);
        btnNextFileHorizontal.setOnClickListener(this);

        btnCatpureHorizontal = (Button) mFullScreenPopupview.findViewById(R.id.btnCatpureHorizontal);
        btnCatpureHorizontal.setOnClickListener(this);

        mBtnStopAndPlayHorizontal = (Button) mFullScreenPopupview.findViewById(R.id.btnPBStopAndPlayHorizontal);
        mBtnStopAndPlayHorizontal.setOnClickListener(this);

        mBtnSoundHorizontal = (Button) mFullScreenPopupview.findViewById(R.id.btnPBAudioHorizontal);
        mBtnSoundHorizontal.setOnClickListener(this);


        seekBarPlayProgressHorizontal = (SeekBar) mFullScreenPopupview.findViewById(R.id.seekBarPlayProgressHorizontal);

        mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector)); // 打开声音

        // Sized to its content and created focusable, so the popup takes input focus while it is
        // shown.
        mFullScreenPop = new PopupWindow(mFullScreenPopupview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mFullScreenPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Scales only vertically, from 0 to 1 over 200 ms, with the pivot at the view's bottom
        // edge, so the panel grows upward from the bottom.
        mFullScreenSa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mFullScreenSa.setDuration(200);
    }

    // 显示弹出框
    private void showFullScreenPopupWindow(View parrent, int x, int y) {
        closeFullScreenPopupWindow(); // 先关闭已显示的弹出框
        // The popup always opens at the bottom center of the window that holds mBtnSound.
        mFullScreenPop.showAtLocation(mBtnSound, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        mFullScreenPopupview.startAnimation(mFullScreenSa);
    }

    //全屏时的退出
    private void closeFullScreenPopupWindow() {
        LogUtils.sf("closePopupWindow");
        // This is safe to call when the popup was never shown. onConfigurationChanged and
        // showFullScreenPopupWindow both use it first.
        if (mFullScreenPop != null && mFullScreenPop.isShowing()) {
            mFullScreenPop.dismiss();
        }
    }

}
