/*
 * Process-wide uncaught exception handler that prints the stack trace, reports the throwable to
 * Pgyer, and then passes it on to the handler that was installed before it. init must run first,
 * because it stores the context used for reporting and chains to the old handler.
 */
package net.velratec.yzj.www.ljq.main;

import android.content.Context;

import com.pgyersdk.crash.PgyCrashManager;

public class ECH implements Thread.UncaughtExceptionHandler{
    private static ECH instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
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
        // Skipping this step when the handler is already installed stops a second init from saving
        // itself as the previous handler, which would make it call itself again and again.
        if(Thread.getDefaultUncaughtExceptionHandler()!=this){
            defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // reportCaughtException takes an Exception, so Errors and other Throwables are first
        // wrapped in one.
        PgyCrashManager.reportCaughtException(context, ex instanceof Exception ? (Exception) ex : new Exception(ex));
        if(defaultHandler!=null){
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
