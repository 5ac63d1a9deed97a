/*
 * Shows a popup with a title, a one-line hint and up to two buttons, and fades the host Activity's
 * window while it is up. The constructor builds the view and PopupWindow once, and setTitleText
 * and setTextHint change the texts later. showAtLocation closes any showing popup, shows it again
 * and sets the window alpha to 0.6. Each close, from dismiss() or from the popup itself, passes
 * through the PopupWindow's dismiss listener, which calls the optional user listener and restores
 * alpha to 1.
 */
package net.velratec.yzj.www.ljq.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.midedor.yunzhijia.www.R;
import net.woshilinjiqian.www.utils.DisplayUtils;

/**
 * 带有按钮和单行提示文本的窗体
 */
public class TextViewDialog {
    /**
     * Read when the popup closes, so it can be set or replaced after construction; null means only
     * the alpha is restored.
     */
    private PopupWindow.OnDismissListener mDismissListener;
    private PopupWindow mWarningDialog;
    private View mWarningDialogView;
    private TextView mWarnMsgTitle;
    private TextView mWarnMsg;
    private Activity mContext;

    /**
     * 带屏幕中心带标题和按钮信息的窗体
     *
     * @param context         上下文
     * @param leftBtListener  左边按钮监听
     * @param rightBtListener 右边按钮监听
     * @param title           标题
     * @param hint            提示
     * @param leftBtText      左边按钮
     * @param rightText       右边按钮
     */
    public TextViewDialog(Activity context, View.OnClickListener leftBtListener, View.OnClickListener rightBtListener, String title, String
            hint, String leftBtText, String rightText) {

        mWarningDialogView = View.inflate(context, R.layout.dialog_configuration_warning, null);
        mContext = context;
        mWarnMsgTitle = (TextView) mWarningDialogView.findViewById(R.id.tv_dialog_con_warning_title);
        mWarnMsg = (TextView) mWarningDialogView.findViewById(R.id.tv_dialog_con_warning_msg);
        Button leftBt = (Button) mWarningDialogView.findViewById(R.id.bt_dialog_con_warning_wifi);
        Button rightBt = (Button) mWarningDialogView.findViewById(R.id.bt_dialog_con_warning_cancel);

        mWarnMsgTitle.setText(title);
        mWarnMsg.setText(hint);
        // A null listener hides the button with GONE, and that button's text argument is then
        // ignored.
        if (leftBtListener != null) {
            leftBt.setText(leftBtText);
            leftBt.setOnClickListener(leftBtListener);
        } else {
            leftBt.setVisibility(View.GONE);
        }
        if (rightBtListener != null) {
            rightBt.setText(rightText);
            rightBt.setOnClickListener(rightBtListener);
        } else {
            rightBt.setVisibility(View.GONE);
        }

        // Width is the screen width divided by 1.2, e.g. 1080 px gives 900 px; height wraps the
        // content, and the last argument makes the popup focusable.
        mWarningDialog = new PopupWindow(mWarningDialogView, (int) (DisplayUtils.getWidthPx(context) / 1.2), ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        mWarningDialog.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        mWarningDialog.setAnimationStyle(R.style.pwAnimationFade);
        // Runs on every close, including those started by dismiss() and by showAtLocation
        // re-showing, so the user listener fires on those too.
        mWarningDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
                // Restores full opacity also when the popup closed by itself rather than through
                // dismiss().
                backgroundAlpha(1f);
            }
        });
    }

    public void setTitleText(String title) {
        mWarnMsgTitle.setText(title);
    }

    public void setTextHint(String hint) {
        mWarnMsg.setText(hint);
    }

    public void showAtLocation(View v, int gravity, int x, int y) {
        // Closes a popup already showing first, which also fires the dismiss listener, so a repeat
        // call shows it again at the new place.
        dismiss();
        if (mWarningDialog != null) {
            mWarningDialog.showAtLocation(v, gravity, x, y);
            // Fades the Activity window behind the popup; every close path sets it back to 1.
            backgroundAlpha(0.6f);
        }
    }

    public void dismiss() {
        if (mWarningDialog != null && mWarningDialog.isShowing()) {
            // Alpha is reset before dismissing, and the dismiss listener sets it once more.
            backgroundAlpha(1f);
            mWarningDialog.dismiss();
        }
    }


    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // Attached to the content view rather than the PopupWindow, so it only sees key events
        // that reach that view.
        mWarningDialogView.setOnKeyListener(onKeyListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole Activity window, not a dim layer, so everything in the
        // Activity fades together.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

}
