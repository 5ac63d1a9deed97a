/*
 * Downloads an APK from the URL in the start intent, shows its progress in a custom notification,
 * and hands the file to the system installer only if it has the installed app's package name and
 * signatures. onCreate registers two receivers. A msg-0 broadcast to the first cancels the
 * download and stops the service. The second takes the notification button's action and cancels
 * the download and the notification. onStartCommand deletes any old file, starts the download on a
 * new thread, then builds and posts the notification. Every notify and cancel uses the id
 * R.layout.notification_download_app, so they all address this one notification.
 */
package net.velratec.yzj.www.ljq.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Arrays;

import net.midedor.yunzhijia.www.R;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.LogUtils;

/**
 * 下载新版本APP，在通知栏显示下载进度，下载完成后启动安装
 */
public class UpdateAppNotificationService extends Service {
    /**
     * Holds this class's fully qualified name as a string; nothing in this class reads it.
     */
    public static String SERVICE_PATH = "net.velratec.yzj.www.ljq.service.UpdateAppNotificationService";
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private HttpURLConnectionUtils.DownloadHandler mFileHttpHandler;
    /**
     * Action shared by the button's PendingIntent and the OnClickReceiver filter; the two must
     * stay equal for a tap to arrive.
     */
    private String mClickReceiver_filter="OnClickReceiver";
    private OnClickReceiver mOnClickReceiver;
    private Handler mHandler;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.sf("UpdateAppNotificationService...下载新版本APP");
        // Bound to the main looper, so progress callbacks from the download thread update the
        // notification on the main thread.
        mHandler=new Handler(Looper.getMainLooper());
        registerUpdateAPPNotification();//注册广播
        //广播
        mOnClickReceiver=new OnClickReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(mClickReceiver_filter);
        // Both receivers use the same broadcast permission, so only senders holding it can deliver
        // the cancel broadcast or the button action.
        registerReceiver(mOnClickReceiver,filter,GWSocketService.RECEIVER_PERMISSION,null);
        super.onCreate();
    }

    @Override
    @TargetApi(16)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A download already runs (its notification is built): a second start leaves it alone.
        if (mNotification!=null){
            return START_REDELIVER_INTENT;
        }
        final String url=intent.getStringExtra("url");
        LogUtils.sf("服务收到url地址。。==url="+url);
        // The file name never changes, so each run targets the same file in the FileUtils
        // directory.
        final String path =new FileUtils(this).getPath()+File.separator+"velratec.apk";
        File dstFile=new File(path);
        //如果文件以及存在,先删除
        if (dstFile.exists()){
            dstFile.delete();
        }
        // Got before the download starts: a download that fails at once cancels through it.
        mNotificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        //下载apk
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnectionUtils connectProtocol=new HttpURLConnectionUtils();
                // Kept in the field so both receivers can call cancelDownload; until this
                // assignment runs on the worker thread the field is null, which is why the
                // receivers check it.
                mFileHttpHandler = connectProtocol.downloadFile( url,path, new HttpURLConnectionUtils.HttpCallBack() {
                    @Override
                    public void start() {

                    }
                    @Override
                    public void current(final long total,final long current) {
                        // The runnable waits in the main queue behind onStartCommand, which is
                        // still running on the main thread when the download starts, so
                        // mNotification and its contentView exist before the first update reads
                        // them.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: total 2,000,000 and current 500,000 give progress 0.25
                                // and percent 25; the cast truncates, so 99.9 percent shows as 99.
                                double progress=(double)current/total;
                                int percent= (int) (progress*100);
                                mNotification.contentView.setProgressBar(R.id.pb_notification_current_download,100,percent,false);
                                LogUtils.sf("当前进度press="+progress+",pres="+percent+",total="+total+",current="+current);
                                // Notifying again with the same id replaces the shown notification
                                // with the updated progress bar.
                                mNotificationManager.notify(R.layout.notification_download_app,mNotification);
                            }
                        });

                    }
                    @Override
                    public void finish(File file) {
                        // A file with another package name or other signatures is deleted rather
                        // than installed, and the service stops.
                        if (!hasSameSignature(path)) {
                            new File(path).delete();
                            mNotificationManager.cancel(R.layout.notification_download_app);
                            stopSelf();
                            return;
                        }
                        //开始安装
                        Intent intent=new Intent();
                        // Needed because the activity is started from a Service context, which has
                        // no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        // The package-archive MIME type sends the file to the system's package
                        // installer.
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        startActivity(intent);
                        mNotificationManager.cancel(R.layout.notification_download_app);//取消显示此notification
                        stopSelf();
                    }
                    @Override
                    public void failure() {
                        //隐藏掉通知
                        mNotificationManager.cancel(R.layout.notification_download_app);
                        stopSelf();
                    }
                    @Override
                    public void cancel() {
                        // Only stops the service: the receivers that call cancelDownload cancel
                        // the notification themselves.
                        stopSelf();
                    }
                });
                mFileHttpHandler.startDownload();
            }
        }).start();

        //开启后台服务通知
        Notification.Builder builder=new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher_zx);
        builder.setTicker(getString(R.string.app_name_zx));
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(false);
        Intent buttonIntent=new Intent();
        buttonIntent.setAction(mClickReceiver_filter);
        // The request code is the button's view id; FLAG_UPDATE_CURRENT refreshes an existing
        // PendingIntent with the same action and code instead of making a second one.
        PendingIntent pendButtonIntent=PendingIntent.getBroadcast(this,R.id.iv_notification_main_button,buttonIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification = builder.build();
        //设置不可清除
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews remoteView=new RemoteViews(getPackageName(),R.layout.notification_download_app);
        // Starts at 0 of 100, the same scale as the percent computed in current().
        remoteView.setProgressBar(R.id.pb_notification_current_download,100,0,false);
        remoteView.setImageViewResource(R.id.iv_notification_main_log, R.drawable.ic_launcher_zx);
        remoteView.setTextViewText(R.id.tv_notification_current_download, getString(R.string.app_name_zx));
        remoteView.setImageViewResource(R.id.iv_notification_main_button, R.color.red_ea2000);
        remoteView.setOnClickPendingIntent(R.id.iv_notification_main_button,pendButtonIntent);
        // Must be set before the first notify, since current() writes its progress into this
        // contentView.
        mNotification.contentView = remoteView;
        mNotificationManager.notify(R.layout.notification_download_app, mNotification);
        // If the process is killed, the system restarts the service with this intent; the new
        // instance has no notification yet, so it starts the download over.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        LogUtils.sf("UpdateAppNotificationService-->>销毁了");
        unregisterUpdateAPPNotification();
        // Also runs after a normal finish, where the notification is already gone; cancelling an
        // absent id has no effect.
        mNotificationManager.cancel(R.layout.notification_download_app);
        if (mOnClickReceiver!=null){
            this.unregisterReceiver(mOnClickReceiver);
            mOnClickReceiver=null;
        }
        super.onDestroy();
    }
    /**
     * 注册取消下载的广播
     */
    private UpdateAPPNotificationBroadcast mUpdateAPPNotificationBroadcast;
    private void registerUpdateAPPNotification(){
        mUpdateAPPNotificationBroadcast=new UpdateAPPNotificationBroadcast();
        IntentFilter intentFilter=new IntentFilter(UpdateAPPNotificationBroadcast.Filter);
        registerReceiver(mUpdateAPPNotificationBroadcast,intentFilter,GWSocketService.RECEIVER_PERMISSION,null);
    }
    /**
     * Compares the signatures stored in the archive with those of the installed package as ordered
     * arrays, element by element. Missing data, another package name or a failed lookup all give
     * false, so only a matching file goes on to install.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private void unregisterUpdateAPPNotification(){
        if (mUpdateAPPNotificationBroadcast!=null){
            unregisterReceiver(mUpdateAPPNotificationBroadcast);
            mUpdateAPPNotificationBroadcast=null;
        }
    }
    private class UpdateAPPNotificationBroadcast extends BroadcastReceiver {
        public static final String Filter="net.velratec.yzj.www.ljq.service.UpdateAppNotificationService.UpdateAPPNotificationBroadcast";
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the msg extra reads as 0 and so cancels as well; any other value
            // is ignored.
            int msg=intent.getIntExtra("msg",0);
            switch (msg){
                case 0:
                    if (mNotificationManager!=null){
                        mNotificationManager.cancel(R.layout.notification_download_app);
                    }
                    if (mFileHttpHandler!=null){
                        mFileHttpHandler.cancelDownload();
                    }
                    // The service's onDestroy then unregisters both receivers and cancels the
                    // notification again.
                    stopSelf();
                    break;
            }

        }
    }

    private class OnClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                LogUtils.sf("点击了......................");
                // Unlike the msg-0 receiver, this does not call stopSelf itself.
                if (intent.getAction().equals(mClickReceiver_filter)){
                    if (mFileHttpHandler!=null){
                        mFileHttpHandler.cancelDownload();
                    }
                    mNotificationManager.cancel(R.layout.notification_download_app);
                }
        }
    }
}
