/*
 * Guides the user through matching an infrared code set for a TV, IPTV box, set-top box or air
 * conditioner of a chosen brand, then asks the gateway to store it. The user presses up to five
 * keys in turn, and each press broadcasts that key's code from the current library group to the
 * device at mAddress. The user then says whether the appliance responded. A "responded" answer
 * narrows mKeyValueList to the groups that give the same code for that key, while "no response" or
 * the arrow buttons slide to another group. The key step (index), groupPos and groupIndex/maxGroup
 * are shared by the click handlers, the animations and the search, and three flags block group and
 * answer clicks while a slide runs. When fewer than two candidates remain or all steps are done, a
 * dialog offers to save mDevice, then waits up to six seconds for a receipt before finishing with
 * a result code.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerio.ircodelib.AirTool;
import com.welmerio.ircodelib.IPTVTool;
import com.welmerio.ircodelib.STBTool;
import com.welmerio.ircodelib.TVTool;

import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.bean.SearchKeyValueBean;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;

public class SmartAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Previous-group arrow; setInVisibleNextPreviousGroup shows or hides it, and a click moves one
     * group back.
     */
    private ImageView mIv_zuobian;
    /**
     * Next-group arrow; it is hidden whenever groupIndex equals maxGroup.
     */
    private ImageView mIv_youbian;
    /**
     * Icons of keys two to five; switchSlectedType sets them for the TV, IPTV and set-top box
     * types, and other types keep the layout's icons.
     */
    private ImageView mIv_add_2, mIv_add_3, mIv_add_4, mIv_add_5, mIv_cancel;
    /**
     * mTv_temp labels the copy panel and gets the same text as the power label, so the copy looks
     * like the power key while it slides.
     */
    private TextView mTv_dianyuan, mTv_bt2, mTv_bt3, mTv_bt4, mTv_bt5, mTv_temp;
    /**
     * mRl_dianyuan and mRl_bt2 to mRl_bt5 are the five key panels, and one is visible per step;
     * mRl_temp is a copy of the power panel that slides in during a group change while the current
     * panel slides out, and it is hidden again afterwards.
     */
    private RelativeLayout mRl_dianyuan, mRl_bt2, mRl_bt3, mRl_bt4, mRl_bt5, mRl_temp;
    /**
     * Targets of the shrink animation in startOKAnimator, one per key; resetting hides them all.
     */
    private ImageView mImg1, mImg2, mImg3, mImg4, mImg5;
    /**
     * Answer buttons; they appear after a key press and are hidden during every transition.
     */
    private Button mBt_wuxiangying, mBt_youxiangying;
    private TextView mTv_title;
    private Display mDisplay;
    /**
     * Progress dialog shown after Add; the timeout and the receipt both check isShowing on it.
     */
    private ProcessDialogBuilder mPb;
    /**
     * Zero-based position in brandArray of the group whose codes are sent now; obtainKey takes it
     * as its index.
     */
    private int groupPos = 0;
    /**
     * Each flag is true while its animation runs; onClick ignores the answer and arrow buttons
     * while any of them is set, so a second transition can't start mid-slide.
     */
    private boolean isStartNextAni = false;// 是否开始动画
    private boolean isStartBackAni = false;
    private boolean isStartOkAni = false;
    /**
     * Current key step, 1 for power through 5; it picks which panel the animations move and which
     * key youXiangYing matches, and every group change sets it back to 1.
     */
    private int index = 1;
    private int maxIndex = 5;
    /**
     * One-based counter and total shown in the title as groupIndex/maxGroup; maxGroup starts as
     * the brand's library count and becomes the candidate count after a match.
     */
    private int groupIndex = 1;
    private int maxGroup = 1;
    private String deviceTypeName;
    /**
     * Device type from the intent; -1 when absent, which matches no switch case, so obtainKey
     * returns an empty string.
     */
    private int ET_Device_Type = -1;
    private String mAddress;
    /**
     * Set by a "responded" answer; a later "no response" uses it to drop the narrowed candidates.
     */
    private boolean isPairing = false;
    /**
     * Passed to setResult when the save receipt arrives; saveDevice chooses it per device type.
     */
    private int result = 0;
    /**
     * Posts the six-second save timeout set up in showAddModelDialog.
     */
    private Handler mH = new Handler();
    private ImageView mIv_indicate;
    /**
     * Brand position from the intent ("pos", -1 when absent), passed to every library lookup.
     */
    private int mPos;
    private String mKeyValue;
    /**
     * Candidates that survive narrowing, each a brand position plus a position in brandArray.
     */
    private ArrayList<SearchKeyValueBean> mKeyValueList;
    /**
     * First surviving candidate; saveDevice stores it for the TV, IPTV and set-top types.
     */
    private SearchKeyValueBean mDevice;
    private SaveIRDeviceReceiver mSir;
    /**
     * Library group numbers of the chosen brand; null until the first obtainKey call loads it,
     * then kept for the activity's life. groupPos and each candidate's key index are positions in
     * this array.
     */
    private int[] brandArray = null;
    /**
     * Air-conditioner state sent with keys two to four; sendMsg raises the value before each such
     * send, so the first temperature press sends 25.
     */
    private int tem = 24;
    private int model = 0;
    private int wind = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: initData writes labels and the title into the views it looks
        // up, and initEvent attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_ir_smartadd, null);
        setContentView(v);
        setBarTintColor(v);
        mBt_youxiangying = (Button) findViewById(R.id.bt_ir_youxiangying);
        mBt_wuxiangying = (Button) findViewById(R.id.bt_ir_wuxiangying);

        mIv_youbian = (ImageView) findViewById(R.id.iv_ir_youbian);
        mIv_indicate = (ImageView) findViewById(R.id.iv_ir_indicate);
        mIv_add_2 = (ImageView) findViewById(R.id.iv_ir_smartadd_bt2);
        mIv_add_3 = (ImageView) findViewById(R.id.iv_ir_smartadd_bt3);
        mIv_add_4 = (ImageView) findViewById(R.id.iv_ir_smartadd_bt4);
        mIv_add_5 = (ImageView) findViewById(R.id.iv_ir_smartadd_bt5);

        mIv_zuobian = (ImageView) findViewById(R.id.iv_ir_zuobian);
        mTv_dianyuan = (TextView) findViewById(R.id.tv_ir_smartadd_dianyuan);
        mTv_bt2 = (TextView) findViewById(R.id.tv_ir_smartadd_bt2);
        mTv_bt3 = (TextView) findViewById(R.id.tv_ir_smartadd_bt3);
        mTv_bt4 = (TextView) findViewById(R.id.tv_ir_smartadd_bt4);
        mTv_bt5 = (TextView) findViewById(R.id.tv_ir_smartadd_bt5);
        mImg1 = (ImageView) findViewById(R.id.ir_smartadd_img1);
        mImg2 = (ImageView) findViewById(R.id.ir_smartadd_img2);
        mImg3 = (ImageView) findViewById(R.id.ir_smartadd_img3);
        mImg4 = (ImageView) findViewById(R.id.ir_smartadd_img4);
        mImg5 = (ImageView) findViewById(R.id.ir_smartadd_img5);

        mRl_temp = (RelativeLayout) findViewById(R.id.rl_ir_temp);
        mRl_dianyuan = (RelativeLayout) findViewById(R.id.rl_ir_dianyuan);
        mRl_bt2 = (RelativeLayout) findViewById(R.id.rl_ir_bt2);
        mRl_bt3 = (RelativeLayout) findViewById(R.id.rl_ir_bt3);
        mRl_bt4 = (RelativeLayout) findViewById(R.id.rl_ir_bt4);
        mRl_bt5 = (RelativeLayout) findViewById(R.id.rl_ir_bt5);
        mTv_temp = (TextView) findViewById(R.id.tv_ir_smartadd_dianyuan_temp);

        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);

    }

    /**
     * Sets labels and icons for types 8192, 8448 and 16384; other types keep what the layout
     * declares.
     */
    private void switchSlectedType(int selected_TYPE) {
        switch (selected_TYPE) {

            // 8192 and 8448 have no break, so all three types share the labels below, which follow
            // the key order used in obtainKey.
            case 8192:// 电视

            case 8448:

            case 16384:// 机顶盒
                mTv_temp.setText(getString(R.string.dianyuan));
                mTv_dianyuan.setText(getString(R.string.dianyuan));
                mIv_add_2.setImageResource(R.drawable.ir_smartadd_jia);
                mIv_add_3.setImageResource(R.drawable.ir_smartadd_jia);
                mIv_add_4.setImageResource(R.drawable.ir_smartadd_jingyin);
                mIv_add_5.setImageResource(R.drawable.ir_smartadd_ok);
                mTv_bt2.setText(getString(R.string.shenyin) + "+");
                mTv_bt3.setText(getString(R.string.pindao) + "+");
                mTv_bt4.setText(getString(R.string.jingyin));
                mTv_bt5.setText("OK");
                // Matches obtainKey, which sends the set-top box's volume-down code for key 3.
                if (selected_TYPE == 16384) {// 机顶盒第四键发的是音量-
                    mIv_add_4.setImageResource(R.drawable.ir_smartadd_jian);
                    mTv_bt4.setText(getString(R.string.shenyin) + "-");
                }
                break;
        }
    }

    private void initData() {
        // The display width sets the slide distances of all three animations.
        mDisplay = getWindowManager().getDefaultDisplay();
        if (mKeyValueList == null) {
            mKeyValueList = new ArrayList<SearchKeyValueBean>();
        }
        Intent intent = getIntent();
        mAddress = intent.getStringExtra("address");
        ET_Device_Type = intent.getIntExtra("type", -1);
        // Labels are set first, then resetting hides keys two to five and the copy panel, leaving
        // only the power panel visible at step 1.
        switchSlectedType(ET_Device_Type);
        resetting();
        final String name = intent.getStringExtra("name");
        mPos = intent.getIntExtra("pos", -1);
        intent.getStringExtra("pinyin");
        // Sets deviceTypeName and maxGroup, which the title and the arrow visibility below read.
        obtainDeviceName(name);
        mTv_title.setText(deviceTypeName + "\t" + groupIndex + "/" + maxGroup);
        setInVisibleNextPreviousGroup();
    }

    /**
     * 获取设备名
     */
    private void obtainDeviceName(String name) {
        // Unknown types leave maxGroup and deviceTypeName as they are. With a null name only
        // maxGroup is refreshed, which is how resetPairing restores the full library count.
        switch (ET_Device_Type) {
            case 8192:
                if (name != null){
                    deviceTypeName = name + "(" + getString(R.string.dianshi) + ")";
                }
                maxGroup = TVTool.getBrandIRLibCount(mPos);
                break;
            case 8448:
                if (name != null)
                    deviceTypeName = name + "(" + "IPTV" + ")";
                maxGroup = IPTVTool.getBrandIRLibCount(mPos);
                break;
            case 16384:
                if (name != null)
                    deviceTypeName = name + "(" + getString(R.string.stb) + ")";
                maxGroup = STBTool.getBrandIRLibCount(mPos);
                break;
            case 49152:
                if (name != null)
                    deviceTypeName = name + "(" + getString(R.string.air_condition) + ")";
                maxGroup = AirTool.getBrandIRLibCount(mPos);
                break;
        }
    }

    private void initEvent() {
        mBt_youxiangying.setOnClickListener(this);
        mBt_wuxiangying.setOnClickListener(this);
        mIv_youbian.setOnClickListener(this);
        mIv_zuobian.setOnClickListener(this);
        mRl_dianyuan.setOnClickListener(this);
        mRl_bt2.setOnClickListener(this);
        mRl_bt3.setOnClickListener(this);
        mRl_bt4.setOnClickListener(this);
        mRl_bt5.setOnClickListener(this);
        // The header's back icon closes the screen without calling setResult.
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Slides v out to the left by half the screen width plus its own width, while mRl_temp enters
     * from the same distance on the right and stops at v's rotationX, which is zero for an
     * unrotated view. With a 1080-pixel screen and a 300-pixel panel, both move 840 pixels over
     * 400 ms.
     */
    private void startNextAnimator(final View v) {
        TranslateAnimation animation = new TranslateAnimation(
                0,
                -(mDisplay.getWidth() / 2 + v.getWidth()),
                0,
                0);
        animation.setDuration(400);

        TranslateAnimation animation2 = new TranslateAnimation(
                mDisplay.getWidth() / 2 + v.getWidth(), v.getRotationX(),
                0, 0);
        animation2.setDuration(400);

        // Only the incoming animation carries the listener; when it ends, the outgoing panel and
        // the copy are hidden and the real power panel takes their place, matching the step having
        // been reset to 1.
        animation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isStartNextAni = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartNextAni = false;
                v.setVisibility(View.INVISIBLE);
                mRl_dianyuan.setVisibility(View.VISIBLE);
                mRl_temp.setVisibility(View.INVISIBLE);

            }
        });

        v.startAnimation(animation);
        mRl_temp.startAnimation(animation2);

    }

    /**
     * @param v  从左侧滑入的view
     * @param v2 向右侧滑出的view
     */
    private void startBackAnimator(final View v, final View v2) {
        // Mirror of startNextAnimator: v enters from the left and v2 leaves to the right over the
        // same distance, each in 400 ms.
        TranslateAnimation animation = new TranslateAnimation(
                -(mDisplay.getWidth() / 2 + v.getWidth()), v.getRotationX(),
                0, 0);
        animation.setDuration(400);
        TranslateAnimation animation2 = new TranslateAnimation(
                v.getRotationX(), mDisplay.getWidth() / 2 + v.getWidth(),
                0, 0);
        animation2.setDuration(400);

        // The listener is on the incoming view; at its end both moved views hide and the power
        // panel shows, ready for step 1.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isStartBackAni = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartBackAni = false;
                v.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.INVISIBLE);
                mRl_dianyuan.setVisibility(View.VISIBLE);
            }
        });

        v.startAnimation(animation);
        v2.startAnimation(animation2);

    }

    /**
     * @param v  自身
     * @param v2 移动到的目标图片
     * @param v3 即将显示的view
     */
    private void startOKAnimator(final View v, View v2, final View v3) {
        // v3, the next key's panel, slides in from the right over 500 ms while v shrinks toward
        // v2.
        TranslateAnimation animation = new TranslateAnimation(
                mDisplay.getWidth() / 2 + v.getWidth(), v.getRotationX(),
                0, 0);
        animation.setDuration(500);
        // The screen positions of v and its target give the raw offset; saX adds a per-step
        // horizontal correction, and v's height shifts the vertical end point.
        int[] targetLocation = new int[2];
        v2.getLocationOnScreen(targetLocation);
        int[] selfLocation = new int[2];
        v.getLocationOnScreen(selfLocation);

        int saX = 0;
        // Example: at step 1, with v 200 and v2 40 pixels wide, saX is 100 + 40 + 10 = 150; at
        // step 3 it is -20. Steps outside 1 to 5 leave it 0.
        switch (index) {
            case 1:

                saX = (v.getMeasuredWidth() / 2 + v2.getMeasuredWidth())
                        + v2.getMeasuredWidth() / 4;
                break;
            case 2:
                saX = v2.getMeasuredWidth();
                break;
            case 3:
                saX = -(v2.getMeasuredWidth() / 2);
                break;
            case 4:
                saX = -(v2.getMeasuredWidth() + v2.getMeasuredWidth());
                break;
            case 5:

                saX = -((v.getMeasuredWidth() + v2.getMeasuredWidth()) + v2
                        .getMeasuredWidth() / 5);
                break;

        }


        TranslateAnimation animation2 = new TranslateAnimation(
                0,
                -(selfLocation[0] - targetLocation[0] + saX),
                0,
                -(selfLocation[1] - targetLocation[1] + v.getMeasuredHeight()));

        // Scales to half size about the view's origin together with the move; the set's 500 ms
        // duration applies to both.
        ScaleAnimation sa = new ScaleAnimation(1, 0.5f, 1, 0.5f);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(animation2);
        as.addAnimation(sa);
        as.setDuration(500);
        as.setFillEnabled(true);
        as.setFillBefore(true);
        // fillAfter keeps the shrunk panel at its end point after the set ends; the clearAnimation
        // calls in resetting remove it.
        as.setFillAfter(true);

        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isStartOkAni = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reveals the next key panel and returns the indicator to the idle image that
                // resetting also uses.
                v3.setVisibility(View.VISIBLE);

                isStartOkAni = false;
                mIv_indicate.setImageResource(R.drawable.introduction_n);
            }
        });

        v.startAnimation(as);
        v3.startAnimation(animation);
    }

    /**
     * Dispatches by identity against the view fields. The answer and arrow buttons act only when
     * no animation runs, while the key panels always send.
     */
    @Override
    public void onClick(View v) {
        if (v == mBt_wuxiangying) {// 无响应
            if (!isStartNextAni && !isStartBackAni && !isStartOkAni) {
                // resetting first turns off the indicator, hides keys two to five and drops the
                // shrink state before the slide starts.
                resetting();
                if (isPairing) {
                    // The narrowing is dropped, but testing goes on after the group now shown.
                    int current = groupPos;
                    // resetPairing zeroes groupPos, so it is kept across the call. Example: at
                    // groupPos 3 the counter becomes 4; nextGroup below raises it to 5 if that is
                    // within maxGroup, and groupPos becomes 4.
                    resetPairing();
                    groupPos = current;
                    groupIndex = groupPos + 1;
                    isPairing = false;
                }
                mRl_dianyuan.setVisibility(View.INVISIBLE);
                inVisibleBT(true);
                // nextGroup must run before groupPos is advanced, because it animates out whichever
                // key panel the current step shows.
                nextGroup();
                // groupPos stops at maxGroup - 1, so a repeated "no response" at the end keeps the
                // last group.
                if (groupPos < maxGroup - 1) groupPos++;

            }
        } else if (v == mBt_youxiangying) {// 有响应
            if (!isStartNextAni && !isStartBackAni && !isStartOkAni) {
                // The answer buttons stay hidden until the next key press; youXiangYing advances
                // the step and may narrow the candidates, and the arrows are then redrawn for the
                // new maxGroup.
                isPairing = true;
                inVisibleBT(true);
                youXiangYing();
                setInVisibleNextPreviousGroup();
            }
        } else if (v == mIv_youbian) {// 下一组
            // The arrow is hidden at the end of the range, so this branch only runs while a
            // further group is shown as available.
            if (!isStartNextAni && !isStartBackAni && !isStartOkAni) {
                resetting();
                mRl_dianyuan.setVisibility(View.INVISIBLE);
                inVisibleBT(true);
                nextGroup();
                groupPos++;
            }
        } else if (v == mIv_zuobian) {// 上一组
            if (!isStartNextAni && !isStartBackAni && !isStartOkAni) {
                resetting();
                mRl_dianyuan.setVisibility(View.INVISIBLE);
                inVisibleBT(true);
                backGroup();
                groupPos--;
            }
        } else if (v == mRl_dianyuan) {// 电源

            // Each key panel sends the current step's code from the current group and shows the
            // answer buttons; pressing again resends, and for the air conditioner it steps the
            // value again.
            sendMsg(0);
            inVisibleBT(false);
        } else if (v == mRl_bt2) {

            sendMsg(1);
            inVisibleBT(false);
        } else if (v == mRl_bt3) {

            sendMsg(2);
            inVisibleBT(false);
        } else if (v == mRl_bt4) {

            sendMsg(3);
            inVisibleBT(false);
        } else if (v == mRl_bt5) {

            sendMsg(4);
            inVisibleBT(false);
        }

    }

    /**
     * 上一组
     */
    private void backGroup() {

        // groupIndex floors at 1; the current step's panel slides out to the left while the copy
        // enters from the right, and the step returns to 1.
        if (groupIndex > 1) {
            groupIndex--;
        }
        setInVisibleNextPreviousGroup();
        mTv_title.setText(deviceTypeName + "\t" + groupIndex + "/" + maxGroup);
        switch (index) {
            case 1:
                startNextAnimator(mRl_dianyuan);
                break;
            case 2:
                startNextAnimator(mRl_bt2);
                break;
            case 3:
                startNextAnimator(mRl_bt3);
                break;
            case 4:
                startNextAnimator(mRl_bt4);
                break;
            case 5:
                startNextAnimator(mRl_bt5);
                break;
        }
        index = 1;
    }

    /**
     * 设置 上一组/下一组 按钮是否显示
     */
    private void setInVisibleNextPreviousGroup() {
        // Example: with maxGroup 3, groupIndex 1 hides only the previous arrow, 2 shows both and 3
        // hides only the next arrow; with maxGroup 1 both are hidden.
        if (groupIndex == maxGroup) {
            mIv_youbian.setVisibility(View.GONE);
            if (groupIndex == 1) {
                mIv_zuobian.setVisibility(View.GONE);
            } else {
                mIv_zuobian.setVisibility(View.VISIBLE);
            }
        } else if (groupIndex == 1) {
            mIv_zuobian.setVisibility(View.GONE);
            if (groupIndex == maxGroup) {
                mIv_youbian.setVisibility(View.GONE);
            } else {
                mIv_youbian.setVisibility(View.VISIBLE);
            }
        } else {
            mIv_youbian.setVisibility(View.VISIBLE);
            mIv_zuobian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下一组
     */
    private void nextGroup() {

        // groupIndex stops at maxGroup; the copy enters from the left as the current step's panel
        // leaves to the right.
        if (groupIndex != maxGroup) {
            groupIndex++;
        }
        setInVisibleNextPreviousGroup();
        mTv_title.setText(deviceTypeName + "\t" + groupIndex + "/" + maxGroup);

        switch (index) {
            case 1:
                startBackAnimator(mRl_temp, mRl_dianyuan);
                break;
            case 2:
                startBackAnimator(mRl_temp, mRl_bt2);
                break;
            case 3:
                startBackAnimator(mRl_temp, mRl_bt3);
                break;
            case 4:
                startBackAnimator(mRl_temp, mRl_bt4);
                break;
            case 5:
                startBackAnimator(mRl_temp, mRl_bt5);
                break;
        }
        index = 1;
    }

    /**
     * 有响应
     */
    private void youXiangYing() {
        // Steps 1 to 4 take the current group's code for key index - 1 and match it against other
        // groups; step 1 starts a new search and later steps filter the survivors. The OK slide
        // then brings in the next key.
        if (index < maxIndex) {
            switch (index) {
                case 1:// 匹配电源
                    // obtainKey loads brandArray on its first call, and the search below needs it
                    // for its length.
                    mKeyValue = obtainKey(0, groupPos);
                    obtainVirtualGroup(true, 0);
                    startOKAnimator(mRl_dianyuan, mImg1, mRl_bt2);
                    break;
                case 2:// 匹配第二个键
                    mKeyValue = obtainKey(1, groupPos);
                    obtainVirtualGroup(false, 1);
                    startOKAnimator(mRl_bt2, mImg2, mRl_bt3);
                    break;
                case 3:// 匹配第三个键
                    mKeyValue = obtainKey(2, groupPos);
                    obtainVirtualGroup(false, 2);
                    startOKAnimator(mRl_bt3, mImg3, mRl_bt4);
                    break;
                case 4:// 匹配第四个键
                    mKeyValue = obtainKey(3, groupPos);
                    obtainVirtualGroup(false, 3);
                    startOKAnimator(mRl_bt4, mImg4, mRl_bt5);
                    break;
            }
        }
        // Step 5 matches nothing here: index moves to 6, past maxIndex, and the save dialog opens.
        index++;
        if (index > maxIndex) {
            showAddModelDialog(mIv_indicate);
        }

    }

    /**
     * 获取虚拟组
     */
    private void obtainVirtualGroup(boolean isOneSearch, int keyType) {
        // Narrows mKeyValueList to the groups whose code for keyType equals mKeyValue. The first
        // round scans the library from groupPos onward; later rounds filter only the previous
        // survivors.
        LogUtils.sf("keyType=" + keyType);
        if (isOneSearch) { // 第一次查找
            // Each match is stored with the brand position and group index, which is what
            // saveDevice later reads. Candidates of an earlier round are dropped.
            mKeyValueList.clear();
            // Groups before groupPos are skipped. The current group matches itself unless its
            // lookup throws, so it normally comes first and becomes mDevice.
            for (int ind = groupPos; ind < brandArray.length; ind++) {
                try {
                    if (mKeyValue.equals(obtainKey(keyType, ind))) {
                        mKeyValueList.add(new SearchKeyValueBean(mPos, ind));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no match, the current group alone is kept so that mDevice is still set.
            if (mKeyValueList.size() == 0) {
                mKeyValueList.add(new SearchKeyValueBean(mPos, groupPos));
            }
        } else { // 非第一次查找
            // The copy keeps the previous survivors while mKeyValueList is cleared and refilled.
            ArrayList<SearchKeyValueBean> keyValueList = (ArrayList<SearchKeyValueBean>) mKeyValueList.clone();
            LogUtils.sf("keyValueList.size()=" + keyValueList.size());
            mKeyValueList.clear();
            LogUtils.sf("keyValueList.size()=" + keyValueList.size());
            for (int i = 0; i < keyValueList.size(); i++) {
                String keyV = obtainKey(keyType, keyValueList.get(i).getKeyIndex());
                LogUtils.sf(keyV + "=====" + keyV + ",,,,pos=" + keyValueList.get(i).getBrandPos() + ",,,index=" + keyValueList.get(i).getKeyIndex());
                // Order is kept, so the first survivor is the earliest remaining group.
                if (mKeyValue.equals(keyV)) {
                    mKeyValueList.add(new SearchKeyValueBean(keyValueList.get(i).getBrandPos(), keyValueList.get(i).getKeyIndex()));// 添加到临时组
                }
            }
        }
        // An empty list leaves mDevice at its earlier pick.
        if (mKeyValueList.size() != 0) {
            mDevice = mKeyValueList.get(0);
        }
        // Zero or one candidate means the choice is made, so the save dialog opens at once; the OK
        // slide still starts after this returns.
        if (mKeyValueList.size() < 2) {
            showAddModelDialog(mIv_indicate);
        }
        // Example: three survivors give a title ending in 1/3, and none gives 1/1.
        maxGroup = mKeyValueList.size() == 0 ? 1 : mKeyValueList.size();
        groupIndex = 1;
        mTv_title.setText(deviceTypeName + "\t" + groupIndex + "/" + maxGroup);
        LogUtils.sf("总共匹配了" + mKeyValueList.size() + "组");
    }

    /**
     * 发送红外码
     */
    private void sendMsg(int pressedKey) {
        // mKeyValue also keeps the last code sent. obtainVirtualGroup compares against it, and the
        // air-conditioner save parses it.
        // Each press of the temperature, mode or wind key steps its value; lookups leave it as sent.
        if (pressedKey == 1) tem++;
        if (pressedKey == 2) model++;
        if (pressedKey == 3) wind++;
        mKeyValue = obtainKey(pressedKey, groupPos);
        // A null code sends nothing and leaves the indicator unchanged.
        if (mKeyValue != null) {
            // Broadcasts to the socket service's receiver filter with command COMM_VALUE_12, the
            // device address and the code, then switches the indicator to its active image.
            Intent intn = new Intent();
            intn.setAction(GWSocketService.RECEIVER_FILTER);
            intn.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_12);
            intn.putExtra("ADDRESS", mAddress);// 设备唯一码
            intn.putExtra("IRVALUES", mKeyValue);
            sendBroadcast(intn);
            mIv_indicate.setImageResource(R.drawable.introduction_h);// 切换指示灯
        }

    }

    /**
     * @param pressedKey 0电源键，1第二个键，2第三个键，3第四个键，4第五个键
     * @param index      码库数组的下标
     */
    private String obtainKey(int pressedKey, int index) {
        // 根据设备类型 对应索引
        if (brandArray != null) {
            // Logs only once brandArray is loaded.
            LogUtils.sf("index=" + index + ",b_index=" + brandArray[index]);
        }
        // Each type loads brandArray from its own library the first time, then maps pressedKey to
        // a getter called with brandArray[index], the library group number. A pressedKey outside 0
        // to 4, or an unknown type, gives an empty string.
        switch (ET_Device_Type) {
            case 8192:
                if (brandArray == null) {
                    brandArray = TVTool.getBrandIRLib(mPos);
                }
                switch (pressedKey) {
                    case 0:// 开机
                        return TVTool.getSwitch(brandArray[index]);
                    case 1:// 音量+
                        return TVTool.getVolumeRise(brandArray[index]);
                    case 2:// 频道+
                        return TVTool.getChannelRise(brandArray[index]);
                    case 3:
                        return TVTool.getSilence(brandArray[index]);// 静音
                    case 4:
                        return TVTool.getOK(brandArray[index]);
                    default:
                        return "";
                }
            case 8448:
                if (brandArray == null) {
                    brandArray = IPTVTool.getBrandIRLib(mPos);
                }
                switch (pressedKey) {
                    case 0:// 开机
                        return IPTVTool.getSwitch(brandArray[index]);
                    case 1:// 音量+
                        return IPTVTool.getVolumeRise(brandArray[index]);
                    case 2:// 频道+
                        return IPTVTool.getChannelRise(brandArray[index]);
                    case 3:
                        return IPTVTool.getSilence(brandArray[index]);// 静音
                    case 4:
                        return IPTVTool.getOK(brandArray[index]);
                    default:
                        return "";
                }
            case 16384:
                if (brandArray == null) {
                    brandArray = STBTool.getBrandIRLib(mPos);
                }
                switch (pressedKey) {
                    case 0:// 待机
                        return STBTool.getWait(brandArray[index]);
                    case 1:// 音量+
                        return STBTool.getVolumeRise(brandArray[index]);
                    case 2:
                        return STBTool.getChannelRise(brandArray[index]);// 频道+
                    case 3:
                        return STBTool.getVolumeLow(brandArray[index]);
                    case 4:
                        return STBTool.getOK(brandArray[index]);
                    default:
                        return "";
                }
            case 49152:
                if (brandArray == null) {
                    brandArray = AirTool.getBrandIRLib(mPos);
                    StringBuilder sb = new StringBuilder();
                    for (int value : brandArray) {
                        sb.append(" " + value);
                    }
                    LogUtils.sf("mPos =" + mPos + "," + sb.toString());
                }

                switch (pressedKey) {
                    case 0:// 开机

                        // Air-conditioner keys pass the current tem, model and wind; key 0 calls
                        // the switch getter with true.
                        return AirTool.getSwitchCode(brandArray[index], true);
                    case 1:
                        return AirTool.getTemRise(brandArray[index], tem);// 温度+
                    case 2:
                        return AirTool.getModel(brandArray[index], model);// 模式
                    case 3:
                        return AirTool.getWind(brandArray[index], wind);// 风力
                    case 4:
                        return AirTool.getRefrigeration(brandArray[index]);// 制冷
                    default:
                        return "";
                }

            default:
                return "";
        }
    }

    // 按钮不可见 参数为true
    private void inVisibleBT(boolean inVisible) {

        if (inVisible) {
            mBt_youxiangying.setVisibility(View.INVISIBLE);
            mBt_wuxiangying.setVisibility(View.INVISIBLE);
        } else {
            mBt_youxiangying.setVisibility(View.VISIBLE);
            mBt_wuxiangying.setVisibility(View.VISIBLE);
        }
    }

    // 重置
    private void resetting() {
        // Returns the screen to the start of a step: the answer buttons are hidden, the indicator
        // is idle and only the power panel can stay visible. clearAnimation drops any fillAfter
        // state left by startOKAnimator, so shrunk panels return to their layout size.
        inVisibleBT(true);
        mIv_indicate.setImageResource(R.drawable.introduction_n);// 复位指示灯
        mRl_bt2.setVisibility(View.INVISIBLE);
        mRl_bt3.setVisibility(View.INVISIBLE);
        mRl_bt4.setVisibility(View.INVISIBLE);
        mRl_bt5.setVisibility(View.INVISIBLE);
        mRl_temp.setVisibility(View.INVISIBLE);
        mRl_dianyuan.clearAnimation();
        mRl_bt2.clearAnimation();
        mRl_bt3.clearAnimation();
        mRl_bt4.clearAnimation();
        mRl_bt5.clearAnimation();
        mImg1.setVisibility(View.INVISIBLE);
        mImg2.setVisibility(View.INVISIBLE);
        mImg3.setVisibility(View.INVISIBLE);
        mImg4.setVisibility(View.INVISIBLE);
        mImg5.setVisibility(View.INVISIBLE);
    }

    // 保存码库到ipc
    private void saveDevice() {
        // mDevice must already be set, which obtainVirtualGroup does whenever it finds a
        // candidate; it holds a brand position and a brandArray position.
        LogUtils.sf("pos=" + mDevice.getBrandPos() + ",index=" + mDevice.getKeyIndex());
        switch (ET_Device_Type) {
            case 8192:
                // For the TV, IPTV and set-top types, the group number is looked up again from
                // mDevice and sent as lowercase hex (26 becomes "1a") with a fixed length field:
                // the hex of 55 is "37" and of 51 is "33".
                int tvIndex = TVTool.getBrandIRLib(mDevice.getBrandPos())[mDevice.getKeyIndex()];
                String tvSmartIndex = Integer.toHexString(tvIndex);
                String tvCode = TVTool.getCodeLib(tvIndex);
                LogUtils.sf("数据总字节=55,现在的数据sb.len=" + tvCode.length());
                saveIRDeviceToIPC(tvSmartIndex, Integer.toHexString(55), tvCode);
                // result is set now but reported only when the receipt arrives.
                result = 240;
                break;

            case 8448:
                int iptvIndex = IPTVTool.getBrandIRLib(mDevice.getBrandPos())[mDevice.getKeyIndex()];
                String iptvSmartIndex = Integer.toHexString(iptvIndex);
                String iptvCode = IPTVTool.getCodeLib(iptvIndex);
                LogUtils.sf("数据总字节=51,现在的数据sb.len=" + iptvCode.length());
                saveIRDeviceToIPC(iptvSmartIndex, Integer.toHexString(51), iptvCode);
                result = 249;
                break;

            case 16384:
                int stbIndex = STBTool.getBrandIRLib(mDevice.getBrandPos())[mDevice.getKeyIndex()];
                String stbSmartIndex = Integer.toHexString(stbIndex);
                String stbCode = STBTool.getCodeLib(stbIndex);
                LogUtils.sf("数据总字节=51,现在的数据sb.len=" + stbCode.length());
                saveIRDeviceToIPC(stbSmartIndex, Integer.toHexString(51), stbCode);
                result = 248;
                break;

            case 49152:
                // The air conditioner saves from the last code sent, mKeyValue, which the three
                // helpers below split up.
                String airCode = mKeyValue;
                LogUtils.sf("十六进制=" + airCode);
                String libCode = formatAirCode(airCode);
                String arrayLen = obtionAirArrayLen(airCode);
                String arrayIndex = obtionAirIndex(airCode);
                LogUtils.sf("code=" + airCode + ",arrIndex=" + arrayIndex + ",arrayLen=" + arrayLen + ",libCode=" + libCode);
                saveIRDeviceToIPC(arrayIndex, arrayLen, libCode);
                result = 241;

                break;
        }
    }

    // IRVALUES 格式: "地址|码库序号|码长度|码库字串|"
    private void saveIRDeviceToIPC(String arrIndex, String arrayLen, String libCode) {
        System.out.println("arrIndex=" + arrIndex);
        // Left-pads arrIndex with zeros to four characters, and longer values pass unchanged.
        // Example: "1a" becomes "001a".
        if (arrIndex.length() == 1) {
            arrIndex = "000" + arrIndex;
        } else if (arrIndex.length() == 2) {
            arrIndex = "00" + arrIndex;
        } else if (arrIndex.length() == 3) {
            arrIndex = "0" + arrIndex;
        }

        LogUtils.sf("arrIndex=" + arrIndex + ",arrayLen=" + arrayLen + ",libCode=" + libCode);
        String IRVALUES = mAddress + "|" + arrIndex + "|" + arrayLen + "|" + libCode + "|";
        LogUtils.sf("IRVALUES=" + IRVALUES);
        Intent intent = new Intent();
        intent.setAction(GWSocketService.RECEIVER_FILTER);
        // Command COMM_VALUE_11 carries the store request; the answer comes back through
        // SaveIRDeviceReceiver.
        intent.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_11);
        intent.putExtra("IRVALUES", IRVALUES);
        intent.putExtra("ADDRESS", mAddress);// 设备唯一码
        sendBroadcast(intent);
    }


    private void showAddModelDialog(View v) {
        String content = getString(R.string.add) + deviceTypeName + "?";
        // 进入增加模式
        Intent intent = new Intent();
        // This broadcast goes out before the dialog shows, whether or not the user then adds.
        intent.setAction(GWSocketService.RECEIVER_FILTER);
        intent.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_2a);
        sendBroadcast(intent);
        final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(this);
        // The dialog can't be closed by an outside touch, and Back is intercepted, so the user
        // must choose Add or Cancel.
        ndb.withMessage(content)
                .isCancelableOnTouchOutside(false)
                .setmInterceptBack(true)
                .withDuration(Constant.DURATION_DIALOG_TIME)
                .withEffect(Effectstype.Slidetop)
                .withButton1Text(getString(R.string.add))
                .withButton2Text(getString(R.string.cancel))
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The receiver is registered before saveDevice sends, so a receipt that
                        // comes back is heard.
                        regiestReceiver();
                        ndb.dismiss();
                        mPb = ProcessDialogBuilder.getInstance(SmartAddActivity.this);
                        mPb.setProcessMessage(getString(R.string.wait))
                                .isCancelableOnTouchOutside(false)
                                .withEffect(Effectstype.Slidetop)
                                .setmInterceptBack(true)
                                .show();
                        // After 6000 ms, if the progress dialog is still open, no receipt has
                        // closed it: the timeout message is shown and the receiver unregistered.
                        mH.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (mPb != null && mPb.isShowing()) {
                                    mPb.setFinishMsg(getString(R.string.wait_timeout_fail));
                                    unRegiestReceiver();
                                }

                            }
                        }, 6000);
                        saveDevice();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ndb.dismiss();

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LogUtils.sf("匹配有响应对话框关闭-->>index=" + index + ",macIndex=" + maxIndex + ",maxGroup=" + maxGroup);
                        // After all five steps, or when only one candidate is left, pairing starts
                        // over; otherwise dismissing keeps the narrowed candidates so the user can
                        // go on testing.
                        if (index > maxIndex || maxGroup == 1) {
                            resetPairing();
                        }
                    }
                })
        ;
        ndb.show();

    }

    /**
     * Returns to the first group and step 1 with no candidates, while brandArray and mDevice are
     * kept.
     */
    private void resetPairing() {
        obtainDeviceName(null);
        groupPos = 0;
        groupIndex = 1;
        index = 1;
        mTv_title.setText(deviceTypeName + "\t" + groupIndex + "/" + maxGroup);
        mKeyValueList.clear();
        setInVisibleNextPreviousGroup();
        resetting();
    }

    /**
     * Registered only after Add. A comm value of 25 closes the progress dialog, reports result to
     * the caller and ends the screen; other values are ignored.
     */
    private class SaveIRDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.sf("SaveIRDeviceReceiver 红外保存回执");
            if (intent.getIntExtra("comm", 0) == 25) {
                if (mPb != null && mPb.isShowing()) {
                    mPb.dismiss();
                }
                SmartAddActivity.this.setResult(result);// 结果回执
                finish();
                unRegiestReceiver();
            }

        }
    }

    /**
     * 对红外码进行格式化的方法
     */
    private String formatAirCode(String code) {
        String libCode;
        // Keeps the characters from position 22 up to four before the end; the first two are read
        // as hex, reduced by one and written back as two hex digits. Example: a segment starting
        // "10" gives 16 - 1 = 15, written "0f". The code must be at least 26 characters long and
        // that pair must be hex, or this throws.
        String codeLibrary = code.substring(22, code.length() - 4);
        String head = codeLibrary.substring(0, 2);
        int decimalHead = Integer.parseInt(head, 16) - 1;
        libCode = codeLibrary.substring(2, codeLibrary.length());
        String hexHead = Integer.toHexString(decimalHead);
        if (hexHead.length() == 1) {
            libCode = "0" + hexHead + libCode;
        } else {
            libCode = hexHead + libCode;
        }
        LogUtils.sf("码库-->> code=" + code + ",codeLibrary=" + codeLibrary + ",head=" + head + ",int1=" + decimalHead + ",str1=" + hexHead + ",substring=" + libCode);
        return libCode;
    }

    /**
     * 取出空调红外码的码库长度的方法
     */
    private String obtionAirArrayLen(String code) {
        // Same segment as formatAirCode, but returns its first two characters before the minus-one
        // step, so "10" stays "10".
        String codeLibrary = code.substring(22, code.length() - 4);
        return codeLibrary.substring(0, 2);
    }


    /**
     * 取出空调红外码码库序号
     */
    private String obtionAirIndex(String code) {
        // Characters 4 to 7, always four long, so saveIRDeviceToIPC pads nothing.
        return code.substring(4, 8);
    }


    // 注册广播
    private void regiestReceiver() {
        // Only senders holding GWSocketService.RECEIVER_PERMISSION reach this receiver, and each
        // call creates a fresh one in mSir.
        IntentFilter iff = new IntentFilter();
        iff.addAction(Constant.RECEIVER_FILTER_SAVEIRDEVICE);
        mSir = new SaveIRDeviceReceiver();
        registerReceiver(mSir, iff, GWSocketService.RECEIVER_PERMISSION, null);
    }

    private void unRegiestReceiver() {
        // Does nothing when no receiver has been registered yet.
        if (mSir != null)
            unregisterReceiver(mSir);
    }
}
