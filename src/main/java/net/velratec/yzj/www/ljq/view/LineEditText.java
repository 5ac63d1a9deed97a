package net.velratec.yzj.www.ljq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a one-pixel black line along its bottom edge.
 */
public class LineEditText extends EditText {
    private Paint mPaint;
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);// 设置非填充
        mPaint.setColor(Color.BLACK);// 默认颜色
    }
    @Override
    public void onDraw(Canvas canvas) {
        // Drawn after super so the line sits over the background. It uses height - 1 to stay
        // inside the view, offset by the scroll that the canvas is translated by.
        super.onDraw(canvas);
        /* 绘制输入框的底部线 */
        canvas.drawLine(getScrollX(), getScrollY() + this.getHeight() - 1, getScrollX() + this.getWidth() - 1,
                getScrollY() + this.getHeight() - 1, mPaint);
    }
}
