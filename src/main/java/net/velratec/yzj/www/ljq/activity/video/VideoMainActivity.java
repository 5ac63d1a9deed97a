/*
 * Shows the live stream of one network camera, described by the UserBean in the launching Intent,
 * and lets the user pause it, take snapshots, mute audio, flip the image, talk back and steer the
 * camera. Startup runs initView, initData and initEvent in that order. Views and the NVMediaPlayer
 * are built first; then loadPlay resets the SDK's LibContext and starts DeviceLoginThread, whose
 * result returns as a Message to the main-thread handler, which starts playback or shows an error
 * dialog. Camera steering has two paths: direction buttons set four shared pressed flags that
 * PTZTimerThread polls, and flings on the video send one-shot moves. System auto-rotation is
 * turned on while video plays, off while paused, and put back to its saved value in onPause.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.media.LibContext;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelper;
import com.macrovideo.sdk.media.NVMediaPlayer;

import java.io.File;
import java.io.IOException;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.StringUtils;

/**
 * The activity is both the click listener of the toolbar buttons and the touch listener of the
 * video area, the talk button and the four direction buttons; onClick tells them apart by view id,
 * onTouch by view identity.
 */
public class VideoMainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Put in Message.arg1 by DeviceLoginThread; handleMessage acts only on this arg1 value and
     * ignores any other.
     */
    static final int HANDLE_MSG_CODE_LOGIN_RESULT = 16;
    private View mInclude_title;
    private TextView mTv_title;
    private NVMediaPlayer mvMediaPlayer = null;
    private RelativeLayout mPlay_layout;
    private FrameLayout mFl_bottom;
    private Animation mAnimation_tool_hide;
    private Animation mAnimation_tool_showin;
    /**
     * Buttons inside the mTool_layout overlay; mIb_stop toggles between stopped and playing.
     */
    private ImageButton mIb_stop, mIb_zhuapai, mIb_monitor, mIb_inversion;
    private ImageButton mIb_right, mIb_left, mIb_up, mIb_down, mIb_duijiang;
    private RelativeLayout mRl_playpause;

    private View mTool_layout;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Until login it is true; the login handler replaces it with the device's reverse privilege.
     * While true, the flip button asks the camera to change orientation instead of mirroring
     * locally.
     */
    private boolean m_bReversePRI = true;

    /**
     * True while the portrait layout is shown; ShowLandscapeView sets it to false.
     */
    private boolean mIsScreenState = true;//判断现在是横屏或者竖屏
    /**
     * Orientation given to NVMediaPlayer at construction and on each layout switch; loadPlay later
     * overwrites it with the real configuration value.
     */
    private int nScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Auto-rotate setting read in loadPlay before it may be forced to 1; onPause writes this value
     * back.
     */
    private int mIsScreenAutoRotation;
    private ImageView mIv_cancel, mIv_right, mIv_bg, mIv_video_bg;
    private UserBean mData;
    private String mDevid;
    private DeviceInfo mDevice;

    /**
     * Current display size in pixels, refreshed in onConfigurationChanged; both layout methods
     * size the video area from these two values.
     */
    int mScreenWidth = 0;
    int mScreenHeight = 0;

    private ProcessDialogBuilder mPb;
    private FileUtils fileUtils;

    /**
     * Zoom factor given to the player, kept between 0.2 and 1.0 by ScaleGestureListener; spreading
     * the fingers makes it smaller.
     */
    private float fScaleSize = 1.0f;
    /**
     * Time of the last scale step; onTouch stops feeding the gesture detector for 500 ms after it,
     * so a pinch is not read as a fling or a tap.
     */
    private long lScaleTime = 0;
    private boolean mIsPlaying = false;
    /**
     * Fling thresholds in pixels and pixels per second. FLING_MAX_DISTANCE starts equal to the
     * minimum, and initView replaces it with a third of the screen width, the length that counts
     * as one step.
     */
    private int FLING_MIN_DISTANCE = 10;
    private int FLING_MIN_VELOCITY = 80;
    private int FLING_MAX_DISTANCE = FLING_MIN_DISTANCE;

    /**
     * Pressed state of the four direction buttons, written by onTouch on the main thread and read
     * by PTZTimerThread and onFling.
     */
    private boolean bIsLeftPressed = false;
    private boolean bIsRightPressed = false;
    private boolean bIsUpPressed = false;
    private boolean bIsDownPressed = false;

    /**
     * Login result for the device; null until a successful login message arrives, then passed to
     * StartPlay on every start.
     */
    private LoginHandle _deviceParam = null;
    private boolean mPlaySound = true;
    /**
     * Local mirror state used when the device lacks the reverse privilege; startSoundPlay
     * reapplies it after each StartPlay.
     */
    private boolean mIsReverse = false;
    /**
     * Stream type handed to StartPlay; initData sets it to 1, and onStreamTypeChange restarts
     * playback when it changes.
     */
    private int mStreamType = 0;
    private FT_VideoMainFragment mDeviceFragment;
    /**
     * Stays true until a login succeeds; onPause stores a snapshot only when it is false.
     */
    private boolean isPlayFailed = true;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * isStop mirrors the pause button. currentStartPlay is true during the 1200 ms start window of
     * stopOrStartVideo, which ignores further calls while it is set.
     */
    private boolean isStop = false;
    private boolean currentStartPlay = false;

    /**
     * @param iv 显示图片的ImageView
     * @param w  需要固定的宽度
     * @param h  需要固定的高度
     */
    private boolean existsCustomBG(ImageView iv, int w, int h) {
        // Loads camerabg.png from the FileUtils directory into iv, subsampled on decode, and
        // returns true only when the file was decoded and set. A missing file clears iv to
        // transparent and returns false.
        LogUtils.sf("自定义背景更改-->>existsCustomBG()");
        //设备列表背景的地址
        String srcPath = new FileUtils(this).getPath() + File.separator + "camerabg.png";
        File file = new File(srcPath);
        if (file.exists()) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int picWidth = exif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_WIDTH, 0);
                int picHeight = exif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_LENGTH, 0);
                // Each size ratio is rounded to the nearest integer, and the sample is the rounded
                // length of the vector of both. Example: a 2160x3840 picture on a 1080x1920 screen
                // gives 2 and 2, sqrt(8) is 2.83, plus 0.5 gives 3. Missing EXIF sizes read as 0
                // and give a sample of 0, which BitmapFactory treats as 1.
                int widthSample = (int) ((((float) picWidth) / DisplayUtils.SCREEN_WIDTHPIXELS) + 0.5f);
                int heightSample = (int) ((((float) picHeight) / DisplayUtils.SCREEN_HEIGHTPIXELS) + 0.5f);
                int sample = (int) (Math.sqrt((widthSample * widthSample) + (heightSample * heightSample)) + 0.5);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                iv.setImageBitmap(bitmap);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            iv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return false;
    }


    /**
     * Switches the right title button between the live video and a plain overlay image, and saves
     * the choice under KEY_VIDEO_START_STOP_b so that initView and the login handler restore it
     * next time.
     */
    private View.OnClickListener mRightListener = new View.OnClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View v) {
            LogUtils.sf("隐藏视频 显示背景图");
            boolean isExists = false;
            // The overlay is created on first use with the size mPlay_layout has at that moment,
            // and it stays in the layout afterwards.
            if (mIv_video_bg == null) {
                ViewGroup.LayoutParams layoutParams = mPlay_layout.getLayoutParams();
                mIv_video_bg = new ImageView(VideoMainActivity.this);
                mIv_video_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // setBackground needs API 16, hence the TargetApi annotation on onClick.
                mIv_video_bg.setBackground(new ColorDrawable(Color.TRANSPARENT));
                mIv_video_bg.setLayoutParams(params);
                mPlay_layout.addView(mIv_video_bg);
                mIv_video_bg.setVisibility(View.GONE);
            }
            // Showing the overlay sets showinBG so single taps stop toggling the toolbar, stops
            // the stream, and hides the player, the toolbar and the play image so that only the
            // overlay remains.
            if (mIv_video_bg.getVisibility() == View.GONE) {
                showinBG = true;
                stopOrStartVideo(true);
                if (!isExists) {
                    mvMediaPlayer.setVisibility(View.INVISIBLE);
                    mTool_layout.setVisibility(View.INVISIBLE);
                    mIv_bg.setVisibility(View.GONE);
                }
                mIv_video_bg.setVisibility(View.VISIBLE);
                SPUtils.saveData(VideoMainActivity.this, SP_Key.KEY_VIDEO_START_STOP_b, true);
            } else {
                SPUtils.saveData(VideoMainActivity.this, SP_Key.KEY_VIDEO_START_STOP_b, false);
                showinBG = false;
                mvMediaPlayer.setVisibility(View.VISIBLE);
                mIv_video_bg.setVisibility(View.GONE);
                stopOrStartVideo(isStop);
            }
        }
    };

    /**
     * Builds the view tree once. The player, the centred play image mIv_bg and the toolbar overlay
     * are added to mPlay_layout in that order, so later children draw above the video.
     * readSystemParam in initData uses mIb_monitor, so this method must run first.
     */
    private void initView() {
        View v = View.inflate(this, R.layout.ay_video_mainplay, null);
        setContentView(v);
        setBarTintColor(v);
        mInclude_title = findViewById(R.id.include_title);
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
        mIv_cancel.setImageResource(R.drawable.shebeiliebiao);
        mIv_right = (ImageView) findViewById(R.id.head_iv_right);
        mIv_right.setVisibility(View.VISIBLE);
        mIv_right.setImageResource(R.drawable.bt_right_video_selector);

        mPlay_layout = (RelativeLayout) findViewById(R.id.rl_ay_video_play_layout);
        mFl_bottom = (FrameLayout) findViewById(R.id.fl_ay_video_bottom);

        mAnimation_tool_hide = AnimationUtils.loadAnimation(this, R.anim.alpha_video_tool_hide);
        mAnimation_tool_showin = AnimationUtils.loadAnimation(this, R.anim.alpha_video_tool_show);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Example: a 1080 px wide portrait screen gives a FLING_MAX_DISTANCE of 360 and an mHeight
        // of 1026.
        FLING_MAX_DISTANCE = mScreenWidth / 3;
        mHeight = (int) (mScreenWidth * 0.95);
        LogUtils.sf("mScreenHeight =" + mScreenHeight + ",mScreenWidth=" + mScreenWidth + ",mScreenHeight="
                + mScreenHeight + ",FLING_MAX_DISTANCE=" + FLING_MAX_DISTANCE + ",height=" + mHeight);


        // The player is created with the portrait constant; ShowPortrailView or ShowLandscapeView
        // later sends the real orientation through onOreintationChange.
        mvMediaPlayer = new NVMediaPlayer(this, nScreenOrientation, 0);
        mvMediaPlayer.setRenderMode(0);
        mPlay_layout.addView(mvMediaPlayer);
        mIv_bg = new ImageView(this);
        mIv_bg.setImageResource(R.drawable.play_stop_bg);

        // 50 dp of padding on each side keeps the play image small inside its wrap_content box.
        int dppad = DisplayUtils.dip2px(this, 50.0f);
        mIv_bg.setPadding(dppad, dppad, dppad, dppad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIv_bg.setLayoutParams(params);
        mPlay_layout.addView(mIv_bg);
        mIv_bg.setVisibility(View.GONE);


        //		在这里初始化
        mTool_layout = View.inflate(this, R.layout.pw_video_quanping_menu, null);
        mPlay_layout.addView(mTool_layout);
        mTool_layout.setVisibility(View.INVISIBLE);

        // When the last session ended on the overlay image, the player starts hidden; after login
        // the handler clicks the right button to show the overlay again.
        if (SPUtils.readData(this, SP_Key.KEY_VIDEO_START_STOP_b, false)) {
            mvMediaPlayer.setVisibility(View.INVISIBLE);
        }
        mIb_duijiang = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_pw_video_play_duijiang);

        mIb_stop = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_pw_video_play_right);
        mRl_playpause = (RelativeLayout) mTool_layout.findViewById(R.id.rl_fl_pw_video_play_pause);
        mIb_zhuapai = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_pw_video_play_zhuapai);
        mIb_monitor = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_pw_video_play_monitor);
        mIb_inversion = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_pw_video_play_inversion);

        mIb_left = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_video_play_left);
        mIb_right = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_video_play_right);
        mIb_up = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_video_play_up);
        mIb_down = (ImageButton) mTool_layout.findViewById(R.id.ib_fl_video_play_down);

    }


    /**
     * isDestroyed is reset because the dialogs and delayed tasks check it. The "data" extra must
     * hold a UserBean, because loadPlay reads its fields directly.
     */
    private void initData() {
        isDestroyed = false;
        Intent intent = getIntent();
        mData = intent.getParcelableExtra("data");
        // The "type" extra is only forwarded to FT_VideoMainFragment as its argument.
        int type = intent.getIntExtra("type", 0);
        Bundle b = new Bundle();
        b.putInt("type", type);
        replaceMain(b);

        mTv_title.setText("播放");
        mStreamType = 1;

        fileUtils = new FileUtils(this);
        readSystemParam();
        // Both detectors are fed from onTouch once contentAddEvent has made the activity the touch
        // listener of mPlay_layout.
        mGestureDetector = new GestureDetector(this, new PTZGestureListener(this));
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
        loadPlay();
    }

    /**
     * Starts or restarts a session: at startup, from the network retry dialog and after the
     * password screen returns. The progress dialog's back key finishes the activity, and the
     * handler dismisses the dialog when a successful login arrives.
     */
    private void loadPlay() {
        mPb = ProcessDialogBuilder.getInstance(VideoMainActivity.this);
        mPb.setProcessMessage(getString(R.string.zhengzialianjieshiping)).isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Slidetop).setmInterceptBack(true)
                .setOnBackListener(new ProcessDialogBuilder.OnBackListener() {
                    @Override
                    public void onBackListener() {
                        finish();
                    }
                }).show();
        // The earlier SDK session is stopped and cleared and rendering is disabled before this
        // player is bound again, so a retry starts from an empty context.
        LibContext.stopAll();
        LibContext.ClearContext();
        if (mvMediaPlayer != null) {
            mvMediaPlayer.DisableRender();
        }
        LibContext.SetContext(mvMediaPlayer, null, null, null);

        mDevid = mData.getDeviceid();
        String ip = mData.getIp();
        String name = mData.getName();
        String user = mData.getUser();
        String pwd = mData.getPwd();
        String macid = mData.getMac();
        mData.getImguri();
        mTv_title.setText(name);
        // The device id is parsed as an int, so it must be a decimal number, or
        // NumberFormatException is thrown here. The same id with a constant appended also fills
        // the address argument.
        mDevice = new DeviceInfo(-1, Integer.parseInt(mDevid), mDevid, ip, Constant.VIDEO_HONGSHI_PORT, user, pwd, macid, mDevid + Constant.VIDEO_HONGSHI_DEVICE_IP, Defines.SERVER_SAVE_TYPE_ADD);

        // Hands handler to the player through GetHandler before the login thread starts.
        SetGLViewPlayerMessageHandler();
        ShowPortrailView();

        // The user's auto-rotate value is saved so that onPause can restore it, then it is forced
        // on so that turning the phone changes orientation while the video plays.
        mIsScreenAutoRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        LogUtils.sf("屏幕可以旋转么=" + mIsScreenAutoRotation);
        if (mIsScreenAutoRotation == 0) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }

        // Resumes the player and, when sound is on, its audio now; the stream itself is requested
        // only in startPlay after login.
        mvMediaPlayer.onResume();
        if (mPlaySound)
            mvMediaPlayer.playAudio();
        loginDevice();

        nScreenOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Toolbar buttons use onClick. The direction and talk buttons use onTouch so they see both
     * press and release. Tapping the play image restarts the stream.
     */
    private void initEvent() {
        mIb_stop.setOnClickListener(this);
        mIb_zhuapai.setOnClickListener(this);
        mIb_monitor.setOnClickListener(this);
        mIb_inversion.setOnClickListener(this);

        mIb_right.setOnTouchListener(this);
        mIb_up.setOnTouchListener(this);
        mIb_left.setOnTouchListener(this);
        mIb_down.setOnTouchListener(this);
        mIv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopOrStartVideo(false);
            }
        });
        mIv_right.setOnClickListener(mRightListener);
        mIb_duijiang.setOnTouchListener(this);
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentAddEvent();
    }


    /**
     * Puts a new FT_VideoMainFragment with the given arguments into the bottom container;
     * onActivityResult later calls its replace methods through mDeviceFragment.
     */
    private void replaceMain(Bundle b) {
        mDeviceFragment = new FT_VideoMainFragment();
        if (b != null)
            mDeviceFragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_ay_video_bottom, mDeviceFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_fl_pw_video_play_right:    //开始   ---- 停止
                // isStop flips first and is then passed on, so a click while playing stops the
                // stream and the next click starts it.
                isStop = !isStop;
                stopOrStartVideo(isStop);
                break;
            case R.id.ib_fl_pw_video_play_zhuapai:
                LogUtils.sf("点击 了抓拍");
                // The snapshot is saved under a timestamp name in a folder for mDevid; an
                // IOException shows the failure toast instead.
                Bitmap bitmap = mvMediaPlayer.Screenshot();

                try {
                    fileUtils.savaBitmap(StringUtils.getTime() + ".jpg", mDevid, bitmap);
                    Toast.makeText(this, getString(R.string.savescreenshotimagepath), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.savescreenshotshibai), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_fl_pw_video_play_monitor:
                // The new sound flag takes effect through startSoundPlay, which calls StartPlay
                // again with it. It is also saved so that readSystemParam restores it next time.
                mPlaySound = !mPlaySound;
                LogUtils.sf("点击 了监听 mPlaySound=" + mPlaySound);
                if (mPlaySound) {
                    mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
                } else {
                    mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
                }
                startSoundPlay();
                writeSystemParam();
                break;
            case R.id.ib_fl_pw_video_play_inversion:
                LogUtils.sf("点击 了翻转");
                // With the device privilege, the camera is asked to turn its image through the SDK
                // call with 1000. Otherwise the mirror is local and toggles on each click.
                if (m_bReversePRI) {
                    mvMediaPlayer.SetCamImageOrientation(1000);
                } else {
                    mIsReverse = !mIsReverse;
                    mvMediaPlayer.setReverse(mIsReverse);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the sound flag in the private "systemConfig.xml" preferences; commit writes
     * synchronously, and the method always returns true.
     */
    public boolean writeSystemParam() {
        SharedPreferences ap = getSharedPreferences("systemConfig.xml", MODE_PRIVATE);
        SharedPreferences.Editor editer = ap.edit();
        editer.putBoolean("sound", mPlaySound);
        // 提交修改
        editer.commit();
        return true;
    }

    /**
     * Reads the sound flag, true when never saved, and sets the monitor icon to match; it needs
     * mIb_monitor from initView.
     */
    private void readSystemParam() {
        SharedPreferences ap = getSharedPreferences("systemConfig.xml", MODE_PRIVATE);
        mPlaySound = ap.getBoolean("sound", true);
        if (mPlaySound) {
            mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
        } else {
            mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
        }
    }

    /**
     * Does nothing until a successful login has set _deviceParam. With PTZ support, each call
     * starts a new polling thread with the next counter value, and that also ends any older
     * thread.
     */
    private void startPlay() {
        isStop = false;
        if (_deviceParam != null) {
            if (mvMediaPlayer != null) {
                startSoundPlay();
                if (_deviceParam.isbPTZ()) {
                    //如果设备支持云台控制
                    new PTZTimerThread(++ptzTimerThreadID).start();
                }
                mIsPlaying = true;
            }
        }
    }

    /**
     * StartPlay is called with the current stream type, sound flag and login handle, so this both
     * starts and restarts the stream. The mirror state and audio play or pause are applied after
     * each start.
     */
    private void startSoundPlay() {
        mvMediaPlayer.EnableRender();
        mvMediaPlayer.StartPlay(0, 0, mStreamType, mPlaySound, _deviceParam);  // 设置码流,播放音频还是视频
        mvMediaPlayer.setReverse(mIsReverse);
        if (mPlaySound) {
            mvMediaPlayer.playAudio();
        } else {
            mvMediaPlayer.pauseAudio();
        }
    }

    /**
     * Bumping the counter makes the PTZ loop exit; zoom is set back to 1.0 before the stream
     * stops.
     */
    private void stopPlay() {
        ptzTimerThreadID++;  //停止云台控制的线程循环
        mIsPlaying = false;
        if (mvMediaPlayer != null) {
            mvMediaPlayer.scale(1.0f, 1.0f);
            mvMediaPlayer.StopPlay();
        }
    }

    /**
     * Shown for connection failure codes and does nothing once onDestroy has run. The progress
     * dialog is dismissed first, and the error dialog is posted 150 ms later; retry runs loadPlay
     * again and exit finishes the activity.
     */
    protected void showNetErrorReloadDialog() {
        if (isDestroyed) return;
        if (mPb != null && mPb.isShowing()) {
            mPb.dismiss();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(VideoMainActivity.this);
                ndb.withMessage(getString(R.string.regiest_network_anomalies)).isCancelableOnTouchOutside(false).setmInterceptBack(true).withDuration(Constant.DURATION_DIALOG_TIME).withEffect(Effectstype.Slidetop).withButton1Text(getString(R.string.zaishiyici)).withButton2Text(getString(R.string.exit)).setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ndb.dismiss();
                        loadPlay();
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ndb.dismiss();
                        finish();
                    }
                }).show();
            }
        }, 150);
    }

    /**
     * Shown for verify, user and password failures. The check button opens VideoResetPwdActivity
     * with request code 200 and the current bean; onActivityResult reloads only when the returned
     * result code is also 200.
     */
    protected void showPasswordErrorDialog() {
        if (isDestroyed) return;
        if (mPb != null && mPb.isShowing()) {
            mPb.dismiss();
        }
        final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(VideoMainActivity.this);
        ndb.withMessage(getString(R.string.shebeiyonghuminghuomimacuowu)).isCancelableOnTouchOutside(false).withDuration(Constant.DURATION_DIALOG_TIME).setmInterceptBack(true).withEffect(Effectstype.Slidetop).withButton1Text(getString(R.string.jiaoyan)).withButton2Text(getString(R.string.bt_cancel)).setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndb.dismiss();
                Intent intent = new Intent(VideoMainActivity.this, VideoResetPwdActivity.class);
                intent.putExtra("data", mData);
                startActivityForResult(intent, 200);
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndb.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Created while the activity is built on the main thread, so login results that
     * DeviceLoginThread sends are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1)  //判断消息来源
            {
                case HANDLE_MSG_CODE_LOGIN_RESULT:
                    switch (msg.arg2) {
                        case 256:  //登录设备成功
                            // Marks the session live so that onPause saves a snapshot. The login
                            // handle comes from the message bundle, and its reverse privilege is
                            // copied into m_bReversePRI.
                            isPlayFailed = false;
                            if (mIsScreenState) {
                            }

                            mPlay_layout.setVisibility(View.VISIBLE);
                            Bundle data = msg.getData();
                            _deviceParam = data.getParcelable("device_param");
                            m_bReversePRI = _deviceParam.isbReversePRI();
                            if (_deviceParam != null) {
                                // When the overlay was the last saved choice, performClick runs
                                // mRightListener, which stops the stream and shows the overlay
                                // instead of starting playback.
                                if (SPUtils.readData(VideoMainActivity.this, SP_Key.KEY_VIDEO_START_STOP_b, false)) {
                                    LogUtils.sf("不播放视频 选择显示背景图");
                                    mIv_right.performClick();
                                } else {
                                    startPlay();
                                }
                            }
                            // The MAC of this device is stored as the last connected one.
                            SPUtils.saveData(VideoMainActivity.this, SP_Key.KEY_MAC_Pre_connect, mData.getMac());
                            if (mPb != null && mPb.isShowing()) {
                                if (!isDestroyed) {
                                    mPb.dismiss();
                                }
                            }
                            break;
                        // The -273, -259 and -260 cases fall through to -261, so all four show the
                        // password dialog. The -262 case falls through to -257, so both show the
                        // network dialog. Other codes are only logged.
                        case -273:
                        case -259:
                            LogUtils.sf("ResultCode.RESULT_CODE_FAIL_VERIFY_FAILED 验证错误");
                        case -260:
                            LogUtils.sf("ResultCode.RESULT_CODE_FAIL_USER_NOEXIST 用户名不存在");
                        case -261:
                            LogUtils.sf("ResultCode.RESULT_CODE_FAIL_PWD_ERROR");
                            showPasswordErrorDialog();
                            break;
                        case -262:
                            LogUtils.sf("ResultCode.RESULT_CODE_FAIL_OLD_VERSON 版本问题");
                        case -257:
                            LogUtils.sf("ResultCode.RESULT_CODE_FAIL_SERVER_CONNECT_FAIL");
                            showNetErrorReloadDialog();
                            break;
                        default:
                            LogUtils.sf("default");
                    }
                    break;
                default:

                    break;
            }
        }
    };


    /**
     * Does nothing when the player does not exist.
     */
    public void SetGLViewPlayerMessageHandler() {
        if (mvMediaPlayer == null) {
            return;
        }
        mvMediaPlayer.GetHandler(handler);
    }


    /**
     * Login runs on its own thread, and its result reaches handler.
     */
    private void loginDevice() {
        new DeviceLoginThread(mDevice).start();
    }


    /**
     * true shows the four direction buttons and hides the play and pause controls (the landscape
     * layout); false does the reverse (the portrait layout).
     */
    private void showOrHideControl(boolean show) {
        if (show) {
            mIb_left.setVisibility(View.VISIBLE);
            mIb_right.setVisibility(View.VISIBLE);
            mIb_up.setVisibility(View.VISIBLE);
            mIb_down.setVisibility(View.VISIBLE);
            mRl_playpause.setVisibility(View.INVISIBLE);
            mIb_stop.setVisibility(View.INVISIBLE);
        } else {
            mRl_playpause.setVisibility(View.VISIBLE);

            mIb_left.setVisibility(View.INVISIBLE);
            mIb_right.setVisibility(View.INVISIBLE);
            mIb_up.setVisibility(View.INVISIBLE);
            mIb_down.setVisibility(View.INVISIBLE);
            mIb_stop.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fullscreen layout: the title and bottom fragment are hidden, and the video area is as wide
     * as the screen but no wider than 16:9 of its height. Example: on 2340x1080, 1080 times
     * 1.7777777 is about 1920, so the width becomes 1920 and the height 1080 plus the status bar
     * height.
     */
    private void ShowLandscapeView() {
        LogUtils.sf("横屏显示!!!!!!!!!!!!!!");
        // Locks the activity itself, the same monitor ShowPortrailView holds when it calls this
        // method; Java monitors are re-entrant, so that nested call does not block.
        synchronized (VideoMainActivity.this) {

            fullscreen(true);
            showOrHideControl(true);
            // The toolbar is shown briefly, and the task posted below hides it again 100 ms later.
            if (mTool_layout.getVisibility() == View.INVISIBLE) {
                mTool_layout.setVisibility(View.VISIBLE);
            }
            mIsScreenState = false;
            mInclude_title.setVisibility(View.GONE);
            mFl_bottom.setVisibility(View.GONE);

            int nWidth = mScreenWidth;
            int nHeight = mScreenHeight;
            double dWidth = ((double) nHeight) * 1.7777777;
            if (dWidth < nWidth) {
                nWidth = (int) dWidth;
            }
            if (mPlay_layout != null) {
                LogUtils.sf("nHeight + DisplayUtils.SCREEN_STATUSHEIGHT=" + nHeight + "DisplayUtils.getStatusHeight(this)=" + DisplayUtils.SCREEN_STATUSHEIGHT);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nWidth, nHeight + DisplayUtils.SCREEN_STATUSHEIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                rlp.topMargin = 0;
                mPlay_layout.setLayoutParams(rlp);

            }

            nScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            mvMediaPlayer.onOreintationChange(nScreenOrientation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTool_layout != null) {
                        mTool_layout.setVisibility(View.INVISIBLE);
                    }
                }
            }, 100);
        }
    }

    /**
     * true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, hiding the status bar and letting the
     * window extend under it; false clears both flags.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Chooses by the stored screen size rather than by the configuration, so a screen wider than
     * it is tall goes to ShowLandscapeView.
     */
    private void ShowPortrailView() {
        synchronized (VideoMainActivity.this) {
            if (mScreenWidth > mScreenHeight) {
                ShowLandscapeView();
            } else {
                fullscreen(false);
                showOrHideControl(false);
                LogUtils.sf("竖屏显示!!!!!!!!!!!!");
                mIsScreenState = true;
                // Example: a 1080 px wide screen at density 3 gives 150 px of padding and a height
                // of 1026 minus 150 minus the status bar height; the padding also becomes the top
                // margin.
                int padding_in_dp = 50;
                final float scale = getResources().getDisplayMetrics().density;
                int padding_in_px = (int) (padding_in_dp * scale + 0.5f);

                int nWidth = mScreenWidth;
                double dHeight = nWidth * 0.95;

                int nHeight = (int) dHeight - padding_in_px - DisplayUtils.SCREEN_STATUSHEIGHT;

                LogUtils.sf("mScreenWidth=" + mScreenWidth + ",nHeight=" + nHeight + ",DisplayUtils.SCREEN_STATUSHEIGHT=" + DisplayUtils.SCREEN_STATUSHEIGHT);
                if (mPlay_layout != null) {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nWidth, nHeight);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    rlp.topMargin = padding_in_px;
                    mPlay_layout.setLayoutParams(rlp);
                    LogUtils.sf("height=" + rlp.height + ",width=" + rlp.width);
                }
                nScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
                mvMediaPlayer.onOreintationChange(nScreenOrientation);
            }
        }
    }

    /**
     * Generation counter for PTZTimerThread: a thread loops only while its ID equals this value.
     */
    private int ptzTimerThreadID = 0;  //云台控制的线程循环

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The video area always consumes the event so it keeps receiving the gesture. The scale
        // detector sees every event, the gesture detector only when no scale step came in the last
        // 500 ms.
        if (v == mPlay_layout) {
            mScaleGestureDetector.onTouchEvent(event);
            if ((System.currentTimeMillis() - lScaleTime) > 500) {
                mGestureDetector.onTouchEvent(event);
            }
            return true;
        }
        // On first touch, the talk button creates its red hint text over the video. Press starts
        // speaking and shows the hint; release or cancel stops speaking and hides it.
        if (v == mIb_duijiang) {
            LogUtils.sf("对讲.................");
            if (mTv_start_say == null) {
                mTv_start_say = new TextView(this);
                mTv_start_say.setTextColor(Color.BLACK);
                mTv_start_say.setTextSize(18);
                mTv_start_say.setTextColor(Color.RED);
                mTv_start_say.setBackgroundColor(Color.TRANSPARENT);
                mTv_start_say.setText(getString(R.string.ninkeyikaishijianghuale));
                mTv_start_say.setGravity(Gravity.CENTER);
                mPlay_layout.addView(mTv_start_say);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTv_start_say.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mTv_start_say.setLayoutParams(params);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mvMediaPlayer.StartSpeak();
                    mTv_start_say.setVisibility(View.VISIBLE);
                    mIb_duijiang.setBackgroundResource(R.drawable.play_talkback_2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTv_start_say.setVisibility(View.GONE);
                    mvMediaPlayer.StopSpeak();
                    mIb_duijiang.setBackgroundResource(R.drawable.play_talkback_1);
                    break;
                default:
                    break;
            }
            return true;
        }
        // Direction buttons return false so the button still handles the event itself. Without PTZ
        // support the event is consumed and no flag changes. hasPTZXPRI needs a completed login.
        if (v == mIb_right) {
            if (!hasPTZXPRI()) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bIsRightPressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    bIsRightPressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    bIsRightPressed = false;
                    break;
                default:
                    break;
            }
        } else if (v == mIb_left) {
            if (!hasPTZXPRI()) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bIsLeftPressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    bIsLeftPressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    bIsLeftPressed = false;
                    break;
                default:
                    break;
            }
        } else if (v == mIb_down) {
            if (!hasPTZXPRI()) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bIsDownPressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    bIsDownPressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    bIsDownPressed = false;
                    break;
                default:
                    break;
            }
        } else if (v == mIb_up) {
            if (!hasPTZXPRI()) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bIsUpPressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    bIsUpPressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    bIsUpPressed = false;
                    break;
                default:
                    break;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Reports PTZ support from the login handle and expects _deviceParam to be set.
     */
    public boolean hasPTZXPRI() {
        boolean bPTZPRI = _deviceParam.isbPTZ();
        if (!_deviceParam.isbPTZ()) {
        }
        return bPTZPRI;
    }

    /**
     * Turns flings on the video into single PTZ moves and single taps into toolbar toggles.
     */
    class PTZGestureListener extends GestureDetector.SimpleOnGestureListener {
        public static final int MOVE_TO_LEFT = 0;
        public static final int MOVE_TO_RIGHT = 1;
        public static final int MOVE_TO_UP = 2;
        public static final int MOVE_TO_DOWN = 3;
        private int nStep = 0;
        boolean bTouchLeft = false;
        boolean bTouchRight = false;
        boolean bTouchUp = false;
        boolean bTouchDown = false;
        double nVelocityX = 0, nMoveDistanceX = 0, nVelocityY = 0, nMoveDistanceY = 0;
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;

        PTZGestureListener(Context context) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings are ignored while any direction button is held, and true is returned then.
            if (bIsLeftPressed == false && bIsRightPressed == false
                    && bIsUpPressed == false && bIsDownPressed == false) {  //上下左右方向键都没按下
                bTouchLeft = false;
                bTouchRight = false;
                bTouchUp = false;
                bTouchDown = false;
                nVelocityX = Math.abs(velocityX);
                nMoveDistanceX = Math.abs(e1.getX() - e2.getX());
                nVelocityY = Math.abs(velocityY);
                nMoveDistanceY = Math.abs(e1.getY() - e2.getY());
                // The slower axis is zeroed, so the faster one decides the direction.
                if (nVelocityY >= nVelocityX) {  // Y速度 >= X速度
                    nVelocityX = 0;
                } else {
                    nVelocityY = 0;
                }

                if (nVelocityY < nVelocityX) {  // X速度 > Y速度
                    // Step count is 0 under FLING_MIN_DISTANCE, 1 above it, and the number of
                    // whole FLING_MAX_DISTANCE lengths beyond that. Example with 360 px: 200 px
                    // gives 1, 800 px gives 2, and 2500 px gives 6, which the cap below turns into
                    // 5.
                    nStep = 0;
                    if (nMoveDistanceX > FLING_MIN_DISTANCE) {
                        nStep = 1;
                        if (nMoveDistanceX > FLING_MAX_DISTANCE) {
                            nStep = (int) (nMoveDistanceX / FLING_MAX_DISTANCE);
                        }
                    }
                    // A direction is set only when both speed and distance pass their minimums; a
                    // start X greater than the end X means a leftward move.
                    if (nVelocityX > FLING_MIN_VELOCITY && nMoveDistanceX > FLING_MIN_DISTANCE) {
                        if (e1.getX() > e2.getX()) {  //手势往左滑动
                            bTouchLeft = true;
                        } else {
                            bTouchRight = true;
                        }
                    }
                } else if (nVelocityY > nVelocityX) {  //Y速度 > X速度
                    nStep = 0;
                    if (nMoveDistanceY > FLING_MIN_DISTANCE) {
                        nStep = 1;
                        if (nMoveDistanceY > FLING_MAX_DISTANCE) {
                            nStep = (int) (nMoveDistanceY / FLING_MAX_DISTANCE);
                        }
                    }
                    if (nVelocityY > FLING_MIN_VELOCITY && nMoveDistanceY > FLING_MIN_DISTANCE) {
                        if (e1.getY() > e2.getY()) {  //手势往上滑动
                            bTouchUp = true;
                        } else {  //手势往下滑动
                            bTouchDown = true;
                        }
                    }
                } else {  // Y速度 == X速度
                    if (nMoveDistanceY >= nMoveDistanceX) {
                        if (nVelocityY > FLING_MIN_VELOCITY && nMoveDistanceY > FLING_MIN_DISTANCE) {
                            if (e1.getY() > e2.getY()) {  //手势往上滑动
                                bTouchUp = true;
                            } else {  //手势往下滑动
                                bTouchDown = true;
                            }
                        }
                    } else {
                        if (nVelocityX > FLING_MIN_VELOCITY && nMoveDistanceX > FLING_MIN_DISTANCE) {
                            if (e1.getX() > e2.getX()) {  //手势往左滑动
                                bTouchLeft = true;
                            } else {  //手势往右滑动
                                bTouchRight = true;
                            }
                        }
                    }
                }
                // SendPTZAction is called for every fling that reaches this point, even when no
                // direction was set.
                if (nStep > 5) nStep = 5;
                mvMediaPlayer.SendPTZAction(bTouchLeft, bTouchRight, bTouchUp, bTouchDown, nStep);
                return false;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // No toggle happens while stopped or while the overlay image is shown; otherwise the
            // toolbar flips between visible and invisible with the matching fade animation.
            LogUtils.sf("isStop  onSingleTapConfirmed v=");
            if (isStop) return false;
            LogUtils.sf("showinBG  onSingleTapConfirmed v=");
            if (showinBG) return false;
            int v = mTool_layout.getVisibility();
            LogUtils.sf("单击菜单  onSingleTapConfirmed v=" + v);
            if (v == View.VISIBLE) {
                mTool_layout.setVisibility(View.INVISIBLE);
                mTool_layout.startAnimation(mAnimation_tool_hide);
            } else {
                mTool_layout.setVisibility(View.VISIBLE);
                mTool_layout.startAnimation(mAnimation_tool_showin);
            }
            return false;
        }
    }

    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            System.out.println("Scale: " + detector.getScaleFactor() + ", " + detector.getCurrentSpan());
            // Spreading the fingers shrinks fScaleSize by 0.005 per event, down to 0.2; pinching
            // grows it by 0.025 per event, up to 1.0. On an event that crosses a limit, the value
            // is clamped and scale is not called. Example: 1.0 after 20 spread events becomes 0.9.
            if (detector.getScaleFactor() > 1.0f) { //放大
                fScaleSize -= 0.005f;
                if (fScaleSize < 0.2) {
                    fScaleSize = 0.2f;
                } else {
                    mvMediaPlayer.scale(fScaleSize, fScaleSize);
                }
            } else if (detector.getScaleFactor() < 1.0f) {
                fScaleSize += 0.025f;
                if (fScaleSize > 1.0f) {
                    fScaleSize = 1.0f;
                } else {
                    mvMediaPlayer.scale(fScaleSize, fScaleSize);
                }
            }
            // Recording the time here blocks the gesture detector in onTouch for the next 500 ms.
            lScaleTime = System.currentTimeMillis();
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

    }

    /**
     * Runs the blocking SDK login off the main thread and reports through handler. arg2 is 256
     * with the handle in the bundle on success, -257 when no handle came back, and the handle's
     * own result code otherwise.
     */
    class DeviceLoginThread extends Thread {
        DeviceInfo info = null;

        public DeviceLoginThread(DeviceInfo info) {
            this.info = info;
        }

        public void run() {
            LoginHandle deviceParam = null;
            if (info.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO)
                _deviceParam = LoginHelper.getDeviceParam(info, info.getStrMRServer(), info.getnMRPort());
            else deviceParam = LoginHelper.getDeviceParam(info);
            if (deviceParam != null && 256 == deviceParam.getnResult()) {
                Message msg = handler.obtainMessage();
                msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
                msg.arg2 = 256;
                Bundle data = new Bundle();
                data.putParcelable("device_param", deviceParam);
                msg.setData(data);
                handler.sendMessage(msg);
            } else if (deviceParam == null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
                msg.arg2 = -257;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
                msg.arg2 = deviceParam.getnResult();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Repeats PTZ moves while a direction button is held.
     */
    class PTZTimerThread extends Thread {
        int mThreadID = 0;

        public PTZTimerThread(int nThreadID) {
            mThreadID = nThreadID;
        }

        public void run() {
            // Each PTZTimerThread keeps running only while its ID matches ptzTimerThreadID;
            // stopPlay(), the next start and onDestroy() increment the counter, so every thread
            // started before that call leaves the loop within one sleep.
            while (mThreadID == ptzTimerThreadID) {
                // The flags are copied once per pass; opposite directions pressed together cancel
                // each other.
                boolean bLeft = bIsLeftPressed;
                boolean bRight = bIsRightPressed;
                boolean bUp = bIsUpPressed;
                boolean bDown = bIsDownPressed;
                if (bLeft && bRight) {
                    bLeft = false;
                    bRight = false;
                }
                if (bUp && bDown) {
                    bUp = false;
                    bDown = false;
                }
                // While a button is held, one move with step 0 is sent every 200 ms; when idle,
                // the loop checks again after 50 ms.
                if (bLeft || bRight || bUp || bDown) {
                    mvMediaPlayer.SendPTZAction(bLeft, bRight, bUp, bDown, 0);
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Does nothing when the type is unchanged. While playing, it stops, waits 200 ms on the
     * calling thread and starts again with the new type.
     */
    private void onStreamTypeChange(int nType) {
        if (mStreamType != nType) {
            mStreamType = nType;
            LogUtils.sf("改变码流=" + mIsPlaying);
            if (mIsPlaying) {
                stopPlay();
                SystemClock.sleep(200);
                startPlay();
            }
        }
    }

    private TextView mTv_start_say;

    /**
     * Long-clickable plus this touch listener route all touches on the video area to onTouch.
     */
    private void contentAddEvent() {
        mPlay_layout.setLongClickable(true);
        mPlay_layout.setOnTouchListener(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for the changes the manifest
        // declares. The screen size is read again first, because both layout methods size from it.
        super.onConfigurationChanged(newConfig);
        LogUtils.sf("onConfigurationChanged 发现了屏幕发生变化!");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenPlay();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The title and bottom fragment were hidden by ShowLandscapeView and come back here;
            // readSystemParam refreshes the monitor icon.
            mInclude_title.setVisibility(View.VISIBLE);
            mFl_bottom.setVisibility(View.VISIBLE);
            ShowPortrailView();
            readSystemParam();
        }
    }


    /**
     * Landscape layout, plus a monitor icon that matches mPlaySound.
     */
    private void fullScreenPlay() {
        //切换成全屏的时候会调用的方法
        ShowLandscapeView();
        if (mPlaySound) {
            mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
        } else {
            mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the result code equals the request code, the bean in the "data" extra replaces
        // mData and loadPlay reconnects with it, so data must not be null then. Request 0x20 swaps
        // the bottom fragment's page by result code, and unmatched codes there do nothing. Any
        // other request finishes the activity.
        LogUtils.sf("requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == resultCode) {
            mData = data.getParcelableExtra("data");
            loadPlay();
        } else {
            if (requestCode == 0x20) {
                if (resultCode == 0xf1) {
                    mDeviceFragment.replaceAIR();
                } else if (resultCode == 0xf0) {
                    mDeviceFragment.replaceTV();
                } else if (resultCode == 0xf8) {
                    mDeviceFragment.replaceSTB();
                } else if (resultCode == 0xf9) {
                    mDeviceFragment.replaceIPTV();
                }
            } else {
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 视频  stop 为真 是暂停
     *
     * @param stop
     */
    private void stopOrStartVideo(boolean stop) {
        // Stopping shows the play image, hides the toolbar, pauses the player and audio, stops the
        // stream and turns auto-rotation off. Starting shows a progress dialog, turns
        // auto-rotation on and calls startPlay.
        LogUtils.sf("视频  stop=" + stop + ",currentStartPlay=" + currentStartPlay);
        if (currentStartPlay) return;  //正在开启播放时忽略重复调用
        if (stop) {
            //暂停
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            mIv_bg.setVisibility(View.VISIBLE);
            mTool_layout.setVisibility(View.INVISIBLE);
            mvMediaPlayer.onPause();
            if (mPlaySound)
                mvMediaPlayer.pauseAudio();
            mvMediaPlayer.StopPlay();
        } else {
            // Set before the start work and cleared only by the delayed task that dismisses the
            // dialog 1200 ms later.
            currentStartPlay = true;
            mIv_bg.setVisibility(View.GONE);

            mvMediaPlayer.onResume();
            if (mPlaySound)
                mvMediaPlayer.playAudio();
            mPb = ProcessDialogBuilder.getInstance(VideoMainActivity.this);
            mPb.setProcessMessage(getString(R.string.zhengzialianjieshiping)).isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Slidetop).setmInterceptBack(true).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null && mPb != null && mPb.isShowing()) {
                        if (!isDestroyed) {
                            currentStartPlay = false;
                            mPb.dismiss();
                        }

                    }
                }
            }, 1200);


            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            startPlay();
        }
    }


    /**
     * showinBG is true while the overlay image replaces the video. isDestroyed is set in onDestroy
     * and checked by the dialogs and delayed tasks.
     */
    private boolean showinBG = false;
    private boolean isDestroyed = false;

    @Override
    public void onDestroy() {
        // The activity is marked dead first so pending dialog tasks return early; then the SDK
        // session is stopped and the player and detectors are dropped.
        isDestroyed = true;
        ptzTimerThreadID++;  // ends the running PTZ timer thread
        LibContext.stopAll();
        LibContext.ClearContext();
        if (mvMediaPlayer != null) {
            mvMediaPlayer.DisableRender();
        }
        mvMediaPlayer = null;
        mGestureDetector = null;
        mScaleGestureDetector = null;

        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with acquire(true) in onResume. The saved auto-rotate value goes back to system
        // settings.
        DisplayUtils.acquire(this, false);
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, mIsScreenAutoRotation);
        // After a successful login, the current frame is saved as the device id plus ".jpg" in
        // "videoshot". When a path longer than three characters comes back, it is written to the
        // user table as the device image.
        if (!isPlayFailed) {
            Bitmap bitmap = mvMediaPlayer.Screenshot();
            try {
                String imguri = fileUtils.savaBitmap(mDevid + ".jpg", "videoshot", bitmap);
                if (imguri.length() > 3) {
                    User_Dao.getInstance().updateImgUri(this, imguri, mDevid);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mvMediaPlayer.onPause();
        if (mPlaySound)
            mvMediaPlayer.pauseAudio();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the player, and its audio when sound is on; the stream itself is not restarted
        // here.
        DisplayUtils.acquire(this, true);
        mvMediaPlayer.onResume();
        if (mPlaySound)
            mvMediaPlayer.playAudio();

        super.onResume();
    }

    /**
     * Lets other code take over the right title button. Null restores the video/overlay toggle and
     * the R.drawable.shebeiliebiao icon on the left button; a listener switches the left icon to
     * R.drawable.fanhui.
     */
    public void setOnRightClickListener(View.OnClickListener listener) {
        if (listener == null) {
            mIv_right.setOnClickListener(mRightListener);
            mIv_cancel.setImageResource(R.drawable.shebeiliebiao);
        } else {
            mIv_right.setOnClickListener(listener);
            mIv_cancel.setImageResource(R.drawable.fanhui);
        }
    }
}
