package net.velratec.yzj.www.ljq.activity.ir.view;

public interface IIndexBarFilter {
	/**
	 * Filters the list by cWord, given the coordinates x and y.
	 */
	public void filterList(float x, int y, String cWord);
}
