/*
 * Drives an on-screen air-conditioner remote. Touches on the button images update a small state
 * model in the inner Key class. Key assembles a code string, and sendIRCommand broadcasts it with
 * a fixed address to whatever listens on the socket service's receiver action. The activity's
 * fields (power, swing, sweep, mode index, wind index) and Key's string fields together hold the
 * remote's state, and Key also redraws the two temperature digit images and the mode icon.
 * initData restores state from the launching Intent unless "isFull" is true, and finish hands the
 * same keys back with result code 999, so the caller can reopen the screen where it left off.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * 红外遥控器之空调
 *
 */
public class AirActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Goes in front of the first "|" of every broadcast payload built by sendIRCommand; it is set
     * once in initData.
     */
    private String mAddress; // 空调的地址码
    /**
     * The power image takes clicks; every other button image takes touch events, so its pressed
     * look can last from finger down to release.
     */
    private ImageView mIv_dianyuan, mIv_dingshi, mIv_fengli, mIv_moshi, mIv_shangxia,
            mIv_zuoyou, mIv_zhileng, mIv_zhire, mIv_wendu, mIv_wenduleft,
            mIv_wenduright, mIv_wendumoshi, mIv_left, mIv_right;
    /**
     * Labels under the buttons; a label is highlighted only while its button is held, through
     * setTextColorHighlight.
     */
    private TextView mTv_title, mTv_dingshi, mTv_fengli, mTv_moshi, mTv_shangxia,
            mTv_zuoyou, mTv_zhileng, mTv_zhire, mTv_wendu;
    /**
     * Chosen on ACTION_DOWN by which half of the temperature button was touched, and read on
     * ACTION_UP.
     */
    private boolean mTemperatureUp = true;// 温度键是"+"还是"-"
    /**
     * Every touch handler returns at once while this is false, so only the power button does
     * anything when off; onClick toggles it and Key.isOpen can force it to true.
     */
    private boolean mSwitch = false; // 电源开关
    /**
     * Flipped on each release of the up-down swing button before its code is built.
     */
    private boolean mSwing = false; // 上下摆动开关
    private boolean mSwept = false; // 左右扫风开关
    /**
     * Index 1 to 5 matching Key's mode numbering; the mode button cycles it 1, 2, 3, 4, 5, then
     * back to 1.
     */
    private int mModes = Key.CODE_AUTO; // 模式,默认为"自动",总共有五种
    /**
     * Index 1 to 4; the wind button cycles it 1, 2, 3, 4, then back to 1.
     */
    private int mWind = Key.CODE_WIND_AUTO; // 风量，默认"自动"，总共有四种

    /**
     * Created in initData, before any handler or finish reads its fields.
     */
    private Key mKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of the three calls matters: initData and initEvent both use the views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * 获取控件
     */
    private void initView() {
        // Inflated into a View first so the same root can be handed to setBarTintColor after
        // setContentView.
        View v = View.inflate(this, R.layout.ay_ir_air_fullscreen, null);
        setContentView(v);
        setBarTintColor(v);

        mIv_dianyuan = (ImageView) findViewById(R.id.iv_air_dianyuan);
        mIv_dingshi = (ImageView) findViewById(R.id.iv_air_dingshi);
        mTv_dingshi = (TextView) findViewById(R.id.tv_air_dingshi);
        mIv_fengli = (ImageView) findViewById(R.id.iv_air_fengli);
        mTv_fengli = (TextView) findViewById(R.id.tv_air_fengli);
        mIv_moshi = (ImageView) findViewById(R.id.iv_air_moshi);
        mTv_moshi = (TextView) findViewById(R.id.tv_air_moshi);
        mIv_shangxia = (ImageView) findViewById(R.id.iv_air_shangxia);
        mTv_shangxia = (TextView) findViewById(R.id.tv_air_shangxia);
        mIv_zuoyou = (ImageView) findViewById(R.id.iv_air_zyfx);
        mTv_zuoyou = (TextView) findViewById(R.id.tv_air_zyfx);
        mIv_zhileng = (ImageView) findViewById(R.id.iv_air_zhileng);
        mTv_zhileng = (TextView) findViewById(R.id.tv_air_zhileng);
        mIv_zhire = (ImageView) findViewById(R.id.iv_air_zhire);
        mTv_zhire = (TextView) findViewById(R.id.tv_air_zhire);
        mIv_wendu = (ImageView) findViewById(R.id.iv_air_wendu);
        mTv_wendu = (TextView) findViewById(R.id.tv_air_wendu);
        mIv_wenduleft = (ImageView) findViewById(R.id.iv_air_wendu_left);
        mIv_wenduright = (ImageView) findViewById(R.id.iv_air_wendu_right);
        mIv_wendumoshi = (ImageView) findViewById(R.id.iv_air_wendu_moshi);

        // 头部
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_left = (ImageView) findViewById(R.id.head_iv_left);
        mIv_right = (ImageView) findViewById(R.id.head_iv_right);
        // The right header button is shown with its own image but, like the left one, only closes
        // the screen (see initEvent).
        mIv_right.setVisibility(View.VISIBLE);
        mIv_right.setImageResource(R.drawable.bt_right_video_selector);

    }

    /**
     * 加载数据
     */
    private void initData() {
        // Fixed for this screen; every code sent from here carries this address.
        mAddress = "20f1";
        mTv_title.setText(getString(R.string.air_condition));
        mKey = new Key();

        // The digits start as zeros and the icon as auto, matching the power-off display; restored
        // state below may redraw them.
        mIv_wenduleft.setImageResource(R.drawable.air_zero);
        mIv_wenduright.setImageResource(R.drawable.air_zero);
        mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);

        // 把状态值恢复到用户启动界面之前的状态
        Intent intent = getIntent();
        // When isFull is true, Key keeps its defaults (25 degrees, auto mode, wind auto).
        // Otherwise every field is read back from extras under the same keys that finish writes.
        boolean isfull = intent.getBooleanExtra("isFull", false);
        if(!isfull){
            int _1Temperature = intent.getIntExtra("_1Temperature", 0);
            String _2Wind = intent.getStringExtra("_2Wind");
            String _3ManualWind = intent.getStringExtra("_3ManualWind");
            String _4AutomaticWind = intent.getStringExtra("_4AutomaticWind");
            String _5Switch = intent.getStringExtra("_5Switch");
            String _6ClickKey = intent.getStringExtra("_6ClickKey");
            String _7Modes = intent.getStringExtra("_7Modes");

            mSwitch = intent.getBooleanExtra("mSwitch", false);
            mSwing = intent.getBooleanExtra("mSwing", false);
            mSwept = intent.getBooleanExtra("mSwept", false);
            mModes = intent.getIntExtra("mModes", 0);
            mWind = intent.getIntExtra("mWind", 0);
            mKey._1Temperature = _1Temperature;
            mKey._2Wind = _2Wind;
            mKey._3ManualWind = _3ManualWind;
            mKey._4AutomaticWind = _4AutomaticWind;
            mKey._5Switch = _5Switch;
            mKey._6ClickKey = _6ClickKey;
            mKey._7Modes = _7Modes;
            //调用updateUI
            mKey.updateUI();
            LogUtils.sf("_1Temperature=" + _1Temperature + ",_2Wind=" + _2Wind + ",_3ManualWind=" + _3ManualWind + ",_4AutomaticWind=" + _4AutomaticWind + ",_5Switch=" + _5Switch + ",_6ClickKey=" + _6ClickKey + ",_7Modes=" + _7Modes);

        }

    }

    /**
     * 设置控件事件
     */
    private void initEvent() {
        // Power uses a plain click. The others use touch, so the pressed look and label highlight
        // follow the finger and a code goes out only on ACTION_UP.
        mIv_dianyuan.setOnClickListener(this);
        mIv_dingshi.setOnTouchListener(this);
        mIv_fengli.setOnTouchListener(this);
        mIv_moshi.setOnTouchListener(this);
        mIv_shangxia.setOnTouchListener(this);
        mIv_zuoyou.setOnTouchListener(this);
        mIv_zhileng.setOnTouchListener(this);
        mIv_zhire.setOnTouchListener(this);
        mIv_wendu.setOnTouchListener(this);

        // Both header buttons go through the finish override below, so the current state is always
        // returned to the launcher.
        mIv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /*
     * 简单点击按键事件
     */
    @Override
    public void onClick(View v) {
        // Power toggles regardless of the other state; combinationSwitch also redraws the digits
        // (stored temperature when on, zeros when off).
        if (v == mIv_dianyuan) {
            // 电源开关
            mSwitch = !mSwitch;
            String code = mKey.combinationSwitch(mSwitch);
            sendIRCommand(code);
            LogUtils.sf("电源-->>code=" + code);
        }
    }

    /*
     * 点击按键时事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes ACTION_DOWN, which Android needs before it delivers the same
        // gesture's UP or CANCEL to this view. This holds even when a handler returned early
        // because the power is off; views not listed return false.
        boolean result = true;
        switch (v.getId()) {
            case R.id.iv_air_wendu:
                touchWenDu(event);
                break;
            case R.id.iv_air_moshi:
                touchMoshi(event);
                break;
            case R.id.iv_air_zyfx:
                touchZYFX(event);
                break;
            case R.id.iv_air_zhire:
                touchZhiRe(event);
                break;
            case R.id.iv_air_zhileng:
                touchZhiLeng(event);
                break;
            case R.id.iv_air_fengli:
                touchFengLi(event);
                break;
            case R.id.iv_air_shangxia:
                touchShangXia(event);
                break;
            case R.id.iv_air_dingshi:
                touchDingShi(event);
                break;
            default:
                result = false;
        }
        return result;

    }

    /**
     * 空调控制
     *
     * @param key 按键码
     */
    private void sendIRCommand(String key) {
        // Example: after powering on with the defaults, key "19010201010101" gives the payload
        // "20f1|19010201010101|".
        String IRVALUES = mAddress + "|" + key + "|";
        LogUtils.sf("空调控制发码 IRVALUES=" + IRVALUES);
        Intent intn = new Intent();
        // Sent as a broadcast on the socket service's action, with the command type in the COMM
        // extra and the payload under "IRVALUES".
        intn.setAction(GWSocketService.RECEIVER_FILTER);
        intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
        intn.putExtra("IRVALUES", IRVALUES);
        sendBroadcast(intn);
    }

    /**
     * The tens image is chosen by range: below 20 gives one, above 29 gives three, otherwise two.
     * That covers every value because Key keeps the temperature between 19 and 30. Examples: 19
     * shows one and nine, 25 shows two and five, 30 shows three and zero.
     */
    private void displayTemperature(int temperature) {
        if (temperature < 20) {
            mIv_wenduleft.setImageResource(R.drawable.air_one);
        } else if (temperature > 29) {
            mIv_wenduleft.setImageResource(R.drawable.air_three);
        } else {
            mIv_wenduleft.setImageResource(R.drawable.air_two);
        }
        // substring(1) drops the tens character of the decimal string, so "27" becomes 7; this
        // relies on the value having two digits.
        int unit = Integer.parseInt(String.valueOf(temperature).substring(1));
        // Splitting at 5 only divides the ten cases between two switches; each unit 0 to 9 maps to
        // its own digit image.
        if (unit < 5) {
            switch (unit) {
                case 0:
                    mIv_wenduright.setImageResource(R.drawable.air_zero);
                    break;
                case 1:
                    mIv_wenduright.setImageResource(R.drawable.air_one);
                    break;
                case 2:
                    mIv_wenduright.setImageResource(R.drawable.air_two);
                    break;
                case 3:
                    mIv_wenduright.setImageResource(R.drawable.air_three);
                    break;
                case 4:
                    mIv_wenduright.setImageResource(R.drawable.air_four);
                    break;

                default:
                    break;
            }
        } else {
            switch (unit) {
                case 5:
                    mIv_wenduright.setImageResource(R.drawable.air_five);
                    break;
                case 6:
                    mIv_wenduright.setImageResource(R.drawable.air_six);
                    break;
                case 7:
                    mIv_wenduright.setImageResource(R.drawable.air_seven);
                    break;
                case 8:
                    mIv_wenduright.setImageResource(R.drawable.air_eight);
                    break;
                case 9:
                    mIv_wenduright.setImageResource(R.drawable.air_nine);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 定时按键，发送送风模式
     *
     * @param event
     */
    private void touchDingShi(MotionEvent event) {
        // Like every touch handler below, this one ignores the whole gesture while the power is
        // off.
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_dingshi.setPressed(true);
                setTextColorHighlight(mTv_dingshi, true);
                break;
            case MotionEvent.ACTION_UP:
                // This button sets the mode directly to CODE_VENT (4) rather than cycling it, so a
                // later press of the mode button continues at 5.
                mModes = Key.CODE_VENT;
                String code = mKey.combinationModes(mModes);
                LogUtils.sf("送风-->>code=" + code);
                sendIRCommand(code);

                mIv_dingshi.setPressed(false);
                setTextColorHighlight(mTv_dingshi, false);

                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_dingshi.setPressed(false);
                setTextColorHighlight(mTv_dingshi, false);
                break;

            default:
                break;
        }
    }

    /**
     * 制冷
     *
     * @param event
     */
    private void touchZhiLeng(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_zhileng.setPressed(true);
                setTextColorHighlight(mTv_zhileng, true);
                break;
            case MotionEvent.ACTION_UP:
                // Fixed mode 2; a later press of the mode button continues at 3.
                mModes = Key.CODE_REFRIGERATION;
                String code = mKey.combinationModes(mModes);
                LogUtils.sf("制冷-->>code=" + code);
                sendIRCommand(code);
                mIv_zhileng.setPressed(false);
                setTextColorHighlight(mTv_zhileng, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_zhileng.setPressed(false);
                setTextColorHighlight(mTv_zhileng, false);
                break;

            default:
                break;
        }

    }

    /**
     * 制热
     *
     * @param event
     */
    private void touchZhiRe(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_zhire.setPressed(true);
                setTextColorHighlight(mTv_zhire, true);
                break;
            case MotionEvent.ACTION_UP:
                // Fixed mode 5; a later press of the mode button wraps to 1, because 5 is not
                // below CODE_HEATING.
                mModes = Key.CODE_HEATING;
                String code = mKey.combinationModes(mModes);
                LogUtils.sf("制热-->>code=" + code);
                sendIRCommand(code);
                mIv_zhire.setPressed(false);
                setTextColorHighlight(mTv_zhire, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_zhire.setPressed(false);
                setTextColorHighlight(mTv_zhire, false);
                break;

            default:
                break;
        }

    }

    /**
     * 上下摆动
     *
     * @param event
     */
    private void touchShangXia(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_shangxia.setPressed(true);
                setTextColorHighlight(mTv_shangxia, true);
                break;
            case MotionEvent.ACTION_UP:
                // Toggled before the code is built so the code carries the new state: the first
                // release turns swing on (_3ManualWind "01"), the next turns it off ("03").
                mSwing = !mSwing;
                String code = mKey.combinationSwing(mSwing);
                LogUtils.sf("摆风-->>code=" + code);
                sendIRCommand(code);
                mIv_shangxia.setPressed(false);
                setTextColorHighlight(mTv_shangxia, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_shangxia.setPressed(false);
                setTextColorHighlight(mTv_shangxia, false);
                break;

            default:
                break;
        }

    }

    /**
     * 左右扫风
     *
     * @param event
     */
    private void touchZYFX(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_zuoyou.setPressed(true);
                setTextColorHighlight(mTv_zuoyou, true);
                break;
            case MotionEvent.ACTION_UP:
                // Same toggle-then-build order: on gives _4AutomaticWind "01", off gives "00".
                mSwept = !mSwept;
                String code = mKey.combinationSwept(mSwept);
                LogUtils.sf("左右风向-->>code=" + code);

                sendIRCommand(code);
                mIv_zuoyou.setPressed(false);
                setTextColorHighlight(mTv_zuoyou, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_zuoyou.setPressed(false);
                setTextColorHighlight(mTv_zuoyou, false);
                break;

            default:
                break;
        }
    }

    /**
     * 风量
     *
     * @param event
     */
    private void touchFengLi(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_fengli.setPressed(true);
                setTextColorHighlight(mTv_fengli, true);
                break;
            case MotionEvent.ACTION_UP:
                // Cycle example: 3 becomes 4; at 4 (CODE_WIND_HIGH) the next press goes back to 1.
                if (mWind < Key.CODE_WIND_HIGH) {
                    mWind++;
                } else {
                    mWind = Key.CODE_WIND_AUTO;
                }

                String code = mKey.combinationWind(mWind);
                LogUtils.sf("风量-->>code=" + code);

                sendIRCommand(code);
                mIv_fengli.setPressed(false);
                setTextColorHighlight(mTv_fengli, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_fengli.setPressed(false);
                setTextColorHighlight(mTv_fengli, false);
                break;

            default:
                break;
        }

    }

    /**
     * 模式
     *
     * @param event
     */
    private void touchMoshi(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_moshi.setPressed(true);
                setTextColorHighlight(mTv_moshi, true);
                break;
            case MotionEvent.ACTION_UP:
                // Mode 3 is reachable only through this cycle, since no single button sets it; at
                // 5 the next press goes back to 1.
                if (mModes < Key.CODE_HEATING) {
                    mModes++;
                } else {
                    mModes = Key.CODE_AUTO;
                }

                String code = mKey.combinationModes(mModes);
                LogUtils.sf("模式-->>code=" + code);

                sendIRCommand(code);
                mIv_moshi.setPressed(false);
                setTextColorHighlight(mTv_moshi, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_moshi.setPressed(false);
                setTextColorHighlight(mTv_moshi, false);
                break;

            default:
                break;
        }

    }

    /**
     * "+/-"温度
     *
     * @param event
     */
    private void touchWenDu(MotionEvent event) {
        if (!mSwitch) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_wendu, true);
                // y is measured from the view's top and the half height uses integer division.
                // Example: with height 100, y = 49.4 rounds to 49, which is below 50, so "+"; y =
                // 50.0 gives "-".
                int height = mIv_wendu.getMeasuredHeight();
                float y = event.getY();
                // 按在上半部分为"+"，下半部分为"-"
                if (Math.round(y) < (height / 2)) {
                    mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
                    mTemperatureUp = true;
                } else {
                    mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
                    mTemperatureUp = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                // combinationTemperature changes _1Temperature itself, so displayTemperature must
                // run after it to show the new value.
                String code = mKey.combinationTemperature(mTemperatureUp);
                LogUtils.sf("温度-->>code=" + code);

                sendIRCommand(code);
                displayTemperature(mKey._1Temperature);
                setTextColorHighlight(mTv_wendu, false);
                mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_wendu, false);
                mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;

            default:
                break;
        }

    }

    /**
     * 设置控件颜色是高亮还是普通
     *
     * @param tv
     * @param isHighlight
     */
    private void setTextColorHighlight(TextView tv, boolean isHighlight) {
        // Only the two fixed colour resources are used, held versus normal.
        if (isHighlight) {
            tv.setTextColor(getResources().getColor(
                    R.color.color_ir_textcolor_h));
        } else {
            tv.setTextColor(getResources().getColor(
                    R.color.color_ir_textcolor_n));
        }
    }

    /**
     * 空调指令组合发码
     *
     */
    private class Key {
        /**
         * Mode numbering 1 to 5; mode 3 has no constant and is reached only by cycling. Wind runs
         * from CODE_WIND_AUTO (1) to CODE_WIND_HIGH (4).
         */
        public static final int CODE_AUTO = 1;
        public static final int CODE_REFRIGERATION = 2;
        public static final int CODE_VENT = 4;
        public static final int CODE_HEATING = 5;
        public static final int CODE_WIND_AUTO = 1;
        public static final int CODE_WIND_HIGH = 4;

        /**
         * Starts at 25, hex "19"; combinationTemperature keeps it within 19 to 30.
         */
        int _1Temperature = 25; // 温度
        String _2Wind = "01"; // 风量:"01":自动、"02"底、"03"中、"04"高
        String _3ManualWind = "02"; // 手动风量(上下摆风):打开为"01"、关闭为"03"
        String _4AutomaticWind = "01"; // 自动风量:"01":有扫风、"00":无扫风

        /**
         * isOpen treats only "01" as on.
         */
        String _5Switch = "01";
        // 空调开关:"01"表示打开、"00"表示关闭
        String _6ClickKey = "01"; // 点击的按键:"01":按下开关键、"02":选择模式、 "03":风速、"04":摆风、"05":睡眠/风向、"06":温度+、"07":温度-
        String _7Modes = "01";
        // 模式说明:"01"表示自动，"02"表示制冷，"03"表示除湿，"04"表示送风，"05"表示制热

        /**
         * 调节空调左右扫风
         *
         * @param flag
         *            true 打开，false 关闭
         * @return
         */
        public String combinationSwept(boolean flag) {
            // May broadcast a power-on code before this method's own code is returned and sent.
            isOpen();
            if (flag) {
                _4AutomaticWind = "01";
            } else {
                _4AutomaticWind = "00";
            }
            _6ClickKey = "05";
            // Example with the defaults and sweep off: "19" + "01" + "02" + "00" + "01" + "05" +
            // "01".
            return Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
        }

        /**
         * 发码前查看下空调是否是开机,如果不是则先发开机码
         */
        private void isOpen() {
            // Sends its own power-on broadcast and sets mSwitch. combinationSwitch leaves
            // _6ClickKey at "01", but the calling method overwrites it after isOpen returns, so
            // only that first broadcast carries key "01".
            if (!_5Switch.equals("01")) {
                mSwitch = true;
                sendIRCommand(combinationSwitch(mSwitch));
            }
        }

        /**
         * 调节空调上下扫风
         *
         * @param flag
         *            true 打开，false 关闭
         * @return
         */
        public String combinationSwing(boolean flag) {
            isOpen();
            if (flag) {
                // Swing on is "01" and off is "03"; _4AutomaticWind is not touched.
                _3ManualWind = "01";
            } else {
                _3ManualWind = "03";
            }
            _6ClickKey = "04";
            return Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
        }

        /**
         * 调节风量
         *
         * @param index
         *            1=AUTO,2= LOW,3= IN,4=HIGH;
         * @return
         */
        public String combinationWind(int index) {
            isOpen();
            // An index outside 1 to 4 leaves _2Wind unchanged, but a code with key "03" is still
            // returned.
            switch (index) {
                case CODE_WIND_AUTO:
                    _2Wind = "01";
                    break;
                case 2:
                    _2Wind = "02";
                    break;
                case 3:
                    _2Wind = "03";
                    break;
                case CODE_WIND_HIGH:
                    _2Wind = "04";
                    break;

                default:
                    break;
            }
            _6ClickKey = "03";
            return Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
        }

        /**
         * 调节温度
         *
         * @param flag
         *            true 加 false 减
         * @return
         */
        public String combinationTemperature(boolean flag) {
            isOpen();
            String code;
            if (flag) {
                _6ClickKey = "06";
                // Increments stop at 30 and decrements at 19. A press at a limit still returns a
                // code with the same temperature and key "06" or "07"; for example, at 30 "+"
                // yields "1e...".
                if (_1Temperature < 30) {
                    _1Temperature++;
                }
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
            } else {
                _6ClickKey = "07";
                if (_1Temperature > 19) {
                    _1Temperature--;
                }
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
            }

            return code;
        }

        /**
         * 电源开关
         *
         * @param flag
         *            true 打开，false 关闭
         * @return
         */
        public String combinationSwitch(boolean flag) {
            String code;
            // Unlike the other methods this one does not call isOpen, because it sets the switch
            // field itself.
            _6ClickKey = "01";
            if (flag) {
                _5Switch = "01";
                // Power on draws the stored temperature. Power off blanks both digits to 0.
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
                displayTemperature(_1Temperature);
            } else {
                _5Switch = "00";
                code = Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
                mIv_wenduleft.setImageResource(R.drawable.air_zero);
                mIv_wenduright.setImageResource(R.drawable.air_zero);
            }
            return code;
        }

        /**
         * 空调模式: 自动、制冷、除湿、送风、制热=1、2、3、4、5
         *
         * @param index        1=自动，2=制冷，3=除湿，4=送风，5=制热
         * @return
         */
        public String combinationModes(int index) {
            isOpen();
            // The mode icon is updated together with _7Modes; an unknown index changes neither,
            // but a code with key "02" is still returned.
            switch (index) {
                case CODE_AUTO:
                    _7Modes = "01";
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                    break;
                case CODE_REFRIGERATION:
                    _7Modes = "02";
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                    break;
                case 3:
                    _7Modes = "03";
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                    break;
                case CODE_VENT:
                    _7Modes = "04";
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                    break;
                case CODE_HEATING:
                    _7Modes = "05";
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                    break;

                default:
                    break;
            }
            _6ClickKey = "02";
            return Integer.toHexString(_1Temperature) + _2Wind + _3ManualWind + _4AutomaticWind + _5Switch + _6ClickKey + _7Modes;
        }

        /**
         * Used after restoring state to redraw the screen from the restored fields, without
         * sending any code.
         */
        public void updateUI() {
            //更新模式
            switch (_7Modes) {
                case "01":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_auto);
                    break;
                case "02":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_zhileng);
                    break;
                case "03":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_chushi);
                    break;
                case "04":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_fengli);
                    break;
                case "05":
                    mIv_wendumoshi.setImageResource(R.drawable.air_state_zhire);
                    break;
            }
            //更新温度
            LogUtils.sf("_5Switch = "+_5Switch+",mSwitch="+mSwitch);
            // The digits follow the activity's mSwitch, not Key's _5Switch.
            if (mSwitch) {
                displayTemperature(_1Temperature);
            } else {
                mIv_wenduleft.setImageResource(R.drawable.air_zero);
                mIv_wenduright.setImageResource(R.drawable.air_zero);
            }

        }
    }

    @Override
    public void finish() {
        /* 把状态值返回给启动者 */
        Intent intent = new Intent();
        intent.putExtra("_1Temperature",mKey._1Temperature);
        intent.putExtra("_2Wind",mKey._2Wind);
        intent.putExtra("_3ManualWind",mKey._3ManualWind);
        intent.putExtra("_4AutomaticWind",mKey._4AutomaticWind);
        intent.putExtra("_5Switch",mKey._5Switch);
        intent.putExtra("_6ClickKey",mKey._6ClickKey);
        intent.putExtra("_7Modes",mKey._7Modes);

        intent.putExtra("mSwitch",mSwitch);
        intent.putExtra("mSwing",mSwing);
        intent.putExtra("mSwept",mSwept);
        intent.putExtra("mModes",mModes);
        intent.putExtra("mWind",mWind);
        // Result code 999 with this Intent is what the launching activity receives in
        // onActivityResult.
        setResult(999, intent);
        super.finish();
    }
}
