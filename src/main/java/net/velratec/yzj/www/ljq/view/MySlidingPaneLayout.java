/*
 * mSlideOffset, from 0 to 1, is the one state of the slide: applyOffset turns it into the
 * content's translation and the menu's visibility, and slideTo also reports it to the listener.
 * smoothSlideTo animates it from where it is to 0 or 1. onInterceptTouchEvent decides whether a
 * gesture belongs to the layout, onTouchEvent moves the content with the finger, and on release
 * the pane settles to the nearer end. Children 0 and 1 are used without checks; any further child
 * is neither measured nor laid out.
 */
package net.velratec.yzj.www.ljq.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two panes: the first child is the menu, the second the content lying over it. Opening slides
 * the content right by the menu's width (its layout width, or four fifths of the width when that
 * is not fixed) and shows the menu beside it. The content can be dragged open and shut; while
 * open, a tap on the content shuts it.
 */
public class MySlidingPaneLayout extends ViewGroup {
    private static final float MENU_FRACTION = 0.8f;

    private PanelSlideListener mPanelSlideListener;
    private float mSlideOffset;      // 0 shut, 1 open
    /**
     * Set when an animation starts, so it reports the target while the pane is still sliding.
     */
    private boolean mIsOpen;
    /**
     * Set by setIsTouchSide.
     */
    private boolean mIsTouchSide;    // true blocks dragging
    private ValueAnimator mAnimator;
    /**
     * Distance the finger must move before a drag starts.
     */
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    /**
     * Offset when the drag started; the drag adds the finger's travel since then as a fraction of
     * the slide range.
     */
    private float mDownOffset;
    private boolean mDragging;
    private boolean mTapShuts;       // the touch began on the open content

    public MySlidingPaneLayout(Context context) {
        this(context, null);
    }

    public MySlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        this.mPanelSlideListener = panelSlideListener;
    }

    public void setIsTouchSide(boolean isTouchSide) {
        this.mIsTouchSide = isTouchSide;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public boolean isSlideable() {
        // Counts children only.
        return getChildCount() > 1;
    }

    public void openPane() {
        smoothSlideTo(true);
    }

    public void closePane() {
        smoothSlideTo(false);
    }

    private int getSlideRange() {
        // The menu's measured width, valid only after onMeasure.
        return getChildAt(0).getMeasuredWidth();
    }

    private View getContentView() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever their mode.
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        View menu = getChildAt(0);
        // Example with width 1080: no fixed width gives 864, a fixed 300 gives 300, and a fixed
        // 1200 is cut to 1080.
        int menuWidth = menu.getLayoutParams().width > 0
                ? Math.min(menu.getLayoutParams().width, width) : (int) (width * MENU_FRACTION);
        menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
        getContentView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View menu = getChildAt(0);
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        View content = getContentView();
        // Both children sit at 0,0; the content moves by translation only, so opening needs no new
        // layout.
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Applied again so a changed menu width keeps the same fraction open.
        applyOffset(mSlideOffset);
    }

    private void applyOffset(float offset) {
        mSlideOffset = offset;
        // Example: range 864 and offset 0.5 shift the content 432 px.
        getContentView().setTranslationX(getSlideRange() * offset);
        // When fully shut the menu is invisible, so it is not drawn and gets no touches.
        getChildAt(0).setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void slideTo(float offset) {
        applyOffset(offset);
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelSlide(getContentView(), offset);
        }
    }

    private void smoothSlideTo(final boolean open) {
        if (mAnimator != null) {
            // The old animation stops where it is; its mCanceled flag keeps it from reporting
            // opened or closed.
            mAnimator.cancel();
        }
        mIsOpen = open;
        // Starts from the current offset, so reversing mid-slide goes on from there; the time is
        // 250 ms whatever the distance.
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, open ? 1 : 0);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled || mPanelSlideListener == null) {
                    return;
                }
                if (open) {
                    mPanelSlideListener.onPanelOpened(getContentView());
                } else {
                    mPanelSlideListener.onPanelClosed(getContentView());
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownOffset = mSlideOffset;
            mDragging = false;
            // While open, the content only takes a tap or drag that shuts the pane.
            mTapShuts = mIsOpen && mDownX > getSlideRange();
            // A down on the content's shown part, right of the menu, is taken from the children;
            // with range 864 a down at x 900 is, one at 500 goes to the menu.
            return mTapShuts;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // The move must pass the slop, be more horizontal than vertical and go the way that
            // changes the state: right when shut, left when open.
            if (!mIsTouchSide && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                    && (mIsOpen ? dx < 0 : dx > 0)) {
                startDrag(ev);
                return true;
            }
            break;
        }
        // Other events stay with the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Claiming the down makes the later moves come here.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                // Within the slop, or with dragging blocked, nothing moves, so a touch on the open
                // content still ends as a tap.
                if (mIsTouchSide || Math.abs(ev.getX() - mDownX) <= mTouchSlop) {
                    return true;
                }
                startDrag(ev);
            }
            // Example: from offset 0 with range 864, a 432 px drag right gives 0.5; the result is
            // held between 0 and 1.
            float offset = mDownOffset + (ev.getX() - mDownX) / getSlideRange();
            slideTo(Math.max(0, Math.min(1, offset)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                // Above 0.5 the pane opens, otherwise it shuts; exactly 0.5 shuts.
                smoothSlideTo(mSlideOffset > 0.5f);
            } else if (mTapShuts) {
                // A tap on the open content shuts the pane.
                closePane();
            }
            return true;
        }
        // All other events are consumed.
        return true;
    }

    private void startDrag(MotionEvent ev) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragging = true;
        // The anchors move to the current point so the content does not jump by the slop distance.
        mDownX = ev.getX();
        mDownOffset = mSlideOffset;
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }
}
