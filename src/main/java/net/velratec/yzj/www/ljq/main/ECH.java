package net.velratec.yzj.www.ljq.main;

import android.content.Context;

import com.pgyersdk.crash.PgyCrashManager;

public class ECH implements Thread.UncaughtExceptionHandler{
    private static ECH instance;
    private Context context;
    private ECH(){
    }
    public static ECH getInstance(){
        if(instance==null){
            instance=new ECH();
        }
        return instance;
    }
    public void init(Context context){
        this.context=context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        PgyCrashManager.reportCaughtException(context, (Exception) ex);
    }
}
