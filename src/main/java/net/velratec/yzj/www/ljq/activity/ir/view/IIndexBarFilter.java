package net.velratec.yzj.www.ljq.activity.ir.view;

public interface IIndexBarFilter {
	/**
	 * Filters the list by cWord, given the coordinate y and the position.
	 */
	public void filterList(float y, int position, String cWord);
}
