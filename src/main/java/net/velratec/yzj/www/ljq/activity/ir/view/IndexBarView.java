/*
 * Holds the data given by setData: the list view that receives touches, the item titles and the
 * positions of the section rows among them. onMeasure takes the bar's fixed width and the full
 * height offered. onDraw splits the height between the two margins into equal slots, one per
 * section, and writes each section's first character centred in its slot. onTouchEvent maps the y
 * of a down or move to a slot and passes that section's position and title to filterList.
 */
package net.velratec.yzj.www.ljq.activity.ir.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;

/**
 * Column of section initials drawn at the right edge of a PinnedHeaderListView. Touching or
 * dragging over it hands the section under the finger to the list's filterList.
 */
public class IndexBarView extends View {
    private IIndexBarFilter mIndexBarFilter;
    private ArrayList<String> mListItems;
    /**
     * Starts empty so onDraw and onTouchEvent do nothing before setData; setData then stores the
     * caller's list itself, so later changes to it show on the next draw.
     */
    private ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMargin;
    private int mWidth;

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMargin = getResources().getDimension(R.dimen.index_bar_view_margin);
        mWidth = getResources().getDimensionPixelSize(R.dimen.index_bar_view_width);
        mPaint.setTextSize(getResources().getDimension(R.dimen.index_bar_view_text_size));
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * listSectionPos holds the positions in listItems of the section rows.
     */
    public void setData(PinnedHeaderListView listView, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
        mIndexBarFilter = listView;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is mWidth unless the parent allows less; the height is the spec's full size
        // whatever its mode.
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    private float getSectionHeight() {
        // Callers check that the list is not empty first. Example: height 540, margin 20 and 10
        // sections give slots 50 high.
        return (getHeight() - 2 * mMargin) / mListSectionPos.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mListSectionPos.isEmpty()) {
            return;
        }
        float sectionHeight = getSectionHeight();
        // Ascent is negative and descent positive, so subtracting their average puts the glyph's
        // middle on the slot centre; with ascent -28 and descent 8 the offset is -10 and the
        // baseline lies 10 px below the centre.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < mListSectionPos.size(); i++) {
            // a long section title shows its first character
            String label = mListItems.get(mListSectionPos.get(i)).substring(0, 1);
            // Example: slot 2 with margin 20 and slot height 50 has its centre at 20 + 100 + 25 =
            // 145.
            float y = mMargin + sectionHeight * i + sectionHeight / 2 - textOffset;
            canvas.drawText(label, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && !mListSectionPos.isEmpty()) {
            // The cast truncates toward zero, so y = 10 with margin 20 gives -0.2, which becomes
            // 0; the clamp then keeps drags above the top or below the end on the first or last
            // section.
            int index = (int) ((event.getY() - mMargin) / getSectionHeight());
            index = Math.max(0, Math.min(mListSectionPos.size() - 1, index));
            int position = mListSectionPos.get(index);
            mIndexBarFilter.filterList(event.getY(), position, mListItems.get(position));
        }
        // Every event is consumed, the up included, so the bar keeps getting the rest of a gesture
        // it began.
        return true;
    }
}
