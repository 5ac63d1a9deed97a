/*
 * Lets an adapter give, for each position, the resource id of its swipe layout.
 */
package net.velratec.yzj.www.ljq.view.swipe;

public interface SwipeAdapterInterface {

    public int getSwipeLayoutResourceId(int position);
}
