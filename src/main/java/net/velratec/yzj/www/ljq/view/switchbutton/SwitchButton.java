/*
 * Draws an on/off switch itself instead of using drawables: onMeasure asks for 50×28 dp plus
 * padding, and onDraw paints the track and thumb from isChecked(). Toggling and listener calls
 * come from CompoundButton; setChecked only adds a redraw.
 */
package net.velratec.yzj.www.ljq.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track with a round thumb, green with the thumb on the right when
 * checked, grey with the thumb on the left when not. A click toggles it and the inherited
 * OnCheckedChangeListener is told.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xFF7BBE31;
    private static final int COLOR_OFF = 0xFFBBBBBB;
    private static final int COLOR_THUMB = Color.WHITE;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that a tap reaches CompoundButton's click handling, which toggles the
        // checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Color and thumb side both depend on isChecked(), so any change needs a new draw.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wished size unless the parent limits it; at density 2 the wish is
        // 100×56 px plus padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the height makes the track ends semicircles, and the thumb centre sits one radius
        // from an end.
        float radius = mRect.height() / 2;
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // For a 56 px track, radius 28 gives inset 3.5 and a thumb radius of 24.5, leaving a rim
        // of track around it.
        float inset = radius / 8;
        float cx = isChecked() ? mRect.right - radius : mRect.left + radius;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, mRect.centerY(), radius - inset, mPaint);
    }
}
