package net.velratec.yzj.www.ljq.view.swipe;

// Named by SwipeItemMangerInterface only.
public class SwipeLayout {
}
