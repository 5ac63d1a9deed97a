/*
 * Turns this screen into an infrared remote for a set-top box. Each button follows the same touch
 * cycle: ACTION_DOWN highlights it, ACTION_UP sends one key code and restores it, and
 * ACTION_CANCEL only restores it. Every key code goes through sendIRCommand, which prefixes
 * mAddress and broadcasts the result. The number button opens a lazily built popup pad whose digit
 * clicks arrive in onClick. The host must be a VideoMainActivity, because initEvent and onDestroy
 * cast to it to set and then clear its right-button listener, which starts STBActivity.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.video.VideoMainActivity;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

public class STBFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Root of the inflated layout; initView and initEvent look up every widget through it, so it
     * must be set in onCreateView first.
     */
    private View mRoot;
    private PopupWindow mShuZiPW = null; // 数字键盘的popu
    /**
     * All the views below are bound once in initView and stay in use until the fragment is
     * destroyed.
     */
    private ImageView mIv_dianyuan, mIv_xinhaoyuan, mIv_menu, mIv_shuzi, mIv_jingyin, mIv_pindao, mIv_shenyin, mIv_point_right,
            mIv_point_down, mIv_point_left, mIv_point_top, mIv_xiaoyuan, mIv_dayuan;
    private TextView mTv_ok_bt, mTv_tv_dianyuan, mTv_tv_pindao, mTv_tv_shenyin, mTv_tv_xinhaoyuan, mTv_tv_menu, mTv_tv_shuzi, mTv_tv_jingyin;

    /**
     * sendIRCommand places this value before every key code, so each broadcast carries this box's
     * remote number.
     */
    private String mAddress = "20f8"; // 机顶盒摇控器编号
    /**
     * Set on ACTION_DOWN by touchPinDao and read on the following ACTION_UP. True means the press
     * began in the upper half of the channel rocker.
     */
    private boolean isPin = false;
    /**
     * The volume counterpart of isPin, written and read by touchShenYin in the same DOWN-then-UP
     * order.
     */
    private boolean isShen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means any layout_ attributes on the root element of the
        // layout are not applied.
        mRoot = inflater.inflate(R.layout.ft_ir_tv, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView fills in.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds every widget and relabels several shared controls for the set-top box: the
     * signal-source slot shows the guide icon and text, the mute slot shows back, and the power
     * label reads standby.
     */
    private void initView() {
        mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_dianyuan);
        mIv_xinhaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_xinhaoyuan);
        mIv_menu = (ImageView) mRoot.findViewById(R.id.iv_tv_menu);
        mIv_shuzi = (ImageView) mRoot.findViewById(R.id.iv_tv_shuzi);
        mIv_jingyin = (ImageView) mRoot.findViewById(R.id.iv_tv_jingyin);
        mIv_pindao = (ImageView) mRoot.findViewById(R.id.iv_tv_pindao);
        mIv_shenyin = (ImageView) mRoot.findViewById(R.id.iv_tv_shenyin);
        mIv_point_right = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_right);
        mIv_point_down = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_down);
        mIv_point_left = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_left);
        mIv_point_top = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_top);
        mIv_xiaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_xiaoyuan);
        mIv_dayuan = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_dayuan);
        mTv_ok_bt = (TextView) mRoot.findViewById(R.id.tv_tv_ir_ok_botton);
        mTv_tv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_tv_dianyuan);
        mTv_tv_pindao = (TextView) mRoot.findViewById(R.id.tv_tv_pindao);
        mTv_tv_shenyin = (TextView) mRoot.findViewById(R.id.tv_tv_shenyin);
        mTv_tv_xinhaoyuan = (TextView) mRoot.findViewById(R.id.tv_tv_xinhaoyuan);
        mTv_tv_menu = (TextView) mRoot.findViewById(R.id.tv_tv_menu);
        mTv_tv_shuzi = (TextView) mRoot.findViewById(R.id.tv_tv_shuzi);
        mTv_tv_jingyin = (TextView) mRoot.findViewById(R.id.tv_tv_jingyin);

        // 从新设置按顺序的文字
        mIv_xinhaoyuan.setImageResource(R.drawable.selector_ir_stb_daoshi);
        mTv_tv_xinhaoyuan.setText(getString(R.string.daoshi));
        mIv_jingyin.setImageResource(R.drawable.selector_ir_pjt_fanhui);
        mTv_tv_jingyin.setText(getString(R.string.fanhui));
        mTv_tv_dianyuan.setText(getString(R.string.daiji));
    }

    private void initData() {

    }

    /**
     * mIv_xiaoyuan gets no listener of its own. Only touchOK redraws it, so it works as the visual
     * state of the OK button.
     */
    private void initEvent() {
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
        mIv_dayuan.setOnTouchListener(this);
        mTv_ok_bt.setOnTouchListener(this);
        // 设置按钮的监听
        ((VideoMainActivity) getActivity()).setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs when the host activity's right button is tapped, opening the STBActivity
                // screen on top of the host.
                Intent intent = new Intent(getActivity(), STBActivity.class);
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        LogUtils.sf("onDestroy()  stb fragment");
        // Closes the number popup if it is still showing, so it does not outlive the fragment.
        dismissShuZiPW();
        ((VideoMainActivity) getActivity()).setOnRightClickListener(null);
        super.onDestroy();
    }

    // 响应单击 为数字键盘
    @Override
    public void onClick(View v) {
        // Handles only the ten digit views of the number popup, and any other id falls through
        // with nothing sent. The digits 1 to 9 send "01" to "09".
        switch (v.getId()) {
            case R.id.tv_tv_shuzi1:
                sendIRCommand("01");
                break;
            case R.id.tv_tv_shuzi2:
                sendIRCommand("02");
                break;
            case R.id.tv_tv_shuzi3:
                sendIRCommand("03");
                break;
            case R.id.tv_tv_shuzi4:
                sendIRCommand("04");
                break;
            case R.id.tv_tv_shuzi5:
                sendIRCommand("05");
                break;
            case R.id.tv_tv_shuzi6:
                sendIRCommand("06");
                break;
            case R.id.tv_tv_shuzi7:
                sendIRCommand("07");
                break;
            case R.id.tv_tv_shuzi8:
                sendIRCommand("08");
                break;
            case R.id.tv_tv_shuzi9:
                sendIRCommand("09");
                break;
            case R.id.tv_tv_shuzi0:
                // Zero sends "0b" because "00" is already the code that touchDianYuan sends.
                sendIRCommand("0b");
                break;
        }

    }

    // 响应touch
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP for the
        // same gesture, and each handler sends its code on that UP.
        boolean result = true;
        switch (v.getId()) {
            case R.id.iv_tv_dianyuan: // 电源
                touchDianYuan(event);
                break;
            case R.id.iv_tv_xinhaoyuan:
                touchXinHaoYuan(event);
                break;
            case R.id.iv_tv_menu:
                touchMenu(event);
                break;
            case R.id.iv_tv_shuzi:
                touchShuZi(event);
                break;
            case R.id.iv_tv_jingyin: // 返回
                touchFanhui(event);
                break;
            case R.id.iv_tv_pindao:
                touchPinDao(event);
                break;
            case R.id.iv_tv_shenyin:
                touchShenYin(event);
                break;
            case R.id.iv_tv_ir_point_top:
            case R.id.iv_tv_ir_point_down:
            case R.id.iv_tv_ir_point_left:
            case R.id.iv_tv_ir_point_right:
                touchPoint(v, event);
                break;
            case R.id.tv_tv_ir_ok_botton:
                touchOK(event);
                break;

            // Any view not listed here, such as the popup's rl_tv_fanhui layout that showShuZiPW
            // registers, gets false, so the event is not consumed here.
            default:
                result = false;
                break;
        }
        return result;
    }

    private void sendIRCommand(String key) {
        // For example, with key "0f" the payload is "20f8|0f|": the address, a bar, the key, and a
        // trailing bar.
        String IRVALUES = mAddress + "|" + key + "|";
        LogUtils.sf("机顶盒控制发码 IRVALUES=" + IRVALUES);

        Intent intn = new Intent();
        // The broadcast goes out with GWSocketService's receiver action, and the COMM extra set to
        // COMM_VALUE_10 tags it as an IR send request.
        intn.setAction(GWSocketService.RECEIVER_FILTER);
        intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_10);
        intn.putExtra("IRVALUES", IRVALUES);
        // getActivity() must not be null here, so this only works while the fragment is attached.
        getActivity().sendBroadcast(intn);
    }

    // 菜单
    private void touchMenu(MotionEvent event) {
        // The same pattern repeats in the handlers below. The code goes out only on ACTION_UP, so
        // a gesture that ends in ACTION_CANCEL sends nothing, and ACTION_MOVE is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_menu.setPressed(true);
                setTextColorHighlight(mTv_tv_menu, true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("16");
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_tv_menu, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_menu.setPressed(false);
                setTextColorHighlight(mTv_tv_menu, false);
                break;
            default:
                break;
        }

    }

    // 数字，弹popu
    private void touchShuZi(MotionEvent event) {
        // Sends no IR code itself. Releasing the button only opens the number popup anchored under
        // it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_shuzi.setPressed(true);
                setTextColorHighlight(mTv_tv_shuzi, true);
                break;
            // The pressed look is cleared before the popup is shown, so the button is not left
            // highlighted while the popup is open.
            case MotionEvent.ACTION_UP:
                mIv_shuzi.setPressed(false);
                setTextColorHighlight(mTv_tv_shuzi, false);
                showShuZiPW(mIv_shuzi);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_shuzi.setPressed(false);
                setTextColorHighlight(mTv_tv_shuzi, false);
                break;
            default:
                break;
        }

    }

    // 返回
    private void touchFanhui(MotionEvent event) {
        // Handles mIv_jingyin, which initView relabeled as back, so it sends the back code "0c"
        // and no mute code.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_jingyin.setPressed(true);
                setTextColorHighlight(mTv_tv_jingyin, true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("0c");// 返回
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_jingyin.setPressed(false);
                setTextColorHighlight(mTv_tv_jingyin, false);
                break;
            default:
                break;
        }
    }

    // 信号源
    private void touchXinHaoYuan(MotionEvent event) {
        // Handles the slot that initView relabeled as guide and sends "0a" on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_xinhaoyuan.setPressed(true);
                setTextColorHighlight(mTv_tv_xinhaoyuan, true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("0a");
                mIv_xinhaoyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_xinhaoyuan, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_xinhaoyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_xinhaoyuan, false);
                break;
            default:
                break;
        }

    }

    // 电源
    private void touchDianYuan(MotionEvent event) {
        // The power button sends "00" on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_dianyuan.setPressed(true);
                setTextColorHighlight(mTv_tv_dianyuan, true);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("00");
                mIv_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_dianyuan, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_dianyuan.setPressed(false);
                setTextColorHighlight(mTv_tv_dianyuan, false);
                break;

            default:
                break;
        }
    }

    // ok
    private void touchOK(MotionEvent event) {
        // The OK text has no pressed state of its own. Feedback comes from swapping the small
        // circle image behind it between its _h and _n drawables.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_ok_bt, true);
                mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_h);
                break;
            case MotionEvent.ACTION_UP:
                sendIRCommand("0f");
                setTextColorHighlight(mTv_ok_bt, false);
                mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_ok_bt, false);
                mIv_xiaoyuan.setImageResource(R.drawable.tv_xiaoyuan_n);
                break;
            default:
                break;
        }

    }

    /**
     * Shared by all four direction arrows. The pressed arrow and the large ring mIv_dayuan light
     * up together, and the code depends on the arrow's id: top "0d", down "11", left "0e", right
     * "10".
     */
    private void touchPoint(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIv_dayuan.setImageResource(R.drawable.tv_dayuan_h);
                ((ImageView) v).setImageResource(R.drawable.tv_point_h);
                break;
            case MotionEvent.ACTION_UP:
                // The id is checked again on UP because every arrow shares this one handler.
                switch (v.getId()) {
                    case R.id.iv_tv_ir_point_top:
                        sendIRCommand("0d");
                        break;
                    case R.id.iv_tv_ir_point_down:
                        sendIRCommand("11");
                        break;
                    case R.id.iv_tv_ir_point_left:
                        sendIRCommand("0e");
                        break;
                    case R.id.iv_tv_ir_point_right:
                        sendIRCommand("10");
                        break;
                    default:
                        break;
                }
                mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
                ((ImageView) v).setImageResource(R.drawable.tv_point_n);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv_dayuan.setImageResource(R.drawable.tv_dayuan_n);
                ((ImageView) v).setImageResource(R.drawable.tv_point_n);
                break;

            default:
                break;
        }

    }

    // 频道
    private void touchPinDao(MotionEvent event) {
        // The half is chosen only on ACTION_DOWN. Sliding across the midline before release does
        // not change which code is sent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_tv_pindao, true);
                // The up/down split uses half of mIv_pindao's measured height.
                // With a height of 120, a press whose rounded y is below 60 counts as channel up,
                // and 60 or more counts as down.
                int height = mIv_pindao.getMeasuredHeight();
                float y = event.getY();
                if (Math.round(y) < (height / 2)) {
                    mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
                    isPin = true;
                } else {
                    isPin = false;
                    mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up sends "14" and down sends "15".
                if (isPin) {
                    sendIRCommand("14");
                } else {
                    sendIRCommand("15");
                }
                setTextColorHighlight(mTv_tv_pindao, false);
                mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_tv_pindao, false);
                mIv_pindao.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            default:
                break;
        }
    }

    // 音量
    private void touchShenYin(MotionEvent event) {
        // Works like touchPinDao, but for volume: the upper half sends "12" and the lower half
        // sends "13".
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColorHighlight(mTv_tv_shenyin, true);
                int height = mIv_shenyin.getMeasuredHeight();
                float y = event.getY();
                // height / 2 uses integer division, and y is rounded. With a height of 121 the
                // split is 60, so y = 59.6 rounds to 60 and counts as the lower half.
                if (Math.round(y) < (height / 2)) {
                    mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_up_h);
                    isShen = true;
                } else {
                    mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_down_h);
                    isShen = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isShen) {
                    sendIRCommand("12");
                } else {
                    sendIRCommand("13");
                }
                setTextColorHighlight(mTv_tv_shenyin, false);
                mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            case MotionEvent.ACTION_CANCEL:
                setTextColorHighlight(mTv_tv_shenyin, false);
                mIv_shenyin.setImageResource(R.drawable.ir_wendu_or_tv_n);
                break;
            default:
                break;
        }
    }

    /* 显示数字键盘的popu */
    private void showShuZiPW(View v) {
        // The popup is built only on the first call and then reused, so listeners are attached
        // just once.
        if (mShuZiPW == null) {
            View mShuZiPWView = View.inflate(getActivity(), R.layout.pw_ir_tv_shuzi, null);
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
            // 为了排版
            TextView shuzi10 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi10);
            // INVISIBLE, rather than GONE, keeps the empty cell's space, so the grid stays aligned
            // around the zero key.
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
            // This layout's id is not handled in onTouch, so touches on it go to the default
            // branch there.
            rl_fanhui.setOnTouchListener(this);
            ImageView mIv_fanhui = (ImageView) mShuZiPWView.findViewById(R.id.iv_tv_fanhui);
            mIv_fanhui.setVisibility(View.INVISIBLE);
            // The popup fills the screen width, takes its height from DisplayUtils.dip2px applied
            // to 250, and is focusable.
            mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 250.0F), true);
            // Setting a background drawable, even a transparent one, lets a touch outside the
            // PopupWindow close it.
            mShuZiPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Closing first means a popup that is already showing is re-anchored rather than shown
        // twice.
        dismissShuZiPW();
        mShuZiPW.showAsDropDown(v, 0, 0);
    }

    // 取消popu
    private void dismissShuZiPW() {
        // The null check covers calls made before the popup was ever built, such as onDestroy
        // without the pad having been opened.
        if (mShuZiPW != null && mShuZiPW.isShowing()) {
            mShuZiPW.dismiss();
        }
    }

    /**
     * Switches a label between the highlighted and normal IR text colors. Every button handler
     * sets true on DOWN and false on UP or CANCEL.
     */
    private void setTextColorHighlight(TextView tv, boolean isHighlight) {
        if (isHighlight) {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
        }
    }

}
