/*
 * Builds a message dialog whose panel animates in each time it is shown. getInstance hands out one
 * shared dialog and clears its texts and listeners; the with/set methods then store settings.
 * show() turns the stored button texts and listeners into shown or hidden buttons before opening
 * the window. The OnShowListener from init then runs the chosen Effectstype on the main panel, or
 * Slidetop if none was chosen.
 */
package net.velratec.yzj.www.ljq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.midedor.yunzhijia.www.R;

/**
 * Message dialog with up to two buttons and an entry animation. A button is shown when it has a
 * text or a click listener; without a text it shows bt_ok / bt_cancel.
 */
public class NiftyDialogBuilder extends Dialog {
    /**
     * Null means Slidetop is picked at show time; toDefault leaves it and mDuration as they are,
     * so both carry over to the next getInstance call.
     */
    private Effectstype type = null;
    /**
     * -1 means the effect keeps its own duration.
     */
    private int mDuration = -1;

    private View mDialogView;
    private LinearLayout mLinearLayoutView;
    private FrameLayout mFrameLayoutCustomView;
    private TextView mMessage;
    private Button mButton1;
    private Button mButton2;

    /**
     * Kept rather than applied at once, so show() can decide each button's text and visibility
     * from its text and listener together.
     */
    private CharSequence mButton1Text;
    private CharSequence mButton2Text;
    private View.OnClickListener mButton1Click;
    private View.OnClickListener mButton2Click;
    private boolean mButton2Gone = false;
    private boolean mIsInterceptBack = false; // 拦截返回键

    /**
     * The collector may clear these, so getInstance reads get() and treats null as no dialog.
     */
    private static WeakReference<NiftyDialogBuilder> instance;
    private static WeakReference<Context> lastContext;

    public NiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * One dialog is kept for the last context and built again for another one. Both are held
     * weakly, so a destroyed Activity is not kept by them. Every call starts from the defaults: no
     * texts, no listeners, both buttons allowed, back not blocked.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        NiftyDialogBuilder dialog = instance == null ? null : instance.get();
        // A new dialog is built when none is held or the caller's context differs; the test is
        // repeated under the lock so two threads don't both build one.
        if (dialog == null || !context.equals(lastContext.get())) {
            synchronized (NiftyDialogBuilder.class) {
                dialog = instance == null ? null : instance.get();
                if (dialog == null || !context.equals(lastContext.get())) {
                    dialog = new NiftyDialogBuilder(context, R.style.dialog_untran);
                    instance = new WeakReference<>(dialog);
                }
            }
        }
        // Recorded in both branches, so the next call compares against this context.
        lastContext = new WeakReference<>(context);
        dialog.toDefault();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the animated panel is drawn; the window itself stays clear.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window spans the full width and is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void init(Context context) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView = View.inflate(context, R.layout.dialog_layout, null);
        mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.main);
        mMessage = (TextView) mDialogView.findViewById(R.id.message);
        mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        mButton1 = (Button) mDialogView.findViewById(R.id.button1);
        mButton2 = (Button) mDialogView.findViewById(R.id.button2);

        setContentView(mDialogView);

        // Runs on every show, so the shared dialog replays its entry animation each time it
        // appears again.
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

    private void toDefault() {
        mMessage.setText("");
        mFrameLayoutCustomView.removeAllViews();
        mFrameLayoutCustomView.setVisibility(View.GONE);
        mButton1Text = null;
        mButton2Text = null;
        mButton1Click = null;
        mButton2Click = null;
        // The listeners on the buttons are cleared as well, because setButton1Click and
        // setButton2Click set them at once.
        mButton1.setOnClickListener(null);
        mButton2.setOnClickListener(null);
        mButton2Gone = false;
        mIsInterceptBack = false;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1Text = text;
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2Text = text;
        return this;
    }

    /**
     * 隐藏第二个按钮
     */
    public NiftyDialogBuilder goneButton2Text() {
        mButton2Gone = true;
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1Click = click;
        // The stored copy lets show() count a listener alone as a reason to show the button.
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2Click = click;
        mButton2.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setmInterceptBack(boolean interceptBack) {
        this.mIsInterceptBack = interceptBack;
        return this;
    }

    /**
     * Any earlier custom view is replaced; toDefault hides and empties the panel again.
     */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        mFrameLayoutCustomView.removeAllViews();
        mFrameLayoutCustomView.addView(view);
        mFrameLayoutCustomView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void show() {
        // For example, button 2 with a listener but no text shows bt_cancel, with neither it is
        // hidden, and goneButton2Text hides it in every case.
        showButton(mButton1, mButton1Text, mButton1Click, R.string.bt_ok, false);
        showButton(mButton2, mButton2Text, mButton2Click, R.string.bt_cancel, mButton2Gone);
        // The buttons are set before super.show(), which opens the window and then fires the
        // OnShowListener.
        super.show();
    }

    private void showButton(Button button, CharSequence text, View.OnClickListener click, int defaultText, boolean gone) {
        // gone takes precedence over any text or listener.
        if (gone || (text == null && click == null)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text != null ? text : getContext().getString(defaultText));
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
        if (mIsInterceptBack) {
            // With interception on, back neither dismisses nor cancels the dialog.
            return;
        }
        super.onBackPressed();
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // Any other value is used as its absolute value, e.g. withDuration(-300) gives 300 ms,
        // while -1 keeps the effect's 700 ms.
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        // Only the inner main panel moves and fades, not mDialogView as a whole.
        animator.start(mLinearLayoutView);
    }
}
