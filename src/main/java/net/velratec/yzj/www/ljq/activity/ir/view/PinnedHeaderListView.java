/*
 * The header, index bar and preview are views this list measures, lays out and draws itself, after
 * its rows in dispatchDraw, without adding them as children. The adapter must implement
 * IPinnedHeader for the header to show; configureHeaderView sets the header's state for a first
 * visible position, and onLayout calls it. A down on the bar's column is intercepted, the rest of
 * that gesture is handed to the bar, and the bar calls filterList, which scrolls to the section
 * and shows the preview until the finger lifts.
 */
package net.velratec.yzj.www.ljq.activity.ir.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Sectioned list that keeps the current section's header pinned at the top, draws an index bar
 * at the right edge and, while the bar is touched, a preview of the chosen section in the middle.
 * The adapter tells through IPinnedHeader when and how the header shows.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {
    /**
     * Null when the adapter does not implement IPinnedHeader; configureHeaderView then returns at
     * once and the header never shows.
     */
    private IPinnedHeader mAdapter;

    private View mHeaderView;
    /**
     * Set only by configureHeaderView; dispatchDraw draws the header only while it is true.
     */
    private boolean mHeaderVisible;

    private IndexBarView mIndexBarView;
    private boolean mIndexBarVisibility = true;
    /**
     * True from an intercepted down over the bar until the next up or cancel; meanwhile every
     * touch goes to the bar and the list does not scroll.
     */
    private boolean mIndexBarTouched;

    private View mPreviewView;
    private boolean mPreviewVisible;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter still works as a plain list.
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    /**
     * requestLayout makes onMeasure and onLayout size and place the new view.
     */
    public void setPinnedHeaderView(View headerView) {
        mHeaderView = headerView;
        requestLayout();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    public void setIndexBarVisibility(boolean isVisible) {
        mIndexBarVisibility = isVisible;
        invalidate();
    }

    private boolean isIndexBarShown() {
        // With no adapter or an empty one the bar is neither drawn nor touched, even when set
        // visible.
        return mIndexBarView != null && mIndexBarVisibility && getAdapter() != null && getAdapter().getCount() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureExtra(mHeaderView, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
        }
        if (mIndexBarView != null) {
            // The index bar resolves this to its own width; its height is exactly the list's.
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (mPreviewView != null) {
            measureExtra(mPreviewView, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST));
        }
    }

    /**
     * Measures a view drawn by this list but not added to it: the given width, and its own height
     * if the layout fixes one.
     */
    private void measureExtra(View view, int widthSpec) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height is positive, since MATCH_PARENT and WRAP_CONTENT are negative
        // constants; other views pick their own height under UNSPECIFIED.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A fixed width replaces only an AT_MOST spec, so the header always takes the EXACTLY
        // width it is given.
        if (lp != null && lp.width > 0 && MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            // Rows may have moved in the layout, so the header state is worked out again for the
            // current first row.
            configureHeaderView(getFirstVisiblePosition());
        }
        if (mIndexBarView != null) {
            // Pinned to the right edge, starting at the top of the list.
            mIndexBarView.layout(getWidth() - mIndexBarView.getMeasuredWidth(), 0,
                    getWidth(), mIndexBarView.getMeasuredHeight());
        }
        if (mPreviewView != null) {
            layoutPreview();
        }
    }

    private void layoutPreview() {
        // Integer division centres the preview: list width 720 and preview 200 give left 260.
        int left = (getWidth() - mPreviewView.getMeasuredWidth()) / 2;
        int top = (getHeight() - mPreviewView.getMeasuredHeight()) / 2;
        mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
    }

    /**
     * Shows, hides or pushes up the pinned header for the first visible position.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
        case IPinnedHeader.PINNED_HEADER_GONE:
            mHeaderVisible = false;
            break;
        case IPinnedHeader.PINNED_HEADER_VISIBLE:
            mAdapter.configurePinnedHeader(mHeaderView, position);
            // Header fully shown at the top.
            layoutHeader(0);
            mHeaderVisible = true;
            break;
        case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
            mAdapter.configurePinnedHeader(mHeaderView, position);
            View firstView = getChildAt(0);
            int headerHeight = mHeaderView.getHeight();
            int bottom = firstView != null ? firstView.getBottom() : headerHeight;
            // The header rides up with the first visible row: header 60 high and that row's bottom
            // at 40 give top -20, so only its lower 40 px show; a bottom of 60 or more keeps it at
            // 0, and with no child it stays at 0.
            layoutHeader(bottom < headerHeight ? bottom - headerHeight : 0);
            mHeaderVisible = true;
            break;
        }
        // Also runs for the gone state, so a header drawn before is erased.
        invalidate();
    }

    private void layoutHeader(int top) {
        // Measured again because configurePinnedHeader may have changed its content.
        measureExtra(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        mHeaderView.layout(0, top, getWidth(), top + mHeaderView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows first, then header, bar and preview, so each is drawn over the ones before it.
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderVisible) {
            drawExtra(canvas, mHeaderView);
        }
        if (isIndexBarShown()) {
            drawExtra(canvas, mIndexBarView);
        }
        if (mPreviewView != null && mPreviewVisible) {
            drawExtra(canvas, mPreviewView);
        }
    }

    private void drawExtra(Canvas canvas, View view) {
        canvas.save();
        // These views have no parent to place them, so the canvas is moved to their own position;
        // restore undoes that for the next view.
        canvas.translate(view.getLeft(), view.getTop());
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down decides: one at or right of the bar's left edge takes the whole gesture,
        // so the list neither scrolls nor clicks rows.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isIndexBarShown()
                && ev.getX() >= mIndexBarView.getLeft()) {
            mIndexBarTouched = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIndexBarTouched) {
            int action = ev.getActionMasked();
            // A copy shifted into the bar's coordinates; the copy is recycled after use and the
            // original stays with the caller.
            MotionEvent barEvent = MotionEvent.obtain(ev);
            barEvent.offsetLocation(-mIndexBarView.getLeft(), -mIndexBarView.getTop());
            mIndexBarView.onTouchEvent(barEvent);
            barEvent.recycle();
            // The preview hides when the finger lifts; the list stays at the last section chosen.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mIndexBarTouched = false;
                mPreviewVisible = false;
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Called by the index bar: jumps to the section row at position and previews its title.
     */
    @Override
    public void filterList(float y, int position, String cWord) {
        // Only a TextView preview gets the title; it is measured and centred again because the new
        // text may change its width.
        if (mPreviewView instanceof TextView) {
            ((TextView) mPreviewView).setText(cWord);
            measureExtra(mPreviewView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST));
            layoutPreview();
        }
        mPreviewVisible = mPreviewView != null;
        // Scrolls the list so the section row is the first one shown.
        setSelection(position);
        invalidate();
    }
}
