package net.velratec.yzj.www.ljq.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows show a right-hand menu on a horizontal swipe. Each row is a horizontal
 * LinearLayout: a part as wide as the row, then the menu of rightViewWidth px beyond the right
 * edge. Swiping scrolls the row by up to rightViewWidth, so the menu slides into view. One row is
 * open at a time; touching anywhere else, or scrolling the list, closes it.
 */
public class SwipeListView extends ListView {
    private int mRightViewWidth;
    private OnOpenChangeListener mOnOpenChangeListener;
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private int mStartScrollX;
    private View mTouchRow;   // row under the finger
    private View mOpenRow;    // row whose menu is shown
    private boolean mSwiping;
    private boolean mScrolling;
    private boolean mSwallow; // this gesture only closed a menu

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.mRightViewWidth = rightViewWidth;
    }

    public void setOnOpenChangeListener(OnOpenChangeListener onOpenChangeListener) {
        this.mOnOpenChangeListener = onOpenChangeListener;
    }

    public void closeMenu() {
        if (mOpenRow != null) {
            slide(mOpenRow, 0);
            mOpenRow = null;
            notifyOpen(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mScrolling = false;
            mSwallow = false;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // A touch outside the open menu only closes it.
            if (mOpenRow != null && (mTouchRow != mOpenRow || mDownX < mOpenRow.getWidth() - mRightViewWidth)) {
                closeMenu();
                mTouchRow = null;
                mSwallow = true;
                return true;
            }
            mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
            break;
        case MotionEvent.ACTION_MOVE:
            if (startSwipe(ev)) {
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mSwallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallow = false;
            }
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            if (mSwiping || startSwipe(ev)) {
                int x = mStartScrollX + (int) (mDownX - ev.getX());
                x = Math.max(0, Math.min(mRightViewWidth, x));
                mTouchRow.scrollTo(x, 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mSwiping = false;
                boolean open = mTouchRow.getScrollX() > mRightViewWidth / 2;
                slide(mTouchRow, open ? mRightViewWidth : 0);
                if (open && mOpenRow != mTouchRow) {
                    mOpenRow = mTouchRow;
                    notifyOpen(true);
                } else if (!open && mOpenRow == mTouchRow) {
                    mOpenRow = null;
                    notifyOpen(false);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides once per gesture between a row swipe and a list scroll.
     */
    private boolean startSwipe(MotionEvent ev) {
        if (mScrolling || mTouchRow == null || mRightViewWidth <= 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dy > mTouchSlop && dy >= dx) {
            mScrolling = true;
            closeMenu();
            return false;
        }
        if (dx > mTouchSlop && dx > dy) {
            mSwiping = true;
            mDownX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            // The list forgets the press it may have started on this row.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    private void slide(View row, int x) {
        ObjectAnimator.ofInt(row, "scrollX", x).setDuration(200).start();
    }

    private void notifyOpen(boolean open) {
        if (mOnOpenChangeListener != null) {
            mOnOpenChangeListener.change(open);
        }
    }

    public interface OnOpenChangeListener {
        boolean change(boolean open);
    }
}
