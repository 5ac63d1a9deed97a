/*
 * Reports the pinned header's state for a list position, then configures the header view for that
 * position.
 */
package net.velratec.yzj.www.ljq.activity.ir.view;

import android.view.View;

public interface IPinnedHeader {

	/**
	 * States returned by getPinnedHeaderState: hidden, shown, or pushed up.
	 */
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position);
}
