/*
 * Shows the images of one video alarm in a grid and opens a tapped image in an external viewer.
 * init takes the alarm from the starting Intent. If the Intent carries an "LJQ"-joined list of
 * saved image paths, those images are decoded directly. Otherwise a worker thread asks the device
 * for alarm messages from the given time, reuses or downloads and saves each image, and sends the
 * joined paths back. Every result goes through mHandler on the main thread, which closes the wait
 * dialog, stores any new path list under the original time, and builds or refreshes the grid
 * adapter.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.bean.ImagBean;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.VideoAlarmDao;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.LogUtils;

public class VideoAlarmDetailsActivity extends BaseActivity {
    protected UserBean mData;
    private GridView mGv;
    private ImageView mIv_cancel;
    /**
     * Filled by init or by the worker thread and read by the adapter, so its order is the grid
     * order and the index the click listener uses.
     */
    private ArrayList<ImagBean> mImgList = new ArrayList<ImagBean>();
    private ImgAdapter mImgAdapter;
    private ProcessDialogBuilder mPb;
    private long mTime;
    /**
     * Holds the Intent's original "time" even after mTime is moved to a positive "nexttime", so
     * fetched paths are saved against the record this screen was opened for.
     */
    private long firstTime = 0;
    private FileUtils mFileUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFileUtils = new FileUtils(this);
        // init runs before initView, which works because mHandler messages sent from init are only
        // handled after onCreate returns and mGv is set.
        init();
        initView();
        initEvent();
    }

    private void init() {
        // The wait dialog stays up until mHandler receives any message, including the 0 and 404
        // ones sent below.
        mPb = ProcessDialogBuilder.getInstance(this);
        mPb.setProcessMessage(getString(R.string.wait))
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Slidetop)
                .show();
        Intent in = getIntent();
        mData = in.getParcelableExtra("data");
        mTime = in.getLongExtra("time", 0L);
        firstTime = mTime;
        String imguri = in.getStringExtra("imguri");
        int position = in.getIntExtra("position", -1);
        // A length above 1 is required, so near-empty strings fall through to the device query.
        if (null != imguri && imguri.length() > 1) {
            // Paths use the same form startGetAlarmMsg builds, and String.split drops the trailing
            // empty piece, so "/a.jpgLJQ/b.jpgLJQ" gives two paths.
            String[] uris = imguri.split("LJQ");
            LogUtils.sf("uris.length=" + uris.length + ",0=" + uris[0]);
            for (int i = 0; i < uris.length; i++) {
                if (null != uris[i]) {
                    File file = new File(uris[i]);
                    // Missing files are skipped; the first three characters of the file name are
                    // read back as the alarm type written by startGetAlarmMsg.
                    if (file.exists())
                        mImgList.add(new ImagBean(AlarmUtils.getTypeName(this, Integer.parseInt(file.getName().substring(0, 3))), BitmapFactory.decodeFile(uris[i]), uris[i]));
                }
            }
            mHandler.sendEmptyMessage(0);
        } else {
            // Without saved paths, a positive "nexttime" moves the query start; otherwise the
            // original time is queried unless position is greater than 5.
            long nextTime = in.getLongExtra("nexttime", 0L);
            LogUtils.sf("init() nextTime == " + nextTime);
            if (nextTime > 0) {
                mTime = nextTime;
            } else {
                if (position > 5) {
                    Toast.makeText(this, getString(R.string.alarm_timeoutrecord), Toast.LENGTH_SHORT).show();
                    // Message 404 has no case of its own, so the handler just closes the dialog
                    // and shows an empty grid.
                    mHandler.sendEmptyMessage(404);
                    return;
                }
            }
            startGetAlarmMsg();
        }
    }

    private void initView() {
        View v = View.inflate(this, R.layout.ay_video_alarm_details, null);
        setContentView(v);
        setBarTintColor(v);

        mIv_cancel = (ImageView) findViewById(R.id.iv_ay_video_alarmdetails_cancel);
        mGv = (GridView) findViewById(R.id.gv_ft_video_alarmdetails_iv);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (null != mPb && mPb.isShowing())
                mPb.dismiss();
            // Only 201 comes from the worker thread; its path list is written to the alarm record
            // keyed by device id and firstTime, so a later opening can take the saved-path branch
            // in init.
            if (msg.what == 201) {
                String imgUri = (String) msg.obj;
                if (null != imgUri && imgUri.length() > 1)
                    VideoAlarmDao.getInstance().updateImageUri(VideoAlarmDetailsActivity.this, mData.getDeviceid(), firstTime, imgUri);
            }
            // The adapter is created on the first message and only notified afterwards, since it
            // always reads the same mImgList.
            if (null == mImgAdapter) {
                mImgAdapter = new ImgAdapter();
                mGv.setAdapter(mImgAdapter);
            } else {
                mImgAdapter.notifyDataSetChanged();
            }

            super.handleMessage(msg);
        }
    };

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //条目点击事件
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startImageLook(mImgList.get(position).getImgUri());
            }
        });
    }

    /**
     * 打开系统相册查看图片
     */
    private void startImageLook(String imgUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(imgUri)), "image/*");
        this.startActivity(intent);
    }

    private void startGetAlarmMsg() {
        new Thread(new Runnable() {

            @Override
            public void run() {


                int devID = Integer.parseInt(mData.getDeviceid());
                AlarmMessageResult alarmResult = VideoAlarmPushUtils.GetNewAlarmMessage(devID, mData.getUser(), mData.getPwd(), mTime);
                ArrayList<AlarmMessage> alarmMessageList = alarmResult.getList();
                LogUtils.sf("time=" + mTime + ",getnResult=" + alarmResult.getnReuslt() + ",alarmMessageList.size()=" + alarmMessageList.size());

                StringBuilder imgUri = new StringBuilder();
                for (int i = 0; i < alarmMessageList.size(); i++) {
                    AlarmMessage message = alarmMessageList.get(i);

                    long lSaveTime = message.getLSaveTime();
                    LogUtils.sf("lSaveTime=" + lSaveTime + ",time=" + mTime + ",firstTime=" + firstTime);
                    int aType = message.getnAlarmType();
                    // The saved name is alarm type, device id and save time joined; for type 100,
                    // device "123" and time 456 the lookup is "100123456". A null result means the
                    // image has not been saved yet.
                    File filePath = mFileUtils.getVideoAlarmFilePath(aType + mData.getDeviceid() + lSaveTime);
                    if (null != filePath) {
                        //文档
                        LogUtils.sf("图片文件已经存在,不需要重复下载");
                        // For a saved file the type comes from the first three characters of its
                        // name, not from the message.
                        aType = Integer.parseInt(filePath.getName().substring(0, 3));
                        mImgList.add(new ImagBean(AlarmUtils.getTypeName(VideoAlarmDetailsActivity.this, aType), BitmapFactory.decodeFile(filePath.getAbsolutePath()), filePath.getAbsolutePath()));

                        imgUri.append(filePath).append("LJQ");
                    } else {
                        //Bitmap
                        message = VideoAlarmPushUtils.GetAlarmMessageImage(message, mData.getUser(), mData.getPwd());
                        Bitmap image = message.getImage();
                        int type = message.getnAlarmType();
                        LogUtils.sf("bitmap=" + image + ",lsaveTime=" + lSaveTime);
                        if (null != image) {

                            try {
                                // Saved under the name the lookup above uses plus ".jpg", so a
                                // later query finds it instead of downloading again.
                                String absP = mFileUtils.savaBitmap(type + mData.getDeviceid() + lSaveTime + ".jpg", "video_alarm", image);
                                mImgList.add(new ImagBean(AlarmUtils.getTypeName(VideoAlarmDetailsActivity.this, type), image, absP));
                                imgUri.append(absP).append("LJQ");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Checked only for downloaded images; the toast is posted to the main
                        // thread when a save time equals the queried time.
                        if (lSaveTime == mTime) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(VideoAlarmDetailsActivity.this, "找到对应时间了!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                }
                // The list is sent even when empty; the handler then skips the database write
                // because of its length check.
                Message msg = Message.obtain();
                msg.what = 201;
                msg.obj = imgUri.toString();
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private class ImgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the bean; callers read mImgList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(VideoAlarmDetailsActivity.this, R.layout.item_gridview_imgmanagement, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImagBean bean = mImgList.get(position);

            holder.img.setImageBitmap(bean.getBitmap());
            holder.filename.setText(bean.getName());

            return convertView;
        }

        class ViewHolder {
            public TextView filename;
            public ImageView img;

            public ViewHolder(View convertView) {
                filename = (TextView) convertView.findViewById(R.id.tv_item_gridview_filename);
                img = (ImageView) convertView.findViewById(R.id.iv_item_gridview_img);
            }

        }

    }

}
