/*
 * Drives an air-conditioner remote screen. Touches on the on-screen buttons update a Key object,
 * which holds seven code fields, turns them into a hex string and refreshes the current mode,
 * temperature and wind labels. The string is wrapped with mAddress and broadcast under the
 * GWSocketService receiver action. Power goes through onClick, and every other button goes through
 * onTouch, which does nothing while mSwitch is false. The host activity's right-hand button opens
 * AirActivity with the whole state as extras, and onActivityResult copies the returned state back
 * into the fields and Key before redrawing the labels.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.video.VideoMainActivity;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * Implements both listener interfaces itself, so onClick and onTouch tell buttons apart by the
 * view that fired. The power image is the only view registered for both.
 */
public class AIRFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

    /**
     * Inflated in onCreateView and searched by initView. Every view field stays null until
     * onActivityCreated has run.
     */
    private View mRoot;
    private String mDeviceName;

    private ImageView mIv_dianyuan;//电源
    private ImageView mIv_fengli;//风力
    private TextView mTv_fengli;

    private ImageView mIv_moshi;//模式
    private TextView mTv_moshi;

    private ImageView mIv_shangxia;//上下
    private TextView mTv_shangxia;

    private ImageView mIv_zuoyou;//左右
    private TextView mTv_zuoyou;

    private ImageView mIv_zhileng;//制冷
    private TextView mTv_zhileng;

    private ImageView mIv_zhire;//制热
    private TextView mTv_zhire;

    private ImageView mIv_wendu;//温度
    private TextView mTv_wendu;

    private TextView mTv_dianyuan;

    /**
     * These status labels are written by Key and displayTemperature, never directly by the touch
     * handlers.
     */
    private TextView mTv_cur_model;
    private TextView mTv_cur_tem;
    private TextView mTv_cur_fengsu;

    /**
     * Set on ACTION_DOWN from the half of the temperature image that was touched, and read on the
     * ACTION_UP that follows.
     */
    private boolean mTemperatureUp = true;//true温度加，false温度减

    /**
     * UI-side power flag that gates every touch handler. It is kept apart from Key._5Switch, which
     * is the value that goes into the code.
     */
    private boolean mSwitch = false;//开关
    private boolean mSwing = false;//摇摆
    private boolean mSwept = false;//横扫
    /**
     * mModes runs 1 to 5 and mWind 1 to 4, matching the index arguments of combinationModes and
     * combinationWind. Both start at 1, matching Key's defaults of "01".
     */
    private int mModes = 1;//模式
    private int mWind = 1;//风力

    /**
     * Prefix placed before the first '|' of every broadcast value.
     */
    private String mAddress = "20f1";
    private Key mKey;

    /**
     * Each combination method first updates the fields it owns and sets _6ClickKey to mark the
     * button, then concatenates all seven fields in numeric order. With the defaults, 25 becomes
     * hex "19" and the result is "19010201010101".
     */
    private class Key {
        /**
         * Stored in degrees and written as lowercase hex with no padding. Inside the 19..30 range
         * kept by combinationTemperature this is always two digits, "13" to "1e".
         */
        int _1Temperature = 25;
        String _2Wind = "01";
        String _3ManualWind = "02";
        String _4AutomaticWind = "01";
        String _5Switch = "01";
        String _6ClickKey = "01";
        String _7Modes = "01";

        /**
         * True sets _4AutomaticWind to "01" and false sets it to "00"; key "05" marks this press.
         * isOpen runs first, so a code state that is switched off gets a power-on code before this
         * one is built.
         */
        public String combinationSwept(boolean flag) {
            isOpen();
            if(flag){
                _4AutomaticWind = "01";
            }else {
                _4AutomaticWind = "00";
            }
            _6ClickKey = "05";
            return Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
        }

        /**
         * 检查是否是开机状态，未开机则先发送开机码
         */
        private void isOpen() {
            // Tests the code field, not mSwitch, so it fires only when _5Switch is not "01". In
            // that case the device gets two broadcasts in a row, the power code and then the
            // caller's code, and mSwitch is forced true to agree.
            if(!_5Switch.equals("01")){
                mSwitch = true;
                sendIRCommand(combinationSwitch(true));
            }
        }

        /**
         * True gives _3ManualWind "01" and false gives "03"; the initial "02" is never produced
         * here. Key "04" marks a swing press.
         */
        public String combinationSwing(boolean flag) {
            isOpen();
            if(flag){
                _3ManualWind = "01";
            }else {
                _3ManualWind = "03";
            }
            _6ClickKey = "04";
            return Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
        }

        /**
         * Index 1..4 maps to "01".."04" and updates the wind label. Any other index leaves _2Wind
         * and the label as they were but still builds a code with key "03".
         */
        public String combinationWind(int index) {
            isOpen();
            switch (index){
                case 1:
                    _2Wind = "01";
                    mTv_cur_fengsu.setText(getString(R.string.air_fengsu_auto));
                    break;
                case 2:
                    _2Wind = "02";
                    mTv_cur_fengsu.setText(getString(R.string.air_fengsu_di));
                    break;
                case 3:
                    _2Wind = "03";
                    mTv_cur_fengsu.setText(getString(R.string.air_fengsu_zhong));
                    break;
                case 4:
                    _2Wind = "04";
                    mTv_cur_fengsu.setText(getString(R.string.air_fengsu_gao));
                    break;
            }
            _6ClickKey = "03";
            return Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
        }

        /**
         * Steps one degree and clamps, with up stopping at 30 and down at 19. At a limit the code
         * is still built with the unchanged value; pressing up at 30 gives "1e" with key "06".
         */
        public String combinationTemperature(boolean flag) {
            isOpen();
            String code;
            if(flag){//temperature加
                _6ClickKey = "06";
                if(_1Temperature < 30){
                    _1Temperature +=1;
                }
                code = Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;

            }else {//temperature减
                _6ClickKey = "07";
                if(_1Temperature > 19){
                    _1Temperature -=1;
                }
                code = Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
            }

            return code;

        }


        /**
         * The only builder that skips isOpen, since it sets _5Switch itself. Key "01" marks a
         * power press.
         */
        public String combinationSwitch(boolean flag) {
            String code;
            _6ClickKey = "01";
            if(flag){
                _5Switch = "01";
                code = Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;

                // On power-on the labels are rebuilt from the stored mode and wind, so they show
                // what was set before power-off.
                mTv_cur_tem.setText(_1Temperature+"°C");

                // A mode code outside "01".."05" leaves the mode label untouched.
                switch (_7Modes){
                    case "01":
                        mTv_cur_model.setText(getString(R.string.air_model_auto));
                        break;
                    case "02":
                        mTv_cur_model.setText(getString(R.string.air_model_col));
                        break;
                    case "03":
                        mTv_cur_model.setText(getString(R.string.air_model_chusi));
                        break;
                    case "04":
                        mTv_cur_model.setText(getString(R.string.air_model_sonfeng));
                        break;
                    case "05":
                        mTv_cur_model.setText(getString(R.string.air_model_hot));
                        break;
                }

                switch (_2Wind){
                    case "01":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_auto));
                        break;
                    case "02":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_di));
                        break;
                    case "03":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_zhong));
                        break;
                    case "04":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_gao));
                        break;
                }


            }else {
                // Power-off keeps the temperature, wind and mode fields and changes only _5Switch.
                // The labels fall back to their placeholders.
                _5Switch = "00";
                code = Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
                mTv_cur_fengsu.setText(getString(R.string.fengli));
                mTv_cur_model.setText(getString(R.string.moshi));
                mTv_cur_tem.setText("°C");
            }
            return code;
        }


        /**
         * 模式:
         01-自动
         02-制冷
         03-除湿
         04-送风
         05-制暖

         * @param index 模式序号 1-5
         * @return 红外码
         */

        public String combinationModes(int index) {

            // Runs before the switch, so any needed power code goes out before the mode change is
            // encoded.
            isOpen();

            switch (index){
                case 1:
                    _7Modes = "01";//自动
                    mTv_cur_model.setText(getString(R.string.air_model_auto));
                    break;
                case 2:
                    _7Modes = "02";//制冷
                    mTv_cur_model.setText(getString(R.string.air_model_col));
                    break;
                case 3:
                    _7Modes = "03";//除湿
                    mTv_cur_model.setText(getString(R.string.air_model_chusi));
                    break;
                case 4:
                    _7Modes = "04";//送风
                    mTv_cur_model.setText(getString(R.string.air_model_sonfeng));
                    break;
                case 5:
                    mTv_cur_model.setText(getString(R.string.air_model_hot));
                    _7Modes = "05";//制暖
                    break;
            }
            // Set after the switch. An index outside 1..5 still yields a code with key "02" and
            // the old mode.
            _6ClickKey = "02";
            return Integer.toHexString(_1Temperature)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
        }


        /**
         * 显示
         */
        public void updateUI(){
            // When the power is off, the labels show their placeholders.
            if(mSwitch){
                // Reads the outer mSwitch rather than _5Switch, so after onActivityResult the two
                // returned values decide different things.
                switch (_7Modes){
                    case "01":
                        mTv_cur_model.setText(getString(R.string.air_model_auto));
                        break;
                    case "02":
                        mTv_cur_model.setText(getString(R.string.air_model_col));
                        break;
                    case "03":
                        mTv_cur_model.setText(getString(R.string.air_model_chusi));
                        break;
                    case "04":
                        mTv_cur_model.setText(getString(R.string.air_model_sonfeng));
                        break;
                    case "05":
                        mTv_cur_model.setText(getString(R.string.air_model_hot));
                        break;
                }
                switch (_2Wind){
                    case "01":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_auto));
                        break;
                    case "02":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_di));
                        break;
                    case "03":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_zhong));
                        break;
                    case "04":
                        mTv_cur_fengsu.setText(getString(R.string.air_fengsu_gao));
                        break;
                }
                // Shares displayTemperature with the temperature handler, so both write the same
                // "25°C" form.
                displayTemperature(_1Temperature);
            }else {
                mTv_cur_fengsu.setText(getString(R.string.fengli));
                mTv_cur_model.setText(getString(R.string.moshi));
                mTv_cur_tem.setText("°C");
            }
        }

    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container.
        mRoot = inflater.inflate(R.layout.ft_ir_air, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. Views must be found before initEvent attaches listeners, and mKey
        // must exist before any listener can fire.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_air_dianyuan);
        mIv_fengli = (ImageView) mRoot.findViewById(R.id.iv_air_fengli);
        mTv_fengli = (TextView) mRoot.findViewById(R.id.tv_air_fengli);
        mIv_moshi = (ImageView) mRoot.findViewById(R.id.iv_air_moshi);
        mTv_moshi = (TextView) mRoot.findViewById(R.id.tv_air_moshi);
        mIv_shangxia = (ImageView) mRoot.findViewById(R.id.iv_air_shangxia);
        mTv_shangxia = (TextView) mRoot.findViewById(R.id.tv_air_shangxia);
        mIv_zuoyou = (ImageView) mRoot.findViewById(R.id.iv_air_zyfx);
        mTv_zuoyou = (TextView) mRoot.findViewById(R.id.tv_air_zyfx);
        mIv_zhileng = (ImageView) mRoot.findViewById(R.id.iv_air_zhileng);
        mTv_zhileng = (TextView) mRoot.findViewById(R.id.tv_air_zhileng);
        mIv_zhire = (ImageView) mRoot.findViewById(R.id.iv_air_zhire);
        mTv_zhire = (TextView) mRoot.findViewById(R.id.tv_air_zhire);
        mIv_wendu = (ImageView) mRoot.findViewById(R.id.iv_air_wendu);
        mTv_wendu = (TextView) mRoot.findViewById(R.id.tv_air_wendu);

        mTv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_air_dianyuan);

        /*当前模式*/
        mTv_cur_model = (TextView) mRoot.findViewById(R.id.tv_air_current_mode);
        /*当前温度*/
        mTv_cur_tem = (TextView) mRoot.findViewById(R.id.tv_air_current_tem);
        /*当前风速*/
        mTv_cur_fengsu = (TextView) mRoot.findViewById(R.id.tv_air_current_fengsu);
    }

    private void initData() {
        mKey = new Key();
    }

    private void initEvent() {
        // The power image also gets a touch listener below. onTouch returns false for it, so this
        // click listener still runs.
        mIv_dianyuan.setOnClickListener(this);
        mIv_fengli.setOnTouchListener(this);
        mIv_dianyuan.setOnTouchListener(this);
        mIv_moshi.setOnTouchListener(this);
        mIv_shangxia.setOnTouchListener(this);
        mIv_zuoyou.setOnTouchListener(this);
        mIv_zhileng.setOnTouchListener(this);
        mIv_zhire.setOnTouchListener(this);
        mIv_wendu.setOnTouchListener(this);

        ((VideoMainActivity)getActivity()).setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AirActivity.class);
                // Every Key field and the five UI flags travel as extras, so AirActivity can start
                // from the same state.
                intent.putExtra("_1Temperature",mKey._1Temperature);

                intent.putExtra("_2Wind",mKey._2Wind);

                intent.putExtra("_3ManualWind",mKey._3ManualWind);

                intent.putExtra("_4AutomaticWind",mKey._4AutomaticWind);

                intent.putExtra("_5Switch",mKey._5Switch);

                intent.putExtra("_6ClickKey",mKey._6ClickKey);

                intent.putExtra("_7Modes",mKey._7Modes);

                /*开关*/
                intent.putExtra("mSwitch",mSwitch);
                /*摇摆*/
                intent.putExtra("mSwing",mSwing);
                /*横扫*/
               intent.putExtra("mSwept",mSwept);
                /*模式*/
               intent.putExtra("mModes",mModes);
                /*风力*/
                intent.putExtra("mWind",mWind);

                LogUtils.sf("startActivityForResult   mSwitch="+mSwitch);

                // 32 is the request code that onActivityResult checks for.
                startActivityForResult(intent,32);
                getActivity().overridePendingTransition(R.anim.next_in,R.anim.next_out);

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoMainActivity)getActivity()).setOnRightClickListener(null);
        LogUtils.sf("onDestroy()  air fragment");

    }

    @Override
    public void onClick(View v) {
        // Flips mSwitch first, then encodes the new state. From the initial state one click
        // broadcasts "20f1|19010201010101|".
        if(v == mIv_dianyuan){
           mSwitch = ! mSwitch;
            String code = mKey.combinationSwitch(mSwitch);
            sendIRCommand(code);
            LogUtils.sf("电源-->>code="+code);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so no click follows for those buttons. Only the power
        // image and unknown views return false.
        boolean isComsum = true;
        switch (v.getId()){
            case R.id.iv_air_dianyuan:
                touchDianYuan(event);
                // 不消费事件，让点击监听继续处理开关
                isComsum = false;
                break;
            case R.id.iv_air_fengli:
                touchFengLi(event);
                break;
            case R.id.iv_air_moshi:
                touchMoshi(event);
                break;
            case R.id.iv_air_shangxia://摇摆
                touchShangXia(event);
                break;
            case R.id.iv_air_zyfx://左右
                touchZYFX(event);
                break;
            case R.id.iv_air_zhileng:
                touchZhiLeng(event);
                break;
            case R.id.iv_air_zhire:
                touchZhiRe(event);
                break;
            case R.id.iv_air_wendu:
                touchWenDu(event);
                break;
            default:
                isComsum = false;
                break;
        }
        return isComsum;
    }

    /**
     * 电源
     */
    private void touchDianYuan(MotionEvent event) {
        // Only recolors the label; the power code itself is sent from onClick.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_dianyuan,true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_dianyuan,false);
                break;
        }
    }

    /**
     * 发送空调控制
     */
    private void sendIRCommand(String code) {
        // The value is the address, '|', the code and a closing '|'. The action and the COMM extra
        // select the handling, and the text travels under the "IRVALUES" key.
        String IRVALUES = mAddress + "|" + code + "|";
        LogUtils.sf("空调控制发码 IRVALUES=" + IRVALUES);
        Intent intn = new Intent();
        intn.setAction(GWSocketService.RECEIVER_FILTER);
        intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
        intn.putExtra("IRVALUES", IRVALUES);
        // Needs the fragment to be attached, since getActivity() supplies the context for the
        // broadcast.
        getActivity().sendBroadcast(intn);
    }

    private void displayTemperature(int _1Temperature) {
        mTv_cur_tem.setText(_1Temperature+"°C");
    }

    /**
     * 制冷
     */
    private void touchZhiLeng(MotionEvent event) {
        // While mSwitch is false the button neither highlights nor sends.
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIv_zhileng.setPressed(true);
                    setTextColorHighlight(mTv_zhileng, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Selects mode 2 directly instead of cycling, and stores it in mModes so the
                    // mode button continues from here.
                    mModes = 2;
                    String code = mKey.combinationModes(mModes);
                    LogUtils.sf("制冷-->>code=" + code);
                    sendIRCommand(code);
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_UP falls through into this case, so the pressed look is cleared after
                    // the code is sent.
                    mIv_zhileng.setPressed(false);
                    setTextColorHighlight(mTv_zhileng, false);
                    break;
            }
        }
    }

    /**
     * 制热
     */
    private void touchZhiRe(MotionEvent event) {
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIv_zhire.setPressed(true);
                    setTextColorHighlight(mTv_zhire, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Selects mode 5 the same way, so the next mode-button press wraps to 1.
                    mModes = 5;
                    String code = mKey.combinationModes(mModes);
                    LogUtils.sf("制热-->>code=" + code);
                    sendIRCommand(code);
                case MotionEvent.ACTION_CANCEL:
                    mIv_zhire.setPressed(false);
                    setTextColorHighlight(mTv_zhire, false);
                    break;
            }
        }
    }

    /**
     * 上下
     */
    private void touchShangXia(MotionEvent event) {
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIv_shangxia.setPressed(true);
                    setTextColorHighlight(mTv_shangxia, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Toggles before encoding: since mSwing starts false, the first press sends
                    // "01" and the next sends "03".
                    mSwing = !mSwing;
                    String code = mKey.combinationSwing(mSwing);
                    LogUtils.sf("摆风-->>code=" + code);
                    sendIRCommand(code);
                case MotionEvent.ACTION_CANCEL:
                    mIv_shangxia.setPressed(false);
                    setTextColorHighlight(mTv_shangxia, false);
                    break;
            }
        }
    }
    
    

    /**
     * 左右
     */
    private void touchZYFX(MotionEvent event) {
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIv_zuoyou.setPressed(true);
                    setTextColorHighlight(mTv_zuoyou, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Toggles before encoding: the first press sends "01", which equals the
                    // default, and the next sends "00".
                    mSwept = !mSwept;
                    String code = mKey.combinationSwept(mSwept);
                    LogUtils.sf("左右风向-->>code=" + code);
                    sendIRCommand(code);
                case MotionEvent.ACTION_CANCEL:
                    mIv_zuoyou.setPressed(false);
                    setTextColorHighlight(mTv_zuoyou, false);
                    break;
            }
        }
    }


    /**
     * 风力
     */
    private void touchFengLi(MotionEvent event) {
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIv_fengli.setPressed(true);
                    setTextColorHighlight(mTv_fengli, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Cycles 1→2→3→4→1. From the default of 1, the first press selects 2 and sends
                    // wind "02".
                    if (mWind < 4) {
                        mWind += 1;
                    }else {
                        mWind = 1;
                    }
                    String code = mKey.combinationWind(mWind);
                    LogUtils.sf("风量-->>code=" + code);
                    sendIRCommand(code);
                case MotionEvent.ACTION_CANCEL:
                    mIv_fengli.setPressed(false);
                    setTextColorHighlight(mTv_fengli, false);
                    break;
            }

        }
    }
    

    /**
     * 模式
     */
    private void touchMoshi(MotionEvent event) {
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIv_moshi.setPressed(true);
                    setTextColorHighlight(mTv_moshi, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Cycles through 1..5 and wraps. After touchZhiRe has set 5, the next press
                    // gives 1.
                    if(mModes < 5){
                        mModes += 1;
                    }else {
                        mModes = 1;
                    }
                    String code = mKey.combinationModes(mModes);
                    LogUtils.sf("模式-->>code=" + code);
                    sendIRCommand(code);
                case MotionEvent.ACTION_CANCEL:
                    mIv_moshi.setPressed(false);
                    setTextColorHighlight(mTv_moshi, false);
                    break;
            }
        }

    }

    /**
     * 温度
     */
    private void touchWenDu(MotionEvent event) {
        if(mSwitch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setTextColorHighlight(mTv_wendu,true);
                    // Compares the touch y against half the measured height. For a 100-pixel
                    // image, a y of 30 is below 50 and means up; 50 or more means down.
                    int height = mIv_wendu.getMeasuredHeight();
                    float y = event.getY();
                    int temperatureY = Math.round(y);
                    if(temperatureY < (height / 2)){
                        mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
                        mTemperatureUp = true;
                    }else {
                        mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
                        mTemperatureUp = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Uses the direction chosen on ACTION_DOWN and updates the label after the
                    // code is built. The case then falls through to restore the normal image.
                    String code = mKey.combinationTemperature(mTemperatureUp);
                    LogUtils.sf("温度-->>code=" + code);
                    sendIRCommand(code);
                    displayTemperature(mKey._1Temperature);

                case MotionEvent.ACTION_CANCEL:
                    setTextColorHighlight(mTv_wendu,false);
                    mIv_wendu.setImageResource(R.drawable.ir_wendu_or_tv_n);
                    break;
            }
        }

    }

    /**
     * @param isHighlight  是否高亮显示
     */
    private void setTextColorHighlight(TextView tv,boolean isHighlight){
        // Every handler calls this with true on ACTION_DOWN and false on ACTION_UP or
        // ACTION_CANCEL.
        if(isHighlight){
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
        }else {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.sf("AIRFragment requestCode ="+requestCode+",resultCode="+resultCode);
        // Only the request from the right-hand button with result 999 is applied. Any other result
        // leaves the state unchanged.
        if (requestCode == 32 && resultCode == 999) {
            // Missing int and boolean extras fall back to 0 and false.
            int _1Temperature = data.getIntExtra("_1Temperature",0);
            String _2Wind = data.getStringExtra("_2Wind");
            String _3ManualWind = data.getStringExtra("_3ManualWind");
            String _4AutomaticWind = data.getStringExtra("_4AutomaticWind");
            String _5Switch = data.getStringExtra("_5Switch");
            String _6ClickKey = data.getStringExtra("_6ClickKey");
            String _7Modes = data.getStringExtra("_7Modes");

            /*开关*/
            mSwitch = data.getBooleanExtra("mSwitch",false);
            /*摇摆*/
            mSwing = data.getBooleanExtra("mSwing",false);
            /*横扫*/
            mSwept = data.getBooleanExtra("mSwept",false);
            /*模式*/
            mModes = data.getIntExtra("mModes",0);
            /*风力*/
            mWind = data.getIntExtra("mWind",0);

            // Overwrites every Key field with the returned values before updateUI, which reads
            // them together with the mSwitch set above.
            mKey._1Temperature = _1Temperature;
            mKey._2Wind = _2Wind;
            mKey._3ManualWind = _3ManualWind;
            mKey._4AutomaticWind = _4AutomaticWind;
            mKey._5Switch = _5Switch;
            mKey._6ClickKey = _6ClickKey;
            mKey._7Modes = _7Modes;

            mKey.updateUI();

            LogUtils.sf("_1Temperature="+_1Temperature+",_2Wind="+_2Wind+",_3ManualWind="+_3ManualWind+",_4AutomaticWind="+_4AutomaticWind+",_5Switch="+_5Switch+",_6ClickKey="+_6ClickKey+",_7Modes="+_7Modes);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
