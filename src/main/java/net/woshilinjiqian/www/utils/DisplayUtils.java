package net.woshilinjiqian.www.utils;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import net.midedor.yunzhijia.www.R;

public class DisplayUtils {

	/** Screen size in px and status bar height, filled in by SplashActivity (0 until then). */
	public static int SCREEN_WIDTHPIXELS = 0;
	public static int SCREEN_HEIGHTPIXELS = 0;
	public static int SCREEN_STATUSHEIGHT = 0;

	private DisplayUtils() {
	}

	public static int getWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Focuses the field and opens the soft keyboard for it. */
	public static void setHasTheFocus(Context context, EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Shows (show true) or masks the password, and sets the eye button to match. */
	public static void setHeadShowPassword(boolean show, EditText et, ImageButton eye) {
		if (show) {
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			eye.setImageResource(R.drawable.eye_open_pressed);
		} else {
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			eye.setImageResource(R.drawable.eye_open);
		}
		et.setSelection(et.getText().length());
	}

	/** Keeps the screen on while this activity shows (on true), or lets it sleep again. */
	public static void acquire(Activity activity, boolean on) {
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Sets the opacity of the activity's window, from 0.0 to 1.0. */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}
}
