/*
 * Shows an IPTV remote-control screen and turns button touches into IR code strings that are
 * broadcast to the socket service. onCreate finds the views, sets the title, then wires listeners,
 * and that order matters because the listeners are attached to fields that initView fills. Each
 * on-screen key is handled in onTouch: on ACTION_DOWN it shows a highlighted image or text, on
 * ACTION_UP it calls sendIRCommand with its code and resets, and on ACTION_CANCEL it only resets.
 * The channel and volume rockers remember in isPin and isShen which half was pressed, from the
 * down event until the up event. The number key opens a popup, created once, whose digit keys
 * arrive through onClick instead of onTouch.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * IPTV界面
 */
public class IPTVActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Each key is an image paired with a label TextView declared below, and the touch handlers
     * highlight both together.
     */
    private ImageView mIv_dianyuan;// 电源
    private ImageView mIv_xinhaoyuan;// 信号源、播放/暂停
    private ImageView mIv_menu;// menu 返回
    private ImageView mIv_shuzi;// 数字
    private ImageView mIv_jingyin;// 静音

    private ImageView mIv_pindao;// 上下箭头
    private ImageView mIv_shenyin;// 上下箭头

    private ImageView mIv_point_right;// 右箭头
    private ImageView mIv_point_down;// 下箭头
    private ImageView mIv_point_left;// 左箭头
    private ImageView mIv_point_top;// 上箭头
    private ImageView mIv_xiaoyuan;// ok 小圆
    private ImageView mIv_dayuan;// 中间大圆

    private TextView mTv_ok_bt;// ok 文本

    private TextView mTv_tv_dianyuan;// 电源
    private TextView mTv_tv_xinhaoyuan;// 信号源、播放/暂停
    private TextView mTv_tv_menu;// menu 、返回
    private TextView mTv_tv_jingyin;// 静音
    private TextView mTv_tv_pindao;// 频道
    private TextView mTv_tv_shenyin;// 声音
    private TextView mTv_tv_shuzi;// 数字

    /**
     * Built on the first tap of the number key in showShuZiPW and reused afterwards;
     * dismissShuZiPW checks for null because it can run before that.
     */
    private PopupWindow mShuZiPW = null;

    private TextView mTv_title;// 标题
    private ImageView mIv_cancel;// 返回

    private ImageView mIv_right;// 查看

    /**
     * Fixed prefix joined in front of every key code by sendIRCommand, so all keys on this screen
     * share it.
     */
    private String mAddress = "20f9";
    /**
     * Set on ACTION_DOWN from which half of the channel rocker was touched and read on ACTION_UP,
     * because the up event alone does not decide the direction.
     */
    private boolean isPin = false;//是否是频道加
    /**
     * Same role for the volume rocker: true for the upper half, read on ACTION_UP to choose
     * between "02" and "03".
     */
    private boolean isShen = false; //是否是声音加


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }


    private void initView()
    {
        // The root view is inflated by hand so the same instance can be passed to setBarTintColor.
        View v = View.inflate(this,R.layout.ay_ir_tv_fullscreen,null);
        setContentView(v);
        setBarTintColor(v);
        mIv_dianyuan = (ImageView) findViewById(R.id.iv_tv_dianyuan);
        mIv_xinhaoyuan = (ImageView) findViewById(R.id.iv_tv_xinhaoyuan);
        mIv_menu = (ImageView) findViewById(R.id.iv_tv_menu);
        mIv_shuzi = (ImageView) findViewById(R.id.iv_tv_shuzi);
        mIv_jingyin = (ImageView) findViewById(R.id.iv_tv_jingyin);
        mIv_pindao = (ImageView) findViewById(R.id.iv_tv_pindao);
        mIv_shenyin = (ImageView) findViewById(R.id.iv_tv_shenyin);

        mIv_point_right = (ImageView) findViewById(R.id.iv_tv_ir_point_right);
        mIv_point_down = (ImageView) findViewById(R.id.iv_tv_ir_point_down);
        mIv_point_left = (ImageView) findViewById(R.id.iv_tv_ir_point_left);
        mIv_point_top = (ImageView) findViewById(R.id.iv_tv_ir_point_top);
        mIv_xiaoyuan = (ImageView) findViewById(R.id.iv_tv_ir_xiaoyuan);
        mIv_dayuan = (ImageView) findViewById(R.id.iv_tv_ir_dayuan);

        mTv_ok_bt = (TextView) findViewById(R.id.tv_tv_ir_ok_botton);

        mTv_tv_dianyuan = (TextView) findViewById(R.id.tv_tv_dianyuan);
        mTv_tv_pindao = (TextView) findViewById(R.id.tv_tv_pindao);
        mTv_tv_shenyin = (TextView) findViewById(R.id.tv_tv_shenyin);
        mTv_tv_xinhaoyuan = (TextView) findViewById(R.id.tv_tv_xinhaoyuan);
        mTv_tv_menu = (TextView) findViewById(R.id.tv_tv_menu);
        mTv_tv_shuzi = (TextView) findViewById(R.id.tv_tv_shuzi);
        mTv_tv_jingyin = (TextView) findViewById(R.id.tv_tv_jingyin);

        //头设置
        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);

        // The signal-source key is given the play/pause image and label here, and the menu key the
        // back image and label below; the codes they send ("0b" and "16") are unchanged.
        mIv_xinhaoyuan.setImageResource(R.drawable.selector_ir_dvd_zangtingorbofang);
        mTv_tv_xinhaoyuan.setText(getString(R.string.bofangzanting));

        mIv_menu.setImageResource(R.drawable.selector_ir_pjt_fanhui);
        mTv_tv_menu.setText(getString(R.string.fanhui));

        //查看
        mIv_right = (ImageView) findViewById(R.id.head_iv_right);
        mIv_right.setVisibility(View.VISIBLE);
        mIv_right.setImageResource(R.drawable.bt_right_video_selector);

    }


    private void initData()
    {
        mTv_title.setText("IPTV");
    }


    private void initEvent()
    {
        // Keys use touch listeners rather than click listeners because each needs separate down,
        // up and cancel handling for the pressed look; onTouch returns true for these ids, which
        // keeps the rest of the gesture coming to this activity.
        mIv_dianyuan.setOnTouchListener(this);
        mIv_xinhaoyuan.setOnTouchListener(this);
        mIv_menu.setOnTouchListener(this);
        mIv_shuzi.setOnTouchListener(this);
        mIv_jingyin.setOnTouchListener(this);
        mIv_pindao.setOnTouchListener(this);
        mIv_shenyin.setOnTouchListener(this);

        mIv_point_right.setOnTouchListener(this);
        mIv_point_down.setOnTouchListener(this);
        mIv_point_left.setOnTouchListener(this);
        mIv_point_top.setOnTouchListener(this);

        // The large circle behind the arrows also routes to onTouch, but its id matches no case
        // there, so onTouch returns false for it and sends nothing.
        mIv_dayuan.setOnTouchListener(this);

        // The OK key is a TextView; touchOK swaps the small circle image behind it, since the text
        // itself has no pressed image.
        mTv_ok_bt.setOnTouchListener(this);


        mIv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

        mIv_right.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

    }


    /**
     * Receives clicks only from the digit keys in the number popup, registered in showShuZiPW. The
     * ten codes run in sequence from "0c" for 1 up to "14" for 9, with 0 mapped to "15" after 9;
     * for example, digit 5 sends "10", the code after "0f".
     */
    @Override public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_tv_shuzi1:
                sendIRCommand("0c");
                break;
            case R.id.tv_tv_shuzi2:
                sendIRCommand("0d");
                break;
            case R.id.tv_tv_shuzi3:
                sendIRCommand("0e");
                break;
            case R.id.tv_tv_shuzi4:
                sendIRCommand("0f");
                break;
            case R.id.tv_tv_shuzi5:
                sendIRCommand("10");
                break;
            case R.id.tv_tv_shuzi6:
                sendIRCommand("11");
                break;
            case R.id.tv_tv_shuzi7:
                sendIRCommand("12");
                break;
            case R.id.tv_tv_shuzi8:
                sendIRCommand("13");
                break;
            case R.id.tv_tv_shuzi9:
                sendIRCommand("14");
                break;
            case R.id.tv_tv_shuzi0:
                sendIRCommand("15");
                break;

            default:
                break;
        }
    }


    /**
     * Dispatches by view id to one handler per key. Returning true claims the gesture, so
     * ACTION_UP and ACTION_CANCEL reach the handler after ACTION_DOWN; ids with no case return
     * false and the event is left to the view.
     */
    @Override public boolean onTouch(View v, MotionEvent event)
    {
        boolean result = true;
        switch(v.getId())
        {
            case R.id.iv_tv_jingyin:
                touchJingYin(event);
                break;
            case R.id.iv_tv_shuzi:
                touchShuZi(event);
                break;
            case R.id.iv_tv_menu:
                touchMenu(event);
                break;
            case R.id.iv_tv_xinhaoyuan:
                touchXinHaoYuan(event);
                break;
            case R.id.iv_tv_dianyuan:
                touchDianYuan(event);
                break;
            case R.id.tv_tv_ir_ok_botton:
                touchOK(event);
                break;
            case R.id.iv_tv_ir_point_top:
            case R.id.iv_tv_ir_point_down:
            case R.id.iv_tv_ir_point_left:
            case R.id.iv_tv_ir_point_right:
                // The four arrows share one handler, which receives the touched view so it can
                // swap that arrow's own image and choose its code.
                touchPoint(v,event);
                break;
            case R.id.iv_tv_pindao:
                touchPinDao(event);
                break;
            case R.id.iv_tv_shenyin:
                touchShenYin(event);
                break;

            default:
                result = false;
                break;
        }
        return result;
    }


    /**
     * Builds the value as address, bar, key, bar; with the default address and key "0c" this gives
     * "20f9|0c|". The string goes out in a broadcast whose action is
     * GWSocketService.RECEIVER_FILTER, with COMM set to COMM_VALUE_10 and the string under
     * "IRVALUES". Nothing comes back here, so the screen does not learn whether the code was sent.
     */
    private void sendIRCommand(String key)
    {
        String IRVALUES = mAddress + "|" +key + "|";
        LogUtils.sf("电视控制发码 IRVALUES="+IRVALUES);
        Intent	intn	= new Intent();
        intn.setAction	(GWSocketService.RECEIVER_FILTER);
        intn.putExtra(SocketReceiver.COMM,	SocketReceiver.COMM_VALUE_10);
        intn.putExtra	("IRVALUES",	IRVALUES);
        sendBroadcast(intn);
    }


    /**
     * Mute key: highlighted while held, and sends "01" only on release, so a gesture that ends in
     * ACTION_CANCEL sends nothing.
     */
    private void touchJingYin(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mIv_jingyin.setPressed(true);
                setTextColorHighlight(mTv_tv_jingyin,true);
                break;
            case MotionEvent.ACTION_UP:
                // The code is sent before the pressed state is cleared; the order has no effect on
                // what is sent, because both steps run in the same up event.
                sendIRCommand("01");
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin,false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin,false);
                break;
            default:
                break;
        }
    }


    /**
     * Number key: releasing it sends no code and opens the digit popup below the key instead.
     */
    private void touchShuZi(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mIv_shuzi.setPressed(true);
                setTextColorHighlight(mTv_tv_shuzi,true);
                break;
            case MotionEvent.ACTION_UP:
                mIv_shuzi.setPressed(false);
                setTextColorHighlight(mTv_tv_shuzi,false);
                // The popup is anchored to the number key image, so it drops down under that key.
                showShuZiPW(mIv_shuzi);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_shuzi.setPressed(false);
                setTextColorHighlight(mTv_tv_shuzi,false);
                break;
            default:
                break;
        }
    }


    /**
     * Menu key, shown as back: sends "16" on release.
     */
    private void touchMenu(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mIv_menu.setPressed(true);
                setTextColorHighlight(mTv_tv_menu,true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("16");
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_tv_menu,false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_tv_menu,false);
                break;
            default:
                break;
        }
    }


    /**
     * Signal-source key, shown as play/pause: sends "0b" on release.
     */
    private void touchXinHaoYuan(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mIv_xinhaoyuan.setPressed(true);
                setTextColorHighlight(mTv_tv_xinhaoyuan,true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("0b");
                mIv_xinhaoyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_xinhaoyuan,false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_xinhaoyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_xinhaoyuan,false);
                break;
            default:
                break;
        }
    }


    /**
     * Power key: sends "00" on release.
     */
    private void touchDianYuan(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mIv_dianyuan.setPressed(true);
                setTextColorHighlight(mTv_tv_dianyuan,true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("00");
                mIv_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_dianyuan,false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_dianyuan,false);
                break;
            default:
                break;
        }
    }


    /**
     * OK key: the pressed look is the highlighted text plus the small circle image swapped to its
     * _h variant; sends "08" on release.
     */
    private void touchOK(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_ok_bt,true);
                mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_h);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("08");
                setTextColorHighlight(mTv_ok_bt,false);
                mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_ok_bt,false);
                mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            default:
                break;
        }
    }


    /**
     * On down, both the big ring and the touched arrow switch to highlighted images; up and cancel
     * restore both, and only up sends a code.
     */
    private void touchPoint(View v, MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                mIv_dayuan.setImageResource(R.drawable.tv_dayuan_h);

                ((ImageView)v).setImageResource(R.drawable.tv_point_h);

                break;
            case MotionEvent.ACTION_UP:
                // Codes per arrow: top "06", left "07", right "09", down "0a". A view id outside
                // these four sends nothing, but its images are still reset.
                switch(v.getId())
                {
                    case R.id.iv_tv_ir_point_top:
                        sendIRCommand("06");
                        break;
                    case R.id.iv_tv_ir_point_down:
                        sendIRCommand("0a");
                        break;
                    case R.id.iv_tv_ir_point_left:
                        sendIRCommand("07");
                        break;
                    case R.id.iv_tv_ir_point_right:
                        sendIRCommand("09");
                        break;

                    default:
                        break;
                }

                mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);

                ((ImageView)v).setImageResource(R.drawable.tv_point_n);

                break;
            case MotionEvent.ACTION_CANCEL:

                mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);

                ((ImageView)v).setImageResource(R.drawable.tv_point_n);

                break;
            default:
                break;
        }
    }


    /**
     * Channel rocker: one image with two halves. On down the touch's y inside the view is rounded
     * and compared with half the measured height (integer division). For example, height 120 and y
     * 40.6 rounds to 41, which is below 60, so the upper image is shown and isPin becomes true; y
     * 60.0 gives 60, which is not below 60, so it counts as the lower half.
     */
    private void touchPinDao(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                setTextColorHighlight(mTv_tv_pindao,true);
                int height = mIv_pindao.getMeasuredHeight();
                float y = event.getY();
                if(Math.round(y) < height/2)
                {
                    mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
                    isPin = true;
                }
                else
                {
                    isPin = false;
                    mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The half chosen on down decides the code: upper sends "04", lower sends "05". If
                // an up event arrives without a preceding down, the value left from the last
                // gesture is used.
                if(isPin)
                {
                    sendIRCommand("04");
                }
                else
                {
                    sendIRCommand("05");
                }
                setTextColorHighlight(mTv_tv_pindao,false);
                mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            // A cancelled gesture clears the highlight without sending, and isPin keeps its value
            // until the next down.
            case MotionEvent.ACTION_CANCEL:

                setTextColorHighlight(mTv_tv_pindao,false);
                mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            default:
                break;
        }
    }


    /**
     * Volume rocker, split the same way as the channel rocker: the upper half, where the rounded y
     * is below height/2, sets isShen true and sends "02" on release; otherwise it sends "03".
     */
    private void touchShenYin(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_tv_shenyin,true);
                int height = mIv_shenyin.getMeasuredHeight();
                float y = event.getY();
                if(Math.round(y) < height/2)
                {
                    mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
                    isShen = true;
                }
                else
                {
                    mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
                    isShen = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isShen)
                {
                    sendIRCommand("02");
                }
                else
                {
                    sendIRCommand("03");
                }

                setTextColorHighlight(mTv_tv_shenyin,false);
                mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            case MotionEvent.ACTION_CANCEL:

                setTextColorHighlight(mTv_tv_shenyin,false);
                mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            default:
                break;
        }
    }


    /**
     * The popup is inflated and wired only when the field is null, so the digit listeners are
     * attached once and later calls just show it again.
     */
    private void showShuZiPW(View v)
    {
        if(mShuZiPW==null)
        {
            View mShuZiPWView = View.inflate(this,R.layout.pw_ir_tv_shuzi,null);
            TextView shuzi1 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi1);
            TextView shuzi2 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi2);
            TextView shuzi3 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi3);
            TextView shuzi4 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi4);
            TextView shuzi5 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi5);
            TextView shuzi6 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi6);
            TextView shuzi7 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi7);
            TextView shuzi8 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi8);
            TextView shuzi9 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi9);
            TextView shuzi0 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi0);

            // This popup layout has an eleventh key and a back image that this screen hides,
            // leaving the ten digit keys.
            TextView shuzi10 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi10);
            shuzi10.setVisibility(View.INVISIBLE);

            shuzi1.setOnClickListener(this);
            shuzi2.setOnClickListener(this);
            shuzi3.setOnClickListener(this);
            shuzi4.setOnClickListener(this);
            shuzi5.setOnClickListener(this);
            shuzi6.setOnClickListener(this);
            shuzi7.setOnClickListener(this);
            shuzi8.setOnClickListener(this);
            shuzi9.setOnClickListener(this);
            shuzi0.setOnClickListener(this);

            RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView.findViewById(R.id.rl_tv_fanhui);
            // The back area's touches go to onTouch, where its id matches no case, so onTouch
            // returns false for them.
            rl_fanhui.setOnTouchListener(this);
            ImageView mIv_fanhui = (ImageView) mShuZiPWView.findViewById(R.id.iv_tv_fanhui);
            mIv_fanhui.setVisibility(View.INVISIBLE);

            // Full width, 250 dp high converted to pixels by DisplayUtils.dip2px, and focusable
            // (the last argument), so the popup takes input while shown.
            mShuZiPW = new PopupWindow(mShuZiPWView, WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this,250.0F), true);
            // A transparent background drawable is set so the popup can be dismissed by a touch
            // outside it, without painting a visible background.
            mShuZiPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Dismissing first means a second tap while the popup is open re-anchors it instead of
        // calling showAsDropDown on a window that is already shown.
        dismissShuZiPW();
        mShuZiPW.showAsDropDown(v, 0, 0);
    }


    /**
     * Safe to call before the popup exists or while it is hidden; it acts only when the popup is
     * showing.
     */
    private void dismissShuZiPW()
    {
        if(mShuZiPW!=null && mShuZiPW.isShowing())
        {
            mShuZiPW.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The popup is closed before the activity is torn down, so its window is not left attached
        // to a destroyed activity.
        dismissShuZiPW();
        super.onDestroy();
    }


    /**
     * 设置文本颜色高亮
     */
    private void setTextColorHighlight(TextView tv, boolean isHighlight)
    {
        // The text colour is read from resources on every call and picks the _h colour for pressed
        // and the _n colour for normal, so both colours are set only in resources.
        if(isHighlight)
        {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
        }
        else
        {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
        }
    }
}
