/*
 * Lists one device's stored alarm records, filtered by a day range chosen from three tabs and by
 * an alarm type chosen from a popup menu. Each filter change, each resume and each broadcast about
 * this device calls loadData, which replaces mDatas with a fresh, reversed query result and
 * refreshes the adapter. A long press enters check mode. In check mode, taps toggle a checked flag
 * kept on each bean, and a bottom bar offers select all, delete and cancel. Outside check mode, a
 * tap opens the detail screen with the record's time and a second time taken from nearby rows.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.bean.VideoAlarmBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.dao.VideoAlarmDao;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

public class VideoAlarmActivity extends BaseVideoActivity implements View.OnClickListener {

    private TextView mTv_title;//标题
    private TextView mTv_jt;//今天/日
    private TextView mTv_zt;//昨天/周
    private TextView mTv_ot;//其他/月
    private ListView mLv_list;//列表
    private Adapter mAdapter;
    private LinearLayout mLl_layout;//底部编辑
    private Button mBt_checkall;//全选/全不选
    private Button mBt_delete;//删除
    private Button mBt_cancel;//取消
    private ImageView mIv_cancel;//取消
    /**
     * Rows shown by the adapter, rebuilt on every loadData; it stays null until the first
     * onResume, which is why getCount treats null as an empty list.
     */
    private ArrayList<VideoAlarmBean> mDatas;
    /**
     * User bean from the launching intent; its device id keys the DAO calls and the broadcast
     * filter, so the intent must carry it.
     */
    private UserBean mData;
    private PopupWindow mPop;
    private ImageView mIv_menu;
    /**
     * Set while loadData runs so the new-alarm receiver skips starting another reload.
     */
    private boolean isCurrLoad = false;//是否在加载数据
    /**
     * When true, rows show a checkbox image, taps toggle selection instead of opening details, and
     * the bottom bar is visible.
     */
    private boolean checkMode = false;
    /**
     * Remembers which way the select-all button last went, so the next press does the opposite and
     * swaps the button text.
     */
    private boolean isCheckAll = false;
    /**
     * Type filter passed to the DAO query; the popup menu sets one of three fixed codes, and 0 is
     * the value used before any menu choice.
     */
    private int eType = 0;
    private int eDay = 1;//默认查询今日

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the popup and data setup, because initData sets the title and
        // attaches the adapter to the list.
        initView();
        initPopupWindow();
        initData();
        initEvent();
    }

    private void initView() {
        View root = View.inflate(this, R.layout.ay_video_alarm, null);
        setContentView(root);
        setBarTintColor(root);

        mTv_title = (TextView) findViewById(R.id.head_tv_title);
        mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);

        mIv_menu = (ImageView) findViewById(R.id.head_iv_right);
        mIv_menu.setImageResource(R.drawable.menu_2);
        mIv_menu.setVisibility(View.VISIBLE);

        mTv_jt = (TextView) findViewById(R.id.tv_ay_alarm_jt);
        mTv_zt = (TextView) findViewById(R.id.tv_ay_alarm_zt);
        mTv_ot = (TextView) findViewById(R.id.tv_ay_alarm_ot);
        mLv_list = (ListView) findViewById(R.id.lv_ay_alarm_list);

        mLl_layout = (LinearLayout) findViewById(R.id.ll_bottom_alarm_button);
        mLl_layout.setVisibility(View.GONE);
        mBt_checkall = (Button) findViewById(R.id.bt_ay_alarm_checkall);
        mBt_delete = (Button) findViewById(R.id.bt_ay_alarm_delete);
        mBt_cancel = (Button) findViewById(R.id.bt_ay_alarm_cancel);

        mTv_jt.setTextColor(Color.BLUE);
        mTv_zt.setTextColor(Color.BLACK);
        mTv_ot.setTextColor(Color.BLACK);
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so new-alarm broadcasts are heard for the
        // activity's whole lifetime, not only while it is in front.
        registerNewAlarmReceiver();//注册广播
        mTv_title.setText(getString(R.string.Alarm_Logging));//标题
        mData = getIntent().getParcelableExtra("data");//用户数据

        // Runs once per launch with -1 for this device, not on every resume.
        User_Dao.getInstance().updateAlarmCount(this, mData.getDeviceid(), -1);

        mAdapter = new Adapter();
        mLv_list.setAdapter(mAdapter);

    }

    private void initEvent() {
        //取消
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //弹窗
        mIv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offsets are given in dp and converted to pixels in showPopupWindow; 0,0 drops
                // the menu directly below the menu icon.
                showPopupWindow(mIv_menu, 0, 0);
            }
        });
        //长按
        mLv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press toggles check mode. Turning it on marks the pressed row checked and
                // shows the bottom bar; turning it off clears the checks as the cancel button does.
                checkMode = !checkMode;
                if (checkMode) {
                    mDatas.get(position).setIsChecked(true);//条目默认选中
                } else {
                    onClick(mBt_cancel);
                }
                mLl_layout.setVisibility(checkMode ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        //短按
        mLv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoAlarmBean bean = mDatas.get(position);
                // The position indexes mDatas directly, so it relies on the list not having been
                // reloaded since the row was drawn.
                if (checkMode) {
                    bean.setIsChecked(!bean.isChecked());//选中/不选中
                    mAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(VideoAlarmActivity.this, VideoAlarmDetailsActivity.class);
                    long time = bean.getSaveTime();
                    intent.putExtra("data", mData);
                    intent.putExtra("time", time);
                    intent.putExtra("position", position);//当前位置

                    // Only the first six rows (positions 0 to 5) get a nexttime extra. For one row
                    // older than two minutes (120000 ms), nexttime is now minus 40000 ms. With six
                    // or more rows it is the sixth row's time. With two to five rows it is the
                    // last row's time. For example, with three rows and a tap on position 1,
                    // nexttime is mDatas.get(2).getSaveTime().
                    if (position <= 5 && mDatas.size() >= 1) {//说明这是在第一页
                        if (mDatas.size() == 1) {
                            if (time < System.currentTimeMillis() - 1000 * 60 * 2) {//2分钟
                                intent.putExtra("nexttime", System.currentTimeMillis() - 1000 * 40);
                            }
                        } else if (mDatas.size() >= 6) {//如果够6条
                            intent.putExtra("nexttime", mDatas.get(5).getSaveTime());
                        } else {
                            intent.putExtra("nexttime", mDatas.get(mDatas.size() - 1).getSaveTime());
                        }
                    }
                    intent.putExtra("imguri", bean.getImguri());
                    startActivity(intent);
                }

            }
        });
        //按钮
        mTv_jt.setOnClickListener(this);
        mTv_zt.setOnClickListener(this);
        mTv_ot.setOnClickListener(this);
        mBt_checkall.setOnClickListener(this);
        mBt_delete.setOnClickListener(this);
        mBt_cancel.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up deletions or new records made while another screen,
        // such as the detail screen, was in front.
        loadData();//刷新
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData; nulling the field drops the reference after
        // unregistering.
        unregisterReceiver(mNewAlarmReceiver);
        mNewAlarmReceiver = null;
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // The query runs synchronously between showing and dismissing the wait dialog, so the flag
        // only stays set while this method is running.
        isCurrLoad = true;
        ProcessDialogBuilder pb = ProcessDialogBuilder.getInstance(this);
        pb.setProcessMessage(getString(R.string.wait))
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Slidetop)
                .show();
        // Filters by the current eDay and eType, so changing either field and calling this method
        // is how every tab and menu choice takes effect.
        mDatas = VideoAlarmDao.getInstance().queryAllForDevIDDay(VideoAlarmActivity.this, mData.getDeviceid(), eDay, eType);

        LogUtils.sf("mDatas.size()=" + mDatas.size());

        // The list is shown in the opposite order to what the DAO returns; the item-click code
        // reads neighbouring rows from this reversed order.
        Collections.reverse(mDatas);//反转
        mAdapter.notifyDataSetChanged();
        pb.dismiss();
        isCurrLoad = false;
    }


    @Override
    public void onClick(View v) {
        // The three tabs share one pattern: highlight the chosen tab in blue, reset the others to
        // black, set eDay, then reload. The reload keeps the current eType.
        switch (v.getId()) {
            case R.id.tv_ay_alarm_jt:
                mTv_jt.setTextColor(Color.BLUE);
                mTv_zt.setTextColor(Color.BLACK);
                mTv_ot.setTextColor(Color.BLACK);
                eDay = 1;//今日
                loadData();
                break;
            case R.id.tv_ay_alarm_zt:
                mTv_zt.setTextColor(Color.BLUE);
                mTv_jt.setTextColor(Color.BLACK);
                mTv_ot.setTextColor(Color.BLACK);
                eDay = 2;//昨日
                loadData();
                break;
            case R.id.tv_ay_alarm_ot:
                mTv_ot.setTextColor(Color.BLUE);
                mTv_jt.setTextColor(Color.BLACK);
                mTv_zt.setTextColor(Color.BLACK);
                eDay = 3;//全部
                loadData();
                break;
            case R.id.bt_ay_alarm_checkall://全选/全不选
                // The button text is swapped in each branch, so after a press it names the action
                // the next press will perform.
                if (isCheckAll) {//选中
                    //全不选
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setIsChecked(false);//条目不选中
                    }
                    mBt_checkall.setText(getString(R.string.selectedAll));
                } else {//全选
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setIsChecked(true);//条目选中
                    }
                    mBt_checkall.setText(getString(R.string.selectedOver));
                }
                isCheckAll = !isCheckAll;
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_ay_alarm_delete:
                // The whole list is handed over with each row's checked flag, and the DAO works
                // from those flags. The reload afterwards rebuilds mDatas from the database, which
                // drops the old flags.
                VideoAlarmDao.getInstance().deleteForChecked(VideoAlarmActivity.this, mDatas);//选中的条目
                mLl_layout.setVisibility(View.GONE);
                checkMode = false;
                loadData();
                break;
            case R.id.bt_ay_alarm_cancel:
                // Clears every checked flag so that entering check mode again starts with only the
                // long-pressed row selected.
                checkMode = false;
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setIsChecked(false);//取消选中
                }
                mLl_layout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }


    /**
     * 弹窗
     */
    private void closePopupWindow() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    private void showPopupWindow(View parrent, int x, int y) {
        // Dismissing first avoids calling showAsDropDown on a window that is already showing.
        closePopupWindow();
        mPop.showAsDropDown(parrent, DisplayUtils.dip2px(this, x), DisplayUtils.dip2px(this, y));
        // Dims the activity to 80 percent; the popup's dismiss listener sets it back to full
        // opacity however the popup closes.
        DisplayUtils.backgroundAlpha(this, 0.8f);//设置灰色阴影
    }


    private void initPopupWindow() {
        View popupview = View.inflate(this, R.layout.pw_loginuser_msg, null);
        // The last argument makes the popup focusable. Together with the transparent background
        // set below, a touch outside the popup dismisses it.
        mPop = new PopupWindow(popupview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_n = (TextView) popupview.findViewById(R.id.tv_videolist_menu_n);
        TextView tv_nn = (TextView) popupview.findViewById(R.id.tv_videolist_menu_nn);
        TextView tv_nnn = (TextView) popupview.findViewById(R.id.tv_videolist_menu_nnn);
        tv_n.setText(getString(R.string.alarm_menci));//门磁
        tv_nn.setText(getString(R.string.alarm_yanmu));//烟幕
        tv_nnn.setText(getString(R.string.alarm_move));//移动

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu entry closes the popup, stores its type code in eType and reloads. The
                // day range in eDay is kept, so the two filters combine.
                switch (v.getId()) {
                    case R.id.tv_videolist_menu_n:
                        //报警门磁
                        closePopupWindow();
                        eType = 602;
                        loadData();
                        break;
                    case R.id.tv_videolist_menu_nn:
                        //报警烟幕
                        closePopupWindow();
                        eType = 601;
                        loadData();
                        break;
                    case R.id.tv_videolist_menu_nnn:
                        //检测移动
                        closePopupWindow();
                        eType = 200;
                        loadData();
                        break;
                }
            }
        };
        tv_n.setOnClickListener(listener);
        tv_nn.setOnClickListener(listener);
        tv_nnn.setOnClickListener(listener);

        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//点击其他区域时，弹窗消失
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.backgroundAlpha(VideoAlarmActivity.this, 1f);//恢复背景
            }
        });

        mPop.setAnimationStyle(R.style.Animations_PopDownMenuRight);

    }


    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself rather than a bean; the click listeners fetch beans from
            // mDatas by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoAlarmBean bean = mDatas.get(position);
            ViewHolder holder;
            // New rows inflate the item layout and create a holder, which stores itself as the
            // view's tag. Recycled rows read the holder back from the tag instead of looking up
            // the views again.
            if (convertView == null) {
                convertView = View.inflate(VideoAlarmActivity.this, R.layout.item_iv_tv_tv_cb, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_top.setText(AlarmUtils.getTypeName(VideoAlarmActivity.this, bean.getType()));//报警类型
            holder.tv_bottom.setText(bean.getTime());//时间

            //选中/未选中
            if (checkMode) {
                // In check mode, the checkbox image is swapped between two drawables by the bean's
                // flag. Outside check mode it is INVISIBLE rather than GONE, so the row layout
                // does not shift.
                holder.iv_cb.setVisibility(View.VISIBLE);
                if (bean.isChecked()) {//选中
                    holder.iv_cb.setImageResource(R.drawable.hdd);
                } else {
                    holder.iv_cb.setImageResource(R.drawable.hde);
                }
            } else {
                holder.iv_cb.setVisibility(View.INVISIBLE);
            }

            //判断来设置不同的报警图片
            String uri = bean.getImguri();
            // imguri may hold several file paths joined by "LJQ". A null value or one of fewer
            // than two characters shows the black placeholder.
            if (uri != null && uri.length() > 1) {
                String[] paths = uri.split("LJQ");
                if (paths != null && paths.length > 0) {
                    // Set before the search so that a recycled row never keeps the previous row's
                    // picture when no file exists.
                    holder.iv_img.setImageDrawable(new ColorDrawable(Color.BLACK));
                    String path = null;
                    for (int i = 0; i < paths.length; i++) {
                        File file = new File(paths[i]);
                        if (file.exists()) {//判断文件是否存在
                            String filename = file.getName();
                            path = paths[i];
                            // The first three characters of the file name must be a number, which
                            // is compared with the alarm type. A name shorter than three
                            // characters, or not starting with digits, makes parseInt throw. For
                            // example, "/x/602a.jpgLJQ/x/200b.jpg" with type 200: the first file
                            // exists but 602 does not match, so path keeps it; the second matches,
                            // is decoded and shown, and path is cleared.
                            int type = Integer.parseInt(filename.substring(0, 3));//注意前面三位
                            if (bean.getType() == type) {
                                // Clearing path marks that a match was shown, so the fallback
                                // below does not overwrite it.
                                path = null;
                                holder.iv_img.setImageBitmap(BitmapFactory.decodeFile(paths[i]));
                                break;
                            }
                        }
                    }
                    // If no existing file matched the type, path still holds the last existing
                    // file, so that image is shown. If no file existed at all, the row keeps the
                    // black placeholder set above.
                    if (path != null) {//没有匹配则取最后一张存在的图片
                        holder.iv_img.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                }
            } else {//找不到就显示一个黑色的
                holder.iv_img.setImageDrawable(new ColorDrawable(Color.BLACK));
            }


            return convertView;
        }

        private class ViewHolder {
            TextView tv_top;
            TextView tv_bottom;
            ImageView iv_img;
            ImageView iv_cb;

            public ViewHolder(View itemView) {
                tv_top = (TextView) itemView.findViewById(R.id.tv_item_tv_top);
                tv_bottom = (TextView) itemView.findViewById(R.id.tv_item_tv_below);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_item_iv_img);
                iv_cb = (ImageView) itemView.findViewById(R.id.iv_item_iv_cb);
                // Storing the holder as the tag is what lets getView reuse it when convertView
                // comes back non-null.
                itemView.setTag(this);
            }
        }
    }

    private NewAlarmReceiver mNewAlarmReceiver;
    /**
     * Action string for the broadcast; senders must also hold GWSocketService.RECEIVER_PERMISSION,
     * since the registration requires it.
     */
    public static final String RECEIVER_F_NEW_ALARM = "net.velratec.yzj.www.ljq.activity.video.VideoAlarmActivity.NewAlarmReceiver";//新的报警
    private class NewAlarmReceiver  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devid = intent.getStringExtra("devid");
            LogUtils.sf("NewAlarmReceiver devid=" + devid);
            // Reloads only for this screen's device. A missing devid extra is null, so equals
            // returns false and nothing happens. The broadcast is also ignored while a load is
            // running.
            if (mData.getDeviceid().equals(devid) && !isCurrLoad) {//不是正在加载数据
                loadData();
            }
        }
    }
    private void registerNewAlarmReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_F_NEW_ALARM);//新的报警
        mNewAlarmReceiver = new NewAlarmReceiver();
        // With a permission argument, Android delivers only broadcasts whose sender holds that
        // permission. The null handler means onReceive runs on the main thread.
        registerReceiver(mNewAlarmReceiver, filter, GWSocketService.RECEIVER_PERMISSION, null);
    }

}
