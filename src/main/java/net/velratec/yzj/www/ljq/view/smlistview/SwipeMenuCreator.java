/*
 * Single callback through which a SwipeMenu is passed for setup.
 */
package net.velratec.yzj.www.ljq.view.smlistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
