/*
 * Shows the saved devices from User_Dao in a swipeable list inside VideoListActivity and routes
 * each row action to the alarm, settings, recording, playback, bind or delete flow. Before opening
 * a screen, checkDeviceID checks that the device already has an id. If it has none, it broadcasts
 * a COMM_VALUE_ISLLIPC request to GWSocketService every 8 seconds until LLIPCReceiver gets a
 * reply. Playback of a device whose isipc is set also needs a COMM_VALUE_71 exchange, retried by
 * downoladData. The fields mData, mType and sendComm record which device, action and request are
 * pending, so broadcast replies are matched to them. Remote bind and unbind run HTTP on worker
 * threads and report back through the mH handler; database changes set a flag that onResume uses
 * to reload the list.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.activity.setup.ProgressActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.velratec.yzj.www.ljq.protocol.State;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver;
import net.velratec.yzj.www.ljq.view.SwipeListView;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate registers the receiver, the content observer and the
 * popup; onActivityCreated builds the views, data and listeners; onDestroy unregisters what
 * onCreate registered.
 */
public class ContentFragment extends Fragment {

    /**
     * Action that LLIPCReceiver listens for; any broadcast meant for this fragment must carry it,
     * plus a "cmd" extra and either "mac" or "devid".
     */
    public static final String FT_LLIPCRECEIVER = "net.velratec.yzj.www.ljq.activity.video.VideoSaveActivity.LLIPCReceiver";

    /**
     * Set in onActivityCreated; most code still calls getActivity() directly and casts it where it
     * needs VideoListActivity.
     */
    private VideoListActivity mActivity;
    private View mRoot;
    private ImageView mIv_home;
    private ImageView mIv_menu;
    private TextView mTv_title;
    /**
     * Rows slide open to show a right-hand menu whose width is supplied from getView.
     */
    private SwipeListView mListView;
    /**
     * Created in onCreate, before the fragment has a view, and then only shown or dismissed.
     */
    private PopupWindow mPop;
    /**
     * Backs the adapter; row positions index straight into it, so removals must happen on the main
     * thread together with notifyDataSetChanged.
     */
    private ArrayList<UserBean> mDatas;
    private LLIPCReceiver mLlipcReceiver;
    private DevicesAdapter mDevicesAdapter;
    private ContentObserver mT_userObserver;
    /**
     * Set by the content observer on any change under User_Dao.uri and consumed once in onResume.
     */
    private boolean dataUpdate = false;
    /**
     * Retry timer for the device id request; mCount counts its ticks and cancelTimer resets both.
     */
    private Timer mTimer;
    /**
     * Retry timer for the COMM_VALUE_71 request; downloadCount counts its ticks.
     */
    private Timer mTimer71;
    private int mCount = 0;
    /**
     * Device and action code of the latest checkDeviceID call; LLIPCReceiver ignores replies whose
     * mac differs from mData's.
     */
    private UserBean mData;
    private int mType = 0;
    private int downloadCount = 0;
    /**
     * Mac of the device whose 0x93 reply last opened the player; gotoPlay opens the player
     * directly only when it equals both the tapped device and GWSocketService.getLLIPC().
     */
    private String preMac = "";
    /**
     * Last request broadcast to GWSocketService, or 0 when none is pending; a reply cmd is acted
     * on only while it matches this value.
     */
    private int sendComm = 0;
    /**
     * A "cmd" value for which LLIPCReceiver reads a "devid" extra instead of treating the
     * broadcast as a device reply.
     */
    public static final int ADD_NEW_DEVICE = 19940430;
    /**
     * Device id announced by an ADD_NEW_DEVICE broadcast, kept until the next flagged onResume and
     * then cleared.
     */
    private String mADD_NEW_DEVID = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; it only needs getActivity() and getArguments(), both
        // available once the fragment is attached.
        init();
        initPopupWindow();
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers the receiver first so that a playback started from the "data" argument can already
     * receive its replies.
     */
    private void init() {
        regiestLLIPCReceiver();
        Bundle b = getArguments();
        if (b != null) {
            UserBean ub = b.getParcelable("data");
            if (ub != null) {
                // Type 3 is the playback path, ending in gotoPlay through gotoOk.
                checkDeviceID(3, ub);
            }
        }
        // The observer runs on a main-thread Handler and only raises a flag, so the list is
        // reloaded in onResume rather than while it is on screen.
        mT_userObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.sf("T_User发生改变..................");
                dataUpdate = true;
                super.onChange(selfChange);
            }
        };
        // notifyForDescendants is true, so changes to any URI below User_Dao.uri also set the
        // flag.
        getActivity().getContentResolver().registerContentObserver(User_Dao.uri, true, mT_userObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.ft_videolist_content_layout, container, false);
        // Uses the bitmap currently held in APP.BG_Bitmap; setBg falls back to white when it is
        // null.
        setBg(APP.BG_Bitmap);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast requires the host to be VideoListActivity; the click listeners below make the
        // same assumption.
        mActivity = (VideoListActivity) getActivity();
        // Views must be found before initData, because initData sets the adapter on mListView, and
        // initEvent needs them too.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mListView = (SwipeListView) mRoot.findViewById(R.id.lv_ft_vlcontent_list);
        mIv_home = (ImageView) mRoot.findViewById(R.id.head_iv_left);
        mIv_menu = (ImageView) mRoot.findViewById(R.id.head_iv_right);
        mTv_title = (TextView) mRoot.findViewById(R.id.head_tv_title);
        mTv_title.setText(getString(R.string.device_list));
    }

    private void initData() {
        mDatas = User_Dao.getInstance().queryAll(getActivity());
        String mac = SPUtils.readData(getActivity(), SP_Key.KEY_MAC_Pre_connect, "");
        // Opens playback automatically only for a single saved device with no pre-connect mac
        // stored, e.g. one row and an empty KEY_MAC_Pre_connect starts checkDeviceID(3, ...); two
        // rows or a stored mac do nothing.
        if (mDatas.size() == 1 && TextUtils.isEmpty(mac)) {
            checkDeviceID(3, mDatas.get(0));
        }
        mDevicesAdapter = new DevicesAdapter();
        mListView.setAdapter(mDevicesAdapter);
    }

    private void initEvent() {
        mIv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the host's sliding pane between open and closed.
                if (((VideoListActivity) getActivity()).getSlidingPaneLayout().isOpen()) {
                    ((VideoListActivity) getActivity()).getSlidingPaneLayout().closePane();
                } else {
                    ((VideoListActivity) getActivity()).getSlidingPaneLayout().openPane();
                }
            }
        });
        mIv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v, 0, 0);
            }
        });
        // Passes each row menu's open state on to the sliding pane via setIsTouchSide; the
        // listener returns false.
        mListView.setOnOpenChangeListener(new SwipeListView.OnOpenChangeListener() {
            @Override
            public boolean change(boolean b) {
                LogUtils.sf("菜单状态监听.....b=" + b);
                ((VideoListActivity) getActivity()).getSlidingPaneLayout().setIsTouchSide(b);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // After a database change the list is reloaded; if an ADD_NEW_DEVICE id arrived, the first
        // row with that device id is opened for playback.
        if (dataUpdate) {
            dataUpdate = false;
            LogUtils.sf("有新增加的设备  mADD_NEW_DEVID="+mADD_NEW_DEVID);
            mDatas = User_Dao.getInstance().queryAll(getActivity());
            if (!TextUtils.isEmpty(mADD_NEW_DEVID)){
                for (int i = 0; i < mDatas.size(); i++) {
                    if (!TextUtils.isEmpty(mDatas.get(i).getDeviceid())) {
                        if (mADD_NEW_DEVID.equals(mDatas.get(i).getDeviceid())) {
                            final int posi = i;
                            // The 300 ms delay runs after this onResume; the runnable reads mDatas
                            // at run time using the captured index.
                            mH.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkDeviceID(3, mDatas.get(posi));
                                }
                            }, 300);
                            break;
                        }
                    }
                }
            }
            // Cleared whether or not a matching row was found, so an announced id is tried only
            // once.
            mADD_NEW_DEVID = "";
        }
        // Always redraws, which also shows in-memory changes such as an alarm count reset by a row
        // click.
        mDevicesAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the id request timer and resets its counter.
        cancelTimer();
        mCount = 0;
        // Unregisters while getActivity() still returns the host, which registered the receiver in
        // init.
        if (mLlipcReceiver != null) {
            getActivity().unregisterReceiver(mLlipcReceiver);
            mLlipcReceiver = null;
        }
        getActivity().getContentResolver().unregisterContentObserver(mT_userObserver);
        super.onDestroy();
    }

    /**
     * Created on the main thread at field initialisation, so handleMessage and every runnable
     * posted here run on the UI thread; it receives bindDevice results and the JSON error case of
     * deleteDevice.
     */
    private Handler mH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // On success the stored user name is written into the bean's bind field and saved
                // by mac, which also triggers the observer; sendFinish is then called 700 ms and
                // 1000 ms later.
                case State.STATE_SUCCEED:
                    ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.bangdingsucess), false);
                    String un = SPUtils.readData(getActivity(), SP_Key.KEY_User_name, "");
                    UserBean b = (UserBean) msg.obj;
                    b.setBind(un);
                    User_Dao.getInstance().insertForMac(getActivity(), b);
                    mH.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(getActivity());
                            mH.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressActivity.sendFinish(getActivity());
                                }
                            }, 300);
                        }
                    }, 700);
                    break;
                // Here msg.obj holds the server's "err" string, which this branch does not read.
                case State.STATE_FAILURE:
                    ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.bangdingfailed), false);
                    mH.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(getActivity());
                        }
                    }, 800);
                    break;
                // Also reached through sendEmptyMessage from deleteDevice, where msg.obj is null;
                // this branch does not use obj.
                case State.STATE_ERROR:
                    ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.regiest_network_anomalies), false);
                    mH.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressActivity.sendFinish(getActivity());
                        }
                    }, 800);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing unless the WAN login flag is set; otherwise it posts the token, "LLIPC" plus
     * the mac, and the name on a new thread. Results map as: null reply gives STATE_ERROR,
     * "result" equal to "success" gives STATE_SUCCEED, any other result gives STATE_FAILURE, and a
     * parse error gives STATE_ERROR.
     */
    private void bindDevice(final UserBean b) {
        boolean wan = SPUtils.readData(getActivity(), SP_Key.KEY_LOGIN_WAN_b, false);
        if (wan) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String token = SPUtils.readData(getActivity(), SP_Key.KEY_User_Login_Token, "");
                    String json = HttpPostProtocol.bindingDevicesJson(token, "LLIPC" + b.getMac(), b.getName());
                    String result = new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
                    LogUtils.sf("result=" + result);
                    // obj is set to the bean first so the success branch can save it; the failure
                    // branch replaces it with the error text.
                    Message msg = Message.obtain();
                    msg.obj = b;
                    if (result == null) {
                        msg.what = State.STATE_ERROR;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("result");
                            if ("success".equals(status)) {
                                msg.what = State.STATE_SUCCEED;
                            } else {
                                // If "err" is absent, getString throws and the catch turns the
                                // reply into STATE_ERROR.
                                msg.obj = jsonObject.getString("err");
                                msg.what = State.STATE_FAILURE;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = State.STATE_ERROR;
                        }
                    }
                    mH.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * A device id of at least 3 characters counts as known and goes straight to gotoOk. A shorter
     * non-null id with an empty isipc also goes to gotoOk. A null id, or a short id with isipc
     * set, starts an id request. Example: id "ab" with isipc "" opens directly; id null with isipc
     * "" still requests.
     */
    private void checkDeviceID(int type, UserBean b) {
        // Stored before branching so that LLIPCReceiver and downoladData use this device and
        // action.
        mData = b;
        mType = type;
        LogUtils.sf("mType=" + mType + ", b.getDeviceid()=" + b.getDeviceid() + ",b.getIsipc()=" + b.getIsipc());
        if (b.getDeviceid() == null || b.getDeviceid().length() < 3) {
            if (b.getDeviceid() != null && TextUtils.isEmpty(b.getIsipc())) {
                gotoOk(type, b);
            } else {
                if (!SystemUtils.isConnectNetWork(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.regiest_network_anomalies), Toast.LENGTH_SHORT).show();
                } else {
                    ProgressActivity.startProgressActivity((BaseActivity) getActivity(), getString(R.string.zhengzailianjieyunzhuji), 20, null, true);
                    // First tick after 100 ms, then every 8 s: ticks 1 and 2 (about 0.1 s and 8.1
                    // s) broadcast the request, and tick 3 (about 16.1 s) gives up unless a 0x8b
                    // reply cancelled the timer first.
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mCount++;
                            LogUtils.sf("下载设备id ip 等 次 mCount=" + mCount);
                            if (mCount > 2) {
                                // TimerTask runs on the timer's own thread, so cancelling and
                                // progress updates are posted to mH.
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelTimer();
                                        sendComm = 0;
                                        ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.connectgwfiled), false);
                                        mH.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ProgressActivity.sendFinish(getActivity());
                                            }
                                        }, 500);
                                    }
                                });

                            } else {
                                // Asks GWSocketService for this mac's id data; setting sendComm
                                // lets LLIPCReceiver accept only a 0x8b reply for it.
                                Intent send = new Intent();
                                send.setAction(GWSocketService.RECEIVER_FILTER);
                                send.putExtra(SocketReceiver.COMM_KEY_MAC, b.getMac());
                                send.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_ISLLIPC);
                                getActivity().sendBroadcast(send);
                                sendComm = SocketReceiver.COMM_VALUE_ISLLIPC;
                            }
                        }
                    }, 100, 1000 * 8);

                }
            }

        } else {
            gotoOk(type, b);
        }
    }

    /**
     * Same retry pattern as the id request, with a first tick after 100 ms and then every 15 s:
     * ticks 1 and 2 broadcast COMM_VALUE_71 for mData's mac, and tick 3 (about 30.1 s) only
     * cancels the timer and resets the counter. It relies on mData having been set by
     * checkDeviceID.
     */
    private void downoladData() {
        mTimer71 = new Timer();
        ProgressActivity.startProgressActivity((BaseActivity) getActivity(), getString(R.string.zhengzailianjieyunzhuji), 30, null, true);
        mTimer71.schedule(new TimerTask() {
            @Override
            public void run() {
                downloadCount++;
                LogUtils.sf("下载设备数据 downloadCount=" + downloadCount);
                if (downloadCount > 2) {
                    mTimer71.cancel();
                    downloadCount = 0;
                } else {
                    Intent send = new Intent();
                    send.setAction(GWSocketService.RECEIVER_FILTER);
                    send.putExtra(SocketReceiver.COMM_KEY_MAC, mData.getMac());
                    send.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_71);
                    // getActivity() returns null once the fragment is detached, and a timer tick
                    // can fire after that.
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(send);
                        sendComm = SocketReceiver.COMM_VALUE_71;
                    }
                }
            }
        }, 100, 1000 * 15);
    }

    /**
     * Type codes: 0 opens alarms, 1 settings, 2 recordings, 3 playback; any other value does
     * nothing. The bean travels as the "data" extra, the same key init reads.
     */
    private void gotoOk(int type, UserBean b) {

        switch (type) {
            case 0:// 警告
                Intent intent0 = new Intent(getActivity(), VideoAlarmActivity.class);
                intent0.putExtra("data", b);
                getActivity().startActivity(intent0);
                break;
            case 1://设置
                Intent intent = new Intent(getActivity(), VideoSettingActivity.class);
                intent.putExtra("data", b);
                getActivity().startActivity(intent);
                break;
            case 2://录像
                Intent intent2 = new Intent(getActivity(), VideoRecListActivity.class);
                intent2.putExtra("data", b);
                getActivity().startActivity(intent2);
                break;
            case 3:
                gotoPlay(b);
                break;
        }

    }

    /**
     * For a device with isipc set, the player opens at once only when preMac matches this mac and
     * GWSocketService.getLLIPC(). Otherwise preMac is cleared and downoladData starts the
     * exchange, and LLIPCReceiver opens the player on a 0x93 reply. Devices without isipc open the
     * player with "type" 1 and no socket exchange.
     */
    private void gotoPlay(UserBean b) {
        LogUtils.sf("前往播放视频 isIPC=" + b.getIsipc());
        if (!TextUtils.isEmpty(b.getIsipc())) {
            if (!SystemUtils.isConnectNetWork(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.regiest_network_anomalies), Toast.LENGTH_SHORT).show();
            } else if (preMac.equals(b.getMac()) && preMac.equals(GWSocketService.getLLIPC())) {
                // Stops both retry timers and clears sendComm, so late replies are ignored.
                cancelTimer71();
                Intent intent2 = new Intent(getActivity(), VideoMainActivity.class);
                intent2.putExtra("data", b);
                getActivity().startActivity(intent2);
            } else {
                preMac = "";
                downoladData();
            }

        } else {
            cancelTimer71();
            Intent intent2 = new Intent(getActivity(), VideoMainActivity.class);
            intent2.putExtra("data", b);
            intent2.putExtra("type", 1);
            getActivity().startActivity(intent2);
        }
    }

    /**
     * Stops both timers and always clears sendComm, even when no timer was running.
     */
    private void cancelTimer71() {
        cancelTimer();
        if (mTimer71 != null) {
            mTimer71.cancel();
            mTimer71 = null;
            downloadCount = 0;
        }
        sendComm = 0;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and checkDeviceID
     * creates a new one.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCount = 0;
        }
    }

    /**
     * Bound devices under WAN login are unbound on the server before the local row is removed;
     * everything else is deleted locally at once. The position is the one captured when the delete
     * dialog was opened.
     */
    private void deleteDevice(final int position) {
        final UserBean b = mDatas.get(position);
        final String bind = b.getBind();
        LogUtils.sf("b=" + b + ",d=" + bind + ",position=" + position);
        // The bind value must be longer than one character; e.g. a bind of "u" takes the local
        // path without contacting the server.
        if (SPUtils.readData(getActivity(), SP_Key.KEY_LOGIN_WAN_b, false) && bind != null && bind.length() > 1) {
            LogUtils.sf("删除绑定的设备 d=" + bind);
            ProgressActivity.startProgressActivity((BaseActivity) getActivity(), getString(R.string.zhengzaijiechuband), 20);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String token = SPUtils.readData(getActivity(), SP_Key.KEY_User_Login_Token, "");
                    String json = HttpPostProtocol.unbindingDevicesJson(token, "LLIPC" + b.getMac());
                    String reply = new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
                    LogUtils.sf("r=" + reply);
                    if (reply == null) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.regiest_network_anomalies), false);
                                mH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressActivity.sendFinish(getActivity());
                                    }
                                }, 700);
                            }
                        });

                    } else {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(reply);
                            String result = jo.getString("result");
                            if ("success".equals(result)) {
                                // The database row is deleted on the worker thread; the list
                                // change itself is posted to the main thread.
                                User_Dao.getInstance().deleteForMac(getActivity(), b);
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.deletesuccess), false);
                                        // Removes by the captured position, so the list must not
                                        // have been reordered since the dialog opened.
                                        mDatas.remove(position);
                                        mDevicesAdapter.notifyDataSetChanged();
                                        mH.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ProgressActivity.sendFinish(getActivity());
                                            }
                                        }, 600);
                                    }
                                });
                            } else {
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressActivity.sendUpdateHint(getActivity(), getString(R.string.jiechubandingshibai), false);
                                        mH.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ProgressActivity.sendFinish(getActivity());
                                            }
                                        }, 700);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply reuses the handler's STATE_ERROR branch, which
                            // shows the network hint and closes the progress screen.
                            mH.sendEmptyMessage(State.STATE_ERROR);
                        }
                    }
                }
            }).start();
        } else {
            // Rows without isipc are keyed by device id, gateways by mac.
            if (TextUtils.isEmpty(b.getIsipc())) {
                User_Dao.getInstance().deleteForDevid(getActivity(), b.getDeviceid());
            } else {
                User_Dao.getInstance().deleteForMac(getActivity(), b);
            }

            mDatas.remove(position);
            mDevicesAdapter.notifyDataSetChanged();
        }
    }

    private void closePopupWindow() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    /**
     * A null anchor falls back to the menu icon; x and y are dp offsets converted to pixels. The
     * window is dimmed to 0.8 until the dismiss listener restores 1.
     */
    public void showPopupWindow(View parrent, int x, int y) {
        View view = parrent == null ? mIv_menu : parrent;
        closePopupWindow();
        mPop.showAsDropDown(view, DisplayUtils.dip2px(getActivity(), x), DisplayUtils.dip2px(getActivity(), y));
        DisplayUtils.backgroundAlpha(getActivity(), 0.8f);
    }

    /**
     * Builds the three-entry menu that opens the SmartLink, save and device search screens; each
     * entry closes the popup before starting its activity.
     */
    private void initPopupWindow() {
        View popupview = View.inflate(getActivity(), R.layout.pw_loginuser_msg, null);
        // The popup is focusable, so it takes key and touch input while shown.
        mPop = new PopupWindow(popupview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_n = (TextView) popupview.findViewById(R.id.tv_videolist_menu_n);
        TextView tv_nn = (TextView) popupview.findViewById(R.id.tv_videolist_menu_nn);
        TextView tv_nnn = (TextView) popupview.findViewById(R.id.tv_videolist_menu_nnn);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_videolist_menu_n:
                        closePopupWindow();
                        Intent intent = new Intent(getActivity(), VideoSmartLinkActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case R.id.tv_videolist_menu_nn:
                        closePopupWindow();
                        Intent intent2 = new Intent(getActivity(), VideoSaveActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                    case R.id.tv_videolist_menu_nnn:
                        closePopupWindow();
                        Intent intent3 = new Intent(getActivity(), VideoDeviceSearchActivity.class);
                        getActivity().startActivity(intent3);
                        break;
                }
            }
        };
        tv_n.setOnClickListener(listener);
        tv_nn.setOnClickListener(listener);
        tv_nnn.setOnClickListener(listener);
        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.backgroundAlpha(getActivity(), 1f);
            }
        });
        mPop.setAnimationStyle(R.style.Animations_PopDownMenuRight);
    }

    /**
     * 设置当前View的属性
     *
     * @param layoutParams
     */
    public void setCurrentViewPararms(FrameLayout.LayoutParams layoutParams) {
        // mRoot exists only after onCreateView, so calling this earlier throws.
        mRoot.setLayoutParams(layoutParams);
    }

    public FrameLayout.LayoutParams getCurrentViewParams() {
        return (FrameLayout.LayoutParams) mRoot.getLayoutParams();
    }

    /**
     * On Android 13 and later the receiver is not exported. On earlier versions senders must hold
     * GWSocketService.RECEIVER_PERMISSION.
     */
    private void regiestLLIPCReceiver() {
        mLlipcReceiver = new LLIPCReceiver();
        IntentFilter iff = new IntentFilter();
        iff.addAction(FT_LLIPCRECEIVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mLlipcReceiver, iff, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mLlipcReceiver, iff, GWSocketService.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Handles two kinds of broadcasts: an ADD_NEW_DEVICE notice carrying "devid", and device
     * replies carrying "mac" and "cmd" that count only for mData's mac and the pending sendComm.
     */
    private class LLIPCReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // A missing "cmd" reads as 0, which matches none of the branches below.
            int cmd = intent.getIntExtra("cmd", 0);
            if (cmd==ADD_NEW_DEVICE){
                mADD_NEW_DEVID=intent.getStringExtra("devid");
            }else {
                String mac = intent.getStringExtra("mac");
                LogUtils.sf("ContentFragment LLIPCReceiver 有收到回执 mac=" + mac + ",cmd=" + cmd + ",sendComm=" + sendComm);
                if (mData != null && TextUtils.equals(mData.getMac(), mac)) {
                    // A 0x44 reply to the data request shows the network hint, stops both timers
                    // and closes the progress screen after 500 ms.
                    if (cmd == 0x44 && sendComm == SocketReceiver.COMM_VALUE_71) {
                        ProgressActivity.sendUpdateHint(context, getString(R.string.regiest_network_anomalies), false);
                        cancelTimer71();
                        cancelTimer();
                        mH.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProgressActivity.sendFinish(context);
                            }
                        }, 500);
                    } else if (cmd == 0x93 && sendComm == SocketReceiver.COMM_VALUE_71) {
                        // A 0x93 reply to the data request closes progress and stops the timers.
                        // After 300 ms it records preMac and opens the player, so a later gotoPlay
                        // for the same mac can skip the exchange.
                        ProgressActivity.sendFinish(context);
                        cancelTimer71();
                        downloadCount = 0;
                        mH.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                preMac = mData.getMac();
                                Intent inte = new Intent(getActivity(), VideoMainActivity.class);
                                inte.putExtra("data", mData);
                                getActivity().startActivity(inte);
                            }
                        }, 300);

                    } else if (cmd == 0x8b && sendComm == SocketReceiver.COMM_VALUE_ISLLIPC) {
                        // The id timer is stopped only if it is still running. For playback (type
                        // 3) the progress screen stays up with a new hint because a data request
                        // follows; for other types it is closed.
                        if (mTimer != null) {
                            cancelTimer();
                            mCount = 0;
                            if (mType != 3) {
                                ProgressActivity.sendFinish(context);
                            } else {
                                ProgressActivity.sendUpdateHint(context, getString(R.string.zhengzaijiechuband), true);
                            }

                        }
                        // Expected layout: [1] device id, [2] ip, [3] user and, only when the
                        // length is exactly 5, [4] password; [0] is not read. E.g. a length of 4
                        // stores an empty password, and a length of 3 or less ignores the reply.
                        String[] data = intent.getStringArrayExtra("data");
                        if (data != null && data.length > 3) {
                            for (int i = 0; i < data.length; i++) {
                                // index 4 carries the password and is not logged
                                LogUtils.sf("data[" + i + "]=" + (i == 4 ? "***" : data[i]));
                            }
                            String id = data[1];
                            String ip = data[2];
                            String un = data[3];
                            String pwd = "";
                            if (data.length == 5) {
                                pwd = data[4];
                            }
                            // The updated bean is saved by mac, which also triggers the content
                            // observer and a reload on the next onResume.
                            mData.setDeviceid(id);
                            mData.setIp(ip);
                            mData.setPwd(pwd);
                            mData.setUser(un);
                            User_Dao.getInstance().insertForMac(context, mData);
                            // Non-playback actions continue straight to their screen. Playback
                            // sends COMM_VALUE_71 once, with no retry timer, and sets sendComm so
                            // that a 0x93 or 0x44 reply is accepted.
                            if (mType != 3) {
                                gotoOk(mType, mData);
                            } else {
                                Intent send = new Intent();
                                send.setAction(GWSocketService.RECEIVER_FILTER);
                                send.putExtra(SocketReceiver.COMM_KEY_MAC, mData.getMac());
                                send.putExtra(SocketReceiver.COMM, SocketReceiver.COMM_VALUE_71);
                                getActivity().sendBroadcast(send);
                                sendComm = SocketReceiver.COMM_VALUE_71;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * getItem and getItemId both return the position; rows read their bean straight from mDatas.
     */
    private class DevicesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows get a ViewHolder stored as their tag; recycled rows reuse it.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_video_device, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The left part fills the row. The right menu is measured with measure(0, 0), an
            // unspecified spec, to get its natural width, and that width is passed to the list so
            // the swipe distance matches the menu.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.left.setLayoutParams(lp1);
            holder.right.measure(0, 0);
            int width = holder.right.getMeasuredWidth();
            mListView.setRightViewWidth(width);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.right.setLayoutParams(lp2);
            final UserBean b = mDatas.get(position);
            holder.title.setText(b.getName());
            // Rows without isipc always show a gray bind label, with the type text depending on
            // whether a device id exists. Gateways show a black, actionable label only under WAN
            // login when not yet bound; in every other case it is gray.
            if (TextUtils.isEmpty(b.getIsipc())) {
                holder.bindText.setText(getString(R.string.menubangding));
                holder.bindText.setTextColor(Color.GRAY);
                if (TextUtils.isEmpty(b.getDeviceid())) {
                    holder.type.setText("未知");
                } else {
                    holder.type.setText(getString(R.string.normal_video));
                }
            } else {
                holder.type.setText(getString(R.string.smart_gateway));
                if (SPUtils.readData(getActivity(), SP_Key.KEY_LOGIN_WAN_b, false)) {
                    if (TextUtils.isEmpty(b.getBind())) {
                        holder.bindText.setText(getString(R.string.menubangding));
                        holder.bindText.setTextColor(Color.BLACK);
                    } else {
                        holder.bindText.setText(getString(R.string.menubangding2));
                        holder.bindText.setTextColor(Color.GRAY);
                    }
                } else {
                    holder.bindText.setText(getString(R.string.menubangding));
                    holder.bindText.setTextColor(Color.GRAY);
                }
            }
            LogUtils.sf("b.getDeviceid()=" + b.getDeviceid() + ",b.getAlarm()=" + b.getAlarm());
            // The icon is highlighted while the alarm count is above zero; tapping it zeroes the
            // count in memory before opening the alarm screen.
            if (b.getAlarm() > 0) {
                holder.img_alarm.setImageResource(R.drawable.alarm_message_h);
            } else {
                holder.img_alarm.setImageResource(R.drawable.alarm_message_n);
            }
            // The thumbnail is decoded from the stored file path on each getView; decodeFile
            // returns null for an unreadable file, which leaves the image empty.
            if (TextUtils.isEmpty(b.getImguri())) {
                holder.img.setImageDrawable(new ColorDrawable(Color.BLACK));
            } else {
                holder.img.setImageBitmap(BitmapFactory.decodeFile(b.getImguri()));
            }

            // One listener per row, dispatching on the clicked view's id and reading the row
            // through the captured position.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_item_video_n:
                            checkDeviceID(1, mDatas.get(position));
                            break;
                        case R.id.tv_item_video_nn:
                            checkDeviceID(2, mDatas.get(position));
                            break;
                        case R.id.iv_video_img_item_alarmwarnmsg:
                            mDatas.get(position).setAlarm(0);
                            checkDeviceID(0, mDatas.get(position));
                            break;
                        case R.id.iv_video_img_item:
                            checkDeviceID(3, mDatas.get(position));
                            break;
                        // Binding applies only to gateways (isipc set) that have no bind value
                        // yet; the progress screen is started here, before bindDevice runs.
                        case R.id.tv_item_video_nnn://绑定/调用绑定接口
                            if (!TextUtils.isEmpty(b.getIsipc())) {
                                if (TextUtils.isEmpty(b.getBind())) {
                                    ProgressActivity.startProgressActivity((BaseActivity) getActivity(), getString(R.string.Save_gateway_name), 30);
                                    bindDevice(mDatas.get(position));
                                }
                            }
                            break;
                        // The swipe menu is closed first, and deletion waits for confirmation in
                        // the dialog.
                        case R.id.bt_video_delete_item:
                            mListView.closeMenu();
                            final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(getActivity());
                            ndb.withMessage(getString(R.string.Sure_to_delete))
                                    .isCancelableOnTouchOutside(true)
                                    .withButton1Text(getString(R.string.bt_ok))
                                    .withButton2Text(getString(R.string.cancel))
                                    .withDuration(Constant.DURATION_DIALOG_TIME)
                                    .withEffect(Effectstype.Slidetop)
                                    .setButton1Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ndb.dismiss();
                                            deleteDevice(position);
                                        }
                                    }).setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ndb.dismiss();
                                }
                            }).show();
                            break;
                    }
                }
            };
            holder.bt_delete.setOnClickListener(clickListener);
            holder.settingText.setOnClickListener(clickListener);
            holder.recordText.setOnClickListener(clickListener);
            // The bind label is given the listener only while the WAN login flag is set.
            if (SPUtils.readData(getActivity(), SP_Key.KEY_LOGIN_WAN_b, false)) {
                holder.bindText.setOnClickListener(clickListener);
            }
            holder.img_alarm.setOnClickListener(clickListener);
            holder.img.setOnClickListener(clickListener);
            return convertView;
        }

        /**
         * Caches the row's child views; the constructor stores it as the row's tag, which getView
         * reads back for recycled rows.
         */
        class ViewHolder {
            RelativeLayout left;
            LinearLayout right;
            TextView title;
            TextView type;
            ImageView img, img_alarm;
            TextView settingText;
            TextView recordText;
            TextView bindText;
            Button bt_delete;


            public ViewHolder(View item) {
                left = (RelativeLayout) item.findViewById(R.id.rl_ay_login_item_left);
                right = (LinearLayout) item.findViewById(R.id.ll_ay_login_item_right);

                title = (TextView) item.findViewById(R.id.tv_video_name_item);
                type = (TextView) item.findViewById(R.id.tv_video_type_item);
                img = (ImageView) item.findViewById(R.id.iv_video_img_item);
                img_alarm = (ImageView) item.findViewById(R.id.iv_video_img_item_alarmwarnmsg);
                settingText = (TextView) item.findViewById(R.id.tv_item_video_n);
                recordText = (TextView) item.findViewById(R.id.tv_item_video_nn);
                bindText = (TextView) item.findViewById(R.id.tv_item_video_nnn);
                bt_delete = (Button) item.findViewById(R.id.bt_video_delete_item);
                item.setTag(this);
            }
        }
    }

    /**
     * Stores the bitmap in APP.BG_Bitmap and paints it as the root background, using white when it
     * is null; setBackground needs API 16 and mRoot must already be inflated.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBg(Bitmap bitmap) {
        APP.BG_Bitmap = bitmap;
        mRoot.setBackground(bitmap == null ? new ColorDrawable(Color.WHITE) : new BitmapDrawable(getResources(), bitmap));
    }
}
