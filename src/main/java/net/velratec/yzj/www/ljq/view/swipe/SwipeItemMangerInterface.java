/*
 * Contract for tracking which items are swiped open, by position and by SwipeLayout, for opening
 * or closing them, and for reading or setting a SwipeItemMangerImpl.Mode.
 */
package net.velratec.yzj.www.ljq.view.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);

    public SwipeItemMangerImpl.Mode getMode();

    public void setMode(SwipeItemMangerImpl.Mode mode);

}
