/*
 * Shows a dialog near the top of the screen in one of two states: a spinner with a message, or a
 * finish message. Its panel animates in each time the dialog appears. getInstance hands out one
 * shared dialog per context, and the setters return this for chaining. onCreate fixes the window's
 * position and size, and the show listener runs the chosen entry effect. Back-key handling only
 * works once setmInterceptBack has made the dialog its own key listener.
 */
package net.velratec.yzj.www.ljq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.midedor.yunzhijia.www.R;
import net.woshilinjiqian.www.utils.DisplayUtils;
import net.woshilinjiqian.www.utils.LogUtils;

public class ProcessDialogBuilder extends Dialog implements DialogInterface, DialogInterface.OnKeyListener {
    /**
     * Null until withEffect is called; the first show then sets it to Slidetop, and that value
     * stays for later shows.
     */
    private Effectstype type = null;
    /**
     * Passed to the effect as its duration; start() skips setDuration only for -1 and otherwise
     * uses the absolute value.
     */
    private int mDuration = 400;

    private View mDialogView;
    private TextView mMessage;
    private TextView mFinishMsg;
    private ProgressBar mPb;

    private RelativeLayout mRelativeLayoutView;
    /**
     * Only read in onKey, which runs only after setmInterceptBack is called; setFinishMsg clears
     * it.
     */
    private boolean mIsInterceptBack = false; // 拦截返回键
    /**
     * Public and also set through setOnBackListener; it is only called when the dialog is its own
     * key listener.
     */
    public OnBackListener mOnBackListener;


    public ProcessDialogBuilder(Context context) {
        super(context);
        init(context);
    }

    public ProcessDialogBuilder(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // WRAP_CONTENT is -2, so the height check below always replaces it with 60 dp; the width
        // set here is overwritten further on.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // The offset from the top is three status-bar heights, e.g. 24 px gives 72 px; width is
        // 80% of the screen, e.g. 1080 px gives 864 px.
        params.y = DisplayUtils.SCREEN_STATUSHEIGHT * 3;
        params.width = (int) (DisplayUtils.SCREEN_WIDTHPIXELS * 0.8);
        // Holds the value before the fallbacks; it is used only in the log line.
        int y = params.y;
        // A zero status-bar height falls back to one sixth of the screen height, e.g. 1920 px
        // gives 320 px.
        if (params.y == 0) {
            params.y = DisplayUtils.SCREEN_HEIGHTPIXELS / 6;
        }
        // 防止数值设置出错
        if (params.width < 10) {
            params.width = DisplayUtils.dip2px(getContext(), 240);
        }
        if (params.height < 10) {
            params.height = DisplayUtils.dip2px(getContext(), 60);
        }
        if (params.y < 10) {
            params.y = DisplayUtils.dip2px(getContext(), 60);
        }
        getWindow().setAttributes(params);

        LogUtils.sf("ProcessDialogBuilder 显示在 params.y = " + y + "," +
                "params.y=" + params.y
                + "," +
                "params" +
                ".width=" + params.width);
    }


    /**
     * One shared dialog is rebuilt whenever the context differs from the last call. Both are held
     * weakly, so a destroyed Activity is not kept by them; a dialog let go by its callers (and not
     * showing) is rebuilt. lastContext is null only while instance is null, and the null check
     * short-circuits before it is read.
     */
    public static ProcessDialogBuilder getInstance(Context context) {
        ProcessDialogBuilder dialog = instance == null ? null : instance.get();
        if (dialog == null || !context.equals(lastContext.get())){
            synchronized (ProcessDialogBuilder.class) {
                dialog = instance == null ? null : instance.get();
                // Checked again inside the lock, so two threads that both missed build only one
                // dialog between them.
                if (dialog == null || !context.equals(lastContext.get())) {
                    dialog = new ProcessDialogBuilder(context, R.style.dialog_untran);
                    instance = new WeakReference<>(dialog);
                }
            }
        }
        // Updated on every call, including calls that reuse the cached dialog.
        lastContext = new WeakReference<>(context);
        return dialog;
    }

    private static WeakReference<ProcessDialogBuilder> instance;
    private static WeakReference<Context> lastContext;

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_layout_process, null);
        mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.rl_dialog_main);
        mMessage = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
        mFinishMsg = (TextView) mDialogView.findViewById(R.id.tv_dialog_finishmsg);
        mPb = (ProgressBar) mDialogView.findViewById(R.id.pb_dialog_progressbar);

        setContentView(mDialogView);

        // Runs on every show, so the entry animation replays each time the dialog appears.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                start(type);
            }
        });
    }

    /**
     * 设置结束信息，可点击外部取消
     */
    public ProcessDialogBuilder setFinishMsg(String msg) {
        mFinishMsg.setText(msg);
        mFinishMsg.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden views' space, so the panel holds its size
        // when it switches state.
        mMessage.setVisibility(View.INVISIBLE);
        mPb.setVisibility(View.INVISIBLE);
        // setProcessMessage restores neither setting, so on the shared instance they stay this way
        // until isCancelableOnTouchOutside and setmInterceptBack are called again.
        mIsInterceptBack = false;
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * 设置进度条显示
     */
    public ProcessDialogBuilder setProcessMessage(CharSequence msg) {
        mMessage.setText(msg);
        mFinishMsg.setVisibility(View.INVISIBLE);
        mMessage.setVisibility(View.VISIBLE);
        mPb.setVisibility(View.VISIBLE);
        return this;
    }

    public ProcessDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }


    public ProcessDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ProcessDialogBuilder setmInterceptBack(boolean interceptBack) {
        this.mIsInterceptBack = interceptBack;
        // Registering the key listener here is what activates onKey; if this method is never
        // called, neither back blocking nor mOnBackListener takes effect.
        this.setOnKeyListener(this);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        // Animates the inner panel, not the dialog window.
        animator.start(mRelativeLayoutView);
    }

    @Override
    public void dismiss() {
        // Does nothing when the dialog is not showing, so calling it twice or before show has no
        // effect.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent
            event) {
        // The down and up events of one press both have repeat count 0; the listener runs on the
        // down alone, once per press. It runs whether or not back is blocked.
        if (keyCode == KeyEvent.KEYCODE_BACK && event
                .getRepeatCount() == 0) {
            LogUtils.sf("按下了返回键 mIsInterceptBack =" + mIsInterceptBack);
            if (null != mOnBackListener && event.getAction() == KeyEvent.ACTION_DOWN) {
                mOnBackListener.onBackListener();
            }
            // 屏蔽返回键
            if (mIsInterceptBack) {
                // Consuming the event stops the Dialog's default back handling, which would cancel
                // it; returning false lets that handling run.
                return true;
            }
        }
        return false;
    }

    public ProcessDialogBuilder setOnBackListener(OnBackListener onBackListener) {
        this.mOnBackListener = onBackListener;
        return this;
    }

    /**
     * Callback for a back press on the dialog; it takes no argument and cannot stop the close,
     * which mIsInterceptBack decides.
     */
    public interface OnBackListener {
        void onBackListener();
    }
}
