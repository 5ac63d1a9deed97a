package net.velratec.yzj.www.ljq.view.smlistview;

// Named by SwipeMenuCreator only.
public class SwipeMenu {
}
