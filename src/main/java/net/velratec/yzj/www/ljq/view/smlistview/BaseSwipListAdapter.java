/*
 * Adapter base whose rows can all be swiped unless a subclass overrides this.
 */
package net.velratec.yzj.www.ljq.view.smlistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}
